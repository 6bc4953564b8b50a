package com.ga.condor.wiki.wikisearch.fetcher.rating;

import com.ga.condor.wiki.common.model.WikiGraph;
import com.ga.condor.wiki.common.model.edge.WikiEdge;
import com.ga.condor.wiki.common.model.node.Article;
import com.ga.condor.wiki.common.model.node.WikiArticle;
import com.ga.condor.wiki.wikisearch.model.WikiGraphTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This very special Rating mechanism binds two wiki-articles together if they have bidirectional references.
 * So if article1 references article2 and this article in turn refers article1, a bidirectional edge between
 * both articles is added to the resulting graph.
 * 
 * <p>
 * Each node of the resulting graph is rated with the number of its outgoing edges.
 * Every non-wiki article (web- or bookarticle) is rated with the sum of the ratings of its referencing
 * articles and linked by a single directed edge from each of them.
 * </p>
 */
public class BidirectionalRating extends AbstractRating {

	/**
	 * Returns a new graph; the input graph's non-wiki nodes also get their ratings overwritten.
	 */
	@Override
	protected WikiGraph processRating(WikiGraph graph) {
		/*
		 * - for each wikiArticle add bidirectional edges to all articles
		 *   that reference it and are referenced by it
		 * - then for each non-wikiarticle (web- or bookarticle) get all articles that reference
		 *   it and sum up their ratings
		 *   - an edge from each referencing article to this non-wiki article is added
		 */
		
		WikiGraph resultGraph = graph.deepCopy();
		// The copy is emptied of edges and nodes; only the title and other copied state are kept.
		resultGraph.replaceEdgeMap(new HashMap<String, Map<String,WikiEdge>>());
		resultGraph.replaceNodeMap(new HashMap<String, Article>());
		
		for (Article referencedArticle : graph.getNodes()) {
			if (referencedArticle instanceof WikiArticle) {
				// outgoing edges of the current article
				Map<String, WikiEdge> outEdges = graph.getEdges().get(referencedArticle.getUrl());
				// A wiki article with no outgoing edges cannot have a mutual link, so it is
				// skipped.
				if (outEdges == null) {
					continue;
				}
				
				List<Article> referencingNodes = WikiGraphTool.getReferencingArticlesTo(graph.getNode(referencedArticle.getUrl()), graph);
				for (Article referencingNode : referencingNodes) {
					// Mutual link: the referencing node is also among this article's outgoing
					// targets.
					if (outEdges.keySet().contains(referencingNode.getUrl())) {
						// for each bidirectional article
						// add edges between the referenced and the current article
						insertBidirectionalReference(referencedArticle.getDeepCopy(), referencingNode.getDeepCopy(), resultGraph);
					}
					
				}
			}
		}
		
		// rate all existing nodes in the graph 
		// with the number of their connections to other nodes
		for (Article article : resultGraph.getNodes()) {
			// Only nodes added as bidirectional partners exist at this point, and each has
			// outgoing edges, so get() does not return null.
			article.setRating(resultGraph.getEdges().get(article.getUrl()).size());
		}
		
		// rate the non-wiki nodes of the original graph
		// by the ratings of their referencing articles
		for (final Article referencedNode : graph.getNodes()) {
			// rate only non-wiki articles
			if (referencedNode instanceof WikiArticle) {
				continue;
			}
			
			int bidirectionalReferencesSum = 0;
			List<Article> referencingArticles = WikiGraphTool.getReferencingArticlesTo(referencedNode.getDeepCopy(), graph);
			// An unreferenced non-wiki node is left out of the result and keeps its old rating.
			if (referencingArticles.size() == 0) 
				continue;
			
			for (Article article : referencingArticles) {
				// Only referencing articles that have a mutual link contribute to the sum.
				if (resultGraph.containsNode(article.getUrl())) {
					bidirectionalReferencesSum += resultGraph.getNode(article.getUrl()).getRating();
				}
			}
			
			
			// save the rating of the sum of all back-referencing wiki-articles
			referencedNode.setRating(bidirectionalReferencesSum);
			
			
			// link all referencing articles to the current article
			for (Article referencingArticle : referencingArticles) {
				// Adds the original node objects, not copies, so the result graph shares them with
				// the input graph.
				insertUnidirectionalReference(referencingArticle, referencedNode, resultGraph);
			}
			
		}
		
		return resultGraph;
	}

	
	/**
	 * Adds the target node if needed; the source is expected to be in the graph already.
	 */
	private void insertUnidirectionalReference(Article referencingArticle, Article referencedArticle, WikiGraph graph) {
		if (!graph.getNodes().contains(referencedArticle)) {
			graph.addNode(referencedArticle);
		}

		graph.addEdge(referencingArticle.getUrl(), referencedArticle.getUrl(), referencingArticle.getTimestamp());
	}
	
	
	private void insertBidirectionalReference(Article article1, Article article2, WikiGraph graph) {
		if (!graph.getNodes().contains(article1)) {
			graph.addNode(article1);
		}
		if (!graph.getNodes().contains(article2)) {
			graph.addNode(article2);
		}

		graph.addEdge(article1.getUrl(), article2.getUrl(), article1.getTimestamp());
		// Both directions use article1's timestamp.
		graph.addEdge(article2.getUrl(), article1.getUrl(), article1.getTimestamp());								
	}
	

}
