package com.ga.condor.collector.apiFetchers;

import com.ga.condor.graph.Node;
import com.ga.condor.graph.Query;
import com.ga.condor.graph.WebNode;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.servlet.NoMatchingResultsException;

/**
 * Crawls the links of a start page, or hands keyword queries to a base fetcher. baseLinks picks
 * the mode: Fetcher delegates every query, Url crawls, and Guess decides per query.
 */
public class DeepWebCrawlerFetcher extends Fetcher {

    public static final Log LOG = LogFactory
	    .getLog(DeepWebCrawlerFetcher.class);

    /**
     * Default link filter terms. A link passes when its path or its text contains one of them,
     * ignoring case.
     */
    private static final String DEFAULT_LINKS[] = { "people", "about",
	    "impressum", "team", "ueber", "kontakt", "contact", "management",
	    "referenzen", "references" };

    public static enum BaseType {
	Fetcher, Url, Guess
    };

    // the website body cache
    protected Map<String, Source> websiteCache = new HashMap<String, Source>();

    /**
     * baseLinks is the configured mode. baseLinksCurrent is the mode for the running call and is
     * reset from baseLinks.
     */
    private BaseType baseLinks = BaseType.Guess;
    private BaseType baseLinksCurrent;
    // null: the default fetcher is created on demand
    private Fetcher baseFetcher = null;

    // parses frameset pages
    protected boolean resolveFrameset = true;

    // skip external links
    boolean followExternalLinks = true;
    // accept this link
    List<String> followLinksContaining = null;

    /**
     * When true and the configured mode is Url, followLinksContaining is ignored and every link is
     * kept (see fetchApi).
     */
    protected boolean restrictInUrlModeOnly = true;

    public boolean isResolveFrameset() {
	return resolveFrameset;
    }

    /**
     * Also resolve frames?
     * 
     * @param resolveFrameset
     */
    public void setResolveFrameset(boolean resolveFrameset) {
	this.resolveFrameset = resolveFrameset;
    }

    public boolean isRestrictInUrlModeOnly() {
	return restrictInUrlModeOnly;
    }

    public boolean isFollowExternalLinks() {
	return followExternalLinks;
    }

    /**
     * 
     * @param followExternalLinks
     */
    public void setFollowExternalLinks(boolean followExternalLinks) {
	this.followExternalLinks = followExternalLinks;
    }

    public List<String> getFollowLinksContaining() {
	return followLinksContaining;
    }

    /**
     * 
     * @param followLinksContaining
     */
    public void setFollowLinksContaining(List<String> followLinksContaining) {
	this.followLinksContaining = followLinksContaining;
    }

    /**
     * 
     * @param followLinksContaining
     */
    public void addFollowLinksContaining(String followLinksContaining) {
	if (this.followLinksContaining == null) {
	    this.followLinksContaining = new LinkedList<String>();
	}
	this.followLinksContaining.add(followLinksContaining);
    }

    /**
     * 
     * @param followLinksContaining
     */
    public void addFollowLinksContaining(List<String> followLinksContaining) {
	if (this.followLinksContaining == null) {
	    this.followLinksContaining = new LinkedList<String>();
	}
	this.followLinksContaining.addAll(followLinksContaining);

    }

    public Fetcher getBaseFetcher() {
	if (baseFetcher == null) {
	    // Created lazily with the nrResults, keys and logger in place at that moment.
	    baseFetcher = getDefaultFetcher();
	}
	return baseFetcher;
    }

    public void setBaseFetcher(Fetcher baseFetcher) {
	this.baseFetcher = baseFetcher;
	// Setting a base fetcher also switches the mode to Fetcher, so every later query is delegated.
	this.baseLinks = BaseType.Fetcher;
    }

    public DeepWebCrawlerFetcher(Fetcher baseFetcher) {
	super();
	this.baseFetcher = baseFetcher;
	this.baseLinks = BaseType.Fetcher;
	this.baseLinksCurrent = baseLinks;
	init();
    }

    @Override
    public Fetcher setNrResults(int nrResults) {
	// Passes the count on only to a base fetcher that already exists. One created later copies it
	// in getDefaultFetcher.
	if (baseFetcher != null) {
	    baseFetcher.setNrResults(nrResults);
	}
	return super.setNrResults(nrResults);
    }

    public DeepWebCrawlerFetcher() {
	this.baseLinksCurrent = baseLinks;
	init();
    }

    protected void init() {
	// A modifiable copy of the defaults, so addFollowLinksContaining can extend it.
	setFollowLinksContaining(new ArrayList<String>(Arrays.asList(DEFAULT_LINKS)));
    }

