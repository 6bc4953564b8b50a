package com.ga.condor.twitterFetcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.json.JSONArray;
import org.junit.Test;

/**
 * Twitter communication collector: posts between users become edges, one per user mentioned in
 * the tweet; posts to the query's root node are not communication.
 */
public class TwitterGraphTest {

	@Test
	public void mentionsInPostsBecomeCommunicationEdges() throws Exception {
		TwitterGraph graph = new TwitterGraph();
		graph.addRootNode("coolhunting");
		graph.addEdge("alice", "coolhunting", "about @carol", new Date(0), "about @carol", "u0", 0);
		assertNull(graph.generateJsonEdgeListOnlyComm());

		graph.addEdge("alice", "bob", "@carol and @dave", new Date(0), "@carol and @dave", "u1", 7);
		JSONArray edges = graph.generateJsonEdgeListOnlyComm();

		assertEquals(2, edges.length());
		assertEquals("bob", edges.getJSONObject(0).getString("to"));
		assertEquals(7, edges.getJSONObject(0).getInt("rtCnt"));
		assertEquals("carol dave", edges.getJSONObject(0).getString("from") + " " + edges.getJSONObject(1).getString("from"));
	}
}
