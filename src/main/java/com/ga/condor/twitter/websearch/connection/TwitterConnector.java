package com.ga.condor.twitter.websearch.connection;

import com.ga.condor.twitter.common.util.TweetMapUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.talberio.studio.webcollector.Console;

import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.RateLimitStatus;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;

public class TwitterConnector {
	
	/**
	 * API Value, which says, that the maximum of query results is exactly 100.
	 * This means that the 'count'-parameter can be set to a maximum of 100.
	 * 
	 * see according code-block of {@link TwitterConnector#receiveTwitterStatusesFor(Query, boolean)} for further explanation
	 */
	public static final int API_COUNT_LIMITATION = 100;
	
	/**
	 * This key is a constant provided by twitter4j API library. 
	 * It represents the type of API call which is limited (in count).
	 * In this case it is the number of retweets, which can be retrieved from a certain status(-id).
	 */
	private static final String REMAINING_RETWEET_KEY = "/statuses/retweets/:id";
	
	private static TwitterConnector instance = null;
	private Twitter twitter = TwitterFactory.getSingleton();
	
	public synchronized static TwitterConnector getInstance() {
		if(instance == null)
			instance = new TwitterConnector();
		
		return instance;
	}
	
	private TwitterConnector() {}
	
	/**
	 * Searches Tweets on Twitter with the given query as search-parameters-holder
	 * 
	 * <p>
	 * Since twitter API has a limitation to max 100 tweets in a single QueryResult,
	 * this method does iterate through pages to collect the count of k tweets.
	 * <br />
	 * Furthermore, this method performs heavy API-traffic and may reach twitters-traffic-limitations.
	 * </p>
	 * 
	 * @throws TwitterException
	 */
	public Map<Long, List<Status>> receiveTwitterStatusesFor(Query query, boolean onlyRetweets) throws TwitterException {
		// Properties to stay in loop
		int receivedTweets = query.getCount();
		// Turns false once a tweet adds nothing to the result map, which ends the paging loop
		// after the current page.
		boolean lastReceivedTweetHasId = true;
		// Set when the remaining count fits into one request, so that request is the last one.
		boolean dueToCount = false;
		
		int receivedSinceLastLoop = 0;
		Map<Long, List<Status>> resultMap = new HashMap<Long, List<Status>>();
		
		// Loop: to get more than 100 tweets (in case count > 100)
		// This loop terminates either due to finished count or due to no s-a-t tweets being received since last loop.  
		while(receivedTweets > 0 && lastReceivedTweetHasId && !dueToCount) {
			
			// Set count to max, if necessary
			if(receivedTweets > API_COUNT_LIMITATION) {
				// Requests above 100 are capped, and the loop fetches the remainder from older
				// pages. For example, a count of 250 is fetched as 100, 100, then 50.
				query.setCount(API_COUNT_LIMITATION);
			} else {
				query.setCount(receivedTweets);
				dueToCount = true;
			}
			
			// Core: retrieving
			QueryResult result = twitter.search(query);
			
			// Extract: all tweets
			for(Status oneStatus : result.getTweets()) {
				
				// If not checked for only retweets, just insert it.           || basicTweet (only retweet-id, not original)
				// Explanations: if all match (without valid checking before): (1) match (2) match - so it works as a filter
				// So this makes sense: eliminating all tweets without any retweets if requested. 
				if(!onlyRetweets || (oneStatus.getRetweetCount() > 0 || oneStatus.isRetweet())) {
	
					// Only the last matching tweet of a page decides whether the loop goes on, and
					// with a filtered page the previous value stays in place.
					receivedSinceLastLoop = TweetMapUtil.addTweetToListInMap(0, oneStatus, resultMap);
					lastReceivedTweetHasId = (receivedSinceLastLoop > 0) ? true : false;
					
					// The remaining count goes down by what was actually added, so it can go to
					// zero or below in the middle of a page and the rest of that page is still
					// added.
					receivedTweets -= receivedSinceLastLoop;
				}
			}
			
			// An empty page means there is nothing older to fetch, so paging ends here.
			if(result.getTweets().isEmpty()) {
				lastReceivedTweetHasId = false;
			}
			
			// Reset: MaxId to fetch next tweets
			query.setMaxId(getMinId(result));
		}
		
		return resultMap;
	}
	
	/**
	 * @param queryResult
	 * @return the lowest ID of all tweets in the queryResult
	 */
	private long getMinId(QueryResult queryResult) {
		// For an empty result this stays Long.MAX_VALUE, so the next maxId puts no upper bound on
		// the search.
		long _return = Long.MAX_VALUE;
		
		for (Status tweet : queryResult.getTweets()) {
			if(tweet.getId() < _return) {
				_return = tweet.getId();
			}
		}
		
		return _return;
	}
	
