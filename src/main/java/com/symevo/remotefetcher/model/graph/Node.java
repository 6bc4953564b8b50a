package com.symevo.remotefetcher.model.graph;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A node of a fetched network: an id, the URL it stands for, its content and its category (e.g.
 * "Wiki").
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Node implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * This is the key in Network's node map, so two nodes with the same id count as one there,
     * whatever their url, content or category.
     */
    private String id;

    private String url;

    private String content;

    private String category;

    /**
     * Nothing is checked; any argument may be null.
     */
    public Node(String id, String url, String content, String category) {
        this.id = id;
        this.url = url;
        this.content = content;
        this.category = category;
    }

    /*
     * needed for JAXB
     */
    protected Node() {
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getCategory() {
        return category;
    }
}
