package com.ga.condor.collector.apiFetchers;

import com.ga.condor.graph.Query;
import com.ga.condor.graph.WebNode;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bing API video source. A video's page (ClickThroughPageUrl, else its PlayUrl) is the node's
 * url; the hosting source and the run time make its snippet.
 */
public class BingVideoFetcher extends BingFetcher {

	/** the orderings the video dialog offers, by the text it shows */
	public static final Map<Query.SORT_OPTIONS, String> sortByConverter;
	static {
		// The LinkedHashMap keeps the order None, Relevance, Date in which the options were added.
		Map<Query.SORT_OPTIONS, String> m = new LinkedHashMap<Query.SORT_OPTIONS, String>();
		m.put(Query.SORT_OPTIONS.NONE, "None");
		m.put(Query.SORT_OPTIONS.RELEVANCE, "Relevance");
		m.put(Query.SORT_OPTIONS.DATE, "Date");
		sortByConverter = Collections.unmodifiableMap(m);
	}

	public BingVideoFetcher() {
		source = "Video";
		maxPerPage = 50;
	}

	@Override
	protected WebNode toNode(JSONObject item) throws JSONException {
		String url = item.optString("ClickThroughPageUrl", "");
		if (url.equals("")) {
			// PlayUrl is required when there is no page url; an item lacking both throws
			// JSONException.
			url = item.getString("PlayUrl");
		}
		String snippet = item.optString("SourceTitle", "");
		if (item.has("RunTime")) {
			// RunTime is given in milliseconds
			snippet += " (" + (item.optLong("RunTime") / 1000) + " s)";
		}
		// trim removes the leading space when SourceTitle is missing. The date is always the fetch
		// time here.
		WebNode node = new WebNode(url, site(url), item.optString("Title", ""), snippet.trim(), System.currentTimeMillis());
		node.setCategory("video");
		return node;
	}
}
