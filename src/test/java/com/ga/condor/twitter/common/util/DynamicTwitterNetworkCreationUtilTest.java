package com.ga.condor.twitter.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ga.condor.twitter.websearch.db.DynamicNetworkPersister;
import com.ga.condor.twitter.websearch.model.network.DynamicNetwork;
import com.ga.condor.twitter.websearch.model.queryparameter.TWITTER_QUERY_PARAMETER;

import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.db.TestDB;

import twitter4j.Status;
import twitter4j.json.DataObjectFactory;

/**
 * E3/E4 Twitter: tweets become a network of users (author to replied, mentioned and retweeted
 * users, and to the query term), stored as a dataset in MariaDB on this machine.
 */
public class DynamicTwitterNetworkCreationUtilTest {
	@Rule
	public TestDB db = new TestDB("twitter_test");

	private static String user(long id, String name) {
		return "{\"id\":" + id + ",\"screen_name\":\"" + name + "\",\"name\":\"" + name + "\",\"followers_count\":10,"
				+ "\"friends_count\":5,\"created_at\":\"Mon Jan 02 03:04:05 +0000 2012\"}";
	}

	private static Status tweet(long id, String author, long authorId, String text, String extra) throws Exception {
		return DataObjectFactory.createStatus("{\"id\":" + id + ",\"text\":\"" + text + "\",\"retweet_count\":0,"
				+ "\"created_at\":\"Tue Jan 03 03:04:05 +0000 2012\",\"user\":" + user(authorId, author) + extra + "}");
	}

	@Test
	public void tweetsBecomeUserNetworkAndDataset() throws Exception {
		String mentions = ",\"entities\":{\"user_mentions\":[{\"id\":2,\"screen_name\":\"bob\",\"name\":\"Bob\",\"indices\":[0,4]},"
				+ "{\"id\":3,\"screen_name\":\"carol\",\"name\":\"Carol\",\"indices\":[5,11]}],\"hashtags\":[],\"urls\":[]}";
		List<Status> tweets = Arrays.asList(
				tweet(11, "alice", 1, "@bob @carol hi", ",\"in_reply_to_user_id\":2,\"in_reply_to_screen_name\":\"bob\"" + mentions),
				tweet(12, "bob", 2, "RT @alice: hi", ",\"retweeted_status\":{\"id\":9,\"text\":\"hi\",\"created_at\":"
						+ "\"Mon Jan 02 03:04:05 +0000 2012\",\"user\":" + user(1, "alice") + "}"),
				tweet(13, "dave", 4, "hello", ""));

		DynamicNetwork network = DynamicTwitterNetworkCreationUtil.createNetworkFromTweetList("hi", false, tweets);

		assertEquals(5, network.getNodes().size());
		// alice's tweet: one message to bob (replied and mentioned once) and carol
		assertEquals(2, network.getEdges().get("@bob @carol hi".hashCode()).size());
		assertEquals(1, network.getEdges().get("RT @alice: hi".hashCode()).get(0).getToNodeId());
		// dave addressed nobody and is linked to the query term only when asked for
		assertNull(network.getEdges().get("hello".hashCode()));
		network = DynamicTwitterNetworkCreationUtil.createNetworkFromTweetList("hi", true, tweets);
		assertEquals(0, network.getEdges().get("hello".hashCode()).get(0).getToNodeId());

		try (Statement s = db.create().createStatement()) {
			s.execute("CREATE TABLE datasets (datasetId INT, dataset VARCHAR(200))");
			s.execute("CREATE TABLE chars (datasetId INT, mailaddress VARCHAR(250), organization VARCHAR(100),"
					+ " domain VARCHAR(100), title VARCHAR(250), PRIMARY KEY (datasetId, mailaddress))");
			s.execute("CREATE TABLE comm (datasetId INT, comm_id INT, comm_from VARCHAR(250), comm_subject VARCHAR(100),"
					+ " comm_time DATETIME, timestamp DATETIME, comm_content TEXT)");
			s.execute("CREATE TABLE comm_target (datasetId INT, comm_id INT, comm_to VARCHAR(250), tag VARCHAR(5))");
			int id = new DynamicNetworkPersister(db.conn).store(network,
					Collections.singletonMap(TWITTER_QUERY_PARAMETER.QUERY, "hi"), -1);

			assertEquals(5, db.count("SELECT COUNT(*) FROM chars WHERE datasetId = " + id));
			assertEquals(10, db.count("SELECT followers_count FROM chars WHERE mailaddress = 'alice'"));
			assertEquals(3, db.count("SELECT COUNT(*) FROM comm"));
			assertEquals(3, db.count("SELECT COUNT(*) FROM comm c JOIN comm_target t ON c.comm_id = t.comm_id"
					+ " WHERE c.comm_from = 'alice'"));
			// every tweet also reaches the query term's node
			assertEquals(3, db.count("SELECT COUNT(*) FROM comm_target WHERE comm_to = 'hi(" + id + ")'"));
		}
	}
}
