package org.talberio.studio.vis3.visualiser;

import java.awt.Dimension;
import java.util.Iterator;

import prefuse.Constants;
import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.GroupAction;
import prefuse.action.RepaintAction;
import prefuse.action.animate.PolarLocationAnimator;
import prefuse.action.animate.QualityControlAnimator;
import prefuse.action.animate.VisibilityAnimator;
import prefuse.action.assignment.FontAction;
import prefuse.action.filter.GraphDistanceFilter;
import prefuse.action.layout.CollapsedSubtreeLayout;
import prefuse.action.layout.graph.ForceDirectedLayout;
import prefuse.action.layout.graph.FruchtermanReingoldLayout;
import prefuse.activity.SlowInSlowOutPacer;
import prefuse.controls.Control;
import prefuse.controls.DragControl;
import prefuse.controls.HoverActionControl;
import prefuse.controls.NeighborHighlightControl;
import prefuse.controls.PanControl;
import prefuse.controls.WheelZoomControl;
import prefuse.controls.ZoomToFitControl;
import prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.data.Tuple;
import prefuse.data.event.TupleSetListener;
import prefuse.data.tuple.DefaultTupleSet;
import prefuse.data.tuple.TupleSet;
import prefuse.render.AbstractShapeRenderer;
import prefuse.render.DefaultRendererFactory;
import prefuse.render.EdgeRenderer;
import prefuse.render.LabelRenderer;
import prefuse.util.FontLib;
import prefuse.util.force.DragForce;
import prefuse.util.force.ForceSimulator;
import prefuse.util.force.NBodyForce;
import prefuse.visual.VisualItem;
import prefuse.visual.VisualTupleSet;
import prefuse.visual.expression.InGroupPredicate;
import prefuse.visual.sort.TreeDepthItemSorter;

public class PDisplay extends Display {

    /**
     * Width of the border drawn around the visualized network
     */
    private static final int PADDING = 50;
    /**
     * New fonts sizes for main/focused nodes
     */
    private static final double FONTSIZE = 9;
    /**
     * Focused node text is one point larger than the 9-point default.
     */
    private static final double FONTSIZE_FOCUS = 10;
    public static final String FONTFAMILY = "Arial";
    /**
     * The renderer which draws nodes.
     */
    private LabelRenderer m_nodeRenderer;
    /**
     * The renderer which draws edges.
     */
    private EdgeRenderer m_edgeRenderer = new EdgeRenderer(Constants.EDGE_TYPE_CURVE) {
        // render edges based on edge weight
        protected double getLineWidth(VisualItem item) {
            // Edge stroke width equals the weight column, so weight 3 draws a 3-pixel line.
            return GraphHelper.getWeight(item);
        }
    };
    /**
     * The name of the nodes to display as labels in the graph.
     */
    private String m_label;// default to name
    private CachingGraphReader graphReader;

    public PDisplay(Graph g, CGraph cg) {
        this(g, new Dimension(400,
                400), null, cg);
    }

