package com.ga.condor.wiki.wikisearch.model;

import java.util.LinkedList;
import java.util.List;

/**
 * Overview of a stored wiki graph (id, search term, size and root nodes), as listed for rating.
 */
public class WikiGraphInformation {

	private long id;
	private String searchterm;
	private int numNodes;
	private int numEdges;
	/**
	 * This starts empty. getRootNodes hands out this list itself, so changes made through it
	 * change this object.
	 */
	private List<String> rootNodes = new LinkedList<String>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getSearchterm() {
		return searchterm;
	}

	public void setSearchterm(String searchterm) {
		this.searchterm = searchterm;
	}

	public int getNumNodes() {
		return numNodes;
	}

	public void setNumNodes(int numNodes) {
		this.numNodes = numNodes;
	}

	public int getNumEdges() {
		return numEdges;
	}

	public void setNumEdges(int numEdges) {
		this.numEdges = numEdges;
	}

	public List<String> getRootNodes() {
		return rootNodes;
	}

	public void setRootNodes(List<String> rootNodes) {
		this.rootNodes = rootNodes;
	}

	/**
	 * Shown in the network combo box.
	 */
	@Override
	public String toString() {
		// For example, search term "jazz" with id 12 shows as "jazz (12)".
		return searchterm + " (" + id + ")";
	}

}
