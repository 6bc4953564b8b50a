/*
 * Holds the state of one graph node: an identity that decides equality, hashing and ordering, plus
 * label flags, two colours, a circular layout position, an activity level, a communication count,
 * dataset names and centrality values. The nested TermNode and DocNode subclasses keep the same
 * identity-based equality, and DocNode adds a weight that scales its drawn size against the
 * largest weight. Most members are plain accessors, but setActive only ever raises the level until
 * clearActive resets it, and setAppearTime only replaces the stored time under its condition.
 */
package org.talberio.studio;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class Node implements Comparable<Node> {
    private IdentityObj identity = null;
    private int commFreq;
    public Point fixedPosInG2 = null;
    private boolean showMyLabel = false;
    /**
     * Created lazily by the three-argument setShowMyLabelsBol or replaced outright by the
     * one-argument form, and null until one of them runs.
     */
    private boolean[] showMyLabelsBol = null;
    /**
     * Two colour slots, so the index given to setNodeCor or getNodeCor must be 0 or 1.
     */
    private Color[] nodeCors;
    private Point circularPos = null;
    private boolean centralHost = false;
    public int nodeSize = 8;
    private int appearTime;
    private boolean isCore;
    private byte active;
    private ArrayList<String> nodeDSs;
    private boolean showBCLabel;
    boolean hidden = false;
    private float staticBCValue;
    private float staticDCValue;

    /**
     * Shared by every node: positions lie in a 0..100 square centred at (50, 50), so changing it
     * moves every position computed afterwards.
     */
    public static double radius = 45; // radius for circular positions, out of 100

    private Node(IdentityObj identity) {
        this.identity = identity;
        commFreq = 0;
        nodeCors = new Color[2];
        active = -2;
        nodeDSs = new ArrayList<String>(1);
    }

    public Node(Object obj) {
        this(new IdentityObj(obj));
    }

    public String getIdenitity() {
        return identity.toString();
    }

    public IdentityObj getIdenitityOb() {
        return identity;
    }

    public void setIdentity(IdentityObj identity) {
        this.identity = identity;
    }

    public ArrayList<String> getNodeds() {
        return nodeDSs;
    }

    public void setNodeSize(int nodeSize) {
        this.nodeSize = nodeSize;
    }

    public int getNodeSize() {
        return nodeSize;
    }

    public void addNodeDataset(String ds) {
        // A linear search keeps each dataset name only once. getNodeds and getNodeDatasets both
        // return this same list, so callers see and can change it.
        if (nodeDSs.indexOf(ds) == -1)
            nodeDSs.add(ds);
    }

    public List<String> getNodeDatasets() {
        return nodeDSs;
    }

    public String toString() {
        return identity.toString();
    }

    public void setShowLabel(boolean showLabel) {
        this.showMyLabel = showLabel;
    }

    public boolean getShowLabel() {
        return showMyLabel;
    }

    public boolean getShowBCLabel() {
        return showBCLabel;
    }

    public void setShowBCLabel(boolean showLabel) {
        this.showBCLabel = showLabel;
    }

    public void setShowMyLabelsBol(int index, boolean v, int l) {
        // The length l is used only on the first call, and later calls write into the existing
        // array, so index must stay below that first length.
        if (showMyLabelsBol == null)
            showMyLabelsBol = new boolean[l];
        showMyLabelsBol[index] = v;
    }

    public void setShowMyLabelsBol(int l) {
        showMyLabelsBol = new boolean[l];
    }

    public boolean[] getShowMyLabelsBol() {
        return showMyLabelsBol;
    }

    public int getAppearTime() {
        return appearTime;
    }

    public void setAppearTime(int i) {
        // Replaces the stored time only when it is -1 or greater than i, so the stored value never
        // moves to a later time.
        if (appearTime == -1 || this.appearTime > i) {
            this.appearTime = i;
        }
    }

    public void setCentral() {
        centralHost = true;
    }

    public boolean getCentral() {
        return centralHost;
    }

    public void setCircularPos(int i, int GfileSize) {
        circularPos = ComCircularPos(i, GfileSize);
    }

    /**
     * Spreads GfileSize slots evenly around the circle, starting at angle 0 on the right. For
     * example, i=1 and GfileSize=4 give angle pi/2, so x=(int)(50+45*~0)=50 and y=(int)(50+45)=95.
     */
    public static Point ComCircularPos(int i, int GfileSize) {
        double angle = (2 * Math.PI * i / GfileSize);
        int x = (int) (50 + radius * Math.cos(angle));
        int y = (int) (50 + radius * Math.sin(angle));
        return new Point(x, y);
    }

    public Point getCircularPos() {
        return circularPos;
    }

    public void setNodeCor(int index, Color usrcor) {
        nodeCors[index] = usrcor;
    }

    public Color getNodeCor(int dflag) {
        return nodeCors[dflag];
    }

    public void setActive(byte v) {
        // Keeps the highest level seen since the last clearActive and ignores lower values.
        if (v > active)
            active = v;
    }

    public void clearActive() {
        active = -2;
    }

    public byte getActive() {
        return active;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean t) {
        hidden = t;
    }

    public void incrementCommFreq() {
        commFreq++;
    }

    public void incrementCommFreq(int i) {
        commFreq += i;
    }

    public void setCommFreq(int i) {
        commFreq = i;
    }

    public int getCommFreq() {
        return commFreq;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (!(o instanceof Node)) {
            return false;
        }

        // Two nodes are equal exactly when their identities compare as 0, and hashCode likewise
        // uses only the identity.
        return this.compareTo((Node) o) == 0;
    }

    @Override
    public int hashCode() {
        return this.identity.hashCode();
    }

    public int compareTo(Node that) {
        // A null argument sorts after this node.
        if (that == null) {
            return -1;
        }
        return this.identity.compareTo(that.getIdenitityOb());
    }

    /*
     * Whether this node is in the kcore or not
     */
    public void setIsCore(boolean isCore) {
        this.isCore = isCore;
    }

    public boolean isIsCore() {
        return isCore;
    }

    /*
     * Static betweenness centrality and degree centrality of a node
     * 
     */
    public void setStaticBCValue(float v) {
        this.staticBCValue = v;
    }

    public float getStaticBCValue() {
        return staticBCValue;
    }

    public void setStaticDCValue(float v) {
        this.staticDCValue = v;
    }

    public float getStaticDCValue() {
        return staticDCValue;
    }

    public static class TermNode extends Node {
        String words;
        int term_index;
        boolean usr_term;
        public static final Color USRTERMCOR = Color.black;

        public TermNode(String term_nm) {
            super(new IdentityObj(term_nm));
        }

        public void setWords(String words) {
            this.words = words;
        }

        public String getWords() {
            return words;
        }

        public void setTermIndex(int term_index) {
            this.term_index = term_index;
        }

        public int getTermIndex() {
            return term_index;
        }

        public void setUsr_term(boolean usr_term) {
            this.usr_term = usr_term;
        }

        public boolean isUsr_term() {
            return usr_term;
        }
    }

    public static class DocNode extends Node {
        private float weight = 0f;

        public DocNode(Object obj) {
            super(obj);
        }

        public void setWeight(float weight) {
            this.weight = weight;
        }

        /**
         * Scales size linearly by weight/maxWeight, and a negative maxWeight returns half the
         * size. For example, size=20, maxWeight=10 and weight=5 give 20-(int)(20*5/10)=10, while a
         * weight equal to maxWeight keeps the full 20.
         */
        public int getNodeSize(int size, float maxWeight) {
            if (maxWeight < 0)//no doc exist
                return size / 2;
            int newSize = size - (int) (size * (maxWeight - weight) / maxWeight);
            return newSize;
        }

    }
}
