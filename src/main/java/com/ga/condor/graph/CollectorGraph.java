/*
 * Keeps a search result graph in memory, with WebNode instances in a hash set and WebEdge records
 * in a list. exists looks a node up by fetch URL and hands back the stored instance. addEdge
 * records the two fetch URLs, a level of 0 for a root and 1 for anything else, and the target
 * node's date. Each method casts its Node arguments to WebNode.
 */
package com.ga.condor.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CollectorGraph implements Graph {
	public static final Log LOG = LogFactory.getLog(CollectorGraph.class);
	
	protected Set<WebNode> nodes ;
	protected List<WebEdge> edges;
			
	
	public CollectorGraph(){
		nodes = new HashSet<WebNode>();
		edges = new ArrayList<WebEdge>();
	}
	/**
	 * The set contains check relies on WebNode equality; a linear scan then finds the stored
	 * instance whose fetch URL matches, so the caller gets the copy that already holds its data.
	 */
	public Node exists(Node node){
		String nodeLink = node.getFetchUrl();
		
		if(!nodes.contains(node))
			return null;
		else {
			//return the stored reference, which has originalUrl && fetchUrl info
			for(WebNode existingNode: nodes){
				if(existingNode.getFetchUrl().equals(nodeLink))
					return existingNode;
			}
		}
		return null;
		
	}
	public Node addRootNode(String queryStr){
		WebNode rootNode = new WebNode(queryStr, queryStr, queryStr, queryStr, System.currentTimeMillis());
		rootNode.setRoot(true);
		nodes.add(rootNode);
		return rootNode;
	}
	/**
	 * A node that is not a WebNode fails the cast and is logged and dropped; a node equal to one
	 * already stored leaves the set unchanged.
	 */
	public void addNode(Node node) {	
		try{
			WebNode snip = (WebNode) node;
			nodes.add(snip);
		}catch(Exception e){
			String err = "ERROR: could not cast Node to Snippet "+ node.getFetchUrl();
			LOG.error(err);
			System.err.println(err);
		}	
	}
	/**
	 * The weight argument is not stored; the edge date is always taken from the target node.
	 */
	@Override
	public void addEdge(Node from, Node to, float weight) {
		int sourceLevel = ((WebNode)from).isRoot() ? 0 : 1;
		int targetLevel = ((WebNode)to).isRoot() ? 0 : 1;
		long date = ((WebNode)to).getDate();
		edges.add(new WebEdge(from.getFetchUrl(), sourceLevel, to.getFetchUrl(), targetLevel, date));

	}
	public Collection<WebNode> getNodes() {
		return nodes;
	}
	public Collection<WebEdge> getEdges() {
		return edges;
	}
	
	@Override
	public String toString() {
		String s = nodes.size()+"nodes:"+edges.size()+"edges\n";
		for(WebNode node : nodes)
			s+=node.toString()+"\n";
		return s;
	}
	@Override
	public void addContent(Node node, String content) {
		((WebNode)node).setContent(content);
		
	}

}
