package com.ga.condor.onto;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Rectangle2D;
import java.sql.Connection;

import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.assignment.ColorAction;
import prefuse.action.layout.graph.SquarifiedTreeMapLayout;
import prefuse.controls.ToolTipControl;
import prefuse.render.AbstractShapeRenderer;
import prefuse.render.DefaultRendererFactory;
import prefuse.util.ColorLib;
import prefuse.util.FontLib;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;
import prefuse.visual.sort.TreeDepthItemSorter;

/**
 * Treemap of a hierarchy: every cluster is a rectangle holding the rectangles of its
 * sub-clusters and terms (squarified layout, each term of equal area). Deeper levels are drawn
 * lighter; a rectangle shows its label where it fits, and every label shows as a tool tip.
 */
public class TreeMapVis extends OntoVisGraph {

	private static final String tree = "tree";
	private static final String treeNodes = "tree.nodes";
	private static final String treeEdges = "tree.edges";

	public TreeMapVis(Connection c, OntoController.MyTxtArea monitorTxtArea,
			String nodesTableName, String edgesTableName) {
		super(c, monitorTxtArea, nodesTableName, edgesTableName);

		loadData();
		if (hierachyTree == null)
			return;
		m_vis.add(tree, hierachyTree);
		// edges are not drawn in a treemap
		m_vis.setVisible(treeEdges, null, false);

		DefaultRendererFactory rendererFactory = new DefaultRendererFactory(new RectRenderer());
		m_vis.setRendererFactory(rendererFactory);

		ActionList layout = new ActionList();
		// the frame leaves room for the label of a cluster above its children
		layout.add(new SquarifiedTreeMapLayout(tree, 14));
		layout.add(new DepthColorAction(treeNodes));
		layout.add(new ColorAction(treeNodes, VisualItem.STROKECOLOR, ColorLib.gray(80)));
		layout.add(new ColorAction(treeNodes, VisualItem.TEXTCOLOR, textColor));
		layout.add(new RepaintAction());
		m_vis.putAction("layout", layout);

		// This is only an initial size; the rectangles are laid out again whenever the display is
		// resized.
		setSize(700, 600);
		// children are drawn over their parents
		setItemSorter(new TreeDepthItemSorter(true));
		addControlListener(new ToolTipControl("label"));
		// the rectangles fill the display, so they are laid out again when it is resized
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				m_vis.run("layout");
			}
		});
		m_vis.run("layout");
	}

	/**
	 * Roots get the root color, clusters get lighter with depth, terms are white.
	 */
	static class DepthColorAction extends ColorAction {
		DepthColorAction(String group) {
			super(group, VisualItem.FILLCOLOR);
		}

		public int getColor(VisualItem item) {
			// Items that are not nodes get 0, which in ColorLib's ARGB ints is fully transparent.
			if (!(item instanceof NodeItem))
				return 0;
			NodeItem node = (NodeItem) item;
			if (node.getDepth() == 0)
				return rootNodeColor;
			// Nodes without children are the terms.
			if (node.getChildCount() == 0)
				return ColorLib.gray(255);
			// Depth is capped at 8. Depth 1 gives step 12 and rgb(93, 195, 255); depth 4 gives
			// step 48 and rgb(165, 231, 255).
			int step = Math.min(node.getDepth(), 8) * 12;
			return ColorLib.rgb(Math.min(255, 69 + step * 2), Math.min(255, 183 + step), 255);
		}
	}

	/**
	 * Draws the rectangle the layout gave the item, and its label inside when it fits.
	 */
	static class RectRenderer extends AbstractShapeRenderer {
		/**
		 * One rectangle is reused for every item, so a shape returned here is valid only until the
		 * next call.
		 */
		private final Rectangle2D bounds = new Rectangle2D.Double();

		RectRenderer() {
			// The layout sets the item bounds; the renderer must not reset them from the shape.
			m_manageBounds = false;
			setRenderType(RENDER_TYPE_DRAW_AND_FILL);
		}

		protected Shape getRawShape(VisualItem item) {
			bounds.setRect(item.getBounds());
			return bounds;
		}

		public void render(Graphics2D g, VisualItem item) {
			super.render(g, item);
			// Items without a string "label" get only their rectangle.
			String label = item.canGetString("label") ? item.getString("label") : null;
			if (label == null)
				return;
			Rectangle2D b = item.getBounds();
			g.setFont(FontLib.getFont("Tahoma", 10));
			int w = g.getFontMetrics().stringWidth(label);
			int h = g.getFontMetrics().getHeight();
			// The label needs 2 pixels of margin on each side and must fit its full height. Its
			// baseline sits one line height below the top edge.
			if (w + 4 <= b.getWidth() && h + 2 <= b.getHeight()) {
				g.setColor(ColorLib.getColor(item.getTextColor()));
				g.drawString(label, (float) b.getX() + 2, (float) b.getY() + h);
			}
		}
	}
}
