package com.ga.condor.wiki.wikisearch.fetcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ga.condor.wiki.WikiStandIn;
import com.ga.condor.wiki.common.AbstractWikiConfiguration.LANGUAGE;
import com.ga.condor.wiki.common.model.WikiGraph;
import com.ga.condor.wiki.common.model.node.WebArticle;
import com.ga.condor.wiki.common.model.node.WikiArticle;
import com.ga.condor.wiki.wikisearch.WikiFetchConfiguration;

import java.sql.Timestamp;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * E9 Wiki-Fetcher: the article graph is built from the wiki API's links and external links. The
 * wiki "en.wiki.test" is a server on 127.0.0.1, reached as the HTTP proxy.
 */
public class WikiFetcherTest {

	private static final String WIKI = "http://en.wiki.test/wiki/";

	private WikiStandIn wiki;

	@Before
	public void startWiki() throws Exception {
		wiki = new WikiStandIn()
				.answer("{\"query\":{\"pages\":{\"1\":{\"title\":\"A\",\"links\":[{\"title\":\"B\"},{\"title\":\"Template:X\"}],"
						+ "\"revisions\":[{\"timestamp\":\"2010-01-02T03:04:05Z\"}]}}}}", "prop=links", "titles=A ")
				.answer("{\"query\":{\"pages\":{\"2\":{\"title\":\"B\",\"links\":[{\"title\":\"A\"}]}}}}", "prop=links")
				.answer("{\"query\":{\"pages\":{\"1\":{\"extlinks\":[{\"*\":\"http://web.test/page\"},{\"*\":\"mailto:x@web.test\"}]}}}}", "titles=A ")
				.answer("{\"query\":{\"pages\":{\"2\":{}}}}");
	}

	@After
	public void stopWiki() throws Exception {
		wiki.close();
	}

	@Test
	public void buildsGraphFromLinksAndExternalLinks() throws Exception {
		WikiFetchConfiguration config = new WikiFetchConfiguration(LANGUAGE.ENGLISH, "wiki.test");
		config.setRequestDomain("wiki.test");
		config.setDos(1);
		WikiArticle start = new WikiArticle("A", WIKI + "A");

		WikiGraph graph = new WikiFetcher(config).fetchArticlesFrom("q", Collections.singleton(start));

		assertEquals(Collections.singleton(WIKI + "A"), graph.getRootNodes());
		// blacklisted Template: and mailto: links are left out
		assertEquals(3, graph.getNodes().size());
		assertTrue(graph.getNode(WIKI + "B") instanceof WikiArticle);
		assertTrue(graph.getNode("http://web.test/page") instanceof WebArticle);
		assertEquals(2, graph.getEdges().get(WIKI + "A").size());
		// B's link back to A is kept in the last pass, as A is in the graph
		assertEquals(1, graph.getEdges().get(WIKI + "B").get(WIKI + "A").getWeight());
		// edges carry the time of the source's newest revision
		assertEquals(Timestamp.valueOf("2010-01-02 03:04:05"), graph.getEdges().get(WIKI + "A").get(WIKI + "B").getTimestamp());
	}
}
