/*
 * Runs a single fetch for the query, with no further degrees; the degree argument is not read. The
 * root node comes from the fetcher, which is cast to KRRepoFetcher, and is added before the
 * empty-result check. Each result is then added if new and linked to the root.
 */
package com.ga.condor.graph;

import com.ga.condor.collector.apiFetchers.Fetcher;
import com.ga.condor.forum.KRRepoFetcher;

import java.net.UnknownHostException;
import java.util.List;

import org.talberio.studio.servlet.NoMatchingResultsException;
import org.talberio.studio.utils.MyLogger;

public class OneDegreeSearch implements Search {

	@Override
	public void buildResult(Query firstQuery, int degreeOfSeparation, Graph searchGraph, Fetcher fetcher, MyLogger logger)
			throws NoMatchingResultsException, UnknownHostException {
		
		Node rootNode;
		logger.debug("fetching 1st degree", true);
		
		//results matching the Query		
		List<Node> resultsList = fetcher.fetch(firstQuery);	
	
		// The cast throws ClassCastException for any other fetcher type.
		rootNode = ((KRRepoFetcher)fetcher).getRootNode(firstQuery,  resultsList);
		searchGraph.addNode(rootNode);
		
		if(resultsList.size()==0)
			throw new NoMatchingResultsException("Could not find any matching document for content query "+firstQuery);
		for(Node resultNode : resultsList){
			Node existingNode = searchGraph.exists(resultNode);
			if(existingNode == null)
				searchGraph.addNode(resultNode);
			
			// The edge is built from the fetched node even when an equal node was already stored.
			searchGraph.addEdge(resultNode, rootNode, -1f);
		}
		
	}
	

}
