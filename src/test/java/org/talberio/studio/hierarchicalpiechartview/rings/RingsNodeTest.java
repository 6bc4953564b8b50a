package org.talberio.studio.hierarchicalpiechartview.rings;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.talberio.studio.hierarchicalpiechartview.geom.Circle;
import org.talberio.studio.hierarchicalpiechartview.test.TreeNode;

public class RingsNodeTest {

    private static TreeNode node(String name, int counter, TreeNode... children) {
        TreeNode node = new TreeNode(name, counter);
        for (TreeNode child : children)
            node.add(child);
        return node;
    }

    private static void assertCircle(double x, double y, double radius, Circle circle) {
        assertEquals(x, circle.getCenterX(), 1e-9);
        assertEquals(y, circle.getCenterY(), 1e-9);
        assertEquals(radius, circle.getRadius(), 1e-9);
    }

    @Test
    public void slicesFollowTheCountersAndRingsTheLevels() {
        RingsNode root = new RingsNode(node("root", 40, node("a", 30), node("b", 10, node("b1", 10))), 100);

        assertEquals(2, root.getMaxTreeLevel());
        assertEquals(3, root.getRings().size()); // one ring per level: radii 100, 66.7, 33.3
        assertCircle(0, 0, 100.0 / 3, root.getRing(2));
        assertEquals(null, root.getRing(3));

        // 'a' has 270 degrees (0 to 270): a slice of a half circle or more holds a circle of half the radius
        RingsNode a = root.getChildren().get(0);
        double d = 50 / Math.sqrt(2);
        assertCircle(-d, d, 50, a.getRing(0));
        assertEquals(1, a.getRings().size());
        // 'b' has 90 degrees (270 to 360): the largest circle inside it, s = sin 45
        RingsNode b = root.getChildren().get(1);
        double s = Math.sqrt(0.5);
        double dist = 100 / (1 + s);
        assertCircle(dist * s, -dist * s, 100 * s / (1 + s), b.getRing(0));
        assertEquals(root, b.getParent());
        assertEquals("b1", b.getChildren().get(0).getLabel());
    }

    @Test
    public void childrenWithoutCountsShareTheCircleEqually() {
        RingsNode root = new RingsNode(node("root", 0, node("a", 0), node("b", 0), node("c", 0), node("d", 0)), 100);
        // four slices of 90 degrees: the last one ends at 360, centered at 315 degrees
        RingsNode d = root.getChildren().get(3);
        assertEquals(d.getRing(0).getCenterX(), -d.getRing(0).getCenterY(), 1e-9);
        assertEquals(root.getChildren().get(0).getRing(0).getRadius(), d.getRing(0).getRadius(), 1e-9);
    }
}
