package com.ga.condor.gossip.gui;

import static org.junit.Assert.assertEquals;
import static org.talberio.studio.db.Dialogs.button;
import static org.talberio.studio.db.Dialogs.find;
import static org.talberio.studio.db.Dialogs.item;
import static org.talberio.studio.db.Dialogs.window;

import java.awt.Window;
import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.Collector;
import org.talberio.studio.db.TestDB;

import com.ga.condor.emailCrawler.ImapFetcher;
import com.ga.condor.emailCrawler.ImapStandIn;

/**
 * View > Communication > Prepare Gossip View finds first names in the mails of the selected
 * dataset and writes who talks about whom, and to whom, into two new datasets.
 */
public class GossipViewCreationGUITest {
	@Rule
	public TestDB db = new TestDB("condor_test_gossip");
	private boolean newNameDb;

	@After
	public void dropNameDatabase() throws Exception {
		if (newNameDb)
			TestDB.drop("cp_namedb");
	}

	/** the first names the detector asks for */
	private void names(Connection conn, String... names) throws Exception {
		// The check runs before the create, because "if not exists" would hide whether the
		// database existed.
		newNameDb = TestDB.first(conn, "show databases like 'cp_namedb'") == null;
		conn.createStatement().execute("create database if not exists cp_namedb");
		conn.createStatement().execute("create table if not exists cp_namedb.firstnamemerged (firstname varchar(100))");
		// Names are inserted only when absent, so a name database that is kept or shared gains no
		// duplicates.
		for (String name : names)
			if (TestDB.first(conn, "select firstname from cp_namedb.firstnamemerged where firstname = '" + name + "'") == null)
				conn.createStatement().execute("insert into cp_namedb.firstnamemerged values ('" + name + "')");
	}

	/** Prepare Gossip View with the prefix g, the names found kept as they are */
	private void prepare() throws Exception {
		Collector collector = db.collector();
		// invokeLater, because the click opens a modal dialog and stays blocked until the dialog
		// closes. invokeAndWait would block this thread, which has to close that dialog.
		SwingUtilities.invokeLater(() -> item(collector.getJMenuBar().getMenu(2), "Prepare Gossip View").doClick());
		JOptionPane prefix = find((JDialog) window("Gossip Prefix"), JOptionPane.class, null);
		Thread.sleep(300); // the pane clears its value once it is shown
		SwingUtilities.invokeAndWait(() -> {
			// The input goes in before the value, because setting the value ends the dialog.
			prefix.setInputValue("g");
			prefix.setValue(JOptionPane.OK_OPTION);
		});
		Window refinement = window("Gossip name refinement");
		SwingUtilities.invokeAndWait(() -> button(refinement, "Save").doClick());
		// the job gives the Edit menu back when it is done
		long end = System.currentTimeMillis() + 20000;
		// The wait gives up after 20 s without failing; the assertions that follow catch an
		// unfinished job.
		while (!collector.getJMenuBar().getMenu(1).getMenuComponent(1).isEnabled() && System.currentTimeMillis() < end)
			Thread.sleep(100);
	}

	/**
	 * Callers append a quoted dataset name. The joins pair each mail with its own targets in the
	 * same dataset.
	 */
	private static final String LINK = " from comm t1, comm_target t2, datasets t3 where t1.datasetId = t2.datasetId"
			+ " and t1.comm_id = t2.comm_id and t1.datasetId = t3.datasetId and t3.dataset = ";

	@Test
	public void mailTalkingAboutAThirdPersonGivesGossipLinks() throws Exception {
		int id = db.mails();
		Connection conn = db.conn;
		names(conn, "Carol");
		PreparedStatement ps = conn.prepareStatement("insert into comm (datasetId, comm_id, comm_from, comm_subject, comm_time, comm_content)"
				+ " values (?, 1, 'alice@x.org', 'news', '2005-01-01', ?)");
		ps.setInt(1, id);
		// CRLF line ends. "Hi Bob," is the greeting and "Alice" is the line after the closing
		// phrase; Bob is named in the body as well.
		ps.setString(2, "Hi Bob,\r\nI met Carol and Bob yesterday, she was happy.\r\n\r\nBest,\r\nAlice");
		ps.execute();
		conn.createStatement().execute("insert into comm_target (datasetId, comm_id, comm_to, tag) values (" + id + ", 1, 'bob@y.org', 'To')");
		conn.createStatement().execute("insert into chars (datasetId, mailaddress) values (" + id + ", 'alice@x.org'), (" + id + ", 'bob@y.org')");
		prepare();

		// Alice talks about Carol; Bob, to whom she wrote, hears about Carol
		String link = "select concat(t1.comm_from, '>', t2.comm_to, ' ', t2.tag, ' ', t2.posValue)" + LINK;
		// The name found becomes the lower-case comm_to of the link, tagged GOS with posValue 1.
		assertEquals("alice@x.org>carol GOS 1", TestDB.first(conn, link + "'g_GOSSIP_TALK_ABOUT'"));
		// Bob, who gets the mail, is not gossiped about
		assertEquals(2L, TestDB.first(conn, "select count(*) from comm_target where datasetId <> " + id));
		assertEquals("bob@y.org>carol TO 1", TestDB.first(conn, link + "'g_GOSSIP_WAS_TALKED_ABOUT'"));
		// the names taken from greeting and signature are kept
		assertEquals("bob", TestDB.first(conn, "select firstnames from emailnameassignment where email = 'bob@y.org'"));
		assertEquals("alice", TestDB.first(conn, "select firstnames from emailnameassignment where email = 'alice@x.org'"));
	}

