/*
 * Graph container built from a search query. The constructor creates a root node with identifier
 * 0, titled by the cleaned query. Nodes are kept by identifier, and edges are grouped in lists
 * keyed by the hash code of their content property.
 */
package com.ga.condor.twitter.websearch.model.network;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class DynamicNetwork {

	private final DynamicNode rootNode;

	private Map<Long, DynamicNode> nodeMap = new HashMap<>();

	private Map<Integer, List<DynamicEdge>> edgeMap = new HashMap<>();

	public DynamicNetwork(String initialQueryString) {
		String queryString = cleanQueryTerm(initialQueryString);

		rootNode = new DynamicNode(this, 0l);
		rootNode.addStringProperty(TwitterNodeProperty.TITLE, queryString);
		rootNode.addStringProperty(TwitterNodeProperty.SCREEN_NAME, queryString);
		addNode(rootNode);
	}

	/**
	 * Strips a leading "RT +" prefix, so "RT +java" becomes "java", while "java" is returned
	 * unchanged.
	 */
	private String cleanQueryTerm(String queryString) {
		if (queryString.startsWith("RT +")) {
			return queryString.substring("RT +".length(), queryString.length());
		} else {
			return queryString;
		}
	}

	public DynamicNode getRootNode() {
		return rootNode;
	}

	/**
	 * The edge must carry a CONTENT string property, since its hash code is taken. Edges whose
	 * content hashes alike share one list, in the order they were added.
	 */
	public void addEdge(DynamicEdge edge) {
		String content = edge.getStringProperties().get(TwitterEdgeProperty.CONTENT);

		List<DynamicEdge> list = edgeMap.get(content.hashCode());

		if (list == null) {
			list = new LinkedList<>();
		}

		list.add(edge);
		edgeMap.put(content.hashCode(), list);
	}

	public void addNode(DynamicNode node) {
		nodeMap.put(node.getIdentifier(), node);
	}

	public DynamicNode getNodeById(long id) {
		return nodeMap.get(id);
	}

	/**
	 * The long id is narrowed to the int hash code key; an id outside the int range finds no
	 * list.
	 */
	public List<DynamicEdge> getEdgesById(long id) {
		return id == (int) id ? edgeMap.get((int) id) : null;
	}

	public Collection<DynamicNode> getNodes() {
		return nodeMap.values();
	}

	public Map<Integer, List<DynamicEdge>> getEdges() {
		return edgeMap;
	}

}
