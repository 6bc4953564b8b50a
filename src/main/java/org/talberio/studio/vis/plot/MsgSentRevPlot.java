/*
 * Shows, in an internal frame, two curves over time for the whole group: total messages received
 * (blue) and sent (red), read from the owning panel's CI plot arrays. Y runs from 0 to that plot's
 * maxGroupSent_Rev, and X runs to the panel's last time unit.
 */
package org.talberio.studio.vis.plot;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

import org.talberio.studio.MyInternalFrame;
import org.talberio.studio.vis2.Graph_vis2_panel;

public class MsgSentRevPlot extends MyInternalFrame {

	public static final String MENUITEM="Group msg sent & rev curve plot";
	private static int count = 0;
	private Graph_vis2_panel gp2;

	public MsgSentRevPlot(Graph_vis2_panel gp) {
		super(MENUITEM+(count++));
		this.gp2=gp;
		setContentPane(new MsgSentRevPlotPanel());
		this.setSize(600,500);
	}

	public static void main(String[] args) {
		new MsgSentRevPlot(null);
	}
	
	class MsgSentRevPlotPanel extends PlotPanel{
		
		
		@Override
		public void paint(Graphics g) {
			// Nothing is drawn until the CI plot's setDataset has allocated the group arrays.
			if(gp2.CIPlot.groupMsgRev==null)return;
			if(gp2.CIPlot.groupMsgSent==null)return;
			this.setMinYvalue(0.0f);
			this.setMaxYvalue(gp2.CIPlot.maxGroupSent_Rev);
			this.setHowManyYs(10);
			this.setMaxXvalue(gp2.getMaxTimeUnit());
			super.paint(g);
			super.drawXaxis();
			super.drawYaxis();
			
			drawData();
			
			g2.dispose();
		}
		
		void drawData(){
			if(g2==null)return;
			Color old=g2.getColor();
			g2.setColor(Color.blue);
			// Each curve's label is drawn just right of the point drawLines returns.
			Point p=this.drawLines(gp2.CIPlot.groupMsgRev,0,gp2.getMaxTimeUnit());
			g2.drawString("Rev", p.x+2, p.y);
			
			g2.setColor(Color.red);
			p=this.drawLines(gp2.CIPlot.groupMsgSent,0,gp2.getMaxTimeUnit());
			g2.drawString("Sent", p.x+2, p.y);
			g2.setColor(old);
			
		}
	}

}
