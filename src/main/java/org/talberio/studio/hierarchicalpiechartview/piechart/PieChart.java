/*
 * Shows a pie chart as a container of slice components, one per data entry, around a fixed center
 * with a fixed radius. addData checks that the entry values sum to 100, rebuilds the slices with
 * consecutive start angles and palette colours, and syncs each slice's hover state with the
 * current pointer position. A private mouse handler hit-tests slices in list order, positions
 * legends and toggles slice borders on hover. It also forwards clicks, double clicks, enters and
 * exits to registered PieSliceMouseListeners, and reports clicks on the small center circle
 * separately when no slice is hit. Fill and stroke setters push a colour to every current slice.
 */
package org.talberio.studio.hierarchicalpiechartview.piechart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.talberio.studio.hierarchicalpiechartview.util.ColorUtil;

public class PieChart extends JComponent {

  private static final long serialVersionUID = -4403630500946438785L;

  /**
   * Radius of the clickable center circle, giving a 20 x 20 hit area around the chart center.
   */
  public static final double CENTER_RADIUS = 10d;

  public static final Color BACKGROUND_COLOR = Color.WHITE;

  /**
   * Slices in creation order; hit tests scan this order and the first match wins.
   */
  private List<PieSlice> slices;
  /**
   * Copy-on-write, so a listener can add or remove listeners during event delivery without
   * disturbing the loop in progress.
   */
  private CopyOnWriteArrayList<PieSliceMouseListener> listeners;

  /**
   * Fixed at construction from centerX and centerY and used only for center-click hit tests.
   */
  private Ellipse2D.Double center;
  private double centerX; // Center X
  private double centerY; // Center Y
  private double radius;

  private Color fillColor; // Slices fill
  private Color strokeColor; // Slices stroke

  public PieChart(double centerX, double centerY, double radius) {
    super();
    slices = new LinkedList<PieSlice>();
    // No layout manager, so slices keep the bounds set in addData.
    setLayout(null);

    this.centerX = centerX;
    this.centerY = centerY;

    center = new Ellipse2D.Double(getCenterX() - CENTER_RADIUS, getCenterY() - CENTER_RADIUS, CENTER_RADIUS * 2,
        CENTER_RADIUS * 2);

    this.radius = radius;

    this.fillColor = PieSlice.SLICE_FILL_COLOR;
    this.strokeColor = PieSlice.SLICE_STROKE_COLOR;

    // One handler serves both click and motion events.
    PieSliceMouseEventHandler mouseEventHandler = new PieSliceMouseEventHandler();
    addMouseListener(mouseEventHandler);
    addMouseMotionListener(mouseEventHandler);
    this.listeners = new CopyOnWriteArrayList<PieSliceMouseListener>();
  }

  /**
   * Replaces all slices with new ones built from data; the list must be non-null and non-empty,
   * and its positive values must sum to 100 within 0.0005.
   */
  public void addData(List<PieSliceData> data) {
    // Make sure data is not null or empty and sum of data values == 100
    if (data == null) {
      throw new IllegalArgumentException("Slices data must not be null.");
    } else if (data.size() <= 0) {
      throw new IllegalArgumentException("Slices data must not be empty.");
    } else {
      double dataTotal = 0d;
      for (PieSliceData sliceData : data) {
        // Values of zero or below are left out of the total.
        if (sliceData.getValue() <= 0d)
          continue;
        dataTotal += sliceData.getValue();
      }
      // The tolerance accepts rounded inputs: 33.333 + 33.333 + 33.334 passes, while 33.33 three
      // times (99.99) fails.
      if (dataTotal > 100.0005 || dataTotal < 99.9995) {
        throw new IllegalArgumentException("The sum of all data slice values is not 100. Sum: " + dataTotal);
      }
    }

    //Clear out the slices
    slices.clear();
    // Removes the old slice components from this container so they are no longer painted or hit.
    removeAll();

    // Loop through all slice datas
    double lastEnd = 0;
    int index = 0;
    String[] colors = ColorUtil.getColorTypesClassic();
    for (PieSliceData dataSlice : data) {

      // The value as a share of 360 degrees: 25 gives 90 and 12.5 gives 45. Entries left out of
      // the total above still get a slice, with an angle of zero or below.
      double angleSize = 360 * dataSlice.getValue() / 100;

      // Three radii are derived from the chart radius, so radius 100 gives 89, 93 and 100; lastEnd
      // is this slice's start angle.
      PieSlice slice = new PieSlice(getCenterX(), getCenterY(), getRadius() - 7 - 4, getRadius() - 7, getRadius(),
          lastEnd, angleSize, dataSlice, this);

      // Set the slice's size
      slice.setBounds((int) (getCenterX() - (getMaxChartWidth(getRadius()) / 2d)),
          (int) (getCenterY() - (getMaxChartHeight(getRadius()) / 2d)), getMaxChartWidth(getRadius()),
          getMaxChartHeight(getRadius()));

      // Set the slice's color
      slice.setFillColor(ColorUtil.getColor(colors[index % colors.length]));

      slices.add(slice);
      add(slice);

      // The next slice starts where this one ends, so with values summing to 100 the angles add up
      // to 360.
      lastEnd += angleSize;
      index++;
    }
    // Converts the pointer's screen position into this component's coordinates so hover state
    // matches where the pointer already is, without waiting for a mouse move.
    Point currentPos = MouseInfo.getPointerInfo().getLocation();
    SwingUtilities.convertPointFromScreen(currentPos, this);
    for (PieSlice slice : slices) {
      // Unlike mouseMoved, this path notifies no enter or exit listeners.
      if (slice.myContains(currentPos)) {
        slice.positionLegend();
        slice.setBorderVisible(true);
        slice.setPreviousMousePositionInside(true);
      } else {
        slice.setBorderVisible(false);
        slice.setPreviousMousePositionInside(false);
      }
    }
    // One repaint after all slices and hover flags are set.
    repaint();
  }

