package com.symevo.remotefetcher.model.graph;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A directed edge of a fetched network, from one node to another.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Edge implements Serializable {

    private static final long serialVersionUID = 1L;

    private Node fromNode;

    private Node toNode;

    /**
     * The ends are kept as given; a Network adding this edge may already hold another node object
     * under the same id.
     */
    public Edge(Node fromNode, Node toNode) {
        this.fromNode = fromNode;
        this.toNode = toNode;
    }

    /*
     * needed for JAXB
     */
    protected Edge() {
    }

    public Node getFromNode() {
        return fromNode;
    }

    public Node getToNode() {
        return toNode;
    }
}
