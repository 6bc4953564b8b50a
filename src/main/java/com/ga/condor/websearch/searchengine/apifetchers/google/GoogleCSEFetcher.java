/*
 * Queries the Google Custom Search JSON API and turns result items into WebNode objects tagged
 * "Google". fetch builds the q parameter plus one URL parameter for each algorithm-specific
 * option. fetchApi reads the API key and cx from configuration and pages through results until
 * NUM_RESULTS nodes are collected or no next page is reported, and the extract methods turn each
 * page's items into nodes. A node's date comes from a dateRestrict value in the request when one
 * is present, and otherwise from the current time. Parameters must be set before fetch.
 */
package com.ga.condor.websearch.searchengine.apifetchers.google;

import com.ga.condor.collector.apiFetchers.ConnectionUtil;
import com.ga.condor.graph.Node;
import com.ga.condor.graph.Query;
import com.ga.condor.graph.WebNode;
import com.ga.condor.utils.Conf;
import com.ga.condor.websearch.model.AlgorithmParameterCollection;
import com.ga.condor.websearch.searchengine.apifetchers.AbstractFetcher;
import com.ga.condor.websearch.searchengine.model.ParameterOption;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.util.LinkedList;
import java.util.List;

import org.talberio.studio.servlet.NoMatchingResultsException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of the google custom search apifetcher.
 * Algorithm specific parameters are passed on as additional query parameters.
 */
public class GoogleCSEFetcher extends AbstractFetcher {
	public static final String DEFAULT_ENCODING = "UTF-8";
	public static final int DEFAULT_NUMER_OF_RESULTS = 10;
	/**
	 * Format arguments, in order: key, cx, the prebuilt query parameters, page size and 1-based
	 * start index; the fields filter limits each reply to the next-page info and the item fields
	 * read below.
	 */
	public static final String GOOGLE_CSE_REQUEST = "https://www.googleapis.com/customsearch/v1?key=%s&cx=%s&%s&num=%d&start=%d&alt=json&ie=utf8&oe=utf8&fields=queries/nextPage/*,items(title,link,displayLink,snippet,cacheId)";

	private String key;
	private String cx;

	/**
	 * Configuration is read on every fetchApi and extraction call, so changes to it apply to the
	 * next request.
	 */
	private void getKeyAndUIDFromConfiguration() {
		key = Conf.get("google.cse.api.key");
		cx = Conf.get("google.cse.api.cx");
	}

	@Override
	public List<Node> fetch(Query query) throws NoMatchingResultsException, UnknownHostException {
		if (parameters == null)
			throw new IllegalArgumentException("Parameters must be set first!");

		String encodedQuery = "";
		String normalQuery = query.getQueryText();

		// One leading "q=" is removed because it is added again below, after encoding.
		if (normalQuery.startsWith("q=")) {
			normalQuery = normalQuery.replaceFirst("q=", "");
		}
		try {
			encodedQuery = URLEncoder.encode(normalQuery, DEFAULT_ENCODING);
		} catch (UnsupportedEncodingException e) {
			logger.error("Can not encode query. Will return an empty list.", true);
			e.printStackTrace();
			return new LinkedList<Node>();
		}
		String addparams;
		if (query.isLink())
			addparams = "q=link:" + encodedQuery;
		else
			addparams = "q=" + encodedQuery;

		// Each option becomes "&name=value" with only the value URL-encoded, so a dateRestrict
		// option added here is what extractTimeStamp later reads.
		for (ParameterOption opt : parameters.getAlgorithmSpecificParameters()) {
			try {
				String parameter = opt.getUrlParameter();
				String value = URLEncoder.encode(opt.getUserInput(), DEFAULT_ENCODING);
				addparams += "&" + parameter + "=" + value;
			} catch (UnsupportedEncodingException e) {
				// Should never occur
				e.printStackTrace();
			}
		}
		//TODO think about sorting the results.
		List<Node> nodes = fetchApi(addparams);
		if (nodes == null)
			throw new NoMatchingResultsException();
		// Each node's date is set again from the request parameters by the same rule used during
		// extraction.
		for (Node node : nodes) {
			// set the date derived from the request on each node
			long currentTimeMillis = extractTimeStamp(addparams);
			((WebNode) node).setDate(currentTimeMillis);
			System.out.println("");
		}
		return nodes;
	}

	private boolean checkKeyExistence() {
		if (key == null) {
			return false;
		}
		return true;
	}

	private boolean checkUIDExistence() {
		if (cx == null) {
			return false;
		}
		return true;
	}

