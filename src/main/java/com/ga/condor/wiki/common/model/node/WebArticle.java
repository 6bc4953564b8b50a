/*
 * Article for a web source; its deep copy keeps URL, name and rating, and toString ends with
 * [WEB].
 */
package com.ga.condor.wiki.common.model.node;

public final class WebArticle extends Article {

	public WebArticle(String url, String name) {
		this.url = url;
		this.name = name;
	}

	@Override
	public Article getDeepCopy() {
		WebArticle copy = new WebArticle(this.url, this.name);
		copy.setRating(getRating());
		return copy;
	}

	@Override
	public String toString() {
		return this.url + "(" + this.name + ") [WEB]";
	}

}
