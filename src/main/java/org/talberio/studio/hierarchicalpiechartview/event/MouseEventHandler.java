package org.talberio.studio.hierarchicalpiechartview.event;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

/**
 * Mouse adapter that tells a single click from a double click: a first click is reported as
 * {@link #singleClick(MouseEvent)} only when no second click follows within the platform's
 * double-click interval; a second click is reported as {@link #doubleClick(MouseEvent)} instead.
 */
public abstract class MouseEventHandler extends MouseAdapter
{
	private static final int DEFAULT_INTERVAL = 300; // ms, when the platform does not tell

	private final Timer singleClickTimer;

	private MouseEvent pendingClick;

	public MouseEventHandler()
	{
		Object interval = Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
		// A desktop property that is absent or not an Integer gives the 300 ms default.
		singleClickTimer = new Timer(interval instanceof Integer ? (Integer) interval : DEFAULT_INTERVAL, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The Swing timer fires on the event thread, as mouse events arrive, so
				// pendingClick needs no lock.
				MouseEvent click = pendingClick;
				pendingClick = null;
				if (click != null)
					singleClick(click);
			}
		});
		// One shot: each first click is reported at most once.
		singleClickTimer.setRepeats(false);
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		// Clicks with a count of 3 or more are ignored.
		if (e.getClickCount() == 1)
		{
			pendingClick = e;
			// restart, not start: a new first click replaces the pending one and starts the wait
			// over.
			singleClickTimer.restart();
		}
		else if (e.getClickCount() == 2)
		{
			// Stop and clear first, or the first click of the pair would also come out as a single
			// click.
			singleClickTimer.stop();
			pendingClick = null;
			doubleClick(e);
		}
	}

	/** Called for a click that no second click followed. */
	public abstract void singleClick(MouseEvent e);

	/** Called for a double click. */
	public abstract void doubleClick(MouseEvent e);
}
