/*
 * Base for network nodes and edges: each element keeps a fixed owning network and identifier, plus
 * four typed property maps that callers fill through the add methods and read back through the
 * getters.
 */
package com.ga.condor.twitter.websearch.model.network;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractNetworkElement {

	/**
	 * Each add method writes into its own map with put, so adding a key again replaces the earlier
	 * value; the same key may hold different values in maps of different types.
	 */
	private final Map<String, String> stringProperties = new HashMap<>();

	private final Map<String, Integer> integerProperties = new HashMap<>();

	private final Map<String, Double> doubleProperties = new HashMap<>();

	private final Map<String, Long> longProperties = new HashMap<>();

	protected final DynamicNetwork network;

	protected final long identifier;

	public AbstractNetworkElement(DynamicNetwork network, long ident) {
		this.network = network;
		this.identifier = ident;
	}

	public long getIdentifier() {
		return identifier;
	}

	public void addStringProperty(String propert, String value) {
		stringProperties.put(propert, value);
	}

	public void addIntegerProperty(String propert, int value) {
		integerProperties.put(propert, value);
	}

	public void addLongProperty(String propert, long value) {
		longProperties.put(propert, value);
	}

	public void addDoubleProperty(String propert, double value) {
		doubleProperties.put(propert, value);
	}

	/**
	 * The getters return the maps themselves, so changes made by a caller alter this element.
	 */
	public Map<String, String> getStringProperties() {
		return stringProperties;
	}

	public Map<String, Integer> getIntegerProperties() {
		return integerProperties;
	}

	public Map<String, Double> getDoubleProperties() {
		return doubleProperties;
	}

	public Map<String, Long> getLongProperties() {
		return longProperties;
	}
}
