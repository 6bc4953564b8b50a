/*
 * Builds a WikiGraph around a search query. WikiArticleSelection yields the start articles after
 * the user's choice, then WikiLinkExtractor is called once per round on the articles added in the
 * round before. The first round adds edges to every linked page and collects unseen pages as new
 * articles. The second round only adds edges whose target the graph already contains and collects
 * nothing, which ends the loop. Each link becomes as many parallel edges as its occurrence count.
 */
package com.ga.condor.wiki.wikisearch.contentbased;

import com.ga.condor.wiki.common.AbstractWikiConfiguration;
import com.ga.condor.wiki.common.model.WikiGraph;
import com.ga.condor.wiki.common.model.node.Article;
import com.ga.condor.wiki.common.model.node.WikiArticle;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WikiContentFetchController{

	/**
	 * With a value of 1, degree 0 allows new articles and degree 1 does not, so at most one ring
	 * of linked pages beyond the start articles is fetched.
	 */
	public static final int NUM_DEGREES = 1;

	public WikiGraph extractWikiGraphOf(String startQuery, AbstractWikiConfiguration config)
			throws MalformedURLException, IOException {

		final WikiGraph graph = new WikiGraph(startQuery);
		
		WikiArticleSelection articleSelection = new WikiArticleSelection(config);
		
		final Set<WikiArticle> startArticles = articleSelection.requestStartArticles(startQuery);

		graph.addAllNodes(startArticles);

		//#2.1 mit allen artikeln arbeiten.
		final WikiLinkExtractor extractor = new WikiLinkExtractor();
		final Set<Article> currentProcessedArticleSet = new HashSet<Article>();
		Set<Article> addedArticles = new HashSet<Article>();
		int degree = 0;
		
		addedArticles.addAll(startArticles);

		// Swaps the frontier: the articles found in the last round become the set to process, and
		// addedArticles is emptied to collect the next ones while the extractor reads a separate
		// set.
		do {
			currentProcessedArticleSet.clear();
			currentProcessedArticleSet.addAll(addedArticles);
			addedArticles.clear();

			final Map<String, Map<String, Integer> > newArticles = extractor.extractWikiLinks(currentProcessedArticleSet, config);
			for (Map.Entry<String, Map<String, Integer>>  articleMap : newArticles.entrySet()) { //Fuer jeden Ausgangsartikel...
				// New articles are only added while the current degree differs from NUM_DEGREES.
				addedArticles.addAll(addLinksBetweenNodesAndGetNewlyAddedNodes(graph, articleMap, degree != NUM_DEGREES));
			}

			degree++;
		} while (addedArticles.size() > 0);
		
		return graph;
	}

	private Set<Article> addLinksBetweenNodesAndGetNewlyAddedNodes(WikiGraph graph, Map.Entry<String, Map<String, Integer> > articleMap, boolean withNewArticles) {
		final Set<Article> newArticles = new HashSet<Article>();
		final String baseArticleUrlInWikiStyle = articleMap.getKey();

		for (Map.Entry<String, Integer> linkedArticle : articleMap.getValue().entrySet()) {
			final String linkedArticleURL = linkedArticle.getKey();
			
			// Example: in round one, a link to an unseen page creates a WikiArticle keyed by its
			// URL and still gets edges; in round two, the same unseen case is skipped without any
			// edges.
			if (!graph.containsNode(linkedArticleURL) && withNewArticles) {
				final Article article = new WikiArticle(linkedArticleURL, linkedArticleURL);
				newArticles.add(article);
			}
			else if (!graph.containsNode(linkedArticleURL) && !withNewArticles)
				continue;
			
			final int numLinks = linkedArticle.getValue();

			// A count of 3 for a link adds three edges from the base URL to the target, so the
			// number of edges carries the link weight.
			for (int i = 0; i < numLinks; i++) {
				graph.addEdge(baseArticleUrlInWikiStyle, linkedArticleURL, null);
			}
		}

		return newArticles;
		
	}
}
