/*
 * Carries the settings of a rating step: which RATING_ALGORITHM to apply and the WikiGraph it
 * works on, both kept as plain fields on top of the language and user of
 * AbstractWikiConfiguration.
 */
package com.ga.condor.wiki.wikisearch;

import com.ga.condor.wiki.common.AbstractWikiConfiguration;
import com.ga.condor.wiki.common.model.WikiGraph;

public class WikiRatingConfiguration extends AbstractWikiConfiguration {

	public enum RATING_ALGORITHM {
		indegree, bidirectional, importance, quality, actuality, norating, combined, coauthor, numlink, numlinksummedup
	}

	private RATING_ALGORITHM ratingAlgorithm;

	/**
	 * Held by reference; setGraph stores the given object without copying it.
	 */
	private WikiGraph graph;

	public WikiRatingConfiguration(LANGUAGE language, String user) {
		super(language, user);
	}

	public void setRatingAlgorithm(RATING_ALGORITHM algorithm) {
		this.ratingAlgorithm = algorithm;
	}

	public RATING_ALGORITHM getRatingAlgorithm() {
		return this.ratingAlgorithm;
	}

	public WikiGraph getGraph() {
		return this.graph;
	}

	public void setGraph(WikiGraph graph) {
		this.graph = graph;
	}
}
