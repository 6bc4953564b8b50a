/*
 * Builds an animated Prefuse tree view of the hierarchy that loadData puts into hierachyTree, and
 * keeps renderers, layouts and auto-panning tied to one orientation. The constructor loads the
 * data, adds it as the "tree" group, sets up renderers, then registers named action lists that
 * other code runs by name: recolouring, layout, animation and orientation transitions. Running
 * "filter" applies font, layout and colours, and Prefuse then always runs "animate" to pan, fade
 * and move nodes over one second. setOrientation changes node and edge alignment and both layouts
 * together, and AutoPanAction reads the stored orientation to offset its pan target.
 */
package com.ga.condor.onto;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.sql.Connection;

import javax.swing.SwingUtilities;

import prefuse.Constants;
import prefuse.Visualization;
import prefuse.action.Action;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.animate.ColorAnimator;
import prefuse.action.animate.LocationAnimator;
import prefuse.action.animate.QualityControlAnimator;
import prefuse.action.animate.VisibilityAnimator;
import prefuse.action.assignment.ColorAction;
import prefuse.action.assignment.FontAction;
import prefuse.action.layout.CollapsedSubtreeLayout;
import prefuse.action.layout.graph.NodeLinkTreeLayout;
import prefuse.activity.SlowInSlowOutPacer;
import prefuse.controls.FocusControl;
import prefuse.controls.PanControl;
import prefuse.controls.ZoomControl;
import prefuse.controls.ZoomToFitControl;
import prefuse.data.tuple.TupleSet;
import prefuse.render.AbstractShapeRenderer;
import prefuse.render.DefaultRendererFactory;
import prefuse.render.EdgeRenderer;
import prefuse.render.LabelRenderer;
import prefuse.util.FontLib;
import prefuse.visual.VisualItem;
import prefuse.visual.expression.InGroupPredicate;
import prefuse.visual.sort.TreeDepthItemSorter;

public class TreeVis extends OntoVisGraph {

	// name of the nodes:
	private String m_label = "label";

	// tree constants:
	private static final String tree = "tree";
	/**
	 * Prefuse names the node and edge subgroups of a graph added as "tree" with these suffixes, so
	 * actions and predicates target them by these strings.
	 */
	private static final String treeNodes = "tree.nodes";
	private static final String treeEdges = "tree.edges";

	// tree orientation
	private int m_orientation = Constants.ORIENT_LEFT_RIGHT;

	// text renderer:
	private LabelRenderer m_nodeRenderer;

	// edge renderer:
	private EdgeRenderer m_edgeRenderer;

