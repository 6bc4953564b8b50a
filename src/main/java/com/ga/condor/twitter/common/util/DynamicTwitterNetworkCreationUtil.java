package com.ga.condor.twitter.common.util;

import com.ga.condor.twitter.websearch.model.network.DynamicEdge;
import com.ga.condor.twitter.websearch.model.network.DynamicNetwork;
import com.ga.condor.twitter.websearch.model.network.DynamicNode;
import com.ga.condor.twitter.websearch.model.network.TwitterEdgeProperty;
import com.ga.condor.twitter.websearch.model.network.TwitterNodeProperty;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import twitter4j.HashtagEntity;
import twitter4j.Status;
import twitter4j.URLEntity;
import twitter4j.User;
import twitter4j.UserMentionEntity;

/**
 * Builds a {@link DynamicNetwork} from tweets: every author and every user a tweet addresses
 * becomes a node (keyed by the Twitter user id), and every tweet becomes one edge from its author
 * to each addressed user (the author of a retweeted tweet, the user replied to and every user
 * mentioned), all edges of a tweet sharing its content. The query term is the root node (id 0).
 */
public final class DynamicTwitterNetworkCreationUtil {

	private DynamicTwitterNetworkCreationUtil() {
	}

	/**
	 * @param connectWithSearchTerm
	 *            if true, every tweet is also linked from its author to the root node
	 */
	public static DynamicNetwork createNetworkFromTweetList(String query, boolean connectWithSearchTerm,
			List<Status> tweets) {
		// Nodes are keyed by user id; id 0 belongs to the root node of the query term.
		DynamicNetwork network = new DynamicNetwork(query);

		for (Status tweet : tweets) {
			User author = tweet.getUser();
			// A tweet without an author adds no node and no edge.
			if (author == null) {
				continue;
			}
			addUserNode(network, author);

			// A set, so a user who is both replied to and mentioned gets one edge per tweet.
			// Example: A replies to B and mentions B and C, giving edges A to B and A to C.
			Set<Long> targets = new LinkedHashSet<Long>();
			if (tweet.getRetweetedStatus() != null && tweet.getRetweetedStatus().getUser() != null) {
				User original = tweet.getRetweetedStatus().getUser();
				addUserNode(network, original);
				targets.add(original.getId());
			}
			// Only a positive id counts as a reply.
			if (tweet.getInReplyToUserId() > 0) {
				// Only the screen name of the replied-to user is known here, so that node gets no
				// profile until he appears as an author.
				addNamedNode(network, tweet.getInReplyToUserId(), tweet.getInReplyToScreenName(), null);
				targets.add(tweet.getInReplyToUserId());
			}
			if (tweet.getUserMentionEntities() != null) {
				for (UserMentionEntity mention : tweet.getUserMentionEntities()) {
					addNamedNode(network, mention.getId(), mention.getScreenName(), mention.getName());
					targets.add(mention.getId());
				}
			}
			// a user talking to himself is no communication
			targets.remove(author.getId());
			// The author is removed before the root is added, so a tweet addressed only to its own
			// author still links to the root when this is set.
			if (connectWithSearchTerm) {
				targets.add(network.getRootNode().getIdentifier());
			}

			for (Long target : targets) {
				// All edges of one tweet are created with the tweet's id.
				network.addEdge(createEdge(network, tweet, author.getId(), target));
			}
		}
		return network;
	}

