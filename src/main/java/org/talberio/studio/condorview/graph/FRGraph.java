package org.talberio.studio.condorview.graph;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.layout.FRAlgoRun;
import org.talberio.studio.servlet.CondorResult;
import org.talberio.studio.utils.UrlUtils;
import org.talberio.studio.utils.json.JSONException;
import org.talberio.studio.utils.json.JSONObject;

/**
 * transports the FR algo run result
 * also keeps track of the id <-> index mapping used by BC and FR algos
 */
public class FRGraph implements CondorResult {
	public static final Log LOG = LogFactory.getLog(FRGraph.class);
	
	/** edges are only those between top BC value nodes*/
	int topNodesCnt;
	int topEdgesCnt;
	int[] xAxis;
	int[] yAxis;
	int maxX = 0;
	int maxY = 0;
	int minW;
	int maxW;

	int edgeSP[]; // start point
	int edgeEP[]; // end point
	int weight[]; // weight for spring

	public Graph g;
	/** graph nodes, ordered by descending BC value, not corresponding to result index (in edges) if isolated root nodes*/
	public int topNodesIds[];
	private float[] rawBcValues;
	private float[] topBcValues;

	private ArrayList<Node> isolatedRootNodes = new ArrayList<Node>();

	/**
	 * @param g
	 * @param topNodesIds
	 */
	public FRGraph(Graph g, int[] topNodesIds) {
		this(g, topNodesIds, null);
	}
	
	/**
	 * @param g
	 * @param topNodesIds
	 * @param bcValue (optional)
	 */
	public FRGraph(Graph g, int[] topNodesIds,float[] bcValue) {
		this.g = g;
		this.topNodesIds = topNodesIds;
		this.rawBcValues = bcValue;

		// parseEdges must run before initNodes: it may shrink topNodesIds by dropping isolated
		// nodes, and initNodes sizes the coordinate and BC arrays from the shrunk length.
		parseEdges();
		initNodes();
	}

	/**
	 * initialize nodes 
	 */
	private void initNodes() {
		topNodesCnt = topNodesIds.length;
		xAxis = new int[topNodesCnt];
		yAxis = new int[topNodesCnt];
		// init using circular pos
		for (int i = 0; i < topNodesCnt; i++) {
			Point point = GraphBCUtils.circularPos(i,topNodesCnt);
			xAxis[i] = point.x;
			yAxis[i] = point.y;
		}

		//extract topNodes Bc value; without raw BC values they all stay 0
		topBcValues = new float[topNodesIds.length];
		if (rawBcValues != null) {
			for (int i = 0; i < topBcValues.length; i++) {
				int nodeId = topNodesIds[i];
				// Assumes node ids are valid indexes into the raw BC array, as when they come from
				// computeBC over the same graph.
				topBcValues[i] = rawBcValues[nodeId];
			}
		}
	}

