/*
 * Builds a "Color By" menu and a modal dialog that let the user recolor the graph's nodes by
 * dataset, by node, by a character attribute, by betweenness or degree centrality, or by average
 * response time. Each menu item stores the chosen mode in colorType (and the attribute name in the
 * shared CorEvent), then asks CorEvent to show a SetCorDig. The dialog fills a one-column table
 * with one row per dataset, node, attribute value or distinct metric value, plus a parallel color
 * array and a parallel selection array. The user picks rows, chooses colors and presses Set, and
 * setCorAction maps the row colors back onto datasets or onto the nodes of mainF.gp, then
 * repaints. For the centrality and response-time modes it also derives a translucency and a node
 * size from where each value lies between the smallest and largest value.
 */
package org.talberio.studio.vis;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

import org.talberio.studio.CharNode;
import org.talberio.studio.Collector;
import org.talberio.studio.CommType;
import org.talberio.studio.Dataset;
import org.talberio.studio.MyTableModel;
import org.talberio.studio.Node;
import org.talberio.studio.Utilities;
import org.talberio.studio.vis.avgRespondTime.ComputeART;
import org.talberio.studio.vis2.Graph_vis2_panel;

/**
This class controls the color schema.
Use me in both graph_panel and vis2.
 */
public class ColorSchemaControler
{
    /**
     * Text of the menu returned by setupMenus.
     */
    public final static String MENUITEM = "Color By";
    // (dataset or Nodes or others)
    public static int COLORBYDS = 0;
    public static int COLORBYNODE = 1;
    public static int COLORBYATT = 2;
    /**
     * COLORBYBCentra and COLORBYDCentra share one setup path and are told apart only by which
     * value array is read from the graph panel.
     */
    public static int COLORBYBCentra = 3;
    public static int COLORBYDCentra = 4;
    /**
     * setup and setCorAction handle COLORBYART, but setupMenus adds no item for it, so colorType
     * has to reach this value some other way, such as setCortype.
     */
    public static int COLORBYART = 5;
    
    // default color
    final Color DEFAULTCOR = Color.lightGray;
    // base color for centrality and ART coloring
    final Color COLORCEN = Color.red;
    
    // the main frame
    MainFrame mainF ;
    // different type: color by dataset
    private int colorType = -1;
    // the cor event
    private CorEvent  event;
    // set red for multiple datasets
    boolean red4ds = true;
    
    
    /**
     * Keeps the frame that supplies the graph panel, datasets, database connection and ART data.
     * One CorEvent is shared by every menu item so it can remember and reuse the last dialog.
     */
    public ColorSchemaControler(MainFrame mf)
    {
        mainF=mf;
        event = new CorEvent();
    }
    
    /**
     * Returns -1 until a menu item or setCortype assigns a mode.
     */
    public int getCortype()
    {
        return colorType;
    }
    
    /**
     * Takes effect on the next dialog that CorEvent builds; an open dialog keeps the rows it was
     * built with, although setCorAction reads colorType again each time Set is pressed.
     */
    public void setCortype(int type)
    {
        colorType=type;
    }
    
    public CorEvent getEvent()
    {
        return event;
    }
    
