package org.talberio.studio.vis3.visualiser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.talberio.studio.Edge;
import org.talberio.studio.Node;

/**
 * Holds a graph as two arrays, nodes and edges, where each edge names its endpoints by index into
 * the node array. getOutEdges finds the edges that touch a node through that node's array index.
 * getNodes collects the endpoint nodes of a set of edges. CachingGraphReader chains these two
 * calls to cut out one node's neighbourhood.
 */
public class CGraph {

    protected Node[] nodes;
    protected Edge[] edges;

    public CGraph(Node[] nodes, Edge[] edges) {
        this.nodes = nodes;
        this.edges = edges;
    }

    public Node getNode(int i) {
        return nodes[i];
    }

    public Edge getEdge(int i) {
        return edges[i];
    }

    public Node[] getNodes() {
        return nodes;
    }

    public Edge[] getEdges() {
        return edges;
    }

    /**
     * Linear search with Node.equals; returns 0 when no element matches.
     */
    public int getNodeId(Node node) {
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i].equals(node)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Collects each edge whose from or to index equals the node's index, ignoring direction. An
     * edge from a node to itself passes both tests and is added twice.
     */
    public Edge[] getOutEdges(Node pnode) {
        List<Edge> nodeEdges;
        nodeEdges = new ArrayList<Edge>();

        for (int i = 0; i < edges.length; i++) {
            int n1 = edges[i].fromIndex;
            int n2 = edges[i].toIndex;

            int nodeId = getNodeId(pnode);

            if (nodeId == n1) {
                nodeEdges.add(edges[i]);
            }

            if (nodeId == n2) {
                nodeEdges.add(edges[i]);
            }
        }

        Edge[] pedges = nodeEdges.toArray(new Edge[nodeEdges.size()]);

        return pedges;
    }

    /**
     * Returns each distinct endpoint once, in HashSet order rather than edge order. Endpoint
     * indexes must lie inside the node array, or getNode throws ArrayIndexOutOfBoundsException.
     */
    public Node[] getNodes(Edge[] edges) {
        Set<Node> nodeSet;
        nodeSet = new HashSet<Node>();

        for (int i = 0; i < edges.length; i++) {
            int n1 = edges[i].fromIndex;
            int n2 = edges[i].toIndex;
            Node pn1 = getNode(n1);
            if (pn1 != null) {
                nodeSet.add(pn1);
            }
            Node pn2 = getNode(n2);
            if (pn2 != null) {
                nodeSet.add(pn2);
            }
        }

        Node[] pnodes = nodeSet.toArray(new Node[nodeSet.size()]);
        return pnodes;
    }

}
