package com.ga.condor.wiki.wikisearch.fetcher.rating;

import com.ga.condor.wiki.common.model.WikiGraph;
import com.ga.condor.wiki.common.model.edge.WikiEdge;

import java.util.HashMap;
import java.util.Map;

/**
 * This class uses the number of links that exist from an article to another.
 * For each article the number of outgoing and incoming edges is counted and set as rating for the node.
 */
public class NumLinkRating extends AbstractRating {

	@Override
	protected WikiGraph processRating(WikiGraph graph) {
		
		
		Map<String, Integer> ratings = new HashMap<String, Integer>();
		
		for (Map.Entry<String, Map<String, WikiEdge>> entry : graph.getEdges().entrySet()) {
			
			Integer rating = ratings.get(entry.getKey());
			if (rating == null) {
				rating = new Integer(0);
			}
			
			// Adds the out-degree to this node's count.
			rating = rating + entry.getValue().size();
			ratings.put(entry.getKey(), rating);
			
			
			for (String articleUrl : entry.getValue().keySet()) {
				rating = ratings.get(articleUrl);
				if (rating == null) {
					rating = new Integer(0);
				}
				// Adds one to the in-degree of each target; a node ends with in-degree plus
				// out-degree.
				rating++;
				ratings.put(articleUrl, rating);
			}
		}
		
		
		// set the ratings from the ratings-map
		for (Map.Entry<String, Integer> entry : ratings.entrySet()) {
			// Every edge endpoint must be in the node map, otherwise this throws a
			// NullPointerException. Nodes with no edges keep their old rating.
			graph.getNodeMap().get(entry.getKey()).setRating(entry.getValue());
		}
		
		return graph;
	}

}
