package com.ga.condor.graph;

import java.util.Collection;

/**
 * Search result graph; nodes are identified by fetch URL.
 */
public interface Graph {
	    
    
	public Node addRootNode(String queryText);
	
	/**
    *
    *@return
    * null if the node does not exist in the graph. Otherwise,  
    * return the matching node.
    * As 2 nodes are equal if their fetchUrl matches, 
    * all info(originalUrl, fetchUrl, content/title, etc) is
    * retained in the old Node, and returned as the function's value.
    */
	public Node exists(Node node);
	
	/**
	 *  add node, without checking. 
    */
    public void addNode(Node node);
    
        
   /**
	* - add an edge between 2 nodes.
    */
    public void addEdge(Node sourceNode, Node targetNode, float weight);
    
    public Collection<? extends Node> getNodes();
    public Collection<? extends Edge> getEdges();
    
	public void addContent(Node node, String content);

}
