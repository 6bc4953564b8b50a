/*
 * Lists the selectable search engines. Each one ties together the GUI information that supplies
 * its required keys, the fetcher type the collector runs, and a display label. toString returns
 * that label instead of the constant name. GOOGLE_AND_OWI and GOOGLE_BLOG_AND_CSE take their
 * required keys from their own GoogleCSESGuiInformation instance, just as GOOGLE_CSE does.
 */
package com.ga.condor.websearch.searchengine;

import com.ga.condor.collector.apiFetchers.Fetcher.Type;
import com.ga.condor.websearch.searchengine.guiinformation.GoogleBlogSearchGuiInformation;
import com.ga.condor.websearch.searchengine.guiinformation.GoogleCSESGuiInformation;
import com.ga.condor.websearch.searchengine.guiinformation.OpenWebIndexSEGuiInformation;
import com.ga.condor.websearch.searchengine.guiinformation.SearchEngineGUIInformation;

public enum SearchEngines {

	GOOGLE_CSE(new GoogleCSESGuiInformation(), Type.GOOGLE_CSE_API_NEW, "Google"),
	OPEN_WEB_INDEX(new OpenWebIndexSEGuiInformation(), Type.OPEN_WEB_INDEX, "Open Web Index"),
	GOOGLE_AND_OWI(new GoogleCSESGuiInformation(), Type.GOOGLE_AND_OWI, "Google & OWI"),
	GOOGLE_BLOG_SEARCH(new GoogleBlogSearchGuiInformation(), Type.GOOGLE_BLOG_NEW, "Google Blog Search"),
	GOOGLE_BLOG_AND_CSE(new GoogleCSESGuiInformation(), Type.GOOGLE_BLOG_AND_CSE, "Google Blog & CSE");

	private final SearchEngineGUIInformation guiInformation;
	private final Type fetchType;
	private final String name;

	private SearchEngines(SearchEngineGUIInformation guiInformation, Type fetchType, String name) {
		this.guiInformation = guiInformation;
		this.fetchType      = fetchType;
		this.name           = name;
	}

	public SearchEngineGUIInformation getRepresentation() {
		return guiInformation;
	}

	public Type getFetcher() {
		return fetchType;
	}

	public String toString() {
		return name;
	}
}
