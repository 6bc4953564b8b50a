package org.talberio.studio.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.TreeSet;

import javax.swing.JOptionPane;

import org.talberio.studio.CharNode;
import org.talberio.studio.Collector;
import org.talberio.studio.CommType;
import org.talberio.studio.Dataset;
import org.talberio.studio.DatasetPanel;
import org.talberio.studio.Node;
import org.talberio.studio.vis.MainFrame;

/**
 * Reads dataset data from the database and builds the node array and the time interval
 * (year/month list or first/last time unit) for a given view type.
 */
public class DBDataset extends Dataset {

	private Connection conn;
	
	ResultSet rs;
		
	public DBDataset(int datasetId, String dataset, Connection conn2) {
		super(datasetId, dataset);
		conn = conn2;
		}
	public DBDataset(DBDataset dataset) {
		super(dataset);
		conn = dataset.conn;
	}
		
	public DBDataset(Connection conn2){
		conn = conn2;
	}
	/**
	 * Replaces the connection, e.g. after the connection to the database was lost and re-established.
	 *@param conn2 the new established connection object. 
	 */
	public void updateConn(Connection conn2){
		conn = conn2;
	}
	
	/** 
	 * get the total number of records of the current dataset.
	 * The records are counted on first use. */
	@Override
	public int getTotalRecords(){
		// -1 marks a count not yet taken; if the count query fails the value stays -1 and the
		// query is retried on the next call.
		if(totalRecords == -1)
			setTotalRecords();
		return totalRecords;
	}
	
	/** construct totalRecords */
	private void setTotalRecords(){
		String sql = " select count(*) as c from ";
		String table = CommType.commTable;
		// A target table, when configured, takes precedence over the communication table, and comm
		// type 3 overrides both with the docs table.
		if(CommType.commTargetTable != null) table = CommType.commTargetTable;
		if(CommType.commTypeId == 3) table = "docs";
		sql += table + " where datasetId = " + datasetId;
		try {
			ResultSet rs = conn.createStatement().executeQuery(sql);
			// count(*) yields exactly one row, so the loop assigns once.
			while(rs.next())
				totalRecords = rs.getInt("c");
			rs.close();
		} catch (SQLException e) {
		}
	}
	
	/** prepare data: top terms, time interval and nodes
	 * @param timePeriod
	 * @param viewType
	 * @param method 
	 * @param invalidTerms
	 * @param parsed 
	 * @throws SQLException
	 * @throws Exception
	 */
	@Override
	public int prepareData(int timePeriod, byte viewType, String method, int invalidTerms, boolean parsed) throws SQLException, Exception{		
		// The returned value replaces the argument so that the time interval and node queries
		// filter on the same term bound; -1 for a term view is first resolved to the largest term
		// id present.
		invalidTerms = getTopTerms(viewType, invalidTerms);
		// The time interval must be set before the nodes are built, and both use the resolved term
		// bound.
		setTimeInterval(timePeriod, method, viewType, invalidTerms);
		setNodesArr(viewType, invalidTerms, parsed);
		return invalidTerms;
	}
	
