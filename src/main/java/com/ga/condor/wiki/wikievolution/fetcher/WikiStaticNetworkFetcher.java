/*
 * Builds a two-level link graph around a set of root wiki articles by querying the MediaWiki API
 * of the configured language and domain. fetchGraph asks getReferencedArticlesOf for each root's
 * outgoing links, adding each linked page as a node with a root-to-page edge; it then fetches the
 * links of every first-level page and, where a link points at a page already in the graph, adds
 * edges in both directions. getReferencedArticlesOf follows the API's continuation until all link
 * pages are read, then insertInLinks turns titles into articles, drops blacklisted prefixes and,
 * if the configuration asks for it, keeps only pages that link back. Every edge carries the
 * timestamp given at construction and the label "st".
 */
package com.ga.condor.wiki.wikievolution.fetcher;

import com.ga.condor.util.ConnectionUtil;
import com.ga.condor.wiki.common.model.node.Article;
import com.ga.condor.wiki.common.model.node.WikiArticle;
import com.ga.condor.wiki.common.util.WikiStringUtil;
import com.ga.condor.wiki.wikievolution.model.WikiEvolutionConfiguration;
import com.ga.condor.wiki.wikievolution.model.WikiEvolutionGraph;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the static network for a given set of initial articles
 */
public class WikiStaticNetworkFetcher {

	/**
	 * Stamped on every edge this fetcher adds, so all edges of one fetched graph share one time.
	 */
	private final Timestamp timestamp;
	private final WikiEvolutionConfiguration config;

	/**
	 * Title prefixes whose links are skipped; isBlacklisted compares them lower-cased against
	 * lower-cased link titles.
	 */
	private final Set<String> blacklist = new HashSet<String>();

	public WikiStaticNetworkFetcher(final Timestamp timestamp, final WikiEvolutionConfiguration config) {
		super();
		this.timestamp = timestamp;
		this.config = config;

		this.blacklist.add("Comments:");
		this.blacklist.add("Wikinews:");
		this.blacklist.add("Template:");
		this.blacklist.add("Main_Page");
	}

	/**
	 * Returns a graph of the roots, their direct link targets and edges among them; a root's links
	 * give one-way edges, while a second-level match adds a pair of opposite edges. A
	 * JSONException from any API response aborts the whole fetch.
	 */
	public WikiEvolutionGraph fetchGraph(final Set<WikiArticle> rootNodes) throws JSONException {
		final WikiEvolutionGraph graph = new WikiEvolutionGraph(this.config.getQuery());
		graph.addRootNodes(rootNodes);

		List<Article> articlesToAdd = new LinkedList<Article>();
		articlesToAdd.addAll(rootNodes);

		// Collects all first-level pages, which become the work list of the second pass.
		List<Article> tmpArticlesToInsert = new LinkedList<Article>();
		List<Article> referencedArticles;

		/*
		 * Get the first level of descendants from the initial set of given
		 * root-elements
		 */
		for (final Article art : articlesToAdd) {
			referencedArticles = this.getReferencedArticlesOf(art);
			for (final Article refArt : referencedArticles) {
				graph.addNode(refArt);
				graph.addEdge(art.getUrl(), refArt.getUrl(), this.timestamp, "st");
			}
			tmpArticlesToInsert.addAll(referencedArticles);
		}

		// The work list is replaced rather than extended, so the second pass visits only
		// first-level pages and the roots are not fetched again.
		articlesToAdd.clear();
		articlesToAdd.addAll(tmpArticlesToInsert);

		/*
		 * Now get the second level of descendents and check for the root-nodes
		 * in the children set.
		 */
		for (final Article art : articlesToAdd) {

			for (final Article refArt : this.getReferencedArticlesOf(art)) {
				if (refArt instanceof WikiArticle) {
					// Link URLs are lower-cased, root URLs keep the title's case, so a link to a
					// root is matched ignoring case.
					String refUrl = refArt.getUrl();
					for (final WikiArticle root : rootNodes) {
						if (root.getUrl().equalsIgnoreCase(refUrl)) {
							refUrl = root.getUrl();
						}
					}
					// containsNode checks every node, not just roots, so links between two
					// first-level pages also become edge pairs, while links to pages not added in
					// the first pass are ignored and the graph stays at the roots plus their
					// direct targets.
					if (graph.containsNode(refUrl)) {
						graph.addEdge(art.getUrl(), refUrl, this.timestamp, "st");
						graph.addEdge(refUrl, art.getUrl(), this.timestamp, "st");

					}
				} else {
					// Only WikiArticle results are expected here; any other subclass stops the
					// fetch.
					throw new IllegalStateException("Unknown article-class: " + refArt.getClass().getName());
				}
			}
		}

		return graph;
	}

