/*
 * Plots one line per checked actor from per-day arrays of float pairs, on a -1 to 1 y scale. For
 * actor i on day j it uses element [j][i][1] of the data. The returned end point is recorded in
 * point2actor so the mouse-over tooltip can show the actor names. Frames are numbered from a
 * static counter that is passed to ActorCurvePlot.
 */
package org.talberio.studio.vis.plot;

import java.awt.Color;
import java.awt.Point;

import javax.swing.JCheckBox;

import org.talberio.studio.vis2.Graph_vis2_panel;

public class ActorCICurvePlot extends ActorCurvePlot{
	public static final String MENUITEM = "CI curve plot";
	
	private static int count=0;
	
	public ActorCICurvePlot(Graph_vis2_panel gp2){
		super(gp2, MENUITEM, count++);
		super.setPanel(new CICurvePlotPanel());		
	}
	
	class CICurvePlotPanel extends ActorCurvePlotPanel{
		
		CICurvePlotPanel(){
			// The y axis is symmetric around zero (-1 to 1) with 10 steps, unlike the 0 to 1 range
			// of the betweenness plot.
			super(-1,1,10);
		}
		
		@Override
		void drawData(){
			if(g2==null) return;
			super.point2actor.clear();
			Color oriColor = g2.getColor();
			float[] yValues;
			// Each day holds a float[][] with one row per actor; the actor count is read from day
			// 0.
			int howManyActors = ((float[][])super.valueForEachDay[0]).length;
			int howManyDays = super.valueForEachDay.length;
			
			for(int i=0; i<howManyActors; i++){
				if(actorSelPanel.getComponent(i) instanceof JCheckBox && ((JCheckBox)actorSelPanel.getComponent(i)).isSelected()){
					
					g2.setColor(((JCheckBox)actorSelPanel.getComponent(i)).getForeground());
					yValues = new float[howManyDays];
					for(int j=0; j<howManyDays; j++){
						// Only column 1 of each actor's row is plotted; other columns in the row
						// are ignored here.
						yValues[j] = ((float[][])super.valueForEachDay[j])[i][1];
					}
					Point p = super.drawLines(yValues, 0, howManyDays-1);
					StringBuffer ex;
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

	public static void main(String[] args){
		new ActorCICurvePlot(null);
	}
}
