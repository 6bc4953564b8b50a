/*
 * Drives the Collector's menus as a user would. click queues a menu item on the Swing thread and
 * returns at once, so a modal dialog it opens doesn't block the test. reply then polls for the
 * open option pane and answers it. Each test gets its database from the TestDB rule, and the
 * polling limits and test timeouts bound how long a missing dialog can hang the run.
 */
package org.talberio.studio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.talberio.studio.db.Dialogs.button;
import static org.talberio.studio.db.Dialogs.find;
import static org.talberio.studio.db.Dialogs.item;
import static org.talberio.studio.db.Dialogs.window;

import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.db.DBLoginPanel;
import org.talberio.studio.db.TestDB;
import org.talberio.studio.tempdbmodifier.weighting.DatasetWeightDialog;
import org.talberio.studio.utils.DBUtils;

/** File > Open Database and Edit > New, Merge and Remove Datasets, as the user clicks them. */
public class DatasetPanelTest {
	/**
	 * Also the name chosen in the login combo, so the opened database is the one the rule
	 * prepared.
	 */
	static final String DB = "condor_test_datasetpanel";
	@Rule
	public TestDB db = new TestDB(DB);

	/** clicks the item of the menu (0 File, 1 Edit, 2 View) */
	static void click(Collector c, int menu, String text) {
		// invokeLater rather than invokeAndWait, because the item may open a modal dialog that
		// would block the caller until it closes.
		SwingUtilities.invokeLater(() -> item(c.getJMenuBar().getMenu(menu), text).doClick());
	}

	/** answers the next option pane: types the input unless null, then presses the option */
	static void reply(Object input, int option) throws Exception {
		// Up to 200 rounds of 100 ms, about 20 seconds, looking for a showing dialog that holds an
		// option pane.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				JOptionPane p = w.isShowing() && w instanceof JDialog ? find((JDialog) w, JOptionPane.class, null) : null;
				if (p != null) {
					Thread.sleep(300); // the pane clears its value once it is shown
					SwingUtilities.invokeAndWait(() -> {
						if (input != null)
							p.setInputValue(input);
						// Setting the value closes the pane with that option as the answer.
						p.setValue(option);
					});
					return;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no option pane");
	}

	@Test(timeout = 60000)
	public void openDatabaseListsItsDatasets() throws Exception {
		db.mails();
		// The one-element array lets the lambda hand the Collector back to the test thread.
		Collector[] c = new Collector[1];
		SwingUtilities.invokeAndWait(() -> c[0] = db.close(new Collector()));
		click(c[0], 0, "Open Database...");
		Window login = window("Login Database");
		SwingUtilities.invokeAndWait(() -> {
			find(login, JComboBox.class, null).setSelectedItem(DB);
			button(login, "OK").doClick();
		});

		assertEquals(DB, DBLoginPanel.database);
		assertEquals(CommType.EMAILTYPE, CommType.commTypeId);
		// After the login, the static database name and comm type are set, and the dataset list
		// names the one dataset db.mails created.
		assertArrayEquals(new String[] { "mails" }, c[0].dp.getDatasetList());
	}

	@Test(timeout = 60000)
	public void datasetsAreCreatedMergedAndRemoved() throws Exception {
		int id = db.mails();
		Collector c = db.collector();
		click(c, 1, "New Dataset...");
		reply("Second", JOptionPane.OK_OPTION);
		reply(null, JOptionPane.NO_OPTION); // process no mails now
		// The name typed as "Second" is looked up in lower case, as is "both" after the merge.
		Object second = TestDB.first(db.conn, "select datasetId from datasets where dataset = 'second'");
		// One mail with one receiver in each dataset, both using comm_id 1.
		db.conn.createStatement().execute("insert into comm (datasetId, comm_id, comm_from, comm_subject, comm_time) values"
				+ " (" + id + ", 1, 'a@x.org', 's1', '2005-01-01'), (" + second + ", 1, 'c@x.org', 's2', '2005-01-02')");
		db.conn.createStatement().execute("insert into comm_target (datasetId, comm_id, comm_to, tag) values"
				+ " (" + id + ", 1, 'b@x.org', 'To'), (" + second + ", 1, 'd@x.org', 'To')");

		SwingUtilities.invokeAndWait(() -> c.dp.datasetList.setSelectionInterval(0, 1));
		click(c, 1, "Merge Datasets...");
		reply("Both", JOptionPane.OK_OPTION);
		reply(null, JOptionPane.YES_OPTION);
		// The merge runs off the test thread; the old dataset disappearing from DatasetPanel marks
		// its end.
		while (DatasetPanel.getDSbyName("mails") != null)
			Thread.sleep(100);
		assertEquals("both", TestDB.first(db.conn, "select group_concat(dataset) from datasets"));
		Object both = TestDB.first(db.conn, "select datasetId from datasets");
		// Two distinct comm ids in the merged dataset show that the two mails, which both had id
		// 1, are kept apart, each joined to its receiver.
		assertEquals(2, db.count("select count(distinct t1.comm_id) from comm t1, comm_target t2 where t1.datasetId = " + both
				+ " and t2.datasetId = " + both + " and t1.comm_id = t2.comm_id"));

		click(c, 1, "Remove Datasets...");
		reply(null, JOptionPane.YES_OPTION);
		// Waits until the event thread has handled everything queued before it, including the
		// removal, and only then counts.
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(0, db.count("select count(*) from datasets") + db.count("select count(*) from comm"));
	}

	@Test(timeout = 60000)
	public void weightDialogListsTheDatasetNames() throws Exception {
		db.mails();
		DBUtils.insertDatasetId("second", db.conn, null);
		Collector c = db.collector();
		SwingUtilities.invokeAndWait(() -> c.dp.datasetList.setSelectionInterval(0, 1));
		// Built with invokeLater, so the test can go on looking for the dialog while the event
		// thread shows it.
		SwingUtilities.invokeLater(() -> new DatasetWeightDialog(c, c.dp.getSelDSs()));
		JComboBox combo = find(window("Weight datasets"), JComboBox.class, null);

		// The renderer is asked directly for its label, so the check covers the text shown for
		// each item: mails first, then second.
		assertEquals("mails", ((JLabel) combo.getRenderer().getListCellRendererComponent(new JList(), combo.getItemAt(0), 0, false, false)).getText());
		assertEquals("second", ((JLabel) combo.getRenderer().getListCellRendererComponent(new JList(), combo.getItemAt(1), 1, false, false)).getText());
	}
}
