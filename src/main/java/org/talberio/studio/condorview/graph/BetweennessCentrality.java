package org.talberio.studio.condorview.graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Stack;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.Edge.EndPoints;

/**
 * Brandes betweenness on an edge list. Results are indexed by original node id, so every id must
 * be below n.
 */
public class BetweennessCentrality {

	public static final Log LOG = LogFactory.getLog(BetweennessCentrality.class);

	public static final float INVALIDVALUE = -1.0f;

	BCItemData[] bcDataArray;
	
	int nodesCount;

	EndPoints[] endPoints;

	public float[] computeBCvalue(EndPoints[] e, int n) {
		return computeBCvalue(e, n, false);
	}

	/**
	 * Nodes that appear in no edge keep INVALIDVALUE (-1).
	 */
	public float[] computeBCvalue(EndPoints[] e, int n,
				boolean isDirected) {
			float f[] = new float[n];
			for (int i = 0; i < n; i++) {
				f[i] = INVALIDVALUE;
			}

			endPoints = e;

			initialize(n, isDirected);

			// if there is only one edge
			if (nodesCount == 2) {
				BCItemData bc1 = bcDataArray[0];
				BCItemData bc2 = bcDataArray[1];

				f[bc1.oriId] = 1;
				f[bc2.oriId] = 1;
				return f;
			}

			// compute betweenness
			computeBetweenness();

			// compute normalized betweenness
			int adjVertices = (nodesCount - 1) * (nodesCount - 2);

			for (int i = 0; i < nodesCount; i++) {
				BCItemData bc = bcDataArray[i];
				f[bc.oriId] = bc.bcValue / (float) adjVertices;
			}

			return f;
		}

		/**
		 * Initialize variables ...
		 * 
		 * @param isDirected
		 *            true if the graph is directed(for expansion, return actual
		 *            nodes) and false if the graph is undirected. The program will
		 *            return actual nodes with the small search space
		 */
		private void initialize(int n, boolean isDirected) {

			bcDataArray = new BCItemData[n];

			// (node id, bcitem array index)
			HashMap<Integer, Integer> idIdxMap = new HashMap<Integer, Integer>();

			for (int i = 0; i < endPoints.length; i++) {
				EndPoints curEP = endPoints[i];
				int src = curEP.getU();
				int dest = curEP.getV();
				int u = -1; // index of bcDataArray for source
				int v = -1; // index of brDataArray for destination

				// get index of src node
				if (idIdxMap.containsKey(src)) {
					u = idIdxMap.get(src);
				} else {
					u = idIdxMap.size();
					idIdxMap.put(src, u);
				}

				// get index of dest node
				if (idIdxMap.containsKey(dest)) {
					v = idIdxMap.get(new Integer(dest));
				} else {
					v = idIdxMap.size();
					idIdxMap.put(dest, v);
				}

				// BCItemData objects are created for each vertex
				// BCItemData object = (array index, original node id)

				BCItemData uu = bcDataArray[u];
				if (uu == null) {
					uu = new BCItemData(u, src);
					uu.addNeighbor(v);
					bcDataArray[u] = uu;
				} else {
					bcDataArray[u].addNeighbor(v);
				}

				BCItemData vv = bcDataArray[v];
				if (vv == null) {
					vv = new BCItemData(v, dest);
					// When directed, only source to destination links are kept.
					if (!isDirected) {
						vv.addNeighbor(u);
					}
					bcDataArray[v] = vv;
				} else {
					if (!isDirected) {
						bcDataArray[v].addNeighbor(u);
					}
				}

			}
			nodesCount = idIdxMap.size();
			 idIdxMap = null;
		}