    public PDisplay(Graph g, Dimension sz, Control listener, CGraph cg) {
        super(new Visualization());

        // Reader built from the same CGraph that supplies neighbourhoods on click.
        this.graphReader = new CachingGraphReader(cg);

        m_label = "name";

        // add the graph to the visualization as the data group "tree"
        // nodes and edges are accessible as "tree.nodes" and "tree.edges"
        final VisualTupleSet vts = m_vis.add("tree", g);

        // edges do not react to the mouse
        m_vis.setInteractive("tree.edges", null, false);

        // draw the "name" label for NodeItems
        m_nodeRenderer = new LabelRenderer(m_label);
        m_nodeRenderer.setRenderType(AbstractShapeRenderer.RENDER_TYPE_DRAW_AND_FILL);
        m_nodeRenderer.setHorizontalAlignment(Constants.CENTER);
        m_nodeRenderer.setRoundedCorner(8, 8); // round the corners

        // create a new default renderer factory
        // return our name label renderer as the default for all non-EdgeItems
        // includes straight line edges for EdgeItems by default
        DefaultRendererFactory rf = new DefaultRendererFactory(m_nodeRenderer);
        // add our custom edge renderer
        rf.add(new InGroupPredicate("tree.edges"), m_edgeRenderer);
        m_vis.setRendererFactory(rf);

        // -- set up the colors -----
        ColorActions.NodeFillColorAction fill = new ColorActions.NodeFillColorAction("tree.nodes");
        ColorActions.NodeColorAction nodeStroke = new ColorActions.NodeColorAction("tree.nodes");
        ColorActions.TextColorAction textColor = new ColorActions.TextColorAction("tree.nodes");
        // Registered on its own so it can be referenced by name in addition to the chains below.
        m_vis.putAction("textColor", textColor);

        ColorActions.EdgeColorAction edgeColor = new ColorActions.EdgeColorAction("tree.edges");

        // font scheme
        FontAction fonts = new FontAction("tree.nodes", FontLib.getFont(FONTFAMILY, FONTSIZE));
        fonts.add("ingroup('_focus_')", FontLib.getFont(FONTFAMILY, FONTSIZE_FOCUS));

        // chain the color actions together
        ActionList recolor = new ActionList();
        recolor.add(fill);
        recolor.add(nodeStroke);
        recolor.add(textColor);
        recolor.add(edgeColor);
        m_vis.putAction("recolor", recolor);

        // repaint the display
        ActionList repaint = new ActionList();
        repaint.add(recolor);
        repaint.add(new RepaintAction());
        m_vis.putAction("repaint", repaint);

        // initialize the layouts and add them to the visualization
        FruchtermanReingoldLayout fdl = new FruchtermanReingoldLayout("tree", 200);
        m_vis.putAction("treeLayout", fdl);
        CollapsedSubtreeLayout subLayout = new CollapsedSubtreeLayout("tree");
        m_vis.putAction("subLayout", subLayout);

        // create the filtering and layout
        ActionList filter = new ActionList();
        filter.add(new TreeRootAction("tree"));
        // Shows only nodes within 2 hops of the focus, so TreeRootAction must run first to set the
        // root.
        filter.add(new GraphDistanceFilter("tree", 2));
        filter.add(fonts);
        filter.add(fdl);
        filter.add(subLayout);
        filter.add(fill);
        filter.add(textColor);
        filter.add(nodeStroke);
        filter.add(edgeColor);

        // Reordering breaks rendering: root, distance filter, fonts, layouts, then colours that
        // depend on TREEDEPTH.
        m_vis.putAction("filter", filter);
        // animated transition
        ActionList animate = new ActionList(1250);
        animate.setPacingFunction(new SlowInSlowOutPacer());
        animate.add(new QualityControlAnimator());
        animate.add(new VisibilityAnimator("tree"));
        animate.add(new PolarLocationAnimator("tree.nodes", "linear"));
        animate.add(new RepaintAction());
        m_vis.putAction("animate", animate);
        m_vis.alwaysRunAfter("filter", "animate");

        // run force based graph layout
        ActionList jitter = new ActionList(600, 20);
        jitter.setPacingFunction(new SlowInSlowOutPacer());
        ForceSimulator fsim = new ForceSimulator();
        fsim.addForce(new NBodyForce(-0.2f, -1, 0.9f));
        fsim.addForce(new DragForce());
        jitter.add(new ForceDirectedLayout("tree", fsim, true, false));
        jitter.add(new RepaintAction());
        m_vis.putAction("jitter", jitter);
        m_vis.alwaysRunAfter("animate", "jitter");

        // fit the current in a container
        ZoomToFitAction zoomToFit = new ZoomToFitAction(m_vis, this, PADDING, 2000);
        m_vis.putAction("zoomToFit", zoomToFit);

        // focus on first node, to get the ui started
        focusFirst(vts);

        setSize(sz);
        setItemSorter(new TreeDepthItemSorter());

        if (listener != null) {
            addControlListener(listener);
        }
        addControlListener(new DragControl());
        addControlListener(new ZoomToFitControl(Visualization.ALL_ITEMS, 5, 2000, Control.RIGHT_MOUSE_BUTTON));
        addControlListener(new WheelZoomControl());
        addControlListener(new PanControl());
        // Clicking once runs "filter" after merging, so new neighbours enter the distance filter
        // and layout.
        addControlListener(new AddNodesFocusControl(getGraphReader(), 1, "filter"));

        addControlListener(new HoverActionControl("repaint"));
        addControlListener(new NeighborHighlightControl("repaint"));

        // start the layout
        m_vis.run("filter");

        // create a new tuple set for the "linear" focus group
        TupleSet linear = new DefaultTupleSet();
        m_vis.addFocusGroup("linear", linear);

        // listener on focus changes; currently does nothing
        TupleSetListener l = new TupleSetListener() {
            public void tupleSetChanged(TupleSet tset, Tuple[] add, Tuple[] rem) {
            }
        };

        TupleSet focusGroup = m_vis.getGroup(Visualization.FOCUS_ITEMS);
        focusGroup.addTupleSetListener(l);
    }

    /**
     * Throws NoSuchElementException when the graph has no nodes.
     */
    public void focusFirst(VisualTupleSet vts) {
        Iterator<Object> tuples;
        TupleSet focusGroup;
        Object node;
        tuples = vts.tuples(new InGroupPredicate("tree.nodes"));
        node = tuples.next();
        focusGroup = m_vis.getFocusGroup(Visualization.FOCUS_ITEMS);
        focusGroup.setTuple((Tuple) node);
    }

    public CachingGraphReader getGraphReader() {
        return graphReader;
    }

    /**
     * Computes a spanning tree of the group's graph rooted at the first
     * focused node that belongs to that graph.
     */
    public static class TreeRootAction extends GroupAction {

        public TreeRootAction(String group) {
            super(group);
        }

        @Override
        public void run(double frac) {
            TupleSet focusGroup = m_vis.getGroup(Visualization.FOCUS_ITEMS);
            if (focusGroup == null || focusGroup.getTupleCount() == 0) {
                return;
            }

            Graph g = (Graph) m_vis.getGroup(m_group);
            Node f = null;
            Iterator tuples = focusGroup.tuples();
            // Skips focused tuples from other groups; f ends null if none belong to this graph.
            while (tuples.hasNext() && !g.containsTuple(f = (Node) tuples.next())) {
                f = null;
            }
            if (f == null) {
                return;
            }
            // Rebuilds the spanning tree that TREEDEPTH and the colour rules measure from the
            // focus.
            g.getSpanningTree(f);
        }
    }
}
