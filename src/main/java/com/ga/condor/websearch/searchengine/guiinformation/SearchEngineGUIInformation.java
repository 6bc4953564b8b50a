package com.ga.condor.websearch.searchengine.guiinformation;

import com.ga.condor.websearch.searchengine.model.ParameterOption;

import java.io.File;
import java.util.List;

/**
 * GUI-facing description of one search engine: its display name, query examples, optional syntax
 * help, extra parameters and the configuration keys it needs.
 */
public interface SearchEngineGUIInformation {

	public String getName();

	public boolean supportsSyntaxQuery();

	public String getURLQueryExample();

	/**
	 * May return null when the engine has no syntax description; the shown implementations do so
	 * when supportsSyntaxQuery is false.
	 */
	public File getSyntaxQueryDescriptionURL();

	public boolean supportsAdditionalSearchParameterOptions();

	/**
	 * Implementations return an empty list or null when no extra parameters are supported, so
	 * check supportsAdditionalSearchParameterOptions first.
	 */
	public List<ParameterOption> getAdditionalSearchParameters();

	/**
	 * This method returns a possibly empty list of key names that has to be available in the Condor Configuration file like 'google.cse.api.key'
	 * @return list of key names that has to be available in the Condor Configuration file like 'google.cse.api.key'
	 */
	public List<String> getRequiredKeys();

	/**
	 * This method is used as part of the validation mechanism in the GUI to check whether a value for a required configuration key is available.
	 * @param key string key, like 'google.cse.api.key'
	 * @return true if a value is available for the given key
	 */
	public boolean isKeyAvailable(String key);

	/**
	 * This method returns the value stored in the configuration for a given key. the key is a string like 'google.cse.api.key'.
	 * @param key string key, like 'google.cse.api.key'
	 * @return the value stored in the configuration for a given key
	 */
	public String getValue(String key);

	public String getStringQueryExample();
}
