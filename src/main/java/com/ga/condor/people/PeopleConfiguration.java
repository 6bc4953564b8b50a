/*
 * Holds the settings for one people search: the query, which sources to search, advanced-option
 * filters, social-network names, topics and databases, and result limits. The constructor gives
 * most fields a non-null default, rejects a configuration with neither Internet nor Social Web,
 * then stores the query type, parses the degree of separation and trims the query. The
 * advanced-option setters trim their input, check it with InputValidator, and split comma lists
 * into trimmed arrays. getSNTopics, toString, areAdvancedOptionsSet and getSNName all read these
 * defaults, so they depend on the constructor having run. setOnlyUseNamelistNames must be called
 * after addSelectedSNNamelists, because it checks that list.
 */
package com.ga.condor.people;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.ga.condor.people.InputValidator.ValidationException;

public class PeopleConfiguration {

	private final static Log LOG = LogFactory.getLog(PeopleConfiguration.class);
	public static final int DEFAULT_NUM_WEBSITES = 25;
	public static final boolean DEFAULT_INTERNET = true;
	public static final boolean DEFAULT_SOCIAL_WEB = true;
	
	/**
	 * Upper limit passed to InputValidator for jobtitle, education, country and city.
	 */
	private static final int DEFAULT_AO_SINGLE_VALUE_LENGTH = 50;
	/**
	 * Upper limit passed to InputValidator for business, interests and languages.
	 */
	private static final int DEFAULT_MULTI_VALUE_LENGTH = 300;

	/**
	 * Used both as the initial social web count and when setNumSocialWeb gets a blank string.
	 */
	private static final int DEFAULT_NUM_SOCIAL_WEB = 0 ;
	
	private QUERY_TYPE queryType;
	private String query;
	private String education;
	private String country;
	private String city;
	private String zip;
	private String[] languages;
	private String[] business;
	private String[] interests;
	private String[] jobtitle;
	private boolean isInternet;
	private boolean isSocialWeb;
	private boolean doDisambiguation;
	private boolean doSocialDisambiguation;
	
	private String snFirstname;
	private String snLastname;
	private List<String> snTopics;

	private boolean addSNToWeb;
	private boolean onlyUseNamelistNames;
	private List<String> selectedSNDatabases;
	private List<String> selectedSNNamelists;
	private boolean useXINGSource;
	private boolean useXINGNamelist;

	private String bingMarket;
	
	private int numWebsites;
	private int numSocialWeb;

	/**
	 * The whitelist and blacklist table arrays are only stored and returned here; setters keep the
	 * caller's array reference.
	 */
	private String[] whitelistTables;
	private String[] blacklistTables;
	
	private String temporaryWhitelist;
	private String temporaryBlacklist;
	private String fetcher; // select the fetcher to use
	
	private String putMeInName;
	private boolean usePutMeInList;
	
	
	/**
	 * Set only from the constructor's string argument; there is no setter for it.
	 */
	private int degreeOfSeparationWeb;
	private int degreeOfSeparationSN;

	public String getBingMarket() {
		return bingMarket;
	}
	
	public void setBingMarket(String bingMarket) {
		this.bingMarket=bingMarket;
	}
	
	public boolean isUseXINGNamelist() {
		return useXINGNamelist;
	}

	public void setUseXINGNamelist(boolean useXINGNamelist) {
		this.useXINGNamelist = useXINGNamelist;
	}

	public boolean isUseXINGSource() {
		return useXINGSource;
	}

	public void setUseXINGSource(boolean useXINGSource) {
		this.useXINGSource = useXINGSource;
	}

	public void setAddSNToWeb(boolean addSNToWeb) {
		this.addSNToWeb=addSNToWeb;
	}
	
	/**
	 * The flag is assigned before the check, so it stays true even when the exception is thrown.
	 * Namelists must already have been added, or enabling the flag fails.
	 */
	public void setOnlyUseNamelistNames(boolean onlyUseNamelistNames) throws ValidationException {
		this.onlyUseNamelistNames=onlyUseNamelistNames;
		if (onlyUseNamelistNames && selectedSNNamelists.isEmpty()){
			throw new ValidationException("Please select namelist databases of only those names should be used.");
		}
	}
	
	public boolean isAddSNToWeb() {
		return addSNToWeb;
	}
	
