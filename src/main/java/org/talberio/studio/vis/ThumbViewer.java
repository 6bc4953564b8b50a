/*
 * Non-modal snapshot dialog wrapping a ThumbViewerPanel: the panel gets the full whole-area size
 * for its coordinate mapping, while its preferred size is capped at MAX_HEIGHT pixels high, with
 * width scaled by the same ratio.
 */
package org.talberio.studio.vis;

import java.awt.Dimension;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class ThumbViewer extends JDialog {
	private MainFrame f;

	private ThumbViewerPanel ip;

	public static final int MAX_HEIGHT = 200;

	public ThumbViewer(final MainFrame f) {
		this(f, MAX_HEIGHT, MAX_HEIGHT);
	}

	public ThumbViewer(final MainFrame f, int width, int height) {
		super(JOptionPane.getFrameForComponent(f), "Snapshot Window");
		this.f = f;

		setResizable(false);
		setModal(false);

		ip = new ThumbViewerPanel(this.f);
		ip.setWholeArea(new Dimension(width, height));

		/* if the image is too big, shrink it proportionally */
		if (height > MAX_HEIGHT) {
			// Integer arithmetic, multiplying first: 800 x 400 becomes 800 * 200 / 400 = 400 wide
			// and 200 high.
			width = width * MAX_HEIGHT / height;
			height = MAX_HEIGHT;
		}
		ip.setPreferredSize(new Dimension(width, height));

		getContentPane().add(ip);

		pack();

	}

	public void setViewArea(final Dimension d) {
		ip.setViewArea(d);
	}

	public Dimension getPanelDimension() {
		return ip.getSize();
	}

	public void resetDrawArea() {
		ip.resetDrawArea();
	}

	/**
	 * Same capping as the constructor, but without a pack call.
	 */
	public void setWholeArea(final Dimension d) {
		ip.setWholeArea(d);

		int width = d.width;
		int height = d.height;

		/* if the image is too big, shrink it proportionally */
		if (height > MAX_HEIGHT) {
			width = width * MAX_HEIGHT / height;
			height = MAX_HEIGHT;
		}

		ip.setPreferredSize(new Dimension(width, height));
	}

	/**
	 * Does not call super, so closing is the only event acted on, by disposing the dialog.
	 */
	@Override
	public void processWindowEvent(final WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			dispose();
		}
	}

	public static void main(final String[] args) {
		final ThumbViewer iw = new ThumbViewer(null, 800, 400);
		iw.setVisible(true);
	}
}