	/**
	 * 
	 * reconstruct edges between only kept nodes
	 * while doing so, check for isolated root nodes
	 */
	private void parseEdges() {
		///create candidate list for isolated nodes, including isolated root nodes
		Set<Integer> isolatedNodesIds = new HashSet<Integer>();
			for (int j = 0; j < topNodesIds.length; j++) { 
				isolatedNodesIds.add(topNodesIds[j]);
			}
		
		isolatedRootNodes = new ArrayList<Node>();
		List<Edge> keptEdges = new LinkedList<Edge>();
		// filter edges on endpoints being kept
		for (Edge edge : g.edges) {
			int startPId = -1;
			int endPId = -1;
			for (int j = 0; j < topNodesIds.length; j++) {
				int u = edge.getEndpoints().getU();
				int v = edge.getEndpoints().getV();
				int nodeID = topNodesIds[j];
				if (u == nodeID) startPId = u;
				if (v == nodeID) endPId = v;
			}
			if(startPId!=-1 && endPId != -1){
				// now u and v are set
				keptEdges.add(edge);
				// Remove by Integer value, since the set holds Integer; an edge whose two ends are
				// the same node removes that one id only.
				isolatedNodesIds.remove(startPId);//removes if only one node was contained in edges. which is enough.
				isolatedNodesIds.remove(endPId);
			}
		}
		if(isolatedNodesIds.size() != 0){
			for(Node n : g.nodes){
				if(isolatedNodesIds.contains(n.getId())){
					//drop isolated nodes, but set root nodes apart
					if(n.isRootNode){
						LOG.debug("isolated root node, setting appart "+n);
						isolatedRootNodes.add(n);
					} else {
						LOG.debug("removed isolated node "+n);
					}
				}
			}
			//delete from topNodesIds
			List<Integer> delIds = new ArrayList<Integer>();
			for(int i = 0; i < topNodesIds.length;i++){
				delIds.add(topNodesIds[i]);
			}
			// Removing by Integer object drops the first matching id value, not the element at
			// that index.
			for(Integer id :isolatedNodesIds){
				delIds.remove(id);
			}
			topNodesIds = new int[delIds.size()];
			for(int i = 0; i< delIds.size();i++){
				topNodesIds[i] = delIds.get(i);
			}
		}

		if (LOG.isTraceEnabled()) {
			String m = "";
			for (Edge edge : keptEdges) {
				m += edge + " ";
			}
			LOG.trace("topEdges: " + m);
		}

		this.topEdgesCnt = keptEdges.size();
		edgeSP = new int[topEdgesCnt];
		edgeEP = new int[topEdgesCnt];
		weight = new int[topEdgesCnt];
		// With no kept edges minW stays Integer.MAX_VALUE and maxW stays 0, and that pair is what
		// the layout run receives.
		this.minW = Integer.MAX_VALUE;
		this.maxW = 0;

		int i = 0;
		for (Edge edge : keptEdges) {
			int u = edge.getEndpoints().getU();
			int v = edge.getEndpoints().getV();
			// Edge arrays hold positions in the filtered topNodesIds, not node ids; both ends are
			// present, because only edges with both ends kept reach this loop.
			int startPId = old2newId(u);
			int endPId = old2newId(v);
			edgeSP[i] = startPId;
			edgeEP[i] = endPId;

			// The score is scaled before truncation, so a score of 2.7 gives 2700 and fractional
			// scores keep their weight.
			int w = (int) (edge.getScore() * 1000);
			weight[i] = w;
			minW = w < minW ? w : minW;
			maxW = w > maxW ? w : maxW;

			i++;
		}

	}

	/**
	 * Linear search, so building all edges costs edges times kept nodes. Returns -1 when the id is
	 * not kept.
	 */
	int old2newId(int oldId) {
		for (int i = 0; i < topNodesIds.length; i++) {
			if (topNodesIds[i] == oldId)
				return i;
		}
		return -1;
	}

	/**
	 * Positions are laid out in place in xAxis/yAxis; 500 is passed as the run length, then the
	 * result is shifted to start at 0.
	 */
	public void runFR(){
		long sTime = System.currentTimeMillis();
		FRAlgoRun fr = new FRAlgoRun(xAxis, yAxis, edgeSP, edgeEP, weight, minW, maxW);
		fr.runFRLayout(500);
		LOG.debug("FR took " + (System.currentTimeMillis() - sTime) + "ms");

		centerGraph();
	}
	
	/**
	 * center FR layout result within bounding box for a more aesthetic result
	 */
	private void centerGraph() {
		LOG.trace("before translate:" + this);
		/* compute translation */
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		maxX = Integer.MIN_VALUE;
		maxY = Integer.MIN_VALUE;

		for (int i = 0; i < xAxis.length; i++) {
			if (xAxis[i] > maxX)
				maxX = xAxis[i];
			if (xAxis[i] < minX)
				minX = xAxis[i];
			if (yAxis[i] > maxY)
				maxY = yAxis[i];
			if (yAxis[i] < minY)
				minY = yAxis[i];
		}
		LOG.trace("min/maxs: X " + minX + ":" + maxX + " Y " + minY + ":"
				+ maxY);
		int wX = maxX - minX;
		int wY = maxY - minY;
		// The box is made square: the shorter side gets half the difference as a margin. Example:
		// x in 10..90 and y in 20..60 give wDiff 40, stepX -10, stepY 0; y ends in 0..40 plus 20,
		// so 20..60 inside 0..80.
		int wDiff = wX - wY;
		int stepX, stepY;
		if (wDiff > 0) { // X > Y
			stepX = -minX;
			stepY = -minY + wDiff / 2;
		} else {// Y > X
			stepX = -minX - wDiff / 2;
			stepY = -minY;
		}

		LOG.trace("translate: X " + stepX + " Y " + stepY);
		for (int i = 0; i < xAxis.length; i++) {
			xAxis[i] += stepX;
			yAxis[i] += stepY;
		}
		// Both bounds report the square side, so clients scale x and y alike.
		maxX = maxY = Math.max(wX, wY);
	}
	