	private static DynamicEdge createEdge(DynamicNetwork network, Status tweet, long from, long to) {
		DynamicEdge edge = new DynamicEdge(network, from, to, tweet.getId());
		// A missing text is stored as an empty string and a missing date as 0.
		edge.addStringProperty(TwitterEdgeProperty.CONTENT, tweet.getText() != null ? tweet.getText() : "");
		edge.addLongProperty(TwitterEdgeProperty.CREATED_AT,
				tweet.getCreatedAt() != null ? tweet.getCreatedAt().getTime() : 0L);
		edge.addLongProperty(TwitterEdgeProperty.IDENTIFIER, tweet.getId());
		edge.addIntegerProperty(TwitterEdgeProperty.RETWEET_COUNT, tweet.getRetweetCount());
		edge.addLongProperty(TwitterEdgeProperty.IN_REPLY_TO_USER_ID, tweet.getInReplyToUserId());
		edge.addLongProperty(TwitterEdgeProperty.IN_REPLY_TO_STATUS, tweet.getInReplyToStatusId());

		if (tweet.getHashtagEntities() != null && tweet.getHashtagEntities().length > 0) {
			StringBuilder tags = new StringBuilder();
			for (HashtagEntity tag : tweet.getHashtagEntities()) {
				// Example: tags java and swing give "#java #swing".
				tags.append(tags.length() > 0 ? " " : "").append("#").append(tag.getText());
			}
			edge.addStringProperty(TwitterEdgeProperty.HASHTAGS, tags.toString());
		}
		if (tweet.getURLEntities() != null && tweet.getURLEntities().length > 0) {
			StringBuilder urls = new StringBuilder();
			for (URLEntity url : tweet.getURLEntities()) {
				// The expanded URL is preferred; the short form is the fallback.
				String u = url.getExpandedURL() != null ? url.getExpandedURL() : url.getURL();
				urls.append(urls.length() > 0 ? " " : "").append(u);
			}
			edge.addStringProperty(TwitterEdgeProperty.URL_ENTRIES, urls.toString());
		}
		if (tweet.getPlace() != null && tweet.getPlace().getFullName() != null) {
			edge.addStringProperty(TwitterEdgeProperty.PLACE, tweet.getPlace().getFullName());
		}
		if (tweet.getGeoLocation() != null) {
			// Stored as "latitude,longitude", e.g. "52.5,13.4".
			edge.addStringProperty(TwitterEdgeProperty.GEO_LOCATION,
					tweet.getGeoLocation().getLatitude() + "," + tweet.getGeoLocation().getLongitude());
		}
		return edge;
	}

	/**
	 * Adds the user with his profile; a node known only by name so far gets the profile.
	 */
	private static void addUserNode(DynamicNetwork network, User user) {
		// FOLLOWERS_COUNT marks a node that already has a profile. Nodes made only from a name
		// lack it and get the profile here, while a user seen again keeps his first profile.
		DynamicNode node = network.getNodeById(user.getId());
		if (node != null && node.getIntegerProperties().containsKey(TwitterNodeProperty.FOLLOWERS_COUNT)) {
			return;
		}
		// Also sets screen name and name on a node that already exists.
		node = addNamedNode(network, user.getId(), user.getScreenName(), user.getName());
		node.addLongProperty(TwitterNodeProperty.IDENTIFIER, user.getId());
		node.addIntegerProperty(TwitterNodeProperty.FOLLOWERS_COUNT, user.getFollowersCount());
		node.addIntegerProperty(TwitterNodeProperty.FRIENDS_COUNT, user.getFriendsCount());
		node.addIntegerProperty(TwitterNodeProperty.FAVOURITES_COUNT, user.getFavouritesCount());
		node.addIntegerProperty(TwitterNodeProperty.LISTED_COUNT, user.getListedCount());
		node.addIntegerProperty(TwitterNodeProperty.STATUSES_COUNT, user.getStatusesCount());
		if (user.getCreatedAt() != null) {
			node.addLongProperty(TwitterNodeProperty.CREATION_DATE, user.getCreatedAt().getTime());
		}
		addIfSet(node, TwitterNodeProperty.DESCRIPTION, user.getDescription());
		addIfSet(node, TwitterNodeProperty.LANGUAGE, user.getLang());
		addIfSet(node, TwitterNodeProperty.LOCATION, user.getLocation());
		addIfSet(node, TwitterNodeProperty.TIME_ZONE, user.getTimeZone());
		addIfSet(node, TwitterNodeProperty.URL, user.getURL());
	}

	/**
	 * Returns the node of the id, adding it with screen name (and name, if given) when it is new.
	 */
	private static DynamicNode addNamedNode(DynamicNetwork network, long id, String screenName, String name) {
		DynamicNode node = network.getNodeById(id);
		if (node == null) {
			node = new DynamicNode(network, id);
			network.addNode(node);
		}
		// Set on every call, also for a node that already exists; null values leave the property
		// as it was.
		addIfSet(node, TwitterNodeProperty.SCREEN_NAME, screenName);
		addIfSet(node, TwitterNodeProperty.NAME, name);
		return node;
	}

	/**
	 * Null values are skipped, so a property is absent rather than holding null.
	 */
	private static void addIfSet(DynamicNode node, String property, String value) {
		if (value != null) {
			node.addStringProperty(property, value);
		}
	}
}
