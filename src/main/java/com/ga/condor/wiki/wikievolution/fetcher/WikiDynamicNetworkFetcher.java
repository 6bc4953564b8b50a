/*
 * Downloads the revision history of each start article from the MediaWiki API of the configured
 * language and domain, extracts the internal [[...]] links of every revision, and turns them into
 * timestamped "dy" edges from the article to each linked article in a WikiEvolutionGraph.
 * fetchArticleEvolutionFor drives the work: getRevisionsOfWikiArticle picks a paging strategy by
 * revision count or by date range, each strategy collects one JSONArray of revisions per response,
 * and every revision's text passes through link extraction into the graph. The instance keeps the
 * earliest revision timestamp seen across all calls, readable through getLowestTimestamp once
 * fetching is done. API error responses are reported in a modal dialog over the given frame.
 */
package com.ga.condor.wiki.wikievolution.fetcher;

import com.ga.condor.util.ConnectionUtil;
import com.ga.condor.wiki.common.model.WikiGraph;
import com.ga.condor.wiki.common.model.node.WikiArticle;
import com.ga.condor.wiki.common.util.WikiStringUtil;
import com.ga.condor.wiki.wikievolution.model.WikiEvolutionConfiguration;
import com.ga.condor.wiki.wikievolution.model.WikiEvolutionGraph;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.cyberneko.html.parsers.DOMParser;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds the configuration and parent frame for the lifetime of the fetcher; the only mutable state
 * is lowestTimestamp, which is never reset, so reusing one instance for several fetches keeps the
 * minimum over all of them.
 */
public class WikiDynamicNetworkFetcher {
    private final WikiEvolutionConfiguration config;
    private final JFrame gui;

    /**
     * Upper bound on rvlimit in every revision request; larger counts are fetched as several pages
     * of at most this size.
     */
    public static final int MAX_FETCH_NUM_REVISIONS = 50;
    private Timestamp lowestTimestamp = null;

    public WikiDynamicNetworkFetcher(JFrame gui, WikiEvolutionConfiguration config) {
        this.config = config;
        this.gui = gui;
    }

    /**
     * Builds a fresh graph titled with the configured query; each start article is added as a node
     * even when no revisions come back, and every revision with content contributes edges stamped
     * with that revision's time.
     */
    public WikiEvolutionGraph fetchArticleEvolutionFor(Set<WikiArticle> startArticles) throws JSONException {
        WikiEvolutionGraph graph = new WikiEvolutionGraph(config.getQuery());
        for (WikiArticle article : startArticles) {
            graph.addNode(article);
            List<JSONArray> revisions = getRevisionsOfWikiArticle(article);

            int revisionCounter = 0;
            if (revisions != null) {
                for (JSONArray revisionList : revisions) {
                    for (int i = 0; i < revisionList.length(); i++) {
                        revisionCounter++;

                        // The API gives ISO times with a T between date and time and a trailing Z;
                        // dropping both yields the yyyy-mm-dd hh:mm:ss form that Timestamp.valueOf
                        // parses later in addCurrentRevisionInformationToGraph.
                        String timestampString = revisionList.getJSONObject(i).getString("timestamp").replaceAll("T", " ").replaceAll("Z", "");

                        // In JSON format the revision text sits under the key "*"; revisions whose
                        // text is missing or null are logged to stderr and skipped.
                        if (!revisionList.getJSONObject(i).isNull("*")) {
                            String content = revisionList.getJSONObject(i).getString("*");

                            // Clean the content...
                            String cleanedContent = cleanHTMLContent(content);

                            addCurrentRevisionInformationToGraph(graph, timestampString, cleanedContent, article);
                        } else {
                            System.err.println("No content found for: " + revisionList.getJSONObject(i));
                        }
                    }
                }
            }
        }
        return graph;
    }

