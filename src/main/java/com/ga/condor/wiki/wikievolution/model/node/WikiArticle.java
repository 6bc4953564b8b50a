/*
 * A concrete article node whose name, URL and content are set at construction, and whose name and
 * URL can be replaced later.
 */
package com.ga.condor.wiki.wikievolution.model.node;

import com.ga.condor.wiki.common.model.node.Article;

public final class WikiArticle extends Article  {
	public static final String WIKIPEDIA_ARTICLE_PREFIX = "";
	public WikiArticle(String title, String url, String content) {
		this.name   = title;
		this.url    = url;
		this.setContent(content);
	}
	
	public void setSiteName(String title){
		this.name = title;
	}
	
	
	
	public void setUrl(String url){
		this.url = url;
	}

	/**
	 * The copy carries over the name, URL, content and rating.
	 */
	@Override
	public Article getDeepCopy() {
		WikiArticle copy = new WikiArticle(this.getName(),this.getUrl(),this.getContent());
		
		copy.setRating(this.getRating());
		return copy;
	}
	
	
}
