/*
 * Draws one slice of a pie chart as a Swing component: a pie-shaped arc with a small circular hole
 * at the center, an optional ring-shaped border over the same angle span, and a child legend. The
 * constructor stores the geometry and builds the slice and border shapes once. Later,
 * paintComponent and myContains only read those cached shapes. Angles are in degrees, as Arc2D
 * takes them, counterclockwise from the positive x axis. positionLegend anchors the legend just
 * outside the border at the slice's middle angle, and computeLegendPosition turns the box so it
 * grows away from the chart center.
 */
package org.talberio.studio.hierarchicalpiechartview;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JComponent;

public class PieSlice extends JComponent
{
    private static final long serialVersionUID = -838171011208192485L;
    public static final Color SLICE_FILL_COLOR = Color.gray;
    public static final Color BORDER_FILL_COLOR = Color.gray;
    public static final Color SLICE_STROKE_COLOR = Color.white;
    /**
     * Width in pixels of the outline drawn around the slice, which separates it from neighbouring
     * slices.
     */
    public static final float SLICE_STROKE_WDITH = 3;
    public static final int BORDER_THICKNESS = 10;
    /**
     * Integer division, so this is 5 for a thickness of 10.
     */
    public static final int BORDER_DISTANCE = BORDER_THICKNESS / 2;
    /**
     * Gap in pixels between the outer border radius and the legend's anchor point, used by
     * positionLegend.
     */
    public static final int LEGEND_DISTANCE = BORDER_THICKNESS;
    
    private PieChart chart;
    
    private double centerX;
    private double centerY;
    private double radius;
    /**
     * Radius of the hole cut out of the slice's tip. It is fixed at 10 by the constructor and has
     * no setter.
     */
    private double centerRadius;
    private double borderRadiusInner;
    private double borderRadiusOuter;
    /**
     * Start angle and angular extent in degrees, passed unchanged to Arc2D, so 0 is the 3 o'clock
     * direction and positive extents run counterclockwise.
     */
    private double startAngle;
    private double length;
    
    private Color backgroundColor;
    private Color sliceFillColor;
    private Color borderFillColor;
    private Color sliceStrokeColor;
    private float sliceStrokeWidth;
    private boolean sliceVisible;
    private boolean borderVisible;
    private boolean legendVisible;
        
    /**
     * Cached geometry in component coordinates, rebuilt only by the two recalculate methods.
     */
    private Shape border;
    private Shape slice;
    private Legend legend;
    private PieSliceData pieSliceData;
    
    /**
     * Starts false; this class only stores the flag for callers through its getter and setter.
     */
    private boolean previousMousePositionInside = false;
    
    public PieSlice(double centerX, double centerY, double radius, 
    	double borderRadiusInner, double borderRadiusOuter,
    	double startAngle, double length, PieSliceData pieSliceData, PieChart chart)
    {
        // Both checks run before any field is set, so a rejected call leaves nothing half-built.
        if (pieSliceData == null)
            throw new IllegalArgumentException("Pie slice data must not be null.");
        if (chart == null)
            throw new IllegalArgumentException("Pie chart must not be null.");
        
        this.chart = chart;
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        centerRadius = 10;
        this.borderRadiusInner = borderRadiusInner;
        this.borderRadiusOuter = borderRadiusOuter;
        this.startAngle = startAngle;
        this.length = length;
        
        this.pieSliceData = pieSliceData;
        backgroundColor = PieChart.BACKGROUND_COLOR;
        sliceFillColor = SLICE_FILL_COLOR;
        borderFillColor = BORDER_FILL_COLOR;
        sliceStrokeColor = SLICE_STROKE_COLOR;
        sliceStrokeWidth = SLICE_STROKE_WDITH;
        sliceVisible = true;
        borderVisible = false;
        legendVisible = false;
        
        // The legend is sized to the largest chart area for this radius so it can be drawn
        // anywhere around the chart. It starts hidden to match legendVisible being false.
        legend = new Legend(pieSliceData.getName(), pieSliceData.getValue(),
                getCenterX(), getCenterY());
        legend.setBounds(0, 0, 
        		PieChart.getMaxChartWidth(getRadius()),
        		PieChart.getMaxChartHeight(getRadius()));
        legend.setVisible(false);
        // A null layout keeps the legend at the bounds set above instead of letting a layout
        // manager resize it.
        setLayout(null);
        add(legend);
        
        // Must come after the fields are assigned, because both methods read the geometry through
        // the getters.
        recalculateSlice();
        recalculateBorder();
    }
    
    
    /**
     * Checks whether the given point lies inside the slice shape.
     */
    public boolean myContains(Point2D point)
    {
        // Tests only the slice shape, so points in the center hole or on the border ring return
        // false.
        if (point == null) 
            throw new IllegalArgumentException("Point must not be null.");
        
        return slice.contains(point);
    }
    
