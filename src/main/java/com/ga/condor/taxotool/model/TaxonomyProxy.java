package com.ga.condor.taxotool.model;

/**
 * A taxonomy known only by its id and name, as listed from the taxonomies table; the full
 * {@link Taxonomy} is loaded by id when it is needed. Shown by its name (e.g. in a combo box).
 */
public class TaxonomyProxy {

	private final int id;
	private final String name;

	public TaxonomyProxy(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * A combo box shows an item by its toString, so this is the label the user sees.
	 */
	@Override
	public String toString() {
		return name;
	}
}
