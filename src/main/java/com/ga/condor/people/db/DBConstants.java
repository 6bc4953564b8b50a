/*
 * Holds the database, table and column names and a name prefix that are put together into SQL
 * text. FBDataImport uses DB_NAME and the Facebook table and column constants to create, truncate,
 * fill and index its tables.
 */
package com.ga.condor.people.db;

public final class DBConstants {

	//DB-Constants for Name-DB
	public static final String DB_NAME = "cp_namedb";
	
	/**
	 * Unlike the other constants this is not final, so it can be reassigned at runtime and is not
	 * inlined as a compile-time constant.
	 */
	public static String FIRSTNAME_TABLE = "firstnamemerged";
	public static final String LASTNAME_TABLE = "lastnames";
	public static final String SUSPICIOUS_FIRSTNAME_TABLE = "suspicious_names";
	public static final String DB_XING_NEW = "xing_new";
	
	public static final String XING_RELATIONS = "xing_relations_new";
	
	//Constants for DB with names from facebook
	public static final String FB_FIRSTNAME_TABLE = "fbfirstnames";
	/**
	 * FBDataImport also writes this column name literally in its UNIQUE clause, index statement
	 * and insert column list, so those literals must stay equal to this value.
	 */
	public static final String FB_FIRSTNAME_COL = "firstname";
	public static final String FB_LASTNAME_TABLE = "fblastnames";
	public static final String FB_LASTNAME_COL = "lastname";
	public static final String FB_NAMES_TABLE = "fbnames";
	public static final String FB_NAMES_COL = "name";
	
	/**
	 * Same pairing of table and column name as the Facebook constants above.
	 */
	public static final String XING_FIRSTNAME_TABLE = "xingfirstnames";
	public static final String XING_FIRSTNAME_COL = "firstname";
	public static final String XING_LASTNAME_TABLE = "xinglastnames";
	public static final String XING_LASTNAME_COL = "lastname";
	public static final String XING_UNKNOWN_NAME_TABLE = "xingunames";
	public static final String XING_UNKNOWN_NAME_COL = "name";
	public static final String XING_SOURCE = "xingnames";
	
	public static final String XING_FB_FIRSTNAME_TABLE = "xingfbfirstnames";
    public static final String XING_FB_LASTNAME_TABLE = "xingfblastnames";
	
	public static final String NAME_PREDICATE_TABLE = "predicates";
	
	//DB-Constants for list-checks
	public static final String DB_STOPLISTS = "cp_blacklist";
	public static final String STOPLIST_TABLE_GLOBAL = "globalblacklist";
	public static final String STOPLIST_TABLE_TEMP = "tempblacklist";
	public static final String DB_STARTLISTS = "cp_whitelist";
	public static final String STARTLIST_TABLE_GLOBAL = "globalwhitelist";
	public static final String STARTLIST_TABLE_TEMP = "tempwhitelist";

	public static final String IGNORE_URL_TABLE = "ignore_url_patterns";
	public static final String STOP_REGEX_TABLE = "stop_regex";

	public static final String STOPLIST_TABLE = "stoplist";

	
	public static final String SN_PREFIX = "cp_sn_";

}
