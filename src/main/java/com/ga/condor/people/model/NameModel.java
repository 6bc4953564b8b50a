/*
 * Holds one person's name parts along with an optional url, unique identifier, content array,
 * free-text skills, meta tags, attributes and a rank. Identity is by name: equals compares
 * firstname and lastname ignoring case, then compares url and identifier only when both sides have
 * a non-blank value. hashCode uses only the lowercased names, so objects that are equal hash
 * alike. deepCopy carries over the names, url, identifier, content, free-text fields and rank.
 */
package com.ga.condor.people.model;

import org.apache.commons.lang.ArrayUtils;

/**
 * Contains the name information for a profile
 *
 */
public class NameModel {

	private String firstname;
	private String initials;
	private String lastname;
	private String uniqueIdentifier;
	/**
	 * The two occurrence counters start at 0 and change only through their setters.
	 */
	private int firstnameOccurence;
	private int lastnameOccurence;
	private String url;
	/**
	 * Stays null until addContent receives a non-null array.
	 */
	private String[] content;
	private String skills = "";
	private String metaTags = "";
	private String persAttributes = "";
	private int rank = 1;

	public NameModel(final String firstname, final String initials, final String lastname, final String url, final String[] content) {
		this.firstname = firstname;
		this.initials = initials;
		this.lastname = lastname;
		// A null url is stored as "", so equals sees it as absent.
		if(url != null) {
			this.url = url;
		} else {
			this.url = "";
		}
		// ArrayUtils.addAll treats a null side as empty and returns a new joined array, so a null
		// argument leaves content null.
		addContent(content);
	}

	public String getUniqueIdentifier() {
		return uniqueIdentifier;
	}

	public void setUniqueIdentifier(final String uniqueIdentifier) {
		this.uniqueIdentifier = uniqueIdentifier;
	}

	public void setUrl(final String url) {
		// Unlike the constructor, this stores null as given; equals checks for null before using
		// url.
		this.url = url;
	}

	public void addContent(final String[] newContent) {
		// Appends to the existing content; setContent replaces it instead.
		this.content = (String[]) ArrayUtils.addAll(this.content, newContent);
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(final String firstname) {
		this.firstname = firstname;
	}

	public String getInitials() {
		return initials;
	}

	public void setInitials(final String initials) {
		this.initials = initials;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(final String lastname) {
		this.lastname = lastname;
	}

	@Override
	public String toString() {
		// Omits initials, unlike getFullNameString.
		return firstname + " " + lastname;
	}

	public void setRank(final int rank) {
		this.rank = rank;
	}

	public int getRank() {
		return rank;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 * Two entries are the same if name and url and uniqueIdentifier are equal.
	 * If there is no url or uniqueIdentifier, it will be ignored in the comparison.
	 * FIXME: using url and identifier here may come out very tricky, think the whole identity problem again.
	 */
	@Override
	public boolean equals(final Object obj) {
		if(this == obj) return true;
		if(!(obj instanceof NameModel)) return false;
		final NameModel nameModelOfOtherProfile = (NameModel) obj;
		// Both objects need non-null firstname and lastname, since these calls and hashCode
		// dereference them.
		if(nameModelOfOtherProfile.getFirstname().equalsIgnoreCase(firstname) &&
				nameModelOfOtherProfile.getLastname().equalsIgnoreCase(lastname)) {
			// Each flag stays true when its field is null or blank on either side. Example: urls
			// "a" and "" still match; "a" and "b" do not.
			boolean urlNotLargerOrEqual = true, identifierNotLarger = true;
			if(url != null && nameModelOfOtherProfile.url != null
					&& !url.trim().isEmpty() && !nameModelOfOtherProfile.url.trim().isEmpty()) {
				urlNotLargerOrEqual = nameModelOfOtherProfile.getUrl().equalsIgnoreCase(url);
			}
			if(uniqueIdentifier != null && nameModelOfOtherProfile.uniqueIdentifier != null
					&& !uniqueIdentifier.trim().isEmpty() && !nameModelOfOtherProfile.uniqueIdentifier.trim().isEmpty()) {
				identifierNotLarger = nameModelOfOtherProfile.uniqueIdentifier.equalsIgnoreCase(uniqueIdentifier);
			}
			return urlNotLargerOrEqual && identifierNotLarger;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		int result = 1;
		result = 31 * result + firstname.toLowerCase().hashCode();
		result = 31 * result + lastname.toLowerCase().hashCode();
		// Only the names are hashed, as equals ignores url and identifier when one side lacks them.
		return result;
	}

	public int getFirstnameOccurence() {
		return firstnameOccurence;
	}

	public void setFirstnameOccurence(final int firstnameOccurence) {
		this.firstnameOccurence = firstnameOccurence;
	}

	public int getLastnameOccurence() {
		return lastnameOccurence;
	}

	public void setLastnameOccurence(final int lastnameOccurence) {
		this.lastnameOccurence = lastnameOccurence;
	}

	public String getUrl() {
		return url;
	}

	public String[] getContent() {
		return content;
	}

	public String getFullNameString() {
		final String pseudo;
		// Example: "John", "Q", "Doe" gives "John Q Doe"; blank initials give "John Doe".
		if(initials != null && !initials.trim().isEmpty()) {
			pseudo = firstname + " " + initials + " " + lastname;
		} else {
			pseudo = firstname + " " + lastname;
		}
		return pseudo;
	}

	public NameModel deepCopy() {
		// Passing content through the constructor gives the copy its own array, though the strings
		// in it are shared. Occurrence counters are not copied and start at 0.
		final NameModel nmCopy = new NameModel(this.firstname, this.initials, this.lastname, this.url, this.content);
		nmCopy.setUniqueIdentifier(this.uniqueIdentifier);
		nmCopy.setSkills(this.skills);
		nmCopy.setPersAttributes(this.persAttributes);
		nmCopy.setMetaTags(this.metaTags);
		nmCopy.setRank(this.rank);
		return nmCopy;
	}

	public String getSkills() {
		return skills;
	}

	public void setSkills(final String skills) {
		this.skills = skills;
	}

	public String getMetaTags() {
		return metaTags;
	}

	public void setMetaTags(final String metaTags) {
		this.metaTags = metaTags;
	}

	public String getPersAttributes() {
		return persAttributes;
	}

	public void setPersAttributes(final String persAttributes) {
		this.persAttributes = persAttributes;
	}

	public void setContent(final String[] content) {
		this.content = content;
	}

}
