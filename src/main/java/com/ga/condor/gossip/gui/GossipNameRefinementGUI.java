/*
 * Lets a user review and correct the names the NamePool holds for each e-mail address before they
 * are stored. MyTableModel builds one row per address, taken from a stored database assignment
 * when one exists (shown green) or else from the pool. Pool rows also list the prototype first
 * names the pool dropped. Save writes edited rows back into the pool and the database and removes
 * unticked ones. Both buttons then release the semaphore and dispose the frame, so a caller
 * blocked on it resumes only after a choice.
 */
package com.ga.condor.gossip.gui;

import com.ga.condor.gossip.db.GossipEmailDBOperations;
import com.ga.condor.gossip.model.NameModel;
import com.ga.condor.gossip.model.NamePool;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Semaphore;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class GossipNameRefinementGUI extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * When true, every cell edit and the resulting table contents are printed to standard output.
	 */
	private boolean DEBUG = true;

	private JPanel pnlMain = new JPanel();
	private JPanel pnlButtons = new JPanel();

	private JButton btnSave = new JButton("Save");
	private JButton btnCancel = new JButton("Don't save");

	private JTable table;

	private NamePool namePool;

	/**
	 * Released once by whichever button is pressed, signalling that the review is done.
	 */
	private final Semaphore sem;

	/**
	 * Constructor
	 * 
	 * @param namePool
	 * @param sem
	 */
	public GossipNameRefinementGUI(final NamePool namePool, final Semaphore sem) {
		this.namePool = namePool;
		this.sem = sem;

		// init main panel
		pnlMain.setLayout(new BorderLayout());

		final MyTableModel tm = new MyTableModel(namePool);

		table = new JTable(tm) {
			private static final long serialVersionUID = 1L;

			@Override
			public Component prepareRenderer(TableCellRenderer renderer,
					int rowIndex, int vColIndex) {
				Component c = super.prepareRenderer(renderer, rowIndex,
						vColIndex);
				// The renderer component is shared between cells, so colours are set on every call
				// rather than only for special rows.
				c.setForeground(Color.black);
				if (tm.isMatchingFromDB(rowIndex))
					c.setBackground(Color.green);
				else
					c.setBackground(getBackground());

				// Set after the green check, so the two read-only columns stay gray even for
				// database rows.
				if (vColIndex == 0 || vColIndex == 2)
					c.setBackground(Color.LIGHT_GRAY);

				return c;
			}

		};

		table.setPreferredScrollableViewportSize(new Dimension(700, 300));
		table.setFillsViewportHeight(true);

		JScrollPane scrollPane = new JScrollPane(table);
		btnSave.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				saveClicked();
			}
		});

		btnCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				cancelClicked();
			}
		});

		pnlButtons.add(btnSave);
		pnlButtons.add(btnCancel);

		this.setTitle("Gossip name refinement");
		pnlMain.add(scrollPane);

		this.add(pnlMain, BorderLayout.CENTER);
		this.add(pnlButtons, BorderLayout.SOUTH);

		// The window's close button is ignored, so the frame only ends through Save or Don't save,
		// which release the semaphore.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.pack();
		this.setVisible(true);
	}

	private void cancelClicked() {
		sem.release();
		this.dispose();
	}

	/**
	 * The pool is updated before the release, so a waiting thread sees the edited names.
	 */
	private void saveClicked() {
		updateNamePool();
		sem.release();
		this.dispose();
	}

	/**
	 * This method is used to update the namePool brought in with this GUI
	 */
	private void updateNamePool() {
		TableModel tb = table.getModel();
		int rows = tb.getRowCount();

		for (int i = 0; i < rows; i++){

			// Column 4 holds the "In use" checkbox; an unticked row removes that address from the
			// pool's map and is not written to the database.
			if (! (Boolean)tb.getValueAt(i, 4)){
				namePool.getNameModelMap().remove((String)tb.getValueAt(i, 0));
				continue;
			}

			NameModel model = namePool.getNameModelMap().get(
					tb.getValueAt(i, 0));
			// update the name model

			model.setNamePart(NameModel.NAME_TYPE.LASTNAME,
							(String) tb.getValueAt(i, 3));

			// First names are cleared and rebuilt from column 1, split on whitespace, so "Sam
			// Samuel" yields two first names.
			model.clearFistnames();

			String[] names = ((String)tb.getValueAt(i, 1)).split("\\s");
			for (int j = 0; j < names.length; j++) {
				model.setNamePart(NameModel.NAME_TYPE.FIRSTNAME, names[j]);
			}
			try {
				// Each kept row is stored as a name assignment; an SQLException is only printed
				// and the loop goes on with the next row.
				GossipEmailDBOperations.getInstance(null, null)
						.addNameAssignment(model);
			} catch (SQLException e) {
				e.printStackTrace();
			}
        }

	}

	/**
	 * This class maintains the table shown on the GUI
	 */
	private class MyTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		private String[] columnNames = { "E-Mail", "First names",
				"Removed first names", "Lastnames", "In use" };
		private Object[][] data;

		private NamePool namePool;

		/**
		 * Addresses whose row came from a stored database assignment; isMatchingFromDB checks this
		 * list for the green background.
		 */
		private final List<String> dbAssignments = new LinkedList<String>();

		public MyTableModel(NamePool namePool) {
			this.namePool = namePool;
			Set<String> emails = namePool.getNameModelMap().keySet();
			data = new Object[emails.size()][5];
			int i = 0;
			
			for (String email : emails) {
				Object[] obj = null;
				try {
					NameModel nameObject = GossipEmailDBOperations.getInstance(
							null, null).getNameAssignmentOf(email);
					// Without a stored assignment the row is built from the pool; otherwise the
					// stored model is used and the pool's current values are not shown.
					if (nameObject == null) {
						obj = getArrayFormOfData(email);
						data[i] = obj;
					} else {
						dbAssignments.add(email);
						obj = getArrayOfData(nameObject);
						data[i] = obj;
					}
					i++;
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		private Object[] getArrayOfData(NameModel obj) {
			return new Object[] { obj.getEmail(),
					transformCollectionToString(obj.getFirstnames()), "",
					obj.getLastname(), new Boolean(true) };
		}

		public boolean isMatchingFromDB(int rowIndex) {
			String email = (String) getValueAt(rowIndex, 0);
			return dbAssignments.contains(email);
		}

		private Object[] getArrayFormOfData(String mail) {
			// The prototype's first names are copied first so that removeAll does not alter the
			// prototype; what remains are names the prototype had but the current model no longer
			// has.
			Set<String> removedFirstnames = deepCopyStringSet(namePool
					.getPrototypeMap().get(mail).getFirstnames());
			removedFirstnames.removeAll(namePool.getNameModel(mail)
					.getFirstnames());

			return new Object[] { mail,
					transformCollectionToString(namePool.getNameModel(mail)
							.getFirstnames()),
					transformCollectionToString(removedFirstnames),
					namePool.getNameModel(mail).getLastname(),
					new Boolean(true) };
		}

		private String transformCollectionToString(Collection<String> col) {
			StringBuilder sb = new StringBuilder();

			for (String str : col)
				sb.append(str).append(" ");

			// Joining with a space and trimming the final one gives the format that updateNamePool
			// splits again; an empty collection yields an empty string.
			return sb.toString().trim();
		}

		private Set<String> deepCopyStringSet(Set<String> org) {
			Set<String> result = new HashSet<String>();
			for (String act : org) {
				result.add(act);
			}

			return result;
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return data.length;
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		public Object getValueAt(int row, int col) {
			return data[row][col];
		}

		/*
		 * JTable uses this method to determine the default renderer/ editor for
		 * each cell. If we didn't implement this method, then the last column
		 * would contain text ("true"/"false"), rather than a check box.
		 */
		public Class getColumnClass(int c) {
			// The class is read from row 0, so column 4's Boolean makes JTable draw a checkbox.
			return getValueAt(0, c).getClass();
		}

		/*
		 * Don't need to implement this method unless your table's editable.
		 */
		public boolean isCellEditable(int row, int col) {
			// 0 = Mail | 1 = Firstnames | 2 = Removed Firstnames | 3 = Lastname
			// | 4 = boolean
			if (col == 0 || col == 2)
				return false;
			else
				return true;
		}

		/*
		 * Don't need to implement this method unless your table's data can
		 * change.
		 */
		public void setValueAt(Object value, int row, int col) {
			if (DEBUG) {
				System.out.println("Setting value at " + row + "," + col
						+ " to " + value + " (an instance of "
						+ value.getClass() + ")");
			}

			data[row][col] = value;
			// Notifies the JTable so the edited cell is repainted.
			fireTableCellUpdated(row, col);

			if (DEBUG) {
				System.out.println("New value of data:");
				printDebugData();
			}
		}

		private void printDebugData() {
			int numRows = getRowCount();
			int numCols = getColumnCount();

			for (int i = 0; i < numRows; i++) {
				System.out.print("    row " + i + ":");
				for (int j = 0; j < numCols; j++) {
					System.out.print("  " + data[i][j]);
				}
				System.out.println();
			}
			System.out.println("--------------------------");
		}
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				createAndShowGUI();
			}
		});
	}

	private static void createAndShowGUI() {
		// Sample pool with three prototypes for one address, converted into name models before the
		// frame is opened.
		NamePool np = new NamePool();
		
		List<String> firstnames = new LinkedList<String>();
		firstnames.add("sam");
		
		List<String> firstnames2 = new LinkedList<String>();
		firstnames2.add("Samuel");
		
		List<String> firstnames3 = new LinkedList<String>();
		firstnames3.add("sam");
		
		np.addNamePrototype(
				"sam@mail.example",
				new NameModel("sam@mail.example", firstnames,
						"doe"));
		np.addNamePrototype(
				"sam@mail.example",
				new NameModel("sam@mail.example", firstnames2,
						"doe"));
		np.addNamePrototype(
				"sam@mail.example",
				new NameModel("sam@mail.example", firstnames3,
						"doe"));
		np.convertPrototypesIntoNameModels();
		new GossipNameRefinementGUI(np, null);

	}
}
