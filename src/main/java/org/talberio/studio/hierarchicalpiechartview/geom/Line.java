/*
 * A straight segment held as a start and an end Point. Those two points are set by the Point
 * constructor, built from raw coordinates, or rebuilt from another line's endpoints. The
 * constructor taking points and both setters reject null, but the default constructor leaves both
 * ends null. getShape and toString read both ends without checking, so they need both set first.
 */
package org.talberio.studio.hierarchicalpiechartview.geom;

import java.awt.geom.Line2D;

/**
 * Represents a straight line by its starting point and its end point.
 *
 */
public class Line {

	private Point start;
	private Point end;

	/** Default constructor. */
	public Line() {
	}

	/** Initial constructor. */
	public Line(Point start, Point end) {
		if (start == null) {
			throw new IllegalArgumentException("Start point must not be null.");
		}
		if (end == null) {
			throw new IllegalArgumentException("End point must not be null.");
		}
		// Both Points are kept by reference and shared with the caller.
		this.start = start;
		this.end = end;
	}
	
	/** By coordinates initial constructor. */
	public Line(double startX, double startY, double endX, double endY) {
		this.start = new Point(startX, startY);
		this.end = new Point(endX, endY);
	}

	/** Copy constructor. */
	public Line(Line line) {
		if (line == null) {
			throw new IllegalArgumentException("Line must not be null.");
		}
		// Endpoints that are null on the source stay null here; the others are rebuilt as new
		// Points.
		if (line.getStart() != null) {
			start = new Point(line.getStart());
		}
		if (line.getEnd() != null) {
			end = new Point(line.getEnd());
		}
	}

	public Point getStart() {
		return start;
	}

	public void setStart(Point start) {
		if (start == null) {
			throw new IllegalArgumentException("Start point must not be null.");
		}
		this.start = start;
	}

	public Point getEnd() {
		return end;
	}

	public void setEnd(Point end) {
		if (end == null) {
			throw new IllegalArgumentException("End point must not be null.");
		}
		this.end = end;
	}

	public Point calculateMidpoint() {
		if (start == null) {
			throw new IllegalArgumentException("Start point must not be null.");
		}
		if (end == null) {
			throw new IllegalArgumentException("End point must not be null.");
		}
		// Averages each coordinate, e.g. (0, 0) to (4, 2) gives (2, 1).
		double x = (start.getX() + end.getX()) / 2.0d;
		double y = (start.getY() + end.getY()) / 2.0d;
		return new Point(x, y);
	}

	public Line2D.Double getShape() {
		return new Line2D.Double(getStart().getShape(), getEnd().getShape());
	}

	@Override
	public String toString() {
		return "Line: " + getStart().toString() + " --> " + getEnd().toString();
	}

}
