package org.talberio.studio;

import java.awt.Dimension;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The progress bar of the main window, 0 to 100. Worker threads move it: go starts a run,
 * updateProgress adds steps (never beyond 100), stop ends it. The bar is repainted on the event
 * thread.
 */
public class MyProgressBar {
	/**
	 * Upper end of the bar's range; updateProgress never sets a value above it.
	 */
	public static final int MAX = 100;

	private final JProgressBar bar;
	private int progress = 0;

	/**
	 * @param showString whether the bar shows its percentage as text
	 */
	public MyProgressBar(int width, int height, boolean showString) {
		bar = new JProgressBar(0, MAX);
		bar.setPreferredSize(new Dimension(width, height));
		bar.setStringPainted(showString);
	}

	public JProgressBar getBar() {
		return bar;
	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * starts a run at the given value
	 */
	public void go(int start) {
		set(start);
	}

	public void updateProgress(int steps) {
		// Reading progress and setting it must be one locked step, or two workers adding at once
		// lose steps. At 95, updateProgress(10) sets 100.
		synchronized (this) {
			set(Math.min(MAX, progress + steps));
		}
	}

	/**
	 * ends a run, leaving the bar at the given value
	 */
	public void stop(int end) {
		set(end);
	}

	private synchronized void set(final int value) {
		progress = value;
		// The field changes under the lock, but the Swing bar is changed only on the event thread,
		// with the value captured at this call.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				bar.setValue(value);
			}
		});
	}
}
