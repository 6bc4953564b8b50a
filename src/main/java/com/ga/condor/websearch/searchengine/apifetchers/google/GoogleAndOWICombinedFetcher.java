/*
 * Routes each query to one of two delegates: link queries go to the open web index fetcher and all
 * others go to the Google custom search fetcher. The parameters set on this object are copied to
 * both delegates on every fetch, so they only need to be set here. fetchApi plays no part in this
 * routing and throws IllegalStateException.
 */
package com.ga.condor.websearch.searchengine.apifetchers.google;

import com.ga.condor.graph.Node;
import com.ga.condor.graph.Query;
import com.ga.condor.websearch.searchengine.apifetchers.AbstractFetcher;
import com.ga.condor.websearch.searchengine.apifetchers.OpenWebIndexFetcher;

import java.net.UnknownHostException;
import java.util.List;

import org.apache.log4j.Logger;
import org.talberio.studio.servlet.NoMatchingResultsException;

/**
 * Fetcher implementation for google.
 * When searching for links, the openwebindex api is used for results instead.
 */
public class GoogleAndOWICombinedFetcher extends AbstractFetcher {
	private static final Logger LOGGER = Logger.getLogger(GoogleAndOWICombinedFetcher.class);
	private final GoogleCSEFetcher googleFetcher = new GoogleCSEFetcher();
	private final OpenWebIndexFetcher owiFetcher = new OpenWebIndexFetcher();

	@Override
	public List<Node> fetch(Query query) throws NoMatchingResultsException, UnknownHostException {
		// Pushing the parameters on each call keeps the delegates in step if
		// setAlgorithmParameters is called again later.
		owiFetcher.setAlgorithmParameters(parameters);
		googleFetcher.setAlgorithmParameters(parameters);
		if (query.isLink()) {
			LOGGER.info("Using OWI-Fetcher");
			return owiFetcher.fetch(query);
		} else {
			LOGGER.info("Using Google-Fetcher");
			return googleFetcher.fetch(query);
		}
	}

	@Override
	public List<Node> fetchApi(String queryText) throws NoMatchingResultsException, UnknownHostException {
		throw new IllegalStateException("Should never be called. Fetching data is done by other fetchers");
	}
}
