package com.ga.condor.twitter.websearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.talberio.studio.webcollector.ConsoleProbe.await;
import static org.talberio.studio.webcollector.ConsoleProbe.click;
import static org.talberio.studio.webcollector.ConsoleProbe.field;
import static org.talberio.studio.webcollector.ConsoleProbe.messages;
import static org.talberio.studio.webcollector.ConsoleProbe.start;

import com.ga.condor.twitter.TwitterStandIn;
import com.ga.condor.twitter.websearch.gui.TwitterSearchGUI;

import java.sql.Connection;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.db.DBTableCreator;
import org.talberio.studio.db.TestDB;

/**
 * Twitter Web: the window's query is searched on Twitter (a stand-in on this machine) and the
 * tweets stored as an e-mail-like network: the author sends each tweet to the users it mentions
 * and to the search term.
 */
public class TwitterWebSearchControllerTest {

	@Rule
	public TestDB db = new TestDB("condor_test_twitter_web");

	@Test
	public void tweetsStoredAsMessages() throws Exception {
		Connection conn = db.create();
		TwitterWebSearchController controller = new TwitterWebSearchController();
		try (TwitterStandIn twitter = new TwitterStandIn()) {
			DBTableCreator.createMailTables(conn);
			SwingUtilities.invokeAndWait(() -> controller.showTwitterSearchGUI());
			TwitterSearchGUI gui = field(controller, "gui");
			gui.setConnection(conn);
			((JTextField) field(gui, "txtQuery")).setText("rockets");
			((JTextField) field(gui, "txtNumResults")).setText("3");
			((JCheckBox) field(gui, "chkOnlyCollectRetweetsAsCommunication")).setSelected(false);
			click(start(gui));
			assertTrue(messages(), await(() -> messages().contains("Network successfully stored")));

			// count=3 is the number of results asked for.
			assertTrue(twitter.asked.toString(), twitter.asked.toString().startsWith("q=rockets&count=3"));
			assertEquals("@bob rockets", TestDB.first(conn, "SELECT comm_content FROM comm WHERE comm_from = 'alice'"));
			// alice's reply to bob, mentioning him too, reaches him once; carol's retweet of it reaches alice
			assertEquals(3L, TestDB.first(conn, "SELECT COUNT(*) FROM comm_target WHERE comm_to IN ('bob', 'rockets(1)')"));
			assertEquals("alice", TestDB.first(conn, "SELECT t.comm_to FROM comm c JOIN comm_target t USING (datasetId, comm_id)"
					+ " WHERE c.comm_from = 'carol' AND t.comm_to NOT LIKE 'rockets%'"));
			assertEquals(5, TestDB.first(conn, "SELECT followers_count FROM chars WHERE mailaddress = 'alice'"));
		} finally {
			// Disposes the window even when an assertion fails.
			gui(controller);
		}
	}

	@Test
	public void moreThanOnePageAskedEndsAtEmptyPage() throws Exception {
		Connection conn = db.create();
		TwitterWebSearchController controller = new TwitterWebSearchController();
		try (TwitterStandIn twitter = new TwitterStandIn()) {
			DBTableCreator.createMailTables(conn);
			SwingUtilities.invokeAndWait(() -> controller.showTwitterSearchGUI());
			TwitterSearchGUI gui = field(controller, "gui");
			gui.setConnection(conn);
			((JTextField) field(gui, "txtQuery")).setText("rockets");
			((JTextField) field(gui, "txtNumResults")).setText("150");
			click(start(gui));
			assertTrue(messages(), await(() -> messages().contains("Network successfully stored")));

			// the first page of 100 holds two tweets, the next, older one none: the search ends there
			assertEquals(twitter.asked.toString(), 2, twitter.asked.toString().split("\n").length);
		} finally {
			gui(controller);
		}
	}

	/**
	 * Disposes the controller's window only if one was created.
	 */
	private static void gui(TwitterWebSearchController controller) throws Exception {
		TwitterSearchGUI gui = field(controller, "gui");
		if (gui != null) gui.dispose();
	}
}
