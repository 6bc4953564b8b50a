package com.ga.condor;

import com.ga.condor.utils.Conf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the Live Search API 2.0 (JSON interface). The address comes from the setting
 * "collector.livesearch.baseUrl", the application id from setKey or the setting "livesearch.key".
 */
public class LivesearchApi {
	public static final String DEFAULT_BASE_URL = "http://api.search.live.net/json.aspx";
	/** the API hands out at most 50 web results per request */
	private static final int MAX_PER_PAGE = 50;

	private String key = Conf.get("livesearch.key", "");
	private int nrResults = 10;

	public void setKey(String key) {
		this.key = key;
	}

	public void setNrResults(int nrResults) {
		this.nrResults = nrResults;
	}

	/**
	 * Pages through the web results until nrResults are in or a page comes back empty.
	 */
	public List<LivesearchEntry> doSearch(String query) throws IOException, JSONException {
		List<LivesearchEntry> entries = new ArrayList<LivesearchEntry>();
		String baseUrl = Conf.get("collector.livesearch.baseUrl", DEFAULT_BASE_URL);
		// A nrResults of zero or less sends no request and returns an empty list.
		while (entries.size() < nrResults) {
			// Only what is still missing is asked for, capped at the page limit: nrResults 120
			// gives pages of 50, 50 and 20.
			int count = Math.min(nrResults - entries.size(), MAX_PER_PAGE);
			URL url = new URL(baseUrl + "?AppId=" + URLEncoder.encode(key, "UTF-8") + "&Query="
					+ URLEncoder.encode(query, "UTF-8") + "&Sources=Web&Web.Count=" + count + "&Web.Offset="
					+ entries.size());
			URLConnection connection = url.openConnection();
			StringBuilder builder = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			reader.close();
			JSONObject web = new JSONObject(builder.toString()).getJSONObject("SearchResponse").optJSONObject("Web");
			JSONArray results = web == null ? null : web.optJSONArray("Results");
			// A response without a Web section or without results ends the paging, so fewer than
			// nrResults entries may come back.
			if (results == null || results.length() == 0) {
				break;
			}
			// Stops in the middle of a page once nrResults are in.
			for (int i = 0; i < results.length() && entries.size() < nrResults; i++) {
				JSONObject r = results.getJSONObject(i);
				// Url is required: an item without one throws JSONException out of doSearch. Title
				// and description default to empty.
				entries.add(new LivesearchEntry(r.optString("Title", ""), r.getString("Url"), r.optString("Description", "")));
			}
		}
		return entries;
	}
}