	@Override
	public String toString() {
		StringBuffer b = new StringBuffer();
		b.append("nodes:\n");
		for (int i = 0; i < xAxis.length; i++) {
			b.append("(" + xAxis[i] + ";" + yAxis[i] + ") ");
		}
		b.append("\nedges:\n");
		for (int i = 0; i < edgeEP.length; i++) {
			b.append("(" + edgeSP[i] + ";" + edgeEP[i] + ") ");
		}

		return b.toString();
	}

	/**
	 * @return a json representation of the graph
	 * @throws JSONException 
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();

		json.put("totalResults", xAxis.length);
		json.put("maxX", maxX);
		json.put("maxY", maxY);

		JSONObject edges = new JSONObject();
		for (int i = 0; i < edgeSP.length; i++) {
			JSONObject jowardedge = new JSONObject();
			jowardedge.put("from_id", edgeSP[i]);
			jowardedge.put("to_id", edgeEP[i]);
			
			edges.put("edge" +edgeSP[i]+"-"+ edgeEP[i], jowardedge);
		}
		json.put("edges",edges);

		JSONObject nodes = new JSONObject();
		for (int i = 0; i < xAxis.length; i++) {

			JSONObject jowardnode = new JSONObject();
			int nodeId = this.topNodesIds[i];
			Node n = g.getNodeById(nodeId);
			jowardnode.put("is_query", n.isRootNode);
			if(n.isRootNode())
				jowardnode.put("fetch_size",n.getFetchedSize());
			// topBcValues is only filled when BC values were given to the constructor; without
			// them every value is 0.
			jowardnode.put("bc_value", this.topBcValues[i]);
			jowardnode.put("site", UrlUtils.rawurlencode(n.getUrl()));
			jowardnode.put("posx", xAxis[i]);
			jowardnode.put("posy", yAxis[i]);
			jowardnode.put("dsId", n.getDsId());
			if(n.getUrls() != null){
				JSONObject urlsAndTitles = new JSONObject();
				Iterator<String> urls = n.getUrls().iterator();
				// Titles are read in step with URLs, so a node must hold at least as many titles
				// as URLs.
				Iterator<String> titles = n.getTitles().iterator();
				int c = 0;
				while (urls.hasNext()) {
					String urlStr = urls.next();
					String titleStr = titles.next();
					urlsAndTitles.put("url"+c, UrlUtils.rawurlencode(urlStr));
					urlsAndTitles.put("title"+c, UrlUtils.rawurlencode(titleStr));
					c++;
				}
				jowardnode.put("urlsAndTitles", urlsAndTitles);
			}

			// Keys node0..nodeN-1 match the indexes used in from_id/to_id; isolated root nodes
			// follow on from nodeN with no edges.
			nodes.put("node" + i, jowardnode);
		}
		int y = 10;
		int idx = xAxis.length;
		// Isolated root nodes skip the layout and are stacked in a column at x 10, 10 units apart.
		for(Node n : isolatedRootNodes){
			JSONObject jowardodeOD = new JSONObject();
			jowardodeOD.put("is_query", true);
			jowardodeOD.put("fetch_size", 0);
			jowardodeOD.put("bc_value", 0);
			jowardodeOD.put("site", UrlUtils.rawurlencode(n.getUrl()));
			jowardodeOD.put("posx", 10);
			jowardodeOD.put("posy", y);
			jowardodeOD.put("dsId", n.getDsId());
			if(n.getUrls() != null){
				JSONObject urlsAndTitles = new JSONObject();
				Iterator<String> urls = n.getUrls().iterator();
				Iterator<String> titles = n.getTitles().iterator();
				int c = 0;
				while (urls.hasNext()) {
					String urlStr = urls.next();
					String titleStr = titles.next();
					urlsAndTitles.put("url"+c, UrlUtils.rawurlencode(urlStr));
					urlsAndTitles.put("title"+c, UrlUtils.rawurlencode(titleStr));
					c++;
				}
				jowardodeOD.put("urlsAndTitles", urlsAndTitles);
			}
			nodes.put("node"+idx,jowardodeOD);
			idx ++;
			y+=10;
		}
		
		json.put("nodes", nodes);

		return json;
	}

	

	/**
	 * return a html-table representation of the graph
	 * 
	 * @return
	 */
	public String toHtml() {
		StringBuffer buf = new StringBuffer();
		buf.append("<html><body><p>Hits (BC score):</p><ul>");

		for (int i = 0; i < xAxis.length; i++) {
			int nodeId = topNodesIds[i];
			Node n = g.getNodeById(nodeId);
			buf.append("<li id=\"" + i + "\">");
			buf.append("<a href=\"" + escapeHtml(n.getUrl()) + "\" ");
			buf.append("posx=\"" + xAxis[i] + "\" ");
			buf.append("posy=\"" + yAxis[i] + "\" ");
			buf.append(">");
			buf.append(escapeHtml(n.getUrl()));
			buf.append("</a> (" + this.topBcValues[i] + ")");
			buf.append("</li>");
		}
		buf.append("</ul></body></html>");
		return buf.toString();
	}

