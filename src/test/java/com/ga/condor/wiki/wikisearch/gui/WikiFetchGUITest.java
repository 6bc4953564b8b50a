/*
 * Runs WikiFetchGUI against WikiStandIn and a MySQL server taken from Conf in the wikisearch
 * database, then checks the graph, articles and links rows of the newest graph titled Zyxa. The
 * database is not dropped, so finally deletes those rows itself and disposes the frame.
 */
package com.ga.condor.wiki.wikisearch.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.talberio.studio.webcollector.ConsoleProbe.answer;
import static org.talberio.studio.webcollector.ConsoleProbe.await;
import static org.talberio.studio.webcollector.ConsoleProbe.click;
import static org.talberio.studio.webcollector.ConsoleProbe.field;

import com.ga.condor.utils.Conf;
import com.ga.condor.wiki.WikiStandIn;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.talberio.studio.db.TestDB;

/**
 * Wiki-Fetcher: the query's search results are offered as start articles; from the one chosen
 * the article network (wiki links kept where they link back, external links) is fetched from the
 * wiki (a stand-in on this machine) and stored in the wikisearch database for rating.
 */
public class WikiFetchGUITest {

	private static final String WIKI = "http://en.wikipedia.org/wiki/";

	@Test
	public void chosenStartArticleNetworkStored() throws Exception {
		WikiFetchGUI gui = new WikiFetchGUI();
		// The URL names no database; the CREATE DATABASE and USE statements below select
		// wikisearch on this connection.
		Connection db = DriverManager.getConnection("jdbc:mysql://" + Conf.getHost() + "/?useSSL=false", Conf.getUser(), Conf.getPw());
		try (WikiStandIn wiki = new WikiStandIn(); Statement s = db.createStatement()) {
			// Zyxa and Zyxb link to each other and the backlink rules confirm both directions, so
			// Zyxb is kept. Zyxa also has one external link, and the last rule gives Zyxb none.
			// The search also offers Zyxc, but it is not chosen.
			wiki.answer("{\"query\":{\"search\":[{\"title\":\"Zyxa\"},{\"title\":\"Zyxc\"}]}}", "list=search", "srsearch=Zyxa")
					.answer("{\"query\":{\"pages\":{\"1\":{\"links\":[{\"title\":\"Zyxb\"}],\"revisions\":[{\"timestamp\":\"2010-01-02T03:04:05Z\"}]}}}}",
							"prop=links", "titles=Zyxa ")
					.answer("{\"query\":{\"pages\":{\"2\":{\"links\":[{\"title\":\"Zyxa\"}],\"revisions\":[{\"timestamp\":\"2010-02-02T03:04:05Z\"}]}}}}", "prop=links", "titles=Zyxb ")
					.answer("{\"query\":{\"backlinks\":[{\"title\":\"Zyxb\"}]}}", "list=backlinks", "bltitle=Zyxa ")
					.answer("{\"query\":{\"backlinks\":[{\"title\":\"Zyxa\"}]}}", "list=backlinks", "bltitle=Zyxb ")
					.answer("{\"query\":{\"pages\":{\"1\":{\"extlinks\":[{\"*\":\"http://web.test/zyx\"}]}}}}", "prop=extlinks", "titles=Zyxa ")
					.answer("{\"query\":{\"pages\":{\"2\":{}}}}", "prop=extlinks");
			s.execute("CREATE DATABASE IF NOT EXISTS wikisearch");
			s.execute("USE wikisearch");
			SwingUtilities.invokeAndWait(() -> gui.showFrame());
			((JTextField) field(gui, "txtQuery")).setText("Zyxa");
			JButton start = field(gui, "btnStart");
			click(start);
			answer("Article seleciton to start with", "Select", "Zyxa");
			JTextArea log = field(gui, "txtLogging");
			// Both the log line and a re-enabled start button are awaited, so the tables are read
			// only after the run has ended.
			assertTrue(log.getText(), await(() -> log.getText().contains("Finished writing") && start.isEnabled()));

			// MAX(id) picks this run's graph if earlier runs left graphs with the same title.
			Object id = TestDB.first(db, "SELECT MAX(id) FROM graph WHERE title = 'Zyxa'");
			assertEquals(WIKI + "Zyxa", TestDB.first(db, "SELECT url FROM articles WHERE isroot = 1 AND graphid = " + id));
			// The three articles are Zyxa, Zyxb and the web page.
			assertEquals(3L, TestDB.first(db, "SELECT COUNT(*) FROM articles WHERE graphid = " + id));
			assertEquals(3L, TestDB.first(db, "SELECT COUNT(*) FROM links WHERE graphid = " + id + " AND ((fromurl = '" + WIKI
					+ "Zyxa' AND tourl IN ('" + WIKI + "Zyxb', 'http://web.test/zyx')) OR (fromurl = '" + WIKI + "Zyxb' AND tourl = '"
					+ WIKI + "Zyxa'))"));
		} finally {
			gui.dispose();
			// Rows are deleted by title through left joins, so a graph with no articles or links
			// is still removed.
			db.createStatement().execute("DELETE a, l, g FROM graph g LEFT JOIN articles a ON a.graphid = g.id"
					+ " LEFT JOIN links l ON l.graphid = g.id WHERE g.title = 'Zyxa'");
			db.close();
		}
	}
}
