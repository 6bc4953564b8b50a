/*
 * Runs in the background as a SwingWorker: it creates a WikiRemoteConnection and returns its
 * fetched wiki network proxies as the worker's result, which callers read through get().
 */
package com.belvetor.remotefetcher.client.gui.fetchednetworks.worker;

import com.belvetor.remotefetcher.client.remote.WikiRemoteConnection;
import com.symevo.remotefetcher.model.dto.FetchedNetworkProxy;

import java.util.List;

import javax.swing.SwingWorker;

public class FetchedNetworkProxyReceiver extends SwingWorker<List<FetchedNetworkProxy>, Void> {
	@Override
	protected List<FetchedNetworkProxy> doInBackground() throws Exception {
		WikiRemoteConnection remote = new WikiRemoteConnection();
		return remote.getFetchedWikiNetworkProxies();
	}

}
