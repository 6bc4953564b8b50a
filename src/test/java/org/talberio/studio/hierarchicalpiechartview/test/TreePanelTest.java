/*
 * Creates the taxonomies and nodes tables with one four-node taxonomy. It opens a TreePanel on the
 * event thread with an observer that puts layout, selection and deselection notifications onto a
 * blocking queue. Clicks are synthetic mouse events dispatched on the event thread, and each one
 * then takes the next queue entry. The layout event must therefore be taken before the first
 * click. Deselection is queued as a placeholder node named "none".
 */
package org.talberio.studio.hierarchicalpiechartview.test;

import static org.junit.Assert.assertEquals;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.sql.Connection;
import java.sql.Statement;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.db.TestDB;

/** Show Pie Chart View: the tree panel loads the taxonomy tables (MariaDB), lays them out and selects by click. */
public class TreePanelTest {

    @Rule
    public TestDB db = new TestDB("condor_piechart_test");
    private Connection conn;
    /**
     * The observer fills the queue on the event thread and the test thread drains it. A poll that
     * times out returns null, so a missing event fails the test instead of blocking it.
     */
    private final BlockingQueue<TreeNode> events = new LinkedBlockingQueue<TreeNode>();

    @Before
    public void createTaxonomyTables() throws Exception {
        try (Statement s = (conn = db.create()).createStatement()) {
            s.execute("CREATE TABLE taxonomies (taxonomyId INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(250) NOT NULL)");
            s.execute("CREATE TABLE nodes (nodeId INT AUTO_INCREMENT PRIMARY KEY, idTaxonomy INT NOT NULL, name VARCHAR(250) NOT NULL,"
                    + " idParentNode INT, counter INT, isLeaf BOOL NOT NULL)");
            s.execute("INSERT INTO taxonomies VALUES (1, 'animals')");
            // Parent -1 marks 'animals' as the root. Its counter 40 is cats' 30 plus dogs' 10, and
            // dogs' 10 comes entirely from its child puppies.
            s.execute("INSERT INTO nodes VALUES (1, 1, 'animals', -1, 40, 0), (2, 1, 'cats', 1, 30, 1), (3, 1, 'dogs', 1, 10, 0),"
                    + " (4, 1, 'puppies', 3, 10, 1)");
        }
    }

    private TreePanel openPanel() throws Exception {
        final TreePanel[] panel = new TreePanel[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The panel loads the taxonomy over conn, and the observer must be registered in
                // the same event-thread task so that the later treeLayouted call reaches the
                // queue.
                panel[0] = new TreePanel(conn);
                panel[0].setSize(600, 600);
                panel[0].setInteractionMode(TreePanelInteractionMode.SELECT);
                panel[0].addTreePanelObserver(new TreePanelObserver() {
                    public void treeLoaded(TreeNode root) {}
                    public void treeLayouted(TreeNode root) { events.add(root); }
                    public void treeSnapshotCreated(BufferedImage image) {}
                    public void treeNodeSelected(TreeNode node) { events.add(node); }
                    public void treeNodeDeselected() { events.add(new TreeNode("none", 0)); }
                });
            }
        });
        return panel[0];
    }

    private String click(final TreePanel panel, final int x, final int y) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // A MOUSE_CLICKED event with button 1 and a click count of 1 at panel coordinates,
                // dispatched straight to the panel's listeners.
                panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
            }
        });
        // Returns the name of the next queued node, waiting at most 5 s.
        return events.poll(5, TimeUnit.SECONDS).getName();
    }

    @Test
    public void loadsTaxonomyAndSelectsTheNodeUnderTheMouse() throws Exception {
        // opened twice on one connection, as the view may be: the second load must still find the tables
        for (int i = 0; i < 2; i++) {
            TreePanel panel = openPanel();
            // The first entry is the layouted root. TreePanel adds it under ROOT_LABEL above the
            // taxonomy's own root and carries that root's counter of 40.
            TreeNode root = events.poll(10, TimeUnit.SECONDS);
            assertEquals(TreePanel.ROOT_LABEL, root.getName());
            assertEquals(40, root.getCounter());
            TreeNode animals = (TreeNode) root.getChildAt(0);
            assertEquals(2, animals.getChildCount());
            // A depth of 2 comes from the path animals → dogs → puppies.
            assertEquals(2, animals.getDepth());

            // radius 290 on a 600 x 600 panel: 'animals' fills the root's only slice (center 145 left of
            // the middle, radius 145); 'cats' (30 of 40 = 270 degrees) lies in its upper left, 'dogs' (with
            // 'puppies' centered at 185, 360) in its lower right.
            assertEquals("cats", click(panel, 300 - 145 - 51, 300 - 51));
            assertEquals("puppies", click(panel, 185, 360));
            // The corner of the panel lies outside every ring, so the click deselects.
            assertEquals("none", click(panel, 590, 590));
            panel.setMaxLevels(1);
            // With only one level drawn, the point that hit cats now falls in its parent, animals.
            assertEquals("animals", click(panel, 300 - 145 - 51, 300 - 51));
        }
    }
}
