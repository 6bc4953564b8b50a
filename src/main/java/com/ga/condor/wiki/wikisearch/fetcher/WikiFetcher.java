/*
 * Crawls wiki link structure outward from start articles and returns it as a WikiGraph.
 * fetchArticlesFrom expands level by level. getReferencedArticlesOf queries the wiki API for an
 * article's internal links, paged via query-continue, stamps the article with its revision time,
 * and collects its external links as WebArticle nodes, which are never expanded. insertInLinks
 * drops blacklisted titles and, when bidirectional-only mode is on, keeps only targets that link
 * back, using the backlinks list. Optionally, ISBNs cited by wiki nodes are added as BookArticle
 * nodes.
 */
package com.ga.condor.wiki.wikisearch.fetcher;

import com.ga.condor.util.ConnectionUtil;
import com.ga.condor.wiki.common.model.WikiGraph;
import com.ga.condor.wiki.common.model.node.Article;
import com.ga.condor.wiki.common.model.node.BookArticle;
import com.ga.condor.wiki.common.model.node.WebArticle;
import com.ga.condor.wiki.common.model.node.WikiArticle;
import com.ga.condor.wiki.common.util.WikiStringUtil;
import com.ga.condor.wiki.wikisearch.WikiFetchConfiguration;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WikiFetcher {

	private final WikiFetchConfiguration config;

	/**
	 * Entries are title prefixes, not whole titles: isBlacklisted rejects any title starting with
	 * one, so "Template:" removes every template page.
	 */
	private final Set<String> blacklist = new HashSet<String>();

	public WikiFetcher(WikiFetchConfiguration config) {
		this.config = config;
		// Language-specific prefixes are added first; the fixed ones below apply for every
		// language.
		this.blacklist.addAll(config.getLanguage().getBlacklist());
		this.blacklist.add("Comments:");
		this.blacklist.add("Wikinews:");
		this.blacklist.add("Template:");
		this.blacklist.add("Main_Page");
	}

	private WebArticle extractWebArticleFrom(String link) {
		return new WebArticle(link, link);
	}

	/**
	 * With getNumDos() equal to n, n rounds add all references of the current frontier as new
	 * nodes, and the frontier left after the last round is processed once more without adding new
	 * wiki nodes. With n = 0 the start articles form that final frontier, so only edges to wiki
	 * articles already in the graph and to web links appear. No visited set is kept, so an article
	 * reached along several paths is fetched again each time.
	 */
	public WikiGraph fetchArticlesFrom(String query,
			Set<WikiArticle> startArticles) throws JSONException {

		WikiGraph wikiGraph = new WikiGraph(query);
		wikiGraph.addRootNodes(startArticles);
		List<Article> currentArticlesToCheck = new LinkedList<>();
		currentArticlesToCheck.addAll(startArticles);

		// expand the graph level by level, config.getNumDos() times
		for (int i = 0; i < config.getNumDos(); i++) {

			List<Article> newArticlesToCheck = new LinkedList<>();

			for (Article article : currentArticlesToCheck) {
				// getReferencedArticlesOf sets the article's timestamp from its revision before
				// addEdge reads it below, so this call must stay ahead of the edge loop.
				List<Article> refArticles = getReferencedArticlesOf(article);
				for (Article refArticle : refArticles) {
					wikiGraph.addNode(refArticle);
					wikiGraph.addEdge(article.getUrl(),
							refArticle.getUrl(), article.getTimestamp());
				}

				// Web articles enter the next frontier too, but getReferencedArticlesOf returns
				// nothing for them without making a request.
				newArticlesToCheck.addAll(refArticles);
			}

			currentArticlesToCheck.clear();
			currentArticlesToCheck.addAll(newArticlesToCheck);
		}

		// add reference information of the last level: wiki articles only if already in the graph
		for (Article article : currentArticlesToCheck) {
			List<Article> refArticles = getReferencedArticlesOf(article);

			for (Article refArticle : refArticles) {
				// Adding no new wiki nodes here keeps the graph from growing a level beyond
				// getNumDos, while web links are still attached as nodes that are never expanded.
				if (refArticle instanceof WikiArticle) {
					if (wikiGraph.containsNode(refArticle.getUrl())) {
						wikiGraph.addEdge(article.getUrl(), refArticle.getUrl(), article.getTimestamp());
					}
				} else {
					wikiGraph.addNode(refArticle);
					wikiGraph.addEdge(article.getUrl(), refArticle.getUrl(), article.getTimestamp());
				}
			}
		}
		
		// Books are gathered first and added only in the second loop, so the graph is not changed
		// while getNodes() is being iterated.
		Map<Article,List<BookArticle>> bookArticlesByArticle = new HashMap<Article, List<BookArticle>>();
		
		if (config.isFetchBooks()) {
			// get referenced books
			for (Article article : wikiGraph.getNodes()) {
				if (article instanceof WikiArticle) {
					Set<String> isbns = ConnectionUtil.getISBNsFromWikiarticle((WikiArticle) article, config);
					for (String isbn : isbns) {
						// The node's name carries an "isbn:" prefix while its URL is the bare
						// ISBN, and the edge below links to it by that URL.
						BookArticle bookArticle = new BookArticle("isbn:" + isbn, isbn);

						List<BookArticle> bookArticles = bookArticlesByArticle.get(article);
						if (bookArticles == null) {
							bookArticles = new LinkedList<>();
						}
						bookArticles.add(bookArticle);
						// put is repeated for every ISBN but only matters on the first one, when a
						// fresh list was created.
						bookArticlesByArticle.put(article, bookArticles);
					}
				}
			}

			for (Map.Entry<Article, List<BookArticle>> entry : bookArticlesByArticle.entrySet()) {
				Article article = entry.getKey();
				for (BookArticle book : entry.getValue()) {
					wikiGraph.addNode(book);
					wikiGraph.addEdge(article.getUrl(), book.getUrl(), article.getTimestamp());
				}
			}
		}

		return wikiGraph;
	}

	/**
	 * Returns internal links first, in the order insertInLinks produces, then external links in
	 * API order. For a wiki article this costs at least two requests, for links and extlinks, plus
	 * one per continuation page, and a backlinks chain in bidirectional mode. A response lacking
	 * "query" or "pages" raises JSONException.
	 */
	private List<Article> getReferencedArticlesOf(Article article)
			throws JSONException {
		List<Article> refArticles = new LinkedList<>();
		List<JSONArray> linksArrays = new LinkedList<>();
		// web articles have no fetched references
		if (article instanceof WebArticle) {
			return refArticles;
		} else {
			String url_links = "http://"
					+ config.getLanguage().getPrefix() + "."
					+ config.getRequestDomain()
					+ "/w/api.php?format=json&action=query"
					+ "&redirects=yes&prop=links|revisions&pllimit=500&rvlimit=1&rvprop=timestamp&titles="
					+ URLEncoder.encode(article.getName(), StandardCharsets.UTF_8);

			String json_string = ConnectionUtil.receiveJSONFrom(url_links);
			JSONObject json_object = new JSONObject(json_string);

			JSONObject pages = json_object.getJSONObject("query")
					.getJSONObject("pages");

			// Only one title is sent, so the first key of pages is that page; with redirects=yes
			// it may be the redirect target.
			String pagesString = (String) pages.keys().next();

			JSONObject sub_object;
			
			sub_object = json_object.getJSONObject("query")
					.getJSONObject("pages").getJSONObject(pagesString);

			if (!sub_object.isNull("links")) {
				linksArrays.add((JSONArray) sub_object.getJSONArray("links"));
			}
			if (!sub_object.isNull("revisions")) {
				JSONArray jsonArray = sub_object.getJSONArray("revisions");
				
				// rvlimit=1 yields at most one revision, so index 0 is the only one read.
				if (!jsonArray.getJSONObject(0).isNull("timestamp")) {
					String timestamp = jsonArray.getJSONObject(0).getString("timestamp")
							.replaceAll("T", " ").replaceAll("Z", "");
					article.setTimestamp(Timestamp.valueOf(timestamp));
				}					
			}
			// Requests further pages while the response carries a links continuation. Each
			// follow-up appends the token to the original query; that query asks for revisions
			// again, but only the links are read from these pages.
			while (!(json_object.isNull("query-continue"))
					&& !((JSONObject) json_object.get("query-continue"))
							.isNull("links")) {
				JSONObject new_continue = (JSONObject) ((JSONObject) json_object
						.get("query-continue")).get("links");
				String url = url_links + "&plcontinue="
						+ WikiStringUtil.parseToWikiFormat(new_continue.getString("plcontinue"));
				json_object = new JSONObject(
						ConnectionUtil.receiveJSONFrom(url));

				pagesString = (String) json_object.getJSONObject("query")
						.getJSONObject("pages").keys().next();
				sub_object = json_object.getJSONObject("query")
						.getJSONObject("pages").getJSONObject(pagesString);
				if (!sub_object.isNull("links"))
					linksArrays.add((JSONArray) sub_object.getJSONArray("links"));

			}
			// All link pages must be collected before this call, because insertInLinks removes
			// duplicates across all of them at once.
			insertInLinks(refArticles, linksArrays, article);

			// get external Links of Article
			String url_extLinks = "http://"
					+ config.getLanguage().getPrefix() + "."
					+ config.getRequestDomain()
					+ "/w/api.php?format=json&action=query"
					+ "&redirects=yes&prop=extlinks&ellimit=500&"
					+ "titles=" + URLEncoder.encode(article.getName(), StandardCharsets.UTF_8);
			json_string = ConnectionUtil.receiveJSONFrom(url_extLinks);
			json_object = new JSONObject(json_string);

			pagesString = (String) json_object.getJSONObject("query")
					.getJSONObject("pages").keys().next();
			sub_object = (JSONObject) json_object.getJSONObject("query")
					.getJSONObject("pages").get(pagesString);

			if (!sub_object.isNull("extlinks"))
				insertExtLinks(refArticles, sub_object.getJSONArray("extlinks"));
			// Follows extlinks continuation pages, appending each eloffset to the original
			// request, until a response carries no query-continue.
			while (!json_object.isNull("query-continue")) {
				JSONObject new_continue = (JSONObject) ((JSONObject) json_object
						.get("query-continue")).get("extlinks");
				String url = url_extLinks + "&eloffset="
						+ WikiStringUtil.parseToWikiFormat(new_continue.getString("eloffset"));
				json_object = new JSONObject(
						ConnectionUtil.receiveJSONFrom(url));

				pagesString = (String) json_object.getJSONObject("query")
						.getJSONObject("pages").keys().next();
				sub_object = json_object.getJSONObject("query")
						.getJSONObject("pages").getJSONObject(pagesString);
				if (!sub_object.isNull("extlinks"))
					insertExtLinks(refArticles,
							sub_object.getJSONArray("extlinks"));
			}

		}
		return refArticles;
	}

	/**
	 * Links rejected by isInvalidArticleURL are dropped. Each remaining link becomes a WebArticle
	 * whose name and URL are both the raw link.
	 */
	private void insertExtLinks(List<Article> refArticles, JSONArray extlinks)
			throws JSONException {
		for (int i = 0; i < extlinks.length(); i++) {
			String link = extlinks.getJSONObject(i).getString("*");

			if (isInvalidArticleURL(link)) {
				continue;
			}

			refArticles.add(extractWebArticleFrom(link));
		}
	}

	private void insertInLinks(List<Article> refArticles,
			List<JSONArray> linksArrays, Article sourceArticle)
			throws JSONException {

		// Keyed by article name, so a title listed twice, or on two continuation pages, yields one
		// entry; the later WikiArticle replaces the earlier.
		Map<String, Article> articles = new HashMap<>();

		for (JSONArray array : linksArrays) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				if (!obj.isNull("title")) {
					String targetArticle = WikiStringUtil.parseToWikiFormat(obj.getString("title"));
					if (isBlacklisted(targetArticle)) {
						continue;
					}
					String targetURL = "http://"
							+ config.getLanguage().getPrefix() + "."
							+ config.getRequestDomain() + "/wiki/"
							+ targetArticle;
					
					WikiArticle article = WikiStringUtil.extractWikiArticleFrom(targetURL, config);
					
					articles.put(article.getName(), article);
				}
			}
		}

		// Taken from a HashMap, so the order of wiki references follows hashing, not the order in
		// which the API listed the links.
		List<String> listT = new LinkedList<>(articles.keySet());

		if (config.isFetchBidirectionalNetworkOnly()) {
			List<String> fin = new LinkedList<>();

			// A non-wiki source has no backlinks to look up, so its links are kept unfiltered
			// rather than all dropped.
			if (!(sourceArticle instanceof WikiArticle)) {
				System.err.println("Source-Article is not a wiki-article. Inserting article");
			} else {
				// Only names found in both lists survive. If the backlinks request fails, that
				// list is empty or partial, and so is the result.
				List<String> backReferencingArticles = getBackReferencingArticles(sourceArticle);

				for (String s : articles.keySet()) {
					if (backReferencingArticles.contains(s))
						fin.add(s);
				}
				listT = fin;
			}
		}
			
		for (String s : listT) {
			refArticles.add(articles.get(s));
		}
	}

	/**
	 * Collects the titles of pages linking to the source, following blcontinue pages until no
	 * query-continue remains. A JSONException stops the collection and returns the titles gathered
	 * so far instead of propagating.
	 */
	private List<String> getBackReferencingArticles(Article sourceArticle) {
		String json_request_backlinks = "http://"
				+ config.getLanguage().getPrefix() + "."
				+ config.getRequestDomain()
				+ "/w/api.php?action=query&list=backlinks&bllimit=500&format=json"
				+ "&bltitle=" + URLEncoder.encode(sourceArticle.getName(), StandardCharsets.UTF_8);

		List<String> referencingArticles = new LinkedList<String>();

		try {
			JSONObject json_object = new JSONObject(
					ConnectionUtil.receiveJSONFrom(json_request_backlinks));

			if (!json_object.getJSONObject("query")
					.isNull("backlinks")) {
				referencingArticles
						.addAll(getBackreferencingArticleTitles(json_object
								.getJSONObject("query").getJSONArray(
										"backlinks")));
				while (!json_object.isNull("query-continue")) {
					String blcontinue = json_object
							.getJSONObject("query-continue")
							.getJSONObject("backlinks").getString("blcontinue");

					json_object = new JSONObject(
							ConnectionUtil
									.receiveJSONFrom(json_request_backlinks
											+ "&blcontinue=" + blcontinue));

					if (!json_object.getJSONObject("query")
							.isNull("backlinks")) {
						referencingArticles
								.addAll(getBackreferencingArticleTitles(json_object
										.getJSONObject("query").getJSONArray(
												"backlinks")));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return referencingArticles;
	}

	/**
	 * An entry without a title is reported and skipped, and the rest are still returned. Titles
	 * are normalized with parseToWikiFormat before insertInLinks compares them with its link
	 * names.
	 */
	private List<String> getBackreferencingArticleTitles(JSONArray jsonArray) {
		List<String> list = new LinkedList<String>();
		for (int i = 0; i < jsonArray.length(); i++) {

			try {
				String bltitle = jsonArray.getJSONObject(i)
						.getString("title");

				bltitle = WikiStringUtil.parseToWikiFormat(bltitle);
				list.add(bltitle);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	private boolean isInvalidArticleURL(String link) {
		return link.startsWith("mailto:")
				|| link.startsWith("http://digg.com")
				|| link.startsWith("http://stumbleupon.com")
				|| link.startsWith("http://reddit.com")

				|| Pattern.compile("^https?://.+https?://.*").matcher(link).matches();
	}

	/**
	 * Linear, case-sensitive prefix check over the whole blacklist.
	 */
	private boolean isBlacklisted(String targetArticle) {
		for (String s : blacklist) {
			if (targetArticle.startsWith(s)) {
				return true;
			}
		}
		return false;
	}
}
