/*
 * Builds a static graph view window on top of MainFrame. A background worker prepares the view
 * dataset, computes centrality and layout in Graph_vis1_panel, then installs the top panel, the
 * scrollable graph and extra Control, View and Measure menu items. Those items re-lay out the
 * graph by chosen months or by chosen nodes and To/Cc tags, reset dragged positions, and export
 * degree or betweenness centrality as tab-separated text. In term views a taxonomy option reads a
 * level-tagged term file, swaps the panel's nodes and edges for a tree of TaxonomyNode objects,
 * and fills per-node database tables to count and weigh matching documents; turning it off drops
 * those tables and re-enables menus.
 */
package org.talberio.studio.vis1;

import com.ga.condor.utils.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.Collector;
import org.talberio.studio.CommType;
import org.talberio.studio.Dataset;
import org.talberio.studio.Edge;
import org.talberio.studio.Node;
import org.talberio.studio.Utilities;
import org.talberio.studio.content.PoterStem;
import org.talberio.studio.view.DistanceDialog;
import org.talberio.studio.vis.Graph_panel;
import org.talberio.studio.vis.MainFrame;

public class Main_vis1_Frame extends MainFrame {
	public static final Log LOG = LogFactory.getLog(Main_vis1_Frame.class);
	
	/**
	 * The same object as the inherited gp, typed as Graph_vis1_panel so vis1-specific methods can
	 * be called without casts; assigned in setup and setupByPara right after gp is created.
	 */
	protected Graph_vis1_panel gp1;
	/**
	 * Created on the first menu click and then reused, so the list selections and check boxes from
	 * the last use are still there when the dialog is reopened.
	 */
	LayoutByNodesAction.LayoutByChars layoutbynodes;
	LayoutByMonsAction.LayoutByMons layoutbymonths;

	/**
	 * Per-document weight table built by setWeights; a copy with a "_temp" suffix holds the
	 * per-node rows before they are summed into this table.
	 */
	public static final String doc_weight_table = "tax_doc_table";
	/**
	 * Set in the setup worker's finished step whether the calculation succeeded, failed or was
	 * stopped.
	 */
	public boolean doneCalculation = false;
	/**
	 * Passed as the second argument of getDefaultVis from setup; when true, a DistanceDialog can
	 * trim the graph to its top betweenness nodes.
	 */
	protected boolean selectTopNChars = true;

	public Main_vis1_Frame(Dataset[] datasets, String datasetName,
			Collector co, byte viewType, boolean selectTopNChars) {
		// Delegates to the four-argument constructor, which hides the frame and starts the
		// background setup, then stores the flag.
		this(datasets, datasetName, co, viewType);
		this.selectTopNChars = selectTopNChars;
	}
	
	public Main_vis1_Frame(Dataset[] datasets, String datasetName,
			Collector co, byte viewType) {
		// The frame stays hidden until the worker's finished step has added its panels and calls
		// setVisible(true).
		super(datasets, datasetName, viewType);
		super.setVisible(false);
		setup(co);
	}

	public Main_vis1_Frame(Dataset[] datasets, String datasetName,
			byte viewType) {
		// Starts no setup work; the caller is expected to call setupByPara to build the panels and
		// menus.
		super(datasets, datasetName, viewType);
		super.setVisible(false);
	}
	
	/**
	 * Escapes a value for use inside a double-quoted SQL string literal.
	 */
	static String escapeSql(String s) {
		// Backslashes are doubled and double quotes are doubled, e.g. a"b\ becomes a""b\\, so the
		// value can sit between the double quotes that getTermMatchSQL and createTables4filters
		// put around it.
		return s.replace("\\", "\\\\").replace("\"", "\"\"");
	}
	
	/**
	 * Synchronous version of setup: it builds the same panels and menus on the calling thread but
	 * passes false to getDefaultVis, so no layout is computed, and it neither sets the paint flag
	 * nor shows the frame.
	 */
	public void setupByPara() throws SQLException, Exception {
		Collector.startProgressBar();
		Collector.showProgress(1000, 5);

		tp = new Top_vis1_panel(this);
		gp = new Graph_vis1_panel(this);
		gp1 = (Graph_vis1_panel) gp;
		getDefaultVis(false);

		contentP.add(tp, BorderLayout.NORTH);
		gps = new JScrollPane(gp);
		contentP.add(gps, BorderLayout.CENTER);

		addMoreMenus();
		Collector.stopProgressBar();
	}
	
	public Graph_vis1_panel getGraphPanel1() { return gp1; }
	
	/**
	 * Places one node at a fixed point given as "x,y" in integers, e.g. "120,45"; names not in the
	 * view dataset are ignored.
	 */
	public void setPos(String actorName, String pos){
		int index = viewDataset.getCharIndex(actorName);
		
		if(index < 0)
			return;
		
		// A value without a comma makes pos_loc[1] out of range, and non-integer parts make
		// parseInt throw; neither case is caught here.
		String pos_loc[] = pos.split(",");
		int x = Integer.parseInt(pos_loc[0]);
		int y = Integer.parseInt(pos_loc[1]);
		// Both the original and the un-fisheyed position are set, so a later Reset Layout and
		// fisheye toggling keep this point.
		gp1.setOriPos(index, new Point(x, y));
		gp1.setUnfishEyePos(index, new Point(x, y));
	}

	/**
	 * Runs the costly data preparation in SwingWorker.construct and does the window assembly and
	 * messages in finished, which reads the exception that construct stored in ex.
	 */
	public void setup(final Collector co) {
		new SwingWorker() { // run in another thread
			// Carries a failure from construct to finished; null means the view can be shown.
			Exception ex = null;

			public Object construct() {
				Collector.startProgressBar();
				Collector.showProgress(1000, 5);
				tp = new Top_vis1_panel(Main_vis1_Frame.this);
				gp = new Graph_vis1_panel(Main_vis1_Frame.this);
				gp1 = (Graph_vis1_panel) gp;
				try {
					// With selectTopNChars true, getDefaultVis may show the DistanceDialog before
					// the layout is computed.
					getDefaultVis(true, selectTopNChars);
				} catch(SQLException e1){
					// For this error code the message is extended with a hint that communication
					// views must be created first; any other SQL error is passed on as it is.
					if (e1.getErrorCode() == 1146)
						ex = new SQLException(e1.getMessage()
								+ " . "
								+ " You need to Create Communication Views first.");
					else
						ex = e1;
				} catch (Exception e2) {
					e2.printStackTrace();
					ex = e2;
				}
				return null;
			}

			public void finished() {
				// The progress bar and the data panel and edit menu are released before the stop
				// and error checks, so the main window is usable again in every outcome.
				doneCalculation = true;
				
				Collector.stopProgressBar();
				co.dp.enableDPcomponents(true);
				co.enableEditMenu(true);
				
				// A user stop takes priority over success or failure: the frame gets no content
				// and stays hidden.
				if(Collector.isStopped()){
					Collector.setMsg("Process is stopped.");
					Collector.resetStop();
					return;
				}
				Collector.resetStop();
				
				// Components and menus are only added on success; on failure only the exception
				// message is shown and the frame stays hidden.
				if (ex == null) {
					addMoreMenus();
					contentP.add(tp, BorderLayout.NORTH);
					gps = new JScrollPane(gp);
					contentP.add(gps, BorderLayout.CENTER);
					if(Collector.getLogFile() != null)
						gp1.writeLog();

					Collector.setMsg("Static view is here.");
					setCanPaint(true);
					Main_vis1_Frame.this.setVisible(true);
				} else
					Collector.setMsg(ex.getMessage());
			}
		}.start();
	}
	
