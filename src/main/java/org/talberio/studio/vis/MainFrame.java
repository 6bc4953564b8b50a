/*
 * Builds an internal frame that shows a graph canvas (gp) above a message area and wires a menu
 * bar whose actions work on that canvas, the shared SQL connection and the dataset being viewed.
 * The constructor resolves table names from the first dataset and builds the Control, Bipartite
 * (comm view only), View and Measure menus in that order. It records where key menus sit in
 * menuItemRegister so that enableMenuForAbs and enableMenu4LinkPred can later switch them by
 * index. Slow work runs in SwingWorker subclasses: construct does the database or layout work with
 * canPaint cleared, and finished sets canPaint back and repaints gp on the event thread. Almost
 * every action reads gp and viewDataset, so both must be set before the menus are used; vis2
 * time-slider behaviour is reached by casting this frame to Main_vis2_Frame.
 */
package org.talberio.studio.vis;

import com.ga.condor.utils.Conf;
import com.ga.condor.utils.SwingWorker;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.talberio.studio.AbstractNode;
import org.talberio.studio.AttributeValue;
import org.talberio.studio.CharNode;
import org.talberio.studio.Collector;
import org.talberio.studio.CommType;
import org.talberio.studio.Dataset;
import org.talberio.studio.Edge;
import org.talberio.studio.MyInternalFrame;
import org.talberio.studio.MyTableModel;
import org.talberio.studio.Node;
import org.talberio.studio.Utilities;
import org.talberio.studio.content.IndexManager;
import org.talberio.studio.content.PoterStem;
import org.talberio.studio.content.Searcher;
import org.talberio.studio.content.StopWords;
import org.talberio.studio.content.TermController;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.db.DBLoginPanel;
import org.talberio.studio.utils.DBUtils;
import org.talberio.studio.vis.avgRespondTime.ComputeART;
import org.talberio.studio.vis.plot.ActorSentimentContribution;
import org.talberio.studio.vis1.Graph_vis1_panel;
import org.talberio.studio.vis1.Main_vis1_Frame;
import org.talberio.studio.vis2.Graph_vis2_panel;
import org.talberio.studio.vis2.Main_vis2_Frame;

/**
 * Frame for one view type (comm, term or doc). Its nested action classes are inner classes, not
 * static ones, so they read and write the outer fields gp, viewDataset, canPaint, topTerms and the
 * resolved table names directly rather than taking them as arguments.
 */
public class MainFrame extends MyInternalFrame {
    /**
     * Starting value of the fisheye distortion slider, whose range is 0 to 50.
     */
    public static int DEFAULTDISTORSION = 5;
    /**
     * Starting value of the fisheye region slider, whose range is 100 to 800.
     */
    public static int DEFAULTREGION = 200;
    /**
     * View type codes stored in viewType and tested by isCommView, isTermView and isDocView;
     * COMMVIEW is also passed to CommType.getCharAttributes to ask for the communication
     * attributes.
     */
    public static byte COMMVIEW = 0, TERMVIEW = 1, DOCVIEW = 2;

    /**
     * Menu titles that also serve as keys in menuItemRegister, so a lookup must use the same
     * constant that registered the menu.
     */
    public final String CONTROLMENU = "Control",
            VIEWMENU = "View",
            MEASUREMENU = "Measure", BipartiteMENU = "Bipartite",
            DRAWEDGESMENU = "Draw Edges", DRAWARRWOMENU = "Draw Arrow";

    /**
     * Twenty-five packed 0xRRGGBB integers with no alpha byte; a colour is taken from an entry by
     * its position in the array.
     */
    public static final int[] CORS = new int[] // pick unique colors for each
            // dataset
            {0x8A2BE2, // blueviolet
                    0xCDBE70,
                    0x5F9EA0, // cadetblue
                    0x696969, // dimgray
                    0xFF1493, // deeppink
                    0x708090, // slategray
                    0x483D8B, // darkslateblue
                    0x1E90FF, // dodgerblue
                    0x458B74,
                    0x8B4513, // saddlebrown
                    0xF4A460, // sandybrown
                    0xCD1076,
                    0xBC8F8F, // rosybrown
                    0xCD3333,
                    0xFF4500, // orangered
                    0xBDB76B, // darkkhaki
                    0x556B2F, // darkolivegreen
                    0x006400, // darkgreen
                    0xFFF68F,
                    0xFFFF00, // yellow
                    0x551A8B,
                    0xFF00FF, // fuchsia
                    0xAB82FF,
                    0xCD0000,
                    0xFFA500, // orange
            };

    /**
     * The datasets handed to the constructor. datasets[0] selects the term tables, setViewDataset
     * merges all of them when there is more than one, and getDataSetbyDname searches this array by
     * name.
     */
    public Dataset[] datasets;
    /**
     * Connection taken from Collector in the constructor; every query in the nested classes runs
     * on it.
     */
    public Connection conn;
    /**
     * Later actions dereference this field without a null check, apart from enableMenuForAbs,
     * changeItemLen, componentResized and the first test in the bipartite listener.
     */
    public Graph_panel gp;// canvas to draw nodes and edges; must be initial
    // first;
    public JScrollPane gps;
    public Top_panel tp;
    public FishEyeAction.FishEyeControlDialog fcControl;
    public LayoutByDatasetActionListener.LayoutByDataset dsControl;
    public LayoutByAttributesAction.LayoutByAttributes layoutbyattributes;
    /**
     * Maps a menu title or item constant to int[]{index of the menu in menuBar, index of the item
     * inside that menu, or -1 when the whole menu is meant}. The indices are captured while menus
     * are built, so adding items out of order shifts what they point at.
     */
    public Hashtable menuItemRegister;
    ContentFilterMenu.ContentFilter conFilter;
    public ZoomControler zoomControl;
    public ThumbViewer thumbViewer;
    NodeFilterAction.NodesFilterDialog nodesFilterDialog;
    public ColorSchemaControler colorControler;

    /**
     * Cleared while a worker or dialog changes graph data and set back when the work ends;
     * isCanPaint lets the painting code check it.
     */
    private boolean canPaint = false;
    public boolean showAllLabels;
    /**
     * One flag per label item, where index 0 is the node name and each later index is a char
     * attribute. The array is sized by the ShowLabelCommand constructor, and whatToShow ORs these
     * global flags with each node's own flags.
     */
    protected boolean showAllLabelsBol[];
    /**
     * The dataset being drawn, either one of datasets or a DBDataset composed of several.
     * ConstructNewDS replaces it after the user picks another selection.
     */
    public Dataset viewDataset;
    /**
     * Static so that the static setMsg and appendMsg can reach it. Each new MainFrame overwrites
     * it, so messages go to the area of the frame built most recently, and only while that area is
     * showing.
     */
    private static Collector.MyTxtArea msgArea;
    public boolean drawTaxonomyGraph;
    protected JPanel contentP;
    JDialog linkPreScroeDia, linkPreAdjustDialog;

    public boolean drawArrow = false, drawEdges = true;
    /**
     * One of COMMVIEW, TERMVIEW or DOCVIEW. It is fixed in the constructor and decides which menus
     * and items are built.
     */
    protected byte viewType;
    /**
     * topTerms stays -1 until prepareData returns a term count and is then the number of top terms
     * in the graph; totalTerms is the upper bound the term-rank dialog accepts.
     */
    public int topTerms = -1, totalTerms;
    /**
     * Table and column names for the first dataset, filled by setTermTables. They are concatenated
     * directly into SQL text in the workers below.
     */
    public String curMsg_siteT, term2msgT, term_commT, doc_commT,
            term2wordT, msg_field;
    public boolean isMsg_fieldStringType = false;

    /**
     * Created by the ARTMenu constructor; it holds the response-time matrix that the ART items
     * read.
     */
    ComputeART computeART;
    public JMenuBar menuBar;
    GraphbyWeightLinkTerm.SliderDialog sliderDialog;



    // ############Constructor########
    public MainFrame(Dataset[] their, String title, byte viewType) {
        // The steps run in a fixed order: the table names must exist before the menus, because the
        // menu constructors query CommType and the connection. gp is not created here, so menus
        // are built while gp is still null. their must hold at least one dataset, since index 0 is
        // read at once.
        super(title);
        topTerms = -1;
        this.viewType = viewType;
        this.conn = Collector.getDBConnection();
        this.datasets = their;
        setTermTables(their[0].datasetId);// use the first set as all the sets
                                            // use the same DBTable;
        showAllLabels = false;
        // MenuBar initialization
        createMenuBar();
        // The frame listens to its own resize events, which makes componentResized below run
        // whenever the frame changes size.
        this.addComponentListener(this);
        this.contentP = new JPanel(new BorderLayout());
        // Until this assignment runs, setMsg and appendMsg send their text to Collector instead of
        // this area.
        msgArea = new Collector.MyTxtArea(4, 40);
        JPanel psP = new JPanel(new BorderLayout());// mainPanel
        psP.add(contentP, BorderLayout.CENTER);
        psP.add(new JScrollPane(msgArea), BorderLayout.SOUTH);
        this.setContentPane(psP);
    }

    /**
     * Resolves, for one dataset id, the names of the current message-site, term-to-message,
     * term-communication, document-communication and term-to-word tables, plus the message key
     * column and whether that column holds strings.
     */
    void setTermTables(int datasetId) {
        curMsg_siteT = TermController.getCur_MSG_SITE_Table(datasetId);
        term2msgT = CommType.getTerm2msgTable(datasetId);
        term_commT = CommType.getTerm_CommTable(datasetId);
        doc_commT = CommType.getDoc_CommTable(datasetId);
        term2wordT = CommType.getTerm2wordTable(datasetId);
        msg_field = TermController.getMsg_field();
        isMsg_fieldStringType = TermController.isMsg_field_aString();
    }

    public void setCanPaint(boolean b) {
        this.canPaint = b;
    }

    public boolean isCanPaint() {
        return this.canPaint;
    }

    public byte getViewType() {
        return this.viewType;
    }// return it for further using

    public boolean isCommView() {
        return viewType == COMMVIEW;
    }

    public boolean isTermView() {
        return viewType == TERMVIEW;
    }

    public boolean isDocView() {
        return viewType == DOCVIEW;
    }

    /**
     * The order of the create calls fixes menu positions: Control is always at 0, Bipartite
     * follows when it is built, then View and Measure. The indices stored in menuItemRegister
     * depend on this order.
     */
    private void createMenuBar() {
        menuBar = new JMenuBar();
        menuItemRegister = new Hashtable(10);// key=MENUTYPE value=Int[menuIndex
        // menuItemIndex]
        createControlMenu();
        if (viewType == COMMVIEW) createBipartMenu();// bipartite only works on
        // comm view

        createViewMenu();
        createMeasureMenu();
        this.setJMenuBar(menuBar);
    }
    private void createControlMenu() {
        JMenu controlMenu = new JMenu(CONTROLMENU);
        // The index is read before the menu is added, so getMenuCount here equals the position the
        // menu will occupy.
        menuItemRegister.put(CONTROLMENU, new int[] {menuBar.getMenuCount(),
                -1});
        menuBar.add(controlMenu);

        JMenuItem dsJm = new JMenuItem(LayoutByDatasetActionListener.MENUITEM);
        dsJm.addActionListener(new LayoutByDatasetActionListener());
        controlMenu.add(dsJm);
        // Term removal and rank filtering change term tables and the term graph, so they are built
        // only for the term view.
        if (viewType == TERMVIEW) {
            JMenu removeTermM = new JMenu(RemoveTermAction.MENUITEM);
            JMenuItem removeJm = new JMenuItem("Remove...");
            removeJm.addActionListener(new RemoveTermAction(false));
            removeTermM.add(removeJm);

            JMenuItem showTermsM = new JMenuItem(
                    "Show removed terms");
            showTermsM.addActionListener(new ShowRemovedTermsAction());
            removeTermM.add(showTermsM);

            JMenuItem cancelM = new JMenuItem("Cancel");
            cancelM.addActionListener(new RemoveTermAction(true));
            removeTermM.add(cancelM);
            controlMenu.add(removeTermM);

            JMenuItem cancelCorM = new JMenuItem(
                    CancelCorAsAddedTerm.MENUITEM);
            cancelCorM.addActionListener(new CancelCorAsAddedTerm());
            removeTermM.add(cancelCorM);
            controlMenu.add(removeTermM);

            JMenuItem filterTermM = new JMenuItem(
                    FilterTermbyIndexAction.MENUITEM);
            filterTermM.addActionListener(new FilterTermbyIndexAction());
            controlMenu.add(filterTermM);
        }
        // Weighting edges by links or terms, and laying out by attribute, both work on
        // communication edges, so these items exist only in the comm view.
        if (isCommView()) {
            JMenuItem byWeightM = new JMenuItem(
                    GraphbyWeightLinkTerm.MENU);
            byWeightM.addActionListener(new GraphbyWeightLinkTerm());
            controlMenu.add(byWeightM);

            JMenuItem attributeM = new JMenuItem(
                    LayoutByAttributesAction.MENUITEM);
            attributeM.addActionListener(new LayoutByAttributesAction());
            controlMenu.add(attributeM);

        }
    }

