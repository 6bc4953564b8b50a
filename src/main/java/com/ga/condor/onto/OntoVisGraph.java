/*
 * Base Swing display for the hierarchy views: each instance gets its own prefuse Visualization and
 * remembers the connection, the message panel and two table names, and loadData reads the node
 * table into a prefuse Tree. The default colours are static, so every instance and NodeColorAction
 * share one palette, which each constructor resets.
 */
package com.ga.condor.onto;

import com.ga.condor.onto.perClusterInfo.ClusterInfoDia;

import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.talberio.studio.Collector;

import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.assignment.ColorAction;
import prefuse.data.Table;
import prefuse.data.Tree;
import prefuse.data.io.DataIOException;
import prefuse.data.io.sql.ConnectionFactory;
import prefuse.data.io.sql.DatabaseDataSource;
import prefuse.util.ColorLib;
import prefuse.visual.VisualItem;

public class OntoVisGraph extends Display {

	/**
	 * Logs under the Collector class's name, so these messages appear alongside the studio's own
	 * logging.
	 */
	public static final Log LOG = LogFactory.getLog(Collector.class);
	
	Connection conn;
	JPanel visSetting;
	String nodeTable;
	String termPathTable;
	OntoController.MyTxtArea msgArea;
	Tree hierachyTree;
	protected ClusterInfoDia clusterInfoDialog;
	
	
	// default colors
	static int nodeColor;       
	static int textColor;       
	static int searchedItemColor;  
	static int focusedItemColor; 
	static int rootNodeColor;    
	static int edgeColor;
	
	
	
	public OntoVisGraph(Connection conn, OntoController.MyTxtArea msgArea, String nodeTable, String termPathTable){
		super(new Visualization());
		this.conn=conn;
		visSetting = new JPanel();
		this.nodeTable = nodeTable;		
		this.termPathTable = termPathTable;
		this.msgArea = msgArea;
		
		// Lowers prefuse's log4j logger to WARN on every construction, hiding its info and debug
		// output.
		Logger logger = Logger.getLogger("prefuse");
		logger.setLevel(Level.WARN);
		
		// Called from this constructor, so a subclass override runs before the subclass's own
		// field initialisers.
		initDefaultColors();
	}
	
	protected void loadData(){

		try {
			DatabaseDataSource ds = ConnectionFactory.getDatabaseConnection(conn);
			String nodeQuery = "SELECT id, parent_id, depth, label, similarity,importance,is_term, sentiment_score FROM "+nodeTable;
			// Rows with parent_id -1 are roots and get no incoming edge; every other row yields
			// one edge from its parent to itself, matched on id.
			String edgeQuery = "SELECT id, parent_id FROM "+nodeTable+" WHERE parent_id!=-1";
			Table nodes = ds.getData(nodeQuery);
			Table edges = ds.getData(edgeQuery);
			hierachyTree = new Tree(nodes,edges,"id", "parent_id", "id");
			LOG.debug("parsed nodes: "+hierachyTree.getNodeCount());
			
		} catch (SQLException e1) {
			LOG.error("Could not conntect to database, aborted visualization.");
			// hierachyTree is left as it was, so callers must cope with it being null after a
			// failed first load.
			msgArea.setText("Could not conntect to database, aborted visualization.");
			return;
		}
		catch (DataIOException e) {
			e.printStackTrace();
		}

	}
	
	protected void initDefaultColors(){
		nodeColor = ColorLib.rgb(69, 183, 255);
		textColor = ColorLib.gray(30);
		searchedItemColor = ColorLib.rgb(235,2,43);
		focusedItemColor = ColorLib.brighter(ColorLib.rgb(46, 79, 121));
		rootNodeColor = ColorLib.darker(ColorLib.rgb(69, 183, 255));
		edgeColor = ColorLib.gray(190);
	}
	
	
	public JPanel getVisSetting() {return visSetting;}
	public void setVisSetting(JPanel visSetting) {this.visSetting = visSetting;}	
	public void setInfoDialog(ClusterInfoDia clusterInfoDialog) {this.clusterInfoDialog = clusterInfoDialog;}
	
	
	// Prefuse Colors
	public static class NodeColorAction extends ColorAction
	{
		public NodeColorAction(String group){
			super(group,VisualItem.FILLCOLOR);
		}
		
		/**
		 * The first matching rule wins: search hit, then focus, then root, then a degree of
		 * interest above -1, then the default; a focused root node therefore gets the focus
		 * colour, not the root colour.
		 */
		public int getColor(VisualItem item) {
			if(m_vis.isInGroup(item, Visualization.SEARCH_ITEMS)) {
				return searchedItemColor;
			}
			else if (m_vis.isInGroup(item, Visualization.FOCUS_ITEMS)){ 
				return focusedItemColor;
			}
			else if(item.getInt("parent_id")==-1){
				return rootNodeColor;			
			}
			else if(item.getDOI() > -1) {
				return ColorLib.rgb(164,193,193);
			}
			else return nodeColor;			
		}		
	}	
}
