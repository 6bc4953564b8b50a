/*
 * Dialog that lets the user pick one column of the comm table and writes, for each char table row
 * in the selected datasets, the sum and average of that column over the comm rows whose sender
 * equals that row's id. doInit builds the comma-separated dataset id list and reads the database
 * type before filling the attribute list from column metadata. The Aggregate button then runs
 * handleAttributeAggregation, which calls aggregateTypeEmail to add the two result columns and
 * update them in batches before the dialog closes.
 */
package com.ga.preprocess;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.Collector;
import org.talberio.studio.CommType;
import org.talberio.studio.Dataset;
import org.talberio.studio.Utilities;
import org.talberio.studio.db.DBLoginPanel;

public class AggregateEdgeAttributeToNode extends JDialog implements ActionListener{
	/**
	 * Filled by makeAttributesList with the database type name of each listed column.
	 */
	Map<String, String> attributeNameToType=new HashMap<String, String>();
	JScrollPane attributeListScroll;
	JPanel perSelectionPanel;
	JLabel byAttributeL;
	DefaultListModel attributeListM;
	JList attributeList;
	JButton btn_extract, btn_Cancel;
	Container contentPane;
	Dataset[] selectedDSs;
	String[] allDSs;
	String selDSsComma;
	List<String> subsetBy;
	int newDsId=-1;
	byte  commType;
	Collector collector;
	public static final Log LOG = LogFactory.getLog(AggregateEdgeAttributeToNode.class);
	Connection conn;
	
	public AggregateEdgeAttributeToNode(Collector c, Dataset[] selectedDSs, String[] allDSs, Connection conn){
		super(c,true);
		collector=c;
		this.selectedDSs = selectedDSs;
		this.allDSs=allDSs;
		this.conn = conn;
		doInit();

	}

