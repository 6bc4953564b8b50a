/*
 * Describes to the GUI a search engine that has no syntax query, no extra parameters and no
 * configuration keys, and returns fixed example texts and empty lists.
 */
package com.ga.condor.websearch.searchengine.guiinformation;

import com.ga.condor.websearch.searchengine.model.ParameterOption;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class GoogleBlogSearchGuiInformation implements
		SearchEngineGUIInformation {
	
	
	@Override
	public String getName() {
		return "Google Blog Search";
	}

	@Override
	public boolean supportsSyntaxQuery() {
		return false;
	}

	@Override
	public String getURLQueryExample() {
		return "Query-Example";
	}

	@Override
	public File getSyntaxQueryDescriptionURL() {
		// There is no description file here; if this result were passed to
		// DesktopWebBrowserUtil.openBrowser(File), that method would return false without opening
		// anything.
		return null;
	}

	@Override
	public boolean supportsAdditionalSearchParameterOptions() {
		return false;
	}

	@Override
	public List<ParameterOption> getAdditionalSearchParameters() {
		return new LinkedList<ParameterOption>();
	}

	@Override
	public List<String> getRequiredKeys() {
		return new LinkedList<String>();
	}

	@Override
	public boolean isKeyAvailable(String key) {
		// Returns false whatever the key, which matches getRequiredKeys returning an empty list.
		return false;
	}

	@Override
	public String getValue(String key) {
		return null;
	}

	@Override
	public String getStringQueryExample() {
		return "example query";
	}


}
