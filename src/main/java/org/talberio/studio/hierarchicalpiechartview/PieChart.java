package org.talberio.studio.hierarchicalpiechartview;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.talberio.studio.hierarchicalpiechartview.event.MouseEventHandler;
import org.talberio.studio.hierarchicalpiechartview.event.PieSliceMouseListener;
import org.talberio.studio.hierarchicalpiechartview.util.ColorUtil;

/**
 * JComponent child class that draw a pie diagram chart
 *
 */
public class PieChart extends JComponent
{

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = -4403630500946438785L;

	/**
	 * Convenience constant used to draw the area where pie slices can start. The circle is calculated as center point coordinates minus (-) this value.
	 */
    public static final double CENTER_RADIUS = 10;

	/**
	 * Pie chart background color.
	 */
    public static final Color BACKGROUND_COLOR = Color.WHITE;

	/**
	 * List of pie slices that the pie chart will have.
	 */
	private List<PieSlice> slices = new LinkedList<PieSlice>();

	/**
	 * List of PieSliceMouseListener that will be notified on click, enter and exit events.
	 */
	private CopyOnWriteArrayList<PieSliceMouseListener> listeners;

	/**
	 * Pie chart center point shape. Area that excludes the slices area. Its where center point and border are drawn.
	 */
	private Ellipse2D.Double center;

	/**
	 * Center point x coordinate.
	 */
	private double centerX;

	/**
	 * Center point y coordinate.
	 */
	private double centerY;

	/**
	 * Chart radius.
	 */
	private double radius;

	/**
	 * Chart fill color.
	 */
	private Color fillColor;

	/**
	 * Chart stroke and border color.
	 */
	private Color strokeColor;

	/**
	 * Constructor.
	 * 
	 * @param centerX
	 *            Chart center point x coordinate.
	 * @param centerY
	 *            Chart center point y coordinate.
	 * @param radius
	 *            Chart radius. The value given will be the radius including the center point area.
	 */
	public PieChart(double centerX, double centerY, double radius)
	{
		// Null layout: each slice is positioned by explicit setBounds in addData, so a layout
		// manager would override those bounds.
		setLayout(null);
		// set chart data: center point and radius values
		this.centerX = centerX;
		this.centerY = centerY;
		// The center circle is fixed at CENTER_RADIUS around the center point, independent of the
		// chart radius; clicks here that hit no slice go to the center handlers.
		this.center = new Ellipse2D.Double((getCenterX() - CENTER_RADIUS), (getCenterY() - CENTER_RADIUS), 2 * CENTER_RADIUS, 2 * CENTER_RADIUS);
		this.radius = radius;
		this.fillColor = PieSlice.SLICE_FILL_COLOR;
		this.strokeColor = PieSlice.SLICE_STROKE_COLOR;

		// add chart mouse listeners
		PieSliceMouseEventHandler mouseHandler = new PieSliceMouseEventHandler();
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);

