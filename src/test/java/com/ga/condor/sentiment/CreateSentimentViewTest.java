package com.ga.condor.sentiment;

import static org.junit.Assert.assertEquals;
import static org.talberio.studio.db.Dialogs.button;
import static org.talberio.studio.db.Dialogs.item;
import static org.talberio.studio.db.Dialogs.window;

import java.awt.Window;
import java.io.File;
import java.sql.Statement;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.Collector;
import org.talberio.studio.db.TestDB;

/**
 * View > Communication > Prepare Sentiment View scores each mail of the selected dataset and
 * averages the scores of the mails each address sent and received.
 */
public class CreateSentimentViewTest {
	@Rule
	public TestDB db = new TestDB("condor_test_sentiment");

	/** Prepare Sentiment View with all the analyzers it offers */
	private void prepare() throws Exception {
		Collector collector = db.collector();
		SwingUtilities.invokeAndWait(() -> item(collector.getJMenuBar().getMenu(2), "Prepare Sentiment View").doClick());
		Window selection = window("Select Sentiment analyzers");
		SwingUtilities.invokeAndWait(() -> button(selection, "Use selected").doClick());
		// the job gives the Edit menu back when it is done
		long end = System.currentTimeMillis() + 20000;
		while (!collector.getJMenuBar().getMenu(1).getMenuComponent(1).isEnabled() && System.currentTimeMillis() < end)
			Thread.sleep(100);
	}

	/** the sentiment word lists in GossipInfo, read from the working folder as the program is started, count too */
	@Test
	public void sentimentWordListsCount() throws Exception {
		prepareWithLists("a great but terrible day");
		assertEquals(1 / Math.sqrt(5), db.value("select posValue from comm where comm_id = 1"), 1e-9);
		assertEquals(-1 / Math.sqrt(5), db.value("select negValue from comm where comm_id = 1"), 1e-9);
	}

	/** a capitalised list word, as at the start of a sentence, counts too */
	@Test
	public void capitalisedListWordsCount() throws Exception {
		prepareWithLists("Great but Terrible day");
		assertEquals(0.5, db.value("select posValue from comm where comm_id = 1"), 1e-9);
		assertEquals(-0.5, db.value("select negValue from comm where comm_id = 1"), 1e-9);
	}

	/** one mail of the given text, prepared with the word lists in GossipInfo */
	private void prepareWithLists(String content) throws Exception {
		int id = db.mails();
		db.conn.createStatement().execute("insert into comm (datasetId, comm_id, comm_from, comm_time, comm_content) values (" + id
				+ ", 1, 'a@x.org', '2005-01-01', '" + content + "')");
		File lists = new File("GossipInfo");
		FileUtils.copyDirectory(new File("../GossipInfo"), lists);
		try {
			prepare();
		} finally {
			FileUtils.deleteDirectory(lists);
		}
	}

	@Test
	public void mailsAreScoredAndAddressesGetTheirAverages() throws Exception {
		int id = db.mails();
		Statement st = db.conn.createStatement();
		st.execute("insert into comm (datasetId, comm_id, comm_from, comm_time, comm_content) values (" + id
				+ ", 1, 'a@x.org', '2005-01-01', 'I am happy and glad :)'), (" + id + ", 2, 'b@y.org', '2005-01-02', 'a sad\nday')");
		st.execute("insert into comm_target (datasetId, comm_id, comm_to, tag) values (" + id + ", 1, 'b@y.org', 'To'), (" + id
				+ ", 2, 'a@x.org', 'To')");
		st.execute("insert into chars (datasetId, mailaddress) values (" + id + ", 'a@x.org'), (" + id + ", 'b@y.org')");
		prepare();

		// 2 mood words and a smiley in 6 words; 1 mood word in 3 words
		assertEquals(3 / Math.sqrt(6), db.value("select posValue from comm where comm_id = 1"), 1e-9);
		assertEquals(-1 / Math.sqrt(3), db.value("select negValue from comm where comm_id = 2"), 1e-9);
		assertEquals(3 / Math.sqrt(6), db.value("select posValueSent from chars where mailaddress = 'a@x.org'"), 1e-9);
		assertEquals(-1 / Math.sqrt(3), db.value("select negValueReceived from chars where mailaddress = 'a@x.org'"), 1e-9);
		assertEquals(0.0, db.value("select negValueSent from chars where mailaddress = 'a@x.org'"), 1e-9);
	}
}
