/*
 * Holds one extra search parameter that the GUI offers: its name, URL parameter name, example,
 * description, input type and selection items. Instances come only from the two static factories,
 * and only the default value and user input can change afterwards. Equality and hashing use just
 * the URL parameter name, so two options that share it count as one in sets and maps.
 */
package com.ga.condor.websearch.searchengine.model;

import java.util.HashMap;
import java.util.Map;

public final class ParameterOption {

	/**
	 * Only the selection factory, the one that takes an item map, sets SELECTION; the string
	 * factory sets STRING.
	 */
	public static enum SEARCH_OPTION_INPUT_TYPE {

		STRING, SELECTION
	}

	private final String name;

	private final SEARCH_OPTION_INPUT_TYPE type;

	private final Map<String, String> availableSelectionItems = new HashMap<>();

	private final String urlParameterName;

	private final String example;

	private final String description;

	private String defaultValue;

	private String userInput;

	private ParameterOption(String name, String value1, String value2,
			String description, SEARCH_OPTION_INPUT_TYPE type,
			Map<String, String> availableSelectionItems) {
		this.name = name;
		this.urlParameterName = value1;
		this.example = value2;
		this.description = description;
		this.type = type;
		// The constructor copies the entries into this option's own map, so later changes to the
		// caller's map do not reach it. A null map throws NullPointerException.
		this.availableSelectionItems.putAll(availableSelectionItems);
	}

	public static ParameterOption createAlgorithmOptionWithStringInput(
			String name, String value1, String value2, String description) {
		return new ParameterOption(name, value1, value2, description,
				SEARCH_OPTION_INPUT_TYPE.STRING, new HashMap<>());
	}

	public static ParameterOption createAlgorithmOptionWithSelectionInput(
			String name, String value1, String value2, String description,
			Map<String, String> availableSelectionItems) {
		return new ParameterOption(name, value1, value2, description,
				SEARCH_OPTION_INPUT_TYPE.SELECTION, availableSelectionItems);

	}

	public String getUserInput() {
		return userInput;
	}

	public void setUserInput(String userInput) {
		this.userInput = userInput;
	}

	public String getName() {
		return name;
	}

	public SEARCH_OPTION_INPUT_TYPE getType() {
		return type;
	}

	public Map<String, String> getAvailableSelectionItems() {
		// Returns the internal map itself, so any change to it alters this option.
		return availableSelectionItems;
	}

	public String getUrlParameter() {
		return urlParameterName;
	}

	public String getExample() {
		return example;
	}

	public String getDescription() {
		return description;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// If urlParameterName is null, the hash is 31*1+0 = 31; for "q" it is 31+113 = 144.
		result = prime
				* result
				+ ((urlParameterName == null) ? 0 : urlParameterName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ParameterOption other = (ParameterOption) obj;
		if (urlParameterName == null) {
			if (other.urlParameterName != null)
				return false;
		} else if (!urlParameterName.equals(other.urlParameterName))
			return false;
		return true;
	}

}