		// instantiating listeners list
		listeners = new CopyOnWriteArrayList<PieSliceMouseListener>();
	}

	/**
	 * Add data to the pie chart.
	 * 
	 * @param data
	 *            Data list that represents the pie slices that the chart will have.
	 */
	public void addData(List<PieSliceData> data)
	{
		// checking data to draw
		if (data == null) { throw new IllegalArgumentException("Slices data must not be null."); }
		// An empty list is rejected because it can never sum to 100 and would leave the chart with
		// no slices.
		if (data.size() <= 0) { throw new IllegalArgumentException("Slices data must not be empty."); }

		// checking that the sum of the value percentage is 100
		double aux = 0d;
		for (PieSliceData pieSliceData : data)
		{
			// Zero or negative values are left out of the sum, but they still become slices below;
			// a negative value yields a negative angle extent.
			if (pieSliceData.getValue() <= 0)
			{
				continue;
			}

			aux += pieSliceData.getValue();
		}

		// Tolerance of ±0.0005 absorbs rounding from percentages computed as doubles, e.g. three
		// values of 33.3333 sum to 99.9999 and pass.
		if ((aux > 100.0005) || (aux < 99.9995)) { throw new IllegalArgumentException("The sum of all data slice values is not 100. Sum: " + aux); }

		// clear previous data, if exists
		slices.clear();
		// Removes the previous slice components so old slices no longer take mouse events.
		removeAll();

		// draw chart
		double sliceStartAngle = 0d;
		double angleExtent = 0d;
		int count = 0;
		
		// Colors are assigned in list order and repeat once the palette runs out (count modulo
		// palette length).
		final String[] colors = ColorUtil.getColorTypesClassic();

		for (PieSliceData pieSliceData : data)
		{
			// angle extent of the slice
			angleExtent = 360 * pieSliceData.getValue() / 100;

			// draw chart pie slice
			PieSlice pieSlice = new PieSlice(getCenterX(), getCenterY(), getRadius() - CENTER_RADIUS - 5.0, getRadius() - CENTER_RADIUS, getRadius(),
					sliceStartAngle, angleExtent, pieSliceData, this);
			// Every slice gets the same full-chart bounds centered on the chart center, so each
			// slice component spans the whole chart area, legend space included.
			pieSlice.setBounds((int) (getCenterX() - getMaxChartWidth(getRadius()) / 2.0), (int) (getCenterY() - getMaxChartHeight(getRadius()) / 2.0), getMaxChartWidth(getRadius()),
					getMaxChartHeight(getRadius()));
			pieSlice.setFillColor(ColorUtil.getColor(colors[count % colors.length]));
			// add slice to list
			slices.add(pieSlice);
			// add slice to JComponent. To manage mouse events.
			add(pieSlice);

			// next slice start angle
			sliceStartAngle += angleExtent;
			
			count++;
		}

		// check events
		Point mousePoint = MouseInfo.getPointerInfo().getLocation();
		// The pointer is converted from screen to component coordinates so that slices under a
		// mouse that has not moved since the rebuild show their border and legend straight away.
		SwingUtilities.convertPointFromScreen(mousePoint, this);
		for (PieSlice piSlice : slices)
		{
			if (piSlice.myContains(mousePoint))
			{
				piSlice.positionLegend();
				piSlice.setBorderVisible(true);
				piSlice.setLegendVisible(true);
				// Setting the inside flag here keeps mouseMoved from firing a duplicate enter for
				// the slice already under the pointer.
				piSlice.setPreviousMousePositionInside(true);
			}
			else
			{
				piSlice.setBorderVisible(false);
				piSlice.setLegendVisible(false);
				piSlice.setPreviousMousePositionInside(false);
			}
		}

		// repaint pie chart component
		repaint();
	}

	@Override
	public void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;

		// clear background
		g2.clearRect(getX(), getY(), getWidth(), getHeight());
	}

	/**
	 * Adds a PieSliceMouseListener to {@link #listeners}.
	 * 
	 * @param listener
	 *            Listener to add. Shall not be _null_.
	 * @return Returns _true_ if the listener has been added to the listeners.
	 */
	public boolean addPieSliceMouseClickListener(PieSliceMouseListener listener)
	{
		// listener not null or already exists?
		if (listener == null) { return false; }
		// Duplicates are refused so a listener is never notified twice per event.
		if (listeners.contains(listener)) { return false; }

		// add listener
		return listeners.add(listener);
	}

	/**
	 * Removes a PieSliceMouseListener from {@link #listeners}.
	 * 
	 * @param listener
	 *            Listener to remove. Shall not be _null_.
	 * @return Returns _true_ if the listener has been removed from the listeners.
	 */
	public boolean removePieSliceMouseClickListener(PieSliceMouseListener listener)
	{
		// listener not null or not exists?
		if (listener == null) { return false; }
		if (!listeners.contains(listener)) { return false; }

		// remove listener
		return listeners.remove(listener);
	}

	/**
	 * Getter method for chart {@link #fillColor}.
	 * 
	 * @return Returns the chart fill color.
	 */
	public Color getFillColor()
	{
		return fillColor;
	}

	/**
	 * Setter method for {@link #fillColor}.
	 * 
	 * @param fillColor
	 *            Fill color.
	 */
	public void setFillColor(Color fillColor)
	{
		// color not null AND at least some value has changed?
		if (fillColor != null && !this.fillColor.equals(fillColor))
		{
			this.fillColor = fillColor;

			// update slices fill color
			for (PieSlice pieSlice : slices)
			{
				pieSlice.setSliceFillColor(fillColor);
				// The chart fill color is applied to both slice body and border.
				pieSlice.setBorderFillColor(fillColor);
			}

			// repaint chart
			repaint();
		}
	}

	/**
	 * Getter method for {@link #strokeColor}.
	 * 
	 * @return Returns the slice stroke color.
	 */
	public Color getStokeColor()
	{
		return strokeColor;
	}

	/**
	 * Setter method for {@link #strokeColor}.
	 * 
	 * @param strokeColor
	 *            Stroke color.
	 */
	public void setStrokeColor(Color strokeColor)
	{
		// color not null AND at least some value has changed?
		if (strokeColor != null && !this.strokeColor.equals(strokeColor))
		{
			this.strokeColor = strokeColor;

			// update slices stroke color
			for (PieSlice pieSlice : slices)
			{
				pieSlice.setSliceStrokeColor(strokeColor);
			}

			// repaint chart
			repaint();
		}
	}

	/**
	 * Getter method for {@link #centerX}.
	 * 
	 * @return Returns the chart center point x coordinate.
	 */
	public double getCenterX()
	{
		return centerX;
	}

	/**
	 * Getter method for {@link #centerY}.
	 * 
	 * @return Returns the chart center point y coordinate.
	 */
	public double getCenterY()
	{
		return centerY;
	}

	/**
	 * Getter method for {@link #radius}.
	 * 
	 * @return Returns the chart radius.
	 */
	public double getRadius()
	{
		return radius;
	}
	
	/**
	 * Calculates the maximum width that the pie chart can use based on the given chart radius.
	 * 
	 * @param radius Pie chart radius.
	 * 
	 * @return The maximum width that the pie chart can use based on the given chart radius.
	 */
	public static int getMaxChartWidth(double radius) {
		// Width = chart diameter plus room for a legend on each side plus a 20 px margin; e.g.
		// radius 100 and legend width 50 give 200 + 100 + 20 = 320.
		return (int) Math.round(2*radius + 2*PieSlice.getMaxLegendWidth() + 20.0);
	}

	/**
	 * Calculates the maximum height that the pie chart can use based on the given chart radius.
	 * 
	 * @param radius Pie chart radius.
	 * 
	 * @return The maximum height that the pie chart can use based on the given chart radius.
	 */
	public static int getMaxChartHeight(double radius) {
		// Same rule as the width, using the legend height.
		return (int) Math.round(2*radius + 2*PieSlice.getMaxLegendHeight() + 20.0);
	}

	/**
	 * Class that draws the border to a pie slice and sends notifications to observers.
	 * 
	 */
	private class PieSliceMouseEventHandler extends MouseEventHandler
	{
		PieSliceMouseEventHandler()
		{
			super();
		}

		@Override
		public void singleClick(MouseEvent e)
		{
			// searching for the slice where the user has clicked
			PieSlice pieSlice = null;
			for (PieSlice aux : slices)
			{
				// The first slice that contains the point wins; slices are tested in the order
				// they were added.
				if (aux.myContains(e.getPoint()))
				{
					pieSlice = aux;
					break;
				}
			}

			if (pieSlice != null)
			{
				// notify observers. Perform the real handling of mouse events
				if (listeners != null)
				{
					for (PieSliceMouseListener listener : listeners)
					{
						listener.handleSingleClick(pieSlice, e);
					}
				}
			}
			else
			{
				// The center is tested only when no slice matched, so slice hits take priority.
				if (e.getPoint() != null && center.contains(e.getPoint()))
				{
					for (PieSliceMouseListener listener : listeners)
					{
						listener.handleCenterSingleClick(e);
					}
				}
			}
		}

		@Override
		public void doubleClick(MouseEvent e)
		{
			// searching for the slice where the user has clicked
			PieSlice pieSlice = null;
			for (PieSlice aux : slices)
			{
				if (aux.myContains(e.getPoint()))
				{
					pieSlice = aux;
					break;
				}
			}

			if (pieSlice != null)
			{
				// notify observers. Perform the real handling of mouse events
				if (listeners != null)
				{
					for (PieSliceMouseListener listener : listeners)
					{
						listener.handleDoubleClick(pieSlice, e);
					}
				}
			}
			else
			{
				if (e.getPoint() != null && center.contains(e.getPoint()))
				{
					for (PieSliceMouseListener listener : listeners)
					{
						listener.handleCenterDoubleClick(e);
					}
				}
			}
		}

		@Override
		public void mouseMoved(MouseEvent e)
		{
			// for each pie slice
			for (PieSlice pieSlice : slices)
			{
				// inside pie slice area?
				if (pieSlice.myContains(e.getPoint()))
				{
					// outside previous and new in?
					if (!pieSlice.isPreviousMousePositionInside())
					{
						// draw border
						pieSlice.positionLegend();
						pieSlice.setBorderVisible(true);
						pieSlice.setLegendVisible(true);
						repaint();

						// notify mouse enter
						for (PieSliceMouseListener pieSliceMouseListener : listeners)
						{
							pieSliceMouseListener.handleMouseEnter(pieSlice, e);
						}
					}

					// set previous mouse position inside
					pieSlice.setPreviousMousePositionInside(true);
				}
				else
				{
					// inside previous mouse position and not in new
					if (pieSlice.isPreviousMousePositionInside())
					{
						// delete border and notify exit
						pieSlice.setBorderVisible(false);
						pieSlice.setLegendVisible(false);
						repaint();

						// notify mouse exit
						for (PieSliceMouseListener pieSliceMouseListener : listeners)
						{
							pieSliceMouseListener.handleMouseExit(pieSlice, e);
						}
					}

					// previous and new out ==> do nothing

					// set previous mouse position outside
					pieSlice.setPreviousMousePositionInside(false);
				}
			}
		}
	}
}
