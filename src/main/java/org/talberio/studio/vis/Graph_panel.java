/*
 * Holds one graph as parallel structures and serves both drawing and analysis from them: nodesArr,
 * oriEdges, and edgeSEmap, which maps an endpoint pair to the ids of its edges in oriEdges. Layout
 * fills the point arrays, paint prepares an offscreen buffer that the draw helpers and subclasses
 * write into, and the mouse handlers hit-test against the drawn positions. Clicks and popup items
 * then query the database or a text index and show the results in table dialogs. Transformations
 * swap in an abstract graph of attribute or term groups, expand and collapse groups, compact
 * arrays, predict links and keep top-ranked nodes. All of them must leave the node indices, edge
 * ids and map keys consistent with one another.
 */
package org.talberio.studio.vis;

import com.ga.condor.utils.Conf;
import com.ga.condor.utils.GraphUtils;
import com.ga.condor.utils.SwingWorker;

import java.awt.Adjustable;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.AbstractNode;
import org.talberio.studio.AttributeValue;
import org.talberio.studio.CharNode;
import org.talberio.studio.Collector;
import org.talberio.studio.CommType;
import org.talberio.studio.Dataset;
import org.talberio.studio.Edge;
import org.talberio.studio.Edge.EdgesIdArr;
import org.talberio.studio.Edge.EndPoints;
import org.talberio.studio.IdentityObj;
import org.talberio.studio.MyTableModel;
import org.talberio.studio.Node;
import org.talberio.studio.Utilities;
import org.talberio.studio.content.IndexManager;
import org.talberio.studio.content.Searcher;
import org.talberio.studio.content.StopWords;
import org.talberio.studio.content.TermController;
import org.talberio.studio.layout.DisjointSet;
import org.talberio.studio.layout.FRAlgoRun;
import org.talberio.studio.utils.CollectionsUtils;
import org.talberio.studio.utils.DBUtils;
import org.talberio.studio.view.RemotenessDialog;
import org.talberio.studio.vis.plot.ActorBCCurvePlot;
import org.talberio.studio.vis.plot.ActorCICurvePlot;
import org.talberio.studio.vis.plot.CIplotDialog;
import org.talberio.studio.vis.plot.MsgSentRevPlot;
import org.talberio.studio.vis.plot.NewUsersPlot;
import org.talberio.studio.vis.plot.ThreeCentralityPlotDia;
import org.talberio.studio.vis1.Main_vis1_Frame;
import org.talberio.studio.vis2.Graph_vis2_panel;
import org.talberio.studio.vis3.visualiser.CGraph;
import org.talberio.studio.vis3.visualiser.PDisplay;
import org.talberio.studio.vis3.visualiser.PGraph;

/**
 * Abstract panel whose subclasses supply node hit-testing through getSelectedPoints and the actual
 * node and edge drawing. Graph type 1 is treated as the time-window view: several methods cast
 * this panel to Graph_vis2_panel in that case. Type 0 is the view where mainF may be cast to
 * Main_vis1_Frame.
 */
