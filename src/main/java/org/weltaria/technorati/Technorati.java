package org.weltaria.technorati;

import java.net.URLEncoder;

import org.weltaria.dumbparser.HTTPReader;

/**
 * Java interface to the technorati API
 */

public class Technorati {
	
	/**
	 * Any value other than COSMOS_TYPE_LINK is sent as a blog query.
	 */
	public static final int COSMOS_TYPE_LINK = 0;
	public static final int COSMOS_TYPE_BLOG = 1;
	
	private static final String BASEURL = "http://api.technorati.com/";
	
	private String mKey;
	
	/**
	 * construct a class instance.
	 * @param key Technorati developers key 
	 */
	
	
	public Technorati(String key) {
		mKey = key;
	}
		
 
	
	/**
	 * Returns a Cosmos structure of blogs with links to a given blog or the links to a given blog usage
	 * @param url the URL to search for
	 * @param type a COSMOS_TYPE... constant to determine the types of hits to look for
	 * @return return a Cosmos object containing the results or null
	 */
	public Cosmos getCosmos(String url, int type) {
		// Start 0 leaves out the start parameter, so the service uses its own default.
		return getCosmos(url, type, 0);
	}
	
	
	/**
	 * Returns a Cosmos structure of blogs with links to a given blog or the links to a given blog usage
	 * an overloaded method allowing the starting point of results to be specified 
	 * @param url the URL to search for
	 * @param type a COSMOS_TYPE... constant to determine the types of hits to look for
	 * @param start the position in the list of results to start from
	 * @return return a Cosmos object containing the results or null
	 */
	public Cosmos getCosmos(String url, int type, int start) {
		String base_url = BASEURL;
		// The url is appended exactly as given, so any characters it needs escaped must already be
		// escaped by the caller.
		String query_url = base_url + "cosmos?url=" + url;
		if (type == COSMOS_TYPE_LINK) {
			query_url += "&type=link";
		} else {
			query_url += "&type=blog";
		} 
	
		// Only positive starts are sent; 0 or negative values mean the service default.
		if (start > 0) {
			query_url += "&start=" + start;
		}
		query_url += "&key=" + mKey;		
		try {
        	HTTPReader reader = new HTTPReader();
        	Cosmos topcos = new Cosmos();
        	// The parser fills topcos while the response is read, so a failure partway through
        	// loses everything collected so far.
        	if (!reader.Read(query_url, new CosmosParser(topcos))) {
        		return null;
        	}
        	return topcos;
		} catch (Exception e) {		
			// Any network or parsing failure is reported only as null; callers must check for it.
			return null;
		}		
	}

	
	/**
	 * Returns the WebLog details of a given blog
	 * @param url the URL to search for
	 * @return a WebLog object containing the results or null 
	 */	
	public WebLog getBlogInfo(String url) {
	
		String base_url = BASEURL;
		String query_url = base_url + "bloginfo?url=" + url;
		query_url += "&key=" + mKey;		
		try {
        	HTTPReader reader = new HTTPReader();
        	Cosmos topcos = new Cosmos();
        	reader.Read(query_url, new CosmosParser(topcos));
        	// Null when the response had no weblog directly under "result", even if the request
        	// itself succeeded.
        	return topcos.getWebLog();
		} catch (Exception e) {		
			return null;
		}
	}
	
	
	public Cosmos getOutboundBlogs(String url) {
	 
		String base_url = BASEURL;
		String query_url = base_url + "outbound?url=" + url;
		query_url += "&key=" + mKey;		
		try {
        	HTTPReader reader = new HTTPReader();
        	Cosmos topcos = new Cosmos();
        	if (!reader.Read(query_url, new CosmosParser(topcos))) {
        		return null;
        	}
        	return topcos;
		} catch (Exception e) {		
			return null;
		}		
	}
	
	
	
	public Cosmos keywordSearch(String search) {
		// Searches start at 1, unlike getCosmos, which leaves out the start parameter by default.
		return keywordSearch(search, 1);
	}
	
	public Cosmos keywordSearch(String search, int start) {
		   
		String base_url = BASEURL;
		// Uses the single-argument URLEncoder.encode, which encodes with the platform default
		// charset.
		String query_url = base_url + "search?query=" + URLEncoder.encode(search);
		query_url += "&key=" + mKey;		
		query_url += "&start=" + start;		
		try {
        	HTTPReader reader = new HTTPReader();
        	Cosmos topcos = new Cosmos();
        	if (!reader.Read(query_url, new CosmosParser(topcos))) {
        		return null;
        	}
        	return topcos;
		} catch (Exception e) {		
			return null;
		}		
	}
	
	
	public void setKey(String key) {
		mKey = key;
	}
	
}
