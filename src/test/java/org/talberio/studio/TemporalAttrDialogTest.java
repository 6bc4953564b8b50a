/*
 * Tests drive the temporal attribute dialog on a fresh mail database, opened from the Collector's
 * second menu. One test types the attribute name, picks a tab-separated file through the modal
 * chooser that `Dialogs.answer` answers, presses OK and polls the table until both rows appear.
 * The other presses OK with no file and reads the warning. `open` must come first, since it
 * creates the database and the Collector and hands the dialog to `TestDB` for disposal.
 */
package org.talberio.studio;

import static org.junit.Assert.assertEquals;
import static org.talberio.studio.db.Dialogs.find;
import static org.talberio.studio.db.Dialogs.item;
import static org.talberio.studio.db.Dialogs.window;

import java.io.File;
import java.nio.file.Files;
import java.sql.SQLException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.talberio.studio.db.Dialogs;
import org.talberio.studio.db.TestDB;

/** Edit > Add Temporal Attributes loads a file of user, value and time rows into an attribute table. */
public class TemporalAttrDialogTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public TestDB db = new TestDB("condor_test_temporalattr");

	@Test(timeout = 60000)
	public void attributesOfTheChosenFileAreAdded() throws Throwable {
		TemporalAttrDialog dialog = open();
		File data = tmp.newFile("mood.txt");
		Files.write(data.toPath(), "a@x.org\t0.5\t2009-01-01 10:00:00\nb@y.org\t2\t2009-01-02 10:00:00\n".getBytes());
		// The first text field under the content pane takes the attribute name, and the table
		// checked below, t_attr_str_mood, carries that name.
		SwingUtilities.invokeAndWait(() -> find(dialog.getContentPane(), JTextField.class, null).setText("mood"));
		Dialogs.answer(() -> dialog.fileChooser.getBrowseBut().doClick(), data);
		SwingUtilities.invokeAndWait(() -> dialog.b_OK.doClick());

		// The load ends off the test thread, so the test polls for up to 20 s until both rows
		// exist.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end && rows() < 2)
			Thread.sleep(100);
		assertEquals(2.0, db.value("select attr_value from t_attr_str_mood where user_id = 'b@y.org'"), 0);
	}

	@Test(timeout = 60000)
	public void okWithoutAFileAsksForAValidOne() throws Throwable {
		TemporalAttrDialog dialog = open();
		// `invokeLater` keeps the test thread free while the modal message blocks the click.
		SwingUtilities.invokeLater(() -> dialog.b_OK.doClick());

		JDialog message = (JDialog) db.close(window("Message"));
		assertEquals("file does not exist, please enter a valid one", find(message, JOptionPane.class, null).getMessage());
	}

	private TemporalAttrDialog open() throws Exception {
		db.mails();
		Collector collector = db.collector();
		SwingUtilities.invokeAndWait(() -> item(collector.getJMenuBar().getMenu(1), "Add Temporal Attributes...").doClick());
		return (TemporalAttrDialog) db.close(window("Add Temporal Attribute data"));
	}

	private long rows() {
		try {
			return db.count("select count(*) from t_attr_str_mood");
		} catch (SQLException e) {
			// Returning 0 here keeps the polling loop going instead of failing.
			return 0; // the table is not made yet
		}
	}
}
