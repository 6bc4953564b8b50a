/*
 * Starts Swing on the event dispatch thread and shows an empty 640 by 460 frame that ends the
 * program when closed.
 */
package org.talberio.studio.hierarchicalpiechartview;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class PieChartMain
{
	public static void main(String[] args)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				JFrame f = new JFrame("Swing Paint Demo");

				f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				f.setPreferredSize(new Dimension(640, 460));
				f.pack();

				f.setVisible(true);
			}
		});
	}
}
