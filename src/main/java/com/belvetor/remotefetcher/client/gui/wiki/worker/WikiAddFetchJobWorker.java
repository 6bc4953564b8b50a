/*
 * Posts a Wiki fetch-job configuration to the remote fetcher from a background thread, so the
 * Swing event thread is not blocked during the HTTP call.
 */
package com.belvetor.remotefetcher.client.gui.wiki.worker;

import com.belvetor.remotefetcher.client.gui.wiki.WikiFetchJobCreationGUI;
import com.belvetor.remotefetcher.client.remote.WikiRemoteConnection;
import com.symevo.remotefetcher.model.conf.wiki.WikiFetchJobConf;

import javax.swing.SwingWorker;

public class WikiAddFetchJobWorker extends SwingWorker<Void, Void>
{
    private final WikiFetchJobConf config;
    private final WikiFetchJobCreationGUI gui;

    public WikiAddFetchJobWorker(WikiFetchJobConf config, WikiFetchJobCreationGUI gui)
    {
        this.config = config;
        this.gui = gui;
    }

    @Override
    protected Void doInBackground() throws Exception
    {
        // A new connection reads the property file on each run, and any error from it or from the
        // post escapes as the worker's exception.
        WikiRemoteConnection remote = new WikiRemoteConnection();
        remote.addFetchJob(config);
        return null;
    }
}
