/*
 * Base panel for simple line and scatter plots that maps data values to pixels inside a box
 * bounded by margins. paint clears the panel and draws the box. It also derives the X scale and
 * the Y linear mapping from the current size and the min/max settings. The axis, line and marker
 * helpers then draw through getXaxisValue and getYaxisValue, using the Graphics2D that paint
 * stored. Subclasses therefore call super.paint before any helper, and setMaxXvalue must have run
 * so that the X scale is finite.
 */
package org.talberio.studio.vis.plot;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.text.DecimalFormat;

import javax.swing.JPanel;

public class PlotPanel extends JPanel{
    //as the space allocate on the frame
    public static final int PlotWidth=600;
    public static final int PlotHeight=500;
    
    /**
     * Shape codes for drawSinglePoint; any other code draws a filled circle, the same as POINT.
     */
    final int BOXSHAPE=0;
    final int TRIANGLESHAPE=1;
    final int CROSSSHAPE=2;
    final int POINT=3;
    
    DecimalFormat df=new DecimalFormat("0.00");
    
    //margins around the plot area
    public int marginW =50;
    public int marginH =20;
    
    protected Graphics2D g2;
    protected float minYvalue =0;
    protected float maxYvalue =1;
    //The ideal numbers of points drawn on the Y axies, as the reference line
    protected int howManyYs=10;
    /**
     * One past the largest X value, so the largest value sits one scale step inside the right
     * border instead of on it.
     */
    protected float maxXvaluePlus1;
    
    public int plotWidth;
    public int plotHeight;
    
    BasicStroke lineStroke =new BasicStroke(2.0f);
    
    //temp
    float xScale, functionYa, functionYb;
    
    public PlotPanel(float min,float max, int howManyYs){
        this.minYvalue =min;
        this.maxYvalue =max;
        this.howManyYs=howManyYs;
    }
    
    public PlotPanel(){
    }
    
    public void setMaxXvalue(float maxXvalue){
        this.maxXvaluePlus1=maxXvalue+1;
    }
    
    public void setMinYvalue(float minYvalue){
        this.minYvalue=minYvalue;
    }
    
    public void setMaxYvalue(float maxYvalue){
        this.maxYvalue=maxYvalue;
    }
    public void setHowManyYs(int howManyYs){
        this.howManyYs=howManyYs;
    }
    
    
    public void paint(Graphics g){
        Dimension d=getSize();
        g.clearRect(0,0,d.width,d.height);
        g.setColor(Color.white);
        g.fillRect(0,0,d.width,d.height);
        
        // Example: a 600x500 panel with margins 50 and 20 gives a 500x460 box; with Y from 0 to
        // 10, functionYa is -46 and functionYb is 460.
        plotWidth=d.width - 2*marginW;
        plotHeight=d.height-2*marginH;
        
        
        g2=(Graphics2D)g;
        g2.setColor(Color.black);
        g2.drawRect(marginW, marginH, plotWidth, plotHeight);
        
        //must be here, as maxXvalePlus1 maybe changed
        xScale =plotWidth/ maxXvaluePlus1;
        // Y is flipped: maxYvalue maps to the box top at marginH, and minYvalue maps to the bottom
        // at marginH+plotHeight.
        functionYa= ((float)plotHeight)/(minYvalue-maxYvalue);
        functionYb=plotHeight * maxYvalue/(maxYvalue-minYvalue);
    }
    
    //base on the setting of the maxYvalue, etc
    
    float getYaxisValue(float oriV){
        // With the numbers above, the value 5 maps to 20 - 230 + 460 = 250, the vertical middle of
        // the box.
        return (float)marginH + functionYa * oriV +functionYb;
    }
    
    //mapping
    float getXaxisValue(float oriV){
        // With an X maximum of 9, maxXvaluePlus1 is 10 and xScale is 50, so X value 3 maps to 50 +
        // 150 = 200.
        return (float)marginW + oriV* xScale;
    }
    
    public void drawXaxis(){
        if(g2 ==null) return;
        g2.setColor(Color.red);
        // Aims for about five labels: the step is a fifth of the X span, but at least 1.
        int range=Math.max(1,(int)(maxXvaluePlus1/5));
        // Label baselines sit below the box, at most 10 pixels under its bottom edge.
        int ylable = marginH +plotHeight+ Math.min(10, marginH);;
        
        // The loop stops short of the end so that the last value, which is labelled separately,
        // has room. Example: maxXvaluePlus1 10 gives step 2, so the labels are 0, 2, 4, 6 and then
        // 9.
        for(int i=0;i<(maxXvaluePlus1-range-1);i=i+range)
            g2.drawString(Integer.toString((int)i), (int)getXaxisValue(i),ylable);
        g2.drawString(Integer.toString((int)(maxXvaluePlus1-1)), (int)getXaxisValue(maxXvaluePlus1-1),ylable);
        g2.setColor(Color.black);
    }
    
