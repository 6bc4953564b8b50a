/*
 * Fetches start articles for a German Wiki configuration directly from the remote service on the
 * main thread. It hands them to the start-article selection frame, then prints each article.
 */
package com.sytenia.remotefetcher.client.remote;

import com.belvetor.remotefetcher.client.gui.wiki.WikiStartArticleSelectionFrame;
import com.belvetor.remotefetcher.client.remote.WikiRemoteConnection;
import com.symevo.remotefetcher.model.conf.wiki.WIKI_LANGUAGE;
import com.symevo.remotefetcher.model.conf.wiki.WikiFetchJobConf;
import com.symevo.remotefetcher.model.dto.WikiArticle;
import com.symevo.remotefetcher.model.exception.JerseyException;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class WikiRemoteStartArticleFetcher_Main
{
    public static void main(String[] args) throws JerseyException
    {

        WikiFetchJobConf config = new WikiFetchJobConf(WIKI_LANGUAGE.GERMAN, 2, true, "Formel 1",
                -1L, -1.0, 1, TimeUnit.HOURS);
        WikiRemoteConnection remote = new WikiRemoteConnection();

        // A non-200 reply throws a JerseyException here, so neither the frame nor the printout is
        // reached.
        List<WikiArticle> articles = remote.getWikiStartArticles(config);
        new WikiStartArticleSelectionFrame(articles, config, null);

        for (WikiArticle a : articles)
        {
            System.out.println(a);
        }
    }
}
