/*
 * Builds and animates a time-sliced network view. Edges are read from database communication
 * tables, grouped per time unit, laid out at selected key units and drawn with positions
 * interpolated between units. loadEdgeData must run first, since it creates the per-node, per-unit
 * position records and the edge array. fillDayEdgeSEmap_keyTimes then fills one node-pair map per
 * unit, computes centralities and picks keyTimeUnits, and getPos4Char_Time lays out each key unit
 * starting from the previous one and fills the units in between. A Swing timer calls
 * actionPerformed, which moves curRound through STEPS rounds per unit; drawEdgesAndNodes uses
 * currentTimeUnit, curRound and the per-unit maps to set each edge's activity, pick one edge per
 * node pair and paint into the off-screen buffer. Mouse handlers, the popup menu and
 * exportCommBalance read the same shared state.
 */
package org.talberio.studio.vis2;

import com.ga.condor.utils.Conf;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeSet;

import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.Timer;

import org.talberio.studio.AbstractNode;
import org.talberio.studio.CharNode;
import org.talberio.studio.CharNode.WebNode;
import org.talberio.studio.Collector;
import org.talberio.studio.CommType;
import org.talberio.studio.Dataset;
import org.talberio.studio.Edge;
import org.talberio.studio.Edge.EdgesIdArr;
import org.talberio.studio.Edge.EndPoints;
import org.talberio.studio.Node;
import org.talberio.studio.Node.TermNode;
import org.talberio.studio.Utilities.Vector2D;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.layout.DisjointSet;
import org.talberio.studio.layout.FRAlgoRun;
import org.talberio.studio.vis.ColorSchemaControler;
import org.talberio.studio.vis.Graph_panel;
import org.talberio.studio.vis.MainFrame;
import org.talberio.studio.vis.SarkarBrownFishEye;
import org.talberio.studio.vis.plot.ActorBCCurvePlot;
import org.talberio.studio.vis.plot.ActorCICurvePlot;
import org.talberio.studio.vis.plot.MsgSentRevPlot;
import org.talberio.studio.vis.plot.NewUsersPlot;
import org.talberio.studio.vis.plot.ThreeCentralityPlotDia;
import org.talberio.studio.vis.surface.Surface3D;

