package com.ga.condor.wiki.wikisearch.contentbased;

/**
 * The following conditions must be satisfied to allow the inclusion of the specified link in the
 * Wiki-Graph.
 * 
 * The text must not be empty (excl. whitespaces). Links starting with "/w/", "#" or "//" (e.g. links to other
 * wiki subdomains like //simple.wikipedia.org) are excluded. The same applies to special pages like "Wikipedia:".
 */
public class WikiLinkRestrictionChecker {
	
	/**
	 * Rules:
	 * - Do not include links and pages to special pages,
	 * - Do not include subdomain links, like 'simple.wikipedia.org'
	 */
	public boolean isAllowed(String linktext, String href) {
		
		// Links with no visible text could never be counted, so they are rejected.
		if (linktext.trim().isEmpty())
			return false;

		// Excludes "/w/" script paths, in-page "#" anchors and protocol-relative "//" links to
		// other hosts.
		if (href.startsWith("/w/") || href.startsWith("#") || href.startsWith("//"))
			return false;

		if (urlIsSpecialPage( href ))
			return false;
		
		return true;
	}

	private boolean urlIsSpecialPage(String url) {
		// Matching is by substring anywhere in the URL, case-sensitive and English-only.
		if (	url.contains("/wiki/Wikipedia:") ||
				url.contains("/wiki/Talk:") ||
				url.contains("/wiki/Main_Page") ||
				url.contains("/wiki/Portal:") ||
				url.contains("/wiki/Special:") ||
				url.contains("/wiki/Template:") ||
				url.contains("/wiki/Category:") ||
				url.contains("/wiki/Template_talk:") ||
				url.contains("/wiki/International_Standard_Book_Number")
				)
			return true;
		
		return false;
	}

}
