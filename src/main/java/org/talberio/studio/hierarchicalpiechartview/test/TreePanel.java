package org.talberio.studio.hierarchicalpiechartview.test;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.talberio.studio.hierarchicalpiechartview.db.DataProvider;
import org.talberio.studio.hierarchicalpiechartview.db.DataProvider.Taxonomy;
import org.talberio.studio.hierarchicalpiechartview.db.DataProvider.TaxonomyNode;
import org.talberio.studio.hierarchicalpiechartview.geom.Circle;
import org.talberio.studio.hierarchicalpiechartview.geom.GeometryUtil;
import org.talberio.studio.hierarchicalpiechartview.gui.RingsPanel;
import org.talberio.studio.hierarchicalpiechartview.rings.RingsNode;

/**
 * The rings panel of the hierarchical pie chart view: loads all taxonomies of the connection's
 * taxonomy tables (below one root, "Taxonomies") in the background, lays them out as nested pie
 * chart-like diagrams and lets the user select a node (click), drag the drawing or zoom (left click
 * in, right click out).
 */
public class TreePanel extends RingsPanel
{
	private static final long serialVersionUID = 1L;
	public static final String ROOT_LABEL = "Taxonomies";
	public static final double DEFAULT_RADIUS = 250.0d;
	public static final double ZOOM_FACTOR = 1.5d;

	/**
	 * Copy-on-write, so observers can be added while an event loop runs over the list.
	 */
	private final List<TreePanelObserver> treeObservers = new CopyOnWriteArrayList<TreePanelObserver>();
	private TreeNode treeRoot;
	private RingsNode ringsRoot;
	private double radius;

	// The drag offset, summed up as the rings panel sums it, so that clicks hit the shifted drawing.
	private java.awt.Point pressPoint;
	private double moveX, moveY;

