/*
 * Sends a text or link query to a Solr index over HTTP and turns the JSON reply into WebNode
 * objects tagged "OpenWebIndex". fetch builds the q parameter from the Query. fetchApi adds the
 * row count from the algorithm parameters and performs the request, and the two extract methods
 * walk response.docs into nodes. setAlgorithmParameters must be called before fetch, because
 * fetchApi reads the result count from those parameters.
 */
package com.ga.condor.websearch.searchengine.apifetchers;

import com.ga.condor.graph.Node;
import com.ga.condor.graph.Query;
import com.ga.condor.graph.WebNode;
import com.ga.condor.util.ConnectionUtil;
import com.ga.condor.websearch.model.AlgorithmParameterCollection;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.talberio.studio.servlet.NoMatchingResultsException;
import org.talberio.studio.webcollector.Console;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of the fetching method for the open web index.
 * Here we use the query-engine api..
 */
public class OpenWebIndexFetcher extends AbstractSolrFetcher {

	public static final String DEFAULT_ENCODING = "UTF-8";
	/**
	 * Select endpoint that returns JSON with all stored fields plus score, and highlighting on the
	 * content field; fetchApi appends the q and rows parameters after it, each joined with "&".
	 */
	public static final String QUERY_URL = "http://solr.example:8983/solr/owi/select?indent=on&version=2.2&fq=&fl=*%2Cscore&wt=json&explainOther=&hl=on&hl.fl=content";
	private static final Logger LOGGER = Logger.getLogger(OpenWebIndexFetcher.class);

	@Override
	public List<Node> fetch(Query query) throws NoMatchingResultsException, UnknownHostException {
		String encodedQuery = "";
		String normalQuery = query.getQueryText();
		// Only one leading "content:" is removed, because the field name is added again below;
		// e.g. "content:solr" becomes "solr" and is sent as q=content%3Asolr.
		if (normalQuery.startsWith("content:")) {
			normalQuery = normalQuery.replaceFirst("content:", "");
		}

		try {
			encodedQuery = URLEncoder.encode(normalQuery, DEFAULT_ENCODING);
		} catch (UnsupportedEncodingException e) {
			logger.error("Can not encode query. Will return an empty list.", true);
			e.printStackTrace();
			return new LinkedList<Node>();
		}
		String addparams;
		// Link queries match the outlinks field as a quoted phrase, so an encoded URL is matched
		// whole rather than split into terms.
		if (query.isLink())
			addparams = "q=outlinks%3A\"" + encodedQuery + "\"";
		else
			addparams = "q=content%3A" + encodedQuery;

		List<Node> nodes = this.fetchApi(addparams);
		// fetchApi yields null only after a JSON or connection failure; a reply with no hits still
		// comes back as an empty list.
		if (nodes == null)
			throw new NoMatchingResultsException();
		return nodes;
	}

	@Override
	public List<Node> fetchApi(String queryText) throws NoMatchingResultsException, UnknownHostException {
		// NUM_RESULTS is inserted as given, so e.g. "20" gives rows=20.
		String numResults = parameters.getParameterValue(AlgorithmParameterCollection.COMMON_ALGORITHM_PARAMETERS.NUM_RESULTS);
		String numResultsString = "rows=" + numResults;
		String requestURL = QUERY_URL + "&" + queryText + "&" + numResultsString;
		try {
			String response = ConnectionUtil.receiveJSONFrom(requestURL);
			// One timestamp is taken per response and serves as the fallback date for every
			// document without its own tstamp.
			return extractNodesFromJSON(response, new Date().getTime());
		} catch (JSONException e) {
			e.printStackTrace();
			Console.setErrorMsg(e.getMessage(), true);
		} catch (ConnectionUtil.ConnectionException e) {
			e.printStackTrace();
			Console.setErrorMsg(e.getMessage(), true);

		}
		return null;
	}

	private List<Node> extractNodesFromJSON(String jsonText, long timestamp) throws JSONException {
		List<Node> nodes = new LinkedList<Node>();
		JSONObject rootObject = new JSONObject(jsonText);
		// A reply missing response or docs yields an empty list rather than an error.
		if (rootObject.isNull("response")) {
			LOGGER.warn("No 'response' Element found in response");
			return nodes;
		}

		JSONObject responseObject = rootObject.getJSONObject("response");
		if (responseObject.isNull("docs")) {
			LOGGER.warn("'docs'-Element not found within response");
			return nodes;
		}

		JSONArray nodesArray = responseObject.getJSONArray("docs");

		for (int i = 0; i < nodesArray.length(); i++) {
			JSONObject object = nodesArray.getJSONObject(i);
			Node node = extractSingleNodeFromJSON(object, timestamp);
			if (node != null)
				nodes.add(node);
		}

		return nodes;
	}

	private Node extractSingleNodeFromJSON(JSONObject object, long nowTimeStamp) throws JSONException {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"); // 1984-01-01T19:00:00

		String content = "";
		String url = "";
		String title = "";

		if (!object.isNull("content"))
			content = object.getString("content");
		else
			LOGGER.warn("No content-element found");

		// The title falls back to "ID: " plus the document id, and to an empty string when both
		// are absent.
		if (!object.isNull("title"))
			title = object.getString("title");
		else if (!object.isNull("id")) {
			LOGGER.warn("Can not find title-elemnt. Will use ID-Field");
			title = "ID: " + object.getString("id");
		} else
			LOGGER.warn("No title- or id-element found");

		if (!object.isNull("url"))
			url = object.getString("url");
		else
			LOGGER.warn("No url-element found");

		long timeStamp = nowTimeStamp;
		// The pattern has no zone, so the time is read in the default time zone; parse(String)
		// ignores trailing text such as a zone suffix, and an unparseable value keeps the fallback
		// timestamp.
		if (!object.isNull("tstamp")) {
			try {
				Date parsedDate = dateFormat.parse(object.getString("tstamp"));
				timeStamp = parsedDate.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// The document url is passed as both of the first two constructor arguments.
		WebNode node = new WebNode(url, url, title, content, timeStamp);
		node.setCategory("OpenWebIndex");
		return node;
	}

}