    /**
     * Recalculates the slice as a pie arc with a circular hole cut out at the center.
     */
    private void recalculateSlice()
    {
        // The hole is a full circle of centerRadius around the center. Subtracting it removes the
        // sharp tip where all slices meet.
        Area hole = new Area(new Ellipse2D.Double(
                getCenterX() - getCenterRadius()
                , getCenterY() - getCenterRadius(),
                2 * getCenterRadius(), 2 * getCenterRadius()));
        Area sector = new Area(new Arc2D.Double(
                getCenterX() - getRadius()
                , getCenterY() - getRadius(),
                2 * getRadius(), 2 * getRadius(),
                getStartAngle(), getLength(), Arc2D.PIE));
        sector.subtract(hole);
        
        slice = sector;
    }
    
    /**
     * Recalculates the border as the difference shape of two arc/pie slices.
     */
    private void recalculateBorder()
    {
        // Both arcs share the start angle and extent, so subtracting the inner pie from the outer
        // one leaves an arc band between the two radii. If the inner radius is not smaller than
        // the outer, the result is empty.
        Area outer = new Area(new Arc2D.Double(
                getCenterX() - getBorderRadiusOuter()
                , getCenterY() - getBorderRadiusOuter(),
                2 * getBorderRadiusOuter(), 2 * getBorderRadiusOuter(),
                getStartAngle(), getLength(), Arc2D.PIE));
        Area inner = new Area(new Arc2D.Double(
                getCenterX() - getBorderRadiusInner()
                , getCenterY() - getBorderRadiusInner(),
                2 * getBorderRadiusInner(), 2 * getBorderRadiusInner(),
                getStartAngle(), getLength(), Arc2D.PIE));
        Area ring = new Area(outer);
        ring.subtract(inner);
        
        border = ring;
    }

    @Override
    public void paintComponent(Graphics g)
    {
        // Saves the current colour so it can be restored at the end for whatever paints after this
        // component.
        Graphics2D g2d = (Graphics2D)g;
        Color c = g2d.getColor();
        
        // slice
        if (isSliceVisible())
        {
            // The fill goes first so the outline is drawn on top of it.
            g2d.setColor(getSliceFillColor());
            g2d.fill(slice);
            
            g2d.setColor(getSliceStrokeColor());
            g2d.setStroke(new BasicStroke(getSliceStrokeWidth(),
                    BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL));
            g2d.draw(slice);
        }
        // border
        if (isBorderVisible())
        {
            g2d.setColor(getBorderFillColor());
            g2d.fill(border);            
        }          
        
        g2d.setColor(c);
    }
    
    /**
     * Computes the anchor at the middle angle, on a circle LEGEND_DISTANCE beyond the outer border
     * radius. The sine is negated because screen y grows downward while Arc2D angles run
     * counterclockwise. Example: center (100,100), start 0, length 90, outer radius 60 gives a 45
     * degree angle and the anchor (149.5, 50.5), above and to the right of the center.
     */
    protected void positionLegend()
    {
    	double middleAngleDegree = 
    		getStartAngle() + getLength() / 2;
        double middleAngleRadian = 
                middleAngleDegree * Math.PI / 180.0;
        
        PieSlice.Point pos = computeLegendPosition(
                getCenterX() + 
                    (getBorderRadiusOuter() + LEGEND_DISTANCE)
                        * Math.cos(middleAngleRadian),
                getCenterY() + 
                    (getBorderRadiusOuter() + LEGEND_DISTANCE)
                        * Math.sin(-middleAngleRadian),
                getLegendWidth(), getLegendHeight());
                
        setLegendPositionX(pos.x);
        setLegendPositionY(pos.y);
    }
    
