package com.ga.condor;

import static org.junit.Assert.assertEquals;

import com.ga.condor.collector.apiFetchers.LivesearchApiFetcher;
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
 * The Live Search fetcher reads the API's JSON answer, page after page, until the asked number of
 * results is in or a page comes back empty, and gives each result as a web node.
 */
public class LivesearchApiTest {

	@Test
	public void fetcherPagesUntilEnoughResults() throws Exception {
		final List<String> asked = new ArrayList<String>();
		HttpServer server = SearchStandIn.serve("/json.aspx", exchange -> {
			String q = exchange.getRequestURI().getQuery();
			asked.add(q);
			// Takes the Web.Offset value from the query so each title and URL names its position.
			// For example, offset 2 gives t2 and t3.
			int offset = Integer.parseInt(q.replaceAll(".*Web\\.Offset=(\\d+).*", "$1"));
			// two results a page, whatever the count asked
			String body = "{\"SearchResponse\":{\"Web\":{\"Total\":9,\"Results\":["
					+ "{\"Title\":\"t" + offset + "\",\"Url\":\"http://www.a" + offset + ".com/x\",\"Description\":\"d" + offset + "\"},"
					+ "{\"Title\":\"t" + (offset + 1) + "\",\"Url\":\"http://a" + (offset + 1) + ".com/\",\"Description\":\"d\"}]}}}";
			return body;
		});
		String old = Conf.get("collector.livesearch.baseUrl", LivesearchApi.DEFAULT_BASE_URL);
		try {
			Conf.getInstance().set("collector.livesearch.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/json.aspx");
			LivesearchApiFetcher fetcher = new LivesearchApiFetcher();
			fetcher.setKeys(new String[] { "k" }).setNrResults(3);
			List<Node> nodes = fetcher.fetch(new Query("wallace gromit"));

			// Three results are asked for at two per page. The first page gives t0 and t1. The
			// second is asked at offset 2 for the one missing result, and returns t2 plus t3,
			// which is not kept.
			assertEquals(3, nodes.size());
			WebNode first = (WebNode) nodes.get(0);
			assertEquals("http://www.a0.com/x", first.getUrl());
			assertEquals("a0.com", first.getFetchUrl());
			assertEquals("t0", first.getTitle());
			assertEquals("d0", first.getSnippet());
			assertEquals("t2", ((WebNode) nodes.get(2)).getTitle());
			assertEquals(2, asked.size());
			// The key goes in as AppId, and the space in the query is encoded as +.
			assertEquals("AppId=k&Query=wallace+gromit&Sources=Web&Web.Count=1&Web.Offset=2", asked.get(1));
		} finally {
			// Puts back the value read before the test, so later tests reading Conf see the
			// setting unchanged.
			Conf.getInstance().set("collector.livesearch.baseUrl", old);
			server.stop(0);
		}
	}
}
