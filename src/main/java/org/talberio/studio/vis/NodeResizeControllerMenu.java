package org.talberio.studio.vis;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.talberio.studio.CharNode;
import org.talberio.studio.CommType;
import org.talberio.studio.Dataset;
import org.talberio.studio.Node;
import org.talberio.studio.db.DBLoginPanel;
import org.talberio.studio.tempdbmodifier.attscore.db.AttrScoreDBOperations;

/*
 * This class manages the menu that modifies node sizes according to an attribute that is interesting.
 * This menu gets added by the MainFrame to the menubar.
 */
public class NodeResizeControllerMenu implements ActionListener {
	private final double MIN_NODE_VALUE_FOR_LARGEST_POINT = 1000; // I dont know if this is reasonable...
	
	private final double MAX_NODE_VALUE_FOR_LARGEST_NODE = 100000; // and this...
	
	private boolean isOriginalDataBackedUp = false;
	
	private final JMenuItem btnReset = new JMenuItem("Reset resizing");
	
	private double[] originalNodeSizes;
	private Color[] originalNodeColors;
	public static final String MENU_TITLE = "Resize by...";
	private final MainFrame mainFrame;
	
	public NodeResizeControllerMenu(final MainFrame mainframe) {
		this.mainFrame = mainframe;
	}
	/**
	 * Inits the Menu
	 */
	public JMenu initMenu() throws SQLException {
		final JMenu menu = new JMenu(MENU_TITLE);
		for (final String item : new AttrScoreDBOperations().getNummericFields(mainFrame.conn)) {
			final JMenuItem newItem = new JMenuItem(item);
			newItem.setActionCommand(item);
			newItem.addActionListener(this);
			menu.add(newItem);
		}
		
		btnReset.addActionListener(this);
		menu.add(btnReset);
		
		return menu;
	}
	/**
	 * Listens to clicks on a attribute in the menu
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		//check if cast is okay
		if(!(e.getSource() instanceof JMenuItem)){
			throw new IllegalStateException("Can not handle action events from object: " + e.getSource().getClass().getName());
		}
		
		// The backup is taken once, on the first click, so later resizes never overwrite the sizes
		// and colors that reset restores.
		if(!isOriginalDataBackedUp){
			backupOriginalData();
		}
		
		//if reset button was clicked then return to original state
		if(e.getSource() == btnReset){
			resetLayout();
			return;
		}
			
		//get the clicked attribute
		final String actionCommand = ((JMenuItem) e.getSource()).getActionCommand();
		
		//check all nodes
		final Node[] nodes = mainFrame.gp.nodesArr;
		
		//get sum of all attribute values for each node
		final Double[] sizeWeights = new Double[nodes.length ];
		
		String keyColumnName = "";
		
		// Modes 0 and 2 key the row by mail address, 1 and 3 by URL; any other mode throws before
		// the query is built.
		final byte commType;
		try {
			commType = DBLoginPanel.getCommType(mainFrame.conn);
			
			switch (commType) {
			case 0:
			case 2:
				keyColumnName = "mailaddress";
				break;
			case 1:
			case 3:
				keyColumnName = "url";
				break;
			default:
				throw new IllegalStateException("Can not handle db-Type: " + commType);
			}
		} catch (final SQLException e1) {
			e1.printStackTrace();
		}
			
		//prepare command
		PreparedStatement ps = null;
		try {
			// The clicked menu text becomes the selected column, so only names returned by
			// getNummericFields should reach this point.
			ps = mainFrame.conn.prepareStatement("Select "+actionCommand+" from "+ CommType.charTable +" where datasetId = ? AND " +
											keyColumnName + " = ?;");
			
			//make a shortcut from datasetName to datasetId
			final Map<String, Integer> datasetNamesToDatasetId = new HashMap<String, Integer>();
			for (final Dataset dataset : mainFrame.datasets) {
				datasetNamesToDatasetId.put(dataset.datasetName, dataset.datasetId);
			}
			
			//query database for each node
			for (int i = 0; i < nodes.length; i++) {
				if(nodes[i] instanceof CharNode) {
					//for each dataset
					for (final String curDatasetName : ((CharNode) nodes[i]).getNodeDatasets()) {
						// Every dataset name on a node must have an entry in the map built above,
						// because a missing one unboxes null in setInt.
						ps.setInt(1, datasetNamesToDatasetId.get(curDatasetName));
						ps.setString(2, nodes[i].getIdenitity());
						
						//execute the request
						ResultSet resultSet;
						try {
							resultSet = ps.executeQuery();
							//only one dataset per node/ per ident/ per datasetId so only one value
							if(resultSet.first()){
								//get first row
								final Double value = Math.abs(resultSet.getDouble(1));
								// A node with no matching row in any dataset keeps null here and
								// is drawn as size 1 further down.
								if(sizeWeights[i] == null){
									sizeWeights[i] = value;
								} else {
									sizeWeights[i] +=  value;
								}
								resultSet.close();
							} 
						} catch (final SQLException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		} catch (final SQLException e1) {
			e1.printStackTrace();
		} finally {
			if(ps != null){
				try {
					ps.close();
				} catch (final SQLException e1) {
					e1.printStackTrace();
				}
			}
		}
		
		//get the highest value
		final double maxValue = getMaxValue(sizeWeights);
		
		//scale the values so that the highest value lies between the two limits
		double amplifier = 1;
		
		//set data directly to node
		
		if(maxValue < MIN_NODE_VALUE_FOR_LARGEST_POINT) {
			// If every sum is zero or null, maxValue stays at Double.MIN_VALUE and the amplifier
			// becomes a very large finite number.
			amplifier = MIN_NODE_VALUE_FOR_LARGEST_POINT / maxValue;
		} else if(maxValue > MAX_NODE_VALUE_FOR_LARGEST_NODE) {
			amplifier = MAX_NODE_VALUE_FOR_LARGEST_NODE / maxValue;
		}
		
		for (int i = 0; i < nodes.length; i++) {
			if(!(nodes[i] instanceof CharNode)) continue;
			Double value = sizeWeights[i];
			if(value == null) value = 0.0;
			final double scaledValue = value * amplifier;
			
			//node size grows with the scaled value raised to the power of 0.4
			((CharNode) nodes[i]).setNodeSize(1 + (int) Math.pow(scaledValue,0.4) );
			
			((CharNode) nodes[i]).setNodeCor(mainFrame.gp.graphType, Color.red);
		}
		
		repaintMainFrame();
	}
	/**
	 * Reset the changed layout back to original or defined sizes.
	 */
	public void resetLayout() {
		// Before the first click there is nothing to restore, so reset does nothing.
		if(!isOriginalDataBackedUp){
			//abort
			return;
		}
		
		// The backup arrays are indexed by node position, so the node array must keep the same
		// length and order as when the backup was taken.
		for (int i = 0; i < mainFrame.gp.getNodesArr().length; i++) {
			final Node curNode = mainFrame.gp.getNodesArr()[i];
			
			//just write back the original data
			curNode.setNodeCor(mainFrame.gp.graphType, originalNodeColors[i]);
			curNode.setNodeSize((int) originalNodeSizes[i]);
		}
		
		repaintMainFrame();
		
	}
	/**
	 * Repaints the mainFrame after a action was perfomed
	 */
	private void repaintMainFrame(){
		if(mainFrame.gp.CIPlot != null && mainFrame.gp.CIPlot.isVisible()){
			mainFrame.gp.CIPlot.repaint();
		}
		mainFrame.gp.repaint(true);
		mainFrame.changeCorforDScontroler();
	}
	/**
	 * Saves the original data to make reset easier
	 */
	private void backupOriginalData(){
		final int nodesLength = mainFrame.gp.getNodesArr().length;
		originalNodeColors = new Color[nodesLength];
		originalNodeSizes = new double[nodesLength];
		
		for (int i = 0; i < mainFrame.gp.getNodesArr().length; i++) {
			final Node curNode = mainFrame.gp.nodesArr[i];
			originalNodeColors[i] = curNode.getNodeCor(mainFrame.gp.graphType);
			originalNodeSizes[i] = curNode.getNodeSize();
		}
		
		isOriginalDataBackedUp = true;
	}
	/**
	 * Returns the highest value of all nodes
	 * @param sizeWeights
	 * @return
	 */
	private double getMaxValue(final Double[] sizeWeights) {
		// Double.MIN_VALUE is the smallest positive double, not the most negative one, so the
		// result is never zero or below.
		double maxValue = Double.MIN_VALUE;
		
		for (int i = 0; i < sizeWeights.length; i++) {
			if(sizeWeights[i] != null && sizeWeights[i] > maxValue) {
				maxValue = sizeWeights[i];
			} 
		}
		return maxValue;
	}
	/**
	 * Returns the lowest value of all nodes
	 * @param sizeWeights
	 * @return
	 */
	private int getMinValue(final Integer[] sizeWeights) {
		int minValue = Integer.MAX_VALUE;
		
		for (int i = 0; i < sizeWeights.length; i++) {
			if(sizeWeights[i] < minValue) {
				minValue = sizeWeights[i];
			} 
		}
		return minValue;
	}
	
	private Integer normalizeNodeSizeValue(final Integer curValue, final int maxValue, final int minValue) {
		// The value is scaled relative to the minimum, not the range: with max 10 and min 5, the
		// value 5 gives 16 - 16 * 5 / 5 + 1 = 1.
		return ( (int) ( 16 - ( 16 * ( ((float) maxValue) - curValue ) / minValue ) ) + 1)  ;
	}
	
	
	private Color getColorFor(final Integer value, final int maxValue, final int minValue) {
		final int r = Color.red.getRed();
		final int g = Color.red.getGreen();
		final int b = Color.red.getBlue();
		// The alpha is not clamped, so it falls outside 0 to 255, and the Color constructor
		// throws, whenever (max - value) is larger than min or min is negative.
		final int a = (int) ( 255 - ( 255 * ( ( (float) maxValue) - value )  / minValue) );
		return new Color(r, g, b, a);
	}
}
