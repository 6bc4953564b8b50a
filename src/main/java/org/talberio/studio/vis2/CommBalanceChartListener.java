/*
 * Action listener that passes every action event it receives to the panel given at construction,
 * by calling that panel's showCommBalanceChart.
 */
package org.talberio.studio.vis2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommBalanceChartListener implements ActionListener {

	final Graph_vis2_panel panel;

	CommBalanceChartListener(Graph_vis2_panel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		this.panel.showCommBalanceChart();
	}

}
