package com.ga.condor.wiki.wikisearch.model;

import com.ga.condor.wiki.common.model.WikiGraph;
import com.ga.condor.wiki.common.model.edge.WikiEdge;
import com.ga.condor.wiki.common.model.node.Article;
import com.ga.condor.wiki.common.model.node.BookArticle;
import com.ga.condor.wiki.common.model.node.WebArticle;
import com.ga.condor.wiki.common.model.node.WikiArticle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Tool class for wiki graph modifications and others.
 * 
 */
public class WikiGraphTool {

	/**
	 * Filters specific nodes out of the graph. This means, that all those
	 * nodes that have a rating value below the passed limit are removed,
	 * together with their edges.
	 * 
	 * @param graph
	 *            graph to modify
	 * @param ratingLimit
	 *            limit to filter out nodes
	 * @return modified graph where nodes with ratings below limit have been
	 *         filtered out
	 */
	public static WikiGraph createLimitedGraph(WikiGraph graph, int ratingLimit) {
		List<Article> nodesBelowLimit = getArticlesBelowLimit(graph,
				ratingLimit);
		// Nothing falls below the limit, so the graph is returned untouched; otherwise it is
		// modified in place and the same instance returned.
		if (nodesBelowLimit.size() == 0) {
			return graph;
		}
		List<String> nodeURLs = getUrlListFromArticles(nodesBelowLimit);

		// The URL list is passed alongside because edges are keyed by URL, not by article object.
		removeNodeAndEdgesFromGraph(graph, nodesBelowLimit, nodeURLs);
		return graph;
	}

	/**
	 * Removes nodes from graph. And edges that will lose their source or
	 * target
	 * 
	 * @param graph
	 *            graph to modify
	 * @param nodesToRemove
	 *            nodes to remove
	 * @param nodeURLList
	 *            URL list of nodes to remove
	 */
	private static void removeNodeAndEdgesFromGraph(WikiGraph graph,
		List<Article> nodesToRemove, List<String> nodeURLList) {
		for (Article nodeBelowLimit : nodesToRemove) {
			// Articles are removed by equality from the node collection; the edge map is cleaned
			// separately below.
			graph.getNodes().remove(nodeBelowLimit);
		}
		Map<String, Map<String, WikiEdge>> edges = graph.getEdges();
		// Remove the edges starting at removed nodes
		for (String nodeURL : nodeURLList) {
			// Removing the whole outgoing map of a removed source drops all its edges at once.
			edges.remove(nodeURL);
		}
		// Remove the edges pointing to removed nodes
		for (String edgeSourceURL : edges.keySet()) {
			Map<String, WikiEdge> singleEdges = edges.get(edgeSourceURL);
			// Targets are collected first and removed afterwards so the key set is not modified
			// while iterating over it.
			List<String> toRemove = new LinkedList<String>();
			for (String nodeURL : singleEdges.keySet()) {
				// contains on a linked list is linear, so this check costs sources times targets
				// times removed nodes.
				if (nodeURLList.contains(nodeURL)) {
					toRemove.add(nodeURL);
				}
			}
			for (String nodeURL : toRemove) {
				singleEdges.remove(nodeURL);
				edges.put(edgeSourceURL, singleEdges);
			}
		}
	}

	/**
	 * Extract URL of the passed list of articles.
	 * 
	 * @param articles
	 *            to extract URLs into another list
	 * @return list of URLs
	 */
	private static List<String> getUrlListFromArticles(List<Article> articles) {
		List<String> urlList = new LinkedList<String>();
		for (Article article : articles) {
			urlList.add(article.getUrl());
		}
		return urlList;
	}

	/**
	 * Filters out nodes in graph that have rating values below passed limit.
	 * 
	 * 
	 * @param graph
	 *            wiki knowledge graph
	 * @param ratingLimit
	 *            limit of rating values for filtering out nodes
	 * @return list of nodes that have a rating below limit
	 */
	private static List<Article> getArticlesBelowLimit(WikiGraph graph,
			int ratingLimit) {
		List<Article> nodesBelowLimit = new LinkedList<Article>();
		for (Article article : graph.getNodes()) {
			// Strict comparison: an article rated exactly at the limit is kept.
			if (article.getRating() < ratingLimit) {
				nodesBelowLimit.add(article);
			}
		}
		return nodesBelowLimit;
	}

