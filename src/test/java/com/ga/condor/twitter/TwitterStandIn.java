/*
 * Runs a local HTTP server on the tweet-search path and points the program's TwitterConnector at
 * it through a twitter4j configuration whose REST base URL is that server. Each request's raw
 * query is appended to asked, one line per request, so tests can check the parameters and count
 * the pages. A request without max_id gets a page holding the tweet and its retweet; a request
 * with max_id gets an empty statuses array. close stops the server.
 */
package com.ga.condor.twitter;

import com.ga.condor.galaxymap.SearchStandIn;
import com.ga.condor.twitter.websearch.connection.TwitterConnector;
import com.sun.net.httpserver.HttpServer;

import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Stand-in for the Twitter REST API on 127.0.0.1, handed to the program's TwitterConnector: the
 * first search page answers alice's reply to bob (mentioning him too) and carol's retweet of it,
 * later pages none.
 */
public class TwitterStandIn implements AutoCloseable {

	/**
	 * A reply from user 1 to user 2 that also lists user 2 among its mentions.
	 */
	public static final String TWEET = "{\"id\":11,\"text\":\"@bob rockets\",\"created_at\":\"Wed Aug 29 17:12:58 +0000 2012\","
			+ "\"retweet_count\":0,\"in_reply_to_user_id\":2,\"in_reply_to_screen_name\":\"bob\",\"user\":{\"id\":1,"
			+ "\"screen_name\":\"alice\",\"name\":\"Alice\",\"followers_count\":5,\"friends_count\":2},\"entities\":"
			+ "{\"user_mentions\":[{\"id\":2,\"screen_name\":\"bob\",\"name\":\"Bob\",\"indices\":[0,4]}],\"hashtags\":[],\"urls\":[]}}";
	/**
	 * The retweet embeds TWEET whole as retweeted_status, so one page holds the original both as
	 * its own status and inside the retweet.
	 */
	public static final String RETWEET = "{\"id\":12,\"text\":\"RT @alice: @bob rockets\",\"created_at\":"
			+ "\"Wed Aug 29 18:00:00 +0000 2012\",\"retweet_count\":0,\"user\":{\"id\":3,\"screen_name\":\"carol\","
			+ "\"followers_count\":5,\"friends_count\":2},\"retweeted_status\":" + TWEET + "}";

	private final HttpServer server;
	public final StringBuilder asked = new StringBuilder();

	public TwitterStandIn() throws Exception {
		server = SearchStandIn.serve("/1.1/search/tweets.json", exchange -> {
			// The raw query is kept still URL-encoded, as tests compare it against the encoded
			// form.
			String q = exchange.getRequestURI().getRawQuery();
			asked.append(q).append('\n');
			return "{\"statuses\":[" + (q.contains("max_id") ? "" : TWEET + "," + RETWEET) + "],\"search_metadata\":{}}";
		});
		// The handler reads only the request URI, so the OAuth values just let twitter4j build its
		// requests.
		TwitterConnector.getInstance().setTwitter(new TwitterFactory(new ConfigurationBuilder()
				.setRestBaseURL("http://127.0.0.1:" + server.getAddress().getPort() + "/1.1/").setOAuthConsumerKey("k")
				.setOAuthConsumerSecret("s").setOAuthAccessToken("t").setOAuthAccessTokenSecret("ts").build()).getInstance());
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
