/*
 * Produces candidate start articles for a crawl from the configured query and lets a user narrow
 * them down. In strict search the query itself, formatted by parseToWikiFormat, becomes the only
 * article. In open search the wiki search API is asked for matches, and each result title is
 * turned into an article URL. Either way every URL passes through extractWikiArticleFrom into a
 * set, and requestUserStartArticleSelection then blocks the calling thread until the selection
 * window signals completion.
 */
package com.ga.condor.wiki.wikisearch.fetcher;

import com.ga.condor.util.ConnectionUtil;
import com.ga.condor.wiki.common.model.node.WikiArticle;
import com.ga.condor.wiki.common.util.WikiStringUtil;
import com.ga.condor.wiki.wikisearch.WikiFetchConfiguration;
import com.ga.condor.wiki.wikisearch.gui.WikiArticleSelectionGUI;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WikiStartArticleFetcher {

	private final WikiFetchConfiguration config;

	public WikiStartArticleFetcher(WikiFetchConfiguration config) {
		this.config = config;
	}

	/**
	 * Search failures are printed, not thrown, so an unreachable server or malformed reply yields
	 * an empty set. A search type other than the two handled raises IllegalArgumentException.
	 */
	public Set<WikiArticle> fetchStartArticles() {
		Set<WikiArticle> startArticles = new HashSet<>();
		List<String> tmpStartArticles = new LinkedList<String>();
		String wikiArticle = "";

		// No request is made here, so a query naming a page that does not exist still yields one
		// start article.
		if (config.getSearchType() == WikiFetchConfiguration.SEARCH_TYPE.strict_search) {
			tmpStartArticles
					.add("http://"
							+ config.getLanguage().getPrefix() + "."
							+ config.getRequestDomain()
							+ "/wiki/"
							+ WikiStringUtil
									.parseToWikiFormat(config.getQuery()));
		} else if (config.getSearchType() == WikiFetchConfiguration.SEARCH_TYPE.open_search) {
			try {
				wikiArticle = "http://"
						+ config.getLanguage().getPrefix() + "."
						+ config.getRequestDomain()
						+ "/w/api.php?action=query&list=search&format=json&srlimit=20&srprop=snippet&redirects=yes&srsearch="
						+ URLEncoder.encode(config.getQuery(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// Reached when the encoding is rejected; the query then goes out unencoded, and
				// srlimit is 25 rather than 20.
				wikiArticle = "http://"
						+ config.getLanguage().getPrefix() + "."
						+ config.getRequestDomain()
						+ "/w/api.php?action=query&list=search&format=json&srlimit=25&srprop=snippet&redirects=yes&srsearch="
						+ config.getQuery();
				e.printStackTrace();
			}

			try {
				tmpStartArticles
						.addAll(performAndExtractResultLinksFromSearchQuery(wikiArticle));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new IllegalArgumentException("Unknown search-type: "
					+ config.getSearchType());
		}
		
		for (String link : tmpStartArticles) {
			startArticles.add(WikiStringUtil.extractWikiArticleFrom(link, config));
		}
		return startArticles;
	}

	private List<String> performAndExtractResultLinksFromSearchQuery(
			String wikiArticle) throws JSONException {

		// Every whitespace character in the whole request URL becomes an underscore. URLEncoder
		// output holds no whitespace, so this only changes the unencoded query of the fallback
		// request.
		wikiArticle = wikiArticle.replaceAll("\\s", "_");

		List<String> tmpStartArticles = new LinkedList<String>();
		String json_string = ConnectionUtil.receiveJSONFrom(wikiArticle);
		JSONObject json_object = new JSONObject(json_string);

		JSONArray jsonArray = json_object.getJSONObject("query")
				.getJSONArray("search");
		// The list keeps the API's result order, but the caller's HashSet discards that order.
		for (int i = 0; i < jsonArray.length(); i++) {
			String t = jsonArray.getJSONObject(i).getString("title");
			String wikiFormattedTitle = WikiStringUtil.parseToWikiFormat(t);

			tmpStartArticles.add("http://" + config.getLanguage().getPrefix()
					+ "." + config.getRequestDomain() + "/wiki/"
					+ wikiFormattedTitle);
		}

		return tmpStartArticles;
	}

	/**
	 * Shows a GUI for selecting start articles and waits for the selection.
	 * 
	 * @param startArticles
	 *            {@link Set} of {@link WikiArticle}s to show as selection.
	 * @return {@link Set} which contains all selected wiki articles.
	 */
	public Set<WikiArticle> requestUserStartArticleSelection(
			Set<WikiArticle> startArticles) {
		// With zero permits, acquire below waits for a release on this semaphore, and only the GUI
		// is given the semaphore.
		Semaphore sem = new Semaphore(0);
		WikiArticleSelectionGUI selection = new WikiArticleSelectionGUI(sem);
		selection.showSelection(startArticles);
		try {
			sem.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return selection.getSelectedArticles();
	}

}