	/**
	 *
	 * Loads all referenced articles of the given source-article
	 * 
	 * @throws JSONException
	 */
	private List<Article> getReferencedArticlesOf(final Article art) throws JSONException {

		final LinkedList<Article> ret = new LinkedList<Article>();

		final List<JSONArray> jsonObjects = new LinkedList<JSONArray>();

		/* now connect to the url */
		String url = null;
		try {
			// The request asks for up to 500 outgoing links per response, with redirects resolved,
			// for the single URL-encoded title of art.
			url = "http://" + this.config.getLanguage().getPrefix() + "." + this.config.getRequestDomain()
					+ "/w/api.php?format=json&action=query&redirects=yes&prop=links&pllimit=500&titles=" + URLEncoder.encode(art.getName(), "UTF-8");
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
			url = "http://" + this.config.getLanguage().getPrefix() + "." + this.config.getRequestDomain()
					+ "/w/api.php?format=json&action=query&redirects=yes&prop=links&pllimit=500&titles=" + art.getName();		
		}
		String json = ConnectionUtil.receiveJSONFrom(url);
		
		
		JSONObject jsonObj = new JSONObject(json);
		// The pages object is keyed by page id; since only one title is requested, its first key
		// is taken as that page.
		String pageid = (String) jsonObj.getJSONObject("query").getJSONObject("pages").keys().next();
		JSONObject query = jsonObj.getJSONObject("query").getJSONObject("pages").getJSONObject(pageid);
		// A page with no links, or a missing page, has no links array and contributes nothing.
		if (!query.isNull("links")) {
			jsonObjects.add(query.getJSONArray("links"));
		}

		// Repeats the request with the plcontinue token until no links continuation remains,
		// collecting one array per response; a page with 1200 links, for example, takes three
		// requests.
		while ((!jsonObj.isNull("query-continue")) && (!jsonObj.getJSONObject("query-continue").isNull("links"))) {
			JSONObject continueObj = (JSONObject) ((JSONObject) jsonObj.get("query-continue")).get("links");

			json = ConnectionUtil.receiveJSONFrom(
					url + "&plcontinue=" + WikiStringUtil.parseToWikiFormat(continueObj.getString("plcontinue")));
			jsonObj = new JSONObject(json);
			pageid = (String) jsonObj.getJSONObject("query").getJSONObject("pages").keys().next();
			query = jsonObj.getJSONObject("query").getJSONObject("pages").getJSONObject(pageid);
			if (!query.isNull("links")) {
				jsonObjects.add(query.getJSONArray("links"));
			}
		}

		this.insertInLinks(ret, jsonObjects, art);
		return ret;
	}

