package org.talberio.studio.vis.Centrality;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.Collector;
import org.talberio.studio.Edge;
import org.talberio.studio.Node;
import org.talberio.studio.utils.Statistics;

/**
 * Computes betweenness and degree centrality for the characters linked on one day. Edge lengths
 * are weighted by how many links join a pair. Per-day results go into rows of bcAllDays and
 * dcAllDays, with one column per character.
 */
public class ComputeCentralityWeighted {
    public static final Log LOG = LogFactory
	    .getLog(ComputeCentralityWeighted.class);
    public static final int BETWEENNESSONLY = 0;
    public static final int DEGREEONLY = 1;
    public static final int BETWEENNESSANDDEGREE = 2;
    public static final DecimalFormat df = new DecimalFormat("0.0000");
    /**
     * Marks a character with no value for a day. Sorting for 3D turns it into -0.1f, so those
     * entries sort first.
     */
    public static final float INVALIDVALUE = -1f;
    int measuretype;
    BetweennessCentralityData[] bcAday;
    BetweennessCentralityData[] weightedBcAday;
    DegreeData[] dcAday;
    int nodes;
    private float gbcAday;
    private float gwbcAday;
    private float gdcAday;

    HashMap<Edge.EndPoints, Edge.EdgesIdArr> arr;
    private Node[] chars;

    /**
     * for 3d visualization used to store all actor BC value for all days.
     */
    public float[][] bcAllDays;
    public float[][] dcAllDays;

    int day;
    int rows;
    int columns;
    int maxDegreeOnAday;

    /**
     * Exponent in the edge length 1 / nrLinks^alphaWeight. With 0 every edge has length 1. With 1,
     * a pair joined by 2 links has length 0.5.
     */
    private double alphaWeight = 0;// weight used for weighted centrality
				   // measures

    // if this attribute is true then computes the betweenness and directly
    // tests if it is equal to weighted betweenes or not and displays some debug
    // info. Warning: duplicated calculations as the betweenness is quite
    // expensive to calculate.

    protected boolean bcOldWayDebug = false;

    public boolean isBcOldWayDebug() {
	return this.bcOldWayDebug;
    }

    public void setBcOldWayDebug(boolean bcOldWayDebug) {
	this.bcOldWayDebug = bcOldWayDebug;
    }

    public double getAlphaWeight() {
	return this.alphaWeight;
    }

    public void setAlphaWeight(double alphaWeight) {
	this.alphaWeight = alphaWeight;
    }

    /**
     * setParameters and setBCDCMatrix must both run before evaluate, because evaluate reads arr,
     * day and chars.
     */
    public ComputeCentralityWeighted(double alphaWeight) {
	setAlphaWeight(alphaWeight);
    }

    /**
     * set parameters for ComputeCentrality
     * 
     * @param arr
     *            Edges information
     * @param measuretype
     *            : BETWEENNESSONLY, DEGREEONLY, BETWEENESSANDDEGREE
     * @param day
     * @see #BETWEENNESSONLY
     * @see #DEGREEONLY
     * @see #BETWEENNESSANDDEGREE
     * @see #getGBC()
     * @see #getGWBC()
     * @see #getGDC()
     */
    public void setParameters(HashMap<Edge.EndPoints, Edge.EdgesIdArr> arr,
	    int measuretype, int day) {
	this.arr = arr;
	this.measuretype = measuretype;
	this.day = day;
    }

