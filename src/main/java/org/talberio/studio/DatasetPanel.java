/*
 * Swing panel that lists the datasets stored in a database, lets the user pick them, and runs
 * search, create, merge, append, delete and frequency filtering against them through a shared JDBC
 * connection. A static name-to-dataset map mirrors the list model; setDatasetsList rebuilds both
 * from the datasets table, and the create, merge and delete paths patch both in place. The merge
 * and frequency work run on background SwingWorker threads, restoring menus and the list in
 * finished(). NoConstraintsWorker, askRefineNames, askFrequency and WorkByFre form a chain in that
 * order: default constraints, optional name refinement, then optional frequency filtering.
 */
package org.talberio.studio;

import com.ga.condor.utils.SwingWorker;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

import org.talberio.studio.content.IndexManager;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.db.DBLoginPanel;
import org.talberio.studio.fileparser.ProcessFilesDialog;
import org.talberio.studio.fileparser.ProcessMailsDialog;
import org.talberio.studio.utils.DBUtils;
import org.talberio.studio.view.SearchResultsDia;

public class DatasetPanel extends JPanel {
	/**
	 * Inclusive bounds on a dataset name's length after lower-casing and trimming, enforced by
	 * checkDSNAMELEN.
	 */
	final int DSNAMEMINL = 4;
	final int DSNAMEMAXL = 20;
	Collector collector;

	/**
	 * Shared by every query here and handed to each DBDataset and dialog; it must be set through
	 * setConnection or updateConn before any database action.
	 */
	Connection conn;

	JList datasetList;
	/**
	 * Static, so every panel and the static lookups share one map; it stays null until
	 * setDatasetsList first runs. As a TreeMap it iterates names in sorted order, which gives the
	 * list its order.
	 */
	private static TreeMap<String, DBDataset> dsName2DS;
	DefaultListModel datasetListModel;
	JTextField t_search;

	public DatasetPanel(Collector collector) {
		this.collector = collector;
		init();
		// Registers this panel with the collector only after init, so the collector never sees it
		// without its components.
		collector.dp = this;
	}

	/**
	 * Replaces the connection and reloads the list; a failed query is shown as a status message
	 * instead of being thrown.
	 */
	public void setConnection(Connection rConn) {
		conn = rConn;
		try {
			setDatasetsList();
		} catch (SQLException e) {
			Collector.setMsg(e.getMessage());
		}
	}

