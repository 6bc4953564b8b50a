/*
 * Modal dialog that lets the user pick a table and one of its text columns and name a target
 * column, then detects the language of that text in every row of the working datasets and writes
 * the result into the target column. initData builds the table-to-columns map and the two combo
 * models, and buildDialog wraps them in widgets and shows the dialog. A listener on the table
 * model refills the column model whenever the chosen table changes. actionPerformed keeps the
 * target name in step with both selections, and on Ok starts a worker that calls
 * performLanguageTagging, which reads the same models and the shared Connection.
 */
package org.talberio.studio.content.dialogs;

import com.ga.condor.utils.StringUtils;
import com.ga.condor.utils.SwingWorker;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.nutch.analysis.lang.LanguageIdentifier;
import org.talberio.studio.Collector;
import org.talberio.studio.CommType;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.vis.MainFrame;

public class TagLangDialog extends JDialog implements ActionListener {
	public static final Log LOG = LogFactory.getLog(TagLangDialog.class);
	public static final String LANG_ROW_SUFFIX = "_lang";
	
	/**
	 * Connection supplied by the caller; statements are created on it here, but the dialog never
	 * closes it.
	 */
	Connection conn = null;
	/**
	 * Datasets whose ids limit every SELECT and UPDATE in performLanguageTagging.
	 */
	DBDataset[] workingDSs = null;
	
	List<String> availableTables = null;
	/**
	 * Maps each offered table name to its column names; its key set also fills the table combo.
	 */
	Map<String,String[]> attributesPerTable = null;
	
	DefaultComboBoxModel tableModel;
	DefaultComboBoxModel attributeModel;
	
	JButton cancelBtn;
	JButton okBtn;
	JComboBox tableListBx;
	JComboBox fieldsListBx;
	JTextField columnName = new JTextField(15);
	
	Collector collector = null;
	/**
	 * One identifier instance, reused for every row that is tagged.
	 */
	LanguageIdentifier li = new LanguageIdentifier();
	
	
	/**
	 * initData must run first because buildDialog wraps the models it creates; buildDialog ends
	 * with setVisible(true) on a modal dialog, so the constructor returns only after the dialog is
	 * disposed.
	 */
	public TagLangDialog(Collector parent, Connection conn, DBDataset[] workingDS) {
		super(parent,"Choose attribute to Tag",true);
		this.conn = conn;
		this.workingDSs = workingDS;
		initData();
		buildDialog();
	}

	private void initData() {
		availableTables = new LinkedList<String>();
		attributesPerTable = new HashMap<String, String[]>();
		
		String commTableName = CommType.getCommTableName();
		// document datasets have no comm table
		if (commTableName != null) {
			availableTables.add(commTableName);
			attributesPerTable.put(commTableName, CommType.getCommAttributes());
		}

		String commTargetTable = CommType.getCommTargetTable();
		// An empty target table name is treated the same as none.
		if (commTargetTable != null && !commTargetTable.equals("")) {
			availableTables.add(commTargetTable);
			attributesPerTable.put(commTargetTable, CommType.getCommTargetAttributes());
		}

		String charTableName = CommType.getCharTableName();
		availableTables.add(charTableName);
		String[] tmpTAttr = CommType.getCharAttributes(MainFrame.COMMVIEW);
		attributesPerTable.put(charTableName, tmpTAttr);
		
		// The table order comes from the HashMap key set, so it need not follow the insertion
		// order of availableTables; the initial selection is set to the table whose attributes fill the list.
		tableModel = new DefaultComboBoxModel(new Vector<String>(attributesPerTable.keySet()));
		if (CommType.isContentInCharTable()) {
			attributeModel = new DefaultComboBoxModel(attributesPerTable.get(CommType.getCharTableName()));
		} else {
			attributeModel = new DefaultComboBoxModel(attributesPerTable.get(CommType.getCommTableName()));
		}
		// Selects the table whose columns were just loaded into attributeModel, so the two combos
		// start out consistent.
		tableModel.setSelectedItem(CommType.isContentInCharTable() ? CommType.getCharTableName() : CommType.getCommTableName());
	
		// set default value for the attribute model depending on the content row
		setDefaultValue();
		
		// register a listener for changes in the first model
		tableModel.addListDataListener(new ListDataListener() {
			public void intervalRemoved(ListDataEvent e) { }
			public void intervalAdded(ListDataEvent e) { }
			public void contentsChanged(ListDataEvent e) {
				// DefaultComboBoxModel reports a selection change as contentsChanged with both
				// indexes -1, so the column list is rebuilt only then and not on other list edits.
				if (e.getIndex0() == -1 && e.getIndex1() == -1) {
					String selectedItem = (String) tableModel.getSelectedItem();
					attributeModel.removeAllElements();
					// The lookup finds an entry because every item in tableModel comes from the
					// map's key set.
					for (String select2it: attributesPerTable.get(selectedItem)) {
						attributeModel.addElement(select2it);
					}
					setDefaultValue();
				}
			}});
	}

