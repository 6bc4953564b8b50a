package org.talberio.studio.hierarchicalpiechartview.gui;

import javax.swing.JComponent;

/**
 * Progress component of the hierarchical pie chart view. The view only declares a field of this
 * type (HierarchicalPieChartView.progressCircle) and calls nothing on it, so it holds no members.
 */
public class InfiniteProgressPanel extends JComponent
{
	/**
	 * Fixed id for a class with no fields of its own.
	 */
	private static final long serialVersionUID = 1L;
}