	public boolean isOnlyUseNamelistNames() {
		return onlyUseNamelistNames;
	}
	
	/**
	 * Each name equal to "xing" in any letter case is kept out of the list and turns useXINGSource
	 * on instead; nothing here turns it off again. Other names are appended, duplicates included.
	 * Example: ["Xing", "db1"] gives the list [db1] with useXINGSource true.
	 */
	public void addSelectedSNDatabases(List<String> snDatabases) {
		for (String db : snDatabases) {
			if (!db.equalsIgnoreCase("xing")) {
				selectedSNDatabases.add(db);
			} else {
				setUseXINGSource(true);
			}
		}
	}
	
	/**
	 * Same split as addSelectedSNDatabases, but XING sets useXINGNamelist. Example: ["db2",
	 * "XING"] gives [db2] with useXINGNamelist true.
	 */
	public void addSelectedSNNamelists(List<String> snDatabases) {
		for (String db : snDatabases) {
			if (!db.equalsIgnoreCase("xing")) {
				selectedSNNamelists.add(db);
			} else {
				setUseXINGNamelist(true);
			}
		}		
	}
	
	/**
	 * Returns the live list, so changes made by the caller change this configuration.
	 */
	public List<String> getSelectedSNDatabases() {
		return selectedSNDatabases;
	}
	public List<String> getSelectedSNNamelists() {
		return selectedSNNamelists;
	}

	
	public String getSnFirstname() {
		return snFirstname;
	}



	public void setSnFirstname(String snFirstname) {
		this.snFirstname = snFirstname;
	}



	public String getSnLastname() {
		return snLastname;
	}



	public void setSnLastname(String snLastname) {
		this.snLastname = snLastname;
	}


	/**
	 * Appends to the existing topics instead of replacing them, and does no validation. Example: "
	 * a, b ,c " gives a, b and c. Empty middle items are kept: "a,,b" adds "a", "" and "b". A
	 * blank string adds nothing.
	 */
	public void setSNTopics(String values) {
		String trim = values.trim();
		if (trim.isEmpty())
			return;
		String[] split = trim.split(",");
		for(int i=0; i<split.length; i++)
			snTopics.add(split[i].trim());
	}

	/**
	 * For SN_SEARCH the stored topic list itself is returned. For any other type, a new list is
	 * built on each call in this order: education, country, city, zip, then every language,
	 * business, interest and jobtitle. A single value is added only when it is not blank.
	 */
	public List<String> getSNTopics() {
		if (queryType == QUERY_TYPE.SN_SEARCH)
			return snTopics;
		else { //here the (social) topics are taken from the advanced options so the SN specific search routine can be reused
			List<String> result = new LinkedList<String>();
			if (!education.trim().isEmpty())
				result.add(education);
			if (!country.trim().isEmpty())
				result.add(country);
			if (!city.trim().isEmpty())
				result.add(city);
			if (!zip.trim().isEmpty())
				result.add(zip);
			for (int i=0; i<languages.length; i++)
				result.add(languages[i]);
			for (int i=0; i<business.length; i++)
				result.add(business[i]);
			for (int i=0; i<interests.length; i++)
				result.add(interests[i]);
			for (int i=0; i<jobtitle.length; i++)
				result.add(jobtitle[i]);
			return result;
		}
	}
	
	
	
	
	
	public boolean isSocialDisambiguation() {
		return doSocialDisambiguation;
	}

	public void setSocialDisambiguation(boolean disambiguation) {
		this.doSocialDisambiguation=disambiguation;
	}

	public boolean isWebDisambiguation() {
		return doDisambiguation;
	}

	public void setWebDisambiguation(boolean disambiguation) {
		this.doDisambiguation=disambiguation;
	}

	



	public String getPutMeInName() {
		return putMeInName;
	}



	public void setPutMeInName(String putMeInName) {
		this.putMeInName = putMeInName;
	}



	public boolean isUsePutMeInList() {
		return usePutMeInList;
	}



	public void setUsePutMeInList(boolean usePutMeInList) {
		this.usePutMeInList = usePutMeInList;
	}



	public String getTemporaryWhitelist() {
		return temporaryWhitelist;
	}



	public void setTemporaryWhitelist(String temporaryWhitelist) {
		this.temporaryWhitelist = temporaryWhitelist;
	}



	public String getTemporaryBlacklist() {
		return temporaryBlacklist;
	}



