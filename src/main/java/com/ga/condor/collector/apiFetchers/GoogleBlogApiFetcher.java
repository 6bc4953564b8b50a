/*
 * Fetches blog search results as an Atom feed and turns each entry into a WebNode. fetch(Query)
 * picks a link, dated-link or plain search. The string fetch builds the request URL and pages it
 * when more than 100 results are asked for. fetchApi serves each URL from the "blogSearch" cache,
 * or else downloads and parses it with Rome, spacing requests by minRequestInterval. parseEntry
 * maps one feed entry to a node, and subclasses override it while keeping this download, cache and
 * pacing path.
 */
package com.ga.condor.collector.apiFetchers;

import com.ga.condor.graph.Node;
import com.ga.condor.graph.Query;
import com.ga.condor.graph.WebNode;
import com.ga.condor.utils.Conf;
import com.ga.condor.utils.StringUtils;
import com.ga.condor.utils.apiFetchers.HttpResponse;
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
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.servlet.NoMatchingResultsException;
import org.talberio.studio.utils.UrlUtils;

public class GoogleBlogApiFetcher extends Fetcher {
	public static final Log LOG = LogFactory.getLog(GoogleBlogApiFetcher.class);
	/**
	 * Start time of the latest network request, read and written only through the synchronized
	 * accessors so concurrent fetchApi calls see one value.
	 */
	private long lastRequestStart = 0;
	/**
	 * Minimum gap in milliseconds between request starts; the constructor replaces it from
	 * collector.blog.sleep, and each successful retry in fetchApi raises it by 200.
	 */
	public long minRequestInterval = 800;
	/**
	 * 4 * 60 * 60 = 14400, passed as the expiry argument when a result list is stored in the
	 * cache.
	 */
	private static final long CACHE_FOR = 4 /* hours */ * 60 * 60;
	/**
	 * Protected so GoogleNewsApiFetcher can point the same request path at another feed.
	 */
	protected String baseUrl = null;
	
	private Cache cache;

	public GoogleBlogApiFetcher() {		
		this.minRequestInterval = Conf.getLong("collector.blog.sleep", 800);
		baseUrl = Conf.get("collector.blog.baseUrl", "http://blogsearch.google.com/blogsearch_feeds?hl=en&ned=us&ie=utf-8&output=atom");
		
		try {
			// If the named cache cannot be obtained, construction fails, so fetchApi can rely on
			// cache being set.
			cache = CacheManager.getInstance().getCache("blogSearch");
		} catch (CacheException e) {
			throw new RuntimeException("could not get cache blogSearch: " + e);
		}
	}

	@Override
	public List<Node> fetch(Query query) throws NoMatchingResultsException, UnknownHostException {
		// Link queries search with link: and no date range, second-box queries search with link:
		// within the query's interval, and any other query is a plain search within the interval.
		if (query.isLink()) {
			return fetch(query.getQueryText(), true, null);
		} else if (query.is2ndBox()) {
			return fetch(query.getQueryText(), true, query.getInterval());
		} else {
			return fetch(query.getQueryText(), false, query.getInterval());
		}
	}
	