    /**
     * Treats (x,y) as the center of a width by height box and makes eight candidates from its
     * corners and edge midpoints. The candidate nearest the chart center decides which corner or
     * edge of the box is moved onto (x,y), so the box extends away from the chart. The returned x
     * and y are the box's top-left corner.
     */
    protected Point computeLegendPosition(double x, double y, 
            double width, double height)
    {
        final Point center = new Point(getCenterX(), getCenterY(),
                CardinalDirection.C);
        Point[] legendPoints = 
        {
                new Point(x - width / 2.0, y - height / 2.0, CardinalDirection.NW),
                new Point(x, y - height / 2.0, CardinalDirection.N),
                new Point(x + width / 2.0, y - height / 2.0, CardinalDirection.NE),
                new Point(x + width / 2.0, y, CardinalDirection.E),
                new Point(x + width / 2.0, y + height / 2.0, CardinalDirection.SE),
                new Point(x, y + height / 2.0, CardinalDirection.S),
                new Point(x - width / 2.0, y + height / 2.0, CardinalDirection.SW),
                new Point(x - width / 2.0, y, CardinalDirection.W)
        };        
        
        // order candidate points by their distance to the chart center
        Arrays.sort(legendPoints, new Comparator<Point>()
        {
            public int compare(Point p1, Point p2)
            {
                double d1 = Math.sqrt(
                        (p1.x - center.x) * (p1.x - center.x) +
                        (p1.y - center.y) * (p1.y - center.y));
                double d2 = Math.sqrt(
                        (p2.x - center.x) * (p2.x - center.x) +
                        (p2.y - center.y) * (p2.y - center.y));

                if (d1 < d2) 
                    return -1;
                if (d1 > d2) 
                    return 1;
                return 0;
            }
        });        
        
        Point p = new Point(x, y, CardinalDirection.C);
        
        Point sortedP1 = legendPoints[0];
        // Continuing the example with a 40 by 20 legend: SW (129.5, 60.5) is nearest to (100,100).
        // That puts the box's bottom-left corner at the anchor, giving a top-left of (149.5,
        // 30.5).
        switch (sortedP1.direction)
        {
            case NW:
                p.x = x;
                p.y = y;
                p.direction = CardinalDirection.NW;
                break;
            case N:
                p.x = x - width / 2.0;
                p.y = y;
                p.direction = CardinalDirection.N;
                break;
            case NE:
                p.x = x - width;
                p.y = y;
                p.direction = CardinalDirection.NE;
                break;
            case E:
                p.x = x - width;
                p.y = y - height / 2.0;
                p.direction = CardinalDirection.NE;
                break;
            case SE:
                p.x = x - width;
                p.y = y - height;
                p.direction = CardinalDirection.SE;
                break;
            case S:
                p.x = x - width / 2.0;
                p.y = y - height;
                p.direction = CardinalDirection.S;
                break;
            case SW:
                p.x = x;
                p.y = y - height;
                p.direction = CardinalDirection.SW;
                break;
            case W:
                p.x = x;
                p.y = y - height / 2.0;
                p.direction = CardinalDirection.W;
                break;
            default:
                break;
        }
        
        return p;
    }
    
    public double getCenterX() 
    {
        return centerX;
    }

    public double getCenterY() 
    {
        return centerY;
    }

    public double getRadius()
    {
        return radius;
    }

    public double getCenterRadius()
    {
        return centerRadius;
    }

    public double getBorderRadiusInner() 
    {
        return borderRadiusInner;
    }

    public double getBorderRadiusOuter() 
    {
        return borderRadiusOuter;
    }

    public double getStartAngle() 
    {
        return startAngle;
    }

    public double getLength() 
    {
        return length;
    }

    public Color getBackgroundColor() 
    {
        return backgroundColor;
    }
    
    /**
     * This setter and the other colour setters ignore null and keep the previous value.
     */
    public void setBackgroundColor(Color backgroundColor) 
    {
        if (backgroundColor != null)
            this.backgroundColor = backgroundColor;
    }

    public Color getSliceFillColor()
    {
        return sliceFillColor;
    }

    public void setSliceFillColor(Color sliceFillColor)
    {
        if (sliceFillColor != null)
            this.sliceFillColor = sliceFillColor;
    }
    
    public Color getBorderFillColor() 
    {
        return borderFillColor;
    }

    public void setBorderFillColor(Color borderFillColor) 
    {
        if (borderFillColor != null)
            this.borderFillColor = borderFillColor;
    }
    
