package com.ga.condor.utils;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on its own thread once start() is called, then calls finished() on the
 * event dispatch thread.
 */
public abstract class SwingWorker {
	private final Thread thread;

	/**
	 * The work to do off the event thread.
	 */
	public abstract Object construct();

	/**
	 * Called on the event dispatching thread (not on the worker thread) after construct has
	 * returned.
	 */
	public void finished() {
	}

	public SwingWorker() {
		final Runnable doFinished = new Runnable() {
			public void run() {
				finished();
			}
		};
		// The thread is created but not started here; start() may be called only once, as a Thread
		// cannot be started twice.
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					construct();
				} finally {
					// In finally, so finished() runs on the event thread even when construct()
					// throws; the value construct() returns is dropped.
					SwingUtilities.invokeLater(doFinished);
				}
			}
		});
	}

	public void start() {
		thread.start();
	}
}
