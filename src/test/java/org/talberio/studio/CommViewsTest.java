package org.talberio.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.talberio.studio.DatasetPanelTest.click;
import static org.talberio.studio.db.Dialogs.button;
import static org.talberio.studio.db.Dialogs.find;
import static org.talberio.studio.db.Dialogs.window;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.talberio.studio.db.DBLoginPanel;
import org.talberio.studio.db.TestDB;

/** View > Communication > Create Communication Views, recorded into a log file, and its Play Back. */
public class CommViewsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public TestDB db = new TestDB("condor_test_commviews");

	/** a Collector on a dataset of two mails, one of them to two people */
	static Collector mails(TestDB db, String name) throws Exception {
		// Mail 1 goes from alice to bob and carol, and mail 2 from bob to alice. That makes three
		// sender-receiver pairs, the 3 rows counted in the tests.
		db.mails("(1, 1, 'alice@x.org', 'a', '2009-01-05 10:00:00'), (1, 2, 'bob@y.org', 'b', '2009-01-06 10:00:00')",
				"(1, 1, 'bob@y.org', 'TO'), (1, 1, 'carol@z.org', 'TO'), (1, 2, 'alice@x.org', 'TO')");
		DBLoginPanel.database = name; // as the login sets it
		return db.collector();
	}

	/** Create Communication Views with the option ticked, or recorded into the log unless null */
	static void create(Collector c, String tick, File log) throws Exception {
		click(c, 2, "Create Communication Views...");
		Window ask = window("Create Communication Views");
		SwingUtilities.invokeAndWait(() -> find(ask, AbstractButton.class, tick).doClick());
		if (log != null) {
			// invokeLater, because the chooser is modal and would block the event thread until
			// choose answers it.
			SwingUtilities.invokeLater(() -> button(ask, "File").doClick());
			choose(log);
		}
		// OK is pressed only after the log file has been chosen, so the loading is recorded into
		// it.
		SwingUtilities.invokeAndWait(() -> button(ask, "OK").doClick());
	}

	/** chooses the file in the file chooser that shows next */
	static void choose(File f) throws Exception {
		// Polls for up to 200 × 100 ms = 20 s for a showing dialog that holds a file chooser.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				JFileChooser fc = w.isShowing() && w instanceof JDialog ? find((JDialog) w, JFileChooser.class, null) : null;
				if (fc != null) {
					SwingUtilities.invokeAndWait(() -> {
						fc.setSelectedFile(f);
						fc.approveSelection();
					});
					return;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no file chooser");
	}

	private String recorded(Collector c, File log) throws Exception {
		create(c, "Record view loading process into a file", log);
		// The log is written while the views load. The whole file is read only once the "#set
		// constraints" line is in it.
		while (!new String(Files.readAllBytes(log.toPath())).contains("#set constraints"))
			Thread.sleep(100);
		return new String(Files.readAllBytes(log.toPath()));
	}

	@Test(timeout = 60000)
	public void viewDataOfTheDatasetIsPreparedAndRecorded() throws Exception {
		File log = tmp.newFile("view.log");
		String text = recorded(mails(db, "condor_test_commviews"), log);

		assertTrue(text, text.startsWith("#database" + Collector.newLine + "condor_test_commviews" + Collector.newLine + "#end"
				+ Collector.newLine + "#datasets" + Collector.newLine + "mails"));
		// one row per sender and receiver
		assertEquals(3, db.count("select count(*) from temp__1"));
	}

	@Test(timeout = 60000)
	public void playBackPreparesTheRecordedViewData() throws Exception {
		File log = tmp.newFile("view.log");
		Collector c = mails(db, "condor_test_commviews");
		recorded(c, log);
		// Dropped so that the play back has to build the table again. Otherwise the wait below
		// would end at once.
		db.conn.createStatement().execute("drop table temp__1");

		click(c, 2, "Play Back...");
		choose(log);
		while (TestDB.first(db.conn, "show tables like 'temp__1'") == null)
			Thread.sleep(100);
		// the play back gives the Edit menu back when it is done
		while (!c.getJMenuBar().getMenu(1).getMenuComponent(1).isEnabled())
			Thread.sleep(100);
		assertEquals(3, db.count("select count(*) from temp__1"));
	}
}
