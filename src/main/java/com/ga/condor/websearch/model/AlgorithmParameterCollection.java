/*
 * Holds a search's settings as two parts: a map from the fixed COMMON_ALGORITHM_PARAMETERS keys to
 * string values, and a list of engine-specific ParameterOption entries. The typed setters for int
 * and boolean values convert them to strings, so every common value is read back as a String and
 * parsed by the caller.
 */
package com.ga.condor.websearch.model;

import com.ga.condor.websearch.searchengine.model.ParameterOption;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AlgorithmParameterCollection {
	
	/**
	 * Booleans are stored as these strings, and readers must compare against the same constants.
	 */
	public static final String BOOLEAN_FALSE_STRING_REPRESENTATION = "0";
	public static final String BOOLEAN_TRUE_STRING_REPRESENTATION  = "1";

	public static enum COMMON_ALGORITHM_PARAMETERS {
		NUM_RESULTS, NUM_DEGREES, QUERY, DO_FETCH_CONTENT, DO_PREVIOUS_RESULTS, IS_TEXT_QUERY, SEARCH_ENGINE_NAME
	};
	
	/**
	 * Common parameters for all fetcher.
	 */
	private final Map<COMMON_ALGORITHM_PARAMETERS, String> commonParameters;
	
	/**
	 * Parameters specific to the fetcher.
	 */
	private final List<ParameterOption> algorithmSpecificOptions;
	
	public AlgorithmParameterCollection() {
		commonParameters         = new HashMap<COMMON_ALGORITHM_PARAMETERS, String>();
		algorithmSpecificOptions = new LinkedList<ParameterOption>();
	}

	public void setStringParameter(COMMON_ALGORITHM_PARAMETERS key, String value) {
		commonParameters.put(key, value);
	}
	
	public String getParameterValue(COMMON_ALGORITHM_PARAMETERS key) {
		// A key that was never set gives null.
		return commonParameters.get(key);
	}

	public void setIntegerParameter(COMMON_ALGORITHM_PARAMETERS key, int intValue) {
		setStringParameter(key, intValue + "");
	}
	
	public void setBooleanParameter(COMMON_ALGORITHM_PARAMETERS key, boolean value) {
		if (value) {
			setStringParameter(key, BOOLEAN_TRUE_STRING_REPRESENTATION);
		} else {
			setStringParameter(key, BOOLEAN_FALSE_STRING_REPRESENTATION);
		}
	}

	/**
	 * Both getters return the internal collections themselves, so changes made through them change
	 * this object.
	 */
	public Map<COMMON_ALGORITHM_PARAMETERS, String> getCommonAlgorithmParameters() {
		return commonParameters;
	}

	public List<ParameterOption> getAlgorithmSpecificParameters() {
		return algorithmSpecificOptions;
	}

	public void setAlgorithmSpecificOptions(List<ParameterOption> options) {
		// Appends rather than replaces, so calling it twice keeps both sets of options.
		this.algorithmSpecificOptions.addAll(options);
	}
}
