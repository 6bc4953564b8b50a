package com.ga.condor.twitter.archivesearch;

import com.ga.condor.twitter.archivesearch.gui.TwitterArchiveSearchGUI;
import com.ga.condor.twitter.archivesearch.gui.TwitterArchiveSearchWorker;

/**
 * Opens the Twitter archive search window and runs the searches started from it.
 */
public class TwitterArchiveSearchController {

	/**
	 * A new search stores its network in a new dataset.
	 */
	private static final int NEW_DATASET = -1;

	public void showGUI() {
		// Each call opens a separate window tied to this controller.
		new TwitterArchiveSearchGUI(this).setVisible(true);
	}

	/**
	 * Fetches and stores the network the window is set to, off the event thread.
	 */
	public void startSearch(TwitterArchiveSearchGUI gui) {
		// Every search gets its own worker and always goes into a new dataset, never an existing
		// one.
		new TwitterArchiveSearchWorker(gui, NEW_DATASET).execute();
	}
}
