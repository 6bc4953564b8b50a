package com.ga.condor.twitter.archivesearch.model;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * What the archive search fetches: a text or user query, how many tweets, the time span, and how
 * the network is built from them.
 */
public class TwitterArchiveFetchJobConfiguration {

	public enum QUERY_TYPE {
		TEXT, USER
	}

	private final String query;
	private final QUERY_TYPE queryType;
	/**
	 * Defaults: 100 tweets, no degree two, no ratio filter, link to the root, and the whole time
	 * range.
	 */
	private int numResults = 100;
	private boolean fetchDegreeTwo = false;
	/**
	 * Minimum ratio followers/following of a user; -1 means no restriction.
	 */
	private double minFFRatio = -1;
	private boolean connectAllWithQueryTerm = true;
	/**
	 * Timestamps are epoch milliseconds; both ends are inclusive when tweets are checked.
	 */
	private long startTimestamp = 0;
	/**
	 * Long.MAX_VALUE means no end; the fetcher then sets no until date.
	 */
	private long endTimestamp = Long.MAX_VALUE;

	public TwitterArchiveFetchJobConfiguration(String query, QUERY_TYPE queryType) {
		this.query = query;
		this.queryType = queryType;
	}

	public String getQuery() {
		return query;
	}

	public QUERY_TYPE getQueryType() {
		return queryType;
	}

	public int getNumResults() {
		return numResults;
	}

	public void setNumResults(int numResults) {
		this.numResults = numResults;
	}

	public boolean isFetchDegreeTwo() {
		return fetchDegreeTwo;
	}

	public void setFetchDegreeTwo(boolean fetchDegreeTwo) {
		this.fetchDegreeTwo = fetchDegreeTwo;
	}

	public double getMinFFRatio() {
		return minFFRatio;
	}

	public void setMinFFRatio(double minFFRatio) {
		this.minFFRatio = minFFRatio;
	}

	public boolean isConnectAllWithQueryTerm() {
		return connectAllWithQueryTerm;
	}

	public void setConnectAllWithQueryTerm(boolean connectAllWithQueryTerm) {
		this.connectAllWithQueryTerm = connectAllWithQueryTerm;
	}

	public long getStartTimestamp() {
		return startTimestamp;
	}

	public void setStartTimestamp(long startTimestamp) {
		this.startTimestamp = startTimestamp;
	}

	public long getEndTimestamp() {
		return endTimestamp;
	}

	public void setEndTimestamp(long endTimestamp) {
		this.endTimestamp = endTimestamp;
	}

	/**
	 * Used as the name of the dataset the fetched network is stored in.
	 */
	@Override
	public String toString() {
		// A new formatter on each call, since SimpleDateFormat must not be shared between threads;
		// it uses the default time zone.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// With the default end, the end date shown is a far-future date.
		return queryType + ": " + query + " (" + numResults + " tweets, " + day.format(new Date(startTimestamp)) + " - "
				+ day.format(new Date(endTimestamp)) + (fetchDegreeTwo ? ", degree 2" : "")
				+ (minFFRatio >= 0 ? ", min ff-ratio " + minFFRatio : "") + ")";
	}
}
