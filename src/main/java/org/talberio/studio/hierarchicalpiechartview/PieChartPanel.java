/*
 * Shows a drill-down pie chart of taxonomy nodes read through a DataProvider. The first view has
 * one slice per taxonomy root node, sized by its share of all the root counters. Double-clicking a
 * non-leaf slice replaces the slices with that node's children. Double-clicking the chart centre
 * goes back up one level. The parentNode field holds the node whose children are shown, and null
 * means the top-level view. SQL errors are printed, and the chart keeps whatever it showed before.
 */
package org.talberio.studio.hierarchicalpiechartview;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

import org.talberio.studio.hierarchicalpiechartview.db.DataProvider;
import org.talberio.studio.hierarchicalpiechartview.db.DataProvider.Taxonomy;
import org.talberio.studio.hierarchicalpiechartview.db.DataProvider.TaxonomyNode;
import org.talberio.studio.hierarchicalpiechartview.event.PieSliceMouseListener;

public class PieChartPanel extends JPanel implements PieSliceMouseListener
{
	private static final long serialVersionUID = 1066251176859521656L;

	private PieChart chart;

	private DataProvider provider;

	private TaxonomyNode parentNode;

	/**
	 * Constructor.
	 */
	public PieChartPanel(Connection _connection)
	{
		setLayout(null);
		
		// Both the panel's preferred size and the chart's bounds are 2*radius plus twice the
		// largest legend size plus 20, so the legends fit around the circle.
		int radius = 100;
		int width = PieChart.getMaxChartWidth(radius);
		int height = PieChart.getMaxChartHeight(radius);
		this.setPreferredSize(new Dimension(width, height));

		provider = DataProvider.getInstance(_connection);

		// The chart's centre is half of its maximum width and height, which places the circle in
		// the middle of the bounds set below.
		chart = new PieChart(PieChart.getMaxChartWidth((double) radius) / 2.0, PieChart.getMaxChartHeight((double) radius) / 2.0, (double) radius);
		
		loadTaxonomies();
		chart.setBounds(0, 0, PieChart.getMaxChartWidth(chart.getRadius()), PieChart.getMaxChartHeight(chart.getRadius()));
		
		add(chart);
		// Registering the panel routes slice and centre double-clicks into the navigation handlers
		// below.
		chart.addPieSliceMouseClickListener(this);
	}

	private void loadTaxonomies()
	{
		try
		{
			List<Taxonomy> taxList = provider.getTaxonomies();
			List<TaxonomyNode> list = new LinkedList<TaxonomyNode>();
			List<PieSliceData> slices = new LinkedList<PieSliceData>();

			int totalSum = 0;
			TaxonomyNode node;
			for (Taxonomy taxonomy : taxList)
			{
				node = provider.getRootNode(taxonomy.getTaxonomyId());
				list.add(node);
				totalSum += node.getCounter();
			}

			for (TaxonomyNode taxonomyNode : list)
			{
				// Each counter becomes a percentage of the total; counters 30 and 70 give 30.0 and
				// 70.0, and addData only accepts sums between 99.9995 and 100.0005.
				double val = (100d * taxonomyNode.getCounter()) / totalSum;
				PieSliceData pieSliceData = new PieSliceData(taxonomyNode.getName(), val);
				pieSliceData.setUserData(taxonomyNode);
				slices.add(pieSliceData);
			}
			// An empty taxonomy list makes addData throw IllegalArgumentException, which is not
			// caught here.
			chart.addData(slices);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;

		RenderingHints rh = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		rh.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

		g2.setRenderingHints(rh);

	}

	@Override
	public void handleSingleClick(PieSlice source, MouseEvent e)
	{
	}

	@Override
	public void handleDoubleClick(PieSlice source, MouseEvent e)
	{
		// Every slice built in this class carries its TaxonomyNode as user data, so this cast
		// matches how the data was stored.
		TaxonomyNode node = (TaxonomyNode) source.getPieSliceData().getUserData();

		// Leaf nodes have no children to show, so double-clicking them changes nothing.
		if (node.getIsLeaf() == false)
		{
			parentNode = node;
			try
			{
				List<TaxonomyNode> list = provider.getChildren(parentNode.getIdTaxonomy(), parentNode.getId());
				List<PieSliceData> data = new LinkedList<PieSliceData>();
				for (TaxonomyNode taxonomyNode : list)
				{
					// Child shares are taken against the parent's counter, so addData accepts them
					// only when the children's counters add up to that counter.
					double val = (100d * taxonomyNode.getCounter()) / parentNode.getCounter();
					PieSliceData pieSliceData = new PieSliceData(taxonomyNode.getName(), val);
					pieSliceData.setUserData(taxonomyNode);
					data.add(pieSliceData);
				}

				chart.addData(data);
			}
			catch (SQLException e1)
			{
				e1.printStackTrace();
			}
		}
	}

	@Override
	public void handleMouseEnter(PieSlice source, MouseEvent e)
	{
	}

	@Override
	public void handleMouseExit(PieSlice source, MouseEvent e)
	{
	}

	@Override
	public void handleCenterSingleClick(MouseEvent e)
	{
	}

	@Override
	public void handleCenterDoubleClick(MouseEvent e)
	{
		// A null parentNode means the top level is already shown, so there is nowhere further up
		// to go.
		if (parentNode != null)
		{
			try
			{
				// A negative parent id marks a root node, so going up returns to the taxonomy
				// overview.
				if (parentNode.getIdParentNode() < 0)
				{
					parentNode = null;
					loadTaxonomies();
				}
				else
				{
					// Moves up one level and redraws the new parent's children, a set that
					// includes the node that was shown before.
					parentNode = provider.getNodeById(parentNode.getIdParentNode());
					List<TaxonomyNode> list = provider.getChildren(parentNode.getIdTaxonomy(), parentNode.getId());
					List<PieSliceData> data = new LinkedList<PieSliceData>();
					for (TaxonomyNode taxonomyNode : list)
					{
						double val = (100d * taxonomyNode.getCounter()) / parentNode.getCounter();
						PieSliceData pieSliceData = new PieSliceData(taxonomyNode.getName(), val);
						pieSliceData.setUserData(taxonomyNode);
						data.add(pieSliceData);
					}
					chart.addData(data);
				}
			}
			catch (SQLException ex)
			{
				ex.printStackTrace();
			}
		}
	}

}
