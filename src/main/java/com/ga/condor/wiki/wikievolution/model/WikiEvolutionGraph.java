/*
 * Extends the general wiki graph with a flag that marks a combined network, and with a deepCopy
 * that rebuilds the nodes, edges and roots as separate objects.
 */
package com.ga.condor.wiki.wikievolution.model;

import com.ga.condor.wiki.common.model.WikiGraph;
import com.ga.condor.wiki.common.model.edge.WikiEdge;
import com.ga.condor.wiki.common.model.node.Article;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class WikiEvolutionGraph extends WikiGraph{

	/**
	 * False by default, set only through setCombinedNetwork, and carried over by deepCopy.
	 */
	private boolean isCombinedNetwork;
	
	public WikiEvolutionGraph(String title) {
		super(title);
	}

	public boolean isCombinedNetwork() {
		return isCombinedNetwork;
	}

	public void setCombinedNetwork(boolean isCombinedNetwork) {
		this.isCombinedNetwork = isCombinedNetwork;
	}
	
	/**
	 * Copies each article through getDeepCopy and each edge through deepCopy into fresh maps under
	 * the same keys. It then looks up the root node keys in the new node map, so the copy's roots
	 * are the copied articles, not the originals. A root key with no matching node is dropped.
	 */
	@Override
	public WikiEvolutionGraph deepCopy(){
		WikiEvolutionGraph copyGraph = new WikiEvolutionGraph(this.getTitle());
		copyGraph.isCombinedNetwork = this.isCombinedNetwork();
		
		Map<String,Article> nodes = new HashMap<String, Article>();
		for(Entry<String, Article> entry: this.getNodeMap().entrySet()){
            nodes.put(entry.getKey(), entry.getValue().getDeepCopy());
		}
		
		copyGraph.setNodes(nodes);
		
		Map<String,Map<String,WikiEdge>> edges = new HashMap<String, Map<String,WikiEdge>>();
		for(Entry<String,Map<String,WikiEdge>> entry: this.getEdges().entrySet()){
            Map<String,WikiEdge> entryEdges = new HashMap<String, WikiEdge>();
            for(Entry<String,WikiEdge> entryEdge: entry.getValue().entrySet()){
            	entryEdges.put(entryEdge.getKey(), entryEdge.getValue().deepCopy());
            }
			
            edges.put(entry.getKey(), entryEdges);
		}
		
		copyGraph.setEdgeModel(edges);
				
		for(String nodeKey: this.getRootNodes()){
			Article article = nodes.get(nodeKey);
			if(article!=null){
				copyGraph.addRootNode(article);
			}
		}
		
		return copyGraph;
	}

}
