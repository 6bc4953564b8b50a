/*
 * Turns a map from endpoint index pairs to merged edge-id arrays into a JUNG graph, runs Dijkstra
 * distances over such a graph, and prints a prefuse graph as text. The map keys give indices into
 * a Node array, and each map value becomes the edge object itself. distanceFrom can then weigh an
 * edge by the number of ids it carries, raised to a power, through CondorEdgeWeightTransformer.
 */
package com.ga.condor.utils;

import edu.uci.ics.jung.algorithms.shortestpath.DijkstraDistance;
import edu.uci.ics.jung.graph.DirectedSparseMultigraph;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseMultigraph;

import java.util.HashMap;
import java.util.Map;

import org.talberio.studio.Edge;
import org.talberio.studio.Node;

import prefuse.data.util.TableIterator;

public class GraphUtils {
	
	/**
	 * Note: only one edge is added between any pair of nodes
	 * @param edges
	 * @param nodes
	 * @return
	 */
	public static Graph<Node, Edge.EdgesIdArr> condorEdgeMapToUndirectedJungGraph(HashMap<Edge.EndPoints,Edge.EdgesIdArr> edges, Node[] nodes)
	{
		Edge.EndPoints edgeEndpoints; 	//key in edges
		// The graph type allows parallel edges, but the isNeighbor check below keeps at most one
		// edge between any pair of nodes.
		Graph<Node, Edge.EdgesIdArr> graph = new UndirectedSparseMultigraph<Node, Edge.EdgesIdArr>();
		for(Map.Entry<Edge.EndPoints, Edge.EdgesIdArr> entry : edges.entrySet())
		{
			edgeEndpoints = entry.getKey();
			// getU and getV are indices into nodes, so an index outside the array throws
			// ArrayIndexOutOfBoundsException.
			if(!graph.containsVertex(nodes[edgeEndpoints.getU()]))
			{
				graph.addVertex(nodes[edgeEndpoints.getU()]);
			}
			
			if(!graph.containsVertex(nodes[edgeEndpoints.getV()]))
			{
				graph.addVertex(nodes[edgeEndpoints.getV()]);
			}

			// Adjacency is symmetric in an undirected graph, so keys (1,2) and (2,1) produce one
			// edge, and HashMap iteration order decides which value is kept.
			if(!graph.isNeighbor(nodes[edgeEndpoints.getU()], nodes[edgeEndpoints.getV()]))
			{
				graph.addEdge(entry.getValue(), nodes[edgeEndpoints.getU()], nodes[edgeEndpoints.getV()]);
			}
		}
		return graph;
	}

	public static Graph<Node, Edge.EdgesIdArr> condorEdgeMapToDirectedJungGraph(HashMap<Edge.EndPoints,Edge.EdgesIdArr> edges, Node[] nodes)
	{
		Edge.EndPoints edgeEndpoints; 	//key in edges
		Graph<Node, Edge.EdgesIdArr> graph = new DirectedSparseMultigraph<Node, Edge.EdgesIdArr>();
		for(Map.Entry<Edge.EndPoints, Edge.EdgesIdArr> entry : edges.entrySet())
		{
			edgeEndpoints = entry.getKey();
			if(!graph.containsVertex(nodes[edgeEndpoints.getU()]))
			{
				graph.addVertex(nodes[edgeEndpoints.getU()]);
			}
			
			if(!graph.containsVertex(nodes[edgeEndpoints.getV()]))
			{
				graph.addVertex(nodes[edgeEndpoints.getV()]);
			}

			if(!graph.isNeighbor(nodes[edgeEndpoints.getU()], nodes[edgeEndpoints.getV()]))
			{
				// The edge runs from the node at index getU to the node at index getV.
				graph.addEdge(entry.getValue(), nodes[edgeEndpoints.getU()], nodes[edgeEndpoints.getV()]);
			}
		}
		return graph;
	}
	
	public static Map<Node,Number> distanceFrom(Graph<Node, Edge.EdgesIdArr> g, Node source, Double maxDistance, Double alpha){
	
		// With a null alpha every edge counts as 1, so distances are hop counts. Otherwise an
		// edge's weight is its id count raised to alpha; for example, 3 ids with alpha 2 gives 9.
		DijkstraDistance<Node, Edge.EdgesIdArr> dijkstra = alpha == null ? new DijkstraDistance<Node, Edge.EdgesIdArr>(g) : new DijkstraDistance<Node, Edge.EdgesIdArr>(g, new CondorEdgeWeightTransformer(alpha));
		if(maxDistance!=null){
			// Nodes beyond maxDistance are treated as unreachable and are left out of the result.
			dijkstra.setMaxDistance(maxDistance);
		}
		// The map holds the source at distance 0 and every reachable node; unreachable nodes have
		// no entry.
		return dijkstra.getDistanceMap(source);
	}
	
	public static String dump(prefuse.data.Graph g)
    {
        StringBuffer result = new StringBuffer();
    	TableIterator nodes = g.getNodeTable().iterator();
        TableIterator edges;

        while (nodes.hasNext()) {
        	// nextInt moves the iterator to the next row, so the getString calls below read that
        	// row; the node table must have "name" and "content" columns.
        	nodes.nextInt(); // advance to the next row
        	String name=nodes.getString("name");
        	String content=nodes.getString("content");
        	result.append("node -- name:" + name + ", content: " + content + "\n");
        }

        edges = g.getEdgeTable().iterator();

        while (edges.hasNext()) {
            edges.nextInt(); // advance to the next row
        	// Source and target are node row numbers, not node names.
        	Integer source = edges.getInt(prefuse.data.Graph.DEFAULT_SOURCE_KEY);
        	Integer target = edges.getInt(prefuse.data.Graph.DEFAULT_TARGET_KEY);

        	result.append("edge -- source:" + source + ", target: " + target + "\n");
               
        }

		return result.toString();
    }

}
