package org.weltaria.technorati;

/**
 * An item contains the details of a search occurence
 * or a cosmos of links or blogs 
 */
public class Item {
	 
	/**
	 * a string of excerpt text containing the searched term(s) 
	 */
	private String mExcerpt;
	
	/**
	 * a permalink to the occurence of the searched term if possible, otherwise just the weblog url 
	 */
	private String mNearestPermalink;
	
	/**
	 * The weblog in which the search was found 
	 */
	private WebLog mWebLog;
	
	/**
	 * the date the link search item was created 
	 */
	private String mLinkCreated;
	
	/**
	 * Constructor for a item object 
	 */
	public Item() {
		// Every field stays null until the parser sees the matching tag with non-empty text.
		mExcerpt = null;
		mNearestPermalink = null;
		mWebLog = null;
		mLinkCreated = null;
	}
	
	/**
	 * sets details of webLog where the search was found from
	 */
	public void setWebLog(WebLog weblog) {
		// The parser calls this as soon as a nested "weblog" opens, so the weblog is filled in
		// after it is attached.
		mWebLog = weblog;
	}
	
	/**
	 * get details of webLog where the search was found from
	 */
	public WebLog getWebLog() {
		return mWebLog;
	}
	
	/**
	 * sets an excerpt for the occurence of the search 
	 * @param excerpt
	 */
	public void setExcerpt(String excerpt) {
		mExcerpt = excerpt;
	}
	
	/**
	 * stores the string describing when this link was created 
	 * @param linkCreated
	 */
	public void setLinkCreated(String linkCreated) {
		// Kept as the raw response text; no date parsing is done.
		mLinkCreated = linkCreated;
	}
	
	/**
	 * stores a link address to the item that was searched 
	 * @param permalink
	 */
	
	public void setNearestPermalink(String permalink) {
		// Getters exist only for permalink, excerpt and weblog; the link-created value can be set
		// but not read back.
		mNearestPermalink = permalink;
	}
	
	/**
	 * returns a string giving a link address to the item that was searched 
	 * @return the nearest permalink
	 */
	public String getNearestPermalink() {
		return mNearestPermalink;
	}
	
	/**
	 * gets the excerpt of text around the term in the search item 
	 * @return the excerpt
	 */
	public String getExcerpt() {
		return mExcerpt;
	}
}