	/**
	 * Default path with no DistanceDialog, used by setupByPara.
	 */
	public void getDefaultVis(boolean ifLayout) throws SQLException, Exception { getDefaultVis(ifLayout, false); }
	/**
	 * Loads the view dataset and prepares the panel's nodes, builds the edge map, computes
	 * betweenness and degree values, optionally trims to the top-N nodes when d is true and the
	 * dialog asks for it, lays out when ifLayout is true, and finally sets totalTerms and topTerms
	 * to the panel's node count.
	 */
	public void getDefaultVis(boolean ifLayout, boolean d) throws SQLException, Exception {
		super.setViewDataset();
		// prepareData receives the current topTerms and returns the value to keep.
		topTerms = viewDataset.prepareData(gp.graphType, viewType,
				gp.timeUnit, topTerms, false);
		gp.setContentStr(Graph_panel.DEFAULTCON);
		// Character mode is turned off so prepareNewDS uses every node, and tag mode 2 takes both
		// To and Cc messages.
		gp1.setCharMode(false); // no restraint when prepareNewDS
		gp1.setTagMode(2);// To and Cc
		gp1.prepareNewDS();

		// The edge map is built once here, before any top-N trimming, and is the one handed to
		// computeLayout at the end.
		HashMap edgeS = gp1.prepareEdges();
		
		long start = System.currentTimeMillis();
		gp1.computeBCDCvalue();
		long end = System.currentTimeMillis();
		
		LOG.debug("bc_comp" + (end - start));
		
		// The group density is given to DistanceDialog as its threshold value along with the
		// current node count.
		final float bc_threshold = gp1.getGroupDensity();
		
		if(d){
			int prev = viewDataset.nodeArr.length;
			DistanceDialog dg = new DistanceDialog(null, prev, bc_threshold, 0);
			DistanceDialog.DistanceConf distanceConf = dg.getDistanceConf();
			
			if(distanceConf.doTopN){
				int[] nodeIds_to_keep = gp1.getTopBCvalues(distanceConf.topN);
				//preprocess for nodes layout
				gp1.keepOnlyTopNodes(nodeIds_to_keep, distanceConf.do2ndDegree, distanceConf.do3rdDegree, distanceConf.factor2ndDegree, distanceConf.factor3rdDegree);
			}
		}
		
		if (ifLayout){
			gp1.computeLayout(edgeS);
		}
		// Read after trimming, so both counts match the nodes actually kept in the panel.
		totalTerms = gp1.nodesArrLen;
		topTerms = totalTerms;
	}

	/**
	 * Must run after MainFrame has registered its "Control", "View" and "Measure" menus, since
	 * each helper looks up its menu position there.
	 */
	void addMoreMenus() {
		addControlMenuItems();
		addViewMenuItems();
		addMeasureMenuItems();
	}

	private void addControlMenuItems() {
		// menuItemRegister maps a menu name to an int array whose element 0 is the menu's position
		// on the menu bar; for submenus element 1 is the position inside that menu.
		int[] mepos = (int[]) menuItemRegister.get("Control");
		JMenu thisMenu = menuBar.getMenu(mepos[0]);
		
		JMenuItem controlMenuItem = new JMenuItem(LayoutByMonsAction.MENUITEM);
		controlMenuItem.addActionListener(new LayoutByMonsAction());
		thisMenu.add(controlMenuItem);

		controlMenuItem = new JMenuItem(LayoutByNodesAction.MENUITEM);
		controlMenuItem.addActionListener(new LayoutByNodesAction());
		thisMenu.add(controlMenuItem);

		// The taxonomy option exists only in term views and is a radio item, so its selected state
		// says whether the taxonomy graph is being shown.
		if (isTermView()) {
			JRadioButtonMenuItem rbMeItem = new JRadioButtonMenuItem(
					LoadTaxonomy.MENUITEM);
			rbMeItem.addActionListener(new LoadTaxonomy(rbMeItem));
			thisMenu.add(rbMeItem);
		}
	}

	private void addViewMenuItems() {
		int[] mepos = (int[]) menuItemRegister.get("View");
		JMenu thisMenu = menuBar.getMenu(mepos[0]);

		JMenuItem viewMenuItem = new JMenuItem(ResetButAction.MENUITEM);
		viewMenuItem.addActionListener(new ResetButAction());
		thisMenu.add(viewMenuItem);
	}

	private void addMeasureMenuItems() {
		int[] mepos = (int[]) menuItemRegister.get("Measure");
		JMenu thisMenu = menuBar.getMenu(mepos[0]);

		JMenuItem measureMenuItem = new JMenuItem(ExportBC.MENUITEM);
		measureMenuItem.addActionListener(new ExportBC());
		thisMenu.add(measureMenuItem);

		measureMenuItem = new JMenuItem(ExportDC.MENUITEM);
		measureMenuItem.addActionListener(new ExportDC());
		thisMenu.add(measureMenuItem);
	}

	/**
	 * TaxonomyNode for taxonomy graph. It has documents lists to support each
	 * of term for facilitate a lot of re-query in the later analysis if some
	 * term selected.
	 * 
	 */
	public static class TaxonomyNode extends Node {
		/**
		 * Largest weight passed to setWeight by any TaxonomyNode; one value shared by all
		 * instances, raised but never lowered by setWeight.
		 */
		public static float maxweight;
		public static final Color TaxonomyNodeCOR = Color.red;
		final static String DELIMITER = ";";

		/**
		 * Only nodes exactly one level deeper are accepted by addChild; stays null for leaves,
		 * which the tree walks test for.
		 */
		ArrayList<TaxonomyNode> children;
		public int level;
		private String synonymWordsStr;
		private String term;
		/**
		 * -1 means not yet counted; includeSubTrees sets it to the row count of this node's table,
		 * or 0 when that query fails.
		 */
		private int documents = -1;
		private float weight = -1;
		boolean collapsed = false;
		/**
		 * Position of this node in the taxonomy node array, also used to name its database table.
		 */
		int index;

		String[] synonymWord;
		private String[] synonymTerms;

		TaxonomyNode(String l) {
			super(l);
			documents = -1;
		}

		/**
		 * One table per node, named from its index, e.g. index 3 gives taxotable_3.
		 */
		public String getTable4Node() {
			return "taxotable_" + index;
		}

		public int getDocuments() {
			return documents;
		}

