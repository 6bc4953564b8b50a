package com.ga.condor.wiki.wikisearch.contentbased;

import com.ga.condor.util.ConnectionUtil;
import com.ga.condor.wiki.common.AbstractWikiConfiguration;
import com.ga.condor.wiki.common.model.node.WikiArticle;
import com.ga.condor.wiki.wikisearch.gui.WikiArticleSelectionGUI;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WikiArticleSelection {

	private final AbstractWikiConfiguration config;

	public WikiArticleSelection(AbstractWikiConfiguration config) {
		this.config = config;
	}

	/**
	 * Fetches start articles on the basis of the given query and waits for GUI interaction for further refinement of the initial
	 * article selection.
	 * 
	 * @param query
	 *            on the basis of which the start articles will be searched.
	 * @return set of start articles selected after user interaction with the GUI.
	 */
	public Set<WikiArticle> requestStartArticles(String query) {

		// Search results are fetched before the GUI opens, so an empty set is shown when the
		// search fails.
		final Set<WikiArticle> articles = this.fetchStartArticles(query);

		// Zero permits make acquire block until the GUI releases one.
		final Semaphore semaphore = new Semaphore(0);

		final WikiArticleSelectionGUI gui = new WikiArticleSelectionGUI(semaphore);
		gui.showSelection(articles);

		// Blocks the current thread until the GUI releases the semaphore.
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			// On interrupt the wait ends early and whatever the GUI holds as selected at that
			// moment is returned.
			e.printStackTrace();
		}

		return gui.getSelectedArticles();
	}

	/**
	 * Returns a set containing the WikiArticles whose content match the given query.
	 * 
	 * @param query
	 *            search query
	 * @return articles with content matching the query
	 */
	public Set<WikiArticle> fetchStartArticles(String query) {
		final Set<WikiArticle> articles = new HashSet<WikiArticle>();
		final List<String> links = new LinkedList<String>();
		
		// The query is appended URL-encoded and srlimit=20 caps the results, so at most 20 start
		// articles come back.
		final String requestURL = "http://" + config.getLanguage().getPrefix() + "." + config.getRequestDomain() + "/w/api.php?action=query&list=search&format=json&srlimit=20&srprop=snippet&redirects=yes&srsearch=" + URLEncoder.encode(parseToWikiFormat(query), StandardCharsets.UTF_8);
		
		try {
			// A JSON error is printed and leaves the list empty, so the method then returns an
			// empty set.
			links.addAll( performAndExtractResultLinksFromSearchQuery(requestURL) );
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Articles go into a HashSet, so duplicate links collapse only as far as WikiArticle
		// equality allows.
		for(String link : links) 
			articles.add( extractWikiArticleFrom(link) );

		return articles;
	}

	private WikiArticle extractWikiArticleFrom(String link) {
		// Whitespace becomes underscores, e.g. "New York" becomes "New_York", before the URL
		// prefix is removed to leave the title.
		final String linkInWikiFormat = link.replaceAll("\\s", "_");
		// replaceFirst treats the prefix as a regex, so the dots in the domain match any
		// character.
		final String title = linkInWikiFormat.replaceFirst("http://" + config.getLanguage().getPrefix() + "." + config.getRequestDomain() + "/wiki/", "");
		return new WikiArticle(title, linkInWikiFormat);
	}
	
	private String parseToWikiFormat(String configString) {
		return configString.replaceAll("\\s", "_");
	}

	private List<String> performAndExtractResultLinksFromSearchQuery(String requestURL) throws JSONException {
		// Every whitespace character in the whole URL, query included, becomes an underscore, so
		// "foo bar" is searched as "foo_bar".
		requestURL = requestURL.replaceAll("\\s", "_");
		final List<String> links = new LinkedList<String>();
		final String JSONsearchResult = ConnectionUtil.receiveJSONFrom(requestURL);	
		final JSONObject search = new JSONObject(JSONsearchResult);
		final JSONObject query = search.getJSONObject("query");
		final JSONArray searchResults = query.getJSONArray("search");

		for (int i = 0; i < searchResults.length(); i++) {
			JSONObject resultObject = searchResults.getJSONObject(i);
			String title = resultObject.getString("title");
			title = parseToWikiFormat(title);
			links.add("http://" + config.getLanguage().getPrefix() + "." + config.getRequestDomain() + "/wiki/" + title);
		}
		
		return links;
	}

}
