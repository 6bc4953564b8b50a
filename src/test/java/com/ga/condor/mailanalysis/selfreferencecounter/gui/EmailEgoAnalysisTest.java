package com.ga.condor.mailanalysis.selfreferencecounter.gui;

import static org.junit.Assert.assertEquals;
import static org.talberio.studio.db.Dialogs.button;
import static org.talberio.studio.db.Dialogs.item;
import static org.talberio.studio.db.Dialogs.window;

import java.awt.Window;
import java.sql.Connection;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.Collector;
import org.talberio.studio.Dataset;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.db.TestDB;

import com.ga.condor.mailanalysis.selfreferencecounter.process.SelfReferenceCounter;

/**
 * View > E-Mail analysis > Social Status Analysis writes, per sender, the share of
 * self-referencing words, the number of mails and words and the mean mail length. Each test has
 * its own database and connection, as after a new login.
 */
public class EmailEgoAnalysisTest {
	@Rule
	public TestDB db = new TestDB("condor_test_egoanalysis");
	private Connection conn;
	private int id;

	@Before
	public void mails() throws Exception {
		id = db.mails();
		conn = db.conn;
		conn.createStatement().execute("insert into comm (datasetId, comm_id, comm_from, comm_subject, comm_time, comm_content) values"
				+ " (" + id + ", 1, 'a@x.org', 'plans', '2005-01-01', 'I think my plan suits me'),"
				+ " (" + id + ", 2, 'a@x.org', 're: plans', '2005-01-02', 'Fine'),"
				+ " (" + id + ", 3, 'b@y.org', 'buch', '2005-01-03', 'Ich habe mein Buch')");
		conn.createStatement().execute("insert into chars (datasetId, mailaddress) values (" + id + ", 'a@x.org')");
	}

	@Test
	public void sendersGetTheirEgoWordShareAndMailCounts() throws Exception {
		Collector collector = db.collector();
		SwingUtilities.invokeAndWait(() -> item(collector.getJMenuBar().getMenu(2), "Social Status Analysis").doClick());
		Window w = window("Social Status Analysis");
		SwingUtilities.invokeAndWait(() -> button(w, "Start processing").doClick());
		// the window closes when the analysis is done
		for (int i = 0; i < 200 && w.isDisplayable(); i++)
			Thread.sleep(100);

		// I, my, me in 6 + 1 words over 2 mails
		assertEquals(3 / 7.0, db.value("select num_egowords_ratio from chars where mailaddress = 'a@x.org'"), 1e-9);
		assertEquals(2.0, db.value("select num_messages from chars where mailaddress = 'a@x.org'"), 1e-9);
		// (6 + 1) words / 2 mails = 3.5.
		assertEquals(3.5, db.value("select avg_message_length from chars where mailaddress = 'a@x.org'"), 1e-9);
		// a sender missing from the actors is added
		assertEquals(0.5, db.value("select num_egowords_ratio from chars where mailaddress = 'b@y.org'"), 1e-9);
	}

	@Test
	public void repliesAreLeftOutWhenOnlyOriginatingMailsCount() throws Exception {
		// true counts originating mails only, so "re: plans" is left out. That leaves 1 mail of 6
		// words.
		new SelfReferenceCounter(new Dataset[] { new DBDataset(id, "mails", conn) }, conn, true).process();

		assertEquals(1.0, db.value("select num_messages from chars where mailaddress = 'a@x.org'"), 1e-9);
		assertEquals(6.0, db.value("select num_words from chars where mailaddress = 'a@x.org'"), 1e-9);
	}
}