		public void setWeight(float w) {
			// Also raises the shared maxweight when this weight is the largest seen so far.
			weight = w;
			if (weight > maxweight)
				maxweight = weight;
		}

		public float getWeight() {
			return weight;
		}

		public int getLevel() {
			return level;
		}

		public String getTerm() {
			// Stems the node's identity once and caches the result, so later SQL uses the stemmed
			// form.
			if (term == null)
				term = (new PoterStem()).stemWord(getIdenitity());
			return term;
		}

		/**
		 * Returns null when the node has no synonyms; otherwise stems each synonym once and caches
		 * the array.
		 */
		public String[] getSynonymTerms() {
			if (synonymWord == null)
				return null;

			if (synonymTerms == null) {
				PoterStem ps = new PoterStem();
				synonymTerms = new String[synonymWord.length];
				for (int i = 0; i < synonymWord.length; i++)
					synonymTerms[i] = ps.stemWord(synonymWord[i]);
			}
			return synonymTerms;
		}

		/**
		 * Builds a WHERE body matching the stemmed term or any synonym as written, e.g. term
		 * "bank" with synonym "loan" gives  term = "bank"  OR term = "loan" ; the isLoad flag is
		 * not read.
		 */
		public String getTermMatchSQL(boolean isLoad) {
			StringBuffer where = new StringBuffer();
			where.append(" OR term = \"" + escapeSql(getTerm()) + "\" ");
			if (getSynonym() != null) {
				for (String s : getSynonym())
					where.append(" OR term = \"" + escapeSql(s) + "\" ");
			}
			// The buffer always starts with " OR", so the first OR found is that leading one, and
			// removing it leaves a clause without a dangling operator.
			int pos = where.indexOf("OR");
			where.delete(pos, pos + "OR".length());

			return where.toString();
		}

		public String[] getSynonym() {
			return synonymWord;
		}

		/**
		 * Accepts the child only when its level is exactly one more, e.g. a level-1 parent takes a
		 * level-2 child but rejects a level-3 one, and reports whether it was added.
		 */
		public boolean addChild(TaxonomyNode child) {
			boolean added = false;
			if (child.level - level == 1) {
				if (children == null)
					children = new ArrayList<TaxonomyNode>(5);
				children.add(child);
				added = true;
			}
			return added;
		}

		public ArrayList<TaxonomyNode> getChildren() {
			return children;
		}

		/**
		 * Appends all descendants of parent, not parent itself, in depth-first pre-order: each
		 * child is followed by its own subtree.
		 */
		public static void getSubtree(TaxonomyNode parent,
				ArrayList<TaxonomyNode> subtree) {
			ArrayList<TaxonomyNode> children = parent.getChildren();
			if (children == null)
				return;

			for (TaxonomyNode child : children) {
				subtree.add(child);
				getSubtree(child, subtree);
			}
		}

		/**
		 * Builds and caches a bracketed list, e.g. synonyms loan and credit give "[loan;credit]";
		 * a node without synonyms gives "".
		 */
		public String getSynonymStr() {
			setSynonymStr();
			return synonymWordsStr;
		}

		private void setSynonymStr() {
			if (synonymWordsStr == null)
				if (synonymWord != null) {
					StringBuffer synstr = new StringBuffer();
					synstr.append('[');
					for (int i = 0; i < synonymWord.length; i++)
						synstr.append(synonymWord[i]).append(
								TaxonomyNode.DELIMITER);
					// Drops the delimiter written after the last synonym before the closing
					// bracket is added.
					synstr.deleteCharAt(synstr.length() - 1);
					synstr.append(']');
					synonymWordsStr = synstr.toString();
				} else
					synonymWordsStr = "";
		}

	}

	/**
	 * Listener for the Load Taxonomy radio item: selecting it opens the file dialog, deselecting
	 * it drops the taxonomy tables and undoes the menu changes made while loading.
	 */
	class LoadTaxonomy implements ActionListener {
		static final String MENUITEM = "Load Taxonomy";

		JRadioButtonMenuItem rbMenuItem;
		/**
		 * Names of the per-node tables created in the last load, in creation order; filled by
		 * setDoc4TaxNodes and dropped on deselect.
		 */
		ArrayList<String> tables;
		/**
		 * Number of filters_N tables made by createTables4filters, used both when filling node
		 * tables and when dropping them.
		 */
		int filter_Index = 0;

		LoadTaxonomy(JRadioButtonMenuItem rbmi) {
			rbMenuItem = rbmi;
		}

		public void actionPerformed(ActionEvent e) {
			if (rbMenuItem.isSelected()) {
				LoadTaxonymyFileDialog dialog = new LoadTaxonymyFileDialog();
				dialog.pack();
				dialog.setLocationRelativeTo(Main_vis1_Frame.this);
				dialog.setVisible(true);
			} else {
				gp1.cancelDrawTaxonomy();
				try {
					// Node tables are dropped in one batch, then filters_1 up to filters_N in a
					// second batch; a SQLException here ends the drops and the menu cleanup below
					// still runs.
					Statement stm = conn.createStatement();
					for (String table : tables)
						stm.addBatch("drop table if exists " + table);
					stm.executeBatch();

					if (filter_Index > 0) {
						for (int i = 1; i <= filter_Index; i++)
							stm.addBatch("drop table if exists filters_" + i);
						stm.executeBatch();
					}
				} catch (SQLException e1) {
				}

				// Removes the last two popup entries, which addExpandCollaspeMenu appended as
				// Expand and Collapse.
				JPopupMenu popupMenu = gp1.popupListener.popup;
				popupMenu.remove(popupMenu.getComponentCount() - 1);
				popupMenu.remove(popupMenu.getComponentCount() - 1);
				JMenu menu = (JMenu) popupMenu.getComponent(0);

				// Undoes addSynonymsMenu in the popup: the synonym item at index 1 goes and the
				// label command is back to one label slot.
				if (menu.getText().equals("Show Labels")) {
					menu.remove(1);
					showLabelCommand.len = 1;
				}

				// Same undo in the menu bar's Show Labels submenu: one flag slot, the synonym item
				// removed, and the remaining item at index 0 unchecked.
				int[] mepos = (int[]) menuItemRegister.get("Show Labels");
				if (mepos != null) {
					JMenu inM = (JMenu) menuBar.getMenu(mepos[0])
							.getMenuComponent(mepos[1]);
					showAllLabels = false;
					showAllLabelsBol = new boolean[1];
					inM.remove(1);
					((JCheckBoxMenuItem) inM.getMenuComponent(0))
							.setSelected(false);
				}

				enableMenus4Taxonomy(true);
				drawTaxonomyGraph = false;
				// Menus come back and drawTaxonomyGraph is cleared before the repaint, so the
				// repaint runs with the taxonomy flag off.
				gp1.repaint(true);
			}
		}

