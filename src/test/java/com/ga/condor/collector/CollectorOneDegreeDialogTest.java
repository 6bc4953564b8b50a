package com.ga.condor.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.talberio.studio.webcollector.ConsoleProbe.await;
import static org.talberio.studio.webcollector.ConsoleProbe.click;
import static org.talberio.studio.webcollector.ConsoleProbe.messages;

import com.ga.condor.galaxymap.SearchStandIn;

import java.sql.Connection;

import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.db.DBTableCreator;
import org.talberio.studio.db.TestDB;

/**
 * One Degree Collector: one level of search results, each kept under its full address (two
 * pages of one site stay two nodes), linked to the query.
 */
public class CollectorOneDegreeDialogTest {

	@Rule
	public TestDB db = new TestDB("condor_test_one_degree");

	@Test
	public void resultsKeptWithFullAddresses() throws Exception {
		Connection conn = db.create();
		try (SearchStandIn search = new SearchStandIn()) {
			search.answer("acme", "http://www.acme.com/a.html", "http://www.acme.com/b.html");
			// The website tables must exist on the test connection before the dialog is built on
			// it.
			DBTableCreator.createWebsiteTables(conn);
			CollectorOneDegreeDialog dialog = db.close(new CollectorOneDegreeDialog(conn));
			dialog.t_queryStr.setText("acme");
			dialog.t_nrResults.setText("2");
			click(dialog.b_Start);
			assertTrue(messages(), await(() -> messages().contains("Collector done")));

			assertEquals(3L, TestDB.first(conn, "SELECT COUNT(*) FROM chars"));
			// Each page links to the query text, with link_from holding the page's full URL.
			assertEquals(2L, TestDB.first(conn, "SELECT COUNT(*) FROM links WHERE link_to = 'acme'"
					+ " AND link_from IN ('http://www.acme.com/a.html', 'http://www.acme.com/b.html')"));
		}
	}
}
