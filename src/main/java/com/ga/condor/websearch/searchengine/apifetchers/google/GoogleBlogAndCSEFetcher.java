/*
 * Routes each query to one of two Google delegates: link queries go to the custom search fetcher
 * and all others go to the blog search fetcher. Both delegates receive this object's parameters on
 * every fetch. fetchApi throws IllegalStateException because all requests go through the
 * delegates. Construction also creates the blog search delegate, which fails with a
 * RuntimeException if its cache cannot be obtained.
 */
package com.ga.condor.websearch.searchengine.apifetchers.google;

import com.ga.condor.graph.Node;
import com.ga.condor.graph.Query;
import com.ga.condor.websearch.searchengine.apifetchers.AbstractFetcher;

import java.net.UnknownHostException;
import java.util.List;

import org.apache.log4j.Logger;
import org.talberio.studio.servlet.NoMatchingResultsException;

/**
 * implementation of the GoogleFetcher.
 * Link queries are answered by the google custom search,
 * all other queries by the google blog search.
 */
public class GoogleBlogAndCSEFetcher extends AbstractFetcher {
	
	private static final Logger LOGGER = Logger.getLogger(GoogleBlogAndCSEFetcher.class);
	private final GoogleBlogSearch googleBlogFetcher = new GoogleBlogSearch();
	private final GoogleCSEFetcher googleCseFetcher = new GoogleCSEFetcher();

	@Override
	public List<Node> fetch(Query query) throws NoMatchingResultsException, UnknownHostException {
		// Copied on every call so that a later setAlgorithmParameters reaches the delegates.
		googleCseFetcher.setAlgorithmParameters(this.parameters);
		googleBlogFetcher.setAlgorithmParameters(this.parameters);
		if (query.isLink()) {
			LOGGER.info("Using Google CSE Fetcher");
			return googleCseFetcher.fetch(query);
		} else {
			LOGGER.info("Using Google Blog Fetcher");
			return googleBlogFetcher.fetch(query);
		}
	}

	@Override
	public List<Node> fetchApi(String queryText) throws NoMatchingResultsException, UnknownHostException {
		throw new IllegalStateException("Should never be called. Fetching data is done by other fetchers");
	}
}
