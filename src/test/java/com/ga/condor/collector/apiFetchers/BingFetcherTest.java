package com.ga.condor.collector.apiFetchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ga.condor.galaxymap.SearchStandIn;
import com.ga.condor.graph.Node;
import com.ga.condor.graph.Query;
import com.ga.condor.graph.WebNode;
import com.ga.condor.utils.Conf;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A Bing query carries its market and geocode to the API; the answer's results become web nodes
 * keyed by their site.
 */
public class BingFetcherTest {

	@Test
	public void queryOptionsSentAndResultsRead() throws Exception {
		final List<String> asked = new ArrayList<String>();
		HttpServer server = SearchStandIn.serve("/json.aac", exchange -> {
			String q = exchange.getRequestURI().getRawQuery();
			asked.add(q);
			// one result in all
			String results = q.contains("Web.Offset=0") ? "{\"Title\":\"Acme\",\"Description\":\"rockets\","
					+ "\"Url\":\"http://www.acme.com/rockets.html\",\"DateTime\":\"2009-05-08T12:00:00Z\"}" : "";
			String body = "{\"SearchResponse\":{\"Web\":{\"Total\":1,\"Results\":[" + results + "]}}}";
			return body;
		});
		String old = Conf.get("collector.bing.baseUrl", BingFetcher.DEFAULT_BASE_URL);
		try {
			Conf.getInstance().set("collector.bing.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/json.aac");
			BingFetcher fetcher = new BingFetcher();
			fetcher.setNrResults(5);
			Query q = new Query("acme.com", true);
			q.setMarket("de-DE");
			q.setGeocode("47.1,8.5,5");
			List<Node> nodes = fetcher.fetch(q);

			assertEquals(1, nodes.size());
			WebNode n = (WebNode) nodes.get(0);
			assertEquals("http://www.acme.com/rockets.html", n.getUrl());
			assertEquals("acme.com", n.getFetchUrl());
			assertEquals("rockets", n.getSnippet());
			assertEquals(1241784000000L, n.getDate());
			// the first page came back short of 5 results, so the next is asked from offset 1
			assertEquals(2, asked.size());
			assertTrue(asked.get(1), asked.get(1).contains("Web.Count=4&Web.Offset=1"));
			String first = asked.get(0);
			assertTrue(first, first.contains("Query=%22acme.com%22&Sources=Web&Web.Count=5&Web.Offset=0"));
			assertTrue(first, first.endsWith("&Market=de-DE&Latitude=47.1&Longitude=8.5&Radius=5"));
		} finally {
			Conf.getInstance().set("collector.bing.baseUrl", old);
			server.stop(0);
		}
	}
}