    /**
     * compute BC and DC value for one day. this is only here for use by an
     * individual chart, we can not combine with overall computation, otherwise
     * it is in trouble.
     * 
     * @param arr
     *            edge information
     * @param size
     *            number of nodes, i.e., total number of characters
     * @return Object[0]: weighted bc, Object[1]: dc. Node contributions will
     *         be in the correct index
     */
    public Object[] computeBCDCvalue(HashMap<Edge.EndPoints, Edge.EdgesIdArr> arr,
	    int size) {
	float[] dc = new float[size];
	for (int i = 0; i < size; i++) {
	    dc[i] = INVALIDVALUE;
	}
	float[] bc = new float[size];
	// does bc oldway if needed when bcOldWayDebug is true this will be the
	// original algorithm right now. If true the displayed numbers are the
	// new ones anyway from the new algorithm but computed also here to check
	// for equality and show result in debug.
	for (int i = 0; i < size; i++) {
	    bc[i] = INVALIDVALUE;
	}
	float[] wbc = new float[size];
	// computes bc using weight for every step too.
	for (int i = 0; i < size; i++) {
	    wbc[i] = INVALIDVALUE;
	}

	// Forces both measures on, so that initialize builds weightedBcAday and dcAday, which the code
	// below reads.
	this.arr = arr;
	this.measuretype = BETWEENNESSANDDEGREE;
	initialize(size);
	// With two nodes the normalizer (nodes - 1) * (nodes - 2) is 0, so fixed values are used
	// instead of dividing.
	if (nodes == 2) {
	    for (int i = 0; i < 2; i++) {
		int index;
		if (isBcOldWayDebug()) {
		    index = bcAday[i].oriId;
		} else {
		    index = weightedBcAday[i].oriId;
		}
		dc[index] = 1f;
		// both nodes will be in one group so bc = 1
		bc[index] = 1f;
		// both nodes will be in one group so wbc = 1
		wbc[index] = 1f;
	    }

	} else {
	    if (isBcOldWayDebug()) {
		computeBetweeness();
	    }
	    computeWeightedBetweenness();
	    // Normalizer for undirected betweenness: the number of ordered pairs that exclude the
	    // node. For 5 nodes it is 4 * 3 = 12.
	    int number = (nodes - 1) * (nodes - 2);
	    // Only indices below nodes hold data. Characters without a link on this day keep
	    // INVALIDVALUE.
	    for (int currentNode = 0; currentNode < nodes; currentNode++) {
		BetweennessCentralityData bcData = null;
		if (isBcOldWayDebug()) {
		    bcData = bcAday[currentNode];
		    bc[bcData.oriId] = bcData.CBvalue / number;
		}
		bcData = weightedBcAday[currentNode];
		wbc[bcData.oriId] = bcData.CBvalue / number;
	    }
	    for (int i = 0; i < nodes; i++) {
		// Raw degree, not normalized. Degree counts distinct neighbours, not links.
		dc[dcAday[i].oriId] = dcAday[i].degree;
	    }
	}
	// Slot 2 is never filled and stays null.
	Object[] objects = new Object[3];
	objects[0] = wbc;
	objects[1] = dc;
	// for debug
	if (isBcOldWayDebug()) {
	    for (int i = 0; i < bc.length; i++) {
		LOG.error("difference in BC and weigthed BC for node " + i
			+ " is: " + (bc[i] - wbc[i]));
	    }
	}
	return objects;
    }

    /**
     * use this method while visualize the BC and DC[2,3]D. if visualize the
     * immediate values, there is no such concept, for thiat one the day should
     * always be 0.
     * 
     * @param chars
     *            All the characters with continuous indices. ugly, but all
     *            relies on this framework
     * @param totalDays
     */
    public void setBCDCMatrix(Node[] chars, int totalDays) {
	// chars must use continuous indices, because each column is addressed by a node's oriId.
	this.chars = chars;
	this.columns = this.chars.length;
	this.rows = totalDays;
	if (isBcOldWayDebug()) {
	    bcAllDays = new float[rows][columns];
	}
	// later the values will be normalized, visualized.
	bcAllDays = new float[rows][columns];
	// later the values will be downgraded, visualized.
	dcAllDays = new float[rows][columns];
    }

    public float[] getActorBCatDay(int day) {
	if (bcAllDays == null) {
	    return null;
	}
	return bcAllDays[day];
    }

    /**
     * 
     * @param day
     * @return
     * 
     *         3D use
     */
    public float[] getActorWeightedBCatDay(int day) {
	if (bcAllDays == null) {
	    return null;
	}
	return bcAllDays[day];
    }

    public float[] getActorDCatDay(int day) {
	if (dcAllDays == null) {
	    return null;
	}
	return dcAllDays[day];
    }

    /**
     * day must be at least 1. The row arrays are shared rather than copied, so a later write to
     * either day's row also changes the other.
     */
    public void repeat(int day) {
	if (isBcOldWayDebug()) {
	    this.bcAllDays[day] = this.bcAllDays[day - 1];
	}
	this.bcAllDays[day] = this.bcAllDays[day - 1];
	this.dcAllDays[day] = this.dcAllDays[day - 1];
    }

    /**
     * compute for chars.length nodes with the measures, centrality of this
     * nodes, and store the values for the current day in bcAllDays and
     * dcAllDays
     */
    public void evaluate() {
	// Rebuilds the node data from arr for this day. nodes then counts only the characters that
	// have a link.
	initialize(chars.length);
	gbcAday = 0;
	gwbcAday = 0;
	gdcAday = 0;
	// Returns before any division. The two nodes have fixed values of 1 and the group values stay
	// 0.
	if (nodes == 2) {
	    // if there are only two nodes, all bc(each node) = 1 and
	    // gbc=0;degreeall = 1; gdc=0
	    if (this.measuretype == BETWEENNESSONLY) {
		for (int i = 0; i < 2; i++) {
		    int index;
		    if (isBcOldWayDebug()) {
			index = bcAday[i].oriId;
			this.bcAllDays[day][index] = 1f;
		    } else {
			index = weightedBcAday[i].oriId;
		    }
		    this.bcAllDays[day][index] = 1f;
		}
	    } else if (this.measuretype == DEGREEONLY) {
		for (int i = 0; i < 2; i++) {
		    int index = dcAday[i].oriId;
		    dcAllDays[day][index] = 1f;
		}
	    } else if (this.measuretype == BETWEENNESSANDDEGREE) {
		for (int i = 0; i < 2; i++) {
		    int index;
		    if (isBcOldWayDebug()) {
			index = bcAday[i].oriId;
			this.bcAllDays[day][index] = 1f;
		    } else {
			index = weightedBcAday[i].oriId;
		    }
		    this.dcAllDays[day][index] = 1f;
		    this.bcAllDays[day][index] = 1f;
		}
	    }
	    return;
	}

	// first, compute and store betweeness
	if (this.measuretype == BETWEENNESSONLY && nodes > 2) {
	    // normalize happens in the following function
	    if (isBcOldWayDebug()) {
		gbcAday = finalizeBC(computeBetweeness());
	    }
	    gwbcAday = finalizeWeightedBC(computeWeightedBetweenness());

	} else if (this.measuretype == DEGREEONLY && nodes > 2) {
	    gdcAday = groupDC();
	} else if (this.measuretype == BETWEENNESSANDDEGREE && nodes > 2) {
	    if (isBcOldWayDebug()) {
		gbcAday = finalizeBC(computeBetweeness());
	    }
	    gwbcAday = finalizeWeightedBC(computeWeightedBetweenness());
	    gdcAday = groupDC();
	}

    }

