/*
 * Decodes a URL-encoded query string and splits it into at most 15 Query items, all sharing the
 * same doFetchContent flag, and records when the set was built. Separator words such as vs or
 * versus take precedence, then a quoted-phrase form; any other input is passed to
 * StringUtils.explode.
 */
package com.ga.condor.graph;

import com.ga.condor.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class QueriesSet {
	public static final Log LOG = LogFactory.getLog(QueriesSet.class);
	
	//raw string
	protected String rawQueryStr;
	protected List<Query> queryItems;
	protected long timestamp;
	public static final int MAX_QUERY_ITEMS = 15;

	public QueriesSet(String rawQueryStr, boolean doFetchContent){
		this.rawQueryStr = rawQueryStr;
		String queryStr = null;
		try {
			// If decoding fails, the raw string is used as is, so splitting still runs.
			queryStr = URLDecoder.decode(this.rawQueryStr, "utf-8");
			queryStr = queryStr.trim();
		} catch (UnsupportedEncodingException e) {
			queryStr = this.rawQueryStr;
			LOG.error("could not decode query string " + this.rawQueryStr +" "+e);
		}
		String[] ourSplit = null;
		// split with vs. vrs. or "x" "y" will be used, else, just split on
		// spaces
		if (queryStr.indexOf(" vs ") != -1) {
			ourSplit = queryStr.split("vs");
		} else if (queryStr.indexOf(" vs. ") != -1) {
			// split takes a regular expression, so the dot here matches any character after vs.
			ourSplit = queryStr.split("vs.");
		} else if (queryStr.indexOf(" vrs ") != -1) {
			ourSplit = queryStr.split("vrs");
		} else if (queryStr.indexOf(" vrs. ") != -1) {
			ourSplit = queryStr.split("vrs.");
		} else if (queryStr.indexOf(" versus ") != -1) {
			ourSplit = queryStr.split("versus");	
		} else if(queryStr.indexOf("\" \"") != -1){		
			String queryStrToBeSplit = queryStr.substring(1, queryStr.length()-1);
			ourSplit = queryStrToBeSplit.split("\" \"");
			for(int j = 0; j < ourSplit.length; j++)
				ourSplit[j] = ourSplit[j].replaceAll("\"", "");
		}else {  
			ourSplit = StringUtils.explode(queryStr);
		}

		// For example, 20 parts keep only the first 15.
		int maxQueryItems = Math.min(ourSplit.length, MAX_QUERY_ITEMS);
		queryItems = new ArrayList<Query>();
		for(int i=0; i<maxQueryItems; i++){
			String item = ourSplit[i];
			queryItems.add(new Query(item.trim(), doFetchContent));
		}
		timestamp = System.currentTimeMillis();
		
	}
	public String getRawQueryStr() {
		return rawQueryStr;
	}
	public List<Query> getQueryItems() {
		return queryItems;
	}
	public int getQueryItemsLength(){
		if(queryItems==null)
			return 0;
		return queryItems.size();
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	@Override
	public String toString() {
		return rawQueryStr;
	}
	
	
	
}
