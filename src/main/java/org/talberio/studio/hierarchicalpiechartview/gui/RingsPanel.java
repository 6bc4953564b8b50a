package org.talberio.studio.hierarchicalpiechartview.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.talberio.studio.hierarchicalpiechartview.geom.Circle;
import org.talberio.studio.hierarchicalpiechartview.geom.GeometryUtil;
import org.talberio.studio.hierarchicalpiechartview.rings.RingsNode;
import org.talberio.studio.hierarchicalpiechartview.test.TreePanelInteractionMode;

/**
 * Swing panel that draws a node tree as nested ring outlines with edges, walking it breadth-first.
 * In DRAG mode it paints only a prebuilt snapshot, shifted by the accumulated drag offset.
 */
public class RingsPanel extends JPanel implements RingsPanelPublisher
{
	// Constants.
	public static final int DEFAULT_DRAWING_THRESHOLD = 1;	// Pixels(but can be used also with fractional values).
	public static final double ANGLE_SHIFT = 20.0;	// Degrees.	
	/**
	 * Null means no limit on the number of levels displayed.
	 */
	public static final Integer DEFAULT_MAX_LEVELS = null;
	public static final boolean DEFAULT_LABEL_VISIBILITY = false;
	
	private static final long serialVersionUID = 1L;
	
	// Publish-subscribe design pattern.
	private List<RingsPanelObserver> observers = new LinkedList<RingsPanelObserver>();
	
	// Root node of the tree of the hierarchical pie chart-like visualization.
	private RingsNode root;
	
	// Display parameters.
	private boolean showLabels;
	
	// Maximal number of tree levels to be displayed.
	private Integer maxLevels;
	
	// Interaction mode.
	private TreePanelInteractionMode interactionMode;
	
	// Buffered image snapshot of the tree of the hierarchical pie chart-like visualization.
	private BufferedImage treeSnapshot;
	
	// Mouse drag and drop drawing in local coordinates.
	private Point startPoint;
	private Point endPoint;
	/**
	 * Accumulated drag offset in pixels. It is added to every transformed center when applyMove is
	 * true.
	 */
	private Point moveTransform = new Point(0, 0);	// (0, 0) is the top left corner of JPanel in local coordinates.
	
	
	public RingsPanel()
	{
		// Default display parameters.
		showLabels = DEFAULT_LABEL_VISIBILITY;
		
		// Default limit of maximal number of tree levels to be displayed.
		maxLevels = DEFAULT_MAX_LEVELS;
		
		// Add mouse event handler.
		RingsPanelMouseAdapter adapter = new RingsPanelMouseAdapter();
		addMouseListener(adapter);
		addMouseMotionListener(adapter);
		addMouseWheelListener(adapter);
	}
	
	
	// [Publish-subscribe design pattern.
	public void addRingsPanelObserver(RingsPanelObserver observer)
	{
		if(observer == null)
			throw new IllegalArgumentException("Observer must not be null.");
		
		// Duplicates are ignored, so each observer is notified once per snapshot.
		if(!observers.contains(observer))
			observers.add(observer);
	}
	
	
	public void removeRingsPanelObserver(RingsPanelObserver observer)
	{
		if(observer == null)
			throw new IllegalArgumentException("Observer must not be null.");
		
		// Removing an observer that was never added does nothing.
		if(observers.contains(observer))
			observers.remove(observer);
	}
	// Publish-subscribe design pattern.]
	
	
	// Setter for the root node from which other methods will start.
	public void setRoot(RingsNode root)
	{
		this.root = root;
		repaint();
	}
	
	
	public boolean isShowLabels()
	{
		return showLabels;
	}
	
	
	public void setShowLabels(boolean showLabels)
	{
		this.showLabels = showLabels;
		repaint();
	}
	
	
	public Integer getMaxLevels()
	{
		return maxLevels;
	}


	public void setMaxLevels(Integer maxLevels)
	{
		this.maxLevels = maxLevels;
		repaint();
	}
	
	
	public TreePanelInteractionMode getInteractionMode()
	{
		return interactionMode;
	}


	public void setInteractionMode(TreePanelInteractionMode interactionMode)
	{
		this.interactionMode = interactionMode;
	}


