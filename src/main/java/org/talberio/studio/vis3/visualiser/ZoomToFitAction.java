/*
 * Action that zooms and pans the display over the action's duration, so that the bounds of all
 * items plus a margin fit in view.
 */
package org.talberio.studio.vis3.visualiser;

import java.awt.geom.Rectangle2D;

import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.Action;
import prefuse.util.GraphicsLib;
import prefuse.util.display.DisplayLib;

public class ZoomToFitAction extends Action{
	 private Display display;
	 private int margin;	
	 
	 public ZoomToFitAction(Visualization vis, Display display, int margin, long dur){
		 super(vis, dur);
		 this.display=display;
		 this.margin=margin;		 
	 }
	 
	 public void run(double frac){
		 if(display.isTranformInProgress()){
			 return;
		 }
		 Rectangle2D bounds = m_vis.getBounds(Visualization.ALL_ITEMS);
		 // The pad is the margin plus the truncated inverse of the scale: at scale 0.25 with
		 // margin 10 it is 14, and at scale 2 it is just 10.
		 GraphicsLib.expand(bounds, margin+(int)(1/display.getScale()));
		 DisplayLib.fitViewToBounds(display, bounds, getDuration());
		 
	 }
	
}
