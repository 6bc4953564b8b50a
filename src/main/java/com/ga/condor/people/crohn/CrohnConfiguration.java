/*
 * Holds the settings of one Crohn search: a search type fixed at construction, plus text fields
 * and source flags filled in later through setters.
 */
package com.ga.condor.people.crohn;

public class CrohnConfiguration {

	private String name;
	private String hometown;
	private String putMeIn;
	private String interests;
	/**
	 * The source flags stay false and the text fields stay null until their setters are called.
	 */
	private boolean isSocialWeb;
	private boolean isResearchWeb;
	private CrohnSearchType searchType;
	private boolean isStackOverflowSource;

	public CrohnConfiguration(CrohnSearchType searchType) {
		this.searchType = searchType;
	}

	public CrohnSearchType getSearchType() {
		return searchType;
	}

	public void setSearchType(CrohnSearchType searchType) {
		this.searchType = searchType;
	}

	public void setName(String text) {
		this.name = text;
	}

	public void setInterests(String text) {
		this.interests = text;
	}

	public void setHometown(String text) {
		this.hometown = text;
	}

	public void setPutMeIn(String text) {
		this.putMeIn = text;
	}

	public void setSocialWeb(boolean selected) {
		this.isSocialWeb = selected;
	}

	public void setResearchWeb(boolean selected) {
		this.isResearchWeb = selected;
	}

	/**
	 * my_path and my_network are the two search types, and setSearchType can replace the one
	 * passed to the constructor.
	 */
	public enum CrohnSearchType {
		my_path, my_network;
	}

	public String getName() {
		return name;
	}

	public String getHometown() {
		return hometown;
	}

	public String getPutMeIn() {
		return putMeIn;
	}

	public String getInterests() {
		return interests;
	}

	public boolean isSocialWeb() {
		return isSocialWeb;
	}

	public boolean isResearchWeb() {
		return isResearchWeb;
	}

	/**
	 * Shows only the name, put-me-in and interests fields; any of them left unset prints as null.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Name: " + name + "; Put-me-in: " + putMeIn + "; Interests: " + interests);
		return sb.toString();
	}

	public void setStackOverflowSource(boolean sourceStackoverflow) {
		this.isStackOverflowSource  = sourceStackoverflow;
	}

	public boolean isStackOverflowSource() {
		return isStackOverflowSource;
	}

}
