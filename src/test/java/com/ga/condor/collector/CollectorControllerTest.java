package com.ga.condor.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ga.condor.collector.apiFetchers.BingFetcher;
import com.ga.condor.collector.apiFetchers.Fetcher;
import com.ga.condor.galaxymap.SearchStandIn;
import com.ga.condor.graph.CollectorGraph;
import com.ga.condor.graph.Query;
import com.ga.condor.utils.Conf;
import com.sun.net.httpserver.HttpServer;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.db.DBTableCreator;
import org.talberio.studio.db.TestDB;
import org.talberio.studio.utils.ConsoleLogger;

/**
 * The collector runs a query through the fetcher its type names and stores the graph in the
 * website database: the query and each result as chars of the query's dataset, each result's link
 * to the query in links.
 */
public class CollectorControllerTest {

	@Rule
	public TestDB db = new TestDB("condor_test_collector");

	@Test
	public void queryCollectedIntoWebsiteDataset() throws Exception {
		HttpServer server = SearchStandIn.serve("/json.aac", exchange -> {
			String results = exchange.getRequestURI().getRawQuery().contains("Web.Offset=0") ? "{\"Title\":\"Acme\","
					+ "\"Description\":\"rockets\",\"Url\":\"http://www.acme.com/rockets.html\"}" : "";
			return "{\"SearchResponse\":{\"Web\":{\"Results\":[" + results + "]}}}";
		});
		String old = Conf.get("collector.bing.baseUrl", BingFetcher.DEFAULT_BASE_URL);
		Connection conn = db.create();
		try {
			Conf.getInstance().set("collector.bing.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/json.aac");
			DBTableCreator.createWebsiteTables(conn);
			CollectorController collector = new CollectorController();
			collector.setConn(conn);
			Query q = new Query("acme rockets", false, false, false);
			Map<Query, CollectorGraph> graphs = collector.process(Collections.singletonList(q), Fetcher.Type.BING, 10, 1,
					new ConsoleLogger());

			assertEquals(2, graphs.get(q).getNodes().size());
			ResultSet rs = conn.createStatement().executeQuery("SELECT datasetId FROM datasets WHERE dataset='acme_rockets_depth_bing'");
			assertTrue(rs.next());
			int ds = rs.getInt(1);
			rs = conn.createStatement().executeQuery("SELECT url, site, rank, snippet FROM chars WHERE datasetId=" + ds + " ORDER BY rank");
			assertTrue(rs.next());
			assertEquals("acme rockets", rs.getString("url"));
			assertTrue(rs.next());
			assertEquals("acme.com", rs.getString("url"));
			assertEquals("rockets", rs.getString("snippet"));
			rs = conn.createStatement().executeQuery("SELECT link_from, link_to FROM links WHERE datasetId=" + ds);
			assertTrue(rs.next());
			assertEquals("acme.com", rs.getString(1));
			assertEquals("acme rockets", rs.getString(2));
		} finally {
			Conf.getInstance().set("collector.bing.baseUrl", old);
			server.stop(0);
		}
	}
}
