package org.talberio.studio.vis3.visualiser;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.talberio.studio.Edge;
import org.talberio.studio.Node;

import prefuse.data.Graph;
import prefuse.data.io.DataIOException;
import prefuse.data.io.GraphMLReader;

/**
 * Reads prefuse graphs in two ways. GraphML reads by URL are cached per URL for the reader's
 * lifetime. Reads by node id build a fresh subgraph of one node and its neighbours from the CGraph
 * given at construction. The String overload goes through the URL cache, and File reads are
 * refused.
 */
public class CachingGraphReader extends GraphMLReader {

    private static final Logger log = Logger.getLogger(CachingGraphReader.class.getName());
    /**
     * Raw map from URL to Graph. Entries are never evicted, and every caller asking for the same
     * URL gets the same Graph instance.
     */
    private Map graphCache = new HashMap();
    private CGraph cgraph;

    public CachingGraphReader(CGraph cgraph) {
        this.cgraph = cgraph;
    }

    /*
     * Overridden to cache graphs
     */
    public Graph readGraph(URL location) throws DataIOException {
        Graph graph = (Graph) graphCache.get(location);
        if (graph == null) {
            log.info("loading graph from url=" + location);
            graph = super.readGraph(location);
            graphCache.put(location, graph);
        } else {
            log.info("graph for url " + location + " found in cache");
        }
        return graph;
    }

    /**
     * Not cached: each call rescans the CGraph and converts the node's touching edges and their
     * endpoints with PGraph.convertFromSubCGraph.
     */
    public Graph readGraph(int nodeId) {
        Node node = cgraph.getNode(nodeId);
        Edge[] edges = cgraph.getOutEdges(node);
        Node[] nodes = cgraph.getNodes(edges);
        Graph graph = PGraph.convertFromSubCGraph(cgraph, edges, nodes);

        return graph;
    }

    public Graph readGraph(String location) throws DataIOException {
        try {
            URL url = new URL(location);
            return readGraph(url);
        } catch (MalformedURLException e) {
            // A malformed location comes out as an unchecked RuntimeException, not as a
            // DataIOException.
            throw new RuntimeException(e);
        }
    }

    public Graph readGraph(File file) throws DataIOException {
        throw new UnsupportedOperationException();
    }
}
