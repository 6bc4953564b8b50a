package org.talberio.studio.hierarchicalpiechartview.geom;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Represents a polygon consisting of {@link Point}s.
 * It's essential that the the points are sorted counter clockwise.
 *
 */
public class Polygon implements Iterable<Point> {

	/**
	 * Insertion order is the polygon's vertex order; add, addBefore and addAfter keep it counter
	 * clockwise.
	 */
	private ArrayList<Point> points = new ArrayList<Point>();

	/** Default constructor. */
	public Polygon() {
	}

	/** Copy constructor. */
	public Polygon(Polygon polygon) {
		if (polygon == null) {
			throw new IllegalArgumentException("Polygon must not be null.");
		}
		Iterator<Point> iterator = polygon.iterator();
		while (iterator.hasNext()) {
			points.add(new Point(iterator.next()));
		}
	}

	public int size() {
		return points.size();
	}

	public void clear() {
		points.clear();
	}

	/** Adds the point at the end and returns the index position of the added point. */
	public int add(Point point) {
		if (point == null) {
			throw new IllegalArgumentException("Point must not be null.");
		}
		int indexOfPointToBeAdded = points.size();
		points.add(point);
		// Checks orientation of all points so far, including the new one; a failing point is
		// removed so the polygon stays unchanged.
		if (!isCounterClockwise()) {
			int i = 0;
			for (Point p : points) {
				System.out.println("Index: " + i + ", " + p.toString());
				i++;
			}
			points.remove(indexOfPointToBeAdded);
			throw new IllegalArgumentException("Points in polygon must be ordered counter clockwise. Point: "
					+ point.toString());
		}
		return indexOfPointToBeAdded;
	}

	/** Adds a point to the polygon, before another point and returns the index position of the added point. */
	public int addBefore(Point pointAfter, Point pointToAdd) {
		if (pointAfter == null) {
			throw new IllegalArgumentException("Point after the point being added must not be null.");
		}
		if (pointToAdd == null) {
			throw new IllegalArgumentException("Point to add must not be null.");
		}
		// indexOf matches by equals and takes the first match, so with duplicate points the
		// insertion goes before the first one.
		int indexOfPointAfter = points.indexOf(pointAfter);
		if (indexOfPointAfter < 0) {
			throw new IllegalArgumentException("Point before is not part of this polygon.");
		}
		points.add(indexOfPointAfter, pointToAdd);
		// The new point sits at the old index of pointAfter, so that index is the one to remove on
		// rejection.
		if (!isCounterClockwise()) {
			points.remove(indexOfPointAfter);
			throw new IllegalArgumentException("Points in polygon must be ordered counter clockwise.");
		}
		return indexOfPointAfter;
	}

	/** Adds a point to the polygon, after another point and returns the index position of the added point. */
	public int addAfter(Point pointBefore, Point pointToAdd) {
		if (pointBefore == null) {
			throw new IllegalArgumentException("Point before the point being added must not be null.");
		}
		if (pointToAdd == null) {
			throw new IllegalArgumentException("Point to add must not be null.");
		}
		int indexOfPointBefore = points.indexOf(pointBefore);
		if (indexOfPointBefore < 0) {
			throw new IllegalArgumentException("Point before is not part of this polygon.");
		}
		points.add(indexOfPointBefore + 1, pointToAdd);
		if (!isCounterClockwise()) {
			points.remove(indexOfPointBefore + 1);
			throw new IllegalArgumentException("Points in polygon must be ordered counter clockwise.");
		}
		return indexOfPointBefore + 1;
	}

	/**
	 * Checks whether the points of the polygon are sorted counter clockwise.
	 */
	public boolean isCounterClockwise() {
		System.out.println("Signed area: " + calculateSignedArea());
		// With this formula a signed area of zero or less counts as counter clockwise, so polygons
		// under 3 points or collinear points always pass.
		return calculateSignedArea() <= 0.0d;
	}

	public double calculateAbsoluteArea() {
		return Math.abs(calculateSignedArea());
	}

	/**
	 * Calculates the signed area of the polygon with the trapezoid formula, pairing each point with its predecessor.
	 * Polygons with less than 3 points have an area of 0.
	 */
	public double calculateSignedArea() {
		if (points.size() < 3) {
			return 0.0d;
		}
		double area = 0;
		int j = points.size() - 1;
		for (int i = 0; i < points.size(); i++) {
			Point p1 = points.get(i);
			Point p2 = points.get(j);
			// E.g. points (0,0), (1,0), (0,1) give -1, so the result is -0.5.
			area += (p2.getX() + p1.getX()) * (p2.getY() - p1.getY());
			j = i;
		}

		return area * 0.5d;
	}

	/**
	 * Calculates the center of mass of a polygon with at least 3 points.
	 *
	 * @return the coordinates of the center of mass, or null if the polygon has less than 3 points
	 */
	public Point calculateCenterOfMass() {
		double tempArea = 0;
		double tempX = 0;
		double tempY = 0;
		double cx = 0;
		double cy = 0;
		// Returns null here, so calculateDrawableCenterOfMass then throws NullPointerException.
		if (points.size() < 3) {
			return null;
		}
		// Calculate area
		double area = calculateAbsoluteArea();

		// Calculate temporary centers
		for (int i = 0; i < points.size(); i++) {
			// Wraps to the first point so the last edge closes the polygon.
			int j = (i + 1) % points.size();
			Point p1 = points.get(i);
			Point p2 = points.get(j);
			tempArea = (p1.getX() * p2.getY()) - (p2.getX() * p1.getY());
			tempX += (p1.getX() + p2.getX()) * tempArea;
			tempY += (p1.getY() + p2.getY()) * tempArea;
		}

		// Uses the absolute area while the shoelace terms are signed, so the result's sign depends
		// on orientation; a zero area gives infinite or NaN coordinates.
		area = 1 / (area * 6);

		// Calculate coordinates of center of mass
		cx = area * tempX;
		cy = area * tempY;
		return new Point(cx, cy);
	}

	public Point2D.Double calculateDrawableCenterOfMass() {
		Point centerOfMass = calculateCenterOfMass();
		return new Point2D.Double(centerOfMass.getX(), centerOfMass.getY());
	}

	public Iterator<Point> iterator() {
		return new Iterator<Point>() {

			// Reads the live list, so points added during iteration are visited and none is
			// copied.
			private int currentIndex = 0;

			@Override
			public boolean hasNext() {
				return currentIndex < points.size();
			}

			@Override
			public Point next() {
				if (!hasNext()) {
					throw new NoSuchElementException("There is no next element.");
				}
				Point point = points.get(currentIndex);
				currentIndex++;
				return point;
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException("Remove is not supported by this iterator.");
			}
		};

	}

	public Path2D.Double getDrawablePath() {
		Path2D.Double path = new Path2D.Double();

		Iterator<Point> iterator = iterator();
		Point currentPoint = null;
		// An empty polygon yields a path with only closePath.
		if (iterator.hasNext()) {
			currentPoint = iterator.next();
			path.moveTo(currentPoint.getX(), currentPoint.getY());
		}
		while (iterator.hasNext()) {
			currentPoint = iterator.next();
			path.lineTo(currentPoint.getX(), currentPoint.getY());
		}
		path.closePath();
		return path;
	}

	/**
	 * Creates a new array. Modifications on the array will not affect this polygon.
	 */
	public Point[] toArray() {
		// The array is new, but its Point objects are shared with this polygon.
		return points.toArray(new Point[points.size()]);
	}

}
