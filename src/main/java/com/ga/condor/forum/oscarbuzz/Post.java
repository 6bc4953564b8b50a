/*
 * A graph node for one post, holding sender, recipient, title, snippet and a date as a long. The
 * one-argument constructor sets only the sender, and setTo is the only setter for filling in the
 * recipient later. A post reports no URLs and is never a root. The static comparator orders posts
 * by ascending date.
 */
package com.ga.condor.forum.oscarbuzz;

import com.ga.condor.graph.Node;

import java.util.Comparator;

public class Post implements Node {
	private String	from, to;

	private String	title;
	private String	snippet;
	private long	date;

	public Post(String from) {
		this.from = from;
	}

	public Post(String title, String from, String to, String snippet, long date) {
		super();
		this.from = from;
		this.to = to;
		this.title = title;
		this.snippet = snippet;
		this.date = date;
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
		// A post built with the sender-only constructor prints as "null:" followed by the sender.
		return title + ":" + from;
	}

	public static Comparator<Post> getComparatorByDates() {
		return new Comparator<Post>() {
			@Override
			public int compare(Post p1, Post p2) {
				long date1 = p1.getDate();
				long date2 = p2.getDate();
				// Compares the dates directly rather than subtracting them, so dates far apart
				// cannot overflow an int. For example, dates 5 and 9 give -1.
				return (date1 < date2 ? -1 : (date1 == date2 ? 0 : 1));

			}
		};
	}
}