	@Override
	public void paintComponent(Graphics g)
	{
		// Cast to Graphics2D because of anti-aliasing.
		Graphics2D g2 = (Graphics2D) g;
		
		// Antialias.
		RenderingHints hints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2.setRenderingHints(hints);
		
		// Background.
		g2.setBackground(Color.WHITE);
		g2.clearRect(0, 0, getWidth(), getHeight());
		
		// Drawing.
		if(interactionMode == TreePanelInteractionMode.DRAG)
			// Draw previous snapshot and not actual drawing.
			g2.drawImage(treeSnapshot, (int) Math.round(moveTransform.getX()), (int) Math.round(moveTransform.getY()), null);
		else if (root != null)
		{
			// Create a queue with root element.
			root.setVisitedRecursively(false);
			// The visited flags are reset over the whole tree before each walk, so a node reached
			// twice is queued only once. Tree levels are reassigned on every paint from the root
			// at 0.
			Queue<RingsNode> queue = new LinkedList<RingsNode>();
			queue.add(root);
			root.setVisited(true);
			root.setTreeLevel(0);
			
			// Store shapes in local variables.
			Point2D.Double nodeCenter;	
			Ellipse2D.Double outerRing;
			RingsNode parent;
			Point2D.Double parentCenter;
			
			// Perform breadth-first tree traversal.
			while (!queue.isEmpty())
			{
				// Remove the first tree node in the queue.
				RingsNode node = queue.remove();
				
				// Calculate coordinates of the center of this node.
				nodeCenter = transformNode(node, true);
				
				// Calculate the outer ring, which will be the "source" pie chart-like diagram.
				outerRing = transformCircle(node.getRing(0), true);
				
				// Store also the parent node and its center.
				parent = node.getParent();
				parentCenter = null;
				
				// Avoid infinite drawing of too small pie chart-like diagrams.
				if(parent != null && parent.hasRings())
				{
					parentCenter = transformNode(parent, true);
					double dx = Math.abs(parentCenter.getX() - nodeCenter.getX());
					double dy = Math.abs(parentCenter.getY() - nodeCenter.getY());
					// Skips a child whose center lies within the threshold of its parent's center
					// on both axes, e.g. dx 0.4 and dy 0.7 against 1. Its subtree is then never
					// queued, which ends descent into diagrams too small to see.
					if(dx < DEFAULT_DRAWING_THRESHOLD && dy < DEFAULT_DRAWING_THRESHOLD)
						continue;
				}

				// Draw the node.
				if(isCompletelyVisible(nodeCenter))
				{
					// Draw node.
					g2.setColor(RingsTreeColorPalette.NODE_BACKGROUND_NORMAL.getColor());
					// The node's tree level must already be assigned by the traversal before its
					// size is computed here.
					double nodeSize = getNodeSize(node.getTreeLevel());
					g2.fillOval((int) Math.round(nodeCenter.getX()) - (int) Math.round(nodeSize / 2), (int) Math.round(nodeCenter.getY()) - (int) Math.round(nodeSize / 2), (int) Math.round(nodeSize), (int) Math.round(nodeSize));
					
					// Draw labels - if selected.
					if(showLabels)
					{
						g2.setColor(RingsTreeColorPalette.NODE_LABEL.getColor());
						g2.drawString(node.getLabel(), (int) Math.round(nodeCenter.getX()) + 5, (int) Math.round(nodeCenter.getY()) - 5);
					}
				}
				
				// Draw what needs to be drawn around the node - borders of rings - check and draw them too.
				for(Circle circle : node.getRings())
				{
					// Transform coordinates of this ring to Java 2D Graphics coordinates.
					Ellipse2D.Double ringShape = transformCircle(circle, true);
					
					// Draw the ring border only if it is at least partially visible.
					if(isCompletelyVisible(ringShape) || isPartiallyVisible(ringShape))
					{   
						g2.setColor(RingsTreeColorPalette.RING_BORDER_NORMAL.getColor());
						g2.draw(ringShape);
					}	
				}
				
				// Draw what needs to be drawn around the node - lines between the node and its parent(if it is visible).
				if(parent != null && parent.hasRings())
				{
					Line2D.Double edgeLine = new Line2D.Double(parentCenter, nodeCenter);
					if(isCompletelyVisible(edgeLine) || isPartiallyVisible(edgeLine))
					{
						g2.setColor(RingsTreeColorPalette.EDGE_NORMAL.getColor());
						g2.draw(new Line2D.Double(parentCenter, nodeCenter));
					}
				}
					
				// Add node children in the queue only if the "source" pie chart-like diagram is visible.
				if(!treeLevelLimitReached(node.getTreeLevel()) && isPartiallyVisible(outerRing))
				{
					for(RingsNode n : node.getChildren())
					{
						if(!n.isVisited())
						{
							queue.add(n);
							n.setVisited(true);
							n.setTreeLevel(node.getTreeLevel() + 1);
						}
					}
				}
			}
		}		
	}
	
	
	// Bounds of the component in its own coordinate space (origin at 0, 0).
	private Rectangle getCorrectedBounds()
	{
		Rectangle bounds = getBounds();
		// Only the size is kept; the origin is reset to 0,0 so checks use the panel's own
		// coordinates, not its parent's.
		return new Rectangle(0, 0, (int) Math.round(bounds.getWidth()), (int) Math.round(bounds.getHeight()));
	}
	
	
	private boolean isCompletelyVisible(Point2D point)
	{
		if(point == null)
			throw new IllegalArgumentException("Point must not be null.");
		
		return getCorrectedBounds().contains(point);
	}
	
	
	private boolean isCompletelyVisible(Shape shape)
	{
		if(shape == null)
			throw new IllegalArgumentException("Shape must not be null.");
		
		// Uses the shape's integer bounding box, so a circle counts as fully visible only when its
		// whole box lies inside the panel.
		return getCorrectedBounds().contains(shape.getBounds());
	}


