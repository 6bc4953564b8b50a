package com.ga.condor.twitter.websearch.search;

import com.ga.condor.twitter.websearch.connection.TwitterConnector;
import com.ga.condor.twitter.websearch.model.queryparameter.TWITTER_QUERY_PARAMETER;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.talberio.studio.webcollector.Console;

import twitter4j.Query;
import twitter4j.Status;
import twitter4j.TwitterException;

/**
 * This object is responsible to identify and fetch the reachable communication
 * network for a given search term.
 */
public class TwitterDos {

	/**
	 * Taken from the shared connector instance when the object is built; the setter can replace
	 * it, for example in tests.
	 */
	private TwitterConnector twitterConnector = TwitterConnector.getInstance();

	public TwitterDos() {
	}

	/**
	 * Replaces the connector used to fetch statuses.
	 * 
	 * @param twitterConnector
	 */
	public void setTwitterConnector(TwitterConnector twitterConnector) {
		this.twitterConnector = twitterConnector;
	}

	/**
	 * Returns all twitter statuses that are involved in receiving a network of
	 * communication that starts at the given search term.
	 * 
	 * @param query
	 * @param queryParameters
	 * @return
	 */
	public List<Map<Long, List<Status>>> receiveTweetsFor(Query query, Map<TWITTER_QUERY_PARAMETER, String> queryParameters) {
		return createDOSSearch(query, queryParameters);
	}

	/**
	 * 
	 * @param query
	 * @param parameters
	 * @return a list of the received status maps.
	 */
	private List<Map<Long, List<Status>>> createDOSSearch(Query query, Map<TWITTER_QUERY_PARAMETER, String> parameters) {
		// The parsed degree count is discarded, but the call still throws NumberFormatException if
		// DEGREES is missing or not an integer.
		getNumDegrees(parameters);
		// A missing or unparsable value becomes false, since Boolean.parseBoolean accepts only
		// "true" ignoring case.
		boolean onlyRetweets = getOnlyCollectRetweets(parameters);

		// Holds at most one map, for the initial query; on failure the list is returned empty.
		List<Map<Long, List<Status>>> resultList = new LinkedList<>();

		try {

			Console.setMsg(String.format("Receive tweets for query '%s'", query.getQuery()), true);
			Map<Long, List<Status>> onQueryResults = twitterConnector.receiveTwitterStatusesFor(query, onlyRetweets);
			Console.setMsg(String.format("Received %d tweets for query '%s'", summReceivedTweets(onQueryResults), query.getQuery()), true);

			resultList.add(onQueryResults);

		} catch (TwitterException e) {
			Console.setErrorMsg(e.getMessage(), true);

			// The only add comes after the fetch succeeds, so this branch is never reached with a
			// non-empty list.
			if (resultList.size() > 0) {
				Console.setErrorMsg("Returning only parts of complete network", true);
			}

		}

		return resultList;
	}

	/**
	 * Counts statuses across all lists of the map; a map with 3 keys holding 2, 0 and 5 statuses
	 * gives 7.
	 */
	private int summReceivedTweets(Map<Long, List<Status>> onQueryResults) {
		int numTweets = 0;
		for (List<Status> list : onQueryResults.values()) {
			numTweets += list.size();
		}

		return numTweets;
	}

	private boolean getOnlyCollectRetweets(Map<TWITTER_QUERY_PARAMETER, String> queryParameters) {
		return Boolean.parseBoolean(queryParameters.get(TWITTER_QUERY_PARAMETER.ONLY_RETWEETS_AS_COMMUNICATION));
	}

	private int getNumDegrees(Map<TWITTER_QUERY_PARAMETER, String> queryParameters) {

		return Integer.parseInt(queryParameters.get(TWITTER_QUERY_PARAMETER.DEGREES));
	}

}