		/**
		 * Adds a second label kind, synonyms, in two places: a check item in the menu bar's Show
		 * Labels submenu that sets flag slot 1 for all nodes, and one in the popup that sets slot
		 * 1 on the clicked node only.
		 */
		void addSynonymsMenu() {
			int[] mepos = (int[]) menuItemRegister.get("Show Labels");
			if (mepos != null) {
				JMenu menu = (JMenu) menuBar.getMenu(mepos[0])
						.getMenuComponent(mepos[1]);
				showAllLabels = false;
				// Two slots: index 0 for the existing labels and index 1 for synonyms, read when
				// labels are drawn.
				showAllLabelsBol = new boolean[2];
				final JCheckBoxMenuItem cbMenuItem = new JCheckBoxMenuItem(
						"synonym");
				cbMenuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						showAllLabelsBol[1] = cbMenuItem.isSelected();
						showLabelCommand.setShowLabel(null);
					}
				});
				menu.add(cbMenuItem);
			}
			JMenu menu = (JMenu) gp1.popupListener.popup.getComponent(0);
			String mtext = menu.getText();
			ShowLabelCommand showlabelCom = showLabelCommand;
			if (mtext.equals("Show Labels")) {
				showLabelCommand.len = 2;

				final JCheckBoxMenuItem cbMenuItem = new JCheckBoxMenuItem(
						"synonym");
				cbMenuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// A popup click with no node under the pointer leaves a negative index,
						// and then nothing changes.
						if (gp1.clickedNodeIndex > -1) {
							Node node = gp1
									.getNodeFromArr(gp1.clickedNodeIndex);
							node.setShowMyLabelsBol(1, cbMenuItem.isSelected(),
									showLabelCommand.len);
							showLabelCommand.setShowLabel(node);
						}
					}
				});
				menu.add(cbMenuItem);
			}
		}

		/**
		 * Adds Expand and Collapse to the node popup once; if either entry is already there, for
		 * example after a second load, nothing is added.
		 */
		void addExpandCollaspeMenu() {
			JPopupMenu popupMenu = gp1.popupListener.popup;
			int ncomps = popupMenu.getComponentCount();
			for (int i = 0; i < ncomps; i++) {
				boolean hasEC = ((popupMenu.getComponent(i) instanceof JMenuItem)
						&& (((JMenuItem) popupMenu.getComponent(i)).getText()
								.equals("Expand") || ((JMenuItem) popupMenu
								.getComponent(i)).getText().equals("Collapse")));
				if (hasEC)
					return;
			}

			JMenuItem expandMi = new JMenuItem("Expand");
			expandMi.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					boolean canDraw = false;
					// Painting is off while hidden flags change, and the repaint flag is whatever
					// expandTaxNode returned.
					setCanPaint(false);
					canDraw = expandTaxNode((TaxonomyNode) gp1
							.getNodeFromArr(gp1.clickedNodeIndex));
					setCanPaint(true);
					gp1.repaint(canDraw);
				}
			});
			popupMenu.add(expandMi);

			JMenuItem collaspeMi = new JMenuItem("Collapse");
			collaspeMi.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					boolean canDraw = false;
					setCanPaint(false);
					canDraw = collapeTaxNode((TaxonomyNode) gp1
							.getNodeFromArr(gp1.clickedNodeIndex));
					setCanPaint(true);
					gp1.repaint(canDraw);
				}
			});
			popupMenu.add(collaspeMi);
		}

		/**
		 * Hides every descendant and marks the node collapsed; the root and an already collapsed
		 * node are refused with a message, a leaf returns false silently, and true means a repaint
		 * is needed.
		 */
		boolean collapeTaxNode(TaxonomyNode node) {
			if (node.level == 0) {
				setMsg("Can not collapse ROOT");
				return false;
			}
			if (node.collapsed) {
				setMsg("Node is already collapsed");
				return false;
			}
			ArrayList<TaxonomyNode> children = node.children;
			if (children == null || children.isEmpty())
				return false;
			node.collapsed = true;
			for (TaxonomyNode child : children)
				setHidden(child, true);
			return true;
		}

		/**
		 * Sets the hidden flag on node and, recursively, on its whole subtree.
		 */
		void setHidden(TaxonomyNode node, boolean isHidden) {
			node.setHidden(isHidden);
			if (node.children != null)
				for (TaxonomyNode child : node.children)
					setHidden(child, isHidden);
		}

		/**
		 * Unhides the whole subtree through setHidden, so descendants of a grandchild that was
		 * itself collapsed are shown too while that grandchild keeps collapsed set to true.
		 */
		boolean expandTaxNode(TaxonomyNode node) {
			if (!node.collapsed) {
				setMsg("Node is already expanded");
				return false;
			}
			ArrayList<TaxonomyNode> children = node.children;
			if (children == null || children.isEmpty())
				return false;
			for (TaxonomyNode child : children)
				setHidden(child, false);
			node.collapsed = false;
			return true;
		}

		/**
		 * Turns taxonomy-incompatible menus on or off: every Control item except Load Taxonomy,
		 * the View items "Color By", "Proximity Search" and "Filter Nodes...", and the Measure
		 * menu.
		 */
		void enableMenus4Taxonomy(boolean permit) {
			int[] mepos = (int[]) menuItemRegister.get("Control");
			JMenu menu = menuBar.getMenu(mepos[0]);
			for (int i = 0; i < menu.getItemCount(); i++) {
				if (!((JMenuItem) menu.getMenuComponent(i)).getText().equals(
						LoadTaxonomy.MENUITEM))
					menu.getMenuComponent(i).setEnabled(permit);
			}

			mepos = (int[]) menuItemRegister.get("View");
			menu = menuBar.getMenu(mepos[0]);
			for (int i = 0; i < menu.getItemCount(); i++) {
				String menutext = ((JMenuItem) menu.getMenuComponent(i))
						.getText();
				if (menutext.equals("Color By")
						|| menutext.equals("Proximity Search")
						|| menutext.equals("Filter Nodes..."))
					menu.getMenuComponent(i).setEnabled(permit);
			}

			mepos = (int[]) menuItemRegister.get("Measure");
			menu = menuBar.getMenu(mepos[0]);
			int[] smepos = (int[]) menuItemRegister
					.get("Export Term Statistics");
			// Without a registered "Export Term Statistics" item the whole Measure menu is
			// toggled; with it, every Measure item is toggled except that one, which stays
			// enabled, e.g. permit false with smepos[1] = 2 leaves only component 2 on.
			if (smepos == null)
				menu.setEnabled(permit);
			else
				for (int i = 0; i < menu.getMenuComponentCount(); i++)
					menu.getMenuComponent(i).setEnabled(
							permit || (i == smepos[1]));
		}

		/**
		 * Parses one taxonomy line, e.g. "<Level1>Banking[loan;credit]" is lowercased, gives level
		 * 1, identity "banking" and synonyms "loan" and "credit"; a line without a <levelN> tag
		 * returns null and is skipped by the caller.
		 */
		TaxonomyNode getTaxoNode(String str) {
			String mystr = str.toLowerCase();
			TaxonomyNode node = null;
			Pattern pat = Pattern.compile("<level(\\d+)>", Pattern.CASE_INSENSITIVE);
			int level = -1;
			Matcher mat = pat.matcher(mystr);
			if (mat.find()) {
				level = Integer.parseInt(mat.group(1));
				mystr = mystr.substring(mat.end());
			} else
				return node;

			String nodeIden = null;
			String[] synws = null;
			// Group 1 takes the run of word characters and spaces, so spaces before "[" stay in
			// the identity; group 3 takes everything up to "]" and is empty when there is no
			// bracket, leaving synws null.
			pat = Pattern.compile("((\\w|\\s)+)\\[?([^\\]]*)\\]?");
			mat = pat.matcher(mystr);
			if (mat.find()) {
				nodeIden = mat.group(1);
				String synstr = mat.group(3);
				if (synstr.length() > 0)
					synws = synstr.split(";");
			}

			if (level > -1 && nodeIden != null && nodeIden.length() > 0) {
				node = new TaxonomyNode(nodeIden);
				node.level = level;
				node.synonymWord = synws;
			}
			return node;
		}

		/**
		 * Simple tree holder whose toString prints the root and then each subtree, one node per
		 * line in pre-order; "NULL" when no root is set.
		 */
		class TaxonomyTree {
			TaxonomyNode root;
			int size;

			TaxonomyTree(TaxonomyNode r) {
				root = r;
			}

			TaxonomyTree() {
			}

			void setRoot(TaxonomyNode r) {
				root = r;
			}

			@Override
			public String toString() {
				if (root == null)
					return "NULL";
				return toString(root);
			}

			String toString(TaxonomyNode node) {
				if (node.children == null)
					return node.toString();
				String str = node.toString();
				for (int i = 0; i < node.children.size(); i++)
					str = str + "\n" + toString(node.children.get(i));
				return str;
			}
		}

		/**
		 * Modal dialog that picks a taxonomy file and any number of filter files, then builds the
		 * taxonomy graph in a background worker when Set is pressed.
		 */
		class LoadTaxonymyFileDialog extends JDialog {
			/**
			 * Filter files in the order chosen; their positions give the table names filters_1,
			 * filters_2 and so on.
			 */
			List<File> filters = new ArrayList<File>(2);

			LoadTaxonymyFileDialog() {
				super(JOptionPane
						.getFrameForComponent(Main_vis1_Frame.this),
						"Load Taxonomy File", true);
				final Utilities.FileChoosePanel fp = new Utilities.FileChoosePanel(
						this, "Your Taxonomy File : ", null, 0);

				final JTextArea filters_info = new JTextArea(3, 40);
				filters_info.setBackground(getBackground());

				JPanel sPanel = new JPanel();
				JButton filtersBut = new JButton("Filters");
				filtersBut.addActionListener(new ActionListener() {
					@SuppressWarnings("serial")
					public void actionPerformed(ActionEvent ev) {
						final Utilities.FileChoosePanel fp = new Utilities.FileChoosePanel(
								LoadTaxonymyFileDialog.this,
								"Filter File : ", null, 0);

						JDialog filterDialog = new JDialog(
								LoadTaxonymyFileDialog.this) {
							// The chosen filter file is recorded when this small dialog's window
							// is closed; files already in the list are not added again, and each
							// added file is shown with its number.
							protected void processWindowEvent(WindowEvent e) {
								if (e.getID() == WindowEvent.WINDOW_CLOSING) {
									File file = fp.getFile();

									if (file != null
											&& !filters.contains(file)) {
										filters.add(file);
										filters_info.append(Collector.newLine + "filter "
												+ filters.size() + " : " + file);
									}
								}
								super.processWindowEvent(e);
							}
						};
						filterDialog.setContentPane(fp);

						filterDialog.setLocationRelativeTo(LoadTaxonymyFileDialog.this);
						filterDialog.pack();
						filterDialog.setVisible(true);
					}
				});
				sPanel.add(filtersBut);

				JButton finishB = new JButton("Set");
				finishB.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Pressing Set with no taxonomy file chosen does nothing.
						final File file = fp.getFile();
						if (file != null)
							new SwingWorker() {
								Graph_panel.Graph gra;

								public Object construct() {
									gra = buildTaxonomyGraph(file, filters);
									return null;
								}

								public void finished() {
									// A null graph means buildTaxonomyGraph failed; painting is
									// turned back on and the current graph stays.
									if (gra == null)
										setCanPaint(true);
									else {
										// The current graph is backed up, then the panel's nodes,
										// name index, edge map and edges are all swapped for the
										// taxonomy ones before a new layout is computed.
										gp1.backUpGraph();

										gp1.nodesArr = gra.newNodesArr;
										gp1.nodesArrLen = gp1.nodesArr.length;
										gp1.nodeName2index = gra.newNodeName2index;
										gp1.edgeSEmap = gra.newEdgeSEmap;
										gp1.oriEdges = gra.newOriEdges;
										gp1.oriEdgesCount = gp1.oriEdges.length;
										gp1.computeLayout(gp1
												.getedgeSEmap());
										gp1.needRescale = true;
										addSynonymsMenu();
										addExpandCollaspeMenu();
										setCanPaint(true);
										// Non-taxonomy menus are switched off only after the graph
										// is in place, so a failed load leaves them enabled.
										enableMenus4Taxonomy(false);
										drawTaxonomyGraph = true;
										gp1.CIPlot.dispose();
										gp1.repaint(true);
										gp.maxDocWeight = -1;
									}
								}
							}.start();
					}
				});
				sPanel.add(finishB);

				Container c = getContentPane();
				c.setLayout(new BorderLayout());
				c.add(fp, BorderLayout.NORTH);
				c.add(new JScrollPane(filters_info), BorderLayout.CENTER);
				c.add(sPanel, BorderLayout.SOUTH);
			}

			/**
			 * Reads the file line by line into a node list and parent-to-child edges, then fills
			 * database tables for filters, per-node documents, weights and subtree counts; returns
			 * null and shows a message if any step throws.
			 */
			Graph_panel.Graph buildTaxonomyGraph(File tfile, List<File> filters) {
				Graph_panel.Graph newG = null;
				try {
					setCanPaint(false);
					newG = gp.new Graph();
					newG.newNodeName2index = new Hashtable<>();
					newG.newEdgeSEmap = new HashMap<>();
					BufferedReader br = new BufferedReader(new FileReader(tfile));
					String str = null;
					// Entry L holds the latest node seen at level L, so a level-L line is attached
					// to the latest level L-1 node, e.g. root, a(1), b(2), c(1) makes c a child of
					// root.
					ArrayList<TaxonomyNode> ancestors = new ArrayList<TaxonomyNode>(
							10);
					ArrayList<TaxonomyNode> newNodes = new ArrayList<TaxonomyNode>();
					ArrayList<Edge> newEdges = new ArrayList<Edge>();
					int index = 0, edgeIndex = 0;
					Timestamp stamp = new Timestamp(System.currentTimeMillis());
					TaxonomyNode taxRoot = null;
					while ((str = br.readLine()) != null) {
						TaxonomyNode each = getTaxoNode(str);
						if (each != null) {
							// The name index is filled before the parent link, so the lookups
							// below find the new node's index; a repeated identity points to its
							// latest line.
							newG.newNodeName2index.put(each.getIdenitity(),
									index);
							newNodes.add(index, each);
							each.index = index;
							index++;
							int level = each.level;
							// A file needs a level-0 line; without one taxRoot stays null and the
							// table steps fail, so the load is abandoned.
							if (level == 0)
								taxRoot = each;
							else {
								TaxonomyNode parentNode = (TaxonomyNode) ancestors
										.get(level - 1);
								if (parentNode != null)
									if (parentNode.addChild(each)) {
										int sindex = newG.newNodeName2index
												.get(parentNode.getIdenitity());
										int findex = newG.newNodeName2index
												.get(each.getIdenitity());
										if (sindex > -1 && findex > -1) {
											// Each edge runs from parent index to child index and
											// raises the communication count of both ends by one.
											Edge newEdge = new Edge(sindex,
													findex, stamp);
											newNodes.get(sindex)
													.incrementCommFreq();
											newNodes.get(findex)
													.incrementCommFreq();
											newEdge
													.setegDataset(
															viewDataset.datasetId,
															viewDataset.datasetName);
											newEdges.add(edgeIndex, newEdge);
											newG.addEdgeSEmapEntry(sindex,
													findex, edgeIndex);
											edgeIndex++;
										}
									}
							}

							// A line can go at most one level deeper than the deepest level seen;
							// a bigger jump makes the ancestor lookup or this add throw, which
							// abandons the load.
							if (ancestors.size() <= level)
								ancestors.add(level, each);
							else
								ancestors.set(level, each);
						}
					}
					br.close();
					br = null;

					// Order matters: filter tables must exist and filter_Index be set before
					// setDoc4TaxNodes reads them; setWeights runs before includeSubTrees so each
					// node's weight uses only its own terms' documents, while the later counts
					// include descendants.
					Statement stm = conn.createStatement();
					filter_Index = createTables4filters(stm);

					tables = new ArrayList<String>();
					setDoc4TaxNodes(taxRoot, tables, stm);
					setWeights(taxRoot, tables, stm);
					includeSubTrees(taxRoot, stm);

					newG.newNodesArr = newNodes
							.toArray(new TaxonomyNode[0]);
					newG.newOriEdges = newEdges.toArray(new Edge[0]);
				} catch (Exception ex) {
					ex.printStackTrace();
					setMsg("Can not load your taxonomy graph : \n"
							+ ex.getMessage());
					newG = null;
				}
				return newG;
			}

			/**
			 * Creates one temporary table of stemmed terms per filter file.
			 * 
			 * @param stm
			 * @return the number of filter tables created
			 */
			int createTables4filters(Statement stm) {
				// Makes one temporary table per filter file, filters_1 to filters_N, of unique
				// stemmed lowercase terms, and returns how many tables were begun, e.g. two files
				// give 2; an exception stops the loop and the count so far is returned.
				if (filters.isEmpty())
					return 0;
				else {
					int i_index = 0;
					try {
						PoterStem stemer = new PoterStem();
						for (File filter : filters) {
							String table = "filters_" + (++i_index);
							stm.execute(" drop table if exists " + table);
							stm
									.execute(" create TEMPORARY table "
											+ table
											+ " ( "
											+ " term varchar(255) default NULL, "
											+ " UNIQUE KEY term (term) "
											+ " ) ENGINE=MyISAM ");

							BufferedReader br = new BufferedReader(
									new FileReader(filter));
							String str = null;
							while ((str = br.readLine()) != null) {
								// Each whitespace-separated token is stemmed, lowercased and
								// trimmed; "insert ignore" against the unique term key drops
								// repeats within one file.
								String[] terms = str.split("\\s+");
								for (int i = 0; i < terms.length; i++) {
									String term_transformed = stemer.stemWord(
											terms[i]).toLowerCase().trim();
									stm.addBatch(" insert ignore into " + table
											+ " values (\"" + escapeSql(term_transformed)
											+ "\")");
								}
							}
							br.close();
							br = null;
							stm.executeBatch();
						} // end of for loop for one filter file
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					return i_index;
				}
			}

			/**
			 * Works bottom-up: each child's table first receives its own subtree, then its rows
			 * are merged into this node's table, so the count covers the whole subtree.
			 */
			void includeSubTrees(TaxonomyNode node, Statement stm) {
				String table = node.getTable4Node();
				if (node.children != null) {
					for (TaxonomyNode child : node.children) {
						includeSubTrees(child, stm);

						// "insert ignore" keeps one row per message under the table's unique key,
						// so a message matched by several descendants is counted once; a failed
						// merge is skipped.
						String query = " insert ignore into " + table
								+ " select * from " + child.getTable4Node();
						try {
							stm.execute(query);
						} catch (SQLException e) {
						}
					}
				}

				// documents becomes the row count of the merged table, or 0 when the count query
				// fails.
				String query = "select count(*) from " + table;
				try {
					ResultSet rs = stm.executeQuery(query);
					if (rs.next())
						node.documents = rs.getInt(1);
					rs.close();
					rs = null;
				} catch (SQLException e1) {
					node.documents = 0;
				}
			}

			/**
			 * Called on the root first; at level 0 it builds the per-message weight table, then
			 * sets each node's weight in pre-order as the sum of those weights over the messages
			 * in its own table.
			 */
			void setWeights(TaxonomyNode node, ArrayList<String> tables,
					Statement stm) {
				try {
					if (node.level == 0) {
						stm.execute(" drop table if exists " + doc_weight_table
								+ "_temp ");
						String quy = " create TEMPORARY table "
								+ doc_weight_table + "_temp ";
						// Each node table gives per message sum(weight)/sum(c), its share of term
						// frequency; with fewer than 10 tables one CREATE ... UNION statement is
						// used, otherwise a CREATE from the first table and one INSERT per
						// remaining table in a batch.
						if (tables.size() < 10) {
							for (int i = 0; i < tables.size(); i++)
								quy += " union  ( select " + msg_field
										+ " , sum(weight) / sum(c) as w from "
										+ tables.get(i) + " group by "
										+ msg_field + " ) ";
							// Removes the leading "union" so the statement starts with the first
							// select.
							quy = quy.replaceFirst("union", "");
							stm.execute(quy);
						} else {
							stm
									.addBatch(quy
											+ " ( select "
											+ msg_field
											+ " , sum(weight) / sum(c) as w from "
											+ tables.get(0) + " group by "
											+ msg_field + " ) ");

							for (int i = 1; i < tables.size(); i++)
								stm
										.addBatch(" insert into "
												+ doc_weight_table
												+ "_temp "
												+ " ( select "
												+ msg_field
												+ " , sum(weight) / sum(c) as w from "
												+ tables.get(i) + " group by "
												+ msg_field + " ) ");
							stm.executeBatch();
						}

						stm.execute("drop table if exists " + doc_weight_table);
						// Sums each message's shares across nodes, e.g. 0.5 from one node and 0.25
						// from another gives w = 0.75 for that message.
						stm.execute(" create table " + doc_weight_table
								+ " (key(" + msg_field + ")) ENGINE=MyISAM "
								+ "select " + msg_field
								+ " , sum(w) as w from " + doc_weight_table
								+ "_temp group by " + msg_field);
					}

					// A node's weight adds up w for every message in its table, so a message
					// shared by many nodes raises each of them.
					String table = node.getTable4Node();
					String query = " select sum(w) as w from " + table
							+ " as t1, " + doc_weight_table + " as t2 where "
							+ " t1." + msg_field + " = t2." + msg_field;

					ResultSet rs = stm.executeQuery(query);
					if (rs.next())
						node.setWeight(rs.getFloat(1));
					rs.close();
					rs = null;

					if (node.children != null) {
						for (TaxonomyNode child : node.children) {
							setWeights(child, tables, stm);
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}

			}

			/**
			 * set each tax nodes's documents and documents containing
			 * statistics of added filters.
			 * 
			 * @param node
			 * @param tables
			 * @param stm
			 */
			public void setDoc4TaxNodes(TaxonomyNode node,
					ArrayList<String> tables, Statement stm) {
				// Pre-order: creates this node's table before its children's. Each message with
				// any matching term gets weight = matched frequency and c = its total term
				// frequency, e.g. 2 matches out of 8 terms gives weight 2 and c 8.
				try {
					appendMsg("Start to calculate weight for taxonomy term "
							+ node.getTerm());
					String table = node.getTable4Node();
					stm.execute(" drop table if exists " + table);
					stm
							.execute("create table " + table + " ( Unique key ("
									+ msg_field + ")) ENGINE=MyISAM select "
									+ msg_field
									+ ", sum(freq) + 0.000 as weight, 1 as c "
									+ "from " + term2msgT + " where "
									+ node.getTermMatchSQL(false) + " group by "
									+ msg_field);
					// Added to the list even when no rows matched, so setWeights and the drop on
					// deselect cover every node.
					tables.add(table);
					// The c update and filter inserts run only when the CREATE ... SELECT copied
					// rows; c starts as 1 as a placeholder.
					if (stm.getUpdateCount() > 0) {
						String query = "update "
								+ table
								+ " set c = (select sum(freq) from "
								+ term2msgT
								+ " where " + table + "."
								+ msg_field + " = " + term2msgT + "."
								+ msg_field + ")";

						conn.createStatement().execute(query);

						if (filter_Index > 0)
							for (int i = 1; i <= filter_Index; i++) {
								String filter_table = "filters_" + i;
								// For each filter table, sums the frequencies of filter terms in
								// messages already in this node's table and inserts them with
								// "insert ignore" against the unique message key.
								stm.execute(" insert ignore into " + table + " ( "
										+ msg_field + ", weight ) "
										+ "select t1." + msg_field
										+ ", sum(freq) from " + term2msgT
										+ " as t1, "
										+ table + " as t2, " + filter_table
										+ " as t3 where "
										+ " t1.term = t3.term and t1."
										+ msg_field
										+ " = t2." + msg_field + " group by t1."
										+ msg_field);
							}
					}
					// Children are processed whether or not this node matched anything; a
					// SQLException stops this node's remaining children as well.
					if (node.children != null)
						for (TaxonomyNode child : node.children)
							setDoc4TaxNodes(child, tables, stm);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void processWindowEvent(WindowEvent e) {
				// Closing the dialog without a loaded taxonomy graph unchecks the radio item, so
				// its state keeps matching what is shown.
				if (e.getID() == WindowEvent.WINDOW_CLOSING) {
					if (!drawTaxonomyGraph)
						rbMenuItem.setSelected(false);
				}
				super.processWindowEvent(e);
			}
		}
	}

	/**
	 * Opens the month dialog, created once and reused, so the month boxes keep their last state.
	 */
	class LayoutByMonsAction implements ActionListener {
		static final String MENUITEM = "Layout By Months";

		public void actionPerformed(ActionEvent e) {
			if (layoutbymonths == null) {
				layoutbymonths = new LayoutByMons();
				layoutbymonths.pack();
			}
			layoutbymonths
					.setLocationRelativeTo(Main_vis1_Frame.this);
			layoutbymonths.setVisible(true);
		}

		class LayoutByMons extends JDialog {
			public Month_vis1_panel mp1;
			JButton okbut;

			LayoutByMons() {
				super(JOptionPane
						.getFrameForComponent(Main_vis1_Frame.this), "Months",
						true);
				init();
			}

			void init() {
				JPanel contentP = new JPanel(new BorderLayout());
				contentP.setBorder(new EmptyBorder(10, 10, 0, 10));

				// The month panel is built from gp1.monthObsArr, so its check boxes follow the
				// same order as that array.
				mp1 = new Month_vis1_panel(gp1);
				mp1.setupMonthsCbox(gp1.monthObsArr);
				contentP.add(mp1, BorderLayout.CENTER);

				okbut = new JButton("Set");
				okbut.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						action();
					}
				});
				JPanel botP = new JPanel();
				botP.add(okbut);
				contentP.add(botP, BorderLayout.SOUTH);

				setContentPane(contentP);
			}

			/**
			 * Copies each check box into the month entry at the same index and only recomputes
			 * edges, layout and scaling when at least one month changed; the dialog is hidden
			 * either way.
			 */
			void action() {
				boolean changed = false;
				for (int k = 0; k < mp1.monthCBoxs.length; k++) {
					if (gp1.monthObsArr[k].selected != mp1.monthCBoxs[k]
							.isSelected()) {
						changed = true;
						gp1.monthObsArr[k].selected = mp1.monthCBoxs[k]
								.isSelected();
					}
				}

				if (changed) {
					gp1.resetYearMonth();
					HashMap edgeS = gp1.prepareEdges();
					gp1.computeLayout(edgeS);
					gp1.mainF.setCanPaint(true);
					gp1.needRescale = true;
					gp1.repaint(true);
				}
				setVisible(false);
			}
		}
	}

	/**
	 * Puts each node back at its stored original position; new Point copies are made so later
	 * drags don't move the stored originals, and null entries are skipped.
	 */
	class ResetButAction implements ActionListener {
		static final String MENUITEM = "Reset Layout";

		public void actionPerformed(ActionEvent e) {
			if (gp.getDrawedNodesPos() == null || gp.getOriNodesPos() == null)
				return;
			for (int i = 0; i < gp.getOriNodesPos().length; i++) {
				if (gp.getOriNodesPos(i) == null)
					continue;
				gp.setDrawedPos(i, new Point(gp.getOriNodesPos(i)));
			}
			gp.repaint(true);
		}
	}

	/**
	 * Opens the node selection dialog, created once and reused.
	 */
	class LayoutByNodesAction implements ActionListener {
		static final String MENUITEM = "Layout By Nodes";

		public void actionPerformed(ActionEvent e) {
			if(layoutbynodes == null){
				layoutbynodes = new LayoutByChars();
				layoutbynodes.pack();
			}
			layoutbynodes.setLocationRelativeTo(Main_vis1_Frame.this);
			layoutbynodes.setVisible(true);
		}

		/**
		 * Dialog that limits the layout to chosen nodes, optionally exclusively, and for
		 * communication type 0 to messages tagged To, Cc or both.
		 */
		class LayoutByChars extends JDialog {
			JPanel perSelectionPanel;
			JLabel bypersonL;
			JList personsList;
			JScrollPane personListScroll;
			DefaultListModel personListM;
			JCheckBox boxTo, boxCc;
			JRadioButton exclusivePRB = new JRadioButton();
			JButton setbut;

			LayoutByChars() {
				super(JOptionPane
						.getFrameForComponent(Main_vis1_Frame.this), "Nodes",
						true);
				init();
			}

			private void init() {
				perSelectionPanel = new JPanel();
				BorderLayout layout = new BorderLayout();
				perSelectionPanel.setLayout(layout);

				bypersonL = new JLabel();
				bypersonL.setText(" By Node(s) : ");
				personListM = new DefaultListModel();
				personsList = new JList(personListM);
				makePersonsList();
				personsList
						.setSelectionModel(new Utilities.ToggleSelectionModel());
				personListScroll = new JScrollPane(personsList);
				// Height grows by 5 pixels per listed node, e.g. 60 nodes gives a 300 by 300 list
				// area.
				personListScroll.setPreferredSize(new Dimension(300,
						personListM.size() * 5));

				JPanel npanel = new JPanel();
				// The To and Cc boxes exist only for communication type 0; elsewhere boxTo stays
				// null, which controlChars checks before touching the tag mode.
				if (CommType.commTypeId == 0) {
					boxTo = new JCheckBox();
					boxTo.setBackground(getBackground());
					boxTo.setFont(Collector.STRESSFONT);
					boxTo.setToolTipText("mail with \"To\" tag");
					int gp1TagMode = gp1.getTagMode();
					boxTo.setSelected(gp1TagMode >= Graph_vis1_panel.TOONLY ? true
							: false);
					boxTo.setText("To");

					boxCc = new JCheckBox();
					boxCc.setBackground(getBackground());
					boxCc.setToolTipText("mail with \"Cc\" tag");
					boxCc
							.setSelected(gp1TagMode == Graph_vis1_panel.CCONLY
									|| gp1TagMode == 2 ? true : false);
					boxCc.setText("Cc");
					npanel.setLayout(new GridLayout(3, 1, 0, 5));
					npanel.add(boxTo);
					npanel.add(boxCc);
				} else
					npanel.setLayout(new GridLayout(1, 1, 0, 5));

				exclusivePRB.setText("Exclusively");
				exclusivePRB.setSelected(gp1.exclusivePersons);
				npanel.add(exclusivePRB);
				perSelectionPanel.add(npanel, BorderLayout.EAST);
				perSelectionPanel.add(bypersonL, BorderLayout.WEST);
				perSelectionPanel.add(personListScroll, BorderLayout.CENTER);

				setbut = new JButton("Set");
				setbut.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						controlChars();
					}
				});

				JPanel botP = new JPanel();
				botP.add(setbut);
				perSelectionPanel.add(botP, BorderLayout.SOUTH);

				perSelectionPanel.setBorder(new EmptyBorder(10, 5, 5, 5));
				setContentPane(perSelectionPanel);
			}

			public void makePersonsList() {
				// Lists every node of the view dataset, not only the nodes currently in the panel.
				Node[] charNodes = gp1.mainF.viewDataset.nodeArr;
				for (int i = 0; i < charNodes.length; i++) {
					String t = charNodes[i].getIdenitity();
					personListM.addElement(t);
				}
				personListM.trimToSize();
			}

			/**
			 * Both boxes give mode 2, Cc alone gives CCONLY, and any other case, including neither
			 * box, falls back to TOONLY.
			 */
			private void setToCcGP() {
				if (boxTo.isSelected() && boxCc.isSelected())
					gp1.setTagMode(2);
				else if (boxCc.isSelected())
					gp1.setTagMode(Graph_vis1_panel.CCONLY);
				else
					gp1.setTagMode(Graph_vis1_panel.TOONLY);
			}

			/**
			 * The dialog is disposed first and painting is off while the selection, edges and
			 * layout are rebuilt; with nothing selected character mode is off and the exclusive
			 * flag keeps its earlier value.
			 */
			void controlChars() {
				dispose();// first
				gp1.mainF.setCanPaint(false);
				gp1.clearSelChars();
				Object[] chars = personsList.getSelectedValues();
				if (chars == null || chars.length == 0)
					gp1.setCharMode(false);
				else {
					gp1.setCharMode(true);
					int len = chars.length;
					for (int i = 0; i < len; i++) {
						String nodeStr = (String) chars[i];
						gp1.addSelChar(nodeStr);
					}

					gp1.exclusivePersons = exclusivePRB.isSelected();
				}
				if (boxTo != null)
					setToCcGP();
				HashMap edgeS = gp1.prepareEdges();
				gp1.computeLayout(edgeS);
				gp1.needRescale = true;
				gp1.mainF.setCanPaint(true);
				gp1.repaint(true);
			}
		}
	}

	/**
	 * Writes every node's degree centrality as "identity<TAB>value" lines, in the order
	 * getTopDCNodes returns when asked for all nodes.
	 */
	class ExportDC implements ActionListener {
		static final String MENUITEM = "Export Actor's Degree Centrality";

		public void actionPerformed(ActionEvent e) {
			File file = Utilities.selExportFile(Main_vis1_Frame.this);
			StringBuffer content = new StringBuffer();

			Node[] cNodes = gp.getTopDCNodes(gp.nodesArr.length);
			for (int i = 0; i < cNodes.length; i++) {
				content.append(cNodes[i].getIdenitity()).append("\t").append(
						cNodes[i].getStaticDCValue()).append(
						"\n");
			}
			Utilities.exportTxt2File(file, content);

		}
	}

	/**
	 * Same export for betweenness centrality, in the order getTopBCNodes returns when asked for
	 * all nodes.
	 */
	class ExportBC implements ActionListener {
		static final String MENUITEM = "Export Actor's Betweenness Centrality";

		public void actionPerformed(ActionEvent e) {
			File file = Utilities.selExportFile(Main_vis1_Frame.this);
			StringBuffer content = new StringBuffer();

			Node[] cNodes = gp.getTopBCNodes(gp.nodesArr.length);
			for (int i = 0; i < cNodes.length; i++) {
				content.append(cNodes[i].getIdenitity()).append("\t").append(
						cNodes[i].getStaticBCValue()).append(
						"\n");
			}
			Utilities.exportTxt2File(file, content);
		}
	}

}
