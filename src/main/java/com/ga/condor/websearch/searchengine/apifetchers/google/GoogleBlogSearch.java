/*
 * Queries the Google blog search as an Atom feed and turns each feed entry into a WebNode.
 * fetch(Query) chooses the link-only and date-interval options, and the string fetch builds the
 * request URL and splits large requests into pages of 100. fetchApi serves each URL from a shared
 * cache, or else throttles, downloads, retries and parses it. The throttling state
 * (lastRequestStart and minRequestInterval) is kept per instance, and the interval grows after
 * each request that only succeeds on retry. Parameters must be set before fetch, because the
 * result count is read from them.
 */
package com.ga.condor.websearch.searchengine.apifetchers.google;

import com.ga.condor.graph.Node;
import com.ga.condor.graph.Query;
import com.ga.condor.graph.WebNode;
import com.ga.condor.utils.StringUtils;
import com.ga.condor.utils.apiFetchers.HttpResponse;
import com.ga.condor.websearch.model.AlgorithmParameterCollection;
import com.ga.condor.websearch.searchengine.apifetchers.AbstractFetcher;
import com.sun.syndication.feed.synd.SyndContentImpl;
import com.sun.syndication.feed.synd.SyndEntryImpl;
import com.sun.syndication.feed.synd.SyndFeed;
import com.sun.syndication.feed.synd.SyndPersonImpl;
import com.sun.syndication.io.SyndFeedInput;
import com.sun.syndication.io.XmlReader;
import com.whirlycott.cache.Cache;
import com.whirlycott.cache.CacheException;
import com.whirlycott.cache.CacheManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.talberio.studio.servlet.NoMatchingResultsException;
import org.talberio.studio.utils.UrlUtils;

/**
 * implementation to query the blog search of google.
 */
public class GoogleBlogSearch extends AbstractFetcher {
	/**
	 * System.currentTimeMillis value taken at the start of the last network request; zero means no
	 * request has been made yet.
	 */
	private long lastRequestStart = 0; //for managing the throttling.
	/**
	 * Minimum gap in milliseconds between request starts; it rises by 200 each time a request
	 * succeeds only on its retry.
	 */
	public long minRequestInterval = 800; 
	private static final long CACHE_FOR = 4 * 60 * 60;
	private final Cache cache;
	{
		try {
			cache = CacheManager.getInstance().getCache("blogSearch");
		} catch (CacheException e) {
			throw new RuntimeException("could not get cache blogSearch: " + e);
		}
	}
	private String baseUrl = "http://www.google.com/search?hl=en&ie=UTF-8&tbm=blg&output=atom";

	@Override
	public List<Node> fetch(Query query) throws NoMatchingResultsException, UnknownHostException {
		if (query.isLink()) {
			// Link queries carry no date interval; second-box queries are also link-only but keep
			// their interval, and all other queries search the text within the interval.
			return fetch(query.getQueryText(), true, null);
		} else if (query.is2ndBox()) {
			return fetch(query.getQueryText(), true, query.getInterval());
		} else { // not link
			return fetch(query.getQueryText(), false, query.getInterval());
		}
	}

