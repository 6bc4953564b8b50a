/*
 * Keys used as Swing component names on the Cool People wizard pages, plus the application title
 * passed to WizardController.
 */
package com.ga.condor.gui.coolpeople;

public interface CoolPeopleConfigConstants
{
	public static final String APP_NAME = "Cool People";

	public static final String SEARCH_QUERY = "searchquery";
	public static final String WHITELIST_FILENAME = "whitelist_file";
	public static final String BLACKLIST_FILENAME = "blacklist_file";

	public static final String USE_INTERNET_RESOURCE = "use_internet";
	public static final String USE_SOCIAL_WEB_RESOURCE = "use_social_web";

	public static final String NUM_INTERNET_RESOURCE = "num_internet_resource";
	public static final String NUM_SOCIAL_WEB_RESOURCE = "num_social_web_resource";
}
