package com.ga.condor.collector.apiFetchers;

import com.ga.condor.graph.Node;
import com.ga.condor.graph.Query;
import com.ga.condor.graph.WebNode;
import com.ga.condor.utils.Conf;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;

import org.talberio.studio.servlet.NoMatchingResultsException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class implements a Google-Custom-Search-Engine Fetcher
 */

public class GoogleCSEApiFetcher extends Fetcher {

	/**
	 * Number of search results
	 */
	public static final int NUMBER_OF_SEARCH_RESULTS = 10;
	/**
	 * default character encoding used for URL encoding
	 */
	public static final String DEFAULT_ENCODING = "UTF-8";

	/**
	 * Both values are read again from the configuration on every request.
	 */
	private String key;
	private String cx;

	/**
	 * Reads from the configuration the values for
	 * google.cse.api.key and google.cse.api.cx
	 */
	private void getKeysFromConfiguration() {

		key = Conf.get("google.cse.api.key");
		cx = Conf.get("google.cse.api.cx");

	}

	@Override
	public List<Node> fetch(Query query) throws NoMatchingResultsException,
			UnknownHostException {

		String keyword = "";

		try {
			keyword = URLEncoder.encode(query.getQueryText(), DEFAULT_ENCODING);
		} catch (UnsupportedEncodingException e) {
			logger.error("Can not encode query. Will return an empty list.",
					true);
			e.printStackTrace();
			return new LinkedList<Node>();
		}

		if (query.isLink()) {

			// The result is a complete "q=..." parameter, which fetchApi inserts into the URL as
			// given.
			keyword = "q=link:" + keyword;
		} else {
			keyword = "q=" + keyword;
		}
		return this.fetchApi(keyword);
	}

	private boolean checkKeyExistence() {
		if (key != null && cx != null) {
			return true;
		}

		return false;

	}

	/**
	 * Queries the Google Custom Search API with the given query parameter
	 * string (e.g. "q=link:..." or "q=...").
	 */
	@Override
	public List<Node> fetchApi(String queryText) throws NoMatchingResultsException,
			UnknownHostException {

		List<Node> resultList = new LinkedList<Node>();

		getKeysFromConfiguration();
		// A missing key or cx is only logged here; the request is still sent, and the check in
		// extractNodesFromJSONResponse returns the empty list.
		if (!checkKeyExistence()) {
			logger.error(
					"Set keys in configuration file. Can not continue and return an empty list",
					true);
		}

		String url = String
				.format("https://www.googleapis.com/customsearch/v1?key=%s&cx=%s&%s&num=%d&alt=json&fields=queries/nextPage/*,items(title,link,displayLink,snippet,cacheId)",
						key, cx, queryText, NUMBER_OF_SEARCH_RESULTS);
		try {
			// A malformed JSON response is printed and an empty list returned instead of throwing.
			resultList.addAll(this.extractNodesFromJSONResponse(
					ConnectionUtil.receiveJSONFrom(url), queryText));
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return resultList;
	}

	/**
	 * Extracts the List of Nodes from received Google-JSON-Search-Engine
	 * response
	 * 
	 * @param result
	 *            the JSON response
	 * @param queryText
	 *            the query text
	 * @return List<Node> the converted List of Nodes from JSON object
	 * @throws JSONException
	 */
	private List<Node> extractNodesFromJSONResponse(String result,
			String queryText) throws JSONException {
		getKeysFromConfiguration();
		if (!checkKeyExistence()) {
			logger.error(
					"Set keys in configuration file. Can not continue and return an empty list",
					true);
			return new LinkedList<Node>();
		}

		List<Node> resultList = new LinkedList<Node>();

		JSONObject json = new JSONObject(result);

		// A response with no "items" field, or a null one, means no hits and yields an empty list.
		if (!json.isNull("items")) {
			JSONArray resultJSONObjects = json.getJSONArray("items");

			for (int i = 0; i < resultJSONObjects.length(); i++) {
				resultList.add(this
						.extractSingleNodeFromJSON((JSONObject) resultJSONObjects
								.get(i)));
			}

		} else {
			logger.error(
					String.format(
							"No item array within json-object that returns results for query '%s'. Empty list is returned.",
							queryText), true);

		}

		return resultList;
	}

	/**
	 * Extracts data form one JSONObject and converts into a node
	 * 
	 * @param js
	 *            the JSON- Object
	 * @return Node the extracted and converted node
	 * @throws JSONException
	 */
	private Node extractSingleNodeFromJSON(JSONObject js) throws JSONException {
		// Every field is required; a result lacking any of them throws JSONException and drops the
		// whole page.
		String name = js.getString("title");
		String url = js.getString("link");
		String label1 = js.getString("displayLink");
		String label2 = js.getString("snippet");
		// timestamp is always 0 for those
		return new WebNode(url, label1, name, label2, 0);
	}

}
