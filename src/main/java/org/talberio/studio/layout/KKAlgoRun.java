/*
 * Lays out a graph by spring energy: the constructor computes hop distances between all node
 * pairs, scales them so the longest equals W, then repeatedly picks the node with the largest
 * energy gradient and moves it by Newton steps. Node coordinates are changed in place in the xs
 * and ys arrays passed in. es and ee are parallel arrays giving each edge's start and end node
 * index, and every index must lie in 0..xs.length-1. All work happens inside the constructor, so
 * the finished layout can be read back from the caller's arrays.
 */
package org.talberio.studio.layout;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Implementation of KK algorithm with enhancing.
 */
public class KKAlgoRun {
  /**
   * W is the length that the longest graph distance is scaled to.
   */
  public static final double W = 1000, H = 1000;

  /**
   * Threshold both for the gradient magnitude of a node and for how much that magnitude must fall
   * between two Newton steps.
   */
  public final double epsilon = 0.0001;
  /**
   * Caps the total number of Newton steps over the whole run, because steps is never reset between
   * nodes.
   */
  public final int maxSteps = 1000;
  public final int K = 1;

  int[] xs;
  int[] ys;
  int[] es;
  int[] ee;
  int[] weight;

  /**
   * sps[i][j] holds the scaled hop distance from i to j; it stays 0 on the diagonal and for pairs
   * with no path, and those pairs are skipped in the energy sums.
   */
  int[][] sps;

  int pCount;
  int eCount;

  public KKAlgoRun(int[] xs, int[] ys, int[] es, int[] ee, int[] weight) {
    this.xs = xs;
    this.ys = ys;
    this.es = es;
    this.ee = ee;
    this.weight = weight;

    pCount = xs.length;
    eCount = es.length;

    sps = new int[pCount][pCount];

    KKImplementation();
  }

  private void KKImplementation() {
    calculateShortestPaths();

    double maxDM = 0;
    int maxM = -1;
    for (int i = 0; i < pCount; i++) {
      double dM = calculateDeltaM(i); 
      if (dM > maxDM) { maxDM = dM; maxM = i; }
    }

    int enhanced = 0;
    int steps = 0;
    boolean maxRunsExceeded = false;
    while ((maxDM > epsilon) && (! maxRunsExceeded)) {
      // Starting 2.0 above maxDM makes the stall test (pMaxDM - maxDM > epsilon) pass on the first
      // inner iteration.
      double pMaxDM = maxDM + 2.0;

      // Moves the same node until its gradient is small, stops shrinking by more than epsilon (a
      // rise gives a negative difference and also ends the loop), or the step cap is hit.
      while ((maxDM > epsilon) && ((pMaxDM - maxDM) > epsilon) &&
             (! maxRunsExceeded)) {
        double[] deltas = calculateDeltas(maxM);
        // Compound assignment on an int array truncates the double step to an int.
        xs[maxM] += deltas[0];
        ys[maxM] += deltas[1];

        pMaxDM = maxDM;
        maxDM = calculateDeltaM(maxM);
        steps++;
        if (steps > maxSteps) maxRunsExceeded = true;
      }

      enhanced++;
      // The rescan starts from node 0 instead of -1, so maxM is always a valid index even when
      // every gradient is 0.
      maxM = 0;
      maxDM = calculateDeltaM(0);
      for (int i = 1; i < pCount; i++) {
        double dM = calculateDeltaM(i); 
        if (dM > maxDM) { maxDM = dM; maxM = i; }
      }
    }
  }

  /**
   * Returns the start nodes of edges ending at start, keeping repeats for parallel edges; a
   * scratch array of eCount slots is trimmed to the count found.
   */
  private int[] getTo(int start) {
    int[] t = new int[eCount];
    int c = 0;
    for (int i = 0; i < eCount; i++) {
      if (ee[i] == start) { t[c] = es[i]; c++; }
    }
    if (c == 0) return new int[0];
    int[] retV = new int[c];
    System.arraycopy(t, 0, retV, 0, c);
    return retV;
  }
  /**
   * Mirror of getTo: returns the end nodes of edges starting at start.
   */
  private int[] getFrom(int start) {
    int[] t = new int[eCount];
    int c = 0;
    for (int i = 0; i < eCount; i++) {
      if (es[i] == start) { t[c] = ee[i]; c++; }
    }
    if (c == 0) return new int[0];
    int[] retV = new int[c];
    System.arraycopy(t, 0, retV, 0, c);
    return retV;
  }