	private void doInit() {
		// Needs at least one selected dataset; ids 4, 7 and 9 give "4, 7, 9", which is pasted into
		// the IN clauses of every query in aggregateTypeEmail.
		selDSsComma=""+selectedDSs[0].datasetId;
		
		for(int i=1;i<selectedDSs.length; i++){
			selDSsComma+=", "+ selectedDSs[i].datasetId;
		}
		try{
			commType = DBLoginPanel.getCommType(conn);
		}
		catch(SQLException sqle){
			// -1 marks an unknown type; the dialog is disposed, but construction still continues.
			commType =-1;
			sqle.printStackTrace();
			this.setVisible(false);
			this.dispose();
		}
		setTitle("Aggregate edge attriubtes to nodes");
		contentPane = getContentPane();
		perSelectionPanel = new JPanel();
		BorderLayout border = new BorderLayout();
		perSelectionPanel.setLayout(border);
		JPanel listPanel = new JPanel();
		listPanel.setLayout(new GridLayout(1,0,5,5));
		
		byAttributeL = new JLabel();
		byAttributeL.setText("Attribute : ");
		
		
		attributeListM = new DefaultListModel();
		attributeList = new JList(attributeListM);
		try {
			makeAttributesList();
		} catch (SQLException e) {

			e.printStackTrace();
		}
		attributeList.setSelectionModel(new Utilities.ToggleSelectionModel());
		attributeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		attributeListScroll = new JScrollPane(attributeList);
		listPanel.add(attributeListScroll);
		
		
		btn_extract = new JButton("Aggregate");
		btn_extract.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				handleAttributeAggregation();
			}
		});
		btn_Cancel = new JButton("Cancel");
		btn_Cancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				setVisible(false);
				dispose();
			}
		});
	
		
		perSelectionPanel.add(listPanel,BorderLayout.NORTH);
		JPanel eastPanel = new JPanel();
		eastPanel.add(btn_extract);
		eastPanel.add(btn_Cancel);
		perSelectionPanel.add(eastPanel, BorderLayout.SOUTH);
		perSelectionPanel.setBorder(new EmptyBorder(10,5,5,5));
		setContentPane(perSelectionPanel);
		// Preselects the first attribute so Aggregate works without a click; on an empty list
		// nothing is selected and handleAttributeAggregation shows a warning instead.
		attributeList.setSelectedIndex(0);
	}
	public void makeAttributesList() throws SQLException{
		ResultSet attrRs =null;
		String commTable = CommType.commTable;
		DatabaseMetaData dbmd = conn.getMetaData();
		//Find the description of columns
		String colHeaderName = null;
		List<String> headers = new ArrayList<String>();
		// Null catalog, schema and column pattern list every column of the comm table as reported
		// by the driver's metadata.
		attrRs = dbmd.getColumns(null,null,commTable,null);
		while(attrRs.next()){
			colHeaderName = attrRs.getString("COLUMN_NAME");
			String colType = attrRs.getString("TYPE_NAME");
		
			// Dataset id, sender, time and id columns are keys rather than attributes, so they are
			// never offered; the match ignores case.
			if(!colHeaderName.equalsIgnoreCase("datasetId") && 
					!colHeaderName.equalsIgnoreCase(CommType.comm_from) && !colHeaderName.equalsIgnoreCase(CommType.comm_time)&&
					!colHeaderName.equalsIgnoreCase(CommType.comm_id)) {
				headers.add(colHeaderName);
				attributeNameToType.put(colHeaderName, colType);
			}
		}
		String[] hscs = (String[]) headers.toArray( new String[0]);
		
		
		for(int i=0; i<hscs.length; i++){
			String hs = hscs[i];
			attributeListM.addElement(hs);
		}
		attributeListM.trimToSize();		
	}
	/**
	 * Dispatches by event source to the same actions that the buttons' own listeners in doInit
	 * call.
	 */
	public void actionPerformed(ActionEvent e) {
		Object op = e.getSource();
		if(op.equals(btn_Cancel)){
			this.setVisible(false);
			this.dispose();
		}
		else if(op.equals(btn_extract)){
			handleAttributeAggregation();
		}
	}
	public boolean featureAvailable(){
		boolean isOK = true;
		// Type 3 gets an error dialog and false; any other value, including -1, passes.
		if(commType==3){
			JOptionPane.showMessageDialog(collector, "Subset extraction not supported for database type " + 
					CommType.getTypeDescription(commType) + ".", "Warning", JOptionPane.ERROR_MESSAGE);
			isOK=false;
		}
		return isOK;
	}
	void handleAttributeAggregation(){		
		if(attributeList.getSelectedValue()==null){
			JOptionPane.showMessageDialog(this, "Please select an attribute.", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}
		try{

			// The wait cursor is reset after both success and SQL failure, and the dialog is
			// disposed either way.
			collector.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

			if(commType==0){
				this.aggregateTypeEmail();
			}
			else{
				this.aggregateTypeEmail();
			}
			Collector.setMsg("Done with attribute aggregation.");
		}
		catch(SQLException ex){
			Collector.setMsg(ex.getMessage());
			collector.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		collector.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		this.dispose();
		this.setVisible(false);
	}
	private void aggregateTypeEmail() throws SQLException{
		Statement stmt = conn.createStatement();
		String keyAttributeName = (String)attributeList.getSelectedValue();
		String type =attributeNameToType.get(keyAttributeName);
		String avgCname = "ag_avg_"+keyAttributeName;
		String sumCname = "ag_cumu_"+keyAttributeName;
		
		try{
			// For attribute X this adds ag_avg_X and ag_cumu_X as Double columns; any failure is
			// taken to mean they already exist and is only logged, so the updates below overwrite
			// earlier values.
			stmt.executeUpdate("ALTER TABLE "+CommType.charTable +" ADD "+avgCname+" Double");
			stmt.executeUpdate("ALTER TABLE "+CommType.charTable +" ADD "+sumCname+" Double");
		}
		catch(SQLException sqle){
			LOG.debug("sql: columns already existed");
		}
		// Every char table row of the selected datasets is visited, and its id is the sender value
		// matched in the per-row aggregate query.
		ResultSet rs = stmt.executeQuery("SELECT * FROM "+CommType.charTable+" WHERE datasetId IN ("+selDSsComma+")");
		int countBatchRows = 0;
		
		String selectSql = "SELECT AVG("+keyAttributeName+") AS average, SUM("+keyAttributeName+") AS cumu FROM "+
		CommType.commTable + " WHERE datasetId IN ("+selDSsComma+") AND "+ 
		CommType.comm_from + "=?";
		PreparedStatement selectStmt= conn.prepareStatement(selectSql);
		
		String updateSql = "UPDATE "+CommType.charTable+" SET "+sumCname+"=?, "+avgCname+"=? " +
		"WHERE datasetId IN ("+selDSsComma+") AND "+CommType.charId+"=?";
		PreparedStatement updateStmt= conn.prepareStatement(updateSql);
		String keyNM;
		while(rs.next()){
			countBatchRows++;
			keyNM = rs.getString(CommType.charId);
			selectStmt.setString(1, keyNM);
			ResultSet rs2 = selectStmt.executeQuery();
			// An aggregate without GROUP BY returns one row, with SQL NULL for both values when
			// the id sent nothing; the values are passed as strings into the Double columns.
			if(rs2.next()){
				updateStmt.setString(1,rs2.getString("cumu"));
				updateStmt.setString(2,rs2.getString("average"));
				updateStmt.setString(3, rs.getString(CommType.charId));
				updateStmt.addBatch();
			}
			// Counts rows read, not statements added: with 1203 rows the batch runs at rows 500
			// and 1000, and the final executeBatch sends the remaining 203.
			if(countBatchRows>=500){
				countBatchRows=0;
				updateStmt.executeBatch();
			}
			
			
		}
		updateStmt.executeBatch();
	
		stmt.close();
		updateStmt.close();
		selectStmt.close();
	}

}
