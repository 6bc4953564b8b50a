package com.ga.condor.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.talberio.studio.webcollector.ConsoleProbe.await;
import static org.talberio.studio.webcollector.ConsoleProbe.click;
import static org.talberio.studio.webcollector.ConsoleProbe.messages;

import com.ga.condor.galaxymap.SearchStandIn;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.db.DBTableCreator;
import org.talberio.studio.db.TestDB;

/**
 * Web Collector (Tools menu): the dialog's query, run to two degrees of separation through
 * the web search (a stand-in on this machine), lands in the open website database: the results
 * of the query, then the pages linking to each result.
 */
public class CollectorDialogTest {

	@Rule
	public TestDB db = new TestDB("condor_test_collector_dialog");

	@Test
	public void queryCollectedToSecondDegree() throws Exception {
		Connection conn = db.create();
		try (SearchStandIn search = new SearchStandIn()) {
			search.answer("acme", "http://www.acme.com/a.html", "http://www.beta.org/b.html");
			search.answer("link:www.acme.com", "http://www.gamma.net/c.html", "http://www.delta.net/d.html");
			DBTableCreator.createWebsiteTables(conn);
			CollectorDialog dialog = db.close(new CollectorDialog(conn));
			dialog.t_queryStr.setText("acme");
			dialog.t_nrResults.setText("2");
			dialog.cb_previewResults.setSelected(false);
			click(dialog.b_Start);
			// Waits for the completion message. If it never appears, the assertion shows every
			// console message gathered so far.
			assertTrue(messages(), await(() -> messages().contains("Collector done")));

			assertEquals(5L, TestDB.first(conn, "SELECT COUNT(*) FROM chars c JOIN datasets d USING (datasetId)"
					+ " WHERE d.dataset = 'acme_depth_googleajx'"));
			assertEquals("www.acme.com", TestDB.first(conn, "SELECT link_to FROM links WHERE link_from = 'www.gamma.net'"));
			// A first-degree result links to the query node, which is named by the query text.
			assertEquals("acme", TestDB.first(conn, "SELECT link_to FROM links WHERE link_from = 'www.beta.org'"));
		}
	}

	/** the top number stays at its default (20), above the two results the search has */
	@Test
	public void fewerResultsThanTopNumberCollected() throws Exception {
		Connection conn = db.create();
		try (SearchStandIn search = new SearchStandIn()) {
			search.answer("acme", "http://www.acme.com/a.html", "http://www.beta.org/b.html");
			DBTableCreator.createWebsiteTables(conn);
			CollectorDialog dialog = db.close(new CollectorDialog(conn));
			dialog.t_queryStr.setText("acme");
			// Depth 1 collects only the query's own results, which is why no link: answer is set
			// here.
			dialog.co_depthChoice.setSelectedItem(1);
			dialog.cb_previewResults.setSelected(false);
			click(dialog.b_Start);
			assertTrue(messages(), await(() -> messages().contains("Collector done")));

			// Three nodes: the query and both results, even though the top number would allow 20.
			assertEquals(3L, TestDB.first(conn, "SELECT COUNT(*) FROM chars c JOIN datasets d USING (datasetId)"
					+ " WHERE d.dataset = 'acme_depth_googleajx'"));
		}
	}

	/** two intervals over two days: the query is collected once for each day */
	@Test
	public void dateRangeSplitIntoIntervals() throws Exception {
		Connection conn = db.create();
		try (SearchStandIn search = new SearchStandIn()) {
			search.answer("acme", "http://www.acme.com/a.html", "http://www.beta.org/b.html");
			DBTableCreator.createWebsiteTables(conn);
			CollectorDialog dialog = db.close(new CollectorDialog(conn));
			dialog.t_queryStr.setText("acme");
			dialog.t_nrResults.setText("2");
			dialog.co_depthChoice.setSelectedItem(1);
			dialog.cb_previewResults.setSelected(false);
			// Sets the start two days before the end date the dialog shows. Split into 2
			// intervals, this gives two one-day spans: start to start+day and start+day to
			// start+2*day.
			long day = 24L * 60 * 60 * 1000, start = dialog.cal_queryDateEnd.getDate().getTime() - 2 * day;
			dialog.cal_queryDateStart.setDate(new Date(start));
			dialog.t_queryDateInterval.setText("2");
			click(dialog.b_Start);
			assertTrue(messages(), await(() -> messages().contains("Collector done")));

			// Dataset names carry each interval's bounds as ddMMMyy in the default locale, so with
			// English month names 4 March 2012 becomes 04Mar12.
			SimpleDateFormat f = new SimpleDateFormat("ddMMMyy");
			String first = "acme_" + f.format(new Date(start)) + "_" + f.format(new Date(start + day)) + "_depth_googleajx";
			String second = "acme_" + f.format(new Date(start + day)) + "_" + f.format(new Date(start + 2 * day)) + "_depth_googleajx";
			// GROUP_CONCAT in datasetId order checks that exactly these two datasets exist and
			// that the earlier interval was stored first.
			assertEquals(first + "," + second, TestDB.first(conn, "SELECT GROUP_CONCAT(dataset ORDER BY datasetId) FROM datasets"));
		}
	}
}