    public float getGBC() {
	return this.gwbcAday;
    }

    public float getGWBC() {
	return this.gwbcAday;
    }

    public float getGDC() {
	return this.gdcAday;
    }

    public float getGroupDensity() {
	// Each arr entry is one unordered pair, however many links it holds. For 4 nodes and 3 pairs
	// the density is 3 / 6 = 0.5.
	return arr.size() / (nodes * (nodes - 1.0f) / 2);
    }

    /**
     * to initialize the data structure: create array to store node data, and
     * for each of them, store its information, such as neighbors, etc.
     * 
     * @param size
     */
    private void initialize(int size) {
	// Reset here because increaseDegree raises it as degrees are counted below.
	maxDegreeOnAday = 0;
	if (this.measuretype == BETWEENNESSONLY) {
	    if (isBcOldWayDebug()) {
		this.bcAday = new BetweennessCentralityData[size];
	    }
	    weightedBcAday = new BetweennessCentralityData[size];
	} else if (this.measuretype == DEGREEONLY) {
	    this.dcAday = new DegreeData[size];
	} else if (this.measuretype == BETWEENNESSANDDEGREE) {
	    if (isBcOldWayDebug()) {
		this.bcAday = new BetweennessCentralityData[size];
	    }
	    weightedBcAday = new BetweennessCentralityData[size];
	    this.dcAday = new DegreeData[size];
	}

	int index1;
	int index2;

	int edgenum;
	int u;
	int v;
	Edge.EndPoints endpoints;
	// Maps endpoint ids to dense indices 0..n-1 in the order they are first seen. The dense index
	// is the id, and the endpoint value is stored as oriId.
	HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
	for (Map.Entry<Edge.EndPoints, Edge.EdgesIdArr> entry : this.arr.entrySet()) {
	    endpoints = entry.getKey();
	    // Number of links between this pair. Each link adds one to the neighbour's nrLinks, which
	    // later sets the edge length.
	    edgenum = entry.getValue().getBothEdgeIds().length;
	    u = endpoints.getU();
	    v = endpoints.getV();
	    index1 = -1;
	    index2 = -1;

	    // u and v are both registered before any node data is built, so both indices are already
	    // valid below.
	    if (map.containsKey(u)) {
		index1 = map.get(u);
	    } else {
		index1 = map.size();
		map.put(u, index1);
	    }
	    if (map.containsKey(v)) {
		index2 = map.get(new Integer(v));
	    } else {
		index2 = map.size();
		map.put(v, index2);
	    }

	    // index1: u, index2: v
	    if (this.bcAday != null) {
		if (this.bcAday[index1] == null) {
		    BetweennessCentralityData bc1 = new BetweennessCentralityData(
			    index1, u);

		    for (int i = 0; i < edgenum; i++) {
			bc1.addNeighbor(index2);
		    }
		    this.bcAday[index1] = bc1;
		}

		else {
		    for (int i = 0; i < edgenum; i++) {
			this.bcAday[index1].addNeighbor(index2);
		    }
		}
		if (this.bcAday[index2] == null) {
		    BetweennessCentralityData bc2 = new BetweennessCentralityData(
			    index2, v);
		    for (int i = 0; i < edgenum; i++) {
			bc2.addNeighbor(index1);
		    }
		    this.bcAday[index2] = bc2;
		} else {
		    for (int i = 0; i < edgenum; i++) {
			this.bcAday[index2].addNeighbor(index1);
		    }
		}
	    }
	    // same thing as above except stored in weightedBC rather than bc
	    if (this.weightedBcAday != null) {
		if (this.weightedBcAday[index1] == null) {
		    BetweennessCentralityData bc1 = new BetweennessCentralityData(
			    index1, u);

		    for (int i = 0; i < edgenum; i++) {
			bc1.addNeighbor(index2);
		    }
		    this.weightedBcAday[index1] = bc1;
		}

		else {
		    for (int i = 0; i < edgenum; i++) {
			this.weightedBcAday[index1].addNeighbor(index2);
		    }
		}
		if (this.weightedBcAday[index2] == null) {
		    BetweennessCentralityData bc2 = new BetweennessCentralityData(
			    index2, v);
		    for (int i = 0; i < edgenum; i++) {
			bc2.addNeighbor(index1);
		    }
		    this.weightedBcAday[index2] = bc2;
		} else {
		    for (int i = 0; i < edgenum; i++) {
			this.weightedBcAday[index2].addNeighbor(index1);
		    }
		}
	    }

	    // same as above but for degree stored in dc
	    if (this.dcAday != null) {
		// Degree rises once per pair entry, not once per link, so parallel links count as one
		// neighbour.
		if (this.dcAday[index1] == null) {
		    DegreeData dc1 = new DegreeData(index1, u);
		    dc1.increaseDegree();
		    this.dcAday[index1] = dc1;
		} else {
		    this.dcAday[index1].increaseDegree();
		}
		if (this.dcAday[index2] == null) {
		    DegreeData dc2 = new DegreeData(index2, v);
		    dc2.increaseDegree();
		    this.dcAday[index2] = dc2;
		} else {
		    this.dcAday[index2].increaseDegree();
		}
	    }
	}

	// all characters that have at least one link in this day.
	this.nodes = map.size();

	// release data
	map = null;
    }

