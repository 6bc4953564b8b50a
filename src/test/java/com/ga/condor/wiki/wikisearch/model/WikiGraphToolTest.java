package com.ga.condor.wiki.wikisearch.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ga.condor.wiki.common.model.WikiGraph;
import com.ga.condor.wiki.common.model.node.WebArticle;
import com.ga.condor.wiki.common.model.node.WikiArticle;

import java.sql.Timestamp;

import org.junit.Test;

/**
 * Wiki-Rating: rated articles below the chosen limit leave the graph with their edges.
 */
public class WikiGraphToolTest {

	@Test
	public void dropsArticlesBelowLimit() {
		WikiGraph graph = new WikiGraph("q");
		graph.addRootNode(new WikiArticle("A", "a"));
		graph.addNode(new WikiArticle("B", "b"));
		graph.addNode(new WebArticle("w", "w"));
		Timestamp t = new Timestamp(0);
		graph.addEdge("a", "b", t);
		graph.addEdge("b", "a", t);
		graph.addEdge("a", "w", t);
		// a second link between the same articles raises the weight, not the number of edges
		graph.addEdge("a", "b", t);
		assertEquals(2, graph.getEdges().get("a").get("b").getWeight());

		graph.getNode("a").setRating(3);
		graph.getNode("b").setRating(2);
		graph.getNode("w").setRating(1);

		// Ratings 3 and 2 stay at limit 2, so an article at the limit is kept. w, rated 1, goes.
		WikiGraph limited = WikiGraphTool.createLimitedGraph(graph, 2);
		assertFalse(limited.containsNode("w"));
		// Removing w also removes the edge from a to w.
		assertFalse(limited.getEdges().get("a").containsKey("w"));
		assertTrue(limited.getEdges().get("a").containsKey("b"));
		assertEquals(2, limited.getNodes().size());
	}
}
