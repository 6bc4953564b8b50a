package org.talberio.studio.layout;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.Utilities;
import org.talberio.studio.vis.MainFrame;

/**
 * The java implementation of the Fruchterman Reingold algorithm.
 */
public class FRAlgoRun {

    /**
     * The constants describe a layout area of 100 by 100 units.
     */
    public static final Log LOG = LogFactory.getLog(FRAlgoRun.class);

    /**
     * W-The width of the graph.
     */
    public static final double W = 100.0;

    /**
     * Height of the graph.
     */
    public static final double H = 100.0;

    /**
     * Upper bound for the weight used to scale the attraction steps per edge.
     */
    final int MAXEDGES = 500;

    /**
     * The initial "temperature".
     */
    private static final double Tinit = W * 0.6;

    /**
     * The lower "temperature" limit.
     */
    private static final double Tfinal = 0.4;

    /**
     * The calculated FR points.
     */
    FRpoint[] frpoints;

    /**
     * The number of vertices.
     */
    int pCount;
    /**
     * The number of edges.
     */
    int eCount;

    /**
     * k=0.75*sqrt(W*H/pcount).
     */
    double k;

    /**
     * The current temperature.
     */
    double t;

    /**
     * The x coords.
     */
    int[] xAxis;

    /**
     *
     * The y coords.
     *
     */
    int[] yAxis;

    /**
     * The start points of the edges.
     */
    int[] edgeSP;

    /**
     * The end points of the edges.
     */
    int[] edgeEP;

    /**
     * The weight of each edge.
     */
    int[] weight;

    /**
     * Minimal and maximal weight.
     */
    int minW, maxW;

    /**
     * Creates an instance of FR-Algorithm.
     * @param x the x coordinates
     * @param y the y coordinates
     * @param edgesStart the source nodes of the edges
     * @param edgesEnd the destination nodes of the edges
     * @param weight the weight of the edges
     * @param minW the minimum weight of the edges
     * @param maxW the maximum weight of the edges
     */
    public FRAlgoRun(int x[], int y[], int edgesStart[], int edgesEnd[],
                     int weight[], int minW, int maxW) {
        this.xAxis = x;

        this.yAxis = y;

        this.edgeSP = edgesStart;

        this.edgeEP = edgesEnd;

        this.weight = weight;

        this.minW = minW;

        this.maxW = maxW;

        pCount = xAxis.length;
        eCount = edgeSP.length;

        frpoints = new FRpoint[pCount];
        // For example, with W*H = 10000 and 4 vertices, sqrt(2500) = 50, so k = 37.5. With zero
        // vertices the result is infinite.
        k = 0.75 * Math.sqrt((W * H) / (double) pCount);

        // The temperature starts at 60 and falls linearly to 0.4 over the iterations.
        t=Tinit;

        int i;
        for (i = 0; i < pCount; i++) {
            frpoints[i] = new FRpoint(xAxis[i], yAxis[i]);
        }
    }

    public static void main(String[] args) {
        int[] x = {
                  51, 68, 19, 12};
        int[] y = {
                  63, 23, 70, 14};

        int[] edgesStart = {
                          0, 0, 0, 1, 1};
        int[] edgesEnd = {
                        1, 2, 3, 2, 3};
        int[] weight = {
                      2, 1, 1, 1, 2};
        // The input arrays are changed in place, so main prints the new coordinates from x and y.
        final FRAlgoRun frAlgo = new FRAlgoRun(x, y, edgesStart, edgesEnd, weight, 1, 2);
        frAlgo.runFRLayout();
        for (int i = 0; i < x.length; i++) {
            System.out.println(i + ": " + x[i] + " , " + y[i]);
        }

    }

    /**
     * Defines the function f_a for the attractive forces between two neighbored vertices.
     * @param x double d=|x|
     */
    double f_a(double x) {
        return (x * x / k);
    }

    /**
     * Defines the function f_r for the repulsive forces between two vertices.
     * @param x double d=|x|
     */
    double f_r(double x) {
        return ((k * k) / x);
    }

    /**
     * Executes the FR-algorithm and changes the start coordinates of each
     * vertex.
     * I set the max iteration limit by default to 150.
     */
    public void runFRLayout() {
        runFRLayout(150);
    }

    /**
     * Executes the FR-algorithm and changes the start coordinates of each
     * vertex.
     * @param useItScaling if true, iteration count will be scaled by vertex count,
     */
    public void runFRLayout(boolean useItScaling) {
       if (useItScaling) {
          final int MAG_CONSTANT = 20000;
          // For example, 100 vertices give 150 + 20000/100 = 350 iterations. Fewer vertices get
          // more iterations.
          int iterationCount = 150 + (MAG_CONSTANT / xAxis.length);
          runFRLayout(iterationCount);
       } else {
          runFRLayout();
       }
    }

