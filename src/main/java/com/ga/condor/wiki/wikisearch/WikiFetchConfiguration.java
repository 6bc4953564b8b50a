/*
 * Holds the settings of a wiki search run on top of the language and user kept by
 * AbstractWikiConfiguration: search type, query text, rating source, result limit, link scope and
 * several network and fetch flags. Each setting is a plain field written by its setter and read
 * back by its getter, with no checks or defaults beyond Java's. An unset enum or query reads as
 * null, an unset int as 0 and an unset flag as false.
 */
package com.ga.condor.wiki.wikisearch;

import com.ga.condor.wiki.common.AbstractWikiConfiguration;
import com.ga.condor.wiki.common.model.node.Article;

import java.util.Set;

public class WikiFetchConfiguration extends AbstractWikiConfiguration {

	public enum SEARCH_TYPE {open_search, strict_search};
	public enum RATING_SOURCE {wikipedia, wiki_and_google, google};
	public enum FETCH_LINKS   { wikipedia_only, wiki_and_external };

	private SEARCH_TYPE searchType;
	private String query;
	private RATING_SOURCE ratingSource;
	private int maxResults;
	private int numDos;
	private FETCH_LINKS fetchLinks;

	private boolean createNetworkWiki;
	private boolean createNetworkWeb;
	private boolean createNetworkBoth;
	private boolean fetchHistory;
	private boolean isFetchBooks;
	private boolean fetchBidirectionalNetworkOnly;

	/**
	 * Stays null until setRequestDomain is called; code that joins the language prefix and this
	 * value with + would otherwise place the text null in the host.
	 */
	private String requestDomain = null;
	
	
	public WikiFetchConfiguration(LANGUAGE sourceLanguage, String user) {
		super(sourceLanguage, user);
	}

	/**
	 * Overrides the base class accessor, so code holding only an AbstractWikiConfiguration gets
	 * the domain set here.
	 */
	@Override
	public String getRequestDomain() {
		return this.requestDomain;
	}


	public void setRequestDomain(String requestDomain) {
		this.requestDomain = requestDomain;
	}


	/**
	 * Returns the flag stored by setCreateNetworkWiki; the Web and Both variants below work the
	 * same way with their own flags.
	 */
	public boolean isCreateNetworkWiki(Set<Article> hmSet) {
		return createNetworkWiki;
	}


	public void setCreateNetworkWiki(boolean createNetworkWiki) {
		this.createNetworkWiki = createNetworkWiki;
	}


	public boolean isCreateNetworkWeb(Set<Article> hmSet) {
		return createNetworkWeb;
	}


	public void setCreateNetworkWeb(boolean createNetworkWeb) {
		this.createNetworkWeb = createNetworkWeb;
	}


	public boolean isCreateNetworkBoth(Set<Article> hmSet) {
		return createNetworkBoth;
	}


	public void setCreateNetworkBoth(boolean createNetworkBoth) {
		this.createNetworkBoth = createNetworkBoth;
	}


	public void setFetchLink(FETCH_LINKS fetchLink) {
		this.fetchLinks = fetchLink;
	}


	/**
	 * Writes numDos, which getNumDos reads back.
	 */
	public void setDos(int dos) {
		this.numDos = dos;
	}


	public void setMaxResults(int maxResults) {
		this.maxResults = maxResults;
	}


	public void setRatingSource(RATING_SOURCE ratingSource) {
		this.ratingSource = ratingSource;

	}


	public void setQuery(String query) {
		this.query = query;

	}


	public void setSearchType(SEARCH_TYPE searchType) {
		this.searchType= searchType;
	}


	public void setFetchHistory(boolean history) {
		this.fetchHistory= history;

	}


	public boolean isFetchHistory() {
		return this.fetchHistory;
	}


	public SEARCH_TYPE getSearchType() {
		return this.searchType;
	}


	public String getQuery() {
		return this.query;
	}


	public RATING_SOURCE getRatingSource() {
		return this.ratingSource;
	}


	public int getMaxResults() {
		return this.maxResults;
	}


	public int getNumDos() {
		return this.numDos;
	}


	public FETCH_LINKS getFetchLinks() {
		return this.fetchLinks;
	}

	public void setFetchBooks(boolean fetchBooks) {
		this.isFetchBooks= fetchBooks;
	}

	public boolean isFetchBooks() {
		return this.isFetchBooks;
	}




	public boolean isFetchBidirectionalNetworkOnly() {
		return this.fetchBidirectionalNetworkOnly;
	}
	
	public void setFetchBidirectionalNetworkOnly(boolean fetchBidirectionalNetworkOnly) {
		this.fetchBidirectionalNetworkOnly = fetchBidirectionalNetworkOnly;
		
	}

	
	

}
