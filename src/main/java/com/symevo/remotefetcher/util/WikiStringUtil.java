/*
 * Turns an article name and a wiki job configuration into a graph Node or a WikiArticle. Each
 * carries a URL built from the configuration's language prefix and request domain, followed by the
 * name with its whitespace replaced by underscores. Every method is static and keeps no state.
 */
package com.symevo.remotefetcher.util;

import com.symevo.remotefetcher.model.conf.wiki.WikiFetchJobConf;
import com.symevo.remotefetcher.model.dto.WikiArticle;
import com.symevo.remotefetcher.model.graph.Node;

import org.jsoup.Jsoup;

/**
 * Provides some basic utility around some Wiki format specifics
 * 
 */
public class WikiStringUtil {
    /**
     * Parses and translates a string to the Wiki format
     */
    public static String parseToWikiFormat(String articleName) {
        // Each whitespace character becomes one underscore, so "Graph  theory" with two spaces
        // gives "Graph__theory". A null name throws NullPointerException.
        return articleName.replaceAll("\\s", "_");
    }

    public static Node extractNodeFromWikiArticle(String articleName, WikiFetchJobConf config) {
        return extractNodeFromWikiArticle(articleName, config, "");
    }

    public static Node extractNodeFromWikiArticle(String articleName, WikiFetchJobConf config, String content) {
        // Here the node name and the URL both use the underscored form, whereas
        // extractWikiNodeFrom keeps the raw name. Content is passed on unchanged, including null.
        articleName = parseToWikiFormat(articleName);
        Node node = new Node(articleName,
                new StringBuilder(config.getLanguage().getWikiArticlePrefix())
                        .append(articleName).toString(), content, "Wiki");
        return node;
    }

    /**
     * Extracts an Wiki article from the given attributes
     */
    public static WikiArticle extractWikiArticleFrom(String articleName, WikiFetchJobConf config, String content) {
        if (content != null) {
            // Strips the HTML tags so the snippet is plain text, e.g. "<b>Graph</b> theory"
            // becomes "Graph theory".
            content = Jsoup.parse(content).text();
        }

        String url = extractWikiArticleURL(articleName, config);
        WikiArticle article = new WikiArticle(articleName, content != null ? content : "", url);
        return article;
    }

    /**
     * Extracts a Wiki node from the given attributes
     */
    public static Node extractWikiNodeFrom(String articleName, WikiFetchJobConf config, String content) {
        String url = extractWikiArticleURL(articleName, config);
        Node n = new Node(articleName, url, content != null ? content : "", WikiFetchJobConf.WIKI_CATEGORY_NAME);
        return n;
    }

    public static String extractWikiArticleURL(String articleName, WikiFetchJobConf config) {
        String url = new StringBuilder().append("http://")
                .append(config.getLanguage().getPrefix()).append(".")
                .append(config.getLanguage().getRequestDomain()).append("/wiki/")
                .append(parseToWikiFormat(articleName)).toString();
        return url;
    }
}
