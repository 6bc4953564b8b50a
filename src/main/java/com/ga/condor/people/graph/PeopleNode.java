package com.ga.condor.people.graph;

import com.ga.condor.graph.Node;
import com.ga.condor.people.model.NameModel;

import org.apache.commons.lang.ArrayUtils;

/**
 * Simple Node representing a name model. In addition to the given name model, some extra information will be added such
 * as ID, root, dataset, color etc., as well as content and different types of tags/attributes (skills, metatags,
 * pers.attributes so that it can be correctly added to the graph.
 *
 */
public class PeopleNode implements Node {

	private int id, color;
	private NameModel nameModel;
	private String dataset;
	private String fetchUrl;		// Url fetched
	private String realUrl;			// Url returned by crawler, may differ from the fetched one
	private String persAttributes, skills, metaTags, firstOccurenceUrl, uniqueIdentifier, title;
	private String[] content;
	private int rank;

	private boolean isRoot;
	private long date;

	
	/**
	 * Standard
	 * @param realUrl
	 * @param fetchUrl
	 * @param title
	 * @param firstOccurenceUrl
	 * @param date
	 */
	public PeopleNode(String realUrl, String fetchUrl, String title, String firstOccurenceUrl, long date) {
		isRoot = false;
		this.persAttributes = this.skills = this.metaTags = "";
		this.nameModel = null;

		this.realUrl = realUrl;
		this.fetchUrl = fetchUrl;
		this.date = date;
		this.title = title;
		this.firstOccurenceUrl = firstOccurenceUrl;
	}
	
	/**
	 * Standard
	 * @param realUrl
	 * @param fetchUrl
	 * @param title
	 * @param firstOccurenceUrl
	 */
	public PeopleNode(String realUrl, String fetchUrl, String title, String firstOccurenceUrl) {
		isRoot = false;
		this.persAttributes = this.skills = this.metaTags = "";
		this.nameModel = null;
		
		this.realUrl = realUrl;
		this.fetchUrl = fetchUrl;
		// A date of 0 marks a node created without a date.
		this.date = 0;							// no real date given.
		this.title = title;
		this.firstOccurenceUrl = firstOccurenceUrl;
	}

	/**
	 * Name model constructor, sets the nodes' name model to the given name model parameter. The real URL, the fetching
	 * URL and the first occurrence URL are set to the nmModel URL, the title to the name model's string form.
	 * 
	 * @param nmModel
	 *            - the name model with name, first name, last name and the according url
	 */
	public PeopleNode(NameModel nmModel) {
		// The name model's URL serves as real, fetch and first occurrence URL, and its string form
		// as the title, so it shapes equals and hashCode.
		this(nmModel.getUrl(), nmModel.getUrl(), nmModel.toString(), nmModel.getUrl());
		this.setUniqueIdentifier(nmModel.getUniqueIdentifier());
		this.setContent(nmModel.getContent());
		this.setMetaTags(nmModel.getMetaTags());
		this.setSkills(nmModel.getSkills());
		this.setPersAttributes(nmModel.getPersAttributes());
		this.setRank(nmModel.getRank());
		
		// Set last, after the chained constructor has cleared it to null.
		this.nameModel = nmModel;
	}
	
	public String getFetchUrl() {
		return fetchUrl;
	}

	/**
	 * Returns the fetched real (non-faked) URL.
	 */
	public String getUrl() {
		return realUrl;
	}

	public boolean isRoot() {
		return isRoot;
	}

	/**
	 * Sets if the node should be a root node or not
	 * @param isRoot
	 */
	public void setRoot(boolean isRoot) {
		this.isRoot = isRoot;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getId() {
		return id;
	}

	public int getColor() {
		return color;
	}

	public void setDataset(String datset) {
		this.dataset = datset;
	}

	public String getDataset() {
		return dataset;
	}

	public String getTitle() {
		return title;
	}

	public long getDate() {
		return date;
	}

	public String getFirstOccurenceUrl() {
		return firstOccurenceUrl;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof PeopleNode))
			return false;
		PeopleNode nObj = (PeopleNode) obj;
		boolean firstCondition = false, secondCondition = true;
		// Nodes match on first occurrence URL and title; the unique identifier is compared,
		// ignoring case, only when both sides have one.
		firstCondition = nObj.getFirstOccurenceUrl().equals(this.firstOccurenceUrl) && nObj.getTitle().equals(this.title);
		if (this.uniqueIdentifier != null && nObj.uniqueIdentifier != null) {
			secondCondition = this.uniqueIdentifier.equalsIgnoreCase(nObj.uniqueIdentifier);
		}
		return firstCondition && secondCondition;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Title and first occurrence URL must not be null here, or hashing throws.
		result = prime * result + title.hashCode();
		result = prime * result + firstOccurenceUrl.hashCode();
		// A blank identifier is left out of the hash, so it hashes like a node without one.
		if (uniqueIdentifier != null && !uniqueIdentifier.trim().isEmpty()) {
			// Case-folded per character, matching the case-insensitive comparison in equals.
			int idHash = 0;
			for (char c : uniqueIdentifier.toCharArray()) {
				idHash = prime * idHash + Character.toLowerCase(Character.toUpperCase(c));
			}
			result = prime * result + idHash;
		}
		return result;
	}

	/**
	 * Adds the given content to the actual content of this node.
	 * 
	 * @param content
	 */
	public void addContent(String[] content) {
		// ArrayUtils.addAll copies both arrays into a new one; a null side is treated as empty.
		this.content = (String[]) ArrayUtils.addAll(this.content, content);
	}

	public String[] getContent() {
		return content;
	}
	/**
	 * Returns a persons rank in the context of the email-analytics.
	 * 
	 * @return
	 */
	public int getRank() {
		return rank;
	}
	/**
	 * @param content
	 */
	public void setContent(String[] content) {
		this.content = content;
	}
	/**
	 * Sets a persons rank in the context of the email-analytics.
	 * 
	 * @param rank
	 */
	public void setRank(int rank) {
		this.rank = rank;	
	}

	public void setUniqueIdentifier(String uniqueIdentifier) {
		this.uniqueIdentifier = uniqueIdentifier;
	}

	public String getMetaTags() {
		return metaTags;
	}

	public String getSkills() {
		return skills;
	}

	public String getPersAttributes() {
		return persAttributes;
	}

	/**
	 * 
	 * @param persAttributes
	 */
	public void setPersAttributes(String persAttributes) {
		this.persAttributes = persAttributes;
	}

	/**
	 * 
	 * @param skills
	 */
	public void setSkills(String skills) {
		this.skills = skills;
	}

	/**
	 * 
	 * @param metaTags
	 */
	public void setMetaTags(String metaTags) {
		this.metaTags = metaTags;
	}

	/**
	 * Sets a new title for the node
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public NameModel getNameModel() {
		return this.nameModel;
	}
}
