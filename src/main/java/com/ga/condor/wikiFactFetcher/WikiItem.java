/*
 * Holds one wiki page's title, link, type and content together with a backlink count that defines
 * its sort order. countBackLinks queries the wiki API once per item to set that count, then sorts
 * the list so the items with the most backlinks come first. getParameters exposes the fields as a
 * map keyed by name.
 */
package com.ga.condor.wikiFactFetcher;

import com.ga.condor.graph.Query;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wiki item prototype class, which contains information and methods 
 * for downloading, sorting and counting the Items.
 * 
 * 
 * 
 */
public class WikiItem implements Comparable<WikiItem>{
	
	private String title;
	private String link;
	private int nrOfBackLinks;
	private HashMap<String, Object> parameters;
	private String type;
	/**
	 * Not part of getParameters or toString.
	 */
	private String content;
	
	public WikiItem(final String title, final String link,
			final int nrOfBackLinks, final String type, final String content){
		this.title=title;
		this.link=link;
		this.nrOfBackLinks=nrOfBackLinks;
		this.type=type;
		this.content=content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getNrOfBackLinks() {
		return nrOfBackLinks;
	}

	public void setNrOfBackLinks(int nrOfBackLinks) {
		this.nrOfBackLinks = nrOfBackLinks;
	}
	
	@Override
	/**
	 * performes a descending sorting
	 */
	public int compareTo(WikiItem arg0) {
		if(this.nrOfBackLinks<arg0.nrOfBackLinks){
			return 1;
		}
		else if(this.nrOfBackLinks>arg0.nrOfBackLinks){
			return -1;
		}
		else
		return 0;
	}
	
	public HashMap<String,Object> getParameters(){
		// Builds a new map on each call with keys title, link, nr_backLinks and type; content is
		// left out.
		parameters = new HashMap<String, Object>();
		parameters.put("title",title);
		parameters.put("link",link);
		parameters.put("nr_backLinks",nrOfBackLinks);
		parameters.put("type",type);
		return parameters;
	}
	
	@Override
	public String toString(){
		final StringBuffer sb = new StringBuffer();
		sb.append("\n");
		sb.append("Title: "+title);
		sb.append("\t");
		sb.append("Link: "+link);
		sb.append("\t");
		sb.append("NrOfBl: "+nrOfBackLinks);
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * Fetches the number of backlinks of each item from the wiki API and
	 * sorts the list by it in descending order.
	 * 
	 * @param itemList
	 * @param language
	 *            - the base url of the wiki the query is appended to.
	 * @param limit
	 *            - the amount of backlinks we are looking for.
	 */
	public static void countBackLinks(final List<WikiItem> itemList, final String language,
			final int limit) {
		System.currentTimeMillis();
		for (WikiItem item : itemList) {
			try {
				// The page name is the text after the last slash of the link, e.g.
				// ".../wiki/Berlin" gives "Berlin"; a link without a slash is used whole.
				final String temp = item.getLink()
						.substring(item.getLink().lastIndexOf('/') + 1);

				// A relative API path; bllimit caps how many backlinks one response lists, so the
				// count stored below is at most limit.
				final String queryUrl = "api.php?action=query"
						+ "&list=backlinks&bltitle=" + temp
						+ "&format=json&blfilterredir=all&bllimit=" + limit;

				final Query query = new Query(queryUrl);
				// language must be the wiki's base address, ending where "api.php" can follow;
				// spaces in the query text become %20.
				final String url = language
						.concat(query.getQueryText().replace(" ", "%20"));
				final URLConnection connection = new URL(url)
						.openConnection();
				final StringBuilder sb = new StringBuilder();
				final BufferedReader nichts = new BufferedReader(
						new InputStreamReader(connection.getInputStream(),
								"UTF-8"));

				String line;
				while ((line = nichts.readLine()) != null) {
					sb.append(line);
				}
				// The response is read as UTF-8 into one string and parsed; the length of its
				// query.backlinks array becomes the count.
				final JSONObject json_data = new JSONObject(sb.toString());
				final JSONObject backlinks = json_data.getJSONObject("query");
				final JSONArray array = backlinks.getJSONArray("backlinks");

				item.setNrOfBackLinks(array.length());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Collections.sort is stable, so items with equal counts keep their list order.
		Collections.sort(itemList);

		System.currentTimeMillis();
	}


	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
