/*
 * Swing dialog that builds a new dataset from the selected datasets by grouping participants by
 * one attribute. Each participant id is replaced by its value of that attribute, and only
 * communication between participants whose values differ is copied. The constructor fills the
 * attribute list and reads the database type. Pressing Aggregate runs handleAggregation, which
 * asks for a unique name and an optional id, registers the dataset through c.dp, then calls
 * aggregateTypeEmail for type 0 or aggregateOtherTypes otherwise. The fields attribute, newDsId,
 * participantType, attribType and mappingNeeded are set along this path and read by
 * aggByToCharMapper, so they must be set before any row is mapped.
 */
package com.ga.preprocess;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.Collector;
import org.talberio.studio.CommType;
import org.talberio.studio.Dataset;
import org.talberio.studio.db.DBLoginPanel;
import org.talberio.studio.vis.MainFrame;

/**
 * Modal on the Collector window. One instance serves a single run, since both Cancel and
 * handleAggregation dispose it.
 */
public class AggregateByAttribute extends JDialog implements ActionListener {
	JButton btn_Cancel;
	JButton btn_aggregate;
	JLabel txt_desc;
	JList attributeList;
	DefaultListModel attributeListM;
	JScrollPane attributeListScroll;
	/**
	 * Datasets to aggregate; this must hold at least one entry, because the constructor reads
	 * element 0 with no check.
	 */
	Dataset[] selectedDSs;
	/**
	 * Ids of selectedDSs joined with commas; spliced into the IN(...) clauses of the join queries.
	 */
	String selDSsComma;
	String attribute;
	/**
	 * Names of all existing datasets, used only by datasetNameInUse; it is not refreshed while the
	 * dialog is open.
	 */
	String[] allDSs;
	/**
	 * -1 while no id was typed; after insertNewDS it holds the id returned there, which every
	 * inserted row gets as datasetId.
	 */
	int newDsId = -1;
	/**
	 * Set to true when the participant id column is not VARCHAR, so aggByToCharMapper has to
	 * convert attribute values to that column's type.
	 */
	boolean mappingNeeded =false;
	
	/**
	 * java.sql.Types code of the column holding participant ids, read from metadata by whichever
	 * aggregate method runs.
	 */
	int participantType;
	/**
	 * java.sql.Types code of the chosen attribute's column; it stays 0 if metadata lists no column
	 * of that name.
	 */
	int attribType;

	/**
	 * Type 0 selects the two-table path in aggregateTypeEmail, 3 is refused by featureAvailable,
	 * and -1 marks a failed lookup.
	 */
	byte commType;
	Collector c;
	Connection conn;

	/**
	 * Logs under the Collector class's category, not under this class.
	 */
	public static final Log LOG = LogFactory.getLog(Collector.class);

