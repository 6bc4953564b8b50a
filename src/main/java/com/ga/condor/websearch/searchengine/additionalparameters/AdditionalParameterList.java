package com.ga.condor.websearch.searchengine.additionalparameters;

import com.ga.condor.websearch.searchengine.model.ParameterOption;

import java.util.List;

/**
 * Interface to mark classes that will provide additional (special) input parameters for
 * an individual search engine which are not generic for all search engines.
 */
public interface AdditionalParameterList {

	/**
	 * Returns the parameters specific to one search engine, beyond those shared by all engines.
	 */
	public List<ParameterOption> getSpecialParametersForSE();
}
