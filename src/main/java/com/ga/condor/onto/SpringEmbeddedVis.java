/*
 * Shows the hierarchy that loadData puts in hierachyTree as a live force-directed graph in
 * prefuse. The constructor adds the tree to the visualization under "tree" and sets label and line
 * renderers. It registers two action lists: "draw" sets fonts and colours once, and "layout"
 * moves, recolours and repaints the nodes over and over. Mouse controls and an animate check box
 * in visSetting act on that running layout. When no tree was loaded the constructor returns early,
 * leaving a view with no data, actions or controls.
 */
package com.ga.condor.onto;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.sql.Connection;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import prefuse.Constants;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.assignment.ColorAction;
import prefuse.action.assignment.FontAction;
import prefuse.action.layout.graph.ForceDirectedLayout;
import prefuse.activity.Activity;
import prefuse.controls.DragControl;
import prefuse.controls.FocusControl;
import prefuse.controls.PanControl;
import prefuse.controls.ZoomControl;
import prefuse.controls.ZoomToFitControl;
import prefuse.render.AbstractShapeRenderer;
import prefuse.render.DefaultRendererFactory;
import prefuse.render.EdgeRenderer;
import prefuse.render.LabelRenderer;
import prefuse.util.FontLib;
import prefuse.visual.VisualItem;

/**
 * Force directed (spring embedded) view of a hierarchy: clusters and terms are labels joined to
 * their parents by springs. The layout runs until it is switched off in the settings panel; nodes
 * can be dragged, and a left double click opens the cluster's info dialog.
 */
public class SpringEmbeddedVis extends OntoVisGraph {

	/**
	 * The group names prefuse derives from "tree": the ".nodes" and ".edges" suffixes select the
	 * tree's node and edge tables, and the actions below address them by these strings.
	 */
	private static final String tree = "tree";
	private static final String treeNodes = "tree.nodes";
	private static final String treeEdges = "tree.edges";

	public SpringEmbeddedVis(Connection c, OntoController.MyTxtArea monitorTxtArea,
			String nodesTableName, String edgesTableName) {
		super(c, monitorTxtArea, nodesTableName, edgesTableName);

		loadData();
		if (hierachyTree == null)
			return;
		m_vis.add(tree, hierachyTree);

		LabelRenderer nodeRenderer = new LabelRenderer("label");
		nodeRenderer.setRenderType(AbstractShapeRenderer.RENDER_TYPE_FILL);
		nodeRenderer.setHorizontalAlignment(Constants.CENTER);
		nodeRenderer.setRoundedCorner(8, 8);
		DefaultRendererFactory rendererFactory = new DefaultRendererFactory(nodeRenderer);
		rendererFactory.setDefaultEdgeRenderer(new EdgeRenderer(Constants.EDGE_TYPE_LINE));
		m_vis.setRendererFactory(rendererFactory);

		ActionList draw = new ActionList();
		draw.add(new FontAction(treeNodes, FontLib.getFont("Tahoma", 12)));
		draw.add(new ColorAction(treeNodes, VisualItem.TEXTCOLOR, textColor));
		draw.add(new ColorAction(treeEdges, VisualItem.STROKECOLOR, edgeColor));
		m_vis.putAction("draw", draw);

		// Activity.INFINITY makes the list repeat until it is cancelled, so NodeColorAction and
		// the repaint run again after every layout step.
		ActionList layout = new ActionList(Activity.INFINITY);
		layout.add(new ForceDirectedLayout(tree));
		layout.add(new NodeColorAction(treeNodes));
		layout.add(new RepaintAction());
		m_vis.putAction("layout", layout);

		addControlListener(new DragControl());
		addControlListener(new PanControl());
		addControlListener(new ZoomControl());
		addControlListener(new ZoomToFitControl());
		// FocusControl(2) sets ccount to two clicks. itemClicked is overridden without calling
		// super, so a double click only opens the dialog and never sets the focus. The canGetInt
		// check skips items that have no int "id" field.
		addControlListener(new FocusControl(2) {
			@Override
			public void itemClicked(VisualItem item, MouseEvent e) {
				if (e.getClickCount() == ccount && SwingUtilities.isLeftMouseButton(e)
						&& clusterInfoDialog != null && item.canGetInt("id"))
					clusterInfoDialog.showForCluster(item.getInt("id"));
			}
		});

		final JCheckBox animate = new JCheckBox("Animate layout", true);
		animate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (animate.isSelected())
					m_vis.run("layout");
				else
					m_vis.cancel("layout");
			}
		});
		visSetting.add(animate);

		// the layout places the graph around the origin: centre it once the display has a size
		addComponentListener(new ComponentAdapter() {
			// Resize events can come before the display has a width. The flag makes the pan happen
			// only on the first resize with a real size, so later resizes leave the user's panning
			// alone.
			private boolean centred = false;

			public void componentResized(ComponentEvent e) {
				if (!centred && getWidth() > 0) {
					centred = true;
					panToAbs(new Point2D.Double(0, 0));
				}
			}
		});

		// Draw runs first so labels have their font and colours before the endless layout starts
		// repainting them.
		m_vis.run("draw");
		m_vis.run("layout");
	}
}
