/*
 * Runs one search round off the Swing event thread. doInBackground passes the connection and
 * dataset id to the controller and returns the id the controller reports, which callers read
 * through get().
 */
package com.ga.condor.twitter.websearch.gui;

import com.ga.condor.twitter.websearch.TwitterWebSearchController;

import java.sql.Connection;

import javax.swing.SwingWorker;

public class SearchQueryWorker extends SwingWorker<Integer, Void> {

	private final TwitterWebSearchController controller;
	private final Connection conn;

	private final int datasetId;

	public SearchQueryWorker(Connection conn, TwitterWebSearchController controller, int datasetId) {
		this.conn = conn;
		this.controller = controller;
		this.datasetId = datasetId;
	}

	@Override
	protected Integer doInBackground() throws Exception {

		return controller.performSearchQuery(conn, datasetId);

	}

}
