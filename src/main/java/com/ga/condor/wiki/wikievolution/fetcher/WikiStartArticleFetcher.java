/*
 * Finds candidate start articles for the configured query through the MediaWiki full-text search
 * of the configured language and domain, turning each hit into a WikiArticle keyed by its /wiki/
 * URL with the search snippet as teaser, and then lets the user choose among them in a selection
 * dialog. fetchStartArticles builds the search URL, performAndExtractResultLinksFromSearchQuery
 * maps result URLs to snippets, and requestUserStartArticleSelection blocks until the dialog
 * signals a choice. API errors are shown in a dialog and give an empty result.
 */
package com.ga.condor.wiki.wikievolution.fetcher;

import com.ga.condor.util.ConnectionUtil;
import com.ga.condor.wiki.common.model.node.WikiArticle;
import com.ga.condor.wiki.common.util.WikiStringUtil;
import com.ga.condor.wiki.wikievolution.gui.WikiArticleSelectionGUI;
import com.ga.condor.wiki.wikievolution.model.WikiEvolutionConfiguration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.Semaphore;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WikiStartArticleFetcher {

    private final WikiEvolutionConfiguration config;
    private final JFrame gui;

    public WikiStartArticleFetcher(WikiEvolutionConfiguration config, JFrame gui) {
        this.config = config;
        this.gui = gui;
    }

    /**
     * Returns an empty set when the search response fails to parse or reports an error; JSON
     * errors are only printed.
     */
    public Set<WikiArticle> fetchStartArticles() {
        Set<WikiArticle> result = new HashSet<WikiArticle>();

        //Find fitting wikipedia articles in the configured wikipedia
        Map<String, String> candidates = new HashMap<String, String>();

        String url = "http://" + config.getLanguage().getPrefix() + "." + config.getRequestDomain() + "/w/api.php?action=query&list=search&format=json&srlimit=20&srprop=snippet&redirects=yes&srsearch=";
        try {
            url += URLEncoder.encode(config.getQuery(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            //Should never happen
            url = "http://" + config.getLanguage().getPrefix() + "." + config.getRequestDomain() + "/w/api.php?action=query&list=search&format=json&srlimit=25&srprop=snippet&redirects=yes&srsearch=";
            url += config.getQuery();
            e.printStackTrace();
        }

        //Search request
        try {
            candidates.putAll(performAndExtractResultLinksFromSearchQuery(url));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Create WikiArticles
        for (Entry<String, String> entry : candidates.entrySet()) {
            // Each map entry gives the article URL as key and the snippet as value, passed in that
            // order to build the article.
            WikiArticle article = WikiStringUtil.extractWikiArticleFrom(entry.getKey(), config, entry.getValue());
            result.add(article);
        }

        return result;
    }

    private Map<String, String> performAndExtractResultLinksFromSearchQuery(String query) throws JSONException {
        // Every whitespace character left in the URL becomes an underscore; after UTF-8 encoding
        // of the query this only affects the unencoded fallback.
        String ajaxRequest = query.replaceAll("\\s", "_");

        Map<String, String> result = new HashMap<String, String>();

        //Requests receive JSON for query
        String request = ConnectionUtil.receiveJSONFrom(ajaxRequest);

        JSONObject json = new JSONObject(request);
        if (jsonObjectContainsErrors(json)) {
            return result;
        }

        // A response without an error object is expected to hold query.search; getJSONObject and
        // getJSONArray throw JSONException otherwise, which fetchStartArticles catches.
        JSONArray searchResult = json.getJSONObject("query").getJSONArray("search");
        for (int j = 0; j < searchResult.length(); j++) {
            JSONObject jSONElement2 = searchResult.getJSONObject(j);

            String titleFound = jSONElement2.getString("title");
            String teaser = "";
            if (!jSONElement2.isNull("snippet")) {
                teaser = jSONElement2.getString("snippet");
            }

            titleFound = WikiStringUtil.parseToWikiFormat(titleFound);
            String url = "http://" + config.getLanguage().getPrefix() + "." + config.getRequestDomain() + "/wiki/" + titleFound;
            // Keyed by URL, so two titles that format to the same URL keep only the later snippet.
            result.put(url, teaser);
        }

        return result;
    }

    private boolean jsonObjectContainsErrors(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("error")) {
            String info = "";
            String code = "";
            if (!jsonObject.getJSONObject("error").isNull("code")) {
                code = jsonObject.getJSONObject("error").getString("code");
            }
            if (!jsonObject.getJSONObject("error").isNull("info")) {
                info = jsonObject.getJSONObject("error").getString("info");
            }
            JOptionPane.showMessageDialog(gui, "Error while receiving information from Wikipedia. \nCode: " + code + "\nInfo: " + info);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the selection GUI with a zero-permit semaphore and blocks the calling thread until the
     * GUI releases a permit; if interrupted, the trace is printed and whatever selection the GUI
     * holds is returned.
     */
    public Set<WikiArticle> requestUserStartArticleSelection(Set<WikiArticle> candidates) {
        Semaphore signal = new Semaphore(0);
        WikiArticleSelectionGUI wikiArticleSelectionGUI = new WikiArticleSelectionGUI(this.gui, signal);
        wikiArticleSelectionGUI.showSelection(candidates);
        try {
            signal.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return wikiArticleSelectionGUI.getSelectedArticles();
    }
}
