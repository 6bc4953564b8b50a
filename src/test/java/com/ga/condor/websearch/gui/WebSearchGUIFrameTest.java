/*
 * Runs the web search window against a local HTTP server that answers the index's select path and
 * is reached as the HTTP proxy. The test picks the index engine by its button name, enters the
 * query and the result count, turns preview off, starts the search and waits for the console's
 * done message. It then checks the query string sent and the snippet stored for the one returned
 * document. The finally block clears the proxy properties and stops the server, so later tests
 * connect directly.
 */
package com.ga.condor.websearch.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.talberio.studio.webcollector.ConsoleProbe.await;
import static org.talberio.studio.webcollector.ConsoleProbe.click;
import static org.talberio.studio.webcollector.ConsoleProbe.field;
import static org.talberio.studio.webcollector.ConsoleProbe.messages;
import static org.talberio.studio.webcollector.ConsoleProbe.start;

import com.ga.condor.galaxymap.SearchStandIn;
import com.sun.net.httpserver.HttpServer;

import java.sql.Connection;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.db.DBTableCreator;
import org.talberio.studio.db.TestDB;

/**
 * Web search (new): with the Open Web Index chosen, the query asks the index (a stand-in on
 * this machine, reached as the HTTP proxy) for as many rows as results were asked for; the
 * documents found become the query's dataset in the open website database.
 */
public class WebSearchGUIFrameTest {

	@Rule
	public TestDB db = new TestDB("condor_test_websearch");

	@Test
	public void openWebIndexSearchStored() throws Exception {
		// Collects the raw query string of each request the server receives.
		StringBuilder asked = new StringBuilder();
		HttpServer index = SearchStandIn.serve("/solr/owi/select", exchange -> {
			asked.append(exchange.getRequestURI().getRawQuery());
			// One document with title, url, content and timestamp, which becomes the dataset's
			// single page.
			return "{\"response\":{\"docs\":[{\"title\":\"Acme\",\"url\":\"http://www.acme.com/\",\"content\":\"rockets\","
					+ "\"tstamp\":\"2011-02-03T04:05:06\"}]}}";
		});
		// This sets the JVM's http.proxyHost and http.proxyPort to the server, as the finally
		// block's cleanup shows.
		SearchStandIn.proxy(index);
		Connection conn = db.create();
		WebSearchGUIFrame frame = db.close(new WebSearchGUIFrame());
		try {
			DBTableCreator.createWebsiteTables(conn);
			frame.setConnection(conn);
			List<JRadioButton> engines = field(frame, "availableSearchEngineButtons");
			// Only the button named for the index is clicked, and the other engines are left as
			// they were.
			for (JRadioButton engine : engines) {
				if (engine.getName().equals("OPEN_WEB_INDEX")) click(engine);
			}
			((JTextField) field(frame, "txtQuery")).setText("rockets");
			((JTextField) field(frame, "txtNumberOfResults")).setText("3");
			((JCheckBox) field(frame, "chkPreviewResults")).setSelected(false);
			click(start(frame));
			assertTrue(messages(), await(() -> messages().contains("Collector done")));

			// rows equals the result count, and the query is sent as field:term, URL-encoded, so
			// the colon becomes %3A.
			assertTrue(asked.toString(), asked.toString().endsWith("&q=content%3Arockets&rows=3"));
			// The dataset is named after the query with _depth_ appended, and the document's
			// content is stored as the snippet.
			assertEquals("rockets", TestDB.first(conn, "SELECT c.snippet FROM chars c JOIN datasets d USING (datasetId)"
					+ " WHERE d.dataset = 'rockets_depth_' AND c.url = 'http://www.acme.com/'"));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			index.stop(0);
		}
	}
}
