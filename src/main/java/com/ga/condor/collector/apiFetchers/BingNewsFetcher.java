package com.ga.condor.collector.apiFetchers;

import com.ga.condor.graph.WebNode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bing API news source: at most 15 results per page; the news source becomes the node's category.
 */
public class BingNewsFetcher extends BingFetcher {

	public BingNewsFetcher() {
		source = "News";
		// The news page limit: counts per request never exceed 15.
		maxPerPage = 15;
	}

	@Override
	protected WebNode toNode(JSONObject item) throws JSONException {
		String url = item.getString("Url");
		WebNode node = new WebNode(url, site(url), item.optString("Title", ""), item.optString("Snippet", ""),
				parseDate(item.optString("Date", null)));
		// Without a Source field the category stays null, and the controller stores it as empty.
		node.setCategory(item.optString("Source", null));
		return node;
	}
}