	private void buildDialog(){
		JPanel tagPane = new JPanel();
		BoxLayout tagLayout = new BoxLayout(tagPane,BoxLayout.PAGE_AXIS);
		tagPane.setLayout(tagLayout);
		tagPane.setBorder(BorderFactory.createEmptyBorder(3, 6, 3, 6));
		
		tableListBx = new JComboBox(tableModel);
		tagPane.add(tableListBx);
		// Both combos report to actionPerformed so that the target column name follows each change
		// of selection.
		tableListBx.addActionListener(this);
		
		fieldsListBx = new JComboBox(attributeModel);
		tagPane.add(fieldsListBx);
		fieldsListBx.addActionListener(this);
		
		JPanel namePane = new JPanel();
		namePane.setLayout(new FlowLayout());
		namePane.add(new JLabel("Column name: "));
		namePane.add(columnName);
		tagPane.add(namePane);
		
		JPanel bottomPane = new JPanel();
		bottomPane.setLayout(new BoxLayout(bottomPane,BoxLayout.LINE_AXIS));
		cancelBtn = new JButton("Cancel");
		cancelBtn.addActionListener(this);
		okBtn = new JButton("Ok");
		okBtn.addActionListener(this);
		bottomPane.add(cancelBtn);
		bottomPane.add(okBtn);
		tagPane.add(bottomPane);
		
		// The starting target name is the selected column plus the suffix, so "body" becomes
		// "body_lang".
		columnName.setText((String) fieldsListBx.getSelectedItem() + LANG_ROW_SUFFIX);
		
		setContentPane(tagPane);
		this.pack();
		this.setVisible(true);
	}
	
