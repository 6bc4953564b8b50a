/*
 * Writes a three-node WikiGraph through the WikiSearchResultWriter singleton, then drives
 * WikiRatingGUI to rate it with Num Link Rating and store the result in website tables made on the
 * TestDB connection. The writer's store outlives the test, so finally disables each network with
 * the search term Zyxr and disposes the rating and result windows.
 */
package com.ga.condor.wiki.wikisearch.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.talberio.studio.webcollector.ConsoleProbe.answer;
import static org.talberio.studio.webcollector.ConsoleProbe.await;
import static org.talberio.studio.webcollector.ConsoleProbe.click;
import static org.talberio.studio.webcollector.ConsoleProbe.field;
import static org.talberio.studio.webcollector.ConsoleProbe.start;

import com.ga.condor.wiki.common.model.WikiGraph;
import com.ga.condor.wiki.common.model.node.WebArticle;
import com.ga.condor.wiki.common.model.node.WikiArticle;
import com.ga.condor.wiki.wikisearch.db.WikiSearchResultWriter;
import com.ga.condor.wiki.wikisearch.model.WikiGraphInformation;

import java.awt.Window;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.db.DBTableCreator;
import org.talberio.studio.db.TestDB;

/**
 * Wiki-Rating: a stored wiki network is rated by its link counts (in plus out) and, from the
 * result window, stored as a dataset of the open website database with each article's rating.
 */
public class WikiRatingGUITest {

	private static final String WIKI = "http://en.wikipedia.org/wiki/";

	@Rule
	public TestDB db = new TestDB("condor_test_wiki_rating");

	@Test
	public void ratedNetworkStoredAsDataset() throws Exception {
		WikiGraph g = new WikiGraph("Zyxr");
		// Zyxr links out to Zyxs and to the web page and gets one link back, so in plus out is 3
		// for Zyxr, 2 for Zyxs and 1 for the page, as asserted below.
		g.addRootNodes(Collections.singleton(new WikiArticle("Zyxr", WIKI + "Zyxr")));
		g.addNode(new WikiArticle("Zyxs", WIKI + "Zyxs"));
		g.addNode(new WebArticle("http://web.test/r", "http://web.test/r"));
		Timestamp t = Timestamp.valueOf("2010-01-02 03:04:05");
		g.addEdge(WIKI + "Zyxr", WIKI + "Zyxs", t);
		g.addEdge(WIKI + "Zyxr", "http://web.test/r", t);
		g.addEdge(WIKI + "Zyxs", WIKI + "Zyxr", t);
		WikiSearchResultWriter.getInstance().writeGraph(g);
		Connection conn = db.create();
		WikiRatingGUI gui = new WikiRatingGUI();
		try {
			DBTableCreator.createWebsiteTables(conn);
			SwingUtilities.invokeAndWait(() -> gui.showGUI());
			gui.setConnection(conn);
			JComboBox<?> networks = field(gui, "cmbNetwork");
			JComboBox<?> algorithms = field(gui, "cmbAlgorithm");
			assertTrue(await(() -> networks.getItemCount() > 0));
			// Both selections are made on the Swing thread, and the network is matched by search
			// term because earlier runs may have left other networks in the list.
			SwingUtilities.invokeAndWait(() -> {
				for (int i = 0; i < networks.getItemCount(); i++) {
					WikiGraphInformation n = (WikiGraphInformation) networks.getItemAt(i);
					if (n.getSearchterm().equals("Zyxr")) networks.setSelectedIndex(i);
				}
				algorithms.setSelectedItem("Num Link Rating");
			});
			click(start(gui));
			answer("Wiki search results", "Store in database");
			// count returns -1 while the chars query fails, so the wait goes on until all three
			// rows are present.
			assertTrue(await(() -> count(conn) == 3));

			// The dataset name holds the search term, the rating's short name and a limit of 0.
			assertEquals("'Zyxr' All Nodes( numlink: Limit: 0)", TestDB.first(conn, "SELECT dataset FROM datasets"));
			assertEquals(3, TestDB.first(conn, "SELECT rating FROM chars WHERE url = '" + WIKI + "Zyxr'"));
			assertEquals(2, TestDB.first(conn, "SELECT rating FROM chars WHERE url = '" + WIKI + "Zyxs'"));
			assertEquals(1, TestDB.first(conn, "SELECT rating FROM chars WHERE url = 'http://web.test/r'"));
		} finally {
			for (Window w : Window.getWindows()) {
				if (w instanceof WikiRatingGUI || w instanceof WikiResultTable) w.dispose();
			}
			// Networks are disabled, not deleted; any Zyxr network left by an earlier run is
			// disabled as well.
			for (WikiGraphInformation n : WikiSearchResultWriter.getInstance().getWikiGraphProxies()) {
				if (n.getSearchterm().equals("Zyxr")) WikiSearchResultWriter.getInstance().disableNetwork(n.getId());
			}
		}
	}

	private static long count(Connection conn) {
		try {
			return (Long) TestDB.first(conn, "SELECT COUNT(*) FROM chars");
		} catch (Exception e) {
			return -1;
		}
	}
}