    /**
     * To compute weighted betweenness centrality value through shortest-path
     * 
     * For each node: compute shortest path to every other nodes and store the
     * data in data structure: Betweenness data.
     * 
     * @return max betweenness value
     */
    private float computeWeightedBetweenness() {
	int neighbor;
	float maxCBvalue = 0;

	// compute betweetness for each node and store that in BC data
	for (int index = 0; index < nodes; index++) {
	    // Stopping mid-run returns 0. CBvalue may then hold partial sums.
	    if (Collector.isStopped()) {
		return 0;
	    }
	    BetweennessCentralityData individualBetweenessCurrentNode = weightedBcAday[index];

	    // clear bc values from previously evaluated node
	    // since they are stored in BetweeenessCentralityData at
	    // bcAday that is reused.
	    // changed for weighted Objects

	    for (int i = 0; i < nodes; i++) {
		// Resets every node's search state before each source, because the node objects are reused
		// across sources. A negative weightDistance means not yet reached.
		weightedBcAday[i].initialize();
	    }

	    individualBetweenessCurrentNode.numberSPs = 1;
	    individualBetweenessCurrentNode.weightDistance = 0;

	    // nodes in order of discovery, popped in reverse order
	    Stack<BetweennessCentralityData> s = new Stack<BetweennessCentralityData>();

	    // queue of reached nodes, taken nearest first
	    QueueArr queue = new QueueArr();

	    // Nodes are expanded in order of distance, nearest first.
	    queue.enqueue(individualBetweenessCurrentNode);
	    while (!queue.isEmpty()) {
		BetweennessCentralityData currentNode = queue.dequeueNearest();
		s.push(currentNode);

		for (Map.Entry<Integer, BetweennessCentralityData.NeighborInfo> entry : currentNode.neighbors
			.entrySet()) {
		    neighbor = entry.getKey();
		    BetweennessCentralityData neighborNode = weightedBcAday[neighbor];
		    double cumulativeDistance = currentNode.weightDistance + 1
			    / Math.pow(entry.getValue().getNrLinks(),
				    this.alphaWeight);

		    // compute distance to the neighbor
		    if (neighborNode.weightDistance < 0) {
			queue.enqueue(neighborNode);
			neighborNode.weightDistance = cumulativeDistance;
		    } else if (cumulativeDistance < neighborNode.weightDistance) {
			// a shorter path was found, so earlier paths no longer count
			neighborNode.weightDistance = cumulativeDistance;
			neighborNode.numberSPs = 0;
			neighborNode.predecessors.clear();
		    }

		    // if the path via current node is not longer, then update
		    // the numbers
		    if (neighborNode.weightDistance >= cumulativeDistance) {
			// Counts the paths through currentNode and records it as a predecessor for the
			// dependency pass.
			neighborNode.numberSPs += currentNode.numberSPs;
			neighborNode.predecessors.add(currentNode.id);
		    }

		}

	    }
	    // compute the stresses and BC values
	    // by calculating dependency scores
	    while (!s.isEmpty()) {
		BetweennessCentralityData currentNode = s.pop();
		for (Integer index2 : currentNode.predecessors) {
		    BetweennessCentralityData Ev = weightedBcAday[index2];
		    // A predecessor receives the share of paths that run through it. For example, 2 of 4
		    // paths times (1 + 0.5) gives 0.75.
		    Ev.dependency += (((float) Ev.numberSPs) + 0F)
			    / (((float) currentNode.numberSPs) + 0F)
			    * (1 + currentNode.dependency);
		}
		// The source is left out, so a node gains nothing from paths that start at itself.
		if (currentNode.id != individualBetweenessCurrentNode.id) {
		    currentNode.CBvalue = currentNode.CBvalue
			    + currentNode.dependency;
		    // see if the max value needs to be updated here.
		    if (currentNode.CBvalue > maxCBvalue) {
			maxCBvalue = currentNode.CBvalue;
		    }
		}
	    }
	}

	// the normalization is done in finalize (since it is called
	// there anyways and then everything is in one place)
	return maxCBvalue;
    }

