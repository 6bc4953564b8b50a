package com.ga.condor.twitter.websearch;

import com.ga.condor.twitter.websearch.model.queryparameter.TWITTER_QUERY_PARAMETER;

import java.util.Map;

public interface IQueryParameterExtraction {
	/**
	 * @return the query-parameters that are collected from the GUI
	 */
	Map<TWITTER_QUERY_PARAMETER, String> getQueryParameters();
}
