/*
 * Scrapes a scholar search results page with HtmlUnit and turns each result paragraph into a
 * WebNode. fetch(Query) builds the search URL through the string fetch, except for link queries,
 * whose text is loaded as a URL as it stands. fetchApi loads the page with the instance's
 * webClient, selects result paragraphs by XPath and pulls title, link, snippet and cited-by link
 * from their child elements. There is no cache or request pacing here.
 */
package com.ga.condor.collector.apiFetchers;

import com.ga.condor.graph.Node;
import com.ga.condor.graph.Query;
import com.ga.condor.graph.WebNode;
import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.xpath.HtmlUnitXPath;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.servlet.NoMatchingResultsException;
import org.talberio.studio.utils.UrlUtils;

public class GoogleScholarApiFetcher extends Fetcher {
	public static final Log LOG = LogFactory.getLog(GoogleScholarApiFetcher.class);
	protected String baseUrl = "http://scholar.google.com/scholar?hl=en&lr=&btnG=Search";
	/**
	 * Set once at construction and given to every node this instance creates.
	 */
	protected long timestamp = System.currentTimeMillis();
	/**
	 * One client per fetcher, reused for every page load.
	 */
	protected WebClient webClient = new WebClient(BrowserVersion.NETSCAPE_6_2_3);
	
	public GoogleScholarApiFetcher() {
		webClient.setRedirectEnabled(true);
	}

	@Override
	public List<Node> fetch(Query query) throws NoMatchingResultsException,
			UnknownHostException {
		if (query.isLink()) {
			return fetchApi(query.getQueryText());
		} else if (query.is2ndBox()) {
			// Second-box queries become author searches with spaces turned into hyphens, so "a b"
			// is sent as author:a-b.
			return fetch("author:" + query.getQueryText().replace(' ', '-'), false);
		} else {
			return fetch(query.getQueryText(), false);
		}
	}

	/**
	 * The link: branch is reached only by direct callers, since fetch(Query) always passes false.
	 */
	public List<Node> fetch(String query, boolean isLink) throws NoMatchingResultsException, UnknownHostException {
		final String originalQuery = query;
		query = UrlUtils.deleteHttpWww(query);
		try {
			query = URLEncoder.encode(query.trim(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			error("could not encode " + query + ": " + e);
		}

		String url;
		if (isLink) {
			url = baseUrl + "&q=link:" + query;
		} else {
			url = baseUrl + "&q=" + query;			
		}
		url = url + "&num=" + nrResults;
		List<Node> r = null;
		// Every exception from the download or parsing is printed and rethrown as
		// NoMatchingResultsException, so r is set whenever the log line runs.
		try {
			r = fetchApi(url);
		} catch (Exception e) {
			  e.printStackTrace();
			  throw new NoMatchingResultsException(e);
		}
		info(" found " + r.size() + " entries for " + originalQuery);
		return r;
	}
		
	@Override
	@SuppressWarnings("unchecked")
	public List<Node> fetchApi(String query) throws NoMatchingResultsException {
		List<Node> r = new ArrayList<Node>();
		HtmlPage page = null;
		List<HtmlElement> found = null;
		try {
			URL url = new URL(query);
			page = (HtmlPage) webClient.getPage(url);
			
			// Each result is taken to be a p element of class g; a page with none gives an empty
			// list.
			HtmlUnitXPath xpath = new HtmlUnitXPath("//p[@class='g']");
	
			found = xpath.selectNodes(page);
		} catch (Exception e) {
			throw new NoMatchingResultsException(e);
		}
		for (HtmlElement htmlElement : found) {
		  boolean isFound = false;
		  String anchor = "", link = "", text = "", citedByLink = null;
		  List<HtmlElement> children = htmlElement.getHtmlElementsByAttribute("span", "class", "w");
		  // The last anchor inside any span of class w supplies the title and link; with none, the
		  // whole paragraph text is the title and the link stays empty.
		  for (HtmlElement div : children) {
			  List<HtmlElement> children2 = div.getHtmlElementsByTagName("a");
			  for (HtmlElement a : children2) {
				  anchor = a.asText();
				  link = a.getAttributeValue("href");
				  isFound = true;
			  }
		  }
		  if (!isFound) {
			  anchor = htmlElement.asText();
		  }
		  List<HtmlElement> children2 = htmlElement.getHtmlElementsByAttribute("font", "size", "-1");
		  for (HtmlElement font : children2) {
			  String t = font.asText();
			  int indexOf = t.indexOf("...");
			  int index2Of = t.lastIndexOf("...");
			  // Text from the first "..." up to, but not including, the last is kept, so "x
			  // ...abc... y" gives "...abc". Otherwise everything from the last "Cited by" on is
			  // cut. A later font element overwrites an earlier one.
			  if (indexOf != -1 & index2Of != -1 & indexOf != index2Of) {
				text = t.substring(indexOf, index2Of);
			  } else {
				int indexOfCitedBy = t.lastIndexOf("Cited by");
				if (indexOfCitedBy != -1) {
				  t = t.substring(0, indexOfCitedBy);
				}
				text = t;
			  }
			  // This search runs inside the font loop, so a cited-by link is found only when the
			  // paragraph has such a font element; its relative href gets the fixed host prefix.
			  List<HtmlElement> linkCitedBy = htmlElement.getHtmlElementsByAttribute("a", "class", "fl");
			  for (HtmlElement citedBy : linkCitedBy) {
				String clickin = citedBy.asText().trim();
				if (clickin.startsWith("Cited by")) {
				  citedByLink = "http://www.google.com" + citedBy.getAttributeValue("href");
				}
			  }
		  }
		  // citedByLink stays null when no anchor starts with "Cited by".
		  WebNode webNode = new WebNode(link, citedByLink, anchor, text, timestamp);
		  LOG.debug("new snippet:: " + webNode);
		  r.add(webNode);
	    }

		return r;
	}

	@Override
	public String getLabelUrl() {
		// Returns HTML help text describing how to enter author queries.
		return "<HTML>Author Query <BR> - enter the author you want to search (e.g.: Albert Einstein, Leonhard Euler)<BR> - separate multiple authors with commas</HTML>";
	}

	public static void main(String[] args) throws NoMatchingResultsException, UnknownHostException {
		String q = "jane sample";
		new GoogleScholarApiFetcher().fetch(new Query(q));
	}

}