	public void setTemporaryBlacklist(String temporaryBlacklist) {
		this.temporaryBlacklist = temporaryBlacklist;
	}


	
	public int getDegreeOfSeparationSN() {
		return degreeOfSeparationSN;
	}

	public void setDegreeOfSeparationSN(int degreeOfSeparationSN) {
		this.degreeOfSeparationSN = degreeOfSeparationSN;
	}
	
	/**
	 * degreeOfSeparation goes through Integer.parseInt, so a non-numeric string throws
	 * NumberFormatException, not ValidationException. The resource check runs after the defaults
	 * are set but before queryType and the query are stored.
	 */
	public PeopleConfiguration(String query, boolean isInternet, boolean isSocialWeb, String degreeOfSeparation, QUERY_TYPE queryType)  throws ValidationException {
		

		
		this.education="";
		this.country="";
		this.city="";		
		this.zip="";		
		this.languages=new String[0];
		this.business=new String[0];
		this.interests=new String[0];
		this.jobtitle=new String[0];		
	    this.isInternet=DEFAULT_INTERNET;
		this.isSocialWeb=DEFAULT_SOCIAL_WEB;
		this.doDisambiguation=true;
		this.doSocialDisambiguation=false;		
		this.snFirstname=null;
		this.snLastname=null;
		this.snTopics = new LinkedList<String>();

		this.addSNToWeb=false;
		this.onlyUseNamelistNames=false;
		this.selectedSNDatabases = new LinkedList<String>();
		this.selectedSNNamelists = new LinkedList<String>();
		this.useXINGSource=false;
		this.useXINGNamelist=false;
		
	    // Default market; it stays until setBingMarket replaces it.
	    this.bingMarket="en-GB";		
		this.numWebsites=DEFAULT_NUM_WEBSITES;
	    this.numSocialWeb=DEFAULT_NUM_SOCIAL_WEB;
		this.whitelistTables=new String[0];
		this.blacklistTables=new String[0];	
		this.putMeInName="";
		this.usePutMeInList=false;
		
		
		
		//at least one search resource is required
		if (!isInternet && !isSocialWeb) {
			throw new ValidationException("Please use 'Internet' or 'Social Web' as Search Resource.");
		}
		
		this.queryType=queryType;
		this.isInternet = isInternet;
		this.isSocialWeb = isSocialWeb;
		this.degreeOfSeparationWeb = Integer.parseInt(degreeOfSeparation);
		setQuery(query);
		
		LOG.debug("Configuration initialized with: Query: '" + query +"'" + "\nInternet: " + isInternet +", SocialWeb: "+isSocialWeb );
	}
	
	public QUERY_TYPE getQueryType() {
		return queryType;
	}
	public  String getQuery() {
		return query;
	}
	public void setQuery(String query) throws ValidationException {
		LOG.debug("Setting query: "+query);
		// Only trims; the query is not passed to InputValidator.
		this.query = query.trim();
	}

	public String[] getJobtitle() {
		return jobtitle;
	}
	/**
	 * A blank value returns after validation and keeps the earlier array, so it does not clear an
	 * earlier jobtitle. Example: " Engineer , Manager " becomes ["Engineer", "Manager"].
	 */
	public void setJobtitle(String jobtitle) throws ValidationException {
		LOG.debug("Setting jobtitle: "+ jobtitle);
		jobtitle = jobtitle.trim();
		InputValidator.validate(InputValidator.INPUT_TYPE.CHAR_CSV, jobtitle, "Jobtitle", 0, DEFAULT_AO_SINGLE_VALUE_LENGTH); 
		if (jobtitle.isEmpty())
			return;
		String[] split = jobtitle.split(",");
		for(int i=0; i<split.length; i++)
			split[i] = split[i].trim();
		this.jobtitle = split;
	}
	public String[] getBusiness() {
		return business;
	}
	
