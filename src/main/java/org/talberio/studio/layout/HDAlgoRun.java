package org.talberio.studio.layout;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Random;

/**
 * <code>HDAlgoRun</code> computes a layout by embedding the graph distances
 * to a set of pivot vertices and projecting them onto the principal components.
 *
 */
public class HDAlgoRun {

    /**
     * @param x the x coordinates, overwritten with the layout
     * @param y the y coordinates, overwritten with the layout
     * @param edgesStart the source nodes of the edges
     * @param edgesEnd the destination nodes of the edges
     */
    public HDAlgoRun(int[] x, int[] y, int[] edgesStart, int[] edgesEnd) {
        this.xs = x;

        this.ys = y;

        this.es = edgesStart;

        this.ee = edgesEnd;

        pCount = xs.length;
        eCount = es.length;
    }

    int[] xs;

    int[] ys;

    int[] es;

    int[] ee;

    int[] p;

    int[][] X;

    int pCount;
    int eCount;

    /**
     * M is the number of pivot vertices, and it is also the size of the embedding space.
     */
    int M = 50;

    int INF = 10000000;

    public void run() {

        int[] dp = new int[pCount];
        X = new int[M][pCount];
        p = new int[M];
        // The first pivot is the middle index. Every later pivot is the vertex farthest from all
        // pivots chosen so far.
        p[0] = pCount / 2;

        int i, j;
        for (i = 0; i < pCount; i++) {
            // dp[i] holds the shortest distance from vertex i to any pivot chosen so far.
            dp[i] = INF;
        }

        for (j = 0; j < M; j++) {
            // Vertices the pivot cannot reach get distance pCount, which is beyond any reachable
            // distance.
            int[] minv_d = calculateShortestPathsXXX(p[j]);

            for (i = 0; i < pCount; i++) {
                X[j][i] = minv_d[i];

                dp[i] = Math.min(dp[i], X[j][i]);
            }

            if (j < M - 1) {
                p[j + 1] = findMax(dp);
            }
        }

        int[][] Xnew = new int[M][pCount];
        for (i = 0; i < M; i++) {
            // The mean is an integer and rounds toward zero, so each centred column is only
            // roughly zero-mean.
            int average = getAverage(X[i]);

            for (j = 0; j < pCount; j++) {
                Xnew[i][j] = X[i][j] - average;
            }
        }
        X = Xnew;
        // C[m][n] is the dot product of the centred distance vectors of pivots m and n. It is an M
        // by M matrix with int sums.
        int[][] C = new int[M][M];
        int m, n;
        for (m = 0; m < M; m++) {
            for (n = 0; n < M; n++) {
                for (i = 0; i < pCount; i++) {
                    C[m][n] += X[m][i] * X[n][i];
                }
            }
        }

        // Four vectors are computed, but only the first two are used for the layout.
        int r = 4; // number of eigenvectors to compute

        double[][] U = new double[r][M];
        double[][] V = new double[r][M];

        Random rand = new Random();
        for (i = 0; i < r; i++) {
            for (j = 0; j < M; j++) {
                U[i][j] = rand.nextFloat();
            }
            normalize(U[i]);

            double a = 1;
            // This is power iteration. Each pass first removes the parts along the earlier
            // vectors, then multiplies by C. It stops once two successive vectors have a dot
            // product of at least 0.9985, or once the product by C is zero. There is no upper
            // limit on the number of passes.
            while (true) {
                System.arraycopy(U[i], 0, V[i], 0, M);

                int k;
                for (k = 0; k < i; k++) {
                    double dot = multiple(V[i], V[k]);
                    for (j = 0; j < M; j++) {
                        V[i][j] -= dot * V[k][j];
                    }
                }

                U[i] = multipleByM(V[i], C);
                normalize(U[i]);
                a = multiple(V[i], U[i]);
                if (Double.isNaN(a)) {
                    System.arraycopy(V[i], 0, U[i], 0, M);
                    break;
                }
                if (a >= 0.9985) {
                    break;
                }
            }
            System.arraycopy(U[i], 0, V[i], 0, M);
        }
        double[] xLayout = multipleByV(X, V[0]);
        double[] yLayout = multipleByV(X, V[1]);

        for (i = 0; i < xLayout.length; i++) {
            // The projections are scaled by 3 and shifted by 300 into screen coordinates.
            xs[i] = (int) (xLayout[i] * 3 + 300);
            ys[i] = (int) (yLayout[i] * 3 + 300);
        }

    }

