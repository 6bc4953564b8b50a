/*
 * Base for people collectors that run as Runnables over a shared people graph, progress observer,
 * logger, database connection and configuration. Its two helpers first turn extracted names into
 * graph nodes and then link names found on the same page. addNodesToPeopleGraph must run first,
 * because addEdgesToPeopleGraph finds nodes only through the prototype keys stored in
 * modelNodeMap. Both report progress to the observer and end their step with progressFinished.
 */
package com.ga.condor.people.crawler.collector;

import com.ga.condor.graph.Graph;
import com.ga.condor.graph.Node;
import com.ga.condor.people.PeopleConfiguration;
import com.ga.condor.people.crawler.disambiguation.Disambiguator;
import com.ga.condor.people.graph.PeopleGraph;
import com.ga.condor.people.graph.PeopleNode;
import com.ga.condor.people.gui.progress.Observer;
import com.ga.condor.people.model.NameModel;

import java.sql.Connection;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.talberio.studio.utils.MyLogger;

public abstract class AbstractPeopleCollector implements Runnable {
	
	protected final PeopleGraph graph;
	protected final Observer observer;
	protected final MyLogger logger;
	protected final Connection conn;
	protected final PeopleConfiguration config;

	public AbstractPeopleCollector(
			PeopleGraph g, 
			Observer o, 
			MyLogger l, 
			Connection c,
			PeopleConfiguration conf) {
		graph = g;
		observer = o;
		logger = l;
		conn = c;
		config = conf;
	}
	
	/**
	 * Links every pair of names whose URL equals a page's URL, ignoring case, with weight 1. Each
	 * pair is visited in both roles, so an edge is added each way unless the end name has a unique
	 * identifier. Names that resolve to one node get no self-edge.
	 */
	final protected void addEdgesToPeopleGraph(
			Collection<? extends Node> webpageGraph,
			Graph g, 
			Map<NameModel, Node> modelNodeMap,
			ConcurrentHashMap<Integer, NameModel> contentNames) { 
		int currentProgress = 0, previousProgress = 0;
		for(Node n: webpageGraph) {
			String url = n.getUrl();
			System.out.println(url);
			
			for(Integer id: contentNames.keySet()) {
				currentProgress++;
				observer.setCurrentProgress("Adding graph edges", currentProgress + previousProgress, contentNames.size() * webpageGraph.size());
				
				if(!contentNames.get(id).getUrl().equalsIgnoreCase(url)) {
					continue;
				}
				NameModel start = contentNames.get(id);
				// Flag true gives the same key addNodesToPeopleGraph stored, so merged names
				// resolve to one node.
				Node startNode = modelNodeMap.get(Disambiguator.createPrototypeFor(start,true));
				for(Integer endKey: contentNames.keySet()) {
					Node endNode = modelNodeMap.get(Disambiguator.createPrototypeFor(contentNames.get(endKey), true));
					// names with a unique identifier are never connected here
					if (contentNames.get(endKey).getUniqueIdentifier() != null) {
						continue;				
					}
					if(startNode != endNode 
							&& contentNames.get(endKey).getUrl().equalsIgnoreCase(url)) {
						g.addEdge(startNode, endNode, 1F);
					}
				} 
				previousProgress += contentNames.size();
			}
		}
		observer.progressFinished();
	}

	/**
	 * Adds one PeopleNode per distinct prototype and merges the content of later names into it.
	 * The rank of the last name processed for a node overwrites earlier ones.
	 */
	final protected void addNodesToPeopleGraph(Graph g, Map<NameModel, Node> modelNodeMap,
			ConcurrentHashMap<Integer, NameModel> names) {
		int count=0;
		for(Integer key: names.keySet()) {
			count++;
			observer.setCurrentProgress("Adding node to graph", count, names.size());
			NameModel m = names.get(key);
			PeopleNode n = (PeopleNode) modelNodeMap.get(m);
			if(n == null) {
				n = new PeopleNode(m);
				// The node is stored under the prototype rather than m, so edge building, which
				// looks up by prototype, finds it.
				modelNodeMap.put(Disambiguator.createPrototypeFor(m,true), n);
				
			} else {
				// if node with the same name-string already exists: Join contents
				n.addContent(m.getContent());
			}
			n.setRank(m.getRank());
			g.addNode(n);
		}
		observer.progressFinished();
	}
}