	/** set up char array and set up an array of the charAttributes */
	@Override
	public void setNodesArr(byte viewType, int invalidTerm, boolean withCount)throws SQLException, Exception{	
		MainFrame.appendMsg("Start to set up char array.");

		String[] sqlArray = getCommTables(viewType);
		
		String[] charAttributes = CommType.getCharAttributes(viewType);
		
		/* set up new charEachAttSet for all attributes */
		charEachAttSet = new TreeSet[charAttributes.length];
		for(int i=0; i<charAttributes.length; i++){
			// Each attribute set sorts 'UNKNOWN' ahead of every other value; all other values must
			// be mutually Comparable or compare throws ClassCastException.
			charEachAttSet[i] = new TreeSet<Object>(new Comparator<Object>(){	// make 'UNKNOWN' at the beginning of order
				public int compare(Object o1, Object o2) {
					if(o1.equals("UNKNOWN") && !o2.equals("UNKNOWN")) return -1;
					if(o2.equals("UNKNOWN") && !o1.equals("UNKNOWN")) return 1;
					return ((Comparable)o1).compareTo(o2);
				}});
		}
		
		String comm_from = CommType.comm_from;
		String comm_to = CommType.comm_to;		
		if(viewType == MainFrame.TERMVIEW){
			comm_from = "term1";
			comm_to = "term2";
		} else if(viewType == MainFrame.DOCVIEW){
			comm_from = "doc1";
			comm_to = "doc2";
		}
		
		Statement stmt = conn.createStatement();
		// first create a temp table and then iterate over the table
		stmt.execute("drop table if exists charchar");	// make sure charchar doesn't exist
		String sql = "create  table charchar ";
		for(int i=0; i<sqlArray.length; i++){
			MainFrame.appendMsg("Start to prepare char for dataset "+i);

			/** we assume sender & receiver will stay same because for comm = (sender, receiver) sender is always sender */
			sql += " select " + comm_from +" as f"+" , ";
			if(withCount)
				sql += " count("+ comm_from +") as c"+" , ";
			// With counts enabled the grouped rows are per actor and dataset; without counts
			// duplicate (f, dataset) rows are merged by the grouping below.
			sql += " dataset "+ " from " + sqlArray[i] + " as t1, " + "datasets" + " as t2 where t1.datasetId = t2.datasetId ";
			// For term views only terms within the resolved bound and marked valid are taken, so
			// nodes match the interval queries.
			if(comm_from.equals("term1"))
				sql += " AND term1_id <= "+ invalidTerm +" AND term2_id <= "+ invalidTerm +" AND valid = 1 ";
			if(withCount)
				sql += "  group by f ";

			sql += " UNION ALL " +
				" select " + comm_to +" as f"+", ";
			if(withCount)
				sql +=  "  count("+comm_to+")  as c"+" , ";
			sql += " dataset from " + sqlArray[i] + " as t1, " + "datasets" + " as t2 where t1.datasetId = t2.datasetId ";
			if(comm_to.equals("term2")){			// here there is a little mistake, but it does not affect the result
				sql += " AND term2_id <= "+ invalidTerm +" AND term2_id <= "+ invalidTerm;
				sql += " AND valid = 1 ";
			}
			if(withCount)
				sql += "  group by f ";
			// UNION ALL joins the next component's query; the last one gets none.
			if(i < sqlArray.length-1)	sql += " UNION ALL ";
		}
		stmt.execute(sql);
		
		sql = " select f, ";
		if(withCount)
			sql += " sum(c) as c" +" , ";
		// GROUP_CONCAT lists every dataset an actor appears in, e.g. an actor seen in datasets A
		// and B yields "A,B", which is split below.
		sql += " GROUP_CONCAT(distinct dataset) as ds from charchar group by f order by f";
		ResultSet rs = stmt.executeQuery(sql);

		// An empty result drops the work table before failing, so the next call starts clean.
		if(!rs.next()){
			rs.close();
			stmt.execute("drop table charchar");
			throw new Exception("No actors. Can not get any views");
		}
		// Moving to the last row gives the row count used to size the node array; the cursor is
		// reset with beforeFirst before iterating.
		rs.last();
		
		nodeArr = new Node[rs.getRow()];
		nodeName2index = new Hashtable<String, Integer>(rs.getRow());
		Object charId;
		
		PreparedStatement ps3 = null;
		if(viewType == MainFrame.COMMVIEW){
			// The attribute row is looked up in the first dataset the actor belongs to.
			sql = " select t1.* from " + CommType.charTable + " as t1, datasets as t2 where t2.dataset = ?" + 
					" and t1.datasetId = t2.datasetId and "+ CommType.charId + " = ?";	//'charId' represents the attribute that is the identity of character (sender)
			ps3 = conn.prepareStatement(sql);	
		}else if(viewType == MainFrame.TERMVIEW){
			sql = " select GROUP_CONCAT(word order by word), user_term from "+ 
						CommType.getTerm2wordTable(datasetId) + " where term = ? group by term ";
			ps3 = conn.prepareStatement(sql);	
		}
		
		final boolean isWebType = CommType.commTypeId == 1;
		ResultSet rs3=null;
		rs.beforeFirst();
		for(int i=0; rs.next(); i++){
			Node node=null;
			charId = rs.getObject("f");
			String datasts[] = rs.getString("ds").split(",");
			if(viewType == MainFrame.TERMVIEW){
				try{
					node = new Node.TermNode((String) charId);
					ps3.setObject(1, charId);
					rs3 = ps3.executeQuery();
					if(rs3.next()){
						((Node.TermNode)node).setWords(rs3.getString(1));
						((Node.TermNode)node).setUsr_term(rs3.getString(2).equals("1")? true : false);
					}
					rs3.close();
				} catch (Exception e){}
			} else if(viewType == MainFrame.COMMVIEW){	// COMMVIEW
				// Comm type 1 builds web nodes; all other comm types build plain character nodes.
				if(isWebType) 	node = new CharNode.WebNode(charId); 
				else 			node = new CharNode(charId);		
				
				ps3.setObject(1, datasts[0]);
				ps3.setObject(2, charId);
				rs3 = ps3.executeQuery();
				// If no attribute row is found the node keeps only its identity and no attribute
				// values are collected.
				if(rs3.next()){	// even if rs3 does not have data, at least set up charName
					String charAttribute;
					for(int j=0; j<charAttributes.length; j++){
						charAttribute = charAttributes[j];
						Object charName = rs3.getObject(charAttribute);
						/* missing or empty attribute values become 'UNKNOWN' */
							if(charName==null || charName.equals("")) {
								charName = "UNKNOWN";
							}
						((CharNode)node).setAttribute(charAttribute, charName);
						/* collect the values of each attribute */
						int idx = CommType.getCharAttributeIndex(charAttribute);
						// Only attributes with a non-negative index have value sets built.
						if(idx > -1){	// which means we should build sets for this attribute
							charEachAttSet[idx].add(charName);
						}
					}
				}
				rs3.close();
			} else {	// DOCVIEW
				node = new Node.DocNode(charId);
			}
	
			for (int j = 0; j < datasts.length; j++) {
				node.addNodeDataset(datasts[j]);
			}
			
			if(withCount){
				node.incrementCommFreq(rs.getInt("c"));
			}
	
			nodeArr[i] = node;
			// Positions are spread by index over the total count, so the array must be fully sized
			// before the loop.
			node.setCircularPos(i, nodeArr.length);
			
			// nodeName2index maps each identity to its array slot for lookups by name.
			nodeName2index.put(node.getIdenitity(), i);
		}
		
		rs.close();
		stmt.execute("drop table charchar");
		
		Collector.showProgress(100, 5);
		
	}
	
