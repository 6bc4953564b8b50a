package com.ga.condor.wiki.wikisearch.fetcher.rating;

import com.ga.condor.wiki.common.model.WikiGraph;
import com.ga.condor.wiki.common.model.node.Article;
import com.ga.condor.wiki.common.model.node.BookArticle;
import com.ga.condor.wiki.common.model.node.WebArticle;
import com.ga.condor.wiki.common.model.node.WikiArticle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Count the links of all corresponding nodes and add up the result for each node.
 */
public class NumLinkSummedUpRating extends AbstractRating {
	public NumLinkSummedUpRating() {
		super();
	}

	/**
	 * Rate each {@link WikiArticle} by the amount of links. Links from the
	 * same {@link WikiArticle} are counted repeatedly. Rate each
	 * other {@link Article} by the links of all parent nodes.
	 * 
	 * e.g. rate(A) = no of links rate(F, D, E) = rate(A) + rate(B) ... 
	 * rate(C)= rate(A) + rate(B) 
	 * @param graph graph whose nodes are rated
	 * @return the rated graph
	 */
	@Override
	protected WikiGraph processRating(WikiGraph graph) {
		// sum up rating of all links even from same article
		Map<String, Integer> ratingSummedUpMap=new HashMap<String, Integer>();
		// <web-article, List of referencing wiki-article-names
		Map<String, Set<String>> webArticleMap=new HashMap<String, Set<String>>();		
		// Only nodes with outgoing edges appear in this map. A WikiArticle without outgoing edges
		// is rated only by the incoming links counted below.
		for(Entry<String, ? extends Map<String, ?>> entry : graph.getEdges().entrySet()) {
			/**
			 * Aggregate Wikis only to start with 
			 * ==> otherwise not a complete tree and thus no proper rating => would take a weired meaning
			 */
			if(!(graph.getNode(entry.getKey()) instanceof WikiArticle)) {
				continue;
			}
			
			Integer rateInteger=ratingSummedUpMap.get(entry.getKey());
			if(rateInteger==null) {
				rateInteger=Integer.valueOf(0);
			}
			// A wiki article's rating is its number of outgoing links plus one for every link to
			// it from another WikiArticle. Both parts are added, so the order of entries does not
			// matter. For example, if A links to 3 nodes and B links to A, then A = 3 + 1 = 4.
			Integer newRateInteger=rateInteger+entry.getValue().size();
			ratingSummedUpMap.put(entry.getKey(), newRateInteger);
			for(String linkToArticleName: entry.getValue().keySet()) {
				Article linkToArticle=graph.getNode(linkToArticleName);			
				if(linkToArticle instanceof WikiArticle) {
					/* set rate = known rate + 1 => known rate is all rates of same article */
					rateInteger=ratingSummedUpMap.get(linkToArticleName);
					if(rateInteger==null) {
						rateInteger=Integer.valueOf(0);
					}
					ratingSummedUpMap.put(linkToArticleName, rateInteger+1);
				}
				else if(linkToArticle instanceof WebArticle || linkToArticle instanceof BookArticle) {
					// The referrers are kept as a set of names, so several links from the same
					// wiki article count once for a web or book article.
					Set<String> referredFrom=webArticleMap.get(linkToArticleName);
					if(referredFrom==null) {
						referredFrom=new HashSet<String>();						
					}
					referredFrom.add(entry.getKey());
					webArticleMap.put(linkToArticleName, referredFrom);
				}
				else {
					// Any other node type aborts the whole rating.
					throw new IllegalStateException("Unknown article-type:"+linkToArticle.getClass().getName());
				}
			}
		}
		/* rate each web/book article */
		for(Entry<String, Set<String>> refersTo: webArticleMap.entrySet()) {
			Integer webArticleRate=0;
			for(String webReferedFrom: refersTo.getValue()) {
				// This runs after the first loop, so every referrer's sum is complete. Referrers
				// are always wiki articles whose key was put above. For example, a web article
				// referenced by A (4) and C (2) gets 6.
				webArticleRate+=ratingSummedUpMap.get(webReferedFrom);
			}
			graph.getNode(refersTo.getKey()).setRating(webArticleRate);
		}
		//set rating to corresponding node from result list
		for(Entry<String, Integer> entry: ratingSummedUpMap.entrySet()) {			
			// Wiki article ratings are written after the web and book ratings. Nodes never put in
			// the map keep their previous rating.
			graph.getNodeMap().get(entry.getKey()).setRating(entry.getValue());
		}
		return graph;
	}
}