    /**
     * Normalizes the weighted betweenness values, stores them for the current
     * day and computes the group value.
     * 
     * @return average difference to the center betweenness value
     */
    private float finalizeWeightedBC(float maxBC) {
	float diff = 0f;
	float centerBC = 0f;

	// as all betweenness values depend on number of nodes in the network
	// we can normalize all values per day
	float scaleUndirected = (nodes - 1) * (nodes - 2);
	// if the graph would be the graph that would give the max BC score
	// anywhere then the node in the center will get centerBC as Betweenness
	// value. Useful when comparing this with a generated graph that does
	// give the theoretical max.
	centerBC = maxBC / scaleUndirected;

	for (int i = 0; i < nodes; i++) {
	    BetweennessCentralityData obj = weightedBcAday[i];
	    obj.normCBvalue = obj.CBvalue / scaleUndirected;
	    // use oriID as stored in a matrix that might have
	    // disconnected nodes while nodes contains only
	    // connected nodes. We do not visualize
	    // disconnected nodes as this is meaningless.
	    int index = obj.oriId;
	    // Writes to column oriId, so bcAllDays must already be allocated through setBCDCMatrix.
	    bcAllDays[day][index] = obj.normCBvalue;

	    // Sum of gaps to centerBC, averaged over nodes - 1. For a 4-node star with normalized
	    // values 1, 0, 0, 0, this gives 3 / 3 = 1.
	    diff += (centerBC - obj.normCBvalue);
	}
	// only return the average diff
	return diff / (nodes - 1);
    }

    /**
     * To compute betweenness centrality value through shortest-path
     * 
     * For each node: compute shortest path to every other nodes and store the
     * data in data structure: Betweenness data.
     * 
     * @return max betweenness value
     */
    private float computeBetweeness() {
	int neighbor;
	float maxCBvalue = 0;

	// compute betweetness for each node and store that in BC data
	for (int index = 0; index < nodes; index++) {
	    // Stopping mid-run returns 0, as in the weighted version.
	    if (Collector.isStopped()) {
		return 0;
	    }
	    BetweennessCentralityData individualBetweenessCurrentNode = bcAday[index];

	    // clear bc values from previously evaluated node
	    // since they are stored in BetweeenessCentralityData at
	    // bcAday that is reused.
	    for (int i = 0; i < nodes; i++) {
		bcAday[i].initialize();
	    }

	    individualBetweenessCurrentNode.numberSPs = 1;
	    individualBetweenessCurrentNode.distance = 0;

	    // nodes in order of discovery, popped in reverse order
	    Stack<BetweennessCentralityData> s = new Stack<BetweennessCentralityData>();

	    // FIFO queue
	    QueueArr queue = new QueueArr();

	    queue.enqueue(individualBetweenessCurrentNode);
	    while (!queue.isEmpty()) {
		BetweennessCentralityData currentNode = queue.dequeue();
		s.push(currentNode);

		for (Map.Entry<Integer, BetweennessCentralityData.NeighborInfo> entry : currentNode.neighbors
			.entrySet()) {
		    neighbor = (int) entry.getKey();
		    BetweennessCentralityData neighborNode = bcAday[neighbor];
		    // Unweighted: every edge has length 1, so each node is reached first at its BFS depth.
		    int cumulativeDistance = 1;

		    // compute distance to the neighbor
		    if (neighborNode.distance < 0) {
			queue.enqueue(neighborNode);
			neighborNode.distance = currentNode.distance
				+ cumulativeDistance;
		    }

		    // if the path via current node is a shortest path, then
		    // update the numbers
		    if (neighborNode.distance == currentNode.distance
			    + cumulativeDistance) {
			neighborNode.numberSPs += currentNode.numberSPs;
			neighborNode.predecessors.add(currentNode.id);
		    }

		}

	    }
	    // compute the stresses and BC values
	    // by calculating dependency scores
	    while (!s.isEmpty()) {
		BetweennessCentralityData currentNode = s.pop();
		for (Integer index2 : currentNode.predecessors) {
		    BetweennessCentralityData Ev = bcAday[index2];
		    Ev.dependency += (((float) Ev.numberSPs) + 0F)
			    / (((float) currentNode.numberSPs) + 0F)
			    * (1 + currentNode.dependency);
		}
		if (currentNode.id != individualBetweenessCurrentNode.id) {
		    currentNode.CBvalue = currentNode.CBvalue
			    + currentNode.dependency;
		    // see if the max value needs to be updated here.
		    if (currentNode.CBvalue > maxCBvalue) {
			maxCBvalue = currentNode.CBvalue;
		    }
		}
	    }
	}

	// the normalization is done in finalize (since it is called
	// there anyways and then everything is in one place)
	return maxCBvalue;
    }

