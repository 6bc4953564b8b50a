/*
 * Fetches the candidate start articles for a Wiki fetch-job configuration on a SwingWorker
 * background thread. After execute(), doInBackground asks the remote service for the articles and
 * returns the list, which becomes the worker's result and is read through get() once the worker is
 * done.
 */
package com.belvetor.remotefetcher.client.gui.wiki.worker;

import com.belvetor.remotefetcher.client.gui.wiki.WikiFetchJobCreationGUI;
import com.belvetor.remotefetcher.client.remote.WikiRemoteConnection;
import com.symevo.remotefetcher.model.conf.wiki.WikiFetchJobConf;
import com.symevo.remotefetcher.model.dto.WikiArticle;
import com.symevo.remotefetcher.model.exception.JerseyException;

import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class WikiStartArticleFetchWorker extends SwingWorker<List<WikiArticle>, Void>
{
    private static final Logger logger = Logger
            .getLogger(WikiStartArticleFetchWorker.class.getName());

    private final WikiFetchJobConf config;
    private final WikiFetchJobCreationGUI gui;

    private Semaphore semaphore;

    public WikiStartArticleFetchWorker(WikiFetchJobConf config, WikiFetchJobCreationGUI gui)
    {
        this.config = config;
        this.gui = gui;
    }

    @Override
    protected List<WikiArticle> doInBackground() throws JerseyException, InterruptedException
    {
        // Constructing the connection loads the property file, so a missing file fails here before
        // any request is sent; a non-200 reply raises a JerseyException out of the worker.
        WikiRemoteConnection remote = new WikiRemoteConnection();
        logger.info("Waiting for start articles...");
        List<WikiArticle> startArticles = remote.getWikiStartArticles(config);
        logger.info("Start-articles received. They will be displayed now.");
        return startArticles;
    }
}