	/**
	 * Queries the google blog search, optionally restricted to links and to a date interval.
	 */
	public List<Node> fetch(String queryText, boolean linkOnly, Query.Interval interval) throws NoMatchingResultsException, UnknownHostException {
		String originalQueryText = queryText;
		queryText = UrlUtils.deleteHttpWww(queryText);

		try {
			queryText = URLEncoder.encode(queryText.trim(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			error("could not encode " + queryText + ": " + e);
		}
		// A local copy is extended so that the field stays the plain base URL for later calls.
		String baseUrl = this.baseUrl;

		if (linkOnly) {
			baseUrl += "&q=link:" + queryText;
		} else {
			baseUrl += "&q=" + queryText;
		}
		
		// Throws NumberFormatException when NUM_RESULTS is not an integer.
		int numResults = Integer.parseInt(parameters.getParameterValue(AlgorithmParameterCollection.COMMON_ALGORITHM_PARAMETERS.NUM_RESULTS));
		baseUrl += "&num=" + numResults;
		// Calendar months start at 0, hence the +1 on both month fields; the encoded query is
		// repeated as as_q.
		if (interval != null) {
			Calendar calStart = new GregorianCalendar();
			calStart.setTime(interval.getStart());
			Calendar calEnd = new GregorianCalendar();
			calEnd.setTime(interval.getEnd());

			// minimum date
			baseUrl += "&as_mind=" + calStart.get(Calendar.DAY_OF_MONTH) + // day
					"&as_minm=" + (calStart.get(Calendar.MONTH) + 1) + // month
					"&as_miny=" + calStart.get(Calendar.YEAR) + // year

					// maximum date
					"&as_maxd=" + calEnd.get(Calendar.DAY_OF_MONTH) + // day
					"&as_maxm=" + (calEnd.get(Calendar.MONTH) + 1) + // month
					"&as_maxy=" + calEnd.get(Calendar.YEAR) + // year

					"&as_q=" + queryText + // query
					"&ctz=240" +
					"&c2coff=1" +
					"&as_epq=&as_oq=&as_eq=" +
					"&as_qdr=a&as_drrb=b";
			}

		List<Node> nodes = new ArrayList<Node>();
		// Larger counts are fetched as pages at offsets 0, 100, 200 and so on; e.g. a count of 250
		// gives requests at 0, 100 and 200, and null or empty pages are skipped.
		if (getNrResults() <= 100) {
			nodes = fetchApi(baseUrl);
		} else {
			for (int i = 0; i < getNrResults(); i += 100) {
				List<Node> nodes2 = fetchApi(baseUrl + "&start=" + i);
				if (nodes2 != null && nodes2.size() > 0) {
					nodes.addAll(nodes2);
				}
			}
		}
		info(" found " + nodes.size() + " entries for " + originalQueryText);
		return nodes;
	}

	@Override
	public List<Node> fetchApi(String query) throws NoMatchingResultsException, UnknownHostException {
		List<Node> result = null;
		try {
			//this might speed it up (not the google throttling... =p)
			result = (List<Node>) cache.retrieve(query);
			// The cache key is the full request URL including any start offset, and a hit returns
			// before the throttle, so a repeated URL costs no wait.
			if (result != null) {
				return result;
			}
		} catch (Exception e) {
			LOG.warn("could not get object from cache " + StringUtils.print(e));
		}

		ArrayList<Node> nodes = new ArrayList<Node>();

		// wait for throttle if necessary
		long now = System.currentTimeMillis();
		// E.g. a last start of 1000, an interval of 800 and a current time of 1500 give a 300 ms
		// sleep; a non-positive value means enough time has passed.
		long waitMs = getLastRequestStart() + minRequestInterval - now;
		if (waitMs > 0) {
			try {
				Thread.sleep(waitMs);
			} catch (InterruptedException e) {
			}
		}
		// The start time is recorded before the download, so the gap is measured between request
		// starts.
		setLastRequestStart(System.currentTimeMillis());

		URL url;
		SyndFeed rsFeed = null;
		SyndFeedInput input = new SyndFeedInput();
		List<SyndEntryImpl> entries;
		Reader reader = null;

		try {
			url = new URL(query);
			HttpResponse response = new HttpResponse(url);
			byte[] content = response.getContent();
			reader = new InputStreamReader(new ByteArrayInputStream(content));
			rsFeed = input.build(reader);
		} catch (UnknownHostException e) {
			throw e;
		} catch (IOException e) {
			// Other I/O errors get one retry after 2 seconds, read through XmlReader directly from
			// the URL; a successful retry widens the throttle interval by 200 ms, and a failed one
			// ends in NoMatchingResultsException.
			try {
				Thread.sleep(2000);
				url = new URL(query);
				reader = new XmlReader(url);
				rsFeed = input.build(reader);
				synchronized (this) {
					minRequestInterval += 200;
				}
			} catch (Exception e2) {
				throw new NoMatchingResultsException("could not parse feed(1):: " + query + ", " + StringUtils.print(e2));
			}
		} catch (Exception e) {
			LOG.info("caught exception, waiting and trying again.");
			// Any other exception gets the same single retry, after a 10 second wait.
			try {
				Thread.sleep(10000);
				url = new URL(query);
				reader = new XmlReader(url);
				rsFeed = input.build(reader);
				synchronized (this) {
					minRequestInterval += 200;
				}
			} catch (Exception e2) {
				throw new NoMatchingResultsException("could not parse feed(0.1):: " + query + ", " + StringUtils.print(e2));
			}
		}

		try {
			entries = rsFeed.getEntries();
			for (SyndEntryImpl entry : entries) {
				parseEntry(query, entry, nodes);
			}
		} catch (Exception e) {
			throw new NoMatchingResultsException("could not parse feed(2):: " + query + ", " + StringUtils.print(e));
		}

		try {
			// Only a fully parsed result is stored, under the request URL; a failed store is
			// logged and the nodes are still returned.
			cache.store(query, nodes, CACHE_FOR);
		} catch (Exception e) {
			LOG.warn(e);
		}
		return nodes;
	}

	protected void parseEntry(String query, SyndEntryImpl entry, List<Node> nodes) {
		String link = entry.getLink();
		String title = entry.getTitle();

		String site = null;
		try {
			// Entries without a first author URI are skipped, because the blog site is taken from
			// that URI.
			site = ((SyndPersonImpl) entry.getAuthors().get(0)).getUri();
		} catch (Exception e) {
			LOG.warn("could not get blog url for " + link + ", query " + query + ", " + e);
			return;
		}
		site = UrlUtils.normalizeBlogUrl(site);
		List<SyndContentImpl> contents = entry.getContents();
		String content = "";
		// Non-null content parts are concatenated in feed order.
		for (SyndContentImpl c : contents) {
			if (c != null) {
				content += c.getValue();
			}
		}

		Date date = entry.getPublishedDate();
		// A missing published date gives a time of 0.
		long time = date == null ? 0 : date.getTime();
		Node n = new WebNode(link, site, title, content, time);
		nodes.add(n);
	}

	/**
	 * Both accessors synchronize on the instance, so the throttle timestamp is read and written
	 * consistently across threads.
	 */
	synchronized private long getLastRequestStart() {
		return lastRequestStart;
	}

	synchronized private void setLastRequestStart(long lastRequestStart) {
		this.lastRequestStart = lastRequestStart;
	}
}