    /**
     * Normalizes the betweenness values, stores them for the current day and
     * computes the group value.
     * 
     * @return average difference to the center betweenness value
     */
    private float finalizeBC(float maxBC) {
	float diff = 0f;
	float centerBC = 0f;

	// as all betweenness values depend on number of nodes in the network
	// we can normalize all values per day
	float scaleUndirected = (nodes - 1) * (nodes - 2);
	// if the graph would be the graph that would give the max BC score
	// anywhere then the node in the center will get centerBC as Betweenness
	// value. Useful when comparing this with a generated graph that does
	// give the theoretical max.
	centerBC = maxBC / scaleUndirected;

	for (int i = 0; i < nodes; i++) {
	    BetweennessCentralityData obj = bcAday[i];
	    obj.normCBvalue = obj.CBvalue / scaleUndirected;
	    // use oriID as stored in a matrix that might have
	    // disconnected nodes while nodes contains only
	    // connected nodes. We do not visualize
	    // disconnected nodes as this is meaningless.
	    int index = obj.oriId;
	    bcAllDays[day][index] = bcAday[i].normCBvalue;

	    diff += (centerBC - obj.normCBvalue);
	}
	// only return the average diff
	return diff / (nodes - 1);
    }

    public float[][] sortBCFor3D() {
	if (this.bcAllDays == null) {
	    return null;
	}
	float[][] retval = new float[rows][columns];
	for (int day = 0; day < rows; day++) {
	    for (int index = 0; index < columns; index++) {
		float val = this.bcAllDays[day][index];
		// Exact float comparison is reliable here because INVALIDVALUE is only ever copied in,
		// never computed.
		if (val == INVALIDVALUE) {
		    val = -0.1f;
		}
		retval[day][index] = val;
	    }
	    // we need to sort bc in asc order per day
	    Arrays.sort(retval[day]);
	}
	return retval;
    }

    /**
     * Used for 3D, sort bc(weighted!) per day
     * 
     * @return weighted BC array
     */
    public float[][] sortWeightedBCFor3D() {
	if (this.bcAllDays == null) {
	    return null;
	}
	float[][] retval = new float[rows][columns];
	for (int day = 0; day < rows; day++) {
	    for (int index = 0; index < columns; index++) {
		float val = this.bcAllDays[day][index];
		if (val == INVALIDVALUE) {
		    val = -0.1f;
		}
		retval[day][index] = val;
	    }
	    // we need to sort bc in asc order per day
	    Arrays.sort(retval[day]);
	}
	return retval;
    }

    public StringBuffer exportBCvalue() {
	// sort by value boxes to 2d will be drawn on top of less value boxes,
	// thus the charcters are presented as sorted according BC.
	StringBuffer infoCharsList = new StringBuffer();
	// sort charactes according weighted bc
	Arrays.sort(this.weightedBcAday, new BCComparator());

	infoCharsList
		.append("Individual BC weight used: " + getAlphaWeight()
			+ ", timeperiod from 0 to " + day
			+ " [use white space as delimiter]."
			+ Collector.newLine);
	StringBuffer inactiveCharts = new StringBuffer();

	// store list of sorted characters as: "Identity" [value] = to jCelia and
	// other programs
	for (int i = 0; i < columns; i++) {
	    // Rows with negative values are listed first, and all other rows are appended after them.
	    if (this.bcAllDays[day][i] < 0) {
		infoCharsList.append(Collector.newLine);
		infoCharsList.append(chars[i].getIdenitity() + "\t");

		for (int j = 0; j < rows; j++) {
		    infoCharsList.append(df.format(this.bcAllDays[j][i]) + "\t");
		}

	    } else {
		inactiveCharts.append(Collector.newLine);
		inactiveCharts.append(chars[i].getIdenitity() + "\t");
		for (int j = 0; j < rows; j++) {
		    inactiveCharts.append(df.format(this.bcAllDays[j][i]) + "\t");
		}

	    }
	}
	infoCharsList.append(inactiveCharts);
	inactiveCharts = null;
	return infoCharsList;
    }

