/*
 * Runs searches through LivesearchApi and turns each returned entry into a WebNode, keeping result
 * lists in the "liveSearch" cache keyed by query text. fetch quotes link queries. fetchApi serves
 * a cached list or waits out the shared request interval before searching. setKeys passes the
 * first key to the API client.
 */
package com.ga.condor.collector.apiFetchers;

import com.ga.condor.LivesearchApi;
import com.ga.condor.LivesearchEntry;
import com.ga.condor.graph.Node;
import com.ga.condor.graph.Query;
import com.ga.condor.graph.WebNode;
import com.ga.condor.utils.Conf;
import com.ga.condor.utils.StringUtils;
import com.whirlycott.cache.Cache;
import com.whirlycott.cache.CacheException;
import com.whirlycott.cache.CacheManager;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.servlet.NoMatchingResultsException;
import org.talberio.studio.utils.UrlUtils;

public class LivesearchApiFetcher extends Fetcher {
	public static final Log LOG = LogFactory.getLog(LivesearchApiFetcher.class);
	/**
	 * Static, so the request gap holds across every instance of this fetcher; minRequestInterval
	 * is likewise static and in milliseconds.
	 */
	private static long lastRequestStart = 0;
	public static long minRequestInterval = 120;
	private LivesearchApi livesearch = new LivesearchApi();
	/**
	 * 24 * 60 * 60 = 86400, passed as the expiry when results are stored.
	 */
	private static final long CACHE_FOR = 24 /*hrs */ * 60 * 60;

	private Cache cache;

	public LivesearchApiFetcher() {
		try {
			cache = CacheManager.getInstance().getCache("liveSearch");
		} catch (CacheException e) {
			throw new RuntimeException("could not get cache liveSearch: " + e);
		}
	}

	@Override
	public List<Node> fetch(Query query) throws NoMatchingResultsException, UnknownHostException {
		String queryText = UrlUtils.deleteHttpWww(query.getQueryText());
		// link queries are searched as an exact phrase
		if (query.isLink()) {
			queryText = "\"" + queryText + "\"";			
		}		
		List<Node> r = fetchApi(queryText);
		info(" found " + r.size() + " entries for " + query.getQueryText());
		return ((List) r);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Node> fetchApi(String query) throws NoMatchingResultsException , UnknownHostException{
		try {
			// The key is the query text alone, so a hit returns the stored list whatever nrResults
			// is now, and skips the wait.
			List<Node> retrieveArticles = (List<Node>)cache.retrieve(query);
			if (retrieveArticles != null) {
				return retrieveArticles;
			}
		} catch (Exception e) {
			LOG.warn("could not get object from cache " + StringUtils.print(e));
		}

		// nrResults is copied into the client before every live search, so a changed count takes
		// effect.
		livesearch.setNrResults(nrResults);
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
		// Stamped before the search, so pacing counts from request start: with the default 120 ms,
		// a call 50 ms after the last start sleeps 70 ms.
		setLastRequestStart(System.currentTimeMillis());
		try {
			List<LivesearchEntry> entries = livesearch.doSearch(query);
			for (LivesearchEntry entry : entries) {
				String title = entry.getTitle();
				String url = entry.getUrl();
				String summary = entry.getSummary();
				String blogUrl = UrlUtils.deleteHttpWww(UrlUtils.getSiteName(url));
        // Each node's site comes from its own URL, and its timestamp is the time the node was
        // built rather than a publication date.
        WebNode webNode = new WebNode(url, blogUrl, title, summary, System.currentTimeMillis());
				r.add(webNode);
			}
		} catch (Exception e) {
			throw new NoMatchingResultsException("could not build results for :: " + query + ", " + StringUtils.print(e));
		}
		
		try {
			cache.store(query, r, CACHE_FOR);
		} catch (Exception e) {
			LOG.warn(e); // ignore
		}
		
		return r;
	}

	@Override
	public Fetcher setKeys(String[] keys) {
		// Only the first key is used; an empty array throws ArrayIndexOutOfBoundsException.
		livesearch.setKey(keys[0]);
		return this;
	}

  private synchronized long getLastRequestStart() {
    return lastRequestStart;
  }

  private synchronized void setLastRequestStart(long lastRequestStart) {
    LivesearchApiFetcher.lastRequestStart = lastRequestStart;
  }

	@Override
	public String[] getDosPassedArguments() {
		// Same comma-split setting as the blog fetcher, returning null when
		// collector.dosPassedArgs is unset.
		String args = Conf.get("collector.dosPassedArgs", null);
		if (args == null) {
			return null;
		} else {
			return args.split(",");
		}
	}

	public static void main(String[] args) throws NoMatchingResultsException, UnknownHostException {
		new LivesearchApiFetcher().fetch(new Query("wallace gromit"));
	}
}
