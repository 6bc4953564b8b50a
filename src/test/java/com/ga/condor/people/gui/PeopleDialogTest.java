/*
 * Drives the Cool People dialog against a local MySQL server. after finds form fields by the label
 * before them or by button text, and start fills the form and clicks Start on the event thread.
 * The tests then poll the target database, because results are written after the click returns.
 * The social network test builds a small cp_sn database of authors and friendships. The web test
 * points the search base URL at a local HTTP server that answers both the search request and the
 * result page.
 */
package com.ga.condor.people.gui;

import static org.junit.Assert.assertEquals;

import com.ga.condor.collector.apiFetchers.BingFetcher;
import com.ga.condor.galaxymap.SearchStandIn;
import com.ga.condor.people.db.CoolPeopleDBs;
import com.ga.condor.utils.Conf;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.talberio.studio.db.DBTableCreator;
import org.talberio.studio.db.Dialogs;

/**
 * Cool People, social network search: the person of a social network database found by name
 * and the friendship links of the network are written as a dataset into the open database; a
 * web search reads each result page (Fetcher.fetchPageContent) for the names on it.
 */
public class PeopleDialogTest {

	/** the component placed right after the label with this text, or the button with this text */
	private static Component after(Container c, String text) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof JLabel && text.equals(((JLabel) children[i]).getText())) {
				// The labelled field is taken to be the next child in the same container.
				return children[i + 1];
			}
			if (children[i] instanceof AbstractButton && text.equals(((AbstractButton) children[i]).getText())) {
				return children[i];
			}
			// Nested containers are searched depth first, so the first match in component order
			// wins.
			if (children[i] instanceof Container && after((Container) children[i], text) != null) {
				return after((Container) children[i], text);
			}
		}
		return null;
	}

	/**
	 * Returns -1 when the query finds no row or the table does not exist yet, so the polling loops
	 * keep waiting instead of failing.
	 */
	private static int count(Statement s, String sql) throws Exception {
		try (ResultSet rs = s.executeQuery(sql)) {
			return rs.next() ? rs.getInt(1) : -1;
		} catch (java.sql.SQLException notYetWritten) {
			return -1;
		}
	}

	/** the database, made anew with an empty datasets table, opened as db_user */
	private static Connection database(Statement s, String name) throws Exception {
		// Dropped first so that rows from an earlier run cannot satisfy the counts.
		s.execute("DROP DATABASE IF EXISTS " + name);
		s.execute("CREATE DATABASE " + name);
		Connection conn = DriverManager.getConnection("jdbc:mysql://localhost:3306/" + name + "?useSSL=false", "db_user", "db_password");
		conn.createStatement().execute(DBTableCreator.CREATEDATASETTABLE);
		return conn;
	}

	/** a Cool People dialog on the database, filled in by the input and started, on the event thread */
	private static PeopleDialog start(Connection conn, Consumer<Container> input) throws Exception {
		PeopleDialog[] dialog = new PeopleDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			dialog[0] = new PeopleDialog();
			dialog[0].setConnection(conn);
			// Fields are set and Start is clicked in one event-thread task, so the dialog sees the
			// whole form when the search begins.
			input.accept(dialog[0].getContentPane());
			((AbstractButton) after(dialog[0].getContentPane(), "Start")).doClick();
		});
		return dialog[0];
	}

	@Test
	public void snSearchWritesFoundPerson() throws Exception {
		CoolPeopleDBs.ensure();
		Connection root = DriverManager.getConnection("jdbc:mysql://localhost:3306/?useSSL=false", "db_user", "db_password");
		Statement s = root.createStatement();
		s.execute("DROP DATABASE IF EXISTS cp_sn_cooltest");
		s.execute("CREATE DATABASE cp_sn_cooltest");
		s.execute("USE cp_sn_cooltest");
		s.execute("CREATE TABLE authors (authorID INT PRIMARY KEY, firstname VARCHAR(250), lastname VARCHAR(250))");
		s.execute("CREATE TABLE friendship (authorID INT, friendID INT, PRIMARY KEY (authorID, friendID))");
		s.execute("INSERT INTO authors VALUES (0, 'Ann', 'Lee'), (1, 'Bob', 'Roe'), (2, 'Cy', 'Poe')");
		// Each friendship is stored in both directions.
		s.execute("INSERT INTO friendship VALUES (0, 1), (1, 0), (1, 2), (2, 1)");
		Connection conn = database(s, "condor_test_coolpeople");
		PeopleDialog dialog = null;
		try {
			dialog = start(conn, c -> {
				((AbstractButton) after(c, "Social network search")).setSelected(true);
				((JTextField) after(c, "First name")).setText("Ann");
				((JList) ((JScrollPane) after(c, "Social network databases")).getViewport().getView()).setSelectedValue("cp_sn_cooltest", false);
			});
			s.execute("USE condor_test_coolpeople");
			// Polls at most 100 times, 100 ms apart, until the search has written a link.
			for (int i = 0; i < 100 && count(s, "SELECT COUNT(*) FROM links") < 1; i++) {
				Thread.sleep(100);
			}
			assertEquals(1, count(s, "SELECT COUNT(*) FROM datasets"));
			assertEquals(1, count(s, "SELECT COUNT(*) FROM chars WHERE title = 'Ann Lee'"));
			// Exactly one link names the source database cp_sn_cooltest in link_from.
			assertEquals(1, count(s, "SELECT COUNT(*) FROM links WHERE link_from = 'cp_sn_cooltest'"));
		} finally {
			SwingUtilities.invokeAndWait(dialog::dispose);
			conn.close();
			s.execute("DROP DATABASE cp_sn_cooltest");
			s.execute("DROP DATABASE condor_test_coolpeople");
			root.close();
		}
	}

	@Test
	public void webSearchReadsNamesFromResultPage() throws Exception {
		CoolPeopleDBs.ensure();
		// Serves the result page for /page.html. Any other request gets a JSON search response
		// with one result only when the query asks for Web.Offset=0, so later offsets come back
		// empty. The result's Url points back at this server's own port.
		HttpServer server = SearchStandIn.serve("/", exchange -> exchange.getRequestURI().getPath().equals("/page.html")
				? "<html><body><p>Ada Lovelace wrote the first program.</p></body></html>"
				: "{\"SearchResponse\":{\"Web\":{\"Results\":[" + (exchange.getRequestURI().getRawQuery().contains("Web.Offset=0")
						? "{\"Title\":\"Ada\",\"Description\":\"ada\",\"Url\":\"http://127.0.0.1:"
								+ exchange.getLocalAddress().getPort() + "/page.html\"}" : "") + "]}}}");
		// The current base URL, or the default when none is set, is kept so the finally block can
		// restore it for other tests.
		String old = Conf.get("collector.bing.baseUrl", BingFetcher.DEFAULT_BASE_URL);
		// Search requests now go to the local server.
		Conf.getInstance().set("collector.bing.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/json.aac");
		Connection root = DriverManager.getConnection("jdbc:mysql://localhost:3306/?useSSL=false", "db_user", "db_password");
		Statement s = root.createStatement();
		Connection conn = database(s, "condor_test_coolpeopleweb");
		s.execute("USE condor_test_coolpeopleweb");
		PeopleDialog dialog = null;
		try {
			dialog = start(conn, c -> {
				((JTextField) after(c, "Query")).setText("Ada Lovelace");
				((AbstractButton) after(c, "Social Web")).setSelected(false);
				((AbstractButton) after(c, "Disambiguation (web)")).setSelected(false);
			});
			// the pages the names were found on, offered for removal: none removed
			Container pages = Dialogs.window("Remove inaccurate webpages");
			// Clicked with nothing selected, so every page is kept and the search goes on to read
			// names.
			SwingUtilities.invokeAndWait(() -> ((AbstractButton) after(pages, "Remove selected and continue")).doClick());
			String found = "SELECT COUNT(*) FROM chars WHERE title = 'Ada Lovelace'";
			// Waits until Ada Lovelace, found on the served page, is written to chars.
			for (int i = 0; i < 100 && count(s, found) < 1; i++) {
				Thread.sleep(100);
			}
			assertEquals(1, count(s, found));
		} finally {
			SwingUtilities.invokeAndWait(dialog::dispose);
			// Restores the configuration and stops the server at once, even when an assertion
			// failed.
			Conf.getInstance().set("collector.bing.baseUrl", old);
			server.stop(0);
			conn.close();
			s.execute("DROP DATABASE condor_test_coolpeopleweb");
			root.close();
		}
	}
}
