package com.ga.condor.forum;

import com.ga.condor.graph.Edge;
import com.ga.condor.graph.Graph;
import com.ga.condor.graph.Node;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Graph that collects KRNode and KREdge objects; the generic getters return null, so callers use
 * getNodes2 and getEdges2.
 */
public class KRGraph implements Graph {

	public static final Log LOG = LogFactory.getLog(KRGraph.class);

	public static final String PREFUSE_ID = "id"; // the id which is used to
													// define an edge in the src
													// and the target node
	
	public static final String KR_ID = "kr_id"; // unique id of node in the knowrepo answer table
	public static final String IS_ROOT = "is_root"; // the query term
	public static final String NAME = "name"; // the fetch url
	public static final String TITLE = "title"; // the username
	public static final String CONTENT = "content"; 
	public static final String DATASET_NAME = "dataset"; // the prefuse id in dot notation
	public static final String BC = "bc"; //betweenness centrality
  public static final String ADDED = "added";
  public static final String DATE = "date"; //timestamp
	
	
	
	protected List<KRNode> nodes = new ArrayList<KRNode>();
	protected List<KREdge> edges = new ArrayList<KREdge>();
	protected String graphIdStr = null; // the algorithm id
	
	//is set only once per ds
	private String currentDatasetStr = "";
	private int currentDatasetId = 0;
	



	/**
	 * The node receives the current dataset name and id as its colour, so setCurrentDs must be
	 * called before nodes of a new query are added.
	 */
	public void addNode(Node node) {
		LOG.trace("addNode " + node.getUrl());
		// Only KRNode instances are accepted; any other Node type fails the cast.
		KRNode krNode = (KRNode)node;
		
		krNode.setColor(currentDatasetId);
		krNode.setDsName(currentDatasetStr);
		
		nodes.add((KRNode) krNode);

	}

	/**
	 * Membership is decided by KRNode.equals, which compares ids only.
	 */
	public Node exists(Node node) {
		KRNode krNode = (KRNode)node;
		if (nodes.contains(krNode))
			return node;
		else
			return null;
	}


	public void addEdge(Node fromNode, Node nextNode, float curInterest) {
		LOG.trace("addEdge " + fromNode.getUrl() + ":" + nextNode.getUrl());
		KRNode from = (KRNode)fromNode;
		KRNode to = (KRNode)nextNode;
		// Edge ids are consecutive from 0 in insertion order.
		int id = edges.size(); 
		edges.add(new KREdge(id,from.getId(),to.getId(),currentDatasetStr));
	}

	public void addContent(Node n, String content) {
		// not done

	}


	public List<Edge> getEdges() {
		return null;
	}

	public List<Node> getNodes() {
		return null;
	}

	public List<KREdge> getEdges2() {
		return edges;
	}

	public Collection<KRNode> getNodes2() {
		return nodes;
	}

	public String getGraphIdStr() {
		return graphIdStr;
	}

	public void setGraphIdStr(String graphIdStr) {
		this.graphIdStr = graphIdStr;
	}
	
	
	/**
	 * sets the dataset name and id given to each node added by {@link #addNode(Node)}
	 * @param name
	 * @param dsId
	 */
	public void setCurrentDs(String name,int dsId) {
		this.currentDatasetStr = name;
		this.currentDatasetId = dsId;
		
	}

	public Node addRootNode(String queryText) {
		return null;
	}

}
