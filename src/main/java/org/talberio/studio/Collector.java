/*
 * Builds the main window of a dataset analysis tool: a desktop holding a console (dataset panel,
 * message area, progress bar) and a menu bar whose items open database, collection, preprocessing
 * and view dialogs. The database connection, message area, progress bar and stop flag are static,
 * so other classes can call setMsg, appendMsg, showProgress or isStopped without a reference to
 * the frame. After login, setConnection enables the Edit and View menus, which the enable methods
 * find by position index, so menu order is part of the contract. View actions copy the selected
 * datasets, give the copies colours and open a view frame. When recording is chosen, a log file
 * takes the dataset choices, and ParseLogFile replays such a file section by section.
 */
package org.talberio.studio;

import au.com.pegasustech.demos.layout.SCLayout;
import au.com.pegasustech.demos.layout.SGLayout;

import com.ga.condor.collector.CollectorDialog;
import com.ga.condor.collector.CollectorOneDegreeDialog;
import com.ga.condor.collector.VideoSearchDialog;
import com.ga.condor.emailCrawler.ImapGui;
import com.ga.condor.facebookfetcher.gui.FacebookFetcherGUI;
import com.ga.condor.gossip.gui.GossipViewCreationGUI;
import com.ga.condor.mailanalysis.selfreferencecounter.gui.EmailEgoAnalysis;
import com.ga.condor.onto.OntoController;
import com.ga.condor.people.crohn.gui.CrohnDialog;
import com.ga.condor.people.gui.EMailToSNConverterGUI;
import com.ga.condor.people.gui.PeopleDialog;
import com.ga.condor.sentiment.CreateSentimentView;
import com.ga.condor.taxotool.gui.TaxoToolGUI;
import com.ga.condor.twitter.archivesearch.TwitterArchiveSearchController;
import com.ga.condor.twitter.websearch.TwitterWebSearchController;
import com.ga.condor.utils.Conf;
import com.ga.condor.utils.SwingWorker;
import com.ga.condor.webfetcher.gui.WebFetchedNetworksOverviewConsole;
import com.ga.condor.websearch.gui.WebSearchGUIFrame;
import com.ga.condor.wiki.wikievolution.gui.WikiEvolutionFrame;
import com.ga.condor.wiki.wikisearch.gui.WikiFetchGUI;
import com.ga.condor.wiki.wikisearch.gui.WikiRatingGUI;
import com.ga.preprocess.AggregateByAttribute;
import com.ga.preprocess.AggregateEdgeAttributeToNode;
import com.ga.preprocess.SubsetByAttribute;
import com.belvetor.remotefetcher.client.gui.wiki.WikiFetchJobCreationGUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.analysis.WordlistLoader;
import org.talberio.studio.content.IndexManager;
import org.talberio.studio.content.StopWords;
import org.talberio.studio.content.TermController;
import org.talberio.studio.content.dialogs.TagLangDialog;
import org.talberio.studio.content.dialogs.TermSelectionDia;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.db.DBLoginPanel;
import org.talberio.studio.db.DBTableCreator;
import org.talberio.studio.fileparser.FileLoader;
import org.talberio.studio.hierarchicalpiechartview.HierarchicalPieChartPreprocessing;
import org.talberio.studio.hierarchicalpiechartview.HierarchicalPieChartView;
import org.talberio.studio.netgraph.NetgraphMain;
import org.talberio.studio.tempdbmodifier.attscore.AttrScoreFilterDialog;
import org.talberio.studio.tempdbmodifier.weighting.DatasetWeightDialog;
import org.talberio.studio.utils.DBUtils;
import org.talberio.studio.utils.StringUtils;
import org.talberio.studio.view.LoginDialog;
import org.talberio.studio.vis.MainFrame;
import org.talberio.studio.vis1.Main_vis1_Frame;
import org.talberio.studio.vis2.Main_vis2_Frame;
import org.talberio.studio.vis3.Main_vis3_Frame;
import org.jvnet.substance.skin.SubstanceBusinessLookAndFeel;

public class Collector extends JFrame {

	/**
	 * Version string that createMenubar passes to createHelpMenu, which prints it in the About
	 * dialog.
	 */
	public static final String BUILD = "2.6.6";
	final String TOOL = "Condor";
	/**
	 * Title of the console frame; setConnection compares frame titles with it to decide which
	 * internal frames survive, so the frame title and this check must stay equal.
	 */
	final String CONSOLEWINDOW = "Console";

	public static final int CONN_KILL_ERROR_CODE = 1053;
	/**
	 * Vendor error code that the term and taxonomy handlers read as "the dataset's term table does
	 * not exist yet", which they report as 'Content Process' not done; any other SQLException
	 * leaves the row count at zero and yields the "no records" message instead.
	 */
	public static final int NOTABLEERRORCODE = 1146;
	public static final Font STRESSFONT = new Font("", Font.BOLD, 13);
	/**
	 * Shared by all inner listeners, which ask it for the current selection on every click rather
	 * than caching it.
	 */
	public DatasetPanel dp; // dataset panel
	private static MyTxtArea msgArea;
	/**
	 * The single connection used by all menus and workers; null until setConnection runs, and
	 * replaced by updateConn when closeDBconnection kills a query.
	 */
	private static Connection conn;
	/**
	 * View type codes passed to setColorsForDS and openCommViewFrame; openTermViewFrame and
	 * openDocViewFrame only test for STATIC and treat every other value as dynamic.
	 */
	public static final int STATIC = 0, DYNAMIC = 1, LOCALCONTEXT = 2, GOSSIP = 3,
			SENTIMENT = 4, HIERARCHICAL_PIE_CHART = 5;
	JMenuBar menubar;
	CreateCommViewAction createCommViewAction;
	ContentProcessAction contentProcessAction;
	/**
	 * Assigned in init, so the static addAFrame and the Window menu only work once a Collector has
	 * been constructed.
	 */
	private static JDesktopPane desktop;
	/**
	 * Starting folder for the play back chooser and the recording file chooser; null lets
	 * JFileChooser use its default folder.
	 */
	private static File lastVisitFile = null;
	/**
	 * Kept as fields so enableViewMenu can switch these submenus directly instead of looking them
	 * up by index.
	 */
	private final JMenu menuHierarchicalPieChart = new JMenu("Hierarchical Pie Chart View...");
	private final JMenu menuEMailAnalysis = new JMenu("E-Mail analysis...");

	public static final String UNKNOWN = "UNKNOWN";

	public static File getLastVisitFile() {
		return lastVisitFile;
	}

	public static void setLastVisitFile(File lastVisitFile) {
		Collector.lastVisitFile = lastVisitFile;
	}

	/** put the stop button outside of a dataset specific panel */
	private static JButton stopBut;

	/** is the current process is stopped by user */
	private static boolean isStopped = false;

	/** progress bar of the collector */
	private static MyProgressBar mybar;

	/** the class logger. Used to log warning, errors and info messages */
	public static final Log LOG = LogFactory.getLog(Collector.class);

	/**
	 * Starts as "\n" and is replaced by the platform separator in the constructor, so static
	 * helpers such as appendLog and MyTxtArea.appendNewLine use "\n" if called before any
	 * Collector exists.
	 */
	public static String newLine = "\n";

	public static String SEARCHKEYWORDS = "& means AND, | means OR, ( specifies the" +
		" precedence. \" encloses single word. e.g. (house|\"real estate\")&sale";
	/*
	 * Some practice on loading jdbc driver: use static block to load driver in
	 * stead of DriverManager.registerDriver(Driver driver)
	 */
	static {
		// Class.forName runs the MySQL driver's static initializer, which registers it with
		// DriverManager as JDBC drivers do; any failure is swallowed so the class still loads
		// without the driver.
		try {
			Class.forName("com.mysql.jdbc.Driver").newInstance();
		} catch (Exception e) {
		}
	}

	/**
	 * An instance of this class represent the logfile to which loading
	 * visualization process are recorded
	 */
	private static File logFile = null;

	/**
	 * The flag to decide to refine Characters when loading visualization by log
	 * file
	 */
	public int doRefineChars = -1;

	/**
	 * The Flag to decide whether to refine Characters by thier communication
	 * frequency
	 */
	public int doRefineCharsFreq = -1;

	/**
	 * Default constructor for the collector
	 */
	public Collector() {
		// Set before init so the message area and log writing already use the platform line
		// separator.
		newLine = System.getProperty("line.separator");
		init();
	}

	protected void init() {
		setTitle(TOOL);
		final int off = 50; // distance to be off from borders of screen
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Example: a 1920x1080 screen gives width 1820 and height 980; width sizes the progress
		// bar (1810) and height the console (920), while the frame itself takes the whole screen.
		int width = screen.width - off * 2, height = screen.height - off * 2;
		setSize(screen);
		desktop = new JDesktopPane();

		/* The dataset panel */
		dp = new DatasetPanel(this);

		/* Message area */
		msgArea = new MyTxtArea(6, 75);
		msgArea.setText("Register to database first.\n");

		/* Progress bar */
		mybar = new MyProgressBar(width - 10, 30, false);
		JProgressBar pbar = mybar.getBar(); // progress bar

		JPanel toprightPanel = new JPanel(new BorderLayout());
		toprightPanel.add(new JScrollPane(msgArea), BorderLayout.CENTER);
		toprightPanel.add(pbar, BorderLayout.SOUTH);

		// Dataset panel above, message area and progress bar below, in one vertically split pane
		// that becomes the console's content.
		JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, dp, toprightPanel);