	/** set up the year and month list for the entire time period*/
	private void setYearAndMons(byte viewType, int invalidTerms) throws SQLException{
		MainFrame.appendMsg("Start to set up Year and Month list.");

		String[] sqlArray = getCommTables(viewType);		
		
		/* the logic here is to find all yearMons in all the datasets. */
		String sql = "SELECT distinct YEAR("+ CommType.comm_time +") as y , MONTH ("+ CommType.comm_time +") as m from ";
		// The distinct year/month pairs of all components are merged with UNION and ordered, so
		// yearMons is sorted ascending with no repeats.
		sql += sqlArray[0];
		for(int i=1; i<sqlArray.length; i++)
			sql += " UNION " + 	"SELECT distinct YEAR("+ CommType.comm_time +") as y , MONTH ("+ CommType.comm_time +") as m from " + sqlArray[i];
		
		// The WHERE is appended once, after the last SELECT; term views have a single table, so it
		// filters that query.
		if(viewType == MainFrame.TERMVIEW)			/* limit the top terms */
			sql += " Where term1_id <= " + invalidTerms +" and term2_id <= "+ invalidTerms + " and valid = 1 ";

		sql += " order by y, m ";

		rs = conn.createStatement().executeQuery(sql);
		
		rs.last();
		int yearMonsNum = rs.getRow();
		rs.beforeFirst();
		yearMons = new int[yearMonsNum][2];
		
		int i=0;
		while(rs.next()){
			int year = rs.getInt(1);
			int mon = rs.getInt(2);
			yearMons[i][0] = year;
			yearMons[i][1] = mon;
			i++;
		}
		
		rs.close();
	}
	
