/*
 * Article for a wiki page whose name and URL can be reset after construction; its deep copy keeps
 * name, URL, rating and timestamp but not content.
 */
package com.ga.condor.wiki.common.model.node;

public final class WikiArticle extends Article {

	public static final String WIKIPEDIA_ARTICLE_PREFIX = "";



	public WikiArticle(String name, String url, String content) {
		// url means here the full url
		this(name, url);
		this.setContent(content);
	}
	
	/**
	 * Takes the name before the URL, the reverse of the BookArticle and WebArticle constructors.
	 */
	public WikiArticle(String name, String url) {
		// url means here the full url
		this.name = name;
		this.url = url;
	}

	public void setSiteName(String siteName) {
		this.name = siteName;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	

	@Override
	public Article getDeepCopy() {
		WikiArticle copy = new WikiArticle(getName(), getUrl());
		copy.setRating(getRating());
		copy.setTimestamp(getTimestamp());
		return copy;
	}

}
