package org.talberio.studio.webcollector;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.talberio.studio.db.Dialogs;

/**
 * For tests of the collector windows: reads the message areas all Consoles share, reaches a
 * window's fields, clicks as a user would and waits for a background job to show its end.
 */
public final class ConsoleProbe {

	private ConsoleProbe() {
	}

	public static String messages() {
		return Console.msgArea.getText();
	}

	public static String errors() {
		return Console.errorMsgArea.getText();
	}

	public static JButton start(Console c) {
		return c.startBut;
	}

	/** the value of a (private) field of the object, declared in its class or a superclass */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** presses the button on the event thread */
	public static void click(AbstractButton b) throws Exception {
		SwingUtilities.invokeAndWait(() -> b.doClick());
	}

	/**
	 * Waits for a window with the title to show, ticks its check boxes with the given texts and
	 * presses its button of that text, as a user answering the window would.
	 */
	public static void answer(String title, String button, String... ticks) throws Exception {
		Window w = Dialogs.window(title);
		List<Component> all = new ArrayList<Component>();
		collect(w, all);
		SwingUtilities.invokeAndWait(() -> {
			for (Component c : all) {
				if (c instanceof JCheckBox && Arrays.asList(ticks).contains(((JCheckBox) c).getText())) ((JCheckBox) c).setSelected(true);
			}
			for (Component c : all) {
				if (c instanceof JButton && button.equals(((JButton) c).getText())) {
					((JButton) c).doClick();
					return;
				}
			}
		});
	}

	private static void collect(Container c, List<Component> all) {
		for (Component child : c.getComponents()) {
			all.add(child);
			if (child instanceof Container) collect((Container) child, all);
		}
	}

	/** waits up to 20 s for the condition */
	public static boolean await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		return done.getAsBoolean();
	}
}