    /**
     * Applies one colour to both the slice and the border fill. A null argument changes neither.
     */
    public void setFillColor(Color fillColor)
    {
        if (fillColor != null)
        {
            setSliceFillColor(fillColor);
            setBorderFillColor(fillColor);
        }
    }

    public Color getSliceStrokeColor()
    {
        return sliceStrokeColor;
    }
    
    public void setSliceStrokeColor(Color sliceStrokeColor)
    {
        if (sliceStrokeColor != null)
            this.sliceStrokeColor = sliceStrokeColor;
    }
    
    public float getSliceStrokeWidth()
    {
        return sliceStrokeWidth;
    }
    
    /**
     * Unlike the colour setters, any value is stored unchecked, and the new BasicStroke is built
     * from it on the next paint.
     */
    public void setSliceStrokeWidth(float sliceStrokeWidth)
    {
        this.sliceStrokeWidth = sliceStrokeWidth;
    }

    public boolean isSliceVisible() 
    {
        return sliceVisible;
    }

    public void setSliceVisible(boolean sliceVisible) 
    {
        this.sliceVisible = sliceVisible;
    }
    
    public boolean isBorderVisible() 
    {
        return borderVisible;
    }
    
    public void setBorderVisible(boolean borderVisible) 
    {
        this.borderVisible = borderVisible;
    }
    
    public boolean isLegendVisible()
    {
        return legendVisible;
    }
    
    /**
     * Keeps the stored flag and the legend component's own visibility in step.
     */
    public void setLegendVisible(boolean legendVisible)
    {
        this.legendVisible = legendVisible;
        
        if (legend != null)
            legend.setVisible(isLegendVisible());
    }

    /**
     * These legend accessors delegate to the Legend child created in the constructor.
     */
    public float getLegendStrokeWidth()
    {
        return legend.getLegendStrokeWidth();
    }

    public void setLegendStrokeWidth(float legendStrokeWidth)
    {
        legend.setLegendStrokeWidth(legendStrokeWidth);
    }

    public Color getLegendStrokeColor()
    {
        return legend.getLegendStrokeColor();
    }

    public void setLegendStrokeColor(Color strokeColor)
    {
        if (strokeColor != null)
            legend.setLegendStrokeColor(strokeColor);
    }

    public Color getLegendFillColor()
    {
        return legend.getLegendFillColor();
    }

    public void setLegendFillColor(Color fillColor)
    {
        if (fillColor != null)
            legend.setLegendFillColor(fillColor);
    }
    
    public static int getMaxLegendWidth()
    {
    	return Legend.getMaxLegendWidth();
    }
    
    public static int getMaxLegendHeight()
    {
    	return Legend.getMaxLegendHeight();
    }
    
    public double getLegendWidth()
    {
    	return legend.getLegendWidth();
    }
    
    public double getLegendHeight()
    {
    	return legend.getLegendHeight();
    }
    
    public void setLegendPositionX(double legendPositionX) 
    {
       legend.setPositionX(legendPositionX);
    }

   
    public double getLegendPositionX() 
    {
        return legend.getPositionX();
    }
  
    public void setLegendPositionY(double legendPositionY) 
    {
        legend.setPositionY(legendPositionY);
    }

    
    public double getLegendPositionY() 
    {
        return legend.getPositionY();
    }


    public PieSliceData getPieSliceData()
    {
        return pieSliceData;
    }
    
    public PieChart getPieChart()
    {
        return chart;
    }
    
    public boolean isPreviousMousePositionInside()
	{
		return previousMousePositionInside;
	}

	public void setPreviousMousePositionInside(boolean previousMousePositionInside)
	{
		this.previousMousePositionInside = previousMousePositionInside;
	}
	
	/**
	 * Mutable point used by computeLegendPosition. The direction records which corner or edge of
	 * the legend box the coordinates belong to, and it must not be null.
	 */
	public static class Point
    {
        public Point(double x, double y, CardinalDirection d)
        {
            if (d == null)
                throw new IllegalArgumentException("Direction must not be null.");
            
            this.x = x;
            this.y = y;
            direction = d;
        }
        
        @Override
        public String toString()
        {
            return "P(" + x + "/" + y + ") - " + direction;
        }
        
        public double x, y;
    	public CardinalDirection direction;
    }
}
