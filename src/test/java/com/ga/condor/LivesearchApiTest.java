package com.ga.condor;

import static org.junit.Assert.assertEquals;

import com.ga.condor.galaxymap.SearchStandIn;
import com.ga.condor.utils.Conf;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Live Search results are read from the API's JSON answer, page after page, until the asked
 * number is in or a page comes back empty.
 */
public class LivesearchApiTest {

	@Test
	public void pagesUntilEnoughResults() throws Exception {
		final List<String> asked = new ArrayList<String>();
		HttpServer server = SearchStandIn.serve("/json.aspx", exchange -> {
			String q = exchange.getRequestURI().getQuery();
			asked.add(q);
			int offset = Integer.parseInt(q.replaceAll(".*Web\\.Offset=(\\d+).*", "$1"));
			// two results a page, whatever the count asked
			String body = "{\"SearchResponse\":{\"Web\":{\"Total\":9,\"Results\":["
					+ "{\"Title\":\"t" + offset + "\",\"Url\":\"http://a" + offset + ".com/\",\"Description\":\"d" + offset + "\"},"
					+ "{\"Title\":\"t" + (offset + 1) + "\",\"Url\":\"http://a" + (offset + 1) + ".com/\",\"Description\":\"d\"}]}}}";
			return body;
		});
		String old = Conf.get("collector.livesearch.baseUrl", LivesearchApi.DEFAULT_BASE_URL);
		try {
			Conf.getInstance().set("collector.livesearch.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/json.aspx");
			LivesearchApi api = new LivesearchApi();
			api.setKey("k");
			api.setNrResults(3);
			List<LivesearchEntry> entries = api.doSearch("wallace gromit");

			assertEquals(3, entries.size());
			assertEquals("t2", entries.get(2).getTitle());
			assertEquals("http://a0.com/", entries.get(0).getUrl());
			assertEquals("d0", entries.get(0).getSummary());
			assertEquals(2, asked.size());
			assertEquals("AppId=k&Query=wallace+gromit&Sources=Web&Web.Count=1&Web.Offset=2", asked.get(1));
		} finally {
			Conf.getInstance().set("collector.livesearch.baseUrl", old);
			server.stop(0);
		}
	}
}
