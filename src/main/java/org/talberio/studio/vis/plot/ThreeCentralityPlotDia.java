/*
 * Tracks three group measures per time unit (betweenness centrality, degree centrality and
 * density) and plots them as coloured lines that can be switched on and off. Each constructor
 * first asks the user for a betweenness weighting and passes that alpha to the
 * ComputeCentralityWeighted calculator and to the graph panel. The caller then runs setDataset and
 * feeds each time unit to computeCen or repeat. updatePlot then shows the values up to the current
 * time. The export methods format the stored series as tab-separated text.
 */
package org.talberio.studio.vis.plot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.talberio.studio.Collector;
import org.talberio.studio.Edge;
import org.talberio.studio.MyInternalFrame;
import org.talberio.studio.vis.Centrality.ComputeCentralityWeighted;
import org.talberio.studio.vis1.Graph_vis1_panel;
import org.talberio.studio.vis2.Graph_vis2_panel;
import org.talberio.studio.vis2.MyTimeSlider;

public class ThreeCentralityPlotDia
        extends MyInternalFrame {
   
    private static int count=0;
    public static final int BETWEENNESSCENTRALITY=0;
    public static final int DEGREECENTRALITY=1;
    public static final int DENSITY=2;
    /**
     * Index i names row i of values, checkbox i and colour plotCors[i].
     */
    public static final String[] WHAT=
    {
        "Betweenness Centrality", "Degree Centrality", "Density"
    };
    /**
     * Only the first three colours are used, one per measure.
     */
    final Color [] plotCors={Color.red, Color.blue, Color.green, Color.magenta};
    CentralityPlotPanel threeCentralityPlotPanel;
    Graph_vis2_panel gp2;
    
    /**
     * Indexed as values[measure][timeUnit]; setDataset sizes it to the maximum time unit plus one.
     */
    public float[][] values;
    public ComputeCentralityWeighted comCen;
    
    JCheckBox[] plotsTypes;
    
    private double weightedBcAlpha = 0.0;
    
    public ThreeCentralityPlotDia(Graph_vis1_panel gp1) {
        // This variant builds no plot, checkboxes or slider and does not set gp2; it only fixes
        // the alpha and the calculator.
        super();
        showCentralitySettingsDialog();
        comCen = new ComputeCentralityWeighted(weightedBcAlpha);
        gp1.setWeightedPathAlpha(weightedBcAlpha);
    }
    
    
    public ThreeCentralityPlotDia(Graph_vis2_panel gp2){
        super("Group Centrality Plot "+ count++);
        // The dialog runs first because the calculator is built with the alpha it chooses.
        showCentralitySettingsDialog();
        comCen = new ComputeCentralityWeighted(weightedBcAlpha);
        gp2.setWeightedPathAlpha(weightedBcAlpha);
        
        this.gp2=gp2;
        threeCentralityPlotPanel= new CentralityPlotPanel();
        
        BorderLayout bd=new BorderLayout();
        JPanel p=new JPanel();
        p.setLayout(bd);
        
        
        JPanel q=new JPanel(new BorderLayout());
        q.add(threeCentralityPlotPanel, BorderLayout.CENTER);
        JPanel m=new JPanel();
        m.setLayout(new GridLayout(1, WHAT.length));
        // One checkbox per measure, all checked at first. Toggling one only needs a repaint,
        // because drawData reads the checked state on each paint.
        plotsTypes=new JCheckBox[WHAT.length];
        for(int i=0;i<WHAT.length;i++){
            JCheckBox cb=new JCheckBox(WHAT[i],true);
            cb.setForeground(plotCors[i]);
            cb.setBackground(Color.white);
            plotsTypes[i]=cb;
            cb.addItemListener(new ItemListener(){
                public void itemStateChanged(ItemEvent e){
                    threeCentralityPlotPanel.repaint();
                }
            });
            m.add(cb);
        }
        
        q.add(m, BorderLayout.SOUTH);
        
        p.add(q, BorderLayout.CENTER);
        p.add(new MyTimeSlider(this.gp2), BorderLayout.SOUTH);
        this.setContentPane(p);
        this.setSize(600,500);
        
    }

    private void showCentralitySettingsDialog() {
        class ReturnValue {
            String description; float value;
            public ReturnValue(String d, float v) {
                description = d; value = v;
            }
            /**
             * The option list shows this text.
             */
            public String toString() {
                return description.toString();
            }
        }
        Object [] possibleValues = {
                new ReturnValue("plain BC, no weighting", 0.0f),
                new ReturnValue("weighted", 1.0f),
                new ReturnValue("weighted, favor weak ties", 0.2f),
                new ReturnValue("weighted, favor strong ties", 3.0f)
        };
        Object selectedValue = null;
        String caption = "Calculate weigthed or plain Betweenness Centrality?";
        // showInputDialog returns null on cancel or close, so the loop asks again until a
        // weighting is picked.
        while (selectedValue == null)
            selectedValue = JOptionPane.showInputDialog(null,
                caption, "Weighted Betweenness Calculation",
                JOptionPane.QUESTION_MESSAGE, null,
                possibleValues, possibleValues[0]);
        
        ReturnValue rv = (ReturnValue)selectedValue;
        // Example: picking "weighted, favor weak ties" sets alpha to 0.2.
        weightedBcAlpha = rv.value;
    }
    
    public void setDataset(){
        System.out.println(" max time unit "+gp2.getMaxTimeUnit());
        // Allocates a fresh array, so the plot panel keeps drawing the old one until updatePlot
        // passes it the new reference. Must run before computeCen, repeat or any export.
        values=new float[WHAT.length][gp2.getMaxTimeUnit()+1];
        threeCentralityPlotPanel.setMaxXvalue(gp2.getMaxTimeUnit());
        
        //set data (will be computed stepwise later)
        comCen.setBCDCMatrix(gp2.getNodesArr(),
                gp2.getMaxTimeUnit()+1);
    }
    
    //generate now
    public StringBuffer exportGdensity(){
        // Reads every time unit from 0 to the maximum, so setDataset must have run; slots never
        // computed or repeated print as zero.
        StringBuffer sb=new StringBuffer();
        sb.append("Group's Density from " + gp2.timeUnit + " 0 to " 
                + gp2.getMaxTimeUnit() + " [use white space as delimiter]." + Collector.newLine);
        for (int i=0;i<=gp2.getMaxTimeUnit();i++){
            sb.append(ComputeCentralityWeighted.df.format(values[DENSITY][i])+"\t");
        }
        return sb;
    }
    
    //generate now
    public StringBuffer exportBetween(){
        // Starts from the calculator's own text and appends the group series below it.
        StringBuffer sb=comCen.exportBCvalue();
        sb.append("\nGroup Betweenness Centrality from " + gp2.timeUnit + " 0 to " 
                + gp2.getMaxTimeUnit() + " [use white space as delimiter]." + Collector.newLine);
        for (int i=0;i<=gp2.getMaxTimeUnit();i++){
            sb.append(ComputeCentralityWeighted.df.format(values[BETWEENNESSCENTRALITY][i])+"\t");
        }
        return sb;
    }

    public float getGroupBetweennessCentalityForLastDay()
    {
        // The last slot, at index maxTimeUnit, stays zero until computeCen or repeat fills it.
        return values[BETWEENNESSCENTRALITY][gp2.getMaxTimeUnit()];
    }

    public float getGroupDegreeCentralityForLastDay()
    {
        return values[DEGREECENTRALITY][gp2.getMaxTimeUnit()];
    }
    
    public StringBuffer exportBetweenStat(){  //StD, variance, ..
        // The same group series as exportBetween, preceded by the calculator's statistics text.
        StringBuffer sb=comCen.exportBCStats();
        sb.append("\nGroup Betweenness Centrality from " + gp2.timeUnit + " 0 to "
                + gp2.getMaxTimeUnit() + " [use white space as delimiter]." + Collector.newLine);
        for (int i=0;i<=gp2.getMaxTimeUnit();i++){
            sb.append(ComputeCentralityWeighted.df.format(values[BETWEENNESSCENTRALITY][i])+"\t");
        }
        return sb;
    }

    public StringBuffer exportDegree(){
        StringBuffer sb=comCen.exportDCvalues();
        sb.append("\nGroup Degree Centrality from " + gp2.timeUnit + " 0 to " 
                + gp2.getMaxTimeUnit() + " [use white space as delimiter]." + Collector.newLine);
        for (int i=0;i<=gp2.getMaxTimeUnit();i++){
            sb.append(ComputeCentralityWeighted.df.format(values[DEGREECENTRALITY][i])+"\t");
        }
        return sb;
    }
    
    public void updatePlot(){
        // Hands over the same array, not a copy, so later computeCen writes show on the next
        // repaint. end limits the lines to time units up to the current one.
        threeCentralityPlotPanel.values=values;
        threeCentralityPlotPanel.end=gp2.getCurrentTimeUnit();
        threeCentralityPlotPanel.repaint();
    }
    
    //carry the previous time unit's values over to the current one
    public void repeat(int currentTimeUnit){
        // The calculator carries its own state over first, then each series copies the previous
        // slot. currentTimeUnit must be at least 1 and inside the allocated length.
        comCen.repeat(currentTimeUnit);
        
        values[BETWEENNESSCENTRALITY][currentTimeUnit]=values[BETWEENNESSCENTRALITY][currentTimeUnit-1];
        values[DEGREECENTRALITY][currentTimeUnit]=values[DEGREECENTRALITY][currentTimeUnit-1];
        values[DENSITY][currentTimeUnit]=values[DENSITY][currentTimeUnit-1];
    }
    
    
    //this is for the current timeUnit, to update G's topological properties
    public void computeCen(HashMap<Edge.EndPoints, Edge.EdgesIdArr> eaHashtable, int currentTimeUnit){
        float gBC=0.0f,gND=0.0f,gDensity=0.0f;
        // With no edges, all three measures stay zero and the calculator is not used for this time
        // unit.
        if (eaHashtable.size()>0){
            comCen.setParameters(eaHashtable, 2,currentTimeUnit);
            // The calculator must take the edges and evaluate before its group values are read.
            comCen.evaluate();
            gBC=comCen.getGBC();
            gND=comCen.getGDC();
            gDensity=comCen.getGroupDensity();
        }
        //update local containers
        values[BETWEENNESSCENTRALITY][currentTimeUnit]=gBC;
        values[DEGREECENTRALITY][currentTimeUnit]=gND;
        values[DENSITY][currentTimeUnit]=gDensity;
    }
    
    
    /**
     * The Y axis is fixed to 0 to 1 with ten labels; this panel draws no X labels, but setDataset
     * still sets its X scale.
     */
    class CentralityPlotPanel extends PlotPanel{
        int end;
        float[][] values;
        CentralityPlotPanel(){
            super(0,1,10); //only 10 y values
            super.marginH =20;
            super.marginW =50;
        }
        
        public void paint(Graphics g){
            super.paint(g);
            super.drawYaxis();
            drawData();
            g2.dispose();
        }
        
        public void drawData(){
            // Draws nothing until updatePlot has supplied a series. Each checked measure is drawn
            // from time 0 to end in its colour. drawLines treats values below 0 as gaps.
            if(g2 ==null || values==null) return;
            for(int i=0;i<values.length;i++){
                if (plotsTypes[i].isSelected()){
                    g2.setColor(plotCors[i]);
                    super.drawLines(values[i], 0, this.end);}
                
            }
        }
        
    }
    
}
