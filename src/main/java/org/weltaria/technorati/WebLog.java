package org.weltaria.technorati;

/**
 * Weblog objects contain details of a top level web log that
 * have been collected by CoSMOS queries 
 */
public class WebLog {

	/**
	 * url of the weblog 
	 */
	private String mURL;
	
	/**
	 * inbound links to the weblog 
	 */
	private int mInboundLinks;
	
	/**
	 * inbound blogs to the weblog 
	 */
	private int mInboundBlogs;
	
	/**
	 * name of the weblog if one is present 
	 */
	private String mName;
	
	/**
	 * rss url of the weblog if it has one 
	 */
	private String mRSSUrl;
	
	/**
	 * atom url of the weblog if it has one 
	 */
	private String mAtomUrl;
	
	/**
	 * These fields are filled by the parser from tags of the same names; each stays null until its
	 * tag is seen.
	 */
	private String mFirstName;
	private String mLastName;
	private String mLastUpdate;
	/**
	 * mInboundblogs and mInboundlinks are never assigned here; the counts are kept in the int
	 * fields above.
	 */
	private String mInboundblogs;
	private String mInboundlinks;
	/**
	 * 0 when no rank was sent or its text wasn't a valid integer.
	 */
	private int mRank;
	private String mLang;
	

	
	/**
	 * sets the url of the weblog  
	 * @param text String containing the url of the weblog 
	 */
	public void setURL (String text) {
		mURL = text;
	}

	/**
	 * returns the url string of the url field
	 * @return the url string 
	 */
	public String getURL() {
		return mURL;
	}
	
	/**
	 * sets the lastupdate value of the field 
	 * @param text String containing the last update of the weblog 
	 */
	public void setLastUpdate (String text) {
		mLastUpdate = text;
	}

	/**
	 * returns the value of the lastupdate field
	 * @return the last update string 
	 */
	public String getLastUpdate() {
		return mLastUpdate;
	}

	
	/**
	 * sets the name value of the field 
	 * @param text String containing the name of the blog
	 */
	public void setName (String text) {
		mName = text;
	}

	/**
	 * returns the name field of the weblog 
	 * @return the name 
	 */
	public String getName() {
		return mName;
	}
		
	/**
	 * sets the rss url field string
	 * @param text String containing the rss url of the weblog 
	 */
	public void setRSSURL (String text) {
		mRSSUrl = text;
	}

	/**
	 * returns the rss url field
	 * @return the rss url 
	 */
	public String getRSSURL() {
		return mRSSUrl;
	}
	
	/**
	 * sets the inbound links field  
	 * @param i an int giving this weblog's inbound links
	 */
	public void setInboundLinks (int i) {
		// Receives 0 when the response value isn't a valid integer, so 0 doesn't tell an empty
		// count from bad data.
		mInboundLinks = i;
	}

		
	/**
	 * returns the inbound links count
	 * @return the inbound links count 
	 */
	public int getInboundLinks() {
		return mInboundLinks;
	}	
	
	/**
	 * sets the inboundblogs field  
	 * @param i an int giving the number of inbound blogs to this weblog
	 */
	public void setInboundBlogs (int i) {
		mInboundBlogs = i;
	}

	/**
	 * gets the inboundblogs field  
	 * @return an int giving the number of inbound blogs to this weblog
	 */
	public int getInboundBlogs() {
		return mInboundBlogs;
	}	
	
	
	public void setFirstName(String s) {
		mFirstName = s;
	}
	
	public String getFirstName() {
		return mFirstName;
	}
	
	public void setLastName(String s) {
		mLastName = s;
	}
	
	public String getLastName() {
		return mLastName;
	}

	public void setAtomUrl(String s) {
		mAtomUrl = s;
	}
	
	public String getAtomUrl() {
		return mAtomUrl;
	}

	/**
	 * The parser passes values through its lenient integer parse, so this may be 0 for missing or
	 * bad input.
	 */
	public void setRank(int s) {
		mRank = s;
	}
	
	public int getRank() {
		return mRank;
	}

	public void setLang(String s) {
		mLang = s;
	}
	
	public String getLang() {
		return mLang;
	}

}