    private String cleanHTMLContent(String content) {
        String cleanedContent = content;

        DOMParser parser = new DOMParser();
        try {
            parser.parse(new InputSource(new ByteArrayInputStream(cleanedContent.getBytes("utf-8"))));
        } catch (SAXException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        return cleanedContent;
    }

    /**
     * Turns one revision into edges: updates the earliest-timestamp field, then links the
     * article's URL to the URL of each extracted reference with the revision time and tag "dy".
     * Timestamp.valueOf throws IllegalArgumentException if the string is not in JDBC timestamp
     * form.
     */
    private void addCurrentRevisionInformationToGraph(WikiGraph graph, String timestampString, String content, WikiArticle article) {
        Timestamp timestamp = Timestamp.valueOf(timestampString);
        // Keeps the minimum over all revisions processed by this instance; a new Timestamp is
        // stored so the field does not share the instance passed on to addEdge.
        if (lowestTimestamp == null || lowestTimestamp.after(timestamp)) {
            lowestTimestamp = new Timestamp(timestamp.getTime());
        }

        List<WikiArticle> internalReferences = extractInternalReferencesFrom(content);
        for (WikiArticle reference : internalReferences) {
            if (reference.getName().contains(":")) {
                //Avoid adding links to wikipedia-internal sites like Category, Special, Talk, User, ...
                continue;
            }
            graph.addNode(reference);
            graph.addEdge(article.getUrl(), reference.getUrl(), timestamp, "dy");
        }
    }

    /**
     * Returns one WikiArticle per link occurrence in order, so a title linked twice appears twice;
     * each gets the whole revision text as its content.
     */
    private List<WikiArticle> extractInternalReferencesFrom(String content) {
        List<WikiArticle> result = new LinkedList<WikiArticle>();

        // Pattern for recognizing internal wiki links like [[Title]] or [[Title|Label]]
        final Pattern pattern = Pattern.compile("\\[\\[(.*?)\\]\\]");
        final Matcher matcher = pattern.matcher(content);

        while (matcher.find()) {
            // group() is the full match with brackets, so "[[Foo|Bar]]" is trimmed to "Foo|Bar"
            // and then cut at the pipe to "Foo"; the length check skips trimming only for the
            // empty link "[[]]".
            String referenceArticleTitle = matcher.group();
            if (referenceArticleTitle.length() > 4) {
                referenceArticleTitle = referenceArticleTitle.substring(2, referenceArticleTitle.length() - 2);
            }
            if (referenceArticleTitle.contains("|")) {
                referenceArticleTitle = referenceArticleTitle.substring(0, referenceArticleTitle.indexOf("|"));
            }

            String articleNameTransformed = WikiStringUtil.parseToWikiFormat(referenceArticleTitle);
            // The name is lowercased before building both the node name and the URL, so links
            // differing only in letter case map to one URL.
            String articleUrl = "http://" + config.getLanguage().getPrefix() + "." + config.getRequestDomain() + "/wiki/" + articleNameTransformed.toLowerCase();
            result.add(new WikiArticle(articleNameTransformed.toLowerCase(), articleUrl, content));
        }

        return result;
    }

    /**
     * Dispatches on the configured search type; any other value, including null, ends in
     * IllegalStateException.
     */
    private List<JSONArray> getRevisionsOfWikiArticle(WikiArticle article) throws JSONException {
        if (config.getSearchType() == WikiEvolutionConfiguration.SEARCH_TYPE.BY_REVISION) {
            return getRevisionsOfWikiArticleByRevisionNumber(article);
        } else if (config.getSearchType() == WikiEvolutionConfiguration.SEARCH_TYPE.BY_DATE) {
            return getRevisionsOfWikiArticleByDate(article);
        } else {
            throw new IllegalStateException("Unknown search-type: " + config.getSearchType());
        }
    }

    private List<JSONArray> getRevisionsOfWikiArticleByDate(WikiArticle article) throws JSONException {
        //Getting the necessary information from the config
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd");

        String endYear = yearFormat.format(config.getDateTo());
        String endMonth = monthFormat.format(config.getDateTo());
        String endDay = dayFormat.format(config.getDateTo());

        String startYear = yearFormat.format(config.getDateFrom());
        String startMonth = monthFormat.format(config.getDateFrom());
        String startDay = dayFormat.format(config.getDateFrom());

        // MediaWiki lists revisions newest first by default, so rvstart takes the later bound
        // dateTo (at hour 24, the end of that day) and rvend the earlier bound dateFrom at
        // midnight.
        String timeFrameFrom = "&rvstart=" + endYear + "-" + endMonth + "-" + endDay + "T24:00:00Z";
        String timeFrameTo = "&rvend=" + startYear + "-" + startMonth + "-" + startDay + "T00:00:00Z";

        //Configuring the first request for content and timestamps
        List<JSONArray> txtArrayList = new LinkedList<JSONArray>();
        // The first page carries both bounds; the title is URL-encoded so spaces and special
        // characters survive in the query string.
        String request = ConnectionUtil.receiveJSONFrom("http://" + config.getLanguage().getPrefix() + "." + config.getRequestDomain() + "/w/api.php?action=query&prop=revisions&rvprop=content|timestamp&format=json&titles=" + URLEncoder.encode(article.getName(), StandardCharsets.UTF_8) + "&rvlimit=" + MAX_FETCH_NUM_REVISIONS + timeFrameFrom + timeFrameTo);
        JSONObject json = new JSONObject(request);

        if (!json.isNull("query") && !json.getJSONObject("query").isNull("pages")) {
            JSONObject jSONElement = json.getJSONObject("query").getJSONObject("pages");
            // The pages object is keyed by page id; only one title is requested, so the first key
            // is taken.
            String key = (String) jSONElement.keys().next();
            JSONObject keysJSON = jSONElement.getJSONObject(key);
            if (!keysJSON.isNull("revisions")) {
                JSONArray txtArray = keysJSON.getJSONArray("revisions");

                txtArrayList.add(txtArray);
            }
        }

        // Follows query-continue until the response has none; later pages replace rvstart with
        // rvstartid and keep only rvend, so paging moves back in time from the point the server
        // returned.
        while (!json.isNull("query-continue")) {
            //Configuring next received json content
            JSONObject continueBlock = json.getJSONObject("query-continue").getJSONObject("revisions");

            //Parse the next parameter
            System.out.println(json.get("query-continue"));
            String nextRvStartIdValue = null;
            if (!continueBlock.isNull("rvstartid")) {
                nextRvStartIdValue = json.getJSONObject("query-continue").getJSONObject("revisions").getString("rvstartid");
            } else if (!continueBlock.isNull("rvcontinue")) {
                nextRvStartIdValue = json.getJSONObject("query-continue").getJSONObject("revisions").getString("rvcontinue");
            }

            //Send request of next json
            request = ConnectionUtil.receiveJSONFrom("http://" + config.getLanguage().getPrefix() + "." + config.getRequestDomain() + "/w/api.php?action=query&prop=revisions&rvprop=content|timestamp&format=json&titles=" + URLEncoder.encode(article.getName(), StandardCharsets.UTF_8) + "&rvlimit=" + MAX_FETCH_NUM_REVISIONS + "&rvstartid=" + nextRvStartIdValue + timeFrameTo);
            json = new JSONObject(request);

            //Decompress found json and add
            if (!json.isNull("query") && !json.getJSONObject("query").isNull("pages")) {
                JSONObject jSONElement = json.getJSONObject("query").getJSONObject("pages");
                String key = (String) jSONElement.keys().next();
                JSONObject keysJSON = jSONElement.getJSONObject(key);
                if (!keysJSON.isNull("revisions")) {
                    JSONArray txtArray = keysJSON.getJSONArray("revisions");

                    txtArrayList.add(txtArray);
                }
            }
        }
        return txtArrayList;
    }

    /**
     * Fetches up to numRevisions newest revisions in pages of at most MAX_FETCH_NUM_REVISIONS;
     * numRevisions of 0 means all revisions. Example with 120: first limit 50 leaves 70; next
     * limit 50 leaves 20; then limit 20 leaves 0 and the loop stops. With 30: one request of 30
     * leaves 0, no paging. With 0: limit 50, the counter goes negative, and only the zero check
     * keeps the loop running while continuation data exists.
     */
    private List<JSONArray> getRevisionsOfWikiArticleByRevisionNumber(WikiArticle article) throws JSONException {
        List<JSONArray> txtArrayList = new LinkedList<JSONArray>();

        int maxNumberOfRevisions = MAX_FETCH_NUM_REVISIONS;
        int config_numberOfRevisionsToConsider = config.getNumRevisions();

        if (config.getNumRevisions() > 0 && config.getNumRevisions() < MAX_FETCH_NUM_REVISIONS) {
            maxNumberOfRevisions = config.getNumRevisions();
        }

        //Configuring the first request
        String s = null;
        try {
            s = "http://" + config.getLanguage().getPrefix() + "." + config.getRequestDomain() + "/w/api.php?action=query&prop=revisions&rvprop=content|timestamp&format=json&titles=" + URLEncoder.encode(article.getName(), "UTF-8") + "&rvlimit=" + maxNumberOfRevisions;
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            s = "http://" + config.getLanguage().getPrefix() + "." + config.getRequestDomain() + "/w/api.php?action=query&prop=revisions&rvprop=content|timestamp&format=json&titles=" + article.getName() + "&rvlimit=" + maxNumberOfRevisions;
        }

        // The counter now holds how many revisions are still wanted after the request about to be
        // sent.
        config_numberOfRevisionsToConsider = config_numberOfRevisionsToConsider - maxNumberOfRevisions;

        //Send first request
        String request = ConnectionUtil.receiveJSONFrom(s);
        JSONObject json = new JSONObject(request);
        if (!json.isNull("query") && !jsonObjectContainsErrors(json) && !json.getJSONObject("query").isNull("pages")) {
            JSONObject jSONElement = json.getJSONObject("query").getJSONObject("pages");
            String key = (String) jSONElement.keys().next();
            JSONObject keysJSON = jSONElement.getJSONObject(key);
            if (!keysJSON.isNull("revisions")) {
                JSONArray txtArray = keysJSON.getJSONArray("revisions");

                txtArrayList.add(txtArray);
            }
        }

        while (!json.isNull("query-continue") && (config_numberOfRevisionsToConsider > 0 || config.getNumRevisions() == 0)) {
            //Configuring next received json content
            JSONObject continueBlock = json.getJSONObject("query-continue").getJSONObject("revisions");
            // Prefers rvcontinue and falls back to rvstartid; org.json getString throws
            // JSONException if neither key is present.
            String nextRvContinue = !continueBlock.isNull("rvcontinue") ? continueBlock.getString("rvcontinue") : continueBlock.getString("rvstartid");

            if (config_numberOfRevisionsToConsider >= MAX_FETCH_NUM_REVISIONS || config.getNumRevisions() == 0) {
                maxNumberOfRevisions = MAX_FETCH_NUM_REVISIONS;
            } else {
                // This equals the remaining count itself, so the last page asks for exactly what
                // is still wanted.
                maxNumberOfRevisions = config.getNumRevisions() - (config.getNumRevisions() - config_numberOfRevisionsToConsider);
            }

            //Configuring the next request
            request = "http://" + config.getLanguage().getPrefix() + "." + config.getRequestDomain() + "/w/api.php?action=query&prop=revisions&rvprop=content|timestamp&format=json&titles=" + URLEncoder.encode(article.getName(), StandardCharsets.UTF_8) + "&rvlimit=" + maxNumberOfRevisions + "&rvstartid=" + nextRvContinue;

            config_numberOfRevisionsToConsider = config_numberOfRevisionsToConsider - maxNumberOfRevisions;

            //Sending the next request
            request = ConnectionUtil.receiveJSONFrom(request);
            json = new JSONObject(request);

            //Decompress found json and add
            if (!json.isNull("query") && !jsonObjectContainsErrors(json) && !json.getJSONObject("query").isNull("pages")) {
                JSONObject jSONElement = json.getJSONObject("query").getJSONObject("pages");
                String key = (String) jSONElement.keys().next();
                JSONObject keysJSON = jSONElement.getJSONObject(key);
                if (!keysJSON.isNull("revisions")) {
                    JSONArray txtArray = keysJSON.getJSONArray("revisions");

                    txtArrayList.add(txtArray);
                }
            }
        }
        return txtArrayList;
    }

    /**
     * Null until a revision has been processed; call after fetchArticleEvolutionFor to get the
     * earliest revision time seen.
     */
    public Timestamp getLowestTimestamp() {
        return lowestTimestamp;
    }

    /**
     * Shows a modal dialog with the error code and info, each blank when absent, and returns true
     * whenever the response has an error object; callers then skip that response's pages.
     */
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
}