    @Override
    public List<Node> fetch(Query query) throws NoMatchingResultsException,
    UnknownHostException {
	// formatting: try to access http if protocol not yet set
	if (query.isLink() && !query.toString().toLowerCase().startsWith("http://")
		&& !query.toString().toLowerCase().startsWith("https://")) {
	    // The original query's flags are carried over to the prefixed copy.
	    query = new Query("http://" + query.toString(), query.is2ndBox(), query.isPreviewResults(), query.isDoFetchContent());
	}
	// Reset on every call so a mode resolved during an earlier query does not carry over.
	baseLinksCurrent = baseLinks;
	LOG.debug("fetching: " + query.toString() + " with: " + baseLinks);
	// delegate the whole query to the base fetcher
	if (baseLinksCurrent == BaseType.Fetcher) {
	    return getBaseFetcher().fetch(query);
	} else {
	    // use the fetchApi
	    if (query.isLink()) {
		// A link query always crawls, even in Guess mode. Non-link text in Guess mode is resolved
		// in fetchApi.
		baseLinksCurrent = BaseType.Url;
	    }
	    return fetchApi(query.getQueryText());
	}
    }

    @Override
    public List<Node> fetchApi(String query) throws NoMatchingResultsException,
    UnknownHostException {
	// an empty list counts as no restriction
	if (followLinksContaining != null && followLinksContaining.size() == 0) {
	    followLinksContaining = null;
	}

	// target links
	List<URL> urls = new ArrayList<URL>();
	// trim it
	String url = query.trim();
	List<Node> result = new LinkedList<Node>();

	if (baseLinksCurrent == BaseType.Guess) {
	    // guess it has a link in there
	    if (url.startsWith("http://")) {
		baseLinksCurrent = BaseType.Url;
	    } else {
		// use the fetcher
		baseLinksCurrent = BaseType.Fetcher;
	    }
	}

	// This return comes before the try, so the finally reset does not run. baseLinksCurrent stays
	// Fetcher until the next fetch call resets it, and direct fetchApi calls keep delegating.
	if (baseLinksCurrent == BaseType.Fetcher) {
	    // this does the websearch by searching for the keyword.
	    return getBaseFetcher().fetchApi(url);
	}

	// try to fetch url
	try {
	    // use the cached version
	    Source source = null;
	    URL startingPoint = null;

	    // Pages are cached by the trimmed query string and never evicted. A repeated query reuses
	    // the parsed page without network access.
	    if (websiteCache.containsKey(url)) {
		source = websiteCache.get(url);
		// The URL is rebuilt even on a cache hit because relative links below are resolved against
		// it.
		startingPoint = new URL(url);
	    } else {
		// add it to the cache
		startingPoint = new URL(url);
		source = new Source(startingPoint);
		// Call fullSequentialParse manually as most of the source will
		// be parsed.
		source.fullSequentialParse();
		// Only top-level pages enter the cache. Frame sources are read from it when present but
		// are not added.
		websiteCache.put(url, source);
	    }

	    List<Element> all = new LinkedList<Element>();

	    if (isResolveFrameset()) {
		// resolve frames too
		// <frameset><frame src="..." ></frame></frameset>
		for (Element frm : source.getAllElements("frame")) {
		    URL filename = createUrl(frm.getAttributeValue("src"),
			    startingPoint);
		    Source subsource = null;
		    if (websiteCache.containsKey(filename.toString())) {
			subsource = websiteCache.get(filename.toString());
		    } else {
			subsource = new Source(filename);
		    }
		    // merge this frame with this one
		    all.addAll(subsource.getAllElements("a"));
		}
	    }
	    // Frame links are collected before the page's own links, so they come first in the result
	    // order.
	    all.addAll(source.getAllElements("a"));

	    String base = null;

	    // go through all the links
	    int count = 0;
	    // count includes every anchor with an href, before the host and term filters.
	    // generateNodeList logs how many survive.
	    for (Element element : all) {
		base = element.getAttributeValue("href");
		if (base != null) {
		    count++;

		    // relative link?
		    URL urlUrl = createUrl(base, startingPoint);

		    // skip external links if this is set
		    if (!isFollowExternalLinks() && isDifferentHost(startingPoint, urlUrl) && baseLinks == BaseType.Url) {
			// External links are dropped only when following is off and the configured mode is
			// Url. In Guess and Fetcher modes they are kept.
			continue;
		    }

		    // This compares against the configured baseLinks, not the per-call mode. A URL query
		    // resolved from Guess is therefore still filtered by the terms.
		    if (followLinksContaining == null
			    || (restrictInUrlModeOnly && baseLinks == BaseType.Url)) {
			// always include
			urls.add(urlUrl);
		    } else {
			// accept the link if its path or its text contains one
			// of the search terms
			for (String search : followLinksContaining) {
			    // search url link
			    if (urlUrl.getFile().toLowerCase()
				    .indexOf(search.toLowerCase()) > -1
				    // search link content
				    || element
				    .getContent()
				    .toString()
				    .toLowerCase()
				    .indexOf(search.toLowerCase()) > -1) {
				urls.add(urlUrl);
				// optimisation: exit as soon as we
				// found a matching
				break;
			    }
			}
		    }
		}
	    }
	    LOG.debug("found: " + count);
	    // Duplicates are removed there, keeping the order of first appearance.
	    return generateNodeList(urls);
	} catch (MalformedURLException e) {
	    e.printStackTrace();
	} catch (IOException e) {
	    e.printStackTrace();
	} finally {
	    // Runs after a crawl whether it succeeded or failed, so the next call starts from the
	    // configured mode.
	    resetBaseLinksType();
	}
	// Still empty here. Reached only after a MalformedURLException or IOException was printed.
	return result;
    }