		// Arguments are resizable, not closable, maximizable, iconifiable: the console cannot be
		// closed by the user, and setConnection spares it by title.
		final JInternalFrame console = new JInternalFrame(CONSOLEWINDOW, true, false, true,
				true);
		// Keeps the console's title bar reachable: dragging it to y = -40 resets the bounds to y =
		// 0 with the same x, width and height.
		console.addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				Rectangle r = console.getBounds();
				Point p = r.getLocation();
				if (p.y <= 0) { // disable the console frame to be moved
					// beyond the top edge of the screen
					console.setBounds(p.x, 0, r.width, r.height);
				}
			}
		});
		console.setSize(screen.width - 10, height - 60);
		console.setFrameIcon(MyInternalFrame.getFDImage());
		console.setContentPane(sp);
		try {
			// Selection can be vetoed by a listener; startup continues either way.
			console.setSelected(true);
		} catch (PropertyVetoException e) {
		}
		console.show();
		desktop.add(console);
		// LIVE_DRAG_MODE repaints frame contents while dragging instead of drawing an outline.
		desktop.setDragMode(JDesktopPane.LIVE_DRAG_MODE);

		/* set application's icon */
		this.setIconImage(MyInternalFrame.getFDImage().getImage());
		setContentPane(desktop);

		// Built last because the menu actions refer to dp, and enableEditMenu and the view enable
		// methods read the menu bar this creates.
		createMenubar();
	}

	/**
	 * Add a new Frame to the DesktopPanel
	 * @param f
	 */
	public static void addAFrame(JInternalFrame f) {
		// Adds and selects the frame so it receives focus; a vetoed selection leaves it added but
		// unselected.
		desktop.add(f);
		try {
			f.setSelected(true);
		} catch (PropertyVetoException e) {
		}
	}

	/**
	 * The order of adds fixes the menu indices: 0 File, 1 Edit, 2 View, 3 Tools, 4 Window, 5 Help;
	 * enableEditMenu and the view enable methods depend on indices 1 and 2.
	 */
	private void createMenubar() {
		menubar = new JMenuBar();
		menubar.add(createFileMenu()); // file menu
		menubar.add(createEditMenu()); // edit menu
		menubar.add(createViewMenu()); // view menu
		menubar.add(createToolsMenu());
		menubar.add(createWindowMenu()); // window menu
		menubar.add(createHelpMenu(BUILD,this,TOOL)); // help menu
		menubar.add(Box.createHorizontalStrut(20));
		// Starts disabled; enableStop turns it on for a running process and hasStopped, resetStop
		// turn it off again.
		stopBut = new JButton("Stop");
		stopBut.setForeground(Color.red);
		stopBut.setFont(STRESSFONT);
		stopBut.setEnabled(false);
		stopBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				hasStopped();
			}
		});
		menubar.add(stopBut);
		setJMenuBar(menubar);
	}

	private JMenu createFileMenu() {
		JMenu menu = new JMenu("File");
		menu.add(newFileMenu());
		JMenuItem openItem = new JMenuItem("Open Database...");
		// The purpose byte goes to DBTableCreator: 0 here opens an existing database, while
		// newFileMenu uses 2 for the e-mail and 1 for the document database.
		openItem.addActionListener(new DBopenAction((byte) 0));
		menu.add(openItem);
		menu.addSeparator();
		JMenuItem saveItem = new JMenuItem("Save");
		saveItem.setEnabled(false);
		menu.add(saveItem);
		JMenuItem printItem = new JMenuItem("Print...");
		printItem.setEnabled(false);
		menu.add(printItem);
		menu.addSeparator();
		JMenuItem exitItem = new JMenuItem("Exit");
		exitItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exit();
			}
		});
		menu.add(exitItem);
		return menu;
	}

	private JMenu newFileMenu() {
		JMenu menu = new JMenu("New");
		JMenuItem mailDBItem = new JMenuItem("eMail Database...");
		mailDBItem.addActionListener(new DBopenAction((byte) 2));
		menu.add(mailDBItem);
		JMenuItem docDBItem = new JMenuItem("Document Database...");
		docDBItem.addActionListener(new DBopenAction((byte) 1));
		menu.add(docDBItem);
		return menu;
	}

	private JMenu createTermVisMenu() {
		JMenu menu = new JMenu("Term");
		// Created here and read by createDocVisMenu, so createViewMenu must build the Term menu
		// before the Documents menu.
		contentProcessAction = new ContentProcessAction();
		JMenuItem contentProcessItem = new JMenuItem("Content Process");
		contentProcessItem.addActionListener(contentProcessAction);
		// Every Term item starts disabled; enableView_Term_DocMenu enables them all by looping
		// over the submenu.
		contentProcessItem.setEnabled(false);
		menu.add(contentProcessItem);
		JMenuItem staticTVItem = new JMenuItem("Static View of Terms");
		staticTVItem.setEnabled(false);
		// Inner instance bound to contentProcessAction, so all term and document listeners share
		// its option fields.
		staticTVItem.addActionListener(contentProcessAction.new StaticTermView());
		menu.add(staticTVItem);
		JMenuItem dynamicTVIteom = new JMenuItem("Dynamic View of Terms");
		dynamicTVIteom.setEnabled(false);
		dynamicTVIteom.addActionListener(contentProcessAction.new DynamicTermView());
		menu.add(dynamicTVIteom);
		JMenuItem viewTextItem = new JMenuItem("Tag Langugage");
		viewTextItem.setEnabled(false);
		viewTextItem.addActionListener(contentProcessAction.new TagLanguageListener());
		menu.add(viewTextItem);
		JMenuItem ontologyItem = new JMenuItem("Taxonomy of Terms");
		ontologyItem.setEnabled(false);
		ontologyItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DBDataset[] dss = dp.getSelDSs();
				if (dss != null && dss.length == 1) {
					String dsNames = getDsNames(dss);
					setMsg("Current working dataset is " + dsNames);
					int removedCount = 0;
					try {
						Statement  s = conn.createStatement();
						// Setting valid = 1 on every row doubles as a count of term rows: 250 rows
						// give an update count of 250 and the taxonomy starts; an empty table
						// gives 0 and the "no records" message; a missing table gives the Content
						// Process message.
						s.execute(" UPDATE term_comm" + dss[0].datasetId + " set valid = 1");
						removedCount = s.getUpdateCount();
					} catch (SQLException ex) {
						if (ex.getErrorCode() == NOTABLEERRORCODE) {
							setMsg("Can not create Taxonomy of Terms. You have to do 'Content Process' first. ");
							return;
						}
					}
					if (removedCount == 0) {
						setMsg("Can not create Taxonomy of Terms. There are no records for Terms. ");
						return;
					}
					// Reached only with exactly one dataset that has term rows.
					new OntoController(Collector.this, dss[0]).start();
				} else {
					setMsg("Taxonomy of Terms is only for ONE dataset per time. Please choose a dataset first.");
				}
			}

		});
		menu.add(ontologyItem);
		return menu;
	}

	private JMenu createDocVisMenu() {
		JMenu menu = new JMenu("Documents");
		JMenuItem staticDVItem = new JMenuItem("Static View of Documents");
		staticDVItem.addActionListener(contentProcessAction.new StaticDocView());
		staticDVItem.setEnabled(false);
		menu.add(staticDVItem);
		JMenuItem dynamicDVItem = new JMenuItem("Dynamic View of Documents");
		dynamicDVItem.setEnabled(false);
		dynamicDVItem.addActionListener(contentProcessAction.new DynamicDocView());
		menu.add(dynamicDVItem);
		return menu;
	}

	/**
	 * Static so other frames can build the same Help menu with their own build string and tool
	 * name; the About dialog is rebuilt on every click.
	 */
	public static JMenu createHelpMenu(final String build, final JFrame parentFrame, final String tool) {
		JMenu helpMenu = new JMenu("Help");
		JMenuItem aboutItem = new JMenuItem("About...");
		helpMenu.add(aboutItem);
		aboutItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The logo is looked up next to the LoginDialog class; Class.getResource returns
				// null when it is absent.
				URL imgURL = LoginDialog.class.getResource("logo_gaprimary_tag.gif");
				JLabel logoLabel = new JLabel(new ImageIcon(imgURL));
				int cy = Calendar.getInstance().get(Calendar.YEAR);
				StringBuffer text = new StringBuffer();
				text.append(newLine).append("\tTool : ").append(tool).append(newLine).append(
						"\tCopyright " + cy + " Example Vendor").append(newLine).append(
						"\twww.vendor.example").append(newLine).append("\tVersion ").append(
						build);
				JDialog dia = new JDialog(parentFrame, "About " + tool, true);
				MyTxtArea txt = new MyTxtArea(9, 20);
				// Background matched to the dialog so the read-only text area looks like a label.
				txt.setBackground(dia.getContentPane().getBackground());
				txt.setText(text.toString());
				JPanel p = new JPanel(new BorderLayout());
				p.add(logoLabel, BorderLayout.CENTER);
				p.add(txt, BorderLayout.SOUTH);
				dia.setContentPane(p);
				dia.setSize(new Dimension(300, 250));
				dia.setLocationRelativeTo(parentFrame);
				dia.setVisible(true);
			}
		});
		JMenuItem helpItem = new JMenuItem("Help Content...");
		helpItem.setEnabled(false);
		helpMenu.add(helpItem);
		return helpMenu;
	}

	private JMenu createViewMenu() {
		JMenu menu = new JMenu("View");
		// Communication must come first: it creates createCommViewAction, which the pie chart menu
		// needs, and index 0, 1, 2 of this menu are what the enable methods cast to Communication,
		// Term and Documents.
		menu.add(createCommVisMenu()); // communication view
		menu.add(createTermVisMenu()); // term view
		menu.add(createDocVisMenu()); // document view
		createHierarchicalPieChartVisMenu(menu); // hierarchical pie chart view
		createEMailAnalysisMenu(menu); // email ananlysis
		return menu;
	}

	private void createHierarchicalPieChartVisMenu(JMenu menu) {
		{
			JMenuItem pieChartItem = new JMenuItem("Show Pie Chart View...");
			// Opens the hierarchical pie chart view through openCommViewFrame; the submenu stays
			// disabled until enableViewMenu runs.
			pieChartItem.addActionListener(createCommViewAction.new JellyFishViewComm());
			menuHierarchicalPieChart.add(pieChartItem);
			menuHierarchicalPieChart.setEnabled(false);
			menu.add(menuHierarchicalPieChart);
		}
	}

	private void createEMailAnalysisMenu(JMenu menu) {
		{
			JMenuItem socialNetworkEgoNetItem = new JMenuItem("Social Status Analysis");
			socialNetworkEgoNetItem.setToolTipText("Counts the numbers of self-referencing words");
			socialNetworkEgoNetItem.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Rejects both a null and an empty selection before the analysis is built.
					if (dp.getSelDSs() == null || dp.getSelDSs().length == 0) {
						JOptionPane.showMessageDialog(Collector.this, "There are no datasets selected!");
					} else {
						new EmailEgoAnalysis(dp.getSelDSs(), conn);
					}
				}
			});
			menuEMailAnalysis.add(socialNetworkEgoNetItem);
			// Enabled later by enableViewMenu only for communication type 0.
			menuEMailAnalysis.setEnabled(false);
			menu.add(menuEMailAnalysis);
		}
	}

	private JMenu createToolsMenu() {
		JMenu menu = new JMenu("Tools");
		JMenuItem webCollectorItem = new JMenuItem("Web Collector...");
		webCollectorItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// conn is read when the item is clicked, so the dialog gets the current
				// connection, or null before a database is opened.
				new CollectorDialog(conn);
			}
		});
		menu.add(webCollectorItem);
		JMenuItem jminerItem = new JMenuItem("Web search (new)");
		jminerItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new WebSearchGUIFrame().setVisible(true);
			}
		});
		menu.add(jminerItem);
		JMenu twitterMenu = new JMenu("Twitter");
		JMenuItem searchItem = new JMenuItem("Twitter Web");
		searchItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new TwitterWebSearchController().showTwitterSearchGUI();
			}
		});
		twitterMenu.add(searchItem);
		final JMenuItem deepTwitterItem = new JMenuItem("Twitter Archive");
		deepTwitterItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new TwitterArchiveSearchController().showGUI();
			}
		});
		// The archive item is always created but only added when the hidden feature flag is set.
		if (Conf.isHiddenFeatureEnabled("twitterArchive")) {
			twitterMenu.add(deepTwitterItem);
		}
		menu.add(twitterMenu);
		JMenuItem oneDegreeCollectorItem = new JMenuItem("One Degree Collector...");
		oneDegreeCollectorItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new CollectorOneDegreeDialog(conn);
			}
		});
		menu.add(oneDegreeCollectorItem);
		JMenuItem mailCollectorItem = new JMenuItem("Mail Collector...");
		mailCollectorItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Starts the mail collector through its main entry point with no arguments.
				ImapGui.main(null);
			}
		});
		menu.add(mailCollectorItem);
		JMenuItem facebookFetcherItem = new JMenuItem("Facebook Fetcher...");
		facebookFetcherItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new FacebookFetcherGUI();
			}
		});
		menu.add(facebookFetcherItem);
		JMenuItem videoCollectorItem = new JMenuItem("Video Collector...");
		videoCollectorItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new VideoSearchDialog(conn);
			}
		});
		menu.add(videoCollectorItem);
		JMenuItem fileLoaderItem = new JMenuItem("File Loader...");
		fileLoaderItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Building the loader is deferred to the event queue; DISPOSE_ON_CLOSE closes only
				// that window and leaves the application running.
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						final FileLoader fl = new FileLoader();
						fl.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
						fl.setSize(new Dimension(550, 300));
						fl.setLocation(400, 400);
						fl.setVisible(true);
					}
				});
			}
		});
		menu.add(fileLoaderItem);
		JMenu mailDBMenu = new JMenu("Cool People");
		JMenuItem peoplePanelItem = new JMenuItem("Cool People...");
		peoplePanelItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				new PeopleDialog();
			}
		});
		mailDBMenu.add(peoplePanelItem);
		JMenuItem converterItem = new JMenuItem("EMail-DB to SN-DB Converter");
		converterItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				new EMailToSNConverterGUI();
			}
		});
		mailDBMenu.add(converterItem);
		menu.add(mailDBMenu);

		JMenuItem myNetItem = new JMenuItem("My-Net...");
		myNetItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new CrohnDialog();
			}
		});
		menu.add(myNetItem);

		final JMenu fetcherMenu = new JMenu("Wiki-Search");
		menu.add(fetcherMenu);
		JMenuItem fetchItem = new JMenuItem("Wiki-Fetcher");
		fetchItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				new WikiFetchGUI().showFrame();
			}

		});
		fetcherMenu.add(fetchItem);
		JMenuItem wikiItem = new JMenuItem("Wiki-Rating");
		wikiItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				new WikiRatingGUI().showGUI();
			}
		});
		fetcherMenu.add(wikiItem);

		final JMenu evolutionMenu = new JMenu("Wiki Evolution");
		menu.add(evolutionMenu);
		JMenuItem evolutionItem = new JMenuItem("Wiki-Evolution...");
		evolutionItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				new WikiEvolutionFrame();
			}
		});
		evolutionMenu.add(evolutionItem);
		JMenuItem taxoToolItem = new JMenuItem("TaxoTool");
		taxoToolItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				new TaxoToolGUI();
			}
		});
		menu.add(taxoToolItem);

		final JMenu webfetcherMenu = new JMenu("Webfetcher");

		JMenuItem showFetchedNetworks = new JMenuItem("Show fetched networks");
		showFetchedNetworks.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new WebFetchedNetworksOverviewConsole();
			}
		});
		JMenuItem wikiFetcherItem = new JMenuItem("Wiki-Fetcher");
		wikiFetcherItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				new WikiFetchJobCreationGUI();
			}
		});
		webfetcherMenu.add(showFetchedNetworks);
		webfetcherMenu.addSeparator();
		webfetcherMenu.add(wikiFetcherItem);
		menu.add(webfetcherMenu);

		return menu;
	}

	private JMenu createWindowMenu() {
		final JMenu menu = new JMenu("Window");
		// Rebuilt every time the menu opens from the desktop's current frames, so closed frames
		// vanish and new ones appear without any bookkeeping.
		menu.addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent e) {
				menu.removeAll(); // clear old frames
				// add alive frames
				JInternalFrame[] frames = desktop.getAllFrames();
				for (int i = 0; i < frames.length; i++) {
					final JInternalFrame w = frames[i];
					JMenuItem m = new JMenuItem(w.getTitle());
					m.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// Brings the chosen frame forward and selects it; a vetoed selection
							// is ignored.
							w.requestFocus();
							w.toFront();
							try {
								w.setSelected(true);
							} catch (PropertyVetoException ex) {
							}
						}
					});
					menu.add(m);
				}
				// Revalidates after removing and adding items so the popup shows the new list.
				menu.validate();
			}

			public void menuDeselected(MenuEvent e) {
			}

			public void menuCanceled(MenuEvent e) {
			}
		});
		return menu;
	}

	private JMenu createCommVisMenu() {
		// Must run before createHierarchicalPieChartVisMenu, which builds its listener from this
		// action.
		createCommViewAction = new CreateCommViewAction();
		JMenu menu = new JMenu("Communication");
		JMenuItem createCVItem = new JMenuItem("Create Communication Views...");
		createCVItem.setEnabled(false);
		createCVItem.addActionListener(createCommViewAction);
		menu.add(createCVItem);
		JMenuItem parseLogFileItem = new JMenuItem("Play Back...");
		parseLogFileItem.setEnabled(false);
		parseLogFileItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The chosen file becomes both the log file to replay and the next chooser folder;
				// ParseLogFile then replays it on a worker.
				final JFileChooser fc = new JFileChooser(getLastVisitFile());
				int res = fc.showOpenDialog(Collector.this);
				if (res == JFileChooser.APPROVE_OPTION) {
					setLogFile(fc.getSelectedFile());
					setLastVisitFile(fc.getSelectedFile());
					// parse the log file
					createCommViewAction.new ParseLogFile().start();
				}
			}
		});
		menu.add(parseLogFileItem);
		JMenuItem staticViewCommItem = new JMenuItem("Static View of Communications");
		staticViewCommItem.setEnabled(false);
		staticViewCommItem.addActionListener(createCommViewAction.new StaticViewComm());
		menu.add(staticViewCommItem);
		JMenuItem dynamicViewCommItem = new JMenuItem("Dynamic View of Communications");
		dynamicViewCommItem.setEnabled(false);
		dynamicViewCommItem.addActionListener(createCommViewAction.new DynamicViewComm());
		menu.add(dynamicViewCommItem);
		JMenuItem netGraphViewCommItem = new JMenuItem("Netgraph view of Communications");
		netGraphViewCommItem.setEnabled(false);
		netGraphViewCommItem.addActionListener(createCommViewAction.new NetgraphView());
		menu.add(netGraphViewCommItem);
		JMenuItem localContextViewCommItem =
				new JMenuItem("Local Context View of Communications");
		localContextViewCommItem.setEnabled(false);
		localContextViewCommItem.addActionListener(createCommViewAction.new LocalContextViewComm());
		menu.add(localContextViewCommItem);
		JMenuItem gossipViewCommItem = new JMenuItem("Prepare Gossip View");
		gossipViewCommItem.setEnabled(false);
		gossipViewCommItem.addActionListener(createCommViewAction.new GossipViewComm());
		menu.add(gossipViewCommItem);
		JMenuItem sentimentViewCommItem = new JMenuItem("Prepare Sentiment View");
		sentimentViewCommItem.setEnabled(false);
		sentimentViewCommItem.addActionListener(createCommViewAction.new SentimentViewComm());
		menu.add(sentimentViewCommItem);

		menu.add(new JSeparator());
		JMenuItem hpcvItem = new JMenuItem("Prepare Pie Chart View...");
		hpcvItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Rejects both a null and an empty selection before preprocessing starts.
				if (dp.getSelDSs() == null || dp.getSelDSs().length == 0) {
					JOptionPane.showMessageDialog(Collector.this, "There are no datasets selected!");
				} else {
					new HierarchicalPieChartPreprocessing(dp.getSelDSs());
				}

			}
		});
		// Enabled through enableView_CommMenu, which loops over every component of this submenu,
		// separator included.
		hpcvItem.setEnabled(false);
		menu.add(hpcvItem);
		return menu;
	}

	private JMenu createEditMenu() {
		JMenu menu = new JMenu("Edit");
		/* Dataset action */
		JMenuItem newDSItem = new JMenuItem("New Dataset...");
		newDSItem.setEnabled(false);
		newDSItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// communication type 0: e-mail, 3: document
				if (CommType.commTypeId != 0 && CommType.commTypeId != 3) {
					setMsg("Can not create new dataset when your communication type is not E-mail or Document.");
					return;
				}
				dp.createNewDS();
			}
		});
		menu.add(newDSItem);
		JMenuItem mergeDSsItem = new JMenuItem("Merge Datasets...");
		mergeDSsItem.setEnabled(false);
		mergeDSsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dp.mergeDatasets();
			}
		});
		menu.add(mergeDSsItem);
		JMenuItem removeDSsItem = new JMenuItem("Remove Datasets...");
		removeDSsItem.setEnabled(false);
		removeDSsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dp.deleteDS();
			}
		});
		menu.add(removeDSsItem);

		menu.addSeparator();

		JMenuItem aggregateByAttributeAction = new JMenuItem("Aggregate Chars by Attribute");
		aggregateByAttributeAction.setEnabled(false);
		aggregateByAttributeAction.addActionListener(new AggregateByAttributeListener());
		menu.add(aggregateByAttributeAction);

		JMenuItem extractSubsetByAttribute = new JMenuItem("Extract Subset by Attribute");
		extractSubsetByAttribute.setEnabled(false);
		extractSubsetByAttribute.addActionListener(new SubsetByAttributeListener());
		menu.add(extractSubsetByAttribute);

		JMenuItem aggregateEdgeAttributeToNode = new JMenuItem("Aggregate Edge Attribute to Node");
		aggregateEdgeAttributeToNode.setEnabled(false);
		aggregateEdgeAttributeToNode.addActionListener(new AggregateEdgeAttributeToNodeListener());
		menu.add(aggregateEdgeAttributeToNode);

		menu.addSeparator();

		JMenuItem appendMailsItem = new JMenuItem("Append eMails...");
		appendMailsItem.setEnabled(false);
		appendMailsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (CommType.commTypeId != 0) {
					setMsg("Can not append mails to dataset which is not E-mail type.");
					return;
				}
				dp.appendMails();
			}
		});
		menu.add(appendMailsItem);
		JMenuItem appendFilesItem = new JMenuItem("Append Files...");
		appendFilesItem.setEnabled(false);
		appendFilesItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (CommType.commTypeId != 3) {
					setMsg("Can not append files to dataset which is not File type.");
					return;
				}
				dp.appendFiles();
			}
		});
		menu.add(appendFilesItem);

		menu.addSeparator();

		JMenuItem attrActionItem = new JMenuItem("Add Temporal Attributes...");
		// Enabled from the start and never touched by enableEditMenu, which stops at index 9, so
		// it works even without a connection; the dialog then gets a null conn.
		attrActionItem.setEnabled(true);
		attrActionItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				new TemporalAttrDialog(conn);
			}
		});
		menu.add(attrActionItem);

		return menu;
	}

	public static String getDsNames(Dataset[] dss) {
		// Each name is followed by five spaces; {"A", "B"} gives "A     B     " and an empty array
		// gives "".
		String dsNames = "";
		for (int i = 0; i < dss.length; i++) {
			dsNames = dsNames + dss[i].datasetName + "     ";
		}
		return dsNames;
	}

	/**
	 * Setup the colors for each dataset according to the different view type.
	 * The first datasets get the predefined colors, the others random ones.
	 * @param dss The array of datasets
	 * @param viewType The view type
	 */
	public static void setColorsForDS(DBDataset[] dss, int viewType) {
		// With, say, three predefined colours, datasets 0 to 2 get them in order and dataset 3
		// onward get random ones.
		for (int i = 0; i < dss.length; i++) {
			if (i < Dataset.CORS.length) {
				int r = Dataset.CORS[i].getRed();
				int g = Dataset.CORS[i].getGreen();
				int b = Dataset.CORS[i].getBlue();
				// A new Color built from the predefined RGB values is stored on the dataset under
				// this view type.
				dss[i].setDScor(new Color(r, g, b), viewType);
			} else {
				// Math.random gives floats in [0, 1), the range the float Color constructor
				// accepts, so extra datasets get colours that differ on every call.
				float red = (float) Math.random();
				float green = (float) Math.random();
				float blue = (float) Math.random();
				dss[i].setDScor(new Color(red, green, blue), viewType);
			}
		}
	}

	public void enableEditMenu(boolean enable) {
		// Menu 1 is Edit; indices 3, 7 and 10 are separators and index 11 is left alone.
		JMenu editMenu = menubar.getMenu(1);
		editMenu.getMenuComponent(0).setEnabled(enable
				&& (CommType.commTypeId == 0 || CommType.commTypeId == 3)); // New dataset
		editMenu.getMenuComponent(1).setEnabled(enable); // Merge datasets
		editMenu.getMenuComponent(2).setEnabled(enable); // remove datasets
		editMenu.getMenuComponent(4).setEnabled(enable); // aggregate action
		editMenu.getMenuComponent(5).setEnabled(enable); // subset extraction
		editMenu.getMenuComponent(6).setEnabled(enable); // edge attribute aggregation
		// Example: for type 0 with enable true, Append eMails is enabled and Append Files
		// disabled; for type 3 it is the other way round.
		editMenu.getMenuComponent(8).setEnabled(enable && CommType.commTypeId == 0); // Append eMails
		editMenu.getMenuComponent(9).setEnabled(enable && CommType.commTypeId == 3); // append
		// files
	}

	public void enableViewMenu(boolean enable) {
		enableView_CommMenu(enable);
		enableView_Term_DocMenu(enable);
		menuHierarchicalPieChart.setEnabled(true);
		if (!enable) {
			menuEMailAnalysis.setEnabled(false);
		} else {
			// With enable true and a type other than 0, the e-mail analysis menu keeps whatever
			// state it had.
			if (CommType.commTypeId == 0) {
				menuEMailAnalysis.setEnabled(true);
			}
		}
	}

	private void enableView_CommMenu(boolean enable) {
		// For document type an enable request leaves the Communication items as they are, disabled
		// from creation, while a disable request still goes through.
		if (enable && CommType.commTypeId == 3) {
			return; // always disable
		}
		// Menu 2 is View, and its component 0 is the Communication submenu built by
		// createCommVisMenu.
		JMenu viewMenu = (JMenu) (menubar.getMenu(2)).getMenuComponent(0);
		for (int i = 0; i < viewMenu.getItemCount(); i++) {
			viewMenu.getMenuComponent(i).setEnabled(enable);
		}
	}

	private void enableView_Term_DocMenu(boolean enable) {
		JMenu viewMenu = menubar.getMenu(2);
		JMenu termMenu = (JMenu) viewMenu.getMenuComponent(1);
		for (int i = 0; i < termMenu.getItemCount(); i++) {
			termMenu.getMenuComponent(i).setEnabled(enable);
		}
		JMenu docMenu = (JMenu) viewMenu.getMenuComponent(2);
		for (int i = 0; i < docMenu.getItemCount(); i++) {
			docMenu.getMenuComponent(i).setEnabled(enable);
		}
	}

	public void enableStop() {
		// Clears the flag before enabling the button so a stop left from an earlier run cannot end
		// the new one.
		isStopped = false;
		stopBut.setEnabled(true);
	}

	public void hasStopped() {
		// The flag is set first so polling loops see it, then the running query is killed so a
		// blocked database call returns.
		isStopped = true;
		stopBut.setEnabled(false);
		// try to close the db connection and stop the current process
		closeDBconnection();
		setMsg("Trying to stop process. Please wait...");
	}

	/**
	 * Tell the whether the process is stopped by user
	 * @return Boolean
	 */
	public static boolean isStopped() {
		// Polled by the ParseLogFile loop and by the finished methods of the term and play back
		// workers.
		return isStopped;
	}

	/**
	 * Reset the stop related components
	 */
	public static void resetStop() {
		isStopped = false;
		stopBut.setEnabled(false);
	}

	/**
	 * Set up the log file used to record the visualization process
	 * @param file
	 */
	public static void setLogFile(File file) {
		// A null file turns logging off, since writeLog returns at once.
		logFile = file;
	}

	/**
	 * Return the log file
	 * @return File
	 */
	public static File getLogFile() {
		return logFile;
	}

	/**
	 * Clear the log file
	 */
	public static void clearLog() {
		// Opens the file without append and writes nothing, not even a newline, which leaves an
		// empty file.
		writeLog(false, "");
	}

	/**
	 * Append certain string to the log file
	 * @param logInfo
	 */
	public static void appendLog(String logInfo) {
		// Trims the text and collapses runs of line separators: "  #end\n\n\nx " becomes "#end\nx"
		// when newLine is "\n"; on Windows the pattern matches repeated "\r\n" pairs.
		logInfo = logInfo.trim().replaceAll("(" + newLine + "){2,}", newLine);
		writeLog(true, logInfo);
	}

	/** Private method: write certain information into the log file */
	private static void writeLog(boolean b, String logInfo) {
		if (logFile == null) {
			return;
		}
		try {
			// The second argument selects append mode; the file is opened and closed on every
			// call, so each entry is on disk before the next step.
			BufferedWriter out = new BufferedWriter(new FileWriter(logFile, b));
			out.write(logInfo);
			// A separator follows only non-empty text, so appended entries each end on their own
			// line.
			if (logInfo.length() > 0) {
				out.newLine();
			}
			out.flush();
			out.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Set the connection for the collector and all its components
	 * @param c
	 */
	public void setConnection(Connection c) {
		// Enables the menus and the dataset panel for the new connection and disposes every
		// internal frame except the console, so views built on a previous database do not remain.
		conn = c;
		enableEditMenu(true);
		enableViewMenu(true);
		dp.enableDPcomponents(true);
		dp.setConnection(c);
		// close all opened windows except the console
		JInternalFrame[] alife = desktop.getAllFrames();
		for (int i = 0; i < alife.length; i++) {
			if (!alife[i].getTitle().equals(CONSOLEWINDOW)) {
				alife[i].dispose();
			}
		}
	}


	/**
	 * Update the connection to renew the effect of recent kill
	 * @param c
	 */
	public void updateConn(Connection c) {
		// Unlike setConnection it changes no menus and closes no frames; closeDBconnection uses it
		// to swap in the connection that performed the kill.
		conn = c;
		dp.updateConn(c);
	}

	/**
	 * @param sleep1
	 * @param num
	 */
	public static void showProgress(int sleep1, int num) {
		// Passes num to the bar and then sleeps sleep1 milliseconds on the calling thread;
		// showProgress(100, 10) in the play back adds a 100 ms pause each time.
		if (mybar == null) {
			return;
		}
		mybar.updateProgress(num);
		try {
			Thread.sleep(sleep1);
		} catch (Exception e) {
		}
	}

	/**
	 * @param msg
	 */
	public static void appendMsg(String msg) {
		// Always logged at info level; before init the message area is null and only the log
		// receives the text.
		LOG.info(msg);
		if (msgArea == null) {
			return;
		}
		msgArea.appendNewLine(msg);
	}

	/**
	 * Set message to the collector's message area
	 * @param msg
	 */
	public static void setMsg(String msg) {
		// Replaces the whole message area text, whereas appendMsg adds a line.
		LOG.info(msg);
		if (msgArea == null) {
			return;
        }
		msgArea.setText(msg);
	}

	/**
	 * Return the progress of current showing image
	 * @return int the progress or -1
	 */
	public static int getProgress() {
		// -1 signals that no progress bar exists yet.
		if (mybar == null) {
			return -1;
        }
		return mybar.getProgress();
	}

	public static void startProgressBar() {
		if (mybar != null) {
			// Both progress bar calls do nothing before init has created the bar.
			mybar.go(0);
		}
	}

	public static void stopProgressBar() {
		if (mybar != null) {
			mybar.stop(0);
		}
	}

	/* Border empty space */
	public static class MyTxtArea extends JTextArea {

		/**
		 * Read-only, word-wrapped, 11 point plain font with a 5 pixel left inset; used for the
		 * message area and the About text.
		 */
		public MyTxtArea(int row, int col) {
			super(row, col);
			setFont(new Font("", Font.PLAIN, 11));
			setBorder(new EmptyBorder(0, 5, 0, 0));
			setEditable(false);
			setLineWrap(true);
			setWrapStyleWord(true);
		}

		public void appendNewLine(String s) {
			// The leading separator puts each appended message on its own line, and moving the
			// caret to the end scrolls the enclosing scroll pane to the newest message.
			super.append(newLine + s);
			setCaretPosition(getDocument().getLength());
		}
	}

	protected void processWindowEvent(WindowEvent e) {
		// The frame's normal event handling runs first, then a closing request ends the
		// application through exit.
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			exit();
		}
	}

	private void exit() {
		try {
			// conn is null before login; the exception is swallowed so System.exit is still
			// reached.
			conn.close();
		} catch (Exception e) {
		}

		System.exit(0);
	}

	/**
	 * Kill the running query of the collector in the db server
	 */
	public Connection closeDBconnection() {
		// Lists the server's processes on a second connection, finds a query of this user, host
		// and database other than the listing itself, and kills it so the blocked statement on the
		// shared connection returns.
		try {
			int pid = -1;
			int mid = -1;
			// kill the query in the db server
			String sshowP = "SHOW PROCESSLIST";
			// A separate connection is needed because the shared one may be blocked by the query
			// to be killed.
			Connection c = DBUtils.getDbConn(DBLoginPanel.database);
			ResultSet r = c.createStatement().executeQuery(sshowP);
			while (r.next()) {
				String uid = r.getString("User");
				String host = r.getString("Host");
				String db = r.getString("db");
				String com = r.getString("Command");
				String query = r.getString("Info");
				// A row counts as our query when user and database match, the host starts with the
				// configured host, the command is Query and the text is not the listing; with
				// several matches the last one wins.
				if (Conf.getUser().equals(uid) && host.startsWith(Conf.getHost())
					&& DBLoginPanel.database.equals(db) && "Query".equals(com)
					&& !sshowP.equalsIgnoreCase(query)) {
					pid = r.getInt("Id");
				}
				// The row running SHOW PROCESSLIST is the listing connection itself, which gives
				// its server id.
				if (sshowP.equalsIgnoreCase(query)) { // the absolute id for
					// current connection
					mid = r.getInt("Id");
				}
			}
			r.close();
			// After a kill the listing connection becomes the shared one through updateConn and is
			// returned to the caller.
			if (pid > -1) {
				c.createStatement().execute("kill " + pid);
				updateConn(c);
				return c;
			} else {
				// With no matching query, a kill for the listing connection's id is sent through
				// the shared connection, and the method returns null.
				conn.createStatement().execute("kill " + mid);
			}
		} catch (Exception e1) {
		}
		return null;
	}

	public static Connection getDBConnection() {
		return conn;
	}

	public static void main(final String[] args) {
		try {
			// Probes for Java 3D by loading one of its classes; if missing, a warning is printed
			// and shown and startup continues without the dynamic views.
			Class.forName("com.sun.j3d.utils.behaviors.mouse.MouseRotate");
		} catch (Exception e) {
			String msg =
					"\n\nJava 3d is not installed on your system. \n"
							+ "Some functionalities will not work (dynamic views)\n"
							+ "You can install Java 3d for free from https://java3d.dev.java.net/binary-builds.html\n";
			System.err.println(msg);
			JOptionPane.showMessageDialog(null, msg);
		}
		// System look and feel on Windows and macOS, Substance Business elsewhere; a failure
		// throws and ends main before any window is built.
		String osName = System.getProperty("os.name").toLowerCase();
		if (osName.startsWith("windows")) {
			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (final Exception e) {
				throw new RuntimeException("failed to set L&F");
			}
		} else if (osName.startsWith("mac os x")) {
			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (final Exception e) {
				throw new RuntimeException("failed to set L&F");
			}
		} else {
			try {
				UIManager.setLookAndFeel(new SubstanceBusinessLookAndFeel());
			} catch (UnsupportedLookAndFeelException e) {
				throw new RuntimeException("Substance failed to set");
			}
		}
		/* Schedule GUI on the Event Dispatching Thread to run */
		javax.swing.SwingUtilities.invokeLater(new Runnable() {

			// On the event thread the frame is built, then the login dialog, then the frame is
			// shown; any exception prints its trace and exits with status 1.
			public void run() {
				try {
					Collector collector = new Collector();

					new LoginDialog();
					collector.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
					System.exit(1);
				}
			}
		});
	}

	/**
	 * Opens the content processing dialog and the term and document views
	 */
	public class ContentProcessAction implements ActionListener {
		/**
		 * Indexing and term selection options chosen in the term processing
		 * dialog.
		 */
		boolean useCurrentIndex = true, previewTerms = true, loadTerms = true, indexNumbers = false, useStemming = false, useNlp = false;
		/**
		 * Flag indicating whether date constraints should be set before
		 * indexing begins.
		 */
		boolean doSetDateConstraint = false;
		/**
		 * Written by the Continue button of CreateTermViewDia and read later by TermWorker, so
		 * Continue must run before indexing starts.
		 */
		Set<String> stopSet = null, termSet = null;

		/**
		 * Content processing takes exactly one selected dataset.
		 */
		public void actionPerformed(ActionEvent e) {
			DBDataset[] dss = dp.getSelDSs();
			if (dss != null && dss.length == 1) {
				new CreateTermViewDia(dss[0].datasetId).setVisible(true);
			} else {
				setMsg("Content Process is only for ONE dataset per time. Please choose a dataset first.");
			}
		}

		/**
		 * Public method called: open the term view Frame
		 * @param viewType: static or dynamic
		 */
		void openTermViewFrame(int viewType) {

			DBDataset[] dss = dp.getSelDSs();
			if (dss != null && dss.length == 1) {
				String dsNames = getDsNames(dss);
				setMsg("Current working dataset is " + dsNames);
				int removedCount = 0;
				try {
					Statement s = conn.createStatement();
					// Same check as the taxonomy item: the update count of the term table decides
					// whether any terms exist.
					s.execute(" UPDATE term_comm" + dss[0].datasetId + " set valid = 1");
					removedCount = s.getUpdateCount();
				} catch (SQLException ex) {
					if (ex.getErrorCode() == NOTABLEERRORCODE) {
						setMsg("Can not create Term View. You have to do 'Content Process' first. ");
						return;
					}
				}
				if (removedCount == 0) {
					setMsg("Can not create Term View. There are no records for Terms. ");
					return;
				}
				enableStop();
				dp.enableDPcomponents(false);
				enableEditMenu(false);
				// clone the dss to avoid concurring process
				DBDataset[] newDSs = new DBDataset[dss.length];
				for (int i = 0; i < newDSs.length; i++) {
					newDSs[i] = new DBDataset(dss[i].datasetId, dss[i].datasetName, dss[i].getConn());
					newDSs[i].totalRecords = dss[i].totalRecords;
					newDSs[i].visRecords = dss[i].visRecords;
				}

				setColorsForDS(newDSs, viewType);
				// STATIC opens the static frame; every other view type opens the dynamic one.
				if (viewType == STATIC) {
					new Main_vis1_Frame(newDSs, "Static Term View for " + dsNames, Collector.this, MainFrame.TERMVIEW);
				} else {
					new Main_vis2_Frame(newDSs, "Dynamic Term View for " + dsNames, Collector.this, MainFrame.TERMVIEW);
				}
			} else {
				setMsg("Term View is only for ONE dataset per time. Please choose a dataset first.");
			}
		}

		/**
		 * Public method called: open the document view Frame
		 * @param viewType: static or dynamic
		 */
		void openDocViewFrame(int viewType) {
			setMsg("");
			DBDataset[] dss = dp.getSelDSs();
			if (dss != null && dss.length == 1) {
				// YES regenerates through the constraints dialog with forWhat 1; CANCEL does
				// nothing; NO, or closing the dialog with CLOSED_OPTION, opens the existing
				// document view.
				int over = JOptionPane.showConfirmDialog(Collector.this,
						"Do you want to regenerate document view?");
				if (over == JOptionPane.YES_OPTION) {
					new SetDocumentConstraintsDialog(dss[0].datasetId, 1).setVisible(true);
				} else if (over == JOptionPane.CANCEL_OPTION) {
					return;
				} else {
					String dsNames = getDsNames(dss);
					setMsg("Current working dataset is " + dsNames);
					enableStop();
					dp.enableDPcomponents(false);
					enableEditMenu(false);
					// clone the dss to avoid concurring process
					DBDataset[] newDSs = new DBDataset[dss.length];
					for (int i = 0; i < newDSs.length; i++) {
						newDSs[i] =
								new DBDataset(dss[i].datasetId, dss[i].datasetName, dss[i].getConn());
						newDSs[i].totalRecords = dss[i].totalRecords;
						newDSs[i].visRecords = dss[i].visRecords;
					}
					setColorsForDS(newDSs, viewType);
					if (viewType == STATIC) {
						new Main_vis1_Frame(newDSs, "Static Document View for " + dsNames, Collector.this,
								MainFrame.DOCVIEW);
					} else {
						new Main_vis2_Frame(newDSs, "Dynamic Document View for " + dsNames, Collector.this,
								MainFrame.DOCVIEW);
					}
				}
			} else {
				setMsg("Document view can be generated for ONE dataset at a time.");
			}
		}

		class TagLanguageListener implements ActionListener {

			DBDataset[] workingDSs = null;

			public void actionPerformed(ActionEvent e) {
				// Any non-empty selection is accepted; the tag dialog gets a null owner and the
				// shared connection.
				workingDSs = dp.getSelDSs();
				if (workingDSs == null || workingDSs.length == 0) {
					setMsg("Please select datasets first");
					return;
				}
				new TagLangDialog(null, conn, workingDSs);
			}
		}

		class StaticTermView implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				openTermViewFrame(Collector.STATIC);
			}
		}

		class StaticDocView implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				openDocViewFrame(Collector.STATIC);
			}
		}

		class DynamicTermView implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				openTermViewFrame(Collector.DYNAMIC);
			}
		}

		class DynamicDocView implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				openDocViewFrame(Collector.DYNAMIC);
			}
		}

		/**
		 * Dialog used to ask for whether to set constraints
		 */
		class SetDocumentConstraintsDialog extends JDialog implements ActionListener {

			/** this dialog is for term view generation */
			static final int FORTERMS = 0;

			JButton setBut;

			SetConstraintsDialog.SetConstrainsPanel sp;

			int datasetId;

			/**
			 * FORTERMS (0) sends setButPressed to term indexing through TermWorker; any other
			 * value, as the 1 passed by openDocViewFrame, runs the document calculation.
			 */
			int forWhat = FORTERMS;

			/**
			 * Stay null until setButPressed parses a time constraint.
			 */
			Date beginTimeDate = null, endTimeDate = null;

			SetDocumentConstraintsDialog(int datasetId, int forWhat) {
				super(Collector.this, true);
				this.datasetId = datasetId;
				this.forWhat = forWhat;

				// A SetConstraintsDialog is built only to create its constraints panel, which is
				// placed in this dialog.
				sp = (new SetConstraintsDialog(dp)).new SetConstrainsPanel();

				try {
					// communication type 3: document
					String sql =
							"select min(" + CommType.comm_time + ") as i, max(" + CommType.comm_time + ") as a " + " from "
									+ (CommType.commTypeId == 3 ? "docs" : CommType.commTable) + " where datasetId ="
									+ this.datasetId;
					ResultSet r = conn.createStatement().executeQuery(sql);
					Timestamp i = null, a = null;
					String tinfo = "";
					if (r.next()) {
						i = r.getTimestamp("i");
						a = r.getTimestamp("a");
					}
					r.close();
					// The label shows the data's time span and the fields are prefilled with it,
					// so pressing Set without edits covers the whole span.
					tinfo = "from " + i + "  to " + a;
					sp.timeInfoLabel.setText(tinfo);
					sp.beginTimeTF.setText(Utilities.YMD_HMS_FORMAT.format(i));
					sp.endTimeTF.setText(Utilities.YMD_HMS_FORMAT.format(a));
				} catch (SQLException e) {
				}

				JPanel p = new JPanel();
				p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
				p.add(sp.constructTimePanel());
				p.add(sp.constructContentPanel());
				setBut = new JButton("Set");
				JPanel jp = new JPanel();
				jp.add(setBut);
				p.add(jp);
				setBut.addActionListener(this);
				setContentPane(p);
				setTitle("Select documents for "
						+ (this.forWhat == FORTERMS ? " term view " : " document view "));
				pack();
				setLocationRelativeTo(Collector.this);
			}

			public void actionPerformed(ActionEvent e) {
				setButPressed();
			}

			public void setButPressed() {
				// The panel's time tag chooses the kind of time constraint and ob2 of the content
				// tag holds the query string.
				final int timeTag = sp.getTimeTag();
				final String queryStr = (String) sp.getContentTag().ob2;

				// time tag -1: no time constraint
				if (timeTag != -1) {
					try {
						beginTimeDate = sp.getTime("begin");
						endTimeDate = sp.getTime("end");
					} catch (Exception e1) {
						setMsg("You time input is not well formated");
						return;
					}
				}
				// time tag 2: between begin and end
				if (timeTag == 2) {
					// With tag 2 a begin later than the end makes the method return with no
					// message, leaving the dialog open.
					if (beginTimeDate.after(endTimeDate)) {
						return;
					}
				}
				if (forWhat == FORTERMS) { // To set the constraints before
					// term
					// view
					// generation
					new TermWorker(timeTag, beginTimeDate, endTimeDate, queryStr, datasetId).start();
				} else { // To set the constraints before doc view generation
					// The document branch disables the panel and menus, runs calDoc_Comm with ob1
					// of the content tag as an Integer, and reports errors in the message area.
					new SwingWorker() {
						boolean runsOk = false;

						public Object construct() {
							startProgressBar();
							setBut.setEnabled(false);
							dp.enableDPcomponents(false);
							enableEditMenu(false);
							enableViewMenu(false);
							try {
								TermController t =
										new TermController(conn, datasetId, DBLoginPanel.database);
								t.calDoc_Comm(timeTag, (Integer) sp.getContentTag().ob1, beginTimeDate, endTimeDate, queryStr);
								runsOk = true;
							} catch (Exception e1) {
								runsOk = false;
								setMsg("Can not continue because of unexpected Exception. The exception is : "
										+ e1.getMessage());
							}
							return null;
						}

						// Controls are re-enabled whatever the outcome, but the dialog is disposed
						// only on success so the user can retry.
						public void finished() {
							setBut.setEnabled(true);
							stopProgressBar();
							dp.enableDPcomponents(true);
							enableEditMenu(true);
							enableViewMenu(true);
							if (runsOk) {
								SetDocumentConstraintsDialog.this.dispose();
								setMsg("Document view has been generated. You can get the new Document View now.");
							}
						}
					}.start();
				}
			}

			/**
			 * A worker that indexes the terms of the documents matching the
			 * chosen constraints
			 */
			class TermWorker extends SwingWorker {
				boolean runsOk = false;
				int timeTag;
				Date beginTime;
				Date endTime;
				String queryStr;
				TermController termProcess;
				int datasetId;

				TermWorker(int t, Date b, Date e, String q, int id) {
					timeTag = t;
					beginTime = b;
					endTime = e;
					queryStr = q;
					datasetId = id;
				}

				/**
				 * Reads the indexing options from the enclosing ContentProcessAction, which the
				 * Continue button filled before this worker was started.
				 */
				public Object construct() {
					enableStop();
					setMsg("Start to process terms based on content of messages. This might take some time...");
					startProgressBar();
					setBut.setEnabled(false);
					dp.enableDPcomponents(false);
					enableEditMenu(false);
					enableViewMenu(false);
					try {
						termProcess = new TermController(conn, datasetId, DBLoginPanel.database);
						termProcess.setIndexNumbers(indexNumbers);
						termProcess.setUseStemming(useStemming);
						termProcess.setUseCurrentIndex(useCurrentIndex);
						termProcess.setStopWords(stopSet);
						termProcess.setUseNlp(useNlp);
						termProcess.index(timeTag, beginTime, endTime, queryStr);
						runsOk = true;
					} catch (Exception e1) {
						e1.printStackTrace();
						runsOk = false;
						setMsg("Can not continue because of unexpected Exception. The exception is : "
								+ e1.getMessage());
					}
					return null;
				}

				public void finished() {
					setBut.setEnabled(true);
					stopProgressBar();
					// A stop by the user discards the result and shows "Process is stopped."
					// instead of opening term selection.
					if (isStopped()) {
						runsOk = false;
						setMsg("Process is stopped.");
						resetStop();
						return;
					}
					resetStop();
					dp.enableDPcomponents(true);
					enableEditMenu(true);
					enableViewMenu(true);
					if (runsOk) {
						SetDocumentConstraintsDialog.this.dispose(); // close
						// the
						// dialog
						if (previewTerms) {
							new TermSelectionDia(Collector.this, termProcess, termSet);
						} else {
							// Without preview, the term-to-communication table is built on another
							// worker from the uploaded list, and only when upload was chosen.
							new SwingWorker() {
								public Object construct() {
									try {
										if (loadTerms) {
											termProcess.createTerm_CommTableLoadedTermset(termSet, false);
										}
									} catch (Exception e) {
										appendMsg("Communication table creation failed, " + e);
									}
									return null;
								}
								public void finished() {
								}
							}.start();
						}
					}
				}
			}
		}

		/** the dialog to let the user choose the term processing options */
		public class CreateTermViewDia extends JDialog {
			/* GUI instance */
			int datasetId;
			final JPanel p_indexing;
			final JCheckBox c_useCurrentIndex, c_exportNlpStats, c_previewTerms, c_loadTerms, c_includeNumbers, c_useStemming, c_doSetDateConstraint;
			final JRadioButton r_minSW, r_standardSW, r_blog, r_extendedSW, r_customSW;
			final JLabel l_SW, l_stopFile;
			final Utilities.FileChoosePanel fp_loadterms, fp_customStopwords;

			/**
			 * Lays out four groups (index choice, term strategy, indexing options, stopwords) and
			 * Continue, which copies the choices to the outer fields and opens or directly
			 * triggers the constraints step.
			 */
			public CreateTermViewDia(final int datasetId) {
				super(Collector.this, true);
				this.datasetId = datasetId;
				c_useCurrentIndex = new JCheckBox("<html>Use <b>existing index</b> (uncheck to create a new index)", true);
				c_exportNlpStats = new JCheckBox("Export NLP Statistics to zip file", false);
				c_previewTerms = new JCheckBox("<html>Preview terms", true);
				c_loadTerms = new JCheckBox("<html>Upload list of terms");
				fp_loadterms = new Utilities.FileChoosePanel(this, "", null, 0);
				c_includeNumbers = new JCheckBox("<html>Include <b>numbers</b> (whether numbers should be indexed)", false);
				c_useStemming = new JCheckBox("<html>Use Porter <b>stemming</b> (whether words should be reduced to their stem)", false);
				c_doSetDateConstraint = new JCheckBox("<html>Set constraints on document date", false);

				p_indexing = new JPanel();
				SCLayout scl = new SCLayout(4, 5);
				scl.setMargins(19, 10, 20, 10);
				scl.setColumnAlignment(0, SGLayout.LEFT, SGLayout.CENTER);
				p_indexing.setLayout(scl);
				TitledBorder tb = BorderFactory.createTitledBorder("Indexing");
				p_indexing.setBorder(tb);
				p_indexing.add(c_includeNumbers);
				p_indexing.add(c_useStemming);
				p_indexing.add(c_doSetDateConstraint);
				p_indexing.add(c_exportNlpStats);

				/* setup the radio buttons */
				l_SW =
						new JLabel("Stopwords are highly frequent words like \"the\" or \"for\". "
								+ "Stopwords are skipped during indexing.");
				r_minSW = new JRadioButton("<html>use <b>minmal</b> stopwords list");
				r_standardSW = new JRadioButton("<html>use <b>default</b> stopwords list", true);
				// Both standard and blog buttons start selected, but ButtonGroup.add deselects a
				// selected button added after the group already has a selection, so standard stays
				// chosen.
				r_blog = new JRadioButton("<html>use <b>blog</b> stopwords list", true);
				r_extendedSW = new JRadioButton("<html>use <b>extended</b> stopwords list");
				r_customSW = new JRadioButton("<html>use <b>custom</b> stopwords list");
				ButtonGroup group = new ButtonGroup();
				group.add(r_minSW);
				group.add(r_standardSW);
				group.add(r_blog);
				group.add(r_extendedSW);
				group.add(r_customSW);

				JButton previewBut = new JButton("Show");
				JButton previewBut2 = new JButton("Show");
				JButton previewBut2b = new JButton("Show");
				JButton previewBut3 = new JButton("Show");
				JButton exportBut1 = new JButton("Export");
				JButton exportBut2 = new JButton("Export");
				JButton exportBut2b = new JButton("Export");
				JButton exportBut3 = new JButton("Export");

				l_stopFile = new JLabel("." + "     (one word or phrase per line, no commas, lowercase words)");
				fp_customStopwords = new Utilities.FileChoosePanel(this, "", null, 0);
				JPanel custom = new JPanel(new FlowLayout());
				custom.add(r_minSW);
				custom.add(previewBut);
				custom.add(exportBut1);

				JPanel jp = new JPanel(new FlowLayout());
				jp.add(r_standardSW);
				jp.add(previewBut2);
				jp.add(exportBut2);

				JPanel jp2 = new JPanel(new FlowLayout());
				jp2.add(r_blog);
				jp2.add(previewBut2b);
				jp2.add(exportBut2b);

				JPanel jp3 = new JPanel(new FlowLayout());
				jp3.add(r_extendedSW);
				jp3.add(previewBut3);
				jp3.add(exportBut3);

				JPanel jp4 = new JPanel(new FlowLayout());
				jp4.add(r_customSW);
				jp4.add(fp_customStopwords);

				JPanel stopPanel = new JPanel();
				SCLayout scl2 = new SCLayout(7);
				scl2.setMargins(20, 10, 10, 10);
				scl2.setColumnAlignment(0, SGLayout.LEFT, SGLayout.CENTER);
				scl2.setRowScale(5, 1.3);
				stopPanel.setLayout(scl2);
				tb = BorderFactory.createTitledBorder("Stopwords");
				stopPanel.setBorder(tb);
				stopPanel.add(l_SW);
				stopPanel.add(custom);
				stopPanel.add(jp);
				stopPanel.add(jp3);
				stopPanel.add(jp2);
				stopPanel.add(jp4);
				stopPanel.add(l_stopFile);
				previewBut.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						// Each Show button displays the words of its built-in stopword list in a
						// message dialog.
						JOptionPane.showMessageDialog(Collector.this,
								StopWords.Type.ENGLISH_STOP_WORDS_MINIMAL.prettyPrint());
					}
				});

				previewBut2.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						JOptionPane.showMessageDialog(Collector.this,
								StopWords.Type.ENGLISH_STOP_WORDS_STANDARD.prettyPrint());
					}
				});
				previewBut3.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						JOptionPane.showMessageDialog(Collector.this,
								StopWords.Type.ENGLISH_STOP_WORDS_EXTENDED.prettyPrint());
					}
				});
				previewBut2b.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						JOptionPane.showMessageDialog(Collector.this,
								StopWords.Type.ENGLISH_STOP_WORDS_BLOG.prettyPrint());
					}
				});

				exportBut1.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						// selExportFile returns null on cancel, which ends the handler; otherwise
						// the list is written as text to the chosen file.
						File f = Utilities.selExportFile(Collector.this);
						if (f == null) {
							return;
						}
						Utilities.exportTxt2File(f, new StringBuffer(StringUtils
								.toList(StopWords.Type.ENGLISH_STOP_WORDS_MINIMAL.getWords())));
					}
				});

				exportBut2.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						File f = Utilities.selExportFile(Collector.this);
						if (f == null) {
							return;
						}
						Utilities.exportTxt2File(f, new StringBuffer(StringUtils
								.toList(StopWords.Type.ENGLISH_STOP_WORDS_STANDARD.getWords())));
					}
				});
				exportBut2b.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						File f = Utilities.selExportFile(Collector.this);
						if (f == null) {
							return;
						}
						Utilities.exportTxt2File(f, new StringBuffer(StringUtils
								.toList(StopWords.Type.ENGLISH_STOP_WORDS_BLOG.getWords())));
					}
				});
				exportBut3.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						File f = Utilities.selExportFile(Collector.this);
						if (f == null) {
							return;
						}
						Utilities.exportTxt2File(f, new StringBuffer(StringUtils
								.toList(StopWords.Type.ENGLISH_STOP_WORDS_EXTENDED.getWords())));
					}
				});

				// if there exists an index for the chosen dataset, enable the
				// use current index checkbox
				if (IndexManager.existsIndex("termindex", DBLoginPanel.database, this.datasetId)) {
					// With an index present the checkbox starts checked, so the indexing controls
					// are switched off to match.
					c_useCurrentIndex.setEnabled(true);
					turnAllOff();
				}
				else {
					// Without an index a new one must be built, so the checkbox is unchecked and
					// locked and the indexing controls stay on.
					c_useCurrentIndex.setEnabled(false);
					c_useCurrentIndex.setSelected(false);
				}
				c_useCurrentIndex.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						// Checking reuses the index and disables the indexing controls; unchecking
						// re-enables them for a new index.
						if (c_useCurrentIndex.isSelected()) {
							turnAllOff();
						}
						else {
							turnAllOn();
						}
					}
				});
				JButton continueBut = new JButton("Continue");
				continueBut.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						indexNumbers = c_includeNumbers.isSelected();
						useStemming = c_useStemming.isSelected();
						previewTerms = c_previewTerms.isSelected();
						loadTerms = c_loadTerms.isSelected();
						useNlp = c_exportNlpStats.isSelected();
						// At least one of preview and upload must be chosen, otherwise the dialog
						// stays open with a message.
						if (!previewTerms && !loadTerms) {
							JOptionPane
									.showMessageDialog(Collector.this,
											"Please select at least one way to obtain terms. (Preview terms or upload terms)");
							return;
						}
						useCurrentIndex = c_useCurrentIndex.isSelected();
						doSetDateConstraint = c_doSetDateConstraint.isSelected();
						// Radio buttons are tested in this order; a custom list is read with
						// Lucene's WordlistLoader, one word per line, and a read error keeps the
						// dialog open.
						if (r_standardSW.isSelected()) {
							stopSet = StopWords.getStandard();
						} else if (r_minSW.isSelected()) {
							stopSet = StopWords.getMinimal();
						} else if (r_blog.isSelected()) {
							stopSet = StopWords.getBlog();
						} else if (r_extendedSW.isSelected()) {
							stopSet = StopWords.getExtended();
						} else if (r_customSW.isSelected()) {
							try {
								stopSet = WordlistLoader.getWordSet(fp_customStopwords.getFile());
							} catch (IOException e1) {
								LOG.warn(e1);
								JOptionPane.showMessageDialog(Collector.this,
										"Couldn't load your Stop file, please try again");
								return;
							}
						}
						if (loadTerms) {
							try {
								termSet = WordlistLoader.getWordSet(fp_loadterms.getFile());
							} catch (IOException e1) {
								LOG.warn(e1);
								JOptionPane.showMessageDialog(Collector.this,
										"Couldn't load your Stop file, please try again");
								return;
							}
						}
						// The choices already sit in the outer fields, so the dialog can be
						// disposed; the constraints dialog is then shown, or used unseen by
						// calling setButPressed so indexing starts with its prefilled defaults.
						CreateTermViewDia.this.dispose();
						if (doSetDateConstraint) {
							(new SetDocumentConstraintsDialog(CreateTermViewDia.this.datasetId, 0)).setVisible(true);
						} else {
							(new SetDocumentConstraintsDialog(CreateTermViewDia.this.datasetId, 0)).setButPressed();
						}
					}
				});
				JPanel termsPanel = new JPanel();
				SCLayout scl6 = new SCLayout(2);
				scl6.setMargins(20, 10, 10, 10);
				scl6.setColumnAlignment(0, SGLayout.LEFT, SGLayout.CENTER);
				scl2.setRowScale(2, 1.0);
				termsPanel.setLayout(scl6);
				tb = BorderFactory.createTitledBorder("Terms Selection Strategy");
				termsPanel.setBorder(tb);

				termsPanel.add(c_previewTerms);
				JPanel jptmp = new JPanel(new FlowLayout());
				jptmp.add(c_loadTerms);
				jptmp.add(fp_loadterms);
				termsPanel.add(jptmp);

				JPanel mainPanel = new JPanel();
				SCLayout scl3 = new SCLayout(5, SGLayout.LEFT, SGLayout.CENTER, 5);
				scl3.setRowScale(1, 3.5);
				scl3.setRowScale(2, 2.5);
				scl3.setRowScale(3, 7.0);
				scl3.setMargins(10, 20, 20, 10);
				scl3.setRowAlignment(4, SGLayout.RIGHT, SGLayout.BOTTOM);
				mainPanel.setLayout(scl3);
				mainPanel.add(c_useCurrentIndex);
				mainPanel.add(termsPanel);
				mainPanel.add(p_indexing);
				mainPanel.add(stopPanel);
				mainPanel.add(continueBut);
				setContentPane(mainPanel);
				setTitle("Term processing");
				setPreferredSize(new Dimension(630, 670));
				pack();
				setLocationRelativeTo(null);
			}

			/**
			 * Method turnAllOn.
			 * Turns on all indexing controls because a new index is to be
			 * created.
			 */
			void turnAllOn() {
				// The NLP export, preview and upload checkboxes are not switched by this method or
				// by turnAllOff.
				p_indexing.setEnabled(true);
				c_includeNumbers.setEnabled(true);
				c_useStemming.setEnabled(true);
				c_doSetDateConstraint.setEnabled(true);
				r_minSW.setEnabled(true);
				r_standardSW.setEnabled(true);
				r_blog.setEnabled(true);
				r_extendedSW.setEnabled(true);
				r_customSW.setEnabled(true);
				l_SW.setEnabled(true);
				l_stopFile.setEnabled(true);
				fp_customStopwords.setEnabled(true);
			}

			/**
			 * Method turnAllOff.
			 * Turns off all indexing controls because indexing is skipped if
			 * indices are already present.
			 */
			void turnAllOff() {
				// Only the enabled state changes; Continue still reads the selections of these
				// controls.
				p_indexing.setEnabled(false);
				c_includeNumbers.setEnabled(false);
				c_useStemming.setEnabled(false);
				c_doSetDateConstraint.setEnabled(false);
				r_minSW.setEnabled(false);
				r_standardSW.setEnabled(false);
				r_blog.setEnabled(false);
				r_extendedSW.setEnabled(false);
				r_customSW.setEnabled(false);
				l_SW.setEnabled(false);
				l_stopFile.setEnabled(false);
				fp_customStopwords.setEnabled(false);
			}
		}
	}

	/**
	 * The action create communication view and it is response to the
	 * time-constraints action.
	 */
	class CreateCommViewAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// communication type 3: document
			if (CommType.commTypeId == 3) {
				// Communication views are refused for document type 3 and for an empty or null
				// selection.
				setMsg("Can not create communication view on Document Type");
				return;
			}
			DBDataset[] dss = dp.getSelDSs();
			if (dss == null || dss.length < 1) {
				setMsg("Can not create communication view, you need to select datasets first.");
				return;
			}
			// The modal dialog shows itself in its constructor, so its fields are read only after
			// it closes; closing it without OK leaves saveInFileoption at 1 and nothing happens.
			ASKforViewDia askDia = new ASKforViewDia();
			int saveFileOption = askDia.saveInFileoption;
			// The outer int flags get 1 or 0 and keep -1 only until the first dialog.
			doRefineChars = askDia.doRefineChars ? 1 : 0;
			doRefineCharsFreq =
					askDia.doRefineCharsFreq ? 1 : 0;
			if (saveFileOption == 0) {
				// Sort datasets
				Arrays.sort(dss);
				// prepare the log file
				if (getLogFile() != null) {
					// Example header for database db and datasets A, B: lines "#database", "db",
					// "#end", "#datasets", "A\tB\t", "#end", the section format ParseLogFile reads
					// back.
					StringBuffer logInfo = new StringBuffer();
					logInfo.append("#database").append(newLine).append(DBLoginPanel.database).append(
							newLine).append("#end").append(newLine);
					logInfo.append("#datasets").append(newLine);
					for (int i = 0; i < dss.length; i++) {
						logInfo.append(dss[i].datasetName).append("\t");
					}
					logInfo.append(newLine).append("#end");
					appendLog(logInfo.toString());
				}
				Map weightMap = null;
				// The weight map stays null unless weighting was chosen.
				if (askDia.weightDatasets) {
					weightMap = (new DatasetWeightDialog(Collector.this, dp.getSelDSs())).getWeightMap();
				}
				// Either opens one constraints panel per dataset or starts the panel's worker that
				// goes on without time constraints.
				if (askDia.doTimeConstraints) {
					dp.openSetConstraintsPanels(dss, weightMap);
				} else {
					dp.new NoConstraintsWorker(dss, weightMap).start(); // go directly
					// to
					// refine
					// characters
				}
				// The attribute score filter dialog opens after the view preparation has been
				// started.
				if (askDia.doFilterByAttScore) {
					new AttrScoreFilterDialog(Collector.this, dp.getSelDSs());
				}
			}
		}

		/**
		 * Open the communication view frame
		 * @param viewType: STATIC, DYNAMIC, LOCALCONTEXT, GOSSIP, SENTIMENT or
		 *            HIERARCHICAL_PIE_CHART
		 */
		void openCommViewFrame(int viewType) {
			// Rejects an empty selection, disables the panel and Edit menu, copies the datasets,
			// colours the copies and opens the frame for the given type.
			DBDataset[] dss = dp.getSelDSs();
			if (dss == null || dss.length == 0) {
				setMsg("Please select datasets first");
				return;
			}
			String dsNames = getDsNames(dss);
			setMsg("Current working datasets are " + dsNames);
			dp.enableDPcomponents(false);
			enableEditMenu(false);
			// clone the dss to avoid concurring process
			DBDataset[] newDSs = new DBDataset[dss.length];
			for (int i = 0; i < newDSs.length; i++) {
				newDSs[i] = new DBDataset(dss[i].datasetId, dss[i].datasetName, dss[i].getConn());
				newDSs[i].totalRecords = dss[i].totalRecords;
				newDSs[i].visRecords = dss[i].visRecords;
			}
			setColorsForDS(newDSs, viewType);
			if (viewType == STATIC) {
				new Main_vis1_Frame(newDSs, "Static Comm View for " + dsNames, Collector.this, MainFrame.COMMVIEW);
			} else if (viewType == DYNAMIC) {
				new Main_vis2_Frame(newDSs, "Dynamic Comm View for " + dsNames, Collector.this, MainFrame.COMMVIEW);
			} else if (viewType == LOCALCONTEXT) {
				new Main_vis3_Frame(newDSs, "Local Context Comm View for " + dsNames, Collector.this,
						MainFrame.COMMVIEW);
			} else if (viewType == GOSSIP) {
				// Gossip and sentiment views get the copies and the shared connection; the pie
				// chart view gets only the connection and no datasets.
				new GossipViewCreationGUI(newDSs, Collector.this, conn);
			} else if (viewType == SENTIMENT) {
				new CreateSentimentView(newDSs, Collector.this, conn);
			} else if (viewType == HIERARCHICAL_PIE_CHART) {
				new HierarchicalPieChartView("Hierarchical Pie Chart View", Collector.this, conn);
			} else {
				// Any code other than the six view constants is refused with an exception.
				throw new IllegalArgumentException("Unknown type: " + viewType);
			}
		}

		class JellyFishViewComm implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				openCommViewFrame(HIERARCHICAL_PIE_CHART);
			}
		}

		class SentimentViewComm implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				openCommViewFrame(SENTIMENT);
			}
		}

		class GossipViewComm implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				openCommViewFrame(GOSSIP);
			}
		}

		class LocalContextViewComm implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				openCommViewFrame(LOCALCONTEXT);
			}
		}

		class StaticViewComm implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				openCommViewFrame(STATIC);
			}
		}

		class DynamicViewComm implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				openCommViewFrame(DYNAMIC);
			}
		}

		class NetgraphView implements ActionListener {

			public void actionPerformed(ActionEvent e) {
				// Unlike openCommViewFrame this leaves the panel and Edit menu enabled and copies
				// each dataset with the DBDataset copy constructor.
				DBDataset[] dss = dp.getSelDSs();
				if (dss == null || dss.length == 0) {
					setMsg("Please Create Communication Views first");
					return;
				}
				String dsNames = getDsNames(dss);
				setMsg("Current working datasets are " + dsNames);
				DBDataset[] newDSs = new DBDataset[dss.length];
				for (int i = 0; i < newDSs.length; i++) {
					newDSs[i] = new DBDataset(dss[i]);
				}
				new NetgraphMain(newDSs, "Netgraph for " + dsNames);
			}
		}

		class ParseLogFile extends SwingWorker {

			/**
			 * The dynamic view frame
			 */
			Main_vis2_Frame vis2F = null;

			/**
			 * The static view frame
			 */
			Main_vis1_Frame vis1F = null;

			Exception ex = null;

			DBDataset[] workingDSs;

			/**
			 * Replays a log file section by section; each section starts with a "#" header and
			 * ends at a line starting with "#end", and a file that ends inside a section makes the
			 * next startsWith call throw, which is stored in ex.
			 */
			public Object construct() {
				dp.enableDPcomponents(false);
				enableEditMenu(false);
				enableViewMenu(false);
				setMsg("");
				try {
					// Get the logfile, deal with that
					File l = getLogFile();
					if (l == null) {
						return null;
					}
					enableStop();
					BufferedReader in = new BufferedReader(new FileReader(getLogFile()));
					String line = in.readLine();
					// The first line must be exactly "#database"; an empty file gives a null line,
					// which throws and is stored in ex.
					if (!line.equals("#database")) {
						JOptionPane.showMessageDialog(Collector.this,
								"This is not the right log file. You are using wrong log file.");
						return null;
					}
					startProgressBar();
					// Runs until end of file or until the user presses Stop.
					while (line != null && !isStopped()) {
						// blank line
						if (line.equals("")) {
							line = in.readLine();
							continue;
						}
						// database
						if (line.startsWith("#database")) {
							line = in.readLine();
							while (!line.startsWith("#end")) {
								String database = line.trim();
								// Every line of the database section must equal the database
								// currently logged in.
								if (!database.equals(DBLoginPanel.database)) {
									JOptionPane
											.showMessageDialog(Collector.this,
													"This is not the right log file. You are using different database.");
									return null;
								}
								line = in.readLine();
							}
							line = in.readLine();
							continue;
						}
						// datasets names
						if (line.startsWith("#datasets")) {
							line = in.readLine();
							while (!line.startsWith("#end")) {
								// Each line is a tab-separated list of dataset names, so "A\tB"
								// resolves two datasets; a later line replaces the array from an
								// earlier one.
								String[] ss = line.trim().split("\t");
								workingDSs = new DBDataset[ss.length];
								for (int i = 0; i < ss.length; i++) {
									DBDataset ds = DatasetPanel.getDSbyName(ss[i]);
									if (ds == null) {
										JOptionPane.showMessageDialog(Collector.this,
												"There is no dataset " + ss[i] + " in current database");
										return null;
									}
									workingDSs[i] = ds;
								}
								line = in.readLine();
							}
							line = in.readLine();
							continue;
						}
						// set constraints
						if (line.startsWith("#set constraints")) {
							line = in.readLine();
							boolean hasData = false;
							while (!line.startsWith("#end")) {
								// Seven tab-separated fields: dataset name, int, text, text, int,
								// int, text; parseInt throws on a malformed number, ending the
								// replay.
								String[] ss = line.trim().split("\t");
								DBDataset ds = DatasetPanel.getDSbyName(ss[0]);
								SetConstraintsDialog sc = new SetConstraintsDialog(dp);
								int dataNum =
										sc.setConstraintsByPara(ds, conn, Integer.parseInt(ss[1]), ss[2], ss[3],
												Integer.parseInt(ss[4]), Integer.parseInt(ss[5]), ss[6], null);
								if (dataNum == -1) {
									JOptionPane.showMessageDialog(Collector.this,
											"Database exception happends when fecthing " + ss[0] + ".");
									return null;
								} else {
									// -1 aborts the replay; otherwise the section counts as having
									// data if any line returned more than zero records.
									hasData = dataNum > 0 ? true : hasData;
								}
								line = in.readLine();
							}
							if (!hasData) {
								JOptionPane.showMessageDialog(Collector.this, "There are no data for datasets .");
								return null;
							}
							line = in.readLine();
							continue;
						}
						if (line.startsWith("#refine names")) {
							appendMsg("Refine actors' names.");
							line = in.readLine();
							RefineNamesDialog rnd = null;
							// A line such as "#_#a;b#_# #_#c#_#" yields first = {"a", "b"} and
							// second = {"c"}; tags after the second are ignored.
							Pattern mailTagPattern = Pattern.compile("#_#(.+?)#_#");
							Matcher m;
							boolean hasFirstTag = false;
							while (!line.startsWith("#end")) {
								String[] first = null, second = null;
								int tagnum = 0;
								m = mailTagPattern.matcher(line);
								while (m.find()) {
									// The refine dialog is created only when the first tag is
									// found, and only after the datasets section has set
									// workingDSs.
									if (rnd == null) {
										rnd = new RefineNamesDialog(conn, workingDSs);
									}
									tagnum++;
									hasFirstTag = true;
									String ss = m.group(1).trim();
									String[] sin = ss.split(";");
									if (tagnum == 1) {
										first = sin;
									} else if (tagnum == 2) {
										second = sin;
									}
								}
								// Lines without tags are skipped; each tagged line refines once
								// and pauses 100 ms through showProgress.
								if (hasFirstTag) {
									rnd.refineNamesByPara(first, second);
									showProgress(100, 10);
									hasFirstTag = false;
								}
								line = in.readLine();
							}
							line = in.readLine();
							continue;
						}
						// frequency
						if (line.startsWith("#Freqency")) {
							appendMsg("Filter nodes by frequency.");
							line = in.readLine();
							// Each line holds one integer frequency; this section alone tests for
							// an exact "#end" line.
							while (!line.equals("#end")) {
								int size = Integer.parseInt(line.trim());
								dp.filterFreq(size, workingDSs);
								line = in.readLine();
							}
							line = in.readLine();
							continue;
						}
						// dynamic vis
						if (line.startsWith("#dynamic vis")) {
							appendMsg("Set up dynamic view settings.");
							line = in.readLine();
							String dsNames = getDsNames(workingDSs);
							setColorsForDS(workingDSs, DYNAMIC);
							// The dynamic frame is created here, before its positions section, and
							// every following line is passed to setupByPara.
							vis2F = new Main_vis2_Frame(workingDSs, "Dynamic for " + dsNames, MainFrame.COMMVIEW);
							while (!line.startsWith("#end")) {
								vis2F.setupByPara(line);
								line = in.readLine();
							}
							line = in.readLine();
							continue;
						}
						// dynamic position
						if (line.startsWith("#dynamic positions")) {
							appendMsg("Set up nodes' positions.");
							showProgress(100, 10);
							line = in.readLine();
							while (!line.startsWith("#end")) {
								String sss[] = line.split("\t");
								// Position lines must split into exactly two tab-separated fields,
								// and are dropped when no dynamic frame was created.
								if (sss.length == 2) {
									if (vis2F != null) {
										vis2F.setPos(sss[0], sss[1]);
									}
								}
								line = in.readLine();
							}
							line = in.readLine();
							continue;
						}
						// static vis
						if (line.startsWith("#static vis")) {
							appendMsg("Set up static view.");
							line = in.readLine();
							String dsNames = getDsNames(workingDSs);
							setColorsForDS(workingDSs, STATIC);
							vis1F = new Main_vis1_Frame(workingDSs, "Static for " + dsNames, MainFrame.COMMVIEW);
							// The static frame sets itself up without parameters, and the
							// section's lines are read past.
							vis1F.setupByPara();
							while (!line.startsWith("#end")) {
								line = in.readLine();
							}
							line = in.readLine();
							continue;
						}
						// static position
						if (line.startsWith("#static positions")) {
							appendMsg("Set up nodes' positions.");
							showProgress(100, 10);
							line = in.readLine();
							while (!line.startsWith("#end")) {
								String sss[] = line.split("\t");
								if (sss.length == 2) {
									if (vis1F != null) {
										vis1F.setPos(sss[0], sss[1]);
									}
								}
								line = in.readLine();
							}
							line = in.readLine();
							continue;
						}
						// Lines outside any known section are skipped.
						line = in.readLine();
					}
					in.close();
				} catch (Exception ex) {
					this.ex = ex;
				}
				return null;
			}

			public void finished() {
				stopProgressBar();
				// Frames become paintable and visible only when the replay was neither stopped nor
				// failed.
				if (!isStopped()) {
					if (ex == null) {
						if (vis2F != null) {
							vis2F.setCanPaint(true);
							vis2F.setVisible(true);
						}
						if (vis1F != null) {
							vis1F.setCanPaint(true);
							vis1F.setVisible(true);
						}
					} else {
						JOptionPane.showMessageDialog(Collector.this,
								"Can not load visualization by the specified file.");
					}
				} else {
					setMsg("Process is stopped.");
				}
				// Panel and menus are re-enabled and the stop state reset in every case.
				dp.enableDPcomponents(true);
				enableEditMenu(true);
				enableViewMenu(true);
				resetStop();
			}
		}

		/**
		 * The dialog to let users set their choices about time constraints.
		 */
		class ASKforViewDia extends JDialog {

			/** To choose a file to save information for visualization process */
			int saveInFileoption = 1;

			/**
			 * Whether to refine the characters
			 */
			boolean doRefineChars;

			/**
			 * Whether to refine the characters by their communication frequency
			 */
			boolean doRefineCharsFreq;

			boolean doTimeConstraints;

			boolean weightDatasets;

			boolean doFilterByAttScore;

			File file = null; // the file used to record the log file

			ASKforViewDia() {
				super(Collector.this, "Create Communication Views", true);
				JPanel p = new JPanel();
				SCLayout scl = new SCLayout(9, 25);
				scl.setMargins(20, 10, 10, 5);
				scl.setColumnAlignment(0, SGLayout.LEFT, SGLayout.FILL);
				scl.setAlignment(7, SGLayout.LEFT, SGLayout.BOTTOM);
				p.setLayout(scl);
				p.add(new JCheckBox("View all selected datasets", true));
				final JPanel logJP = new JPanel(new FlowLayout());
				final JCheckBox cb_recordFile = new JCheckBox("Record view loading process into a file");
				final JButton b_saveFile = new JButton("File");
				b_saveFile.setEnabled(false);
				// The File button follows the recording checkbox, so a file can be chosen only
				// while recording is on.
				cb_recordFile.addItemListener(new ItemListener() {

					public void itemStateChanged(ItemEvent e) {
						b_saveFile.setEnabled(cb_recordFile.isSelected());
					}
				});
				b_saveFile.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						final JFileChooser fc = new JFileChooser(getLastVisitFile());
						int res = fc.showSaveDialog(Collector.this);
						if (res == JFileChooser.APPROVE_OPTION) {
							file = fc.getSelectedFile();
							setLastVisitFile(file);
						}
					}
				});
				logJP.add(cb_recordFile);
				logJP.add(b_saveFile);
				p.add(logJP);

				final JCheckBox cb_timeConstraints =
						new JCheckBox("Set time constraints on communication data for the view", false);
				p.add(cb_timeConstraints);
				final JCheckBox cb_refineChars = new JCheckBox("Refine " + CommType.charId, false);
				p.add(cb_refineChars);
				final JCheckBox cb_refineCharsFreq =
						new JCheckBox("Refine data by Actor's Communication Frequency", false);
				p.add(cb_refineCharsFreq);
				final JCheckBox cbFilterByAttScore = new JCheckBox("Filter by attribute score");
				p.add(cbFilterByAttScore);
				cbFilterByAttScore.setEnabled(false);
				try {
					// filtering by score is only offered for communication types 1 and 0
					if(DBLoginPanel.getCommType(dp.conn) == 1 ||
							DBLoginPanel.getCommType(dp.conn) == 0){
						cbFilterByAttScore.setEnabled(true);
					}
				}catch(SQLException ex){
					ex.printStackTrace();

				}

				final JCheckBox cbWeightNetworks = new JCheckBox("Weight different networks", false);
				// Weighting networks needs at least two selected datasets.
				if (dp.getSelDSs().length <= 1) {
					cbWeightNetworks.setEnabled(false);
				}
				p.add(cbWeightNetworks);

				JButton okBut = new JButton("OK");
				okBut.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						// Marks the dialog as confirmed; with recording on, a file must be chosen
						// first or the dialog stays open.
						saveInFileoption = 0; // ok to do visulization
						if (cb_recordFile.isSelected() && file == null) {
							JOptionPane.showMessageDialog(ASKforViewDia.this,
									"Please selecte a file to save your settings first");
							return;
						}
						// Sets the log file, or turns logging off when none was chosen, and
						// truncates it so each run starts a fresh log.
						setLogFile(file);
						clearLog();
						doTimeConstraints = cb_timeConstraints.isSelected();
						doRefineChars = cb_refineChars.isSelected();
						doRefineCharsFreq = cb_refineCharsFreq.isSelected();
						doFilterByAttScore = cbFilterByAttScore.isSelected();
						weightDatasets = cbWeightNetworks.isSelected();
						dispose();
					}
				});
				p.add(new JLabel(" "));
				p.add(okBut);
				setContentPane(p);
				pack();
				setResizable(false);
				setLocationRelativeTo(null);
				// Modal, so the constructor returns only after OK or the window is closed.
				setVisible(true);
			}
		}
	}

	class DBopenAction implements ActionListener {
		byte purpose;

		/**
		 * Stores the purpose byte that DBTableCreator receives when the item is clicked.
		 */
		DBopenAction(byte t) {
			purpose = t;
		}

		public void actionPerformed(ActionEvent e) {
			DBTableCreator st =
					new DBTableCreator(Collector.this, purpose);
			st.pack();
			st.setLocationRelativeTo(Collector.this);
			st.setVisible(true);
		}

	}

	class SubsetByAttributeListener implements ActionListener {
		Dataset[] selDSs;

		public void actionPerformed(ActionEvent event) {
			selDSs = dp.getSelDSs();
			// Only a null selection is rejected; an empty array goes on to the worker.
			if (selDSs == null) {
				javax.swing.JOptionPane.showMessageDialog(null,
						"Please select a dataset to extract subset from!", "Information",
						javax.swing.JOptionPane.INFORMATION_MESSAGE);
			} else {
				SwingWorker aSW = new SwingWorker() {
					// The worker disables the panel and menus, builds the subset dialog with all
					// dataset names and shows it only if its feature is available.
					public Object construct() {
						dp.enableDPcomponents(false);
						enableEditMenu(false);
						enableViewMenu(false);

						String[] datasetList = dp.getDatasetList();

						SubsetByAttribute subsetByAttribute =
								new SubsetByAttribute(Collector.this, selDSs, datasetList, conn);
						if (subsetByAttribute.featureAvailable()) {
							setCursor(new Cursor(Cursor.WAIT_CURSOR));
							subsetByAttribute.pack();
							subsetByAttribute.setLocationRelativeTo(Collector.this);
							subsetByAttribute.setVisible(true);

						}

						return null;
					}

					// Runs even when the dialog was not shown, so the cursor, panel and menus are
					// always restored.
					public void finished() {
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						setMsg("Done with subset extraction.");
						dp.enableDPcomponents(true);
						enableEditMenu(true);
						enableViewMenu(true);
					}

				};
				aSW.start();
			}
		}

	}

	class AggregateEdgeAttributeToNodeListener implements ActionListener {
		Dataset[] selDSs;

		public void actionPerformed(ActionEvent event) {
			selDSs = dp.getSelDSs();
			// Same flow as SubsetByAttributeListener, building the edge-to-node aggregation dialog
			// instead.
			if (selDSs == null) {
				javax.swing.JOptionPane.showMessageDialog(null,
						"Please select a dataset to extract subset from!", "Information",
						javax.swing.JOptionPane.INFORMATION_MESSAGE);
			} else {
				SwingWorker aSW = new SwingWorker() {
					public Object construct() {
						dp.enableDPcomponents(false);
						enableEditMenu(false);
						enableViewMenu(false);

						String[] datasetList = dp.getDatasetList();

						AggregateEdgeAttributeToNode subsetByAttribute =
								new AggregateEdgeAttributeToNode(Collector.this, selDSs, datasetList, conn);
						if (subsetByAttribute.featureAvailable()) {
							setCursor(new Cursor(Cursor.WAIT_CURSOR));
							subsetByAttribute.pack();
							subsetByAttribute.setLocationRelativeTo(Collector.this);
							subsetByAttribute.setVisible(true);
						}

						return null;
					}

					public void finished() {
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						setMsg("Done with attribute aggregation.");
						dp.enableDPcomponents(true);
						enableEditMenu(true);
						enableViewMenu(true);
					}

				};
				aSW.start();
			}
		}

	}

	class AggregateByAttributeListener implements ActionListener {
		Dataset[] selDSs;

		public void actionPerformed(ActionEvent event) {
			selDSs = dp.getSelDSs();
			// Same flow again for aggregating characters by attribute; only a null selection is
			// rejected.
			if (selDSs == null) {
				javax.swing.JOptionPane.showMessageDialog(null, "Please select a dataset to aggregate!",
						"Information", javax.swing.JOptionPane.INFORMATION_MESSAGE);
			} else {
				SwingWorker aSW = new SwingWorker() {
					public Object construct() {
						dp.enableDPcomponents(false);
						enableEditMenu(false);
						enableViewMenu(false);

						String[] datasetList = dp.getDatasetList();

						AggregateByAttribute aggregateByAttribute =
								new AggregateByAttribute(Collector.this, selDSs, datasetList, conn);
						if (aggregateByAttribute.featureAvailable()) {
							setCursor(new Cursor(Cursor.WAIT_CURSOR));
							aggregateByAttribute.pack();
							aggregateByAttribute.setLocationRelativeTo(Collector.this);
							aggregateByAttribute.setVisible(true);

						}
						return null;
					}

					public void finished() {
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						setMsg("Done with aggregation.");
						dp.enableDPcomponents(true);
						enableEditMenu(true);
						enableViewMenu(true);
					}
				};
				aSW.start();
			}
		}
	}
}
