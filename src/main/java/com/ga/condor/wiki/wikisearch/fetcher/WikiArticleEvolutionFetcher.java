/*
 * Builds a time-stamped link graph from the revision history of the given wiki articles. For each
 * article, getRevisionsOfWikiArticle asks the wiki API for up to FETCH_NUM_REVISIONS revisions
 * with content and timestamp. fetchArticleEvolutaionFrom walks those revisions, and
 * addCurrentRevisionInformationToGraph adds one edge per internal link found in each revision,
 * stamped with that revision's time. extractInternalReferencesFrom turns double-bracket wiki
 * markup into target articles whose URLs are built from the configured language prefix and request
 * domain.
 */
package com.ga.condor.wiki.wikisearch.fetcher;

import com.ga.condor.util.ConnectionUtil;
import com.ga.condor.wiki.common.model.WikiGraph;
import com.ga.condor.wiki.common.model.node.WikiArticle;
import com.ga.condor.wiki.common.util.WikiStringUtil;
import com.ga.condor.wiki.wikisearch.WikiFetchConfiguration;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WikiArticleEvolutionFetcher {

	private final WikiFetchConfiguration config;
	
	/**
	 * Sent as rvlimit, so one request returns at most this many revisions per article; no
	 * continuation is followed, so further revisions are not requested.
	 */
	public static final int FETCH_NUM_REVISIONS = 500;
	
	private Timestamp timestampTEMP = new Timestamp(0);

	public WikiArticleEvolutionFetcher(WikiFetchConfiguration config) {
		this.config = config;
	}

	/**
	 * Every input article becomes a node even when no revisions come back, and the graph is named
	 * after the configured query. A JSONException from any malformed response propagates and
	 * aborts the whole set.
	 */
	public WikiGraph fetchArticleEvolutaionFrom(Set<WikiArticle> articles)
			throws JSONException {
		WikiGraph wikiGraph = new WikiGraph(config.getQuery());
		for (WikiArticle article : articles) {
			wikiGraph.addNode(article);

			JSONArray jsonArray = getRevisionsOfWikiArticle(article);
				if (jsonArray != null) {
					// Walks from the last array element down to index 0, so every fetched
					// revision is added to the graph.
					for (int i = jsonArray.length() - 1; i >= 0; i--) {
						// API timestamps of the form yyyy-mm-ddThh:mm:ssZ become yyyy-mm-dd
						// hh:mm:ss, the form Timestamp.valueOf parses in
						// addCurrentRevisionInformationToGraph.
						String timestamp = jsonArray.getJSONObject(i)
								.getString("timestamp").replaceAll("T", " ")
								.replaceAll("Z", "");
						// In this JSON format "*" holds the revision's wikitext, which is present
						// because rvprop requests content.
						String revisionContent = jsonArray.getJSONObject(i)
								.getString("*");

						// add information of current revision to graph
						addCurrentRevisionInformationToGraph(wikiGraph, timestamp,
								revisionContent, article);
					}
				}
		}
		return wikiGraph;
	}

	/**
	 * A link repeated within one revision, or across revisions, leads to repeated addNode and
	 * addEdge calls with possibly different stamps; WikiGraph decides how such duplicates are
	 * kept.
	 */
	private void addCurrentRevisionInformationToGraph(WikiGraph wikiGraph, String timestamp,
			String revisionContent, WikiArticle article) {
		Timestamp stamp = Timestamp.valueOf(timestamp);

		List<WikiArticle> links = extractInternalReferencesFrom(revisionContent);

		for (WikiArticle v : links) {
			wikiGraph.addNode(v);
				wikiGraph.addEdge(article.getUrl(), v.getUrl(),
						stamp);
		}
	}

	/**
	 * The non-greedy pattern matches each bracket pair separately, so "[[A]] and [[B|text]]"
	 * yields A and B. The pipe cut drops the display text, so "[[Foo|bar]]" becomes "Foo" before
	 * parseToWikiFormat. An exact four-character match, "[[]]", keeps its brackets.
	 */
	private List<WikiArticle> extractInternalReferencesFrom(
			String revisionContent) {

		List<WikiArticle> links = new LinkedList<WikiArticle>();
		String InterLinkPattern = "\\[\\[(.*?)\\]\\]";
		Pattern p = Pattern.compile(InterLinkPattern);
		Matcher matcher = p.matcher(revisionContent);
		while (matcher.find()) {
			String link = matcher.group();

			if (link.length() > 4) {
				link = link.substring(2, link.length() - 2);
			}
			if (link.contains("|")) {
				link = link.substring(0, link.indexOf("|"));
			}

			String targetArticle = WikiStringUtil.parseToWikiFormat(link);
			String targetURL = "http://"
					+ config.getLanguage().getPrefix() + "."
					+ config.getRequestDomain() + "/wiki/" + targetArticle;

			links.add(new WikiArticle(targetArticle, targetURL));
		}
		return links;
	}

	/**
	 * Only one title is sent, so the first key of the pages object is taken as that page. Returns
	 * null when the response has no query, pages or revisions entry, for example for a missing
	 * page; the caller then adds no edges for that article.
	 */
	private JSONArray getRevisionsOfWikiArticle(WikiArticle article)
			throws JSONException {
		String json_request = "http://"
				+ config.getLanguage().getPrefix() + "."
				+ config.getRequestDomain()
				+ "/w/api.php?action=query&prop=revisions&rvprop=content|timestamp"
				+ "&format=json&titles=" + URLEncoder.encode(article.getName(), StandardCharsets.UTF_8)
				+ "&rvlimit=" + FETCH_NUM_REVISIONS;

		String json_string = ConnectionUtil
				.receiveJSONFrom(json_request);

		JSONObject json_object = new JSONObject(json_string);

		if (json_object.isNull("query") == false) {
			if (json_object.getJSONObject("query")
					.isNull("pages") == false) {
				JSONObject pages = json_object.getJSONObject("query")
						.getJSONObject("pages");

				pages = pages.getJSONObject((String) pages.keys().next());

				if (pages.isNull("revisions") == false) {

					JSONArray jsonArray = pages.getJSONArray("revisions");
					return jsonArray;
				}
			}

		}
		return null;
	}

}
