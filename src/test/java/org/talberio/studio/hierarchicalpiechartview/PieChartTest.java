/*
 * Checks that PieChart turns percentage shares into PieSlice child components with a start angle
 * and length in degrees. Hit-testing through myContains and the painted pixels must follow those
 * angles. The i-th slice is expected in the i-th colour of ColorUtil's classic palette. Shares
 * that do not add up to 100 are refused before any slice is added.
 */
package org.talberio.studio.hierarchicalpiechartview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.Test;
import org.talberio.studio.hierarchicalpiechartview.util.ColorUtil;

public class PieChartTest {

    @Test
    public void slicesAreDrawnByTheirShare() {
        double radius = 100;
        // The image and bounds use PieChart's own maximal size for the radius, with the center in
        // the middle, so the whole chart fits.
        int width = PieChart.getMaxChartWidth(radius), height = PieChart.getMaxChartHeight(radius);
        double cx = width / 2.0, cy = height / 2.0;
        PieChart chart = new PieChart(cx, cy, radius);
        chart.setBounds(0, 0, width, height);
        chart.addData(Arrays.asList(new PieSliceData("a", 25), new PieSliceData("b", 75)));

        PieSlice a = (PieSlice) chart.getComponent(0), b = (PieSlice) chart.getComponent(1);
        // a is 25% of 360 = 90 degrees long, and b starts where a ends, at 90, and spans 75% =
        // 270.
        assertEquals(90, a.getLength(), 1e-9);
        assertEquals(90, b.getStartAngle(), 1e-9);
        assertEquals(270, b.getLength(), 1e-9);
        // 'a' spans 0 to 90 degrees: the upper right quarter on screen
        Point2D upperRight = new Point2D.Double(cx + 40, cy - 40), lowerLeft = new Point2D.Double(cx - 40, cy + 40);
        assertTrue(a.myContains(upperRight));
        assertFalse(b.myContains(upperRight));
        assertTrue(b.myContains(lowerLeft));
        assertFalse(a.myContains(new Point2D.Double(cx + 2, cy - 2))); // the center stays free

        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        chart.paint(image.createGraphics());
        String[] colors = ColorUtil.getColorTypesClassic();
        // Both sample points lie on a diagonal 40 px off each axis, about 56.6 px from the center,
        // so they fall well inside radius 100. getRGB on a TYPE_INT_RGB image gives the packed
        // colour that Color compares.
        assertEquals(ColorUtil.getColor(colors[0]), new Color(image.getRGB((int) cx + 40, (int) cy - 40)));
        assertEquals(ColorUtil.getColor(colors[1]), new Color(image.getRGB((int) cx - 40, (int) cy + 40)));
    }

    @Test
    public void sharesMustAddUpToHundred() {
        PieChart chart = new PieChart(100, 100, 50);
        try {
            chart.addData(Arrays.asList(new PieSliceData("a", 25), new PieSliceData("b", 70)));
            fail("95 percent must be refused");
        } catch (IllegalArgumentException expected) {
        }
        // A refused list leaves no components behind, so the shares are checked before anything is
        // added.
        assertEquals(0, chart.getComponentCount());
    }
}
