package com.ga.condor.twitter.websearch.model.queryparameter;

/**
 * This enum contains all available twitter query parameters.
 * <p>
 * Every parameter contains additional information, whether it is a required
 * parameter and what data type it holds (string, integer,...)
 */
public enum TWITTER_QUERY_PARAMETER {

	/** A string value for Twitters 'query' field. */
	QUERY(true, DATATYPE.STRING),

	/** A integer number to specify the number of maximum tweets to fetch. */
	COUNT(true, DATATYPE.INTEGER),

	/** A integer number to specify the number of maximum search degrees. */
	DEGREES(true, DATATYPE.INTEGER),

	/** A string containing the ISO 639-1 code of a language. */
	LANGUAGE(false, DATATYPE.STRING),

	/**
	 * Whether only Tweets that are 'retweeted' should be returned by a Twitter
	 * query.
	 */
	ONLY_RETWEETS_AS_COMMUNICATION(true, DATATYPE.BOOLEAN),

	/** Whether additional information about users should be fetched. */
	USER_INFORMATION(false, DATATYPE.BOOLEAN),

	/** Number describing how often a Tweet have to be retweeted. */
	NUM_MIN_RETWEETS(false, DATATYPE.INTEGER),

	/** Whether retweeted Tweets should be loaded. */
	FETCH_RETWEETS(false, DATATYPE.BOOLEAN),

	/** Latitude of geographic location. */
	LATITUDE(false, DATATYPE.DOUBLE),

	/** Longitude of geographic location. */
	LONGITUDE(false, DATATYPE.DOUBLE),

	/** Radius around geographical location. */
	LOCATION_RADIUS(false, DATATYPE.DOUBLE),

	/** Unit for location radius. */
	LOCATION_RADIUS_UNIT(false, DATATYPE.STRING),

	/**
	 * Parameter to define if tweeting user should be connected with the
	 * searched term as a cambination of:
	 * <ul>
	 * <li>Search term is connected with every tweeting user</li>
	 * <li>Tweeting users are connected if they tweeted as reaction to the same
	 * statuses</li>
	 * </ul>
	 */
	CONNECT_WITH_SEARCH_TERM(true, DATATYPE.BOOLEAN);

	/**
	 * Validation requires every parameter marked required to be present in the map.
	 */
	public final boolean required;
	/**
	 * Validation parses the value string as this type; STRING values are only checked for being
	 * non-blank.
	 */
	public final DATATYPE datatype;

	private TWITTER_QUERY_PARAMETER(boolean required, DATATYPE type) {
		this.required = required;
		this.datatype = type;
	}

}