	public TreeVis(Connection c, final OntoController.MyTxtArea monitorTxtArea,
			String nodesTableName, String edgesTableName) {
		super(c, monitorTxtArea, nodesTableName, edgesTableName);

		// load the graph/tree data
		loadData();

		// add to visGraph
		m_vis.add(tree, hierachyTree);

		// initializing the renderers
		// --------------------------

		// create a new label renderer with the name label:
		m_nodeRenderer = new LabelRenderer(m_label);
		// Fill mode draws a filled rounded box behind each label, whose colour comes from
		// NodeColorAction; the corner arcs are 8 by 8 pixels.
		m_nodeRenderer.setRenderType(AbstractShapeRenderer.RENDER_TYPE_FILL);
		m_nodeRenderer.setHorizontalAlignment(Constants.LEFT);
		m_nodeRenderer.setRoundedCorner(8, 8); // round the corners!

		// create default rendering factory
		// edges always use EdgeRenderer
		m_edgeRenderer = new EdgeRenderer(Constants.EDGE_TYPE_CURVE);
		// The label renderer is the default for every item; the predicate added below sends only
		// items in tree.edges to the curved edge renderer.
		DefaultRendererFactory rendererFactory = new DefaultRendererFactory(
				m_nodeRenderer);

		rendererFactory.add(new InGroupPredicate(treeEdges), m_edgeRenderer);
		m_vis.setRendererFactory(rendererFactory);

		// filling actions for all vis items
		NodeColorAction nodeColorAction = new NodeColorAction(treeNodes);

		ColorAction textColorAction = new ColorAction(treeNodes,
				VisualItem.TEXTCOLOR, textColor);
		m_vis.putAction("textColor", textColorAction);

		ColorAction edgeColorAction = new ColorAction(treeEdges,
				VisualItem.STROKECOLOR, edgeColor);

		ActionList color = new ActionList();
		color.add(nodeColorAction);

		// add repaint action to color ActionList
		// add the whole action list to the visGraph
		color.add(new RepaintAction());
		// "repaint" recolours nodes and redraws at once, while "fullPaint" below only recolours
		// and leaves drawing to a later repaint.
		m_vis.putAction("repaint", color);

		ActionList color2 = new ActionList();
		color2.add(nodeColorAction);
		m_vis.putAction("fullPaint", color2);

		// Runs for 400 ms, blending node colours from their old to their new values.
		ActionList color3 = new ActionList(400);
		color3.add(new ColorAnimator(treeNodes));
		color3.add(new RepaintAction());
		m_vis.putAction("animatePaint", color3);

		// create a new TreeLayout
		NodeLinkTreeLayout nodeLinkTreeLayout = new NodeLinkTreeLayout(tree,
				m_orientation, 50, 0, 8);
		// The constructor arguments above give 50 px between depth levels, 0 between siblings and
		// 8 between subtrees; the anchor sets where the root is placed.
		nodeLinkTreeLayout.setLayoutAnchor(new Point2D.Double(25, 300));
		m_vis.putAction("treeLayout", nodeLinkTreeLayout);

		// and one collapsedTree layout
		CollapsedSubtreeLayout subLayout = new CollapsedSubtreeLayout(tree,
				m_orientation);
		m_vis.putAction("subLayout", subLayout);

		// One instance serves both "animate" and "orient"; sharing works because it recomputes its
		// start and end points on every frame where frac is 0.
		AutoPanAction autoPan = new AutoPanAction();

		// Runs its actions in the order added: font, layout, then text, node and edge colours.
		ActionList filter = new ActionList();
		filter.add(new FontAction(treeNodes, FontLib
				.getFont("Tahoma", 16)));
		filter.add(nodeLinkTreeLayout);
		filter.add(textColorAction);
		filter.add(nodeColorAction);
		filter.add(edgeColorAction);
		m_vis.putAction("filter", filter);

		// animation run after each filter pass
		ActionList augment = new ActionList(1000);
		// Slow-in-slow-out pacing eases frac, so the pan and moves start and end gently over the
		// 1000 ms.
		augment.setPacingFunction(new SlowInSlowOutPacer());
		augment.add(autoPan);
		augment.add(new QualityControlAnimator());
		augment.add(new VisibilityAnimator(tree));
		augment.add(new LocationAnimator(treeNodes));
		augment.add(new ColorAnimator(treeNodes));
		augment.add(new RepaintAction());
		m_vis.putAction("animate", augment);

		// Every run of "filter" automatically triggers "animate", so a relayout is always followed
		// by the animated transition.
		m_vis.alwaysRunAfter("filter", "animate");

		// create an animator for orientation changes
		ActionList orient = new ActionList(2000);
		// Runs for 2000 ms and only pans and moves nodes, without visibility or colour animation.
		orient.setPacingFunction(new SlowInSlowOutPacer());
		orient.add(autoPan);
		orient.add(new QualityControlAnimator());
		orient.add(new LocationAnimator(treeNodes));
		orient.add(new RepaintAction());
		m_vis.putAction("orient", orient);

		// ------------------------------------------------------------------------
		// final setup-
		setItemSorter(new TreeDepthItemSorter());

		// add listener
		addControlListener(new ZoomToFitControl());
		addControlListener(new ZoomControl());
		addControlListener(new PanControl());
		// FocusControl(2) sets ccount to 2; the override does not call super, so this control only
		// opens the dialog, on a double left click.
		FocusControl focusControl = new FocusControl(2) {
			@Override
			public void itemClicked(VisualItem item, MouseEvent e) {
				if (e.getClickCount() == ccount
						&& SwingUtilities.isLeftMouseButton(e)) {

					// Reads the node's "id" column as an int, so the tree's node table needs that
					// column.
					clusterInfoDialog.showForCluster(item.getInt("id"));
				}
			}
		};
		addControlListener(focusControl);

		// Must come after "treeLayout" and "subLayout" are registered, because setOrientation
		// fetches and casts them from m_vis.
		setOrientation(m_orientation);
			
		// perform layout
		m_vis.run("filter");
		

	}

