/*
 * Contract for building a Graph from a Query's results through a Fetcher, throwing when nothing
 * matches or a host cannot be resolved.
 */
package com.ga.condor.graph;

import com.ga.condor.collector.apiFetchers.Fetcher;

import java.net.UnknownHostException;

import org.talberio.studio.servlet.NoMatchingResultsException;
import org.talberio.studio.utils.MyLogger;

public interface Search
{
	public void buildResult(Query query, int i, Graph g, Fetcher fetcher, MyLogger logger)
			throws NoMatchingResultsException, UnknownHostException;
}
