/*
 * Tests two Twitter collectors. In the first, one post goes to the query's root node and one
 * passes between users, and the JSON edge list of communication only is read after each. In the
 * second, a mail dataset is filled, its network is copied for a map of followers, and the copied
 * users are counted.
 */
package com.ga.condor.twitterFetcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.db.TestDB;

/**
 * Twitter communication collector: posts between users become edges, one per user mentioned in
 * the tweet; posts to the query's root node are not communication.
 */
public class TwitterGraphTest {

	@Rule
	public TestDB db = new TestDB("condor_test_twitter_graph");

	@Test
	public void mentionsInPostsBecomeCommunicationEdges() throws Exception {
		TwitterGraph graph = new TwitterGraph();
		graph.addRootNode("coolhunting");
		graph.addEdge("alice", "coolhunting", "about @carol", new Date(0), "about @carol", "u0", 0);
		// A post to the root yields no communication, so the list is null rather than empty.
		assertNull(graph.generateJsonEdgeListOnlyComm());

		graph.addEdge("alice", "bob", "@carol and @dave", new Date(0), "@carol and @dave", "u1", 7);
		JSONArray edges = graph.generateJsonEdgeListOnlyComm();

		// The second post mentions two users, so it gives two edges; the first goes to bob and
		// carries the last argument, 7, as rtCnt.
		assertEquals(2, edges.length());
		assertEquals("bob", edges.getJSONObject(0).getString("to"));
		assertEquals(7, edges.getJSONObject(0).getInt("rtCnt"));
		// The mentioned users appear on the from side, in the order they occur in the text.
		assertEquals("carol dave", edges.getJSONObject(0).getString("from") + " " + edges.getJSONObject(1).getString("from"));
	}

	@Test
	public void followedNetworkCopiedWithItsUsers() throws Exception {
		Connection conn = db.mails("(1, 5, 'alice', 'followed', '2012-01-01')", "(1, 5, 'bob', 'f')");
		conn.createStatement().execute("insert into chars (datasetId, mailaddress) values (1, 'alice'), (1, 'bob')");
		Map<String, List<String>> followers = new LinkedHashMap<String, List<String>>();
		// zed follows nobody yet
		followers.put("zed", Arrays.asList("rockets"));
		// A LinkedHashMap keeps zed ahead of alice, so the copy meets a user without a row first.
		followers.put("alice", Arrays.asList("rockets"));

		new EmailDbWriter(conn).copyNetFromOtherDataset(followers);

		// Only rows for alice and bob in a dataset whose name ends in _followers are counted, so
		// two means both were copied.
		assertEquals(2L, TestDB.first(conn, "SELECT COUNT(*) FROM chars c JOIN datasets d USING (datasetId)"
				+ " WHERE d.dataset LIKE '%_followers' AND c.mailaddress IN ('alice', 'bob')"));
	}
}
