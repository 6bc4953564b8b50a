/*
 * Reuses the blog fetcher's cached, rate-limited feed download against the news feed URL from
 * collector.news.baseUrl. Its fetch sends a single request with no paging and no date range and
 * turns link queries into source: searches. Its parseEntry takes the site from each entry's link
 * instead of its author.
 */
package com.ga.condor.collector.apiFetchers;

import com.ga.condor.graph.Node;
import com.ga.condor.graph.Query;
import com.ga.condor.graph.WebNode;
import com.ga.condor.utils.Conf;
import com.ga.condor.utils.HtmlUtils;
import com.sun.syndication.feed.synd.SyndContentImpl;
import com.sun.syndication.feed.synd.SyndEntryImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.List;

import org.talberio.studio.servlet.NoMatchingResultsException;
import org.talberio.studio.utils.UrlUtils;

public class GoogleNewsApiFetcher extends GoogleBlogApiFetcher {
	public GoogleNewsApiFetcher() {		
		super();
		// Set after super() so it replaces the blog base URL, while the cache and request pacing
		// stay the blog fetcher's.
		baseUrl = Conf.get("collector.news.baseUrl", "http://news.google.com/news?hl=en&ned=us&ie=utf-8&output=atom");
	}
	
	@Override
	public List<Node> fetch(String query, boolean isLink, Query.Interval interval) throws NoMatchingResultsException, UnknownHostException {
		final String originalQuery = query;
		query = UrlUtils.deleteHttpWww(query);
		try {
			query = URLEncoder.encode(query.trim(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			error("could not encode " + query + ": " + e);
		}

		String url;
		if (isLink) {
			url = baseUrl + "&q=source:" + query;
		} else {
			url = baseUrl + "&q=" + query;			
		}
		url = url + "&num=" + nrResults;
		// interval is not read, so dated and undated queries build the same URL and share one
		// cache entry.
		List<Node> r = fetchApi(url);
		info(" found " + r.size() + " entries for " + originalQuery);
		return r;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void parseEntry(String url, SyndEntryImpl entry, List<Node> r) {
		String link = entry.getLink();
		String title = entry.getTitle();
		// Unlike the blog version, no entry is skipped: the source site comes from the link, and
		// the joined content goes through HtmlUtils.normalizeText.
		String blogUrl = UrlUtils.getSiteName(link);
		blogUrl = UrlUtils.deleteHttpWww(blogUrl);
		List<SyndContentImpl> contents = entry.getContents();
		String text = "";
		for (SyndContentImpl child : contents) {
			if (child != null) {
				text += child.getValue();
			}
		}
		text = HtmlUtils.normalizeText(text);
		Date publishedDate = entry.getPublishedDate();
		long l = 0;
		if (publishedDate != null) {
			l = publishedDate.getTime();
		}
		r.add(new WebNode(link, blogUrl, title, text, l));
	}

	public static void main(String[] args) throws NoMatchingResultsException, UnknownHostException {
		new GoogleNewsApiFetcher().fetch(new Query("wallace gromit"));

	}

}
