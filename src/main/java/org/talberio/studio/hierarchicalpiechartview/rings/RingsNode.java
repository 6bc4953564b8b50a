package org.talberio.studio.hierarchicalpiechartview.rings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.talberio.studio.hierarchicalpiechartview.geom.Circle;
import org.talberio.studio.hierarchicalpiechartview.geom.GeometryUtil;
import org.talberio.studio.hierarchicalpiechartview.geom.Point;
import org.talberio.studio.hierarchicalpiechartview.test.TreeNode;

/**
 * A taxonomy node laid out as a pie chart-like diagram (coordinates with the origin in the middle
 * of the panel, y growing upwards).
 * <p>
 * The diagram of a node is a circle (ring 0) split into one slice per child; a slice's angle is
 * the child's share of the children's counters (equal shares when they are all 0). Each child is
 * drawn as its own diagram, the largest circle that fits into its slice. Inside ring 0 the diagram
 * holds one further concentric ring per taxonomy level below the node, so ring k (k = 0..n, n =
 * levels below the node) has the radius r * (n + 1 - k) / (n + 1).
 */
public class RingsNode
{
	/**
	 * Taken from the tree node once, at construction.
	 */
	private final String label;
	private final TreeNode treeNode;
	private final RingsNode parent;
	private final List<RingsNode> children = new ArrayList<RingsNode>();
	private final List<Circle> rings = new ArrayList<Circle>();

	private int treeLevel;
	private boolean visited;

	/** Lays out the whole tree below <code>root</code> as a diagram of the given radius around the origin. */
	public RingsNode(TreeNode root, double radius)
	{
		this(root, null, new Point(0, 0), radius);
	}

	private RingsNode(TreeNode treeNode, RingsNode parent, Point center, double radius)
	{
		if (treeNode == null)
			throw new IllegalArgumentException("Tree node must not be null.");
		this.treeNode = treeNode;
		this.label = treeNode.getName();
		this.parent = parent;

		// With r = 90 and n = 2 the rings have radii 90, 60 and 30; ring 0 always has the full
		// radius.
		int levelsBelow = treeNode.getDepth();
		for (int k = 0; k <= levelsBelow; k++)
			rings.add(new Circle(new Point(center), radius * (levelsBelow + 1 - k) / (levelsBelow + 1)));

		List<TreeNode> subnodes = new ArrayList<TreeNode>();
		long total = 0;
		for (int i = 0; i < treeNode.getChildCount(); i++)
		{
			TreeNode child = (TreeNode) treeNode.getChildAt(i);
			subnodes.add(child);
			// Summed as long, so many large counters cannot overflow an int.
			total += child.getCounter();
		}
		double startAngle = 0;
		for (TreeNode child : subnodes)
		{
			// Counters 1 and 3 give 25% and 75%. Two children both at 0 give 50% each. A leaf has
			// no subnodes, so this division never runs for it.
			double percentage = total > 0 ? (100.0d * child.getCounter()) / total : 100.0d / subnodes.size();
			double angle = GeometryUtil.toDegree(percentage);
			// Largest circle inside the slice: for a slice of angle a (at most a half circle counts)
			// it has the radius r * s / (1 + s), s = sin(a / 2), and lies r / (1 + s) from the center.
			double s = Math.sin(Math.toRadians(Math.min(angle, 180.0d)) / 2.0d);
			// The child sits on the bisector of its slice.
			Point childCenter = GeometryUtil.calculateEndPoint(center, Math.toRadians(startAngle + angle / 2.0d), radius / (1.0d + s));
			children.add(new RingsNode(child, this, childCenter, radius * s / (1.0d + s)));
			// Slices start at angle 0 and follow one another in child order.
			startAngle += angle;
		}
	}

	/** Copy constructor: copies the whole subtree (rings included); the copy of a root has no parent. */
	public RingsNode(RingsNode node)
	{
		this(node, null);
	}

	private RingsNode(RingsNode node, RingsNode parent)
	{
		if (node == null)
			throw new IllegalArgumentException("Node must not be null.");
		this.label = node.label;
		// The tree node is shared with the original, not copied.
		this.treeNode = node.treeNode;
		this.parent = parent;
		this.treeLevel = node.treeLevel;
		this.visited = node.visited;
		for (Circle ring : node.rings)
			rings.add(new Circle(ring));
		for (RingsNode child : node.children)
			children.add(new RingsNode(child, this));
	}

	public String getLabel()
	{
		return label;
	}

	public TreeNode getTreeNode()
	{
		return treeNode;
	}

	public RingsNode getParent()
	{
		return parent;
	}

	public List<RingsNode> getChildren()
	{
		// Read-only view: children change only through the constructors.
		return Collections.unmodifiableList(children);
	}

	public List<Circle> getRings()
	{
		return Collections.unmodifiableList(rings);
	}

	/** @return ring <code>index</code> (0 is the outermost), or null if the node has no such ring. */
	public Circle getRing(int index)
	{
		// An index out of range gives null instead of an exception.
		return index >= 0 && index < rings.size() ? rings.get(index) : null;
	}

	public boolean hasRings()
	{
		return !rings.isEmpty();
	}

	public int getTreeLevel()
	{
		return treeLevel;
	}

	public void setTreeLevel(int treeLevel)
	{
		this.treeLevel = treeLevel;
	}

	/** @return the deepest tree level below this node, counted from this node (0 for a leaf). */
	public int getMaxTreeLevel()
	{
		// Walks the whole subtree on every call.
		int max = 0;
		for (RingsNode child : children)
			max = Math.max(max, child.getMaxTreeLevel() + 1);
		return max;
	}

	public boolean isVisited()
	{
		return visited;
	}

	public void setVisited(boolean visited)
	{
		this.visited = visited;
	}

	public void setVisitedRecursively(boolean visited)
	{
		this.visited = visited;
		for (RingsNode child : children)
			child.setVisitedRecursively(visited);
	}
}
