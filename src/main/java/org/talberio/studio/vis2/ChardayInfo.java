package org.talberio.studio.vis2;

import java.util.ArrayList;
import java.util.List;

import org.talberio.studio.Edge;

public class ChardayInfo {
    private int xAxis;
    private int yAxis;
    private List<Edge> cc_targets;
    private List<Edge> to_targets;

    public ChardayInfo(int xAxis, int yAxis) {
        this.xAxis = xAxis;
        this.yAxis = yAxis;
        this.cc_targets = null;
        this.to_targets = null;
    }

    /**
     * add a new edge to either "cc" or "to list"
     */
    public void addNewEdge(Edge edge) {
        // Only a tag equal to "Cc" in any letter case goes to the cc list; null or any other tag
        // goes to the to list.
        String tag_str = edge.tag_str; // could be "Cc", "To"or not available...
        if (tag_str != null && tag_str.equalsIgnoreCase("Cc")) {
            // Lists are created lazily on the first edge of their kind, so either may stay null
            // and readers must check for it.
            if (cc_targets == null)this.cc_targets = new ArrayList<Edge>(5);
            this.cc_targets.add(edge);

        }else{ //not cc related edges...
            if (to_targets == null)this.to_targets = new ArrayList<Edge>(5);

            this.to_targets.add(edge); //adding to "to list"
        }
    }

    public int getX() {
        return xAxis;
    }

    public void setX(int xAxis) {
        this.xAxis = xAxis;
    }

    public int getY() {
        return yAxis;
    }

    public void setY(int yAxis) {
        this.yAxis = yAxis;
    }

    /**
     * get the given char age's "to" or "cc" targets/edges
     */
    List<Edge> getTo_CC() {
        // Returns a new list with "to" edges first, then "cc" edges; it is empty when neither list
        // exists, never null.
        ArrayList<Edge> ret = new ArrayList<Edge>();
        if(this.to_targets !=null) ret.addAll(this.to_targets);
        if(this.cc_targets != null) ret.addAll(this.cc_targets);
        return ret;
    }


}
