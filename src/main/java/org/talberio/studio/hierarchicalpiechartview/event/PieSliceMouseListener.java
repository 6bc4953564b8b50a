package org.talberio.studio.hierarchicalpiechartview.event;

import java.awt.event.MouseEvent;

import org.talberio.studio.hierarchicalpiechartview.PieSlice;

/**
 * Implement this listener to receive mouse events from the pie slices of the hierarchical pie chart.
 */
public interface PieSliceMouseListener {

	/** Triggered when a pie slice is single clicked. */
	public void handleSingleClick(PieSlice pieSlice, MouseEvent mouseEvent);

	/** Triggered when a pie slice is double clicked. */
	public void handleDoubleClick(PieSlice pieSlice, MouseEvent mouseEvent);

	/** Triggered when the mouse enters the area a pie slice occupies. */
	public void handleMouseEnter(PieSlice pieSlice, MouseEvent mouseEvent);

	/** Triggered when the mouse leaves the area a pie slice occupies. */
	public void handleMouseExit(PieSlice pieSlice, MouseEvent mouseEvent);

	/** Triggered when the center of the pie chart is single clicked. */
	public void handleCenterSingleClick(MouseEvent mouseEvent);

	/** Triggered when the center of the pie chart is double clicked. */
	public void handleCenterDoubleClick(MouseEvent mouseEvent);

}
