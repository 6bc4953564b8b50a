package com.ga.condor.wiki.common.model.node;

import java.sql.Timestamp;

/**
 * Node of a {@link com.ga.condor.wiki.common.model.WikiGraph}: an article identified by its URL,
 * with a name, optional content, an integer rating and the time of its latest revision.
 */
public abstract class Article {

	/**
	 * There are no setters for url and name, so subclasses fill them in.
	 */
	protected String url;
	protected String name;

	private String content;
	/**
	 * An article never rated reads as 0.
	 */
	private int rating = 0;
	private Timestamp timestamp;

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Copy of this article that shares no state with it.
	 */
	public abstract Article getDeepCopy();

	@Override
	public String toString() {
		// A null url or name prints as "null" here.
		return url + "(" + name + ")";
	}

}
