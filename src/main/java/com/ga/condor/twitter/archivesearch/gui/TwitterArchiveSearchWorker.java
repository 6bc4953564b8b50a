/*
 * Runs one archive search off the event thread: it disables Start, reads the configuration from
 * the window, fetches a network of tweets and stores it through the window's database connection
 * under the given dataset id. Start is re-enabled whether or not these steps succeed, and any
 * exception leaves doInBackground, where SwingWorker keeps it for get.
 */
package com.ga.condor.twitter.archivesearch.gui;

import com.ga.condor.twitter.archivesearch.io.TwitterArchiveFetcher;
import com.ga.condor.twitter.archivesearch.model.TwitterArchiveFetchJobConfiguration;
import com.ga.condor.twitter.websearch.db.DynamicNetworkPersister;
import com.ga.condor.twitter.websearch.model.network.DynamicNetwork;
import com.ga.condor.twitter.websearch.model.queryparameter.TWITTER_QUERY_PARAMETER;

import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingWorker;

import org.talberio.studio.webcollector.Console;

public class TwitterArchiveSearchWorker extends SwingWorker<Void, Void> {

	private final TwitterArchiveSearchGUI gui;

	private final int currentDatasetId;

	private final TwitterArchiveFetcher fetcher;

	public TwitterArchiveSearchWorker(TwitterArchiveSearchGUI gui, int currentDatasetId) {
		fetcher = new TwitterArchiveFetcher();
		this.gui = gui;
		this.currentDatasetId = currentDatasetId;
	}

	@Override
	protected Void doInBackground() throws Exception {
		gui.disableStartButton();
		try {
			TwitterArchiveFetchJobConfiguration conf = gui.extractConfiguration();
			Console.setMsg("Start fetching tweets", false);
			DynamicNetwork network = fetcher.fetchNetwork(conf);
			Console.setMsg("Finished fetching tweets", true);
			DynamicNetworkPersister persister = new DynamicNetworkPersister(gui.getConnection());
			Console.setMsg("Start persisting network", true);
			persister.store(network, createConfigurationMapFromObject(conf), currentDatasetId);
			Console.setMsg("Finished persisting network", true);
		} finally {
			// Re-enables Start even when parsing, fetching or storing fails, so a failed run does
			// not leave the window locked.
			gui.enableStartButton();
		}
		return null;
	}

	private Map<TWITTER_QUERY_PARAMETER, String> createConfigurationMapFromObject(TwitterArchiveFetchJobConfiguration conf) {
		Map<TWITTER_QUERY_PARAMETER, String> retMap = new HashMap<TWITTER_QUERY_PARAMETER, String>();
		// The whole configuration goes in as a single QUERY entry holding its toString text, so
		// the map always has exactly one entry.
		retMap.put(TWITTER_QUERY_PARAMETER.QUERY, conf.toString());
		return retMap;
	}
}
