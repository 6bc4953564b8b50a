/*
 * Builds a three-level tree (root with children a and b, a with child a1) and wraps it in a
 * RingsNode. It paints a RingsPanel limited to one level into an offscreen image. It checks which
 * ring nodes the paint visited, the tree level it assigned, and the colour drawn in the middle of
 * the panel.
 */
package org.talberio.studio.hierarchicalpiechartview.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;
import org.talberio.studio.hierarchicalpiechartview.rings.RingsNode;
import org.talberio.studio.hierarchicalpiechartview.test.TreeNode;

public class RingsPanelTest {

    @Test
    public void drawsTheTreeDownToTheMaximalLevel() {
        TreeNode a = new TreeNode("a", 1);
        a.add(new TreeNode("a1", 1));
        TreeNode root = new TreeNode("root", 2);
        root.add(a);
        root.add(new TreeNode("b", 1));
        RingsNode rings = new RingsNode(root, 100);

        RingsPanel panel = new RingsPanel();
        // The size is set before painting because the paint takes the panel's dimensions, and no
        // window ever shows it.
        panel.setSize(300, 300);
        panel.setRoot(rings);
        // With max levels 1, the root's children a and b at level 1 are painted, and a1 at level 2
        // is not.
        panel.setMaxLevels(1);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        // paintComponent is called directly on the image's Graphics, so the visited flags are set
        // once it returns.
        panel.paintComponent(image.createGraphics());

        RingsNode ringsA = rings.getChildren().get(0);
        assertEquals(1, ringsA.getTreeLevel());
        assertTrue(ringsA.isVisited());
        assertFalse(ringsA.getChildren().get(0).isVisited()); // level 2 lies beyond the limit
        // the root's node dot is drawn in the middle of the panel (its children's rings touch the very middle)
        assertEquals(RingsPanel.RingsTreeColorPalette.NODE_BACKGROUND_NORMAL.getColor(), new Color(image.getRGB(145, 145)));
    }
}
