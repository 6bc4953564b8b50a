/*
 * Article for a book source; its deep copy keeps URL, name and rating, and toString ends with
 * [BOOK].
 */
package com.ga.condor.wiki.common.model.node;

public class BookArticle extends Article {

	public BookArticle(String url, String name) {
		this.url = url;
		this.name = name;
	}

	@Override
	public Article getDeepCopy() {
		BookArticle copy = new BookArticle(this.url, this.name);
		copy.setRating(getRating());
		return copy;
	}

	@Override
	public String toString() {
		return url + "(" + this.name + ") [BOOK]";
	}

}
