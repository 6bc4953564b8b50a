/*
 * Exercises the geom types. Polygon must refuse a point that would break counter-clockwise order
 * and must allow inserting next to an existing point. Area and center of mass are then checked on
 * the result. GeometryUtil is checked for moving into panel coordinates and for computing an end
 * point from an angle and a length.
 */
package org.talberio.studio.hierarchicalpiechartview.geom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class GeometryTest {

    @Test
    public void polygonKeepsCounterClockwiseOrder() {
        Polygon polygon = new Polygon();
        polygon.add(new Point(0, 0));
        polygon.add(new Point(0, 2));
        try {
            // The turn (0,0) → (0,2) → (2,0) is clockwise, so the point is refused and the size
            // stays 2.
            polygon.add(new Point(2, 0));
            fail("a clockwise point must be refused");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(2, polygon.size());
        polygon.addBefore(new Point(0, 2), new Point(2, 0));
        polygon.addAfter(new Point(2, 0), new Point(2, 2));
        // After both insertions the polygon is the 2 x 2 square with corners (0,0), (2,0), (2,2)
        // and (0,2): its area is 4 and its center of mass is (1,1).
        assertEquals(4.0, polygon.calculateAbsoluteArea(), 1e-9);
        assertEquals(new Point(1, 1), polygon.calculateCenterOfMass());
    }

    @Test
    public void panelCoordinatesFlipYAroundTheMiddle() {
        // The origin moves to the middle of the 100 x 100 panel and y flips there: (10, 20)
        // becomes (50 + 10, 50 − 20) = (60, 30).
        Circle circle = GeometryUtil.toJavaCoordinates(new Circle(10, 20, 5), 100, 100);
        assertEquals(60, circle.getCenterX(), 1e-9);
        assertEquals(30, circle.getCenterY(), 1e-9);
        // The end point (1,3) shows that toDegree(25) gives 90 degrees, pointing straight up in
        // y-up coordinates. The midpoint of (1,1)–(1,3) then has y = 2.
        Point end = GeometryUtil.calculateEndPoint(new Point(1, 1), Math.toRadians(GeometryUtil.toDegree(25)), 2);
        assertEquals(1, end.getX(), 1e-9);
        assertEquals(3, end.getY(), 1e-9);
        assertEquals(2, new Line(new Point(1, 1), end).calculateMidpoint().getY(), 1e-9);
    }
}
