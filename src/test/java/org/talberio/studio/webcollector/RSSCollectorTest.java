package org.talberio.studio.webcollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ga.condor.galaxymap.SearchStandIn;
import com.sun.net.httpserver.HttpServer;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.db.Dialogs;
import org.talberio.studio.db.TestDB;

/**
 * RSS Feed Collector: Database > New makes the feed tables, then one collecting pass stores
 * the feed (served on 127.0.0.1) as a dataset, its items, and the links to and from each item.
 */
public class RSSCollectorTest {

	private static final String DB = "rsscollectortest";

	@Rule
	public TestDB db = new TestDB(DB);

	@Test
	public void newDatabaseThenFeedCollected() throws Exception {
		HttpServer server = SearchStandIn.serve("/feed", exchange -> "<rss><channel><title>Blog</title>"
				+ item("a", "Tue, 02 Jan 2007 10:00:00 GMT") + item("b", "Wed, 03 Jan 2007 10:00:00 GMT") + "</channel></rss>");
		try {
			TestDB.drop(DB);
			RSSCollector collector = db.close(new RSSCollector());
			SwingUtilities.invokeAndWait(() -> Dialogs.item(collector.getJMenuBar().getMenu(0), "New").doClick());
			JDialog login = (JDialog) Dialogs.window("Create New Database");
			SwingUtilities.invokeAndWait(() -> {
				Dialogs.find(login.getContentPane(), JTextField.class, null).setText(DB);
				Dialogs.button(login.getContentPane(), "OK").doClick();
			});
			assertEquals("", ConsoleProbe.errors().trim());

			collector.feedInputLM.addElement("http://127.0.0.1:" + server.getAddress().getPort() + "/feed");
			ConsoleProbe.click(collector.startBut);
			assertTrue(ConsoleProbe.await(() -> ConsoleProbe.messages().contains("Done")));
			db.conn = collector.conn;
			assertEquals(1, db.count("SELECT COUNT(*) FROM datasets"));
			assertEquals(2, db.count("SELECT COUNT(*) FROM items"));
			// feed -> item, and item -> the link in its content
			assertEquals(4, db.count("SELECT COUNT(*) FROM rss_links"));
			assertEquals(1, db.count("SELECT COUNT(*) FROM rss_links WHERE item_url = 'http://blog.example/a'"
					+ " AND other_blog_url = 'http://other.example/a'"));
		} finally {
			server.stop(0);
		}
	}

	private static String item(String name, String date) {
		return "<item><title>" + name + "</title><link>http://blog.example/" + name + "/</link><pubDate>" + date
				+ "</pubDate><content:encoded><![CDATA[see <a href=\"http://other.example/" + name
				+ "\">this</a>]]></content:encoded></item>";
	}
}
