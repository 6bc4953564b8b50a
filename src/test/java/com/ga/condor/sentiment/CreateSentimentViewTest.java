package com.ga.condor.sentiment;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;
import org.talberio.studio.Collector;
import org.talberio.studio.CommType;
import org.talberio.studio.db.DBTableCreator;
import org.talberio.studio.db.TestDB;
import org.talberio.studio.utils.DBUtils;

/**
 * C7: View > Communication > Prepare Sentiment View scores each mail of the selected dataset and
 * averages the scores of the mails each address sent and received.
 */
public class CreateSentimentViewTest {
	private static final String DB = "condor_test_sentiment";
	private Connection conn;
	private Collector collector;

	@After
	public void dropDatabase() throws Exception {
		if (collector != null)
			collector.dispose();
		if (conn != null)
			conn.close();
		TestDB.drop(DB);
	}

	@Test
	public void mailsAreScoredAndAddressesGetTheirAverages() throws Exception {
		conn = TestDB.create(DB);
		DBTableCreator.createMailTables(conn);
		int id = DBUtils.insertDatasetId("mails", conn, null);
		Statement st = conn.createStatement();
		st.execute("insert into comm (datasetId, comm_id, comm_from, comm_time, comm_content) values (" + id
				+ ", 1, 'a@x.org', '2005-01-01', 'I am happy and glad :)'), (" + id + ", 2, 'b@y.org', '2005-01-02', 'a sad\nday')");
		st.execute("insert into comm_target (datasetId, comm_id, comm_to, tag) values (" + id + ", 1, 'b@y.org', 'To'), (" + id
				+ ", 2, 'a@x.org', 'To')");
		st.execute("insert into chars (datasetId, mailaddress) values (" + id + ", 'a@x.org'), (" + id + ", 'b@y.org')");
		CommType.setCommType(CommType.EMAILTYPE, conn);
		collector = new Collector();
		collector.setConnection(conn);

		SwingUtilities.invokeAndWait(() -> item(collector.getJMenuBar().getMenu(2), "Prepare Sentiment View").doClick());
		Window selection = window("Select Sentiment analyzers");
		SwingUtilities.invokeAndWait(() -> button(selection, "Use selected").doClick());
		// the job gives the Edit menu back when it is done
		long end = System.currentTimeMillis() + 20000;
		while (!collector.getJMenuBar().getMenu(1).getMenuComponent(1).isEnabled() && System.currentTimeMillis() < end)
			Thread.sleep(100);

		// 2 mood words and a smiley in 6 words; 1 mood word in 3 words
		assertEquals(3 / Math.sqrt(6), value("select posValue from comm where comm_id = 1"), 1e-9);
		assertEquals(-1 / Math.sqrt(3), value("select negValue from comm where comm_id = 2"), 1e-9);
		assertEquals(3 / Math.sqrt(6), value("select posValueSent from chars where mailaddress = 'a@x.org'"), 1e-9);
		assertEquals(-1 / Math.sqrt(3), value("select negValueReceived from chars where mailaddress = 'a@x.org'"), 1e-9);
		assertEquals(0.0, value("select negValueSent from chars where mailaddress = 'a@x.org'"), 1e-9);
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
				if (w.isShowing() && w instanceof java.awt.Frame && title.equals(((java.awt.Frame) w).getTitle()))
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
