package com.ga.condor.twitter.websearch;

import com.ga.condor.twitter.common.util.DynamicTwitterNetworkCreationUtil;
import com.ga.condor.twitter.websearch.connection.TwitterConnector;
import com.ga.condor.twitter.websearch.connection.TwitterQueryFactory;
import com.ga.condor.twitter.websearch.db.DynamicNetworkPersister;
import com.ga.condor.twitter.websearch.exception.QueryParameterValidationException;
import com.ga.condor.twitter.websearch.gui.TwitterSearchGUI;
import com.ga.condor.twitter.websearch.model.network.DynamicNetwork;
import com.ga.condor.twitter.websearch.model.queryparameter.TWITTER_QUERY_PARAMETER;
import com.ga.condor.twitter.websearch.search.TwitterDos;
import com.ga.condor.twitter.websearch.validation.TwitterQueryParameterValidation;

import java.sql.Connection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.talberio.studio.webcollector.Console;

import twitter4j.Query;
import twitter4j.Status;
import twitter4j.TwitterException;

/**
 * The mainController of this application. All main tasks can be started from
 * here (GUI, Search, etc.)
 */
public final class TwitterWebSearchController {

	/**
	 * Stays null until showTwitterSearchGUI runs, so performSearchQuery must not be called before
	 * the GUI has been shown.
	 */
	private TwitterSearchGUI gui = null;
	
	/**
	 * Shows user the GUI for configuring & executing the search process
	 */
	public void showTwitterSearchGUI() {
		gui = new TwitterSearchGUI(this);
		gui.setVisible(true);
	}
	
	/**
	 * Performs the query search on twitter <br />
	 * To achieve this it 
	 * 		<li>invokes {@link TwitterConnector} to search and to extract the query-result 
	 * 		<li> and then stores it into the database.
	 * 
	 * @return the session_id which represents the stored query-result in the database.
	 * @throws TwitterException
	 */
	public int performSearchQuery(Connection connection, int masterSessionId) throws TwitterException  {
		Map<TWITTER_QUERY_PARAMETER, String> queryParameters = gui.getQueryParameters();
		
		// Validating query-parameters
		try {
			TwitterQueryParameterValidation.validate(queryParameters);
			Console.setMsg("Query-Parameters validated", true);
		} catch (QueryParameterValidationException ex) {
			Console.setErrorMsg(ex.getMessage(), false);
			// A return value of -1 means the parameters were rejected and nothing was searched or
			// stored.
			return -1;
		}
		
		// Searching
		Query query = TwitterQueryFactory.createTwitterQueryFrom(queryParameters);
		Console.setMsg("Receiving tweets, start at " + new Date(), true);
		TwitterDos twitterDos = new TwitterDos();
		List<Map<Long, List<Status>>> tweetMaps = twitterDos.receiveTweetsFor(query, queryParameters);
		
		// Receiving Retweets (if requested)
		if(queryParameters.containsKey(TWITTER_QUERY_PARAMETER.FETCH_RETWEETS) && queryParameters.get(TWITTER_QUERY_PARAMETER.FETCH_RETWEETS).equals("true")) {
			// Parsed only when FETCH_RETWEETS is "true", so NUM_MIN_RETWEETS must then hold an
			// integer or parseInt throws NumberFormatException.
			int min = Integer.parseInt(queryParameters.get(TWITTER_QUERY_PARAMETER.NUM_MIN_RETWEETS));
			// Appends retweet maps to tweetMaps in place, so the aggregation below sees the
			// retweets as well.
			TwitterConnector.getInstance().receiveRetweetsFor(tweetMaps, min);
		}
		Console.setMsg("Creating network from received tweets", true);
		
		// Generating Network (from tweets), stored temporary
		List<Status> allTweets = aggregateAllTweetsToOneList(tweetMaps);
		// CONNECT_WITH_SEARCH_TERM is read without a containsKey check, so a missing entry throws
		// NullPointerException here.
		DynamicNetwork dynamicNetwork = DynamicTwitterNetworkCreationUtil.createNetworkFromTweetList(query.getQuery(), queryParameters.get(TWITTER_QUERY_PARAMETER.CONNECT_WITH_SEARCH_TERM).equals("true"), allTweets);
		
		// Storing
		Console.setMsg("Storing tweet-network into database", true);
		DynamicNetworkPersister persister = new DynamicNetworkPersister(connection);
		int sessionId = persister.store(dynamicNetwork, queryParameters, masterSessionId);
		
		
		Console.setMsg("Network successfully stored into database\n", true);
		
		return sessionId;
	}
	
	/**
	 * @param receivedTweets List of tweet-maps where each list contains tweets which somehow hang together (in the sense of retweets)
	 *        This param will be the result-list 
	 * @return all tweets aggregated to one List
	 */
	private List<Status> aggregateAllTweetsToOneList(List<Map<Long, List<Status>>> receivedTweets) {
		// The contains check scans the whole list for each tweet, so the cost grows quadratically
		// with the number of tweets.
		List<Status> _return = new LinkedList<Status>();
		for(Map<Long, List<Status>> oneMap : receivedTweets) {
			// TODO: simplify. No iteration required.
			for(Iterator<Map.Entry<Long, List<Status>>> iter=oneMap.entrySet().iterator(); iter.hasNext(); ) {
				List<Status> singleList = iter.next().getValue();
				for(Status status : singleList) {
					// A tweet found in several maps, for example both as a search hit and as a
					// noted original, is added only once.
					if(!_return.contains(status))
						_return.add(status);
				}
			}
		}
		
		return _return;
	}

	/**** MAIN ****/
	
	public static void main(String[] args) {
		new TwitterWebSearchController().showTwitterSearchGUI();
	}
}