	void init() {
		datasetListModel = new DefaultListModel();
		datasetList = new JList(datasetListModel);
		datasetList.setToolTipText("datasets in the database");
		datasetList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		datasetList.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Clicks do nothing while the list is disabled, which init leaves it until
				// enableDPcomponents(true) is called.
				if (!datasetList.isEnabled())
					return;
				if (datasetListModel.size() == 0)
					return;

				// locationToIndex returns the nearest row, so a click below the last row reports
				// the last dataset.
				int index = datasetList.locationToIndex(e.getPoint());
				String dsName = (String) datasetListModel.get(index);
				String msg = datasetsInfo(dsName2DS.get(dsName));
				Collector.appendMsg(msg);
			}
		});
		setLayout(new BorderLayout(10, 10));
		JLabel l_dsl = new JLabel("Available datasets: ");
		l_dsl.setBorder(new EmptyBorder(5, 5, 0, 0));
		add(l_dsl, BorderLayout.WEST);

		JLabel l_search = new JLabel("Search content: ");
		t_search = new JTextField("", 30);
		t_search.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {

			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Key code 10 is the Enter key, so pressing Enter in the field runs the same
				// search as the button.
				if (e.getKeyCode() == 10)
					search(t_search.getText());

			}

			@Override
			public void keyReleased(KeyEvent e) {

			}
		});

		JButton bu_search = new JButton("Search");
		bu_search.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				search(t_search.getText());
			}
		});

		JPanel searchPanel = new JPanel(new FlowLayout());
		searchPanel.add(l_search);
		searchPanel.add(t_search);
		searchPanel.add(bu_search);
		add(searchPanel, BorderLayout.EAST);
		add(new JScrollPane(datasetList), BorderLayout.SOUTH);
		// The list starts disabled and stays so until a caller enables it, typically after
		// connecting.
		enableDPcomponents(false);

	}

	/**
	 * Builds the id array of the selected datasets and opens a results dialog, but only when every
	 * selected dataset has a "termindex" index; the first dataset without one stops the search
	 * with a prompt.
	 */
	protected void search(String searchT) {
		Collector.setMsg("Searching for " + searchT + " ...");
		String dbname = DBLoginPanel.database;
		if (dbname == null || dsName2DS == null) {
			JOptionPane.showMessageDialog(collector, "Please connect to a database first");
			return;
		}
		DBDataset[] selDSs = getSelDSs();
		if (selDSs == null || selDSs.length == 0) {
			JOptionPane.showMessageDialog(collector, "Please select one or more datasets first");
			return;
		}
		int[] selDsIds = new int[selDSs.length];
		for (int i = 0; i < selDSs.length; i++) {
			int datasetId = selDSs[i].datasetId;
			selDsIds[i] = datasetId;
			String datasetName = selDSs[i].datasetName;
			if (!IndexManager.existsIndex("termindex", dbname, datasetId)) {
				JOptionPane
						.showMessageDialog(
								collector,
								"The content of the dataset \""
										+ datasetName
										+ "\" has not been processed.\nPlease create a term view for this dataset or unselect it.");
				return;
			}
		}
		SearchResultsDia sl = new SearchResultsDia(collector, dbname, selDsIds);
		try {
			sl.search(searchT);
			sl.pack();
			sl.setVisible(true);
		} catch (Exception e) {
			// Any failure from the search, packing or display is reported as a status message
			// rather than propagated.
			Collector.setMsg("Couldn't search data, " + e);
		}
	}

	/**
	 * Returns null for an unknown name, and fails if the list has never been loaded since the map
	 * is still null.
	 */
	public static DBDataset getDSbyName(String dsname) {
		return dsName2DS.get(dsname);
	}

	public static String getDStemptable(String dsname) {
		Dataset ds = getDSbyName(dsname);
		// The temp table name is derived from the id alone, e.g. dataset id 7 gives "temp__7", the
		// same as the int overload.
		return "temp__" + ds.datasetId;
	}

	public static String getDStemptable(int dsId) {
		return "temp__" + dsId;
	}

	/**
	 * Points the panel and every cached dataset at a new connection without re-reading the
	 * datasets table.
	 */
	public void updateConn(Connection rConn) {
		conn = rConn;
		Iterator i = dsName2DS.values().iterator();
		DBDataset ds;
		while (i.hasNext()) {
			ds = (DBDataset) i.next();
			ds.updateConn(rConn);
		}
	}

	/**
	 * Rebuilds the map and model from scratch; if two rows share a name, the later row replaces
	 * the earlier one in the map and only one list entry appears.
	 */
	public void setDatasetsList() throws SQLException {

		datasetListModel.clear();

		dsName2DS = new TreeMap<String, DBDataset>();

		String query = " select datasetId , dataset from datasets";
		Statement stmt = conn.createStatement();
		ResultSet rs = stmt.executeQuery(query);

		int datasetId;
		String datasetName;
		DBDataset tmpDS;
		while (rs.next()) {
			datasetId = rs.getInt("datasetId");
			datasetName = rs.getString("dataset");

			tmpDS = new DBDataset(datasetId, datasetName, conn);
			dsName2DS.put(datasetName, tmpDS);
		}
		rs.close();

		// Walking the TreeMap keys fills the model in sorted name order.
		Iterator it = dsName2DS.keySet().iterator();
		while (it.hasNext()) {
			datasetListModel.addElement(it.next());
		}

		datasetList.setModel(datasetListModel);
		// A sole dataset is preselected so actions work without a click.
		if (dsName2DS.size() == 1)
			datasetList.setSelectedIndex(0);
	}

	/**
	 * With exactly one dataset it is returned whatever the selection; otherwise the selected names
	 * are mapped back to datasets, and an empty selection gives null rather than an empty array.
	 */
	DBDataset[] getSelDSs() {
		DBDataset[] selDSs = null;

		if (dsName2DS.size() == 1) {
			selDSs = new DBDataset[1];
			selDSs[0] = dsName2DS.get(dsName2DS.firstKey());
		} else {
			Object selNs[] = datasetList.getSelectedValues();

			if (selNs == null || selNs.length < 1)
				return null;

			String selN;

			int sizeSelN = selNs.length;
			selDSs = new DBDataset[sizeSelN];
			for (int i = 0; i < sizeSelN; i++) {
				selN = (String) selNs[i];
				selDSs[i] = dsName2DS.get(selN);
			}
		}
		return selDSs;
	}

	/**
	 * Names come back in list-model order, which after create or merge may differ from sorted
	 * order.
	 */
	String[] getDatasetList() {
		int size = datasetListModel.getSize();
		String[] ss = new String[size];
		for (int i = 0; i < ss.length; i++)
			ss[i] = (String) datasetListModel.get(i);
		return ss;
	}

	public void enableDPcomponents(boolean status) {
		datasetList.setEnabled(status);
	}

	/**
	 * Moves the rows of every selected dataset into a target dataset, named by the user and
	 * created if absent, then removes the source datasets. A single dataset, or one selection, is
	 * rejected since getSelDSs then returns one entry.
	 */
	void mergeDatasets() {
		final DBDataset[] selDSs = getSelDSs();
		if (selDSs == null || selDSs.length == 1) {
			Collector.setMsg("Please select at least two datasets from list first.");
			return;
		}

		String mergeDS = JOptionPane.showInputDialog(collector, "Merge into dataset ");
		if (mergeDS == null)
			return;
		// The name is normalised before the length check and the map lookup, so "  Sales  " and
		// "sales" name the same target.
		mergeDS = mergeDS.toLowerCase().trim();
		final String mergeDSname = mergeDS;
		if (!checkDSNAMELEN(mergeDS.length()))
			return;

		int s = JOptionPane.showConfirmDialog(collector, "Do you want to merge selected datasets into dataset '"
				+ mergeDSname + "'?", null, JOptionPane.YES_NO_OPTION);
		if (s == JOptionPane.YES_OPTION) {
			enableDPcomponents(false);
			collector.enableEditMenu(false);
			collector.enableViewMenu(false);
			SwingWorker work = new SwingWorker() {
				int mergeDSid = -1;
				String error = null;

				@Override
				public Object construct() {
					try {
						Collector.startProgressBar();

						Dataset mergeDS_t = null;
						// When the target is one of the selected datasets its own rows are left in
						// place and only the others are moved into it.
						if ((mergeDS_t = dsName2DS.get(mergeDSname)) == null)
							mergeDSid = insertNewDS(mergeDSname);
						else {
							mergeDSid = mergeDS_t.datasetId;
						}
						Statement st = conn.createStatement();
						ResultSet rs;

						String mIds = "";
						int dsId;

						for (int i = 0; i < selDSs.length; i++) {
							// The second argument is 80 split evenly by integer division, e.g.
							// three datasets give 26 per step.
							Collector.showProgress(100, 80 / selDSs.length);
							dsId = selDSs[i].datasetId;
							if (dsId != mergeDSid) {
								int offset;
								offset = 1;
								if (CommType.commTypeId == 0) {
									// shift ids past the target dataset's highest id to avoid collisions
									String maxId = "select max(" + CommType.comm_id + ") as m from "
											+ CommType.commTable + " where datasetId = " + mergeDSid;
									rs = st.executeQuery(maxId);
									if (rs.next())
										offset = rs.getInt("m") + 1;
									rs.close();
									st.addBatch(" update " + CommType.commTable + " set " + CommType.comm_id + " = "
											+ CommType.comm_id + " + " + offset + " where datasetId = " + +dsId
											+ " order by " + CommType.comm_id + " desc ");
									if (CommType.commTargetTable != null) {
										String update2 = "update " + CommType.commTargetTable + " set "
												+ CommType.comm_id + " = " + CommType.comm_id + " + " + offset
												+ " where datasetId = " + +dsId + " order by " + CommType.comm_id
												+ " desc ";

										st.addBatch(update2);
									}
								}
								if (CommType.commTable != null) {
									// Rows whose move is ignored keep the old datasetId, so the
									// delete that follows removes whatever could not be moved.
									st.addBatch(" update ignore " + CommType.commTable + " set datasetId =  "
											+ mergeDSid + " where datasetId = " + +dsId);
									st.addBatch(" delete from " + CommType.commTable + " where datasetId = " + dsId);
								}
								st.addBatch(" update ignore " + CommType.charTable + " set datasetId =  " + mergeDSid
										+ " where datasetId = " + +dsId);

								st.addBatch(" delete from " + CommType.charTable + " where datasetId = " + dsId);
								if (CommType.commTargetTable != null) {
									st.addBatch(" update ignore " + CommType.commTargetTable + " set datasetId =  "
											+ mergeDSid + " where datasetId = " + +dsId);
									// The correlated subquery drops target-table rows whose comm
									// id no longer appears in the comm table under the same
									// datasetId.
									st.addBatch("delete from " + CommType.commTargetTable + " where " + CommType.comm_id
											+ " not in " + "(select " + CommType.comm_id + " from " + CommType.commTable
											+ " where " + CommType.commTable + ".datasetId = "
											+ CommType.commTargetTable + ".datasetId )");
								}

								st.addBatch("delete from datasets where datasetId = " + dsId);

								// Each source dataset's batch runs as one unit before the next
								// dataset is handled.
								st.executeBatch();

							}
							/* remove derive tables of Dataset */
							st.execute(" drop table if exists " + CommType.getStoptermsTable(dsId));
							st.execute(" drop table if exists " + CommType.getTerm2wordTable(dsId));
							st.execute("drop table if exists " + CommType.getTerm2msgTable(dsId));
						}

					} catch (SQLException e) {
						// Recording the message makes finished() reload the whole list instead of
						// patching it.
						error = e.getMessage();
						Collector.setMsg(e.getMessage());
					}
					return null;
				}

				@Override
				public void finished() {
					Collector.stopProgressBar();
					enableDPcomponents(true);
					collector.enableEditMenu(true);
					collector.enableViewMenu(true);
					// The target stays in the list and map; every other selected dataset is
					// removed locally. If the database work failed, the list is reloaded instead.
					if (error != null) {
						try {
							setDatasetsList();
						} catch (SQLException e) {
							Collector.appendMsg(e.getMessage());
						}
						return;
					}
					for (int i = 0; i < selDSs.length; i++) {
						if (selDSs[i].datasetId != mergeDSid) {
							dsName2DS.remove(selDSs[i].datasetName);
							datasetListModel.removeElement(selDSs[i].datasetName);
						}

					}
					Collector.setMsg("Merge is done.");
					// Reassigning the model refreshes the list after the removals.
					datasetList.setModel(datasetListModel);
				}
			};
			work.start();
		} else {
			if (s == JOptionPane.NO_OPTION) {
				Collector.setMsg("Merge is cancelled.");
			}
		}

	}

	/**
	 * Creates an empty dataset from a user-supplied name and offers to fill it at once. commTypeId
	 * 3 offers file processing; any other type leaves processType at 1 and offers mail processing.
	 */
	public void createNewDS() {
		String mergeDS = JOptionPane.showInputDialog(collector, "Name the new dataset as : ");
		if (mergeDS == null)
			return;

		mergeDS = mergeDS.toLowerCase().trim();
		if (!checkDSNAMELEN(mergeDS.length()))
			return;

		// check if the name is in dataset
		try {
			// Duplicate names are rejected here, before anything is written to the database.
			if (dsName2DS.containsKey(mergeDS)) {
				Collector.setMsg("Dataset \"" + mergeDS
						+ "\" is already in the database. If you want to create a new dataset, enter a different name.");
				return;
			}

			insertNewDS(mergeDS);
			DBDataset[] selectedDS = new DBDataset[1];
			selectedDS[0] = dsName2DS.get(mergeDS);
			// Selects the new name so that follow-up actions act on it.
			datasetList.setSelectedValue(mergeDS, true);

			int processType = 1;

			String message = "New dataset \"" + mergeDS + "\" has been created. \n";
			if (CommType.commTypeId == 0) {
				message += "Want to process mails and add to your new dataset \"" + mergeDS + "\" now?";

			} else if (CommType.commTypeId == 3) {
				processType = 0;
				message += "Want to process files and add to your new dataset \"" + mergeDS
						+ "\" now?";

			}

			int n = JOptionPane.showConfirmDialog(collector, message, null, JOptionPane.YES_NO_OPTION);
			if (n == JOptionPane.YES_OPTION) {
				if (processType != 0)
					openProcessMailsFrame(selectedDS);
				else
					openProcessFilesFrame(selectedDS);
			} else if (n == JOptionPane.NO_OPTION) {
				Collector.setMsg("Use dataset \"" + mergeDS + "\".");
				Collector.appendMsg("There are no records for dataset \"" + mergeDS + "\".");
			}
		} catch (SQLException e) {
			Collector.setMsg(e.getMessage());
		}

		Collector.appendMsg("New dataset is created.");

	}

	/**
	 * Reports why a length is rejected, e.g. 3 fails the lower bound of 4 and 21 fails the upper
	 * bound of 20.
	 */
	public boolean checkDSNAMELEN(int len) {
		if (len < DSNAMEMINL) {
			Collector.setMsg("Dataset name should be >= " + DSNAMEMINL + " characters.");
			return false;
		}

		if (len > DSNAMEMAXL) {
			Collector.setMsg("Dataset name should be <= " + DSNAMEMAXL + " characters.");
			return false;
		}
		return true;
	}

	/**
	 * Writes the catalog row first and only then adds the dataset locally, so a failed insert
	 * leaves map and list unchanged. The name is appended to the end of the model, outside sorted
	 * order until the next reload.
	 */
	public int insertNewDS(String dsname) throws SQLException {

		// update server side info
		int datasetId = DBUtils.insertDatasetId(dsname, conn, null);
		// add the new dataset to the local map and list
		DBDataset dbds = new DBDataset(datasetId, dsname, conn);
		dsName2DS.put(dsname, dbds);

		datasetListModel.addElement(dsname);
		return datasetId;
	}

	/**
	 * Same as the other overload, except the type id is passed on to the catalog insert.
	 */
	public int insertNewDS(String dsname, int typeId) throws SQLException {

		// update server side info
		int datasetId = DBUtils.insertDatasetId(dsname, typeId, conn, null);
		// add the new dataset to the local map and list
		DBDataset dbds = new DBDataset(datasetId, dsname, conn);
		dsName2DS.put(dsname, dbds);

		datasetListModel.addElement(dsname);
		return datasetId;
	}

	private void openProcessMailsFrame(DBDataset[] dss) {
		final ProcessMailsDialog fmapf = new ProcessMailsDialog(conn, collector);
		fmapf.setDatasets(dss);
		fmapf.setLocationRelativeTo(collector);
		fmapf.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		fmapf.pack();
		fmapf.setVisible(true);

	}

	/**
	 * Appends to all selected datasets at once through the mail dialog, after confirmation;
	 * closing the confirm box does nothing and prints no message.
	 */
	void appendMails() {
		DBDataset[] selDSs = getSelDSs();
		if (selDSs == null) {
			Collector.setMsg("Select dataset(s) from list first.");
			return;
		}

		String question = " All new data will be append to the datasets " + Collector.getDsNames(selDSs);
		int res;

		res = JOptionPane.showConfirmDialog(collector, question + "?", null, JOptionPane.YES_NO_OPTION);
		if (res == JOptionPane.YES_OPTION) {
			openProcessMailsFrame(selDSs);
		} else if (res == JOptionPane.NO_OPTION)
			Collector.setMsg("Append is cancelled.");
	}

	/**
	 * File-based counterpart of appendMails with the same confirmation flow.
	 */
	void appendFiles() {
		final DBDataset[] selDSs = getSelDSs();
		if (selDSs == null) {
			Collector.setMsg("Select dataset(s) from list first.");
			return;
		}

		String question = " All new data will be append to the datasets " + Collector.getDsNames(selDSs);
		int res;

		res = JOptionPane.showConfirmDialog(collector, question + "?", null, JOptionPane.YES_NO_OPTION);
		if (res == JOptionPane.YES_OPTION) {
			openProcessFilesFrame(selDSs);
		} else if (res == JOptionPane.NO_OPTION)
			Collector.setMsg("Append is cancelled.");
	}

	void openProcessFilesFrame(DBDataset[] dbss) {
		final ProcessFilesDialog fmapf = new ProcessFilesDialog(conn, collector);
		fmapf.setDatasets(dbss);
		fmapf.setLocationRelativeTo(collector);
		fmapf.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		fmapf.pack();
		fmapf.setVisible(true);

	}

	/**
	 * Opens the constraints dialog for the given datasets, passing this panel and the weight map
	 * on to it.
	 */
	public void openSetConstraintsPanels(final DBDataset[] selDSs, Map<Integer, Integer> weightMap) {
		final SetConstraintsDialog SetConstraints = new SetConstraintsDialog(conn, selDSs, this, weightMap);
		SetConstraints.pack();
		SetConstraints.setLocationRelativeTo(collector);
		SetConstraints.setVisible(true);
		SetConstraints.setResizable(false);

	}

	/**
	 * doRefineChars acts as a one-shot answer: -1 asks the user, 0 means no, anything else means
	 * yes. It is reset to -1 afterwards so a preset answer applies to one run only.
	 */
	public void askRefineNames(final DBDataset[] SelDSs) {
		final int YES = JOptionPane.YES_OPTION, NO = JOptionPane.NO_OPTION, notAskAgain = -2;
		int askGetForm;
		if (collector.doRefineChars == -1) {
			String question = "Do you want to refine " + CommType.charId + " ?";
			askGetForm = JOptionPane.showConfirmDialog(collector, question, null, JOptionPane.YES_NO_OPTION);

		} else if (collector.doRefineChars == 0)
			askGetForm = NO;
		else
			askGetForm = YES;

		if (askGetForm == YES) {
			try {
				// When the dialog opens, frequency filtering is not started from here; it runs
				// only when the answer is no or the dialog cannot be built.
				final RefineNamesDialog RNF = new RefineNamesDialog(conn, collector, SelDSs);
				RNF.pack();
				RNF.setLocationRelativeTo(collector);
				RNF.setVisible(true);

			} catch (SQLException s) {
				askFrequency(SelDSs);
			}
		} else if (askGetForm == NO)
			askFrequency(SelDSs);

		collector.doRefineChars = -1;

	}

	/**
	 * Uses the same one-shot scheme with doRefineCharsFreq, and on yes runs the filtering off the
	 * event thread in WorkByFre.
	 */
	public void askFrequency(DBDataset[] SelDSs) {
		final int YES = JOptionPane.YES_OPTION, NO = JOptionPane.NO_OPTION, notAskAgain = -2;

		int askGetForm;
		if (collector.doRefineCharsFreq == -1) {
			String question = "Do you want to refine data by Actor's Communication Frequency ?";

			askGetForm = JOptionPane.showConfirmDialog(collector, question, null, JOptionPane.YES_NO_OPTION);
		} else if (collector.doRefineCharsFreq == 0)
			askGetForm = NO;
		else
			askGetForm = YES;

		if (askGetForm == YES) {
			WorkByFre t = new WorkByFre(SelDSs);
			t.start();
		}
		collector.doRefineCharsFreq = -1;
	}

	/**
	 * Counts how often each actor appears as sender or receiver in each dataset's temp table, then
	 * deletes records touching any actor below the threshold. A freq of -1 asks the user, offering
	 * the range seen over all datasets. It returns the threshold used, or -1 if the user cancels.
	 */
	public int filterFreq(int freq, DBDataset[] selDSs) throws SQLException {
		Collector.appendMsg("Start to get actors' communication frequency");
		int min = Integer.MAX_VALUE, max = 0;
		Statement st = conn.createStatement();
		for (int i = 0; i < selDSs.length; i++) {
			Collector.appendMsg("Start to get actors' communication frequency for dataset " + i);
			Collector.showProgress(100, 5);
			String tempTable = selDSs[i].getTemptable();
			int dsid = selDSs[i].datasetId;
			String f = "freq" + dsid;
			String ff = "freqq" + dsid;
			st.execute("drop table if exists " + f);

			// The first table holds one sender count and one receiver count per actor, e.g. actor
			// A sending 3 and receiving 2 gives rows (A,3) and (A,2).
			String sql = "  create table " + f + " select " + CommType.comm_from + " as f, count(*) as c from "
					+ tempTable + " group by f " + " union " + " select " + CommType.comm_to + " as f, count(*) as c from "
					+ tempTable + " group by f " + " order by f, c ";
			st.execute(sql);

			// An empty first table means the dataset has no records, so its frequency table is
			// created empty and the counting is skipped.
			if (st.getUpdateCount() == 0) {
				st.execute("drop table if exists " + ff);
				st.execute("create table " + ff + " select f, c from " + f);
				st.execute("drop table " + f);
				continue;
			}
			st.execute("drop table if exists " + ff);

			// Summing per actor gives a total, e.g. (A,3) and (A,2) become (A,5); the indexes on f
			// and c serve the join and filter in the delete below.
			sql = "  create table " + ff + "  (c Integer, index(f), index(c)) ENGINE=MyISAM "
					+ "  select f, sum(c) as c from " + f + " group by f";
			st.execute(sql);
			st.execute("drop table " + f);
			ResultSet rs;
			if (freq == -1) {
				sql = "select min(c) as c1, max(c) as c2 from " + ff;

				rs = st.executeQuery(sql);
				if (rs.next()) {
					// Min and max accumulate over all datasets, so the prompt shows one combined
					// range.
					min = Math.min(min, rs.getInt("c1"));
					max = Math.max(max, rs.getInt("c2"));
				}
				rs.close();
			}

		}

		if (freq == -1) {
			int minF = min;
			String message = JOptionPane.showInputDialog(collector, "keep actors whose communication frequency >= "
					+ "your input. The range is [ " + minF + " - " + max + " ]?", new Integer(minF));
			if (message == null) {
				Collector.appendMsg("Set frequency is cancelled by the user.");
				return -1;
			}
			try {
				freq = Integer.parseInt(message);
			} catch (NumberFormatException ne) {
				// Text that is not a number falls back to the lowest frequency found, which keeps
				// every record.
				freq = minF;
			}
		}

		Collector.startProgressBar();
		Collector.showProgress(100, 20);

		Collector.appendMsg("Start to filter actors by their communication frequency");
		ResultSet rs;
		String sql;
		int sum = 0;
		for (int i = 0; i < selDSs.length; i++) {
			Collector.showProgress(100, 5);
			Collector.appendMsg("Start to filter actors by their communication frequency for dataset " + i);
			String tempTable = selDSs[i].getTemptable();

			int dsid = selDSs[i].datasetId;
			String ff = "freqq" + dsid;

			// A record goes if either of its actors falls below the threshold, e.g. with freq 5 an
			// actor totalling 3 loses every record it sends or receives.
			sql = "delete " + tempTable + ".*" + " from " + tempTable + ", " + ff + " where c < " + freq + " and "
					+ " (f = " + CommType.comm_from + " or f = " + CommType.comm_to + ")";
			st.execute(sql);

			sql = " drop table " + ff;
			st.execute(sql);
			sql = " select count(*) from " + tempTable;

			rs = st.executeQuery(sql);
			if (rs.next()) {
				sum += rs.getInt(1);
			}
			rs.close();
		}
		// An empty result over all datasets is reported as an error, so no zero-record view
		// continues.
		if (sum == 0)
			throw new SQLException("There are no valid records for view by Frequency Setting of [" + freq + "]"
					+ ". User lower value instead.");
		Collector.appendMsg("finish filter actors by their communication frequency");

		return freq;
	}

	/**
	 * Runs on the calling thread. Each dataset is removed from the data tables, the catalog and
	 * its derived tables before the next one; if a statement fails, datasets already handled stay
	 * removed both in the database and locally.
	 */
	void deleteDS() {
		final DBDataset[] selDSs = getSelDSs();

		if (selDSs == null) {
			Collector.setMsg("Select dataset(s) from list first.");
			return;
		}
		String question = "Do you want to remove datasets " + Collector.getDsNames(selDSs);
		int res = JOptionPane.showConfirmDialog(collector, question + "?", null, JOptionPane.YES_NO_OPTION);

		int dsid;
		String src;
		if (res == JOptionPane.YES_OPTION) {
			collector.enableEditMenu(false);
			collector.enableViewMenu(false);
			try {
				Statement st = conn.createStatement();
				DBDataset dbds;
				for (int i = 0; i < selDSs.length; i++) {
					dbds = selDSs[i];
					dsid = dbds.datasetId;
					src = dbds.datasetName;
					// remove data
					st.execute("  delete from " + CommType.charTable + " where datasetId = " + dsid);
					if (CommType.commTable != null)
						st.execute("  delete from " + CommType.commTable + " where datasetId = " + dsid);
					if (CommType.commTargetTable != null)
						st.execute("   delete from " + CommType.commTargetTable + " where datasetId = " + dsid);
					// update server side info
					st.execute("   delete from datasets where datasetId = " + dsid);
					/* remove derive tables of Dataset */
					st.execute(" drop table if exists " + CommType.getStoptermsTable(dsid));
					st.execute(" drop table if exists " + CommType.getTerm2wordTable(dsid));
					st.execute("drop table if exists " + CommType.getTerm2msgTable(dsid));
					// remove the dataset from the local map and list
					dsName2DS.remove(src);
					datasetListModel.removeElement(src);
					Collector.setMsg("All records in dataset \"" + src + "\" have been removed from DB.");

				}
				st = null;
				datasetList.setModel(datasetListModel);
				Collector.setMsg("Delete is done.");
			} catch (SQLException e) {
				Collector.appendMsg(e.getMessage());
			}

			collector.enableEditMenu(true);
			collector.enableViewMenu(true);

		} else if (res == JOptionPane.NO_OPTION)
			Collector.setMsg("Delete is cancelled.");

	}

	/**
	 * Applies default constraints off the event thread and, on success, moves on to
	 * askRefineNames, continuing the chain.
	 */
	class NoConstraintsWorker extends SwingWorker {

		boolean right = false;
		DBDataset[] selDSs;
		private final Map<Integer, Integer> weightMap;

		NoConstraintsWorker(DBDataset[] selDSs, Map<Integer, Integer> weightMap) {
			this.selDSs = selDSs;
			this.weightMap = weightMap;
		}

		@Override
		public Object construct() {
			collector.enableEditMenu(false);
			collector.enableViewMenu(false);
			collector.enableStop();
			// right records whether the defaults were applied, for finished() to read.
			if (!new SetConstraintsDialog(DatasetPanel.this).setDefaultConstraints(conn, selDSs, weightMap)) {
				right = false;
				return null;
			} else {
				right = true;
				return null;
			}
		}

		@Override
		public void finished() {
			collector.enableEditMenu(true);
			collector.enableViewMenu(true);
			// A user stop overrides success, so the chain ends here; the stop flag is then reset
			// for the next run.
			if (Collector.isStopped()) {
				right = false;
				Collector.setMsg("Process is stopped.");
			}
			Collector.resetStop();
			if (right)
				askRefineNames(selDSs);
		}
	}

	/**
	 * Runs filterFreq off the event thread; freq starts at -1, so the user is always asked for the
	 * threshold.
	 */
	class WorkByFre extends SwingWorker {

		int freq = -1;
		DBDataset[] selDSs;
		Exception ex = null;

		WorkByFre(DBDataset[] selDSs) {
			this.selDSs = selDSs;
		}

		@Override
		public Object construct() {
			Collector.setMsg("");
			Collector.startProgressBar();
			Collector.showProgress(100, 10);
			try {
				freq = filterFreq(freq, selDSs);
			} catch (SQLException s) {
				ex = s;
			}
			return null;
		}

		@Override
		public void finished() {
			Collector.showProgress(100, 100);
			Collector.stopProgressBar();
			if (ex != null)
				Collector.setMsg(ex.getMessage());
			// The threshold is logged only on success; a cancel returns -1 and logs nothing.
			if (ex == null && freq > -1)
				Collector.appendLog("#Freqency" + Collector.newLine + freq + Collector.newLine + "#end");
		}

	}

	/**
	 * Any failure, including a null dataset from an unknown name, yields an empty string, so the
	 * click handler then appends nothing visible.
	 */
	public static String datasetsInfo(DBDataset db) {
		String msg = "";

		try {
			msg = msg + "\nuse dataset \"" + db.datasetName + "\".";
			msg = msg + Collector.newLine + db.getTotalRecords() + " records .";
		} catch (Exception e) {
			return "";
		}
		return msg;

	}

}