	/** in a Mail Collector database, each mail and each name of a paragraph gives its own link */
	@Test
	public void mailCollectorDatabaseKeepsEveryLink() throws Exception {
		Connection conn = db.create();
		names(conn, "Carol", "Dave");
		// The tables come from the Mail Collector's own statements, so tags are lower case and
		// every row carries a messageId.
		for (String sql : new String[] { ImapFetcher.CREATECHARS, ImapFetcher.CREATECOMM, ImapFetcher.CREATECOMMTARGET,
				ImapFetcher.CREATEDATASETS, "insert into datasets (dataset) values ('inbox')",
				"insert into chars (datasetId, mailaddress) values (1, 'alice@x.org'), (1, 'bob@y.org')",
				"insert into comm (datasetId, comm_id, comm_from, comm_time, comm_content, messageId) values"
						+ " (1, 1, 'alice@x.org', '2005-01-01', 'Hi Bob,\r\nI met Carol and Dave today.\r\n\r\nBest,\r\nAlice', '<1@x.org>'),"
						+ " (1, 2, 'alice@x.org', '2005-01-02', 'Hi Bob,\r\nCarol called.\r\n\r\nBest,\r\nAlice', '<2@x.org>')",
				"insert into comm_target (datasetId, comm_id, comm_to, tag, messageId) values"
						+ " (1, 1, 'bob@y.org', 'to', '<1@x.org>'), (1, 2, 'bob@y.org', 'to', '<2@x.org>')" })
			conn.createStatement().execute(sql);
		prepare();

		// 3 links: Carol and Dave from mail 1, and Carol from mail 2.
		assertEquals(3L, TestDB.first(conn, "select count(*)" + LINK + "'g_GOSSIP_TALK_ABOUT'"));
	}

	/** a Mail Collector run from the IMAP stand-in (of the Mail Collector's tests), whose one mail goes to the dataset "inbox" */
	private void fetch() throws Exception {
		try (ImapStandIn imap = new ImapStandIn(1)) {
			// The database name matches the rule's database, so the fetched mail lands where the
			// test reads.
			new ImapFetcher("ann", "secret", "127.0.0.1", "imap", imap.port(), false, new String[] { "INBOX" }, false,
					"db_user", "db_password", "localhost", "condor_test_gossip", "inbox", false).run();
		}
	}

	/** in a Mail Collector database, a later paragraph and a later receiver of a mail keep their links; a second run adds no mail */
	@Test
	public void mailCollectorMailKeepsLinksOfEveryParagraphAndReceiver() throws Exception {
		Connection conn = db.create();
		names(conn, "Carol", "Dave");
		fetch();
		// Alice's mail as the Mail Collector stores it: Carol, then Dave in a later paragraph, to Bob and cc Cy
		for (String sql : new String[] { "insert into chars (datasetId, mailaddress) values (1, 'alice@x.org')",
				"insert into comm (datasetId, comm_id, comm_from, comm_time, comm_content, messageId) values (1, 2, 'alice@x.org',"
						+ " '2005-01-01', 'Hi Bob,\r\nI met Carol today.\r\n\r\nDave called too.\r\n\r\nBest,\r\nAlice', '<2@x.org>')",
				"insert into comm_target (datasetId, comm_id, comm_to, tag, messageId) values"
						+ " (1, 2, 'bob@y.org', 'to', '<2@x.org>'), (1, 2, 'cy@y.org', 'cc', '<2@x.org>')" })
			conn.createStatement().execute(sql);
		prepare();

		String links = "select group_concat(t1.comm_from, '>', t2.comm_to order by t1.comm_from, t2.comm_to)" + LINK;
		assertEquals("alice@x.org>carol,alice@x.org>dave", TestDB.first(conn, links + "'g_GOSSIP_TALK_ABOUT'"));
		// Both receivers, To and Cc, hear about both names, which gives 2 × 2 links.
		assertEquals("bob@y.org>carol,bob@y.org>dave,cy@y.org>carol,cy@y.org>dave", TestDB.first(conn, links + "'g_GOSSIP_WAS_TALKED_ABOUT'"));
		// A second run over the same mailbox must leave the count at the fetched mail plus the
		// inserted one.
		fetch();
		assertEquals(2L, TestDB.first(conn, "select count(*) from comm where datasetId = 1"));
	}
}
