package com.ga.condor.wiki.wikisearch.fetcher.rating;

import com.ga.condor.wiki.common.model.WikiGraph;

/**
 * This rating does nothing and returns the passed graph unchanged.
 */
public class NoRating extends AbstractRating {
	
	@Override
	protected WikiGraph processRating(WikiGraph graph) {
		// The same instance is returned unchanged.
		return graph;
	}
	
}