	/**
	 * Extracts the single graphs out of the all-containing graph.
	 * Example: separated book graph, web graph or only wiki graph.
	 * 
	 * @param graph
	 *            all-containing graph that consists of book, web and wiki
	 *            nodes.
	 * @return list of graphs containing each a distinct option of combination
	 *         of book, web, wikipedia nodes and relations.
	 * 
	 * @see WikiGraph
	 */
	public static List<WikiGraph> extractSingleGraphs(WikiGraph graph) {
		List<WikiGraph> graphs = new LinkedList<WikiGraph>();
		//Extracts all-graph
		WikiGraph graphcopy = graph.deepCopy();
		graphcopy.setTitle("All Nodes");
		graphs.add(graphcopy);

		WikiGraph booksGraph = graph.deepCopy();
		booksGraph.setTitle("Books graph");
		List<Article> bookArticles = extractBookNodes(booksGraph);
		//! Add books graph (books / articles related to books)
		if (bookArticles.size() > 0) {
			createWikiNetworkBasedOn(booksGraph, bookArticles);
			graphs.add(booksGraph);
		}

		// The book nodes are extracted again from this copy so the articles belong to the graph
		// being reduced, not to booksGraph.
		WikiGraph onlyBookGraph = graph.deepCopy();
		onlyBookGraph.setTitle("Books only");
		// Extracts only book articles
		bookArticles = extractBookNodes(onlyBookGraph);
		//! Book graph =only books, links related to it
		if (bookArticles.size() > 0) {
			createOriginNetworkBasedOn(onlyBookGraph, bookArticles);
			graphs.add(onlyBookGraph);
		}

		//! Web graph ~ (only web articles+ related ones)
		WikiGraph webGraph = graph.deepCopy();
		webGraph.setTitle("Web graph");
		List<Article> webArticles = extractWebNodes(webGraph);
		if (webArticles.size() > 0) {
			createWikiNetworkBasedOn(webGraph, webArticles);
			graphs.add(webGraph);
		}
		//! only web articles
		WikiGraph onlyWebGraph = graph.deepCopy();
		onlyWebGraph.setTitle("Web only");
		webArticles = extractWebNodes(onlyWebGraph);
		if (webArticles.size() > 0) {
			createOriginNetworkBasedOn(onlyWebGraph, webArticles);
			graphs.add(onlyWebGraph);
		}
		WikiGraph onlyWikiGraph = graph.deepCopy();
		//! removes non-wiki nodes for wiki
		removeNonWikiNodesAndEdges(onlyWikiGraph);
		onlyWikiGraph.setTitle("Wiki only");
		// Dropped when the graph has no wiki articles at all.
		if (onlyWikiGraph.getNodes().size() > 0) {
			graphs.add(onlyWikiGraph);
		}
		return graphs;
	}

	/**
	 * Creates a new network by extracting only the passed starting articles
	 * and the articles directly referencing them. Only edges pointing to the
	 * starting articles are kept.
	 * 
	 * @param graph
	 *            graph to extract the network from
	 * @param startingNodes
	 *            starting nodes of the original graph
	 */
	private static void createOriginNetworkBasedOn(WikiGraph graph,
			List<Article> startingNodes) {
		// Set of referencing articles of the passed list of articles
		Set<Article> referencingArticles = new HashSet<Article>();
		// Start nodes are included themselves, not only the articles pointing at them.
		referencingArticles.addAll(startingNodes);
		Set<String> startNodeURLSet = new HashSet<String>();

		for (Article article : startingNodes) {
			startNodeURLSet.add(article.getUrl());
		}

		for (Article bookArticle : startingNodes) {
			referencingArticles
					.addAll(getReferencingArticlesTo(bookArticle, graph));
		}
		
		Map<String, Article> nodeMap = new HashMap<String, Article>();
		for (Article a : referencingArticles) {
			// getReferencingArticlesTo can yield null when an edge source has no node, so those
			// entries are skipped.
			if (a == null) {
				continue;
			}
			nodeMap.put(a.getUrl(), a);
		}
		graph.replaceNodeMap(nodeMap);
		
		Set<String> nodeURLSet = graph.getNodeURLs();
		Map<String, Map<String, WikiEdge>> edges = new HashMap<String, Map<String, WikiEdge>>();
		for (Entry<String, Map<String, WikiEdge>> entry : graph.getEdges()
				.entrySet()) {
			if (!nodeURLSet.contains(entry.getKey())) {
				continue;
			}
			Map<String, WikiEdge> singleEdges = new HashMap<String, WikiEdge>();
			for (String targetnodeURL : entry.getValue().keySet()) {
				// Edges between referencing articles are dropped; only edges into a start node
				// survive, e.g. A to Book kept, A to B removed.
				if (!startNodeURLSet.contains(targetnodeURL)) {
					continue;
				}
				singleEdges.put(targetnodeURL, entry.getValue().get(
						targetnodeURL));
			}
			// A kept source with no edge into a start node still gets an empty map.
			edges.put(entry.getKey(), singleEdges);
		}
		// Replaces the Edges of the graph with the newly build one.
		graph.replaceEdgeMap(edges);

	}

