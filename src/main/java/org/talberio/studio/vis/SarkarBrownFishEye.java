/*
 * Fisheye-distorts screen points around a movable focus, handling x and y separately so the effect
 * covers a rectangle. Each coordinate's offset from the focus is divided by the region, passed
 * through distortFun, scaled back by the region and put on the same side of the focus.
 */
package org.talberio.studio.vis;

import java.awt.Point;

/*
 * This class is responsible for a deformation of node felds in a rectangular region arrond the
 * focus point
 */
public class SarkarBrownFishEye {
	private Point focus;
	private int region;
	private int distortion;

	public static Point FOCUSPOSITION = new Point(450, 300);

	SarkarBrownFishEye() {
		// Copies the shared default, so later changes to FOCUSPOSITION leave this instance alone;
		// setFocus, by contrast, keeps the given Point itself.
		this.focus = new Point(FOCUSPOSITION);
		this.region = MainFrame.DEFAULTREGION;
		this.distortion = MainFrame.DEFAULTDISTORSION;
	}

	public void setFocus(final Point p) {
		this.focus = p;
	}

	public Point getFocus() {
		return this.focus;
	}

	public void setRegion(final int r) {
		this.region = r;
	}

	public int getRegion() {
		return this.region;
	}

	public void setDistortion(final int d) {
		this.distortion = d;
	}

	public int getDistortion() {
		return this.distortion;
	}

	public Point[] getFisheyePoints(final Point[] pointsArr) {
		final Point[] fisheyePtsArr = new Point[pointsArr.length];

		for (int i = 0; i < pointsArr.length; i++) {
			if (pointsArr[i] == null) {
				continue;
			}
			fisheyePtsArr[i] = fisheyePoint(pointsArr[i]);
		}
		return fisheyePtsArr;
	}

	private Point fisheyePoint(final Point p1) {
		final Point p = new Point();
		float temp1, temp2, temp3, temp4;
		temp1 = Math.abs(p1.x - this.focus.x);
		temp2 = (float) this.region;
		temp3 = distortFun(temp1 / temp2);
		if (p1.x < this.focus.x) {
			p.x = (int) (-1 * temp3 * temp2 + this.focus.x);
		} else {
			p.x = (int) (temp3 * temp2 + this.focus.x);
		}

		temp1 = Math.abs(p1.y - this.focus.y);
		temp3 = distortFun(temp1 / temp2);
		if (p1.y < this.focus.y) {
			p.y = (int) (-1 * temp3 * temp2 + this.focus.y);
		} else {
			p.y = (int) (temp3 * temp2 + this.focus.y);
		}
		p.setLocation(p.x, p.y);
		return p;
	}

	private float distortFun(final float d) {

		if (this.distortion == 0) {
			return d;
		}

		if (this.distortion > 0) {
			if (d <= 0) {
				return d;
			}
			if (d >= 1) {
				return d;
			}
			// Pushes offsets inside the region outward while 0 and 1 stay fixed: with distortion 2
			// and d 0.5 this gives 3 / (2 + 2) = 0.75, so a point 50 px right of focus x 450 with
			// region 100 lands at 525. Zero or negative distortion, and offsets at or beyond the
			// region, pass through unchanged.
			return (this.distortion + 1) / (this.distortion + 1 / d);
		}

		return d;
	}
}
