/*
 * Two tests call setConstraintsByPara directly, with a null DatasetPanel and the values a Play
 * Back line holds, and count the rows of the view table it builds. The third goes through Create
 * Communication Views with time constraints and weighting ticked. It checks how a weight of 3
 * multiplies the rows in temp__1.
 */
package org.talberio.studio;

import static org.junit.Assert.assertEquals;
import static org.talberio.studio.DatasetPanelTest.click;
import static org.talberio.studio.db.Dialogs.button;
import static org.talberio.studio.db.Dialogs.find;
import static org.talberio.studio.db.Dialogs.window;

import java.awt.Window;
import java.sql.Connection;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.db.TestDB;
import org.talberio.studio.utils.DBUtils;

/**
 * Play Back: a recorded "#set constraints" line is replayed through setConstraintsByPara, which
 * builds the dataset's view table from the recorded time window only.
 */
public class SetConstraintsDialogTest {
	@Rule
	public TestDB db = new TestDB("condor_test_playback");

	@Test
	public void replayedTimeWindowKeepsOnlyItsMails() throws Exception {
		// dave writes to himself: no link between two actors
		Connection conn = db.mails("(1, 1, 'alice', 'a', '2009-01-05 10:00:00'), (1, 2, 'bob', 'b', '2009-01-20 10:00:00'),"
				+ " (1, 3, 'carol', 'c', '2009-03-01 10:00:00'), (1, 4, 'dave', 'd', '2009-01-21 10:00:00')",
				"(1, 1, 'bob', 'TO'), (1, 1, 'carol', 'CC'),"
				+ " (1, 2, 'alice', 'TO'), (1, 3, 'alice', 'TO'), (1, 4, 'dave', 'TO')");
		// CommType is static state that the login normally sets; a dataset built directly needs it
		// set to email here.
		CommType.setCommType(CommType.EMAILTYPE, conn);
		DBDataset ds = new DBDataset(1, "mails", conn);

		// the line Play Back reads: name, time tag, begin, end, actor tag, content tag, query
		String[] line = "mails\t2\t2009-01-01 00:00:00\t2009-01-31 23:59:59\t0\t-1\tNULL".split("\t");
		// January keeps mails 1, 2 and 4. Alice's mail gives alice to bob and alice to carol,
		// bob's gives bob to alice, and dave's gives nothing. Carol's March mail is out, so 3
		// rows.
		int rows = new SetConstraintsDialog((DatasetPanel) null).setConstraintsByPara(ds, conn, Integer.parseInt(line[1]),
				line[2], line[3], Integer.parseInt(line[4]), Integer.parseInt(line[5]), line[6], null);

		// The returned count and the dataset's visible records must agree.
		assertEquals(3, rows);
		assertEquals(3, ds.getVisRecords());
		assertEquals(0L, db.count("select count(*) from " + ds.getTemptable()
				+ " where comm_from = 'carol' or comm_from = comm_to"));
	}

	@Test
	public void replayedActorFilterKeepsMailsToSenders() throws Exception {
		// carol only receives
		Connection conn = db.mails("(1, 1, 'alice', 'a', '2009-01-05 10:00:00'), (1, 2, 'bob', 'b', '2009-01-20 10:00:00')",
				"(1, 1, 'bob', 'TO'), (1, 1, 'carol', 'CC'), (1, 2, 'alice', 'TO')");
		CommType.setCommType(CommType.EMAILTYPE, conn);
		DBDataset ds = new DBDataset(1, "mails", conn);

		// all time, actors: senders only
		int rows = new SetConstraintsDialog((DatasetPanel) null).setConstraintsByPara(ds, conn, SetConstraintsDialog.ALL,
				"NULL", "NULL", SetConstraintsDialog.FROMONLY, -1, "NULL", null);

		// alice to bob and bob to alice stay; alice to carol goes because carol is never a sender.
		assertEquals(2, rows);
		assertEquals(0L, db.count("select count(*) from " + ds.getTemptable() + " where comm_to = 'carol'"));
	}

	@Test(timeout = 60000)
	public void weightHoldsWithATimeRange() throws Exception {
		Collector c = CommViewsTest.mails(db, "condor_test_playback");
		DBUtils.insertDatasetId("second", db.conn, null); // weighting needs two datasets
		// Reloads the panel's list so the inserted dataset can be selected together with mails.
		c.dp.setDatasetsList();
		SwingUtilities.invokeAndWait(() -> c.dp.datasetList.setSelectionInterval(0, 1));
		click(c, 2, "Create Communication Views...");
		Window ask = window("Create Communication Views");
		SwingUtilities.invokeAndWait(() -> {
			button(ask, "Set time constraints on communication data for the view").doClick();
			button(ask, "Weight different networks").doClick();
		});
		// invokeLater, because OK opens the weight dialog that is looked for next.
		SwingUtilities.invokeLater(() -> button(ask, "OK").doClick());
		Window weigh = window("Weight datasets");
		SwingUtilities.invokeAndWait(() -> {
			find(weigh, JTextField.class, null).setText("3"); // for the first dataset, mails
			button(weigh, "Save weight").doClick();
		});
		SwingUtilities.invokeLater(() -> button(weigh, "OK").doClick());
		// The constraints dialog's title names the current dataset, mails.
		SetConstraintsDialog set = (SetConstraintsDialog) window(" Current dataset is : mails [0]");
		SwingUtilities.invokeAndWait(() -> {
			button(set, "All Datasets").doClick();
			button(set, " Time Between: ").doClick();
			set.conPanel.endTimeTF.setText("2009-01-05 23:59:59"); // alice's mail to bob and carol only
			button(set, "Set").doClick();
		});
		// The test treats finishBut turning enabled as the end of the build.
		while (!set.finishBut.isEnabled())
			Thread.sleep(100);

		// Only alice's mail of 5 January is in range, giving two rows, and the weight of 3 gives
		// each three times: 2 × 3 = 6, three of them alice to bob. Bob's mail of the 6th falls
		// outside the range.
		assertEquals(6L, db.count("select count(*) from temp__1"));
		assertEquals(3L, db.count("select count(*) from temp__1 where comm_from = 'alice@x.org' and comm_to = 'bob@y.org'"));
	}
}
