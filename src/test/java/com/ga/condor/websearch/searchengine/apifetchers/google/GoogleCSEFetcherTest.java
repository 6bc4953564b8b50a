package com.ga.condor.websearch.searchengine.apifetchers.google;

import static org.junit.Assert.assertEquals;

import com.ga.condor.graph.WebNode;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Google custom search (web search): a result item becomes a node with the page as its url and the
 * site as the url it is fetched and linked under, as the blog search's nodes have them.
 */
public class GoogleCSEFetcherTest {

	@Test
	public void itemGivesPageUrlAndSite() throws Exception {
		JSONObject item = new JSONObject("{\"title\":\"Acme\",\"link\":\"http://www.acme.com/a\","
				+ "\"displayLink\":\"www.acme.com\",\"snippet\":\"rockets\"}");
		Method m = GoogleCSEFetcher.class.getDeclaredMethod("extractSingleNodeFromJSON", JSONObject.class, long.class);
		m.setAccessible(true);
		WebNode node = (WebNode) m.invoke(new GoogleCSEFetcher(), item, 0L);
		assertEquals("http://www.acme.com/a", node.getUrl());
		assertEquals("www.acme.com", node.getFetchUrl());
	}
}
