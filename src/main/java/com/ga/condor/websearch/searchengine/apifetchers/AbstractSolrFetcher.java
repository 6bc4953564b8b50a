package com.ga.condor.websearch.searchengine.apifetchers;

/**
 * Specifies the abstraction for all fetchers that query a Solr index.
 */
public abstract class AbstractSolrFetcher extends AbstractFetcher {

}
