package org.talberio.studio.condorview.graph;

import java.awt.Point;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.Edge.EndPoints;
import org.talberio.studio.servlet.CondorResult;
import org.talberio.studio.utils.CollectionsUtils;

/**
 * utilities to compute betweennes centrality and draw this graph
 *
 */
public class GraphBCUtils {
	public static final Log LOG = LogFactory.getLog(GraphBCUtils.class);

	/**
	 * return the BC value of each node of the graph
	 * @param g
	 * @return
	 */
	public static float[] computeBC(Graph g) {
		EndPoints[] edges = g.getEdgeEndpoints();
		int nodesCnt = g.getNodesscount();
		BetweennessCentrality bc = new BetweennessCentrality();
		return bc.computeBCvalue(edges, nodesCnt);
	}

	/**
	 * return the topNbNodes highest BC nodes' ids
	 * @param topNbNodes
	 * @param bcValue
	 * @return
	 */
	public static int[] getTopBCvalues(int topNbNodes, float[] bcValue) {
		// Asking for more nodes than exist gives all nodes, ordered as sortMapByValue returns
		// them.
		if (bcValue.length < topNbNodes)
			topNbNodes = bcValue.length;
		int[] topBcNodes = new int[topNbNodes];
		Map<Integer, Float> bcMap = CollectionsUtils.sortMapByValue(bcValue);
		int i = 0;
		// Keys come in the map's iteration order; the first topNbNodes are kept and the rest are
		// skipped.
		for (Iterator<Integer> iterator = bcMap.keySet().iterator(); iterator
				.hasNext();) {
			int key = iterator.next();
			if (i < topNbNodes) {
				topBcNodes[i] = key;
				i++;
			}
		}
		return topBcNodes;
	}
	
	/** circle radius */
	public static final double radius = 45;
			
	/**
	 * Places node i of nodesCnt evenly on a circle of radius 45 around (50,50). Example: i 0 gives
	 * (95,50). A nodesCnt of 0 is never passed, since the caller's loop does not run then.
	 */
	public static Point circularPos(int i, int nodesCnt) {
		///circular layout
		int x = (int) (50 + radius * Math.cos(2*Math.PI * i / nodesCnt));
		int y = (int) (50 + radius * Math.sin(2*Math.PI * i / nodesCnt));
		return new Point(x,y);
	}

	/**
	 * @param g graph model
	 * @return a GraphML representation of the graph
	 */
	public static CondorResult toGraphML(Graph g) {
		return null;
	}

}
