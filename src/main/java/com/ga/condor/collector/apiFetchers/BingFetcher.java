package com.ga.condor.collector.apiFetchers;

import com.ga.condor.graph.Node;
import com.ga.condor.graph.Query;
import com.ga.condor.graph.WebNode;
import com.ga.condor.utils.Conf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.talberio.studio.servlet.NoMatchingResultsException;
import org.talberio.studio.utils.UrlUtils;

/**
 * Pages through the Bing API (version 2.2, JSON) web source until this.nrResults results have been
 * asked for. The address comes from the setting "collector.bing.baseUrl", the key from "bing.key".
 * Subclasses name another source (News, Video) and read its result fields.
 */
public class BingFetcher extends Fetcher {
	public static final Log LOG = LogFactory.getLog(BingFetcher.class);

	/** The markets the API knows, as offered by the collector dialogs (index 10 en-GB, 18 en-US). */
	public static final String[] bingMarkets = { "ar-XA", "bg-BG", "cs-CZ", "da-DK", "de-AT", "de-CH", "de-DE", "el-GR",
			"en-AU", "en-CA", "en-GB", "en-ID", "en-IE", "en-IN", "en-MY", "en-NZ", "en-PH", "en-SG", "en-US", "en-XA",
			"en-ZA", "es-AR", "es-CL", "es-ES", "es-MX", "es-US", "es-XL", "et-EE", "fi-FI", "fr-BE", "fr-CA", "fr-CH",
			"fr-FR", "he-IL", "hr-HR", "hu-HU", "it-IT", "ja-JP", "ko-KR", "lt-LT", "lv-LV", "nb-NO", "nl-BE", "nl-NL",
			"pl-PL", "pt-BR", "pt-PT", "ro-RO", "ru-RU", "sk-SK", "sl-SL", "sv-SE", "th-TH", "tr-TR", "uk-UA", "zh-CN",
			"zh-HK", "zh-TW" };

	public static final String DEFAULT_BASE_URL = "http://api.bing.net/json.aac";

	/** the API source this fetcher asks */
	protected String source = "Web";
	/** the API's largest page for this source */
	protected int maxPerPage = 50;

	@Override
	public List<Node> fetch(Query query) throws NoMatchingResultsException, UnknownHostException {
		// Concatenation turns a null query text into the string "null" instead of throwing.
		String qText = "" + query.getQueryText();
		// link queries are searched as the exact address, as for Live Search
		if (query.isLink()) {
			// The quotes make the address one exact phrase.
			qText = "\"" + UrlUtils.deleteHttpWww(qText.trim()) + "\"";
		}
		String params = "";
		// The market is appended unencoded, so it has to be a plain code such as those in
		// bingMarkets.
		if (query.getMarket() != null && !query.getMarket().equals("")) {
			params += "&Market=" + query.getMarket();
		}
		// geocode as typed: latitude,longitude,radius
		if (query.getGeocode() != null) {
			String[] geo = query.getGeocode().split(",");
			// A geocode that is not exactly three comma separated parts is ignored. "52.5, 13.4,
			// 10" gives Latitude=52.5, Longitude=13.4, Radius=10.
			if (geo.length == 3) {
				params += "&Latitude=" + geo[0].trim() + "&Longitude=" + geo[1].trim() + "&Radius=" + geo[2].trim();
			}
		}
		if (query.getSorting() != null && query.getSorting() != Query.SORT_OPTIONS.NONE) {
			// The sort key carries the source name, for example News.SortBy=Date.
			params += "&" + source + ".SortBy=" + (query.getSorting() == Query.SORT_OPTIONS.DATE ? "Date" : "Relevance");
		}
		List<Node> r = fetchApi(qText, params);
		info(" found " + r.size() + " entries for " + query.getQueryText());
		return r;
	}

	@Override
	public List<Node> fetchApi(String query) throws NoMatchingResultsException, UnknownHostException {
		return fetchApi(query, "");
	}

	/**
	 * Asks page after page (offset = results received so far) until nrResults are in or a page
	 * comes back empty. I/O and JSON errors end the paging; what came so far is returned.
	 */
	protected List<Node> fetchApi(String query, String params) throws NoMatchingResultsException, UnknownHostException {
		List<Node> result = new ArrayList<Node>();
		String baseUrl = Conf.get("collector.bing.baseUrl", DEFAULT_BASE_URL);
		String key = Conf.get("bing.key", "");
		try {
			String q = URLEncoder.encode(query, "UTF-8");
			while (result.size() < nrResults) {
				// nrResults 70 on the news source, at 15 per page, asks 15, 15, 15, 15 and 10 at
				// offsets 0, 15, 30, 45 and 60.
				int count = Math.min(nrResults - result.size(), maxPerPage);
				URL url = new URL(baseUrl + "?AppId=" + URLEncoder.encode(key, "UTF-8") + "&Version=2.2&Query=" + q
						+ "&Sources=" + source + "&" + source + ".Count=" + count + "&" + source + ".Offset=" + result.size()
						+ params);
				URLConnection connection = url.openConnection();
				// Both connecting and reading are bounded by urlTimeOut, so a server that hangs
				// ends the paging with an IOException.
				connection.setConnectTimeout(urlTimeOut);
				connection.setReadTimeout(urlTimeOut);
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
				reader.close();

				JSONObject sourceResponse = new JSONObject(builder.toString()).getJSONObject("SearchResponse")
						.optJSONObject(source);
				JSONArray items = sourceResponse == null ? null : sourceResponse.optJSONArray("Results");
				// An empty page ends the paging even when fewer than nrResults have come.
				if (items == null || items.length() == 0) {
					break;
				}
				for (int i = 0; i < items.length() && result.size() < nrResults; i++) {
					result.add(toNode(items.getJSONObject(i)));
				}
			}
		} catch (UnknownHostException e) {
			// Caught before IOException, its superclass, so that it reaches the controller and
			// stops the run.
			throw e;
		} catch (IOException e) {
			error("Bing request failed for " + query + ": " + e);
			LOG.warn(e);
		} catch (JSONException e) {
			error("could not read the Bing answer for " + query + ": " + e);
			LOG.warn(e);
		}
		// After an error the results gathered so far are returned. With none received this is an
		// empty list, not a NoMatchingResultsException.
		return result;
	}

	/**
	 * A web result: the site of its address is the node's fetch url, the description its snippet.
	 */
	protected WebNode toNode(JSONObject item) throws JSONException {
		String url = item.getString("Url");
		// The site name becomes the fetch url, so results from one site share that key.
		return new WebNode(url, site(url), item.optString("Title", ""), item.optString("Description", ""),
				parseDate(item.optString("DateTime", null)));
	}

	protected static String site(String url) {
		return UrlUtils.deleteHttpWww(UrlUtils.getSiteName(url));
	}

	/**
	 * The API gives times as "2009-05-08T12:34:56Z"; without one (or unreadable) the fetch time
	 * is used.
	 */
	protected static long parseDate(String dateTime) {
		// Strings shorter than "yyyy-MM-ddTHH:mm:ss" fall back to the current time.
		if (dateTime != null && dateTime.length() >= 19) {
			// A new format is made on each call, because SimpleDateFormat instances are not thread
			// safe.
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				// Only the first 19 characters are parsed and are read as UTC, so any zone suffix
				// is ignored.
				return f.parse(dateTime.substring(0, 19)).getTime();
			} catch (ParseException e) {
				LOG.debug("unreadable date " + dateTime);
			}
		}
		return System.currentTimeMillis();
	}
}