public class Graph_vis2_panel extends Graph_panel implements ActionListener,
		MouseMotionListener, MouseListener {

	/**
	 * curRound runs from 1 to STEPS within a unit, and step() splits the move between two units'
	 * positions into STEPS equal parts.
	 */
	protected final int STEPS = 10; // animation steps between two time units

	protected final int MINDELAY = 10;

	protected final int MAXDELAY = 200;

	/**
	 * Activity codes set on edges and nodes each frame; a larger code means more active, which is
	 * how parallel edges are ranked when one is picked for drawing.
	 */
	public final static byte ACTIVE = 1;

	public final static byte DECAYED = 0;

	public final static byte DISPEARED = -1;

	/**
	 * NOTSHOWN nodes get no interpolated position and, outside abstract mode, cannot be hit by
	 * getSelectedPoints.
	 */
	public final static byte NOTSHOWN = -2;

	/**
	 * Fill that drawWebNode uses for nodes whose state is DISPEARED.
	 */
	public final static Color DISPEAREDCOR = Color.lightGray;

	/**
	 * Upper bound on how many key time units get a full layout; fillDayEdgeSEmap_keyTimes raises
	 * it by half whenever history is off, and may add maxTimeUnit on top of it.
	 */
	int MAXKEYDAYS = 20;

	protected Main_vis2_Frame mainF2; // main frame of timeline vis

	protected int delay = 100; // timer delay between animation steps

	/**
	 * Alpha (0..255) applied to faded edges and nodes and to the temporal attribute discs.
	 */
	protected int fadeCorAlpha = 50;

	/**
	 * Indexed [node][time unit] with maxTimeUnit + 1 columns; loadEdgeData creates it seeded with
	 * ring positions, layoutOnTimes overwrites key units and getPos4Char_Time fills the units
	 * between.
	 */
	protected ChardayInfo[][] charDayInfos; // record the position and
											// speaker info of all speakers at
											// all timeUnit

	protected int activeDrawedEdgesCount;

	/**
	 * Counters for what the last drawEdgesAndNodes call drew, set back to 0 at the start of each
	 * frame that has edges: content-related edges (only active ones outside abstract mode) and
	 * visible nodes as counted by the node drawing rules.
	 */
	protected int activeDrawedCharCount;

	/**
	 * Number of extra units after the current one that still count as current: an edge from unit d
	 * is placed into units d - timeWindow to d, and is ACTIVE at unit c when its unit lies in c..c
	 * + timeWindow.
	 */
	protected int timeWindow = 0;

	protected Timer timer;

	/**
	 * Animation round inside the current unit; oldRound is the round whose positions were last
	 * computed, and any difference makes drawEdgesAndNodes recompute them.
	 */
	protected int curRound = 0;

	protected int oldRound = -1;

	/**
	 * Unit whose map edgeSEmap currently holds; -1 forces the next draw to reload it.
	 */
	protected int previousTimeUnit = -1;

	/**
	 * When true, each edge is also copied into every later unit up to its last existing time (or
	 * until its decayed weight reaches 0), so the graph accumulates over time.
	 */
	protected boolean withHistory = true;

	/**
	 * One map per time unit from a node pair to the ids (positions in oriEdges) of the edges
	 * joining it; filled by fillDayEdgeSEmap_keyTimes.
	 */
	protected HashMap<EndPoints, EdgesIdArr>[] edgeSEmapATime;

	int currentTimeUnit = -1;

	/**
	 * Index of the last time unit, taken from the dataset's timeUnitsDiff; per-unit arrays hold
	 * maxTimeUnit + 1 entries.
	 */
	int maxTimeUnit;

	/**
	 * Holds the full per-unit maps while edgeSEmapATime holds a top-term subset; see
	 * backupEdgemapAday.
	 */
	protected HashMap[] edgeSEmapAdayBack;

	boolean changeTopTerms = false;

	int top_terms_a_time = 0; // 0 means not used

	/**
	 * With history on, an edge's weight in later units is scaled by e^-(age in units) and rounded.
	 */
	boolean fastDecay = false;

	/**
	 * Ascending time units that get a full force-directed layout; positions of all other units are
	 * interpolated from them.
	 */
	int[] keyTimeUnits;

	/**
	 * When set, drawn nodes are shaded and sized by their betweenness (corByBC) or degree
	 * centrality (corByDC) in the current unit.
	 */
	boolean corByBC = false;

	boolean corByDC = false;

	/**
	 * Name of the table holding per-user attribute values over time; null disables
	 * loadTemporalAttrData and the background discs.
	 */
	private String tempAttrTable;

	/**
	 * Per node and unit, the mean attribute value divided by the largest mean, so 0..1; -1 marks a
	 * unit without rows.
	 */
	private float[][] temporalAttrArr;

	/**
	 * Single-actor betweenness plot windows keyed by node index, created on first request from the
	 * popup menu and reused afterwards.
	 */
	HashMap<Integer, ActorBCCurvePlot> simpleBcCurvePlots;

	public Graph_vis2_panel(Main_vis2_Frame mainF2) {

		super(mainF2, 1);

		// The panel is its own mouse listener and the timer's action listener, so each timer tick
		// arrives in actionPerformed below.
		this.addMouseMotionListener(this);

		this.addMouseListener(this);

		this.mainF2 = mainF2;

		timer = new Timer(delay, this);

		// Coalescing merges ticks that queue up behind a slow repaint into one event, so the
		// animation does not replay a backlog.
		timer.setCoalesce(true);

		centralityPlot = new ThreeCentralityPlotDia(this);

		newUsersPlot = new NewUsersPlot(this);

		cicurvePlot = new ActorCICurvePlot(this);

		bccurvePlot = new ActorBCCurvePlot(this);

		this.simpleBcCurvePlots = new HashMap<Integer, ActorBCCurvePlot>();

		msgSentRevPlot = new MsgSentRevPlot(this);

	}

	@Override
	protected JPopupMenu createPopupMenu() {
		JPopupMenu menu = super.createPopupMenu();
		// In term view the base menu is returned without the betweenness item.
		if (mainF.isTermView()) {
			return menu;
		}
		
		// show the betweenness curve of the clicked actor
		JMenuItem indivBCCurModeItem = new JMenuItem("Show BC curve");
		indivBCCurModeItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						boolean toCreate = false;
						// Each node has at most one cached plot; a second request for the same
						// node brings back the existing window.
						ActorBCCurvePlot simpleSingleBCplot = simpleBcCurvePlots.get(clickedNodeIndex);
						if (simpleSingleBCplot == null) {
							toCreate = true;
							simpleSingleBCplot = new ActorBCCurvePlot(Graph_vis2_panel.this);
							// A newly created plot drops the first component of its content pane
							// before it is cached.
							simpleSingleBCplot.getContentPane().remove(0);
							simpleBcCurvePlots.put(clickedNodeIndex, simpleSingleBCplot);
						}
						if (!simpleSingleBCplot.isVisible()) {
							simpleSingleBCplot.setVisible(true);
						}
						// Any exception from selecting the window is swallowed so that the data,
						// check box and title are still set.
						try {
							simpleSingleBCplot.setSelected(true);
						} catch (Exception e) {
						}

						// The plot gets the betweenness of every node for every unit; which actor
						// it shows is chosen through the check box below.
						simpleSingleBCplot.setData(centralityPlot.comCen.bcAllDays);

						// The actor panel is read by position: its child at clickedNodeIndex is
						// cast to a check box, so its children must follow node index order.
						JCheckBox box = (JCheckBox) simpleSingleBCplot.getActorSelPanel()
								.getComponent(clickedNodeIndex);
						box.setSelected(true);

						simpleSingleBCplot.setTitle(new StringBuilder().append("Betweenness curve plot").append(
								" for ").append(
								((JCheckBox) simpleSingleBCplot.getActorSelPanel()
										.getComponent(clickedNodeIndex)).getText()).toString());
						// For a plot created on this click, the component that is now first in the
						// content pane is removed as well, after data and title are set.
						if (toCreate) {
							simpleSingleBCplot.getContentPane().remove(0);
						}
						
						simpleSingleBCplot.repaint();
					}
				});
		menu.add(indivBCCurModeItem);
		return menu;
	}

	@Override
	protected JPopupMenu createPopupMenuEdges() {
		JPopupMenu menu = super.createPopupMenuEdges();
		return menu;
	}

	protected void showCommBalanceChart() {
		// Called through CommBalanceChartListener; the body only writes a line to standard output.
		System.out.println("click");
	}

	public void prepareNewDS() throws SQLException {

		if (Collector.isStopped()) {
			return;
		}

		MainFrame.appendMsg("Prepare new dataset.");

		Dataset viewDS = mainF2.viewDataset;
		// Without a view dataset nothing is reset, so the previous timeline state stays.
		if (viewDS == null) {
			return;
		}
		// maxTimeUnit comes from the dataset's unit span and sizes every per-unit array built
		// later.
		maxTimeUnit = viewDS.timeUnitsDiff;

		super.prepareNewDS();

		// Per-unit maps and positions of the old dataset are dropped; loadEdgeData and
		// fillDayEdgeSEmap_keyTimes create new ones.
		edgeSEmapATime = null;

		charDayInfos = null;

		// Stopping the timer and rewinding to unit 0 with previousTimeUnit at -1 makes the next
		// draw load unit 0's map from scratch.
		timer.stop();
		currentTimeUnit = 0;
		previousTimeUnit = -1;
		delay = 100;

		centralityPlot.setDataset();

		CIPlot.setDataset();

	}

	/**
	 * to layout nodes for edges at a specific time, starting from the
	 * positions at fromTime (-1: circular positions)
	 */
	private void layoutOnTimes(int atTime, int fromTime) {
		if (Collector.isStopped()) {
			return;
		}
		MainFrame.appendMsg("Start to get position for " + timeUnit + " " + atTime + "...");

		// Every node pair in the unit's map becomes one layout edge, and only nodes touching those
		// pairs take part.
		HashMap<EndPoints, EdgesIdArr> curDayedgeSEmap = edgeSEmapATime[atTime];
		int edgesSize = curDayedgeSEmap.size();
		int[] startArr = new int[edgesSize];
		int[] endArr = new int[edgesSize];
		int[] weightArr = new int[edgesSize];

		// Maps a node index to its compact layout index, or -1 if the node has no edge at atTime;
		// compact indices follow first appearance, e.g. pairs (5,2),(2,9) give 5→0, 2→1, 9→2 and
		// layout edges (0,1),(1,2).
		int[] oriToTempIndex = new int[nodesArrLen];
		for (int i = 0; i < nodesArrLen; i++) {
			oriToTempIndex[i] = -1;
		}
		int charCountTMP = 0;

		int edgesId = 0;

		int minWeight = Integer.MAX_VALUE;
		int maxWeight = 0;

		EndPoints tmpEndpoint;
		Iterator<EndPoints> iter = curDayedgeSEmap.keySet().iterator();
		while (iter.hasNext()) {
			tmpEndpoint = iter.next();
			int char1index = tmpEndpoint.getU();
			int char2index = tmpEndpoint.getV();

			if (oriToTempIndex[char1index] == -1) {
				oriToTempIndex[char1index] = charCountTMP++;
			}

			if (oriToTempIndex[char2index] == -1) {
				oriToTempIndex[char2index] = charCountTMP++;
			}

			// A pair's layout weight is the sum over all its parallel edges; term view counts each
			// edge as 1.
			int weight = 0;
			int[] edgeIds = curDayedgeSEmap.get(tmpEndpoint).getBothEdgeIds();
			for (int i = 0; i < edgeIds.length; i++) {
				Edge curE = oriEdges[edgeIds[i]];

				int curEweight = ((mainF.isTermView()) ? 1 : curE.getWeight());

				// Older edges carried forward by history are decayed by e^-(atTime - existingTime)
				// and rounded, e.g. weight 10 gives 4 one unit later, 1 two units later and 0
				// three units later.
				if (withHistory && fastDecay) {
					int existingTime = curE.existingTime;
					if (existingTime < atTime) {
						curEweight = (int) Math.round(curEweight * (1.0 / Math.exp(atTime - existingTime)));
					}
				}

				weight += curEweight;

			}

			startArr[edgesId] = oriToTempIndex[char1index];
			endArr[edgesId] = oriToTempIndex[char2index];
			weightArr[edgesId] = weight;
			edgesId++;

			// The smallest and largest pair weights are passed to FRAlgoRun together with the
			// edges.
			minWeight = (weight < minWeight) ? weight : minWeight;
			maxWeight = (weight > maxWeight) ? weight : maxWeight;
		}

		int charCountFact = charCountTMP;
		int[] xPosArr = new int[charCountFact];
		int[] yPosArr = new int[charCountFact];
		// Starting positions are ring positions when fromTime is -1, otherwise the positions
		// stored for fromTime, so each key layout continues from the previous one.
		for (int i = 0; i < nodesArrLen; i++) {
			int charTmpIndex = oriToTempIndex[i];

			if (charTmpIndex != -1) {// the node appears at this time
				if (fromTime == -1) {
					Point posFromRing = nodesArr[i].getCircularPos();
					// Ring positions are computed on first use from the node index and the node
					// count.
					if (posFromRing == null) {
						nodesArr[i].setCircularPos(i, nodesArrLen);
						posFromRing = nodesArr[i].getCircularPos();
					}
					int x = posFromRing.x;
					int y = posFromRing.y;
					xPosArr[charTmpIndex] = x;
					yPosArr[charTmpIndex] = y;
				} else {
					int x = charDayInfos[i][fromTime].getX();
					int y = charDayInfos[i][fromTime].getY();
					xPosArr[charTmpIndex] = x;
					yPosArr[charTmpIndex] = y;
				}

			}
		}

		// The layout runs on the edge lists returned by DisjointSet rather than on startArr and
		// endArr; xPosArr and yPosArr are read back after runFRLayout as the laid-out positions.
		DisjointSet disj_set = new DisjointSet(charCountFact, startArr, endArr, weightArr);

		int[] newstarts = disj_set.getnewstarts();
		int[] newends = disj_set.getnewends();
		int[] newweight = disj_set.getnewweight();

		FRAlgoRun frAlgoRun = new FRAlgoRun(xPosArr, yPosArr, newstarts, newends, newweight, minWeight, maxWeight);
		frAlgoRun.runFRLayout();

		// Rescaled positions are written back only for nodes present at atTime; every other node
		// keeps the position already stored for that unit.
		rescaleXYs(xPosArr, yPosArr);

		for (int i = 0; i < nodesArrLen; i++) {
			int tmpIndex = oriToTempIndex[i];
			if (tmpIndex > -1) {
				charDayInfos[i][atTime].setX(xPosArr[tmpIndex]);
				charDayInfos[i][atTime].setY(yPosArr[tmpIndex]);
			}
		}

		Collector.showProgress(100, ((keyTimeUnits == null) ? 1 : 1));
	}

	/**
	 * Maps each axis independently from its min..max onto 5..95, e.g. x values 20..220 give scale
	 * 0.45 and x = 120 becomes 5 + 0.45 * 100 = 50. When all values on an axis are equal the range
	 * is 0, 90.0 / 0 is infinite, infinity times 0 is NaN, and the int cast turns every coordinate
	 * on that axis into 0.
	 */
	private void rescaleXYs(int[] xPosArr, int[] yPosArr) {
		int maxx = Integer.MIN_VALUE;
		int maxy = Integer.MIN_VALUE;
		int minx = Integer.MAX_VALUE;
		int miny = Integer.MAX_VALUE;
		for (int i = 0; i < xPosArr.length; i++) {
			maxx = Math.max(maxx, xPosArr[i]);
			maxy = Math.max(maxy, yPosArr[i]);

			minx = Math.min(minx, xPosArr[i]);
			miny = Math.min(miny, yPosArr[i]);
		}
		int rangex = maxx - minx;
		int rangey = maxy - miny;

		double scalex = 90.0 / rangex;
		double scaley = 90.0 / rangey;
		for (int i = 0; i < xPosArr.length; i++) {
			xPosArr[i] = (int) (5 + scalex * (xPosArr[i] - minx));
			yPosArr[i] = (int) (5 + scaley * (yPosArr[i] - miny));
		}

	}

	/**
	 * Fills units strictly between firstT and nextT for one node with linear steps of (end -
	 * start) / (nextT - firstT - 1), so the last in-between unit already reaches the end value:
	 * with firstT 2, nextT 5 and x going from 10 to 40 the step is 15 and units 3 and 4 get 25 and
	 * 40. Adjacent or equal units leave nothing to fill.
	 */
	private void intropolatePos(int firstT, int nextT, int index) {
		int rangeTLen = nextT - firstT - 1;
		if (rangeTLen <= 0) {
			return;
		}
		int firstX = charDayInfos[index][firstT].getX();
		int firstY = charDayInfos[index][firstT].getY();
		int secondX = charDayInfos[index][nextT].getX();
		int secondY = charDayInfos[index][nextT].getY();

		float dx = secondX - firstX;
		float dy = secondY - firstY;

		if (dx == 0) {
			for (int tmpT = firstT + 1; tmpT < nextT; tmpT++) {
				charDayInfos[index][tmpT].setX(firstX);
			}
		} else {
			float stepx = dx / rangeTLen;
			int n = 1;
			for (int tmpT = firstT + 1; tmpT < nextT; tmpT++) {
				int tempX = (int) (firstX + n * stepx);
				charDayInfos[index][tmpT].setX(tempX);
				n++;
			}
		}

		if (dy == 0) {
			for (int tmpT = firstT + 1; tmpT < nextT; tmpT++) {
				charDayInfos[index][tmpT].setY(firstY);
			}
		} else {
			float stepy = dy / rangeTLen;
			int n = 1;
			for (int tmpT = firstT + 1; tmpT < nextT; tmpT++) {
				int tempY = (int) (firstY + n * stepy);

				charDayInfos[index][tmpT].setY(tempY);
				n++;
			}
		}

	}

	/**
	 * Fills the edge map of every time unit, computes the centralities and
	 * picks the key time units.
	 */
	public void fillDayEdgeSEmap_keyTimes() {

		if (Collector.isStopped()) {
			return;
		}

		MainFrame.appendMsg("Start to prepare edges for every " + timeUnit + " ...");

		// One map per unit, 0..maxTimeUnit inclusive; this pass reads the per-unit edge lists in
		// charDayInfos, so loadEdgeData must have run.
		edgeSEmapATime = new HashMap[maxTimeUnit + 1];

		Surface3D.clearImg();

		// Marks units where some node holds edges of that unit itself, i.e. new traffic; the
		// second pass uses it to skip centrality work.
		boolean[] topologyChangedDays = new boolean[maxTimeUnit + 1];

		for (int day = 0; day < maxTimeUnit + 1; day++) {

			if (Collector.isStopped()) {

				return;
			}

			// An earlier day may already have created this day's map while copying its edges
			// forward.
			if (edgeSEmapATime[day] == null) {
				edgeSEmapATime[day] = new HashMap();
			}
			if (day % 10 == 0) {
				MainFrame.appendMsg("Start to prepare edges for " + timeUnit + " " + day);
			}

			topologyChangedDays[day] = false;
			// -1 in bcAllDays and dcAllDays marks a node as absent from a unit until the
			// centrality pass writes a value; drawEdgesAndNodes tests bcAllDays > -1 to decide
			// whether a node is present. Appear times of all nodes are reset on day 0, before any
			// edge sets them.
			for (int i = 0; i < nodesArrLen; i++) {
				// initialize the centrality values
				centralityPlot.comCen.bcAllDays[day][i] = -1.0f;
				centralityPlot.comCen.dcAllDays[day][i] = -1.0f;

				if (day == 0) {
					nodesArr[i].setAppearTime(-1);
				}

				// Edge list held by this node's record for the unit; loadEdgeData adds each edge
				// to its sending node's record at the edge's own unit.
				List<Edge> curDayEdges = charDayInfos[i][day].getTo_CC();

				if (curDayEdges.size() > 0) {

					Edge curE;
					int cur_char;

					topologyChangedDays[day] = true;

					for (int j = 0; j < curDayEdges.size(); j++) {
						curE = curDayEdges.get(j);

						// cur_char is the edge's position in oriEdges, set with setIndex2 in
						// loadEdgeData, and is the id EdgesIdArr stores.
						cur_char = curE.getIndex2();

						int i_index = curE.toIndex;

						EndPoints newKey = new EndPoints(i, i_index);

						if (withHistory) {// to add more and more
											// contents into the
											// future
											// timepoints!

							int stop_mark = 0;
							// Copying stops at the edge's lastExistTime when that is earlier than
							// the last unit; loadEdgeData defaults it to Integer.MAX_VALUE, so
							// such edges reach every later unit.
							int end_t = maxTimeUnit;
							if (curE.lastExistTime < maxTimeUnit) {
								end_t = curE.lastExistTime;
							}
							for (int t = day + 1; t <= end_t; t++) {
								if (stop_mark == 0) {
									if (fastDecay) {// the decayed weight may drop to 0
										// E.g. weight 3 gives round(3/e) = 1 one unit later and
										// round(3/e^2) = 0 two units later, so the edge is copied
										// into day + 1 only; once stop_mark is 1 the remaining
										// units are skipped.
										int curERWeight_t = (int) Math.round(curE.getWeight()
												* (1.0 / Math.exp(t - day)));
										if (curERWeight_t <= 0) {
											stop_mark = 1;// stop the
															// insertion
															// into
															// later
															// timepoints
											continue;
										}
									}

									if (edgeSEmapATime[t] == null) {
										edgeSEmapATime[t] = new HashMap();
									}

									// An existing pair entry gains this edge id instead of being
									// replaced, so parallel and repeated edges share one entry.
									if (edgeSEmapATime[t].get(newKey) == null) {

										if (edgeSEmapATime[t].put(newKey, new EdgesIdArr(
												i, i_index, cur_char)) == null) {
										}
									} else {
										edgeSEmapATime[t].get(newKey).addEdgeId(i, cur_char);
									}
								}
							}
						}

						// With timeWindow 2 an edge of day 5 is also placed into days 3 and 4
						// (clipped at 0), matching the draw rule that unit c shows edges of units
						// c..c + 2.
						int firstTforKey = Math.max(0, day - timeWindow);// affected by the window size

						nodesArr[i_index].setAppearTime(firstTforKey);
						nodesArr[i].setAppearTime(firstTforKey);
						// All maps up to day exist here, since the outer loop creates each day's
						// map before handling its edges.
						for (int t = firstTforKey; t <= day; t++) {

							if (edgeSEmapATime[t].get(newKey) == null) {
								edgeSEmapATime[t].put(newKey, (new EdgesIdArr(i, i_index, cur_char)));
							} else {
								edgeSEmapATime[t].get(newKey).addEdgeId(i, cur_char);
							}
						}
					}
				}
			}
		}

		ArrayList<Integer> changeDaysList = new ArrayList<Integer>();
		for (int day = 0; day < maxTimeUnit + 1; day++) {
			if (Collector.isStopped()) {
				return;
			}

			// Day 0 is always computed. Without history, stepping from day - 1 to day drops the
			// edges of unit day - 1 and adds those of unit day + timeWindow, so with timeWindow 2
			// day 5 is recomputed if unit 4 or unit 7 had new edges; with history only unit day +
			// timeWindow is checked.
			boolean validTopologyToPaintOrChange = true;
			if (day > 0 && withHistory) {
				if ((day + timeWindow > maxTimeUnit) || !topologyChangedDays[day + timeWindow]) {
					// there will be no change of topology, do not compute,
					// just copy the last valid result
					validTopologyToPaintOrChange = false;
				}
			} else if (day > 0 && !withHistory) {// normal sliding
													// window setting
				if (!topologyChangedDays[day - 1]
						&& ((day + timeWindow > maxTimeUnit) || !topologyChangedDays[day + timeWindow])) {
					// both previous day and the coming days would not
					// change the topology, skip again the computation
					validTopologyToPaintOrChange = false;
				}
			}

			if (validTopologyToPaintOrChange) {
				HashMap<EndPoints, EdgesIdArr> curTimeEdgeSEmap = edgeSEmapATime[day];

				Object[] curTimeEdges = curTimeEdgeSEmap.keySet().toArray();
				EndPoints[] endPointsArr = new EndPoints[curTimeEdges.length];
				for (int edgeI = 0; edgeI < curTimeEdgeSEmap.keySet().size(); edgeI++) {
					endPointsArr[edgeI] = (EndPoints) curTimeEdges[edgeI];
				}

				centralityPlot.computeCen(edgeSEmapATime[day], day);
				CIPlot.computeCI(curTimeEdgeSEmap, day);
			} else {
				centralityPlot.repeat(day);
				CIPlot.repeatAsPreDay(day);
			}

			// Every unit with a non-empty map, not only units with new edges, is a candidate key
			// unit; the list is in ascending unit order.
			if (edgeSEmapATime[day].size() > 0) {
				changeDaysList.add(new Integer(day));// add to the change
														// list first
			}

		}// end for each time unit

		if (newUsersPlot != null) {
			newUsersPlot.updataData(nodesArr);
			if (newUsersPlot.isVisible()) {
				newUsersPlot.dispose();
			}
		}

		int validDaysNum = changeDaysList.size();
		// The limit grows on every call made with history off; 20 becomes 30 on the first such
		// call.
		if (!this.withHistory) {
			MAXKEYDAYS = MAXKEYDAYS + MAXKEYDAYS / 2;
		}

		// With few enough candidates, all of them become key units as they are.
		if (validDaysNum <= MAXKEYDAYS) {
			keyTimeUnits = new int[validDaysNum];
			for (int j = 0; j < validDaysNum; j++) {
				Integer top = changeDaysList.get(j);
				keyTimeUnits[j] = top;
			}
		} else {
			// Otherwise about half the limit is taken at even spacing and the rest are the busiest
			// remaining units. E.g. limit 20 and 95 candidates: intervalSize 95 / 10 = 9 picks
			// list positions 0, 9, ..., 90 (11 units), then the 9 remaining units with the most
			// node pairs bring it to 20, and maxTimeUnit is added last.
			int intervalSize = validDaysNum / (MAXKEYDAYS / 2);
			// pick up 1 day out of intervalSize days;
			final TreeSet<Integer> keyDaysSorted = new TreeSet<Integer>();

			for (int i = 0; i < validDaysNum; i += intervalSize) {
				keyDaysSorted.add(changeDaysList.get(i));
				// Picked entries are nulled so the sort below pushes them to the end and they are
				// not taken twice.
				changeDaysList.set(i, null);
			}

			// Nulls sort last; other days sort by pair count, largest first. Collections.sort is
			// stable, so equal counts keep ascending day order and the earlier day is taken first.
			Collections.sort(changeDaysList, new java.util.Comparator() {
				public int compare(Object o1, Object o2) {
					if (o1 == null)
						return o2 == null ? 0 : 1;
					if (o2 == null)
						return -1;

					if (o1.equals(o2)) {
						return 0;
					}
					int int1 = ((Integer) o1).intValue();
					int int2 = ((Integer) o2).intValue();

					// reversed order
					int chars1 = edgeSEmapATime[int1].size();
					int chars2 = edgeSEmapATime[int2].size();
					if (chars2 < chars1)
						return -1;
					else if (chars2 > chars1)
						return 1;
					else
						return 0;

				}
			});

			int count = 0;
			// The list always holds more non-null entries than are still needed here, because
			// validDaysNum exceeds the limit.
			while (keyDaysSorted.size() < MAXKEYDAYS) {
				Integer top = changeDaysList.get(count++);
				if (top != null)
					keyDaysSorted.add(top);
			}

			// In this branch the last unit is always a key unit, even if its map is empty, so the
			// total may be one more than the limit.
			keyDaysSorted.add(new Integer(this.maxTimeUnit));

			// The TreeSet yields the key units in ascending order, which searchKeyDays relies on.
			Integer[] keyDaysAsArray = keyDaysSorted.toArray(new Integer[0]);

			keyTimeUnits = new int[keyDaysSorted.size()];
			for (int j = 0; j < keyDaysSorted.size(); j++) {
				keyTimeUnits[j] = keyDaysAsArray[j].intValue();
			}

		}
		Collector.showProgress(100, ((keyTimeUnits == null) ? 1 : 10));
	}

	/**
	 * Needs keyTimeUnits and the per-unit maps from fillDayEdgeSEmap_keyTimes. The first key unit
	 * is laid out from ring positions and each later key unit from the previous key unit's result;
	 * then each node's positions are filled in for the units between or beyond key units.
	 */
	public void getPos4Char_Time() {

		if (Collector.isStopped()) {
			return;
		}

		MainFrame.appendMsg("Start to get positions for each char on each " + timeUnit + " ....");

		// Without key units (no unit has edges) all positions stay at their ring values.
		if (keyTimeUnits == null || keyTimeUnits.length == 0) {
			return;
		}
		layoutOnTimes(keyTimeUnits[0], -1);

		for (int i = 1; i < keyTimeUnits.length; i++) {
			if (Collector.isStopped()) {
				return;
			}

			layoutOnTimes(keyTimeUnits[i], keyTimeUnits[i - 1]);
		}

		// A node with appear time -1 never got an edge and keeps its ring positions.
		for (int charIndex = 0; charIndex < nodesArrLen; charIndex++) {
			int appearTime = nodesArr[charIndex].getAppearTime();
			if (appearTime == -1) {
				continue;
			}
			// find the closest key days, intropolate position for all
			// days in between
			for (int tmpt = appearTime; tmpt < maxTimeUnit;) {
				// search tmpt in keyTimeUnits to find the first is and
				// the next is;
				int[] rangeKeyDays = searchKeyDays(keyTimeUnits, 0,
						keyTimeUnits.length - 1, tmpt);
				// The bracket is [tmpt, tmpt] on a key unit, [tmpt, first key] before the first
				// key unit, [last key, tmpt] after the last one, and otherwise the two key units
				// around tmpt.
				int firstT = rangeKeyDays[0];
				int nextT = rangeKeyDays[1];

				if (firstT == tmpt && nextT == tmpt) {

					tmpt++;
					continue;
				}
				// Before the first key unit, unit tmpt gets the first key position plus a random
				// offset of -100..99 on each axis, and the units up to the key unit are
				// interpolated toward it.
				if (firstT == tmpt && nextT != tmpt) {

					int tempX = charDayInfos[charIndex][nextT].getX();
					int tempY = charDayInfos[charIndex][nextT].getY();
					int randX = (int) (Math.random() * 200) - 100;
					int randY = (int) (Math.random() * 200) - 100;
					charDayInfos[charIndex][firstT].setX(tempX + randX);
					charDayInfos[charIndex][firstT].setY(tempY + randY);
				} else if (firstT != tmpt && nextT == tmpt) {

					// After the last key unit, unit tmpt gets the last key position plus a fresh
					// offset and the units before it are re-interpolated; tmpt then moves one unit
					// on and the same happens again.
					int tempX = charDayInfos[charIndex][firstT].getX();
					int tempY = charDayInfos[charIndex][firstT].getY();
					int randX = (int) (Math.random() * 200) - 100;
					int randY = (int) (Math.random() * 200) - 100;
					charDayInfos[charIndex][nextT].setX(tempX + randX);
					charDayInfos[charIndex][nextT].setY(tempY + randY);
				}

				intropolatePos(firstT, nextT, charIndex);

				// Scanning resumes after the right end of the bracket, so units between two key
				// units are filled once.
				tmpt = nextT + 1;
			}
		}

		Collector.showProgress(100, ((keyTimeUnits == null) ? 1 : 10));

		return;
	}

	// return out[0] <= tmpt <= out[1]
	int[] searchKeyDays(int[] keyDaysArr, int startIndex, int endIndex, int tmpt) {

		int[] outArr = new int[] { -1, -1 };

		int len = endIndex - startIndex + 1;
		if (len == 1) {
			int temp = keyDaysArr[startIndex];
			if (temp == tmpt) {
				outArr[0] = tmpt;
				outArr[1] = tmpt;
			} else if (temp < tmpt) {
				outArr[0] = temp;
				outArr[1] = tmpt;
			} else {
				outArr[0] = tmpt;
				outArr[1] = temp;
			}
		} else if (len == 2) {
			int temp1 = keyDaysArr[startIndex];
			int temp2 = keyDaysArr[endIndex];
			if (temp1 == tmpt || temp2 == tmpt) {
				outArr[0] = tmpt;
				outArr[1] = tmpt;
			} else if (temp1 < tmpt && temp2 > tmpt) {
				outArr[0] = temp1;
				outArr[1] = temp2;
			} else if (temp1 > tmpt) {
				outArr[0] = tmpt;
				outArr[1] = temp1;
			} else {
				outArr[0] = temp2;
				outArr[1] = tmpt;
			}
		} else {
			// With three or more entries midIndex lies strictly inside the range, so midIndex + 1
			// and midIndex - 1 are valid indices.
			int midIndex = len / 2 + startIndex;
			int temp = keyDaysArr[midIndex];
			if (temp == tmpt) {
				outArr[0] = tmpt;
				outArr[1] = tmpt;
			} else if (temp < tmpt) {
				int temp2 = keyDaysArr[midIndex + 1];
				if (temp2 <= tmpt) {
					return searchKeyDays(keyDaysArr, midIndex + 1, endIndex, tmpt);
				} else {
					outArr[0] = temp;
					outArr[1] = temp2;
				}
			} else {
				int temp2 = keyDaysArr[midIndex - 1];
				if (temp2 >= tmpt) {
					return searchKeyDays(keyDaysArr, startIndex, midIndex - 1, tmpt);
				} else {
					outArr[0] = temp2;
					outArr[1] = temp;
				}
			}
		}

		return outArr;
	}

	/**
	 * Loads the edges from the communication tables and records them for
	 * each actor at each time unit.
	 * 
	 * @throws SQLException
	 */
	public void loadEdgeData() throws SQLException, Exception {

		if (Collector.isStopped()) {
			return;
		}

		MainFrame.appendMsg("Set up edges info for each actor on each " + timeUnit);

		Dataset viewDataset = mainF2.viewDataset;

		// One or more tables chosen by view type; the rows of all of them go into one edge array.
		String[] commTable = ((DBDataset) viewDataset).getCommTables(mainF.getViewType());

		ArrayList<Edge> oriEdgeList = new ArrayList<Edge>(100);
		oriEdgesCount = 0;

		// Every node gets a record for every unit, seeded with its ring position, so nodes and
		// units that get no layout still have coordinates.
		charDayInfos = new ChardayInfo[nodesArrLen][maxTimeUnit + 1];
		for (int i = 0; i < nodesArrLen; i++) {
			for (int i_1 = 0; i_1 < maxTimeUnit + 1; i_1++) {
				Point posFromRing = nodesArr[i].getCircularPos();
				if (posFromRing == null) {
					nodesArr[i].setCircularPos(i, nodesArrLen);
					posFromRing = nodesArr[i].getCircularPos();
				}
				int x = posFromRing.x;
				int y = posFromRing.y;
				charDayInfos[i][i_1] = new ChardayInfo(x, y);
			}
		}

		Statement stmt;
		ResultSet rs;
		String query;
		for (int num = 0; num < commTable.length; num++) {

			if (Collector.isStopped()) {
				return;
			}

			// Column names depend on the view: communication columns from CommType, term1/term2 in
			// term view, doc1/doc2 in document view.
			String tempFrom = CommType.comm_from;
			String tempTo = CommType.comm_to;
			String tempweight = CommType.comm_weight;
			if (mainF.isTermView()) {
				tempFrom = "term1";
				tempTo = "term2";
				tempweight = "weight";
			} else if (mainF.isDocView()) {
				tempFrom = "doc1";
				tempTo = "doc2";
				tempweight = "weight";
			}

			// Selects sender and receiver as f and t, dataset id and name, then view-specific
			// columns; commTypeId 1 adds ranks, level and day2, the unit count up to last_time.
			// current_time_window is the number of whole time units between the dataset's minimum
			// time and the message time.
			query = " select " + tempFrom + " as f," + tempTo + " as t, "
					+ " t1.datasetId , dataset , ";
			if (mainF.isCommView()) {
				query += CommType.comm_id + " as i , ";

				if (CommType.comm_sub != null)
					query += CommType.comm_sub + " as s, ";
				if (CommType.comm_tag != null)
					query += CommType.comm_tag + " as tag, ";

				if (CommType.commTypeId == 1) {
					query += "f_rank , t_rank , perma , level ,"
							+ "  TIMESTAMPDIFF(" + timeUnit + " ,'"
							+ viewDataset.getMinTime() + "',"
							+ "last_time" + ") as day2, ";
				}
			} else if (mainF.isTermView()) {
				query += " term1_id, term2_id, ";
			}
			if (tempweight != null) {
				query += tempweight + " , ";
			}
			query += " TIMESTAMPDIFF(" + timeUnit + ", '"
					+ viewDataset.getMinTime() + "', "
					+ CommType.comm_time + ") as current_time_window, ";
			if ((!mainF.isTermView()) && CommType.additionalCommColumnsStr.length() > 0) {
				query += CommType.additionalCommColumnsStr;
			}
			query += CommType.comm_time + " as time " + " from  "
					+ commTable[num] + " as t1, datasets as t2"
					+ " WHERE t1.datasetId = t2.datasetId ";
			// Rows with weight 0 or below are left out; term view also keeps only terms with ids
			// up to topTerms and valid = 1.
			if (tempweight != null) {
				query += " AND " + tempweight + " > 0 ";
			}
			if (mainF.isTermView()) {
				query += " AND term1_id <= " + mainF.topTerms
						+ " AND term2_id <= " + mainF.topTerms + " AND valid = 1 ";
			}

			stmt = conn.createStatement();
			rs = stmt.executeQuery(query);

			while (rs.next()) {

				if (Collector.isStopped()) {
					return;
				}

				String char1 = rs.getString("f");
				String char2 = rs.getString("t");

				int charIndex1 = mainF.viewDataset.getCharIndex(char1);
				int charIndex2 = mainF.viewDataset.getCharIndex(char2);

				// skip actors unknown to the dataset
				if (charIndex1 < 0 || charIndex2 < 0) {
					continue;
				}

				if (mainF.isTermView()) {

					((TermNode) nodesArr[charIndex1]).setTermIndex(rs.getInt("term1_id"));

					((TermNode) nodesArr[charIndex2]).setTermIndex(rs.getInt("term2_id"));

				}

				// Rows before the dataset's minimum time give a negative unit and are skipped.
				int temporalTimeWindow = rs.getInt("current_time_window");
				if (temporalTimeWindow < 0) {
					continue;
				}

				Timestamp timeoffset = rs.getTimestamp("time");
				if (timeoffset == null) {// for dirty data

					continue;
				}

				// Defaults for rows without those columns; an unbounded last time means the edge
				// never becomes DISPEARED and history copies it up to the last unit.
				int enron_last_time = Integer.MAX_VALUE;
				String subStr = "";
				String tagStr = "To";// default tag str
				int tagInt = 0;
				int enron_perma = 0;
				int enron_level = 0;

				if (mainF.isCommView()) {
					if (CommType.comm_sub != null) {
						subStr = rs.getString("s");
					}

					if (CommType.comm_tag != null) {
						tagStr = rs.getString("tag");
					}

					if (CommType.commTypeId == 1) {
						enron_last_time = rs.getInt("day2");

						int enron_from_rank = rs.getInt("f_rank");
						// Rank 0 on either side marks that node as central.
						if (enron_from_rank == 0) {
							nodesArr[charIndex1].setCentral();
						}
						int enron_to_rank = rs.getInt("t_rank");
						if (enron_to_rank == 0) {
							nodesArr[charIndex2].setCentral();
						}

						enron_level = rs.getInt("level");
					}
				}

				int weight = 1;

				if (tempweight != null) {
					weight = rs.getInt(tempweight);
				}

				int datasetId = rs.getInt("datasetId");
				String dataset = rs.getString("dataset");

				// Outside communication view every edge gets message id 1.
				int commMsgId = (mainF.isCommView()) ? rs.getInt("i") : 1;

				Edge curEdge = new Edge(charIndex1, charIndex2);
				curEdge.setegDataset(datasetId, dataset);
				curEdge.setcommId(commMsgId);
				curEdge.sub = subStr;
				curEdge.tag_str = tagStr;
				curEdge.tag_id = Edge.getTagInt(tagStr);

				curEdge.setWeight(weight);
				curEdge.setegTime(timeoffset, false);

				curEdge.level = enron_level;

				curEdge.lastExistTime = enron_last_time;

				// The unit index decides which per-unit record holds the edge and which maps
				// fillDayEdgeSEmap_keyTimes puts it in.
				curEdge.existingTime = temporalTimeWindow;

				// add additional attributes for communication
				if (!mainF.isTermView()) {
					List<String> addColumns = CommType.additionalCommColumns;
					for (String s : addColumns) {
						curEdge.addAditionalAttribute(s, rs.getString(s));
					}
				}

				// Edges are recorded only under their sending node, at their own unit.
				charDayInfos[charIndex1][curEdge.existingTime].addNewEdge(curEdge);

				// The edge's position in oriEdges is stored as index2; the per-unit maps and
				// exportCommBalance use it as the edge id.
				oriEdgeList.add(oriEdgesCount, curEdge);
				curEdge.setIndex2(oriEdgesCount++);

				// Both ends gain the edge weight in their communication frequency.
				nodesArr[charIndex1].incrementCommFreq(weight);
				nodesArr[charIndex2].incrementCommFreq(weight);

			}

			rs.close();

			rs = null;

		}

		// An empty result across all tables ends loading with an exception before oriEdges is
		// replaced.
		if (oriEdgesCount == 0) {
			throw new Exception("No Edges");
		}

		oriEdges = oriEdgeList.toArray(new Edge[0]);
		oriEdgeList = null;

		rs = null;
		stmt = null;
		query = null;
		Collector.showProgress(100, ((keyTimeUnits == null) ? 1 : 10));
	}

	/**
	 * Reads user_id, attr_value and the unit of comm_time from tempAttrTable, averages the values
	 * per node and unit, then divides by the largest average: scores 2 and 4 for one node in unit
	 * 3 give 3, and with a largest average of 6 the stored value is 0.5. Units without rows get
	 * -1.
	 */
	public void loadTemporalAttrData() throws SQLException, Exception {

		if (Collector.isStopped()) {
			return;
		}

		if (tempAttrTable == null) {
			return;
		}

		int[][] temporalAttrCount = new int[nodesArrLen][maxTimeUnit + 1];
		temporalAttrArr = new float[nodesArrLen][maxTimeUnit + 1];

		Statement stmt;
		ResultSet rs;
		String query;

		query = "SELECT * , TIMESTAMPDIFF("
				+ timeUnit
				+ ", '"
				+ mainF2.viewDataset.getMinTime()
				+ "', "
				+ "comm_time"
				+ ") as curr_time "
				+ "FROM  "
				+ tempAttrTable;

		stmt = conn.createStatement();
		rs = stmt.executeQuery(query);

		if (Collector.isStopped()) {
			return;
		}

		while (rs.next()) {
			String char_i = rs.getString("user_id");
			int charIndex = mainF.viewDataset.getCharIndex(char_i);

			if (charIndex < 0) {// for dirty data
				continue;
			}

			int curr_day = rs.getInt("curr_time");
			// Rows outside units 0..maxTimeUnit are skipped, as are rows for unknown users above.
			if (curr_day < 0 || curr_day > maxTimeUnit) {
				continue;
			}
			float score = rs.getFloat("attr_value");

			temporalAttrArr[charIndex][curr_day] += score;
			temporalAttrCount[charIndex][curr_day]++;

		}
		rs.close();
		rs = null;
		query = null;

		float max = Float.MIN_VALUE;
		for (int charIndex = 0; charIndex < nodesArrLen; charIndex++) {
			for (int day = 0; day < maxTimeUnit + 1; day++) {
				int tempCount = temporalAttrCount[charIndex][day];
				float tempScore = temporalAttrArr[charIndex][day];
				if (tempCount > 0) {
					tempScore = tempScore / tempCount;
					temporalAttrArr[charIndex][day] = tempScore;

					max = (tempScore > max) ? tempScore : max;
				} else {
					temporalAttrArr[charIndex][day] = -1.0f;
				}
			}
		}

		// normalize
		if (max != 0) {
			for (int charIndex = 0; charIndex < nodesArrLen; charIndex++) {
				for (int day = 0; day < maxTimeUnit + 1; day++) {
					float tempScore = temporalAttrArr[charIndex][day];

					// The -1 markers are left as they are while the averages are scaled.
					if (tempScore != -1.0f) {
						temporalAttrArr[charIndex][day] = tempScore / max;

					}
				}
			}
		}

		Collector.showProgress(100, ((keyTimeUnits == null) ? 1 : 15));

	}

	/**
	 * Needs backupEdgemapAday to have run, since it reads the saved maps and writes new ones into
	 * edgeSEmapATime. For each unit it keeps only pairs whose two terms rank within the first
	 * top_terms_a_time term indices present in that unit; kept entries share their EdgesIdArr with
	 * the saved maps.
	 */
	public void pickupTopTerms4day() {

		edgeSEmapATime = new HashMap[edgeSEmapAdayBack.length];
		for (int day = 0; day < edgeSEmapAdayBack.length; day++) {

			HashMap<EndPoints, EdgesIdArr> curTimeEdgeSEmapBack = edgeSEmapAdayBack[day];
			int totalChars = 0;

			// Terms are ordered by term index; the TreeSet treats nodes with the same term index
			// as one entry.
			TreeSet<Integer> curTimeTerms = new TreeSet<Integer>(new Comparator() {

				public int compare(Object o1, Object o2) {

					int char_index1 = ((Integer) o1).intValue();
					int char_index2 = ((Integer) o2).intValue();
					// order by term index
					int result = (new Integer(
							((TermNode) nodesArr[char_index1]).getTermIndex()))
							.compareTo(new Integer(((TermNode) nodesArr[char_index2])
									.getTermIndex()));

					return result;
				}
			});

			EndPoints tmpEndPointE;

			Object[] curTimeEdges = curTimeEdgeSEmapBack.keySet().toArray();

			EndPoints[] endPointsArr = new EndPoints[curTimeEdges.length];
			for (int ep_i = 0; ep_i < endPointsArr.length; ep_i++) {
				tmpEndPointE = (EndPoints) curTimeEdges[ep_i];

				curTimeTerms.add(new Integer(tmpEndPointE.getU()));
				curTimeTerms.add(new Integer(tmpEndPointE.getV()));

			}

			Object[] terms = curTimeTerms.toArray();

			int total = terms.length;
			// A unit with at most top_terms_a_time terms keeps the saved map itself;
			// top_terms_a_time must be at least 1 for any unit with more terms, since the cutoff
			// reads terms[top_terms_a_time - 1].
			if (total <= top_terms_a_time) {
				edgeSEmapATime[day] = curTimeEdgeSEmapBack;
			} else {

				// Cutoff term index: with top 3 and term indices 2, 5, 7 and 11 in the unit the
				// cutoff is 7, so a pair (5, 11) is dropped and (2, 7) kept.
				int topTermIndex = ((TermNode) nodesArr[((Integer) terms[top_terms_a_time - 1])
						.intValue()]).getTermIndex();

				edgeSEmapATime[day] = null;
				HashMap<EndPoints, EdgesIdArr> curTimeEdgeSEmapTopTerms = new HashMap<EndPoints, EdgesIdArr>();

				// could be faster if sort the edges list
				Iterator<EndPoints> edgesIter = curTimeEdgeSEmapBack.keySet().iterator();

				while (edgesIter.hasNext()) {
					tmpEndPointE = edgesIter.next();
					int u = tmpEndPointE.getU();
					int v = tmpEndPointE.getV();

					// keep only edges between top terms
					if (((TermNode) nodesArr[u]).getTermIndex() <= topTermIndex
							&& ((TermNode) nodesArr[v]).getTermIndex() <= topTermIndex) {
						curTimeEdgeSEmapTopTerms.put(tmpEndPointE, curTimeEdgeSEmapBack
								.get(tmpEndPointE));
					}
				}

				edgeSEmapATime[day] = curTimeEdgeSEmapTopTerms;

			}

		}

		return;
	}

	/**
	 * Listen to the timer: advances the animation by one step
	 */
	public void actionPerformed(ActionEvent e) {

		if (mainF2.viewDataset == null) {
			return;// to avoid the case that the timer moves
					// without any data
		}

		// After STEPS rounds the panel moves to the next unit and updates the slider; the round
		// restarts at 0 and is raised to 1 in the same tick, so with STEPS 10 unit 3 round 10
		// becomes unit 4 round 1.
		if (curRound == STEPS) {
			curRound = 0;
			currentTimeUnit++;
			mainF2.timeSlider.setTimeValue(currentTimeUnit);

		}

		// At the last unit the round no longer advances, so further ticks only repaint.
		if (curRound < STEPS && currentTimeUnit < maxTimeUnit) {
			curRound++;
		}

		repaint(true);

	}

	/**
	 * Method paint(Graphics g)
	 * 
	 * @param
	 */
	public void paint(Graphics g) {

		if (mainF.viewDataset == null || !mainF.isCanPaint()) {
			return;
		}

		// When nothing changed since the last full paint, the cached image is shown over a white
		// background and no drawing runs.
		if ((!needPaint) && (bufferedImage != null)) {
			g.setColor(Color.white);
			g.fillRect(0, 0, mainF2.gps.getWidth(), mainF2.gps.getHeight());

			g.drawImage(bufferedImage, 0, 0, this);
			return;
		}

		super.paint(g);

		// The unit is clamped to 0..maxTimeUnit before drawing indexes the per-unit arrays.
		if (currentTimeUnit < 0) {
			currentTimeUnit = 0;
		}
		if (currentTimeUnit > maxTimeUnit) {
			currentTimeUnit = maxTimeUnit;
		}

		drawEdgesAndNodes();

		bufferGraphics.dispose();

		if (timer.isRunning()) {
			prepareThumbImage(bufferedImage);
		} else {
			prepareThumbImage(bufferedImage, 4);
		}

		mainF2.updateThumbViewer();

		g.drawImage(bufferedImage, 0, 0, this); // show the
												// mainImage on
												// screen

		// update top illuminate view content strs
		((Top_vis2_panel) (mainF2.tp)).showInformation();

		// Later paints reuse bufferedImage until needPaint is set again.
		needPaint = false;

	}

	/**
	 * Per frame: loads the current unit's map when the unit changed, sets each edge's activity and
	 * picks one edge per node pair, interpolates node positions for the current round, then draws
	 * attribute discs, edges, nodes and labels into bufferGraphics.
	 */
	protected void drawEdgesAndNodes() {

		drawedNodes.clear();
		float maxDCvalue = 0;
		if (drawInAbs && edgeSEmap.isEmpty()) {

			bufferGraphics.setColor(Color.black);
			bufferGraphics.drawString("No edges", curDim.width / 2, curDim.height
					/ 2);

			return;
		}

		activeDrawedEdgesCount = 0;
		activeDrawedCharCount = 0;

		// A new unit restarts the round at 1 and sets oldRound to STEPS so positions are
		// recomputed, then loads the unit's map and centralities.
		if (currentTimeUnit != previousTimeUnit) {
			curRound = 1;
			oldRound = STEPS;
			needRescale = true;

			previousTimeUnit = currentTimeUnit;

			this.edgeSEmap = edgeSEmapATime[currentTimeUnit];

			// An empty unit shows a message and ends the frame before positions are updated;
			// previousTimeUnit already records the unit, so later frames at it skip the reload.
			if (edgeSEmap.size() == 0) {

				bufferGraphics.setColor(Color.black);
				bufferGraphics.drawString("No edges", curDim.width / 2, curDim.height
						/ 2);

				return;
			}

			// compute the bc and dc

			getBCvalue();
			getDCvalue();
			resetBCrequire();
			resetDCrequire();
			resetWBCrequire();

			// Centrality colouring from the previous unit is dropped: the schema switches to
			// dataset colours and every node's colour and core flag are cleared.
			boolean conBasedColor = (mainF.colorControler.getCortype() == ColorSchemaControler.COLORBYBCentra
					|| mainF.colorControler.getCortype() == ColorSchemaControler.COLORBYDCentra);
			if (conBasedColor) {
				mainF.colorControler.setCortype(ColorSchemaControler.COLORBYDS);

				for (int i = 0; i < nodesArrLen; i++) {
					nodesArr[i].setIsCore(false);
					nodesArr[i].setNodeCor(this.graphType, null);
				}
			}

			// On each unit change the Core/Periphery submenu gets its first item enabled and its
			// second disabled.
			int[] menuIndex = (int[]) (mainF.menuItemRegister.get("Core/Periphery"));
			if (menuIndex != null) {
				JMenu menu = (JMenu) mainF.menuBar.getMenu(menuIndex[0]).getMenuComponent(menuIndex[1]);
				menu.getMenuComponent(0).setEnabled(true);
				menu.getMenuComponent(1).setEnabled(false);
			}

			if (centralityPlot.isVisible()) {
				centralityPlot.updatePlot();
			}

			if (CIPlot.isVisible()) {
				CIPlot.updatePlotAday();
			}
		}

		// A resize forces a rescale, refits the time slider and recentres the fish-eye focus.
		if (!curDim.equals(oldDim)) {
			needRescale = true;

			mainF2.timeSlider.rescaleTimeSlider(curDim.width - 5);// -5 for
																	// the
																	// boundary

			oldDim.setSize(curDim.getWidth(), curDim.getHeight());
			// fisheye mode parameters!
			SarkarBrownFishEye.FOCUSPOSITION.x = (int) (curDim.getWidth() / 2);
			SarkarBrownFishEye.FOCUSPOSITION.y = (int) (curDim.getHeight() / 2);

		}

		ArrayList<Edge> edgeList = new ArrayList<Edge>();

		Iterator edgeIterator;

		EndPoints ep;
		// Node activity is cleared here and set again below from the edge drawn for each pair.
		for (int i = 0; i < nodesArrLen; i++) {
			if (nodesArr[i] != null) {
				nodesArr[i].clearActive();
			}
		}

		boolean colorByDS = (mainF.colorControler.getCortype() == ColorSchemaControler.COLORBYDS);
		boolean contentBased = this.isContentOn();
		int u;
		int v;
		int cur_oneEndPointIndex;

		int[] curOneEndPointEdgesId;
		int curOnePInt;
		edgeIterator = edgeSEmap.keySet().iterator();

		while (edgeIterator.hasNext()) {

			ep = (EndPoints) edgeIterator.next();
			u = ep.getU();
			v = ep.getV();

			if (this.isSkip(nodesArr[u], nodesArr[v], u, v)) {
				continue;
			}

			curOneEndPointEdgesId = edgeSEmap.get(ep).getBothEdgeIds();
			if (curOneEndPointEdgesId.length == 0) {
				continue;
			}

			curOnePInt = curOneEndPointEdgesId[0];

			// Outside abstract mode each parallel edge gets a state: with unit 4 and timeWindow 1,
			// edges of units 4 and 5 are ACTIVE; an edge of unit 2 is DISPEARED if its
			// lastExistTime is below 4 and DECAYED otherwise; edges of unit 6 or later keep the
			// cleared state.
			if (!drawInAbs) {
				Edge tmpEdge = oriEdges[curOneEndPointEdgesId[0]];
				tmpEdge.clearActive();
				if (tmpEdge.existingTime >= currentTimeUnit
						&& tmpEdge.existingTime <= (currentTimeUnit + timeWindow)) {
					tmpEdge.setActive(ACTIVE);
				} else if (tmpEdge.existingTime < currentTimeUnit) {
					if (tmpEdge.lastExistTime < currentTimeUnit) {
						tmpEdge.setActive(DISPEARED);
					} else {
						tmpEdge.setActive(DECAYED);
					}
				}

				// Each edge is compared with the one just before it in the list, not with the
				// current pick, so the pick is the last edge that beats its predecessor, or the
				// first edge if none does. Same content relation: with equal activity and dataset
				// colouring the smaller dataset colour index wins, otherwise the more active edge;
				// differing relation: the content-related edge wins.
				for (int k = 1; k < curOneEndPointEdgesId.length; k++) {

					cur_oneEndPointIndex = curOneEndPointEdgesId[k];

					Edge eg1 = oriEdges[cur_oneEndPointIndex];
					eg1.clearActive();
					if (eg1.existingTime >= currentTimeUnit
							&& eg1.existingTime <= (currentTimeUnit + timeWindow)) {
						eg1.setActive(ACTIVE);
					} else if (eg1.existingTime < currentTimeUnit) {
						if (eg1.lastExistTime < currentTimeUnit) {
							eg1.setActive(DISPEARED);
						} else {
							eg1.setActive(DECAYED);
						}
					}
					Edge eg2 = oriEdges[curOneEndPointEdgesId[k - 1]];

					if (eg1.isConRelated() == eg2.isConRelated()) {

						if (eg1.getActive() == eg2.getActive() && colorByDS) {
							int s1 = 0 - mainF
									.getDataSetbyDname(eg1.getegDataset())
									.getColorIndex();

							int s2 = 0 - mainF
									.getDataSetbyDname(eg2.getegDataset())
									.getColorIndex();

							// smaller color index first

							if (s1 > s2) {
								// s1 > s2 means eg1's colour index is the smaller one, as both are
								// negated.
								curOnePInt = cur_oneEndPointIndex;
							}

						} else {// just prefer the more active one!
							if (eg1.getActive() > eg2.getActive()) {
								curOnePInt = cur_oneEndPointIndex;

							}
						}

					} else {
						boolean conBaseColor = eg1.isConRelated();// prefer
																	// the
																	// content
																	// related
																	// one
						if (conBaseColor) {
							curOnePInt = cur_oneEndPointIndex;
						}
					}
				}
			}

			Edge e = oriEdges[curOnePInt];

			// With a content filter on, edges not related to the content are dropped unless other
			// content is drawn too.
			if (contentBased && (!e.isConRelated()) && !this.drawOtherContent) {
				continue;
			}

			// Set.add is true only for a node's first edge, so each drawn node's degree value
			// enters the maximum once; maxDCvalue scales the DC colouring below.
			if (this.drawedNodes.add(u)) {
				maxDCvalue = (this.dcvalue[u] > maxDCvalue) ? this.dcvalue[u] : maxDCvalue;
			}
			if (this.drawedNodes.add(v)) {
				maxDCvalue = (this.dcvalue[v] > maxDCvalue) ? this.dcvalue[v] : maxDCvalue;
			}

			// set char node active too
			nodesArr[u].setActive(e.getActive());
			nodesArr[v].setActive(e.getActive());

			edgeList.add(e);

		}

		// Positions are recomputed only when the round changed. Each node moves from its unit
		// position toward the next unit's: from x 20 to 80 with STEPS 10, round 3 gives 20 + 3 * 6
		// = 38 and round 10 gives 80. bcAllDays > -1 tells whether the node is present in a unit.
		if (curRound != oldRound) {// interpolate the node positions
			oldRound = curRound;
			unFishEyePoints = new Point[nodesArrLen];
			originalPoints = new Point[nodesArrLen];
			needRescale = true;
			for (int i = 0; i < nodesArrLen; i++) {

				if (nodesArr[i].getActive() == NOTSHOWN) {
					continue;
				}

				int x = 0;
				int y = 0;
				if (!fishOn) {
					int lastX = charDayInfos[i][currentTimeUnit].getX();
					int lastY = charDayInfos[i][currentTimeUnit].getY();
					// At the last unit the next unit is the same one, so nodes stand still.
					int nextI = Math.min(currentTimeUnit + 1, this.maxTimeUnit);
					int nextX = charDayInfos[i][nextI].getX();
					int nextY = charDayInfos[i][nextI].getY();
					boolean lastIsInbc = centralityPlot.comCen.bcAllDays[currentTimeUnit][i] > -1;
					boolean nextIsInbc = centralityPlot.comCen.bcAllDays[nextI][i] > -1;

					if (lastIsInbc && (!nextIsInbc)) {
						x = lastX;// stay still
						y = lastY;
					} else if (!(lastIsInbc) && nextIsInbc) {
						x = 0;// stay under left corner
						y = 0;
					} else {

						// interpolation
						if (lastX == nextX) {
							x = lastX;
						} else {
							x = step(lastX, nextX, curRound);
						}

						if (lastY == nextY) {
							y = lastY;
						} else {
							y = step(lastY, nextY, curRound);
						}
					}

					unFishEyePoints[i] = new Point(x, y);
					originalPoints[i] = new Point(x, y);
				}
			}
		}// re-calculate and re-scale

		// Both position arrays are rescaled after a recomputation, a resize or a unit change.
		if (needRescale) {
			rescalePositions(unFishEyePoints);
			rescalePositions(originalPoints);
			needRescale = false;
		}

		if (fishOn && (!timer.isRunning())) {
			drawedNodesPos = fishEyePoints;// dynamic fish effects will
											// not be shown
		} else {
			drawedNodesPos = unFishEyePoints;
		}

		int cur_index1;

		// Pinned positions from dragging replace the computed ones for both ends of every drawn
		// edge; drawedNodesPos is the same array as unFishEyePoints or fishEyePoints, so the
		// override is written into that array.
		for (int i = 0; i < edgeList.size(); i++) {
			Edge curE = edgeList.get(i);

			cur_index1 = curE.fromIndex;
			int cur_index2 = curE.toIndex;
			if (nodesArr[cur_index1].fixedPosInG2 != null) {
				drawedNodesPos[cur_index1].x = nodesArr[cur_index1].fixedPosInG2.x;
				drawedNodesPos[cur_index1].y = nodesArr[cur_index1].fixedPosInG2.y;
			}
			if (nodesArr[cur_index2].fixedPosInG2 != null) {
				drawedNodesPos[cur_index2].x = nodesArr[cur_index2].fixedPosInG2.x;
				drawedNodesPos[cur_index2].y = nodesArr[cur_index2].fixedPosInG2.y;
			}

		}

		if (tempAttrTable != null) {// draw the attr colors as the
									// backgound
			Color tempCor = Color.YELLOW;

			// The disc colour comes from the temporalAttr.color setting as three integers (red,
			// green, blue), otherwise yellow.
			String[] corInf = Conf.getStrings("temporalAttr.color");
			if (corInf != null && corInf.length == 3) {
				int[] cors = new int[3];
				for (int k = 0; k < 3; k++) {
					cors[k] = Integer.parseInt(corInf[k]);
				}

				tempCor = new Color(cors[0], cors[1], cors[2]);

			}

			Color gainTempColor = new Color(tempCor.getRed(), tempCor
					.getGreen(), tempCor.getBlue(), fadeCorAlpha);
			Color lostTempColor = new Color(tempCor.getRed(), tempCor
					.getGreen(), tempCor.getBlue(), fadeCorAlpha);

			Iterator<Integer> iterp = drawedNodes.iterator();
			while (iterp.hasNext()) {
				u = iterp.next();
				int x = drawedNodesPos[u].x;
				int y = drawedNodesPos[u].y;

				// A normalised value 0..1 gives a disc diameter of 0..100 pixels centred on the
				// node; the -1 marker becomes -100 and fails the test.
				float origScore = temporalAttrArr[u][currentTimeUnit] * 100;// -1 means no value
				if (origScore > -1) {
					Color molot_color = (nodesArr[u].getActive() == Graph_vis2_panel.ACTIVE) ? gainTempColor
							: lostTempColor;

					this.bufferGraphics.setColor(molot_color);
					this.bufferGraphics.fillOval((int) (x - origScore / 2),
							(int) (y - origScore / 2), (int) origScore,
							(int) origScore);
				}

			}

		}

		if (mainF.drawEdges) {
			for (int i = 0; i < edgeList.size(); i++) {
				Edge cur = edgeList.get(i);

				// Outside abstract mode only active content-related edges are counted; in abstract
				// mode every content-related edge counts.
				if ((cur.getActive() == ACTIVE || this.drawInAbs)
						&& (cur.isConRelated())) {
					this.activeDrawedEdgesCount++;
				}

				// commTypeId 1 uses the web edge style, which fades every non-active edge; other
				// types fade only DECAYED edges.
				if (CommType.commTypeId == 1) {
					drawWebEdge(cur);
				} else {
					drawNotWebEdge(cur);
				}
				drawArrows(cur);
			}
		}

		Color node_cor = null;

		Color rorHere = Color.red;
		int r = rorHere.getRed();
		int g = rorHere.getGreen();
		int b = rorHere.getBlue();
		int alpha = 50;
		int baseNodeSize = 32;
		float dc_i;
		Node curNode;

		int mark_c;

		Iterator<Integer> iterc = drawedNodes.iterator();
		while (iterc.hasNext()) {
			u = iterc.next();
			curNode = nodesArr[u];

			if (corByBC) {// use bc value do the coloring ,YlRd

				// bcvalue must lie in 0..1 here, since the Color constructor rejects an alpha
				// outside 0..255; the node size then runs from 0 to 32.
				alpha = (int) (bcvalue[u] * 255);
				node_cor = new Color(r, g, b, alpha);
				curNode.setNodeCor(graphType, node_cor);

				curNode.setNodeSize((int) (baseNodeSize * bcvalue[u]));
			} else if (corByDC) {// use dc value do the coloring;

				dc_i = dcvalue[u];
				// DC is scaled by the largest DC among drawn nodes: dc 3 with a maximum of 6 gives
				// alpha 127 and size 16.
				alpha = (int) (dc_i * 255 / maxDCvalue);
				node_cor = new Color(r, g, b, alpha);
				curNode.setNodeCor(graphType, node_cor);

				curNode.setNodeSize((int) (dc_i * baseNodeSize / maxDCvalue));
			} else if (curNode.getNodeCor(this.graphType) == null) {
				mainF.setDefaultCorForNode(curNode, this.graphType);
			}

			int x = drawedNodesPos[u].x;
			int y = drawedNodesPos[u].y;
			if (curNode instanceof AbstractNode) {
				mark_c = u;
				drawAbsNode((AbstractNode) curNode, x, y);
				activeDrawedCharCount++;
			} else if (curNode instanceof WebNode) {
				// mark_c is the index handed to drawLabelForNode; in abstract mode it comes from
				// backUpcharName2index by the node's identity.
				mark_c = u;// to fix the label names in absplex mode
				if (drawInAbs) {
					mark_c = this.backUpcharName2index
							.get(curNode.getIdenitity()).intValue();// corresponding
																	// to
																	// absplex
																	// mode
				}
				drawWebNode(curNode, x, y);
				if (curNode.getActive() == ACTIVE) {
					activeDrawedCharCount++;
				}
			} else {
				mark_c = u;// to fix the label names in absplex mode
				if (drawInAbs) {
					mark_c = this.backUpcharName2index
							.get(curNode.getIdenitity()).intValue();// corresponding
																	// to
																	// absplex
																	// mode
				}

				boolean nodeC = true;
				if (curNode instanceof CharNode) {
					nodeC = isNowConRelChar((CharNode) curNode);
				}
				drawNoWebNode(curNode, nodeC, x, y);
				if (curNode.getActive() == ACTIVE && nodeC) {
					activeDrawedCharCount++;
				}
			}

			/**
			 * to show Label
			 */

			drawLabelForNode(curNode, mark_c, x, y);

			// Centrality colours are cleared after drawing so the next frame derives them again
			// from its own values.
			if (corByBC || corByDC) {
				curNode.setNodeCor(graphType, null);// set back
			}

		}

		// Selected edges, predicted edges and the fish-eye focus marker are drawn only while the
		// timer is stopped.
		if (selEdges != null && selEdges.size() > 0 && (!timer.isRunning())) {
			drawSelectededges();
		}

		if (predictedEdges != null && (!timer.isRunning())) {// draw
																// predicted
																// links!
			drawPredictedEdges();
		}

		if (fishOn && (!timer.isRunning())) {
			this.bufferGraphics.setColor(Color.black);
			this.bufferGraphics.fillRect(fishEyeView.getFocus().x - 5,
					fishEyeView.getFocus().y - 5, 10, 10);
		}

	}

	/**
	 * Outside abstract mode any edge that is not ACTIVE, including DECAYED and DISPEARED ones, is
	 * drawn with its colour at fadeCorAlpha.
	 */
	public void drawWebEdge(Edge curEdge) {

		Color curCor = this.getWebEdgeCor(curEdge);
		if ((!drawInAbs) && curEdge.getActive() != ACTIVE) {
			curCor = new Color(curCor.getRed(), curCor.getGreen(), curCor
					.getBlue(), fadeCorAlpha);
		}
		bufferGraphics.setColor(curCor);

		int i = curEdge.fromIndex;
		int j = curEdge.toIndex;

		bufferGraphics.drawLine(drawedNodesPos[i].x, drawedNodesPos[i].y,
				drawedNodesPos[j].x, drawedNodesPos[j].y);
	}

	// draw active non-web edges
	public void drawNotWebEdge(Edge curEdge) {
		// the ds was initialized as "" when constructing Edge Object

		Color curCor = this.getNoWebEdgeCor(curEdge);
		// Without an edge colour the dataset's colour is used; only DECAYED edges are faded, other
		// states keep full alpha.
		if (curCor == null) {
			curCor = mainF.getColorByDS(curEdge.getegDataset(), graphType);
		}
		if (curEdge.getActive() == Graph_vis2_panel.DECAYED) {
			curCor = new Color(curCor.getRed(), curCor.getGreen(), curCor
					.getBlue(), fadeCorAlpha);
		}
		bufferGraphics.setColor(curCor);

		int i = curEdge.fromIndex;
		int j = curEdge.toIndex;

		bufferGraphics.drawLine(drawedNodesPos[i].x, drawedNodesPos[i].y,
				drawedNodesPos[j].x, drawedNodesPos[j].y);
	}

	/**
	 * With centrality colouring, COLORBYART or proximity search the node's own colour and size are
	 * used; otherwise the node is 8 pixels, 12 and black when core, light grey when DISPEARED, and
	 * faded when not ACTIVE. Non-central nodes in communication view are filled circles centred on
	 * (x, y); the rest go through drawTerm_Doc_Node.
	 */
	public void drawWebNode(Node curNode, int x, int y) {

		Color nodeColor = null;

		int r = 4;
		if (corByBC || corByDC) {
			nodeColor = curNode.getNodeCor(this.graphType);
			r = curNode.getNodeSize();

		} else if ((mainF.colorControler.getCortype() == ColorSchemaControler.COLORBYBCentra)
				|| (mainF.colorControler.getCortype() == ColorSchemaControler.COLORBYDCentra)
				|| (mainF.colorControler.getCortype() == ColorSchemaControler.COLORBYART)
				|| this.proximitySearch) {

			nodeColor = curNode.getNodeCor(this.graphType);
			r = curNode.getNodeSize();
		} else {
			r = 4 + 4;

			if (curNode.getActive() == this.DISPEARED) {
				nodeColor = DISPEAREDCOR;
			} else if (curNode.isIsCore()) {
				nodeColor = Color.black;// special color for core nodes
				r += 4;
			} else {
				nodeColor = curNode.getNodeCor(graphType);
				if (nodeColor == null) {
					nodeColor = mainF.setDefaultCorForNode(curNode,
							this.graphType);
				}
			}

			if (curNode.getActive() != ACTIVE) {
				nodeColor = new Color(nodeColor.getRed(), nodeColor.getGreen(),
						nodeColor.getBlue(), fadeCorAlpha);
			}

		}

		if (this.mainF.isCommView() && (!curNode.getCentral())) {
			bufferGraphics.setColor(nodeColor);
			bufferGraphics.fillOval(x - r / 2, y - r / 2, r, r);
		} else {
			drawTerm_Doc_Node(r, x, y, curNode, nodeColor);
		}

	}

	/**
	 * Same size rules as drawWebNode with an 8-pixel base; nodes not related to the current
	 * content use CONNONRELATEDCOR, and only DECAYED nodes fade. Outside communication view
	 * drawTerm_Doc_Node draws the node instead of a circle.
	 */
	public void drawNoWebNode(Node curNode, boolean nodeC, int x, int y) {

		Color nodeColor = null;
		int r = 8;

		if (corByBC || corByDC) {
			nodeColor = curNode.getNodeCor(this.graphType);
			r = curNode.getNodeSize();

		} else if ((mainF.colorControler.getCortype() == ColorSchemaControler.COLORBYBCentra)
				|| (mainF.colorControler.getCortype() == ColorSchemaControler.COLORBYDCentra)
				|| (mainF.colorControler.getCortype() == ColorSchemaControler.COLORBYART)
				|| this.proximitySearch) {

			nodeColor = curNode.getNodeCor(this.graphType);
			r = curNode.getNodeSize();
		} else {

			if (curNode.isIsCore()) {
				nodeColor = Color.black;// special color for core nodes
				r += 4;
			} else if (!nodeC) {
				nodeColor = this.CONNONRELATEDCOR;

			} else {

				nodeColor = curNode.getNodeCor(graphType);
				if (nodeColor == null) {
					nodeColor = mainF.setDefaultCorForNode(curNode,
							this.graphType);
				}
			}

			if (curNode.getActive() == Graph_vis2_panel.DECAYED) {
				nodeColor = new Color(nodeColor.getRed(), nodeColor.getGreen(),
						nodeColor.getBlue(), fadeCorAlpha);
			}
		}

		if (!this.mainF.isCommView()) {
			drawTerm_Doc_Node(r, x, y, curNode, nodeColor);
		} else {
			bufferGraphics.setColor(nodeColor);

			bufferGraphics.fillOval(x - r / 2, y - r / 2, r, r);

		}
	}

	/**
	 * Moves the full per-unit maps aside and leaves edgeSEmapATime null until pickupTopTerms4day
	 * fills it; recoverEdgemapAday puts the saved maps back, discarding any filtered ones.
	 */
	public void backupEdgemapAday() {
		edgeSEmapAdayBack = edgeSEmapATime;
		edgeSEmapATime = null;

	}

	public void recoverEdgemapAday() {
		edgeSEmapATime = edgeSEmapAdayBack;
		edgeSEmapAdayBack = null;
	}

	/**
	 * currentTimeUnit must lie within 0..maxTimeUnit when this is called.
	 */
	public void setCurEdgemap() {
		edgeSEmap = edgeSEmapATime[currentTimeUnit];
	}

	/**
	 * Setting oldRound one below curRound makes the next draw recompute node positions without
	 * changing the round.
	 */
	public void updateRound() {
		oldRound = curRound - 1;
	}

	/**
	 * Builds a SQL condition on time_attr matching the current unit, or with a window the units
	 * currentTimeUnit to currentTimeUnit + timeWindow; unit 3 with window 2 accepts unit
	 * differences 3 to 5, the same units whose edges are ACTIVE in drawEdgesAndNodes.
	 */
	public String getCurTimeWinSQLmath(String time_attr) {

		if (timeWindow == 0) {
			return " ( TIMESTAMPDIFF("
					+ timeUnit
					+ " , '"
					+ mainF.viewDataset.getMinTime()
					+ "', "
					+ time_attr
					+ ") = "
					+ currentTimeUnit
					+ " ) ";
		}
		return (" ( TIMESTAMPDIFF(" + timeUnit + " , '"
				+ mainF.viewDataset.getMinTime() + "', " + time_attr + ") >= "
				+ currentTimeUnit + " ) " +

				" and ( TIMESTAMPDIFF(" + timeUnit + " , '"
				+ mainF.viewDataset.getMinTime() + "', " + time_attr + ") <= "
				+ (currentTimeUnit + this.timeWindow) + " ) ");
	}

	/**
	 * Appends the timeline settings and then one line per node: its identity, a tab and x,y; for
	 * every unit from 0 to maxTimeUnit, e.g. 10,20;12,22; for two units. Nothing is written before
	 * loadEdgeData has created the positions.
	 */
	public void writeLog() {
		if (this.charDayInfos == null) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		sb.append("#dynamic vis").append(Collector.newLine);
		sb.append(Main_vis2_Frame.getDynamicSetLog(this.timeUnit, this.withHistory,
						this.timeWindow, this.fastDecay));
		sb.append(Collector.newLine).append("#end").append(Collector.newLine);
		sb.append("#dynamic positions").append(Collector.newLine);
		for (int i = 0; i < this.charDayInfos.length; i++) {
			String curName = this.nodesArr[i].getIdenitity();
			sb.append(Collector.newLine).append(curName).append("\t");
			for (int j = 0; j <= this.maxTimeUnit; j++) {
				ChardayInfo tmp = this.charDayInfos[i][j];
				sb.append(tmp.getX()).append(',').append(tmp.getY()).append(
						";");
			}
		}
		sb.append(Collector.newLine).append("#end");
		Collector.appendLog(sb.toString());
	}

	/**
	 * With the default content every node counts as related. Otherwise a node is related at the
	 * current unit if some recorded time t has t <= unit <= t + conRelDays - 1, e.g. t 5 and
	 * conRelDays 3 cover units 5 to 7; a node without recorded times is never related.
	 */
	protected boolean isNowConRelChar(CharNode targetCharNode) {

		if (contentStr.equals(DEFAULTCON)) {
			return true;
		}

		if (targetCharNode.getConRelatedTimes() == null) {
			return false;
		}

		ArrayList <Integer>conRelatedTimeList = targetCharNode.getConRelatedTimes();

		boolean nodeC = false;

		for (int k = 0; k < conRelatedTimeList.size(); k++) {
			int curConRelT = (Integer) conRelatedTimeList.get(k);
			if (curConRelT <= this.currentTimeUnit
					&& this.currentTimeUnit <= (curConRelT + conRelDays - 1)) {
				nodeC = true;
				break;
			}
		}

		return nodeC;

	}

	/**
	 * Position after curRound of STEPS equal parts of the move; the float division keeps fractions
	 * until the final cast, which truncates toward zero.
	 */
	private int step(int lastX, int nextX, int curRound) {

		return (int) (lastX + curRound * ((nextX - lastX + 0.0f) / (STEPS)));
	}

	/**
	 * Returns the first node, in index order, whose drawn position lies within 8 pixels (distance
	 * truncated to int) of (x, y), or -1; nodes without a position and, outside abstract mode,
	 * NOTSHOWN nodes are ignored.
	 */
	public int getSelectedPoints(int x, int y) {

		int pointIndex = -1;

		if (drawedNodesPos == null) {
			return pointIndex;
		}

		if (currentTimeUnit > maxTimeUnit) {
			return pointIndex;
		}
		for (int i = 0; i < drawedNodesPos.length; i++) {

			if (drawedNodesPos[i] == null) {
				continue;
			}

			if ((!drawInAbs) && nodesArr[i].getActive() == NOTSHOWN) {
				continue;
			}

			int distance = (int) Math
					.sqrt((x - drawedNodesPos[i].x)
							* (x - drawedNodesPos[i].x)
							+ (y - drawedNodesPos[i].y)
							* (y - drawedNodesPos[i].y));
			if (distance <= 8) {
				pointIndex = i;
				return pointIndex;
			}
		}
		return pointIndex;
	}

	public boolean getChangeTopTerms() {
		return this.changeTopTerms;
	}

	public void setChangeTopTerms(boolean changeTopTerms) {
		this.changeTopTerms = changeTopTerms;
		if (changeTopTerms == false) {
			top_terms_a_time = 0;// back to the default "not used"
		}
	}

	public void setTop_terms_a_time(int top_terms_a_time) {
		this.top_terms_a_time = top_terms_a_time;
	}

	public int getTop_term_a_time() {
		return this.top_terms_a_time;
	}

	public int getCurrentTimeUnit() {
		return this.currentTimeUnit;
	}

	public HashMap<EndPoints, EdgesIdArr> getEdgeSEmapATime(int timeUnitIndex) {
		return edgeSEmapATime[timeUnitIndex];
	}

	public boolean isWithHis() {
		return withHistory;
	}

	public boolean isFastDecay() {
		return fastDecay;
	}

	public int getMaxTimeUnit() {
		return maxTimeUnit;
	}

	public int getTimeWindow() {
		return timeWindow;
	}

	public void setCurrentTimeUnit(int currentTimeUnit) {
		this.currentTimeUnit = currentTimeUnit;
	}

	public void setWithHistory(boolean withHistory) {
		this.withHistory = withHistory;
	}

	public boolean getWithHistory() {
		return this.withHistory;
	}

	public void setTempAttrTable(String tempAttrStr) {
		this.tempAttrTable = tempAttrStr;
	}

	public String getTempAttrTable() {
		return tempAttrTable;
	}

	/**
	 * Clicks, presses, releases and drags are ignored while the animation timer runs; when it is
	 * stopped the superclass handlers do the work.
	 */
	public void mouseClicked(MouseEvent e) {
		if (timer.isRunning()) {
			return;
		}
		super.mouseClick(e);
	}

	/**
	 * When the superclass reports a hover hit and a content filter is active, the hovered node's
	 * content-related times are written to the message area; the node is cast to CharNode.
	 */
	public void mouseMoved(MouseEvent e) {
		if (super.mouseMove(e)) {
			if (!contentStr.equals(DEFAULTCON)) {
				if (moveOveredNode != null) {

					ArrayList conRelatedTimeList = ((CharNode) moveOveredNode).getConRelatedTimes();
					String info = "";
					if (conRelatedTimeList != null) {
						info = " Being content related on " + this.timeUnit + " "
								+ conRelatedTimeList.toString();
					} else {

						info = " Never being content related in whole time interval";
					}

					MainFrame.appendMsg(info);
				}
			}
		}

	}

	public void mousePressed(MouseEvent e) {
		if (timer.isRunning()) {
			return;
		}
		super.mousePress(e);
	}

	public void mouseReleased(MouseEvent e) {
		if (timer.isRunning()) {
			return;
		}
		super.mouseRelease(e);
	}

	public void mouseDragged(MouseEvent e) {
		if (timer.isRunning()) {
			return;
		}
		if (!super.mouseDrag(e)) {
			return;
		}

		// A dragged node is pinned at the mouse point through fixedPosInG2, which
		// drawEdgesAndNodes uses in place of computed positions.
		if (draggedIndex > -1) {

			// move the members of an expanded abstract node along with it
			Point curPosInG1 = e.getPoint();
			if (this.drawInAbs
					&& (nodesArr[draggedIndex] instanceof AbstractNode)) {

				AbstractNode curA = (AbstractNode) nodesArr[draggedIndex];
				// Members of an expanded abstract node move by the group's offset from its
				// unpinned position to the mouse: a group at (50,50) dragged to (60,45) gives
				// (10,-5), so a member at (40,70) is pinned at (50,65).
				if (curA.isExpanded()) {
					Vector2D cur = new Vector2D(
							unFishEyePoints[draggedIndex].getX(),
							unFishEyePoints[draggedIndex].getY());
					Vector2D newVec = Vector2D.sub(new Vector2D(curPosInG1
							.getX(), curPosInG1.getY()), cur);

					for (Integer m : curA.getMembers()) {
						// m is an index into backUpNodesArr
						int curCindex = nodeName2index
								.get(backUpNodesArr[m.intValue()].getIdenitity())
								.intValue();
						cur.setValue(unFishEyePoints[curCindex].getX(),
								unFishEyePoints[curCindex].getY());
						cur.add(newVec);
						nodesArr[curCindex].fixedPosInG2 = new Point((int) cur.x,
								(int) cur.y);

					}
				}
			}
			nodesArr[draggedIndex].fixedPosInG2 = new Point(curPosInG1);

			repaint(true);

		} else if (fishOn && (draggedIndex == -2)) {// fish-eye
			// With fish-eye on, draggedIndex -2 moves the focus to the mouse point.
			fishEyeView.setFocus(e.getPoint());
			repaint(true);
		}

	}

	/**
	 * Builds one CSV text per node, keyed by its toString: a header Date,node0,node1,... and then
	 * one row per time unit holding the unit index and, for every node, the in:out count of edges
	 * between the two in that unit's map, or an empty field. Nodes with equal toString share one
	 * entry, the later buffer replacing the earlier. Needs edgeSEmapATime and oriEdges from the
	 * loading steps.
	 */
	public Map<String, StringBuffer> exportCommBalance() {

		String delim = ",";
		String splitTag = ":";
		String matchingZero = "";
		Map<String, StringBuffer> mappingNameToBuff = new HashMap<String, StringBuffer>();

		// header line per node: Date,nodesArr[0],nodesArr[1],...
		for (int i = 0; i < nodesArr.length; i++) {
			StringBuffer buff = new StringBuffer("Date");
			for (int j = 0; j < nodesArr.length; j++) {
				buff.append(delim).append(nodesArr[j].toString());
			}
			buff.append("\n");
			mappingNameToBuff.put(nodesArr[i].toString(), buff);
		}

		// Counts for one pair in one unit: in is the number of edges from the column node to the
		// row node, out the reverse.
		class MatrixEntry {
			int in;
			int out;

			public boolean equals(Object o) {

				MatrixEntry tmp = (MatrixEntry) o;
				if (tmp.in == this.in && tmp.out == this.out) {
					return true;
				}
				return false;
			}

			public int hashCode() {
				return this.in + this.out;
			}
		}

		// recordList[j] maps a partner node index to the counts for node j; it is cleared at the
		// start of each unit so every row covers that unit only.
		HashMap<Integer, MatrixEntry>[] recordList = new HashMap[nodesArr.length];
		for (int i = 0; i < edgeSEmapATime.length; i++) {
			// to test if the edge has been processed
			HashSet<Integer> alreadyList = new HashSet<Integer>();

			for (int j = 0; j < recordList.length; j++) {
				recordList[j] = null;
			}

			Iterator iter = edgeSEmapATime[i].entrySet().iterator();

			while (iter.hasNext()) {
				Entry<EndPoints, EdgesIdArr> entry = (Entry<EndPoints, EdgesIdArr>) iter.next();
				EdgesIdArr edgeCar = entry.getValue();
				int[] idsArr = edgeCar.getBothEdgeIds();

				for (int j = 0; j < idsArr.length; j++) {
					int curEid = idsArr[j];
					Edge curE = oriEdges[curEid];

					// An edge is counted once per unit even if several pair entries list its id,
					// but an edge present in several units' maps through the window or history is
					// counted in each of them.
					if (!alreadyList.add(curE.getIndex2())) {
						continue;
					}

					int fromIndex = curE.fromIndex;
					int toIndex = curE.toIndex;

					// from ---> to, so fromIndex counts out and toIndex counts in
					if (recordList[fromIndex] == null) {
						recordList[fromIndex] = new HashMap<Integer, MatrixEntry>();
					}
					MatrixEntry tmp = recordList[fromIndex].get(toIndex);
					if (tmp == null) {
						tmp = new MatrixEntry();
						tmp.out = 1;
						tmp.in = 0;
					} else {
						tmp.out++;
					}
					recordList[fromIndex].put(toIndex, tmp);

					if (recordList[toIndex] == null) {
						recordList[toIndex] = new HashMap<Integer, MatrixEntry>();
					}
					tmp = recordList[toIndex].get(fromIndex);
					if (tmp == null) {
						tmp = new MatrixEntry();
						tmp.out = 0;
						tmp.in = 1;
					} else {
						tmp.in++;
					}
					recordList[toIndex].put(fromIndex, tmp);

				}

			}

			// write the in:out counts of this time unit
			for (int j = 0; j < recordList.length; j++) {
				StringBuffer buff = mappingNameToBuff.get(nodesArr[j]
						.toString());
				buff.append(i);
				// A node with no messages in a unit gets an empty field for every node.
				if (recordList[j] != null && recordList[j].keySet() != null) {
					// Partner indices are sorted and merged with the column loop through k, so
					// each column gets its pair's counts or an empty field; with partners {1, 4}
					// among 5 nodes, unit 3 writes 3,,x,,,y where x and y are in:out counts.
					Integer[] arr = recordList[j].keySet().toArray(new Integer[0]);
					Arrays.sort(arr);
					int k = 0;
					for (int l = 0; l < nodesArr.length; l++) {
						if (k < arr.length && arr[k].intValue() == l) {
							MatrixEntry ent = recordList[j].get(arr[k]);
							buff.append(delim).append(ent.in + splitTag + ent.out);
							k++;
						} else {
							buff.append(delim).append(matchingZero);
						}
					}
					buff.append("\n");
				} else {
					for (int l = 0; l < nodesArr.length; l++) {
						buff.append(delim).append(matchingZero);
					}
					buff.append("\n");
				}
			}

		}

		return mappingNameToBuff;
	}

} // end of class Graph_vis2_panel
