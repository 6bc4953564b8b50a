package org.weltaria.technorati;

import org.weltaria.dumbparser.Handler;

/**
 * parser for the cosmos xml output
 */
	
public class CosmosParser implements Handler { 
	
	/**
	 * the cosmos being filled in by this parser
	 */
	private Cosmos mBaseCosmos;
	
	/**
	 * the current weblog object being parsed 
	 */
	private WebLog mCurWebLog;
	
	/**
	 * the current item object being parsed
	 */
	private Item mCurItem;
	
	/**
	 * the last tag parsed, important when parsing textual bits (as both 
	 * item rss and atom blogs have the same representation internally in technorati)
	 */
	private String mLastTag;
	
	/**
	 * Tracks which element the parser is inside, so a "weblog" tag can be attached either to the
	 * cosmos or to the current item.
	 */
	private int mState;

	private static final int NOWHERE =0;
	private static final int IN_RESULT =1;
	private static final int IN_ITEMS =2;

	/**
	 * Returns 0 for null, empty or non-numeric text and for values outside int range, so a bad
	 * count reads as 0 rather than stopping the parse.
	 */
	private int secureIntParser(String s) {
		try {
			return  Integer.parseInt(s);
		} catch (Exception e) { 
			return 0;
		}
	}
	/**
	 * construct a parser 
	 */
	public CosmosParser(Cosmos cosmos) {
		mCurWebLog = null;
		mCurItem = null;
		mBaseCosmos = cosmos;
		
		mState = NOWHERE;
		
		
	}
	

	public String StartTag (String tag, String contents) { 
		// Text is routed by the most recent opening tag, so this must be set before any text
		// callback for this element.
		mLastTag = tag;
		
		if ("result".equalsIgnoreCase(tag)) {
			mState = IN_RESULT;
		} else if ("item".equalsIgnoreCase(tag)) {
			mState = IN_ITEMS;
			mCurItem = new Item();
			mBaseCosmos.addItem (mCurItem);
		
		} else if ("weblog".equalsIgnoreCase(tag)) {
			mCurWebLog = new WebLog();
			
			// In NOWHERE state the new weblog is attached to neither the cosmos nor an item, but
			// text still fills it until its end tag.
			if (mState == IN_RESULT) {
				mBaseCosmos.setWebLog(mCurWebLog);
			} else if (mState == IN_ITEMS) {
				mCurItem.setWebLog(mCurWebLog);
			}
		}

		return contents;
	}

	
	public String EndTag(String tag, String contents) {
 

  		// Clearing these sends later "url" and count text to the cosmos itself rather than to a
  		// closed weblog.
  		if ("weblog".equalsIgnoreCase(tag)) {
  			mCurWebLog = null;
		} else if ("item".equalsIgnoreCase(tag)) {
  			mCurItem = null;
		}
		return contents;
	}

	/**
	 * main handler for all the text to xml parsing.
	 * stores text into the items that have been made and decorated already 
	 */
	public String HandleText (String contents) {
		contents = new String(contents);
		
		// Empty text is ignored without clearing mLastTag, so the next non-empty text still goes
		// to the same field.
		if (contents.length() == 0) return contents;
		 
		// url and the inbound counts are shared by the cosmos and weblogs; an open weblog takes
		// priority.
		if ("url".equalsIgnoreCase(mLastTag)) {
			if (mCurWebLog == null) {
					mBaseCosmos.setURL(contents);
			} else {	
				mCurWebLog.setURL(contents);
			}
			
		} else if ("inboundlinks".equalsIgnoreCase(mLastTag)) {
			if (mCurWebLog == null) {
				mBaseCosmos.setInboundLinks(secureIntParser(contents));
			} else {
				mCurWebLog.setInboundLinks(secureIntParser(contents));
			}
		} else if ("inboundblogs".equalsIgnoreCase(mLastTag)) {
			if (mCurWebLog == null) {
				mBaseCosmos.setInboundBlogs(secureIntParser(contents));
			} else {
				mCurWebLog.setInboundBlogs(secureIntParser(contents));
			}			
		} else if ("rankingstart".equalsIgnoreCase(mLastTag)) {
			mBaseCosmos.setRankingStart( secureIntParser(contents));
		} else if ("rssurl".equalsIgnoreCase(mLastTag)) {
			// The fields from here on are only filled inside an open weblog or item; these
			// branches assume one is open.
			mCurWebLog.setRSSURL(contents);
		} else if ("atomurl".equalsIgnoreCase(mLastTag)) {
			mCurWebLog.setAtomUrl(contents);
		} else if ("name".equalsIgnoreCase(mLastTag)) {
			mCurWebLog.setName(contents);
		} else if ("firstname".equalsIgnoreCase(mLastTag)) {
			mCurWebLog.setFirstName(contents);
		} else if ("lastname".equalsIgnoreCase(mLastTag)) {
			mCurWebLog.setLastName(contents);
		}else if ("nearestpermalink".equalsIgnoreCase(mLastTag)) {
			mCurItem.setNearestPermalink(contents);
		} else if ("linkcreated".equalsIgnoreCase(mLastTag)) {
			mCurItem.setLinkCreated(contents);
		} else if ("excerpt".equalsIgnoreCase(mLastTag)) {
			mCurItem.setExcerpt(contents);
		} else if ("lastupdate".equalsIgnoreCase(mLastTag)) {
			mCurWebLog.setLastUpdate(contents);
		} else if ("rank".equalsIgnoreCase(mLastTag)) {
			mCurWebLog.setRank (secureIntParser(contents));
		} else if ("lang".equalsIgnoreCase(mLastTag)) {			
			mCurWebLog.setLang(contents);
		}
		// Cleared so that text arriving after a nested end tag isn't written into the previous
		// field again.
		mLastTag = null;
		return contents;
	}
	
	public void HandleException(Exception e) {
		e.printStackTrace();
		
	}
}
