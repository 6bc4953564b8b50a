/*
 * Public rate hands the graph unchanged to the subclass hook processRating and returns that hook's
 * result.
 */
package com.ga.condor.wiki.wikisearch.fetcher.rating;

import com.ga.condor.wiki.common.model.WikiGraph;

public abstract class AbstractRating {
	
	public WikiGraph rate(WikiGraph graph) {
		return this.processRating(graph);
	}

	
	/**
	 * Implementations may change the passed graph in place or return a new graph.
	 */
	protected abstract WikiGraph processRating(WikiGraph graph);
}
