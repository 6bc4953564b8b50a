package com.ga.condor.wiki.wikisearch.fetcher.rating;

import com.ga.condor.util.ConnectionUtil;
import com.ga.condor.wiki.common.AbstractWikiConfiguration;
import com.ga.condor.wiki.common.model.WikiGraph;
import com.ga.condor.wiki.common.model.edge.WikiEdge;
import com.ga.condor.wiki.common.model.node.Article;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoAuthorshipRating extends AbstractRating {
	
	/**
	 * Twice the number of processors, because the threads mostly wait on HTTP.
	 */
	private final int cores = 2 * Runtime.getRuntime().availableProcessors();
	/**
	 * The pool is created per instance and is never shut down here.
	 */
	private final ExecutorService pool = Executors.newFixedThreadPool(cores, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		}
	});
	
	private final AbstractWikiConfiguration config;
	
	public static final int NUM_LAST_REVISIONS = 30;
	
	public CoAuthorshipRating(AbstractWikiConfiguration config) {
		this.config = config;
	}
	
	@Override
	protected WikiGraph processRating(WikiGraph graph) {
		final Map<String, Set<String>> authorMap = Collections.synchronizedMap(new HashMap<String, Set<String>>());
		final Semaphore semaphore = new Semaphore(0);
		
		List<Article> wikiArticles = new LinkedList<Article>();
		for (Article a : graph.getNodes()) {
			// Only nodes whose URL is on the configured wiki host are treated as wiki pages.
			if (a.getUrl().startsWith("http://" + config.getLanguage().getPrefix() + "." + config.getRequestDomain() + "/wiki/")) {
				wikiArticles.add(a);
			}
		}
		
		for (Article a : wikiArticles) {
			pool.execute(new AuthorFetcher(semaphore, a.getName(), a.getUrl(), authorMap));
		}
		
		try {
			// Each AuthorFetcher releases once, in its finally block, so this waits for all
			// fetches.
			semaphore.acquire(wikiArticles.size());
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// done with parsing the jsons.
		// create an actual graph with techrati-like edges
		final Map<String, Map<String, WikiEdge>> oldEdgeMap = graph.getEdges();
		// The graph is rebuilt in place; the old maps are kept so nodes and links can be looked up
		// while rebuilding.
		graph.replaceEdgeMap(new HashMap<String, Map<String, WikiEdge>>());
		final Map<String, Article> oldNodeMap = graph.getNodeMap();
		graph.replaceNodeMap(new HashMap<String, Article>());
		for (Set<String> sameAuthorArticles : authorMap.values()) {
			// An article shared by several authors is visited once per author; containsNode
			// prevents duplicate nodes, but each visit adds rating again.
			insertPagesAndWeblinks(sameAuthorArticles, graph, oldNodeMap, oldEdgeMap);
			// since we have writings on the same branches, we now estimate that all articles from the 
			// same author have a similar mindset.
			if (sameAuthorArticles.size() > 1) {
				addEdgesBetweenAllPages(sameAuthorArticles, graph);
			}
		}
		
		return graph;
	}
	
	
	private void insertPagesAndWeblinks(Set<String> sameAuthorArticles, WikiGraph resultGraph, 
			Map<String, Article> oldNodeMap, Map<String, Map<String, WikiEdge>> oldEdgeMap) {

		// for each page add all weblinks to the new graph w/ an edge pointing to the corresponding page.
		for (String article : sameAuthorArticles) {
			
			if (!resultGraph.containsNode(article)) {
				// Keys are URLs, matching the url values stored by AuthorFetcher.
				resultGraph.addNode(oldNodeMap.get(article));
			}
			
			// if the current article has no outgoing edges, skip it
			if (oldEdgeMap.get(article) == null) {
				continue;
			}
			
			for (String weblink : oldEdgeMap.get(article).keySet()) {
				if (!weblink.startsWith("http://" + config.getLanguage().getPrefix() + "." + config.getRequestDomain() + "/wiki/")) {
					// is external link
					if (!resultGraph.containsNode(weblink)) {
						resultGraph.addNode(oldNodeMap.get(weblink));
					}
					// An external link gains one point for each time it is reached through an
					// author set.
					increaseRatingFor(weblink, resultGraph);
					resultGraph.addEdge(article, weblink, null);
				}
			}
		}
	}
	
	/**
	 * add edges from each article to each other and increase the rating of both ends.
	 * 
	 * @param sameAuthorArticles
	 * @param resultGraph
	 */
	private void addEdgesBetweenAllPages(Set<String> sameAuthorArticles, WikiGraph resultGraph) {
		String[] nodes = sameAuthorArticles.toArray(new String[sameAuthorArticles.size()]);
		for (int i=0; i<nodes.length; i++) {
			// Every unordered pair gets one edge, e.g. 4 articles give 6 edges and each article
			// gains 3 points.
			for (int j=i+1; j<nodes.length; j++) {
				System.out.println("adding edge from : " + nodes[i] + " to " + nodes[j]);
				resultGraph.addEdge(nodes[i], nodes[j], null);
				increaseRatingFor(nodes[i], resultGraph);
				increaseRatingFor(nodes[j], resultGraph);
			}
		}
	}
	
	
	private void increaseRatingFor(String resultGraphNodeID, WikiGraph resultGraph) {
		Article a1 = resultGraph.getNode(resultGraphNodeID);
		// The node must already be in resultGraph, otherwise this throws a NullPointerException.
		a1.setRating(a1.getRating() + 1);
	}
	
	
	private final class AuthorFetcher implements Runnable {
		private final String url;
		private final String article;
		private final Map<String, Set<String>> authorMap;
		private final Semaphore semaphore;
		
		public AuthorFetcher(Semaphore s, String articleName, String articleUrl, Map<String, Set<String>> authorMap) {
			this.url = articleUrl;
			this.article = articleName;
			this.authorMap = authorMap;
			semaphore = s;
		}
		
		@Override
		public void run() {
			String jsonString = ConnectionUtil.receiveJSONFrom("http://" + config.getLanguage().getPrefix() + "." + config.getRequestDomain() + "/w/api.php?action=query&prop=revisions&titles=" + URLEncoder.encode(article, StandardCharsets.UTF_8) + "&rvlimit=" + NUM_LAST_REVISIONS + "&rvprop=timestamp|user&format=json");
			
			System.out.println(jsonString);

			try {
				JSONObject root = new JSONObject(jsonString);
				// A single title is queried, so the first key under pages is taken as that page.
				String subKey = (String) root.getJSONObject("query").getJSONObject("pages").keys().next();
				JSONObject rootPages = root.getJSONObject("query").getJSONObject("pages").getJSONObject(subKey);
				
				if (!rootPages.isNull("revisions")) {
					JSONArray revisionArray = rootPages.getJSONArray("revisions");
					for (int i=0; i < revisionArray.length(); i++) {
						JSONObject revision = revisionArray.getJSONObject(i);
						String user = revision.getString("user");
						// The get-then-put and the set update are done while holding the map's lock.
						synchronized (authorMap) {
							Set<String> pageList = authorMap.get(user);
							if (pageList == null) {
								pageList = new HashSet<String>();
							}
							// wiki-pages internal are represented by their url
							pageList.add(url);
							// The same user appearing in several revisions just adds the URL to the
							// same set again.
							authorMap.put(user, pageList);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Released in finally so the waiting thread is never left blocked.
				semaphore.release();
			}
		}
	}

}