	private boolean isPartiallyVisible(Shape shape)
	{
		if(shape == null)
			throw new IllegalArgumentException("Shape must not be null.");
		
		return getCorrectedBounds().intersects(shape.getBounds());
	}


	// Check if maximal tree level to be displayed has been reached.
	private boolean treeLevelLimitReached(int level)
	{
		// A null limit means no limit. With a limit of 2, nodes at levels 0 and 1 add their
		// children, so levels 0 to 2 are drawn.
		return maxLevels != null && level >= maxLevels;
	}
	
	
	// Calculate node size from its tree level, with a minimum of 5.
	private double getNodeSize(int level)
	{
		if(root == null)
			throw new IllegalStateException("Root node must not be null.");

		int maxTreeLevel = root.getMaxTreeLevel();
		
		System.out.println("Max tree level: " + maxTreeLevel);
		
		// Node size shrinks by 8 pixels per level below the deepest level. For example, a max
		// level of 4 gives 32 at the root and 8 at level 3, and deeper levels fall to the floor of
		// 5.
		double size = 8.0 * (maxTreeLevel - level);
		
		if(size < 5.0)
			return 5.0;
		
		return size;
	}
	
	
	// Center of the node.
	private Point2D.Double transformNode(RingsNode node, boolean applyMove)
	{
		if(node == null)
			throw new IllegalArgumentException("Node must not be null.");
		
		// Every node's first ring defines its center, so a node without ring 0 cannot be placed.
		if(node.getRing(0) == null)
			throw new IllegalArgumentException("Outermost RING of the node must not be null.");
		
		// Center of node = center of outermost ring.
		Point2D.Double center = GeometryUtil.toJavaCoordinates(node.getRing(0).getCenter().getShape(), getWidth(), getHeight());
		
		// Snapshot rendering passes false, so the image is drawn unshifted. The offset is applied
		// later when the image is blitted.
		if(moveTransform != null && applyMove == true)
			center.setLocation(center.getX() + moveTransform.getX(), center.getY() + moveTransform.getY());
		
		return center;
	}
	
	
	private Ellipse2D.Double transformCircle(Circle circle, boolean applyMove)
	{
		if(circle == null)
			throw new IllegalArgumentException("Circle must not be null.");

		Circle transformed = GeometryUtil.toJavaCoordinates(circle, getWidth(), getHeight());
		
		if(moveTransform != null && applyMove == true)
		{
			transformed.setCenterX(transformed.getCenterX() + moveTransform.getX());
			transformed.setCenterY(transformed.getCenterY() + moveTransform.getY());
		}
		
		return transformed.getShape();
	}
	
	
	// Creates a snapshot of current tree visualization of the JPanel into its BufferedImage data member.
	public void createTreeSnapshot()
	{
		// Renders on a separate thread using the width, height and root at the time of the call.
		// The result arrives through observers and a repaint.
		Thread thread = new Thread(new TreeSnapshotCreator(getWidth(), getHeight(), root));
		thread.start();
	}
	
	
	protected class RingsPanelMouseAdapter extends MouseAdapter
	{
		@Override
		public void mouseClicked(MouseEvent e)
		{
			System.out.println("Mouse clicked.");
		}
		
		
		@Override
		public void mouseDragged(MouseEvent e)
		{
			// Assumes startPoint was set by a left press in DRAG mode. A drag without that press
			// would find it null.
			if(SwingUtilities.isLeftMouseButton(e) && interactionMode == TreePanelInteractionMode.DRAG)
			{
				// Coordinate transformation.
				endPoint = e.getPoint();
				// Adds only the delta since the last event, then makes the current point the next
				// start. Successive drags therefore sum into the offset instead of resetting it.
				moveTransform.setLocation(moveTransform.getX() + (endPoint.getX() - startPoint.getX()), moveTransform.getY() + (endPoint.getY() - startPoint.getY()));
				
				// Prepare for next shift.
				startPoint = endPoint;
				endPoint = null;
				
				// Repaint.
				repaint();
			}
		}
		
		
		@Override
		public void mouseMoved(MouseEvent e)
		{
			
		}
		
		
		@Override 
		public void mousePressed(MouseEvent e)
		{
			if(SwingUtilities.isLeftMouseButton(e) && interactionMode == TreePanelInteractionMode.DRAG)
			{
	    		startPoint = e.getPoint();
	    		setCursor(new Cursor(Cursor.MOVE_CURSOR));
	    		repaint();
			}
		}
		
		
		@Override 
		public void mouseReleased(MouseEvent e)
		{
			if(SwingUtilities.isLeftMouseButton(e) && interactionMode == TreePanelInteractionMode.DRAG)
			{
	    		// Coordinate transformation.
	    		endPoint = e.getPoint();
	    		// Same incremental update as in dragging, so the release position is included in
	    		// the final offset.
	    		moveTransform.setLocation(moveTransform.getX() + (endPoint.getX() - startPoint.getX()), moveTransform.getY() + (endPoint.getY() - startPoint.getY()));
	    		
	    		// Prepare for next shift.
	    		startPoint = endPoint;
	    		endPoint = null;
	    		
	    		// Repaint.
	    		repaint();
	    		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));	
			}
    	}
	}
	
	
	// Enum for the colors of the hierarchical pie chart-like visualization.
	public enum RingsTreeColorPalette
	{
		NODE_BORDER_NORMAL(new Color(221, 217, 195)),
		NODE_BORDER_HIGHLIGHTED(new Color(221, 217, 195)),
		NODE_BACKGROUND_NORMAL(new Color(29, 141, 212)),
		NODE_BACKGROUND_HIGHLIGHTED(new Color(151, 218, 97)),
		NODE_LABEL(new Color(48, 48, 48)),
		EDGE_NORMAL(new Color(48, 48, 48)),
		EDGE_HIGHLIGHTED(new Color(48, 48, 48)),
		RING_BORDER_NORMAL(new Color(220, 220, 220)),
		RING_BORDER_HIGHLIGHTED(new Color(220, 220, 220)),
		RING_BACKGROUND_NORMAL(new Color(249, 249, 249)),
		RING_BACKGROUND_HIGHLIGHTED(new Color(249, 249, 249));
		
		
		private final Color color;


		private RingsTreeColorPalette(Color color)
		{
			this.color = color;
		}


		public Color getColor()
		{
			return color;
		}
		
	}
	
	
	// Renders a copy of the tree into a buffered image on a background thread.
	protected class TreeSnapshotCreator implements Runnable
	{
		private int imageWidth;
		private int imageHeight;
		private RingsNode rootOriginal;
		private RingsNode root;
		
		
		public TreeSnapshotCreator(int imageWidth, int imageHeight, RingsNode rootOriginal)
		{
			this.imageWidth = imageWidth;
			this.imageHeight = imageHeight;
			this.rootOriginal = rootOriginal;
		}


		@Override
		public void run()
		{
			// Make a copy of the original tree visualization.
			root = new RingsNode(rootOriginal);
			
			// Create a buffered image.
			BufferedImage image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = image.createGraphics();
			
			// Draw the previous tree in the buffered image instead of on JPanel.
			// Antialias.
			
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			
			// Background.
			g2.setBackground(Color.WHITE);
			g2.clearRect(0, 0, imageWidth, imageHeight);
			
			// Drawing.
			if(root != null)
			{
				// Create a queue with root element.
				root.setVisitedRecursively(false);
				Queue<RingsNode> queue = new LinkedList<RingsNode>();
				queue.add(root);
				root.setVisited(true);
				root.setTreeLevel(0);
				
				// Store shapes in local variables.
				Point2D.Double nodeCenter;	
				Ellipse2D.Double outerRing;
				RingsNode parent;
				Point2D.Double parentCenter;
				
				// Perform breadth-first tree traversal.
				while (!queue.isEmpty())
				{
					// Remove the first tree node in the queue.
					RingsNode node = queue.remove();
					
					// Calculate coordinates of the center of this node.
					nodeCenter = transformNode(node, false);
					
					// Calculate the outer ring, which will be the "source" pie chart-like diagram.
					outerRing = transformCircle(node.getRing(0), false);
					
					// Store also the parent node and its center.
					parent = node.getParent();
					parentCenter = null;
					
					// Avoid infinite drawing of too small pie chart-like diagrams.
					if(parent != null && parent.hasRings())
					{
						parentCenter = transformNode(parent, false);
						double dx = Math.abs(parentCenter.getX() - nodeCenter.getX());
						double dy = Math.abs(parentCenter.getY() - nodeCenter.getY());
						if(dx < DEFAULT_DRAWING_THRESHOLD && dy < DEFAULT_DRAWING_THRESHOLD)
							continue;
					}

					// Draw the node.
					if(isCompletelyVisible(nodeCenter))
					{
						// Draw node.
						g2.setColor(RingsTreeColorPalette.NODE_BACKGROUND_NORMAL.getColor());
						// Snapshot nodes use a fixed 6-pixel dot rather than the level-based size
						// used on the panel.
						g2.fillOval((int) Math.round(nodeCenter.getX()) - 3, (int) Math.round(nodeCenter.getY()) - 3, 6, 6);
						
						// Draw labels - if selected.
						if(showLabels)
						{
							g2.setColor(RingsTreeColorPalette.NODE_LABEL.getColor());
							g2.drawString(node.getLabel(), (int) Math.round(nodeCenter.getX()) + 5, (int) Math.round(nodeCenter.getY()) - 5);
						}
					}
					
					// Draw what needs to be drawn around the node - borders of rings - check and draw them too.
					for(Circle circle : node.getRings())
					{
						// Transform coordinates of this ring to Java 2D Graphics coordinates.
						Ellipse2D.Double ringShape = transformCircle(circle, false);
						
						// Draw the ring border only if it is at least partially visible.
						if(isCompletelyVisible(ringShape) || isPartiallyVisible(ringShape))
						{   
							g2.setColor(RingsTreeColorPalette.RING_BORDER_NORMAL.getColor());
							g2.draw(ringShape);
						}	
					}
					
					// Draw what needs to be drawn around the node - lines between the node and its parent(if it is visible).
					if(parent != null && parent.hasRings())
					{
						Line2D.Double edgeLine = new Line2D.Double(parentCenter, nodeCenter);
						if(isCompletelyVisible(edgeLine) || isPartiallyVisible(edgeLine))
						{
							g2.setColor(RingsTreeColorPalette.EDGE_NORMAL.getColor());
							g2.draw(new Line2D.Double(parentCenter, nodeCenter));
						}
					}
						
					// Add node children in the queue only if the "source" pie chart-like diagram is visible.
					if(!treeLevelLimitReached(node.getTreeLevel()) && isPartiallyVisible(outerRing))
					{
						for(RingsNode nodeChild : node.getChildren())
						{
							if(!nodeChild.isVisited())
							{
								queue.add(nodeChild);
								nodeChild.setVisited(true);
								nodeChild.setTreeLevel(node.getTreeLevel() + 1);
							}
						}
					}
				}
			}

			// Send the buffered image as a snapshot.
			treeSnapshot = image;
			for(RingsPanelObserver observer : observers)
				observer.treeSnapshotCreated(treeSnapshot);
			
			// Repaint.
			repaint();
		}
	}
	
}