    /**
     * Executes the FR-algorithm and changes the start coordinates of each
     * vertex.
     * Sets the max iteration limit to the value given as the parameter.
     * Default value was 150.
     */
    public void runFRLayout(int maxStep) {

        int step;
        String msg = "FRLayout: using " + maxStep + " iterations";
        MainFrame.appendMsg(msg);
        LOG.debug(msg);
        // the delta t start from Tinit, end at Tfinal
        double delta_t = (Tfinal-Tinit)/maxStep;
        for (step = 0; step < maxStep; step++) {
            int i;
            int i_edge = 0;
            // calculate repulsive forces

            for (i = 0; i < pCount; i++) {
                FRpoint cp1 = (FRpoint) frpoints[i];
                cp1.disp.setValue(0, 0);
                int j;
                for (j = 0; j < pCount; j++) {
                    if (i != j) {
                        FRpoint cp2 = frpoints[j];
                        Utilities.Vector2D delta = Utilities.Vector2D.sub(cp1.pos,
                                cp2.pos);
                        Utilities.Vector2D u = delta.unit();
                        double absdelta = delta.norm();
                        // Points that lie on top of each other use the distance k, so f_r does not
                        // divide by zero.
                        if (absdelta < 0.0000001) {
                            absdelta = k;
                        }

                        u.mult(f_r(absdelta));
                        cp1.disp.add(u);
                    }
                }
            }

            // calculate attractive forces

            for (i_edge = 0; i_edge < eCount; i_edge++) {
                FRpoint cp1 = frpoints[edgeSP[i_edge]];
                FRpoint cp2 = frpoints[edgeEP[i_edge]];

                int edgenum = 1;
                // Heavier edges apply the attraction several times. The weights are shifted so
                // that minW counts as one pull.
                if (minW == 1) {
                    edgenum = weight[i_edge];
                } else {
                    edgenum = weight[i_edge] - minW + 1; // shift so that the minimum weight is 1
                }
                if (maxW > MAXEDGES) { // exceed the maxedge
                    // Division binds tighter than the addition here, so this is
                    // (edgenum*MAXEDGES/maxW)+1, computed in integer maths. For example, with maxW
                    // 1000 and edgenum 1000 the result is 501.
                    edgenum = edgenum * MAXEDGES / maxW+1;
                }
                int iw;
                for (iw = 0; iw < edgenum; iw++) {
                    // Positions do not move inside this loop, so each repeat adds exactly the same
                    // pull again.
                    Utilities.Vector2D delta = new Utilities.Vector2D(cp2.pos);
                    delta.sub(cp1.pos);
                    double absdelta = delta.norm();
                    Utilities.Vector2D u = delta.unit();
                    u.mult(f_a(absdelta));
                    cp2.disp.sub(u);
                    cp1.disp.add(u);
                }
             }

            // limit the maximum displacement to the temperature t
            for (i = 0; i < pCount; i++) {
                FRpoint cp = frpoints[i];
                Utilities.Vector2D u = cp.disp.unit();
                // The move is capped at the current temperature, so later iterations make smaller
                // steps.
                u.mult(Math.min(cp.disp.norm(), t));
                cp.disp.setValue(u.x, u.y);
                cp.pos.x = cp.pos.x + cp.disp.x;
                cp.pos.y = cp.pos.y + cp.disp.y;
            }

            // reduce the temperature as the layout approaches a better configuration
            t += delta_t;
        }
        int i;
        for (i = 0; i < pCount; i++) {
            // Positions are cut toward zero when converted to int, and the original arrays are
            // overwritten.
            xAxis[i] = (int) frpoints[i].pos.x;
            yAxis[i] = (int)frpoints[i].pos.y;

        }

    }

    /**
     * A Fruchterman Reingold point.
     */
    class FRpoint {
        /**
         * The position of the point.
         */
        Utilities.Vector2D pos;

        /**
         * The displacement of the point.
         */
        Utilities.Vector2D disp;

        /**
         * Creates a Fruchterman Reingold point.
         * @param x the x coordinate
         * @param y the y coordinate
         */
        public FRpoint(double x, double y) {
            // A coordinate of exactly 0 counts as unset and gets a random value within the layout
            // area.
            if (x == 0.0) {
                x = Math.random() * W;
            }
            if (y == 0.0) {
                y = Math.random() * H;
            }
            pos = new Utilities.Vector2D(x, y);
            disp = new Utilities.Vector2D(0, 0);
        }

        /**
         * Creates a FR point at a random location.
         */
        public FRpoint() {
            pos = new Utilities.Vector2D();
            pos.setValue(Math.random() * W, Math.random() * H);
            disp = new Utilities.Vector2D(0, 0);
        }

    }
}