	/**
	 * Inserts the newly fetched articles into the result-list
	 */
	private void insertInLinks(final List<Article> insertToList, final List<JSONArray> jsonStrings, final Article art) throws JSONException {
		// Keyed by article name, so a title appearing more than once across the arrays yields one
		// article, the last one built.
		Map<String, WikiArticle> map = new HashMap<>();

		for (final JSONArray jsonStringArr : jsonStrings) {
			for (int i = 0; i < jsonStringArr.length(); i++) {
				JSONObject link = jsonStringArr.getJSONObject(i);
				if (!link.isNull("title")) {
					// Titles are normalised to wiki format and lower-cased before both the
					// blacklist check and URL building.
					String linkTxt = WikiStringUtil.parseToWikiFormat(link.getString("title")).toLowerCase();

					if (!this.isBlacklisted(linkTxt)) {
						WikiArticle article = WikiStringUtil.extractWikiArticleFrom(
								"http://" + this.config.getLanguage().getPrefix() + "." + this.config.getRequestDomain() + "/wiki/" + linkTxt,
								this.config, "");
						map.put(article.getName(), article);
					}
				}
			}
		}

		// By default every collected name is kept; the list is left like this only when the source
		// is not a WikiArticle.
		List<String> keys = new LinkedList<String>(map.keySet());
		if (!(art instanceof WikiArticle)) {
			System.err.println("Source-Article is not a wiki-article. Inserting article");
		} else {

			// Back-links are fetched for every WikiArticle source but filter only when the
			// bidirectional option is set: if A links to B and C and only B links back to A, only
			// B is kept.
			List<String> filterList = this.getBackReferencingArticles(art);
			keys.clear();
			for (String tmp : map.keySet()) {
				if (this.config.isFetchOnlyBidirectionalStaticNetwork()) {
					if (filterList.contains(tmp)) {
						keys.add(tmp);
					}
				} else {
					keys.add(tmp);
				}
			}
		}

		for (final String key : keys) {
			insertToList.add(map.get(key));
		}
	}

	/**
	 * Returns the lower-cased wiki-format titles of pages linking to art, paging 500 at a time via
	 * blcontinue. On a JSON, connection or encoding failure the stack trace is printed and the
	 * titles gathered so far are returned, possibly none.
	 */
	private List<String> getBackReferencingArticles(Article art) {

		/* now connect to the url */
		String url = null;
		try {
			url = "http://" + this.config.getLanguage().getPrefix() + "." + this.config.getRequestDomain()
					+ "/w/api.php?action=query&list=backlinks&bllimit=500&format=json&bltitle=" + URLEncoder.encode(art.getName(), "UTF-8");
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
			url = "http://" + this.config.getLanguage().getPrefix() + "." + this.config.getRequestDomain()
					+ "/w/api.php?action=query&list=backlinks&bllimit=500&format=json&bltitle=" + art.getName();		
		}
		List<String> ret = new LinkedList<>();
		try {
			String json = ConnectionUtil.receiveJSONFrom(url);

			JSONObject jsonObj = new JSONObject(json);
			if (!jsonObj.getJSONObject("query").isNull("backlinks")) {
				ret.addAll(this.getBackreferencingArticleTitles(jsonObj.getJSONObject("query").getJSONArray("backlinks")));

				while (!jsonObj.isNull("query-continue")) {
					json = ConnectionUtil.receiveJSONFrom(
							url + "&blcontinue=" + URLEncoder.encode(jsonObj.getJSONObject("query-continue").getJSONObject("backlinks").getString("blcontinue"), "UTF-8"));
					jsonObj = new JSONObject(json);
					if (!jsonObj.getJSONObject("query").isNull("backlinks")) {
						ret.addAll(this.getBackreferencingArticleTitles(jsonObj.getJSONObject("query").getJSONArray("backlinks")));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ConnectionUtil.ConnectionException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}



		return ret;
	}

	/**
	 * Extracts each entry's title in the same normalised, lower-cased form applied to link titles;
	 * an entry that cannot be read is printed and skipped.
	 */
	private List<String> getBackreferencingArticleTitles(final JSONArray jsonArray) {

		List<String> ret = new LinkedList<>();
		JSONObject temp;
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				temp = jsonArray.getJSONObject(i);
				ret.add(WikiStringUtil.parseToWikiFormat(temp.getString("title")).toLowerCase());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * Prefix test: for example "template:foo" is blacklisted by "Template:", and "main_page_x" by
	 * "Main_Page".
	 */
	private boolean isBlacklisted(final String name) {
		for (final String key : this.blacklist) {
			// link titles are lower-cased before this check
			if (name.startsWith(key.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

}
