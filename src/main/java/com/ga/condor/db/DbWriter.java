package com.ga.condor.db;

import com.ga.condor.forum.KRGraph;
import com.ga.condor.graph.Query;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import prefuse.data.Edge;
import prefuse.data.Tuple;

/**
 * Writes nodes and links for named datasets; each dataset name maps to one integer id, cached per
 * instance in datasets. The tuples are those of a knowledge repository graph as the server writes it
 * (com.ga.condor.forum.KRGraphWriter): nodes with the KRGraph name, content and dataset fields,
 * edges with their dataset and named by their end nodes.
 */
public class DbWriter {
	private Connection conn;
	private PreparedStatement charPst;
    private PreparedStatement commPst;
    /**
     * Keyed by the raw name from the tuple, while the datasets table stores the normalized name.
     */
    Map<String, Integer> datasets = new HashMap<String, Integer>(); //datasetName, dsId

	public DbWriter(Connection conn) throws SQLException {
		this.conn = conn;
		init();
	}
	
	/**
	 * Both inserts use "insert ignore", so a row that repeats a unique key is silently skipped
	 * rather than raising an error.
	 */
	public void init() throws SQLException {
		charPst = conn.prepareStatement(" insert ignore into chars (datasetId, charname, content)  values (?,?,?)");
		commPst = conn.prepareStatement(" insert ignore into comm (datasetId, comm_from, comm_to)  values (?,?,?)");
		Statement statement = conn.createStatement();
		statement.execute(
				"CREATE TABLE IF NOT EXISTS comm ( " +
				" datasetId int NOT NULL default '0',"+
				" comm_from varchar(250) NOT NULL , " +
				" comm_to varchar(250) NOT NULL , " +
				" UNIQUE KEY unique_key (datasetId , comm_from, comm_to )" +
				" )");
		statement.execute(
				"CREATE TABLE IF NOT EXISTS chars ( " +
				" datasetId int NOT NULL default '0'," +
				" charname varchar(250) NOT NULL , " +
				" content varchar(250) NOT NULL , " +
				" UNIQUE KEY unique_key (datasetId , charname)" +
				" )");
	}
	/**
	 * The first lookup of a name reuses a stored dataset row of the same name, or inserts a new one;
	 * later lookups hit the cache.
	 */
	private int getDsId(String dsName) throws SQLException {
		Integer dsId = datasets.get(dsName);
		if (dsId != null) return dsId;
		else {
			String normName = Query.getNormalizedDsName(dsName);
			PreparedStatement lookup = conn.prepareStatement("SELECT datasetId FROM datasets WHERE dataset = ?");
			lookup.setString(1, normName);
			ResultSet rs = lookup.executeQuery();
			if (rs.next()) dsId = rs.getInt(1);
			rs.close();
			lookup.close();
			if (dsId == null) dsId = addDataset( normName );
			datasets.put(dsName, dsId );
			return dsId;
		}
	}
	/**
	 * The next id is MAX(datasetId)+1. On an empty table MAX returns SQL NULL, getInt gives 0, so
	 * the first id is 1.
	 */
	private int addDataset(String ds) throws SQLException {
		Statement statement = conn.createStatement();
		// The read and the insert are separate statements, so two writers running at once can
		// compute the same id.
		ResultSet rs = statement.executeQuery("SELECT MAX(datasetId) from datasets");
		int i=-1;
		if (rs.next()) {
			i = rs.getInt(1);
		}
		PreparedStatement insert = conn.prepareStatement("INSERT INTO  datasets VALUES (?, ?)");
		insert.setInt(1, i+1);
		insert.setString(2, ds);
		insert.execute();
		return i+1;
	}

	/**
	 * The tuple's dataset field holds the dataset name, not a number; it is resolved to an id
	 * first.
	 */
	public void insertNode (Tuple t) throws SQLException {
		String dsId = t.getString(KRGraph.DATASET_NAME);
		int i = getDsId(dsId);
		String charName =  t.getString(KRGraph.NAME);
		String content =  t.getString(KRGraph.CONTENT);
		
		charPst.setInt(1,        i);
		charPst.setString(2,    charName);
		charPst.setString(3,        content);
		charPst.execute();
	}
	public void insertLink( Tuple t )  throws SQLException {
        String dsId = t.getString(KRGraph.DATASET_NAME);
        int i = getDsId(dsId);
        String commFrom = ((Edge) t).getSourceNode().getString(KRGraph.NAME);
        String commTo   = ((Edge) t).getTargetNode().getString(KRGraph.NAME);
        commPst.setInt(1, i);
        commPst.setString(2, commFrom);
        commPst.setString(3, commTo);
        commPst.executeUpdate();
	}
}
