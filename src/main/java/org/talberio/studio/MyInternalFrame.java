package org.talberio.studio;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A window inside the main window's desktop, added to it when created: resizable, closable, maximizable and iconifiable,
 * with the application's icon. A subclass that registers itself as its component listener has
 * its layout redone on resize and is kept from being moved above the desktop's top edge.
 */
public class MyInternalFrame extends JInternalFrame implements ComponentListener {
	public static final Log LOG = LogFactory.getLog(MyInternalFrame.class);

	private static ImageIcon fdImage;

	public MyInternalFrame() {
		this("");
	}

	public MyInternalFrame(String title) {
		// The four flags make the frame resizable, closable, maximizable and iconifiable.
		super(title, true, true, true, true);
		setFrameIcon(getFDImage());
		Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
		// For example, a 1920x1080 screen gives a 1820x930 frame.
		setSize(s.width - 100, s.height - 150);
		// Every frame, of any subclass, is added to the desktop here, before the subclass
		// constructor body runs.
		Collector.addAFrame(this);
	}

	/**
	 * the application's icon (fd.png beside this class)
	 */
	public static synchronized ImageIcon getFDImage() {
		// The icon is loaded once and shared by all frames; synchronized keeps two threads from
		// both loading it.
		if (fdImage == null)
			fdImage = new ImageIcon(MyInternalFrame.class.getResource("fd.png"));
		return fdImage;
	}

	public void componentResized(ComponentEvent e) {
		validate();
	}

	/**
	 * puts the frame back at y = 0 when it is moved above the top edge, so its title bar stays
	 * reachable
	 */
	public void componentMoved(ComponentEvent e) {
		Point p = getLocation();
		// Only the top edge is enforced; a frame may still be moved past the other edges.
		if (p.y < 0)
			setLocation(p.x, 0);
	}

	public void componentShown(ComponentEvent e) {
	}

	public void componentHidden(ComponentEvent e) {
	}
}
