/*
 * Draws the thumbnail image from the frame's graph panel with a translucent rectangle over it
 * marking the visible part of the full graph. Pressing outside the rectangle centers it on the
 * cursor, dragging moves it, and both keep it inside the panel; on release its top-left corner is
 * scaled from panel pixels to whole-area units and passed to updateViewArea. The rectangle's size
 * follows the ratio of view area to whole area and is recomputed whenever either is set.
 */
package org.talberio.studio.vis;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

class ThumbViewerPanel extends JPanel implements MouseMotionListener,
MouseListener {
	private MainFrame f;
	private Rectangle drawArea; 
	private Color fillColor = new Color(128, 128, 255, 100);
	/**
	 * Set on press and on each drag step, cleared on release; drag events are ignored while it is
	 * null.
	 */
	private Point startPoint; 
	private Dimension wholeArea = new Dimension(100, 100);
	private Dimension viewArea = new Dimension(100, 100);
	
	public ThumbViewerPanel(final MainFrame f) {
		super();
		this.f = f;

		addMouseListener(this);
		addMouseMotionListener(this);
		
		drawArea = new Rectangle(0, 0, 100, 100);
	}

	public void setWholeArea(final Dimension d) {
		wholeArea = d;
		resizeDrawArea();
	}

	public void setViewArea(final Dimension d) {
		viewArea = d;
		resizeDrawArea();
	}

	public void resetDrawArea() {
		drawArea.setLocation(0, 0);
	}

	public Dimension getDrawArea() {
		return new Dimension(drawArea.width, drawArea.height);
	}

	public void paint(final Graphics g) {
		super.paint(g);

		final Graphics2D g2 = (Graphics2D) g;
		
		if (f.gp.thumbImage != null) {
			g.drawImage(f.gp.thumbImage,0,0,null);
		}

		g2.setColor(fillColor);
		g2.fillRect(drawArea.x, drawArea.y, drawArea.width, drawArea.height);
	}

	@Override
	public void mousePressed(final MouseEvent e) {
		final Point currentPoint = e.getPoint();
		if (!drawArea.contains(currentPoint)) {
			drawArea.setLocation(currentPoint.x - drawArea.width / 2,
					currentPoint.y - drawArea.height / 2);
			recalcDrawArea();
		}
		startPoint = currentPoint;
		setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		repaint();
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
		startPoint = null;
		
		if (f != null) {
			// Multiplies before dividing to keep integer precision: whole width 1000, panel width
			// 200 and rectangle x 50 give 250.
			final int startX = wholeArea.width * drawArea.x/getWidth();
			final int startY = wholeArea.height * drawArea.y/getHeight();
			f.updateViewArea(startX, startY);
		}

	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		
	}

	@Override
	public void mouseDragged(final MouseEvent e) {
		if (startPoint != null) {
			final Point currentPoint = e.getPoint();
			final int dx = currentPoint.x - startPoint.x;
			final int dy = currentPoint.y - startPoint.y;
			// Moves by the step since the previous event, because startPoint is advanced after
			// each one.
			drawArea.setLocation(drawArea.x + dx, drawArea.y + dy);
			recalcDrawArea();
			startPoint = currentPoint;
			repaint();
		}
	}

	@Override
	public void mouseMoved(final MouseEvent e) {
		
	}

	private void resizeDrawArea() {
		// Uses the panel's current size: panel width 200, view width 500 and whole width 1000 give
		// a rectangle 100 wide.
		final int newWidth = (int) (getWidth() * viewArea.width / wholeArea.width);
		final int newHeight = (int) (getHeight() * viewArea.height / wholeArea.height);
		drawArea.setSize(newWidth, newHeight);
	}

	private void recalcDrawArea() {
		if (drawArea.x < 0) {
			drawArea.x = 0;
		}
		if (drawArea.y < 0) {
			drawArea.y = 0;
		}
		// Runs after the left and top checks, so a rectangle larger than the panel ends up with a
		// negative offset.
		if (drawArea.x + drawArea.width > getWidth()) {
			drawArea.x = getWidth() - drawArea.width;
		}
		if (drawArea.y + drawArea.height > getHeight()) {
			drawArea.y = getHeight() - drawArea.height;
		}
	}

	@Override
	public void mouseEntered(final MouseEvent e) {
		
	}

	@Override
	public void mouseExited(final MouseEvent e) {
		
	}

	public int getAbsStartPositionX() {
		return drawArea.x;
	}

	public int getAbsStartPositionY() {
		return drawArea.y;
	}
	
	/**
	 * Returns the live rectangle, not a copy.
	 */
	public Rectangle getDisplayArea() {
		return drawArea;
	}
	
	/**
	 * Scales the x offset of the draw area in the thumbnail to a graph of the passed width.
	 * @param x width of the graph
	 * @return the scaled start position
	 */
	public int getScaledStartX(final int x) {
		return x * drawArea.x/getWidth();
	}
	
	public int getScaledStartY(final int y) {
		return y * drawArea.y/getHeight();
	}
}
