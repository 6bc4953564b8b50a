/*
 * Handles clicks on graph items. A click with the configured button and click count, on an item
 * whose item id is not negative, first pulls that node's neighbourhood into the visualization's
 * "tree" graph through GraphHelper.maybeMerge. It then lets FocusControl focus the item and run
 * its action. Errors from the merge are logged and do not stop the focus change.
 */
package org.talberio.studio.vis3.visualiser;

import java.awt.event.MouseEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import prefuse.controls.FocusControl;
import prefuse.data.Graph;
import prefuse.data.io.GraphReader;
import prefuse.util.ui.UILib;
import prefuse.visual.VisualItem;

/**
 * FocusControl that, when an item is clicked, first merges the neighbourhood of
 * the clicked node into the displayed "tree" graph and then focuses it.
 */
public class AddNodesFocusControl extends FocusControl {

    private static final Logger log = Logger.getLogger(AddNodesFocusControl.class.getName());

    private GraphReader graphReader;
    /**
     * Same object as graphReader; the cast throws ClassCastException at construction when the
     * reader is not a CachingGraphReader.
     */
    CachingGraphReader cachingGraphReader;

    public AddNodesFocusControl(GraphReader graphReader, int clicks, String actionKey) {
        super(clicks, actionKey);
        this.graphReader = graphReader;
        this.cachingGraphReader = (CachingGraphReader) graphReader;
    }

    @Override
    public void itemClicked(VisualItem item, MouseEvent e) {
        if (!filterCheck(item)) {
            return;
        }
        if (UILib.isButtonPressed(e, button)) {
            if (e.getClickCount() == ccount) {
                // This check sits outside the try, so an item without a readable long "itemid"
                // makes getId throw out of the handler.
                if (GraphHelper.getId(item) >= 0) {
                    try {
                        Graph graph = (Graph) item.getVisualization().getSourceData("tree");
                        GraphHelper.maybeMerge(graph, item, graphReader);
                    } catch (Exception ex) {
                        log.log(Level.SEVERE, ex.getMessage(), ex);
                    }
                    // Runs even when the merge failed, so the click still changes focus.
                    super.itemClicked(item, e);
                }
            }
        }
    }
}