    /**
     * Adds one radio item "Graph in Term" in the comm view and one "Graph in <attribute>" for each
     * char attribute. The items are not in a ButtonGroup; instead the drawInAbs check in the
     * listener refuses a second one while another bipartite graph is drawn.
     */
    private void createBipartMenu() {
        JMenu bipartiteMenu = new JMenu(BipartiteMENU);
        JRadioButtonMenuItem rbMenuItem;
        int count = 0;
        if (isCommView()) {
            rbMenuItem = new JRadioButtonMenuItem("Graph in Term");
            bipartiteMenu.add(rbMenuItem);
            count = 1;
        }
        String[] varName = CommType.getCharAttributes(COMMVIEW);
        JRadioButtonMenuItem curRbMenuItem;
        if (varName != null && varName.length > 0) {
            count = 1;
            for (int j = 0; j < varName.length; j++) {
                // from comm to var
                String s = varName[j];
                curRbMenuItem = new JRadioButtonMenuItem(
                        "Graph in " + s);
                bipartiteMenu.add(curRbMenuItem);
            }
        }
        // Separators or other non-radio entries are skipped, so only the radio items get
        // listeners.
        for (int i = 0; i < bipartiteMenu.getItemCount(); i++) {
            if (!(bipartiteMenu.getItem(i) instanceof JRadioButtonMenuItem)) {
                continue;
            }
            final JRadioButtonMenuItem rbitem = (JRadioButtonMenuItem) bipartiteMenu
                    .getItem(i);
            // The attribute name is parsed back out of the item text. For example, "Graph in Term"
            // gives "Term", which becomes null for a term bipartite graph, and "Graph in X" gives
            // "X".
            String s = rbitem.getText().substring("Graph in ".length())
                    .trim();
            final String whatAtt = s.equals("Term") ? null : s;

            rbitem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Selecting an item builds the bipartite graph; deselecting it takes the else
                    // branch and cancels the bipartite drawing.
                    if (rbitem.isSelected()) {
                        // A bipartite graph is already on screen, so this selection is undone and
                        // nothing runs.
                        if (gp != null && gp.drawInAbs == true) {
                            rbitem.setSelected(false);
                            return;
                        }
                        // construct builds the graph in the background. Any exception becomes
                        // workRight = false, so finished can reset the radio item.
                        SwingWorker absWorker = new SwingWorker() {
                            boolean workRight;

                            public Object construct() {
                                canPaint = false;
                                setMsg("Wait for " + rbitem.getText());
                                try {
                                    workRight = gp.drawInAbsGraph(whatAtt);
                                } catch (Exception e) {
                                    setMsg("Can not continue "
                                            + e.getMessage());
                                    // A null attribute means the term graph, which needs the term
                                    // tables that content processing creates.
                                    if (whatAtt == null)
                                        appendMsg("You have to do 'Content Process' first. You do not have TERM information");
                                    workRight = false;
                                }
                                return null;
                            }

                            // run in event-dispatcher
                            // Thread
                            public void finished() {
                                // The radio selection and gp.drawInAbs both end up equal to
                                // workRight, so a failed build leaves the item unselected and
                                // normal drawing in place.
                                canPaint = true;
                                rbitem.setSelected(workRight);
                                gp.drawInAbs = workRight;
                                if (workRight) {
                                    gp.absType = whatAtt;
                                    // Animation is switched off while the bipartite graph is
                                    // drawn, and menus that do not apply to it are disabled.
                                    enableAnimation(!gp.drawInAbs);
                                    enableMenuForAbs();
                                    setMsg("Graph is refreshed.");
                                    gp.needRescale = true;
                                    gp.repaint(true);
                                }
                            }
                        };
                        absWorker.start();
                    } else {
                        // cancel draw in absGraph
                        gp.cancelDrawInAbs();
                    }
                }
            });
        }
        // The Bipartite menu is registered and added only when some item was created.
        // enableMenu4LinkPred treats a missing registration as "no Bipartite menu".
        if (count != 0) {
            menuItemRegister.put(BipartiteMENU, new int[] {menuBar
                    .getMenuCount(), -1});
            menuBar.add(bipartiteMenu);
            if (viewType == TERMVIEW) {
                bipartiteMenu.setEnabled(false);// only for comm view
            }
        }
    }

    /**
     * k is taken after the add, so it is the index of the View menu. Each item registered below
     * stores getItemCount() - 1 at the moment it was added.
     */
    private JMenu createViewMenu() {
        JMenu viewMenu = new JMenu(VIEWMENU);
        menuBar.add(viewMenu);
        int k = menuBar.getMenuCount() - 1;
        menuItemRegister.put(VIEWMENU, new int[] {k, -1});

        colorControler = new ColorSchemaControler(this);
        JMenu colorMenu = colorControler.setupMenus();
        viewMenu.add(colorMenu);
        // enableMenuForAbs later disables this colour submenu by reading the stored position.
        menuItemRegister.put("Color By",
                new int[] {k, viewMenu.getItemCount() - 1});

        NodeResizeControllerMenu sizeControler = new NodeResizeControllerMenu(
                this);
        JMenu sizeMenu = colorMenu;// stays the colour menu if the size menu
        // can not be built
        try {
            sizeMenu = sizeControler.initMenu();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        viewMenu.add(sizeMenu);

        // by edge style
        final JRadioButtonMenuItem item_drawEdges = new JRadioButtonMenuItem(
                DRAWEDGESMENU, true);
        // Starts selected, matching drawEdges = true; each toggle copies the selection into
        // drawEdges and repaints.
        item_drawEdges.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                drawEdges = item_drawEdges.isSelected();
                gp.repaint(true);
            }
        });
        viewMenu.add(item_drawEdges);

        // define arrow
        final JRadioButtonMenuItem item = new JRadioButtonMenuItem(
                DRAWARRWOMENU);
        // Starts unselected, matching drawArrow = false.
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                drawArrow = item.isSelected();
                gp.repaint(true);
            }
        });
        viewMenu.add(item);

        // Filter by Contents
        if (viewType == COMMVIEW
                && (CommType.comm_sub != null || CommType.comm_content != null)) {
            // The content filter is offered only in the comm view and only when a subject or
            // content column is configured in CommType.
            ContentFilterMenu filterMenu = new ContentFilterMenu();
            viewMenu.add(filterMenu.menu);
            menuItemRegister.put(ContentFilterMenu.MENUITEM, new int[] {k,
                    viewMenu.getItemCount() - 1});
        }
        // Proximity search ranks term nodes against user-entered terms, so it is built only for
        // the term view.
        if (viewType == TERMVIEW) {
            JMenuItem psearch = new JMenuItem(
                    ProximitySearch.MENUITEM);
            psearch.addActionListener(new ProximitySearch());
            viewMenu.add(psearch);
        }
        // Filter nodes by frequency, betweenness or degree
        JMenuItem filterJM = new JMenuItem(NodeFilterAction.MENUITEM);
        // Its position is stored so that enableMenuForAbs can disable node filtering while a
        // bipartite graph is shown.
        filterJM.addActionListener(new NodeFilterAction());
        viewMenu.add(filterJM);
        menuItemRegister.put(NodeFilterAction.MENUITEM, new int[] {k,
                viewMenu.getItemCount() - 1});
        // fisheye
        JMenuItem fishyItem = new JMenuItem(FishEyeAction.MENUITEM);
        // The fisheye dialog is created lazily on first use and then reused.
        fishyItem.addActionListener(new FishEyeAction());
        viewMenu.add(fishyItem);

        JMenuItem zoomItem = new JMenuItem(ZoomEvent.MENUITEM);
        zoomItem.addActionListener(new ZoomEvent());
        viewMenu.add(zoomItem);

        // showLabels
        showLabelCommand = new ShowLabelCommand();
        // showLabelCommand has to exist before createShowLabelMenu runs, because that method
        // returns null when it is missing.
        JMenu showLabelsMenu = createShowLabelMenu(false);
        viewMenu.add(showLabelsMenu);
        menuItemRegister.put(ShowLabelCommand.MENUITEM, new int[] {k,
                viewMenu.getItemCount() - 1});

        // ##################################Mapping3D
        JMenuItem mapping3DMI = new JMenuItem(
                "3D Mapping");
        // The 3D view is built from gp.bufferedImage, so it cannot be opened before the canvas has
        // rendered into that image.
        mapping3DMI.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (gp.bufferedImage == null) {
                    JOptionPane.showMessageDialog(gp, "Not available now");
                    return;
                }

                // construct builds the Mapping3D component off the event thread; finished shows it
                // in a 400 by 400 dialog placed over this frame.
                SwingWorker makeImg = new SwingWorker() {
                    Mapping3D map;

                    public Object construct() {
                        canPaint = false;
                        setMsg("Wait for 3D graph mapping .... ");
                        map = new Mapping3D(gp.bufferedImage);
                        return null;
                    }

                    // run in event-dispatcher
                    // Thread
                    public void finished() {
                        setMsg("Done. ");
                        canPaint = true;
                        JDialog dia = new JDialog(JOptionPane
                                .getFrameForComponent(MainFrame.this),
                                "3D mapping");
                        dia.getContentPane().add(map);
                        dia.setLocationRelativeTo(MainFrame.this);
                        dia.setSize(new Dimension(400, 400));
                        dia.setVisible(true);
                    }
                };
                makeImg.start();
            }
        });
        viewMenu.add(mapping3DMI);
        return viewMenu;
    }

    /**
     * Builds the Measure menu and registers the Core/Periphery, Link Prediction, ART, contribution
     * index and sentiment items at their positions inside it.
     */
    private void createMeasureMenu() {
        JMenu measureMenu = new JMenu(MEASUREMENU);
        menuBar.add(measureMenu);
        int k = menuBar.getMenuCount() - 1;
        menuItemRegister.put(MEASUREMENU, new int[] {k, -1});

        measureMenu.add(new Core_Per_Menu().core_perMenu);
        menuItemRegister.put(Core_Per_Menu.MENUITEM, new int[] {k,
                measureMenu.getItemCount() - 1});

        measureMenu.add(new LinkPredictionMenu().menu);
        menuItemRegister.put(LinkPredictionMenu.MENUITEM, new int[] {k,
                measureMenu.getItemCount() - 1});
        measureMenu.addSeparator();

        // Building ARTMenu also creates computeART, so that field is set only after this line.
        measureMenu.add(new ARTMenu(conn).art_Menu);
        menuItemRegister.put(ARTMenu.MENUITEM, new int[] {k,
                measureMenu.getItemCount() - 1});

        JMenuItem ciItem = new JMenuItem(CIPlotButAction.MENUITEM);
        ciItem.addActionListener(new CIPlotButAction());
        measureMenu.add(ciItem);
        menuItemRegister.put(CIPlotButAction.MENUITEM, new int[] {k,
                measureMenu.getItemCount() - 1});
        measureMenu.addSeparator();

        JMenuItem sentimentItem = new JMenuItem("Actor Sentiment Contribution");
        // Picks the chart set from DBLoginPanel.getCommType: 1 gives one web chart, 0 gives
        // separate sent and received charts, and any other value shows a message. The type is
        // queried again in each branch test.
        sentimentItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    if (DBLoginPanel.getCommType(conn) == 1) {
                        new ActorSentimentContribution(gp,
                                ActorSentimentContribution.SUPPORTED_DB_TYPE.web);
                    } else if (DBLoginPanel.getCommType(conn) == 0) {
                        new ActorSentimentContribution(gp,
                                ActorSentimentContribution.SUPPORTED_DB_TYPE.email_sent);
                        new ActorSentimentContribution(gp,
                                ActorSentimentContribution.SUPPORTED_DB_TYPE.email_received);
                    } else {
                        JOptionPane.showMessageDialog(MainFrame.this,
                                "Not supported type for :"
                                        + DBLoginPanel.getCommType(conn));
                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        });
        measureMenu.add(sentimentItem);
        menuItemRegister.put("Actor Sentiment Contribution", new int[] {k,
                measureMenu.getItemCount() - 1});
        measureMenu.addSeparator();

        // Term statistics export is built only for the term view.
        if (isTermView()) {
            JMenuItem exportItem = new JMenuItem(ExportTerms.MENUITEM);
            exportItem.addActionListener(new ExportTerms());
            measureMenu.add(exportItem);
            menuItemRegister.put(ExportTerms.MENUITEM, new int[] {k,
                    measureMenu.getItemCount() - 1});
        }
    }

    // menus which do not apply to the bipartite graph are disabled while it
    // is drawn
    public void enableMenuForAbs() {
        // While a bipartite graph is shown, the contribution, centrality and new-user plots are
        // closed, because they describe the normal graph.
        if (gp != null && gp.drawInAbs) {
            if (gp.CIPlot != null) gp.CIPlot.dispose();
            if (gp.centralityPlot != null) gp.centralityPlot.dispose();
            if (gp.newUsersPlot != null) gp.newUsersPlot.dispose();
        }
        // enable is false both while the bipartite graph is drawn and while gp is still null.
        boolean enable = gp != null && !gp.drawInAbs;
        // The Control, Color By and Show Labels registrations are read without null checks, so all
        // three must be registered before this runs; the other three are optional.
        int[] controlIdx = (int[]) menuItemRegister.get(CONTROLMENU);
        menuBar.getMenu(controlIdx[0]).setEnabled(enable);
        int[] colorIdx = (int[]) menuItemRegister.get("Color By");
        menuBar.getMenu(colorIdx[0]).getMenuComponent(colorIdx[1])
                .setEnabled(enable);
        int[] contentFilterIdx = (int[]) menuItemRegister
                .get(ContentFilterMenu.MENUITEM);
        if (contentFilterIdx != null)
            menuBar.getMenu(contentFilterIdx[0]).getMenuComponent(
                    contentFilterIdx[1]).setEnabled(enable);
        int[] nodeFilterIdx = (int[]) menuItemRegister
                .get(NodeFilterAction.MENUITEM);
        if (nodeFilterIdx != null)
            menuBar.getMenu(nodeFilterIdx[0]).getMenuComponent(
                    nodeFilterIdx[1]).setEnabled(enable);
        int[] ciIdx = (int[]) menuItemRegister.get(CIPlotButAction.MENUITEM);
        if (ciIdx != null)
            menuBar.getMenu(ciIdx[0]).getMenuComponent(ciIdx[1])
                    .setEnabled(enable);
        int[] labelIdx = (int[]) menuItemRegister
                .get(ShowLabelCommand.MENUITEM);
        JMenu labelMenu = (JMenu) menuBar.getMenu(labelIdx[0])
                .getMenuComponent(labelIdx[1]);
        // the "name" label stays available
        for (int i = 1; i < labelMenu.getItemCount(); i++) {
            labelMenu.getMenuComponent(i).setEnabled(enable);
        }
    }

    // -----------------care Plot
    public class Core_Per_Menu {
        /**
         * Holds two items: Calculate at item 0 and Cancel at item 1. The listeners switch them on
         * and off by these positions.
         */
        public final static String MENUITEM = "Core/Periphery";
        JMenu core_perMenu;

        Core_Per_Menu() {
            getMenu();
        }

        JMenu getMenu() {
            core_perMenu = new JMenu(MENUITEM);

            JMenuItem calculateCorePeri = new JMenuItem("Calculate");
            calculateCorePeri.addActionListener(new GetCorePeriphery(true));
            core_perMenu.add(calculateCorePeri);

            JMenuItem cancelCalCorePeri = new JMenuItem("Cancel");
            cancelCalCorePeri.addActionListener(new GetCorePeriphery(false));
            core_perMenu.add(cancelCalCorePeri);
            return core_perMenu;
        }

        /**
         * forWork true runs the core/periphery calculation; false clears the core marks and swaps
         * which item is enabled.
         */
        class GetCorePeriphery implements ActionListener {
            boolean forWork;

            GetCorePeriphery(boolean forWork) {
                this.forWork = forWork;
            }

            public void actionPerformed(ActionEvent e) {
                if (forWork) {
                    SwingWorker makeImg = new SwingWorker() {
                        Set cores;
                        double fit;

                        public Object construct() {
                            // With three or fewer edges the calculation is skipped. finished still
                            // runs with fit at 0.0 and reports that the network is not
                            // core/periphery.
                            if (gp.edgeSEmap.size() <= 3) return null;
                            canPaint = false;
                            setMsg("Wait for get Core/Periphery ...");
                            // The algorithm runs on the canvas edge map; Kernighan_Lin returns the
                            // core node indices as Integer objects, which the contains test in
                            // finished relies on.
                            CorePeriphery cp = new CorePeripheryCKN(
                                    gp.edgeSEmap);
                            cores = cp.Kernighan_Lin();
                            fit = cp.getFinalFit();
                            return null;
                        }

                        // run in event-dispatcher
                        // Thread
                        public void finished() {
                            setMsg("Done.");
                            canPaint = true;
                            String msg;
                            // Nodes are marked only when fit exceeds 0.2 and some core exists. For
                            // example, fit 0.35 with cores {0, 4} marks nodes 0 and 4 as core and
                            // every other node as periphery.
                            if (fit > 0.2 && cores != null && !cores.isEmpty()) {
                                for (int i = 0; i < gp.nodesArrLen; i++) {
                                    gp.nodesArr[i]
                                            .setIsCore(cores.contains(new Integer(
                                                    i)));
                                }
                                gp.repaint(true);
                            }
                            // The same 0.2 threshold decides the message, and whether Calculate is
                            // disabled and Cancel enabled.
                            if (fit > 0.2) {
                                msg = "This network has Core/Periphery Fittness value as "
                                        + fit;
                                core_perMenu.getMenuComponent(0).setEnabled(
                                        false);
                                core_perMenu.getMenuComponent(1).setEnabled(
                                        true);
                            } else {
                                msg = "This network is not a Core/Periphery network";
                            }
                            JOptionPane.showMessageDialog(gp, msg);
                        }
                    };
                    makeImg.start();
                } else {
                    // cancel core/periphery
                    for (int i = 0; i < gp.nodesArrLen; i++)
                        gp.nodesArr[i].setIsCore(false);
                    gp.repaint(true);
                    // Cancel re-enables Calculate and disables itself after all core marks are
                    // cleared.
                    core_perMenu.getMenuComponent(0).setEnabled(true);
                    core_perMenu.getMenuComponent(1).setEnabled(false);
                }
            }
        }
    }

    // -----------------------Link Predictor
    public class LinkPredictionMenu {
        /**
         * The bipartite settings (att_type and the chosen values) are filled by BipartiteDialog
         * and used by Draw Out; both null means no bipartite restriction.
         */
        public static final String MENUITEM = "Link Prediction";
        JMenu menu;
        String att_type;
        ArrayList<String> att_values_a_type;

        /**
         * Items are added in the order Bipartite setting, Draw Out, Show Score, Adjust, Cancel.
         */
        LinkPredictionMenu() {
            menu = new JMenu(MENUITEM);
            JMenuItem bipartiteLinkPredictSetting = new JMenuItem(
                    "Bipartite Link Prediction");
            bipartiteLinkPredictSetting.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    BipartiteDialog bipartiteSettingD = new BipartiteDialog();
                    bipartiteSettingD.setLocationRelativeTo(MainFrame.this);
                    bipartiteSettingD.setVisible(true);
                }
            });
            menu.add(bipartiteLinkPredictSetting);

            JMenuItem calculateItem = new JMenuItem("Draw Out");
            calculateItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // A second Draw Out does nothing until Cancel Link Prediction sets
                    // predictedEdges back to null.
                    if (gp.predictedEdges != null) return;// means sth has
                    // been drawed out

                    final String enforce_att = (String) JOptionPane
                            .showInputDialog(
                                    null,
                                    "Which attribute will strengthen \nthe predicted edges between actors?",
                                    null, JOptionPane.QUESTION_MESSAGE, null,
                                    CommType.getCharAttributes(viewType), null);
                    // enforce_att is whatever the input dialog returns, including null when it is
                    // dismissed, and it is passed on unchanged.
                    SwingWorker makeImg = new SwingWorker() {
                        public Object construct() {
                            canPaint = false;
                            setMsg("Wait for edge prediction .... ");
                            enableAnimation(false);
                            // The prediction uses the bipartite type and values chosen earlier,
                            // together with the attribute chosen to strengthen edges.
                            gp.predictedEdges = gp.linkPrediction(att_type,
                                    att_values_a_type, enforce_att);
                            return null;
                        }

                        // run in event-dispatcher
                        // Thread
                        public void finished() {
                            setMsg("Runs ok. Do not forget to 'Cancel' it after you have done.");
                            canPaint = true;
                            if (gp.predictedEdges == null) {
                                JOptionPane.showMessageDialog(gp,
                                        "There are no predictale links");
                                enableAnimation(true);
                                return;
                            }
                            // A qualifying score of 0 shows every predicted edge until the Adjust
                            // slider raises it.
                            gp.qualifiedPredictScore = 0;
                            gp.repaint(true);

                            enableMenu4LinkPred(false);// means after
                            // bipartite
                            // setting cannot
                            // go back

                        }
                    };
                    makeImg.start();
                }
            });
            menu.add(calculateItem);

            JMenuItem showScoreItem = new JMenuItem("Show Score...");
            menu.add(showScoreItem);
            showScoreItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Only one score dialog is shown at a time; a visible one blocks another.
                    if (linkPreScroeDia != null && linkPreScroeDia.isVisible()) {
                        return;
                    }
                    if (gp.predictedEdges == null) {
                        setMsg("Do 'Draw Out' first or There are no predictale links.");
                        return;
                    }
                    enableAnimation(false);
                    canPaint = false;
                    // One row per predicted edge: the two end nodes joined by " -- ", and the edge
                    // score boxed as a Float.
                    Object[][] rowData = new Object[gp.predictedEdges.size()][2];
                    for (int i = 0; i < gp.predictedEdges.size(); i++) {
                        Edge edge = gp.predictedEdges.get(i);
                        rowData[i][0] = gp.nodesArr[edge.fromIndex] + " -- "
                                + gp.nodesArr[edge.toIndex];
                        rowData[i][1] = new Float(edge.getScore());
                    }
                    TableModel tm = new MyTableModel(rowData, new String[] {
                            "Pair", "Score"});
                    JTable table = new JTable(tm);
                    linkPreScroeDia = new JDialog(JOptionPane
                            .getFrameForComponent(MainFrame.this),
                            "Link Prediction Score");
                    linkPreScroeDia.setContentPane(new JScrollPane(table));
                    linkPreScroeDia.pack();
                    linkPreScroeDia.setVisible(true);
                    canPaint = true;
                }
            });

            JMenuItem showScoreByAdjust = new JMenuItem("Adjust...");
            menu.add(showScoreByAdjust);
            showScoreByAdjust.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (linkPreAdjustDialog != null
                            && linkPreAdjustDialog.isVisible()) {
                        return;
                    }
                    if (gp.predictedEdges == null) {
                        setMsg("Do 'Draw Out' first or There are no predictale links.");
                        return;
                    }
                    canPaint = false;
                    enableAnimation(false);
                    // predictedEdges is sorted descending by score, so the first edge has the
                    // highest score and the last the lowest. The slider works in hundredths:
                    // scores 0.12..0.87 give a range of 12..87 starting at 12, so at first every
                    // predicted edge passes.
                    float maxScore = gp.predictedEdges.get(0).getScore();
                    float minScore = gp.predictedEdges.get(
                            gp.predictedEdges.size() - 1).getScore();
                    final JSlider slider = new JSlider((int) (minScore * 100),
                            (int) (maxScore * 100), (int) (minScore * 100));
                    slider.setPreferredSize(new Dimension(500, 50));
                    slider.setMajorTickSpacing(30);
                    slider.setMinorTickSpacing(0);
                    slider.setPaintTicks(true);
                    slider.setPaintLabels(true);
                    // Only the final slider value is applied, so dragging does not repaint at each
                    // step. Value 45 becomes 0.45.
                    slider.addChangeListener(new ChangeListener() {
                        public void stateChanged(ChangeEvent e) {
                            if (!slider.getValueIsAdjusting()) {
                                float val = slider.getValue() / 100f;
                                gp.qualifiedPredictScore = val;
                                gp.repaint(true);
                            }
                        }
                    });

                    JPanel panel = new JPanel();
                    panel.add(slider);

                    linkPreAdjustDialog = new JDialog(JOptionPane
                            .getFrameForComponent(MainFrame.this),
                            "Show predicted edges by Score");
                    linkPreAdjustDialog.setContentPane(panel);
                    linkPreAdjustDialog.pack();
                    linkPreAdjustDialog.setVisible(true);
                    canPaint = true;
                }
            });

            // Closes both score dialogs, drops the predictions, and re-enables the menus that Draw
            // Out disabled.
            JMenuItem cancelItem = new JMenuItem("Cancel Link Prediction");
            cancelItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (linkPreScroeDia != null) {
                        linkPreScroeDia.dispose();
                    }
                    if (linkPreAdjustDialog != null) {
                        linkPreAdjustDialog.dispose();
                    }
                    // Animation is paused around clearing predictedEdges and repainting, then
                    // turned back on.
                    if (gp.predictedEdges != null) {
                        enableAnimation(false);
                        gp.predictedEdges = null;
                        gp.repaint(true);
                        enableAnimation(true);
                    }
                    enableMenu4LinkPred(true);

                }
            });
            menu.add(cancelItem);
        }

        /**
         * A modal three-step wizard kept in curStep. Step 0 picks the field that splits actors
         * into two types, step 1 lists that field's values as checkboxes, and step 2 collects the
         * ticked values and closes.
         */
        class BipartiteDialog extends JDialog implements ActionListener {
            JButton nextBut, preBut;
            JPanel panel;
            int curStep = 0;
            JComboBox fields;
            JCheckBox noSetting;


            BipartiteDialog() {
                super(JOptionPane.getFrameForComponent(MainFrame.this),
                        "bipartite link prediction setting", true);
                Container contentPane = getContentPane();
                contentPane.setLayout(new BorderLayout(0, 5));

                panel = new JPanel();
                contentPane.add(new JScrollPane(panel), BorderLayout.CENTER);

                JPanel bp = new JPanel();
                preBut = new JButton("Pre");
                preBut.addActionListener(this);
                nextBut = new JButton("Next");
                nextBut.addActionListener(this);
                bp.add(preBut);
                bp.add(nextBut);
                contentPane.add(bp, BorderLayout.SOUTH);

                packPanel();

                this.setSize(600, 400);
            }

            /**
             * Next moves forward; Pre moves back but never below 0, and at step 0 it returns
             * without rebuilding the panel.
             */
            public void actionPerformed(ActionEvent e) {
                if (e.getSource().equals(nextBut)) {
                    curStep++;
                } else if (curStep != 0) {
                    curStep--;
                } else
                    return;
                packPanel();
            }

            /**
             * Rebuilds the centre panel for curStep. Steps 1 and 2 depend on the components made
             * by the previous step, so they must be reached in order.
             */
            void packPanel() {
                try {
                    if (curStep == 0) {
                        panel.removeAll();
                        noSetting = new JCheckBox(" No settings");
                        JPanel boxP = new JPanel();
                        fields = new JComboBox(CommType
                                .getCharAttributes(viewType));
                        panel.setLayout(new BorderLayout(10, 10));
                        boxP.add(noSetting);
                        panel.add(boxP, BorderLayout.NORTH);
                        JPanel b = new JPanel();
                        b.add(new JLabel(
                                " Which field distinguish actors into two types?"));
                        b.add(fields);
                        panel.add(b, BorderLayout.CENTER);
                    } else if (curStep == 1) {
                        // Ticking "No settings" clears both settings and closes at step 1 without
                        // showing any values.
                        if ((noSetting != null && noSetting.isSelected())) {
                            att_type = null;
                            att_values_a_type = null;
                            dispose();
                            return;
                        }
                        panel.removeAll();
                        panel.setLayout(new BorderLayout(10, 10));
                        panel.add(new JLabel(" What values decides a type : "),
                                BorderLayout.NORTH);
                        // getAattributesList supplies the distinct values of the chosen field in a
                        // TreeSet.
                        att_type = (String) fields.getSelectedItem();
                        TreeSet aa = viewDataset.getAattributesList(att_type);
                        if (aa != null && !aa.isEmpty()) {
                            JPanel p = new JPanel();
                            // Three columns, with size / 3 + 1 rows; for example, 7 values give a
                            // 3 by 3 grid with two empty cells.
                            p.setLayout(new GridLayout(aa.size() / 3 + 1, 3));
                            for (Object c : aa) {
                                p.add(new JCheckBox(c.toString()));
                            }
                            panel.add(p, BorderLayout.CENTER);

                        }
                    } else {
                        // Walks the direct children of each top-level JPanel. The step-1 values
                        // panel is the one holding checkboxes, so its ticked texts become
                        // att_values_a_type.
                        Component[] all = panel.getComponents();
                        att_values_a_type = new ArrayList<String>();
                        for (Component com : all) {
                            if (com instanceof JPanel) {
                                for (Component com1 : ((JPanel) com)
                                        .getComponents()) {
                                    if (com1 instanceof JCheckBox
                                            && ((JCheckBox) com1).isSelected()) {
                                        att_values_a_type
                                                .add(((JCheckBox) com1)
                                                        .getText());
                                    }
                                }
                            }
                        }
                        dispose();
                        setMsg("Bipartite Link Prediction setting is set");
                        return;
                    }
                    panel.validate();
                    panel.repaint();
                    this.validate();
                } catch (Throwable e) {
                    // Any error while building a step is shown in the message area, and the dialog
                    // stays open.
                    setMsg("Error : " + e.getMessage());
                }
            }
        }
    }

    /**
     * doed = false disables the whole Control menu, the Bipartite menu if it exists, and the
     * content filter if it exists; true enables them again. The Control entry must be registered.
     */
    public void enableMenu4LinkPred(boolean doed) {
        int[] controlIdx = (int[]) menuItemRegister.get(CONTROLMENU);
        menuBar.getMenu(controlIdx[0]).setEnabled(doed);// other parts of
        // Control menu
        int[] bipartiteIdx = (int[]) menuItemRegister.get(BipartiteMENU);
        if (bipartiteIdx != null) {
            menuBar.getMenu(bipartiteIdx[0]).setEnabled(doed);
        }
        int[] contentFilterIdx = (int[]) menuItemRegister
                .get(ContentFilterMenu.MENUITEM);
        if (contentFilterIdx != null)
            menuBar.getMenu(contentFilterIdx[0]).getMenuComponent(
                    contentFilterIdx[1]).setEnabled(doed);
    }

    // ================ control=================
    class LayoutByDatasetActionListener implements ActionListener {
        /**
         * The dialog is created and packed once, then reused each time the item is chosen.
         */
        static final String MENUITEM = "Select Datasets...";

        /**
         * With a single dataset there is nothing to choose, so a message is shown instead.
         */
        public void actionPerformed(ActionEvent e) {
            if (datasets.length == 1) {
                JOptionPane.showMessageDialog(gp, "Only one dataset.");
                return;
            }
            if (dsControl == null) {
                dsControl = new LayoutByDataset();
                dsControl.pack();
            }
            dsControl.setLocationRelativeTo(MainFrame.this);
            dsControl.setVisible(true);
        }

        /**
         * A modal dialog around DatasetsSelection_panel. Set starts ConstructNewDS and stays
         * disabled until that worker finishes.
         */
        class LayoutByDataset extends JDialog {
            DatasetsSelection_panel datasetsSelectionP;
            JButton okbut;
            Dataset curDS;// we can not directly change viewDataset, should
            // do it after calculate links info

            LayoutByDataset() {
                super(JOptionPane.getFrameForComponent(MainFrame.this),
                        "Select Datasets", true);
                init();
            }

            /**
             * The selection panel needs gp.graphType, so this dialog can only be built after the
             * canvas exists.
             */
            void init() {
                datasetsSelectionP = new DatasetsSelection_panel(datasets,
                        gp.graphType);
                JPanel contentPane = new JPanel(new BorderLayout());
                contentPane.add(datasetsSelectionP, BorderLayout.CENTER);
                okbut = new JButton("Set");
                okbut.addActionListener(new ActionListener() {  // Set button
                    public void actionPerformed(ActionEvent e) {
                        okbut.setEnabled(false);
                        ConstructNewDS worker = new ConstructNewDS();// new
                        // thread,
                        // since
                        // this
                        // is
                        // somehow
                        // slow
                        worker.start();
                    }
                });
                JPanel bP = new JPanel();
                bP.add(okbut);
                contentPane.add(bP, BorderLayout.SOUTH);
                setContentPane(contentPane);

            }

            // only prepare data here and not for painting;
            private void datasetsSelection() throws SQLException, Exception {
                // Leaves curDS null when nothing is selected or the selection equals the current
                // view, so the worker knows not to rebuild.
                curDS = null;
                ArrayList selDS = datasetsSelectionP.getSelDS();
                if (selDS.size() == 0) {
                    return;
                }
                // One selected name reuses that existing dataset. Several names build a composed
                // DBDataset whose visible records are the union of each component's records.
                if (!viewDataset.sameDS(selDS)) {
                    if (selDS.size() == 1) {
                        String dsComp = (String) selDS.get(0);
                        curDS = getDataSetbyDname(dsComp);
                    } else {
                        curDS = new DBDataset(conn);
                        curDS.addDScomponents(selDS);
                        curDS.setDScor(Dataset.COMPOSEDDSCOR, gp.graphType);
                        String[] dsComponents = curDS.getComponents();
                        for (int i = 0; i < dsComponents.length; i++) {
                            curDS.addVisRecords(getDataSetbyDname(
                                    dsComponents[i]).getVisRecords());
                        }
                    }
                    // prepareData runs only for a dataset whose nodes have not been built yet, and
                    // its return value becomes the new topTerms.
                    if (curDS.nodeArr == null) // data not prepared yet
                        topTerms = curDS.prepareData(gp.graphType, viewType,
                                gp.timeUnit, topTerms, false);
                }
            }

            public void setCor() {
                datasetsSelectionP.resetColor();
            }

            /**
             * construct swaps in the prepared dataset, rebuilds the canvas data, then lays it out
             * in the way the graph type needs. finished re-enables Set and repaints only when
             * construct stored no exception.
             */
            class ConstructNewDS extends SwingWorker {
                boolean newDS = false;
                Exception ex = null;

                public Object construct() {
                    setMsg("");
                    canPaint = false;
                    Collector.startProgressBar();
                    try {
                        datasetsSelection();
                    } catch (Exception e) {
                        ex = e;
                        return null;
                    }
                    // A null curDS leaves newDS false, so finished repaints nothing.
                    if (curDS != null) {
                        newDS = true;
                        viewDataset = null;
                        viewDataset = curDS;
                        curDS = null;// reset, so that selecting the current
                        // datasets again does not rebuild the view
                        try {
                            // The canvas must be reset for the new dataset before edges are
                            // prepared from it.
                            gp.prepareNewDS();
                        } catch (SQLException e) {
                            ex = e;
                            return null;
                        }
                        // graphType 0 is the static vis1 graph: edges are prepared, laid out, then
                        // betweenness and degree values are computed.
                        if (gp.graphType == 0) {
                            Graph_vis1_panel gp1 = (Graph_vis1_panel) gp;
                            // get nodes links
                            gp1.computeLayout(gp1.prepareEdges());
                            gp1.computeBCDCvalue();
                        } else {
                            // get nodes links
                            Graph_vis2_panel gp2 = (Graph_vis2_panel) gp;
                            // For vis2 the per-time-unit top terms are switched off and edge and
                            // temporal data are reloaded, before time positions and the slider
                            // range are rebuilt.
                            gp2.setChangeTopTerms(false);
                            Main_vis2_Frame vis2F = (Main_vis2_Frame) MainFrame.this;
                            try {
                                // An exception from either load is kept in ex; finished then shows
                                // its message instead of repainting.
                                gp2.loadEdgeData();
                                gp2.loadTemporalAttrData();
                            } catch (SQLException e) {
                                ex = e;
                            } catch (Exception e) {
                                ex = e;
                            }
                            gp2.fillDayEdgeSEmap_keyTimes();
                            gp2.getPos4Char_Time();
                            vis2F.timeSlider
                                    .updateTimeSlider(viewDataset.timeUnitsDiff);
                        }
                    }
                    return null;
                }

                public void finished() {
                    okbut.setEnabled(true);
                    Collector.stopProgressBar();
                    if (ex == null) {
                        canPaint = true;
                        if (newDS) {
                            setMsg("Finish, ready to draw.");
                            gp.needRescale = true;
                            // For vis2, after a successful rebuild the time slider returns to the
                            // first time unit.
                            if (gp.graphType == 1) {
                                ((Main_vis2_Frame) MainFrame.this).timeSlider.setValue(0);
                            }
                            gp.repaint(true);
                        }
                    } else setMsg(ex.getMessage());
                }
            }
        }
    }

    class CIPlotButAction implements ActionListener {
        static final String MENUITEM = "Actor Contribution Index";

        /**
         * The contribution index plot is owned by the canvas and must already exist there.
         */
        public void actionPerformed(ActionEvent e) {
            gp.CIPlot.setVisible(true);
            gp.CIPlot.updatePlotAday();
        }
    }

    class FishEyeAction implements ActionListener {
        static final String MENUITEM = "Fisheye...";

        /**
         * The fisheye dialog is built once and reused.
         */
        public void actionPerformed(ActionEvent e) {
            if (fcControl == null) {
                fcControl = new FishEyeControlDialog();
                fcControl.pack();
            }
            fcControl.setLocationRelativeTo(MainFrame.this);
            fcControl.setVisible(true);
        }

        class FishEyeControlDialog extends JDialog implements ActionListener {
            JCheckBox on = new JCheckBox("On");
            /**
             * Both sliders start at the class defaults.
             */
            JSlider distortion = new JSlider(JSlider.HORIZONTAL, 0, 50,
                    DEFAULTDISTORSION);
            JSlider region = new JSlider(JSlider.HORIZONTAL, 100, 800,
                    DEFAULTREGION);
            JButton setBut;

            FishEyeControlDialog() {
                super(JOptionPane.getFrameForComponent(MainFrame.this),
                        "FishEye Control", true);
                JPanel tpp = new JPanel();

                distortion.setMajorTickSpacing(20);
                distortion.setMinorTickSpacing(5);
                distortion.setPaintTrack(true);
                distortion.setPaintTicks(false);
                distortion.setPaintLabels(true);

                region.setMajorTickSpacing(100);
                region.setMinorTickSpacing(10);
                region.setPaintTrack(true);
                region.setPaintTicks(false);
                region.setPaintLabels(true);

                on.setSelected(false);// initial state off

                tpp.add(on);
                tpp.add(new JLabel("Distortion:"));
                tpp.add(distortion);
                tpp.add(new JLabel("Region:"));
                tpp.add(region);

                getContentPane().add(tpp, BorderLayout.CENTER);

                setBut = new JButton("Set");
                setBut.addActionListener(this);
                JPanel p = new JPanel();
                p.add(setBut);
                getContentPane().add(p, BorderLayout.SOUTH);

            }

            // click on the SetButton
            public void actionPerformed(ActionEvent e) {
                // Turning the fisheye off restores animation, clears the distorted points,
                // repaints and closes the dialog.
                boolean newOn = on.isSelected();
                enableAnimation(!newOn);
                if (!newOn) {
                    gp.fishOn = false;
                    gp.fishEyePoints = null;
                    gp.repaint(true);// set fishOn = false sooner than return;
                    dispose();
                    return;
                }

                // Each flag compares the dialog with the canvas state. For example, with the
                // fisheye already on and distortion moved from 5 to 10, only changeDis is true.
                boolean changeOn = gp.fishOn != newOn, changeDis = gp.fishEyeView
                        .getDistortion() != distortion.getValue(), changeRegion = gp.fishEyeView
                        .getRegion() != region.getValue();

                // Points are recomputed only when something changed: the view gets its focus,
                // distortion and region, then maps the undistorted positions unFishEyePoints into
                // fishEyePoints.
                if (changeOn || changeDis || changeRegion) {
                    gp.fishOn = newOn;
                    gp.fishEyeView.setFocus(SarkarBrownFishEye.FOCUSPOSITION);
                    gp.fishEyeView.setDistortion(distortion.getValue());
                    gp.fishEyeView.setRegion(region.getValue());
                    // set fishEyePositions
                    gp.fishEyePoints = gp.fishEyeView
                            .getFisheyePoints(gp.unFishEyePoints);
                    gp.repaint(true);
                }

                setVisible(false);

            }
        }
    }

    /**
     * Only a Main_vis2_Frame reacts to this call; for any other frame it does nothing.
     */
    public void enableAnimation(boolean enable) {
        if (this instanceof Main_vis2_Frame) {
            ((Main_vis2_Frame) this).enableAnimation(enable);
        }

    }

    /**
     * Does nothing once Collector reports a stop. Otherwise it clears canPaint and sets
     * viewDataset, and the caller must set canPaint back later.
     */
    protected void setViewDataset() throws SQLException, Exception {
        if (Collector.isStopped()) return;
        setCanPaint(false);
        // One dataset is viewed as it is; several are merged into a composed DBDataset holding
        // every component name and every component's visible records.
        if (datasets.length == 1) {
            viewDataset = datasets[0];
        } else {
            viewDataset = new DBDataset(conn);
            viewDataset.setDScor(Dataset.COMPOSEDDSCOR, gp.graphType);
            for (int i = 0; i < datasets.length; i++) {
                viewDataset.addDScomponent(datasets[i].datasetName);
                viewDataset.addVisRecords(datasets[i].getVisRecords());
            }
        }
    }

    /**
     * Skips the update when no thumbnail viewer exists or it is hidden; otherwise it gives the
     * viewer the current viewport size.
     */
    public void updateThumbViewer() {
        if (thumbViewer == null) return;
        if (!thumbViewer.isVisible()) return;
        thumbViewer.setViewArea(gps.getViewport().getSize());
        thumbViewer.repaint();
    }

    /**
     * Scrolls so that x, y becomes the viewport's top-left corner. A bar is set only when its
     * value differs, and nothing happens when both already match.
     */
    public void updateViewArea(int x, int y) {
        Adjustable vBar = gps.getVerticalScrollBar();
        Adjustable hBar = gps.getHorizontalScrollBar();
        int curX = hBar.getValue();
        int curY = vBar.getValue();
        if (curX == x && curY == y) return;
        if (curX != x) hBar.setValue(x);
        if (curY != y) vBar.setValue(y);
    }

    /**
     * Falls back to Collector's message area when this frame's area is missing or not on screen.
     */
    public static void appendMsg(String s) {
        if (msgArea != null && msgArea.isShowing())
            msgArea.appendNewLine(s);
        else
            Collector.appendMsg(s);
    }

    public static void setMsg(String s) {
        if (msgArea != null && msgArea.isShowing())
            msgArea.setText(s);
        else
            Collector.setMsg(s);
    }

    /**
     * Builds the zoom dialog and the thumbnail viewer on first use. The viewer takes the canvas's
     * current size and the viewport size.
     */
    class ZoomEvent implements ActionListener {
        static final String MENUITEM = "Zoom...";

        public void actionPerformed(ActionEvent e) {
            if (zoomControl == null) {
                zoomControl = new ZoomControler();
                zoomControl.pack();
            }
            if (thumbViewer == null) {
                // The canvas size is read once, so the viewer keeps its first dimensions until
                // componentResized resets its drawing area.
                Dimension d = gp.getSize();
                thumbViewer = new ThumbViewer(MainFrame.this, d.width,
                        d.height);
                thumbViewer.setViewArea(gps.getViewport().getSize());
                gp.repaint(true);// so the image will be stored in ThumbViewer
            }
            zoomControl.setLocationRelativeTo(MainFrame.this);
            zoomControl.setVisible(true);
            thumbViewer.setLocation(100, 100);
            thumbViewer.setVisible(true);
        }
    }

    /**
     * Non-modal dialog that keeps the zoom percentage in rate, starting at 100.
     */
    class ZoomControler extends JDialog implements ActionListener {
        private JFormattedTextField rateField;
        private NumberFormat percentFormat;
        private int rate = 100;
        private JButton setBut;
        private boolean enlarge;


        ZoomControler() {
            super(JOptionPane.getFrameForComponent(MainFrame.this),
                    "Zoom Controler");
            JPanel contentPane = new JPanel();
            contentPane.setLayout(new BorderLayout());
            JPanel tPane = new JPanel();
            percentFormat = NumberFormat.getIntegerInstance();
            // At most three integer digits, so the field accepts percentages up to 999.
            percentFormat.setMaximumIntegerDigits(3);

            rateField = new JFormattedTextField(percentFormat);
            rateField.setValue(new Integer(rate));
            rateField.setColumns(10);

            JLabel amountLabel = new JLabel("zoom: (%)");
            amountLabel.setLabelFor(rateField);
            tPane.add(amountLabel);
            tPane.add(rateField);
            contentPane.add(tPane, BorderLayout.CENTER);
            setBut = new JButton("ok");
            setBut.addActionListener(this);
            JPanel bP = new JPanel();
            bP.add(setBut);
            contentPane.add(bP, BorderLayout.SOUTH);
            setContentPane(contentPane);

            getRootPane().setDefaultButton(setBut);// click on the Enter Key is
            // equal to click on enter button

        }

        /**
         * enlarge records the direction of the change: going from 100 to 150 sets it true, and
         * going from 150 to 80 sets it false.
         */
        public void actionPerformed(ActionEvent e) {
            int showedRate = ((Number) rateField.getValue()).intValue();
            enlarge = showedRate > rate;
            rate = showedRate;
            // rate is stored even when nothing has been drawn yet; only the canvas resize is
            // skipped.
            if (gp.drawedNodesPos == null) return;
            gp.refreshSize(rate);
        }

        public int getRate() {
            return this.rate;
        }

        public boolean isEnlarge() {
            return this.enlarge;
        }

        public void processWindowEvent(WindowEvent e) {
            // 201 is WindowEvent.WINDOW_CLOSING
            if (e.getID() == 201) {
                // Closing the window disposes the dialog; zoomControl still refers to it and shows
                // it again next time.
                dispose();
            }
        }

        // update zoomControler
        public void setRate(int newRate) {
            // Only the field shows the new value; rate keeps its old value until OK is pressed.
            rateField.setValue(new Integer(newRate));
        }


    }

    /**
     * Opens a fresh modal term-rank dialog each time. Setting a new rank starts one of the workers
     * below.
     */
    class FilterTermbyIndexAction implements ActionListener {
        static final String MENUITEM = "Filter by Term Rank...";

        public void actionPerformed(ActionEvent e) {
            FilterTermImpDialog filterDia = new FilterTermImpDialog();
            filterDia.setLocationRelativeTo(MainFrame.this);
            filterDia.setVisible(true);// waiting
        }
        /**
         * For vis2, picks the top terms per time unit instead of one global set.
         */
        class PickUpTerms4eachDay extends SwingWorker {

            public Object construct() {
                canPaint = false;
                setMsg("Wait for getting top terms ...");
                Graph_vis2_panel gp2 = (Graph_vis2_panel)gp;
                // The edge map is backed up only when per-unit terms are first turned on, so
                // recoverEdgemapAday can later restore the original.
                if (!gp2.getChangeTopTerms())
                    gp2.backupEdgemapAday();
                gp2.setChangeTopTerms(true);
                gp2.pickupTopTerms4day();
                gp2.getPos4Char_Time();
                gp2.setCurEdgemap();
                return null;
            }

            // run in event-dispatcher
            // Thread
            public void finished() {
                setMsg("Done.");
                canPaint = true;
                gp.needRescale = true;
                gp.repaint(true);
            }

        }
        /**
         * Runs the shared rebuild in work and keeps any exception for TermWorker.finished.
         */
        class TopTermWorker extends TermWorker {

            TopTermWorker() {
            }

            public Object construct() {
                try {
                    super.work();
                } catch (Exception e) {
                    ex = e;
                }
                return null;
            }

        }

        class FilterTermImpDialog extends JDialog {
            JLabel l;
            JCheckBox constant_term;
            JTextField top_termsTF;// rank limited by totalTerms
            JButton setBut;
            JLabel msg;

            FilterTermImpDialog() {
                super(JOptionPane.getFrameForComponent(MainFrame.this),
                        "Graph for top terms", true);

                // The label shows the valid range, and the field starts with the current topTerms.
                l = new JLabel("Top terms [1-" + totalTerms + "] : ");
                top_termsTF = new JTextField(Integer.toString(topTerms), 20);
                // The constant-terms checkbox exists only for vis2, and whether it is null chooses
                // the branch in the Set handler. It starts ticked when per-unit terms are off.
                if (gp.graphType == 1) {
                    String lStr = "Constant Terms each "
                            + ((Graph_vis2_panel) gp).timeUnit;
                    constant_term = new JCheckBox(lStr);
                    constant_term
                            .setSelected(!((Graph_vis2_panel) gp).getChangeTopTerms());
                }
                setBut = new JButton("Set");
                setBut.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        msg.setText("");
                        int num;
                        String tStr = top_termsTF.getText();
                        // Text that is not a number falls back to the current topTerms. For
                        // example, "abc" with topTerms 50 gives 50, which then reports "Same
                        // rank." outside the time view.
                        try {
                            num = Integer.parseInt(tStr);
                        } catch (NumberFormatException ex) {
                            num = topTerms;
                        }
                        // Values below 0 or above totalTerms are rejected and the dialog stays
                        // open.
                        if (num < 0 || num > totalTerms) {
                            msg.setText("Number has to be [1," + totalTerms
                                    + "]");
                            return;
                        }
                        // Outside the time view only a changed rank triggers a full rebuild.
                        if (constant_term == null) { // not a timesliderview
                            if (num == topTerms) {
                                msg.setText("Same rank.");
                                return;
                            }
                            topTerms = num;
                            dispose();
                            TopTermWorker tWorker = new TopTermWorker();
                            tWorker.start();
                        } else { // term view of TimeSlider
                            final Graph_vis2_panel gp2 = (Graph_vis2_panel) gp;
                            // Constant terms ticked: if the rank is unchanged but per-unit terms
                            // are active, the backed-up edge map is restored instead of
                            // rebuilding.
                            if (constant_term.isSelected()) {
                                if (num == topTerms && gp2.getChangeTopTerms()) {
                                    dispose();
                                    SwingWorker backupMap = new SwingWorker() {
                                        public Object construct() {
                                            canPaint = false;
                                            setMsg("Wait for term filter...");
                                            gp2.setChangeTopTerms(false);
                                            gp2.recoverEdgemapAday();
                                            gp2.getPos4Char_Time();
                                            return null;
                                        }

                                        // run in event-dispatcher
                                        // Thread
                                        public void finished() {
                                            setMsg("Done.");
                                            canPaint = true;
                                            gp2.setCurEdgemap();
                                            gp2.needRescale = true;
                                            gp2.repaint(true);
                                        }

                                    };
                                    backupMap.start();
                                    return;
                                }
                                // Same rank with per-unit terms already off means nothing needs
                                // doing.
                                if (num == topTerms) return;
                                topTerms = num;
                                dispose();
                                TopTermWorker tWorker = new TopTermWorker();
                                tWorker.start();
                            }
                            else {// pickup top terms each day
                                // Per-unit picking can only choose among the topTerms already
                                // loaded, so a larger count is refused; an unchanged per-unit
                                // count does nothing.
                                if (num > topTerms) {
                                    msg.setText("There are only " + topTerms
                                            + " Terms.");
                                    return;
                                }
                                if (gp2.getTop_term_a_time() == num) return;

                                gp2.setTop_terms_a_time(num);
                                dispose();
                                PickUpTerms4eachDay terms4day = new PickUpTerms4eachDay();
                                terms4day.start();
                            }
                        }
                    }
                });
                JPanel capI = new JPanel();
                capI.add(l);
                capI.add(top_termsTF);
                JPanel bP = new JPanel();
                bP.add(setBut);

                // Three rows without the checkbox, four with it.
                int gridN = constant_term == null ? 3 : 4;
                JPanel contentPane = new JPanel(new GridLayout(gridN, 1));
                contentPane.add(capI);
                if (constant_term != null) contentPane.add(constant_term);
                msg = new JLabel("");
                contentPane.add(msg);
                contentPane.add(bP);

                setContentPane(contentPane);
                pack();
            }
        }
    }

    // rebuilds the term graph after its term data has changed
    abstract class TermWorker extends SwingWorker {
        /**
         * Stores an exception from work so that finished can show its message instead of
         * repainting.
         */
        Exception ex;

        public abstract Object construct();

        /**
         * Re-runs prepareData with the current topTerms, keeps the returned count, resets the
         * canvas, then repeats the per-type layout used by ConstructNewDS, without loading
         * temporal attribute data for vis2.
         */
        public void work() throws SQLException, Exception {
            canPaint = false;
            Collector.startProgressBar();
            topTerms = viewDataset.prepareData(gp.graphType, viewType,
                    gp.timeUnit, topTerms, false);
            gp.prepareNewDS();
            if (gp.graphType == 0) {
                Graph_vis1_panel gp1 = (Graph_vis1_panel) gp;
                gp1.computeLayout(gp1.prepareEdges());
                gp1.computeBCDCvalue();
            } else {
                Graph_vis2_panel gp2 = (Graph_vis2_panel) gp;
                gp2.setChangeTopTerms(false);
                Main_vis2_Frame vis2F = (Main_vis2_Frame) MainFrame.this;
                gp2.loadEdgeData();
                gp2.fillDayEdgeSEmap_keyTimes();
                gp2.getPos4Char_Time();
                vis2F.timeSlider.updateTimeSlider(viewDataset.timeUnitsDiff);
            }
        }

        /**
         * Repaints, and for vis2 returns the slider to unit 0, only when no exception was stored;
         * the progress bar is stopped either way.
         */
        public void finished() {
            Collector.stopProgressBar();
            if (ex == null) {
                setMsg("Done.");
                canPaint = true;
                gp.needRescale = true;
                if (gp.graphType == 1) {
                    ((Main_vis2_Frame) MainFrame.this).timeSlider.setValue(0);
                }
                gp.repaint(true);
            } else setMsg(ex.getMessage());
        }
    }

    // ================term Edit===========//
    class RemoveTermAction implements ActionListener {
        /**
         * cancel = false opens the removal dialog; cancel = true starts a worker that restores
         * every term removed so far.
         */
        static final String MENUITEM = "Remove Term";
        boolean cancel = false;

        RemoveTermAction(boolean cancel) {
            this.cancel = cancel;
        }

        public void actionPerformed(ActionEvent e) {
            if (!cancel) {
                RemoveTermsDia removeD = new RemoveTermsDia();
                removeD.pack();
                removeD.setLocationRelativeTo(MainFrame.this);
                removeD.setVisible(true);

            } else {
                RemoveWordsWorker removeW = new RemoveWordsWorker(null);
                removeW.start();
            }
        }

        /**
         * Modal list of every node identity in viewDataset; Remove starts a worker on the current
         * selection.
         */
        class RemoveTermsDia extends JDialog {
            JList termList;
            JScrollPane termListScroll;
            DefaultListModel termListM;
            JButton delBut;

            RemoveTermsDia() {
                super(JOptionPane.getFrameForComponent(MainFrame.this),
                        "Remove StopWords", true);
                init();
            }

            void init() {
                termListM = new DefaultListModel();
                termList = new JList(termListM);
                makeTermList();
                // The toggle selection model lets a click switch a term's selection on or off, so
                // several terms can be picked.
                termList.setSelectionModel(new Utilities.ToggleSelectionModel());
                termListScroll = new JScrollPane(termList);
                termListScroll.setPreferredSize(new Dimension(300, 400));
                delBut = new JButton("Remove");
                delBut.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        RemoveWordsWorker removeW = new RemoveWordsWorker(
                                RemoveTermsDia.this);
                        removeW.start();
                    }
                });
                JPanel p = new JPanel();
                p.setLayout(new BorderLayout());
                p.add(termListScroll, BorderLayout.CENTER);
                JPanel bP = new JPanel();
                bP.add(delBut);
                p.add(bP, BorderLayout.SOUTH);
                setContentPane(p);

            }

            void makeTermList() {
                // One entry per node of viewDataset in node order; nodeArr must already be
                // prepared.
                Node[] termArr = viewDataset.nodeArr;
                for (int i = 0; i < termArr.length; i++) {
                    Node term = termArr[i];
                    String identity = term.getIdenitity();
                    termListM.addElement(identity);
                }
                termListM.trimToSize();
            }
        }

        // marks the selected terms as invalid (or valid again on cancel) and
        // rebuilds the graph
        class RemoveWordsWorker extends TermWorker {
            /**
             * window null means cancel; otherwise the terms selected in window are removed.
             */
            RemoveTermsDia window;

            RemoveWordsWorker(RemoveTermsDia window) {
                this.window = window;
            }

            public Object construct() {
                try {
                    if (window != null) {// remove
                        // Remove is disabled while the worker runs; finished disposes the dialog.
                        window.delBut.setEnabled(false);
                        String caption = "";
                        Object[] selIdentity = window.termList
                                .getSelectedValues();
                        // An empty selection returns without rebuilding; finished still disposes
                        // the dialog and reports "Done.".
                        if (selIdentity == null || selIdentity.length == 0)
                            return null;
                        if (removedTerms == null)
                            removedTerms = new HashSet<String>();
                        // Rows of the term-communication table are hidden by setting valid to 0
                        // wherever the term is either end. All selected terms are sent in one
                        // batch.
                        PreparedStatement removeStmt = conn.prepareStatement(
                                "UPDATE " + term_commT
                                        + " set valid = 0 WHERE term1 = ? OR term2 = ? ");
                        for (int i = 0; i < selIdentity.length; i++) {
                            caption = (String) selIdentity[i];
                            removedTerms.add(caption);// if have added would
                            // not add
                            removeStmt.setString(1, caption);
                            removeStmt.setString(2, caption);
                            removeStmt.addBatch();
                        }
                        removeStmt.executeBatch();
                    } else { // cancel

                        // Cancelling with nothing removed stores this exception, and its message
                        // is shown by finished.
                        if (removedTerms == null || removedTerms.isEmpty()) {
                            throw new Exception(
                                    "Do not have any removed terms before");

                        }

                        // Restores valid = 1 for each removed term in one batch, then clears the
                        // set so "Show removed terms" reports none.
                        String[] words = (String[]) removedTerms
                                .toArray(new String[0]);
                        PreparedStatement cancelStmt = conn.prepareStatement(
                                " UPDATE " + term_commT
                                        + " set valid = 1 where term1 = ? or term2 = ?");
                        for (String w : words) {
                            cancelStmt.setString(1, w);
                            cancelStmt.setString(2, w);
                            cancelStmt.addBatch();
                        }
                        cancelStmt.executeBatch();
                        removedTerms = null;
                    }

                    // Both branches rebuild the term graph, so the changed valid flags take
                    // effect.
                    super.work();
                } catch (Exception e) {
                    ex = e;
                }
                return null;
            }

            /**
             * The removal dialog is disposed before the shared finish repaints.
             */
            public void finished() {
                if (window != null)
                    window.dispose();
                super.finished();
            }
        }
    }

    class ShowRemovedTermsAction implements ActionListener {

        /**
         * Shows the removed terms one per line in a read-only modal dialog, or a short notice when
         * none exist.
         */
        public void actionPerformed(ActionEvent e) {
            String msg;
            if (removedTerms == null || removedTerms.isEmpty()) {
                msg = "No removed terms";
                JOptionPane.showMessageDialog(gp, msg);
                return;
            }

            StringBuffer sb = new StringBuffer();
            String[] terms = (String[]) removedTerms.toArray(new String[0]);
            for (int i = 0; i < terms.length; i++) {
                sb.append(terms[i]).append(Collector.newLine);
            }

            JTextArea msgArea = new JTextArea(sb.toString(), 5, 30);
            msgArea.setBackground(getBackground());
            msgArea.setEditable(false);
            JPanel p = new JPanel(new BorderLayout(0, 10));
            JScrollPane sp = new JScrollPane();
            sp.getViewport().add(msgArea);
            p.add(new JLabel("Removed Terms : "), BorderLayout.NORTH);
            p.add(sp, BorderLayout.CENTER);
            JDialog removedD = new JDialog(JOptionPane
                    .getFrameForComponent(MainFrame.this), true);
            removedD.setContentPane(p);
            removedD.pack();
            removedD.setLocationRelativeTo(MainFrame.this);
            removedD.setVisible(true);

        }
    }

    class CancelCorAsAddedTerm implements ActionListener {
        static final String MENUITEM = "Cancel color as Red";

        /**
         * Clearing addedTerms makes isAddedTerm false for every term, so nodes lose their
         * added-term colour on repaint.
         */
        public void actionPerformed(ActionEvent e) {
            if (addedTerms != null) {
                addedTerms = null;
                gp.repaint(true);
            }
        }
    }

    /**
     * Both sets stay null until used, and null counts as empty everywhere they are read.
     * removedTerms is filled and cleared by RemoveWordsWorker.
     */
    private HashSet<String> removedTerms, addedTerms;

    public boolean isAddedTerm(String s) {
        return addedTerms != null && addedTerms.contains(s);
    }

    class LayoutByAttributesAction implements ActionListener {

        static final String MENUITEM = "Layout By Attribute";

        /**
         * The dialog is reused and repacked each time. Because it is modal, adjustSetResetBtn runs
         * only after it has been closed.
         */
        public void actionPerformed(ActionEvent e) {
            if (layoutbyattributes == null) {
                layoutbyattributes = new LayoutByAttributes();
            }
            layoutbyattributes.pack();
            layoutbyattributes.setLocationRelativeTo(MainFrame.this);
            layoutbyattributes.setVisible(true);
            layoutbyattributes.adjustSetResetBtn();
        }

        /**
         * Left list: char attributes; right list: that attribute's values with occurrence counts.
         * Set lays out by the chosen values; Reset restores the default edges.
         */
        class LayoutByAttributes extends JDialog {
            Container contentPane;
            JPanel perSelectionPanel;
            JLabel byAttributeL;
            JList attributeList;
            JLabel byAttributeValueL;
            JList attributeValueList;
            JScrollPane attributeListScroll, attributeValueListScroll;
            DefaultListModel attributeListM, attributeValueListM;
            // Selected attributes;
            JRadioButton sortByAlpha, sortByCount;
            ButtonGroup sortGroup;
            JButton setbut, resetbut;

            LayoutByAttributes() {
                super(JOptionPane.getFrameForComponent(MainFrame.this),
                        "Attributes", true);
                init();
            }

            private void init() {
                contentPane = getContentPane();
                perSelectionPanel = new JPanel();
                BorderLayout border = new BorderLayout();
                perSelectionPanel.setLayout(border);

                JPanel info = new JPanel();
                info.setLayout(new GridLayout(1, 0, 5, 5));

                byAttributeL = new JLabel();
                byAttributeL.setText(" By Attribute(s) : ");
                attributeListM = new DefaultListModel();
                attributeList = new JList(attributeListM);

                byAttributeValueL = new JLabel();
                byAttributeValueL.setText("Values: ");

                attributeValueListM = new DefaultListModel();
                attributeValueList = new JList(attributeValueListM);
                // Renders AttributeValue entries as HTML with the count in grey italics. Value "x"
                // with occurrence 12 shows as "x   (12)"; any other entry renders empty.
                attributeValueList.setCellRenderer(new DefaultListCellRenderer() {

                    public Component getListCellRendererComponent(JList list,
                                                                  Object value, int index, boolean isSelected,
                                                                  boolean cellHasFocus) {
                        JLabel even = (JLabel) super
                                .getListCellRendererComponent(list, value, index,
                                        isSelected, cellHasFocus);

                        if (value instanceof AttributeValue) {
                            AttributeValue av = (AttributeValue) value;
                            even.setText(labelize(av));
                        } else {
                            even.setText("");
                        }
                        return even;
                    }

                    private String labelize(AttributeValue av) {
                        StringBuilder lab = new StringBuilder();
                        lab.append("<html>");
                        lab.append(av.value);
                        lab.append("   <i><font color=gray>(");
                        lab.append(av.occurence);
                        lab.append(")<font></i>");
                        return lab.toString();
                    }
                });

                makeAttributesList();

                // The toggle model is installed first, then limited to single selection, so one
                // attribute at a time can be picked or unpicked.
                attributeList
                        .setSelectionModel(new Utilities.ToggleSelectionModel());
                attributeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                attributeListScroll = new JScrollPane(attributeList);
                attributeValueListScroll = new JScrollPane(attributeValueList);
                attributeValueList
                        .addListSelectionListener(new ListSelectionListener() {
                            public void valueChanged(ListSelectionEvent e) {
                                // Waits for the final selection before updating the Set button.
                                if (e.getValueIsAdjusting()) return;
                                adjustSetResetBtn();
                            }
                        });

                attributeList
                        .addListSelectionListener(new ListSelectionListener() {
                            // On each attribute change the values are reloaded with up to 100000
                            // entries and counts. The list index maps back into
                            // getCharAttributes(COMMVIEW), which is the order makeAttributesList
                            // used.
                            public void valueChanged(ListSelectionEvent e) {
                                attributeValueList.removeAll();
                                attributeValueListM.clear();
                                // get the selected att
                                String[] attNames = CommType
                                        .getCharAttributes(COMMVIEW);
                                // Deselecting the attribute leaves the value list empty and
                                // disables Set.
                                int selIndex = attributeList.getSelectedIndex();
                                if (selIndex == -1) {
                                    adjustSetResetBtn();
                                    return;
                                }
                                String selectedVar = attNames[selIndex];
                                // get the values
                                AttributeValue[] values = CommType
                                        .getCharAttributeValuesWocc(
                                                selectedVar, 100000, conn);
                                for (int i = 0; i < values.length; i++) {
                                    attributeValueListM.addElement(values[i]);
                                }
                                attributeValueList
                                        .setModel(attributeValueListM);
                                adjustSetResetBtn();
                                pack();
                            }
                        });

                info.add(attributeListScroll);
                info.add(attributeValueListScroll);

                sortByAlpha = new JRadioButton(
                        "<html>sort values by <b>name</b>");
                sortByCount = new JRadioButton(
                        "<html>sort values by <b>number of occurence</b>",
                        true);
                sortGroup = new ButtonGroup();
                sortGroup.add(sortByAlpha);
                sortGroup.add(sortByCount);
                // Copies the model into an array, sorts it by value, and writes it back in place;
                // sortByCount does the same by occurrence.
                sortByAlpha.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        DefaultListModel lm = (DefaultListModel) attributeValueList
                                .getModel();
                        int size = lm.getSize();
                        AttributeValue[] avs = new AttributeValue[size];
                        for (int i = 0; i < size; i++) {
                            avs[i] = (AttributeValue) lm.getElementAt(i);
                        }
                        Arrays.sort(avs, AttributeValue.getComparatorByValue());
                        for (int i = 0; i < size; i++) {
                            lm.setElementAt(avs[i], i);
                        }
                        contentPane.repaint();
                    }
                });
                sortByCount.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        DefaultListModel lm = (DefaultListModel) attributeValueList
                                .getModel();
                        int size = lm.getSize();
                        AttributeValue[] avs = new AttributeValue[size];
                        for (int i = 0; i < size; i++) {
                            avs[i] = (AttributeValue) lm.getElementAt(i);
                        }
                        Arrays.sort(avs, AttributeValue
                                .getComparatorByOccurence());
                        for (int i = 0; i < size; i++) {
                            lm.setElementAt(avs[i], i);
                        }
                        contentPane.repaint();
                    }
                });

                JPanel rbPanel = new JPanel();
                rbPanel.setLayout(new BoxLayout(rbPanel, BoxLayout.Y_AXIS));
                rbPanel.add(sortByAlpha);
                rbPanel.add(sortByCount);

                info.add(rbPanel);

                setbut = new JButton("Set");
                setbut.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        controlAttr();
                    }
                });
                resetbut = new JButton("Reset");
                resetbut.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        resetAttr();
                    }
                });
                perSelectionPanel.add(info, BorderLayout.NORTH);
                JPanel buttons = new JPanel();
                buttons.add(setbut);
                buttons.add(resetbut);
                perSelectionPanel.add(buttons, BorderLayout.SOUTH);
                perSelectionPanel.setBorder(new EmptyBorder(10, 5, 5, 5));
                setContentPane(perSelectionPanel);
                adjustSetResetBtn();
            }

            /**
             * Fills the attribute list in the order returned by getCharAttributes(COMMVIEW), the
             * same order the selection listener relies on.
             */
            public void makeAttributesList() {
                String[] charAttr = CommType.getCharAttributes(COMMVIEW);
                for (int i = 0; i < charAttr.length; i++) {
                    String s = charAttr[i];
                    attributeListM.addElement(s);
                }
                attributeListM.trimToSize();
            }

            /**
             * Closes the dialog before relayout. No attribute resets the edges; an attribute with
             * ticked values restricts the layout to those values; an attribute with no ticked
             * values relayouts without restriction.
             */
            void controlAttr() {
                dispose();
                gp.mainF.setCanPaint(false);
                gp.clearSelAttrs();
                HashMap changedEdges = null;
                if (attributeList.getSelectedIndex() == -1) {
                    gp.setOnlySelectedAttribs(false);
                    // now reset edges
                    changedEdges = gp.resetEdges();
                } else { // something new has been set
                    Object[] selectedArr = attributeValueList
                            .getSelectedValues();
                    if (selectedArr != null && selectedArr.length != 0) {
                        String attName = (String) attributeList
                                .getSelectedValue();
                        gp.setOnlySelectedAttribs(true);
                        gp.addSelAttr(attName, selectedArr);
                    } else {
                        gp.setOnlySelectedAttribs(false);
                    }
                    // The layout is computed from the map of edges that changed.
                    changedEdges = gp.prepareEdgesForAttributeLayouting();
                }

                gp.computeLayout(changedEdges);
                gp.needRescale = true;
                gp.mainF.setCanPaint(true);
                gp.repaint(true);
            }

            /**
             * Clearing both selections fires the list listeners, which update the buttons; the
             * relayout then uses the reset edge lengths.
             */
            void resetAttr() {
                attributeValueList.clearSelection();
                attributeList.clearSelection();
                // change edgeLength
                HashMap changedEdges = gp.resetEdges();
                gp.computeLayout(changedEdges);
                gp.needRescale = true;
                gp.mainF.setCanPaint(true);
                gp.repaint(true);
                // ----------set reset
                gp.setOnlySelectedAttribs(false);
            }

            /**
             * Set is disabled when no attribute is selected and enabled once a value is selected;
             * in any other state it keeps its previous state. Reset is never touched.
             */
            void adjustSetResetBtn() {
                if (attributeList.getSelectedIndex() == -1) {
                    setbut.setEnabled(false);
                } else if (attributeValueList.getSelectedIndex() != -1) {
                    setbut.setEnabled(true);
                }
            }
        }
    }

    /**
     * Calculate is the only item enabled at first; its finished enables every item, so colouring,
     * the table and export become available only after a calculation.
     */
    public class ARTMenu {
        public static final String MENUITEM = "Average Response Time";
        JMenu art_Menu;
        ArtTableDia artTableDia;

        ARTMenu(Connection conn) {// only build the Inf
            art_Menu = getMenu();
            computeART = new ComputeART(conn);
        }

        private JMenu getMenu() {
            art_Menu = new JMenu(MENUITEM);
            JMenuItem calculateItem = new JMenuItem("Calculate ART");
            calculateItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Indexes are created first, then the ART matrix is filled and computed.
                    SwingWorker sw = new SwingWorker() {
                        public Object construct() {
                            setMsg("Creating Indices to speed-up calculation...");
                            computeART.createSqlIndices();
                            setMsg("Waiting for Average Respond Times to be calculated...");

                            // vis2 gets one slot per time unit, from 0 to maxTimeUnit, so
                            // maxTimeUnit 9 gives 10 slots; vis1 gets a single slot.
                            if (gp.graphType == 1) {
                                Graph_vis2_panel gp2 = (Graph_vis2_panel) gp;
                                int maxTimeUnit = gp2.getMaxTimeUnit();
                                computeART.setARTMatrix(gp2.getNodesArr(),
                                        maxTimeUnit + 1, datasets, gp2
                                                .isWithHis());
                            } else
                                computeART.setARTMatrix(gp.getNodesArr(), 1,
                                        datasets);
                            computeART.computeARTvalues();

                            return null;
                        }

                        public void finished() {
                            setMsg("Done.");
                            for (int i = 0; i < art_Menu.getItemCount(); i++) {
                                art_Menu.getItem(i).setEnabled(true);
                            }
                        }
                    };
                    sw.start();
                }
            });
            art_Menu.add(calculateItem);

            JMenuItem cort_artItem = new JMenuItem("Color by ART");
            cort_artItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Switches the colour scheme to ART and fires the colour event with no
                    // attribute.
                    colorControler.setCortype(ColorSchemaControler.COLORBYART);
                    colorControler.getEvent().att = null;
                    colorControler.getEvent().actionPerformed(e);
                }
            });
            cort_artItem.setEnabled(false);
            art_Menu.add(cort_artItem);

            JMenuItem showArtTab = new JMenuItem("show ART table");
            showArtTab.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The table dialog is created once but rebuilt by setup each time, so it shows
                    // the current time unit.
                    if (artTableDia == null)
                        artTableDia = new ArtTableDia();
                    artTableDia.setup();
                    artTableDia.pack();
                    artTableDia.setVisible(true);
                }
            });
            showArtTab.setEnabled(false);
            art_Menu.add(showArtTab);

            JMenuItem exportItem = new JMenuItem("Export ART");
            exportItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Nothing is written when no file is chosen.
                    File toFile = Utilities.selExportFile(MainFrame.this);
                    if (toFile != null) {
                        String head = null;// the comment in the beginning of
                        // exported lines
                        Utilities.exportTxt2File(toFile, computeART
                                .exportART());
                    }
                }
            });
            exportItem.setEnabled(false);
            art_Menu.add(exportItem);
            return art_Menu;
        }

        /**
         * One row per node that has an ART value in the chosen time unit; when more than one node
         * qualifies, an average row is placed first.
         */
        class ArtTableDia extends JDialog {
            JTable table;

            void setup() {
                // vis1 always uses slot 0; vis2 uses the canvas's current time unit.
                int timeunit = 0;
                if (gp.graphType == 1) {
                    timeunit = ((Graph_vis2_panel) gp).getCurrentTimeUnit();
                    // caption
                    setTitle("ARTs for timeunit " + (timeunit));
                } else
                    setTitle("ARTs");
                int countNode = 0;
                for (int i = 0; i < gp.getNodesArr().length; i++) {
                    if (computeART.art[timeunit][i] != null)
                        countNode++;
                }
                // addition place for average values
                int additional = 0;
                Object[][] rowData;
                // With countNode 3 the table has 4 rows: row 0 is the average and the nodes fill
                // rows 1 to 3. With countNode 1 there is one row and no average.
                if (countNode > 1) {
                    additional++;
                    countNode++;
                    rowData = new Object[countNode][5];
                    rowData[0][0] = new String("Average");
                    rowData[0][1] = ComputeART
                            .minToString(computeART.getAverageArts()[timeunit].art);
                    rowData[0][2] = ComputeART
                            .minToString(computeART.getAverageArts()[timeunit].median);
                    rowData[0][3] = ComputeART
                            .minToString(computeART.getAverageArts()[timeunit].deviation);
                    rowData[0][4] = new Integer(
                            computeART.getAverageArts()[timeunit].numberMails);
                } else
                    rowData = new Object[countNode][5];
                // additional is the next free row, so node rows start right after the average row
                // when there is one.
                for (int i = 0; i < gp.getNodesArr().length; i++) {
                    if (computeART.art[timeunit][i] != null) {
                        rowData[additional][0] = new String(gp
                                .getNodeFromArr(i).getIdenitity());
                        rowData[additional][1] = ComputeART
                                .minToString(computeART.art[timeunit][i].art);
                        rowData[additional][2] = ComputeART
                                .minToString(computeART.art[timeunit][i].median);
                        rowData[additional][3] = ComputeART
                                .minToString(computeART.art[timeunit][i].deviation);
                        rowData[additional][4] = new Integer(
                                computeART.art[timeunit][i].numberMails);
                        additional++;
                    }
                }
                String[] columnNames = new String[] {"char", "ART", "Median",
                        "std deviation", "# of mails"};
                // Cells are read-only.
                TableModel tm = new DefaultTableModel(rowData, columnNames) {
                    public boolean isCellEditable(int row, int column) {
                        return false;
                    }
                };
                table = new JTable(tm);
                ((DefaultTableCellRenderer) table
                        .getDefaultRenderer(String.class))
                        .setHorizontalAlignment(SwingConstants.CENTER);
                JPanel p = new JPanel(new BorderLayout());
                JScrollPane sp = new JScrollPane(table);
                p.add(sp);
                setContentPane(p);
            }

        }
    }

    class GraphbyWeightLinkTerm implements ActionListener {
        public static final String MENU = "Layout by Links or Terms";

        /**
         * The weight dialog is created and packed once, then reused.
         */
        public void actionPerformed(ActionEvent e) {
            if (sliderDialog == null) {
                sliderDialog = new SliderDialog();
                sliderDialog.pack();
            }
            sliderDialog.setLocationRelativeTo(MainFrame.this);
            sliderDialog.setVisible(true);
        }
        /**
         * The slider runs from 0 to 10 and maps to LinkWeightOrTermWeight from 0.0 (links only) to
         * 1.0 (terms only).
         */
        public class SliderDialog extends JDialog implements ActionListener {
            private int curDay = -1;// time unit for which the current
            // LinkWeightOrTermWeight value was set
            JSlider slider;
            JButton setBut;
            boolean isWorking = false;

            SliderDialog() {
                super(JOptionPane.getFrameForComponent(MainFrame.this),
                        GraphbyWeightLinkTerm.MENU, true);
                slider = new JSlider(0, 10, 0);
                slider.setMajorTickSpacing(1);
                slider.setMinorTickSpacing(1);
                slider.setPaintTicks(true);
                slider.setPaintLabels(true);
                slider.setPreferredSize(new Dimension(300, 50));

                JPanel sliderpanel = new JPanel(new GridLayout(1, 2, 50, 0));
                sliderpanel.add(new JLabel("Links", SwingConstants.LEADING));
                sliderpanel.add(new JLabel("Terms", SwingConstants.RIGHT));

                JPanel textfiledpanel = new JPanel(new BorderLayout(5, 5));
                textfiledpanel.add(slider, BorderLayout.CENTER);
                textfiledpanel.add(sliderpanel, BorderLayout.SOUTH);
                textfiledpanel.setBorder((EtchedBorder) BorderFactory
                        .createEtchedBorder());

                setBut = new JButton("Set");
                setBut.addActionListener(this);

                JPanel contentPane = new JPanel(new BorderLayout(5, 5));
                contentPane.add(textfiledpanel, BorderLayout.CENTER);
                JPanel setPanel = new JPanel();
                setPanel.add(setBut);

                contentPane.add(setPanel, BorderLayout.SOUTH);
                setContentPane(contentPane);
            }

            /**
             * For vis2, animation stops while the dialog is shown. When the time unit has changed
             * since the weight was last applied, the weight and slider return to 0.
             */
            public void setVisible(boolean b) {
                if (gp.graphType == 1) {
                    ((Main_vis2_Frame) MainFrame.this).enableAnimation(!b);
                    if (b) {
                        // check whether the 'day' changed
                        if (curDay != ((Graph_vis2_panel) gp)
                                .getCurrentTimeUnit()) {
                            gp.LinkWeightOrTermWeight = 0.0f;// initial as all
                            // for link
                            // weight;
                            slider.setValue(0);// set bar to 0
                        }
                    }
                }
                super.setVisible(b);
            }

            /**
             * Ignores Set while a worker runs or when the weight is unchanged; slider 7 gives 0.7.
             * Only a single dataset is supported.
             */
            public void actionPerformed(ActionEvent e) {
                if (e.getSource().equals(setBut)) {
                    if (isWorking)
                        return;
                    float newWeight = slider.getValue() / 10.0f;
                    if (gp.LinkWeightOrTermWeight == newWeight) return;
                    if (!viewDataset.isSingleDS()) {
                        setMsg("Only work for SINGLE dataset.");
                        return;
                    }
                    setMsg("value = " + newWeight);
                    GetCommTermWeights swin = new GetCommTermWeights(newWeight);
                    swin.start();
                }
            }

            /**
             * Skipped when commTypeId is 1, since that path joins the term-to-message table
             * directly. Otherwise it ensures a temporary table named xxxx__ plus the node index
             * exists, holding summed term weights over valid messages the actor sent or received.
             */
            public void createTermTable4Anode(String term, Statement stmt,
                                              int nodeIndex) throws SQLException {
                if (CommType.commTypeId == 1) return;
                ResultSet rs = null;
                boolean flag = false;
                try {
                    // A successful select means the table already exists; an exception means it
                    // has to be created.
                    rs = stmt.executeQuery(" select * from xxxx__" + nodeIndex);
                } catch (SQLException e1) {
                    if (rs != null)
                        rs.close();
                    flag = true;
                }
                // Create only when the probe failed; otherwise the probe's result set is closed
                // and the existing table is reused.
                if (flag) {
                    // temporary table with the summed term weights of the
                    // messages of this actor
                    String createTempTable = " create TEMPORARY table xxxx__"
                            + nodeIndex
                            + " (index(term)) ENGINE=MyISAM select term, sum(weight) as w from "
                            + term2msgT + " as t1, " + viewDataset.getTemptable()
                            + " as t2  where t1.valid = 1 and t1." + msg_field
                            + " = t2." + msg_field;
                    // For vis2 the messages are limited to the current time window on the comm
                    // time column.
                    if (gp.graphType == 1) // restrict to the current time
                        // window
                    {
                        Graph_vis2_panel gp2 = (Graph_vis2_panel) gp;
                        String timeWinSql = gp2
                                .getCurTimeWinSQLmath(CommType.comm_time);
                        createTempTable += " AND (" + timeWinSql + " ) ";
                    }
                    // Both placeholders are bound to the actor identity, to match it as sender or
                    // receiver.
                    createTempTable += " AND (" + CommType.comm_from + " = ? or "
                            + CommType.comm_to + " = ?) group by term ";
                    PreparedStatement createStmt = stmt.getConnection()
                            .prepareStatement(createTempTable);
                    try {
                        createStmt.setString(1, term);
                        createStmt.setString(2, term);
                        createStmt.execute();
                    } finally {
                        createStmt.close();
                    }
                }
                else
                    rs.close();
            }

            // ---------------
            void dropxxxxidtable(int nodeIndex, Statement stmt)
                    throws SQLException {
                // Matches createTermTable4Anode: there is no temporary table to drop when
                // commTypeId is 1.
                if (CommType.commTypeId == 1) return;
                stmt.execute(" drop table if exists xxxx__" + nodeIndex);
            }

            /**
             * Returns the summed weights of terms two actors share. When A has term t with weight
             * 3 and B has t with weight 2, t adds 5; terms only one side has add nothing. A SQL
             * NULL sum reads as 0.
             */
            int getCommTermWeights(int nodeIndex, int otherIndex,
                                   String term, String otherTerm, Statement stmt)
                    throws SQLException {
                int commTermWeights = 0;
                String sql = null;
                PreparedStatement weightStmt = null;
                ResultSet rs;
                // commTypeId 1 matches the two sites in the term-to-message table directly; other
                // types join the two temporary tables on term.
                if (CommType.commTypeId == 1) {
                    sql = " select sum(t1.weight+ t2.weight)  from "
                            + term2msgT
                            + " as t1, "
                            + term2msgT + " as t2 where t1.site = ?"
                            + " and t2.site = ?"
                            + " and t1.term = t2.term ";
                    weightStmt = stmt.getConnection().prepareStatement(sql);
                    weightStmt.setString(1, term);
                    weightStmt.setString(2, otherTerm);
                    rs = weightStmt.executeQuery();
                } else {
                    sql = " select sum(tu.w + tv.w) from xxxx__" + nodeIndex
                            + " as tu, xxxx__" + otherIndex
                            + " as tv where tu.term = tv.term ";
                    rs = stmt.executeQuery(sql);
                }
                if (rs.next()) {
                    commTermWeights = rs.getInt(1);// if == 0, means not any
                    // commonTerms
                }
                rs.close();
                if (weightStmt != null)
                    weightStmt.close();
                return commTermWeights;
            }

            /**
             * Computes every pair's common term weight once. Later weight changes only recompute
             * the layout.
             */
            class GetCommTermWeights extends SwingWorker {
                boolean hasError = false;
                float value;

                GetCommTermWeights(float val) {
                    value = val;
                }

                public Object construct() {
                    canPaint = false;
                    isWorking = true;
                    hasError = false;
                    // the common term weights are computed only once
                    boolean newTermWeight = ((Edge.EdgesIdArr) gp.edgeSEmap
                            .values().iterator().next()).getCommTermWeights() == -1;
                    // The first edge's value of -1 is taken to mean none have been computed yet.
                    if (newTermWeight) {
                        long s = System.currentTimeMillis();
                        try {
                            Statement stmt = conn.createStatement();
                            // Sorting the drawn indices and pairing i with each later j visits
                            // every unordered pair once, with the smaller index first in the
                            // EndPoints key.
                            Integer[] drawedIndex = (Integer[]) gp.drawedNodes
                                    .toArray(new Integer[0]);
                            Arrays.sort(drawedIndex);
                            for (int i = 0; i < drawedIndex.length; i++) {
                                int nodeIndex = drawedIndex[i];
                                String term = gp.getNodeFromArr(nodeIndex)
                                        .getIdenitity();
                                // Node i's table is built before its pairs. A partner's table made
                                // in the inner loop survives until the outer loop reaches that
                                // partner, where the existence probe reuses it.
                                createTermTable4Anode(term, stmt, nodeIndex);
                                // get the weights between term with other
                                // remainning
                                for (int j = i + 1; j < drawedIndex.length; j++) {
                                    int otherNodeIndex = drawedIndex[j];
                                    Edge.EndPoints pair = new Edge.EndPoints(
                                            nodeIndex, otherNodeIndex);
                                    // Only pairs that are already edges of the canvas get a
                                    // weight.
                                    if (gp.edgeSEmap.containsKey(pair)) {
                                        String otherTerm = gp.getNodeFromArr(
                                                otherNodeIndex).getIdenitity();
                                        setMsg("Get common term weights between "
                                                + term + " and " + otherTerm);
                                        createTermTable4Anode(otherTerm, stmt,
                                                otherNodeIndex);
                                        Edge.EdgesIdArr ed = gp.edgeSEmap
                                                .get(pair);
                                        ed.setCommTermWeights(getCommTermWeights(
                                                nodeIndex, otherNodeIndex,
                                                term, otherTerm, stmt));

                                    }
                                }
                                // Node i's table is dropped once all its pairs are done.
                                dropxxxxidtable(nodeIndex, stmt);
                            }
                        } catch (SQLException e) {
                            hasError = true;
                            e.printStackTrace();
                        }
                        // Prints the elapsed milliseconds to standard output.
                        System.out.println(System.currentTimeMillis() - s);

                    }// else do nothing;
                    return null;
                }

                public void finished() {
                    canPaint = true;
                    if (!hasError) {
                        // The weight and relayout apply only without an SQL error. For vis2 the
                        // current time unit is remembered, so setVisible can tell when it changes.
                        gp.LinkWeightOrTermWeight = value;

                        if (gp.graphType == 1)
                            curDay = ((Graph_vis2_panel) gp).getCurrentTimeUnit();
                        gp.computeLayout(gp.edgeSEmap);
                        gp.needRescale = true;
                        gp.repaint(true);
                    } else
                        setMsg("Can not continue. Do Content Process first.");
                    // Cleared last, so Set is accepted again.
                    isWorking = false;
                }
            }
        }
    }

    class ContentFilterMenu {
        static final String MENUITEM = "Content Filter";
        JMenu menu;
        /**
         * Two items: Filter opens the shared dialog, and Cancel clears a content filter that is in
         * place.
         */
        ContentFilterMenu() {
            menu = new JMenu(MENUITEM);
            JMenuItem filterContent = new JMenuItem("Filter...");
            filterContent.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Set contentFilterParameters
                    if (conFilter == null) {
                        // The dialog is built once. Its days range is refreshed each time, because
                        // viewDataset may have changed.
                        conFilter = new ContentFilter();
                        conFilter.pack();
                    }
                    conFilter.updateConRelTF();
                    conFilter.setLocationRelativeTo(MainFrame.this);
                    conFilter.setVisible(true);
                }
            });
            menu.add(filterContent);
            JMenuItem cancel = new JMenuItem("Cancel Content Filter");
            cancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Cancelling is done only when a content string is set.
                    if (gp.contentStr.length() > 0) {
                        gp.cancelConFilter();
                        gp.repaint(true);
                    }
                }
            });
            menu.add(cancel);
        }

        class ContentFilter extends JDialog implements ActionListener {
            JTextField conStrTF;
            JCheckBox otherSubjects;
            JTextField conRelDaysTF;
            String conRelDaysStr = " Actor stay being Content-Related in ";
            JLabel conRelDaysL, msg;
            JButton setBut;

            /**
             * Modal dialog whose fields start from the canvas's current content string and the
             * other-subjects flag.
             */
            ContentFilter() {
                super(JOptionPane.getFrameForComponent(MainFrame.this),
                        "Content Filter", true);
                init();
            }

            void init() {
                JPanel p = new JPanel(new BorderLayout());

                JPanel keywordsP = new JPanel();
                JLabel keywordsLabel = new JLabel("Content:");
                keywordsP.add(keywordsLabel);
                conStrTF = new JTextField(50);
                conStrTF.setText(gp.getContentStr());
                keywordsLabel.setLabelFor(conStrTF);
                keywordsP.add(conStrTF);

                JPanel searchP = new JPanel(new GridLayout(0, 1, 0, 5));
                JLabel matchL = new JLabel();
                matchL.setBorder(new EmptyBorder(0, 10, 0, 10));
                matchL.setText(Collector.SEARCHKEYWORDS);
                searchP.add(matchL);
                otherSubjects = new JCheckBox("Allow Other Subjects");
                otherSubjects.setSelected(gp.drawOtherContent);
                otherSubjects.setBorder(new EmptyBorder(0, 15, 0, 10));
                searchP.add(otherSubjects);

                JPanel conRelDaysP = new JPanel();
                conRelDaysL = new JLabel(conRelDaysStr);
                conRelDaysP.add(conRelDaysL);
                conRelDaysTF = new JTextField(5);
                conRelDaysP.add(conRelDaysTF);
                conRelDaysP.add(new JLabel("(days)"));

                searchP.add(conRelDaysP);

                msg = new JLabel();
                searchP.add(msg);

                setBut = new JButton("Set");
                setBut.addActionListener(this);

                p.add(keywordsP, BorderLayout.NORTH);
                p.add(searchP, BorderLayout.CENTER);
                JPanel butP = new JPanel();
                butP.add(setBut);
                p.add(butP, BorderLayout.SOUTH);
                setContentPane(p);

                updateConRelTF();
            }

            public void updateConRelTF() {
                // The days field is editable only in vis2 frames; the label shows its valid range,
                // from 1 to the dataset's time-unit span.
                conRelDaysTF.setEnabled(MainFrame.this instanceof Main_vis2_Frame);
                conRelDaysL.setText(conRelDaysStr + "[1 , "
                        + viewDataset.timeUnitsDiff + "]");
            }

            public void actionPerformed(ActionEvent e) {
                // read txtbox
                String keywords = conStrTF.getText().trim().toLowerCase();
                // Keywords are trimmed and lowercased before comparing. Empty input is refused.
                if (keywords.length() == 0) {
                    msg.setText("No content keywords.");
                    return;
                }
                int num = 0;
                // Days are checked only when the field is enabled, and must lie between 1 and
                // timeUnitsDiff; otherwise num stays 0.
                if (conRelDaysTF.isEnabled()) {
                    try {
                        num = Integer.parseInt(conRelDaysTF.getText().trim());
                        if (num < 1 || num > viewDataset.timeUnitsDiff) {
                            msg
                                    .setText("Content Related Days should be Integer in interval [1, "
                                            + viewDataset.timeUnitsDiff + "]");
                            return;
                        }
                    } catch (NumberFormatException ex) {
                        msg.setText("content related days should be Integer.");
                        return;
                    }
                }

                // same keywords: only the settings may change
                if (keywords.equals(gp.getContentStr())) {
                    // With the same keywords only the other-subjects flag and the days may change.
                    // The message is replaced when they do, and the dialog stays open.
                    msg.setText("Same content keywords.");
                    boolean changeOther = otherSubjects.isSelected() != gp.drawOtherContent;
                    boolean changeDays = conRelDaysTF.isEnabled()
                            && num != gp.getConRelDays();
                    if (changeOther || changeDays) {
                        gp.drawOtherContent = otherSubjects.isSelected();
                        gp.setConRelDays(num);
                        gp.repaint(true);
                        msg.setText("Same content keywords, different settings.");
                    }
                    return;
                }
                // null means the query failed, an empty set means no match, and otherwise the
                // matched messages become the new filter and the dialog closes.
                Set matchMsgs = filterMatch(keywords);
                if (matchMsgs == null) {
                    msg.setText("Exception happened in fectching matches.");
                } else if (matchMsgs.size() == 0) {
                    String st = "No matchings for the keywords.";
                    // When no match is found, an earlier non-default filter is kept and named in
                    // the message.
                    if (!gp.getContentStr().equals(Graph_panel.DEFAULTCON))
                        st += " Still use " + gp.getContentStr();
                    msg.setText(st);
                } else {
                    msg.setText(matchMsgs.size() + " matchings are found.");
                    gp.setContentStr(keywords);
                    gp.drawOtherContent = otherSubjects.isSelected();
                    gp.setConRelDays(num);
                    gp.resetConRelated(matchMsgs);
                    gp.repaint(true);
                    dispose();
                }
            }

            private Set filterMatch(String keywords) {
                canPaint = false;
                // The keywords are turned into a SQL WHERE condition that is placed after WHERE in
                // each query.
                String keyms = Utilities.parseContentStr(keywords, null);
                Set msgIDs = new HashSet();
                // One query per communication table of the view dataset, whose results are merged
                // into one set.
                String comtable[] = ((DBDataset) viewDataset).getCommTables(COMMVIEW);
                try {
                    Statement stmt = conn.createStatement();
                    for (int i = 0; i < comtable.length; i++) {
                        String sql = " SELECT distinct  datasetId, "
                                + CommType.comm_id + ","
                                + CommType.comm_from + ", "
                                + CommType.comm_to + ", "
                                + CommType.comm_time + " FROM " + comtable[i]
                                + " WHERE " + keyms;
                        ResultSet rs = stmt.executeQuery(sql);
                        while (rs.next()) {
                            int datasetId = rs.getInt("datasetId");
                            int msgId = rs.getInt(CommType.comm_id);
                            String from = rs.getString(CommType.comm_from);
                            // Both ends are looked up in the view dataset. A message is kept only
                            // when both sender and receiver have an index of 0 or more.
                            int fromI = viewDataset.getCharIndex(from);
                            String to = rs.getString(CommType.comm_to);
                            int toI = viewDataset.getCharIndex(to);
                            if (fromI >= 0 && toI >= 0) {// maybe
                                // some
                                // characters
                                // are
                                // filtered
                                // out by
                                // Dataset
                                String msgIdentity = Edge.egSignature(
                                        datasetId, msgId, fromI, toI, rs
                                                .getTimestamp(
                                                        CommType.comm_time)
                                                .toString());
                                // The stored key is Edge.egSignature from the dataset id, message
                                // id, both indices and the timestamp text, matching how the canvas
                                // identifies edge messages.
                                msgIDs.add(msgIdentity);
                            }
                        }
                        rs.close();
                    }
                } catch (Exception e) {
                    // canPaint is restored on both the error path and the normal path.
                    canPaint = true;
                    return null;
                }
                canPaint = true;
                return msgIDs;
            }
        }
    }

    public class NodeFilterAction implements ActionListener {
        public static final String MENUITEM = "Filter Nodes...";

        /**
         * The dialog is created once and repacked each time it opens.
         */
        public void actionPerformed(ActionEvent e) {
            if (nodesFilterDialog == null) {
                nodesFilterDialog = new NodesFilterDialog();
            }
            nodesFilterDialog.pack();
            nodesFilterDialog.setLocationRelativeTo(MainFrame.this);
            nodesFilterDialog.setVisible(true);
        }
        /**
         * Filters the graph to the top N actors by frequency, betweenness or degree. Cancel Filter
         * clears all three conditions.
         */
        class NodesFilterDialog extends JDialog implements ActionListener {
            JButton setBut, cancelBut;
            JRadioButton freqRB, bcRB, dcRB;
            JTextField tfield;
            JTextArea msgArea;

            NodesFilterDialog() {
                super(JOptionPane.getFrameForComponent(MainFrame.this),
                        "Filter Nodes", true);
                init();
            }

            void init() {
                JPanel p = new JPanel();
                JLabel label = new JLabel("Filter top ");
                tfield = new JTextField(10);
                p.add(label);
                p.add(tfield);
                p.add(new JLabel(" Actors [1 - " + gp.nodesArrLen + "] by: "));

                ButtonGroup group = new ButtonGroup();
                freqRB = new JRadioButton("Communication Frequency", true);
                bcRB = new JRadioButton("Betweennness Value");
                dcRB = new JRadioButton("Degree Value");
                group.add(freqRB);
                group.add(bcRB);
                group.add(dcRB);
                JPanel sp = new JPanel(new GridLayout(3, 1));
                sp.add(freqRB);
                sp.add(bcRB);
                sp.add(dcRB);
                JPanel leftp = new JPanel(new BorderLayout(30, 5));
                leftp.add(new JLabel("    "), BorderLayout.WEST);
                leftp.add(sp, BorderLayout.CENTER);

                JPanel southp = new JPanel();
                southp.setLayout(new BorderLayout());
                JPanel tp = new JPanel();
                setBut = new JButton("OK");
                setBut.addActionListener(this);
                setBut.setAlignmentX(JButton.CENTER_ALIGNMENT);
                tp.add(setBut);
                cancelBut = new JButton("Cancel Filter");
                cancelBut.addActionListener(this);
                tp.add(cancelBut);
                southp.add(tp, BorderLayout.NORTH);
                msgArea = new JTextArea(2, 30);
                msgArea.setBackground(getBackground());
                southp.add(new JScrollPane(msgArea), BorderLayout.CENTER);

                JPanel panel = new JPanel(new BorderLayout());
                panel.add(p, BorderLayout.NORTH);
                panel.add(leftp, BorderLayout.CENTER);
                panel.add(southp, BorderLayout.SOUTH);
                setContentPane(panel);
            }

            /**
             * OK reads N, where text that is not a number counts as 0. Any N outside 1 to
             * nodesArrLen is rejected.
             */
            public void actionPerformed(ActionEvent e) {
                if (e.getSource().equals(setBut)) {
                    msgArea.setText("");
                    int count = 0;
                    try {
                        count = Integer.parseInt(tfield.getText());
                    } catch (NumberFormatException nfe) { // not a number
                        count = 0;
                    }
                    if (count < 1 || count > gp.nodesArrLen) {
                        tfield.setText("");
                        tfield.requestFocus();
                        msgArea.setText("Not a valid number of Nodes.");
                        return;
                    } else {
                        if (freqRB.isSelected()) {
                            // by MessageNum
                            int[] freq = new int[gp.nodesArrLen];
                            // The threshold is the count-th largest value after an ascending sort.
                            // For example, frequencies 2, 9, 5, 5 with N 2 sort to 2, 5, 5, 9, and
                            // freq[4 - 2] gives 5.
                            for (int i = 0; i < gp.nodesArrLen; i++) {
                                freq[i] = gp.nodesArr[i].getCommFreq();
                            }
                            Arrays.sort(freq);
                            int requiredFreq = freq[freq.length - count];
                            // The other two conditions are reset and the graph repainted only when
                            // the setter reports a change.
                            if (gp.setFreqRequire(requiredFreq)) {
                                gp.resetDCrequire();
                                gp.resetBCrequire();
                                gp.repaint(true);
                            }
                        } else if (bcRB.isSelected()) {
                            // by BCvalue
                            float[] bcs = gp.getBCvalue();
                            float[] nbcs = new float[bcs.length];

                            // Sorting a copy leaves the array returned by getBCvalue in its
                            // original order; the degree branch does the same.
                            System.arraycopy(bcs, 0, nbcs, 0, bcs.length);
                            Arrays.sort(nbcs);
                            float requiredBC = nbcs[nbcs.length - count];
                            if (gp.setBCrequire(requiredBC)) {
                                gp.resetFreqRequire();
                                gp.resetDCrequire();
                                gp.repaint(true);
                            }
                        } else if (dcRB.isSelected()) {
                            // by DDvalue
                            float[] dds = gp.getDCvalue();
                            float[] ndds = new float[dds.length];

                            System.arraycopy(dds, 0, ndds, 0, dds.length);
                            Arrays.sort(ndds);
                            float requiredDD = ndds[ndds.length - count];
                            if (gp.setDCrequire(requiredDD)) {
                                gp.resetFreqRequire();
                                gp.resetBCrequire();
                                gp.repaint(true);
                            }
                        } else {
                            msgArea.setText("Please make a selection first.");
                            return;
                        }
                        // The dialog hides rather than closes, so it keeps its state for next
                        // time.
                        this.setVisible(false);
                    }
                } else {// reset
                    // Cancel Filter clears all three conditions and repaints.
                    gp.resetBCrequire();
                    gp.resetDCrequire();
                    gp.resetFreqRequire();
                    gp.repaint(true);
                    this.setVisible(false);
                }

            }
        }
    }

    public class ProximitySearch implements ActionListener {
        public final static String MENUITEM = "Proximity Search";
        /**
         * Scratch table holding the matching message ids; it is dropped before each search and
         * again in finished.
         */
        final String ProximityTable = "proximity_table";
        MyDialog dia;
        /**
         * True while a search runs; cancle refuses to act meanwhile.
         */
        boolean isworking = false;

        /**
         * The dialog is built once and reused.
         */
        public void actionPerformed(ActionEvent e) {
            if (dia == null) {
                dia = new MyDialog();
            }
            dia.pack();
            dia.setLocationRelativeTo(MainFrame.this);
            dia.setVisible(true);

        }

        /**
         * Two term fields joined by AND or OR. Set starts a Search worker; Cancel restores the
         * node colours.
         */
        class MyDialog extends JDialog {
            JTextField f1;
            JComboBox con;
            JTextField f2;
            Collector.MyTxtArea msg;
            JButton setBut;

            MyDialog() {
                super(JOptionPane.getFrameForComponent(MainFrame.this),
                        "Proximity Search", true);
                init();
            }

            void init() {
                JPanel p = new JPanel();
                JLabel label1 = new JLabel("Search Terms");
                p.add(label1);
                f1 = new JTextField(10);
                p.add(f1);
                con = new JComboBox(new String[] {"AND", "OR"});
                p.add(con);
                f2 = new JTextField(10);
                p.add(f2);
                msg = new Collector.MyTxtArea(4, 40);
                msg.setText(" Please enter your terms");
                setBut = new JButton("Set");
                setBut.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        Search s = new Search();
                        s.start();
                    }
                });
                JPanel setp = new JPanel();
                setp.add(setBut);
                JButton cancelBut = new JButton("Cancel");
                cancelBut.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        cancle();
                    }
                });
                setp.add(cancelBut);
                JPanel content = new JPanel(new BorderLayout(0, 10));
                content.add(p, BorderLayout.NORTH);
                content.add(msg, BorderLayout.CENTER);
                content.add(setp, BorderLayout.SOUTH);
                setContentPane(content);
            }

            void cancle() {
                // Refused while a search runs or when no search result is drawn.
                if (isworking || !gp.proximitySearch) {
                    msg.setText("Can not do cancle now.");
                    return;
                }
                gp.proximitySearch = false;
                // A null colour restores each node's default colour for this graph type.
                for (int i = 0; i < gp.nodesArrLen; i++) {
                    gp.nodesArr[i].setNodeCor(gp.graphType, null);
                }
                gp.repaint(true);
                msg.setText(" Proximity Search Graph is cancelled");
            }

            class Search extends SwingWorker {
                boolean b = false;
                String res = " Done";

                /**
                 * Collects the messages that contain term1 (or term2 under OR) within each node's
                 * term table, then scores each node by its average weight in those messages and
                 * recolours and resizes it.
                 */
                public Object construct() {
                    isworking = true;
                    // The previous result is switched off until this search succeeds.
                    gp.proximitySearch = false;
                    try {
                        canPaint = false;
                        MyDialog.this.setCursor(Cursor
                                .getPredefinedCursor(Cursor.WAIT_CURSOR));
                        msg.setText(" Wait ... ");

                        PoterStem poter = new PoterStem();
                        String term1 = f1.getText().trim().toLowerCase();
                        if (term1.length() == 0) {
                            res = " No term input";
                            b = false;
                            return null;
                        }
                        // Both terms are stemmed, since the term tables hold stemmed words; term2
                        // is used only when it is not empty.
                        term1 = poter.stemWord(term1);
                        String term2 = f2.getText().trim().toLowerCase();
                        String mutual = "";
                        if (term2.length() > 0) {
                            mutual = (String) con.getSelectedItem();
                            term2 = poter.stemWord(term2);
                        }

                        Statement stmt = conn.createStatement();
                        stmt
                                .execute(" drop table if exists " + ProximityTable);
                        // With OR, either term matches in the per-node query.
                        boolean orTerm2 = term2.length() > 0 && mutual.equals("OR");
                        for (int i = 0; i < gp.nodesArrLen; i++) {
                            Node curNode = gp.nodesArr[i];
                            if (curNode == null) continue;
                            msg.setText("check with term " + curNode.getIdenitity());
                            // TermController.get4TermTable gives the table of messages that belong
                            // to this node's term; the query keeps only messages found there.
                            String temptable = TermController.get4TermTable(
                                    curNode.getIdenitity().toString(),
                                    viewDataset.datasetId, conn);
                            String thisSql = " select " + msg_field + " from "
                                    + term2msgT + " where ( ";
                            thisSql += " term = ?";
                            if (orTerm2)
                                thisSql += " or term = ?";
                            thisSql += " ) and " + msg_field + " in "
                                    + "(select " + msg_field + " from "
                                    + temptable + " ) ";

                            // The first node's query creates the table with a unique key on the
                            // message column; later nodes use insert ignore, so a message already
                            // stored is skipped.
                            if (i == 0) thisSql = " create table "
                                    + ProximityTable + " ( unique key ( "
                                    + msg_field + " )) " + thisSql;

                            else thisSql = " insert ignore into "
                                    + ProximityTable + thisSql;

                            PreparedStatement pstmt = conn.prepareStatement(thisSql);
                            pstmt.setString(1, term1);
                            if (orTerm2)
                                pstmt.setString(2, term2);
                            pstmt.execute();
                            pstmt.close();
                        }
                        if (term2.length() > 0 && mutual.equals("AND")) {
                            msg.setText("check with term " + term2);
                            stmt.execute(" drop table if exists s2_table");
                            PreparedStatement s2stmt = conn.prepareStatement(
                                    " create table s2_table ( index("
                                            + msg_field + ")) select " + msg_field
                                            + " from " + term2msgT + " where term = ?");
                            s2stmt.setString(1, term2);
                            s2stmt.execute();
                            s2stmt.close();
                            stmt.execute(" delete from " + ProximityTable
                                    + " where " + msg_field + " IN "
                                    + " ( SELECT " + msg_field + " FROM "
                                    + "s2_table" + " ) ");
                            stmt.execute(" drop table " + "s2_table");
                        }

                        // are there any matching messages?
                        String query = " select count(*) from " + ProximityTable;
                        // An empty result stops the search with a message.
                        ResultSet rs = stmt.executeQuery(query);
                        if (rs.next()) {
                            int Num = rs.getInt(1);
                            b = Num > 0;
                            if (!b) {
                                res = " No relavant messages";
                                rs.close();
                                return null;
                            }
                        }
                        rs.close();

                        // get the term weights within the matching messages
                        int notTR = 0, totalR = 0, mini = 0, max = 0;
                        // Holds each node's average weight times 1000, cut to an int; for example,
                        // an average of 0.0234 gives 23. Nodes with no match keep 0.
                        int[] nodeW = new int[gp.nodesArrLen];

                        for (int i = 0; i < gp.nodesArrLen; i++) {
                            nodeW[i] = 0;
                            Node curNode = gp.nodesArr[i];
                            if (curNode == null) continue;
                            String s = curNode.getIdenitity();
                            msg.setText("get connections with term " + curNode);
                            String sql = " select avg(weight) * 1000 from "
                                    + term2msgT + " where " + msg_field
                                    + " in ( select * from " + ProximityTable
                                    + " ) and valid = 1 and term = ?";
                            PreparedStatement pstmt = conn.prepareStatement(sql);
                            pstmt.setString(1, curNode.toString());
                            rs = pstmt.executeQuery();// for each of
                            // IDs,
                            // get weights
                            // for their
                            // terms
                            if (rs.next()) {
                                int val = rs.getInt(1);
                                nodeW[i] = val;
                                // totalR counts nodes with a positive score, and max tracks the
                                // largest score.
                                if (val > 0)
                                {
                                    totalR++;
                                    mini = Math.min(mini, val);
                                    max = Math.max(max, val);
                                }
                            }
                            rs.close();
                            pstmt.close();
                        }

                        // No node scored, so the graph is left unchanged.
                        if (totalR == 0) {
                            b = false;
                            res = " All the terms in graph has no connections with entered terms ";
                            return null;
                        }
                        // update graph

                        int interval = max - mini;
                        // Unmatched nodes turn light grey at size 2. A single matched node gets
                        // alpha 100 and size 8; with more, alpha and size scale against max.
                        msg.setText("resize term nodes in the graph");
                        for (int i = 0; i < gp.nodesArrLen; i++) {
                            Node curNode = gp.nodesArr[i];
                            if (curNode == null) continue;
                            int val = nodeW[i];
                            if (val == 0) {
                                curNode.setNodeCor(gp.graphType, Color.lightGray);
                                curNode.setNodeSize(2);
                            } else {
                                // For example, max 40, interval 40 and val 20 give alpha 255 -
                                // 5100 / 40 = 128 and size 16 - 320 / 40 + 1 = 9, while val 40
                                // gives alpha 255 and size 17.
                                int tran = totalR == 1 ? 100 : 255 - 255
                                        * (int) (max - val) / interval;
                                int nodeSize = totalR == 1 ? 8 : 16
                                        - 16 * (int) (max - val) / interval + 1;
                                Color c = Color.red;
                                c = new Color(c.getRed(), c.getGreen(), c
                                        .getBlue(), tran);
                                curNode.setNodeCor(gp.graphType, c);
                                curNode.setNodeSize(nodeSize);
                            }
                        }

                    } catch (SQLException e) {
                        // Any SQL error ends the search, and its message is shown in the dialog.
                        res = e.getMessage();
                        b = false;
                        return null;
                    }
                    b = true;
                    return null;
                }

                /**
                 * The scratch table is dropped and the cursor restored in every case; the
                 * proximity flag is set only when the search succeeded.
                 */
                public void finished() {
                    isworking = false;
                    try {
                        conn.createStatement().execute(
                                " drop table if exists " + ProximityTable);
                    } catch (SQLException e) {
                    }
                    MyDialog.this.setCursor(null);
                    canPaint = true;
                    if (b) {
                        gp.proximitySearch = true;
                        res = " Relavent terms are found";
                        gp.repaint(true);
                    }
                    msg.setText(res);
                }
            }
        }

    }

    // ----------------------------------view---------------
    public class ShowLabelCommand {
        /**
         * items[0] is "name", followed by the char attributes of this view; len is how many of
         * them are active.
         */
        public final static String MENUITEM = "Show Labels";
        /**
         * Default cut-off for attribute labels when the label.length setting is absent.
         */
        private final static int DEFAULT_LABEL_LENGTH = 24;
        String[] items;

        /**
         * The doc view and the bipartite graph show only the name, so len is 1 there.
         */
        public int len;
        String charAtts[];

        /**
         * Also sizes showAllLabelsBol to the number of items, so the global flags and the menu
         * items share indices.
         */
        ShowLabelCommand() {
            if (isDocView()) {
                len = 1;
                items = new String[] {"name"};
            } else {
                charAtts = CommType.getCharAttributes(viewType);
                len = charAtts.length + 1;
                items = new String[len];
                items[0] = "name";
                for (int i = 0; i < charAtts.length; i++) {
                    items[i + 1] = charAtts[i];
                }
            }
            showAllLabelsBol = new boolean[len];
        }

        /**
         * len drops to 1 while a bipartite graph is drawn or in the doc view. Otherwise it is the
         * attribute count plus one.
         */
        public void changeItemLen() {
            len = (gp != null && gp.drawInAbs) || isDocView() ? 1
                    : charAtts.length + 1;
        }

        /**
         * With null, recomputes the global showAllLabels from the global flags. With a node, sets
         * that node's own label flag from its per-node array. Only the first len flags are read,
         * then the canvas and a visible CI plot repaint.
         */
        public void setShowLabel(Node curN) {
            // set lables
            if (curN == null) {
                showAllLabels = false;
                for (int i = 0; i < showLabelCommand.len; i++) {
                    if (showAllLabelsBol[i]) {
                        showAllLabels = true;
                        break;
                    }
                }
            } else {
                curN.setShowLabel(false);
                for (int i = 0; i < showLabelCommand.len; i++) {
                    if (curN.getShowMyLabelsBol()[i]) {
                        curN.setShowLabel(true);
                        break;
                    }
                }
            }
            gp.repaint(true);
            if (gp.CIPlot != null && gp.CIPlot.isVisible())
                gp.CIPlot.repaint();
        }

        /**
         * Index 0 gives the node's text, except in the doc view with commTypeId 3, where docName
         * is read from the docs table.
         */
        private String strForEach(int index, Node node) {
            if (index == 0) {
                if (!isDocView() || CommType.commTypeId != 3)
                    return node.toString();
                // When no row matches or the query fails, control falls through to the attribute
                // lookup below.
                try {
                    String sql = " select docName from docs where docId = "
                            + node.getIdenitity();
                    Statement nameStmt = conn.createStatement();
                    try {
                        ResultSet rs = nameStmt.executeQuery(sql);
                        // On a match the name is returned; closing the statement also closes
                        // the ResultSet.
                        if (rs.next())
                            return rs.getString(1);
                        rs.close();
                    } finally {
                        nameStmt.close();
                    }
                } catch (SQLException e) {
                }
            }
            // For a CharNode the attribute named items[index] is shown, "UNKNOWN" when absent, cut
            // to the configured length: a 30-character value with the default 24 keeps its first
            // 24 characters.
            if (node instanceof CharNode) {
                CharNode p = (CharNode) node;
                String catgory = items[index];

                Object cat = p.getAttribute(catgory);
                if (cat == null) return "UNKNOWN";
                String s = cat.toString();
                int labelLength2 = Conf.getInt("label.length",
                        DEFAULT_LABEL_LENGTH);
                if (s.length() > labelLength2)
                    s = s.substring(0, labelLength2);
                return s;
            } else if (node instanceof Main_vis1_Frame.TaxonomyNode) {
                // Taxonomy nodes show their synonym string, and other node types show nothing.
                Main_vis1_Frame.TaxonomyNode tn = (Main_vis1_Frame.TaxonomyNode) node;
                return tn.getSynonymStr();
            } else
                return "";
        }

    }

    public class ExportTerms implements ActionListener {
        public final static String MENUITEM = "Export Term Statistics";

        /**
         * Needs drawn nodes and a chosen file. Taxonomy graphs export semicolon-separated rows;
         * other graphs query the term index and write TERM, document count and summed positive
         * scores, separated by tabs.
         */
        public void actionPerformed(ActionEvent e) {
            if (gp.drawedNodes == null || gp.drawedNodes.isEmpty()) {
                JOptionPane.showMessageDialog(MainFrame.this,
                        " Can not export. No nodes in the current graph. ");
                return;
            }
            File toFile = Utilities.selExportFile(MainFrame.this);
            if (toFile == null) return;

            // The vis1 frame cast happens only when the canvas is a vis1 panel.
            if (gp instanceof Graph_vis1_panel
                    && ((Main_vis1_Frame) MainFrame.this).drawTaxonomyGraph) {
                StringBuffer sb = new StringBuffer();
                sb.append("Taxonomy;Synonyms;Level;#Doc;Weight");
                for (Integer nIndex : gp.drawedNodes) {
                    Main_vis1_Frame.TaxonomyNode tNode = (Main_vis1_Frame.TaxonomyNode) gp.nodesArr[nIndex];
                    sb.append(Collector.newLine).append(
                            tNode.getIdenitity()).append(";");
                    sb.append(tNode.getSynonymStr()).append(";").append(
                            tNode.getLevel()).append(";");
                    sb.append(tNode.getDocuments()).append(";").append(
                            tNode.getWeight());
                }
                Utilities.exportTxt2File(toFile, sb);
            } else {
                Statement stmt = null;
                Searcher searcher = null;
                try {
                    int id = viewDataset.datasetId;
                    // The searcher reads the term index for this database and dataset, using the
                    // standard stop words.
                    String dbName = DBUtils.getDatabaseName(conn);
                    // term index of the current dataset
                    searcher = new IndexManager("termindex").getSearcher(
                            dbName, id, StopWords.getStandard(), true);

                    stmt = conn.createStatement();

                    StringBuffer sb = new StringBuffer();

                    // ###########caption#######
                    sb.append("TERM\t#DOC\tWEIGHT\t(tab-separated)");

                    for (Integer nIndex : gp.drawedNodes) {
                        String term = gp.nodesArr[nIndex].getIdenitity();
                        ResultSet rs = null;
                        List<IndexManager.Comm> comms;

                        // A term whose search fails is logged and skipped; the export continues.
                        try {
                            comms = searcher.search(term);
                        } catch (Exception e2) {
                            LOG.warn(
                                    "could not collect communications for " + term);
                            continue;
                        }

                        // Terms without hits are left out. Only positive scores add to the weight
                        // column, so scores 3, -1 and 2 give 5.
                        if (comms != null && comms.size() > 0) {
                            int totalwg = 0;
                            for (IndexManager.Comm c : comms) {
                                if (c.score > 0) {
                                    totalwg += c.score;
                                }
                            }
                            sb.append(Collector.newLine).append(term).append(
                                    "\t").append(comms.size()).append("\t")
                                    .append(totalwg);
                        }
                    }
                    Utilities.exportTxt2File(toFile, sb);
                    searcher.close();
                } catch (Exception e3) {
                    JOptionPane.showMessageDialog(MainFrame.this, "Error : "
                            + e3.getMessage());
                }
            }
        }

    }

    /**
     * Refreshes the dataset dialog's colours when that dialog exists.
     */
    public final void changeCorforDScontroler() {
        if (dsControl != null)
            dsControl.setCor();
    }

    /**
     * A resize resets zoom to 100 per cent and the thumbnail area, and rescales the canvas through
     * refreshSize.
     */
    public void componentResized(ComponentEvent e) {
        super.componentResized(e);
        if (gps != null && gp != null) {
            if (zoomControl != null) zoomControl.setRate(100);
            if (thumbViewer != null) thumbViewer.resetDrawArea();
            gp.needRescale = true;
            gp.refreshSize(100); // must not call "gp.repaint(true)" because
            // the selected node may reposition
        }
    }

    public final Dataset getDataSetbyDname(String s) {
        // An empty name stands for the current view dataset.
        if (s.equals(""))
            return viewDataset;
        else {
            // Binary search assumes datasets is sorted in the order that comparing with a String
            // name uses; a negative result yields null.
            int pos = Arrays.binarySearch(datasets, s);
            if (pos > -1) return datasets[pos];
        }
        return null;
    }

    /**
     * Joins one " datasetId = id" term per view component with asql between them. Components A and
     * B with ids 3 and 7, and asql " OR", give " datasetId = 3 OR datasetId = 7".
     */
    public final String getDidsSQL(String asql) {
        String s = "";
        String[] ds = viewDataset.getComponents();
        for (int i = 0; i < ds.length - 1; i++) {
            int dsID = getDataSetbyDname(ds[i]).datasetId;
            s += " datasetId = " + dsID + asql;
        }
        s += " datasetId = "
                + getDataSetbyDname(ds[ds.length - 1]).datasetId;
        return s;
    }

    /**
     * Picks the default color of a node from its kind or its datasets and
     * stores it in the node.
     *
     * @return Color calculated
     */
    public final Color setDefaultCorForNode(Node curN, int type) {
        // Precedence: abstract node, taxonomy node, central node in black, user term, then the
        // dataset colour. The chosen colour is also stored in the node for this type.
        Color c = null;
        if (curN instanceof AbstractNode)
            c = AbstractNode.ABSTRACTNODECOR;
        else if (curN instanceof Main_vis1_Frame.TaxonomyNode)
            c = Main_vis1_Frame.TaxonomyNode.TaxonomyNodeCOR;
        else if (curN.getCentral())
            c = Color.black;// central node
        else if (curN instanceof Node.TermNode
                && ((Node.TermNode) curN).isUsr_term()) {
            c = Node.TermNode.USRTERMCOR;
        } else {
            c = getColorByDS(curN.getNodeds(), type);
        }
        curN.setNodeCor(type, c);
        return c;
    }

    /**
     * Color derived from the datasets of a node; nodes of several datasets
     * get the view dataset color when red4ds is set.
     *
     * @param dsNames
     * @return Color of the node
     */
    public final Color getColorByDS(ArrayList<String> dsNames, int type) {
        // With red4ds set and more than one dataset, the view dataset's colour wins. Otherwise the
        // first dataset's colour is used, with blue when that name is not found.
        if (colorControler.red4ds && dsNames.size() > 1) {
            return viewDataset.getDScor(type);
        }
        String dName = dsNames.get(0);
        Dataset ds = getDataSetbyDname(dName);
        if (ds == null) {
            return Color.blue;
        } else
            return ds.getDScor(type);
    }

    public final Color getColorByDS(String dName, int type) {
        Dataset ds = getDataSetbyDname(dName);
        // Prints a notice and returns null when the name is not found.
        if (ds == null) {
            System.out.print("error in get dataset from its id");
            return null;
        } else
            return ds.getDScor(type);
    }

    /**
     * Created in createViewMenu before the label menu is built.
     */
    public ShowLabelCommand showLabelCommand;

    /**
     * forIndividual false builds the global label menu; true builds one that changes only the
     * clicked node's flags.
     */
    public JMenu createShowLabelMenu(final boolean forIndividual) {
        if (showLabelCommand == null) return null;
        JMenu menu = new JMenu(ShowLabelCommand.MENUITEM);
        // The item count is refreshed first, so a menu built during bipartite drawing or in the
        // doc view offers only "name".
        showLabelCommand.changeItemLen();
        for (int i = 0; i < showLabelCommand.len; i++) {
            final int j = i;
            JMenuItem bMenuItem;
            if (i == 0)
                bMenuItem = new JCheckBoxMenuItem("name");
            else {
                // Without char attributes the menu stops after the name item.
                if (showLabelCommand.charAtts == null) return menu;
                bMenuItem = new JCheckBoxMenuItem(showLabelCommand.charAtts[i - 1]);
            }
            final JMenuItem bmi = bMenuItem;
            bMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Node curN = null;
                    if (!forIndividual)
                        showAllLabelsBol[j] = bmi.isSelected();
                    else if (gp.clickedNodeIndex > -1) { // only for
                        // one
                        // node;
                        curN = (Node) gp.nodesArr[gp.clickedNodeIndex];
                        // The node's array gets flag j set from the checkbox and is sized by the
                        // current len.
                        curN.setShowMyLabelsBol(j, bmi.isSelected(),
                                showLabelCommand.len);
                    }
                    // A null node (the global case) makes setShowLabel recompute showAllLabels.
                    showLabelCommand.setShowLabel(curN);
                }
            });
            menu.add(bMenuItem);
        }
        return menu;
    }

    /**
     * Concatenates each label that is enabled globally or for this node, each followed by two
     * spaces. With name and one attribute on, node "n1" with value "red" gives "n1  red  ".
     */
    public final String whatToShow(Node curN) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < showLabelCommand.len; i++) {
            if (showAllLabelsBol[i]
                    || (curN.getShowMyLabelsBol() != null && curN
                    .getShowMyLabelsBol()[i]))
                sb.append(showLabelCommand.strForEach(i, curN)).append("  ");
        }
        return sb.toString();
    }

}
