package org.talberio.studio.vis3.visualiser;

import java.awt.Color;

import prefuse.action.assignment.ColorAction;
import prefuse.util.ColorLib;
import prefuse.visual.VisualItem;

/**
 * Defines a shared palette and four prefuse ColorAction subclasses, which colour node strokes,
 * node fills, edge strokes and node text. Each action starts from a default colour and adds
 * predicate rules for hover, for membership in the focus group, and for TREEDEPTH. TREEDEPTH is
 * the depth in the spanning tree rooted at the focused node, so nodes beyond the direct neighbours
 * are greyed.
 */
public class ColorActions {

    public static Color BLUE = new Color(154, 192, 205);
    public static Color PALEBLUE = new Color(44, 168, 222);
    public static Color PALEYELLOW = new Color(255, 245, 104);
    public static Color LESSHARDCORE_BLUE = new Color(178, 223, 238);

    public static int GREY1 = ColorLib.gray(124);
    public static int GREY2 = ColorLib.gray(229);

    public static int NODECOLOR = ColorLib.rgb(220, 220, 220);
    /**
     * With two arguments, ColorLib.gray takes a grey level and an alpha, here level 20 at alpha
     * 230.
     */
    public static int NODECOLOR_HOVER = ColorLib.gray(20, 230);
    public static int NODECOLOR_FOCUS = ColorLib.gray(30, 255);
    public static int EDGECOLOR = GREY1;
    public static int NODEFILLCOLOR = ColorLib.color(PALEYELLOW);
    public static int NODEFILLCOLOR_HOVER = ColorLib.color(BLUE);

    public static int NODEFILLCOLOR_FOCUS = ColorLib.color(BLUE);
    public static int NODEFILLCOLOR_DIRECT = ColorLib.color(LESSHARDCORE_BLUE);
    public static int NODEFILLCOLOR_UNCONNECTED = GREY2;
    public static int NODETEXTCOLOR = ColorLib.gray(0);
    public static int NODETEXTCOLOR_UNCONNECTED = GREY1;

    public static class NodeColorAction extends ColorAction {

        public NodeColorAction(String group) {
            super(group, VisualItem.STROKECOLOR, NODECOLOR);
            add("_hover", NODECOLOR_HOVER);
            add("ingroup('_focus_')", NODECOLOR_FOCUS);
        }
    }

    public static class NodeFillColorAction extends ColorAction {

        public NodeFillColorAction(String group) {
            // Rules are tried in the order they were added and the first match wins. A hovered
            // node therefore keeps the hover fill even when it is focused or deep in the tree.
            super(group, VisualItem.FILLCOLOR, NODEFILLCOLOR);
            add("_hover", NODEFILLCOLOR_HOVER);
            add("ingroup('_focus_')", NODEFILLCOLOR_FOCUS);
            // Gives the same colour as the default. Depth-1 nodes, the focus's direct neighbours,
            // keep NODEFILLCOLOR rather than the unconnected grey.
            add("TREEDEPTH() == 1", NODEFILLCOLOR);
            add("TREEDEPTH() > 1", NODEFILLCOLOR_UNCONNECTED);
        }
    }

    public static class EdgeColorAction extends ColorAction {

        public EdgeColorAction(String group) {
            super(group, VisualItem.STROKECOLOR, EDGECOLOR);
        }
    }

    public static class TextColorAction extends ColorAction {

        public TextColorAction(String group) {
            super(group, VisualItem.TEXTCOLOR, NODETEXTCOLOR);
            add("_hover", ColorLib.rgb(0, 0, 0));
            add("TREEDEPTH() > 1", NODETEXTCOLOR_UNCONNECTED);
        }
    }
}
