/*
 * Base type for the search fetchers in this package. It holds the settings each one uses: the
 * result count, the API keys, a logger, which HTML library reads pages, and a URL timeout taken
 * from configuration. fetchPageContent turns a URL into plain text, either through Jericho with a
 * watchdog thread that disconnects the connection after the timeout, or through HttpFetcher. The
 * nested Type enum ties each constant to one fetcher instance, built when the enum is first
 * loaded.
 */
package com.ga.condor.collector.apiFetchers;

import com.ga.condor.graph.Node;
import com.ga.condor.graph.Query;
import com.ga.condor.utils.Conf;
import com.ga.condor.utils.apiFetchers.HttpFetcher;
import com.ga.condor.websearch.searchengine.apifetchers.OpenWebIndexFetcher;
import com.ga.condor.websearch.searchengine.apifetchers.google.GoogleAndOWICombinedFetcher;
import com.ga.condor.websearch.searchengine.apifetchers.google.GoogleBlogAndCSEFetcher;
import com.ga.condor.websearch.searchengine.apifetchers.google.GoogleBlogSearch;
import com.ga.condor.websearch.searchengine.apifetchers.google.GoogleCSEFetcher;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.List;

import net.htmlparser.jericho.Source;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.servlet.NoMatchingResultsException;
import org.talberio.studio.utils.ConsoleLogger;
import org.talberio.studio.utils.MyLogger;

/**
 * Api fetchers will implement this
 * 
 * 
 */
public abstract class Fetcher {

    public static final Log LOG = LogFactory.getLog(Fetcher.class);

    /**
     * These are used when nothing is set: 10 results per call, and 20000 ms (20 seconds) as the
     * timeout when "url.timeout.ms" is not configured.
     */
    public static final int DEFAULT_NR_RESULTS = 10;
    public static final int DEFAULT_TIMEOUT = 20000;

    /**
     * how many results per api call
     */
    protected int nrResults = DEFAULT_NR_RESULTS;
    /**
     * set the key
     */
    protected String[] keys;
    
    /**
     * Logger to log this fetcher to
     */
    protected MyLogger logger = new ConsoleLogger();

    /**
     * Jericho is default
     */
    protected WebContentFetcher contentFetcher = WebContentFetcher.JERICHO;
    
    /**
     * Time out for connection to an URL
     */
    protected int urlTimeOut = Conf.getInt("url.timeout.ms", DEFAULT_TIMEOUT);

    /**
     * Which web content library to use
     */
    public static enum WebContentFetcher {
	/**
	 * Jericho
	 */
	JERICHO,
	/**
	 * apache http fetcher
	 */
	APACHE
    }

    public WebContentFetcher getContentFetcher() {
        return contentFetcher;
    }

    public void setContentFetcher(WebContentFetcher contentFetcher) {
        this.contentFetcher = contentFetcher;
    }

    public int getUrlTimeOut() {
        return urlTimeOut;
    }

    public void setUrlTimeOut(int urlTimeOut) {
        this.urlTimeOut = urlTimeOut;
    }

    public abstract List<Node> fetch(final Query q) throws NoMatchingResultsException, UnknownHostException;

    /**
     * Do the actual fetching by a fetcher
     * 
     * @param query
     * @return
     */
    public abstract List<Node> fetchApi(String query) throws NoMatchingResultsException, UnknownHostException;

    /**
     * Returns the rendered page text without hyperlink URLs. In JERICHO mode an IOException gives
     * an empty string, not an exception. If contentFetcher matches neither constant, for example
     * when it was set to null, the result is null.
     */
    public String fetchPageContent(String url) throws Exception {
	if (contentFetcher == WebContentFetcher.JERICHO) {
	    String result = null;

	    try {
		// The same urlTimeOut value bounds both connecting and each read.
		URLConnection connection = (new URL(url)).openConnection();
		connection.setConnectTimeout(urlTimeOut);
		connection.setReadTimeout(urlTimeOut);

		// disconnects the connection once the timeout has passed
		new Thread(new InterruptThread(Thread.currentThread(),
			connection)).start();
		// The watchdog started above runs at the same time as this parse, so a page that is still
		// being read when the timeout ends has its connection closed under it.
		Source source = new Source(connection);
		source.fullSequentialParse();
		result = source.getRenderer().setIncludeHyperlinkURLs(false)
			.toString();

	    } catch (IOException e) {
		LOG.warn("aborted parsing due to I/O: " + e.getMessage()
			+ "\n    Probably due to a timeout by URL '" + url
			+ "' after " + getUrlTimeOut() + " ms.");
		// An empty string, not null, marks a page that failed to load or was cut off.
		result = "";
	    }

	    return result;
	} else if (contentFetcher == WebContentFetcher.APACHE) {
	    // get using apache httpclient
	    return HttpFetcher.getText(url);
	}
	return null;
    }

