/*
 * Shows extracted facts in a three-column table (a checkbox, the name and a count) and turns the
 * checked ones into a taxonomy. addFetchedContent stores the category name and installs a sorting
 * table model, and it must run before apply is used, because the export reads both. The user can
 * check or uncheck all rows and replace literal text in every name. Apply builds a taxonomy from
 * the checked rows, hands it to the owning TaxoToolGUI and closes the window, while extraction
 * tasks report through the info and progress setters.
 */
package com.ga.condor.taxotool.gui;

import com.ga.condor.taxotool.model.TaxNode;
import com.ga.condor.taxotool.model.TaxoGroupMemberModel;
import com.ga.condor.taxotool.model.Taxonomy;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class CheckboxSelectionFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	private final TaxoToolGUI taxoTool;

	private final JButton btnCheckAllItems = new JButton("Check all items");
	private final JButton btnUncheckAllItems = new JButton("Uncheck all items");
	
	private final JTable tblSelection = new JTable();
	private final JTextField txtFindText = new JTextField();
	private final JTextField txtReplaceTextWith = new JTextField();
	private final JButton btnReplace = new JButton("Replace all in text");

	private final JProgressBar progressBar = new JProgressBar();
	private final JLabel lblInfo = new JLabel("Info");

	private final JButton btnApplyGroups = new JButton("Apply checked items");

	// holds the name of the category that will be fetched
	private String categoryName;

	private TableModelSelection selection;

	public CheckboxSelectionFrame(TaxoToolGUI taxoTool, String title) {
		this.taxoTool = taxoTool;
		
		initGUI();
		setEnabled(true);
		setTitle(title);		
	}

	private void initGUI() {
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 0;
		// The table sits in grid row 2 with both weights at 1.0, so it takes all extra space on
		// resize while the rows below keep zero vertical weight.
		c.gridy = 2;
		c.gridwidth = 4;
		c.weighty = 1.0;
		c.weightx = 1.0;
		add(new JScrollPane(tblSelection), c);

		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridx = 0;
		c.gridy = 3;
		JPanel p = new JPanel();
		p.setLayout(new FlowLayout(FlowLayout.LEFT));
		p.add(btnCheckAllItems);
		p.add(btnUncheckAllItems);
		add(p, c);
		
		c.weighty = 0.0;
		c.gridwidth = 4;
		c.gridx = 0;
		c.gridy = 4;
		add(getReplacePanel(), c);

		c.gridx = 0;
		c.gridy = 5;
		add(new JSeparator(SwingConstants.HORIZONTAL), c);

		c.gridwidth = 4;
		c.gridx = 0;
		c.gridy = 6;
		add(getFooterPanel(), c);

		addActionListeners();

		tblSelection.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

		// pack sizes the window from the components added above, so it comes after them and before
		// setLocationRelativeTo(null) centres the window.
		pack();
		setLocationRelativeTo(null);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setVisible(true);
	}

	/***
	 * This create a panel that contains the progress bar, the info-label and
	 * the apply button
	 * 
	 */
	private JPanel getFooterPanel() {
		JPanel pnlProgress = new JPanel();
		pnlProgress.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 2, 0, 2);
		pnlProgress.add(progressBar, c);

		c.gridx = 1;
		c.gridwidth = 2;
		c.weightx = 1.0;
		pnlProgress.add(lblInfo, c);

		c.weightx = 0.0;
		c.gridx = 4;
		pnlProgress.add(btnApplyGroups, c);
		return pnlProgress;
	}

	private void addActionListeners() {
		btnCheckAllItems.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				((TableModelSelection) tblSelection.getModel()).setAllItemSelection(true);
				// setAllItemSelection changes only the model's array, so the table is revalidated
				// and repainted here to show the new checkbox states.
				tblSelection.revalidate();
				tblSelection.repaint();				
			}
		});
		
		btnUncheckAllItems.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				((TableModelSelection) tblSelection.getModel()).setAllItemSelection(false);
				tblSelection.revalidate();
				tblSelection.repaint();				
			}
		});
		
		btnReplace.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				String currentText = txtFindText.getText();
				if (currentText.isEmpty()) {
					JOptionPane.showMessageDialog(CheckboxSelectionFrame.this, "Please enter a string to look for");
					return;
				}

				// The find text and the replacement are taken literally, so characters such as
				// "." or "(" have no special meaning.
				for (int i = 0; i < tblSelection.getRowCount(); i++) {
					// Each name passes through the model's setValueAt, which trims it and ignores
					// a blank result. Replacing "model" with nothing in "data model" gives "data",
					// but replacing "data model" with nothing leaves the name unchanged.
					String s = tblSelection.getValueAt(i, 1).toString();
					s = s.replace(currentText, txtReplaceTextWith.getText());
					tblSelection.setValueAt(s, i, 1);
				}

				tblSelection.revalidate();
				tblSelection.repaint();

				// Clearing the find field means a second click asks for a new string instead of
				// repeating the replacement.
				txtFindText.setText("");
				txtReplaceTextWith.setText("");
			}
		});

		btnApplyGroups.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Relies on addFetchedContent having set selection and categoryName; the frame is
				// disposed only after the taxonomy has been handed over.
				Taxonomy taxonomy = exportTaxonomyFromGroups();
				taxoTool.updateExtendingTaxonomy(taxonomy);
				dispose();
			}
		});
	}

	public TaxoToolGUI getTaxoToolGUI() {
		return taxoTool;
	}

	/**
	 * Builds a three-level tree: a root named after the category, one child named after the
	 * taxonomy's name, and under that child one node per checked fact in table order. Checked
	 * facts "engine" and "search" give the root, the taxonomy node and two leaves.
	 */
	private Taxonomy exportTaxonomyFromGroups() {
		TaxNode root = new TaxNode(this.categoryName);
		Taxonomy taxonomy = new Taxonomy(this.categoryName, root);

		TaxNode taxoRoot = new TaxNode(taxonomy.getTaxonomyName());
		root.add(taxoRoot);

		List<TaxoGroupMemberModel> categoryMembers = selection.getSelectedCategoryMembers();
		for (TaxoGroupMemberModel fact : categoryMembers) {
			TaxNode fact_node = new TaxNode(fact.getName());
			taxoRoot.add(fact_node);
		}

		return taxonomy;
	}

	private JPanel getReplacePanel() {
		JPanel replacePanel = new JPanel();
		replacePanel.setLayout(new GridBagLayout());

		replacePanel.setBorder(new TitledBorder("Replace text"));

		GridBagConstraints c = new GridBagConstraints();

		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 2, 2, 2);
		replacePanel.add(new JLabel("Find: "), c);

		c.gridx = 1;
		c.weightx = 1.0;
		replacePanel.add(txtFindText, c);

		c.weightx = 0.0;
		c.gridx = 0;
		c.gridy = 1;
		replacePanel.add(new JLabel("Replace with: "), c);

		c.gridx = 1;
		c.weightx = 1.0;
		replacePanel.add(txtReplaceTextWith, c);

		c.weightx = 0.0;
		c.gridx = 2;
		c.gridy = 0;
		c.gridheight = 2;
		replacePanel.add(btnReplace, c);
		return replacePanel;
	}

	public void addFetchedContent(Collection<TaxoGroupMemberModel> fetchedContent, String categoryName) {
		this.categoryName = categoryName;
		
		// The list is copied, but the member objects are shared, so renaming a row also renames
		// the caller's member.
		selection = new TableModelSelection(new LinkedList<TaxoGroupMemberModel>(fetchedContent));
		setEnabled(true);
		tblSelection.removeAll();
		tblSelection.setModel(selection);
		tblSelection.revalidate();

		if (tblSelection.getRowCount() > 0)
			tblSelection.getColumnModel().getColumn(0).setMaxWidth(70);
	}

	public void setInfo(String text) {
		lblInfo.setText(text);
	}

	public void setProgress(int counter, int maxSize) {
		progressBar.setValue(counter);
		progressBar.setMaximum(maxSize);
	}

	public void setProgressIndeterminate(boolean state) {
		progressBar.setIndeterminate(state);
	}

	/**
	 * A null text clears the label, and the bar is set back to zero without changing its maximum.
	 */
	public void setFetchProgressFinished(String text) {
		setEnabled(true);

		if (text == null)
			lblInfo.setText("");
		else
			lblInfo.setText(text);

		progressBar.setValue(0);
	}

	public void increaseProgressBar() {
		// The bar's model keeps the value within the maximum, so calls past the end leave the bar
		// full.
		progressBar.setValue(progressBar.getValue() + 1);
	}

	/**
	 * Table model over a sorted private list of facts and a parallel array of row values. Row i of
	 * the array belongs to member i of the list, which lets getSelectedCategoryMembers map checked
	 * rows back to members.
	 */
	private class TableModelSelection implements TableModel {
		/**
		 * Neither field changes in this class, so the header of column 0 reads "Selection >>".
		 */
		protected int sortCol = 0;
		protected boolean isSortAsc = true;

		private final List<TaxoGroupMemberModel> categoryMembers;
		private final List<TableModelListener> listeners = new LinkedList<TableModelListener>();
		private String[] columnNames = { "Selection", "Name", "Counter" };
		private final Object[][] data;

		public TableModelSelection(List<TaxoGroupMemberModel> categoryMembers) {
			this.categoryMembers = new LinkedList<>(categoryMembers);
			
			// sort facts by descending counter, then by name
			Collections.sort(this.categoryMembers, new Comparator<TaxoGroupMemberModel>() {
				public int compare(TaxoGroupMemberModel o1, TaxoGroupMemberModel o2) {
					// The arguments are swapped so that high counts come first: members (b,3),
					// (a,3), (c,5) end up as c, a, b, with ties ordered by String.compareTo on the
					// name.
					int result = new Integer(o2.getCounter()).compareTo(new Integer(o1.getCounter()));
					
					if (result == 0) 
						return o1.getName().compareTo(o2.getName());
					else
						return result;
				}
			});
			
			data = new Object[this.categoryMembers.size()][columnNames.length];

			for (int i = 0; i < this.categoryMembers.size(); i++) {
				// Every row starts unchecked, and the Boolean in column 0 is what the checkbox
				// toggles.
				data[i] = new Object[] {
					new Boolean(false), 
					this.categoryMembers.get(i).getName(), 
					this.categoryMembers.get(i).getCounter() 
				};
			}
		}

		public void setAllItemSelection(boolean selection) {
			for (int i = 0; i < data.length; i++) {
				data[i][0] = new Boolean(selection);
			}
		}
		
		@Override
		public void addTableModelListener(TableModelListener l) {
			listeners.add(l);
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// Takes each column's class from row 0, so JTable draws column 0 as checkboxes because
			// it holds a Boolean; this needs at least one row.
			return getValueAt(0, columnIndex).getClass();
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public String getColumnName(int columnIndex) {
			String colName = columnNames[columnIndex];
			if (columnIndex == sortCol)
				colName += (isSortAsc ? " >>" : " <<");
			return colName;
		}

		@Override
		public int getRowCount() {
			return data.length;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			return data[rowIndex][columnIndex];
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// The counter column is read-only, as setValueAt throws for it.
			return columnIndex != 2;
		}

		@Override
		public void removeTableModelListener(TableModelListener l) {
			listeners.remove(l);
		}

		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			// Column 1 ignores null or blank input, so an edit can't empty a name. The cell keeps
			// the trimmed text, while the member gets the text as entered.
			if (columnIndex == 1) {
				if (value == null || value.toString().trim().isEmpty())
					return;

				data[rowIndex][columnIndex] = value.toString().trim();
				if (columnIndex == 1)
					categoryMembers.get(rowIndex).setName(value.toString());
			} else if (columnIndex == 0) {
				data[rowIndex][columnIndex] = value;
			} else
				throw new IllegalStateException("Unknown column: " + columnIndex);
		}

		public List<TaxoGroupMemberModel> getSelectedCategoryMembers() {
			List<TaxoGroupMemberModel> selectedCategoryMembers = new LinkedList<>();
			
			for (int i = 0; i < this.getRowCount(); i++) {
				// Checked rows are found by equality with a true Boolean, and index i picks the
				// member at the same position in the sorted list.
				if (this.getValueAt(i, 0).equals(new Boolean(true)))
					selectedCategoryMembers.add(categoryMembers.get(i));
			}
			
			return selectedCategoryMembers;
		}
	}
}
