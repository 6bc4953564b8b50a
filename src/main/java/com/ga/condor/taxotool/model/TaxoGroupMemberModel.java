/*
 * Holds a named member with a fixed id and counter; only the name can change later, and members
 * sort by name alone, so equal names compare as 0 whatever their ids.
 */
package com.ga.condor.taxotool.model;

public class TaxoGroupMemberModel implements Comparable<TaxoGroupMemberModel> {
	private String name;
	private final int id;
	private final int counter;

	public TaxoGroupMemberModel(String name, int counter, int id) {
		this.name = name;
		this.id = id;
		this.counter = counter;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		return name + " [" + id + "]";
	}

	public void setName(String newName) {
		this.name = newName;
	}

	@Override
	public int compareTo(TaxoGroupMemberModel o) {
		return name.compareTo(o.getName());
	}

	/**
	 * The copy takes the current name; a later setName on either object leaves the other
	 * unchanged.
	 */
	public TaxoGroupMemberModel deepCopy() {
		return new TaxoGroupMemberModel(name, counter, id);
	}

	public int getCounter() {
		return counter;
	}
}
