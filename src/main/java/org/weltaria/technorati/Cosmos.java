package org.weltaria.technorati;

import java.util.ArrayList;

/**
 * A Cosmos is the XML result returned from the cosmos query
 * it is essentially a list of either results or weblogs (depending on requested type)
 * implemented here as a list of "Item" objects. See documentation with the object.
 * A Cosmos of type "Blog" will contain one weblog
 */

public class Cosmos {
	
	/**
	 * the URL being queried 
	 */
	private String mURL;
	
	/**
	 * the number of sites linking to the base blog 
	 */
	private int mInboundLinks;
	
	/** 
	 * the base WebLog if the query was a "blog" style query 
	 */
	private WebLog mWebLog;
	
	/**
	 * The number of blogs linking to the base blog 
	 */
	private int mInboundBlogs;
	
	/**
	 * The ranking position at which the returned results start
	 */
	private int mRankingStart;
	
	/**
	 * A cosmos contains a list of items. each item in the list will have an associated weblog 
	 */
	private ArrayList mItems;
	
	
	/**
	 * constructor for the cosmos object 
	 */
	public Cosmos() {
		// Items keep the order in which the parser met their "item" tags, so index 0 is the first
		// result in the response.
		mItems = new ArrayList();
		// Stays null unless the response has a weblog directly under "result"; link-type results
		// may never set it.
		mWebLog = null;
		
	}
	
	/**
	 * sets the URL that was queried to bring back this cosmos 
	 * @param url
	 */
	
	public void setURL(String url) {
		mURL = url;
	}
	
	/**
	 * returns the URL that was queried to bring back this cosmos 
	 */
	public String getURL() {
		return mURL;
	
	}
	
	/**
	 * sets the base weblog referred to in this cosmos 
	 * @param weblog
	 */
	public void setWebLog(WebLog weblog) {
		mWebLog = weblog;
	}
	
	/**
	 * returns the base weblog for this cosmos 
	 */
	public WebLog getWebLog() {
		return mWebLog;
	}
	
	/**
	 * sets the number of inbound links to this cosmos 
	 * @param links
	 */
	public void setInboundLinks(int links) {
		mInboundLinks = links;
	}	
	
	/** 
	 * gets the number of inbound links to this cosmos 
	 */
	public int getInboundLinks() {
		return mInboundLinks;
	
	}
	
	/**
	 * sets the ranking start for this cosmos 
	 * @param rankingstart
	 */
	public void setRankingStart(int rankingstart) {
		mRankingStart = rankingstart;
	}
	
	/**
	 * get the ranking start for this cosmos 
	 */
	public int getRankingStart() {
		return mRankingStart;
	
	}
	
	
	/**
	 * sets the number of inbound blogs to this cosmos 
	 * @param blogs
	 */
	public void setInboundBlogs(int blogs) { 
		mInboundBlogs = blogs;
		
	}
	
	/**
	 * returns the number of inbound blogs to this cosmos 
	 * @return an integer value for the number of blogs 
	 */
	public int getInboundBlogs() {
		return mInboundBlogs;
		
	}
	
	/**
	 * add an item to this cosmos 
	 * @param item
	 */
	public void addItem(Item item) {
		// No duplicate check; the parser adds each item as soon as its tag opens, before any of
		// its fields are filled.
		mItems.add(item);
	}
	
	/**
	 * get the number of "item" nodes in this cosmos 
	 * @return the number of items
	 */
	public int numItems() {
		// Zero when the response had no "item" tags or the request failed partway through parsing.
		return mItems.size();
	}
	
	/**
	 * returns the identified item as an "Item" object 
	 * @param i index of the item to retrieve
	 * @return the selected item 
	 */
	public Item getItem(int i) {
		// Valid indexes run from 0 to numItems() - 1; any other index throws
		// IndexOutOfBoundsException from ArrayList.
		return (Item) mItems.get(i);
	
	}
	

}