	/** set up the minTime and maxTime of time interval */
	private void getFirstLastTimeUnit(String timePeriod, byte viewType, int invalidTerms) throws SQLException{
		MainFrame.appendMsg("Start to get First and Last " + timePeriod + " of the interval.");

		String[] sqlArray = getCommTables(viewType);
		String sql = "";
		
		Statement stmt = conn.createStatement();
		minTime = null;
		maxTime = null;
		for(int i=0; i<sqlArray.length; i++){
			// For comm type 1 in the comm view the span runs from the earliest link_time to the
			// latest last_time.
			if(viewType == MainFrame.COMMVIEW && CommType.commTypeId == 1)
				sql = " select min(link_time) as m1, max(last_time) as m2 from " + sqlArray[i];	
			else
				sql = " select min("+ CommType.comm_time +") as m1 , max("+ CommType.comm_time +") as m2 from " + sqlArray[i];			
			if(viewType == MainFrame.TERMVIEW)
				sql += " WHERE term1_id <= "+invalidTerms+" AND term2_id <= "+invalidTerms + " AND valid = 1 ";
			 ResultSet rs_minMax = stmt.executeQuery(sql);
			 /* a table without communication yields null min/max and is skipped */
			 if(rs_minMax.next()){
				 if(rs_minMax.getTimestamp("m1")==null || rs_minMax.getTimestamp("m2")==null){
					 MainFrame.appendMsg("\nIGNORING table '" + sqlArray[i] + "' because there is no communication.\n");
				 } else {
					 // The overall interval is the earliest minimum and the latest maximum across
					 // all non-empty tables.
					 if(minTime == null || minTime.after(rs_minMax.getTimestamp("m1")))
						 minTime = rs_minMax.getTimestamp("m1");
					 if(maxTime == null || maxTime.before(rs_minMax.getTimestamp("m2")))
						 maxTime = rs_minMax.getTimestamp("m2");
				 }
			 }
			 rs_minMax.close();
		}
				
		/* get diff between two dates */

		sql = " select TIMESTAMPDIFF("+ timePeriod +",'"+ minTime +"','"+ maxTime +"')";
		ResultSet rs = stmt.executeQuery(sql);
		if(rs.next())
			timeUnitsDiff = rs.getInt(1);
		rs.close();
		// The check follows the diff query, so with no valid timestamps that query runs with null
		// bounds before this exception is raised.
		if(minTime==null) throw new SQLException("You do not have valid timestamp in your data");
		
		// The span counts both ends, e.g. months Jan to Mar give a diff of 2 and 3 units; 1000 or
		// more units asks the user to confirm.
		if(timeUnitsDiff+1 >= 1000){
			if(JOptionPane.showConfirmDialog(null,"There are "+ (timeUnitsDiff+1) +" time units in your selected time interval, which will take longer time to compute. "
									+"We suggest you to choose smaller time interval or use bigger time unit. Do you still want to continue?",
									null, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION){
				throw new SQLException("Cancelled by the user");
			}				
		}
		MainFrame.appendMsg("There are "+ timeUnitsDiff +" "+ timePeriod +"s of the interval.");
	}
	
	@Override
	public int getTopTerms(byte viewType, int invalidTerm) throws SQLException{
		if(invalidTerm == -1 && viewType == MainFrame.TERMVIEW){

			String[] sqlArray = getCommTables(viewType);
			int maxTerm1 = -1;
			int maxTerm2 = -1;

			String sql = " select max(term1_id), max(term2_id) from " + sqlArray[0];
			ResultSet rs2 = conn.createStatement().executeQuery(sql);
			while(rs2.next()){
				maxTerm1 = rs2.getInt(1);
				maxTerm2 = rs2.getInt(2);
			}
			invalidTerm = Math.max(maxTerm1, maxTerm2);
			rs2.close();
		}
		return invalidTerm;
	}
	
	/** called in prepareData */
	@Override
	public void setTimeInterval(int timePeriod, String timePeriod_month_year, byte viewType, int invalidTerms) throws SQLException{
		// 0 builds the explicit year/month list; any other value uses the unit name passed in the
		// second argument.
		if(timePeriod==0)	/* 0 == month */
			setYearAndMons(viewType, invalidTerms);
		else	/* other time units */
			getFirstLastTimeUnit(timePeriod_month_year, viewType, invalidTerms);
	}
			
	/**
	 * For TERMVIEW and DOCVIEW, only return ONE table; otherwise it returns the temp table of each component. 
	 */
	public String[] getCommTables(byte viewType){
		// Term and document views read one table named by dataset id, e.g. dataset 7 reads
		// term_comm7.
		if(viewType == MainFrame.TERMVIEW)
			return new String[]{"term_comm"+datasetId};
		else if(viewType == MainFrame.DOCVIEW)
			return new String[]{"doc_comm"+datasetId};
		String[] monthsStr = getComponents();
		String[] sqlArray = new String[monthsStr.length];
		for (int i = 0; i < monthsStr.length; i++) {
			sqlArray[i] = DatasetPanel.getDStemptable(monthsStr[i]);
		}
		return sqlArray;
	}
	
	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}
	/**
	 * @return the conn
	 */
	public Connection getConn() {
		return conn;
	}
}