	public TreePanel(final Connection connection)
	{
		addMouseListener(new TreePanelMouseAdapter());
		// The database is read off the event thread. done() runs on the event thread, so setTree
		// and the observers run there. On failure the trace is printed and no tree is shown.
		new SwingWorker<TreeNode, Void>()
		{
			@Override
			protected TreeNode doInBackground() throws SQLException
			{
				return loadTree(DataProvider.getInstance(connection));
			}

			@Override
			protected void done()
			{
				try
				{
					setTree(get());
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}.execute();
	}

	/**
	 * Reads every taxonomy with its nodes and counters; the returned root holds the taxonomies'
	 * root nodes and the sum of their counters.
	 */
	public static TreeNode loadTree(DataProvider provider) throws SQLException
	{
		TreeNode root = new TreeNode(ROOT_LABEL, 0);
		for (Taxonomy taxonomy : provider.getTaxonomies())
		{
			TaxonomyNode node = provider.getRootNode(taxonomy.getTaxonomyId());
			// A taxonomy without a root node is skipped.
			if (node == null)
				continue;
			root.add(loadSubtree(provider, node));
			// The root's counter is the sum of the taxonomy roots' counters, so the share of
			// parent has a total for them.
			root.increaseNodeCounter(node.getCounter());
		}
		return root;
	}

	private static TreeNode loadSubtree(DataProvider provider, TaxonomyNode node) throws SQLException
	{
		TreeNode treeNode = new TreeNode(node.getName(), node.getCounter());
		// Children are read only for inner nodes: one query per inner node.
		if (!node.getIsLeaf())
			for (TaxonomyNode child : provider.getChildren(node.getIdTaxonomy(), node.getId()))
				treeNode.add(loadSubtree(provider, child));
		return treeNode;
	}

	/** Shows the given tree, laid out to fit the panel. */
	public void setTree(TreeNode root)
	{
		treeRoot = root;
		// treeLoaded comes before the layout; treeLayouted follows in layoutTree.
		for (TreePanelObserver observer : treeObservers)
			observer.treeLoaded(root);
		// A 600 x 400 panel gives a radius of 190. Before the panel has a size, or when its
		// smaller side is 20 or less, 250 is used.
		double fit = Math.min(getWidth(), getHeight()) / 2.0d - 10.0d;
		radius = fit > 0 ? fit : DEFAULT_RADIUS;
		layoutTree();
	}

	private void layoutTree()
	{
		// Every layout, on load and on each zoom, builds a new diagram. The drag offset stays.
		ringsRoot = new RingsNode(treeRoot, radius);
		setRoot(ringsRoot);
		for (TreePanelObserver observer : treeObservers)
			observer.treeLayouted(treeRoot);
	}

	public void addTreePanelObserver(TreePanelObserver observer)
	{
		// Tree events reach an observer once, even if it is added twice.
		addRingsPanelObserver(observer);
		if (!treeObservers.contains(observer))
			treeObservers.add(observer);
	}

	@Override
	public void setInteractionMode(TreePanelInteractionMode interactionMode)
	{
		super.setInteractionMode(interactionMode);
		// Dragging moves a snapshot of the drawing, which has to be made first.
		if (interactionMode == TreePanelInteractionMode.DRAG && ringsRoot != null)
			createTreeSnapshot();
		repaint();
	}

	/** @return the deepest drawn node whose diagram holds the panel point (x, y), or null. */
	private RingsNode findNode(double x, double y)
	{
		RingsNode found = null;
		RingsNode node = ringsRoot;
		int level = 0;
		while (node != null)
		{
			// A click outside the outermost diagram finds nothing.
			if (!contains(node.getRing(0), x, y))
				break;
			found = node;
			RingsNode next = null;
			// getMaxLevels() null means no limit. Below the limit no child is entered, so a click
			// on a diagram not drawn selects its drawn ancestor.
			if (getMaxLevels() == null || level < getMaxLevels())
				for (RingsNode child : node.getChildren())
					if (contains(child.getRing(0), x, y))
						next = child;
			node = next;
			level++;
		}
		return found;
	}

	private boolean contains(Circle circle, double x, double y)
	{
		// Circles are kept with the origin in the middle and y upwards. They are turned into panel
		// coordinates and shifted by the drag offset before the test.
		Circle onPanel = GeometryUtil.toJavaCoordinates(circle, getWidth(), getHeight());
		double dx = x - (onPanel.getCenterX() + moveX);
		double dy = y - (onPanel.getCenterY() + moveY);
		// Squared distances spare the square root; a point on the edge counts as inside.
		return dx * dx + dy * dy <= onPanel.getRadius() * onPanel.getRadius();
	}

	protected class TreePanelMouseAdapter extends MouseAdapter
	{
		@Override
		public void mouseClicked(MouseEvent e)
		{
			// Until the tree has loaded, clicks do nothing.
			if (ringsRoot == null)
				return;
			if (getInteractionMode() == TreePanelInteractionMode.SELECT)
			{
				RingsNode node = findNode(e.getX(), e.getY());
				// Every observer hears exactly one of the two: a node, or a deselection for a
				// click outside all diagrams.
				for (TreePanelObserver observer : treeObservers)
				{
					if (node != null)
						observer.treeNodeSelected(node.getTreeNode());
					else
						observer.treeNodeDeselected();
				}
			}
			else if (getInteractionMode() == TreePanelInteractionMode.ZOOM)
			{
				// Right button zooms out, any other in: radius 200 becomes 300 in or 133.3 out.
				radius = SwingUtilities.isRightMouseButton(e) ? radius / ZOOM_FACTOR : radius * ZOOM_FACTOR;
				layoutTree();
			}
		}

		@Override
		public void mousePressed(MouseEvent e)
		{
			// Only the left button drags.
			if (SwingUtilities.isLeftMouseButton(e) && getInteractionMode() == TreePanelInteractionMode.DRAG)
				pressPoint = e.getPoint();
		}

		@Override
		public void mouseReleased(MouseEvent e)
		{
			if (SwingUtilities.isLeftMouseButton(e) && getInteractionMode() == TreePanelInteractionMode.DRAG && pressPoint != null)
			{
				// The offset grows only on release, by the whole press-to-release distance.
				moveX += e.getX() - pressPoint.getX();
				moveY += e.getY() - pressPoint.getY();
				pressPoint = null;
			}
		}
	}
}
