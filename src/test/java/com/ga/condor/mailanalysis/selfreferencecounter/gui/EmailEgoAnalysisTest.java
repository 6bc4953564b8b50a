package com.ga.condor.mailanalysis.selfreferencecounter.gui;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.sql.Connection;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.talberio.studio.Collector;
import org.talberio.studio.CommType;
import org.talberio.studio.Dataset;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.db.DBTableCreator;
import org.talberio.studio.db.TestDB;
import org.talberio.studio.utils.DBUtils;

import com.ga.condor.mailanalysis.selfreferencecounter.process.SelfReferenceCounter;

/**
 * C9: View > E-Mail analysis > Social Status Analysis writes, per sender, the share of
 * self-referencing words, the number of mails and words and the mean mail length. Each test has
 * its own database and connection, as after a new login.
 */
public class EmailEgoAnalysisTest {
	private static final String DB = "condor_test_egoanalysis";
	private Connection conn;
	private int id;

	@Before
	public void mails() throws Exception {
		conn = TestDB.create(DB);
		DBTableCreator.createMailTables(conn);
		id = DBUtils.insertDatasetId("mails", conn, null);
		conn.createStatement().execute("insert into comm (datasetId, comm_id, comm_from, comm_subject, comm_time, comm_content) values"
				+ " (" + id + ", 1, 'a@x.org', 'plans', '2005-01-01', 'I think my plan suits me'),"
				+ " (" + id + ", 2, 'a@x.org', 're: plans', '2005-01-02', 'Fine'),"
				+ " (" + id + ", 3, 'b@y.org', 'buch', '2005-01-03', 'Ich habe mein Buch')");
		conn.createStatement().execute("insert into chars (datasetId, mailaddress) values (" + id + ", 'a@x.org')");
	}

	@After
	public void dropDatabase() throws Exception {
		conn.close();
		TestDB.drop(DB);
	}

	@Test
	public void sendersGetTheirEgoWordShareAndMailCounts() throws Exception {
		CommType.setCommType(CommType.EMAILTYPE, conn);
		Collector collector = new Collector();
		try {
			collector.setConnection(conn);
			SwingUtilities.invokeAndWait(() -> item(collector.getJMenuBar().getMenu(2), "Social Status Analysis").doClick());
			Window w = window("Social Status Analysis");
			SwingUtilities.invokeAndWait(() -> button(w, "Start processing").doClick());
			// the window closes when the analysis is done
			for (int i = 0; i < 200 && w.isDisplayable(); i++)
				Thread.sleep(100);
		} finally {
			collector.dispose();
		}

		// I, my, me in 6 + 1 words over 2 mails
		assertEquals(3 / 7.0, value("select num_egowords_ratio from chars where mailaddress = 'a@x.org'"), 1e-9);
		assertEquals(2.0, value("select num_messages from chars where mailaddress = 'a@x.org'"), 1e-9);
		assertEquals(3.5, value("select avg_message_length from chars where mailaddress = 'a@x.org'"), 1e-9);
		// a sender missing from the actors is added
		assertEquals(0.5, value("select num_egowords_ratio from chars where mailaddress = 'b@y.org'"), 1e-9);
	}

	@Test
	public void repliesAreLeftOutWhenOnlyOriginatingMailsCount() throws Exception {
		new SelfReferenceCounter(new Dataset[] { new DBDataset(id, "mails", conn) }, conn, true).process();

		assertEquals(1.0, value("select num_messages from chars where mailaddress = 'a@x.org'"), 1e-9);
		assertEquals(6.0, value("select num_words from chars where mailaddress = 'a@x.org'"), 1e-9);
	}

	private double value(String sql) throws Exception {
		return ((Number) TestDB.first(conn, sql)).doubleValue();
	}

	private static JMenuItem item(JMenu menu, String text) {
		for (Component c : menu.getMenuComponents()) {
			if (c instanceof JMenu && item((JMenu) c, text) != null)
				return item((JMenu) c, text);
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
				return (JMenuItem) c;
		}
		return null;
	}

	private static Window window(String title) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof Frame && title.equals(((Frame) w).getTitle()))
					return w;
			Thread.sleep(100);
		}
		throw new AssertionError("no window " + title);
	}

	private static AbstractButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			if (child instanceof Container && button((Container) child, text) != null)
				return button((Container) child, text);
		}
		return null;
	}
}
