package com.ga.condor.collector.apiFetchers;

import com.ga.condor.graph.Node;
import com.ga.condor.graph.Query;
import com.ga.condor.graph.WebNode;
import com.ga.condor.utils.Conf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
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

/**
 * Fetches web search results using the google ajax api.
 * <br/>
 * The return format is JSON; results are requested in chunks
 * (parameters: start - results start location, rsz - result size,
 * v - api version, q - web search query).
 */
public class GoogleAjaxFetcher extends Fetcher {

    /**
     * This logger is registered under GoogleApiFetcher's name, so its output appears in that
     * category.
     */
    public static final Log LOG = LogFactory.getLog(GoogleApiFetcher.class);
    public static final String TYPE = "web";

    @Override
    public List<Node> fetch(Query query) throws NoMatchingResultsException, UnknownHostException {
	/* pick a global query source */
	String source = "";
	if (query.isLink()) {
	    // Link queries become "link:<url>". Other text has spaces replaced by '+', which
	    // URLEncoder in fetchApi then encodes as %2B.
	    source += "link:" + query.getQueryText().trim();
	} else {
	    // just add them, it is a OR search!
	    source += query.getQueryText().replace(" ", "+");
	}
	return fetchApi(source);
    }

    @Override
    public List<Node> fetchApi(String query) throws NoMatchingResultsException, UnknownHostException {
	String q = null;
	try {
	    // encode string
	    q = URLEncoder.encode(query, "UTF-8");
	} catch (UnsupportedEncodingException e) {
	    e.printStackTrace();
	}

	int rstart = 0;
	int nr = nrResults;

	List<Node> resultList = new ArrayList<>();

	try {
	    // fetch in chunks
	    while (nr > 0) {

		// the first key is sent as referer http header
		String urlStr = "http://ajax.googleapis.com/ajax/services/search/" + TYPE+"?start=" + rstart + "&rsz=large&v=1.0&q=" + q;

		URL url = new URL(urlStr);
		URLConnection connection = url.openConnection();

		if (getKeys() != null) {
		    // Only the first key is used, as the Referer header.
		    connection.addRequestProperty("Referer", getKeys()[0]);
		}

		String line;
		StringBuilder builder = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

		while ((line = reader.readLine()) != null) {
		    builder.append(line);
		}

		final JSONObject json = new JSONObject(builder.toString());

		JSONArray entries = json.getJSONObject("responseData").getJSONArray("results");

		// An empty page ends paging. It throws only if no earlier page filled resultList;
		// otherwise the results collected so far are returned.
		if (entries.length() == 0) {
		    if (!resultList.isEmpty()) {
			break;
		    }
		    //every call will result in the same !!
		    throw new NoMatchingResultsException("No results received for query " + q);
		}

		for (int i = 0; i < entries.length(); i++) {
		    JSONObject rawNode = entries.getJSONObject(i);
		    String name = rawNode.getString("titleNoFormatting");
		    String link = rawNode.getString("url");
		    String displayUrl = rawNode.getString("visibleUrl");
		    String content = rawNode.getString("content");

		    // Snippets are cut to at most 255 characters.
		    if (content.length() > 255) {
			// limit it
			content = content.substring(0, 255);
		    }

		    resultList.add(
			new WebNode(link
			, displayUrl, name, content, Calendar.getInstance().getTimeInMillis()));
		    rstart++;
		    nr--;
		    // This break leaves only the for loop. The while loop then ends because nr is 0.
		    if (nr == 0) {
			break;
		    }
		}
	    }
	} catch (MalformedURLException e) {
	    // I/O and JSON errors stop paging, and the results collected so far are returned.
	    e.printStackTrace();
	} catch (IOException e) {
	    e.printStackTrace();
	} catch (JSONException e) {
	    e.printStackTrace();
	}
	// return it even if it errored!
	return resultList;
    }

    @Override
    public String[] getDosPassedArguments() {
	String passedArgs = Conf.get("collector.dosPassedArgs", null);
	if (passedArgs == null) {
	    return null;
	}
	LOG.error("found passing arguments: " + passedArgs);
	// Comma-separated, with no trimming. This subclass logs the value at error level.
	return passedArgs.split(",");
    }

}
