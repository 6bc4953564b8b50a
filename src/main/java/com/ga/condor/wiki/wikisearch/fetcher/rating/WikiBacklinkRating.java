/*
 * Rates every node of a graph by counting backlinks fetched from the MediaWiki API: wiki articles
 * by the pages linking to their title, web articles by the pages using their external URL.
 * processRating submits one rater per node to a shared pool of ten threads through a completion
 * service, waits for as many completions as there are nodes, then copies the counts from two
 * concurrent maps into the node ratings. Each rater follows the continuation token page by page
 * until no token remains or its count reaches the cap. processRating shuts the pool down when it
 * ends, so later submissions on the same instance are rejected by the executor.
 */
package com.ga.condor.wiki.wikisearch.fetcher.rating;

import com.ga.condor.util.ConnectionUtil;
import com.ga.condor.wiki.common.AbstractWikiConfiguration;
import com.ga.condor.wiki.common.model.WikiGraph;
import com.ga.condor.wiki.common.model.node.Article;
import com.ga.condor.wiki.common.model.node.WebArticle;
import com.ga.condor.wiki.common.model.node.WikiArticle;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rate all articles corresponding to the amount of total backlinks to the articles url
 * @see http://www.mediawiki.org/wiki/API:Backlinks_Limits ,    http://www.mediawiki.org/wiki/API:Query_-_Lists#exturlusage_.2F_eu
 * e.g.
 * http://en.wikipedia.org/w/api.php?action=query&list=exturlusage&format=json&eulimit=500&euquery=www.walmart.com
 *
 */
public class WikiBacklinkRating extends AbstractRating{		
	/**
	 * Rate an article by means of identifying all articles which are referring to 
	 * (=have backlinks to) this article.
	 */
	private static class WikiArticleRater {
		/**
		 * Checked only before a further page is requested, so the count can pass it: with 500 per
		 * page the sequence is 500, then 1000, then stop; a 999 count followed by a full page
		 * gives 1499.
		 */
		public static final int MAX_COUNT = 1000;
		/**
		 * Shared by every wiki rater of one processRating call and written from pool threads,
		 * hence the concurrent map.
		 */
		private final ConcurrentHashMap<Article, Integer>ratingMap;
		private final WikiArticle article;
		private final AbstractWikiConfiguration config;
		public WikiArticleRater(ConcurrentHashMap<Article, Integer> ratingMap, WikiArticle article,
				AbstractWikiConfiguration config) {
			super();
			this.ratingMap = ratingMap;
			this.article = article;
			this.config = config;
		}
		