	public void setBusiness(String business) throws ValidationException {
		LOG.debug("Setting business: " + business);		
		business = business.trim();
		// Validated as a comma list with limits 0 and 300. Blank input keeps the previous array.
		InputValidator.validate(InputValidator.INPUT_TYPE.CHAR_CSV, business, "Business", 0, DEFAULT_MULTI_VALUE_LENGTH); 
		if (business.trim().isEmpty())
			return;
		String[] split = business.split(",");
		for(int i=0; i<split.length; i++)
			split[i] = split[i].trim();
		this.business = split;
	}
	public String[] getInterests() {
		return interests;
	}
	public void setInterests(String interests) throws ValidationException {
		LOG.debug("Setting interests:" + interests);
		interests = interests.trim();
		// Same flow as setBusiness: trim, validate, then split into trimmed items unless blank.
		InputValidator.validate(InputValidator.INPUT_TYPE.CHAR_CSV, interests, "Interests", 0, DEFAULT_MULTI_VALUE_LENGTH);
		if (interests.isEmpty())
			return;
		String[] split = interests.split(",");
		for(int i=0; i<split.length; i++)
			split[i] = split[i].trim();
		this.interests = split;
	}
	public String getEducation() {
		return education;
	}
	public void setEducation(String education) throws ValidationException {
		LOG.debug("Setting education"+  education);
		education = education.trim();
		// Unlike the list setters, a blank value is stored as "", which clears an earlier
		// education.
		InputValidator.validate(InputValidator.INPUT_TYPE.CHAR_AND_NUMB, education, "Education", 0, DEFAULT_AO_SINGLE_VALUE_LENGTH);
		this.education = education;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) throws ValidationException {
		LOG.debug("Setting country: " + country);
		country = country.trim();
		// Blank input is stored, so calling this with "" clears the country.
		InputValidator.validate(InputValidator.INPUT_TYPE.CHAR_AND_NUMB, country, "Country", 0, DEFAULT_AO_SINGLE_VALUE_LENGTH);
		this.country = country;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) throws ValidationException {
		LOG.debug("Setting city: " + city);
		city = city.trim();
		InputValidator.validate(InputValidator.INPUT_TYPE.CHAR_AND_NUMB, city, "City", 0, DEFAULT_AO_SINGLE_VALUE_LENGTH); 
		this.city = city;
	}
	public String getZip() {
		return zip;
	}
	public void setZip(String zip) throws ValidationException {
		LOG.debug("Setting zip: " + zip);
		zip = zip.trim();
		// Checked as numbers only, with limits 0 and 6; a blank value is stored and clears the
		// zip.
		InputValidator.validate(InputValidator.INPUT_TYPE.NUMBERS_ONLY, zip, "Zip", 0, 6); 
		this.zip = zip;
	}
	/**
	 * @return language list
	 */
	public String[] getLanguages() {
		return languages;
	}
	/**
	 * @param languages comma separated language list
	 * @throws ValidationException 
	 */
	public void setLanguages(String languages) throws ValidationException {
		LOG.debug("Setting languages: " + languages);
		// The raw string, including leading and trailing whitespace, is validated before any
		// trimming, unlike the other list setters. Blank input keeps the previous array.
		InputValidator.validate(InputValidator.INPUT_TYPE.CHAR_CSV, languages, "Languages", 0, DEFAULT_MULTI_VALUE_LENGTH); 
		if (languages.trim().isEmpty())
			return;
		String[] split = languages.split(",");		
		for(int i=0; i<split.length; i++)
			split[i] = split[i].trim();
		this.languages = split;
	}
	
	
	/**
	 * is public internet queried
	 */
	public boolean isInternet() {
		return isInternet;
	}
	/**
	 * set if public internet should be queried
	 */
	public void setInternet(boolean isInternet) {
		this.isInternet = isInternet;
	}
	
	/**
	 * are web platforms queried
	 */
	public boolean isSocialWeb() {
		return isSocialWeb;
	}
	
	/**
	 * set if web platforms should be queried
	 */
	public void setSocialWeb(boolean isSocialWeb) {
		this.isSocialWeb = isSocialWeb;
	}

	
	public int getNumWebsites() {
		return numWebsites;
	}
	/**
	 * @throws ValidationException 
	 */
	public void setNumWebsites(String numWebsites) throws ValidationException {
		LOG.debug("Setting #Websi<OWtes: " + numWebsites);
		numWebsites=numWebsites.trim();
		InputValidator.validate(InputValidator.INPUT_TYPE.NUMBERS_ONLY, numWebsites, "#Websites", 0, 5); 
		if (numWebsites.isEmpty())
			this.numWebsites=DEFAULT_NUM_WEBSITES;
		else
			this.numWebsites =Integer.parseInt(numWebsites);
	}

