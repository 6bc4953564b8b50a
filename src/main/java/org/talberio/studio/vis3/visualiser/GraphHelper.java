package org.talberio.studio.vis3.visualiser;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import prefuse.Visualization;
import prefuse.data.Edge;
import prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.data.Tuple;
import prefuse.data.io.DataIOException;
import prefuse.data.io.GraphReader;
import prefuse.data.tuple.TupleSet;
import prefuse.visual.VisualItem;

/**
 * Static helpers over prefuse tuples and graphs that identify nodes by their "itemid" column
 * rather than by tuple identity. maybeMerge is the entry point from a click. It asks the
 * CachingGraphReader for the clicked node's neighbourhood, merges that into the displayed graph,
 * and sets the item's "merged" flag so later clicks skip the read. merge adds missing nodes before
 * edges, because each new edge is attached to nodes found by id in the target graph.
 */
public class GraphHelper {

    public static boolean hasNode(Graph graph, Node node) {
        return findNode(graph, node) != null;
    }

    /**
     * Treats edges as undirected by comparing endpoint itemids. An existing edge 3→7 also counts
     * as present for a new edge 7→3. Each call scans all edges.
     */
    public static boolean hasEdge(Graph graph, Edge edge) {
        Iterator it = graph.edges();
        while (it.hasNext()) {
            Edge s = (Edge) it.next();
            if ((getId(s.getSourceNode()) == getId(edge.getSourceNode()) && getId(s.getTargetNode()) == getId(edge.getTargetNode()))
                    || (getId(s.getSourceNode()) == getId(edge.getTargetNode()) && getId(s.getTargetNode()) == getId(edge.getSourceNode()))) {
                return true;
            }
        }
        return false;
    }

    public static Node findNode(Graph graph, Node node) {
        long id = getId(node);
        Iterator it = graph.nodes();
        while (it.hasNext()) {
            Node s = (Node) it.next();
            if (getId(s) == id) {
                return s;
            }
        }
        return null;
    }

    /**
     * Like the accessors below, it throws IllegalArgumentException when the tuple cannot supply
     * the column as the requested type, rather than returning a default.
     */
    public static long getId(Tuple item) {
        if (!item.canGetLong("itemid")) {
            throw new IllegalArgumentException("can't get item id");
        }
        return item.getLong("itemid");
    }

    public static int getWeight(Tuple item) {
        if (!item.canGetInt("weight")) {
            throw new IllegalArgumentException("can't get weight");
        }
        return item.getInt("weight");
    }

    public static String getTupleName(Tuple item) {
        if (!item.canGetString("name")) {
            throw new IllegalArgumentException("can't get item name");
        }
        return item.getString("name");
    }

    public static URL getURL(Tuple item) {
        if (!item.canGetString("url")) {
            throw new IllegalArgumentException("can't get item url");
        }
        String rep = item.getString("url");
        try {
            return new URL(rep);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the first tuple yielded by the focus set's iterator, or null when nothing is
     * focused.
     */
    public static Tuple getFocusOrNull(Visualization v) {
        Tuple focus = null;
        TupleSet fg = v.getFocusGroup(Visualization.FOCUS_ITEMS);
        if (fg.getTupleCount() > 0) {
            focus = (Tuple) fg.tuples().next();
        }
        return focus;
    }

    /**
     * Only the weight is carried over; the edge renderer uses it as line width.
     */
    public static void copyEdgeAttrs(Edge from, Edge to) {
        to.setInt("weight", getWeight(from));
    }

    public static boolean isMerged(Tuple item) {
        return item.getBoolean("merged");
    }

    public static void setMerged(Tuple item) {
        item.setBoolean("merged", true);
    }

    public static void maybeMerge(Graph graph, VisualItem item, GraphReader graphReader) throws DataIOException {

        if (!isMerged(item)) {
            Visualization v = item.getVisualization();
            // Locks the Visualization so that the graph change and the merged flag are applied as
            // one step with respect to other code synchronizing on it.
            synchronized (v) {

                // readGraph(int) uses this id as an index into the CGraph node array.
                int itemId = item.getInt("itemid");

                Graph newg = ((CachingGraphReader) graphReader).readGraph(itemId);
                merge(graph, newg);

                setMerged(item);
            }
        }
    }

    public static void merge(Graph graph, Graph newGraph) {
        // add nodes (if they are not already present)
        Iterator nodes = newGraph.nodes();
        while (nodes.hasNext()) {
            Node node = (Node) nodes.next();
            if (!GraphHelper.hasNode(graph, node)) {
                Node newNode = graph.addNode();
                // Copies column values by position, so both graphs' node tables must have the same
                // column layout.
                for (int i = 0; i < node.getColumnCount(); i++) {
                    newNode.set(i, node.get(i));
                }
            }
        }
        // add edges (if they are not already present)
        Iterator edges = newGraph.edges();
        while (edges.hasNext()) {
            Edge edge = (Edge) edges.next();
            if (!GraphHelper.hasEdge(graph, edge)) {
                // Both endpoints exist here, because the node loop above has already added each
                // missing node.
                Node n1 = findNode(graph, edge.getSourceNode());
                Node n2 = findNode(graph, edge.getTargetNode());
                Edge newEdge = graph.addEdge(n1, n2);
                copyEdgeAttrs(edge, newEdge);
            }
        }
    }
}