  private void calculateShortestPaths() {
    int max = 0;
    calculateShortestPathsXXX();
    for (int i = 0; i < pCount; i++)
      for (int j = 0; j < pCount; j++)
        if (sps[i][j] > max) max = sps[i][j];
    // Example: a longest hop count of 4 gives a factor of 250, so one hop becomes 250. If no pair
    // is connected, max stays 0 and the factor is infinite; every entry is then 0, and the int
    // cast turns 0 times infinity (NaN) back into 0.
    double factor = W / max;
    for (int i = 0; i < pCount; i++)
      for (int j = 0; j < pCount; j++)
        sps[i][j] *= factor;
  }
  /**
   * For each start node, pops heap items and expands each node at most once, tracked by checked.
   * Edges are followed in both directions, and every edge counts as 1. lookup maps each index to
   * itself.
   */
  private void calculateShortestPathsXXX() {
    for (int start = 0; start < pCount; start++) {
      ArrayList visited = new ArrayList();
      ArrayList checked = new ArrayList();
      Hashtable lookup = new Hashtable();
      for (int i = 0; i < pCount; i++) lookup.put(new Integer(i), new Integer(i));
      // start is marked visited at distance 0, so its own entry is only overwritten by a shorter
      // distance, which never happens.
      visited.add(new Integer(start));
      BinaryHeap searchHeap = new BinaryHeap();
      searchHeap.add(new HeapItem(start, 0));
      while (! searchHeap.isEmpty()) {
        HeapItem hi = (HeapItem)searchHeap.remove();
        int current = hi.node;
        if (! checked.contains(new Integer(current))) {
          checked.add(new Integer(current));
          ArrayList allAdjPoints = new ArrayList();
          int[] ff = getFrom(current);
          for (int i = 0; i < ff.length; i++) allAdjPoints.add(new Integer(ff[i]));
          int[] tt = getTo(current);
          for (int i = 0; i < tt.length; i++)
            if (! allAdjPoints.contains(new Integer(tt[i])))
              allAdjPoints.add(new Integer(tt[i]));
          // TODO: 1) test; 2) implement also with weights;
          for (Iterator i = allAdjPoints.iterator(); i.hasNext(); ) {
            Integer adjPoint = (Integer)i.next();
            int adjPointIndex = ((Integer)lookup.get(adjPoint)).intValue();
            // Distance to the neighbour through current: current's recorded distance plus one
            // edge.
            double tempDistance = (sps[start][((Integer)lookup.get(new Integer(current))).intValue()] + 1);
            if (! visited.contains(adjPoint) || (sps[start][adjPointIndex] > tempDistance)) {
              visited.add(adjPoint);
              sps[start][adjPointIndex] = (int)tempDistance;
              searchHeap.add(new HeapItem(adjPoint.intValue(), tempDistance));
            }
          }
        }
      }
    }
  }

  /**
   * Gradient magnitude of node m's spring energy, where the ideal length for each pair is d and
   * the strength is 1/d².
   */
  private double calculateDeltaM(int m) {
    double dx = 0, dy = 0;
    for (int i = 0; i < pCount; i++) {
      if (i != m) {
        double xDelta = xs[m] - xs[i];
        double yDelta = ys[m] - ys[i];
        double ld = Math.sqrt(xDelta*xDelta + yDelta*yDelta);
        double d = sps[m][i];
        if (d == 0) continue;
        // Spring strength falls with the square of the graph distance; pairs with distance 0
        // (no path) are skipped above.
        double u = 1 / (d * d);
        dx += u * (xDelta - d * xDelta/ld);
        dy += u * (yDelta - d * yDelta/ld);
      }
    }
    return Math.sqrt( (dx*dx + dy*dy) );
  }

  /**
   * Newton step for node m: accumulates the gradient (dx, dy) and the second derivatives, then
   * solves [ddxx ddxy; ddxy ddyy]·step = -(dx, dy) by Cramer's rule.
   */
  private double[] calculateDeltas(int m) {
    //The following values have to be calculated
    //to calculate result
    double[] retV = new double[2];
    double dx = 0, dy = 0;
    double ddxx = 0, ddxy = 0, ddyy = 0;

    //Sum above values over i (nodes)
    for (int i = 0; i < pCount; i++) {
      if (m != i) {
        double xDelta = xs[m] - xs[i];
        double yDelta = ys[m] - ys[i];
        double ld = Math.sqrt(xDelta*xDelta + yDelta*yDelta);
        double d = sps[m][i];
        if (d == 0) continue;
        // ld cubed is the denominator of the second-derivative terms.
        double dd = ld * ld * ld;
        //u is auxiliary value
        double u = 1 / (d * d);
        dx += u * (xDelta - d * xDelta/ld);
        dy += u * (yDelta - d * yDelta/ld);
        ddxx += u * (1 - d * yDelta * yDelta/dd);
        ddxy += u * (d * xDelta * yDelta/dd);
        ddyy += u * (1 - d * xDelta * xDelta/dd);
      }
    }
    //Solve equation system to find dxm and dym
    retV[0] = (-dx * ddyy + ddxy * dy) /
      (ddxx * ddyy - ddxy * ddxy);
    retV[1] = (ddxx * -dy + dx * ddxy) /
      (ddxx * ddyy - ddxy * ddxy);
    return retV;
  }

  private void print(String s) { System.out.println(s); }
}
