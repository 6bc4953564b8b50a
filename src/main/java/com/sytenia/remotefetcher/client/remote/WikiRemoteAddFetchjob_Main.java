/*
 * Registers one English Wiki fetch job with the remote service. It builds the configuration,
 * adjusts its repeat settings and start articles, then posts it through addFetchJob.
 */
package com.sytenia.remotefetcher.client.remote;

import com.belvetor.remotefetcher.client.remote.WikiRemoteConnection;
import com.symevo.remotefetcher.model.conf.wiki.WIKI_LANGUAGE;
import com.symevo.remotefetcher.model.conf.wiki.WikiFetchJobConf;
import com.symevo.remotefetcher.model.exception.JerseyException;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WikiRemoteAddFetchjob_Main
{
    public static void main(String[] args) throws IOException, JerseyException
    {
        WikiFetchJobConf config = new WikiFetchJobConf(WIKI_LANGUAGE.ENGLISH, 1, false,
                "Coolhunting", -1L, -1.0, 1, TimeUnit.MINUTES);
        // The repeat interval is set after construction, as the value 2 in TimeUnit.MINUTES.
        config.setRepeatInterval(2);
        config.setRepeatIntervalTU(TimeUnit.MINUTES);
        // A single start article name, matching the query string passed to the constructor.
        List<String> startArticles = new LinkedList<String>();
        startArticles.add("Coolhunting");
        config.setStartArticleNames(startArticles);

        WikiRemoteConnection con = new WikiRemoteConnection();
        con.addFetchJob(config);

    }
}
