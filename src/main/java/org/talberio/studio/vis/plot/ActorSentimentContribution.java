/*
 * Opens a window that scatter-plots each drawn CharNode. Its x value is the total sentiment
 * |pos|+|neg|, and its y value is the balance (|pos|-|neg|)/(|pos|+|neg|) in -1..1. The attribute
 * names are chosen by the database type. The constructor checks the nodes and then builds the
 * inner panel. The panel computes the values once, and paint stores each dot's screen point in
 * points. Mouse hover and the popup trigger both use getSelectedNodes on those points: hover shows
 * node names, and right-click lets the user recolour the nodes under the pointer.
 */
package org.talberio.studio.vis.plot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.talberio.studio.CharNode;
import org.talberio.studio.Node;
import org.talberio.studio.vis.Graph_panel;

public class ActorSentimentContribution extends JFrame {
	private static final long serialVersionUID = 1L;
	private static final String DESCRIPTION = "Actor sentiment Contribution";
	/**
	 * Shared counter that numbers the window titles across instances.
	 */
	private static int count=0;
	
	private  ActorSentimentPlotPanel asPlotPanel = null;
	
	private final Graph_panel gp;
	private  SUPPORTED_DB_TYPE dbType;
	
	@SuppressWarnings("unused")
	public ActorSentimentContribution(final Graph_panel gp, SUPPORTED_DB_TYPE dbType) throws SQLException {
		super(dbType+": Actor Sentiment Plot "+count++);
		this.dbType = dbType;
		this.gp = gp;
		
		// On an early return the frame keeps no content and is not made visible, and asPlotPanel
		// stays null.
		if (gp.getNodesArr().length == 0) {
			JOptionPane.showMessageDialog(this, "No nodes.");
			return;
		}
		
		// check whether node-type is supported
		for (int i = 0; i < gp.getNodesArr().length; i++) {
			// Every node is checked before the panel is built because getXValue and getYValue
			// throw on any other node type.
			if (!(gp.getNodesArr()[i] instanceof CharNode)) {
				JOptionPane.showMessageDialog(this, "Not supported node-type: "
						+ gp.getNodesArr()[i].getClass().getName());
				return;
			}
		}
		this.asPlotPanel = new ActorSentimentPlotPanel(this);
		
		final JPanel westPanel = new JPanel();
		westPanel.setLayout(new BorderLayout());
		
		
		JLabel desc = new JLabel(DESCRIPTION);
		desc.setFont(new Font("", Font.ITALIC, 12));
		westPanel.add(desc, BorderLayout.CENTER);
		
		BorderLayout bl = new BorderLayout();
		JPanel c = new JPanel();
		c.setLayout(bl);
		
		c.add(westPanel, BorderLayout.NORTH);
		c.add(asPlotPanel, BorderLayout.CENTER);
		
		
		this.setContentPane(c);
		this.pack();
		this.setSize(600, 500);
		this.setLocationRelativeTo(null);
		this.setVisible(true);
		this.repaint();
		asPlotPanel.repaint();
		return;
	}

	private class ActorSentimentPlotPanel extends PlotPanel implements MouseMotionListener, MouseListener{ 
		/**
		 * Screen position of each node's dot, indexed like the node array; filled by paint and
		 * read by getSelectedNodes.
		 */
		Point[] points;
		private final Node[] nodes; 
		float[] xValues;
		float[] yValues;
		/**
		 * The bounds start at 0, so the range always includes 0: x values 2 to 9 give min 0 and
		 * max 9.
		 */
		double minXValue = 0;
		double maxXValue = 0;
		double minYValue = 0;
		double maxYValue = 0;
		public final int DOT_SIZE = 6;
		/**
		 * Indices of the nodes under the last click or popup trigger, which the colour action
		 * recolours.
		 */
		List<Integer> currentlySelectedNodes = new LinkedList<Integer>();
		
		
		public ActorSentimentPlotPanel(ActorSentimentContribution super_win) {
			this.nodes = super_win.gp.nodesArr;
			this.xValues= new float[nodes.length];
			this.yValues= new float[nodes.length];
			this.points = new Point[super_win.gp.nodesArrLen];
			
			/* Collect the values of the drawn nodes and their ranges */
			for (int i = 0; i < nodes.length ; i++) {
				// Nodes not currently drawn keep 0 in both arrays and don't affect the range.
				if (!ActorSentimentContribution.this.gp.drawedNodes.contains(i)) {
					continue;
				}
				float xValue =	getXValue(nodes[i]);	
				float yValue =	getYValue(nodes[i]);	
				this.xValues[i] = xValue;
				this.yValues[i] = yValue;
				
				if (xValue < minXValue)		minXValue = xValue;
				if (xValue > maxXValue)		maxXValue = xValue;
				if (yValue < minYValue)		minYValue = yValue;
				if (yValue > maxYValue)		maxYValue = yValue;
			}
			
			/* shift the x values to fit the xAxis if values are negative */
			if (minXValue < 0) {
				for (int i = 0; i < this.xValues.length; i++) {
					// Moves every x value right by |min|: with min -2, a value of -2 becomes 0 and
					// the maximum grows by 2, which matches the axis maximum set in paint.
					xValues[i] = (float) (xValues[i] + Math.abs(minXValue));
				}
			}
			
			createPopupMenu();
			addMouseMotionListener(this);
			addMouseListener(this);
		}

