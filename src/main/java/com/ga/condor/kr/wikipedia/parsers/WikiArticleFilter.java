/*
 * Normalises a title for indexing and returns null for any title that should be dropped.
 */
package com.ga.condor.kr.wikipedia.parsers;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WikiArticleFilter {

	public static final Log LOG = LogFactory
	.getLog(WikiArticleFilter.class);
	
	public static String filterTitle(final String title) {
		if (title == null || title.length()==0) return null;
		if (title.indexOf(':') != -1) return null;  //remove articles w/ ':' 
		if (Character.isDigit(title.charAt(0))) return null; //remove articles w/ numbers as title 
		// Keeps only the link target before a pipe, so "Cat|cats" becomes "Cat".
		if(title.indexOf('|')!=-1) return title.substring(0,title.indexOf('|')); 
		return title;
	}
}
