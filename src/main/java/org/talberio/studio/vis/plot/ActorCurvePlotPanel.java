/*
 * Provides the base panel for the per-day actor curve plots. paint skips drawing until data is
 * set, sizes the x axis to the day count, draws the axes and calls the drawData hook that
 * subclasses override. It disposes g2 at the end. point2actor maps the curve points to the actor
 * names recorded there, and mouse movement looks up a point within 5 pixels to set the tooltip.
 */
package org.talberio.studio.vis.plot;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.event.MouseInputAdapter;

public class ActorCurvePlotPanel extends PlotPanel{
	/*
	 * <Point, StringBuffer(for names)>
	 */
	Point2ActorMap point2actor = new Point2ActorMap();
	Object[] valueForEachDay;
	
	@SuppressWarnings("serial")
	class Point2ActorMap extends HashMap<Point, StringBuffer>{
		
		/**
		 * Returns the names stored at a point within distance 5 of p. Otherwise, returns null.
		 */
		public String containsPoint(Point p){
			
			for(Point pp : point2actor.keySet()){
				// The distance is truncated to int, so points up to just under 6 pixels away
				// match; with several in range, the first in HashMap order wins.
				if((int)Point.distance(p.x, p.y, pp.x, pp.y)<=5){
					return point2actor.get(pp).toString();
				}
			}
			
			return null;
		}
	}
	
	public ActorCurvePlotPanel(float minY, float maxY, int howManyYs){
		super(minY, maxY, howManyYs);
		this.addMouseMotionListener(new MouseInputAdapter(){

			@Override
			public void mouseMoved(MouseEvent me) {
				Point p = me.getPoint();
				String names = null;
				
				if((names = point2actor.containsPoint(p))!=null){
					// The tooltip changes only when a match is found; otherwise the previous text
					// stays.
					ActorCurvePlotPanel.this.setToolTipText(names);					
				}
			}			
		});
	}

	@Override
	public void paint(Graphics gn){
		// Nothing is drawn before setData, which also keeps subclasses from reading
		// valueForEachDay[0] on an empty array.
		if(valueForEachDay==null||valueForEachDay.length==0) return;
		// Days index the x axis from 0: 8 days give x values 0 to 7.
		setMaxXvalue(valueForEachDay.length-1);
		super.paint(gn);
		super.drawXaxis();
		super.drawYaxis();
		drawData();
		g2.dispose();
		
	}

	void drawData(){
	}
}