  @Override
  public void paintComponent(Graphics g) {
    final Graphics2D g2 = (Graphics2D) g;

    // For cleaner rendering
    g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

    // Anti aliasing
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    // Clears the rectangle before the slice children are painted over it.
    g2.clearRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());
  }

  /**
   * Returns false for null or an already registered listener, so each listener is notified once
   * per event.
   */
  public boolean addPieSliceMouseClickListener(PieSliceMouseListener listener) {
    if (listener == null)
      return false;
    if (listeners.contains(listener)) {
      return false;
    }
    return listeners.add(listener);
  }

  /**
   * Returns false for null or a listener that is not registered.
   */
  public boolean removePieSliceMouseClickListener(PieSliceMouseListener listener) {
    if (listener == null)
      return false;
    if (!listeners.contains(listener)) {
      return false;
    }
    return listeners.remove(listener);
  }

  private class PieSliceMouseEventHandler extends MouseEventHandler {
    @Override
    public void singleClick(MouseEvent e) {
      PieSlice clickedSlice = null;
      // The first slice in list order that contains the point receives the click; the center is
      // checked only when no slice does.
      for (PieSlice pieSlice : slices) {
        if (pieSlice.myContains(e.getPoint())) {
          clickedSlice = pieSlice;
          break;
        }
      }
      if (clickedSlice != null) {
        if (listeners != null) {
          for (PieSliceMouseListener pieSliceMouseListener : listeners) {
            pieSliceMouseListener.handleSingleClick(clickedSlice, e);
          }
        }
      } else {
        // Center listeners fire only inside the center circle; clicks outside every slice and
        // outside the center notify no one.
        if (e.getPoint() != null && center.contains(e.getPoint())) {
          for (PieSliceMouseListener pieSliceMouseListener : listeners) {
            pieSliceMouseListener.handleCenterSingleClick(e);
          }
        }
      }
    }

    @Override
    public void doubleClick(MouseEvent e) {
      PieSlice clickedSlice = null;
      for (PieSlice pieSlice : slices) {
        if (pieSlice.myContains(e.getPoint())) {
          clickedSlice = pieSlice;
          break;
        }
      }
      if (clickedSlice != null) {
        if (listeners != null) {
          for (PieSliceMouseListener pieSliceMouseListener : listeners) {
            pieSliceMouseListener.handleDoubleClick(clickedSlice, e);
          }
        }
      } else {
        if (e.getPoint() != null && center.contains(e.getPoint())) {
          for (PieSliceMouseListener pieSliceMouseListener : listeners) {
            pieSliceMouseListener.handleCenterDoubleClick(e);
          }
        }
      }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
      // Per-slice inside/outside flags make enter and exit events fire once per crossing rather
      // than on every move inside a slice.
      for (int i = 0; i < slices.size(); i++) {
        PieSlice dataSlice = slices.get(i);
        if (dataSlice.myContains(e.getPoint())) {
          if (!dataSlice.isPreviousMousePositionInside()) {
            // On entry the legend is positioned before the border is shown and the chart
            // repainted.
            dataSlice.positionLegend();
            dataSlice.setBorderVisible(true);
            repaint();

            for (PieSliceMouseListener listener : listeners) {
              listener.handleMouseEnter(dataSlice, e);
            }
          }
          // The flag is updated on every move, so the next event compares against this one.
          dataSlice.setPreviousMousePositionInside(true);
        } else {
          if (dataSlice.isPreviousMousePositionInside()) {
            dataSlice.setBorderVisible(false);
            repaint();

            for (PieSliceMouseListener listener : listeners) {
              listener.handleMouseExit(dataSlice, e);
            }
          }
          dataSlice.setPreviousMousePositionInside(false);
        }
      }
    }
  }

  public Color getFillColor() {
    return fillColor;
  }

  /**
   * Ignores null and unchanged colours; otherwise it sets the fill and border fill of every
   * current slice, overriding the palette colours from addData, and slices built by a later
   * addData use the palette again.
   */
  public void setFillColor(Color color) {
    if (color != null) {
      if (!this.fillColor.equals(color)) {
        this.fillColor = color;

        for (PieSlice slice : slices) {
          slice.setSliceFillColor(color);
          slice.setBorderFillColor(color);
        }

        this.repaint();
      }
    }
  }

  public Color getStokeColor() {
    return strokeColor;
  }

  /**
   * Same pattern for the slice stroke: null or unchanged colours are skipped, and every current
   * slice is updated.
   */
  public void setStrokeColor(Color color) {
    if (color != null) {
      if (!this.strokeColor.equals(color)) {
        this.strokeColor = color;

        for (PieSlice slice : slices) {
          slice.setSliceStrokeColor(color);
        }

        this.repaint();
      }
    }
  }

  public double getCenterX() {
    return centerX;
  }

  public double getCenterY() {
    return centerY;
  }

  public double getRadius() {
    return radius;
  }

  /**
   * The diameter, rounded to whole pixels: radius 100.4 gives 201; the height is computed the same
   * way.
   */
  public static int getMaxChartWidth(double radius) {
    return (int) Math.round(2d * radius);
  }

  public static int getMaxChartHeight(double radius) {
    return (int) Math.round(2d * radius);
  }

}
