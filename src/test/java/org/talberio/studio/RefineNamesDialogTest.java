package org.talberio.studio;

import static org.junit.Assert.assertEquals;
import static org.talberio.studio.db.Dialogs.button;
import static org.talberio.studio.db.Dialogs.window;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.db.TestDB;

/** Refine Names, asked for by Create Communication Views, renames an actor in the view's data. */
public class RefineNamesDialogTest {
	@Rule
	public TestDB db = new TestDB("condor_test_refinenames");

	@Test(timeout = 60000)
	public void renamedActorReplacesTheOldNameInTheViewData() throws Exception {
		Collector c = CommViewsTest.mails(db, "condor_test_refinenames");
		// Gives bob an organization, so the final check can see it carried over to the new name.
		db.conn.createStatement().execute("insert into chars (datasetId, mailaddress, organization) values (1, 'bob@y.org', 'y')");
		CommViewsTest.create(c, "Refine mailAddress", null);
		RefineNamesDialog d = (RefineNamesDialog) window("Refine Actor's Id");
		SwingUtilities.invokeAndWait(() -> {
			JList names = d.allNamesList;
			int i = 0;
			// Steps through the list model until it reaches bob's entry, which must be present.
			while (!names.getModel().getElementAt(i).toString().equals("bob@y.org"))
				i++;
			Rectangle r = names.getCellBounds(i, i);
			// A real press at the cell's corner goes through the list's own mouse handling and
			// selects bob as a user click would.
			names.dispatchEvent(new MouseEvent(names, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 1, r.y + 1, 1, false));
			d.newNameTextField.setText("robert@y.org");
		});
		// invokeLater, because the button opens the confirmation dialog that is looked for next.
		SwingUtilities.invokeLater(() -> d.renameButton.doClick());
		Window ask = window("Refine Names Operation");
		SwingUtilities.invokeAndWait(() -> button(ask, "Yes").doClick());
		// the new name takes the attributes of the old one
		DatasetPanelTest.reply(d.changedNamesList.getModel().getElementAt(0), JOptionPane.OK_OPTION);
		// bob is in two of the three rows, alice to bob and bob to alice, so two rows must show
		// the new name.
		while (db.count("select count(*) from temp__1 where 'robert@y.org' in (comm_from, comm_to)") < 2)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> d.finishRMABut.doClick());

		assertEquals(0, db.count("select count(*) from temp__1 where 'bob@y.org' in (comm_from, comm_to)"));
		// Renaming changes names, not the number of rows.
		assertEquals(3, db.count("select count(*) from temp__1"));
		assertEquals("y", TestDB.first(db.conn, "select organization from chars where mailaddress = 'robert@y.org'"));
	}
}
