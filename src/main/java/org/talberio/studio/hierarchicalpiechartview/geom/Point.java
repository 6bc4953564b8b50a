/*
 * A mutable point of two double coordinates, with a copy constructor and a conversion to a
 * Point2D.Double for drawing; equals and hashCode both follow the two coordinates.
 */
package org.talberio.studio.hierarchicalpiechartview.geom;

import java.awt.geom.Point2D;

/**
 * Represents a point by its x and y coordinate. Two points are equal when both coordinates are.
 */
public class Point {

	private double x;
	private double y;

	/** Initial constructor. */
	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/** Copy constructor. */
	public Point(Point point) {
		if (point == null) {
			throw new IllegalArgumentException("Point must not be null.");
		}
		x = point.getX();
		y = point.getY();
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	/**
	 * Builds a new Point2D each call, so later setX or setY calls do not move it.
	 */
	public Point2D.Double getShape() {
		return new Point2D.Double(x, y);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Point)) {
			return false;
		}
		Point other = (Point) obj;
		// Double.compare makes NaN equal NaN and tells 0.0 from -0.0, matching Double.hashCode.
		return Double.compare(x, other.x) == 0 && Double.compare(y, other.y) == 0;
	}

	@Override
	public int hashCode() {
		return 31 * Double.hashCode(x) + Double.hashCode(y);
	}

	@Override
	public String toString() {
		return "Point: (" + x + ", " + y + ")";
	}

}
