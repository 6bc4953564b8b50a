/*
 * Holds one forum message as a directed link between two names, with a title, a snippet and a date
 * in epoch milliseconds. It exposes the message as a graph Node with no URL that is never a root,
 * and getComparatorByDates orders posts oldest first.
 */
package com.ga.condor.forum.imdb;

import com.ga.condor.graph.Node;

import java.util.Comparator;

public class Post implements Node {

	private String from;
	private String to;
	private long date;
	private String title;
	private String snippet;

	public Post(String title, String from, String to, String snippet, long date) {
		this.from = from;
		this.to = to;
		this.title = title;
		this.snippet = snippet;
		this.date = date;
	}

	/**
	 * Leaves to, title and snippet null and date at 0; of these, only to can be set later.
	 */
	public Post(String from) {
		this.from = from;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public long getDate() {
		return date;
	}

	@Override
	public String getFetchUrl() {
		return null;
	}

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public boolean isRoot() {
		return false;
	}

	@Override
	public String toString() {
		return title + ":" + from;
	}

	public static Comparator<Post> getComparatorByDates() {
		return new Comparator<Post>() {

			@Override
			public int compare(Post o1, Post o2) {

				long date1 = o1.getDate();
				long date2 = o2.getDate();

				// Compares explicitly rather than subtracting, since narrowing a long difference
				// to int can overflow and flip the sign.
				return (date1 < date2 ? -1 : (date1 == date2 ? 0 : 1));
			}
		};
	}

}
