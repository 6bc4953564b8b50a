/*
 * Pages through a JSON web-search API and turns each result into a WebNode stamped with its host
 * and the fetch time. fetch only replaces spaces with plus signs and hands the text to fetchApi.
 * fetchApi reads the API key from configuration, requests up to nrResults hits in pages of at most
 * 50, and parses each response. URL, I/O and JSON errors are printed and end the paging, so the
 * caller receives whatever nodes were gathered before the failure.
 */
package com.ga.condor.collector.apiFetchers;

import com.ga.condor.graph.Node;
import com.ga.condor.graph.Query;
import com.ga.condor.graph.WebNode;
import com.ga.condor.utils.Conf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.servlet.NoMatchingResultsException;
import org.talberio.studio.utils.json.JSONArray;
import org.talberio.studio.utils.json.JSONException;
import org.talberio.studio.utils.json.JSONObject;

public class YahooBossFetcher extends Fetcher {
	public static final Log LOG = LogFactory.getLog(GoogleApiFetcher.class);
	/**
	 * Public and mutable; fetchApi overwrites it from the "yahoo.key" setting on every call, using
	 * the current value as the default.
	 */
	public String API_KEY = "";
	private static final int MAX_NR_RES_PER_PAGE = 50;	

	@Override
	public List<Node> fetch(Query query) throws NoMatchingResultsException, UnknownHostException {
		String qText   = ""+query.getQueryText(); 
		qText = qText.replace(" ", "+");
		LOG.debug(qText);
		return fetchApi(qText);
	}

	@Override
	public List<Node> fetchApi(String qText) throws NoMatchingResultsException, UnknownHostException {
		List<Node> result = new ArrayList<Node>();
		int nrSearchResults = 0;
		// nrResults is inherited from Fetcher and counts down by 50 per page. For example, 120
		// gives pages of 50, 50 and 20; the counter then reaches -30 and the loop stops.
		int nrTotalResults = this.nrResults; // set to desired value
		API_KEY = Conf.get("yahoo.key", API_KEY);
		try {
			// fetch the results page by page, at most 50 per request
			while (nrTotalResults > 0) {
				URL url = new URL("http://boss.yahooapis.com/ysearch/web/v1/"+qText+"?appid="+API_KEY+"&format=json");
				url = new URL(url.toExternalForm()+ "&count="+((nrTotalResults<=50)? nrTotalResults : 50));nrTotalResults-=50;
				// start is the number of results parsed so far, so the second page starts at 50
				// when the first page returned a full 50.
				url = new URL(url.toExternalForm()+"&start=" + nrSearchResults);
				URLConnection connection = url.openConnection();
	
				String line;
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
	
				JSONObject json = new JSONObject(builder.toString());
				// now have some fun with the results...
				JSONArray titles = json.getJSONObject("ysearchresponse").getJSONArray("resultset_web");
				for (int i = 0; i < titles.length(); i++) {
					JSONObject item = titles.getJSONObject(i);
					String title = item.getString("title");
					String entryLink = item.getString("url");
					String entryExcerpt = item.getString("abstract");
					// The footprint is the host of the result URL; a malformed link raises
					// MalformedURLException and stops paging.
					String footprint = (new URL(entryLink)).getHost();
					float score = i;
					// The last argument is the current time in milliseconds, taken separately for
					// each result.
					WebNode node = new WebNode(entryLink, footprint, title,entryExcerpt, Calendar.getInstance().getTimeInMillis());
					result.add(node);
					nrSearchResults++;
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
	    }
		return result;
	}	
}
