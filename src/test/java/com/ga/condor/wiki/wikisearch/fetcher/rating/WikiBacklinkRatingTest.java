/*
 * Rates a graph holding one wiki article and one web page with WikiBacklinkRating over
 * WikiStandIn, and reads the ratings from the same node objects that were added.
 */
package com.ga.condor.wiki.wikisearch.fetcher.rating;

import static org.junit.Assert.assertEquals;

import com.ga.condor.wiki.WikiStandIn;
import com.ga.condor.wiki.common.AbstractWikiConfiguration.LANGUAGE;
import com.ga.condor.wiki.common.model.WikiGraph;
import com.ga.condor.wiki.common.model.node.WebArticle;
import com.ga.condor.wiki.common.model.node.WikiArticle;
import com.ga.condor.wiki.wikisearch.WikiRatingConfiguration;

import org.junit.Test;

/**
 * Wiki-Rating "Indegree - Counter": each wiki article is rated by the pages linking to it
 * (following the API's continuation), each web article by the wiki pages using its address.
 */
public class WikiBacklinkRatingTest {

	@Test
	public void articlesRatedByTheirBacklinks() throws Exception {
		try (WikiStandIn wiki = new WikiStandIn()) {
			// The blcontinue rule comes first so that the follow-up request, which may also carry
			// bltitle=Zyxi, gets C and not the first page again. The first page gives A and B plus
			// a continue token, so the article totals 3.
			wiki.answer("{\"query\":{\"backlinks\":[{\"title\":\"C\"}]}}", "list=backlinks", "blcontinue=next")
					.answer("{\"query\":{\"backlinks\":[{\"title\":\"A\"},{\"title\":\"B\"}]},\"query-continue\":{\"backlinks\":"
							+ "{\"blcontinue\":\"next\"}}}", "list=backlinks", "bltitle=Zyxi ")
					.answer("{\"query\":{\"exturlusage\":[{\"title\":\"Zyxi\"}]}}", "list=exturlusage", "euquery=web.test/i ");
			WikiGraph graph = new WikiGraph("Zyxi");
			WikiArticle article = new WikiArticle("Zyxi", "http://en.wiki.test/wiki/Zyxi");
			// The exturlusage rule matches the address as web.test/i, and one using page gives the
			// page a rating of 1.
			WebArticle page = new WebArticle("http://web.test/i", "http://web.test/i");
			graph.addNode(article);
			graph.addNode(page);
			WikiRatingConfiguration config = new WikiRatingConfiguration(LANGUAGE.ENGLISH, "wiki.test");

			new WikiBacklinkRating(config).rate(graph);

			assertEquals(3, article.getRating());
			assertEquals(1, page.getRating());
		}
	}
}
