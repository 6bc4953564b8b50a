/*
 * Lists the fetch-job configurations stored on the remote service, posts one new German
 * configuration, then lists them again, so the two printouts show the state before and after the
 * add.
 */
package com.sytenia.remotefetcher.client.remote;

import com.belvetor.remotefetcher.client.remote.WikiRemoteConnection;
import com.symevo.remotefetcher.model.conf.wiki.WIKI_LANGUAGE;
import com.symevo.remotefetcher.model.conf.wiki.WikiFetchJobConf;
import com.symevo.remotefetcher.model.exception.JerseyException;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WikiRemoteConnection_Main
{

    public static void main(String[] args) throws IOException, JerseyException
    {
        WikiFetchJobConf config = new WikiFetchJobConf(WIKI_LANGUAGE.GERMAN, 1, true, "Formel 1",
                -1L, -1.0, 1, TimeUnit.HOURS);

        WikiRemoteConnection remote = new WikiRemoteConnection();

        List<WikiFetchJobConf> articles = null;
        try
        {
            // A failed listing is printed and not rethrown, while a failure of addFetchJob below
            // ends main.
            articles = remote.getWikiFetchJobConfigs();
        }
        catch (JerseyException e)
        {
            e.printStackTrace();
        }

        for (WikiFetchJobConf conf : articles)
        {
            System.out.println(conf);
        }

        // Posted between the two listings, so any configuration the server stores from it can show
        // up only in the second printout.
        remote.addFetchJob(config);

        articles = null;
        try
        {
            articles = remote.getWikiFetchJobConfigs();
        }
        catch (JerseyException e)
        {
            e.printStackTrace();
        }

        for (WikiFetchJobConf conf : articles)
        {
            System.out.println(conf);
        }

    }

}
