package com.ga.condor.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ga.condor.collector.apiFetchers.BingFetcher;
import com.ga.condor.collector.apiFetchers.Fetcher;
import com.ga.condor.graph.CollectorGraph;
import com.ga.condor.graph.Query;
import com.ga.condor.utils.Conf;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.talberio.studio.db.DBTableCreator;
import org.talberio.studio.utils.ConsoleLogger;

/**
 * The collector runs a query through the fetcher its type names and stores the graph in the
 * website database: the query and each result as chars of the query's dataset, each result's link
 * to the query in links.
 */
public class CollectorControllerTest {

	private static final String DB = "condor_test_collector";

	@Test
	public void queryCollectedIntoWebsiteDataset() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/json.aac", exchange -> {
			String results = exchange.getRequestURI().getRawQuery().contains("Web.Offset=0") ? "{\"Title\":\"Acme\","
					+ "\"Description\":\"rockets\",\"Url\":\"http://www.acme.com/rockets.html\"}" : "";
			byte[] b = ("{\"SearchResponse\":{\"Web\":{\"Results\":[" + results + "]}}}").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, b.length);
			OutputStream os = exchange.getResponseBody();
			os.write(b);
			os.close();
		});
		server.start();
		String old = Conf.get("collector.bing.baseUrl", BingFetcher.DEFAULT_BASE_URL);
		Connection root = DriverManager.getConnection("jdbc:mysql://localhost:3306/?useSSL=false", "db_user", "db_password");
		root.createStatement().execute("DROP DATABASE IF EXISTS " + DB);
		root.createStatement().execute("CREATE DATABASE " + DB);
		Connection conn = DriverManager.getConnection("jdbc:mysql://localhost:3306/" + DB + "?useSSL=false", "db_user", "db_password");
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
			conn.close();
			root.createStatement().execute("DROP DATABASE " + DB);
			root.close();
		}
	}
}
