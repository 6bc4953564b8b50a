/*
 * Provides an internal frame for the actor curve plots. A scrollable grid of actor checkboxes sits
 * at the top, a plot panel in the center and a Refresh button at the bottom that repaints the
 * panel. Subclasses must call setPanel from their constructor, because panel is assigned nowhere
 * else and both Refresh and setData use it. setData rebuilds the checkboxes from gp2's nodes and
 * then hands the data array to the panel. The panel's drawData then matches checkbox index to
 * actor index and uses each checkbox colour as that actor's line colour.
 */
package org.talberio.studio.vis.plot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.talberio.studio.MyInternalFrame;
import org.talberio.studio.Node;
import org.talberio.studio.vis2.Graph_vis2_panel;

public class ActorCurvePlot extends MyInternalFrame{

	JPanel actorSelPanel;
	ActorCurvePlotPanel panel;
	Graph_vis2_panel gp2;
	/**
	 * Number of checkbox columns in the actor selection grid.
	 */
	final int HOWMANYONEROW=6;
	
	public ActorCurvePlot(Graph_vis2_panel gp2, String menuItemTxt, int count){
		// The title is the menu text followed by the number passed in; the increment changes only
		// the local parameter.
		super(menuItemTxt+(count++));
		this.gp2=gp2;		
		actorSelPanel = new JPanel();
		
		Container c = getContentPane();
		c.setLayout(new BorderLayout(5,5));
		JScrollPane jsp = new JScrollPane(actorSelPanel);
		jsp.setPreferredSize(new Dimension(590, 166));
		c.add(jsp, BorderLayout.NORTH);
		JButton refresh = new JButton("Refresh");
		refresh.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				// Repainting rereads the checkbox states, so ticking or unticking actors shows
				// only after Refresh.
				panel.repaint();				
			}
			
		});
		JPanel pa = new JPanel();
		pa.add(refresh);
		c.add(pa, BorderLayout.SOUTH);		
		this.setSize(600, 500);
	}
	
	protected void setPanel(ActorCurvePlotPanel panel){
		this.panel=panel;
		this.getContentPane().add(this.panel, BorderLayout.CENTER);
	}
	
	public void makeActorSelPanel(){
		// Old checkboxes are removed so repeated calls don't stack duplicates.
		actorSelPanel.removeAll();
		Node[] nodes = gp2.getNodesArr();
		// One row more than full rows: 13 nodes give 13/6+1 = 3 rows, and 12 nodes also give 3
		// rows.
		int rows = (nodes.length)/HOWMANYONEROW+1;
		actorSelPanel.setLayout(new GridLayout(rows, HOWMANYONEROW));
		for(int i=0; i<nodes.length; i++){
			Node n=nodes[i];
			// The node colour for graph type 1 becomes the checkbox text colour, which drawData
			// later uses as the line colour.
			Color c=n.getNodeCor(1);
			JCheckBox jcb = new JCheckBox();
			jcb.setForeground(c);
			jcb.setBackground(Color.white);
			jcb.setText(n.getIdenitity());
			actorSelPanel.add(jcb);
		}		
		actorSelPanel.validate();
		this.getContentPane().validate();
	}
	
	/**
	 * Sets the reference to the array
	 * 
	 * @param valueForEach Array of array. first index for date; second index for actor. 
	 */
	public void setData(Object[] valueForEach){
		// The checkboxes are rebuilt before the data is stored so their order matches the actor
		// indices in the new array.
		this.makeActorSelPanel();
		panel.valueForEachDay=valueForEach;
	}

	public JPanel getActorSelPanel() {
		return actorSelPanel;
	}
}
