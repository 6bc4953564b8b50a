/*
 * Builds an in-memory people graph whose nodes and edges sit in hash maps keyed by their own
 * hashCode values. Re-adding an equal node merges its content into the stored one, and re-adding
 * an edge between the same two fetch URLs raises its weight. Each node added is stamped with the
 * graph's dataset name and current dataset id as its color.
 */
package com.ga.condor.people.graph;

import com.ga.condor.graph.Edge;
import com.ga.condor.graph.Graph;
import com.ga.condor.graph.Node;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class PeopleGraph implements Graph {

	private Map<Integer, PeopleEdge> edges = new HashMap<>();
	private Map<Integer, PeopleNode> nodes = new HashMap<>();
	private String currentDatasetStr = "";
	private int currentDatasetId = -1;
	/**
	 * Set once in the constructor, so every edge this graph creates carries the same date.
	 */
	private final long currentTimeStamp;

	public PeopleGraph(String dataset) {
		this.currentDatasetStr = dataset;
		this.currentTimeStamp = System.currentTimeMillis();
	}

	public void addContent(Node node, String text) {
		if (!(node instanceof PeopleNode)) {
			throw new IllegalArgumentException("Node must be an instance of "
					+ "'PeopleNode'");
		}
	}

	public void addEdge(Node n1, Node n2, float weight) {
		if (!(n1 instanceof PeopleNode) || !(n2 instanceof PeopleNode)) {
			System.err.println(n1.getClass().getName());
			System.err.println(n2.getClass().getName());
			throw new IllegalArgumentException("Nodes must be instances of "
					+ "'PeopleNode'");
		}
		// Ranks collapse to two values: 0 stays 0 and any other rank, for example 7, becomes 1.
		int node1Rank = ((PeopleNode) n1).getRank() == 0 ? 0 : 1;
		int node2Rank = ((PeopleNode) n2).getRank() == 0 ? 0 : 1;
		
		long timestamp = currentTimeStamp;
		Calendar cal = GregorianCalendar.getInstance();
		cal.setTimeInMillis(timestamp);
		
		PeopleEdge edge = new PeopleEdge(n1.getFetchUrl(), node1Rank, n2.getFetchUrl(), node2Rank, 1, new Timestamp(
				timestamp), 1);
		
		// an already known edge only gets its weight increased
		if (edges.containsKey(edge.hashCode())) {
			// PeopleEdge.hashCode uses only the from and to URLs, so adding A to B twice finds the
			// stored edge and ends with weight 2; B to A is a separate key.
			edge = edges.get(edge.hashCode());
			edge.setWeight(edge.getWeight() + 1);
		}
		
		edges.put(edge.hashCode(), edge);
	}

	public void addNode(Node node) {
		if (!(node instanceof PeopleNode)) {
			throw new IllegalArgumentException("Node must be an instance of "
					+ "'PeopleNode'");
		}

		PeopleNode pNode = (PeopleNode) node;
		// The id is the map size before insertion, so the first stored node gets 0.
		pNode.setId(nodes.size());
		pNode.setDataset(currentDatasetStr);
		pNode.setColor(currentDatasetId);
		
		// A node with an equal hash keeps its own id, dataset and color; only the new node's
		// content is appended to it, and the new object is not stored.
		PeopleNode tmpNode = nodes.get(pNode.hashCode());
		if (tmpNode == null) {
			nodes.put(pNode.hashCode(), pNode);
		}
		else {
			tmpNode.addContent(pNode.getContent());
		}
	}

	public Node addRootNode(String url) {
		PeopleNode pNode = new PeopleNode(url, url, url, url);
		pNode.setRoot(true);
		pNode.setRank(0);
		addNode(pNode);
		return pNode;
	}

	public Node exists(Node n) {
		return nodes.get(n.getFetchUrl().hashCode());
	}

	public Collection<? extends Edge> getEdges() {
		return edges.values();
	}

	public Collection<? extends Node> getNodes() {
		return nodes.values();
	}

	public String getDatasetString() {
		return currentDatasetStr;
	}

	public int getDatasetId() {
		return currentDatasetId;
	}

	public void setDatasetId(int id) {
		this.currentDatasetId  = id;
		// Recolors the stored nodes; nodes added later get the new id through addNode.
		for (PeopleNode n : nodes.values()) {
			n.setColor(currentDatasetId);
		}
	}

}