		/**
		 * This method does the actual PlotPanel-Value transformation 
		 * from an db-attribute_value into the y-axis value.
		 */
		private float getYValue(Node n) {
			if (!(n instanceof CharNode))throw new IllegalArgumentException("Only nodes of type CharNode are allowed. Given type is: "+n.getClass().getName());
			
			CharNode char_n = (CharNode) n;
			
			Double posValue = null; 
			Double negValue = null;

			// The database type selects which pair of attributes holds the positive and negative
			// sentiment.
			if (dbType == SUPPORTED_DB_TYPE.web) {
				posValue = (Double) char_n.getAttribute("posValue");
				negValue = (Double)char_n.getAttribute("negValue");
			} else	if (dbType == SUPPORTED_DB_TYPE.email_sent) {
				posValue = (Double) char_n.getAttribute("posValueSent");
				negValue = (Double)char_n.getAttribute("negValueSent");
			} else	if (dbType == SUPPORTED_DB_TYPE.email_received) {
				posValue = (Double) char_n.getAttribute("posValueReceived");
				negValue = (Double)char_n.getAttribute("negValueReceived");
			}  else {
				throw new IllegalStateException("Not supported type: "+dbType);
			}
			
			if (posValue == null)
				posValue = 0.0;
			if (negValue == null)
				negValue = 0.0;

			// Guards the 0/0 case where both values are zero; the formula already gives 0 when the
			// raw values cancel out.
			if ((posValue + negValue) == 0.0) 	return 0;
			
			// Gives a value from -1 to 1: pos 3 and neg 1 give (3-1)/(3+1) = 0.5, and pos 0 with
			// neg 2 gives -1.
			float value = new Float(		( Math.abs(posValue) - Math.abs(negValue) )		/ (Math.abs(posValue) + Math.abs(negValue))	);
			return value;
		}
		
		/**
		 * This method does the actual PlotPanel-Value transformation 
		 * from an db-attribute_value into the x-axis value.
		 */
		private float getXValue(Node n) {
			if (!(n instanceof CharNode))throw new IllegalArgumentException("Only nodes of type CharNode are allowed. Given type is: "+n.getClass().getName());
			
			CharNode char_n = (CharNode) n;
			
			Double posValue = null; 
			Double negValue = null;

			if (dbType == SUPPORTED_DB_TYPE.web) {
				posValue = (Double) char_n.getAttribute("posValue");
				negValue = (Double)char_n.getAttribute("negValue");
			} else	if (dbType == SUPPORTED_DB_TYPE.email_sent) {
				posValue = (Double) char_n.getAttribute("posValueSent");
				negValue = (Double)char_n.getAttribute("negValueSent");
			} else	if (dbType == SUPPORTED_DB_TYPE.email_received) {
				posValue = (Double) char_n.getAttribute("posValueReceived");
				negValue = (Double)char_n.getAttribute("negValueReceived");
			}  else {
				throw new IllegalStateException("Should not reach this part. Not supported Type: "+n.getClass().getName());
			}
			
			if (posValue == null)
				posValue = 0.0;
			if (negValue == null)
				negValue = 0.0;

			// The x value is the sentiment volume regardless of sign: pos 3 and neg -1 give 4.
			float value = new Float(		( Math.abs(posValue) ) +  (Math.abs(negValue) )	);
			return value;
		}
		

		@Override
		public void paint(Graphics gn) {
			// The axis maximum adds |minXValue| to match the shift applied to the x values in the
			// constructor.
			setMaxXvalue( (float)maxXValue + (float) Math.abs(minXValue) ); // moved along the xAxis
			
			super.paint(gn);			
			// Y is fixed to the full -1 to 1 range of getYValue with 2 steps, and is set before
			// the axes are drawn.
			this.setMaxYvalue(1);
			this.setMinYvalue(-1);
			this.setHowManyYs(2);
			this.drawYaxis();
			this.drawXaxis();
			
			for (int i = 0; i < nodes.length ; i++) {
				Color nodeColor = nodes[i].getNodeCor(ActorSentimentContribution.this.gp.graphType);
				// Blue is used when the node has no colour for the current graph type.
				if(nodeColor==null)	nodeColor = Color.blue;
				// The returned screen point is kept for hit-testing by hover and the popup.
				Point p=this.drawSinglePoint(3, xValues[i], yValues[i], DOT_SIZE, nodeColor );
				points[i] = p;
			}
		}
		
