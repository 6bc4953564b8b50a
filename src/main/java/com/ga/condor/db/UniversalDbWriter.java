/*
 * Writes graph nodes into the MySQL table chars and edges into comm, each row tagged with an
 * integer dataset id from addOrGetDataset. The static createUniversalTables builds the schema, so
 * it can run before any instance exists. The constructor prepares every statement once on the
 * given connection, and each insert reuses them, so calls on one instance must not interleave.
 * insertNode returns the node's auto-increment id, whether it was just made or found again after
 * an ignored duplicate, and that id is what insertEdge expects for an edge's ends. close ends the
 * connection and with it the prepared statements.
 */
package com.ga.condor.db;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.talberio.studio.CommType;
import org.talberio.studio.utils.DBUtils;

public class UniversalDbWriter{
    
    private Connection conn;
    private PreparedStatement charPst;
    private PreparedStatement commPst;
    private PreparedStatement charLookupPst;
    private PreparedStatement charLookupIdPst;
    private PreparedStatement commLookupPst;
    private PreparedStatement commIdsPst;
    
    /**
     * Column and table names of the schema built by createUniversalTables; a node constant and an
     * edge constant may share a value, such as id or content, because they name columns in
     * different tables.
     */
    public static class Field{
        public final static String DS_ID            = "datasetId";
        public final static String NODE_ID          = "id";
        public final static String NODE_BC          = "bc";
        public final static String NODE_NAME        = "charname";
        public final static String NODE_URL         = "url";
        public final static String NODE_CONTENT     = "content";
        public final static String NODE_SCORE       = "weight";
        
        public final static String EDGE_TITLE       = "title";
        public final static String EDGE_CONTENT     = "content";
        public final static String EDGE_FROM        = "comm_from";
        public final static String EDGE_FROM_ID     = "comm_from_id";
        public final static String EDGE_TO          = "comm_to";
        public final static String EDGE_TO_ID       = "comm_to_id";
        public final static String EDGE_TIME        = "comm_time";
        public final static String EDGE_SCORE       = "score";
        public final static String EDGE_ID          = "id";
        
        public static final String NODE_TABLE_NAME = "chars";
        public static final String EDGE_TABLE_NAME = "comm";
        
    }
    
    public UniversalDbWriter(Connection conn) throws SQLException {
        this.conn = conn;
        init();
    }
    
    public void init() throws SQLException {
        // RETURN_GENERATED_KEYS lets insertNode read the new auto-increment id; with insert
        // ignore, a row that clashes on the datasetId and url key is skipped, and then no key
        // comes back.
        charPst = conn.prepareStatement(" insert ignore into chars (datasetId, url, url2, weight, title, snippet, content) values (?,?,?,?,?,?,?)", Statement.RETURN_GENERATED_KEYS);
        charLookupPst = conn.prepareStatement(" select id,url,datasetId from chars where url = ? and datasetId = ? LIMIT 1");
        charLookupIdPst = conn.prepareStatement(" select id, url from chars where id = ? LIMIT 1");
        // commPst and commIdsPst fill the same columns in different orders; commPst writes the end
        // ids into the name columns as well, while commIdsPst takes real names.
        commPst = conn.prepareStatement(" insert ignore into comm (datasetId, comm_from, comm_to, comm_time, title, content, weight, comm_from_id, comm_to_id) values (?,?,?,?,?,?,?,?,?)", Statement.RETURN_GENERATED_KEYS);    
        commIdsPst = conn.prepareStatement(" insert ignore into comm (datasetId, comm_from_id, comm_from, comm_to_id, comm_to, comm_time, title, content, weight) values (?,?,?,?,?,?,?,?,?)", Statement.RETURN_GENERATED_KEYS);
        commLookupPst = conn.prepareStatement(" select id,url,datasetId from chars where url = ? and datasetId = ? LIMIT 1");
    }
    
    public int addOrGetDataset(String dataset) throws SQLException{
        // The flag array is handed to DBUtils and not read again here, so the caller gets only the
        // id.
        boolean[] wasAdded = new boolean[]{true};
        return DBUtils.insertDatasetId(dataset, conn, wasAdded);
    }
    
