package org.talberio.studio.db;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Runs an action that asks the user through modal dialogs, and answers each as a user would. */
public final class Dialogs {
	private Dialogs() {
	}

	/**
	 * @param answers one per dialog the action shows, in order: a File chooses that file; for an
	 *            option pane a String is typed in and null only presses OK; for another dialog a
	 *            String names the button to press
	 */
	public static void answer(Runnable action, final Object... answers) throws Throwable {
		final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		Thread t = new Thread(() -> {
			try {
				action.run();
			} catch (Throwable e) {
				failure.set(e);
			}
		});
		t.start();
		for (final Object answer : answers) {
			final JDialog dialog = waitForDialog(t);
			if (dialog == null)
				break;
			// let the dialog take the events of its showing first (an option pane resets its value then)
			Thread.sleep(300);
			SwingUtilities.invokeAndWait(() -> {
				JOptionPane pane = find(dialog, JOptionPane.class, null);
				JFileChooser chooser = find(dialog, JFileChooser.class, null);
				if (pane != null) {
					if (answer != null)
						pane.setInputValue(answer);
					pane.setValue(JOptionPane.OK_OPTION);
				} else if (chooser != null) {
					chooser.setSelectedFile((File) answer);
					chooser.approveSelection();
				} else
					find(dialog, AbstractButton.class, (String) answer).doClick();
			});
			while (dialog.isShowing())
				Thread.sleep(20);
		}
		t.join(60000);
		if (failure.get() != null)
			throw failure.get();
	}

	private static JDialog waitForDialog(Thread t) throws InterruptedException {
		for (int i = 0; i < 1500 && t.isAlive(); i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal())
					return (JDialog) w;
			Thread.sleep(20);
		}
		if (t.isAlive())
			throw new AssertionError("no dialog was shown");
		return null; // the action ended before asking: its failure is reported
	}

	/** waits up to 20 s for a frame or dialog of the title to show */
	public static Window window(String title) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && title.equals(w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : null))
					return w;
			Thread.sleep(100);
		}
		throw new AssertionError("no window " + title);
	}

	/** the item of the text in the menu or its submenus */
	public static JMenuItem item(JMenu menu, String text) {
		for (Component c : menu.getMenuComponents()) {
			if (c instanceof JMenu && item((JMenu) c, text) != null)
				return item((JMenu) c, text);
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
				return (JMenuItem) c;
		}
		return null;
	}

	public static AbstractButton button(Container c, String text) {
		return find(c, AbstractButton.class, text);
	}

	/** the first component of the type (and, for buttons, with the text unless null) below the container */
	public static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