	/**
	 * Creates a new WikiGraph by extracting only the passed starting articles
	 * and, transitively, all articles referencing them. Tracing back stops at
	 * root nodes.
	 * 
	 * @param graph
	 *            graph to extract the network from
	 * @param startingNodes
	 *            starting nodes of the original graph
	 */
	private static void createWikiNetworkBasedOn(WikiGraph graph,
			List<Article> startingNodes) {
		// Start nodes to trace back
		List<Article> nodeQueue = new LinkedList<Article>();
		nodeQueue.addAll(startingNodes);
		List<Article> result = new LinkedList<Article>();
		result.addAll(startingNodes);
		// Breadth-first walk backwards along edges; each round handles the articles found in the
		// round before.
		while (nodeQueue.size() > 0) {
			// Next nodes to trace back
			Set<Article> batch = new HashSet<Article>();
			for (Article article : nodeQueue) {
				 if (article == null) {
			               continue;
			            }
			            if (graph.getRootNodes() == null) {
			                System.out.println("GRAPH ROOTNODES NULL");
			            }
			            if (article.getUrl() == null) {
			                System.out.println("GRAPH URL NULL");
			            }
	               // Root nodes are kept but not traced further, which bounds the walk.
	               if (graph.getRootNodes().contains(article.getUrl())) {
	                    continue;
	                }
	                batch.addAll(getReferencingArticlesTo(article, graph));
			}
			nodeQueue.clear();
			for (Article article : batch) {
				// The result check stops cycles from re-queuing articles; it is linear on a linked
				// list, so large graphs slow down quadratically.
				if (!result.contains(article)) {
					result.add(article);
					nodeQueue.add(article);
				}
			}
		}
		Map<String, Article> nodeMap = new HashMap<String, Article>();
		for (Article a : result) {
            if (a == null) {
                System.out.println("A = NULL???");
                continue;
            }
            nodeMap.put(a.getUrl(), a);
		}
		graph.replaceNodeMap(nodeMap);

		// Removes all edges that have no corresponding node
		Set<String> nodeURLSet = graph.getNodeURLs();

		Map<String, Map<String, WikiEdge>> edges = new HashMap<String, Map<String, WikiEdge>>();
		for (Entry<String, Map<String, WikiEdge>> entry : graph.getEdges()
				.entrySet()) {
			// Keeps an edge only when both ends survived, unlike the origin network that keeps
			// only edges into start nodes.
			if (!nodeURLSet.contains(entry.getKey())) {
				continue;
			}
			Map<String, WikiEdge> singleEdges = new HashMap<String, WikiEdge>();
			for (String targetnodeURL : entry.getValue().keySet()) {
				if (!nodeURLSet.contains(targetnodeURL)) {
					continue;
				}
				singleEdges.put(targetnodeURL, entry.getValue().get(
						targetnodeURL));
			}
			edges.put(entry.getKey(), singleEdges);
		}
		// Replaces the Edges of the graph with the newly build one.
		graph.replaceEdgeMap(edges);
	}

	/**
	 * Gets all articles that reference the passed article as outgoing link.
	 * 
	 * @param article
	 *            target article to get the referencing articles of
	 * @param graph
	 *            graph of articles
	 * @return list of articles that reference the passed article
	 */
	public static List<Article> getReferencingArticlesTo(Article article,
			WikiGraph graph) {
		List<Article> referencingArticles = new LinkedList<Article>();
		// Scans every edge source, so each call costs time proportional to the whole edge map.
		for (Entry<String, Map<String, WikiEdge>> entry : graph.getEdges()
				.entrySet()) {
			if (entry.getValue().keySet().contains(article.getUrl())) {
				// getNode may return null for a source URL without a node; callers filter such
				// entries.
				referencingArticles.add(graph.getNode(entry.getKey()));
			}
		}
		return referencingArticles;
	}

	/**
	 * Removes the non wiki nodes and edges from the passed wiki graph
	 * 
	 * @param onlyWikiGraph
	 *            graph to reduce to wiki articles only
	 */
	private static void removeNonWikiNodesAndEdges(WikiGraph onlyWikiGraph) {
		List<String> nonWikiNodeURL = new LinkedList<String>();
		List<Article> nonWikiArticlesList = new LinkedList<Article>();

		for (Article article : onlyWikiGraph.getNodes()) {
			// Book and web articles, and any other non-wiki subtype, are removed together with
			// their edges.
			if (!(article instanceof WikiArticle)) {
				nonWikiArticlesList.add(article);
				nonWikiNodeURL.add(article.getUrl());
			}
		}
		removeNodeAndEdgesFromGraph(onlyWikiGraph, nonWikiArticlesList,
				nonWikiNodeURL);
	}

	/**
	 * Gets a list of all web nodes of the graph.
	 * 
	 * @param graph
	 *            graph to extract the web nodes from
	 * @return list of all web nodes
	 */
	private static List<Article> extractWebNodes(WikiGraph graph) {
		List<Article> webArticleList = new LinkedList<Article>();
		for (Article a : graph.getNodes()) {
			if (a instanceof WebArticle) {
				webArticleList.add(a);
			}
		}
		return webArticleList;
	}

	/**
	 * Gets a list of all book articles nodes of the graph.
	 * 
	 * @param graph
	 *            graph to extract the book article nodes from
	 * @return list of all book article nodes
	 */
	private static List<Article> extractBookNodes(WikiGraph graph) {
		List<Article> bookArticles = new LinkedList<Article>();
		for (Article a : graph.getNodes()) {
			if (a instanceof BookArticle) {
				bookArticles.add(a);
			}
		}
		return bookArticles;
	}
}
