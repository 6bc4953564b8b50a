package com.ga.condor.wiki.wikisearch.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ga.condor.wiki.common.model.WikiGraph;
import com.ga.condor.wiki.common.model.node.WebArticle;
import com.ga.condor.wiki.common.model.node.WikiArticle;
import com.ga.condor.wiki.wikisearch.fetcher.rating.NumLinkRating;

import java.sql.Timestamp;

import org.junit.Test;

/**
 * E9 Wiki-Rating: articles are rated by their links, and those below the chosen limit leave the
 * graph with their edges.
 */
public class WikiGraphToolTest {

	@Test
	public void ratesByLinkCountAndDropsArticlesBelowLimit() {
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

		WikiGraph rated = new NumLinkRating().rate(graph);
		assertEquals(3, rated.getNode("a").getRating());
		assertEquals(2, rated.getNode("b").getRating());
		assertEquals(1, rated.getNode("w").getRating());

		WikiGraph limited = WikiGraphTool.createLimitedGraph(rated, 2);
		assertFalse(limited.containsNode("w"));
		assertFalse(limited.getEdges().get("a").containsKey("w"));
		assertTrue(limited.getEdges().get("a").containsKey("b"));
		assertEquals(2, limited.getNodes().size());
	}
}
