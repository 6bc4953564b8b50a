package com.ga.condor.websearch.searchengine.apifetchers;

import com.ga.condor.collector.apiFetchers.Fetcher;
import com.ga.condor.websearch.model.AlgorithmParameterCollection;

/**
 * abstract class for all the fetchers that implement the 
 * "Fetcher" abstraction with an additional method "setAlgorithmParameters"
 */
public abstract class AbstractFetcher extends Fetcher {
	/**
	 * Shared by subclasses; fetchers that read NUM_RESULTS fail if this is still null when
	 * fetching starts.
	 */
	protected AlgorithmParameterCollection parameters;
	
	public void setAlgorithmParameters(AlgorithmParameterCollection parameters) {
		this.parameters = parameters;
	}

}
