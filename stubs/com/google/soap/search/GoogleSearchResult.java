/*
 * Stand-in written for this project for an outside library that no registry serves (the
 * Google SOAP Search API client, com.google.soap.search; the service itself is gone). It holds
 * only the members the project's callers use.
 */
package com.google.soap.search;

/** The answer to one search: its hits and the service's estimate of all matches. */
public class GoogleSearchResult {

	private final GoogleSearchResultElement[] resultElements;
	private final int estimatedTotalResultsCount;

	GoogleSearchResult(GoogleSearchResultElement[] resultElements, int estimatedTotalResultsCount) {
		this.resultElements = resultElements;
		this.estimatedTotalResultsCount = estimatedTotalResultsCount;
	}

	public GoogleSearchResultElement[] getResultElements() {
		return resultElements;
	}

	public int getEstimatedTotalResultsCount() {
		return estimatedTotalResultsCount;
	}
}
