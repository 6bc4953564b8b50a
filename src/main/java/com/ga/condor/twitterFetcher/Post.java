package com.ga.condor.twitterFetcher;

import java.util.Date;

/**
 * One tweet seen as a directed link from its author to the user it is addressed to.
 */
public class Post {

	/**
	 * Tag of the comm_target row written for a tweet (the column holds at most 5 characters).
	 */
	public static final String TAG_TO = "to";

	private final String title;
	private final String from;
	private final String to;
	private final String content;
	private final String url;
	private final Date date;
	private final int retweetCount;

	public Post(String title, String from, String to, String content, String url, Date date, int retweetCount) {
		this.title = title;
		this.from = from;
		this.to = to;
		this.content = content;
		this.url = url;
		this.date = date;
		this.retweetCount = retweetCount;
	}

	public String getTitle() {
		return title;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Every post has the same tag, since a post links to exactly one user; any new tag must fit
	 * the 5-character column.
	 */
	public String getTag() {
		return TAG_TO;
	}

	public Date getDate() {
		return date;
	}

	public int getRetweetCount() {
		return retweetCount;
	}
}
