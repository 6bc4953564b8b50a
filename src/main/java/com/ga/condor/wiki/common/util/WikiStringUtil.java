/*
 * Turns a link into a WikiArticle: whitespace becomes underscores to form the URL, and the site
 * name is that URL with the configured wiki prefix removed.
 */
package com.ga.condor.wiki.common.util;

import com.ga.condor.wiki.common.AbstractWikiConfiguration;
import com.ga.condor.wiki.common.model.node.WikiArticle;

public class WikiStringUtil {

	public static String parseToWikiFormat(String name) {
		return name.replaceAll("\\s", "_");
	}

	public static WikiArticle extractWikiArticleFrom(String url,
			AbstractWikiConfiguration config) {
		// url = link
		String articleUrl = parseToWikiFormat(url);

		String wikiPrefix = "http://" + config.getLanguage().getPrefix() + "."
				+ config.getRequestDomain() + "/wiki/";
		// replaceFirst reads the prefix as a regular expression and removes its first match
		// anywhere; with no match the site name is the whole URL, while a link made of the prefix
		// and New York yields New_York.
		String siteName = articleUrl.replaceFirst(wikiPrefix, "");

		WikiArticle wikiArticle = new WikiArticle(siteName, articleUrl);
		return wikiArticle;
	}

	public static WikiArticle extractWikiArticleFrom(String url,
			AbstractWikiConfiguration config, String content) {

		WikiArticle article = extractWikiArticleFrom(url, config);
		article.setContent(content);
		return article;
	}

}
