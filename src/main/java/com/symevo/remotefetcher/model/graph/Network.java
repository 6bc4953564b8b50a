package com.symevo.remotefetcher.model.graph;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * One fetched network: its nodes keyed by node id, its edges, and the time (in milliseconds) it
 * was fetched.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Network implements Serializable {

    private static final long serialVersionUID = 1L;

    private long timestamp;

    private Map<String, Node> nodes = new HashMap<String, Node>();

    private List<Edge> edges = new LinkedList<Edge>();

    public Network(long timestamp) {
        this.timestamp = timestamp;
    }

    /*
     * needed for JAXB
     */
    protected Network() {
    }

    /**
     * Adds both end nodes (a node already present under its id is kept) and the edge.
     */
    public void addEdge(Edge edge) {
        // Ends are added before the edge so that every edge's ends are in nodes. If an id is
        // already present, the edge still points to the node passed in, not the stored one.
        addNode(edge.getFromNode());
        addNode(edge.getToNode());
        edges.add(edge);
    }

    public void addNode(Node node) {
        // The first node under an id wins; a later node with that id is dropped even if its url or
        // content differ.
        if (!nodes.containsKey(node.getId())) {
            nodes.put(node.getId(), node);
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Map<String, Node> getNodes() {
        return nodes;
    }

    public List<Edge> getEdges() {
        return edges;
    }
}
