/*
 * Immutable pairing of a node's integer id with one synonym string, both fixed at construction.
 */
package com.ga.condor.taxotool.model;

public class NodeSynonym {

	private final int nodeId;
	private final String synonym;

	public NodeSynonym(int nodeId, String synonym) {
		this.nodeId = nodeId;
		this.synonym = synonym;
	}

	public int getNodeId() {
		return nodeId;
	}

	public String getSynonym() {
		return synonym;
	}
}
