/*
 * Describes to the GUI a search engine that accepts syntax queries and extra parameters and needs
 * two configuration keys. It reads those keys' values, and checks that they are present, through
 * Conf.get.
 */
package com.ga.condor.websearch.searchengine.guiinformation;

import com.ga.condor.utils.Conf;
import com.ga.condor.websearch.searchengine.additionalparameters.GoogleAdditionalParameterList;
import com.ga.condor.websearch.searchengine.model.ParameterOption;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class GoogleCSESGuiInformation implements SearchEngineGUIInformation {

	@Override
	public String getName() {
		return "Google Custom Search Engine";
	}

	@Override
	public boolean supportsSyntaxQuery() {
		return true;
	}

	@Override
	public String getURLQueryExample() {
		return "Syntax query, very complicated";
	}

	@Override
	public String getStringQueryExample() {
		return "String query";
	}

	@Override
	public boolean supportsAdditionalSearchParameterOptions() {
		return true;
	}

	@Override
	public List<ParameterOption> getAdditionalSearchParameters() {
		// The option list is not built here; it comes from
		// GoogleAdditionalParameterList.getInstance().
		return GoogleAdditionalParameterList.getInstance()
				.getSpecialParametersForSE();
	}

	@Override
	public File getSyntaxQueryDescriptionURL() {
		// The path is relative, so it resolves against the process working directory.
		return new File("res/websearch/syntaxdescriptions/google/google.htm");
	}

	@Override
	public List<String> getRequiredKeys() {
		return Arrays.asList("google.cse.api.key", "google.cse.api.cx");
	}

	@Override
	public boolean isKeyAvailable(String key) {
		String value = Conf.get(key);
		// A null value, or one holding only whitespace, counts as missing, so a key set to "   "
		// fails validation.
		if (value == null || value.trim().isEmpty()) {
			return false;
		}

		return true;
	}

	@Override
	public String getValue(String key) {
		return Conf.get(key);
	}
}