		/**
		 * A click replaces the selection with the nodes under the pointer; an empty result leaves
		 * the selection empty.
		 */
		public void mouseClicked(MouseEvent e) {
			int x = e.getPoint().x;
			int y = e.getPoint().y;
			this.currentlySelectedNodes.clear();
			
			this.currentlySelectedNodes.addAll(this.getSelectedNodes(x, y));
		
			if (this.currentlySelectedNodes.isEmpty()) return;
		}

		
		public void mouseEntered(MouseEvent arg0) {
			return;
		}

		public void mouseExited(MouseEvent arg0) {
			return;
		}

		public void mousePressed(MouseEvent e) {
			return;
		}

		public void mouseReleased(MouseEvent e) {
			return;
		}

		public void mouseDragged(MouseEvent e) {
			return;
		}
		
		public void mouseMoved(MouseEvent e) {
			// g2 is null before the first paint, when points is not yet filled.
			if(g2==null) return;
			int x = e.getPoint().x;
			int y = e.getPoint().y;
			
			String sel_nodes = "";
			
			List<Integer> selNodes = this.getSelectedNodes(x, y);
			for (int i = 0; i < selNodes.size(); i++) {
				int node_idx = (Integer) selNodes.get(i);
				// Names are quoted and joined with "; ", so two nodes give "A"; "B"; .
				sel_nodes += "\""+ActorSentimentContribution.this.gp.getNodeFromArr(node_idx).getIdenitity() +"\"; ";				
			}
			
			this.setToolTipText(sel_nodes);
		}
		
		private List<Integer> getSelectedNodes(int x, int y) {
			List<Integer> selNodes = new LinkedList<Integer>();
			for (int gp_drawed_node_idx : ActorSentimentContribution.this.gp.drawedNodes) {
				int i = gp_drawed_node_idx;
				// A node is hit when its dot centre lies within DOT_SIZE pixels after truncating
				// the distance; only nodes in drawedNodes are tested.
				if ((int)Math.sqrt( (x-points[i].x)*(x-points[i].x) +(y-points[i].y)*(y-points[i].y)) <= DOT_SIZE ) { //distance
					selNodes.add(i);
				}
			}
			return selNodes;
		}
		
		public void createPopupMenu() {
			JPopupMenu pm = new JPopupMenu(); 

			final JMenuItem changeNodeColor = new JMenuItem("Color Node");

			changeNodeColor.addActionListener( 
					new ActionListener() 
					{	 
						public void actionPerformed(ActionEvent e) {
							// A null result means the chooser was cancelled, and nothing changes.
							Color choosenColor = JColorChooser.showDialog(ActorSentimentContribution.this.gp, "Select color for ", Color.blue);
							boolean changedSmth = false;
							if(choosenColor!=null){
								for(int i=0; i<currentlySelectedNodes.size(); i++){
									int node_idx = (Integer) currentlySelectedNodes.get(i);
									// Only nodes whose colour differs are updated, so the repaint
									// happens only when something actually changed.
									if (!ActorSentimentContribution.this.gp.getNodeFromArr(node_idx).getNodeCor(ActorSentimentContribution.this.gp.getGraphType()).equals(choosenColor)) {
										ActorSentimentContribution.this.gp.getNodeFromArr(node_idx).setNodeCor(ActorSentimentContribution.this.gp.getGraphType(), choosenColor);
										changedSmth = true;
									}
								}
								if (changedSmth == true) 
									ActorSentimentPlotPanel.this.repaint();	
							}							
						}
					}					
			);

			pm.add(changeNodeColor);

			//show depending on selection
			this.addMouseListener(new PopupListener(pm));			
		}

		class PopupListener extends MouseAdapter {
			JPopupMenu popup;
			public PopupListener(JPopupMenu popupMenu) {
				popup = popupMenu;
			}

			public void mousePressed(MouseEvent e) { maybeShowPopup(e); }
			public void mouseReleased(MouseEvent e) { maybeShowPopup(e); }

			private void maybeShowPopup(MouseEvent e) {
				// The trigger is checked on both press and release because Swing platforms differ
				// on which event reports it.
				if (e.isPopupTrigger()) {
					int x = e.getPoint().x;
					int y = e.getPoint().y;
					// The selection is recomputed at the pointer, and the menu appears only when
					// at least one node is under it.
					currentlySelectedNodes = getSelectedNodes(x, y);
					if (currentlySelectedNodes.size() > 0)
						popup.show(e.getComponent(), x, y);
				}
			}
		}		
	}

	/**
	 * Selects which attribute pair getXValue and getYValue read: web uses posValue/negValue, and
	 * the email types use the Sent or Received variants.
	 */
	public  enum SUPPORTED_DB_TYPE {
		web, email_sent, email_received;
	}
	
}