    public StringBuffer exportBCStats() {
	StringBuffer BCAll = new StringBuffer();
	StringBuffer BCMin = new StringBuffer();
	StringBuffer BCMax = new StringBuffer();
	StringBuffer BCMean = new StringBuffer();
	StringBuffer BCStdDev = new StringBuffer();
	StringBuffer BCDStdDev1st = new StringBuffer();
	StringBuffer BCDStdDev2nd = new StringBuffer();

	String timeperiod = "timeperiod from 0 to " + day
		+ " [use tab as delimiter].";
	BCAll.append("\nIndividual BC, " + timeperiod);
	BCMin.append("\nMinimum value, " + timeperiod);
	BCMax.append("\nMaximum value, " + timeperiod);
	BCMean.append("\nMean, " + timeperiod);
	BCStdDev.append("\nStandard dev, " + timeperiod);
	BCDStdDev1st.append("\nDeviation 1st degree, " + timeperiod);
	BCDStdDev2nd.append("\nDeviation 2nd degree, " + timeperiod);

	for (int i = 0; i < columns; i++) {

	    String table = "\n" + chars[i].getIdenitity() + "\t";
	    BCAll.append(table);
	    BCMin.append(table);
	    BCMax.append(table);
	    BCMean.append(table);
	    BCStdDev.append(table);
	    BCDStdDev1st.append(table);
	    BCDStdDev2nd.append(table);
	    double[] vals = new double[rows];

	    double last = 0;
	    double diffLast = 0;

	    for (int j = 0; j < rows; j++) {
		// The first difference uses last = 0, so it equals the first value itself.
		double val = bcAllDays[j][i];
		vals[j] = val;
		double diff = val - last;
		double diffDiffLast = diff - diffLast;
		BCAll.append(format(val));
		BCDStdDev1st.append(format(diff));
		BCDStdDev2nd.append(format(diffDiffLast));
		last = val;
		diffLast = diff;
	    }
	    BCMin.append(format(Statistics.min(vals, true)));
	    BCMax.append(format(Statistics.max(vals)));
	    BCMean.append(format(Statistics.mean(vals, true)));
	    BCStdDev.append(format(Statistics.stdDev(vals, true)));

	}
	StringBuffer retBuf = new StringBuffer();
	retBuf.append(BCAll).append("\n");
	retBuf.append(BCMin).append("\n");
	retBuf.append(BCMax).append("\n");
	retBuf.append(BCMean).append("\n");
	retBuf.append(BCStdDev).append("\n");
	retBuf.append(BCDStdDev1st).append("\n");
	retBuf.append(BCDStdDev2nd).append("\n");

	return retBuf;
    }

    static String format(double val) {
	return df.format(val) + "\t";
    }

    public StringBuffer exportDCvalues() {
	// sort by value boxes to 2d will be drawn on top of less value boxes,
	// thus the charcters are presented as sorted according BC.
	StringBuffer infoCharsList = new StringBuffer();
	// Reorders dcAday, so call it only after groupDC has stored the day's values.
	Arrays.sort(this.dcAday, new DCComparator());

	infoCharsList.append("days from 0 to " + day
		+ " [use white space as delimiter]." + "\n");
	StringBuffer inactiveCharts = new StringBuffer();
	// store list of sorted characters as: "Identity" [value] = to jCelia
	// here for each day the value is stored per actor
	for (int i = 0; i < columns; i++) {
	    if (this.dcAllDays[day][i] < 0) {
		infoCharsList.append(Collector.newLine);
		infoCharsList.append(chars[i].getIdenitity() + "\t");

		for (int j = 0; j < rows; j++) {
		    infoCharsList.append(df.format(this.dcAllDays[j][i]) + "\t");
		}
	    } else {
		inactiveCharts.append(Collector.newLine);
		inactiveCharts.append(chars[i].getIdenitity() + "\t");
		for (int j = 0; j < rows; j++) {
		    inactiveCharts.append(df.format(this.dcAllDays[j][i]) + "\t");
		}
	    }
	}
	infoCharsList.append(inactiveCharts);
	inactiveCharts = null;
	return infoCharsList;
    }

    /**
     * Obtians DC for last day available
     * 
     * @return Map with for each character identity the DC value for last day.
     * 
     */
    public Map<String, Float> getActorDCMapForLastDay() {
	Map<String, Float> mapRetval = new HashMap<String, Float>();
	for (int index = 0; index < this.columns; index++) {
	    // Uses the day set in setParameters, not necessarily the last row of the matrix.
	    mapRetval.put(this.chars[index].getIdenitity(),
		    this.dcAllDays[this.day][index]);
	}
	return mapRetval;
    }

    /**
     * Obtians BC for last day available
     * 
     * @return Map with for each character identity the BC value for last day.
     * 
     */
    public Map<String, Float> getActorBCMapForLastDay() {
	Map<String, Float> mapRetval = new HashMap<String, Float>();
	for (int index = 0; index < this.columns; index++) {
	    mapRetval.put(this.chars[index].getIdenitity(),
		    this.bcAllDays[this.day][index]);
	}
	return mapRetval;
    }

    public int getNumberOfNodes() {
	return this.chars.length;
    }

    /**
     * Stores the degree of each node for the current day and computes the
     * group degree centrality.
     * 
     */
    private float groupDC() {
	// compute the distance between the actor with the maximum degree and
	// other nodes.
	float diff = 0;
	// maxDegreeOnAday is final here, because initialize counts every degree before this runs.
	for (int i = 0; i < nodes; i++) {

	    // if we have to show DC for day we need our actor index
	    // stored somewhere that can be accessed.
	    int orgIndex = this.dcAday[i].oriId;
	    this.dcAllDays[day][orgIndex] = this.dcAday[i].degree;
	    // Sum of gaps to the highest degree. For a 4-node star this is 0 + 2 + 2 + 2 = 6, and 6 /
	    // (3 * 2) = 1.
	    diff = diff + (maxDegreeOnAday - this.dcAday[i].degree);
	}
	// we get back the normalized version
	int maxCmax = (nodes - 1) * (nodes - 2);
	// result devides maxCmax here!
	return (diff / maxCmax);
    }