	/**
	 * No InputValidator check here. Blank input gives 0, and a non-numeric string throws
	 * NumberFormatException from parseInt.
	 */
	public void setNumSocialWeb(String numSocialWebS) {
	 	numSocialWebS=numSocialWebS.trim();
		if (numSocialWebS.isEmpty())
			this.numSocialWeb=DEFAULT_NUM_SOCIAL_WEB;
		else
			this.numSocialWeb=Integer.parseInt(numSocialWebS);
	}

	public String[] getWhitelistTables() {
		return whitelistTables;
	}
	public void setWhitelistTables(String[] whitelistTables) {
		this.whitelistTables = whitelistTables;
	}


	public String[] getBlacklistTables() {
		return blacklistTables;
	}
	
	public int getDegreeOfSeparationWeb() {
		return degreeOfSeparationWeb;
	}

	public void setBlacklistTables(String[] blacklistTables) {
		this.blacklistTables = blacklistTables;
	}
	
	
	
	public String getFetcher() {
		return fetcher;
	}
	
	public void setFetcher(String fetcher) {
		this.fetcher=fetcher;
	}
	
	public int getNumSocialWeb() {
		return numSocialWeb;
	}
	@Override
	public String toString() {
	
		StringBuilder adString = new StringBuilder();
		if (jobtitle.length>0) {
			StringBuilder specific = new StringBuilder();
			for (int i=0; i<jobtitle.length; i++)
				specific.append(jobtitle[i] + " ");
			adString.append("Job: " + specific.toString());
		}
		
		if (business.length>0) {
			StringBuilder specific = new StringBuilder();
			for (int i=0; i<business.length; i++)
				specific.append(business[i] + " ");
			adString.append("Business: " + specific.toString());
		}
		
		if (interests.length>0) {
			StringBuilder specific = new StringBuilder();
			for (int i=0; i<interests.length; i++)
				specific.append(interests[i] + " ");
			adString.append("Interests: " + specific.toString());
		}		
		
		if (!education.isEmpty()) {
			adString.append("Education: " + education +"; ");
		}
		if (!country.isEmpty()) {
			adString.append("Country: " + country +"; ");
		}
		if (!city.isEmpty()) {
			adString.append("City: " + city +"; ");
		}		
		if (!zip.isEmpty()) {
			adString.append("Zip: " + zip +"; ");
		}
		if (languages.length>0) {
			StringBuilder specific = new StringBuilder();
			for (int i=0; i<languages.length; i++)
				specific.append(languages[i] + " ");
			adString.append("Languages: " + specific.toString());
		}		
		
		return query + " - Internet: (" + isInternet +") " + numWebsites + "; Social Web: (" + isSocialWeb +") " + numSocialWeb + "; Advanced Options: " + adString.toString();
	}

	/**
	 * Returns true as soon as any one of the eight advanced fields is non-empty. It calls isEmpty
	 * and length on each one directly, so it relies on the constructor's non-null defaults.
	 */
	public boolean areAdvancedOptionsSet() {
		boolean ao = getCity().isEmpty() && getJobtitle().length==0 && getBusiness().length==0  && getInterests().length==0 && getEducation().isEmpty() && getCountry().isEmpty() && getZip().isEmpty() && getLanguages().length==0;
		if (ao)
			return false;
		else
			return true;
	}
	
	/**
	 * Builds "first last - [topics][sources]". Example: "Ann", "Lee", topics [x], databases [a, b]
	 * give "Ann Lee - [x][a b]". A name that was never set shows as "null". Topics come from
	 * getSNTopics, so for other query types they list the advanced options. XING never shows up
	 * among the sources.
	 */
	public String getSNName() {
		String result = "" + " " + getSnFirstname() + " " + getSnLastname() + " - " + getSNTopics().toString();
		result = result.trim();
		
		String sources = "";
		for (String db: selectedSNDatabases) {
			sources += db + " ";
		}
		sources = sources.trim();
		result +=  "["+sources+"]";
		return result;
	}
	
	
	/**
	 * SN_SEARCH is the only value checked here; it makes getSNTopics return the stored topics
	 * instead of the advanced options.
	 */
	public enum QUERY_TYPE {
		PEOPLE_SEARCH,
		TOPIC_SEARCH,
		SN_SEARCH
	}
	
}