	/**
	 * Builds the dialog: computes selDSsComma, looks up commType, fills the attribute list and
	 * lays out the label, the list and the buttons. The caller has to show it.
	 */
	public AggregateByAttribute(Collector c, Dataset[] selectedDS,
			String[] allDSs2, Connection conn) {
		super(c, true);
		this.c = c;
		this.selectedDSs = selectedDS;
		this.allDSs = allDSs2;
		this.conn  = conn;

		// comma separated ids of the selected datasets
		selDSsComma = Integer.toString(selectedDSs[0].datasetId);
		// Example: ids 3, 7 and 9 give "3, 7, 9"; a single dataset gives just its id.
		for (int i = 1; i < selectedDSs.length; i++) {
			selDSsComma += ", " + selectedDSs[i].datasetId;
		}
		// determine commType
		try {
			commType = DBLoginPanel.getCommType(conn);
		} catch (SQLException e1) {
			// The dialog is disposed here, but the constructor still runs to the end and builds
			// all components.
			commType = -1;
			e1.printStackTrace();
			setVisible(false);
			dispose();
		}
		setTitle("Aggregate communication for selected datasets");

		txt_desc = new JLabel("Please choose an atribute for aggregation: ");

		attributeListM = new DefaultListModel();
		attributeList = new JList(attributeListM);
		attributeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Aggregate stays disabled until an attribute is selected, so handleAggregation can read
		// getSelectedValue without a null check. The listener uses btn_aggregate, which is created
		// further down; filling the model selects nothing, so no event reaches it first.
		attributeList.addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				// Ignores intermediate events while the selection is still changing and acts only
				// on the final one.
				if (e.getValueIsAdjusting()) {
					return;
				} else if (attributeList.getSelectedIndex() == -1) {
					// No selection, disable aggregate button.
					btn_aggregate.setEnabled(false);
				} else {
					// Selection, enable the aggregate button.
					btn_aggregate.setEnabled(true);
				}
			}

		});
		// The list is filled once here; the dialog never reloads it.
		makeAttributesList();
		attributeListScroll = new JScrollPane(attributeList);

		// buttons "aggregate" & "cancel"
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		btn_aggregate = new JButton("Aggregate");
		btn_aggregate.addActionListener(this);
		btn_aggregate.setEnabled(false);
		buttonPanel.add(btn_aggregate);

		btn_Cancel = new JButton("Cancel");
		btn_Cancel.addActionListener(this);
		buttonPanel.add(btn_Cancel);

		// Overall Panel
		JPanel contentPanel = new JPanel();
		// Leaves 15-pixel gaps between the label, the list and the button row.
		contentPanel.setLayout(new BorderLayout(15, 15));
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		contentPanel.add(attributeListScroll, BorderLayout.CENTER);
		contentPanel.add(txt_desc, BorderLayout.NORTH);

		setContentPane(contentPanel);
	}

	/**
	 * Adds each attribute name that CommType offers for MainFrame.COMMVIEW. The chosen name is
	 * later spliced into SQL as a column name (SCH+name, RT.name), so it has to match a column of
	 * CommType.charTable.
	 */
	public void makeAttributesList() {
		// get Attributes and add them to dialog
		String types[] = CommType.getCharAttributes(MainFrame.COMMVIEW);
		for (int i = 0; i < types.length; i++) {
			String attName = types[i];
			attributeListM.addElement(attName);
		}
		// Only shrinks the model's backing storage; the list content is unchanged.
		attributeListM.trimToSize();
	}

	/**
	 * Cancel closes the dialog and writes nothing. Aggregate runs the whole job inside this
	 * listener on the Swing event thread, so the window stays blocked until the job ends.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		if (source.equals(btn_Cancel)) {
			// close this dialog
			setVisible(false);
			dispose();
		} else if (source.equals(btn_aggregate)) {
			handleAggregation();
		}
	}

	/**
	 * Shows an error box and returns false when commType is 3. Every other value, including -1,
	 * returns true with no message.
	 */
	public boolean featureAvailable(){
		boolean available = true;
		if(commType == 3){
			JOptionPane.showMessageDialog(c, "Aggregation by attribute not supported for database type " + CommType.getTypeDescription(commType)+".", "Warning", JOptionPane.ERROR_MESSAGE);
			available = false;
		}
		return available;
	}
	
	/**
	 * Picks a free default name, loops on the input box until the name and optional id pass every
	 * check, registers the dataset, then copies data according to commType. A SQLException from
	 * any step is shown through Collector.setMsg. Every path that reaches the end resets both
	 * cursors and disposes the dialog; cancelling the input box returns early.
	 */
	void handleAggregation() {
		try {
			// set wait cursors
			c.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

			// This value is not null, because Aggregate is enabled only while an item is selected.
			attribute = attributeList.getSelectedValue().toString();

			// default name for the aggregated dataset
			String dsName = "agg_by_"+attributeList.getSelectedValue();
			String baseName = dsName;

			// Suffixes count from 0: if "agg_by_x" and "agg_by_x_0" are taken, the loop stops at
			// "agg_by_x_1". Only names in allDSs count as taken.
			int tmpCount = 0;
			while (datasetNameInUse(dsName)) {
				dsName = baseName + "_" + tmpCount;
				++tmpCount;
			}
			String defaultName = dsName;

			// Left only by break once all checks pass, or by return on cancel. Each failed check
			// shows a warning and asks again, with defaultName as the preset text every time.
			while (true) {
				// dialog for entering datasetName, optionally followed by a datasetId
				String userInput = (String) JOptionPane.showInputDialog(c,
						"Please choose a name for the aggregated dataset:",
						"Dataset name", JOptionPane.QUESTION_MESSAGE, null,
						null, defaultName);
				// Cancel or closing the input box gives null; the dialog then closes without
				// creating a dataset.
				if (userInput == null) {
					c.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					setVisible(false);
					dispose();
					return;
				} else {
					userInput = userInput.trim();
					// Input is "name" or "name id" separated by whitespace. A non-numeric second
					// token shows a warning and the input dialog opens again.
					String[] userInputPieces = userInput.split("\\s+");
					// Example: "sales 42" gives dsName "sales" and newDsId 42, and tokens after
					// the second are ignored. An empty input gives one empty token, which still
					// has to pass checkDSNAMELEN.
					dsName = userInputPieces[0];
					newDsId = -1;
					if (userInputPieces.length > 1) {
						try {
							newDsId = Integer.parseInt(userInputPieces[1]);
						} catch (NumberFormatException nfe) {
							JOptionPane.showMessageDialog(c, "The datasetID " + userInputPieces[1]
									+ " is not a number. Please choose another one!", "Warning",
									JOptionPane.INFORMATION_MESSAGE);
							continue;
						}
					}
					
					// The length limits come from c.dp. This check runs before the id and name
					// clash checks.
					if (!c.dp.checkDSNAMELEN(dsName.length())) {
						JOptionPane
								.showMessageDialog(
										c,
										"The dataset name " + dsName
												+ " is too long / too short. Please choose another one",
										"Warning",
										JOptionPane.INFORMATION_MESSAGE);
						continue;
					}
					// The id check runs only when an id was typed. newDsId is reset for each input,
					// so an id from an earlier attempt does not carry over to an input without id.
					if (userInputPieces.length > 1 && datasetIdInUse(newDsId)) {
						JOptionPane
								.showMessageDialog(
										c,
										"The datasetID " + newDsId
												+ " is already in use. Please choose another one!",
										"Warning",
										JOptionPane.INFORMATION_MESSAGE);
						continue;
					}
					// Checked against the allDSs snapshot only, not against the database.
					if (datasetNameInUse(dsName)) {
						JOptionPane
								.showMessageDialog(
										c,
										"The dataset " + dsName
												+ " is already in use. Please choose another name!",
										"Warning",
										JOptionPane.INFORMATION_MESSAGE);
					} else {
						break;
					}
				}
			}
			// temporarily disable buttons
			btn_Cancel.setEnabled(false);
			btn_aggregate.setEnabled(false);

			// A typed negative id such as "x -5" passes the checks but takes the branch without an
			// id. Either way, newDsId becomes the id that insertNewDS returns.
			if(newDsId>=0){
				newDsId = c.dp.insertNewDS(dsName,newDsId);
			}else{
				newDsId = c.dp.insertNewDS(dsName);
			}
			
			String ds_old_idCommaList = Integer.toString(selectedDSs[0].datasetId);
			for (int i = 1; i < selectedDSs.length; i++) {
				ds_old_idCommaList += "," + selectedDSs[i].datasetId;
			}
			// Type 0 keeps targets in CommType.commTargetTable and needs the two-table path. The
			// other types read comm_to from CommType.commTable itself.
			if(commType == 0){
				aggregateTypeEmail();
			}else{
				aggregateOtherTypes();
			}

			Collector.setMsg("Done with aggregating by " + attribute);

		} catch (SQLException e) {
			// The SQL error text replaces the progress message; the dialog still closes below.
			Collector.setMsg(e.getMessage());
			c.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}

		// reset wait cursors
		c.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		this.dispose();
		this.setVisible(false);
	}

	/**
	 * Aggregation for commType 0. Copies senders and targets, each with their char rows, into two
	 * temp tables, then joins them on datasetId and comm_id to keep pairs whose attribute values
	 * differ. Each joined pair becomes one comm row, one target row and two char rows under
	 * newDsId, with participants replaced by aggByToCharMapper. Ends by dropping the temp tables.
	 */
	private void aggregateTypeEmail() throws SQLException{
		
		// All index statements share one try block. The first one that fails, for example because
		// the index already exists, skips the rest, and the method goes on without them.
		try {
			Collector.appendMsg("adding indices to speed up aggregation");
			Statement idxCr =  conn.createStatement(); 
			String sqlIdxCH = "CREATE INDEX idx_"+attribute+" ON "+CommType.charTable+" ("+CommType.charId+")";
			LOG.debug("creating index: "+sqlIdxCH);
			idxCr.executeUpdate(sqlIdxCH);
			
			sqlIdxCH = "CREATE INDEX idx_chdsId ON "+CommType.charTable+" (datasetId)";
			LOG.debug("creating index: "+sqlIdxCH);
			idxCr.executeUpdate(sqlIdxCH);
			
			sqlIdxCH = "CREATE INDEX idx_codsId ON "+CommType.commTable+" (datasetId)";
			LOG.debug("creating index: "+sqlIdxCH);
			idxCr.executeUpdate(sqlIdxCH);
			sqlIdxCH = "CREATE INDEX idx_ctdsId ON "+CommType.commTargetTable+" (datasetId)";
			LOG.debug("creating index: "+sqlIdxCH);
			idxCr.executeUpdate(sqlIdxCH);

			sqlIdxCH = "CREATE INDEX idx_ct ON "+CommType.commTargetTable+" ("+CommType.comm_to+")";
			LOG.debug("creating index: "+sqlIdxCH);
			idxCr.executeUpdate(sqlIdxCH);
			sqlIdxCH = "CREATE INDEX idx_cf ON "+CommType.commTable+" ("+CommType.comm_from+")";
			LOG.debug("creating index: "+sqlIdxCH);
			idxCr.executeUpdate(sqlIdxCH);
			sqlIdxCH = "CREATE INDEX idx_cn ON "+CommType.charTable+" ("+CommType.charId+")";
			LOG.debug("creating index: "+sqlIdxCH);
			idxCr.executeUpdate(sqlIdxCH);
		} catch (SQLException e) {
			Collector.appendMsg("Indices seem to exist.");
			LOG.info("creating indices failed.");
		}
		Collector.appendMsg("Done indexing.");
		
		// Column names are read at run time, so the copies below follow whatever columns the
		// tables have, in metadata order.
		List<String> commColNames = new ArrayList<String>();
		List<String> charColNames = new ArrayList<String>();
		List<String> targetColNames = new ArrayList<String>();
		
		ResultSet rsCol = null;
		DatabaseMetaData dbmd = conn.getMetaData();
		rsCol = dbmd.getColumns(null,null,CommType.commTable,null);
		while (rsCol.next()) {
			commColNames.add(rsCol.getString("COLUMN_NAME"));
		}
		rsCol = dbmd.getColumns(null,null,CommType.commTargetTable,null);
		while (rsCol.next()) {
			targetColNames.add(rsCol.getString("COLUMN_NAME"));
		}
		rsCol = dbmd.getColumns(null,null,CommType.charTable,null);
		while (rsCol.next()) {
			String colName = rsCol.getString("COLUMN_NAME");
			charColNames.add(colName);
			// The type of the charId column decides mappingNeeded. Names are matched
			// case-insensitively here and in the attribute lookup below.
			if(colName.equalsIgnoreCase(CommType.charId)){
				participantType = rsCol.getInt("DATA_TYPE");
			}
			if(colName.equalsIgnoreCase(attribute)){
				attribType = rsCol.getInt("DATA_TYPE");
			}
		}
		// Example: an INTEGER charId column sets mappingNeeded, so attribute values are turned
		// into ints before they are written as participant ids.
		if(participantType!=java.sql.Types.VARCHAR){
			LOG.debug("mapping needed ");
			mappingNeeded = true;
		}
		
		Collector.appendMsg("creating temp tables");
		String tmpTargetTableName = "tmpagCT_"+attribute;
		String tmpCommTableName = "tmpaggCF_"+attribute;
		
		// The temp table names include the attribute. Tables left from an earlier run are dropped
		// so that CREATE TABLE does not fail.
		String tmpTDropQuery = "DROP TABLE IF EXISTS ";
		Statement tblDropper =  conn.createStatement(); 
		tblDropper.executeUpdate(	tmpTDropQuery+ tmpTargetTableName);
		tblDropper.executeUpdate(	tmpTDropQuery+ tmpCommTableName);
		
		// Sender side: every comm column gets the prefix SCO and every char column the prefix SCH.
		// Rows are joined where comm_from equals charId within the same dataset, limited to the
		// selected datasets.
		Statement tmpCreator =  conn.createStatement(); 
		String crtQuery = "CREATE TABLE " 
			+tmpCommTableName+" SELECT";
		for(int i=0;i<commColNames.size(); i++){
			crtQuery += " " + CommType.commTable + "." + commColNames.get(i) + " AS SCO" + commColNames.get(i)+ ",";
		}
		// The char list has no trailing comma, so it needs at least one column; each comm entry
		// above ends with a comma so the char list can follow it.
		crtQuery += " "+CommType.charTable + "." + charColNames.get(0) + " AS SCH" + charColNames.get(0);
		for (int i = 1; i < charColNames.size (); i++) {
			crtQuery += ", " +CommType.charTable + "." + charColNames.get(i) + " AS SCH" + charColNames.get(i);
		}
		
		crtQuery +=	" FROM " +
				CommType.commTable + ", " + CommType.charTable + " WHERE ((" +
				CommType.commTable + ".datasetId=" + CommType.charTable + ".datasetId"	+
						") AND " +
						CommType.commTable + "." + CommType.comm_from + "=" +
						CommType.charTable + "." + CommType.charId + " AND " +
								CommType.commTable + ".datasetId IN(" + selDSsComma + ")"+
								")";
		tmpCreator.executeUpdate(crtQuery);

		// Target side, built the same way with the prefixes RCO and RCH and joined on comm_to.
		crtQuery = "CREATE TABLE "+tmpTargetTableName+" SELECT";
		for(int i=0;i<targetColNames.size(); i++){
			crtQuery += " " + CommType.commTargetTable + "." + targetColNames.get(i) + " AS RCO" +
			targetColNames.get(i)+ ",";
		}
		crtQuery += " "+CommType.charTable + "." + charColNames.get(0) + " AS RCH" + charColNames.get(0);
		for (int i = 1; i < charColNames.size (); i++) {
			crtQuery += ", " +CommType.charTable + "." + charColNames.get(i) + " AS RCH" + charColNames.get(i);
		}
		
		crtQuery +=	" FROM " + CommType.commTargetTable + ", " + CommType.charTable + " WHERE ((" +
				CommType.commTargetTable + ".datasetId=" + CommType.charTable + ".datasetId"	+
						") AND " + CommType.commTargetTable + "." + CommType.comm_to + "=" +
						CommType.charTable + "." + CommType.charId + " AND " + CommType.commTargetTable + ".datasetId IN(" + selDSsComma + ")" +
									")";
		LOG.debug("comm TargetTB: "+crtQuery);
		tmpCreator.executeUpdate(crtQuery);
		
		
		// These indexes on the temp tables support the join that follows. Unlike the block above,
		// a failure here ends the method with the SQLException.
		Statement idxCr = conn.createStatement();
		String sqlIdxT="CREATE INDEX idx_tmpAgg1 ON "+tmpCommTableName+" ("+"SCOdatasetId"+")";
		LOG.debug("creating index: "+sqlIdxT);
		idxCr.executeUpdate(sqlIdxT);
		
		sqlIdxT="CREATE INDEX idx_tmpAgg2 ON "+tmpCommTableName+" ("+"SCO"+CommType.comm_id+")";
		LOG.debug("creating index: "+sqlIdxT);
		idxCr.executeUpdate(sqlIdxT);
		
		sqlIdxT="CREATE INDEX idx_tmpAgg3 ON "+tmpTargetTableName+" ("+"RCOdatasetId"+")";
		LOG.debug("creating index: "+sqlIdxT);
		idxCr.executeUpdate(sqlIdxT);
		
		sqlIdxT="CREATE INDEX idx_tmpAgg4 ON "+tmpTargetTableName+" ("+"RCO"+CommType.comm_id+")";
		LOG.debug("creating index: "+sqlIdxT);
		idxCr.executeUpdate(sqlIdxT);
		
		// Keeps a sender/target pair only when their attribute values differ. SQL != gives NULL
		// when either side is NULL, so the two NULL cases are listed explicitly. Example: A to B
		// is kept, A to A is dropped, NULL to B is kept, NULL to NULL is dropped.
		String commJoinQ = "SELECT * FROM "+tmpCommTableName+
						   " AS CT, "+ tmpTargetTableName +
						   " AS CTT WHERE (CT.SCOdatasetId=CTT.RCOdatasetId AND CT.SCO"+CommType.comm_id+
						   "= CTT.RCO" + CommType.comm_id + " AND ("+
						   "CTT.RCH"+attribute+"!=CT.SCH"+attribute+" OR "+
						   "(CTT.RCH"+attribute+" IS NULL AND CT.SCH"+attribute+" IS NOT NULL) OR "+
						   "(CTT.RCH"+attribute+" IS NOT NULL AND CT.SCH"+attribute+" IS NULL)))";
		LOG.debug("joining: "+commJoinQ);
		Collector.appendMsg("aggregating communication..");
		// This result set is read twice: first for the comm and target rows, then for the char
		// rows.
		ResultSet rs_join = conn.createStatement().executeQuery(commJoinQ);
		
		Collector.appendMsg("exporting new communication entries to DB");
		// Example: columns a, b, c give "INSERT IGNORE INTO ... (a, b, c) VALUES (?,? ,? )".
		// IGNORE skips a row that clashes with an existing key instead of failing the batch.
		String commInsertQuery = "INSERT IGNORE INTO "+CommType.commTable +" ("+commColNames.get(0);
		for(int i=1;i<commColNames.size(); i++){
			commInsertQuery += ", "+commColNames.get(i);
		}
		commInsertQuery += ") VALUES (?";
		for(int i=1;i<commColNames.size(); i++){
			commInsertQuery += ",? ";
		}
		commInsertQuery += ")";
		
		String targetInsertQuery = "INSERT IGNORE INTO "+CommType.commTargetTable +" ("+targetColNames.get(0);
		for(int i=1;i<targetColNames.size(); i++){
			targetInsertQuery += ", "+targetColNames.get(i);
		}
		targetInsertQuery += ") VALUES (?";
		for(int i=1;i<targetColNames.size(); i++){
			targetInsertQuery += ",? ";
		}
		targetInsertQuery += ")";

		int batchSize = 0;
		PreparedStatement commT_insert = conn.prepareStatement(commInsertQuery);
		PreparedStatement targetT_insert = conn.prepareStatement(targetInsertQuery);
		while(rs_join.next()){

			// Parameter i+1 matches column i of commColNames. datasetId gets newDsId, comm_from
			// gets the sender's mapped attribute value, and every other column is copied from its
			// SCO field.
			for(int i=0;i<commColNames.size(); i++){
				if(!commColNames.get(i).equalsIgnoreCase("datasetId")){
					// aggregated senders are set by mapper-function 
					if(commColNames.get(i).equalsIgnoreCase(CommType.comm_from)){
						commT_insert.setObject(i+1,aggByToCharMapper(rs_join.getObject("SCH"+attribute)));	
					}else{
						commT_insert.setObject(i+1,rs_join.getObject("SCO"+commColNames.get(i)));	
					}
				}else{
					commT_insert.setInt(i+1,newDsId);

				}
			}
			commT_insert.addBatch();
			
			for(int i=0;i<targetColNames.size(); i++){
				if(!targetColNames.get(i).equalsIgnoreCase("datasetId")){
					// aggregated targets are set by mapper-function
					if(targetColNames.get(i).equalsIgnoreCase(CommType.comm_to)){
						targetT_insert.setObject(i+1,aggByToCharMapper(rs_join.getObject("RCH"+attribute)));	
					}else{
						targetT_insert.setObject(i+1,rs_join.getObject("RCO"+targetColNames.get(i)));	
					}
				}else{
					targetT_insert.setInt(i+1,newDsId);
				}
			}
			targetT_insert.addBatch();
			
			// The check runs before the count goes up, so the first flush sends 101 rows and later
			// flushes send 100 each. The calls after the loop send whatever is left.
			if(batchSize >= 100){
				commT_insert.executeBatch();
				targetT_insert.executeBatch();
				batchSize = 0;
			}
			batchSize++;
		}
		commT_insert.executeBatch();
		targetT_insert.executeBatch();
		
		Collector.appendMsg("exporting new char entries to DB");

		String charInsQ = "INSERT IGNORE INTO "+CommType.charTable +" ("+charColNames.get(0);
		for(int i=1;i<charColNames.size(); i++){
			charInsQ += ", "+charColNames.get(i);
		}
		charInsQ += ") VALUES(?";
		for(int i=1;i<charColNames.size(); i++){
			charInsQ += ",? ";
		}
		charInsQ += ")";

		PreparedStatement ch_insert = conn.prepareStatement(charInsQ);
		// Rewinds the join result for a second pass that writes char rows. The driver reads the whole
		// result into memory, so the result of the default statement can be rewound.
		rs_join.beforeFirst();
		batchSize =0;
		// Each joined pair adds two char rows: a sender row keyed by its mapped attribute value
		// with the other SCH columns copied, and a target row built the same way from the RCH
		// columns. Many pairs map to the same key, and if the table has a key on it, INSERT IGNORE
		// skips the repeats.
		while(rs_join.next()){
			for(int i=0;i<charColNames.size(); i++){
				if(!charColNames.get(i).equalsIgnoreCase("datasetId")){
					if(charColNames.get(i).equalsIgnoreCase(CommType.charId)){
						ch_insert.setObject(i+1,aggByToCharMapper(rs_join.getObject("SCH"+attribute)));	
					}else{
						ch_insert.setObject(i+1,rs_join.getObject("SCH"+charColNames.get(i)));	
					}
				}else{
					ch_insert.setInt(i+1,newDsId);
				}
			}
			ch_insert.addBatch();
			
			for(int i=0;i<charColNames.size(); i++){
				if(!charColNames.get(i).equalsIgnoreCase("datasetId")){
					if(charColNames.get(i).equalsIgnoreCase(CommType.charId)){
						ch_insert.setObject(i+1,aggByToCharMapper(rs_join.getObject("RCH"+attribute)));	
					}else{
						ch_insert.setObject(i+1,rs_join.getObject("RCH"+charColNames.get(i)));	
					}
				}else{
					ch_insert.setInt(i+1,newDsId);
				}
			}
			ch_insert.addBatch();
			
			// Two rows are added per pair, so the first flush sends 202 statements and later
			// flushes send 200.
			if(batchSize >= 100){
				ch_insert.executeBatch();
				batchSize = 0;
			}
			batchSize++;
		}
		ch_insert.executeBatch();
		
		rs_join.close();
		// The temp tables are dropped only on this success path. After a failed run they remain
		// until the next run drops them at its start.
		tblDropper.executeUpdate(	tmpTDropQuery+ tmpTargetTableName);
		tblDropper.executeUpdate(	tmpTDropQuery+ tmpCommTableName);
	}

	/**
	 * Aggregation for every type except 0, where CommType.commTable holds both comm_from and
	 * comm_to. A subquery joins each comm row with its sender's char row (prefixes SCO and SCH).
	 * The outer query joins the receiver's char row as RT without prefixes. One comm row and two
	 * char rows are written per pair whose attribute values differ, all under newDsId.
	 */
	private void aggregateOtherTypes() throws SQLException {
		try {
			Collector.appendMsg("adding indices to speed up aggregation");
			Statement idxCr =  conn.createStatement(); 
			String sqlIdxCH = "CREATE INDEX idx_"+attribute+" ON "+CommType.charTable+" ("+CommType.charId+")";
			LOG.debug("creating index: "+sqlIdxCH);
			idxCr.executeUpdate(sqlIdxCH);
			
			sqlIdxCH = "CREATE INDEX idx_chdsId ON "+CommType.charTable+" (datasetId)";
			LOG.debug("creating index: "+sqlIdxCH);
			idxCr.executeUpdate(sqlIdxCH);
			
			sqlIdxCH = "CREATE INDEX idx_codsId ON "+CommType.commTable+" (datasetId)";
			LOG.debug("creating index: "+sqlIdxCH);
			idxCr.executeUpdate(sqlIdxCH);
			
			sqlIdxCH = "CREATE INDEX idx_ct ON "+CommType.commTable+" ("+CommType.comm_to+")";
			LOG.debug("creating index: "+sqlIdxCH);
			idxCr.executeUpdate(sqlIdxCH);
			
			sqlIdxCH = "CREATE INDEX idx_cf ON "+CommType.commTable+" ("+CommType.comm_from+")";
			LOG.debug("creating index: "+sqlIdxCH);
			idxCr.executeUpdate(sqlIdxCH);
			
			sqlIdxCH = "CREATE INDEX idx_cn ON "+CommType.charTable+" ("+CommType.charId+")";
			LOG.debug("creating index: "+sqlIdxCH);
			idxCr.executeUpdate(sqlIdxCH);
		} catch (SQLException e) {
			Collector.appendMsg("Indices seem to exist.");
			LOG.info("creating indices failed.");
		}
		Collector.appendMsg("Done indexing.");
		
		List<String> commColNames = new ArrayList<String>();
		List<String> charColNames = new ArrayList<String>();
		
		ResultSet rsCol = null;
		DatabaseMetaData dbmd = conn.getMetaData();
		rsCol = dbmd.getColumns(null,null,CommType.commTable,null);
		while (rsCol.next()) {
			String colName = rsCol.getString("COLUMN_NAME");
			// The comm_id column is left out of both the select and the insert, so new rows are
			// inserted without it.
			if(!colName.equalsIgnoreCase("comm_id"))
				commColNames.add(colName);
			// On this path the participant type comes from comm_from in the comm table. The
			// attribute's type is also looked up among the comm table columns.
			if(colName.equalsIgnoreCase(CommType.comm_from)){
				participantType = rsCol.getInt("DATA_TYPE");
			}
			if(colName.equalsIgnoreCase(attribute)){
				attribType = rsCol.getInt("DATA_TYPE");
			}

		}
		if(participantType!=java.sql.Types.VARCHAR){
			LOG.debug("mapping needed ");
			mappingNeeded = true;
		}
		
		
		rsCol = dbmd.getColumns(null,null,CommType.charTable,null);
		while (rsCol.next()) {
			charColNames.add(rsCol.getString("COLUMN_NAME"));
		}
		
		

		String inner_join = "(SELECT";

		for(int i=0;i<commColNames.size(); i++){
			inner_join += " " + CommType.commTable + "." + commColNames.get(i) + " AS SCO" + commColNames.get(i)+ ",";
		}
		inner_join+= " "+CommType.charTable + "." + charColNames.get(0) + " AS SCH" + charColNames.get(0);
		for (int i = 1; i < charColNames.size (); i++) {
			inner_join += ", " +CommType.charTable + "." + charColNames.get(i) + " AS SCH" + charColNames.get(i);
		}
		
		inner_join +=	" FROM " + 
		CommType.commTable + ", " + CommType.charTable + " WHERE ((" + 
		CommType.commTable + ".datasetId=" + CommType.charTable + ".datasetId"	+ 
				") AND " +
				CommType.commTable + "." + CommType.comm_from + "=" + 
				CommType.charTable + "." + CommType.charId + " AND " + 
						 CommType.commTable + ".datasetId IN(" + selDSsComma + ")"+
						"))";

		// RT's columns come back under their own names, which is why the receiver's values are
		// read below as getObject(attribute) and getObject(column) with no prefix. NULLs are
		// handled as in the email path.
		String commJoinQ = "SELECT * FROM "+inner_join+" AS ST, "+CommType.charTable+" AS RT WHERE ((ST.SCOdatasetId=RT.datasetId) AND ST.SCO"+CommType.comm_to+"=RT."+CommType.charId+
		" AND (ST.SCH"+attribute+"!=RT."+attribute+" OR (ST.SCH"+attribute+" IS NULL AND RT."+attribute+" IS NOT NULL) OR (ST.SCH"+attribute+" IS NOT NULL AND RT."+attribute+" IS NULL)))";
		LOG.debug("joining: "+commJoinQ);
		ResultSet rs_join = conn.createStatement().executeQuery(commJoinQ);
		
		String commInsertQuery = "INSERT IGNORE INTO "+CommType.commTable +" ("+commColNames.get(0);
		for(int i=1;i<commColNames.size(); i++){
			commInsertQuery += ", "+commColNames.get(i);
		}
		commInsertQuery += ") VALUES (?";
		for(int i=1;i<commColNames.size(); i++){
			commInsertQuery += ",? ";
		}
		commInsertQuery += ")";

		PreparedStatement commT_insert = conn.prepareStatement(commInsertQuery);

		LOG.debug("adding into new dataset: "+newDsId);

		int batchSize = 0;
		while(rs_join.next()){

			// Both participant columns are replaced: comm_from by the sender's mapped attribute
			// value and comm_to by the receiver's value, read from RT.
			for(int i=0;i<commColNames.size(); i++){
				if(!commColNames.get(i).equalsIgnoreCase("datasetId")){
					// aggregated senders and targets are set by mapper-function 
					if(commColNames.get(i).equalsIgnoreCase(CommType.comm_from)){
						commT_insert.setObject(i+1, aggByToCharMapper(rs_join.getObject("SCH"+attribute)));
					}else if(commColNames.get(i).equalsIgnoreCase(CommType.comm_to)){
						commT_insert.setObject(i+1, aggByToCharMapper(rs_join.getObject(attribute)));
					}else{
						commT_insert.setObject(i+1,rs_join.getObject("SCO"+commColNames.get(i)));	
					}
				}else{
					commT_insert.setInt(i+1,newDsId);
				}
			}
			
			commT_insert.addBatch();
			
			if(batchSize >= 100){
				commT_insert.executeBatch();
				batchSize = 0;
			}
			batchSize++;
		}
		commT_insert.executeBatch();
		

		String charInsQ = "INSERT IGNORE INTO "+CommType.charTable +" ("+charColNames.get(0);
		for(int i=1;i<charColNames.size(); i++){
			charInsQ += ", "+charColNames.get(i);
		}
		charInsQ += ") VALUES(?";
		for(int i=1;i<charColNames.size(); i++){
			charInsQ += ",? ";
		}
		charInsQ += ")";

		PreparedStatement ch_insert = conn.prepareStatement(charInsQ);
		// Second pass over the same join: a sender row from the SCH columns and a receiver row
		// from RT's columns, both keyed by the mapped attribute value. Flushes follow the same
		// 202-then-200 rhythm.
		rs_join.beforeFirst();
		batchSize =0;
		while(rs_join.next()){
			for(int i=0;i<charColNames.size(); i++){
				if(!charColNames.get(i).equalsIgnoreCase("datasetId")){
					if(charColNames.get(i).equalsIgnoreCase(CommType.charId)){
						ch_insert.setObject(i+1,aggByToCharMapper(rs_join.getObject("SCH"+attribute)));	
					}else{
						ch_insert.setObject(i+1,rs_join.getObject("SCH"+charColNames.get(i)));	
					}
				}else{
					ch_insert.setInt(i+1,newDsId);
				}
			}
			ch_insert.addBatch();
			
			for(int i=0;i<charColNames.size(); i++){
				if(!charColNames.get(i).equalsIgnoreCase("datasetId")){
					if(charColNames.get(i).equalsIgnoreCase(CommType.charId)){
						ch_insert.setObject(i+1,aggByToCharMapper(rs_join.getObject(attribute)));	
					}else{
						ch_insert.setObject(i+1,rs_join.getObject(charColNames.get(i)));	
					}
				}else{
					ch_insert.setInt(i+1,newDsId);
				}
			}
			ch_insert.addBatch();
			
			if(batchSize >= 100){
				ch_insert.executeBatch();
				batchSize = 0;
			}
			batchSize++;
		}
		ch_insert.executeBatch();
		
		rs_join.close();

	}

	/**
	 * Converts an attribute value into a value for the participant id column. Without mapping
	 * (VARCHAR ids), null becomes "EMPTY" and other values pass through. For INTEGER ids, null
	 * becomes 0, an INTEGER attribute passes through, and any other value becomes the hash of its
	 * text, so "A" becomes 65. For FLOAT ids, null becomes 0.0 and other values become that hash
	 * as a float. Any other type logs an error and returns null.
	 */
	private Object aggByToCharMapper(Object val) {
		if(mappingNeeded == false){
			if(val == null)
				return "EMPTY";
			else  
				return val;
		}
		else if(participantType==java.sql.Types.INTEGER){
			if(val == null)
				return 0;
			else {
				if(attribType==java.sql.Types.INTEGER){	
					return val;
				}else{
					return val.toString().hashCode();
				}
				
			}
		}else if(participantType==java.sql.Types.FLOAT){
			if(val == null)
				return 0.0;
			else 
				return (float)val.toString().hashCode();
		}else{
			LOG.error("Could not interpret value/type of attribute to be aggregated. ("+val.toString() +")");
		}
		return null;
	}
	
	/**
	 * Follows the same steps as aggregateOtherTypes, with these differences. It writes raw
	 * attribute values without aggByToCharMapper. It lists datasetId first in its insert columns
	 * and records the positions of comm_from, comm_to and charId. It logs at error level. Its join
	 * keeps only pairs whose attribute values are both non-NULL and differ.
	 */
	private void aggregateOtherTypesOLD() throws SQLException {
		try {
			Collector.appendMsg("adding indices to speed up aggregation");
			Statement idxCr =  conn.createStatement(); 
			String sqlIdxCH = "CREATE INDEX idx_"+attribute+" ON "+CommType.charTable+" ("+CommType.charId+")";
			LOG.debug("creating index: "+sqlIdxCH);
			idxCr.executeUpdate(sqlIdxCH);
			sqlIdxCH = "CREATE INDEX idx_chdsId ON "+CommType.charTable+" (datasetId)";
			LOG.debug("creating index: "+sqlIdxCH);
			idxCr.executeUpdate(sqlIdxCH);
			sqlIdxCH = "CREATE INDEX idx_codsId ON "+CommType.commTable+" (datasetId)";
			LOG.debug("creating index: "+sqlIdxCH);
			idxCr.executeUpdate(sqlIdxCH);
			
			sqlIdxCH = "CREATE INDEX idx_ct ON "+CommType.commTable+" ("+CommType.comm_to+")";
			LOG.debug("creating index: "+sqlIdxCH);
			idxCr.executeUpdate(sqlIdxCH);
			sqlIdxCH = "CREATE INDEX idx_cf ON "+CommType.commTable+" ("+CommType.comm_from+")";
			LOG.debug("creating index: "+sqlIdxCH);
			idxCr.executeUpdate(sqlIdxCH);
			sqlIdxCH = "CREATE INDEX idx_cn ON "+CommType.charTable+" ("+CommType.charId+")";
			LOG.debug("creating index: "+sqlIdxCH);
			idxCr.executeUpdate(sqlIdxCH);
		} catch (SQLException e) {
			Collector.appendMsg("Indices seem to exist.");
			LOG.info("creating indices failed.");
		}
		Collector.appendMsg("Done indexing.");
		
		List<String> commColNames = new ArrayList<String>();
		List<String> charColNames = new ArrayList<String>();
		
		ResultSet rsCol = null;
		DatabaseMetaData dbmd = conn.getMetaData();
		rsCol = dbmd.getColumns(null,null,CommType.commTable,null);
		while (rsCol.next()) {
			String colName = rsCol.getString("COLUMN_NAME");
			if(!colName.equalsIgnoreCase("comm_id"))
				commColNames.add(colName);
		}
		rsCol = dbmd.getColumns(null,null,CommType.charTable,null);
		while (rsCol.next()) {
			charColNames.add(rsCol.getString("COLUMN_NAME"));
		}
		
		

		String inner_join = "(SELECT";

		for(int i=0;i<commColNames.size(); i++){
			inner_join += " " + CommType.commTable + "." + commColNames.get(i) + " AS SCO" + commColNames.get(i)+ ",";
		}
		inner_join+= " "+CommType.charTable + "." + charColNames.get(0) + " AS SCH" + charColNames.get(0);
		for (int i = 1; i < charColNames.size (); i++) {
			inner_join += ", " +CommType.charTable + "." + charColNames.get(i) + " AS SCH" + charColNames.get(i);
		}
		
		inner_join +=	" FROM " + 
		CommType.commTable + ", " + CommType.charTable + " WHERE ((" + 
		CommType.commTable + ".datasetId=" + CommType.charTable + ".datasetId"	+ 
				") AND " +
				CommType.commTable + "." + CommType.comm_from + "=" + 
				CommType.charTable + "." + CommType.charId + " AND " + 
						 CommType.commTable + ".datasetId IN(" + selDSsComma + ")"+
						"))";

		String commJoinQ = "SELECT * FROM "+inner_join+" AS ST, "+CommType.charTable+" AS RT WHERE ((ST.SCOdatasetId=RT.datasetId) AND ST.SCO"+CommType.comm_to+"=RT."+CommType.charId+
		" AND ST.SCH"+attribute+"!=RT."+attribute+")";
		LOG.error("joining: "+commJoinQ);
		ResultSet rs_join = conn.createStatement().executeQuery(commJoinQ);

		int comm_from_idx =0;
		int comm_to_idx = 0;
		String commInsertQuery = "INSERT IGNORE INTO "+CommType.commTable +" (datasetId";
		for(int i=0;i<commColNames.size(); i++){
			if(!commColNames.get(i).equalsIgnoreCase("datasetId")){
				if(commColNames.get(i).equalsIgnoreCase(CommType.comm_from)){
					comm_from_idx = i;
				}else if(commColNames.get(i).equalsIgnoreCase(CommType.comm_to)){
					comm_to_idx = i;
				}
				commInsertQuery += ", "+commColNames.get(i);
			}
		}
		commInsertQuery += ") VALUES (?";
		for(int i=1;i<commColNames.size(); i++){
			commInsertQuery += ",? ";
		}
		commInsertQuery += ")";

		PreparedStatement commT_insert = conn.prepareStatement(commInsertQuery);

		LOG.error("adding into new dataset: "+newDsId);

		int batchSize = 0;
		while(rs_join.next()){
			commT_insert.setInt(1,newDsId);
			commT_insert.setObject(comm_from_idx+1,rs_join.getObject("SCH"+attribute));
			commT_insert.setObject(comm_to_idx+1,rs_join.getObject(attribute));
			LOG.error("new comm_from Value at "+(comm_from_idx+1)+": "+rs_join.getObject("SCH"+attribute));
			LOG.error("new comm_to Value at "+(comm_to_idx+1)+": "+rs_join.getObject(attribute));
			for(int i=0;i<commColNames.size(); i++){
				LOG.error("add (" + commColNames.get(i) + "): " + (i+1)+ " -> " + rs_join.getObject("SCO" + commColNames.get(i)));
				if(	!commColNames.get(i).equalsIgnoreCase("datasetId") &&
						i!=comm_from_idx && i!=comm_to_idx	){
					commT_insert.setObject(i+1,rs_join.getObject("SCO"+commColNames.get(i)));	
					LOG.error("added");
				}
			}
			commT_insert.addBatch();
			LOG.error("prepared Comm Statement:"+commT_insert.toString());
			
			if(batchSize >= 100){
				commT_insert.executeBatch();
				batchSize = 0;
			}
			batchSize++;
		}
		commT_insert.executeBatch();

		
		int char_idIdx = 0;
		String charInsQ = "INSERT IGNORE INTO "+CommType.charTable +" (datasetId";
		for(int i=0;i<charColNames.size(); i++){
			if(!charColNames.get(i).equalsIgnoreCase("datasetId")){
				if(charColNames.get(i).equalsIgnoreCase(CommType.charId)){
					char_idIdx = i;
				}
				charInsQ += ", "+charColNames.get(i);
			}
		}
		charInsQ += ") VALUES(?";
		for(int i=1;i<charColNames.size(); i++){
			charInsQ += ",? ";
		}
		charInsQ += ")";
		PreparedStatement ch_insert = conn.prepareStatement(charInsQ);
		rs_join.beforeFirst();
		batchSize =0;
		while(rs_join.next()){
			ch_insert.setInt(1,newDsId);
			ch_insert.setObject(char_idIdx+1,rs_join.getObject("SCH"+attribute));	
			for(int i=0;i<charColNames.size(); i++){
				if(	!charColNames.get(i).equalsIgnoreCase("datasetId")&&
						i!=char_idIdx){
					ch_insert.setObject(i+1,rs_join.getObject("SCH"+charColNames.get(i)));	
				}
			}
			ch_insert.addBatch();
			
			ch_insert.setInt(1,newDsId);
			ch_insert.setObject(char_idIdx+1,rs_join.getObject(attribute));	
			for(int i=0;i<charColNames.size(); i++){
				if(	!charColNames.get(i).equalsIgnoreCase("datasetId")&&
						i!=char_idIdx){
					ch_insert.setObject(i+1,rs_join.getObject(charColNames.get(i)));	
				}
			}
			ch_insert.addBatch();
			
			if(batchSize >= 100){
				ch_insert.executeBatch();
				batchSize = 0;
			}
			batchSize++;
		}
		ch_insert.executeBatch();
		rs_join.close();

	}
	
	private ResultSet getRelevantCommunication() {
		return null;
	}

	/**
	 * Exact, case-sensitive comparison with each name in allDSs; with an empty array, every name
	 * counts as free.
	 */
	boolean datasetNameInUse(String dsName) {
		boolean result = false;
		for (int i = 0; i < allDSs.length; i++) {
			if (dsName.equals(allDSs[i])) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * True when the datasets table already has a row with this id.
	 */
	boolean datasetIdInUse(int newDSID) throws SQLException {
		ResultSet rs = null;
		String query = "select * from datasets where datasetId=" + newDSID;
		rs = conn.createStatement().executeQuery(query);
		return rs.next();
	}

	/**
	 * Returns the highest registered datasetId plus one.
	 */
	int nextDatasetId() throws SQLException {
		// On an empty datasets table, MAX gives NULL, getInt reads it as 0, and the result is 1.
		// The result stays -1 only if the query returns no row at all.
		ResultSet rs = null;
		int result = -1;
		String query = " select max(datasetId) as c from datasets ";
		rs = conn.createStatement().executeQuery(query);
		while (rs.next()) {
			result = rs.getInt("c") + 1;
		}
		rs.close();
		return result;
	}

}