		/**
		 * Returns the largest raw value; the per-node totals are left in bcValue.
		 */
		private float computeBetweenness() {
			float CBmax = 0;

			for (int s = 0; s < nodesCount; s++) {
				BCItemData sNode = bcDataArray[s];

				// initialize graph data
				for (int i = 0; i < nodesCount; i++) {
					// Clears the per-source state; bcValue keeps summing over all sources.
					bcDataArray[i].initialize();
				}

				 sNode.numberSPs = 1;
				 sNode.distance = 0;

				// store vertices in order of non-decreasing distance from s
				Stack<BCItemData> S = new Stack<BCItemData>();
				// queue of vertices to consider, sorted by distance
				// from s
				QueueArr Q = new QueueArr();
				Q.enqueue(sNode);

				// The FIFO queue makes the search breadth-first, so S gets nodes in non-decreasing
				// distance.
				while (!Q.isEmpty()) {
					// get node from queue
					BCItemData v = (BCItemData) Q.dequeue();

					S.push(v);

					Iterator<Integer> adjV = v.neighbors.iterator();
					while (adjV.hasNext()) {
						BCItemData w = bcDataArray[adjV.next()];

						// First time w is found
						if (w.distance < 0) {
							Q.enqueue(w);
							w.distance = v.distance + 1;
						}

						// shortest path to w via v
						if (w.distance == v.distance + 1) {
							w.numberSPs += v.numberSPs;
							w.predecessors.add((Integer) v.id);
						}
					}
				}

				// Popping gives the farthest nodes first, so each w's dependency is complete
				// before it flows back to its predecessors.
				while (!S.isEmpty()) {
					BCItemData w = (BCItemData) S.pop();

					Iterator<Integer> adjV = w.predecessors.iterator();
					while (adjV.hasNext()) {
						BCItemData v = bcDataArray[((Integer) adjV.next())
								.intValue()];

						v.dependency += (float) (((float) v.numberSPs)
								/ ((float) w.numberSPs) * (1 + w.dependency));
					}
					// The source itself is not on any path it starts, so it gets no credit.
					if (w.id != sNode.id) {
						w.bcValue += w.dependency;

						if (w.bcValue > CBmax) {
							CBmax = w.bcValue;
						}
					}
				}

			}

			return CBmax;
		}

