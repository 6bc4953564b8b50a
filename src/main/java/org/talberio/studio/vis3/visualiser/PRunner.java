/*
 * Standalone viewer that reads a graph from a fixed GraphML path and applies the platform look and
 * feel. It shows the graph in an 850 by 300 PDisplay inside a frame that exits the JVM on close.
 */
package org.talberio.studio.vis3.visualiser;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;

import prefuse.data.Graph;
import prefuse.data.io.GraphMLReader;
import prefuse.util.ui.UILib;

public class PRunner {
	  /** path of the GraphML data file */
    public static final String DATA_FILE = "/home/user/src/condor/svn_condor/extra/condor/trunk/data/bootstrap_network.xml";

	
	
	public static void main(String argv[]) throws Exception{
		
		Graph g=new GraphMLReader().readGraph(DATA_FILE);
		UILib.setPlatformLookAndFeel();
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new PDisplay(g, new Dimension(850, 300), null, null));
		JFrame frame = new JFrame("miniscope");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setContentPane(panel);
		frame.pack();
		frame.setVisible(true);
	}

}