    /**
     * Check if these URLs have different hostnames
     * 
     * @param urlUrl1
     * @param urlUrl2
     * @return
     */
    private boolean isDifferentHost(URL urlUrl1, URL urlUrl2) {
	// Compares host names only, ignoring case. Scheme and port are not considered.
	if (!urlUrl1.getHost().equalsIgnoreCase(urlUrl2.getHost())) {
	    return true;
	}
	return false;
    }

    /**
     * Always reset this
     */
    private void resetBaseLinksType() {
	baseLinksCurrent = baseLinks;
    }

    /**
     * Generate a list of nodes from a list of URLs
     * 
     * @param urls
     * @return
     */
    private List<Node> generateNodeList(List<URL> urls) {
	// remove duplicates
	Set<String> nodup = new HashSet<String>();
	List<Node> result = new LinkedList<Node>();
	for (URL url : urls) {
	    String link = url.toString();
	    // HashSet.add returns false for a link already seen, so only its first occurrence becomes
	    // a node.
	    if (nodup.add(link)) {
		// The URL fills all four text fields, and the timestamp is the current time.
		result.add(new WebNode(link, link, link, link, Calendar
			.getInstance().getTimeInMillis()));
	    }
	}
	LOG.debug("accepted: " + result.size());
	return result;
    }

    @Override
    public String fetchPageContent(String url) throws Exception {
	// The key must match exactly as stored, the trimmed query text. Any other spelling of the same
	// address falls back to a network fetch.
	if (websiteCache.containsKey(url)) {
	    // get the cached
	    return websiteCache.get(url).getRenderer()
		    .setIncludeHyperlinkURLs(false).toString();
	} else {
	    // let super handle it
	    return super.fetchPageContent(url);
	}
    }

    public Fetcher getDefaultFetcher() {
	// The default base fetcher is a GoogleAjaxFetcher sharing this fetcher's count, keys and
	// logger as they are at creation.
	Fetcher fetcher = new GoogleAjaxFetcher();
	fetcher.setNrResults(getNrResults());
	fetcher.setKeys(getKeys());
	fetcher.setLogger(logger);
	return fetcher;
    }

    /**
     * Create a url from a link. will values starting with "/" return with added
     * here host(ie: http://yahoo.com/test with h-link "/search" returns
     * http://yahoo.com/search
     * 
     * @param link
     * @param startingPoint
     * @return
     */
    public static URL createUrl(String link, final URL startingPoint)
	    throws MalformedURLException {
	int pos = link.indexOf("://");
	// https or http, not mailto|..
	if (pos == -1 || pos > 5) {
	    // is it a root url?
	    if (link.equals("/") || link.length() == 0) {
		// return the url without modification
		return startingPoint;
	    }
	    // literal relative link?
	    if (link.charAt(0) == '/') {
		link = "http://" + startingPoint.getHost() + link;
	    } else {
		// relative to the directory of the starting point
		String file = startingPoint.getFile();
		// a file:
		if (file.indexOf('/') == -1) {
		    link = "http://" + startingPoint.getHost() + "/" + link;
		} else {
		    file = file.substring(0, file.lastIndexOf('/') + 1);
		    link = "http://" + startingPoint.getHost() + file + link;
		}
	    }
	}
	// Absolute links are only parsed, not changed.
	return new URL(link);
    }

    /**
     * Just a tester
     * 
     * @param args
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
	URL url = new URL("http://www.crawler.example/team.html");
	Source source = new Source(url);
	source.fullSequentialParse();
	System.out.println(source.getTextExtractor().setIncludeAttributes(true)
		.toString());
	System.out.println("\n\n\n\nRendered:\n"
		+ source.getRenderer().setIncludeHyperlinkURLs(false).toString());

	DeepWebCrawlerFetcher wwc = new DeepWebCrawlerFetcher();
	wwc.setNrResults(20);
	int nr = 0;
    }
}