	/**
	 * Selects the content column in the current column list with a case-insensitive match. It
	 * falls back to index 0 when the selected table does not hold the content, when the content
	 * column index is negative, or when no name matches, so attributeModel needs at least one
	 * element.
	 */
	protected void setDefaultValue() {
		String selectedItem = (String) tableModel.getSelectedItem();
		int selectedIndex = 0;
		if (selectedItem.equalsIgnoreCase(CommType.getCharTableName()) 
				&& CommType.isContentInCharTable()
				&& CommType.getContentColumn() >= 0) {
			// the content column indexes the comm attributes, which for documents name the docs columns
			String contVal = CommType.getCommAttributes()[CommType.getContentColumn()];
			int idx=0;
			for (String select2it: attributesPerTable.get(selectedItem)) {
				if (select2it.equalsIgnoreCase(contVal)) {
					selectedIndex = idx;
					break;
				}
				idx++;
			}
		}
		// Mirrors the branch above for content stored in the comm table.
		if (selectedItem.equalsIgnoreCase(CommType.getCommTableName()) 
				&& !CommType.isContentInCharTable()
				&& CommType.getContentColumn() >= 0) {
			String contVal = CommType.getCommAttributes()[CommType.getContentColumn()];
			int idx=0;
			for (String select2it: attributesPerTable.get(selectedItem)) {
				if (select2it.equalsIgnoreCase(contVal)) {
					selectedIndex = idx;
					break;
				}
				idx++;
			}
		}
		attributeModel.setSelectedItem(attributeModel.getElementAt(selectedIndex));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source.equals(tableListBx) || source.equals(fieldsListBx)) {
			// Any change in either combo overwrites a name the user typed by hand.
			columnName.setText((String) fieldsListBx.getSelectedItem() + LANG_ROW_SUFFIX);
		} else if (source.equals(cancelBtn)) {
			dispose();
		} else if (source.equals(okBtn)) {
			// Disabling both buttons blocks a second click while the worker is being started; the
			// dialog is then closed and the worker goes on using the models and the text field.
			okBtn.setEnabled(false);
			cancelBtn.setEnabled(false);
			new TaggingWorker().start();
			dispose();
		}

	}
	
	/**
	 * Adds the target column if it can, counts the rows to size the progress steps, then reads the
	 * text, datasetId and key of every row in the chosen datasets. It queues one UPDATE per row
	 * with the detected language and sends the queued updates in batches.
	 */
	private void performLanguageTagging() {
		int[] datasetIds = new int[this.workingDSs.length];
		for (int i=0; i<datasetIds.length;i++) {
			datasetIds[i] = this.workingDSs[i].datasetId;
		}
		// Dataset ids are joined for the IN clauses, so ids 3 and 7 give "3,7".
		String ids = StringUtils.implode(datasetIds, ",");
		String addColumn = "ALTER TABLE "+(String)(tableModel.getSelectedItem())
				+ " ADD "+columnName.getText()+" VARCHAR(255)";
		try {
			Statement alterin = conn.createStatement();
			alterin.executeUpdate(addColumn);
		} catch (SQLException e) {
			LOG.info("could not add row "+columnName.getText()+". Probably already existed.", e);
		}
		try {
			PreparedStatement updateLang = null;
			long n = 0;
			long nblogs = 0;
			Collector.startProgressBar();
			Collector.setMsg("Start tagging language of field "+attributeModel.getSelectedItem()+" in table " +
					tableModel.getSelectedItem()+". Storing to "+columnName.getText());
			
			String nbLines = "SELECT COUNT(*) AS cnt FROM "+tableModel.getSelectedItem()
				+ " WHERE datasetId IN ("+ids+")";
			Statement nbLinesin = conn.createStatement();
			ResultSet rs = nbLinesin.executeQuery(nbLines);
			rs.next();
			nblogs = rs.getInt("cnt");
			// With 250 matching rows, nbSteps is 250/100+1 = 3.
			int nbSteps =  (int) (nblogs / 100) + 1;

			PreparedStatement selectposPrep = null;
			// Rows are matched by datasetId plus this key: comm_id for the comm and target tables,
			// and charId when the character table is chosen.
			String comm_id = CommType.comm_id;
			if (tableModel.getSelectedItem().toString().equalsIgnoreCase(CommType.getCharTableName())) {
				comm_id = CommType.charId;
			}
			String updatePrepStmt = "UPDATE "+tableModel.getSelectedItem() + " SET "
					+ columnName.getText() + "=?" +
					 " WHERE datasetId=? AND "
					+ comm_id + "=?";
			updateLang = conn
					.prepareStatement(updatePrepStmt);
			String selectpospre = "SELECT "+(String)(attributeModel.getSelectedItem()) +
					", datasetId,"+comm_id+
					" FROM "+(String)(tableModel.getSelectedItem())+
					" WHERE datasetId IN ("+ids + ")";
			
			selectposPrep = conn.prepareStatement(selectpospre);
			selectposPrep.addBatch();
			rs = selectposPrep.executeQuery();
			while (rs.next()) {
				String text = rs.getString(1);
				// A null text stores a null language instead of calling the identifier.
				updateLang.setString(1, text == null ? null : li.identify(text));
				updateLang.setInt(2, rs.getInt(2));
				updateLang.setString(3, rs.getString(3));
				// update!
				updateLang.addBatch();
				// The test runs before n is incremented, so the queue is sent after the 1st,
				// 101st, 201st and later rows.
				if (n % 100 == 0) {
					updateLang.executeBatch();
				}
				// For 250 rows and nbSteps 3, the progress call happens at n = 0, 3, 6 and so on.
				if (n % nbSteps == 0 ) {
					Collector.showProgress(1, 1);
				}
				n++;
			}
			updateLang.addBatch();
			// Sends every update queued since the last flush of 100 rows.
			updateLang.executeBatch();
			updateLang.close();
			selectposPrep.close();
			nbLinesin.close();
			Collector.stopProgressBar();
		} catch (SQLException e) {
			LOG.error("SQL error. ",e);
		}

	}
	
	/**
	 * Its construct runs the whole tagging pass and returns null, so there is no result to fetch.
	 */
	class TaggingWorker extends SwingWorker{
		
	    //Compute the value to be returned by the <code>get</code> method.
	    @Override
	    public Object construct() {
	    	performLanguageTagging();
	    	return null;
	    }
	}
}
