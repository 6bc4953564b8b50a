/*
 * Immutable holder of one web search result's title, address and summary, set once by the
 * constructor and only read afterwards.
 */
package com.ga.condor;

/**
 * One web result of a Live Search query.
 */
public class LivesearchEntry {
	private final String title;
	private final String url;
	private final String summary;

	public LivesearchEntry(String title, String url, String summary) {
		this.title = title;
		this.url = url;
		this.summary = summary;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getSummary() {
		return summary;
	}
}