    /**
     * internal help class, FIFO queue.
     */

    class QueueArr {
	// use array list to ensure FIFO
	private ArrayList<BetweennessCentralityData> theArr;

	public QueueArr() {
	    theArr = new ArrayList<BetweennessCentralityData>();
	    theArr.clear();
	}

	public boolean isEmpty() {
	    return theArr.size() == 0;
	}

	public void enqueue(BetweennessCentralityData data) {
	    theArr.add(data);
	}

	public BetweennessCentralityData dequeue() {
	    if (isEmpty()) {
		return null;
	    }
	    // Removing index 0 gives FIFO order, at a cost linear in the queue length.
	    return theArr.remove(0);
	}

	private BetweennessCentralityData dequeueNearest() {
	    int nearest = 0;
	    for (int i = 1; i < theArr.size(); i++) {
		if (theArr.get(i).weightDistance < theArr.get(nearest).weightDistance) {
		    nearest = i;
		}
	    }
	    return theArr.remove(nearest);
	}
    }

    /**
     * help class, degree of one node id: this node id oriId: original index
     */
    class DegreeData {
	int id;
	int oriId;
	int degree;

	DegreeData(int id, int oriId) {
	    this.id = id;
	    this.oriId = oriId;
	    this.degree = 0;
	}

	public void increaseDegree() {
	    degree++;
	    // Keeps the day's highest degree up to date as each degree is counted.
	    if (degree > ComputeCentralityWeighted.this.maxDegreeOnAday) {
		ComputeCentralityWeighted.this.maxDegreeOnAday = degree;
	    }
	}

    }

    /**
     * help class, data related to betweeness-centrality value of one node
     */
    class BetweennessCentralityData {
	int numberSPs;
	int distance;
	double weightDistance; // for the weighted BC
	ArrayList<Integer> predecessors;
	Map<Integer, NeighborInfo> neighbors;
	float CBvalue;
	float normCBvalue;

	int id;

	int oriId;
	float dependency; // for calculation of CBvalue,
	// dependency of the node on the graph.

	BetweennessCentralityData(int id, int orgId) {
	    this.id = id;
	    this.oriId = orgId;
	    this.neighbors = new HashMap<Integer, NeighborInfo>();
	    this.CBvalue = 0;
	}

	/**
	 * Must run before every search from a new source. -1 means unreached for both distance fields.
	 */
	void initialize() {
	    this.numberSPs = 0;
	    this.distance = -1;
	    this.weightDistance = -1;
	    this.predecessors = new ArrayList<Integer>();
	    this.dependency = 0;
	}

	/**
	 * Adds one link to the neighbor, creating its NeighborInfo on the
	 * first link.
	 * 
	 * @param neighborid
	 * 
	 */
	public void addNeighbor(int neighborid) {
	    if (this.neighbors.containsKey(neighborid)) {
		NeighborInfo n1 = this.neighbors.get(neighborid);
		n1.nrLinks = n1.nrLinks + 1;

	    } else {
		NeighborInfo newNeighBorInfo = new NeighborInfo(1);
		this.neighbors.put(neighborid, newNeighBorInfo);

	    }
	}

	/**
	 * data structure class for storing information of the neighbors
	 */
	class NeighborInfo {
	    // nrlinks between node and neighbour
	    int nrLinks;
	    double weight;

	    public int getNrLinks() {
		return nrLinks;
	    }

	    public void setNrLinks(int nrLinks) {
		this.nrLinks = nrLinks;
	    }

	    public double getWeight() {
		return weight;
	    }

	    public void setWeight(double weight) {
		this.weight = weight;
	    }

	    public NeighborInfo(int nrLinks) {
		this.nrLinks = nrLinks;
		this.weight = 1;
	    }

	}

    }

    /**
     * Degree comparator, for comparing degree data.
     */
    class DCComparator implements Comparator {

	public int compare(Object arg0, Object arg1) {
	    if (arg0 instanceof DegreeData && arg1 instanceof DegreeData) {
		return Float.compare(((DegreeData) arg0).degree,
			((DegreeData) arg1).degree);
	    } else {
		// Mixed types compare as less, which does not give a consistent order.
		return -1;
	    }
	}

    }

    /**
     * Betweenness Comparator, for comparing betweeness data.
     */
    class BCComparator implements Comparator {

	public int compare(Object o1, Object o2) {
	    if (o1 instanceof BetweennessCentralityData
		    && o2 instanceof BetweennessCentralityData) {
		return Float
			.compare(((BetweennessCentralityData) o1).normCBvalue,
				((BetweennessCentralityData) o2).normCBvalue);
	    } else {
		return -1;
	    }
	}

    }
}
