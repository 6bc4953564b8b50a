/*
 * String keys under which edge properties are stored in an element's property maps; the network's
 * addEdge reads the CONTENT key to group edges.
 */
package com.ga.condor.twitter.websearch.model.network;

public interface TwitterEdgeProperty {

	public static final String CREATED_AT = "created_ad";
	public static final String URL_ENTRIES = "url_entries";
	public static final String CONTENT = "comm_content";
	public static final String RETWEET_COUNT = "retweet_count";
	public static final String PLACE = "place";
	public static final String IN_REPLY_TO_USER_ID = "in_reply_to_user_id";
	public static final String IN_REPLY_TO_STATUS = "in_reply_to_status";
	public static final String HASHTAGS = "hashtags";
	public static final String GEO_LOCATION = "geo_location";
	public static final String IDENTIFIER = "identifier";

}
