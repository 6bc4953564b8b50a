package org.talberio.studio.webcollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ga.condor.galaxymap.SearchStandIn;
import com.google.soap.search.GoogleSearch;
import com.sun.net.httpserver.HttpServer;

import java.net.URLDecoder;
import java.sql.Connection;

import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.db.DBTableCreator;
import org.talberio.studio.db.TestDB;

/**
 * Web Collector: a string query's top sites (from the search service, a stand-in on this
 * machine) are stored with their ranks and linked to the query, then the sites linking to each of
 * them are stored as the next level.
 */
public class WebCollectorTest {

	@Rule
	public TestDB db = new TestDB("condor_test_webcollector");

	@Test
	public void topSitesAndTheirLinkingSitesStored() throws Exception {
		HttpServer server = SearchStandIn.serve("/search", exchange -> {
			String q = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8");
			String items = !q.contains("start=0") ? "" : q.contains("q=link:http://www.acme.com&")
					? "<item><URL>http://www.gamma.net/c</URL><title>G</title><snippet>g</snippet></item>"
					: q.contains("q=acme ") ? "<item><URL>http://www.acme.com/a</URL><title>A</title><snippet>a</snippet></item>" : "";
			return "<searchResult>" + items + "</searchResult>";
		});
		System.setProperty(GoogleSearch.ENDPOINT_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/search");
		Connection conn = db.create();
		WebCollector collector = db.close(new WebCollector());
		try {
			DBTableCreator.createWebsiteTables(conn);
			collector.setConnection(conn);
			collector.stringListModel.addElement("acme");
			collector.keyListModel.addElement("k");
			collector.urlLimtChoice.setText("2");
			collector.depthChoice.setSelectedItem(1);
			ConsoleProbe.click(collector.startBut);
			assertTrue(ConsoleProbe.await(() -> ConsoleProbe.messages().contains("Collector is done")));

			assertEquals(1, TestDB.first(conn, "SELECT c.rank FROM chars c JOIN datasets d USING (datasetId)"
					+ " WHERE d.dataset = 'acme_depth' AND c.url = 'http://www.gamma.net/c'"));
			assertEquals(-1, TestDB.first(conn, "SELECT level FROM links WHERE link_from = 'http://www.acme.com' AND link_to = 'acme'"));
			assertEquals(0, TestDB.first(conn, "SELECT level FROM links WHERE link_from = 'http://www.gamma.net'"
					+ " AND link_to = 'http://www.acme.com'"));
		} finally {
			System.clearProperty(GoogleSearch.ENDPOINT_PROPERTY);
			server.stop(0);
		}
	}
}
