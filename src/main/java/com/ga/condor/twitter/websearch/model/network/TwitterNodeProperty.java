/*
 * String keys for node properties in an element's property maps; the network constructor stores
 * the cleaned query under both TITLE and SCREEN_NAME on the root node.
 */
package com.ga.condor.twitter.websearch.model.network;

public interface TwitterNodeProperty {

	public static final String TITLE = "title";
	public static final String CREATION_DATE = "creation_date";
	public static final String DESCRIPTION = "description";
	public static final String DESCRIPTION_URLS = "description_urls";
	public static final String FAVOURITES_COUNT = "favourites_count";
	public static final String FOLLOWERS_COUNT = "followers_count";
	public static final String FRIENDS_COUNT = "friends_count";
	public static final String LANGUAGE = "language";
	public static final String LISTED_COUNT = "listed_count";
	public static final String LOCATION = "location";
	public static final String NAME = "name";
	public static final String SCREEN_NAME = "screen_name";
	public static final String STATUSES_COUNT = "statuses_count";
	public static final String TIME_ZONE = "timezone";
	public static final String URL = "url";
	/**
	 * Has the same value, "identifier", as the edge key of the same name, so nodes and edges use
	 * one key string for it.
	 */
	public static final String IDENTIFIER = "identifier";

}
