/*
 * Runs web searches through the Google SOAP client and turns the returned elements into WebNode
 * results. fetch builds the query text and sets the maximum result count. fetchApi then sets
 * filtering, safe search, start position 0 and the query on the same GoogleSearch object, and
 * tries the search up to five times with the first key. Both methods change that one per-instance
 * search object, so calls on the same instance share its settings.
 */
package com.ga.condor.collector.apiFetchers;

import com.ga.condor.graph.Node;
import com.ga.condor.graph.Query;
import com.ga.condor.graph.WebNode;
import com.ga.condor.utils.Conf;
import com.ga.condor.utils.StringUtils;
import com.google.soap.search.GoogleSearch;
import com.google.soap.search.GoogleSearchFault;
import com.google.soap.search.GoogleSearchResult;
import com.google.soap.search.GoogleSearchResultElement;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.servlet.NoMatchingResultsException;

/**
 * Fetches web search results using the google soap search api
 */
public class GoogleApiFetcher extends Fetcher {

    public static final Log LOG = LogFactory.getLog(GoogleApiFetcher.class);


    /**
     * One client per fetcher; fetch and fetchApi both configure it before doSearch.
     */
    private GoogleSearch search = new GoogleSearch();

    @Override
    public List<Node> fetch(Query query) throws NoMatchingResultsException, UnknownHostException {

        /* pick a global query source */
        String source = "";
        // For example, a link query "example.com" becomes "link:example.com", and the text "anna
        // muster" becomes "anna+muster".
        if (query.isLink()) {
            source += "link:" + query.getQueryText().trim();
        } else {
            // just add them, it is a OR search!
            source += query.getQueryText().replace(" ", "+");
        }
        // The count is set on the shared search as its maximum number of results, and the query
        // string carries only the search text.
        search.setMaxResults(nrResults);

        LOG.debug(source);

        return fetchApi(source);
    }

    /**
     * Run the google api to get search results
     *
     * @param queryStr
     * @return
     * @throws NoMatchingResultsException
     */
    @Override
    public List<Node> fetchApi(String queryStr) throws NoMatchingResultsException {
        // A search that returns no elements gives an empty list, not an exception.
        List<Node> resultList = new ArrayList<>();
        search.setFilter(true);
        search.setSafeSearch(true);
        search.setStartResult(0);

        search.setQueryString(queryStr);
        GoogleSearchResult r = null;

            // Counts failed attempts. key is kept outside the loop so the error message below can
            // name it.
            int nFetchError = 0;
            String key = null;
            while (true) {

                // Only the first key is ever used, so keys must be set and hold at least one
                // entry.
                key = keys[0];
		search.setKey(key);
		try {
		    r = search.doSearch();
		    break;
		} catch (GoogleSearchFault gsf) {

		    LOG.warn("could not fetch google results:: " + queryStr + ", " + StringUtils.print(gsf));
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ex) {
                    }
		    // Trace: failures 1 to 4 retry after a 100 ms pause, and the fifth failure leaves the
		    // loop with r still null.
		    nFetchError++;
		    if (nFetchError < 5) {
			// retry
			continue;
		    } else {
			// do not continue -> cannot return anything
                        break;
		    }
		}
            }

                // This is reached only after five failed attempts.
                if (r == null) {
                throw new NoMatchingResultsException("Google API ERROR when fetching " + queryStr + " using API key " + key+ ".");
                }

        try {
            for (Object o : r.getResultElements()) {
                GoogleSearchResultElement e = (GoogleSearchResultElement) o;
                String name = e.getTitle();
                String link = e.getURL();
                String visitLoc = e.getHostName();

                // add description
                String info = e.getSnippet();

                LOG.trace("entry link:: " + link + " content " + info);

                // The time field is 0 here, while GoogleAjaxFetcher stamps the current time.
                resultList.add(new WebNode(
                        link, visitLoc, name, info, 0
                        ));

            }
        } catch (Exception e) {
            // Any exception while reading the elements, such as a failed cast, is reported as a
            // NoMatchingResultsException.
            throw new NoMatchingResultsException("could not parse feed(3):: " + queryStr + ", " + e.toString() );
        }

        return resultList;
    }

    @Override
    public String[] getDosPassedArguments() {
        // Reads the same setting as GoogleAjaxFetcher but does not log it.
        String passedArgs = Conf.get("collector.dosPassedArgs", null);
        if (passedArgs == null) {
            return null;
        }
        return passedArgs.split(",");

    }

    //testing:
    public static void main(String[] args) throws NoMatchingResultsException, UnknownHostException {
        // Runs one text search by hand; it needs the keys to be set before the search can run.
        new GoogleApiFetcher().fetch(new Query("anna muster"));
    }

}
