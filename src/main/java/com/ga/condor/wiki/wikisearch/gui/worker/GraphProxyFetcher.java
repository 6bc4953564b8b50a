package com.ga.condor.wiki.wikisearch.gui.worker;

import com.ga.condor.wiki.wikisearch.db.WikiSearchResultWriter;
import com.ga.condor.wiki.wikisearch.model.WikiGraphInformation;

import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.JComboBox;
import javax.swing.SwingWorker;

/**
 * SwingWorker to fetch all already crawled networks from the database
 * 
 */
public class GraphProxyFetcher extends SwingWorker<Set<WikiGraphInformation>, Void> {

	private final JComboBox cmbNetwork;

	public GraphProxyFetcher(JComboBox cmbNetwork) {
		this.cmbNetwork = cmbNetwork;
	}

	@Override
	protected Set<WikiGraphInformation> doInBackground() throws Exception {
		return WikiSearchResultWriter.getInstance().getWikiGraphProxies();
	}

	/**
	 * Fill the proxies combobox with the fetched graph proxies.
	 */
	@Override
	protected void done() {
		try {
			// get() does not block here because done() runs on the Swing event thread only after
			// doInBackground has finished; adding items here keeps all combobox changes on that
			// thread.
			Set<WikiGraphInformation> proxies = get();
			for (WikiGraphInformation proxy : proxies) {
				cmbNetwork.addItem(proxy);// Adds a new graph to the combobox
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}
}
