package org.talberio.studio.condorview.graph;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.Edge.EndPoints;

/**
 * a graph, composed of nodes (=query url hits) and edges (=existent refferers between hits)
 *
 */
public class Graph {
	public static final Log LOG = LogFactory.getLog(Graph.class);
	protected int idCounter = 0;

	/** nodes stored in a Set, for efficient unicity */
	MyHashSet<Node> nodes = new MyHashSet<Node>();
	MyHashSet<Edge> edges = new MyHashSet<Edge>(); 
	
	/**
	 * add an edge to the graph
	 * @param from
	 * @param to
	 * @param weight
	 */
	public void addEdge(String from, String to, int weight) {
		addEdge(-1, from, false, to, false, weight);
	}

	/**
	 * add an edge to current graph, with id used as the nodes' dsId
	 * @param id
	 * @param from
	 * @param isRootFrom
	 * @param to
	 * @param isRootTo
	 * @param weight
	 */
	public void addEdge(int id, String from, boolean isRootFrom, String to,
			boolean isRootTo, int weight) {
		// Both endpoint nodes get the same dsId; with the default of -1 the endpoints are plain
		// non-root nodes.
		addEdge(addNode(from, isRootFrom,id), addNode(to, isRootTo,id), weight);
	}

	public void addEdge(Node from, Node to, int weight) {
		Edge edge = new Edge(from, to, weight);
		edges.add(edge);
	}

	/**
	 * adds a new node if not already exist
	 * @param url
	 * @param dsId
	 * @return
	 */
	public Node addNode(String url, boolean isRoot, int dsId) {
		return addNode(url, null, 0, isRoot, dsId);
	}
	
	/**
	 * adds a new node if not already exist
	 * @param url
	 * @param dsId
	 * @return
	 */
	public Node addNode(String url, String title, float score, boolean isRoot, int dsId) {
		int id = increaseIdCounter();
		Node n = new Node(id, url,title,score, isRoot, dsId);
		// add2 returns the new node when it was inserted, and null when an equal node is already
		// present.
		Object old = nodes.add2(n);
		if(old != null) { // not exist yet
			if(LOG.isTraceEnabled()) LOG.trace("new Node:: "+url+", isNew ");
			return (Node) old;
		} else { //exist in graph, return it
			if(LOG.isTraceEnabled()) LOG.trace("ddup Node:: "+url+", already in set");
			// The reserved id is given back on a duplicate so ids stay dense from 0; BC arrays are
			// indexed by node id. This holds only while calls do not interleave.
			this.decreaseIdCounter();
			return getNodeByUrl(url);
		}
	}
	

	/**
	 * return the next node id
	 * @return
	 */
	private synchronized int increaseIdCounter() {
		return this.idCounter++;
	}
	private synchronized int decreaseIdCounter(){
		return this.idCounter--;
	}
	
	/**
	 * return all edges' endpoints
	 * @return
	 */
	public EndPoints[] getEdgeEndpoints() {

		// The array is sized from the edge set, so it must not change while the array is being
		// filled.
		EndPoints edges[] = new EndPoints[this.getEdgesscount()];

		int i = 0;
		for(Edge e:this.edges){
			EndPoints endpoints = e.getEndpoints();
			edges[i] = endpoints;
			i++;
		}		
		return edges;
	}

	/**
	 * return Node corresponding to the provided id
	 * @param id
	 * @return
	 */
	public Node getNodeById(int id) {
		// Linear scan over every node, so each lookup costs time in proportion to the node count.
		for (Node n : nodes) {
			if(n.getId() == id) return n;
		}
		return null;
	}

	/**
	 * return Node corresponding to url
	 * @param url
	 * @return
	 */
	public Node getNodeByUrl(String url) {
		for (Node n : nodes) {
			// A node with a null URL throws here.
			if(n.getUrl().equals(url)) return n;
		}
		LOG.warn("no node found for"+url);
		return null;
	}

	@Override
	public String toString() {
		StringBuffer b = new StringBuffer();
		b.append("graph:: node: "+this.getNodesscount()+ " edges: "+this.getEdgesscount()+"\n");
		for(Node n: nodes){
			b.append(n.toString()+" ");
		}
		b.append("\n");
		for(Edge e:edges){
			b.append(e.toString() +" ");
		}
		return b.toString();
	}

	/**
	 * return iterator on nodes
	 * @return
	 */
	public Iterator<Node> getNodeIterator() {
		return nodes.iterator();
	}

	/**
	 * return iterator on edges
	 * @return
	 */
	public Iterator<Edge> getEdgeIterator() {
		return edges.iterator();
	}

	/**
	 * return edges count
	 * @return
	 */
	public int getEdgesscount() {
		return edges.size();
	}

	/**
	 * return nodes count
	 * @return
	 */
	public int getNodesscount() {
		return nodes.size();
	}

	/**
	 * return list of nodes corresponding to provided ids
	 * @param topBcValues
	 * @return
	 */
	public List getNodesfromIds(int[] topBcValues) {
		List nodes = new LinkedList();
		for(int i:topBcValues){
			// Ids with no matching node add null entries to the list.
			nodes.add(this.getNodeById(i));
		}
		return nodes;
	}

	/**
	 * return the list of root nodes (user URLs)
	 * @return
	 */
	public List<Node> getRootNodes() {
		List<Node> roots = new LinkedList<Node>();
		for(Node n: nodes){
			if(n.isRootNode){
				roots.add(n);
			}
		}
		return roots;
	}
}
