package com.ga.condor.twitter.archivesearch.io;

import com.ga.condor.twitter.archivesearch.model.TwitterArchiveFetchJobConfiguration;
import com.ga.condor.twitter.common.util.DynamicTwitterNetworkCreationUtil;
import com.ga.condor.twitter.websearch.connection.TwitterConnector;
import com.ga.condor.twitter.websearch.model.network.DynamicNetwork;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.talberio.studio.webcollector.Console;

import twitter4j.Paging;
import twitter4j.Query;
import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;

/**
 * Fetches the tweets of a past time span, either those matching a text or those a user wrote, and
 * turns them into a network.
 */
public class TwitterArchiveFetcher {

	private static final int PAGE_SIZE = 100;

	/**
	 * User timelines are read through this shared instance; text queries go through
	 * TwitterConnector instead.
	 */
	private final Twitter twitter = TwitterFactory.getSingleton();

	public DynamicNetwork fetchNetwork(TwitterArchiveFetchJobConfiguration conf) throws TwitterException {
		List<Status> tweets;
		// Only the user query is trimmed; the untrimmed query still names the network and the root
		// node.
		if (conf.getQueryType() == TwitterArchiveFetchJobConfiguration.QUERY_TYPE.USER) {
			tweets = fetchUserTimeline(conf.getQuery().trim(), conf);
		} else {
			tweets = fetchTextQuery(conf);
			if (conf.isFetchDegreeTwo()) {
				// degree two: all messages of every user found for the text
				Set<String> authors = new LinkedHashSet<String>();
				for (Status tweet : tweets) {
					if (tweet.getUser() != null) {
						authors.add(tweet.getUser().getScreenName());
					}
				}
				for (String author : authors) {
					for (Status tweet : fetchUserTimeline(author, conf)) {
						// Tweets already found by the text query are not added a second time.
						if (!tweets.contains(tweet)) {
							tweets.add(tweet);
						}
					}
				}
			}
		}
		// The ratio filter runs after the degree-two expansion, so it covers those tweets too.
		tweets = filterByFollowerFollowingRatio(tweets, conf.getMinFFRatio());
		Console.setMsg(String.format("Received %d tweets for '%s'", tweets.size(), conf.getQuery()), true);
		return DynamicTwitterNetworkCreationUtil.createNetworkFromTweetList(conf.getQuery(),
				conf.isConnectAllWithQueryTerm(), tweets);
	}

	private List<Status> fetchTextQuery(TwitterArchiveFetchJobConfiguration conf) throws TwitterException {
		// Dates are cut in the default time zone; since and until only narrow by whole days, and
		// the exact span is checked per tweet below.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Query query = new Query(conf.getQuery());
		query.setCount(conf.getNumResults());
		query.setSince(day.format(new Date(conf.getStartTimestamp())));
		// until is exclusive and counts whole days: take the day after the end
		if (conf.getEndTimestamp() <= Long.MAX_VALUE - 24L * 3600 * 1000) {
			query.setUntil(day.format(new Date(conf.getEndTimestamp() + 24L * 3600 * 1000)));
		}
		Map<Long, List<Status>> result = TwitterConnector.getInstance().receiveTwitterStatusesFor(query, false);
		List<Status> tweets = new LinkedList<Status>();
		for (List<Status> list : result.values()) {
			for (Status tweet : list) {
				// The result map can hold the same tweet under more than one key; each one is kept
				// once.
				if (isInTimeSpan(tweet, conf) && !tweets.contains(tweet)) {
					tweets.add(tweet);
				}
			}
		}
		return tweets;
	}

	/**
	 * Pages through the user's timeline (newest first) until the number of results is reached or
	 * the tweets are older than the time span.
	 */
	private List<Status> fetchUserTimeline(String screenName, TwitterArchiveFetchJobConfiguration conf)
			throws TwitterException {
		List<Status> tweets = new LinkedList<Status>();
		int page = 1;
		boolean olderThanSpan = false;
		// Stops at numResults tweets, at the first tweet older than the start, or at an empty
		// page.
		while (tweets.size() < conf.getNumResults() && !olderThanSpan) {
			ResponseList<Status> timeline = twitter.getUserTimeline(screenName, new Paging(page, PAGE_SIZE));
			if (timeline.isEmpty()) {
				break;
			}
			for (Status tweet : timeline) {
				// The timeline is newest first, so once one tweet is older than the start, this
				// and all later pages hold nothing more in the span.
				if (tweet.getCreatedAt() != null && tweet.getCreatedAt().getTime() < conf.getStartTimestamp()) {
					olderThanSpan = true;
				} else if (isInTimeSpan(tweet, conf) && tweets.size() < conf.getNumResults()) {
					tweets.add(tweet);
				}
			}
			page++;
		}
		return tweets;
	}

	private boolean isInTimeSpan(Status tweet, TwitterArchiveFetchJobConfiguration conf) {
		// A tweet without a date counts as inside the span.
		if (tweet.getCreatedAt() == null) {
			return true;
		}
		long time = tweet.getCreatedAt().getTime();
		return time >= conf.getStartTimestamp() && time <= conf.getEndTimestamp();
	}

	/**
	 * Keeps the tweets whose author has at least minRatio followers per followed user; a negative
	 * ratio keeps all.
	 */
	private List<Status> filterByFollowerFollowingRatio(List<Status> tweets, double minRatio) {
		// The default of -1 keeps every tweet, including those without an author.
		if (minRatio < 0) {
			return tweets;
		}
		List<Status> kept = new LinkedList<Status>();
		for (Status tweet : tweets) {
			User user = tweet.getUser();
			if (user == null) {
				continue;
			}
			// Math.max(1, ...) avoids dividing by zero. Example: 300 followers and 150 followed
			// give 2.0; 50 followers and 0 followed give 50.0.
			double ratio = (double) user.getFollowersCount() / Math.max(1, user.getFriendsCount());
			if (ratio >= minRatio) {
				kept.add(tweet);
			}
		}
		return kept;
	}
}
