/*
 * Shows, in a resizable internal frame, how many distinct users first appear at each time unit,
 * with a scatter plot on top and a table below in a vertical split. updataData groups nodes by
 * appear time into a sorted map of identity sets and records the size of the largest set.
 * updatePlotAndTable then passes that size and the graph panel's maximum time unit to the plot as
 * axis bounds and repaints it. Each paint rebuilds the table rows from the same map, so the table
 * is refreshed along with the plot.
 */
package org.talberio.studio.vis.plot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.talberio.studio.MyInternalFrame;
import org.talberio.studio.MyTableModel;
import org.talberio.studio.Node;
import org.talberio.studio.vis2.Graph_vis2_panel;

public class NewUsersPlot extends MyInternalFrame{
    
    
    public static final String MENUITEM = "New Users Plot";
    Graph_vis2_panel gp2;
    JTable table;
    MyTableModel tm;
    Plot plot;
    
    String [] column ={"Time Unit","Amount","New Users"};
    /**
     * Keys are Integer appear times in ascending order and values are TreeSets of node identities,
     * so a user seen twice at one time counts once.
     */
    TreeMap perTimeData;
    /**
     * Size of the largest identity set in perTimeData, which becomes the plot's top Y value.
     */
    int maxUsersPerTime;
    
    public JScrollPane tsp;
    public JSplitPane splitPane;
    
    //count for the number of frames
    private static int count = 0;
    
    public NewUsersPlot(Graph_vis2_panel gp2){
        // The static counter gives each frame its own title; the first is "New Users Plot0".
        super(MENUITEM+(count++));
        this.gp2=gp2;
        
        plot= new Plot();
        JPanel q=new JPanel(new BorderLayout());
        q.add(plot, BorderLayout.CENTER);
        tm=new MyTableModel(column);
        table=new JTable(tm);
        table.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e){
                int colum = table.getColumnModel().getColumnIndexAtX(e.getX());
                // Despite its name, column_width holds the clicked row index, taken as the click
                // height divided by the fixed row height; the bound check ignores clicks below the
                // last row.
                int column_width = e.getY()/table.getRowHeight();
                if (column_width < table.getRowCount() && column_width >= 0){
                    if (colum == 2 ){//display as a tip without truncated words
                        Object value = tm.getValueAt(column_width, colum);
                        JDialog df=new JDialog();
                        JTextArea ta = new JTextArea(value.toString(), 3, 30);
                        ta.setLineWrap(true);
                        ta.setWrapStyleWord(true);
                        ta.setEditable(false);
                        JScrollPane sp=new JScrollPane(ta);
                        df.getContentPane().add(sp);
                        df.setLocationRelativeTo(NewUsersPlot.this);
                        df.pack();
                        df.setVisible(true);
                    }
                }
            }
        
        });
        tsp=new JScrollPane(table);
        
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, q, tsp);
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerLocation(250);
        Dimension minimumSize = new Dimension(600, 250);
        q.setMinimumSize(minimumSize);
        tsp.setMinimumSize(minimumSize);
        setContentPane(splitPane);
        
        perTimeData=new TreeMap();
        setSize(600,500);
    }
    
    /**
     * Rebuilds the grouping from scratch and skips nodes with a negative appear time. Example:
     * times 3, 3, 5 with identities a, b, a give {3=[a, b], 5=[a]} and maxUsersPerTime 2. It does
     * not repaint, so call updatePlotAndTable afterwards.
     */
    public void updataData(Node nodesArr[]){
        perTimeData.clear();
        maxUsersPerTime=0;
        for(int i=0;i<nodesArr.length;i++){
            int appearTime=nodesArr[i].getAppearTime();
            if(appearTime<0) continue;
            TreeSet users=null;
            if ((users= (TreeSet)perTimeData.get(new Integer(appearTime)))==null)
                users=new TreeSet();
            
            users.add(nodesArr[i].getIdenitity());
            // For a new key this stores the fresh set; for an existing key it stores the same set
            // again.
            perTimeData.put(new Integer(appearTime),users);
            if (maxUsersPerTime < users.size())
                maxUsersPerTime = users.size();
        }
        
    }
    
    /**
     * Run updataData first so that the Y bound matches the data.
     */
    public void updatePlotAndTable(){
        plot.maxYvalue= maxUsersPerTime;
        plot.setMaxXvalue(gp2.getMaxTimeUnit());
        plot.repaint();
    }
    
    /**
     * Y labels start at 0 to 10 in ten steps; updatePlotAndTable overwrites the top value.
     */
    class Plot extends PlotPanel{
        Plot(){
            super (0,10,10);
        }
        
        public void paint(Graphics g){
            // super.paint must come first because it sets g2 and the scales that the axis and
            // point helpers read.
            super.paint(g);
            super.drawXaxis();
            super.drawYaxis();
            drawData();
            g2.dispose();
        }
        
        /**
         * Walks perTimeData in ascending time. For each time it draws a red 6-pixel dot at (time,
         * user count) and builds a table row of time, count and the set's text. Shape -1 matches
         * no named shape, so the helper falls through to its filled circle.
         */
        public void drawData(){
            if(g2 ==null) return;
            TreeMap data=perTimeData;
            Object mx[][] = new Object[data.size()][];
            int idx =0;
            for(Object k: data.keySet()){
                int a=((Integer)k).intValue();
                TreeSet users=(TreeSet)data.get(k);
                int s=users.size();
                mx[idx] = new Object[3];
                mx[idx][0] = k.toString();
                mx[idx][1] = Integer.toString(s);
                mx[idx++][2] = users.toString();
                drawSinglePoint(-1, a,s, 6, Color.red);
            }
            // The rows are replaced on every paint, then the columns are rebuilt from the model.
            tm.setDataArr(mx);
            table.setModel(tm);
            table.createDefaultColumnsFromModel();
            table.repaint();
        }
        
    }
    
    
}