    /**
     * Returns this so calls can be chained, e.g. setNrResults(20).setKeys(k).
     * DeepWebCrawlerFetcher overrides this to pass the count on to its base fetcher.
     */
    public Fetcher setNrResults(int nrResults) {
	this.nrResults = nrResults;
	return this;
    }

    public Fetcher setKeys(String[] keys) {
	this.keys = keys;
	return this;
    }

    public void setLogger(MyLogger logger) {
	this.logger = logger;
    }

    public int getNrResults() {
	return nrResults;
    }

    public String[] getKeys() {
	return keys;
    }

    /**
     * Sends the message to the logger at debug level; does nothing when logger is null.
     */
    public void info(String msg) {
	if (logger != null) {
	    logger.debug(msg, true);
	}
    }

    public void close() {
	// to be implemented
    }

    /**
     * Sends the message to the logger at info level, not error level; does nothing when logger is
     * null.
     */
    public void error(String msg) {
	if (logger != null) {
	    logger.info(msg, true);
	}
    }

    public String getLabelText() {
	return "<HTML>Text Query " + "<BR> - for exact phrase search, enclose queries with \"...\" (e.g: \"coca cola\", \"virgin cola\")" + "<BR> - separate multiple queries with commas (e.g.: coca cola, virgin cola)</HTML>";
    }

    public String getLabelUrl() {
	return "<HTML>URL Query " + "<BR> - enter the websites you want to search (e.g.: http://www.cocacola.com, virgincola.com, pepsi.com/news.html)" + "<BR> - separate multiple queries with commas</HTML>";
    }

    /**
     * Get additional arguments passed to this via dos
     * 
     * @return
     */
    public String[] getDosPassedArguments() {
        // Null means there are no extra arguments. The Google fetchers override this to split the
        // comma-separated value "collector.dosPassedArgs".
        return null;
    }

    /**
     * An inner, non-static class, so run reads the owning fetcher's current timeout through
     * getUrlTimeOut.
     */
    public class InterruptThread implements Runnable {
	Thread parent;
	URLConnection con;

	/**
	 * Disconnect a connection after the url timeout
	 * 
	 * @param parent
	 *                The calling thread
	 * @param connection
	 *                The url connection
	 */
	public InterruptThread(Thread parent, URLConnection connection) {
	    super();
	    this.parent = parent;
	    this.con = connection;

	}

	/**
	 * Always sleeps for the full timeout, even if parsing ended earlier. An interrupt only ends
	 * the sleep early, and the disconnect still follows.
	 */
	public void run() {
	    // disconnect after the timeout
	    try {
		Thread.sleep(getUrlTimeOut());
	    } catch (InterruptedException e) {
	    }
	    ((HttpURLConnection) con).disconnect();
	}
    }

    /**
     * All fetchers of this
     */
    public enum Type {
	/**
	 * Each constant keeps one instance made when the enum loads. getFetcher hands out that same
	 * object every time, so settings such as nrResults or keys made through one caller are seen by
	 * all others.
	 */
	GOOGLE_BLOG(new GoogleBlogApiFetcher()),

	Google_CSE_API(new GoogleCSEApiFetcher()),

	GOOGLE(new GoogleApiFetcher()),
        
	GOOGLE_CSE_API_NEW(new GoogleCSEFetcher()),
	
	TECHNORATI(new TechnoratiFeedFetcher()),
	
	LIVE_SEARCH(new LivesearchApiFetcher()),

	GOOGLE_NEWS(new GoogleNewsApiFetcher()), GOOGLE_SCHOLAR(
	new GoogleScholarApiFetcher()),
        
	GOOGLE_AJAX_API(new GoogleAjaxFetcher()),
	
	YAHOO_BOSS(new YahooBossFetcher()),

	BING(new BingFetcher()),

	BING_NEWS(new BingNewsFetcher()),

	BING_VIDEO_FETCHER(new BingVideoFetcher()),

	OPEN_WEB_INDEX(new OpenWebIndexFetcher()),
	        
	/**
	 * combined google and open web index
	 */
	GOOGLE_AND_OWI(new GoogleAndOWICombinedFetcher()),
        
	GOOGLE_BLOG_NEW(new GoogleBlogSearch()),
                
	GOOGLE_BLOG_AND_CSE(new GoogleBlogAndCSEFetcher());

        Fetcher fetcher;

        Type(Fetcher fetcher) {
            this.fetcher = fetcher;
        }
        
        public Fetcher getFetcher() {
            return fetcher;
        }

    }
}