    // setup all menuitems for this controler
    public JMenu setupMenus()
    {
        // Every handler sets colorType and event.att before calling event.actionPerformed, because
        // the dialog's setup reads both. att is cleared for the non-attribute modes so a stale
        // attribute name does not carry over.
        JMenu menu = new JMenu(MENUITEM);
        //--- (1) color by dataset
        JMenuItem mi1 = new JMenuItem("Dataset");
        mi1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                colorType = COLORBYDS;
                event.att = null;
                event.actionPerformed(evt);
            }
        });
        menu.add(mi1);
        
        //--- (1-2) color by node
        mi1 = new JMenuItem("Node");
        mi1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                colorType = COLORBYNODE;
                event.att = null;
                event.actionPerformed(evt);
            }
        });
        menu.add(mi1);
        
        //--- (2) attributes
        String[] atts = CommType.getCharAttributes(mainF.getViewType());
        // The attribute list depends on the frame's view type at the moment the menu is built; a
        // null list just leaves out the attribute items.
        if ( atts !=null )
        {
            for(int i=0;i<atts.length;i++)
            {
                // Copied into a final local so each anonymous listener captures its own attribute
                // name.
                final String att = atts[i];
                final JMenuItem attItem = new JMenuItem(att);
                attItem.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent evt)
                    {
                        colorType = COLORBYATT;
                        event.att = att;
                        event.actionPerformed(evt);
                    }
                });
                menu.add(attItem);
            }
        }
        //--- (3) Actor betweenness betweenness centra
        mi1 = new JMenuItem("Node's Betweenness Centrality");
        mi1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                colorType = COLORBYBCentra;
                event.att = null;
                event.actionPerformed(evt);
            }
        });
        menu.add(mi1);
        
        //--- (4) Actor degree centra
        mi1 = new JMenuItem("Node's Degree Centrality");
        mi1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                colorType = COLORBYDCentra;
                event.att = null;
                event.actionPerformed(evt);
            }
        });
        menu.add(mi1);
        
        
        return menu;
    }
    
    
    /**
     * Called directly by the menu handlers rather than registered as a listener, and keeps the
     * last dialog together with the action command that opened it. A menu item's action command
     * defaults to its text, so picking the same item again (for example "Dataset" twice) reshows
     * the old dialog with its edited colors, while any other item builds a new one.
     */
    class CorEvent implements ActionListener
    {
        /**
         * Last dialog built; null before the first successful setup and after a failed one.
         */
        SetCorDig dia;
        String att = null;
        /**
         * Action command that built dia, compared on each call to decide whether to reuse it.
         */
        String oldEvAction = null;
        public void actionPerformed(ActionEvent evt)
        {
            // ---- reuse the dialog when the same menu item is chosen again
            if ( dia!=null && evt.getActionCommand().equals(oldEvAction))
                // same one, show it again
                dia.setVisible(true);
            else
            {
                // Recorded before setup runs. A failed setup also clears dia, so the next pick of
                // the same item rebuilds rather than reshowing.
                oldEvAction = evt.getActionCommand();
                // different one, open dialog
                dia = new SetCorDig(att);
                // setup returns false when the chosen mode has nothing to show, such as an
                // attribute with no values or no centrality values. The dialog is then dropped and
                // only a message is shown.
                if ( !dia.setup() )
                {
                    dia = null;
                    JOptionPane.showMessageDialog(mainF,"Not availble.");
                    return;
                }
                // The dialog is modal, so setVisible(true) blocks until it is closed or disposed.
                dia.pack();
                dia.setLocationRelativeTo(mainF);
                dia.setVisible(true);
            }
        }
    }
    
    //===========================================================
    // one dialog
    //===========================================================
    class SetCorDig extends JDialog
    {
        // attribute for color
        String att;
        // for set up the color schemas
        JTable table ;
        /**
         * Model of the single-column table. Row i describes the same item as newCors[i] and
         * selCells[i], and move keeps the three in step.
         */
        MyTableModel tableM ;
        // move buttons
        JButton moveUpBut,moveDownBut;
        
        // COLOR
        Color newCors[];
        
        // whether something selected
        boolean selCells[];
        
        // bc or dc value for each node
        float[] actorbc_dc;
        // for bcCent, DCCent and ART
        // a map store the value with its node size
        private HashMap  sizeMap ;

        // RED for multiple ds
        JCheckBox red4corsJB;
        // show msg
        JTextArea msgArea;

        
        /**
         * Colors chosen for attribute values, keyed by attribute name, an underscore and the
         * value, so equal values of different attributes do not collide. setCorAction fills it and
         * setupbyAtts reads it.
         */
        private HashMap<Object, Color> attCor;
        
        /**
         * Modal and owned by the frame that contains mainF; setup must be called before the dialog
         * is shown.
         */
        SetCorDig( String att )
        {
            // modal dialog
            super(JOptionPane.getFrameForComponent(mainF),true);
            setTitle("Change Color");
            this.att = att;
        }
        
        /**
         * Builds the data for the current colorType first, because each setupby method assigns
         * table, tableM, newCors and selCells, which the listeners and the layout below use. Only
         * the attribute, centrality and ART paths can report no data and return false.
         */
        boolean setup()
        {
            // setup data---------
            if ( colorType == COLORBYDS )
                setupbyDataSet();
            else if ( colorType == COLORBYNODE )
                setupbyActor();
            else if ( colorType == COLORBYATT )
            {
                if ( !setupbyAtts() )
                    return false;
            }
            else if ( colorType == COLORBYBCentra || colorType == COLORBYDCentra )
            {
                if ( !setupbyBCDC() )
                    return false;
            }
            else if ( colorType == COLORBYART )
            {
                if ( !setupbyART() )
                    return false;
            }
            //--------------------------------
            
            // select in the tabel
            table.addMouseListener(new MouseAdapter()
            {
                // Clicks toggle this dialog's own selCells flags rather than JTable's selection,
                // which the custom renderer ignores. The row comes from dividing the y pixel by
                // the fixed row height, e.g. y 40 with height 16 gives row 2. Clicks below the
                // last row or outside the columns are ignored.
                public void mouseClicked(MouseEvent evt)
                {
                    int col = table.getColumnModel().getColumnIndexAtX(evt.getX());//pix point (coord)line id
                    int row = evt.getY()/table.getRowHeight();
                    if ( row>=table.getRowCount() || row<0 || col>=table.getColumnCount() ||col<0 )
                        return;
                    selCells[row]=!selCells[row];
                    table.repaint();
                }
            });
            
            // The move buttons are placed on the panel only in dataset mode.
            moveUpBut = new JButton("Move Up");
            moveUpBut.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    move(true);
                }
            });
            moveDownBut = new JButton("Move Down");
            moveDownBut.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    move(false);
                }
            });
           
            
            // set color button
            final JButton setButton = new JButton("Choose Color");
            setButton.addActionListener(new ActionListener()
            {
                // Collects the indices of all toggled rows at the front of selRows, with k
                // counting them. The chooser starts from the first selected row's color and,
                // unless cancelled (null), gives that one color to every selected row. Nothing
                // reaches the graph until Set is pressed.
                public void actionPerformed(ActionEvent evt)
                {
                    // which selected
                    int[] selRows = new int[selCells.length];
                    int k=0;
                    for(int i=0;i<selCells.length;i++)
                        if ( selCells[i] )
                            selRows[k++]=i;
                    if ( k==0 )
                        return;
                    
                    Color c = JColorChooser.showDialog(SetCorDig.this,"Select color for ", newCors[selRows[0]]);
                    if (c!=null)
                    {
                        for(int i=0;i<k;i++)
                            newCors[selRows[i]]=c;
                        table.repaint();
                    }
                }
            });
            
            
            // red for multiple dataset color
            red4corsJB = new JCheckBox("RED for multiple datasets");
            // Created in every mode because setCorAction always reads it, though it is placed on
            // the panel only in dataset mode. It starts checked, matching red4ds's initial true.
            red4corsJB.setForeground(Color.red);
            red4corsJB.setSelected(true);
            
            JPanel mainPan = new JPanel(new BorderLayout());
            // table
            JScrollPane scPane = new JScrollPane(table);
            scPane.setPreferredSize(new Dimension(300,400));
            mainPan.add(scPane,BorderLayout.NORTH);
            // button ========================
            JButton selAllBut = new JButton("Select all");
            // Calls MyCorTable's override, which also marks every selCells entry, so every row
            // then counts for Choose Color and Move.
            selAllBut.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    table.selectAll();
                }
            });
            JButton unselAllBut = new JButton("Unselect all");
            // Calls MyCorTable's override, which also clears every selCells entry.
            unselAllBut.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    table.clearSelection();
                }
            });
            
            // set button
            JButton setBut = new JButton("Set");
            setBut.setToolTipText("Set color schema for update the graph");
            setBut.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    setCorAction();
                }
            });
            
            // close button
            JButton closeBut = new JButton("Close");
            closeBut.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    // dispose hides the dialog, but CorEvent can still reshow this same instance
                    // later.
                    dispose();
                }
            });
            
            
            // load button, only for colorby node
            JButton loadButton = new JButton("Load Color");
            loadButton.setToolTipText("Load color for actors from database");
            // Shown only in node mode. It relies on newCors having one entry per element of
            // mainF.gp.nodesArr, in the same order, as setupbyActor builds it.
            loadButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent name)
                {
                    msgArea.setText("");
                    // add field if it not exsit
                    PreparedStatement  pst = null;
                    ResultSet rs= null;
                    String sql = null;
                    try
                    {
                        // Tries to add an integer color column that defaults to 0. The exception
                        // raised when the column already exists is swallowed, so the select below
                        // runs either way.
                        sql = " alter table " + CommType.charTable + " add color int(10) NOT NULL default '0' ";
                        Statement st = mainF.conn.createStatement();
                        st.execute(sql);
                    }
                    catch(SQLException e)
                    {
                        // ignored: the column may already exist
                    }

                    try
                    {
                        // load value from database
                        Node []nodes = mainF.gp.nodesArr;
                        sql =" select color from "+ CommType.charTable + " where "+ CommType.charId + " = ? ";
                        // One prepared query is reused for every node. Entries that are not
                        // CharNode are skipped and keep their current color.
                        pst = mainF.conn.prepareStatement(sql);
                        String id ;
                        for(int i=0;i<nodes.length;i++)
                        {
                            if ( !(nodes[i] instanceof CharNode))
                                continue;
                            id = nodes[i].getIdenitity();
                            // get its color
                            pst.setString(1, id);
                            rs = pst.executeQuery();
                            if ( rs.next() )
                            {
                                // The stored int is treated as packed RGB. new Color(int) ignores
                                // the top byte, so a loaded color is always opaque, and a row
                                // still holding the default 0 loads as black.
                                int c = rs.getInt("color");
                                Color ccc = new Color(c);
                                newCors[i] = ccc;
                            }
                            rs.close();
                        }
                        // Only the table is repainted here; the graph changes when Set is pressed.
                        table.repaint();
                        msgArea.setText("Colors are loaded");
                    }
                    catch( SQLException e1 )
                    {
                        // A failure partway through leaves the colors already loaded for earlier
                        // nodes in place.
                        msgArea.setText("Can not load : "+ e1.getMessage() );
                    }
                }
            });
            
            // save button,only for colorby node
            JButton saveButton = new JButton("Save Color");
            saveButton.setToolTipText("Save color for actor into database for futhure use");
            saveButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent name)
                {
                    msgArea.setText("");
                    // add field if it not exsit
                    PreparedStatement  pst = null;
                    String sql = null;
                    try
                    {
                        // Same column creation as in the load action, so saving works on a table
                        // that never had the column.
                        sql = " alter table " + CommType.charTable + " add color int(10) NOT NULL default '0' ";
                        Statement st = mainF.conn.createStatement();
                        st.execute(sql);
                    }
                    catch(SQLException e)
                    {
                        // ignored: the column may already exist
                    }
                    // save
                    try
                    {
                        Node []nodes = mainF.gp.nodesArr;
                        sql =" update "+ CommType.charTable + " set color = ? where "+ CommType.charId + " = ? ";
                        pst = mainF.conn.prepareStatement(sql);
                        String id ;
                        for(int i=0;i<nodes.length;i++)
                        {
                            if ( !(nodes[i] instanceof CharNode))
                                continue;
                            id = nodes[i].getIdenitity();
                            // get its color and save
                            pst.setInt(1, newCors[i].getRGB());
                            pst.setString(2, id);
                            pst.addBatch();
                        }
                        // All updates are sent as one batch. An id that matches no row simply
                        // updates nothing.
                        pst.executeBatch();
                        msgArea.setText("Colors are saved to the database");
                    }
                    catch(SQLException e )
                    {
                        msgArea.setText("Can not save : "+ e.getMessage() );
                    }
                }
            });

            
            
            JPanel topPan = new JPanel();
            // The top panel depends on the mode: reordering buttons and the RED checkbox for
            // datasets, load and save for nodes, and nothing for the other modes.
            if ( colorType == COLORBYDS )
            {
                topPan.add(moveUpBut);
                topPan.add(moveDownBut);
                topPan.add(red4corsJB);
            }
            else if ( colorType == COLORBYNODE )
            {
                topPan.add(loadButton);
                topPan.add(saveButton);
            }
            // msg
            msgArea = new JTextArea(3,30);
            msgArea.setEditable(false);
            msgArea.setLineWrap(true);
            msgArea.setBackground(getBackground());
            // bottom
            JPanel bottomPan = new JPanel();
            bottomPan.add(setButton);
            bottomPan.add(setBut);
            bottomPan.add(closeBut);
            // select button
            JPanel selPan = new JPanel();
            selPan.add(selAllBut);
            selPan.add(unselAllBut);
            
            mainPan.add(selPan,BorderLayout.CENTER);
            
            
            
            // all here
            JPanel tempPan = new JPanel(new BorderLayout());
            tempPan.add(topPan,BorderLayout.NORTH);
            tempPan.add(bottomPan,BorderLayout.CENTER);
            tempPan.add(new JScrollPane(msgArea),BorderLayout.SOUTH);// caution for coord in the table when adding msg !!!
            
            mainPan.add(tempPan,BorderLayout.SOUTH);
            
            mainPan.setBorder(new EmptyBorder(0,10,0,10));
            setContentPane(mainPan);
            
            table.setToolTipText("Press on a row to select or unselect");
            moveUpBut.setToolTipText("Move Up only works on the first selected item");
            moveDownBut.setToolTipText("Move Down only works on the first selected item");
            setButton.setToolTipText("Choose color for selected item");
            
            return true;
        }
        
        
        /**
         * Moves the first selected row one place up or down by swapping it with its neighbor in
         * the model data, in selCells and in newCors together, so the row keeps its color and
         * stays selected. It is offered only in dataset mode, where setCorAction later turns the
         * new order into dataset color indices.
         */
        private void move(boolean up)
        {
            // get the selected one
            int selIdx=-1;
            for(int i=0;i<selCells.length;i++)
            if ( selCells[i] )
            {
                selIdx=i;
                break;
            }
            if ( selIdx == -1 )
            {
                msgArea.setText("No selection");
                return;
            }
            // move
            if ( up)
            {
                if ( selIdx ==0 )
                {
                    msgArea.setText("You are selecting the first item, can not MOVE UP");
                    return;
                }
            }
            else
            {
                if ( selIdx == selCells.length-1)
                {
                    msgArea.setText("You are selecting the last item, can not MOVE DOWN");
                    return;
                }
            }
            Object[] tempArr = tableM.getDataArr();
            // selIdx becomes the neighbor's index, and the other index is recovered by undoing the
            // step. For example, moving row 2 up swaps rows 1 and 2 (1 - (-1)), and moving row 2
            // down swaps rows 3 and 2 (3 - 1).
            selIdx = up ? selIdx-1 : selIdx + 1;
            // move it
            Object tempO = null;
            tempO = tempArr[selIdx];
            tempArr[selIdx] = tempArr[selIdx-(up ? -1: 1)];
            tempArr[selIdx-(up ? -1: 1)] = tempO;
            // move color

            boolean bb = selCells[selIdx];
            selCells[selIdx] = selCells[selIdx-(up ? -1: 1)];
            selCells[selIdx-(up ? -1: 1)] = bb;
            
            Color cc = newCors[selIdx];
            newCors[selIdx] = newCors[selIdx-(up ? -1: 1)];
            newCors[selIdx-(up ? -1: 1)] = cc;
            
            table.repaint();
        }
        
        
        // only for colorby dataset
        private void setupbyDataSet()
        {
            // Builds one row per dataset component of the current view, in that order, each
            // starting with the dataset's existing color for the current graph type. selCells is
            // sized before the table is created because MyCorTable's renderer and selection
            // overrides read it.
            String []dsnames = mainF.viewDataset.getComponents();
            newCors = new Color[dsnames.length];
            for(int i=0;i<dsnames.length;i++)
            {
                Dataset ds = mainF.getDataSetbyDname(dsnames[i]);
                newCors[i]= ds.getDScor(mainF.gp.graphType);
            }

            // start processing
            selCells = new boolean[dsnames.length];
            // table
            tableM = new MyTableModel(dsnames,new String[]{"dataset"});
            table= new MyCorTable();
            table.setModel(tableM);
        }
        
        // only for color by actor
        private void setupbyActor()
        {
            // Builds one row per entry of nodesArr, index for index, which load, save and
            // setCorAction all depend on. A node with no color for this graph type gets the color
            // that setDefaultCorForNode returns.
            Node[] acts = mainF.gp.nodesArr;
            newCors = new Color[acts.length];
            for(int i=0;i<newCors.length;i++)
            {
                Color c = acts[i].getNodeCor(mainF.gp.graphType);
                if ( c==null )
                    c = mainF.setDefaultCorForNode(acts[i],mainF.gp.graphType);
                newCors[i]=c;
            }
            //==============================================
            // DONE color
            
            selCells = new boolean[acts.length];
            // table
            tableM = new MyTableModel(acts,new String[]{"char"});
            table= new MyCorTable();
            table.setModel(tableM);
        }
        
        // only for color by attribute
        private boolean setupbyAtts()
        {
            // get all values of the attribute
            TreeSet vSet = mainF.viewDataset.getAattributesList(att);
            // Values come as a sorted set, so the table lists each value once, in the set's order.
            // With no values there is nothing to color and setup fails.
            if ( vSet==null || vSet.isEmpty())
                return false;
            // start processing
            newCors = new Color[vSet.size()];
            selCells = new boolean[newCors.length];
            Object[] vs = vSet.toArray();
            for(int i=0;i<vs.length;i++)
            {
                // A value keeps a color stored in attCor under attribute_value. Otherwise it takes
                // the palette entry for its position, wrapping around: with a 4-entry palette the
                // sixth value (i 5) takes entry 1.
                Object v = vs[i];
                Color c = null;
                // exist then init, else next color;
                if ( attCor == null || (c = attCor.get(att+"_"+v))==null)
                    c=new Color(MainFrame.CORS[i%MainFrame.CORS.length]);
                newCors[i]=c;
            }
            // table
            tableM = new MyTableModel(vs,new String[]{att});
            table= new MyCorTable();
            table.setModel(tableM);
            
            return true;
        }
        
        
        // only for BC CC
        private boolean setupbyBCDC()
        {
            // Reads the betweenness or degree values of the graph panel, one per node by index,
            // and returns false if the panel has none.
            Graph_panel gp = mainF.gp;
            String corBytext ;
            if ( colorType == COLORBYBCentra )
            {
                corBytext = "Betweenness";
                actorbc_dc = gp.getBCvalue();
            }
            else
            {
                corBytext = "Degree";
                actorbc_dc = gp.getDCvalue();
            }

            if ( actorbc_dc == null )
                return false;
            //
            // get avalaible colored bc DC from the data
            HashSet floatPool = new HashSet();
            // Only values above -1 are used. Each is rounded by formatting and parsing through
            // floatFormat2 and written back into actorbc_dc, so setCorAction later finds the same
            // Float key for every node; if parsing fails, the unrounded value is kept. The HashSet
            // keeps one entry per distinct rounded value.
            for(int i=0;i<actorbc_dc.length;i++)
                if ( actorbc_dc[i] > -1 )
                {
                    float tempf = actorbc_dc[i];
                    try
                    {
                        tempf = Utilities.floatFormat2.parse(Utilities.floatFormat2.format(tempf)).floatValue();
                    }
                    catch(Exception e )
                    {}
                    actorbc_dc[i] = tempf;
                    floatPool.add( new Float( tempf ) );
                }
            if ( floatPool.size() ==0 )
                return false;
            
            // Sorted descending, so row 0 holds the largest value and the last row the smallest.
            Float[] floatArr = (Float[])floatPool.toArray(new Float[0]);
            // sort it big to small
            Arrays.sort(floatArr,new Comparator()
            {
                public int compare(Object o1,Object o2)
                {
                    // big le small
                    return 0-((Comparable)o1).compareTo( (Comparable)o2);
                }
            });
            // start processing
            newCors = new Color[floatArr.length];
            selCells = new boolean[newCors.length];
            sizeMap = new HashMap(floatArr.length);
            float max = floatArr[0];
            float min = floatArr[floatArr.length-1];
            // set default color by the alpha
            int red = COLORCEN.getRed();
            int green = COLORCEN.getGreen();
            int blue = COLORCEN.getBlue();
            // Equal extremes would make the range zero and divide by it below, so a single
            // distinct value gets an opaque color and size 8.
            if ( min == max )
            {
                // all the same: full color
                for(int i=0;i<floatArr.length;i++)
                {
                    newCors[i]=new Color(red,green ,blue );
                    sizeMap.put(floatArr[i],new Integer(8));
                }
            }
            else
            {
                //~~~~~~~~~~~~~~~~~~~~~
                // set the alpha of the node color, from 0 - 255
                float singleabc = max - min;
                int alpha ;
                for(int i=0;i<floatArr.length;i++)
                {
                    // Alpha scales linearly from 0 at the minimum to 255 at the maximum, and size
                    // from 1 to 17. For example, with max 1.0 and min 0.2, a value of 0.6 lies
                    // halfway, giving alpha 127 (255 - 127.5 truncated) and size 9 (16 - 8 + 1).
                    alpha = (int)(255-255*(max-floatArr[i])/singleabc);
                    newCors[i]=new Color(red,green, blue, alpha );
                    // set node size
                    int nodeSize= (int)(16-16*(max-floatArr[i])/singleabc)+1;
                    // sizeMap is keyed by the same boxed Float as the table row, and setCorAction
                    // uses it to resize nodes.
                    sizeMap.put(floatArr[i],new Integer(nodeSize));
                }
            }
            
            // table
            tableM = new MyTableModel(floatArr,new String[]{corBytext});
            table= new MyCorTable();
            table.setModel(tableM);
            
            return true;
        }
        
        
        // only for ART
        boolean setupbyART()
        {
            
            // art as the key to save to table
            HashSet floatPool = new HashSet();
            
            // Time unit 0 is used unless the panel has graph type 1, in which case the panel is
            // cast to the vis2 panel to read its current time unit.
            int timeUnit =0;
            if ( mainF.gp.graphType == 1 )
                timeUnit = ((Graph_vis2_panel)mainF.gp).getCurrentTimeUnit();
            
            // first key is timeunit id
            for(int i=0;i< mainF.computeART.art[0].length;i++)
                if ( mainF.computeART.art[timeUnit][i] != null )
                    floatPool.add( new Long( mainF.computeART.art[timeUnit][i].art ) );
            
            // The loop above walks art[0].length entries of the chosen time unit, skipping null
            // ones, and collects the distinct ART values. If none remain, the mode is unavailable.
            if ( floatPool.size() ==0 )
                return false;
            
            // Sorted descending like the centrality values, so the longest response time is in row
            // 0.
            Long[] artArr = (Long[])floatPool.toArray(new Long[0]);
            // sort it big to small
            Arrays.sort(artArr,new Comparator()
            {
                public int compare(Object o1,Object o2)
                {
                    // big le small
                    return 0-((Comparable)o1).compareTo( (Comparable)o2);
                }
            });
            // start processing
            newCors = new Color[artArr.length];
            selCells = new boolean[newCors.length];
            sizeMap = new HashMap(artArr.length);
            long max = artArr[0];
            long min = artArr[artArr.length-1];
            // set default color by the alpha
            int red = COLORCEN.getRed();
            int green = COLORCEN.getGreen();
            int blue = COLORCEN.getBlue();
            // A single distinct value gets an opaque color and size 8, which avoids a zero range.
            if ( min == max )
            {
                // all the same: full color
                for(int i=0;i<artArr.length;i++)
                {
                    newCors[i]=new Color(red,green ,blue );
                    sizeMap.put(artArr[i],new Integer(8));
                }
            }
            else
            {
                // set the alpha of the node color, from 127 - 255
                long singleabc = max - min;
                int alpha ;
                for(int i=0;i<artArr.length;i++)
                {
                    // Long integer arithmetic maps the minimum to alpha 127 and the maximum to
                    // 255, and size from 1 to 17. For example, max 100, min 20 and value 60 give
                    // 128*40/80 = 64, so alpha is 191, and 16*40/80 = 8, so size is 9.
                    alpha = (int)(255-128*(max-artArr[i])/singleabc);
                    newCors[i]=new Color(red,green, blue, alpha );
                    // set node size
                    int nodeSize= (int)(16-16*(max-artArr[i])/singleabc)+1;
                    // Prints each row's color, alpha and size to standard output.
                    System.out.println("i: "+i + " color: "+newCors[i].toString() + " alpha: "+alpha +" size: " + nodeSize);
                    sizeMap.put(artArr[i],new Integer(nodeSize));
                }
            }
            
            // trans to string
            String[] sss= new String[artArr.length];
            // The table shows each value as text from ComputeART.minToString, while sizeMap stays
            // keyed by the Long values.
            for(int i=0;i<sss.length;i++)
                sss[i]=ComputeART.minToString( artArr[i].longValue() );
            // table
            tableM = new MyTableModel(sss,new String[]{"Average Response Time"});
            table= new MyCorTable();
            table.setModel(tableM);
            
            return true;
        }
        
        
        // the real color setting
        void setCorAction()
        {
            // Applies the table to the graph in three steps. It walks the rows, clearing each
            // selection flag and collecting a key-to-color (or dataset-to-position) map, then
            // walks the nodes to recolor or resize them, and finally repaints the graph and the
            // related views.
            msgArea.setText("Start to set colors");
            // (1) set the corresponding dataset color if changed
            red4ds = red4corsJB.isSelected();
            
            // for some color, need to change the order of the nodes
            HashMap corMap = new HashMap();
            Object key = null,value = null;
            
            int graphType = mainF.gp.graphType;
            
            // Node i here pairs with entry i of the rows from setupbyActor, of actorbc_dc and of
            // the ART arrays, so all of them must follow nodesArr order.
            Node[] acts = mainF.gp.nodesArr;
            for(int i=0;i<newCors.length;i++)
            {
                selCells[i]=false;
                if ( colorType == COLORBYDS )
                {
                    // The row's name finds its dataset, which takes the row color. With RED
                    // unchecked and more than one dataset, the row position becomes that dataset's
                    // color index and is stored in corMap for the sorting below.
                    key = tableM.getValueAt(i,0);
                    Dataset ds = mainF.getDataSetbyDname((String)key);
                    ds.setDScor(newCors[i],graphType);

                    // needs to change the order of the dataset
                    if (!red4ds && newCors.length>1 )
                    {
                        corMap.put(key,new Integer(i));
                        // also need to set it, beter than reset it
                        ds.setColorIndex(i);
                    }
                }
                else if ( colorType == COLORBYNODE )
                {
                    // Node mode relies on row i being node i, as built by setupbyActor.
                    acts[i].setNodeCor(graphType,newCors[i]);
                }
                else if ( colorType == COLORBYATT )
                {
                    // atts now,
                    key = table.getValueAt(i,0);
                    // The color is stored both in corMap, keyed by the raw value for this
                    // recoloring, and in attCor under attribute_value, the key setupbyAtts looks
                    // for.
                    value = newCors[i];
                    corMap.put( key, value );

                    if ( attCor == null )
                        attCor = new HashMap<Object, Color>();
                    attCor.put(att+"_"+key,newCors[i]);
                }
                else if ( colorType ==COLORBYBCentra || colorType ==COLORBYDCentra )
                {
                    // float now
                    if ( newCors[i] != null )
                        corMap.put( (Float)table.getValueAt(i,0), newCors[i] );
                }
                else if ( colorType == COLORBYART )
                {
                    // table value is the ART string
                    key= table.getValueAt(i,0) ;
                    // Keyed by the table's displayed string for each ART row.
                    value= newCors[i] ;
                    corMap.put( key, value );
                }
            }
            
            //-- start re-coloring the nodes
            for(int i=0;i<mainF.gp.nodesArrLen;i++)
            if ( colorType == COLORBYATT && acts[i] instanceof CharNode )
            {
                // get the att value
                Color cc = DEFAULTCOR;
                // Each CharNode gets the color of its attribute value, or DEFAULTCOR when that
                // value had no row. Nodes that are not CharNode match none of the branches in this
                // mode and stay unchanged.
                value = ((CharNode)acts[i]).getAttribute(att);
                if ( corMap.containsKey(value) )
                    cc = (Color)corMap.get(value);
                acts[i].setNodeCor(graphType,cc);
            }
            else if ( colorType == COLORBYDS )
            {
                //-- if only mutiple datasets and also red4ds not selected, need to change the order
                if ( !red4ds && newCors.length>1 && acts[i] instanceof CharNode )
                {
                    // sort the node's datasets by the dataset order
                    Collections. sort(acts[i].getNodeds(), new Comparator()
                    {
                        // Orders a node's dataset list by each dataset's table position, so the
                        // list follows the order set with Move Up and Move Down. Every element
                        // must be a dataset name present in corMap, which holds every table row,
                        // before setDefaultCorForNode recolors the node.
                        public int compare(Object o1,Object o2)
                        {
                            int first = ((Integer)corMap.get(o1)).intValue();
                            int second = ((Integer)corMap.get(o2)).intValue();
                            return new Integer(first).compareTo(new Integer(second));
                        }
                    });
                }
                // color the nodes
                mainF.setDefaultCorForNode(acts[i],graphType);
            }
            else if ( colorType == COLORBYBCentra || colorType == COLORBYDCentra )
            {
                //-- change the node by the new color value
                // also change its item
                float curbc = actorbc_dc[i];
                // Looks up the node's value as rounded by setupbyBCDC. A node whose value was -1
                // or lower has no row, so it gets DEFAULTCOR and keeps its size.
                if ( corMap.containsKey(new Float(curbc)) )
                    acts[i].setNodeCor(graphType, (Color)corMap.get(new Float(curbc) ) );
                else
                    acts[i].setNodeCor(graphType, DEFAULTCOR );
                // set node size too
                if ( sizeMap.containsKey(new Float(curbc)) )
                    acts[i].setNodeSize(((Integer)sizeMap.get( new Float(curbc) ) ).intValue() );
            }
            else if ( colorType == COLORBYART )
            {
                //-- change the node by the new color value
                // also change its item
                int timeUnit =0;
                // The time unit is derived the same way as in setupbyART.
                if ( mainF.gp.graphType == 1 )
                    timeUnit = ((Graph_vis2_panel)mainF.gp).getCurrentTimeUnit();
                
                // A node with no ART entry for this time unit gets DEFAULTCOR, and continue skips
                // the size step.
                if ( mainF.computeART.art[timeUnit][i]==null )
                {
                    // no art: default color
                    acts[i].setNodeCor(graphType, DEFAULTCOR );
                    continue;
                }
                // Color and size are looked up by the node's ART as a Long; DEFAULTCOR is used
                // when corMap has no such key.
                long curbc = mainF.computeART.art[timeUnit][i].art;
                if ( corMap.containsKey(new Long(curbc)) )
                    acts[i].setNodeCor(graphType, (Color)corMap.get(new Long(curbc) ) );
                else
                    acts[i].setNodeCor(graphType, DEFAULTCOR );
                // set node size too
                if ( sizeMap.containsKey(new Long(curbc)) )
                    acts[i].setNodeSize(((Integer)sizeMap.get( new Long(curbc) ) ).intValue() );
            }
            
            // repaint, all comp under it
            mainF.gp.repaint(true);
            // need to change the color for dialog, because always changed to some color
            mainF.changeCorforDScontroler();
            // if ci plot shown,then repaint it
            if ( mainF.gp.CIPlot!=null && mainF.gp.CIPlot.isVisible() )
                mainF.gp.CIPlot.repaint();
            
            msgArea.setText("Colors are set");
        }
        
        
        
        
        
        //========================================================
        // the table in dialog,color editable
        //========================================================
        class MyCorTable extends JTable
        {
            // set color
            public Component  prepareRenderer ( TableCellRenderer renderer,  int rowIndex,   int colIndex)
            {
                // Paints rows by this dialog's selCells (yellow when toggled) rather than by
                // JTable's own selection, and draws each row's text in its current newCors color
                // in Collector.STRESSFONT, so the table also previews the colors.
                Component c = super.prepareRenderer(renderer,rowIndex,colIndex);
                if ( selCells[rowIndex])
                    c.setBackground(java.awt.Color.yellow);
                else
                    c.setBackground(java.awt.Color.white);
                
                c.setFont(Collector.STRESSFONT);
                c.setForeground(newCors[rowIndex]);
                return c;
            }
            
            public void selectAll()
            {
                // Keeps selCells in step with JTable's selection, so Select all marks every row
                // for Choose Color and Move.
                super.selectAll();
                // change the color
                for(int i=0;i<selCells.length;i++)
                    selCells[i]=true;
            }
            
            public void clearSelection()
            {
                // Clears every selCells flag along with JTable's selection. This reads selCells,
                // so the array must exist before the table is created.
                super.clearSelection();
                // change the color
                for(int i=0;i<selCells.length;i++)
                    selCells[i]=false;
            }
            
        
        }// end class
        //========================================================
        
        
        
    }// end class
    

}
