/*
 * Turns a free-text query into a search-feed URL, downloads and parses that feed with the
 * syndication library, and maps each feed entry to a WebNode. fetch rejects link queries,
 * URL-encodes the trimmed text and appends it to BASE_URL. fetchApi does the network read, with
 * one retry, and the mapping. The two methods share only the logger, so fetchApi can also be
 * called directly with a complete feed URL.
 */
package com.ga.condor.collector.apiFetchers;

import com.ga.condor.graph.Node;
import com.ga.condor.graph.Query;
import com.ga.condor.graph.WebNode;
import com.ga.condor.utils.StringUtils;
import com.sun.syndication.feed.synd.SyndEntryImpl;
import com.sun.syndication.feed.synd.SyndFeed;
import com.sun.syndication.io.SyndFeedInput;
import com.sun.syndication.io.XmlReader;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.servlet.NoMatchingResultsException;

public class TechnoratiFeedFetcher extends Fetcher {
	public static final Log LOG = LogFactory.getLog(TechnoratiFeedFetcher.class);
	public static final String BASE_URL = "http://feeds.technorati.com/search/";


	@Override
	public List<Node> fetch(Query query) throws NoMatchingResultsException, UnknownHostException {
		if (query.isLink()) {
			throw new NoMatchingResultsException("doLink not supported yet for technorati API");
		} else {
			String feedUrlStr = null;
			try {
				// Form encoding turns spaces into plus signs, so "a b" becomes "a+b" and the final
				// URL is BASE_URL followed by "a+b".
				feedUrlStr = URLEncoder.encode(query.getQueryText().trim(),"UTF-8");
			
			} catch (UnsupportedEncodingException e) {
				LOG.warn("could not encode " + feedUrlStr + ": " + e);
			}					
			feedUrlStr = BASE_URL + feedUrlStr;
			LOG.debug(feedUrlStr);
			return fetchApi(feedUrlStr);
		}
	}
	
	
	@Override
	public List<Node> fetchApi(String feedUrlStr) throws NoMatchingResultsException {
		List<Node> result = new ArrayList<Node>();
		SyndFeedInput input = new SyndFeedInput();
		
		SyndFeed feed = null;
		URL feedUrl = null;
		try {
			feedUrl = new URL(feedUrlStr);
			// XmlReader opens the URL itself and detects the feed's character encoding; any
			// failure here, whether network or parse, falls through to the single retry below.
			feed = input.build(new XmlReader(feedUrl));
		} catch (Exception e1) {
			// retry once after a short pause
			try {
				Thread.sleep(500);
				feed = input.build(new XmlReader(feedUrl));
			} catch (Exception e2) {
				// If the retry also fails, the caller gets NoMatchingResultsException naming the
				// URL and the printed cause, rather than an empty list.
				throw new NoMatchingResultsException("could not parse feed:: " + feedUrlStr + ", " + StringUtils.print(e2));
			}
		}
		
		try {
			List<SyndEntryImpl> list = feed.getEntries();
			for (SyndEntryImpl entry : list) {
				String entryLink = entry.getLink();
				String entryTitle = entry.getTitle();
				// An entry without a description gets an empty excerpt.
				String entryExcerpt = entry.getDescription() == null ? "" : entry.getDescription().getValue();
				String footprint = null;
				LOG.trace("entry link:: " + entryLink + " content " + entryExcerpt + "\n");
				// Each node gets a null footprint and 0 as its last argument, whereas
				// YahooBossFetcher fills in the host and the current time.
				WebNode node3 = new WebNode(entryLink,footprint, entryTitle, entryExcerpt,0);
				result.add(node3);
			}
		} catch (Exception e) {
			LOG.debug(e.getMessage());
			LOG.error("could not parse feed(3):: " + feedUrlStr + ", " + e.toString());
			// Callers get the entries collected so far when an entry fails to map.
			return result; 
		}
		
		
		return result;
	}

	
	/**
	 * Manual entry point that runs one sample query; the returned nodes are discarded.
	 */
	public static void main(String[] args) throws NoMatchingResultsException, UnknownHostException {
		TechnoratiFeedFetcher ff = new TechnoratiFeedFetcher();
		Query q = new Query("jane sample");
		ff.fetch(q);
	}
}
