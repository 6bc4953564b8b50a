package com.ga.condor.emailCrawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Date;

import org.junit.Test;

/**
 * Mails collected by a fetch become message rows: the sender row goes to comm, each recipient to
 * comm_target, and a mail already stored counts as inserted in a later run.
 */
public class ImapFetcherTest {

	private static final String DB = "condor_test_imapfetcher";

	/**
	 * Every row is the same mail 7 with one message id, date and subject. Only the recipient type
	 * and the to address differ, so the three rows make one comm row and its targets.
	 */
	private static MailMessage row(String type, String to) {
		MailMessage m = new MailMessage(7);
		m.setFrom("ann@acme.com");
		m.setTo(to);
		m.setRecipentType(type);
		m.setMailNr(7);
		m.setDate(new Date(1000000000000L));
		m.setSubject("plans");
		m.setMessageId("<1@acme.com>");
		m.setContent("see you");
		return m;
	}

	@Test
	public void collectedMailsBecomeCommAndTargetRows() throws Exception {
		// These are statics shared by every test in the JVM, so each test sets them itself rather
		// than relying on an earlier one.
		ImapFetcher.db = ImapFetcher.dbTyp.Condor;
		MailMessage.anonymize = false;
		// in the order the mail dialog hands them on: db user, password, host, name
		new ImapFetcher("u", "p", "localhost", "imap", 993, true, new String[] { "INBOX" }, true, "db_user", "db_password",
				"localhost", DB, "inbox", true);
		// Clears the static set so rows left by an earlier test are not written with these.
		MailMessage.clearMessageSet();
		row("from", null).add2Set();
		row("to", "bob@acme.com").add2Set();
		row("cc", "cy@acme.com").add2Set();
		MailMessage.writeMessages();

		Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/" + DB + "?useSSL=false", "db_user", "db_password");
		ResultSet rs = c.createStatement().executeQuery("SELECT comm_id, comm_from, comm_subject, messageId FROM comm WHERE datasetId=" + ImapFetcher.dsId);
		assertTrue(rs.next());
		assertEquals(7, rs.getInt(1));
		assertEquals("ann@acme.com", rs.getString(2));
		assertEquals("plans", rs.getString(3));
		// Ordering by address puts bob (to) before cy (cc).
		rs = c.createStatement().executeQuery("SELECT comm_to, tag FROM comm_target WHERE comm_id=7 ORDER BY comm_to");
		assertTrue(rs.next());
		assertEquals("bob@acme.com", rs.getString(1));
		assertEquals("to", rs.getString(2));
		assertTrue(rs.next());
		assertEquals("cc", rs.getString(2));

		// a new run knows the stored mail from the database alone
		MailMessage.clearMessageSet();
		// The set was just cleared, so only the stored comm row can make this true.
		assertTrue(MailMessage.isInserted("<1@acme.com>"));
		c.createStatement().execute("DROP DATABASE " + DB);
		c.close();
	}

	/** mails without a Message-Id header are told apart by date and subject */
	@Test
	public void mailsWithoutMessageIdAreAllStored() throws Exception {
		ImapFetcher.db = ImapFetcher.dbTyp.Condor;
		try (ImapStandIn imap = new ImapStandIn(5)) {
			new ImapFetcher("ann", "secret", "127.0.0.1", "imap", imap.port(), false, new String[] { "INBOX" }, false, "db_user",
					"db_password", "localhost", DB, "inbox", true).run();
		}
		Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/" + DB + "?useSSL=false", "db_user", "db_password");
		ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM comm");
		rs.next();
		int stored = rs.getInt(1);
		c.createStatement().execute("DROP DATABASE " + DB);
		c.close();
		// Asserted after the drop so the database is removed even when the count is wrong.
		assertEquals(5, stored);
	}
}