    public void drawYaxis(){
        if(g2 ==null) return;
        // Y labels go in the left margin, starting about halfway across it.
        int xlable=marginW/2 -2;
        
        // Example: Y from 0 to 1 with ten labels gives a step of 0.1, printed with two decimals.
        float step =(maxYvalue- minYvalue)/howManyYs;
        //a non-positive step would never leave the loop
        if(!(step>0)) return;
        for(float i= minYvalue;i<= maxYvalue;i=i+step){
            g2.drawString(df.format(i), xlable,(int)getYaxisValue(i));
        }
    }
    
    //draw lines between consecutive values from start to end, returns the location of the last drawn shape
    public Point drawLines(float[] values, int start, int end){
        // Needs the g2 set by a prior paint. Point i is placed at X value i, so the array index
        // serves as the time step. Values below minYvalue count as missing. If both values of a
        // pair are present, a line is drawn; if one is present, a 2-pixel dot is drawn at it; if
        // neither is, nothing is drawn. The method returns null when end is not above start or
        // when the final pair is skipped.
        Shape f=null;
        //save old value and set the new stoke
        Stroke savedStoke = g2.getStroke();
        g2.setStroke(lineStroke);
        
        Point re=null;
        for(int i=start;i<=(end-1);i++){
            float y1= getYaxisValue(values[i]);
            float y2= getYaxisValue(values[i+1]);
            float x1= getXaxisValue(i);
            float x2= getXaxisValue(i+1);
            
            if(values[i]>=minYvalue && values[i+1]>=minYvalue) //draw line
                f= new Line2D.Float(x1, y1, x2, y2);
            else if(values[i]>=minYvalue) //draw dot
                f= new Ellipse2D.Float(x1-1,y1-1,2,2);
            else if(values[i+1]>=minYvalue) //draw dot
                f= new Ellipse2D.Float(x2-1,y2-1,2,2);
            else continue;
            g2.draw(f);
            
            // Only the final pair's shape sets the return value, as the top-left corner of its
            // bounds.
            if(i==end-1)
                re=f.getBounds().getLocation();
        }
        //restore the old stroke
        g2.setStroke(savedStoke);
        return re;
        
    }
    
    //returns the center point of the drawn marker
    public Point drawSinglePoint(int shape, float idx, float v, int size, Color c){
        // Needs the g2 set by a prior paint, and a null colour keeps the current one. The marker
        // is centred on the mapped point. size/2 is integer division, so size 6 moves the corner 3
        // pixels up and left.
        float x, y;
        if(c!=null)
            g2.setColor(c);
        x=getXaxisValue(idx);
        y=getYaxisValue(v);
        float xx=x- size/2;
        float yy=y-size/2;
        
        //paint
        switch(shape){
            case BOXSHAPE:{
                Line2D.Float f=new Line2D.Float(1,2,1,2);
                f.setLine(xx,yy,xx+size, yy);
                g2.draw(f);
                f.setLine(xx+size,yy,xx+size, yy+size);
                g2.draw(f);
                f.setLine(xx+size,yy+size,xx, yy+size);
                g2.draw(f);
                f.setLine(xx,yy+size,xx,yy);
                g2.draw(f);
                break;
            }
            case CROSSSHAPE:{
                Line2D.Float f=new Line2D.Float(1,2,1,2);
                f.setLine(xx,y,xx+size, y);
                g2.draw(f);
                f.setLine(x,yy,x, yy+size);
                g2.draw(f);
                break;
            }
            case POINT:{
                Ellipse2D.Float f=new Ellipse2D.Float(xx,yy,size,size);
                g2.fill(f);
                break;
            }
            // The apex is at the top centre and the base runs along the bottom of the size-by-size
            // box.
            case TRIANGLESHAPE:{
                Line2D.Float f=new Line2D.Float(1,2,1,2);
                f.setLine(x,yy,xx+size, yy+size);
                g2.draw(f);
                f.setLine(xx+size,yy+size,xx, yy+size);
                g2.draw(f);
                f.setLine(xx,yy+size,x,yy);
                g2.draw(f);
                break;
            }
            default:{
                Ellipse2D.Float f=new Ellipse2D.Float(xx,yy,size,size);
                g2.fill(f);
            }
        }
        // Returns the mapped centre truncated to whole pixels.
        return new Point((int)x,(int)y);
    }
}