public abstract class Graph_panel extends JPanel implements
		MouseWheelListener {
	public static final Log LOG = LogFactory.getLog(Graph_panel.class);
	protected float groupDensity;
	/**
	 * SHOWBCLABEL is both the text of the popup check box and the key PopupListener uses to find
	 * that check box again, so a rename must keep both uses equal.
	 */
	final String SHOWBCLABEL = "Show Betweenness Value", SHOWWBCLABEL = "Show Weighted BC Value";
	public static final Color LEVELMINUCOR = Color.gray;
	protected final Color PREDICTCOR = Color.red, NONPREDICTCOR = Color.lightGray, NONCOMMONTERMCOR = Color.lightGray;
	public final BasicStroke EMPHASIZEDSTROKE = new BasicStroke(2.5f);
	/**
	 * A contentStr equal to this value means no content filter is active. isContentOn,
	 * resetConRelated and getNoWebEdgeCor all compare against it.
	 */
	public static String DEFAULTCON = "";
	public static final int VSIZE = 8; // vertex size
	protected final int absNodeSize = 12;
	public static final Color CONNONRELATEDCOR = Color.gray;
	public float stroke = 1; // edge width
	public int graphType;
	protected String contentStr;
	protected boolean drawOtherContent;
	public String timeUnit = "DAY"; // just for initialize
	/**
	 * All four arrays are indexed like nodesArr. originalPoints holds the layout result,
	 * unFishEyePoints is the input to the fisheye transform, fishEyePoints is its output, and
	 * drawedNodesPos holds the positions actually painted, which edge hit-testing and edge drawing
	 * read.
	 */
	protected Point[] unFishEyePoints, originalPoints, fishEyePoints, drawedNodesPos;
	public Node[] nodesArr;
	public int nodesArrLen;
	/**
	 * Maps a node identity to its index in nodesArr. garbageGraph clears and refills it whenever
	 * indices shift.
	 */
	public Hashtable<Object, Integer> nodeName2index;
	public HashSet<Integer> drawedNodes;
	public MainFrame mainF;
	protected Dimension curDim, origDim;
	public Dimension oldDim;
	public boolean needRescale;
	public int dimRate = 100;
	public boolean drawInAbs = false;
	public String absType = null;
	public SarkarBrownFishEye fishEyeView;
	public boolean fishOn;
	/**
	 * -1 means nothing is being dragged. -2 means the fisheye focus was grabbed in mousePress, and
	 * mouseRelease then moves the focus. Other values are node indices.
	 */
	protected int draggedIndex;
	protected Node moveOveredNode;
	public int clickedNodeIndex;
	protected Connection conn;
	protected ArrayList<Edge> selEdges = null;
	/**
	 * One entry per endpoint pair. The EdgesIdArr value keeps separate id lists for each
	 * direction, looked up by the source node index. Most traversals walk these keys rather than
	 * oriEdges.
	 */
	public HashMap<Edge.EndPoints, Edge.EdgesIdArr> edgeSEmap = null;
	protected edu.uci.ics.jung.graph.Graph<Node, Edge.EdgesIdArr> jungGraph = null;
	public BufferedImage bufferedImage;
	public Image thumbImage;
	protected Graphics2D bufferGraphics;
	public boolean needPaint = true; // for large picture, should reduce the
										// number of repaint
	private int arrowLength = 8, arrowWidth = 6, halfArrowWidth = arrowWidth
			/ 2;
	/**
	 * Scratch triangle shared by calcValues, calcCoords and drawArrow. Each arrow overwrites the
	 * previous vertices before fillPolygon reads them.
	 */
	private int xValues[] = new int[3];
	private int yValues[] = new int[3];
	public int startx, starty;
	public CIplotDialog CIPlot;
	public ThreeCentralityPlotDia centralityPlot;
	public NewUsersPlot newUsersPlot;
	public ActorCICurvePlot cicurvePlot;
	public ActorBCCurvePlot bccurvePlot;
	public MsgSentRevPlot msgSentRevPlot;
	public float[] dcvalue, bcvalue;
	/**
	 * Node thresholds used by isSkip. The reset methods restore these defaults (0 for the
	 * centralities, 1 for frequency).
	 */
	protected float dcRequire = 0.0f, wbcRequire = 0.0f, bcRequire = 0.0f;
	protected int freqRequire = 1;
	protected long artRequire = 0;
	public Edge[] oriEdges;
	public int oriEdgesCount;
	protected ArrayList<Edge> predictedEdges = null;
	protected float qualifiedPredictScore = 0.0f;
	protected int conRelDays;

	protected HashMap<String, HashSet<String>> selectedAttributes;
	protected boolean onlySelectedAttribs = false;

	/**
	 * While an abstract graph is shown, these fields hold references to the real graph. Expand and
	 * collapse resolve group members through backUpNodesArr and backUpcharName2index, and
	 * cancelDrawInAbs restores the real graph from them.
	 */
	protected Node[] backUpNodesArr;
	protected Hashtable<Object, Integer> backUpcharName2index;
	protected Edge[] backUporiEdges;
	protected HashMap<Edge.EndPoints, Edge.EdgesIdArr> backUpedgeSEmap;
	protected Point[] backUpPos;
	public PopupListener popupListener;
	protected boolean proximitySearch = false;
	EdgeInfoDia edgeInfo;
	/**
	 * Blend factor between communication weight and common-term weight in getWeightByPair. At 0
	 * only communication counts are used, at 1 only term weights, and values in between mix the
	 * two linearly.
	 */
	protected float LinkWeightOrTermWeight = 0.0f;
	public float maxDocWeight = -1;
	protected java.util.List<Edge> clickedEdges;
	protected Double weightedPathAlpha = 0.0;

	/**
	 * Registers itself as mainF.gp and copies mainF.conn, so mainF must already hold its
	 * connection. The popup menu is built here from mainF's current view flags and is only rebuilt
	 * by cancelDrawInAbs.
	 */
	public Graph_panel(MainFrame mainF, int graphType) {
		this.mainF = mainF;
		conn = mainF.conn;
		mainF.gp = this;
		contentStr = DEFAULTCON;
		this.setBackground(Color.white);
		addMouseWheelListener(this);
		popupListener = new PopupListener(createPopupMenu(),
				createPopupMenuEdges());
		addMouseListener(popupListener);
		oldDim = new Dimension(0, 0);
		fishEyeView = new SarkarBrownFishEye();
		needRescale = false;
		fishOn = false;
		this.graphType = graphType;
		this.freqRequire = 1;
		bcRequire = 0.0f;
		dcRequire = 0.0f;
		wbcRequire = 0.0f;
		drawOtherContent = false;
		CIPlot = new CIplotDialog(this);
		edgeInfo = new EdgeInfoDia(this, conn);
		edgeInfo.setLocationRelativeTo(this);
		drawedNodes = new HashSet<Integer>(100);
	}

	/**
	 * Leaves every field at its default, so most methods cannot be used on an instance built this
	 * way.
	 */
	public Graph_panel() {
		System.err.println("ONLY FOR DEBUGGING!");
	}

	/**
	 * Rebuilds the JUNG graph from the current edge map and node array on every call and caches it
	 * in jungGraph. The directed flag only selects which GraphUtils converter runs.
	 */
	public edu.uci.ics.jung.graph.Graph<Node, Edge.EdgesIdArr> getJungGraph(boolean directed) {

		if (directed) {
			this.jungGraph = GraphUtils.condorEdgeMapToDirectedJungGraph(
					edgeSEmap, nodesArr);
		} else {
			this.jungGraph = GraphUtils.condorEdgeMapToUndirectedJungGraph(
					edgeSEmap, nodesArr);
		}
		return this.jungGraph;
	}

	public double getWeightedPathAlpha() {
		return this.weightedPathAlpha;
	}

	public void setWeightedPathAlpha(double alpha) {
		this.weightedPathAlpha = alpha;
	}

	public void setContentStr(String str) {
		this.contentStr = str;
	}

	public void setConRelDays(int days) {
		conRelDays = days;
	}

	public String getContentStr() {
		return contentStr;
	}

	public int getConRelDays() {
		return conRelDays;
	}

	public void clearSelEdges() {
		selEdges = null;
	}

	public Connection getDBConn() {
		return conn;
	}

	public Node[] getNodesArr() {
		return nodesArr;
	}

	public Point[] getDrawedNodesPos() {
		return drawedNodesPos;
	}

	public Point[] getOriNodesPos() {
		return originalPoints;
	}

	/**
	 * Returns null before any layout has produced originalPoints.
	 */
	public Point getOriNodesPos(int index) {
		if (originalPoints == null)
			return null;
		return originalPoints[index];
	}

	/**
	 * Ignored until drawing has allocated drawedNodesPos.
	 */
	public void setDrawedPos(int index, Point p) {
		if (drawedNodesPos == null) {
			return;
		}
		drawedNodesPos[index] = p;
	}

	/**
	 * Allocates the array lazily with nodesArrLen slots, so nodesArrLen must already match the
	 * current node array.
	 */
	public void setOriPos(int index, Point p) {
		if (originalPoints == null) {
			originalPoints = new Point[nodesArrLen];
		}
		originalPoints[index] = p;
	}

	public void setUnfishEyePos(int index, Point p) {
		if (unFishEyePoints == null) {
			unFishEyePoints = new Point[nodesArrLen];
		}
		unFishEyePoints[index] = p;
	}

	public Node getNodeFromArr(int index) {
		return nodesArr[index];
	}

	public void resetBCrequire() {
		bcRequire = 0.0f;
	}

	public void resetWBCrequire() {
		wbcRequire = 0.0f;
	}

	public void resetDCrequire() {
		dcRequire = 0.0f;
	}

	public void resetFreqRequire() {
		freqRequire = 1;
	}

	/**
	 * Returns true only when the threshold actually changed, which lets callers skip a redraw. The
	 * other setXXrequire methods follow the same rule.
	 */
	public boolean setBCrequire(float val) {
		if (bcRequire != val) {
			bcRequire = val;
			return true;
		}
		return false;
	}

	public boolean setWBCrequire(float val) {
		if (wbcRequire != val) {
			wbcRequire = val;
			return true;
		}
		return false;
	}

	public boolean setDCrequire(float val) {
		if (dcRequire != val) {
			dcRequire = val;
			return true;
		}
		return false;
	}

	public boolean setFreqRequire(int f) {
		if (freqRequire != f) {
			freqRequire = f;
			return true;
		}
		return false;
	}

	public void setOnlySelectedAttribs(boolean b) {
		onlySelectedAttribs = b;
	}

	public boolean isOnlySelectedAttribs() {
		return onlySelectedAttribs;
	}

	public int getGraphType() {
		return graphType;
	}

	/**
	 * In the time view the values come from the centrality plot for the current time unit and
	 * overwrite bcvalue, so centralityPlot must exist there. Other graph types return whatever was
	 * last stored in bcvalue.
	 */
	public float[] getBCvalue() {
		if (graphType == 1)
			bcvalue = centralityPlot.comCen
					.getActorBCatDay(((Graph_vis2_panel) this)
							.getCurrentTimeUnit());
		return bcvalue;
	}

	/**
	 * Returns up to Num node indices in the order produced by sortMapByValue. The time view first
	 * totals each actor over all days, skipping the -1 markers: per-day values 0.2, -1, 0.5 total
	 * 0.7. When fewer values than Num exist, the remaining slots keep the int default 0.
	 */
	public int[] getTopBCvalues(int Num) {
		int sizeNum = Num;
		int[] topBc = new int[sizeNum];
		float[] tmp_bc = null;
		if (graphType == 1) {
			int actorslength = centralityPlot.comCen.bcAllDays[0].length;
			int daysN = centralityPlot.comCen.bcAllDays.length;
			tmp_bc = new float[actorslength];
			for (int i = 0; i < daysN; i++) {
				float[] onedaybcs = centralityPlot.comCen.bcAllDays[i];
				for (int j = 0; j < actorslength; j++) {
					if (onedaybcs[j] != -1) {	//-1 actor didn't exist in this day
						tmp_bc[j] += onedaybcs[j];
					}
				}
			}
		} else
			tmp_bc = getBCvalue();

		Map<Integer, Float> orderedBC = CollectionsUtils.sortMapByValue(tmp_bc);
		Iterator<Integer> it = orderedBC.keySet().iterator();
		int j = 0;
		while (it.hasNext() && j < sizeNum) {
			topBc[j] = it.next();
			j++;
		}

		return topBc;
	}

	/**
	 * Translates the indices from getTopBCvalues into nodes. Any padded slot resolves to
	 * nodesArr[0].
	 */
	public Node[] getTopBCNodes(int Num) {
		int[] topBCvalues = this.getTopBCvalues(Num);
		Node[] topNodes = new Node[Num];
		for (int i = 0; i < topNodes.length; i++) {
			int index = topBCvalues[i];
			topNodes[i] = nodesArr[index];
		}
		return topNodes;
	}

	/**
	 * Same source rules as getBCvalue, for degree centrality.
	 */
	public float[] getDCvalue() {
		if (graphType == 1)
			dcvalue = centralityPlot.comCen
					.getActorDCatDay(((Graph_vis2_panel) this)
							.getCurrentTimeUnit());
		return dcvalue;
	}

	/**
	 * Same procedure as getTopBCvalues, applied to the degree-centrality arrays.
	 */
	public int[] getTopDCvalues(int Num) {
		int sizeNum = Num;
		int[] topDc = new int[sizeNum];
		float[] tmp_dc = null;
		if (graphType == 1) {
			int actorslength = centralityPlot.comCen.dcAllDays[0].length;
			int daysN = centralityPlot.comCen.dcAllDays.length;
			tmp_dc = new float[actorslength];
			for (int i = 0; i < daysN; i++) {
				float[] onedaydcs = centralityPlot.comCen.dcAllDays[i];
				for (int j = 0; j < actorslength; j++) {
					if (onedaydcs[j] != -1) {	//-1 actor didn't exist in this day
						tmp_dc[j] += onedaydcs[j];
					}
				}
			}
		} else
			tmp_dc = getDCvalue();

		Map<Integer, Float> orderedDC = CollectionsUtils.sortMapByValue(tmp_dc);
		Iterator<Integer> it = orderedDC.keySet().iterator();
		int j = 0;
		while (it.hasNext() && j < sizeNum) {
			topDc[j] = it.next();
			j++;
		}

		return topDc;
	}

	public Node[] getTopDCNodes(int Num) {
		int[] topDCvalues = this.getTopDCvalues(Num);
		Node[] topNodes = new Node[Num];
		for (int i = 0; i < topNodes.length; i++) {
			int index = topDCvalues[i];
			topNodes[i] = nodesArr[index];
		}
		return topNodes;
	}

	/**
	 * Saves references, not copies. The abstract graph installed afterwards uses new arrays and
	 * maps, so the saved ones stay untouched.
	 */
	public void backUpGraph() {
		backUpNodesArr = nodesArr;
		backUpcharName2index = nodeName2index;
		backUpedgeSEmap = edgeSEmap;
		backUporiEdges = oriEdges;
		backUpPos = originalPoints;
	}

	/**
	 * Passing true marks the offscreen buffer as stale so the subclass redraws it. False only
	 * schedules a normal repaint.
	 */
	public void repaint(boolean needpaint) {
		if (needpaint)
			needPaint = true;
		this.repaint();
	}

	/**
	 * The first paint fixes origDim to the panel size at that moment, and curDim follows it until
	 * refreshSize sets a zoom. Each paint takes a fresh Graphics2D on the buffer image, which is
	 * reused while the size is unchanged, and clears it so the subclass can draw afterwards.
	 */
	public void paint(java.awt.Graphics canvas) {
		super.paint(canvas);
		if (origDim == null)
			origDim = this.getSize();
		if (curDim == null)
			curDim = origDim;
		bufferGraphics = createGraphics2D(curDim.width, curDim.height);
		bufferGraphics.setBackground(getBackground());
		bufferGraphics.setStroke(new BasicStroke(stroke));
		bufferGraphics.clearRect(0, 0, curDim.width, curDim.height);
	}

	/**
	 * Scales the viewport size by a percentage: a viewport of 800x600 at rate 150 gives a
	 * preferred size of 1200x900. The thumbnail viewer, if present, gets the whole-area and
	 * visible-area sizes.
	 */
	public void refreshSize(int rate) {
		Dimension d = mainF.gps.getViewport().getSize();
		curDim = new Dimension();
		curDim.width = (int) (d.width * (rate + 0.0) / 100);
		curDim.height = (int) (d.height * (rate + 0.0) / 100);
		this.setPreferredSize(curDim);
		this.repaint(true);
		this.revalidate();
		if (mainF.thumbViewer != null) {
			mainF.thumbViewer.setWholeArea(curDim);
			mainF.thumbViewer.setViewArea(d);
			mainF.thumbViewer.repaint();
		}
	}

	/**
	 * Switches to mainF.viewDataset and discards all positions, edges and selections. The edges
	 * and a layout must be rebuilt, for example with resetEdges and computeLayout, before anything
	 * can be drawn or clicked.
	 */
	public void prepareNewDS() throws SQLException {
		Dataset viewDS = mainF.viewDataset;
		this.nodeName2index = viewDS.nodeName2index;
		this.nodesArr = viewDS.nodeArr;
		this.nodesArrLen = viewDS.nodeArr.length;
		originalPoints = null;
		unFishEyePoints = null;
		fishEyePoints = null;
		drawedNodesPos = null;
		oriEdges = null;
		edgeSEmap = null;
		draggedIndex = -1;
		selEdges = null;

	}

	public HashMap getedgeSEmap() {
		return edgeSEmap;
	}

	// predicts links between unconnected nodes from their common neighbours
	public ArrayList linkPrediction(String similarityField, java.util.ArrayList<String> grpOption,
			String newFieldName) {
		if (edgeSEmap==null||edgeSEmap.isEmpty()) {
			return null;
		}
		ArrayList array = new ArrayList();
		// Each key pair adds both nodes to each other's neighbour set, so direction is ignored
		// here.
		HashSet[] neighbours = new HashSet[nodesArrLen];
		HashSet temp;
		for (Edge.EndPoints ep : edgeSEmap.keySet()) {
			int i1 = ep.getU();
			int i2 = ep.getV();
			if (neighbours[i1] == null) {
				temp = new HashSet(5);
				temp.add(i2);
				neighbours[i1] = temp;
			} else
				neighbours[i1].add(i2);

			if (neighbours[i2] == null) {
				temp = new HashSet(5);
				temp.add(i1);
				neighbours[i2] = temp;
			} else
				neighbours[i2].add(i1);
		}
		String value1,value2;
		// Each unordered pair i < j is examined once, so the cost grows with the square of the
		// node count.
		for (int i = 0; i < this.nodesArrLen - 1; i++) {
			for (int j = i + 1; j < this.nodesArrLen; j++) {
				if(similarityField!=null&&nodesArr[i] instanceof CharNode && nodesArr[j] instanceof CharNode)
				{
					value1=((CharNode)nodesArr[i]).getAttribute(similarityField)==null?"UNKNOWN":((CharNode)nodesArr[i]).getAttribute(similarityField).toString();
					value2=((CharNode)nodesArr[j]).getAttribute(similarityField)==null?"UNKNOWN":((CharNode)nodesArr[j]).getAttribute(similarityField).toString();
					
					// When a similarity field is given, a pair is skipped if exactly one of the
					// two values is in grpOption. A missing attribute counts as the value
					// "UNKNOWN".
					if(grpOption.contains(value1)==!grpOption.contains(value2))//to disambiguate if the two nodes belong to same group or not
						continue ;//skip link prediction in this case 
				}
						
				// to avoid predicting an already existing link.
				EndPoints e = new Edge.EndPoints(i, j);
				// Only the key EndPoints(i, j) is looked up to decide whether the pair is already
				// linked.
				if (edgeSEmap.containsKey(e))
					continue;
				HashSet s1 = neighbours[i];
				HashSet s2 = neighbours[j];
				// A node without any edge cannot share a neighbour, so it is skipped.
				if (s1 == null || s2 == null)
					continue;
				ArrayList CommNeighbours = new ArrayList(5);
				for (Object o : s1) {
					if (s2.contains(o))
						CommNeighbours.add(o);
				}
				if (!CommNeighbours.isEmpty()) {
					float w = 0.0f;
					for (Object o : CommNeighbours) {
						// A common neighbour of i and j has at least those two neighbours, so the
						// logarithm is at least ln 2. A neighbour of degree 3 adds 1/ln 3 ≈ 0.91,
						// and two such neighbours give about 1.82.
						w+= 1/ Math.log((Integer) neighbours[(Integer) o].size());
					}
					// Rounds the score through the two-decimal formatter. If parsing fails, the
					// unrounded value is kept.
					try {
						w = Utilities.floatFormat2.parse(
								Utilities.floatFormat2.format(w)).floatValue();
					} catch (Exception exc) {
					}
					
					Edge edge = new Edge(i, j);
					try{
					// Doubles the score when both nodes have equal values for newFieldName. Any
					// failure, such as a non-CharNode or a null attribute, leaves the score
					// unchanged.
					if(newFieldName!=null&& ( (CharNode) nodesArr[i]).getAttribute(newFieldName).equals(((CharNode) nodesArr[j]).getAttribute(newFieldName)))
						w*=2;}catch(Throwable p){}
					edge.setScore(w);
					array.add(edge);
				}
			}
		}
		neighbours = null;
		// Sorting predicted edges descendingly according to their score:
		if (array.isEmpty())
			return null;
		array.trimToSize();
		// Sorts by descending score. drawPredictedEdges relies on this: it reads the first element
		// as the maximum and the last as the minimum.
		Collections.sort(array, new Comparator() {
			public int compare(final Object obj1, final Object obj2) {
				return 0 - Float.compare(((Edge) obj1).getScore(),
						((Edge) obj2).getScore());
			}
		});
		return array;
	}

	/**
	 * Maps the bounding box of the non-null points onto 90% of curDim with a 5% margin on each
	 * side. For x values in 100..300 and a width of 1000, the rate is 4.5, so 100 maps to 50 and
	 * 300 maps to 950. Points are changed in place, and points that land on the same spot are then
	 * spread out.
	 */
	protected void rescalePositions(Point[] points) {
		int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
		Point point = null;
		boolean haveCollision = false;
		Hashtable<Point, ArrayList<Integer>> collMap = new Hashtable<Point, ArrayList<Integer>>();
		for (int i = 0; i < points.length; i++) {
			point = points[i];
			if (point == null)
				continue;
			maxX = Math.max(maxX, point.x);
			maxY = Math.max(maxY, point.y);
			minX = Math.min(minX, point.x);
			minY = Math.min(minY, point.y);
		}

		int xRange = maxX - minX;
		int yRange = maxY - minY;

		double xRate = curDim.getWidth() * 0.9 / xRange;
		double yRate = curDim.getHeight() * 0.9 / yRange;

		for (int i = 0; i < points.length; i++) {
			if (points[i] == null)
				continue;
			points[i].x = (int) (xRate * (points[i].x - minX) + curDim
					.getWidth() * 0.05);
			points[i].y = (int) (yRate * (points[i].y - minY) + curDim
					.getHeight() * 0.05);
			// java.awt.Point hashes and compares by coordinates, so indices that rescale to the
			// same pixel collect in the same list.
			if (collMap != null) {
				ArrayList<Integer> lst = null;
				if ((lst = collMap.get(points[i])) == null) {
					lst = new ArrayList<Integer>(5);
				} else
					haveCollision = true;
				lst.add(i);
				collMap.put(points[i], lst);
			}
		}

		if (!(!haveCollision || collMap == null)) { // some nodes may be
													// in the same position,
													// spread them on a circle
			float smallRadius = 18;
			double smallDegree;
			// Within each colliding group, the i-th index is placed at angle 2πi/n and radius 18,
			// measured from the group's key point pp.
			for (Point pp : collMap.keySet()) {
				ArrayList<Integer> lst = collMap.get(pp);
				int n = lst.size();
				if (n > 1) {
					for (int i = 0; i < n; i++) {
						int index = lst.get(i);
						smallDegree = (2 * Math.PI) * i / n;
						int x = (int) (pp.x + Math.cos(smallDegree)
								* smallRadius);
						int y = (int) (pp.y + Math.sin(smallDegree)
								* smallRadius);
						points[index].x = x;
						points[index].y = y;
					}
				}
			}
		}
	}

	/**
	 * Returns the edges of the first endpoint pair, in map iteration order, whose segment passes
	 * within 2 px of the mouse. Both directions are included. While a content filter is on, only
	 * content-related edges are kept unless drawOtherContent is set.
	 */
	protected ArrayList<Edge> getEdgewhenclick(Point mouse) {
		ArrayList<Edge> lst = new ArrayList<Edge>(10);
		for (Edge.EndPoints ep : edgeSEmap.keySet()) {
			int index1 = ep.getU();
			int index2 = ep.getV();
			Point sourceVertex = drawedNodesPos[index1];
			Point destinationVertex = drawedNodesPos[index2];
			if (sourceVertex == null || destinationVertex == null)
				continue;
			if (containsPoint(mouse, sourceVertex, destinationVertex)) {
				int indices[] = edgeSEmap.get(ep).getBothEdgeIds();
				for (int i = 0; i < indices.length; i++) {
					Edge e1 = oriEdges[indices[i]];
					if (!isContentOn() || drawOtherContent
							|| e1.isConRelated()) {
						lst.add(e1);
					}
				}
				break;
			}
		}
		lst.trimToSize();
		return lst;
	}

	/**
	 * Collects every edge touching the node in either direction. Edges are kept when
	 * drawOtherContent is set or the edge is marked content-related; resetConRelated marks every
	 * edge related while no filter is set.
	 */
	public ArrayList<Edge> getEdgeForActor(int indexInNodeArr) {
		ArrayList<Edge> lst = new ArrayList<Edge>();
		for (Edge.EndPoints ep : edgeSEmap.keySet()) {
			int index1 = ep.getU();
			int index2 = ep.getV();
			if (index1 != indexInNodeArr && index2 != indexInNodeArr)
				continue;
			int indices[] = edgeSEmap.get(ep).getBothEdgeIds();
			for (int i2 = 0; i2 < indices.length; i2++) {
				Edge e1 = oriEdges[indices[i2]];
				if (drawOtherContent || e1.isConRelated()) {
					lst.add(e1);
				}
			}
		}
		return lst;
	}

	/**
	 * Draws qualifying predicted edges with an alpha proportional to their score. With scores 2.0
	 * down to 0.5, minW is 0.4 and k is 1.6, so scores 2.0, 1.2 and 0.5 get alpha 255, 127 and 15.
	 * Needs a non-empty list and filled drawedNodesPos.
	 */
	protected void drawPredictedEdges() {
		int i;
		float maxW = predictedEdges.get(0).getScore();
		// lowered a little so that the span below is never zero
		float minW = predictedEdges.get(predictedEdges.size() - 1).getScore() - 0.1f;
		float k = maxW - minW;
		Edge e;
		float w;
		int colorR = PREDICTCOR.getRed(), colorG = PREDICTCOR.getGreen(), colorB = PREDICTCOR
				.getBlue();
		for (i = 0; i < predictedEdges.size(); i++) {
			e = predictedEdges.get(i);
			w = e.getScore();
			if (w < qualifiedPredictScore)
				continue;

			// higher scores are drawn more opaque
			bufferGraphics.setColor(new Color(colorR, colorG, colorB,
					(int) (255 - 255 * (maxW - w) / k)));
			int indexU = e.fromIndex;
			int indexV = e.toIndex;

			Point pointU = drawedNodesPos[indexU];
			Point pointV = drawedNodesPos[indexV];
			bufferGraphics.drawLine(pointU.x, pointU.y, pointV.x, pointV.y);
		}
	}

	/**
	 * Draws every selected edge as a thick black line with an arrowhead, then restores the
	 * caller's stroke.
	 */
	protected void drawSelectededges() {
		Stroke s = bufferGraphics.getStroke();
		for (int i = 0; i < selEdges.size(); i++) {
			Edge e = null;
			if ((e = selEdges.get(i)) == null)
				continue;
			int index1 = e.fromIndex;
			int index2 = e.toIndex;

			int x1 = drawedNodesPos[index1].x;
			int y1 = drawedNodesPos[index1].y;
			int x2 = drawedNodesPos[index2].x;
			int y2 = drawedNodesPos[index2].y;
			bufferGraphics.setColor(Color.black);
			bufferGraphics.setStroke(EMPHASIZEDSTROKE);
			bufferGraphics.drawLine(x1, y1, x2, y2);
			drawArrow(bufferGraphics, x1, y1, x2, y2);
		}
		bufferGraphics.setStroke(s);
	}

	/**
	 * Returns the display weight of a pair. Example: with blend 0.25, edge weights 3 + 5 = 8 and a
	 * common-term weight of 12, the result is 0.75·8 + 0.25·12 = 9. The term view uses only the
	 * first edge id's weight.
	 */
	protected int getWeightByPair(Edge.EndPoints ep) {
		Edge.EdgesIdArr edgeids = edgeSEmap.get(ep);
		if (LinkWeightOrTermWeight == 1.0) {
			// means let commweight zero, only use the term weight
			return edgeids.getCommTermWeights();
		} else {
			int w = 0;
			int ids[] = edgeids.getBothEdgeIds();
			if (this.mainF.isTermView()) {
				// just for TermView.
				return oriEdges[ids[0]].getWeight();
			} else {
				for (int i = 0; i < ids.length; i++) {
					if (oriEdges[ids[i]] != null)
						w += oriEdges[ids[i]].getWeight();
				}
				return (int) ((1.0f - LinkWeightOrTermWeight) * w + LinkWeightOrTermWeight
						* edgeids.getCommTermWeights());
			}
		}
	}

	/**
	 * Returns the nodesArr index drawn at (x, y). Callers treat any negative result as "no node".
	 */
	public abstract int getSelectedPoints(int x, int y);

	/**
	 * Copies the first oriEdgesCount edges into a larger array and registers each new edge in
	 * edgeSEmap under its new id, oriEdgesCount + i.
	 */
	public void appendNewiEdges(Edge[] newEdges) {
		int N = newEdges.length;
		Edge[] newAllEdges = new Edge[this.oriEdgesCount + N];
		System.arraycopy(this.oriEdges, 0, newAllEdges, 0, this.oriEdgesCount);
		Edge e;
		for (int i = 0; i < N; i++) {
			e = newEdges[i];
			newAllEdges[this.oriEdgesCount + i] = e;
			addEdgeSEmapEntry(e.fromIndex, e.toIndex, this.oriEdgesCount + i);
		}
		this.oriEdges = newAllEdges;
		this.oriEdgesCount += N;
	}

	/**
	 * Records the expanded or collapsed colour on the node for this graph type, then fills a 12 px
	 * square centred on (x, y).
	 */
	protected void drawAbsNode(AbstractNode node, int x, int y) {
		if (node.isExpanded()) {
			node.setNodeCor(graphType, Edge.MEMBERCOR);
		} else {
			node.setNodeCor(graphType, AbstractNode.ABSTRACTNODECOR);
		}
		Color cor = node.getNodeCor(graphType);
		bufferGraphics.setColor(cor);
		bufferGraphics.fillRect(x - absNodeSize / 2, y - absNodeSize / 2, absNodeSize,
				absNodeSize);
	}

	/**
	 * The label text comes from mainF.whatToShow when the node or the global setting asks for it.
	 * The BC value is appended as well, or "unknown" when bcvalue is missing or too short. Text is
	 * drawn 8 px right of and above the node centre.
	 */
	protected void drawLabelForNode(Node n, int index, int x, int y) {
		String label = "";
		if (n.getShowLabel() || mainF.showAllLabels) {
			label = mainF.whatToShow(n);
		}
		if (n.getShowBCLabel()) {
			String bcV = "unknown";
			if (bcvalue != null && bcvalue.length > index)
				bcV = bcvalue[index] + "";
			label += bcV;
		}
		if (label.length() > 0) {
			bufferGraphics.setColor(Color.black);
			bufferGraphics.setFont(Collector.STRESSFONT);
			bufferGraphics.drawString(label, x + 8, y - 8);
		}
	}

	/**
	 * A left click selects the node's edges when a node is hit, or otherwise the edges of the
	 * segment under the mouse. What follows depends on the view: an edge click in the term view
	 * lists common messages, an edge click in the doc view lists common terms, and everything else
	 * shows the selected edges as a table.
	 */
	public void mouseClick(MouseEvent me) {
		if (!SwingUtilities.isLeftMouseButton(me))
			return;
		if (mainF.viewDataset == null)
			return;
		if (!mainF.isCanPaint()) {
			return;
		}
		Point mouse = me.getPoint();
		clickedNodeIndex = getSelectedPoints(mouse.x, mouse.y);
		selEdges = null;
		if (clickedNodeIndex > -1) {
			selEdges = getEdgeForActor(clickedNodeIndex);
		} else {
			selEdges = getEdgewhenclick(mouse);
		}
		if (selEdges.size() == 0)
			return;

		// Term view, edge clicked: only the first selected edge is used.
		if (clickedNodeIndex == -1 && mainF.isTermView()) {
			// clicked on an edge
			try {
				// only do for one edge
				Edge e1 = selEdges.get(0);
				if (nodesArr[e1.fromIndex] == null
						|| nodesArr[e1.toIndex] == null)
					return;

				// When the target node is not a taxonomy node, the text index answers the query
				// instead of the SQL below.
				if (!(nodesArr[e1.toIndex] instanceof Main_vis1_Frame.TaxonomyNode)) {
					showEdgeInfoForTermview(e1);
					return;
				}
				Statement stmt = null;
				String sql = null;
				PreparedStatement orStmt = null;
				String[] cotarName = null;
				String[] cotarValue = null;
				String basicSQL = null;
				int contentColumn = -1;

				stmt = conn.createStatement();
				String t1 = nodesArr[e1.fromIndex].getIdenitity();
				String t2 = nodesArr[e1.toIndex].getIdenitity();

				int egDatasetId = e1.getegDatasetId();
				String msg_field = mainF.msg_field;
				// Time view: joins the per-term tables of both terms with the communication table,
				// restricted to the current time window. commTypeId picks the table (3 uses the
				// char table, 4 uses items) and, for type 1, joins on link_from or link_to.
				if (graphType == 1) {
					String commTable = CommType.commTable;
					if (CommType.commTypeId == 3)
						commTable = CommType.charTable;
					else if (CommType.commTypeId == 4)
						commTable = "items";
					String table1 = TermController.get4TermTable(t1,
							egDatasetId, conn);
					String table2 = TermController.get4TermTable(t2,
							egDatasetId, conn);
					basicSQL = "select t1."
							+ msg_field
							+ " , sum(t1.weight + t2.weight) as w"
							+ "  from " + table1
							+ " as t1 , " + table2
							+ " as t2, " + commTable + " as t3 where t1."
							+ msg_field + "  = t2." + msg_field
							+ " and ";
					if (CommType.commTypeId == 1) {
						basicSQL += " (  t1.site = t3.link_from OR t1.site = t3.link_to ) ";
					} else {
						basicSQL += " t1." + msg_field + " = t3."
								+ msg_field;
					}
					basicSQL += "  and  "
							+ ((Graph_vis2_panel) this)
									.getCurTimeWinSQLmath("t3."
											+ CommType.comm_time)
							+ " group by t1." + msg_field
							+ " order by w DESC ";
				} else {
					StringBuffer sqlBuf1 = null, sqlBuf2 = null;
					List<String> termParams1 = new ArrayList<String>();
					List<String> termParams2 = new ArrayList<String>();
					// A taxonomy node matches its term and each synonym through placeholders. A
					// term with two synonyms gives "( term = ? OR term = ? OR term = ? )" with
					// three bound values.
					if (nodesArr[e1.fromIndex] instanceof Main_vis1_Frame.TaxonomyNode) {
						sqlBuf1 = new StringBuffer();
						Main_vis1_Frame.TaxonomyNode tnode = (Main_vis1_Frame.TaxonomyNode) nodesArr[e1.fromIndex];
						t1 = tnode.getTerm();
						sqlBuf1.append(" ( term = ? ");
						termParams1.add(t1);
						String[] synonyms = tnode.getSynonymTerms();
						if (synonyms != null) {
							for (int j2 = 0; j2 < synonyms.length; j2++) {
								sqlBuf1.append(" OR term = ? ");
								termParams1.add(synonyms[j2]);
							}
						}
						sqlBuf1.append(" ) ");
					}
					if (nodesArr[e1.toIndex] instanceof Main_vis1_Frame.TaxonomyNode) {
						sqlBuf2 = new StringBuffer();
						Main_vis1_Frame.TaxonomyNode tnode = (Main_vis1_Frame.TaxonomyNode) nodesArr[e1.toIndex];
						t2 = tnode.getTerm();
						sqlBuf2.append(" ( term = ? ");
						termParams2.add(t2);
						String[] synonyms = tnode.getSynonymTerms();
						if (synonyms != null) {
							for (int j2 = 0; j2 < synonyms.length; j2++) {
								sqlBuf2.append(" OR term = ? ");
								termParams2.add(synonyms[j2]);
							}
						}
						sqlBuf2.append(" ) ");
					}
					String table1 = "term1_table";
					if (sqlBuf1 != null) {
						// The helper tables have fixed names and are dropped and recreated on
						// every click.
						String sql1 = "drop table if exists term1_table ";
						stmt.execute(sql1);
						sql1 = "create table term1_table ( index("
								+ msg_field + ")) select " + msg_field
								+ " , weight from " + mainF.term2msgT
								+ " where valid = 1 and "
								+ sqlBuf1.toString();
						executeWithParams(sql1, termParams1);
					} else {
						table1 = TermController.get4TermTable(t1,
								mainF.viewDataset.datasetId, conn);
					}
					String table2 = "term2_table";
					if (sqlBuf2 != null) {
						String sql1 = "drop table if exists term2_table ";
						stmt.execute(sql1);
						sql1 = "create table term2_table ( index("
								+ msg_field + ")) select " + msg_field
								+ " , weight from " + mainF.term2msgT
								+ " where valid = 1 and "
								+ sqlBuf2.toString();
						executeWithParams(sql1, termParams2);
					} else {
						table2 = TermController.get4TermTable(t2,
								mainF.viewDataset.datasetId, conn);
					}
					basicSQL = " select t1."
							+ msg_field
							+ " , sum(t1.weight + t2.weight) as w "
							+ "from "
							+ table1
							+ " as t1, "
							+ table2
							+ " as t2 where t1."
							+ msg_field
							+ " = t2."
							+ msg_field
							+ " group by t1."
							+ msg_field
							+ " order by w desc ";
				}
				ResultSet rs = stmt.executeQuery(basicSQL);
				// Probes for a first row to report an empty result, then rewinds so the loop below
				// reads every row.
				if (!rs.next()) {
					String msg = "No Relavent Messages for '" + t1
							+ "' and '" + t2 + "'";
					if (graphType == 1)
						msg += " at the current time window";
					JOptionPane.showMessageDialog(this, msg);
					rs.close();
					return;
				}
				rs.beforeFirst();

				java.util.List<Object[]> recordList = new ArrayList<Object[]>();
				String[] columnNames = null;
				// The table layout depends on msg_field. For comm_id, each id is expanded through
				// a prepared attribute query. For item_url or site, two plain columns are shown
				// and the markers -3 or -2 are passed as the content column.
				if (mainF.msg_field.equals(CommType.comm_id)) {
					cotarName = CommType.getCommAttributes();
					cotarValue = CommType.getCommTargetAttributes();
					columnNames = new String[cotarName.length
							+ cotarValue.length];
					System.arraycopy(cotarName, 0, columnNames, 0,
							cotarName.length);
					System.arraycopy(cotarValue, 0,
							columnNames, cotarName.length,
							cotarValue.length);
					if (CommType.commTypeId == 3)
						sql = " SELECT * from docs WHERE  datasetId = ?  AND "
								+ CommType.comm_id + " = ? ";
					else {
						String basic_cotar_sql = CommType
								.getSel_co_cotar_columns();
						if (CommType.commTypeId != 0)
							sql = basic_cotar_sql
									+ " where datasetId = ? and comm_id = ? ";
						else
							sql = basic_cotar_sql
									+ " and t1.datasetId = ? and t1.comm_id = ? ";
					}
					orStmt = conn.prepareStatement(sql);
					contentColumn = CommType.getContentColumn();
				} else if (msg_field.equals("item_url")) {
					columnNames = new String[] { "datasetId", "url" };
					contentColumn = -3;
				} else {
					columnNames = new String[] { "datasetId", "site" };
					contentColumn = -2;
				}

				String commId = null;
				int commId2 = -1;
				int datasetId = -1;
				while (rs.next()) {
					commId = null;
					commId2 = -1;
					if (mainF.msg_field.equals(CommType.comm_id))
						commId2 = rs.getInt(mainF.msg_field);
					else
						commId = rs.getString(mainF.msg_field);

					// commId2 stays -1 unless msg_field is comm_id, so only that case runs the
					// per-id lookup. One id can yield several rows.
					if (commId2 > -1) {
						datasetId = egDatasetId;
						orStmt.setInt(1, datasetId);
						orStmt.setInt(2, commId2);
						ResultSet rs1 = orStmt
								.executeQuery();

						int i = 0;
						while (rs1.next()) {
							Object[] tmparr = new Object[columnNames.length];
							recordList.add(tmparr);
							// i keeps its value after this loop, so the target attributes are
							// stored right after the communication attributes.
							for (i = 0; i < cotarName.length; i++) {
								tmparr[i] = rs1.getObject(cotarName[i]);
							}
							for (int j = 0; j < cotarValue.length; j++) {
								tmparr[i + j] = rs1
										.getObject(cotarValue[j]);
							}
						}
						rs1.close();
					} else {
						datasetId = egDatasetId;
						recordList.add(new Object[] { datasetId, commId });
					}
				}
				rs.close();
				repaint(true);
				int listSize = recordList.size();
				if (listSize > 0) {
					Object[][] datas = new Object[listSize][columnNames.length];
					for (int k = 0; k < listSize; k++) {
						datas[k] = recordList.get(k);
					}
				
					edgeInfo.updateTM(datas, columnNames, null,
							contentColumn, null, null);
					String type = " sites ";
					if(CommType.commTypeId == 3 ) type = " documents ";
					else type = " messages ";
					edgeInfo.setTitle(" Common " + type + " for '"
							+ t1 + "' AND '" + t2
							+ "' [order by term weight] ");
					edgeInfo.setVisible(true);
				}
			} catch (SQLException ex) {
				JOptionPane.showMessageDialog(this, "Error : "
						+ ex.getMessage());
			}
			return;

		} else if (clickedNodeIndex == -1 && mainF.isDocView()) {
			// only do for one edge now
			for (int i = 0; i < 1; i++) {
				Edge e1 = selEdges.get(i);
				String id1 = nodesArr[e1.fromIndex].getIdenitity();
				String id2 = nodesArr[e1.toIndex].getIdenitity();
				String t1 = id1;
				String t2 = id2;
				if (mainF.isMsg_fieldStringType) {
					// The quotes only affect the dialog title; the query binds the raw identities.
					t1 = "\"" + t1 + "\"";
					t2 = "\"" + t2 + "\"";
				}
				String sql = " select term , weight from "
						+ mainF.term2msgT + " where " + mainF.msg_field
						+ " = ? and term in " + " ( select term"
						+ " from " + mainF.term2msgT + " where "
						+ mainF.msg_field + " = ?"
						+ " ) order by weight DESC LIMIT 30 ";
				ResultSet rs = null;
				String[] columnNames = { "TERM", "WEIGHT" };
				Object[][] datas = null;
				int rowCount = 0;
				try {
					PreparedStatement orStmt = conn.prepareStatement(sql);
					orStmt.setString(1, id1);
					orStmt.setString(2, id2);
					rs = orStmt.executeQuery();
					rs.last();
					rowCount = rs.getRow();
					datas = new Object[rowCount][columnNames.length];
					rowCount = 0;
					rs.beforeFirst();
					while (rs.next()) {
						datas[rowCount][0] = rs.getString(1);
						datas[rowCount++][1] = new Float(rs
								.getFloat(2));
					}
					rs.close();
				} catch (SQLException se) {
				}
				edgeInfo.updateTM(datas, columnNames, null, -1, null, null);
				edgeInfo
						.setTitle("Top " + rowCount + " TERMS for " + t1
								+ " and " + t2);
				edgeInfo.setVisible(true);
			}
			repaint(true);
			return;
		} else if (selEdges.size() > 0) {
			String[] columnNames = null;
			if (drawInAbs) {
				columnNames = new String[] { CommType.comm_from,
						CommType.comm_to, "Weights" };
			} else if (clickedNodeIndex > -1 && mainF.isTermView()) {
				columnNames = new String[] { "Term1", "Term2", "Weight" };
			} else if (clickedNodeIndex > -1 && mainF.isDocView()) {
				columnNames = new String[] { "Doc1", "Doc2", "Weight" };
			} else {
				String[] commAttributes = CommType.getCommAttributes();
				String[] commTargetAttributes = CommType
						.getCommTargetAttributes();
				columnNames = new String[commAttributes.length
						+ commTargetAttributes.length];
				System.arraycopy(commAttributes, 0, columnNames, 0,
						commAttributes.length);
				System.arraycopy(commTargetAttributes, 0, columnNames,
						commAttributes.length, commTargetAttributes.length);
			}
			// In the term view the title set by setupCommFrame is replaced with one that describes
			// the click.
			if (setupCommFrame(selEdges, columnNames, edgeInfo)) {
				if (mainF.isTermView()) {
					String labelStr;
					if (clickedNodeIndex > -1)
						labelStr = "Term links with term "
								+ nodesArr[clickedNodeIndex].getIdenitity();
					else if(CommType.commTypeId != 1)
						labelStr = "Messages with both terms ordered by Term Importance inside message";
					else
						labelStr = "Websites with both terms ordered by Term Importance inside website";
					edgeInfo.setTitle(labelStr);
				}
				repaint(true);
				edgeInfo.setVisible(true);
			}
		}
	}

	/**
	 * Looks up documents containing both terms by running the query "t1 AND t2" against the text
	 * index.
	 */
	private void showEdgeInfoForTermview(Edge e1) {
		// uses the index infrastructure
		String t1 = nodesArr[e1.fromIndex].getIdenitity();
		String t2 = nodesArr[e1.toIndex].getIdenitity();
		int egDatasetId = e1.getegDatasetId();
		String dbName = DBUtils.getDatabaseName(conn);
		showEdgeInfoDia(dbName, egDatasetId, t1 + " AND " + t2);
	}

	/**
	 * Binds the strings to the placeholders in order, starting at position 1. The statement is
	 * closed even when execution throws.
	 */
	private void executeWithParams(String sql, List<String> params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			for (int i = 0; i < params.size(); i++) {
				ps.setString(i + 1, params.get(i));
			}
			ps.execute();
		} finally {
			ps.close();
		}
	}

	/**
	 * Splits a "site date time" document id on spaces. All tokens but the last two are joined
	 * without spaces into the site, and the last two form the time: "x y D T" gives " (site = 'xy'
	 * AND <comm_time>='D T')". Ids with fewer than three tokens are returned unchanged.
	 */
	private String extractDateFromDocIdsToWhereClause(String str) {
		String sitestr = "";
		String[] nStrs = str.split(" ");
		if (nStrs.length >= 3) {
			// site + date+ time
			sitestr += " (site = '";
			for (int i1 = 0; i1 < nStrs.length - 2; i1++) {
				sitestr += nStrs[i1].trim();
			}
			sitestr += "' AND " + CommType.comm_time + "='"
					+ nStrs[nStrs.length - 2] + " " + nStrs[nStrs.length - 1]
					+ "')";
		} else {
			sitestr = str;
		}
		return sitestr;
	}

	/**
	 * Same split as above but keeps only the site: "x y D T" gives " site = 'xy'".
	 */
	private String removeDateFromDocIdsToWhereClause(String str) {
		StringBuffer sitestr = new StringBuffer();
		String[] nStrs = str.split(" ");
		if (nStrs.length >= 3) {
			// site + date+ time
			sitestr.append(" site = '");
			for (int i1 = 0; i1 < nStrs.length - 2; i1++) {
				sitestr.append(nStrs[i1].trim());
			}
			sitestr.append("'");
		} else {
			sitestr.append(str);
		}
		return sitestr.toString();
	}

	/**
	 * Runs an index search and turns the hits into an OR-chained WHERE clause. For type 1 the
	 * clause is on sites in chars; otherwise it is on comm ids in the communication table. Every
	 * column is loaded, and the content column is found by name, with the last match winning. When
	 * there are no hits nothing is shown, and any exception is reported in a message dialog.
	 */
	private void showEdgeInfoDia(String dbName, int datasetId, String term) {
		try {
			Searcher mySearcher = new IndexManager("termindex")
					.getSearcher(dbName, datasetId, StopWords.getStandard(),
							true);
			List<IndexManager.Comm> hits = mySearcher.search(term);
			mySearcher.close();
			if (hits != null && hits.size() > 0) {
				String sql = null, operator = null;
				StringBuffer stBuf = new StringBuffer();
				if (CommType.commTypeId == 1) {
					operator = " OR ";
					stBuf.append(
							removeDateFromDocIdsToWhereClause(hits.get(0).docId
									.trim()));
					for (int i = 1; i < hits.size(); i++) {
						stBuf.append(operator)
								.append(removeDateFromDocIdsToWhereClause(hits
										.get(i).docId.trim()));
					}
					sql = "SELECT * FROM chars WHERE " + stBuf.toString();
				} else {
					operator = " OR " + CommType.comm_id + " = ";
					stBuf.append(" " + CommType.comm_id + " = "
							+ hits.get(0).docId);
					for (int i = 1; i < hits.size(); i++) {
						stBuf.append(operator).append(hits.get(i).docId);
					}
					sql = "SELECT * FROM " + CommType.commTable + " WHERE "
							+ stBuf.toString();
				}
				ResultSet rs = null;
				Object[] datas = null;
				String[] columnNames = null;
				Statement orStmt = conn.createStatement();

				rs = orStmt.executeQuery(sql);
				ResultSetMetaData rsm = rs.getMetaData();
				int count = rsm.getColumnCount();
				columnNames = new String[count];
				for (int i = 1; i < count + 1; i++) {
					columnNames[i - 1] = rsm.getColumnName(i);
				}
				java.util.List<Object> rowList = new ArrayList<Object>();
				while (rs.next()) {
					Object[] row = new Object[columnNames.length];
					for (int j = 0; j < columnNames.length; j++) {
						row[j] = rs.getObject(j + 1);
					}
					rowList.add(row);
				}
				rs.close();
				datas = rowList.toArray();
				String txtColumnName = null;
				if (CommType.commTypeId == 1)
					txtColumnName = "content";
				else
					txtColumnName = CommType.comm_content;
				int contentColumn = -1;
				for (int i = 0; i < columnNames.length; i++) {
					if (columnNames[i].equals(txtColumnName)) {
						contentColumn = i;
					}
				}
				edgeInfo.updateTM(datas, columnNames, null, contentColumn,
						null, null);
				String type = " sites ";
				if(CommType.commTypeId == 3 ) type = " documents ";
				else type = " messages ";
				edgeInfo.setTitle(" Common " + type + " for '" + term
						+ "' [ordered by term weight] ");
				edgeInfo.setVisible(true);
			}
		} catch (Exception se) {
			JOptionPane.showMessageDialog(this, "Error : " + se.getMessage());
		}
	}

	/**
	 * Builds one table row per edge and drops rows whose comma-joined cell text has already been
	 * seen. totalWeight sums only the kept rows. Returns false when no row is kept; callers make
	 * the dialog visible themselves.
	 */
	public boolean setupCommFrame(ArrayList<Edge> edges,
			String[] columnNames, EdgeInfoDia edgeInfo) {
		int size = edges.size();
		int totalWeight = 0;
		java.util.List<Object[]> recordLst = new ArrayList<Object[]>(size);
		byte[] actives = null;
		if (graphType == 1 && mainF.isCommView()) {
			actives = new byte[size];
		}
		Set<String> edgeStrSet = new HashSet<String>();
		int contentColumn = CommType.getContentColumn();
		Statement orStmt = null;
		if (contentColumn > -1) {
			try {
				orStmt = conn.createStatement();
			} catch (SQLException se) {
			}
		}
		String fromS = null, toS = null;
		for (int i = 0; i < size; i++) {
			Edge edge = edges.get(i);
			if (nodesArr[edge.fromIndex] == null
					|| nodesArr[edge.toIndex] == null) {
				continue;
			}
			// A negative index falls back to the edge's stored name. The resolved names are
			// written back into the edge.
			fromS = edge.fromIndex > -1 ? nodesArr[edge.fromIndex].getIdenitity().toString() : edge.fromS;
			toS = edge.toIndex > -1 ? nodesArr[edge.toIndex].getIdenitity().toString() : edge.toS;
			if (fromS.equals("") || toS.equals(""))
				continue;
			StringBuffer sbuff = new StringBuffer();
			edge.fromS = fromS;
			edge.toS = toS;

			Object o = null;
			Object[] oo = new Object[columnNames.length];
			// Abstract and non-communication views use three fixed cells. contentColumn is set to
			// -1 here and stays -1 for all later edges.
			if (drawInAbs || !mainF.isCommView()) {
				contentColumn = -1;
				oo[0] = fromS;
				oo[1] = toS;
				oo[2] = new Integer(edge.getWeight());
				sbuff.append(fromS).append(",").append(toS).append(",")
						.append(edge.getWeight());
			} else {
				for (int j = 0; j < columnNames.length; j++) {
					o = null;
					if ((o = edge.getAttribute(columnNames[j])) != null) {
						oo[j] = o;
					} else
						oo[j] = "";
					sbuff.append(oo[j]).append(",");
				}
				// The content cell is fetched per edge by dataset and comm id; if several rows
				// match, the last one wins.
				if (contentColumn > -1) {
					int datasetId = edge.getegDatasetId();
					int comm_id = edge.getcommId();
					String sql = null;
					sql = " Select " + CommType.comm_content + " from "
							+ CommType.commTable + " where datasetId = "
							+ datasetId + " and " + CommType.comm_id
							+ " = " + comm_id;
					ResultSet rs;
					try {
						rs = orStmt.executeQuery(sql);
						while (rs.next()) {
							oo[contentColumn] = rs
									.getString(CommType.comm_content);
						}
						rs.close();
					} catch (SQLException sEx) {
					}
				}
			}
			String edgeStr = sbuff.toString();
			if (edgeStrSet.add(edgeStr)) {
				if (graphType == 1 && mainF.isCommView() && actives != null) {
					// Writing at recordLst.size() before the add keeps actives aligned with the
					// row just kept.
					actives[recordLst.size()] = edge.getActive();
				}
				recordLst.add(oo);
				totalWeight += edge.getWeight();
			}
		}
		Object[] datas = null;
		if (!recordLst.isEmpty()) {
			if (graphType == 1) {
				// time view
				byte[] actives2 = null;
				if (actives != null) {
					actives2 = new byte[recordLst.size()];
					// Trims actives to the number of kept rows so it matches the data array.
					System.arraycopy(actives, 0, actives2, 0, actives2.length);
				}
				datas = recordLst.toArray();
				edgeInfo.updateTM(datas, columnNames, actives2, contentColumn,
						mainF.isCommView() ? fromS : null, mainF.isCommView()
								? toS : null);
			} else {
				datas = recordLst.toArray();
				edgeInfo.updateTM(datas, columnNames, null, contentColumn,
						mainF.isCommView() ? fromS : null, mainF.isCommView()
								? toS : null);
			}
			edgeInfo.setTitle(recordLst.size() + " Edges, total weights = "
					+ totalWeight);
			return true;
		}
		return false;
	}

	public final boolean isContentOn() {
		return !contentStr.equals(DEFAULTCON);
	}

	/**
	 * Disposes the filter window, clears the content string, and in the time view lets
	 * Graph_vis2_panel recompute through updateRound.
	 */
	public void cancelConFilter() {
		if (mainF.conFilter != null)
			mainF.conFilter.dispose();
		contentStr = DEFAULTCON;
		drawOtherContent = false;
		if (this instanceof Graph_vis2_panel)
			((Graph_vis2_panel) this).updateRound();
	}

	/**
	 * With the fisheye on, a press within 3 px of the focus marks the focus as dragged (-2) and
	 * returns. Otherwise a left press while zoomed above 100% records the start point for panning.
	 * In all remaining cases the node under the press becomes draggedIndex.
	 */
	public boolean mousePress(MouseEvent me) {
		if (mainF.viewDataset == null)
			return false;
		if (!mainF.isCanPaint()) {
			return false;
		}
		int x = me.getPoint().x, y = me.getPoint().y;
		if (fishOn) {
			// when drag focus with fish eye on
			int dist = (int) Math.sqrt((x - fishEyeView.getFocus().x)
					* (x - fishEyeView.getFocus().x)
					+ (y - fishEyeView.getFocus().y)
					* (y - fishEyeView.getFocus().y));
			// The distance is truncated to an int: a press at offset (3, 2) from the focus gives
			// √13 ≈ 3.6, which becomes 3 and still counts as on the focus.
			if (dist <= 3) { // clicks on the focus
				draggedIndex = -2;
				return true;
			}
		} else {
			if (me.getButton() == MouseEvent.BUTTON1) {
				if (dimRate > 100) {
					startx = me.getX();
					starty = me.getY();
					setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
				}
			}
		}

		draggedIndex = this.getSelectedPoints(x, y);
		return true;
	}

	protected boolean mouseDrag(MouseEvent me) {
		if (mainF.viewDataset == null)
			return false;
		if (!mainF.isCanPaint()) {
			return false;
		}
		return true;
	}

	/**
	 * Shows the hovered node's identity as a tooltip. The status line also gets the node's words,
	 * synonyms and any list returned by getNodeds.
	 */
	protected boolean mouseMove(MouseEvent me) {
		if (mainF.viewDataset == null)
			return false;
		if (!mainF.isCanPaint()) {
			return false;
		}
		this.moveOveredNode = null;
		int indexInNodeArr = getSelectedPoints(me.getPoint().x, me.getPoint().y);
		if (indexInNodeArr > -1 && indexInNodeArr < this.nodesArrLen
				&& (nodesArr[indexInNodeArr]) != null) {
			StringBuffer nodeInfo = new StringBuffer();
			this.moveOveredNode = nodesArr[indexInNodeArr];
			String identity = this.moveOveredNode.toString();
			this.setToolTipText(identity);
			String si = identity;

			nodeInfo.append(" ").append(si);
			if (moveOveredNode instanceof Node.TermNode) {
				nodeInfo.append(" ( ").append(
						((Node.TermNode) moveOveredNode).getWords()).append(" ) ");
			}
			if (moveOveredNode instanceof Main_vis1_Frame.TaxonomyNode) {
				nodeInfo.append("  ( synonym : ").append(
						((Main_vis1_Frame.TaxonomyNode) moveOveredNode).getSynonymStr()).append(" ) ");
			}
			java.util.List<String> list = moveOveredNode.getNodeds();
			if (!list.isEmpty()) {
				String listStr = list.toString();
				nodeInfo.append( " in " + listStr);
			}
			MainFrame.setMsg(nodeInfo.toString());
		}
		return true;
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Releasing the dragged focus moves it to the release point and recomputes fishEyePoints from
	 * unFishEyePoints. When zoomed, a left drag pans the view: dragging 40 px right lowers the
	 * horizontal scroll value by 40.
	 */
	protected boolean mouseRelease(MouseEvent me) {
		if (mainF.viewDataset == null)
			return false;
		if (!mainF.isCanPaint()) {
			return false;
		}
		if (fishOn && draggedIndex == -2) { // change the center of focus
			fishEyeView.setFocus(me.getPoint());
			fishEyePoints = fishEyeView.getFisheyePoints(unFishEyePoints);
			repaint(true);
		} else {
			if (me.getButton() == MouseEvent.BUTTON1) {
				if (dimRate > 100) {
					int endx = me.getX();
					int endy = me.getY();
					int footx = endx - startx, footy = endy - starty;
					JScrollPane gps = mainF.gps;
					Adjustable adjustY = gps.getVerticalScrollBar();
					Adjustable adjustX = gps.getHorizontalScrollBar();
					// The scroll pane is disabled around the two setValue calls and enabled again
					// afterwards.
					gps.setEnabled(false);
					adjustY.setValue(adjustY.getValue() - footy);
					adjustX.setValue(adjustX.getValue() - footx);
					gps.setEnabled(true);
					setCursor(Cursor.getDefaultCursor());
				}
			}
		}
		return true;
	}

	public void mouseWheelMoved(MouseWheelEvent e) {
	}

	/**
	 * Keeps the current image when the size matches; otherwise it allocates a new opaque RGB
	 * image, and the old contents are lost. Antialiasing is enabled on every Graphics2D returned.
	 */
	protected Graphics2D createGraphics2D(int width, int height) {
		Graphics2D g = null;
		if (bufferedImage == null || bufferedImage.getWidth() != width || bufferedImage.getHeight() != height) {
			bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		}
		g = bufferedImage.createGraphics();
		g
				.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
		return g;
	}

	/**
	 * Draws a from→to arrowhead. A second, reversed arrowhead is added when the pair's id list
	 * also holds edges from the toIndex side. Requires an edgeSEmap entry under the key
	 * (fromIndex, toIndex).
	 */
	protected void drawArrows(Edge e) {
		if (!mainF.drawArrow)
			return;

		int index1 = e.fromIndex, index2 = e.toIndex;
		drawArrow(bufferGraphics, drawedNodesPos[index1].x, drawedNodesPos[index1].y,
				drawedNodesPos[index2].x, drawedNodesPos[index2].y);
		EndPoints n_n = new Edge.EndPoints(index1, index2);
		EdgesIdArr arr = edgeSEmap.get(n_n);
		if (arr.getList(index2) != null) {// only if this edge is bidirectial
			// draw the arrow inverse
			drawArrow(bufferGraphics, drawedNodesPos[index2].x, drawedNodesPos[index2].y,
					drawedNodesPos[index1].x, drawedNodesPos[index1].y);
		}
	}

	private void arrowCoords(int x1, int y1, int x2, int y2, int x3, int y3) {
		xValues[0] = x1;
		yValues[0] = y1;
		xValues[1] = x2;
		yValues[1] = y2;
		xValues[2] = x3;
		yValues[2] = y3;
	}

	/**
	 * Normalises the angle into 0..360 and places vertex pos at distance dist from (x, y). Angles
	 * are measured clockwise from screen-up, because y grows downward: 0° moves up and 90° moves
	 * right with y unchanged.
	 */
	private void calcCoords(int pos, int x, int y, double dist, double degree) { // pos: 1 or 2
		while (degree < 0)
			degree += 360;
		while (degree > 360)
			degree -= 360;
		if (degree <= 90) {
			xValues[pos] = x + (int) (Math.sin(Math.toRadians(degree)) * dist);
			yValues[pos] = y - (int) (Math.cos(Math.toRadians(degree)) * dist);
		} else if (degree <= 180) {
			xValues[pos] = x
					+ (int) (Math.cos(Math.toRadians((degree - 90))) * dist);
			yValues[pos] = y
					+ (int) (Math.sin(Math.toRadians(degree - 90)) * dist);
		} else if (degree <= 90) {
			xValues[pos] = x
					- (int) (Math.sin(Math.toRadians(degree - 180)) * dist);
			yValues[pos] = y
					+ (int) (Math.cos(Math.toRadians((degree - 180))) * dist);
		} else {
			xValues[pos] = x
					- (int) (Math.cos(Math.toRadians((degree - 270))) * dist);
			yValues[pos] = y
					- (int) (Math.sin(Math.toRadians(degree - 270)) * dist);
		}
	}

	/**
	 * Arrows along an axis are computed directly. A vertical arrow whose head is above its tail
	 * gets a base 8 px below the head, spanning 3 px to each side. All other arrows go through
	 * calcValuesQuad.
	 */
	private void calcValues(int x1, int y1, int x2, int y2) {
		// Head of the arrow is at x2, y2
		// Calculate remaining vertices
		if (x1 == x2) {
			// Straight up and down arrow
			if (y2 < y1)
				arrowCoords(x2, y2, x2 - halfArrowWidth, y2 + arrowLength, x2
						+ halfArrowWidth, y2 + arrowLength);
			else
				arrowCoords(x2, y2, x2 - halfArrowWidth, y2 - arrowLength, x2
						+ halfArrowWidth, y2 - arrowLength);
		} else if (y1 == y2) {
			// Straight-left or straight-right arrow
			if (x2 > x1)
				arrowCoords(x2, y2, x2 - arrowLength, y2 - halfArrowWidth, x2
						- arrowLength, y2 + halfArrowWidth);
			else
				arrowCoords(x2, y2, x2 + arrowLength, y2 - halfArrowWidth, x2
						+ arrowLength, y2 + halfArrowWidth);
		} else
			calcValuesQuad(x1, y1, x2, y2);
	}

	/**
	 * Nothing is drawn when any coordinate equals 0.
	 */
	protected void drawArrow(Graphics g, int x1, int y1, int x2, int y2) {
		if (x1 == 0 || y1 == 0 || x2 == 0 || y2 == 0)
			return;

		calcValues(x1, y1, x2, y2);
		g.fillPolygon(xValues, yValues, 3);
	}

	/**
	 * theta is half the arrowhead's opening, atan(3/8) ≈ 20.6°. The line's angle from vertical
	 * comes from atan(|dx|/|dy|) and is adjusted per quadrant. The two base vertices lie at angle
	 * ± theta from the head, at distance √(64 + 6) ≈ 8.37.
	 */
	private void calcValuesQuad(int x1, int y1, int x2, int y2) {
		// This method is only called to draw arrows running in a general
		// direction up/left, up/right, down/left, or down/right
		double theta = Math.toDegrees(Math.atan((double) halfArrowWidth
				/ arrowLength));
		double dist = Math.sqrt(arrowLength * arrowLength + arrowWidth);
		double angle = Math.toDegrees(Math.atan((double) Math.abs(x1 - x2)
				/ (double) Math.abs(y1 - y2)));

		if (x1 > x2) {
			if (y1 > y2)
				angle = 180D - angle;
		} else {
			if (y1 > y2)
				angle += 180D;
			else
				angle = 360D - angle;
		}

		// Calculate head of the arrow
		xValues[0] = x2;
		yValues[0] = y2;

		// Calculate remaining vertices
		calcCoords(1, x2, y2, dist, angle - theta);
		calcCoords(2, x2, y2, dist, angle + theta);
	}

	/**
	 * A point counts as on the segment when it lies inside the bounding box grown by 2 px and
	 * within 2 px of the line. For the segment (0,0)–(10,10), the point (5,6) is about 0.71 px
	 * away, so it counts as a hit.
	 */
	protected boolean containsPoint(Point p, Point point1, Point point2) {
		double epsilon = 2.0; // <= 1 off by a pixel
		double x1 = point1.x;
		double x2 = point2.x;
		double minX = (x1 <= x2) ? x1 : x2;
		double maxX = (x1 <= x2) ? x2 : x1;
		double y1 = point1.y;
		double y2 = point2.y;
		double minY = (y1 <= y2) ? y1 : y2;
		double maxY = (y1 <= y2) ? y2 : y1;
		boolean mayTouch = almostContainsPoint(p, minX, minY, maxX, maxY,
				epsilon);
		double dist = distanceToPoint(p, x1, y1, x2, y2);
		return mayTouch && (dist <= epsilon);
	}

	private boolean almostContainsPoint(Point p, double minX, double minY,
			double maxX, double maxY, double epsilon) {
		if ((p.x >= (minX - epsilon)) && (p.y >= (minY - epsilon))
				&& (p.x <= (maxX + epsilon)) && (p.y <= (maxY + epsilon)))
			return true;
		else
			return false;
	}

	/**
	 * Finds the foot of the perpendicular by intersecting the line (slope m1) with the line
	 * through p of slope -1/m1, then returns the distance to it. Vertical and horizontal lines are
	 * handled first so no slope divides by zero.
	 */
	private double distanceToPoint(Point p, double x1, double y1, double x2,
			double y2) {
		if (x1 == x2)
			return Math.abs(p.x - x1);
		else if (y1 == y2)
			return Math.abs(p.y - y1);
		else {
			double m1 = (y1 - y2) / (x1 - x2);
			double m2 = (-1) / m1;
			double x = (x1 * m1 - y1 - m2 * p.x + p.y) / (m1 - m2);
			double y = m1 * (x - x1) + y1;
			double dx = p.x - x;
			double dy = p.y - y;
			return Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
		}
	}

	/**
	 * Clears every node's content flags, then marks an edge related when no filter is set or its
	 * signature is in lst. Both endpoints of a related edge get the flag and the edge's
	 * existingTime. Every node must be a non-null CharNode.
	 */
	public void resetConRelated(Set lst) {
		for (int i = 0; i < this.nodesArrLen; i++) {
			((CharNode) this.nodesArr[i]).cancelConRelatedTimes();
			((CharNode) this.nodesArr[i]).setContentRel(false);
		}

		for (int i = 0; i < oriEdgesCount; i++) {
			Edge e = oriEdges[i];
			e.setConRelated(contentStr.equals(DEFAULTCON) || lst.contains(e.getEgSingnature()));
			if (e.isConRelated()) {
				int index1 = e.fromIndex;
				int index2 = e.toIndex;
				((CharNode) this.nodesArr[index1]).setContentRel(true);
				((CharNode) this.nodesArr[index2]).setContentRel(true);
				((CharNode) this.nodesArr[index1])
						.addConRelatedTime(e.existingTime);
				((CharNode) this.nodesArr[index2])
						.addConRelatedTime(e.existingTime);

			}
		}
	}

	protected void prepareThumbImage(java.awt.image.BufferedImage image) {
		prepareThumbImage(image, Image.SCALE_DEFAULT);
	}

	/**
	 * The scaled thumbnail is only refreshed while the thumb viewer is visible; otherwise
	 * thumbImage keeps its previous image.
	 */
	protected void prepareThumbImage(java.awt.image.BufferedImage image,
			int imageMode) {
		if (mainF.thumbViewer != null && mainF.thumbViewer.isVisible()) {
			Dimension d = mainF.thumbViewer.getPanelDimension();
			thumbImage = image.getScaledInstance(d.width, d.height, imageMode);
		}
	}

	/**
	 * Changes the clicked node's colour only when the chosen colour differs, then repaints the
	 * panel and any visible CI plot.
	 */
	private void colorNode() {
		Color newCor = JColorChooser.showDialog(mainF.gp, "Select color for ",
				Color.blue);
		if (newCor != null && !nodesArr[clickedNodeIndex].getNodeCor(graphType).equals(newCor)) {
			nodesArr[clickedNodeIndex].setNodeCor(graphType, newCor);
			mainF.gp.repaint(true);
			if (mainF.gp.CIPlot != null && mainF.gp.CIPlot.isVisible()) {
				mainF.gp.CIPlot.repaint();
			}
		}
	}

	/**
	 * A null configuration means the dialog was cancelled. The maximum degree and the weighted
	 * alpha are passed only when their options are chosen. Distances from the clicked node are
	 * written one node per line, separated by a tab, in getTopBCNodes order over all nodes.
	 * Unreachable nodes get the configured posInfinity text, which defaults to "INF".
	 */
	private void exportRemoteness() {
		RemotenessDialog.RemotenessConfiguration configuration = new RemotenessDialog(null, this.getWeightedPathAlpha()).showDialog();
		if (null == configuration) {
			return;
		}
		Double maxDegree = null;
		if (configuration.isDegree()) {
			maxDegree = new Double(configuration.getMaxDegree().doubleValue());
		}
		Double weightedAlpha = null;
		if (configuration.isWeighted()) {
			weightedAlpha = new Double(this.weightedPathAlpha.doubleValue());
		}
		
		Map map = GraphUtils.distanceFrom(this.getJungGraph(configuration.isDirected()), nodesArr[clickedNodeIndex], maxDegree, weightedAlpha);
		String posInfinity = Conf.get("export.posInfinity", "INF");
		StringBuffer report = new StringBuffer();
		Node emailNode = nodesArr[clickedNodeIndex];
		report.append("Remoteness export for: '" + emailNode.getIdenitity()
				+ "'. (Shortest path lengths from each of the other nodes in the graph)\n");
		Node[] nodes = this.getTopBCNodes(nodesArr.length);
		for (int i = 0; i < nodes.length; i++) {
			Number num = (Number) map.get(nodes[i]);
			String str = null;
			if (null == num) {
				str = posInfinity;
			} else {
				str = num.toString();
			}
			report.append(nodes[i].getIdenitity())
					.append("\t")
					.append(str)
					.append("\n");
		}
		Utilities.exportTxt2File(configuration.getExportFile(), report);
	}

	/**
	 * Builds a text report that depends on the node kind. Doc nodes, or type 4 data, list every
	 * column of the first database row. Taxonomy nodes show documents, weight and synonyms; term
	 * nodes show words; char nodes show attributes. SQL errors are ignored, leaving just the name.
	 */
	private void showInfo() {
		StringBuffer info = new StringBuffer();
		Node node = nodesArr[clickedNodeIndex];
		String name = node.getIdenitity();
		if(node.getIdenitityOb().isString()) {
			name = "\"" + name + "\"";
		}
		info.append("Name : ").append(name).append(Collector.newLine);

		if (node instanceof Node.DocNode
				|| CommType.commTypeId == 4) {
			String sql = "";
			if(CommType.isContentInCharTable()) {
				sql = " select * from " + CommType.charTable + " where " + CommType.charId + " = ?"
				+ " AND datasetId = " + this.mainF.viewDataset.datasetId ;
			} else
				sql = " select * from " + CommType.commTable + " where "
						+ CommType.comm_id + " = ?"
						+ " AND datasetId = " + this.mainF.viewDataset.datasetId ;
			ResultSet rs = null;
			String[] columnNames = null;
			try {
				PreparedStatement orStmt = conn.prepareStatement(sql);
				orStmt.setString(1, node.getIdenitity());
				rs = orStmt.executeQuery();
				if (rs.next()) {
					// The array has one extra slot so that indices 1..count match JDBC's 1-based
					// columns; slot 0 stays unused.
					if (columnNames == null) {
						columnNames = new String[rs.getMetaData()
								.getColumnCount() + 1];
					}
					for (int i = 1; i <= columnNames.length - 1; i++) {
						if (columnNames[i] == null) {
							columnNames[i] = rs.getMetaData().getColumnName(i);
						}
						info.append(columnNames[i]).append(" : ").append(
								rs.getObject(i)).append(Collector.newLine);
					}
				}
				rs.close();
			} catch (SQLException sEx) {
			}
		} else if (node instanceof Main_vis1_Frame.TaxonomyNode) {
			Main_vis1_Frame.TaxonomyNode taxNode = (Main_vis1_Frame.TaxonomyNode) node;
			info.append("Documents : ").append(taxNode.getDocuments())
					.append(Collector.newLine);
			info.append("Weight : ").append(taxNode.getWeight()).append(
					Collector.newLine);
			info.append("synonym : ").append(taxNode.getSynonymStr()).append(
					Collector.newLine);
		} else if (node instanceof Node.TermNode) {
			Node.TermNode termNode = (Node.TermNode) node;
			info.append("Words : ").append(termNode.getWords()).append(
					Collector.newLine);
		} else if (node instanceof CharNode) {
			CharNode charNode = (CharNode) node;
			if (!charNode.getAttributes().isEmpty()) {
				info.append("Attributes : ").append(charNode.getDescriptionForAtts(" ; ")).append(Collector.newLine);
			}
		}

		String title = node.getIdenitity() + " Information ";
		JDialog infDia = new JDialog(JOptionPane.getFrameForComponent(this),
				true);
		JScrollPane scroll = new JScrollPane();
		infDia.setContentPane(scroll);
		infDia.setLocationRelativeTo(this);
		Collector.MyTxtArea txtArea = new Collector.MyTxtArea(5, 30);
		txtArea.setText(info.toString());
		txtArea.setCaretPosition(0);
		scroll.setViewportView(txtArea);
		infDia.setTitle(title);
		infDia.setSize(new java.awt.Dimension(300, 300));
		infDia.setVisible(true);
	}

	/**
	 * The items are fixed when the menu is built, based on the view mode. drawInAbsGraph later
	 * finds items by text and removes all but the label submenu. PopupListener casts every
	 * component to JMenuItem, so only menu items may be added.
	 */
	protected JPopupMenu createPopupMenu() {
		final JPopupMenu popup = new JPopupMenu();
		final JMenu popupShowLabelMenu = mainF.createShowLabelMenu(true);
		popup.add(popupShowLabelMenu);

		JMenuItem colorNode = new JMenuItem("Color Node");
		colorNode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				colorNode();
			}
		});
		popup.add(colorNode);

		JMenuItem showIn = new JMenuItem("Show Information");
		showIn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showInfo();
			}
		});
		popup.add(showIn);

		JMenuItem exportRemoteness = new JMenuItem("Export Remoteness");
		exportRemoteness.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                exportRemoteness();
            }
        }) ;
        popup.add(exportRemoteness);

		// Sets the clicked node's BC-label flag from the check box. PopupListener refreshes the
		// check state before the menu opens.
		final JCheckBoxMenuItem showBCvalue = new JCheckBoxMenuItem(SHOWBCLABEL);
		showBCvalue.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (clickedNodeIndex > -1) {
					nodesArr[clickedNodeIndex].setShowBCLabel(showBCvalue
							.isSelected());
					Graph_panel.this.repaint(true);
				}
			}
		});
		popup.add(showBCvalue);

		if (mainF.isTermView()) {

			JMenuItem showdocs = new JMenuItem("Show documents");
			showdocs.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showDocsForTerm();
				}
			});
			popup.add(showdocs);
			boolean isActorsIcludedMsg= (CommType.commTypeId == 0
					|| CommType.commTypeId == 2) ;
			if (!mainF.drawTaxonomyGraph && isActorsIcludedMsg) {
				JMenuItem showActors = new JMenuItem("Show Actors");
				showActors.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						showActorForTerm();
					}
				});
				popup.add(showActors);
			}
		} else {
			JMenuItem showTerms = new JMenuItem("Show Terms");
			showTerms.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showTermForActor();
				}
			});
			popup.add(showTerms);
			if (mainF.isCommView() && CommType.commTypeId == 1) {
				JMenuItem showUrls = new JMenuItem("Show URL List");
				showUrls.addActionListener(new ShowUrlsEvent());
				popup.add(showUrls);
			}

			if(mainF.isCommView()) {
				JMenuItem localcontext = new JMenuItem("Explore Node Context");
				localcontext.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						showLocalContextForActor();
					}
				});
				popup.add(localcontext);
			}
		}

		return popup;
	}

	/**
	 * Builds a CGraph over all nodes and edges and keeps the clicked node's outgoing edges and
	 * their nodes. It converts them to a prefuse graph and opens it in a separate 850x300 window.
	 */
	private void showLocalContextForActor () {
		Node node = nodesArr[clickedNodeIndex];
		String nodeId = node.getIdenitity();
		if(mainF.isMsg_fieldStringType) {
			String sNodeId = "\"" + nodeId + "\"";
		}
		CGraph g = new CGraph(nodesArr, oriEdges);
		Edge[] nodeEdges = g.getOutEdges(node);
		Node[] nodearr1 = g.getNodes(nodeEdges);
		prefuse.data.Graph preGraph = PGraph.convertFromSubCGraph(g, nodeEdges, nodearr1);
		JPanel calls = new JPanel(new BorderLayout());
		calls.add(new PDisplay(preGraph,  new java.awt.Dimension(850, 300),
				null, g));
		JFrame frame = new JFrame("local context") ;
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setContentPane(calls);
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Picks the query by data type: site and item data by charId, the doc view by msg_field, and
	 * otherwise a join with the dataset's temporary table that matches the actor as sender or
	 * receiver. That last join needs two bound values and works only for single datasets. Any SQL
	 * error is reported as content not yet processed.
	 */
	private void showTermForActor() {
		String actorName = nodesArr[clickedNodeIndex].getIdenitity();
		String actorId = actorName;
		if (mainF.isMsg_fieldStringType) {
			actorId = "\"" + actorId + "\"";
		}
		String sql = "";
		ResultSet rs = null;
		int actorParams = 1;
		try {
			if (CommType.commTypeId == 1 || CommType.commTypeId == 4) {
				sql = "select term,  weight from  " + mainF.term2msgT
						+ " where (" + CommType.charId + " = ?"
						+ " ) and " + " valid = 1 order by weight desc";
			} else if(mainF.isDocView()) {
				sql = " select term, weight from " + mainF.term2msgT + " where "
						+ mainF.msg_field + " = ? order by weight desc";
			} else {
				if(!mainF.viewDataset.isSingleDS()) {
					MainFrame.setMsg("only work for SINGLE dataset");
					return;
				}
				sql = " select t1.term, sum(weight) s from " + mainF.term2msgT
						+ " as t1, " + mainF.viewDataset.getTemptable() + " as t2"
						+ " where t1.comm_id = t2.comm_id and " + "("
						+ CommType.comm_from + " = ? or "
						+ CommType.comm_to + " = ?)"
						+ " and valid = 1 group by t1.term order by s desc ";
				actorParams = 2;
			}
			Object[][] datas = null;
			String[] columnNames = { "TERM", "WEIGHT" };
			int rowCount = 0;
			PreparedStatement orStmt = conn.prepareStatement(sql);
			for (int p = 1; p <= actorParams; p++) {
				orStmt.setString(p, actorName);
			}
			rs = orStmt.executeQuery();
			// rs.last returning false means no rows; otherwise its row number sizes the table
			// before rewinding.
			if (!rs.last()) {
				rs.close();
				JOptionPane.showMessageDialog(this, "No Terms for " + actorId);
				return;
			}
			datas = new Object[rs.getRow()][columnNames.length];
			rs.beforeFirst();
			rowCount = 0;
			while (rs.next()) {
				datas[rowCount][0] = rs.getString(1);
				datas[rowCount++][1] = new Float(rs.getFloat(2));
			}
			rs.close();
			JDialog dia = null;
			dia = packupDia4Table(datas, columnNames, "Terms for " + actorId);
			dia.setVisible(true);
		} catch (SQLException sEx) {
			JOptionPane.showMessageDialog(this,
					"Not availbe. Do Content Process first.");
		}
	}

	/**
	 * Returns a modal 300x300 dialog that is not yet visible; the caller shows it.
	 */
	private JDialog packupDia4Table(Object[] datas, String[] columnNames,
									String info) {
		MyTableModel tMod = new MyTableModel(datas, columnNames);
		JTable jt = new JTable(tMod);
		JDialog dia = new JDialog(JOptionPane.getFrameForComponent(this), true);
		JScrollPane scroll = new JScrollPane();
		dia.setContentPane(scroll);
		dia.setLocationRelativeTo(this);
		scroll.setViewportView(jt);
		dia.setTitle(info);
		dia.setSize(new java.awt.Dimension(300, 300));
		return dia;
	}

	/**
	 * Finds messages containing the term through the index for the node's first dataset, then
	 * shows the distinct senders. The time view keeps only the current window. If the search
	 * fails, the error is logged and nothing is shown.
	 */
	private void showActorForTerm() {
		Node node = nodesArr[clickedNodeIndex];
		if (!(node instanceof Node.TermNode)) {
			JOptionPane.showMessageDialog(this, "valid for term node only");
			return;
		}

		// uses index lookups instead of SQL lookups
		String term = node.getIdenitity();

		java.util.List<IndexManager.Comm> hits = null;
		try {

			int datasetId = DBUtils.insertDatasetId((String) node.getNodeDatasets()
					.get(0), conn, null);
			String dbName = DBUtils.getDatabaseName(conn);
			Searcher mySearcher = new IndexManager("termindex")
					.getSearcher(dbName, datasetId, StopWords.getStandard(),
							true);

			hits = mySearcher.search(term);
			mySearcher.close();

		} catch (Exception e) {
			LOG.error(e);
			Collector.appendMsg("error " + e);
		}

		if (hits != null && hits.size() > 0) {
			try {
				StringBuffer stBuf = new StringBuffer();
				String operator = " OR " + CommType.comm_id + " = ";
				stBuf.append(" " + CommType.comm_id + " = " + hits.get(0).docId);
				for (int i = 1; i < hits.size(); i++) {
					stBuf.append(operator).append(hits.get(i).docId);
				}
				String sql = "SELECT " + CommType.comm_from + " FROM "
						+ CommType.commTable + " WHERE " + stBuf.toString();

				if (graphType == 1) {
					sql += " AND "
							+ ((Graph_vis2_panel) this)
									.getCurTimeWinSQLmath("comm_time");
				}

				ResultSet rs = null;

				Statement orStmt = conn.createStatement();

				rs = orStmt.executeQuery(sql);

				Set<String> actors = new HashSet<String>();
				while (rs.next()) {
					actors.add(rs.getString(1));
				}
				rs.close();

				JDialog dia = null;
				dia = packupDia4Table(actors.toArray(),
						new String[] { "Actor" }, "Actor for " + term);
				dia.setVisible(true);

			} catch (SQLException se) {
				JOptionPane.showMessageDialog(this, "Not available");
			}
		}
	}

	/**
	 * Lists documents for the clicked term with one branch per data type: 3 docs, 4 items, 1
	 * sites, otherwise messages. Each branch probes for an empty result, rewinds, copies a fixed
	 * column set, and sets contentColumn to the index of the text column. Plain term nodes in the
	 * site and message branches use the index search instead. Error 1146, table not found, asks
	 * the user to rerun content processing.
	 */
	private void showDocsForTerm() {
		System.out.println("here, " + CommType.commTypeId );
		Node node = nodesArr[clickedNodeIndex];
		String term = node.getIdenitity(); // the same as the identity without
											// '"'
		try {
			ResultSet rs = null;
			String[] columnNames = null;
			int contentColumn = -1;
			java.util.List<Object[]> recordList = null;
			if (CommType.commTypeId == 3) {
				String plainSQL = null;
				if (node instanceof Main_vis1_Frame.TaxonomyNode) {
					plainSQL = " select docName , docTime, content, "
							+ "Group_Concat(term), lower(Group_Concat(freq)), t3.w from "
							+ ((Main_vis1_Frame.TaxonomyNode) node).getTable4Node()
							+ " as t1, docs as t2, "
							+ "tax_doc_table"
							+ " as t3, "
							+ mainF.term2msgT
							+ " as t4 where t1.docId = t2.docId AND t1.docId = t3.docId "
							+ "AND t1.docId = t4.docId ";
					if (graphType == 1) {
						plainSQL += "AND "
								+ ((Graph_vis2_panel) this).getCurTimeWinSQLmath("t2."+CommType.comm_time);

					}
					plainSQL += " group by t1.docId order by t3.w desc";
				} else {
					plainSQL = " select docName, docTime, content , term, freq, 0 from "
							+ TermController.get4TermTable(node.getIdenitity().toString(), mainF.viewDataset.datasetId, conn)
							+ " as t1, "
							+ "docs"
							+ " as t2 where t1.docId = t2.docId ";
					if (graphType == 1) {
						plainSQL += "AND "
								+ ((Graph_vis2_panel) this).getCurTimeWinSQLmath("t2."+CommType.comm_time);
					}
					plainSQL += " order by freq desc ";
				}
				rs = conn.createStatement().executeQuery(plainSQL);

				// Probes for an empty result, then rewinds so the copy loop sees every row; the
				// other branches do the same.
				if (!rs.next()) {
					rs.close();
					JOptionPane.showMessageDialog(this,
							"No relavent messages for " + term);
					return;
				}
				rs.beforeFirst();
				recordList = new ArrayList<Object[]>();
				columnNames = new String[] { "docname", CommType.comm_time,
						CommType.comm_content, "term", "freq", "weight" };
				contentColumn = 2;
				int count = columnNames.length;
				while (rs.next()) {
					Object[] oo = new Object[count];
					for (int i = 0; i < count; i++) {
						oo[i] = rs.getObject(i + 1);
					}
					recordList.add(oo);
				}
				rs.close();
				
			} else if (CommType.commTypeId == 4) {
				String plainSQL = null;
				if (node instanceof Main_vis1_Frame.TaxonomyNode) {
					plainSQL = " select t1.item_url , item_title, pub_time, item_content , "
							+ "Group_Concat(term), lower(Group_Concat(freq)) , t3.w from "
							+ ((Main_vis1_Frame.TaxonomyNode) node).getTable4Node()
							+ " as t1, items as t2, "
							+ "tax_doc_table"
							+ " as t3, "
							+ mainF.term2msgT
							+ " as t4 where t1.item_url = t2.item_url and t1.item_url = t3.item_url"
							+ " and t1.item_url = t4.item_url group by t1.item_url order by t3.w desc";
					
				} else {
					plainSQL = " select t1.item_url, item_title, pub_time, item_content, term, freq,  0 from "
							+ TermController.get4TermTable(node.getIdenitity().toString(), mainF.viewDataset.datasetId, conn)
							+ " as t1, "
							+ "items"
							+ " as t2 where t1.item_url = t2.item_url order by freq desc";
				}
				rs = conn.createStatement().executeQuery(plainSQL);
				if (!rs.next()) {
					rs.close();
					JOptionPane.showMessageDialog(this,
							"No relavent messages for " + term);
					return;
				}
				rs.beforeFirst();
				recordList = new ArrayList<Object[]>();
				columnNames = new String[] { "url", "title", "time",
						"content", "term", "freq", "weight" };
				contentColumn = 3;
				int count = columnNames.length;
				while (rs.next()) {
					Object[] oo = new Object[count];
					for (int i = 0; i < count; i++) {
						oo[i] = rs.getObject(i + 1);
					}
					recordList.add(oo);
				}
				rs.close();

			} else if (CommType.commTypeId == 1) {
				String plainSQL = null;
				if (node instanceof Main_vis1_Frame.TaxonomyNode) {
					plainSQL = " select t1.site, group_concat(content) , Group_Concat(term), lower(Group_Concat(freq)) , t3.w from "
							+ ((Main_vis1_Frame.TaxonomyNode) node).getTable4Node()
							+ " as t1, "
							+ CommType.charTable
							+ " as t2, "
							+ "tax_doc_table"
							+ " as t3, "
							+ mainF.term2msgT
							+ " as t4 where  t1.site = t2.site and "
							+ "t1.site = t3.site and t1.site = t4.site group by t1.site order by t3.w desc";
				} else {
					if(node instanceof Node.TermNode) {
						term = node.getIdenitity();
						int datasetId = DBUtils.insertDatasetId((String) node.getNodeDatasets().get(0), conn, null);
						String dbName = DBUtils.getDatabaseName(conn);
						showEdgeInfoDia(dbName, datasetId, term);
						return;
					}
					plainSQL = " select t1.site, group_concat(content) , term, freq,  0 from "
							+ TermController.get4TermTable(node.getIdenitity().toString(), mainF.viewDataset.datasetId, conn)
							+ " as t1, "
							+ CommType.charTable
							+ " as t2 where t1.site = t2.site group by t1.site order by freq DESC ";
				}
				rs = conn.createStatement().executeQuery(plainSQL);
				if (!rs.next()) {
					rs.close();
					JOptionPane.showMessageDialog(this,
							"No relavent messages for " + term);
					return;
				}
				rs.beforeFirst();
				recordList = new ArrayList<Object[]>();
				columnNames = new String[] { "site", "content", "term", "freq",
						"weight" };
				contentColumn = 1;
				int count = columnNames.length;
				while (rs.next()) {
					Object[] oo = new Object[count];
					for (int i = 0; i < count; i++) {
						oo[i] = rs.getObject(i + 1);
					}
					recordList.add(oo);
				}
				rs.close();
			} else {
				String plainSQL = null;
				String msg_field = mainF.msg_field;

				if (node instanceof Main_vis1_Frame.TaxonomyNode) {
					if (graphType == 0) {
						plainSQL = " select t1."
								+ msg_field
								+ " , group_concat(term) as tt, lower(Group_Concat(freq)) as ff, t2.w from "
								+ ((Main_vis1_Frame.TaxonomyNode) node)
										.getTable4Node() + " as t1, "
								+ "tax_doc_table" + " as t2 , "
								+ mainF.term2msgT + " as t3 where t1."
								+ msg_field + " = t2." + msg_field
								+ " and t1." + msg_field + "= t3."
								+ msg_field + " group by t1." + msg_field
								+ " order by t2.w desc ";
					} else {
						plainSQL = " select t1."
								+ msg_field
								+ " , group_concat(term) as tt , lower(Group_Concat(freq)) as ff, t3.w from "
								+ ((Main_vis1_Frame.TaxonomyNode) node)
										.getTable4Node() + " as t1,  "
								+ CommType.commTable + " as t2,  "
								+ "tax_doc_table" + " as t3, "
								+ mainF.term2msgT + " as t4 where t1." + msg_field + " = t2."
								+ msg_field + " and t1." + msg_field + " = t3."
								+ msg_field + " AND t1." + msg_field
								+ "=t4." + msg_field + " AND t2.datasetId = " + mainF.viewDataset.datasetId + " AND "
								+ ((Graph_vis2_panel) this).getCurTimeWinSQLmath("t2." + CommType.comm_time)
								+ " group by t1."
								+ msg_field + " order by t3.w desc ";
					}
				} else {
					if(node instanceof Node.TermNode) {
						term = node.getIdenitity();
						int datasetId = DBUtils.insertDatasetId((String) node.getNodeDatasets().get(0), conn, null);
						String dbName = DBUtils.getDatabaseName(conn);
						showEdgeInfoDia(dbName, datasetId, term);
						return;
					}
					if (graphType == 0) {
						plainSQL = " select " + msg_field + ",  term as tt , freq as ff, 0 as w from "
								+ TermController.get4TermTable(node.getIdenitity().toString(), mainF.viewDataset.datasetId, conn)
								+ " order by freq desc ";
					} else {
						plainSQL = " select t1." + msg_field + " ,  term as tt , t1.freq as ff , 0 as w from "
								+ TermController.get4TermTable(node.getIdenitity().toString(), mainF.viewDataset.datasetId, conn)
								+ " as t1, " + CommType.commTable + " as t2 where t2.datasetId = " + mainF.viewDataset.datasetId
								+ " AND t1." + CommType.comm_id + " = t2." + CommType.comm_id + " AND "
								+ ((Graph_vis2_panel) this).getCurTimeWinSQLmath("t2." + CommType.comm_time)
								+ " order by t1.freq desc ";
					}
				}
				rs = conn.createStatement().executeQuery(plainSQL);
				if (!rs.next()) {
					rs.close();
					JOptionPane.showMessageDialog(this,
							"No relevant messages for " + term);
					return;
				}
				rs.beforeFirst();
				recordList = new ArrayList<Object[]>();
				String[] commAttributes = CommType.getCommAttributes();
				String[] commTargetAttributes = CommType
						.getCommTargetAttributes();
				if (commAttributes.length == 0) {
					rs.close();
					JOptionPane.showMessageDialog(this,
							"No relavent messages for " + term);
					return;
				} else {
					// The row layout is the communication attributes, then the target attributes,
					// then three trailing cells: term, freq and weight.
					columnNames = new String[commAttributes.length
							+ commTargetAttributes.length + 3];
					System.arraycopy(commAttributes, 0, columnNames, 0,
							commAttributes.length);
					System.arraycopy(commTargetAttributes, 0, columnNames,
							commAttributes.length, commTargetAttributes.length);
					columnNames[columnNames.length - 1] = "weight";
					columnNames[columnNames.length - 2] = "freq";
					columnNames[columnNames.length - 3] = "term";
					contentColumn = CommType.getContentColumn();
					if (contentColumn > -1)
						contentColumn += 0;
					else
						contentColumn = -1;
				}
				String cc = CommType.getSel_co_cotar_columns();
				String plainSQL2 = null;
				if (commTargetAttributes.length > 0)
					plainSQL2 = cc + " AND t1.datasetId = "
							+ this.mainF.datasets[0].datasetId;
				else
					plainSQL2 = cc + " WHERE t1.datasetId = "
							+ this.mainF.datasets[0].datasetId;
				plainSQL2 += " AND t1." + CommType.comm_id + " = ? ";
				PreparedStatement orStmt = conn.prepareStatement(plainSQL2);
				while (rs.next()) {
					// Each message id from the first query runs the attribute query once. Its rows
					// take their first cells by column name, and the last three cells come from
					// the outer row.
					orStmt.setInt(1, rs.getInt(CommType.comm_id));
					ResultSet rs1 = orStmt.executeQuery();
					while (rs1.next()) {
						Object[] oo = new Object[columnNames.length];
						recordList.add(oo);
						int i = 0;
						for (i = 0; i < columnNames.length - 3; i++) {
							oo[i] = rs1.getObject(columnNames[i]);
						}
						oo[i++] = rs.getObject("tt");
						oo[i++] = rs.getObject("ff");
						oo[i++] = rs.getObject("w");
					}
					rs1.close();
				}
				rs.close();
			}
			edgeInfo.updateTM(recordList.toArray(), columnNames, null,
					contentColumn, null, null);
			String title = recordList.size() + " DOCUMENTS related to Term : "
					+ term;
			edgeInfo.setTitle(title);
			edgeInfo.setVisible(true);
		} catch (SQLException se) {
			if (se.getErrorCode() == 1146) {
				JOptionPane
						.showMessageDialog(this,
								"Can not find right table. May start 'Content Process' again.");
			} else
				JOptionPane.showMessageDialog(this, "Error : "
						+ se.getMessage());
		}
	}

	/**
	 * Compacts nodesArr and oriEdges by dropping nulls, and rebuilds nodeName2index and edgeSEmap
	 * with the new indices. pos maps old to new node indices, pos2 does the same for edges, and -1
	 * marks a dropped entry. Example: nodes [A, null, C] give pos [0, -1, 1], so an edge (2,0)
	 * becomes (1,0). Edges touching a removed node are dropped too.
	 */
	public void garbageGraph() {
		int[] pos = new int[nodesArrLen];
		int newNindex = 0;
		ArrayList lst = new ArrayList(nodesArrLen);
		nodeName2index.clear();
		for (int i1 = 0; i1 < nodesArrLen; i1++) {
			pos[i1] = -1;
			if (nodesArr[i1] == null) {
				continue;
			}
			pos[i1] = newNindex;
			lst.add(newNindex, nodesArr[i1]);
			nodeName2index.put(nodesArr[i1].getIdenitity(), newNindex++);
		}
		nodesArr = (Node[]) lst.toArray(new Node[0]);
		this.nodesArrLen = newNindex; // the same as nodesArr.length

		// old edge index -> new edge index
		int[] pos2 = new int[oriEdgesCount];
		int newEindex = 0;
		lst.clear();
		for (int i1 = 0; i1 < oriEdgesCount; i1++) {
			pos2[i1] = -1;
			if (oriEdges[i1] == null) {
				continue;
			}
			int index1 = oriEdges[i1].fromIndex;
			int index2 = oriEdges[i1].toIndex;
			int indexInNodeInListU = pos[index1];
			int indexInNodeInListV = pos[index2];
			// An edge whose endpoint was removed is nulled, so pos2 marks it dropped and the map
			// rebuild below removes its id.
			if (indexInNodeInListU == -1 || indexInNodeInListV == -1) {
				oriEdges[i1] = null;
			} else {
				oriEdges[i1].fromIndex = indexInNodeInListU;
				oriEdges[i1].toIndex = indexInNodeInListV;
				lst.add(newEindex, oriEdges[i1]);
				pos2[i1] = newEindex++;
			}
		}
		oriEdges = (Edge[]) lst.toArray(new Edge[0]);
		this.oriEdgesCount = newEindex;

		HashMap<EndPoints, EdgesIdArr> newSEmap = new HashMap<EndPoints, EdgesIdArr>();
		for (EndPoints ep : edgeSEmap.keySet()) {
			int index1 = ep.getU();
			int index2 = ep.getV();
			int indexInNodeInListU = pos[index1];
			int indexInNodeInListV = pos[index2];
			if (indexInNodeInListU > -1 && indexInNodeInListV > -1) {
				EdgesIdArr list = edgeSEmap.get(ep);
				// replace the old oriEdges indices by the new ones

				// first, pass the node "index1"
				int[] indices = list.getEdgeIds(index1);
				// Each old id is removed and, if it survived, added back under its new id; dropped
				// ids are simply removed.
				for (int i2 = 0; i2 < indices.length; i2++) {
					// for each edge indice
					int index = indices[i2];
					int newedgeIndi = pos2[index];
					list.removeEdgeId(index1, index);
					if (newedgeIndi > -1) {
						list.addEdgeId(index1, newedgeIndi);
					}
				}

				// then, pass the node "index2"
				indices = list.getEdgeIds(index2);
				for (int i2 = 0; i2 < indices.length; i2++) {
					// for each edge indice
					int index = indices[i2];
					int newedgeIndi = pos2[index];
					list.removeEdgeId(index2, index);
					if (newedgeIndi > -1) {
						list.addEdgeId(index2, newedgeIndi);
					}
				}
				// resetKey moves the list's own endpoint keys to the new indices so they match the
				// new map key.
				list.resetKey(index1, index2, indexInNodeInListU,
						indexInNodeInListV);
				newSEmap.put(new Edge.EndPoints(indexInNodeInListU,
						indexInNodeInListV), list);
			}
		}
		edgeSEmap = null;
		edgeSEmap = newSEmap;
		pos = null;
		pos2 = null;
		lst = null;
	}

	/**
	 * With an attribute name, groups nodes by that attribute. Without one, asks for how many top
	 * terms to use; invalid or out-of-range input becomes 5, so "30" and "abc" both give 5. On
	 * success it backs up the real graph, installs the abstract one, lays it out, and replaces the
	 * popup items with Expand and Collapse.
	 */
	public boolean drawInAbsGraph(String item) throws Exception {
		Graph g = new Graph();
		if (item != null) {
			if (drawInAttributeAbsGraph(item, g)) {
			} else
				return false;
		} else {
			String in = JOptionPane.showInputDialog(
							"How many top terms you want ( >= 2 && <= 25 )? ", "5");
			if (in == null)
				return false;
			int topN = 5;
			try {
				topN = Integer.parseInt(in);
			} catch (NumberFormatException ie) {
				topN = 5;
			}
			if (topN < 2 || topN > 25)
				topN = 5;
			if (drawInTermAbsGraph(topN, g)) {
			} else
				return false;
		}

		backUpGraph();
		nodesArr = g.newNodesArr;
		nodesArrLen = nodesArr.length;
		nodeName2index = g.newNodeName2index;
		edgeSEmap = g.newEdgeSEmap;
		oriEdges = g.newOriEdges;
		oriEdgesCount = oriEdges.length;
		computeLayout(edgeSEmap);
		JPopupMenu pmenu = this.popupListener.popup;
		MainFrame.ShowLabelCommand slc = mainF.showLabelCommand;
		for (Component c : pmenu.getComponents()) {
			String label = ((JMenuItem) c).getText();
			if (label.equals("Show Labels")) {
				JMenu labelMenu = (JMenu) c;
				// Starting at 1 keeps the submenu's first item enabled and disables the rest.
				for (int i = 1; i < labelMenu.getItemCount(); i++) {
					labelMenu.getMenuComponent(i).setEnabled(false);
				}
			} else
				pmenu.remove(c);
		}
		JMenuItem expandItem = new JMenuItem("Expand");
		expandItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Expand runs off the event thread in a SwingWorker, and the rescale and repaint
				// happen in finished() only when the operation succeeded. Collapse below works the
				// same way.
				SwingWorker worker = new SwingWorker() {
					boolean fb;

					public Object construct() {
						MainFrame.setMsg("Wait ... ");
						fb = expandAbstractNode(clickedNodeIndex);
						return null;
					}

					public void finished() {
						if (fb) {
							needRescale = true;
							Graph_panel.this.repaint(true);
						}
					}
				};
				worker.start();
			}
		});
		pmenu.add(expandItem);

		JMenuItem collapseItem = new JMenuItem("Collapse");
		collapseItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SwingWorker worker = new SwingWorker() {
					boolean fb;

					public Object construct() {
						MainFrame.setMsg("Wait ... ");
						fb = collapseCharNode(clickedNodeIndex);
						return null;
					}

					public void finished() {
						if (fb) {
							needRescale = true;
							Graph_panel.this.repaint(true);
						}
					}
				};
				worker.start();
			}
		});
		pmenu.add(collapseItem);

		selEdges = null;
		return true;
	}

	/**
	 * In the time view, first stores the current window's message ids in the temporary table
	 * curmsgs; for type 1 the senders and receivers are stored instead. Then it picks the top
	 * terms by summed weight, excluding stop terms. Each term becomes a group whose members are
	 * the graph nodes linked to messages containing it. Two groups are joined by an edge weighted
	 * by their count of shared ids, and only when that count is positive.
	 */
	boolean drawInTermAbsGraph(int topTerm, Graph g) throws Exception {
		boolean underDocView = graphType == 0;
		String viewDS = mainF.viewDataset.getTemptable();
		String msg_field = mainF.msg_field;
		if (!underDocView) {
			// only draw on the current time window
			Statement orStmt = conn.createStatement();
			orStmt.execute(" drop table if exists curmsgs");
			String otherStr = ((Graph_vis2_panel) this).getCurTimeWinSQLmath(CommType.comm_time);
			String plainSQL = null;
			if(CommType.commTypeId == 1) {
				plainSQL = " create TEMPORARY table curmsgs  ( select "+
				CommType.comm_from + " as " + msg_field + " from " + viewDS + " WHERE " + otherStr +
				" )  UNION ( select " + CommType.comm_to + " as " + msg_field + " from " + viewDS + " WHERE " + otherStr + " ) ";
			} else 
				plainSQL = " create TEMPORARY table curmsgs select distinct " + msg_field + " from "
						+ viewDS + " WHERE " + otherStr;
			Statement stmt = conn.createStatement();
			stmt.execute(plainSQL);
			// An update count of 0 from building curmsgs is treated as an empty time window.
			if (stmt.getUpdateCount() == 0) {
				throw new Exception("There are no valid mails in current time frame");
			}
		}
		String[] topTerms = new String[topTerm];
		String stoptable = CommType.getStoptermsTable(mainF.viewDataset.datasetId) ;
		
			String plainSQL = " select term, sum(weight) as s from " + mainF.term2msgT
					+ " where ( " + msg_field + " IN ( select "
					+ msg_field + " from " + (underDocView ? viewDS : " curmsgs ") + " ))"					
					+ " AND ( term NOT IN ( select term from " + stoptable + " )) group by term order by s desc limit "	+ topTerm;			
		ResultSet tmprs = null;
		try {
		tmprs = conn.createStatement().executeQuery(plainSQL);} catch(SQLException se) {
			// Error 1146 means the stop-term table does not exist, so the query is repeated
			// without the stop-term filter.
			if(se.getErrorCode() == 1146) {// no such table
				plainSQL = " select term, sum(weight) as s from " + mainF.term2msgT + " where ( "
				+ msg_field + " IN ( select "
				+ msg_field + " from " + (underDocView ? viewDS : " curmsgs ") + " ))"					
				+ " group by term order by s desc limit "	+ topTerm;
				tmprs = conn.createStatement().executeQuery(plainSQL);
			}
		}
		int counter = 0;
		while (tmprs.next()) {
			topTerms[counter++] = tmprs.getString(1);
		}
		tmprs.close();
		if (counter == 0) {
			throw new Exception("There are no terms for current msgs.");
		}

		g.newNodesArr = new Node[counter];
		g.newNodeName2index = new Hashtable<Object, Integer>();
		for (int i1 = 0; i1 < counter; i1++) {
			String term_i = topTerms[i1];
			AbstractNode anodei = new AbstractNode(term_i);
			g.newNodesArr[i1] = anodei;
			g.newNodeName2index.put(term_i, i1);

			String table4absi = "abs_" + i1;
			plainSQL = " drop table if exists " + table4absi;
			conn.createStatement().execute(plainSQL);
			// The same term is bound to every placeholder: once for the plain form and twice for
			// the union form.
			List<String> termParams = Collections.nCopies(1, term_i);
			if (CommType.commTypeId == 1 && underDocView) {
				plainSQL = " create table " + table4absi + " ( select t1." + CommType.comm_from + " as " + msg_field
				+ " from " + viewDS + " as t1, " + mainF.term2msgT + " as t2 where t2.term = ?"
				+ " AND t1." + CommType.comm_from + " = t2." + msg_field + ")  union ( "
				+ " select t1." + CommType.comm_to + " as " + msg_field + " from " + viewDS + " as t1, "
				+ mainF.term2msgT + " as t2 where t2.term = ? AND t1." + CommType.comm_to
				+ " = t2." + msg_field + " ) ";
				termParams = Collections.nCopies(2, term_i);
			} else
				plainSQL = " create table " + table4absi + " select t1." + msg_field 
				+ " from " + (underDocView ? viewDS : "curmsgs") + " as t1, " + mainF.term2msgT
				+ " as t2 where t2.term = ? AND t1." + msg_field + " = t2." + msg_field;
						
			executeWithParams(plainSQL, termParams);
			

			// For type 1 the per-term table already holds node ids. For other types the message
			// ids are mapped to both their senders and receivers.
			plainSQL = CommType.commTypeId == 1 ? " select * from " + table4absi :
				"select t1." + CommType.comm_from + " from "  + viewDS + " as t1, "  + table4absi + " as t2 "
				+ " where t1." + msg_field + " = t2." + msg_field
				+ " union " + " select t1." + CommType.comm_to + " from "  + viewDS + " as t1, "  + table4absi + " as t2  "
				+ " where t1." + msg_field + " = t2." + msg_field;
			tmprs = conn.createStatement().executeQuery(plainSQL);
			while (tmprs.next()) {
				String s1 = tmprs.getString(1);
				if (nodeName2index.containsKey(s1))
					anodei.addMember(nodeName2index.get(s1));
			}

			tmprs.close();
		}

		// edges between the top terms
		g.newEdgeSEmap = new HashMap<Edge.EndPoints, Edge.EdgesIdArr>();
		ArrayList<Edge> lst = new ArrayList<Edge>();
		int id = 0;
		for (int i1 = 0; i1 < counter; i1++) {
			String table4absi = "abs_" + i1;
			for (int j = i1 + 1; j < counter; j++) {
				String table4absj = "abs_" + j;
				int c1 = 0;
				plainSQL = " select count(t1." + msg_field
						+ ") from " + table4absi
						+ " as t1, " + table4absj
						+ " as t2 where t1." + msg_field
						+ " = t2. " + msg_field;
				ResultSet rs = conn.createStatement().executeQuery(plainSQL);
				if (rs.next()) {
					c1 = rs.getInt(1);
				}
				rs.close();
				if(c1 > 0) {
				lst.add(id, new Edge(i1, j, c1));
				g.newEdgeSEmap.put(new Edge.EndPoints(i1, j),
						new Edge.EdgesIdArr(i1, j, id));
				id++;}
			}
			// abs_i is dropped only after it has been paired with every later table; each later
			// table is dropped on its own turn.
			plainSQL = " drop table " + table4absi;
			conn.createStatement().execute(plainSQL);
		}

		g.newOriEdges = lst.toArray(new Edge[0]);
		if (!underDocView)
			conn.createStatement().execute(" drop table if exists curmsgs ");
		return true;
	}

	/**
	 * Creates one group per distinct attribute value, in the TreeSet's order. Both ends of every
	 * pair whose attribute is set become members of their groups. Pairs across groups add directed
	 * edges whose weight is the number of original edge ids in that direction. Example: 3
	 * sales→ops messages and 1 ops→sales message give a sales→ops edge of weight 3 and an
	 * ops→sales edge of weight 1, and further pairs add to these.
	 */
	public boolean drawInAttributeAbsGraph(String attribute, Graph g) {
		TreeSet attr_values = mainF.viewDataset.getAattributesList(attribute);
		if (attr_values == null || attr_values.isEmpty())
			return false;
		Object[] attr_valueArr = attr_values.toArray();
		g.newNodesArr = new AbstractNode[attr_valueArr.length];
		g.newNodeName2index = new Hashtable<Object, Integer>();
		for (int i1 = 0; i1 < attr_valueArr.length; i1++) {
			g.newNodesArr[i1] = new AbstractNode(attr_valueArr[i1]);
			g.newNodeName2index.put(attr_valueArr[i1], i1);
		}

		g.newEdgeSEmap = new HashMap<Edge.EndPoints, Edge.EdgesIdArr>();
		ArrayList<Edge> lst = new ArrayList<Edge>();
		int id = 0;
		for (EndPoints ep : edgeSEmap.keySet()) {
			int i1 = ep.getU();
			CharNode cnode1 = (CharNode) nodesArr[i1];
			Object cnode1Attr = (cnode1.getAttribute(attribute) == null) ? null
					: cnode1.getAttribute(attribute);
			// A null attribute on the first end skips the whole pair, so the second end is not
			// added as a member through this pair.
			if (cnode1Attr == null)
				continue;
			// index1 and index2 belongs to one abstract node
			int index1 = g.newNodeName2index.get(cnode1Attr), index2;
			((AbstractNode) g.newNodesArr[index1]).addMember(i1);

			int j = ep.getV();
			CharNode cnode2 = (CharNode) nodesArr[j];
			Object cnode2Attr = (cnode2.getAttribute(attribute) == null) ? null
					: cnode2.getAttribute(attribute);
			if (cnode2Attr == null)
				continue;
			index2 = g.newNodeName2index.get(cnode2Attr);
			((AbstractNode) g.newNodesArr[index2]).addMember(j);
			// Pairs inside one group only contribute membership.
			if (cnode1Attr.equals(cnode2Attr))
				continue;
			EdgesIdArr list = edgeSEmap.get(ep);

			if (list.getList(i1) != null) {
				int c1 = list.getList(i1).size();
				Edge.EndPoints enp = new Edge.EndPoints(index1, index2);
				if (g.newEdgeSEmap.containsKey(enp)) {
					EdgesIdArr list2 = g.newEdgeSEmap.get(enp);
					if (list2.getList(index1) != null) {
						lst.get((Integer) list2.getList(index1).get(0))
								.incWeight(c1);
					} else {
						lst.add(id, new Edge(index1, index2, c1));
						list2.addEdgeId(index1, id);
						id++;
					}
				} else {
					lst.add(id, new Edge(index1, index2, c1));
					g.newEdgeSEmap.put(enp, new Edge.EdgesIdArr(index1, index2,
							id));
					id++;
				}
			}

			// The reverse direction is stored under the key (index2, index1) and accumulates the
			// same way.
			if (list.getList(j) != null) {
				int c1 = list.getList(j).size();
				Edge.EndPoints enp = new Edge.EndPoints(index2, index1);
				if (g.newEdgeSEmap.containsKey(enp)) {
					EdgesIdArr list2 = g.newEdgeSEmap.get(enp);
					if (list2.getList(index2) != null) {
						lst.get((Integer) list2.getList(index2).get(0))
								.incWeight(c1);
						continue;
					} else {
						lst.add(id, new Edge(index2, index1, c1));
						list2.addEdgeId(index2, id);
						id++;
					}
				} else {
					lst.add(id, new Edge(index2, index1, c1));
					g.newEdgeSEmap.put(enp, new Edge.EdgesIdArr(index2, index1,
							id));
					id++;
				}
			}
		}
		g.newOriEdges = lst.toArray(new Edge[0]);
		return true;
	}

	/**
	 * Null or hidden nodes are always skipped. Abstract mode and the taxonomy graph bypass the
	 * other filters. Otherwise frequency, BC, DC and the selected attributes are checked in that
	 * order, so bcvalue and dcvalue must cover both indices once those checks are reached.
	 */
	protected boolean isSkip(Node n1, Node n2, int indexInNodeArr1, int indexInNodeArr2) {
		if (n1 == null || n2 == null) {
			return true;
		}
		if (n1.isHidden() || n2.isHidden()) {
			return true;
		}
		if (drawInAbs) {
			return false;
		}
		if (graphType == 0 && ((Main_vis1_Frame) mainF).drawTaxonomyGraph) {
			return false;
		}
		if (n1.getCommFreq() < freqRequire || n2.getCommFreq() < freqRequire) {
			return true;
		} else if (bcvalue[indexInNodeArr2] < bcRequire || bcvalue[indexInNodeArr1] < bcRequire) {
			return true;
		} else if (dcvalue[indexInNodeArr2] < dcRequire || dcvalue[indexInNodeArr1] < dcRequire) {
			return true;
		} else if (this.isOnlySelectedAttribs()) {
			if (!this.checkForSelAttrib(indexInNodeArr1) || !this.checkForSelAttrib(indexInNodeArr2)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the node matches the value set of any selected attribute, so the attributes
	 * combine with OR. A null attribute is compared as "NULL". Example: selections {dept:{sales},
	 * city:{Rome}} match a node with dept=sales and city=Oslo.
	 */
	private boolean checkForSelAttrib(int indexInNodeArr) {
		boolean Istrue = false;
		for (Map.Entry<String, HashSet<String>> es : selectedAttributes.entrySet()) {
			Object object = ((CharNode)nodesArr[indexInNodeArr]).getAttribute(es.getKey());
			String objectStr = null;
			objectStr = object != null ? object.toString() : "NULL";
			HashSet<String> values = es.getValue();
			if (values.contains(objectStr)) {
				Istrue = true;
			}
		}
		return Istrue;
	}

	/**
	 * Collapses every group containing the clicked actor. collapsedNode maps the current index of
	 * each visible member to the groups it belongs to. Those members are removed, and their edges
	 * are redirected to the groups, with weights equal to the per-direction edge counts. Painting
	 * is disabled during the rebuild, then the graph is compacted and laid out again.
	 */
	boolean collapseCharNode(int clickedIndexInList) {
		selEdges = null;
		Node n = nodesArr[clickedIndexInList];
		if (n instanceof AbstractNode) {
			MainFrame.setMsg("Can not collapse on Non-Actor nodes");
			return false;
		}
		String ni = n.getIdenitity();
		int index2old = this.backUpcharName2index.get(ni);
		ArrayList<Integer> absNodeList = new ArrayList<Integer>();
		HashMap<Integer, ArrayList<Integer>> collapsedNode = new HashMap<Integer, ArrayList<Integer>>();
		// crucial step: to check if the clicked node is expanded already after
		// firstly collapsed and then expanded
		for (int i = 0; i < this.nodesArrLen; i++) {
			if ((this.nodesArr[i]) instanceof AbstractNode) {
				AbstractNode an = (AbstractNode) nodesArr[i];
				if (an.containMember(index2old)) {
					absNodeList.add(i);// get the group list of this actor for
										// later remove
					Set members = an.getMembers();
					for (Iterator it1 = members.iterator(); it1.hasNext();) {
						int index2 = (Integer) it1.next();
						// only non-removed nodes can remain here at
						// collapsing process
						int index1 = -1;
						if (nodeName2index.containsKey(this.backUpNodesArr[index2]
								.getIdenitity())) {
							index1 = nodeName2index.get(this.backUpNodesArr[index2]
									.getIdenitity());
						} else
							continue; // maybe this node has been removed
						ArrayList<Integer> abs = collapsedNode.get(index1);
						if (abs == null) {
							abs = new ArrayList<Integer>();
							abs.add(i);
							collapsedNode.put(index1, abs);
						} else {
							(collapsedNode.get(index1)).add(i);
						}
					}
				}
			}
		}
		if (absNodeList.size() == 0) {
			MainFrame.setMsg("Can not find group for " + ni);
			return false;
		}
		this.mainF.setCanPaint(false);
		ArrayList<Edge> set = new ArrayList<Edge>();
		// New edge ids start at oriEdgesCount, while the new edges are appended after
		// oriEdges.length. The ids match their positions only when those two values are equal.
		int eId = this.oriEdgesCount;
		Edge.EndPoints set2[] = this.edgeSEmap.keySet().toArray(new Edge.EndPoints[0]);
		for (int i = 0; i < set2.length; i++) {
			Edge.EndPoints ep = set2[i];
			int index1 = ep.getU();
			int index2 = ep.getV();

			// now we come into collapsing step
			if (collapsedNode.containsKey(index1) || collapsedNode.containsKey(index2)) {
				Edge.EdgesIdArr list = this.edgeSEmap.get(ep);
				int c1 = 0, c2 = 0;
				if (list.getList(index1) != null)
					c1 = list.getList(index1).size();
				if (list.getList(index2) != null)
					c2 = list.getList(index2).size();
				if (collapsedNode.containsKey(index1)
						&& collapsedNode.containsKey(index2)) {
					// step one
					for (Object o : collapsedNode.get(index1)) {
						int s1 = (Integer) o;
						for (Object oo : collapsedNode.get(index2)) {
							int s2 = (Integer) oo;
							// Skips self-links when both ends fall into the same group.
							if (s1 != s2) {
								if (c1 > 0) {
									Edge e = new Edge(s1, s2, c1);
									set.add(e);
									this.addEdgeSEmapEntry(s1, s2, eId++);
								}
								if (c2 > 0) {
									Edge e = new Edge(s2, s1, c2);
									set.add(e);
									this.addEdgeSEmapEntry(s2, s1, eId++);
								}
							}
						}
					}
				} else if (collapsedNode.containsKey(index1)) {
					// step two
					for (Object o : collapsedNode.get(index1)) {
						int s1 = (Integer) o;
						if (s1 != index2) {
							if (c1 > 0) {
								Edge e = new Edge(s1, index2, c1);
								set.add(e);
								this.addEdgeSEmapEntry(s1, index2, eId++);
							}
							if (c2 > 0) {
								Edge e = new Edge(index2, s1, c2);
								set.add(e);
								this.addEdgeSEmapEntry(index2, s1, eId++);
							}

						}
					}
				}// step three
				else if (collapsedNode.containsKey(index2)) {
					for (Object o : collapsedNode.get(index2)) {
						int s2 = (Integer) o;
						if (s2 != index1) {
							if (c1 > 0) {
								Edge e = new Edge(index1, s2, c1);
								set.add(e);
								this.addEdgeSEmapEntry(index1, s2, eId++);
							}
							if (c2 > 0) {
								Edge e = new Edge(s2, index1, c2);
								set.add(e);
								this.addEdgeSEmapEntry(s2, index1, eId++);
							}
						}
					}
				}

				// the old edge is removed in any case
				this.edgeSEmap.remove(ep);
				for (int ii = 0; ii < list.getBothEdgeIds().length; ii++)
					this.oriEdges[list.getBothEdgeIds()[ii]] = null;// mark those
																// oriEdges,
																// which will be
																// removed
																// finally

			}
		}

		// 1.remove those nodes
		for (Object o : collapsedNode.keySet()) {
			int s = (Integer) o;
			this.nodeName2index.remove(nodesArr[s].getIdenitity());
			this.nodesArr[s] = null;// will be removed totally when running
									// garbageGraph().
		}
		// 2.mark the groups as not expanded
		for (Object o : absNodeList) {
			int i = (Integer) o;
			((AbstractNode) this.nodesArr[i]).setExpaned(false);
		}

		// add new edges to oriEdges
		Edge[] arr1 = set.toArray(new Edge[0]);

		Edge[] arr2 = new Edge[this.oriEdges.length + arr1.length];
		System.arraycopy(this.oriEdges, 0, arr2, 0, this.oriEdges.length);
		System.arraycopy(arr1, 0, arr2, this.oriEdges.length, arr1.length);
		this.oriEdges = arr2;
		this.oriEdgesCount = this.oriEdges.length;

		garbageGraph();
		computeLayout(edgeSEmap);
		this.mainF.setCanPaint(true);
		return true;
	}

	/**
	 * Creates the map on first use. A new pair starts a list with this id; an existing pair gets
	 * the id added under the from node's direction.
	 */
	public void addEdgeSEmapEntry(int from, int to, int pos) {
		if (this.edgeSEmap == null) {
			this.edgeSEmap = new HashMap<Edge.EndPoints, Edge.EdgesIdArr>();
		}
		// first, purely add a nonexistent edge between two nodes
		EndPoints n_n = new Edge.EndPoints(from, to);

		EdgesIdArr list = this.edgeSEmap.get(n_n);
		if (list == null) {
			list = new EdgesIdArr(from, to, pos);
			this.edgeSEmap.put(n_n, list);
		} else {
			list.addEdgeId(from, pos);
		}
	}

	/**
	 * Looks up the key (oldfrom, oldto) in the backed-up map. For each direction that has edges,
	 * adds a new edge with weight equal to that direction's edge count, using the next
	 * oriEdgesCount as its id. Every increment is matched by exactly one edge added to set.
	 */
	private void checkEdge(int from, int to, int oldfrom, int oldto, ArrayList<Edge> set) {
		EndPoints ep = new EndPoints(oldfrom, oldto);
		if (this.backUpedgeSEmap.containsKey(ep)) {
			Edge.EdgesIdArr list = this.backUpedgeSEmap.get(ep);
			if (list.getList(oldfrom) != null) {
				Edge e = new Edge(from, to);
				e.setWeight(list.getList(oldfrom).size());
				this.addEdgeSEmapEntry(from, to, this.oriEdgesCount++);
				set.add(e);
			}
			if (list.getList(oldto) != null) {
				Edge e = new Edge(to, from);
				e.setWeight(list.getList(oldto).size());
				this.addEdgeSEmapEntry(to, from, this.oriEdgesCount++);
				set.add(e);
			}
		}
	}

	/**
	 * Expands an unexpanded group. It removes the group's edges and adds each member, reusing the
	 * node when it is already shown. Each member gets a member edge to the group, then links to
	 * shown actors and to members of collapsed groups, all rebuilt from the backed-up edges. Links
	 * among the members come last, and then the graph is compacted and laid out again.
	 */
	boolean expandAbstractNode(int clickedIndexInList) {
		selEdges = null;
		boolean bool = false;
		Node n = nodesArr[clickedIndexInList];
		if (n instanceof CharNode || ((AbstractNode) n).isExpanded()) {
			MainFrame.setMsg("Can not expand on Actor node or this node has "
							+ "been expanded already");
			return bool;
		}

		Set members = ((AbstractNode) n).getMembers();
		if (members == null || members.isEmpty()) {
			MainFrame.setMsg("It has no members, can not expand.");
			return bool;
		}
		this.mainF.setCanPaint(false);
		Edge.EndPoints eps[] = this.edgeSEmap.keySet().toArray(new Edge.EndPoints[0]);
		for (int i1 = 0; i1 < eps.length; i1++) {
			Edge.EndPoints ep = eps[i1];
			int i11 = ep.getU();
			int i12 = ep.getV();
			if (i11 == clickedIndexInList || i12 == clickedIndexInList) {
				Edge.EdgesIdArr list = this.edgeSEmap.remove(ep);
				int index[] = list.getBothEdgeIds();
				for (int ii = 0; ii < index.length; ii++)
					this.oriEdges[index[ii]] = null;
			}
		}

		Object[] arr1 = members.toArray();
		((AbstractNode) this.nodesArr[clickedIndexInList]).setExpaned(true);
		// The array grows by the member count as an upper bound. Slots left unused stay null, and
		// garbageGraph removes them.
		Node[] array = new Node[this.nodesArrLen + arr1.length];
		System.arraycopy(this.nodesArr, 0, array, 0, this.nodesArrLen);
		this.nodesArr = array;

		ArrayList<Edge> set = new ArrayList<Edge>();

		// phase one:
		for (int i = 0; i < arr1.length; i++) {
			int i1 = (Integer) arr1[i];
			CharNode cn1 = (CharNode) this.backUpNodesArr[i1];
			int newPos1 = this.nodesArrLen;
			if (nodeName2index.containsKey(cn1.getIdenitity()))
				newPos1 = nodeName2index.get(cn1.getIdenitity());
			else {
				// if this node not exists, then added it to node list and edge
				// list
				this.nodesArr[newPos1] = cn1;
				this.nodeName2index.put(cn1.getIdenitity(), newPos1);
				this.nodesArrLen++;
			}
			Edge e = new Edge(clickedIndexInList, newPos1);
			// the member edge is always new, so its existence is not checked
			this.addEdgeSEmapEntry(clickedIndexInList, newPos1, this.oriEdgesCount++);
			e.setegDataset(Edge.MEMBEREDGE, "MEMBER");
			set.add(e);

			// phase one, step two :check all nodes whether it is connected to
			// this group
			for (int i11 = 0; i11 < this.nodesArrLen; i11++) {
				if (i11 == newPos1)
					continue;
				Node cnode = this.nodesArr[i11];
				if (cnode == null)
					continue;
				if (!(cnode instanceof AbstractNode)) {
					if (!this.backUpcharName2index.containsKey(cnode.getIdenitity()))
						continue;
					int index = this.backUpcharName2index.get(cnode.getIdenitity());
					checkEdge(newPos1, i11, i1, index, set);
				} else {
					AbstractNode an = (AbstractNode) cnode;
					if (!an.isExpanded()) {
						Set s1 = an.getMembers();
						if (s1 == null || s1.isEmpty())
							continue;
						Object[] aa = s1.toArray(new Integer[0]);
						for (int m = 0; m < aa.length; m++) {
							checkEdge(newPos1, i11, i1, (Integer) aa[m], set);
						}
					}
				}
			}

		}

		// phase two: to check internal node to node status
		for (int i = 0; i < arr1.length; i++) {
			int i1 = (Integer) arr1[i];
			CharNode cn1 = (CharNode) this.backUpNodesArr[i1];
			int newPos1 = nodeName2index.get(cn1.getIdenitity());
			for (int j = i + 1; j < arr1.length; j++) {
				int i2 = (Integer) arr1[j];

				checkEdge(newPos1, nodeName2index.get(this.backUpNodesArr[i2]
						.getIdenitity()), i1, i2, set);
			}
		}

		// write the new edges into oriEdges
		Edge[] addedEdges = set.toArray(new Edge[0]);
		Edge[] tmp = new Edge[this.oriEdgesCount];
		// Old edges keep their positions, and the new ones fill the last addedEdges.length slots.
		// That lines up because each oriEdgesCount increment matched one edge in set.
		for (int i1 = 0; i1 < this.oriEdges.length; i1++) {
			tmp[i1] = this.oriEdges[i1];
		}
		this.oriEdges = tmp;
		for (int p = 0; p < addedEdges.length; p++) {
			this.oriEdges[this.oriEdgesCount - addedEdges.length + p] = addedEdges[p];
		}
		bool = true;
		arr1 = null;
		garbageGraph();
		computeLayout(edgeSEmap);
		this.mainF.setCanPaint(true);
		return bool;

	}

	/**
	 * Uses only the edgeSEmap field; the parameter is only checked for null or empty. Nodes that
	 * appear in edges get dense indices in encounter order, so pairs (5,9) and (9,2) give 5→0, 9→1
	 * and 2→2. Pair weights and their min and max feed DisjointSet and then the FR layout, seeded
	 * from each node's circular position. Results go to originalPoints and unFishEyePoints; nodes
	 * without edges get no position.
	 */
	public void computeLayout(HashMap<EndPoints, EdgesIdArr> edgeSEmap) {
		if (Collector.isStopped()) {
			return;
		}
		if (edgeSEmap == null || edgeSEmap.isEmpty()) {
			return;
		}
		int len = this.edgeSEmap.size();
		int s1 = 0;
		int[] pos = new int[this.nodesArrLen];
		for (int i = 0; i < this.nodesArrLen; i++)
			pos[i] = -1;

		int[] newstartP = new int[len];
		int[] newendP = new int[len];
		int[] weights = new int[len];
		int index = 0;
		int minCW = Integer.MAX_VALUE, maxCW = 0;
		for (EndPoints ep : this.edgeSEmap.keySet()) {
			int indexInNodeArr1 = ep.getU();
			int indexInNodeArr2 = ep.getV();
			if (pos[indexInNodeArr1] == -1)
				pos[indexInNodeArr1] = s1++;
			if (pos[indexInNodeArr2] == -1)
				pos[indexInNodeArr2] = s1++;
			int Cw = getWeightByPair(ep);
			minCW = minCW > Cw ? Cw : minCW;
			maxCW = maxCW < Cw ? Cw : maxCW;
			if (pos != null) {
				newstartP[index] = pos[indexInNodeArr1];
				newendP[index] = pos[indexInNodeArr2];
			} else {
				newstartP[index] = indexInNodeArr1;
				newendP[index] = indexInNodeArr2;
			}
			weights[index++] = Cw;
		}

		// in a DisjointSet, there may appear some separated components.
		DisjointSet ds = new DisjointSet(s1, newstartP, newendP, weights);
		int[] starts = ds.getnewstarts();
		int[] ends = ds.getnewends();
		int[] weights2 = ds.getnewweight();
		int[] xValues = new int[s1];
		int[] yValues = new int[s1];
		for (int i = 0; i < nodesArrLen; i++) {
			int Index = -1;
			if ((Index = pos[i]) == -1)
				continue; // this node is not exist in current graph
			Point p = nodesArr[i].getCircularPos();
			if (p == null) {
				// A node without a circular seed gets one from its index and the node count before
				// its position is read.
				nodesArr[i].setCircularPos(i, nodesArrLen);
				p = nodesArr[i].getCircularPos();
			}
			int aax = p.x;
			int aay = p.y;
			xValues[Index] = aax;
			yValues[Index] = aay;
		}

		originalPoints = new Point[nodesArrLen];
		unFishEyePoints = new Point[nodesArrLen];
		long stime = System.currentTimeMillis();
		MainFrame.appendMsg("Start to layout : " + xValues.length
				+ " nodes ; " + starts.length + " edges");
		FRAlgoRun frbase = new FRAlgoRun(xValues, yValues, starts, ends,weights2,minCW,maxCW);
		frbase.runFRLayout(true);
		LOG.info("Edges " + starts.length + ", Nodes " + xValues.length
			+ ", Time " + (System.currentTimeMillis() - stime));
		for (int i = 0; i < nodesArrLen; i++) {
			if (pos[i] > -1) {
				int Index = pos[i];
				int aax = xValues[Index];
				int aay = yValues[Index];
				originalPoints[i] = new Point(aax, aay);
				unFishEyePoints[i] = new Point(aax, aay);
			}
		}

		MainFrame.appendMsg("Layout is found out.");
	}

	/**
	 * Restores the backed-up real graph and positions, clears the backups, and resets all
	 * thresholds. The popup menu is rebuilt because drawInAbsGraph stripped it. unFishEyePoints is
	 * a new array that holds the same Point objects as originalPoints.
	 */
	public void cancelDrawInAbs() {
		selEdges = null;
		drawInAbs = false;
		absType = null;
		this.nodesArr = backUpNodesArr;
		this.nodesArrLen = this.nodesArr.length;
		this.edgeSEmap = this.backUpedgeSEmap;
		this.nodesArrLen = this.nodesArr.length;
		this.oriEdges = this.backUporiEdges;
		this.oriEdgesCount = this.oriEdges.length;
		this.nodeName2index = this.backUpcharName2index;

		this.backUpNodesArr = null;
		this.backUpcharName2index = null;
		this.backUpedgeSEmap = null;
		this.backUporiEdges = null;

		needRescale = true;
		bcRequire = 0.0f;
		dcRequire = 0.0f;
		wbcRequire = 0.0f;
		freqRequire = 1;
		originalPoints = backUpPos;
		unFishEyePoints = new Point[originalPoints.length];
		System.arraycopy(originalPoints, 0, unFishEyePoints, 0, originalPoints.length);

		backUpPos = null;
		this.removeMouseListener(this.popupListener);
		this.popupListener = null;
		this.popupListener = new PopupListener(createPopupMenu(), createPopupMenuEdges());
		addMouseListener(this.popupListener);
		mainF.enableAnimation(!drawInAbs);
		mainF.enableMenuForAbs();
		repaint(true);
	}

	/**
	 * No edge popup by default; subclasses can return one.
	 */
	protected JPopupMenu createPopupMenuEdges() {
		return null;
	}

	/**
	 * Checks in priority order: prediction mode, zero weight under term-only weighting, an edge
	 * outside the content filter, then the member or abstract edge kinds. Returns null when none
	 * apply.
	 */
	protected Color getNoWebEdgeCor(Edge e) {
		Color cCand = null;
		if (predictedEdges != null) {
			return NONPREDICTCOR;
		}
		if (this.LinkWeightOrTermWeight == 1.0 && e.getWeight() == 0) {
			cCand = this.NONCOMMONTERMCOR;
		} else if (!this.contentStr.equals(DEFAULTCON) && !e.isConRelated())
			return CONNONRELATEDCOR;
		else if (this.drawInAbs) {
			if (e.getegDatasetId() == Edge.MEMBEREDGE) {
				cCand = Edge.MEMBERCOR;
			} else if (e.getegDatasetId() == Edge.ABSEDGE) {
				cCand = Edge.ABSEDGECOR;
			}
		}
		return cCand;
	}

	/**
	 * Same first checks as above, except for the content filter. A single dataset colours edges by
	 * level: -1 is gray, and levels past the palette are light gray. Several datasets colour edges
	 * by their dataset.
	 */
	protected Color getWebEdgeCor(Edge e) {
		Color cCand = null;
		if (predictedEdges != null)
			return NONPREDICTCOR;

		if (this.LinkWeightOrTermWeight == 1.0 && e.getWeight() == 0) {
			cCand = this.NONCOMMONTERMCOR;
		} else if (drawInAbs) {
			if (e.getegDatasetId() == Edge.MEMBEREDGE) {
				cCand = Edge.MEMBERCOR;
			} else if (e.getegDatasetId() == Edge.ABSEDGE) {
				cCand = Edge.ABSEDGECOR;
			}
		} else if (mainF.viewDataset.isSingleDS()) {
			int level = e.level;
			if (level == -1) {
				cCand = LEVELMINUCOR;
			} else if (level < Dataset.CORS.length)
				cCand = Dataset.CORS[level];
			else
				cCand = Color.lightGray;
		} else {
			// now just for color by Datasets
			cCand = mainF.getColorByDS(e.getegDataset(), graphType);
		}
		return cCand;
	}

	/**
	 * Loads document weights once, since a negative maxDocWeight means not yet loaded. Ids go
	 * through IdentityObj's text form to match nodeName2index keys. An SQL failure sets the
	 * maximum to 0 so the load is not tried again.
	 */
	protected void setDoc_Node_Weight() {
		// C(term, doc)
		if (this.maxDocWeight < 0) {
			try {
				ResultSet rs = conn.createStatement().executeQuery(" select * from tax_doc_table");
				while (rs.next()) {
					Object id = rs.getObject(this.mainF.msg_field);
					Integer nIndex = null;
					if ((nIndex = nodeName2index.get(new IdentityObj(id).toString())) != null) {
						Node.DocNode n = (Node.DocNode) nodesArr[nIndex];
						if (n != null) {
							float w = rs.getFloat("w");
							n.setWeight(w);
							if (this.maxDocWeight < w)
								this.maxDocWeight = w;
						}
					}

				}
				rs.close();
			} catch (SQLException se) {
				this.maxDocWeight = 0;
			}
		}
	}

	/**
	 * Node size by kind: doc nodes scale from a 16 px base against maxDocWeight. Taxonomy nodes
	 * are 16 px scaled by weight/maxweight, so weight 5 of 10 gives 8 px, and they take the
	 * palette colour of their level. Other nodes are vSize+2. Terms added in mainF are drawn red.
	 */
	protected void drawTerm_Doc_Node(int vSize, int x, int y, Node n, Color cCand) {
		Color newColor = mainF.isAddedTerm(n.getIdenitity()) ? Color.red : cCand;
		int curVSize = vSize;
		if (n instanceof Node.DocNode && this.maxDocWeight >= 0) {
			curVSize = ((Node.DocNode) n).getNodeSize(16, maxDocWeight);
		} else if (n instanceof Main_vis1_Frame.TaxonomyNode) {
			curVSize = 16 - (int) (16 * (Main_vis1_Frame.TaxonomyNode.maxweight - ((Main_vis1_Frame.TaxonomyNode) n)
							.getWeight()) / Main_vis1_Frame.TaxonomyNode.maxweight);
			newColor = Dataset.CORS[((Main_vis1_Frame.TaxonomyNode) n).level
					% Dataset.CORS.length];
		} else
			curVSize += 2;
		// rectangular shape for doc_node
		bufferGraphics.setColor(newColor);
		bufferGraphics.fillRect(x - curVSize / 2, y - curVSize / 2, curVSize, curVSize);
		bufferGraphics.setColor(Color.black);
		bufferGraphics.drawRect(x - curVSize / 2, y - curVSize / 2, curVSize, curVSize);
	}

	/**
	 * A path from a top node through up to three hops, with -1 for an unused hop and weight as the
	 * product of its edge weights.
	 */
	private class PathData {
		int root;
		int firstDegree;
		int secondDegree;
		int thirdDegree;
		float weight;

		public PathData(int r, int fd, int sd, int td, float weight) {
			this.root = r;
			this.firstDegree = fd;
			this.secondDegree = sd;
			this.thirdDegree = td;
			this.weight = weight;
		}

		public String toString() {
			return "(r=" + this.root + "|fd=" + this.firstDegree + "|sd="
					+ this.secondDegree + "|td=" + this.thirdDegree + "|w="
					+ this.weight + ")";
		}
	}

	/**
	 * Keeps only pairs whose two ends are both top nodes. With wd2, paths root→x→top add weight
	 * w(root,x)·w(x,top)·w2; with wd3, paths root→x→y→top add the product of the three edge
	 * weights times w3. Example: 3·2·0.5 = 3.0. Sums per root and target are truncated to int and
	 * appended as new edges; zero sums are dropped.
	 */
	public void keepOnlyTopNodes(int[] topBCvalues, boolean wd2, boolean wd3, float w2, float w3) {
		HashMap<EndPoints, EdgesIdArr> newedgeSEmap = new HashMap<EndPoints, EdgesIdArr>();
		java.util.List<Edge> newEdges = new ArrayList<Edge>();
		java.util.List<PathData> firstD = new ArrayList<PathData>();
		java.util.List<PathData> secondD = new ArrayList<PathData>();
		java.util.List<PathData> secondCandidate = new ArrayList<PathData>();
		java.util.List<PathData> thirdD = new ArrayList<PathData>();
		for (EndPoints ep : edgeSEmap.keySet()) {
			int i = ep.getU();
			int j = ep.getV();
			boolean iTop = isTopBCNode(i, topBCvalues);
			boolean jTop = isTopBCNode(j, topBCvalues);
			int weight = getWeightByPair(ep);
			if (iTop && jTop)
				newedgeSEmap.put(ep, edgeSEmap.get(ep));
			else if (wd2 && iTop) {
				// Only keys whose first index is a top node start paths, so the key's orientation
				// matters.
				firstD.add(new PathData(i, j, -1, -1, weight));
			} else {
				continue;
			}
		}
		if (wd2) {
			for (Object o : firstD) {
				PathData p1 = (PathData) o;
				for (EndPoints ep : edgeSEmap.keySet()) {
					int i = ep.getU();
					int j = ep.getV();
					if (isTopBCNode(j, topBCvalues) && i == p1.firstDegree
							&& j != p1.root) {
						float weight = getWeightByPair(ep) * p1.weight * w2;
						PathData p2=new PathData(p1.root, p1.firstDegree, j, -1,
								weight);
						secondD.add(p2);
					} else {
						if(wd3 && i == p1.firstDegree && j != p1.root) {
							float weight = getWeightByPair(ep) * p1.weight; 
							PathData p2 = new PathData(p1.root, p1.firstDegree, j, -1, weight);
							secondCandidate.add(p2);
						}
					}
				}
			}
			LOG.debug("added " + secondD.size() + " edges for 2nd degree");
			if (wd3) {
				for (Object o : secondCandidate) {
					PathData p2 = (PathData) o;
					for (EndPoints ep : edgeSEmap.keySet()) {
						int i = ep.getU();
						int j = ep.getV();

						if (isTopBCNode(j, topBCvalues) && i == p2.secondDegree
								&& j != p2.root && j != p2.firstDegree) {
							float weight = getWeightByPair(ep) * p2.weight * w3;
							PathData p3 = new PathData(p2.root, p2.firstDegree,
									p2.secondDegree, j, weight);
							thirdD.add(p3);
						}
					}
				}
				LOG.debug("added " + thirdD.size() + " edges for 3rd degree");
			}
			
			for (int i = 0; i < topBCvalues.length; i++) {
				for(int j=0;j<topBCvalues.length;j++) {
					Float newEdgeWeight=new Float(0);
					for (Object o : secondD) {
						PathData p2 = (PathData) o;
						if (p2.root == topBCvalues[i]
								&& p2.secondDegree == topBCvalues[j]) {
							newEdgeWeight += p2.weight;
						}
					}
					for (Object o : thirdD) {
						PathData p3 = (PathData) o;
						if (p3.root == topBCvalues[i]
								&& p3.thirdDegree == topBCvalues[j]) {
							newEdgeWeight += p3.weight;
						}
					}
					if(newEdgeWeight!=0)
						newEdges.add(new Edge(topBCvalues[i], topBCvalues[j],
							newEdgeWeight.intValue()));
				}
			}
		}

		this.edgeSEmap = newedgeSEmap;
		Edge[] ee = newEdges.toArray(new Edge[0]);
		if (ee.length > 0) {
			LOG.debug("extrapolated " + ee.length + " edges");
			this.appendNewiEdges(ee);
		}
	}

	/**
	 * A null list treats every edge as a top edge; otherwise both ends must appear in the list.
	 */
	public boolean isTopBCEdge(int indexInList1, int indexInList2, int[] topBCvalues) {
		if (topBCvalues == null)
			return true;
		boolean aflag = false;
		boolean bflag = false;

		for (int i = 0; i < topBCvalues.length; i++) {
			int tmp = topBCvalues[i];
			if (tmp == indexInList1)
				aflag = true;
			if (tmp == indexInList2)
				bflag = true;
		}
		return aflag && bflag;
	}

	/**
	 * Unlike isTopBCEdge, a null list here means no node is top.
	 */
	public boolean isTopBCNode(int indexInList1, int[] topBCvalues) {
		if (topBCvalues == null)
			return false;
		for (int i = 0; i < topBCvalues.length; i++) {
			int tmp = topBCvalues[i];
			if (tmp == indexInList1)
				return true;
		}
		return false;
	}

	public void clearSelAttrs() {
		this.selectedAttributes = null;
	}

	/**
	 * Replaces any earlier selection for this attribute with the value strings of the given
	 * AttributeValue objects.
	 */
	public void addSelAttr(String attr, Object[] attrVals) {
		if (this.selectedAttributes == null) {
			this.selectedAttributes = new HashMap<String, HashSet<String>>();
		}
		HashSet<String> set = new HashSet<String>();
		for (int i = 0; i < attrVals.length; i++) {
			set.add(((AttributeValue) attrVals[i]).value);
		}
		this.selectedAttributes.put(attr, set);
	}

	/**
	 * Holds an abstract graph while it is being built; drawInAbsGraph installs its four parts into
	 * the panel.
	 */
	public class Graph {
		public Node[] newNodesArr = null;
		public Hashtable<Object, Integer> newNodeName2index = null;
		public HashMap<Edge.EndPoints, Edge.EdgesIdArr> newEdgeSEmap = null;
		public Edge[] newOriEdges = null;

		public Graph() {

		}

		/**
		 * Same rules as the panel's addEdgeSEmapEntry, applied to newEdgeSEmap.
		 */
		public void addEdgeSEmapEntry(int from, int to, int pos) {
			if (this.newEdgeSEmap == null) {
				this.newEdgeSEmap = new HashMap<Edge.EndPoints, Edge.EdgesIdArr>();
			}
			// first, purely add a nonexistent edge between two nodes
			EndPoints n_n = new Edge.EndPoints(from, to);

			EdgesIdArr list = this.newEdgeSEmap.get(n_n);
			if (list == null) {
				list = new EdgesIdArr(from, to, pos);
				this.newEdgeSEmap.put(n_n, list);
			} else {
				list.addEdgeId(from, pos);
			}
		}
	}

	/**
	 * Rebuilds the edge map with only the edges whose two ends each match some selected attribute
	 * value. Returns null, leaving a partial map, if processing is stopped. selectedAttributes
	 * must be set.
	 */
	public HashMap<EndPoints, EdgesIdArr> prepareEdgesForAttributeLayouting() {
		this.edgeSEmap = new HashMap<EndPoints, EdgesIdArr>();
		for (int i = 0; i < oriEdgesCount; i++) {
			if (Collector.isStopped())
				return null;
			Edge e = oriEdges[i];
			int indexInNodeArr1 = e.fromIndex;
			int indexInNodeArr2 = e.toIndex;
			boolean aFlag = false;
			boolean bFlag = false;
			for (Map.Entry<String, HashSet<String>> es : this.selectedAttributes.entrySet()) {
				Object ao = ((CharNode)nodesArr[indexInNodeArr1]).getAttribute(es.getKey());
				Object bo = ((CharNode)nodesArr[indexInNodeArr2]).getAttribute(es.getKey());
				String aStr = null;
				String bStr = null;
				aStr = ao != null ? ao.toString() : "NULL";
				bStr = bo != null ? bo.toString() : "NULL";
				HashSet<String> values = es.getValue();
				if (values.contains(aStr)) {
					aFlag = true;
				}
				if (values.contains(bStr)) {
					bFlag = true;
				}
			}
			if (aFlag && bFlag) {
				addEdgeSEmapEntry(e.fromIndex, e.toIndex, i);
			}
		}
		MainFrame.appendMsg("Finish preparation of total edges : "
				+ this.oriEdgesCount + " edges");
		return edgeSEmap;
	}

	/**
	 * Registers every edge under its array position as id. Returns null, leaving a partial map, if
	 * stopped.
	 */
	public HashMap<EndPoints, EdgesIdArr> resetEdges() {
		this.edgeSEmap = new HashMap<EndPoints, EdgesIdArr>();
		for (int i = 0; i < oriEdgesCount; i++) {
			if (Collector.isStopped())
				return null;
			Edge e = oriEdges[i];
			addEdgeSEmapEntry(e.fromIndex, e.toIndex, i);
		}
		return edgeSEmap;
	}

	/**
	 * The table, model and text area are created once and reused on every invocation. A click on
	 * column 0 opens the URL through the Windows rundll32 handler; other columns copy the cell
	 * into the text area. The row comes from the click's y position divided by the row height.
	 */
	class ShowUrlsEvent implements ActionListener {
		JTable table = new JTable();
		MyTableModel tm = new MyTableModel(new String[] { "URL(click to go)",
				"Title", "Content" });
		Collector.MyTxtArea txtArea = new Collector.MyTxtArea(4, 30);

		ShowUrlsEvent() {
			table.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent evt) {
					int tmpC = table.getColumnModel().getColumnIndexAtX(
							evt.getX());
					int tmpR = (int) (evt.getY() / table.getRowHeight());
					if (tmpR >= table.getRowCount() || tmpR < 0) {
						return;
					}
					if (tmpC == 0) {
						Object e = tm.getValueAt(tmpR, tmpC);
						try {
							Runtime.getRuntime().exec(
									"rundll32 url.dll,FileProtocolHandler "
											+ e);
						} catch (IOException e1) {
						}
					} else {
						txtArea.setText(tm.getColumns()[tmpC]
								+ " : "
								+ (String) tm.getValueAt(tmpR, tmpC));
						txtArea.setCaretPosition(0);
					}
				}
			});
		}

		/**
		 * Lists the distinct URLs of the clicked site, limited by mainF's dataset clause. Nothing
		 * opens when there are none, and errors are ignored.
		 */
		public void actionPerformed(ActionEvent e) {
			Node n = nodesArr[clickedNodeIndex];
			String nodeName = n.getIdenitity();
			String didsStr = mainF.getDidsSQL(" OR ");
			try {
				String plainSQL = " select distinct url,title, content from chars" +
						" where (site = ?) and (" + didsStr + ") order by url ";
				PreparedStatement siteStmt = conn.prepareStatement(plainSQL);
				siteStmt.setString(1, nodeName);
				ResultSet rsn = siteStmt.executeQuery();
				java.util.List<Object[]> lst = new ArrayList<Object[]>(20);
				while (rsn.next()) {
					lst.add(new Object[] { rsn.getString("url"),
							rsn.getString("title"), rsn.getString("content") });
				}
				rsn.close();
				if (lst.isEmpty())
					return;
				Object[] afs = lst.toArray();
				tm.setDataArr(afs);
				table.setModel(tm);
				final JDialog dia = new JDialog(JOptionPane
						.getFrameForComponent(Graph_panel.this), true);
				txtArea.setText("");
				JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
						new JScrollPane(table), new JScrollPane(txtArea));
				split.setDividerLocation(150);
				dia.setContentPane(split);
				dia.setLocationRelativeTo(Graph_panel.this);

				dia.setTitle(nodesArr[clickedNodeIndex].getIdenitity() + "'s URL list");
				dia.setSize(new Dimension(600, 300));
				dia.setVisible(true);
			} catch (Exception excp) {
			}
		}
	}

	/**
	 * Checks both press and release because platforms differ on which one is the popup trigger.
	 * The menu opens only over an edge.
	 */
	public class PopupListenerEdges extends MouseAdapter {
		public JPopupMenu popup;

		public PopupListenerEdges(JPopupMenu popup) {
			this.popup = popup;
		}

		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			Point pp = e.getPoint();
			java.util.List<Edge> lst = getEdgewhenclick(pp);
			if (e.isPopupTrigger()) {
				if (!lst.isEmpty()) {
					popup.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		}
	}

	public class PopupListener extends MouseAdapter {
		public JPopupMenu popup;
		public JPopupMenu popupEdges;

		// for further operation on a single actor
		public PopupListener(JPopupMenu popup) {
			this.popup = popup;
			popupEdges = null;
		}

		public PopupListener(JPopupMenu popup, JPopupMenu popupEdges) {
			this.popup = popup;
			this.popupEdges = popupEdges;
		}

		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		/**
		 * clickedEdges is refreshed on every press and release, even when no popup opens. A node
		 * under the pointer takes priority, and its label submenu and BC check box are synced
		 * before the menu is shown. Otherwise the edge menu opens when edges are under the
		 * pointer.
		 */
		private void maybeShowPopup(MouseEvent e) {
			int vertexIndex = -1;
			Point pp = e.getPoint();
			clickedEdges = getEdgewhenclick(pp);
			if (e.isPopupTrigger()
					&& (vertexIndex = getSelectedPoints(e.getPoint().x,
							e.getPoint().y)) > -1
					&& nodesArr[vertexIndex] != null) {

				clickedNodeIndex = vertexIndex;
				for (int i = 0; i < popup.getComponentCount(); i += 1) {
					JMenuItem mi = (JMenuItem) popup.getComponent(i);
					String miName = mi.getText();
					MainFrame.ShowLabelCommand slc = mainF.showLabelCommand;
					if (miName.equals(slc.MENUITEM)) {
						this.updateLabelMenuSelected(nodesArr[vertexIndex],
								(JMenu) mi);
					} else if (mi.getText().equals(SHOWBCLABEL)) {
						JCheckBoxMenuItem jc = (JCheckBoxMenuItem) mi;
						jc.setSelected(nodesArr[vertexIndex].getShowBCLabel());
					}
				}
				popup.show(e.getComponent(), e.getX(), e.getY());
			} else if (popupEdges != null
					&& e.isPopupTrigger() 
					&& !clickedEdges.isEmpty()) {
				popupEdges.show(e.getComponent(), e.getX(), e.getY());
			}
		}

		/**
		 * Unchecks every item when the node's label is hidden. Otherwise each item takes the
		 * node's own flag, so the flag array must cover every item.
		 */
		void updateLabelMenuSelected(Node n, JMenu popupShowLabelMenu) {
			if (!n.getShowLabel()) {
				for (int j = 0; j < popupShowLabelMenu.getItemCount(); j++) {
					JCheckBoxMenuItem jc = (JCheckBoxMenuItem) popupShowLabelMenu
							.getMenuComponent(j);
					jc.setSelected(false);
				}
			} else {
				boolean bos[] = n.getShowMyLabelsBol();
				for (int j = 0; j < popupShowLabelMenu.getItemCount(); j++) {
					JCheckBoxMenuItem jc = (JCheckBoxMenuItem) popupShowLabelMenu
							.getMenuComponent(j);
					jc.setSelected(bos[j]);
				}
			}
		}

	}
}
