/*
 * A circle stored as a center Point plus a radius, with area, diameter and a drawable Java2D shape
 * derived from them. The no-argument constructor leaves the center null, so getShape and the
 * center coordinate getters and setters throw IllegalStateException until setCenter is called.
 * setCenterX and setCenterY change the stored Point in place rather than replacing it.
 */
package org.talberio.studio.hierarchicalpiechartview.geom;

import java.awt.geom.Ellipse2D;

/**
 * Represents a circle by its center point and its radius.
 */
public class Circle {

	private Point center;
	private double radius;
	
	/** Default constructor. */
	public Circle() {
	}
	
	/** Initial constructor. */
	public Circle(double xCoordinateOfCenter, double yCoordinateOfCenter, double radius) {
		center = new Point(xCoordinateOfCenter, yCoordinateOfCenter);
		this.radius = radius;
	}
	
	/** Copy constructor. */
	public Circle(Circle circle) {
		if (circle == null) {
			throw new IllegalArgumentException("Circle must not be null.");
		}
		// A source circle with a null center yields a copy with a null center instead of failing;
		// otherwise a new Point is built so the two circles do not share one.
		if (circle.getCenter() != null) {
			center = new Point(circle.getCenter());
		}
		radius = circle.getRadius();
	}

	/** Initial constructor. */
	public Circle(Point center, double radius) {
		// Keeps the caller's Point itself, with no null check here, unlike setCenter.
		this.center = center;
		this.radius = radius;
	}

	public double getArea() {
		return Math.PI * (radius * radius);
	}

	public double getDiameter() {
		return 2.0d * radius;
	}

	public Ellipse2D.Double getShape() {
		if (center == null) {
			throw new IllegalStateException("Center point is null.");
		}
		// Ellipse2D wants the top-left corner of the bounding square, so the radius is subtracted
		// from the center; center (5, 5) with radius 2 gives the box (3, 3, 4, 4).
		return new Ellipse2D.Double(getCenterX() - getRadius(), getCenterY() - getRadius(), getDiameter(), getDiameter());
	}

	public Point getCenter() {
		return center;
	}
	
	public void setCenter(Point center) {
		if (center == null) {
			throw new IllegalArgumentException("Center must not be null.");
		}
		this.center = center;
	}

	public double getCenterX() {
		if (center == null) {
			throw new IllegalStateException("Center point is null.");
		}
		return center.getX();
	}

	public void setCenterX(double centerX) {
		if (center == null) {
			throw new IllegalStateException("Center point is null.");
		}
		// Changes the Point object in place, so anyone else holding that Point sees the change.
		center.setX(centerX);
	}

	public double getCenterY() {
		if (center == null) {
			throw new IllegalStateException("Center point is null.");
		}
		return center.getY();
	}

	public void setCenterY(double centerY) {
		if (center == null) {
			throw new IllegalStateException("Center point is null.");
		}
		center.setY(centerY);
	}

	public double getRadius() {
		return radius;
	}
	
	public void setRadius(double radius) {
		this.radius = radius;
	}

}