	public List<Node> fetch(String query, boolean isLink, Query.Interval interval) throws NoMatchingResultsException, UnknownHostException {
		final String originalQuery = query;
		query = UrlUtils.deleteHttpWww(query);
		try {
			// Trimmed and form-encoded, so "a b" is sent as "a+b"; if UTF-8 were unsupported, the
			// error is only reported and the unencoded text is used.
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
		// nrResults comes from Fetcher and is appended to every request, including each paged one.
		url = url + "&num=" + nrResults;
		if (interval != null) {
			Calendar start = new GregorianCalendar();
			start.setTime(interval.getStart());
			Calendar end = new GregorianCalendar();
			end.setTime(interval.getEnd());
			// Calendar.MONTH is zero-based, hence the + 1: a start in March gives as_minm=3. The
			// encoded query is repeated as as_q alongside the day, month and year bounds.
			url = url + "&as_mind=" + start.get(Calendar.DAY_OF_MONTH) + "&as_minm=" + (start.get(Calendar.MONTH) + 1) + "&as_miny=" + start.get(Calendar.YEAR) + 
							"&as_maxd=" + end.get(Calendar.DAY_OF_MONTH) + "&as_maxm=" + (end.get(Calendar.MONTH) + 1) + "&as_maxy=" + end.get(Calendar.YEAR) + 
							"&as_q=" + query + "&ctz=240&c2coff=1&as_epq=&as_oq=&as_eq=&as_qdr=a&as_drrb=b";
		}
		List<Node> r = new ArrayList<Node>();
		// Up to 100 results take one request. Above that, start offsets 0, 100, 200 and so on are
		// requested, so nrResults 250 gives three pages, and null or empty pages are skipped.
		if (getNrResults() <= 100) {
			r = fetchApi(url);
		} else {
			// page through the results 100 at a time
			for (int i = 0; i < getNrResults(); i += 100) {
				List<Node> t = fetchApi(url + "&start=" + i);
				if (t != null && t.size() > 0) {
					r.addAll(t);
				}
			}
		}
		info(" found " + r.size() + " entries for " + originalQuery);
		return r;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Node> fetchApi(String url) throws NoMatchingResultsException, UnknownHostException {
		
		try {
			// The full URL, paging offset included, is the cache key. A hit returns at once
			// without waiting or updating lastRequestStart, and a cache error just falls through
			// to a live request.
			List<Node> retrieveArticles = (List<Node>)cache.retrieve(url);
			if (retrieveArticles != null) {
				return retrieveArticles;
			}
		} catch (Exception e) {
			LOG.warn("could not get object from cache " + StringUtils.print(e));
		}
		
		List<Node> r = new ArrayList<Node>();
		long now = System.currentTimeMillis();
		// wait at least minRequestInterval milliseconds between requests
		long waitTime = getLastRequestStart() + minRequestInterval - now;
		if (waitTime > 0) {
			try {
				Thread.sleep(waitTime);
			} catch (InterruptedException e1) {
				// just leave it
			}
		}			
				
		// Recorded before the download starts, so the next call measures its gap from this start
		// rather than from when this request finished.
		setLastRequestStart(System.currentTimeMillis());
		SyndFeedInput input = new SyndFeedInput();
		SyndFeed feed = null;
		try {
			URL bloglines = new URL(url);
			HttpResponse hr = new HttpResponse(bloglines);
			byte[] binary_response = hr.getContent();
			feed = input.build(new InputStreamReader(new ByteArrayInputStream(binary_response)));
		} catch (UnknownHostException e) {
			throw e;
		} catch (IOException e) {
			// After an I/O failure, the feed is read once more directly from the URL after 2
			// seconds. Success widens the request interval by 200 ms, and a second failure becomes
			// NoMatchingResultsException.
			try {
				Thread.sleep(2000);
				URL bloglines = new URL(url);
				feed = input.build(new XmlReader(bloglines));
				synchronized (this) {
					minRequestInterval += 200;					
				}
			} catch (Exception e1) {
				throw new NoMatchingResultsException("could not parse feed(1):: " + url + ", " + StringUtils.print(e1));
			}
		} catch (Exception e) {
			// Any other failure, such as a parse error, gets the same single retry, but after 10
			// seconds.
			LOG.info("caught exception, waiting and trying again.");
			try {
				Thread.sleep(10000);
				URL bloglines = new URL(url);
				feed = input.build(new XmlReader(bloglines));
				synchronized (this) {
					minRequestInterval += 200;
				}
			} catch (Exception e1) {
				throw new NoMatchingResultsException("could not parse feed(0.1):: " + url + ", " + StringUtils.print(e1));
			}
		}
		
		// An exception while converting any entry drops the partial list and reports the whole
		// feed as failed.
		try {
			List<SyndEntryImpl> entries = feed.getEntries();
			for (SyndEntryImpl entry : entries) {
				parseEntry(url, entry, r);
			}
		} catch (Exception e) {
			throw new NoMatchingResultsException("could not parse feed(2):: " + url + ", " + StringUtils.print(e));
		}
		
		try {
			// Only fully parsed lists are cached; a failed store is logged and the list is still
			// returned.
			cache.store(url, r, CACHE_FOR);
		} catch (Exception e) {
			LOG.warn(e); // ignore
		}
				
		return r;
	}

	@SuppressWarnings("unchecked")
	protected void parseEntry(String url, SyndEntryImpl entry, List<Node> r) {
		String link = entry.getLink();
		String title = entry.getTitle();
		String blogUrl = null;
		try {
			blogUrl = ((SyndPersonImpl)entry.getAuthors().get(0)).getUri();
		} catch (Exception e2) {
			LOG.warn("could not get blog url for " + link + ", query " + url + ", " + e2);
			// just ignore
			return;
		}
		// Content parts are joined in order with null parts skipped, and a missing published date
		// gives timestamp 0.
		blogUrl = UrlUtils.normalizeBlogUrl(blogUrl);
		List<SyndContentImpl> contents = entry.getContents();
		String text = "";
		for (SyndContentImpl child : contents) {
			if (child != null) {
				text += child.getValue();
			}
		}
		Date publishedDate = entry.getPublishedDate();
		long l = 0;
		if (publishedDate != null) {
			l = publishedDate.getTime();
		}
		r.add(new WebNode(link, blogUrl, title, text, l));
	}
	
	synchronized private long getLastRequestStart() {
		return lastRequestStart;
	}
	
	synchronized private void setLastRequestStart(long lastRequestStart) {
		this.lastRequestStart = lastRequestStart;
	}

	@Override
	public String[] getDosPassedArguments() {
		// The collector.dosPassedArgs setting is split on commas, so "a,b" gives {"a","b"}; when
		// it is unset, null is returned.
		String args = Conf.get("collector.dosPassedArgs", null);
		if (args == null) {
			return null;
		} else {
			return args.split(",");
		}
	}
	
	/**
	 * Runs one plain query with the default configuration.
	 */
	public static void main(String[] args) throws NoMatchingResultsException, UnknownHostException {
		String q = "jane sample";
		int n = 0;
		GoogleBlogApiFetcher f = new GoogleBlogApiFetcher();
		f.fetch(new Query(q));
	}

}