	/**
	 * Each CREATE uses IF NOT EXISTS, so running this again keeps existing tables and their rows.
	 * The three statements run as one batch, and a failure comes out of executeBatch as an
	 * exception.
	 */
	public static void createUniversalTables(Connection connection) throws SQLException {
		CommType.setCommTypeFields((byte) 2);
		Statement statement = connection.createStatement();
		statement.addBatch(
				" CREATE TABLE IF NOT EXISTS datasets (" +
				"  `datasetId` int NOT NULL default '0'," +
				"  `dataset` varchar(125) NOT NULL default ''," +
				"  PRIMARY KEY  (`datasetId`)," +
				"  UNIQUE KEY `dataset` (`dataset`)" +
				") ENGINE=MyISAM DEFAULT CHARSET=utf8 ");
		statement.addBatch(
				" CREATE TABLE IF NOT EXISTS `chars` ("+
				" `id` MEDIUMINT UNSIGNED NOT NULL AUTO_INCREMENT,"+
				" `datasetId`   INT NOT NULL default '0'," +
				" `url`         varchar(250) NOT NULL default '',"+
				" `url2`        varchar(250) NOT NULL default '',"+
				" `weight`      FLOAT unsigned NOT NULL ," +
				" `title`       tinytext NOT NULL," +
				" `snippet`     tinytext NOT NULL," +
				" `content`     longtext NOT NULL," +
				" PRIMARY KEY (id)," +
				" UNIQUE KEY `datasetId_url` (`datasetId`,`url`),"+
				" KEY url (url(6))"+
				" ) ");
		// Edges are unique per dataset, target id, source id and time, so the same pair at another
		// time is a new row, while an exact repeat is dropped by insert ignore.
		statement.addBatch( 
		        "CREATE TABLE IF NOT EXISTS `comm` ("+
				"  `id` INT UNSIGNED NOT NULL AUTO_INCREMENT,"+
				"  `datasetId`  INT unsigned NOT NULL default '0',"+
				"  `comm_from`  VARCHAR(250) NOT NULL,"+
				"  `comm_from_id`  MEDIUMINT NOT NULL,"+
				"  `comm_to`    VARCHAR(250) NOT NULL,"+
				"  `comm_to_id`    MEDIUMINT NOT NULL,"+
				"  `comm_time`  DATETIME NOT NULL default '0000-00-00 00:00:00',"+
				"  `title`       tinytext NOT NULL,"+
				"  `content`     longtext NOT NULL,"+
		        "  `weight`     INT unsigned NOT NULL default '1'," +
				"  PRIMARY KEY (id),"+
				"  UNIQUE KEY `datasetId_to_from_time` (`datasetId`,`comm_to_id`,`comm_from_id`,`comm_time`)"+
				"  )");
		 statement.executeBatch();
	}
	
	/**
	 * Errors on close are printed, not thrown, so callers cannot tell whether it succeeded.
	 */
	public void close(){
	    try{
	        conn.close();
	    } catch (Exception e){
	        e.printStackTrace();
	    }
	}
    
    /**
     * charName goes into the url column and charUrl into url2, so the unique key and the fallback
     * lookup both work on charName. Example: inserting name A twice in dataset 3 returns a new id
     * the first time; the second insert is ignored, and getExistingNode(3, A) returns that same
     * id.
     */
    public int insertNode (int dsId, String charName, String charUrl, int charWeight, String charTitle, String charSnippet, String charContent) throws SQLException {
        
        charPst.setInt(1,       dsId);
        charPst.setString(2,    charName);
        charPst.setString(3,    charUrl);
        charPst.setInt(4,       charWeight);
        charPst.setString(5,    charTitle);
        charPst.setString(6,    charSnippet);
        charPst.setString(7,    charContent);
        charPst.execute();
        ResultSet keys = charPst.getGeneratedKeys();
        // The result of next() is not checked; when there is no row, the getInt below throws
        // instead.
        keys.next();   
        try{
            return keys.getInt(1);
        } catch (SQLException e) {
            // nothing generated (row ignored as duplicate): look up the existing node
            return getExistingNode(dsId, charName);
        }
    }
    
    /**
     * Finds a node by its url column within one dataset; if no row matches, getInt throws
     * SQLException, because the result of next() is not checked.
     */
    public int getExistingNode(int dsId, String charUrl) throws SQLException {
        charLookupPst.setString(1, charUrl);
        charLookupPst.setInt(2, dsId);
        ResultSet res = charLookupPst.executeQuery();
        res.next();
        return res.getInt(1);
    }
    
    /**
     * Looks the node up by primary key and returns the first selected column as a string; an
     * unknown id makes getString throw.
     */
    public String getExistingNode(int id) throws SQLException {
        charLookupIdPst.setInt(1, id);
        ResultSet res = charLookupIdPst.executeQuery();
        res.next();
        return res.getString(1);
    }
    
    /**
     * in and out go into comm_from and comm_to, the text columns, as numbers, and also into the id
     * columns used in the unique key.
     */
    public void insertEdge( int dsId, int in, int out, Date commTime, String commTitle, String commContent, int commScore) throws SQLException {      
        commPst.setInt(1, dsId);
        commPst.setInt(2, in);
        commPst.setInt(3, out);
        // commTime must not be null; its milliseconds become a Timestamp, so the time of day is
        // kept and counts in the unique key.
        commPst.setTimestamp(4, new Timestamp(commTime.getTime()));
        commPst.setString(5, commTitle);
        commPst.setString(6, commContent);
        commPst.setInt(7, commScore);
        commPst.setInt(8, in);
        commPst.setInt(9, out);
        commPst.executeUpdate();
    }
    
    /**
     * Variant for callers that know both ids and names: the ids fill the key columns and the names
     * fill the text columns. As in the other variant, a duplicate on dataset, ends and time is
     * skipped without error.
     */
    public void insertEdge( int dsId, int in, String inName, int out, String outName, Date commTime, String commTitle, String commContent, int commScore) throws SQLException {      
        commIdsPst.setInt(1, dsId);
        commIdsPst.setInt(2, in);
        commIdsPst.setString(3, inName);
        commIdsPst.setInt(4, out);
        commIdsPst.setString(5, outName);
        commIdsPst.setTimestamp(6, new Timestamp(commTime.getTime()));
        commIdsPst.setString(7, commTitle);
        commIdsPst.setString(8, commContent);
        commIdsPst.setInt(9, commScore);
        commIdsPst.executeUpdate();
    }

}