		public void run() {
			StringBuilder sb=new StringBuilder();
			sb.append("http://").append(config.getLanguage().getPrefix()).append(".").append(config.getRequestDomain());
			// The title is URL-encoded as UTF-8 so spaces and special characters survive the query
			// string; bllimit asks for up to 500 backlinks per page.
			sb.append("/w/api.php?action=query&list=backlinks&bllimit=500&format=json&bltitle=").append(URLEncoder.encode(article.getName(), StandardCharsets.UTF_8));
			String url=sb.toString();
			// Stays -1 when the response has no backlinks list or parsing throws, which keeps a
			// failed lookup apart from an empty list, which counts 0.
			int cntArticles=-1;
			try {
				JSONObject json=new JSONObject(ConnectionUtil.receiveJSONFrom(url));
				if(!json.getJSONObject("query").isNull("backlinks")) {
					JSONArray backlinks=json.getJSONObject("query").getJSONArray("backlinks");
					cntArticles=backlinks.length();
					//request further backlinks
					while(!json.isNull("query-continue")) {	
						if(cntArticles>=MAX_COUNT) {
							break;
						}
						// The token is appended to the base url, not to the previous continued
						// url, so only one blcontinue parameter is ever sent.
						String queryContinue=json.getJSONObject("query-continue").getJSONObject("backlinks").getString("blcontinue");
						json=new JSONObject(ConnectionUtil.receiveJSONFrom(url+"&blcontinue="+queryContinue));
						if(!json.getJSONObject("query").isNull("backlinks")) {
							cntArticles+=json.getJSONObject("query").getJSONArray("backlinks").length();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs after a caught JSONException too, so every submitted wiki article gets an
			// entry.
			this.ratingMap.put(this.article, cntArticles);
		}
		
		
	}
	/**
	 * Rate the web/book articles by means of identifying all articles which are referring to this article.
	 */
	private static class WebArticleRater{		
		public static final int MAX_COUNT = 1000;
		
		private final ConcurrentHashMap<Article, Integer>ratingMap;
		private final WebArticle article;
		private final AbstractWikiConfiguration config;
		public WebArticleRater(ConcurrentHashMap<Article, Integer> ratingMap, WebArticle article,
				AbstractWikiConfiguration config) {
			super();
			this.ratingMap = ratingMap;
			this.article = article;
			this.config = config;
		}
		
		public void run() {
			String urlTmp=this.article.getUrl().substring(article.getUrl().indexOf("://")+"://".length(), article.getUrl().length());
			StringBuilder sb=new StringBuilder();
			sb.append("http://").append(config.getLanguage().getPrefix()).append(".").append(config.getRequestDomain());
			// Unlike the title in the wiki rater, the URL is appended without encoding.
			sb.append("/w/api.php?action=query&list=exturlusage&format=json&eulimit=500&euquery=").append(urlTmp);
			String url=sb.toString();
			int cntArticles=-1;
			try {
				JSONObject json=new JSONObject(ConnectionUtil.receiveJSONFrom(url));
				// Also checks that query itself is present before reading exturlusage.
				if(!json.isNull("query") && !json.getJSONObject("query").isNull("exturlusage")) {
					JSONArray backlinks=json.getJSONObject("query").getJSONArray("exturlusage");
					cntArticles=backlinks.length();
					//request further backlinks
					while(!json.isNull("query-continue")) {	
						if(cntArticles>=MAX_COUNT) {
							break;
						}
						// External-URL paging uses the euoffset token from
						// query-continue.exturlusage.
						String queryContinue=json.getJSONObject("query-continue").getJSONObject("exturlusage").getString("euoffset");
						json=new JSONObject(ConnectionUtil.receiveJSONFrom(url+"&euoffset="+queryContinue));
						if(!json.getJSONObject("query").isNull("exturlusage")) {
							cntArticles+=json.getJSONObject("query").getJSONArray("exturlusage").length();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			this.ratingMap.put(this.article, cntArticles);
		}
	}
	
	/**
	 * Thread pool running the raters
	 */
	private final ExecutorService pool=Executors.newFixedThreadPool(10);
	
	private final AbstractWikiConfiguration config;
	
	/**
	 * 
	 * @param config WikiConfiguration for the {@link Language} and {@link WikipediaDomain} to request
	 */
	public WikiBacklinkRating(AbstractWikiConfiguration config) {
		this.config=config;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected WikiGraph processRating(WikiGraph graph) {
		Collection<Article> nodes=graph.getNodes();					
		// Holds counts for wiki articles, while result2 holds counts for web articles.
		ConcurrentHashMap<Article, Integer> result1=new ConcurrentHashMap<Article, Integer>();
		ConcurrentHashMap<Article, Integer> result2=new ConcurrentHashMap<Article, Integer>();
		
		CompletionService<Void> cs=new ExecutorCompletionService<Void>(pool);
		for(final Article article: nodes) {
			if(article instanceof WikiArticle) {
				
				final WikiArticleRater rater
					=new WikiArticleRater(result1, (WikiArticle)article, this.config);
				cs.submit(new Callable<Void>() {
					@Override
					public Void call() throws Exception {
						rater.run();
						return null;
					}
				});
			}
			else if(article instanceof WebArticle) {
				final WebArticleRater webRater=new WebArticleRater(result2, (WebArticle)article, this.config);				
				cs.submit(new Callable<Void>() {
					@Override
					public Void call() throws Exception {
						webRater.run();
						return null;
					}
				});			
			}
			else {
				// Any other node type, such as BookArticle, aborts here while tasks already
				// submitted keep running in the pool.
				throw new IllegalArgumentException("Unknown type of article: "+article.getClass().getName());
			}			
		}
		// Takes exactly nodes.size() results, one per submission, blocking until each task
		// finishes; a failed task is printed and the loop goes on.
		for(int i=0; i<nodes.size();i++) {
			try {
				cs.take().get();
				System.out.println("done: "+i+" of "+nodes.size());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		System.out.println("finished");
		// the counted backlinks become the articles' ratings
		for (Map.Entry<Article, Integer> rating : result1.entrySet()) rating.getKey().setRating(rating.getValue());
		for (Map.Entry<Article, Integer> rating : result2.entrySet()) rating.getKey().setRating(rating.getValue());
		
		pool.shutdown();
		
		return graph;
	}
}
