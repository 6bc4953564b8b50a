package com.ga.condor.collector.apiFetchers;

import static org.junit.Assert.assertEquals;

import com.ga.condor.graph.WebNode;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Google custom search (collector): a result item becomes a node with the page as its url and the
 * site as the url it is fetched and linked under, as the other fetchers' nodes have them.
 */
public class GoogleCSEApiFetcherTest {

	@Test
	public void itemGivesPageUrlAndSite() throws Exception {
		JSONObject item = new JSONObject("{\"title\":\"Acme\",\"link\":\"http://www.acme.com/a\","
				+ "\"displayLink\":\"www.acme.com\",\"snippet\":\"rockets\"}");
		Method m = GoogleCSEApiFetcher.class.getDeclaredMethod("extractSingleNodeFromJSON", JSONObject.class);
		m.setAccessible(true);
		WebNode node = (WebNode) m.invoke(new GoogleCSEApiFetcher(), item);
		assertEquals("http://www.acme.com/a", node.getUrl());
		assertEquals("www.acme.com", node.getFetchUrl());
	}
}