    public double[] multipleByV(int[][] xd, double[] v) {
        double[] result = new double[xd[0].length];
        int i;
        int j;
        for (i = 0; i < xd[0].length; i++) {
            for (j = 0; j < v.length; j++) {
                result[i] += xd[j][i] * v[j];
            }
        }
        return result;
    }

    public double[] multipleByM(double[] v, int[][] m) {
        double[] result = new double[v.length];
        int i;
        for (i = 0; i < v.length; i++) {
            result[i] = multiple(v, m[i]);
        }
        return result;
    }

    public double multiple(double[] v, int[] m) {
        double result = 0;
        int i;
        for (i = 0; i < v.length; i++) {
            result += v[i] * m[i];
        }
        return result;
    }

    public double multiple(double[] v, double[] m) {
        double result = 0;
        int i;
        for (i = 0; i < v.length; i++) {
            result += v[i] * m[i];
        }
        return result;
    }

    public void normalize(double[] v) {
        double norm = 0;
        int len = v.length;
        int i;
        for (i = 0; i < len; i++) {
            norm += v[i] * v[i];
        }
        norm = Math.sqrt(norm);
        for (i = 0; i < len; i++) {
            v[i] = v[i] / norm;
        }
    }

    public int getAverage(int[] v) {
        int sum = 0;
        int len = v.length;
        int i;
        for (i = 0; i < len; i++) {
            sum += v[i];
        }
        // An empty array causes an ArithmeticException from division by zero.
        return sum / len;
    }

    public int findMax(int[] v) {
        // This returns -1 if v is empty or every entry is negative. For ties, the first maximum
        // wins.
        int result = -1, pos = -1;
        int i;
        for (i = 0; i < v.length; i++) {
            if (result < v[i]) {
                pos = i;
                result = v[i];
            }
        }
        return pos;
    }

    private int[] calculateShortestPathsXXX(int start) {

        int[] currentDistances = new int[pCount];

        ArrayList reachedVertices = new ArrayList();

        ArrayList verticesWithKnownShortestPath = new ArrayList();

        Hashtable vertex2Position = new Hashtable();

        int i;
        for (i = 0; i < pCount; i++) {
            // Positions equal the vertex ids, so this map is an identity mapping.
            vertex2Position.put(new Integer(i), new Integer(i));
            currentDistances[i] = pCount;
        }
        currentDistances[start] = 0;

        reachedVertices.add(new Integer(start));

        // This representation of a priority queue may contain duplicated
        // vertices, i.e. the same vertex will be initially added several times.
        // Only the  shortest path computed will be used. This avoids that a
        // vertex has to be taken out of the heap to decrease its distance value
        // which is done by putting the vertex back into the heap with a
        // distance that is shorter than the current one.
        BinaryHeap pq = new BinaryHeap();
        pq.add(new HeapItem(start, 0.0));

        while (!pq.isEmpty()) {
            // HeapItem compares in reverse, so this max-heap hands out the smallest distance
            // first.
            HeapItem current = (HeapItem) pq.remove();
            int smallestVertex = current.node;

            // Check if this has  already been settled.
            if (verticesWithKnownShortestPath.contains(new Integer(
                    smallestVertex))) {
                // Duplicate heap entries for a vertex that is already settled are skipped here.
                continue;
            }
            // otherwise mark as settled
            verticesWithKnownShortestPath.add(new Integer(smallestVertex));

            // get children
            ArrayList allDirectSuccessors = new ArrayList();

            int children[] = getFrom(smallestVertex);
            for (i = 0; i < children.length; i++) {
                allDirectSuccessors.add(new Integer(children[i]));
            }
            children = getTo(smallestVertex);
            for (i = 0; i < children.length; i++) {
                if (!allDirectSuccessors.contains(new Integer(children[i]))) {
                    allDirectSuccessors.add(new Integer(children[i]));
                }
            }

            Iterator directSuccessors = allDirectSuccessors.iterator();
            while (directSuccessors.hasNext()) {
                Integer neighbor = (Integer) directSuccessors.next();

                int neighborPosition = ((Integer) vertex2Position.get(
                        neighbor)).intValue();
                // Every edge counts as one hop in both directions, so this is a breadth-first
                // distance.
                double weightThroughSmallestVertex = (double) currentDistances[
                        ((Integer) vertex2Position.get(new Integer(
                        smallestVertex))).intValue()] + 1;
                // The contains checks on the lists take linear time, so each search can cost time
                // proportional to the square of the vertex count.
                if (!reachedVertices.contains(neighbor) ||
                    currentDistances[neighborPosition] >
                    weightThroughSmallestVertex) {

                    // put this in the heap
                    reachedVertices.add(neighbor);
                    currentDistances[neighborPosition] = (int)
                            weightThroughSmallestVertex;
                    pq.add(new HeapItem(neighbor,
                                        weightThroughSmallestVertex));
                }
            }
        }
        return currentDistances;
    }

