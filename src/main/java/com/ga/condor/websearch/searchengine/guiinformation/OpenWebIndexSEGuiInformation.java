/*
 * Describes to the GUI a search engine that accepts syntax queries, has a local description page
 * and needs no configuration keys or extra parameters.
 */
package com.ga.condor.websearch.searchengine.guiinformation;

import com.ga.condor.websearch.searchengine.model.ParameterOption;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class OpenWebIndexSEGuiInformation implements SearchEngineGUIInformation {

	@Override
	public String getName() {
		return "Open Web Index Search";
	}

	@Override
	public boolean supportsSyntaxQuery() {
		return true;
	}

	@Override
	public String getURLQueryExample() {
		return "query-example?";
	}

	@Override
	public File getSyntaxQueryDescriptionURL() {
		// The path is relative, so it resolves against the working directory, like the other
		// description files.
		return new File("res/openwebindex.html");
	}

	@Override
	public boolean supportsAdditionalSearchParameterOptions() {
		return false;
	}

	@Override
	public List<ParameterOption> getAdditionalSearchParameters() {
		// Returns null rather than an empty list, in line with
		// supportsAdditionalSearchParameterOptions returning false.
		return null;
	}

	@Override
	public List<String> getRequiredKeys() {
		// The list is empty, which is why isKeyAvailable and getValue below only return fixed
		// values.
		return new LinkedList<String>();
	}

	@Override
	public boolean isKeyAvailable(String key) {
		// no need for this method as it is not required
		return false;
	}

	@Override
	public String getValue(String key) {
		// no need for this method as it is not required
		return null;
	}

	@Override
	public String getStringQueryExample() {
		return "string query example";
	}


}
