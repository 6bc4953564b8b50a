/*
 * Shows similarity values as JFreeChart histograms inside an internal frame. The constructor
 * stores its inputs and calls prepareData, which builds the datasets, then the charts from them,
 * then one ChartPanel per chart. Each panel is wrapped in its own JPanel and laid out with
 * FlowLayout. With multipleCharts each series gets its own dataset and chart; otherwise all series
 * are overlaid in a single chart. names needs at least one entry per series.
 */
package com.ga.condor.onto;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.Collector;
import org.talberio.studio.MyInternalFrame;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.statistics.HistogramDataset;

/**
 * Shows histograms of the distribution of similarity values.
 */
public class DistributionChart extends MyInternalFrame {
	public static final Log LOG = LogFactory.getLog(Collector.class);

	/**
	 * Bin count used when the constructor without maxBins is called.
	 */
	static final int DEFAULT_NR_BINS = 500;

	int maxBins = DEFAULT_NR_BINS;
	SimEntry[][] simEntries;
	String[] names;
	int nrOfSeries;
	boolean multipleCharts;

	HistogramDataset[] datasets;
	JFreeChart[] charts;
	ChartPanel[] chartPanels;


	/**
	* creates a new Graph
	* @param parent
	* @param title
	* @param maxBins
	* @param simEntries
	* @param names
	* @param multipleCharts
	*/
	public DistributionChart(Collector parent, String title, int maxBins, SimEntry[][] simEntries, String[] names, boolean multipleCharts) {
		super(title);
		this.maxBins = maxBins;
		this.simEntries = simEntries;
		this.names = names;
		this.nrOfSeries = simEntries.length;
		this.multipleCharts = multipleCharts;

		// Must run before the loop below, which reads the chartPanels array that prepareData
		// fills.
		prepareData();

		this.setLayout(new FlowLayout());
		for (int i = 0; i < chartPanels.length; i++) {
			JPanel p = new JPanel();
			this.getContentPane().add(p);
			p.add(chartPanels[i]);
			pack();

		}

		this.setLocation(100, 100);
		this.pack();
		this.setVisible(true);

	}

	public DistributionChart(Collector parent, String title, SimEntry[][] simEntries, String[] names, boolean multipleCharts) {
		this(parent, title, DEFAULT_NR_BINS, simEntries, names, multipleCharts);
	}

	private void prepareData() {

		datasets = createDataset();
		charts = createChart(datasets);

		chartPanels = new ChartPanel[charts.length];
		for (int i = 0; i < charts.length; i++) {
			chartPanels[i] = new ChartPanel(charts[i]);
			// Each chart panel asks for 500x270 pixels, and FlowLayout places the panels side by
			// side or wraps them.
			chartPanels[i].setPreferredSize(new Dimension(500, 270));
		}

	}

	/**
	 * Also assigns the charts field as well as returning it. Charts have no title; the x-axis is
	 * labelled with the series name in multiple mode and "values" otherwise, and the y-axis with
	 * "density".
	 */
	private JFreeChart[] createChart(HistogramDataset[] datasets) {

		if(multipleCharts) {
			charts = new JFreeChart[simEntries.length];
			for (int i = 0; i < simEntries.length; i++) {
				charts[i] = ChartFactory.createHistogram(null, names[i], "density", datasets[i], PlotOrientation.VERTICAL, true, true, false);
				// Half-transparent bars keep overlapping series visible, which matters most in the
				// single shared chart.
				charts[i].getPlot().setForegroundAlpha(0.5f);
			}
		}
		else {
			charts = new JFreeChart[1];
			charts[0] = ChartFactory.createHistogram(null, "values", "density", datasets[0], PlotOrientation.VERTICAL, true, true, false);
			charts[0].getPlot().setForegroundAlpha(0.5f);
		}

		return charts;
	}

	private  HistogramDataset[] createDataset() {
		HistogramDataset[] datasets;
		if (multipleCharts) {
			  datasets = new HistogramDataset[simEntries.length];
			for (int i = 0; i < simEntries.length; i++) {
				datasets[i] = new HistogramDataset();
			}
		}
		else {
			datasets = new HistogramDataset[1];
				datasets[0] = new HistogramDataset();
		}

		// Each series becomes a plain double array; a null entry leaves its slot at 0.0, so it is
		// counted as a value of zero.
		for (int i = 0; i < simEntries.length; i++) {
			double[] histValues = new double[simEntries[i].length];
			for (int j = 0; j < simEntries[i].length; j++) {
				if (simEntries[i] != null && simEntries[i][j] != null) {
					histValues[j] = simEntries[i][j].value;
				}
			}
			if (multipleCharts) {
				// Each series is split into maxBins equal-width bins between its own minimum and
				// maximum values.
				datasets[i].addSeries(names[i], histValues, maxBins);
			}
			else {
				datasets[0].addSeries(names[i], histValues, maxBins);
			}
		}
		return datasets;
	}

	/**
	 * Orders entries by value in ascending order; description plays no part, so entries with equal
	 * values compare as 0.
	 */
	public static class SimEntry implements Comparable {
		double value;
		/** String representation of links for referring to term pairs/terms */
		String description;
		public SimEntry(double value, String description) { this.value = value; this.description = description; }

		public int compareTo(Object o) {
			if(this.value == ((SimEntry)o).value) return 0;
			if(this.value > ((SimEntry)o).value) return 1;
			return -1;
		}
	}
}
