/*
 * Keeps a directed, weighted link graph of articles keyed by URL, plus a set of root URLs for the
 * start articles. Re-adding a known URL adds its rating to the stored article, and re-adding a
 * known link raises that edge's weight by one, so weights count how often a link was seen. Getters
 * and the replace and set methods share the maps themselves with callers rather than copies.
 */
package com.ga.condor.wiki.common.model;

import com.ga.condor.wiki.common.model.edge.WikiEdge;
import com.ga.condor.wiki.common.model.node.Article;
import com.ga.condor.wiki.common.model.node.WikiArticle;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class WikiGraph {

	private Map<String, Article> nodes;
	/**
	 * Source URL to target URL to edge, so each ordered pair of URLs has at most one edge.
	 */
	private Map<String, Map<String, WikiEdge>> edgeModels;

	/**
	 * removeNodesAndEdges leaves this set unchanged, so it can name URLs that have no node.
	 */
	private Set<String> rootNodes;
	private String title;

	public WikiGraph(String title) {
		nodes = new HashMap<String, Article>();
		edgeModels = new HashMap<String, Map<String, WikiEdge>>();
		rootNodes = new HashSet<String>();
		this.title = title;
	}

	/**
	 * When the URL is already a node, only the root mark is added; the new article's rating is not
	 * summed in, unlike addNode.
	 */
	public void addRootNode(Article root) {
		rootNodes.add(root.getUrl());
		if (!nodes.containsKey(root.getUrl())) {
			addNode(root);
		}

	}

	public void addNode(Article node) {
		// The stored article keeps its identity and absorbs the rating: stored 3 plus incoming 2
		// gives 5, and the incoming object is dropped.
		if (nodes.containsKey(node.getUrl())) {
			Article textNode = nodes.get(node.getUrl());
			
			textNode.setRating(textNode.getRating() +node.getRating());
			
			nodes.put(node.getUrl(), textNode);
		} else {
			nodes.put(node.getUrl(), node);
		}
	}

	public void addEdge(String from, String to, Timestamp timestamp) {

		Map<String, WikiEdge> edgeMapping = edgeModels.get(from);

		// A new inner map only becomes part of the graph once the put at the end stores it.
		if (edgeMapping == null) {
			edgeMapping = new HashMap<String, WikiEdge>();
		}

		WikiEdge edge = edgeMapping.get(to);

		// A new edge starts at weight 0 with this call's timestamp; on later calls the timestamp
		// given is ignored. Three calls for one pair leave weight 3.
		if (edge == null) {
			edge = new WikiEdge(from, to, timestamp);
		}

		int currentWeight = edge.getWeight();
		currentWeight += 1;

		// TODO currently we use the SUM of weight as weight. You could also
		// use the MAX of weight.

		edge.setWeight(currentWeight);

		edgeMapping.put(to, edge);

		edgeModels.put(from, edgeMapping);
	}

	public void addRootNodes(Set<WikiArticle> starts) {
		for (WikiArticle startArticle : starts) {
			addRootNode(startArticle);
		}
	}

	public boolean containsNode(String url) {
		return nodes.keySet().contains(url);
	}

	public Collection<Article> getNodes() {
		return nodes.values();
	}
	
	public Map<String,Article> getNodeMap() {
		return nodes;
	}
	
	public Article getNode(String url){
		return nodes.get(url);
	}
	
	public Map<String, Map<String, WikiEdge>> getEdges(){
		return edgeModels;
	}
	
	public Set<String> getRootNodes(){
		return rootNodes;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Nodes and edges are copied one by one, so changing the copy's articles or weights leaves
	 * this graph alone, though copied edges share Timestamp objects with the originals and carry
	 * no tag.
	 */
	public WikiGraph deepCopy() {
		WikiGraph copy = new WikiGraph(title);
		copy.title = this.title;
		Map<String, Article> copyNodes = new HashMap<String, Article>();
		for (Entry<String, Article> node : nodes.entrySet()) {
			copyNodes.put(node.getKey(), node.getValue().getDeepCopy());
		}
		copy.nodes = copyNodes;
		
		Map<String, Map<String, WikiEdge>> copyEdges = new HashMap<String, Map<String, WikiEdge>>();
		for (Entry<String, Map<String, WikiEdge>> outerEntry :edgeModels.entrySet()) {
			Map<String, WikiEdge> innerEntries = new HashMap<String, WikiEdge>();
			for (Entry<String, WikiEdge> entryEdge: outerEntry.getValue().entrySet()){
				innerEntries.put(entryEdge.getKey(), entryEdge.getValue().deepCopy());
			}
			copyEdges.put(outerEntry.getKey(), innerEntries);
		}
		copy.edgeModels = copyEdges;
		
		// Roots are re-added from the copied nodes, so a root URL without a node is dropped from
		// the copy; the node is already present, so no rating is summed.
		for (String root:rootNodes){
			Article tmpNode = copyNodes.get(root);
			if (tmpNode!=null){
				copy.addRootNode(tmpNode);
			}
		}
		return copy;
	}

	public void replaceNodeMap(Map<String,Article> newNodes) {
		this.nodes = newNodes;
		
	}

	public void replaceEdgeMap(Map<String,Map<String,WikiEdge>>newEdges){
		this.edgeModels = newEdges;
		
	}
	
	public void clearRootNodes(){
		this.rootNodes.clear();
	}

	public Set<String> getNodeURLs() {		
		return nodes.keySet();
	}

	public void addAllNodes(Collection<? extends Article> nodes) {
		for (Article article:nodes){
			addNode(article);
		}
		
	}

	/**
	 * Each edge is replayed weight times through addEdge, so weights add: weight 2 merged onto an
	 * existing 3 gives 5. An edge of weight 0 adds nothing, and tags are not carried.
	 */
	public void addAllEdges(Map<String, Map<String, WikiEdge>> edges) {
		for (String fromURL :edges.keySet()){
			for (String toURL: edges.get(fromURL).keySet()){
				for (int w =0 ; w<edges.get(fromURL).get(toURL).getWeight() ; w++){
				addEdge(fromURL, toURL, edges.get(fromURL).get(toURL).getTimestamp());
				}
			}
		}
	}

	/**
	 * Removes the nodes, their outgoing edge maps, then links pointing at them from every
	 * remaining source; source maps left empty stay in place.
	 */
	public void removeNodesAndEdges(Set<String> keySet) {
		for (String key :keySet){
			nodes.remove(key);
		}
		
		for (String key :keySet){
			edgeModels.remove(key);
		}
		for (Entry<String,Map<String , WikiEdge>> outerEntry: edgeModels.entrySet()){
			for (String key :keySet){
				outerEntry.getValue().remove(key);
			}
			edgeModels.put(outerEntry.getKey(), outerEntry.getValue());
		}
		
	}

	/**
	 * Unlike the untagged form, the tag is set only when the edge is created, and the edge keeps
	 * the earliest timestamp seen, so 10:00 followed by 9:00 leaves 9:00. Neither timestamp may be
	 * null, because before compares them.
	 */
	public void addEdge(String from, String to, Timestamp timestamp, String tag) {
		Map<String, WikiEdge> edgeMapping = edgeModels.get(from);

		if (edgeMapping == null) {
			edgeMapping = new HashMap<String, WikiEdge>();
		}

		WikiEdge edge = edgeMapping.get(to);

		if (edge == null) {
			edge = new WikiEdge(from, to, timestamp);
			edge.setTag(tag);
		}

		int currentWeight = edge.getWeight();
		if (timestamp.before(edge.getTimestamp())){
			edge.setTimestamp(timestamp);
		}
		currentWeight += 1;

		// TODO currently we use the SUM of weight as weight. You could also
		// use the MAX of weight.

		edge.setWeight(currentWeight);

		edgeMapping.put(to, edge);

		edgeModels.put(from, edgeMapping);		
	}

	public void setNodes(Map<String, Article> nodes) {
		this.nodes = nodes;
	}

	public void setEdgeModel(Map<String, Map<String, WikiEdge>> edgeModels) {
		this.edgeModels = edgeModels;		
	}
	
	
}
