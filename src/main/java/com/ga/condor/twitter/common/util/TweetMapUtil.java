package com.ga.condor.twitter.common.util;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import twitter4j.Status;

/**
 * Helpers for maps of tweet lists keyed by a tweet id (e.g. an original tweet and its retweets).
 */
public final class TweetMapUtil {

	private TweetMapUtil() {
	}

	/**
	 * Adds the tweet to the list stored under the key, creating the list if needed.
	 * 
	 * @return the number of tweets added: 1, or 0 if the list already held this tweet
	 */
	public static int addTweetToListInMap(long key, Status tweet, Map<Long, List<Status>> map) {
		// The list is created on first use, so a key that is present never maps to null from here.
		List<Status> list = map.get(key);
		if (list == null) {
			list = new LinkedList<Status>();
			map.put(key, list);
		}
		// The duplicate check uses Status.equals and scans the whole list.
		if (list.contains(tweet)) {
			return 0;
		}
		list.add(tweet);
		return 1;
	}
}
