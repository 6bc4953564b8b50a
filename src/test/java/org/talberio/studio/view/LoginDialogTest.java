/*
 * Calls Condor.main with no arguments and obtains the window titled "Insert Condor Key" through
 * Dialogs.window. For a wrong key and for an empty key, it types the key, presses OK, and expects
 * the invalid-key message, after which the login window must still be showing. At the end no
 * Collector window may be showing.
 */
package org.talberio.studio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.talberio.studio.db.Dialogs.button;
import static org.talberio.studio.db.Dialogs.find;
import static org.talberio.studio.db.Dialogs.window;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.talberio.studio.Collector;
import org.talberio.studio.Condor;

/** A start without a flag asks for the licence key and refuses a wrong and an empty one. */
public class LoginDialogTest {
	@Test(timeout = 60000)
	public void plainStartRefusesWrongAndEmptyKey() throws Exception {
		Condor.main(new String[0]);
		Window login = window("Insert Condor Key");
		for (String key : new String[] { "0123456789abcdef", "" }) {
			// The text is set with invokeAndWait, but OK is clicked with invokeLater because the
			// click opens a modal message. Waiting on that click would block the test until the
			// message closed.
			SwingUtilities.invokeAndWait(() -> find(login, JPasswordField.class, null).setText(key));
			SwingUtilities.invokeLater(() -> button(login, "OK").doClick());
			JOptionPane pane = find((JDialog) window("Message"), JOptionPane.class, null);
			assertEquals("Invalid product key. Condor can not start.", pane.getMessage());
			Thread.sleep(300); // the pane clears its value once it is shown
			// Setting the value closes the modal message so that the login dialog can accept the
			// next key.
			SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
			assertTrue(login.isShowing());
		}
		// Any Collector window that is showing would mean the application got past the login.
		for (Window w : Window.getWindows())
			assertFalse(w instanceof Collector && w.isShowing());
	}
}
