package org.talberio.studio.hierarchicalpiechartview.geom;

import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

public class GeometryUtil {

	/**
	 * Returns a new offset ellipse in a coordinate system that uses the top left corner of the panel to be drawn. The
	 * given ellipse must use coordinates that use the center of the window to be drawn on as origin.
	 */
	public static Ellipse2D.Double toJavaCoordinates(Ellipse2D.Double ellipse, double panelWidth, double panelHeight) {
		if (ellipse == null) {
			throw new IllegalArgumentException("Ellipse must not be null.");
		}

		// Moves the origin from the panel center to the top-left corner and flips the y axis,
		// since Java's y grows downward.
		double x = ellipse.getX() + (panelWidth / 2.0d);
		// The flipped bottom edge becomes the top edge, so the height is subtracted as well.
		// E.g. y = 20 with height 10 on a panel 100 high becomes 50 - 20 - 10 = 20.
		double y = (panelHeight / 2.0d) - ellipse.getY() - ellipse.getHeight();
		return new Ellipse2D.Double(x, y, ellipse.getWidth(), ellipse.getHeight());
	}

	public static Point2D.Double toJavaCoordinates(Point2D.Double point, double panelWidth, double panelHeight) {
		if (point == null) {
			throw new IllegalArgumentException("Point must not be null.");
		}

		double x = point.getX() + (panelWidth / 2.0d);
		double y = (panelHeight / 2.0d) - point.getY();
		return new Point2D.Double(x, y);
	}

	public static Circle toJavaCoordinates(Circle circle, double width, double height) {
		if (circle == null) {
			throw new IllegalArgumentException("Circle must not be null.");
		}

		double x = circle.getCenterX() + (width / 2.0d);
		double y = (height / 2.0d) - circle.getCenterY();
		return new Circle(x, y, circle.getRadius());
	}

	/**
	 * Only an upper bound is checked; 25 gives 90 degrees and negative input passes through as a
	 * negative angle.
	 */
	public static double toDegree(double percentage) {
		if (percentage > 100.0d) {
			throw new IllegalArgumentException("Percentage must not be higher than 100.0");
		}
		return (360.0d * percentage) / 100.0d;
	}

	public static Point calculateEndPoint(Point startPoint, double angleInRadians, double lineLength) {
		if (startPoint == null) {
			throw new IllegalArgumentException("Start point must not be null.");
		}
		// Angle 0 points along +x and grows toward +y, measured in the coordinates of the start
		// point.
		double x = startPoint.getX() + Math.cos(angleInRadians) * lineLength;
		double y = startPoint.getY() + Math.sin(angleInRadians) * lineLength;
		return new Point(x, y);
	}

}
