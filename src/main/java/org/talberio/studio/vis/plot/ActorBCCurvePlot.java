/*
 * Draws one line per checked actor across the days of a per-day float array, on a 0 to 1 y scale.
 * The constructor numbers each frame from a shared counter and installs the panel through
 * setPanel. On each paint, drawData copies actor i's value from every day into one series and
 * draws it. It then files the actor's name under the point that drawLines returns, so hovering
 * near that point shows the names.
 */
package org.talberio.studio.vis.plot;

import java.awt.Color;
import java.awt.Point;

import javax.swing.JCheckBox;

import org.talberio.studio.vis2.Graph_vis2_panel;

public class ActorBCCurvePlot extends ActorCurvePlot{
	public static final String MENUITEM = "Betweenness curve plot";
	
	/**
	 * Shared by every instance; each constructor passes the current value and then increments it,
	 * so frames are numbered 0, 1, 2 and so on.
	 */
	private static int count=0;
	
	public ActorBCCurvePlot(Graph_vis2_panel gp2){
		super(gp2, MENUITEM, count++);
		super.setPanel(new BCCurvePlotPanel());
	}
	
	class BCCurvePlotPanel extends ActorCurvePlotPanel{
		
		/**
		 * normalized betweeness
		 */
		BCCurvePlotPanel(){
			// Y runs from 0 to 1 with 10 steps, matching the minY, maxY and howManyYs parameters
			// of ActorCurvePlotPanel.
			super(0,1,10);
		}
		
		@Override
		void drawData(){
			if(g2==null) return;
			super.point2actor.clear();
			Color oriColor = g2.getColor();
			float[] yValues;
			// The actor count comes from day 0's array, so every day's array is expected to have
			// the same length.
			int howManyActors = ((float[])super.valueForEachDay[0]).length;
			int howManyDays = super.valueForEachDay.length;
			
			for(int i=0; i<howManyActors; i++){
				// Checkbox i is taken to stand for actor i; setData builds the checkboxes in node
				// order for this reason.
				if(actorSelPanel.getComponent(i) instanceof JCheckBox && ((JCheckBox)actorSelPanel.getComponent(i)).isSelected()){
					g2.setColor(((JCheckBox)actorSelPanel.getComponent(i)).getForeground());
					yValues = new float[howManyDays];
					for(int j=0; j<howManyDays; j++){
						yValues[j] = ((float[])super.valueForEachDay[j])[i];
					}
					Point p = super.drawLines(yValues, 0, howManyDays-1);
					StringBuffer ex;
					// Actors whose lines return the same point share one buffer, and their names
					// are appended with no separator.
					if((ex=super.point2actor.get(p))==null){
						super.point2actor.put(p, new StringBuffer().append(((JCheckBox)actorSelPanel.getComponent(i)).getText()));
					}else{
						ex.append(((JCheckBox)actorSelPanel.getComponent(i)).getText());
					}
				}
			}	
			g2.setColor(oriColor);
		}
	}

}