		// same as computeBetweenness, printing every step
		private float computeBetweennessComments() {
			float CBmax = 0;

			 System.out.println("\nStart Algo");

			for (int s = 0; s < nodesCount; s++) {
				BCItemData sNode = bcDataArray[s];

				 System.out.println("\ns=" + sNode.id + "--------------------------");

				// initialize graph data
				for (int i = 0; i < nodesCount; i++) {
					bcDataArray[i].initialize();
				}

				 sNode.numberSPs = 1;
				 sNode.distance = 0;

				// store vertices in order of non-decreasing distance from s
				Stack<BCItemData> S = new Stack<BCItemData>();
				// queue of vertices to consider, sorted by distance
				// from s
				QueueArr Q = new QueueArr();
				Q.enqueue(sNode);

				while (!Q.isEmpty()) {
					// get node from queue
					BCItemData v = (BCItemData) Q.dequeue();
					 System.out.println(" v=" + v.id);

					S.push(v);

					Iterator<Integer> adjV = v.neighbors.iterator();
					while (adjV.hasNext()) {
						BCItemData w = bcDataArray[adjV.next()];
						 System.out.println("  w=" + w.id);

						// First time w is found
						if (w.distance < 0) {
							Q.enqueue(w);
							 System.out.println("   enqueue w(" + w.id + ")");
							w.distance = v.distance + 1;
							 System.out.println("   w(" + w.id + ").dist = v(" + v.id
									+ ").dist(" + v.distance + ") + 1 = "
									+ w.distance);
						}

						// shortest path to w via v
						if (w.distance == v.distance + 1) {
							 System.out.println("   w(" + w.id + ").SPs = w.SPs("
									+ w.numberSPs + ") + v(" + v.id + ").SP("
									+ v.numberSPs + ") = "
									+ (w.numberSPs + v.numberSPs));
							w.numberSPs += v.numberSPs;
							w.predecessors.add((Integer) v.id);
							 System.out.println("   w(" + w.id
									+ ").pred <-- v(" + v.id + ")");
						}
					}
				}

				 System.out.println(" stack-------------------");
				while (!S.isEmpty()) {
					BCItemData w = (BCItemData) S.pop();

					 System.out.println(" w=" + w.id);

					Iterator<Integer> adjV = w.predecessors.iterator();
					while (adjV.hasNext()) {
						BCItemData v = bcDataArray[((Integer) adjV.next())
								.intValue()];

						 System.out.println("  v=" + v.id);
						float bwOld = v.dependency;

						v.dependency += (float) (((float) v.numberSPs)
								/ ((float) w.numberSPs) * (1 + w.dependency));

						 System.out.println("   v(" + v.id + ").dep= (" + bwOld
								+ ") + (" + ((float) v.numberSPs) + "\\"
								+ ((float) w.numberSPs) + ")*(1+" + w.dependency + ") = " +
								v.dependency);
					}
					if (w.id != sNode.id) {
						float bcOld = w.bcValue;

						w.bcValue += w.dependency;

						 System.out.println("   w(" + w.id + ").BC= (" + bcOld + ")" +
								" + w(" + w.id + ").dep(" + w.dependency + ")" +
								" = " + w.bcValue);

						if (w.bcValue > CBmax) {
							CBmax = w.bcValue;
						}
					}
				}

			}

			 System.out.println("\nCBmax = " + CBmax);

			// NORMALIZING--------------------------------------------

			int adjVertices = (nodesCount - 1) * (nodesCount - 2);
			for (int i = 0; i < nodesCount; i++) {

				BCItemData bc = bcDataArray[i];

				float normBC = bc.bcValue / (float) adjVertices;

				 System.out.println(i + ": CBvalue=" + bc.bcValue + ", normalized="
						+ normBC);

			}

			return CBmax;
		}

		class QueueArr {

			private ArrayList<BCItemData> theArr;

			public QueueArr() {
				theArr = new ArrayList<BCItemData>();
				theArr.clear();
			}

			public boolean isEmpty() {
				return (theArr.size() == 0);
			}

			public void enqueue(BCItemData myup2) {
				theArr.add(myup2);
			}

			/**
			 * Returns null when empty; remove(0) shifts the list, so each dequeue costs time
			 * linear in the queue length.
			 */
			public BCItemData dequeue() {
				if (isEmpty()) {
					return null;
				}

				return theArr.remove(0);
			}

			@Override
      public String toString() {
				return theArr.toString();
			}
		};

		/**
		 * Object to keep information and update it accordingly
		 * 
		 */
		class BCItemData {

			/** number of shortest paths */
			int numberSPs;

			/** distance from the current source */
			int distance;

			/** index in bcDataArray */
			int id;

			/** original node ID */
			int oriId;

			/** group of predecessors */
			ArrayList<Integer> predecessors;

			/** group of neighbor */
			HashSet<Integer> neighbors;

			/** CB value for node */
			float bcValue;

			/** Dependency value - temporary value for node */
			float dependency;

			BCItemData(int i, int originals) {
				id = i;
				oriId = originals;
				neighbors = new HashSet<Integer>();
				bcValue = 0;
			}

			/** initialize for the current node */
			void initialize() {
				numberSPs = 0;
				distance = -1;

				predecessors = new ArrayList<Integer>();

				dependency = 0f;
			}

			public void addNeighbor(int n) {
				neighbors.add(n);
			}

			@Override
      public String toString() {
				return "bcitem:: id:" + id + ", neighbors:" + neighbors
						+ ", predecessors:" + predecessors
						+ "\n         distance:" + distance + ", numbSPs:"
						+ numberSPs + ", dependency:" + dependency
						+ ", CBvalue:" + bcValue + ", originalId:" + oriId;
			}

		};

	}