	private static String escapeHtml(String s) {
		// String.valueOf turns a null URL into the text "null" instead of throwing.
		String str = String.valueOf(s);
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * @return the content of {@link #toJSONObject()} as an XML document: the edges by their
	 *         from/to indexes, then the nodes node0..nodeN-1 followed by the isolated root nodes
	 */
	public String toXml() throws JSONException {
		StringBuffer buf = new StringBuffer();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		buf.append("<graph totalResults=\"" + xAxis.length + "\" maxX=\"" + maxX + "\" maxY=\"" + maxY + "\">\n");
		buf.append("<edges>\n");
		for (int i = 0; i < edgeSP.length; i++) {
			buf.append("<edge id=\"edge" + edgeSP[i] + "-" + edgeEP[i] + "\" from_id=\"" + edgeSP[i]
					+ "\" to_id=\"" + edgeEP[i] + "\"/>\n");
		}
		buf.append("</edges>\n<nodes>\n");
		for (int i = 0; i < xAxis.length; i++) {
			Node n = g.getNodeById(this.topNodesIds[i]);
			appendXmlNode(buf, i, n, n.isRootNode, n.isRootNode() ? Integer.valueOf(n.getFetchedSize()) : null,
					this.topBcValues[i], xAxis[i], yAxis[i]);
		}
		int y = 10;
		int idx = xAxis.length;
		for (Node n : isolatedRootNodes) {
			appendXmlNode(buf, idx++, n, true, 0, 0, 10, y);
			y += 10;
		}
		buf.append("</nodes>\n</graph>\n");
		return buf.toString();
	}

	/**
	 * One node element with the attributes and urls/titles its JSON object holds; fetchSize is left
	 * out when null.
	 */
	private static void appendXmlNode(StringBuffer buf, int idx, Node n, boolean isQuery, Integer fetchSize,
			float bc, int x, int y) {
		buf.append("<node id=\"node" + idx + "\" is_query=\"" + isQuery + "\" ");
		if (fetchSize != null)
			buf.append("fetch_size=\"" + fetchSize + "\" ");
		buf.append("bc_value=\"" + bc + "\" ");
		buf.append("site=\"" + UrlUtils.rawurlencode(n.getUrl()) + "\" ");
		buf.append("posx=\"" + x + "\" posy=\"" + y + "\" dsId=\"" + n.getDsId() + "\">");
		if (n.getUrls() != null) {
			Iterator<String> titles = n.getTitles().iterator();
			for (String urlStr : n.getUrls()) {
				buf.append("<url>" + UrlUtils.rawurlencode(urlStr) + "</url>");
				buf.append("<title>" + UrlUtils.rawurlencode(titles.next()) + "</title>");
			}
		}
		buf.append("</node>\n");
	}

	public int[] getXAxis() {
		return xAxis;
	}

	public int[] getYAxis() {
		return yAxis;
	}
}