	@Override
	public List<Node> fetchApi(String queryText) throws NoMatchingResultsException, UnknownHostException {
		List<Node> nodes = new LinkedList<Node>();
		getKeyAndUIDFromConfiguration();

		// A missing key or cx ends the call with an empty list and makes no request.
		if (!checkKeyExistence()) {
			logger.error("Set keys in configuration file. Can not continue and return an empty list", true);
			return nodes;
		}
		if (!checkUIDExistence()) {
			logger.error("'Unique search engine parameter' (cx) is not set inc configuration. Can not continue and will return an empty list. ", true);
			return nodes;
		}
		int desiredNumberOfResults = Integer.parseInt(parameters.getParameterValue(AlgorithmParameterCollection.COMMON_ALGORITHM_PARAMETERS.NUM_RESULTS));

		try {
			// The first page always starts at index 1 with a page size of 10.
			String encodedRequest = String.format(GOOGLE_CSE_REQUEST, key, cx, queryText, DEFAULT_NUMER_OF_RESULTS, 1);
			String response = ConnectionUtil.receiveJSONFrom(encodedRequest);
			if (response == null) {
				logger.error("Could not receive results from '" + encodedRequest + "'", true);
				return nodes;
			}
			// A target below 10 trims the first page; e.g. 5 keeps only 5 items.
			int currentPageSize = DEFAULT_NUMER_OF_RESULTS;
			if (desiredNumberOfResults < DEFAULT_NUMER_OF_RESULTS)
				currentPageSize = desiredNumberOfResults;
			nodes.addAll(extractNodesFromJSONResponse(response, queryText, currentPageSize));
			// The loop also stops when a reply has no queries.nextPage, and a null reply ends the
			// call with the nodes gathered so far.
			while (desiredNumberOfResults > nodes.size() && responseContainsNextPage(response)) {
				int nextPage = startIDForNextPage(response);
				encodedRequest = String.format(GOOGLE_CSE_REQUEST, key, cx, queryText, DEFAULT_NUMER_OF_RESULTS, nextPage);
				response = ConnectionUtil.receiveJSONFrom(encodedRequest);
				if (response == null) {
					logger.error("Could not receive results from '" + encodedRequest + "'", true);
					return nodes;
				}
				// E.g. NUM_RESULTS 25: the page at 11 keeps 10 items because 11+10-1=20 is not
				// above 25, while the page at 21 reaches 30, so only 25-20=5 items are kept,
				// giving 25 and ending the loop.
				currentPageSize = DEFAULT_NUMER_OF_RESULTS;
				if (nextPage + DEFAULT_NUMER_OF_RESULTS - 1 > desiredNumberOfResults) {
					currentPageSize = desiredNumberOfResults - (nextPage - 1);
				}
				nodes.addAll(extractNodesFromJSONResponse(response, queryText, currentPageSize));
			}

		} catch (JSONException e) {
			// A JSON error, including a missing item field, ends paging and returns the nodes
			// gathered up to then.
			e.printStackTrace();
		}
		return nodes;
	}

	/**
	 * Reads queries.nextPage[0].startIndex, the 1-based index at which the next request starts.
	 */
	private int startIDForNextPage(String jsonText) throws JSONException {
		JSONObject rootElement = new JSONObject(jsonText);
		JSONObject queriesElement = rootElement.getJSONObject("queries");
		JSONArray nextPageElementArray = queriesElement.getJSONArray("nextPage");
		JSONObject nextPageElement = nextPageElementArray.getJSONObject(0);
		int startID = nextPageElement.getInt("startIndex");
		return startID;
	}

	private boolean responseContainsNextPage(String jsonText) throws JSONException {
		JSONObject rootElement = new JSONObject(jsonText);
		// True only when queries and queries.nextPage are both present and non-null.
		if (!rootElement.isNull("queries") && !rootElement.getJSONObject("queries").isNull("nextPage"))
			return true;
		return false;
	}

	private List<Node> extractNodesFromJSONResponse(String jsonText, String query, int maxItems) throws JSONException {
		getKeyAndUIDFromConfiguration();

		if (!checkKeyExistence()) {
			logger.error("Set keys in configuration file. Can not continue and return an empty list", true);
			return new LinkedList<Node>();
		}

		List<Node> nodes = new LinkedList<Node>();
		JSONObject rootElement = new JSONObject(jsonText);
		// An error element is only logged; items are still read if present.
		if (!rootElement.isNull("error")) {
			JSONObject errorElement = rootElement.getJSONObject("error");
			String errorMessage = errorElement.getString("message");
			logger.error(errorMessage, true);
			logger.error("continueing with next node. Please report this error.", true);
		}
		if (rootElement.isNull("items")) {
			return nodes;
		}
		JSONArray nodesElement = rootElement.getJSONArray("items");
		int currentMaxItems;
		// A limit of -1, or one at least the item count, keeps all items; otherwise only the first
		// maxItems are kept.
		if (maxItems == -1 || maxItems >= nodesElement.length())
			currentMaxItems = nodesElement.length();
		else
			currentMaxItems = maxItems;
		for (int i = 0; i < currentMaxItems; i++) {
			JSONObject nodeElement = (JSONObject) nodesElement.get(i);
			long timeStamp = extractTimeStamp(query);
			nodes.add(extractSingleNodeFromJSON(nodeElement, timeStamp));
		}
		return nodes;
	}

	/**
	 * Reads the eight characters after "dateRestrict=" as yyyyMMdd, rebuilds them as "yyyy-MM-dd
	 * 00:00:00", and returns that midnight in the default time zone via Timestamp.valueOf; without
	 * the marker, the current time is returned.
	 */
	private long extractTimeStamp(String query) {
		String identifier = "dateRestrict=";
		if (!query.contains(identifier))
			return System.currentTimeMillis();
		int beginIndex = query.indexOf(identifier) + identifier.length();
		int endIndex = beginIndex + 8;
		String timeStampString = query.substring(beginIndex, endIndex);
		String year = timeStampString.substring(0, 4);
		String month = timeStampString.substring(4, 6);
		String day = timeStampString.substring(6, 8);
		String requestedTimeString = year + "-" + month + "-" + day + " 00:00:00";
		long requestedTimeStamp = Timestamp.valueOf(requestedTimeString).getTime();
		return requestedTimeStamp;
	}

	private Node extractSingleNodeFromJSON(JSONObject object, long timestamp) throws JSONException {
		// getString throws JSONException when a field is absent, which ends the surrounding
		// fetchApi call.
		String title = object.getString("title");
		String url = object.getString("link");
		String siteTitle = object.getString("displayLink"); //other option page map/metatags/site_name
		String content = object.getString("snippet");

		// displayLink fills the site argument of WebNode.
		WebNode node = new WebNode(url, siteTitle, title, content, timestamp);

		node.setCategory("Google");
		return node;
	}

}