	/**************************************************************************/
	/***************************** Retweet-Mining *****************************/
	
	/**
	 * Searches for Retweets for each status in the param-list.
	 * To distribute this information, it returns a list of tweet-maps.
	 * Each map's key is the ID of tweets where the values (= list) represents the corresponding retweets.
	 * 
	 * @param receivedTweets
	 * @param min represents the minimum amount of retweets for an original-tweet. Tweets with less retweets will be striked out 
	 * 		(produce less traffic + runtime)
	 * @return receivedTweets, extended by the retrieved retweet-maps
	 */
	public List<Map<Long, List<Status>>> receiveRetweetsFor(List<Map<Long, List<Status>>> receivedTweets, int min) {
		
		// Pre-Processing - Extract those tweets from main-list with enough retweets. 
		//                  This eliminates the tweets with less popularity and saves traffic (and time to process)
		List<Status> popularTweets = new LinkedList<Status>();
		// Fills popularTweets in place. A status that appears in several maps is added once for
		// each appearance.
		extractTweetsHavingEnoughRetweets(receivedTweets, min, popularTweets);
		Console.setMsg(String.format("Found %d tweets with at least %d retweets", popularTweets.size(), min), true);
		// Requires Status to be Comparable, and the retweet lookups then run in that order.
		Collections.sort(popularTweets);
		
		// Check: Traffic limit concerning this API connector (here: retweets)
		try {
			// Only prints the current rate limits. A failure here is logged and does not stop the
			// retweet retrieval.
			for(Map.Entry<String, RateLimitStatus> rateLimitEntry : twitter.getRateLimitStatus().entrySet()) {
				System.out.println(rateLimitEntry.getKey() + " - '" + rateLimitEntry.getValue().getLimit() + "'(rem: " + rateLimitEntry.getValue().getRemaining() + ")"
						+ ". Reset in : " + rateLimitEntry.getValue().getSecondsUntilReset());
			}
		} catch (TwitterException e) {
			e.printStackTrace();
		}
		
		// Retrieve Retweets -> add to receivedTweets
		try {
			Map<Long, List<Status>> retweets;
			for(Status oneTweet : popularTweets) {
				retweets = new HashMap<Long, List<Status>>();
				Status originalStatus = null;
				
				// Corner-case: the status received (in popular tweets) is a retweet itself -> iteration upwards 
				if(oneTweet.getRetweetedStatus() == null) {
					originalStatus = oneTweet;
				} else {
					// A retweet is resolved to its original, so the retweet lookup runs against
					// the original tweet's id.
					originalStatus = oneTweet.getRetweetedStatus();

					//For corner-case: also note this tweet (original tweet) under the receivedTweets-main-list
					Map<Long, List<Status>> rootMap = new HashMap<Long, List<Status>>();
					// The original is stored under the id of the retweet that pointed to it, which
					// links the two in the result list.
					TweetMapUtil.addTweetToListInMap(oneTweet.getId(), originalStatus, rootMap);
					receivedTweets.add(rootMap);
				}
				
				// Search for retweets
				for(Status oneRetweet : twitter.getRetweets(originalStatus.getId())) {
					TweetMapUtil.addTweetToListInMap(originalStatus.getId(), oneRetweet, retweets);
				}
				
				// Note into result-list
				receivedTweets.add(retweets);
			}
		} catch (TwitterException e) {
			// A single API error, such as hitting the rate limit, ends the whole loop, but the
			// maps already added stay in receivedTweets and are returned.
			Console.setErrorMsg(e.getErrorMessage(), true);
		}
		
		return receivedTweets;
	}
	
	// Filter: tweets with enough retweets. (Only those are to be extended/searched for even more)
	private void extractTweetsHavingEnoughRetweets(List<Map<Long, List<Status>>> tweets, int min, List<Status> return_List) {
		
		for(Map<Long, List<Status>> singleMap : tweets) {
			for(Iterator<Map.Entry<Long, List<Status>>> iter=singleMap.entrySet().iterator(); iter.hasNext();) {
				List<Status> singleList = iter.next().getValue();
				for(Status status : singleList) {
					// A min of 0 or below selects every tweet, and each one then costs an extra
					// API call.
					if(status.getRetweetCount() >= min) {
						return_List.add(status);
					}
				}
			}
		}
	}
	
	/*************************** Setters & Getters ***************************/
	public void setTwitter(Twitter twitter) { this.twitter = twitter; }
}
