/*
 * Turns a set of articles into link counts. Each WikiArticle page is downloaded, its allowed
 * anchors are mapped from link text to absolute URL, and each link text is counted in the page's
 * rendered text. The result maps an article URL to a map from each linked URL to its summed count.
 */
package com.ga.condor.wiki.wikisearch.contentbased;

import com.ga.condor.wiki.common.AbstractWikiConfiguration;
import com.ga.condor.wiki.common.model.node.Article;
import com.ga.condor.wiki.common.model.node.WikiArticle;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.HTMLElementName;
import net.htmlparser.jericho.MasonTagTypes;
import net.htmlparser.jericho.PHPTagTypes;
import net.htmlparser.jericho.Source;

public class WikiLinkExtractor {

	public Map<String, Map<String, Integer>> extractWikiLinks(Set<Article> currentProcessedArticleSet, AbstractWikiConfiguration config) throws MalformedURLException, IOException {
		final Map<String, Map<String, Integer>> wikiLinksSet = new HashMap<String, Map<String, Integer>>();
		Map<String, Integer> linkMap;

		for (Article article : currentProcessedArticleSet) {
			// Articles of other Article types are skipped and get no entry in the result.
			if (!(article instanceof WikiArticle))
				continue;

			String articleContent = getHTMLPageContent(article.getUrl());

			// Pages that fail to load are logged and skipped, so their URL is absent from the
			// result; the same holds for a page that has no allowed links.
			if (articleContent == null) {
				System.err.println("Content null of page: " + article.getUrl());
				continue;
			}
				

			final Map<String, String> linktextToLinkMappings = getLinknameToURLMappings(articleContent, config);

			for (Map.Entry<String, String> linkItem : linktextToLinkMappings.entrySet()) {
				final int countOfLink = countLinknameOccurenceInContent(linkItem.getKey(),removeHTMLTags(articleContent));

				linkMap = wikiLinksSet.get(article.getUrl());
				if (linkMap == null)
					linkMap = new HashMap<String, Integer>();
				// Counts are summed per target URL, so two link texts pointing to the same page,
				// counted 3 and 1, give that URL a value of 4.
				Integer occurenceOfLink = linkMap.get(linkItem.getValue());
				if (occurenceOfLink == null)
					occurenceOfLink = new Integer(0);

				final Integer newOccurenceOfLink = occurenceOfLink + countOfLink;
				
				linkMap.put(linkItem.getValue(), newOccurenceOfLink);
				wikiLinksSet.put(article.getUrl(), linkMap);
			}

		}

		return wikiLinksSet;
	}

	
	
	/**
	 * Counts literal, non-overlapping matches; Pattern.quote makes characters such as ( or + match
	 * themselves.
	 */
	private int countLinknameOccurenceInContent(String linkName, String articleContent) {

		try {
			if(articleContent.isEmpty())
				return 0;
			final Pattern pattern = Pattern.compile(Pattern.quote(linkName));
			final Matcher matcher = pattern.matcher(articleContent);
			int count = 0;
			while (matcher.find())
				count++;

			// A link whose text is not found in the rendered text still counts once, so only empty
			// content yields 0.
			if(count == 0) count = 1;
			return count;
		} catch (PatternSyntaxException ex) {
			System.err.println(ex.getMessage());
			return 1;
			// Syntax error in the regular expression
		}


	}



	/* 
	 * Reads the page at the given address; returns null if it cannot be read.
	 */
	private String getHTMLPageContent(String address) throws MalformedURLException, IOException {
		URL url = null;
		String pageText;
		BufferedInputStream in = null;
		int c;
		try {
			url = new URL(address);
			URLConnection urlc = url.openConnection();
			in = new BufferedInputStream(urlc.getInputStream());

			StringBuilder stringBuilder = new StringBuilder();
			// Each byte is appended as one char, with no charset decoding.
			while ((c = in.read()) != -1)
				stringBuilder.append((char) c);
			pageText = stringBuilder.toString();
			return pageText;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null)
				in.close();
		}
	}
	
	private String removeHTMLTags(String articleContent) throws MalformedURLException, IOException {
		// Registers the PHP and Mason server tag types, without PHP short tags, before parsing,
		// the same setup that getLinknameToURLMappings uses.
		PHPTagTypes.register();
		PHPTagTypes.PHP_SHORT.deregister();
		MasonTagTypes.register();
		final Source source = new Source(articleContent);
		source.fullSequentialParse();
		
		// Leaves hyperlink URLs out of the rendered text, so only visible text is searched for
		// link names.
		return source.getRenderer().setIncludeHyperlinkURLs(false).toString();
	}

	/**
	 * Fetches a key-value mapping from all links found in the given article, on which the content
	 * linktext-to-URLMappings also called wikiLinks are splitted into the
	 * single components (linktext and URL). 
	 */
	private Map<String, String> getLinknameToURLMappings(String pageContent, AbstractWikiConfiguration config)
			throws MalformedURLException, IOException {

		// Keyed by link text, so when two anchors share a text the later href replaces the earlier
		// one.
		final Map<String, String> wikiURLsSet = new HashMap<String, String>();

		PHPTagTypes.register();
		PHPTagTypes.PHP_SHORT.deregister();
		MasonTagTypes.register();
		final Source source = new Source(pageContent);

		final List<Element> linkElement = source.getAllElements(HTMLElementName.A);
		for (Element element : linkElement) {
			final String hrefValue = element.getAttributeValue("href");
			if(hrefValue == null)
				continue;
			
			// The anchor's visible text becomes both the map key and the search term for counting.
			final String linkText = element.getContent().getTextExtractor().toString();
			
			//check WikiLink restrictions
			if (!new WikiLinkRestrictionChecker().isAllowed(linkText, hrefValue) )
				continue;

			// Relative hrefs such as "/wiki/X" get the language host prepended; links already
			// starting with "http:" or "https:" are kept as they are.
			if (!hrefValue.startsWith("http:") && !hrefValue.startsWith("https:"))
				wikiURLsSet.put(linkText, "http://" + config.getLanguage().getPrefix() + "." + config.getRequestDomain() + hrefValue);
			else
				wikiURLsSet.put(linkText, hrefValue);
		}

		return wikiURLsSet;
	}
}