    private int[] getTo(int index) {
        // Each scan goes through all edges, so finding the neighbours of one vertex takes time
        // proportional to eCount.
        int[] to = new int[eCount];
        int c = 0;
        int i;
        for (i = 0; i < eCount; i++) {
            if (ee[i] == index) {
                to[c] = es[i];
                c++;
            }
        }
        if (c == 0) {
            return new int[0];
        }
        int[] _to = new int[c];
        System.arraycopy(to, 0, _to, 0, c);
        return _to;
    }

    private int[] getFrom(int index) {
        int[] to = new int[eCount];
        int c = 0;
        int i;
        for (i = 0; i < eCount; i++) {
            if (es[i] == index) {
                to[c] = ee[i];
                c++;
            }
        }
        if (c == 0) {
            return new int[0];
        }
        int[] _to = new int[c];
        System.arraycopy(to, 0, _to, 0, c);
        return _to;
    }

    class HeapItem
            implements Comparable {

        int node;

        double distance;

        HeapItem(int node, double distance) {
            this.node = node;

            this.distance = distance;
        }

        public int compareTo(Object pq) {
            // The reversed difference makes smaller distances rank higher. Distances are whole
            // numbers, so the int cast loses nothing.
            return (int) (((HeapItem) pq).distance - this.distance);
        }

    }

    class BinaryHeap {

        /**
         * The heap.
         */
        private Comparable[] heap = new Comparable[1];

        /**
         * The size of the heap.
         */
        private int size = 0;

        public BinaryHeap() {
        }

        /**
         * Returns true, if the heap is empty.
         */
        public boolean isEmpty() {
            return size == 0;
        }

        /**
         * Adds an element to the heap.
         */
        public void add(Comparable comparable) {
            if (size == heap.length) {
                Comparable[] comparables = new Comparable[2 * heap.length];
                System.arraycopy(heap, 0, comparables, 0, heap.length);
                heap = comparables;
            }

            // Find out where to put the element and put it
            for (int i = size++;; i = (i - 1) / 2) {
                // Stop if we've reached the root or if the parent is
                // not less than the element to be inserted
                if ((i <= 0) ||
                    (heap[(i - 1) / 2].compareTo(comparable) >= 0)) {
                    heap[i] = comparable;
                    break;
                }
                heap[i] = heap[( (i - 1) / 2)];
            }
        }

        /**
         * Removes and returns the maximum from the heap.
         */
        public Comparable remove() {
            if (size == 0) {
                throw new NoSuchElementException();
            }

            Comparable maxElement = heap[0];

            Comparable temp = heap[--size];
            // Move the new root down until the heap condition is restored
            int i;
            for (i = 0;;) {
                // If at bottom stop
                if (i * 2 + 1 >= size) {
                    break;
                }
                // Index of child with larger value
                int bigChild = i * 2 + 1;
                // If there is a choice then use the largest
                if ( (i * 2 + 2 < size) &&
                    (heap[bigChild].compareTo(heap[bigChild + 1]) < 0)) {
                    bigChild++;
                }
                // If we are not smaller than the largest child we are done
                if (temp.compareTo(heap[bigChild]) >= 0) {
                    break;
                }
                // Put larger child in our position and go down a level
                heap[i] = heap[bigChild];
                i = bigChild;
            }
            heap[i] = temp;
            return maxElement;
        }
    }
}
