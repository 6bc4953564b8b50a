/*
 * Stand-in written for this project for an outside library that no registry serves (the
 * Google SOAP Search API client, com.google.soap.search; the service itself is gone). It holds
 * only the members the project's callers use.
 */
package com.google.soap.search;

/** One hit of a search. */
public class GoogleSearchResultElement {

	private final String url, title, snippet, cachedSize, hostName;
	private final GoogleSearchDirectoryCategory directoryCategory;

	GoogleSearchResultElement(String url, String title, String snippet, String cachedSize, String hostName,
			GoogleSearchDirectoryCategory directoryCategory) {
		this.url = url;
		this.title = title;
		this.snippet = snippet;
		this.cachedSize = cachedSize;
		this.hostName = hostName;
		this.directoryCategory = directoryCategory;
	}

	public String getURL() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public String getCachedSize() {
		return cachedSize;
	}

	public String getHostName() {
		return hostName;
	}

	public GoogleSearchDirectoryCategory getDirectoryCategory() {
		return directoryCategory;
	}
}