	/**
	 * Accepts only the four ORIENT_ constants; any other value throws before anything is changed.
	 * It updates renderers and layouts but runs no action, so a caller must run "filter" or
	 * "orient" to show the new layout.
	 */
	public void setOrientation(int orientation) {
		NodeLinkTreeLayout rtl = (NodeLinkTreeLayout) m_vis
				.getAction("treeLayout");
		CollapsedSubtreeLayout stl = (CollapsedSubtreeLayout) m_vis
				.getAction("subLayout");
		switch (orientation) {
		case Constants.ORIENT_LEFT_RIGHT:
			m_nodeRenderer.setHorizontalAlignment(Constants.LEFT);
			// For left-to-right, an edge leaves its first endpoint on the right side and enters
			// its second endpoint on the left side, both vertically centred.
			m_edgeRenderer.setHorizontalAlignment1(Constants.RIGHT);
			m_edgeRenderer.setHorizontalAlignment2(Constants.LEFT);
			m_edgeRenderer.setVerticalAlignment1(Constants.CENTER);
			m_edgeRenderer.setVerticalAlignment2(Constants.CENTER);
			break;
		case Constants.ORIENT_RIGHT_LEFT:
			m_nodeRenderer.setHorizontalAlignment(Constants.RIGHT);
			m_edgeRenderer.setHorizontalAlignment1(Constants.LEFT);
			m_edgeRenderer.setHorizontalAlignment2(Constants.RIGHT);
			m_edgeRenderer.setVerticalAlignment1(Constants.CENTER);
			m_edgeRenderer.setVerticalAlignment2(Constants.CENTER);
			break;
		case Constants.ORIENT_TOP_BOTTOM:
			m_nodeRenderer.setHorizontalAlignment(Constants.CENTER);
			m_edgeRenderer.setHorizontalAlignment1(Constants.CENTER);
			m_edgeRenderer.setHorizontalAlignment2(Constants.CENTER);
			m_edgeRenderer.setVerticalAlignment1(Constants.BOTTOM);
			m_edgeRenderer.setVerticalAlignment2(Constants.TOP);
			break;
		case Constants.ORIENT_BOTTOM_TOP:
			m_nodeRenderer.setHorizontalAlignment(Constants.CENTER);
			m_edgeRenderer.setHorizontalAlignment1(Constants.CENTER);
			m_edgeRenderer.setHorizontalAlignment2(Constants.CENTER);
			m_edgeRenderer.setVerticalAlignment1(Constants.TOP);
			m_edgeRenderer.setVerticalAlignment2(Constants.BOTTOM);
			break;
		default:
			throw new IllegalArgumentException(
					"Unrecognized orientation value: " + orientation);
		}
		// Stored so that AutoPanAction picks the matching bias direction.
		m_orientation = orientation;
		rtl.setOrientation(orientation);
		stl.setOrientation(orientation);
	}

	/**
	 * Pans the display towards the focused item, offset by the orientation.
	 */
	public class AutoPanAction extends Action {
		/**
		 * m_start and m_end are set on the first frame and reused for the rest of the run; m_cur
		 * is scratch space for each frame.
		 */
		private Point2D m_start = new Point2D.Double();
		private Point2D m_end = new Point2D.Double();
		private Point2D m_cur = new Point2D.Double();
		/**
		 * Pixels the pan target lies beyond the focused item, toward the side where the tree
		 * grows.
		 */
		private int m_bias = 150;

		@Override
		public void run(double frac) {
			TupleSet focus = m_vis.getFocusGroup(Visualization.FOCUS_ITEMS);
			// With no focused item the action does nothing for the entire run.
			if (focus.getTupleCount() == 0)
				return;

			if (frac == 0.0) {
				int xbias = 0, ybias = 0;
				switch (m_orientation) {
				case Constants.ORIENT_LEFT_RIGHT:
					xbias = m_bias;
					break;
				case Constants.ORIENT_RIGHT_LEFT:
					xbias = -m_bias;
					break;
				case Constants.ORIENT_TOP_BOTTOM:
					ybias = m_bias;
					break;
				case Constants.ORIENT_BOTTOM_TOP:
					ybias = -m_bias;
					break;
				}

				VisualItem vi = (VisualItem) focus.tuples().next();
				// Takes the display centre in screen coordinates, and the next line converts it to
				// absolute coordinates under the current pan and zoom.
				m_cur.setLocation(getWidth() / 2, getHeight() / 2);

				getAbsoluteCoordinate(m_cur, m_start);
				m_end.setLocation(vi.getX() + xbias, vi.getY() + ybias);
			} else {
				// Linear interpolation from start to end; with start (0,0), end (200,100) and frac
				// 0.5 it pans to (100,50), centring that point.
				m_cur.setLocation(m_start.getX() + frac
						* (m_end.getX() - m_start.getX()), m_start.getY() + frac
						* (m_end.getY() - m_start.getY()));
				panToAbs(m_cur);
			}
		}

	}

}
