package com.ga.condor.taxotool.gui.worker.taxfetchworker;

import static org.junit.Assert.assertEquals;

import com.ga.condor.taxotool.db.TaxDBConnector;
import com.ga.condor.taxotool.gui.CheckboxSelectionFrame;

import java.awt.Window;
import java.sql.Connection;
import java.util.Collections;

import javax.swing.JDialog;
import javax.swing.Timer;

import org.junit.Test;

/**
 * Taxonomy fetch workers: a content query that fails gives the extracting workers an empty map,
 * not null.
 */
public class AbstractTaxoDataFetchWorkerTest {

	@Test
	public void failedContentQueryGivesEmptyMap() throws Exception {
		// the taxonomy database has no content table, so the content query fails
		Connection conn = TaxDBConnector.getInstance().getDefaultConnection();
		AbstractTaxoDataFetchWorker worker = new AbstractTaxoDataFetchWorker((CheckboxSelectionFrame) null) {
			@Override
			protected Void doInBackground() {
				return null;
			}
		};
		// closes the error message once it shows
		Timer closer = new Timer(100, e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					w.dispose();
				}
			}
		});
		closer.start();
		try {
			assertEquals(Collections.emptyMap(), worker.getContentMapFromDB(null, conn));
		} finally {
			closer.stop();
		}
	}
}
