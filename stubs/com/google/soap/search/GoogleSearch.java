/*
 * Stand-in written for this project for an outside library that no registry serves (the
 * Google SOAP Search API client, com.google.soap.search; the service itself is gone). It holds
 * only the members the project's callers use.
 */
package com.google.soap.search;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Client of a search service. doSearch sends the settings as an HTTP GET to the endpoint named
 * by the system property {@value #ENDPOINT_PROPERTY} (default {@value #DEFAULT_ENDPOINT}):
 * parameters key, q, start, maxResults (10 unless set), filter and safeSearch, each URL-encoded, so the
 * query string reaches the service unchanged. The service answers with XML:
 * <pre>
 * &lt;searchResult&gt;
 *   &lt;estimatedTotalResultsCount&gt;42&lt;/estimatedTotalResultsCount&gt;
 *   &lt;item&gt;&lt;URL/&gt;&lt;title/&gt;&lt;snippet/&gt;&lt;cachedSize/&gt;&lt;hostName/&gt;&lt;directoryCategory/&gt;&lt;/item&gt; ...
 * &lt;/searchResult&gt;
 * </pre>
 * (without estimatedTotalResultsCount the count is the number of items),
 * or with &lt;fault&gt;message&lt;/fault&gt; (or an HTTP error), which doSearch throws as a GoogleSearchFault.
 */
public class GoogleSearch {

	public static final String ENDPOINT_PROPERTY = "google.soap.endpoint";
	public static final String DEFAULT_ENDPOINT = "http://localhost:8089/search/beta2";

	private String key = "", queryString = "";
	private int startResult, maxResults = 10;
	private boolean filter, safeSearch;

	public void setKey(String key) {
		this.key = key;
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	public void setStartResult(int startResult) {
		this.startResult = startResult;
	}

	public void setMaxResults(int maxResults) {
		this.maxResults = maxResults;
	}

	public void setFilter(boolean filter) {
		this.filter = filter;
	}

	public void setSafeSearch(boolean safeSearch) {
		this.safeSearch = safeSearch;
	}

	public GoogleSearchResult doSearch() throws GoogleSearchFault {
		// The real client sends a SOAP request to the public service; this stub sends a plain GET
		// to the endpoint property and reads plain XML.
		String url = System.getProperty(ENDPOINT_PROPERTY, DEFAULT_ENDPOINT) + "?key=" + enc(key) + "&q=" + enc(queryString)
				+ "&start=" + startResult + "&maxResults=" + maxResults + "&filter=" + filter + "&safeSearch=" + safeSearch;
		Document doc;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new GoogleSearchFault("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage() + " from " + url, null);
			InputStream in = conn.getInputStream();
			try {
				doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			} finally {
				in.close();
			}
		} catch (GoogleSearchFault f) {
			throw f;
		} catch (Exception e) {
			throw new GoogleSearchFault("search failed: " + e, e);
		}
		Element root = doc.getDocumentElement();
		if ("fault".equals(root.getTagName())) throw new GoogleSearchFault(root.getTextContent().trim(), null);
		NodeList items = root.getElementsByTagName("item");
		GoogleSearchResultElement[] elements = new GoogleSearchResultElement[items.getLength()];
		for (int i = 0; i < elements.length; i++) {
			Element item = (Element) items.item(i);
			elements[i] = new GoogleSearchResultElement(text(item, "URL"), text(item, "title"), text(item, "snippet"),
					text(item, "cachedSize"), text(item, "hostName"), new GoogleSearchDirectoryCategory(text(item, "directoryCategory")));
		}
		String total = text(root, "estimatedTotalResultsCount");
		try {
			return new GoogleSearchResult(elements, total.isEmpty() ? elements.length : Integer.parseInt(total));
		} catch (NumberFormatException e) {
			throw new GoogleSearchFault("bad estimatedTotalResultsCount: " + total, e);
		}
	}

	/** Text of the first child element of that name, "" when there is none. */
	private static String text(Element parent, String name) {
		NodeList l = parent.getElementsByTagName(name);
		return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
