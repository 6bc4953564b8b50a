/*
 * Rates each WikiArticle node of a graph by how many revisions it received in the last fourteen
 * days, using the MediaWiki API of the configured language and domain. performActualityRating
 * builds the cut-off date once and calls getNumChangesForArticleBetween for each article. That
 * method pages through the results 500 revisions at a time and returns the count, 0 for a page
 * without revisions, or -1 when the answer has no pages or cannot be parsed.
 */
package com.ga.condor.wiki.wikievolution.rating;

import com.ga.condor.util.ConnectionUtil;
import com.ga.condor.wiki.common.model.WikiGraph;
import com.ga.condor.wiki.common.model.node.Article;
import com.ga.condor.wiki.common.model.node.WikiArticle;
import com.ga.condor.wiki.wikievolution.model.WikiEvolutionConfiguration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ActualityRating {

	private final WikiEvolutionConfiguration config;
	
	public ActualityRating(WikiEvolutionConfiguration config){
		this.config = config;
	}
	
	/**
	 * Changes the given graph in place and returns the same instance; nodes that are not
	 * WikiArticle instances keep their previous rating.
	 */
	public WikiGraph performActualityRating(WikiGraph graph){
		Collection<Article> nodes = graph.getNodes();
		
		Date now   = new Date(System.currentTimeMillis());
		// Fourteen days is 14*24*3600*1000 = 1,209,600,000 ms; the result is formatted as
		// yyyyMMddHHmmss in the JVM's default time zone, the form passed as rvstart.
		Date twoWeeksAgo = new Date(now.getTime()-14*24*3600*1000L);
		
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		
		String twoWeeksAgoString = df.format(twoWeeksAgo);
		
		
		for(Article article: nodes){
			if( !(article instanceof WikiArticle) ){
				continue;
			}
			
			WikiArticle wikiArticle = (WikiArticle) article;
			int numChanges = getNumChangesForArticleBetween(wikiArticle,twoWeeksAgoString);
			wikiArticle.setRating(numChanges);
		}
		
		return graph;
	}
	
	
	private int getNumChangesForArticleBetween(WikiArticle article, String olderDate){
		int ret = -1;
		
		try {
			String      revisionsSinceOlderDateUrl = "http://" + this.config.getLanguage().getPrefix() + "." + this.config.getRequestDomain() + "/w/api.php?action=query&prop=revisions&rvlimit=500&rvprop=timestamp&format=json&rvstart=" + olderDate + "&rvdir=newer&titles=" + URLEncoder.encode(article.getName(), "UTF-8");
			String      getAllRevisions = "http://" + this.config.getLanguage().getPrefix() + "." + this.config.getRequestDomain() + "/w/api.php?action=query&prop=revisions&rvlimit=500&rvprop=timestamp&format=json&rvdir=newer&titles=" + URLEncoder.encode(article.getName(), "UTF-8");
			String      serverAnswer     = ConnectionUtil.receiveJSONFrom(revisionsSinceOlderDateUrl);
			JSONObject  serverAnswerJson = new JSONObject(serverAnswer);
			
			if(serverAnswerJson.getJSONObject("query").isNull("pages")){
				return ret;
			}
			
			// Only the first entry under pages is read, which matches the single title sent in the
			// request.
			String     firstKey      = (String) serverAnswerJson.getJSONObject("query").getJSONObject("pages").names().get(0);
			JSONObject firstObject   = serverAnswerJson.getJSONObject("query").getJSONObject("pages").getJSONObject(firstKey);
			
			if(!firstObject.isNull("revisions")){
				ret        = firstObject.getJSONArray("revisions").length();
				
				// While the answer carries query-continue, the next request reuses the second URL
				// with the rvstartid it supplies and adds that page's revision count; for example,
				// 500 revisions and then 120 give 620.
				while(!serverAnswerJson.isNull("query-continue")){
					JSONObject jsonObject = serverAnswerJson.getJSONObject("query-continue").getJSONObject("revisions");
					String startRvid = jsonObject.getString("rvstartid");
					serverAnswer     = ConnectionUtil.receiveJSONFrom(getAllRevisions+"&rvstartid="+startRvid);
					serverAnswerJson = new JSONObject(serverAnswer);
					System.out.println(startRvid);
					System.out.println(serverAnswerJson);
					System.out.println(getAllRevisions+"&rvstartid="+startRvid);
					if(!serverAnswerJson.getJSONObject("query").isNull("pages")){
						firstKey    = (String) serverAnswerJson.getJSONObject("query").getJSONObject("pages").names().get(0);
						firstObject = serverAnswerJson.getJSONObject("query").getJSONObject("pages").getJSONObject(firstKey);
						ret += firstObject.getJSONArray("revisions").length();
					}
					System.out.println(ret);
				}

			}
			else{
				//has no revision yet.
				ret         = 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
		return ret;
	}
	

}
