/*
 * Holds one Wikipedia article as a name, a plain-text snippet and a URL, the form
 * WikiStringUtil.extractWikiArticleFrom builds from raw HTML content. The no-argument constructor
 * lets JAXB create instances before it sets the fields.
 */
package com.symevo.remotefetcher.model.dto;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Represents an Wiki article in a suitable format (name, snippet and URL)
 * 
 */
@XmlRootElement
public class WikiArticle {
    private String articleName;

    private String snippet;

    private String articleURL;


    public WikiArticle(String articleName, String snippet, String articleURL) {
        this.articleName = articleName;
        this.articleURL = articleURL;
        this.snippet = snippet;
    }

    /*
     * needed for JAXB
     */
    protected WikiArticle() {
    }

    public String getArticleName() {
        return articleName;
    }

    public void setArticleName(String articleName) {
        this.articleName = articleName;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public String getArticleURL() {
        return articleURL;
    }

    public void setArticleURL(String articleURL) {
        this.articleURL = articleURL;
    }

    @Override
    public String toString() {
        // Formats the article as name [url] (snippet). String.valueOf keeps a null name from
        // throwing, and append writes "null" for a null url or snippet.
        return new StringBuilder(String.valueOf(articleName)).append(" [").append(articleURL)
                .append("]").append(" (").append(snippet).append(")")
                .toString();
    }
}
