package com.ga.condor.graph;

import com.ga.condor.collector.apiFetchers.Fetcher;

import java.net.UnknownHostException;
import java.util.List;

import org.talberio.studio.servlet.NoMatchingResultsException;
import org.talberio.studio.utils.MyLogger;

/**
 *  does 1 degree search, and keeps all urls retrieved.
 */
public class OneDegreeSearchAllUrls implements Search {

	@Override
	public void buildResult(Query firstQuery, int degreeOfSeparation, Graph searchGraph, Fetcher fetcher, MyLogger logger)
			throws NoMatchingResultsException, UnknownHostException {
		
		Node rootNode;
		logger.debug("fetching 1st degree", true);
		
		//results matching the Query		
		List<Node> resultsList = fetcher.fetch(firstQuery);	
	
		// root node has link of whole query string
		String queryStr = firstQuery.getQueryText();
		rootNode = new WebNode(queryStr, queryStr, queryStr, queryStr, System.currentTimeMillis());
		((WebNode)rootNode).setRoot(true); 
		searchGraph.addNode(rootNode);
		
		if(resultsList.size()==0)
			throw new NoMatchingResultsException("Could not find any matching document for content query "+firstQuery);
		for(Node resultNode : resultsList){
			
			//set each result sourceUrl instead of just the url returned by snippet
			((WebNode)resultNode).setFetchUrl(((WebNode)resultNode).getUrl());
			
			Node existingNode = searchGraph.exists(resultNode);
			if(existingNode == null)
				searchGraph.addNode(resultNode);
			
			searchGraph.addEdge(resultNode, rootNode, -1f);
			String content = null;
			if(firstQuery.isDoFetchContent()){
				try{
					logger.debug("  fetching content for " + resultNode.getUrl(), true);
					content = fetcher.fetchPageContent(resultNode.getUrl());
					// Content goes to the fetched node, not to an existing one with the same URL.
					searchGraph.addContent(resultNode,  content);
				
				}catch(Exception e){
					logger.info("Could not fetch content for "+ resultNode.getUrl()+" "+e, true);
				}
			}
			else{
				//apply the default case: grab existing snippet
				if(resultNode instanceof WebNode)
					searchGraph.addContent(resultNode, ((WebNode)resultNode).getSnippet());
				
			}
			
		}
		
	}
	

}
