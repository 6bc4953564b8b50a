package org.talberio.studio.utils;

import com.ga.condor.utils.Conf;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DBUtils {

	public static Log LOG = LogFactory.getLog(DBUtils.class);

	/**
	 * Print one table.
	 * 
	 * @param tableName
	 * @throws SQLException
	 */
	public static void printAll( Connection conn, String tableName ) throws SQLException {
		// The table name is concatenated into the SQL text, so it must be a plain identifier. At
		// most 100 rows are printed.
		String query = "SELECT *  FROM " + tableName + " LIMIT 100";
		ResultSet rs = conn.createStatement().executeQuery(query);
		System.out.println(query);
		outputResultSet(rs);
	}

	/**
	 * Print all the tables. Take a look if you forgot whats in there.
	 * 
	 * @throws SQLException
	 */
	public static void printAll(Connection conn) throws SQLException {
		for (String table : listTables( conn )) {
			printAll(conn, table);
		}

	}

	/**
	 * Output a result set.
	 * 
	 * @param rs
	 * @throws SQLException
	 */
	public static void outputResultSet(ResultSet rs) throws SQLException {

		// Get the metadata
		ResultSetMetaData md = rs.getMetaData();
		// JDBC columns are 1-based while labels is 0-based, hence the j + 1 below.
		String[] labels = new String[md.getColumnCount()];

		// How many columns there are
		int cols = labels.length;

		// Print out the column headers
		for (int j = 0; j < cols; j++) {
			labels[j] = md.getColumnLabel(j + 1);
			System.out.print(labels[j] + "\t");
		}
		System.out.println("");

		// Print out all of the DATA in the result set
		while (rs.next()) {
			for (int j = 0; j < cols; j++) {
				Object obj = rs.getObject(j + 1);
				if (obj == null) {
					System.out.print("NULL\t");
				} else {
					System.out.print(obj.toString().trim() + "\t");
				}
			}
			// println adds its own newline, so each row is followed by a blank line.
			System.out.println("\n");
		}

	}

	/**
	 * List the databases.
	 * 
	 * @return
	 * @throws SQLException
	 */
	public static List<String> listDbs(Connection conn) throws SQLException {
		List<String> dbs = new ArrayList<String>();
		// SHOW DATABASES and SHOW TABLES are MySQL statements and return the name in column 1.
		String query = "SHOW DATABASES";
		ResultSet rs = conn.createStatement().executeQuery(query);
		while (rs.next()) {
			dbs.add(rs.getString(1));
		}
		return dbs;
	}

	/**
	 * List the tablesin the data base.
	 * 
	 * @return
	 * @throws SQLException
	 */
	public static List<String> listTables( Connection con ) throws SQLException {
		List<String> tables = new ArrayList<String>();
		String query = "SHOW TABLES";
		ResultSet rs = con.createStatement().executeQuery(query);
		while (rs.next()) {
			tables.add(rs.getString(1));
		}
		return tables;
	}

	/**
	 * Delete db.
	 * 
	 * @param dbName
	 * @throws SQLException
	 */
	public static void deleteDb(Connection con, String dbName)
			throws SQLException {
		// dbName is concatenated, not bound. IF EXISTS makes dropping a missing database a no-op.
		String query = "DROP DATABASE IF EXISTS " + dbName;
		con.createStatement().execute(query);
	}

	/**
	 * Drop every database whose name starts with "test".
	 * 
	 * @throws SQLException
	 */
	public static void deleteAllTestDb( Connection con ) throws SQLException {
		List<String> dbs = listDbs(con);
		for (String db : dbs) {
			// The prefix match is case-sensitive and catches any database named test..., including
			// plain "test".
			if (db.startsWith("test")) {
				deleteDb( con, db );
			}
		}
	}


	public static Connection getDbConn(String dbName) {
		String host = Conf.getHost();
		String username = Conf.getUser();
		String password = Conf.getPw();
		return DBUtils.getDBConn(host, dbName, username, password);
	}


	/**
	 * Get a connection from the driver.
	 * 
	 * @return
	 */
	public static Connection getDBConn(String dbServer, String dbname,
			String username, String password) {
		try {
			Connection con = null;

			// Loading the class registers the MySQL driver with DriverManager before
			// getConnection.
			Class.forName("com.mysql.jdbc.Driver").newInstance();

			// Use either host or use localhost
			if (dbServer == null) {
				dbServer = "localhost";
			}

			// The literal string "NULL" stands for an empty credential. A null username or
			// password throws here, and the catch below turns that into a null return.
			if (username.equals("NULL")) {
				username = "";
			}

			if (password.equals("NULL")) {
				password = "";
			}

			// autoReconnect=true is passed to the driver on every connection made here.
			con = DriverManager.getConnection("jdbc:mysql://" + dbServer + "/"
					+ dbname + "?autoReconnect=true", username,
					password);

			if (con == null) {
				LOG.error("Could not create connection " );
			}

			return con;

		} catch (Exception ex) {
			LOG.error("Could not create connection " + ex);
			return null;
		}
	}

	
	
	
	public static Connection createNewDb( String dbName)
			throws SQLException, ClassNotFoundException{
		String host = Conf.getHost();
		String username = Conf.getUser();
		String password = Conf.getPw();
		return DBUtils.createNewDb(host, dbName, username, password);
	}
	
	/**
	 * Create a new data base. If it already exists just connect. By default do
	 * not drop the database
	 * 
	 * @param dbName
	 * @return
	 * @throws SQLException
	 */
	public static Connection createNewDb( String dbServer, 
	                String dbName, String username, String password )
			throws SQLException, ClassNotFoundException {

		String address = "jdbc:mysql://" + dbServer + "/";

		Connection con = null;
		Class.forName("com.mysql.jdbc.Driver");
		try {
			// Any SQLException is treated as a missing database, so bad credentials also fall
			// through to the create attempt. The built-in mysql schema is used as a stepping stone
			// because it always exists.
			con = DriverManager.getConnection(address + dbName, username,
					password);
		} catch (SQLException sqle) {
			// No connection possible. The database probably doesn't exist yet.
			con = DriverManager.getConnection(address + "mysql", username,
					password);
			String query = "create database " + dbName;
			con.createStatement().execute(query);
			// The temporary connection to the mysql schema is replaced without being closed.
			con = DriverManager.getConnection(address + dbName, username,
					password);
		}
		return con;

	}

	/**
	 * From a jdbc host string get the database name.
	 * 
	 * @param con
	 * @return
	 */
	public static String getDatabaseName(Connection con) {
		try {
			String str = con.getMetaData().getURL();
			String name = str.substring(str.lastIndexOf('/') + 1, str.length());
			if (!name.contains("?")) {
				return name;
			} else {
				return name.substring(0, name.indexOf("?"));
			}
		} catch (Exception ex) {
			return "unknown";
		}
	}



	// This method returns the dataset Integer, and also inserts it if necessary
	public static int insertDatasetId(String dataset, Connection con, boolean[] alreadyInDb) throws SQLException{
		// Double quotes become single quotes, so lookups and inserts must use the same rewritten
		// name.
		dataset = dataset.replaceAll("\"", "'");
		
		int datasetInt = 0;
		String query = " select datasetId from datasets where dataset = ?";
		PreparedStatement select = con.prepareStatement(query);
		select.setString(1, dataset);
		ResultSet rs = select.executeQuery();

		if (rs.next()) {
			// If we're already in the db, query for the datasetInt
			datasetInt = rs.getInt("datasetId");
			if (alreadyInDb != null){
				alreadyInDb[0] = true;
			}
		} else {
			// Otherwise we need to insert a new record
			ResultSet rsInt = con.createStatement().executeQuery(" select max(datasetId) as c from datasets ");
			while (rsInt.next()) {
				// The new id is max + 1. On an empty table max is NULL, getInt returns 0, and the
				// first id is 1. Two concurrent inserts can compute the same id.
				datasetInt = rsInt.getInt("c") + 1;
			}
			rsInt.close();
			PreparedStatement insert = con.prepareStatement(
					" insert ignore into datasets (dataset, datasetId) values ( ?, ? )");
			insert.setString(1, dataset);
			insert.setInt(2, datasetInt);
			insert.execute();
			if (alreadyInDb != null){
				alreadyInDb[0] = false;
			}
		}
		rs.close();
		return datasetInt;
		
	}
	
	/**
	 * Here we enforce the dataset id according to what was passed.
	 * @param dataset
	 * @param datasetInt  To enforce.
	 * @param con
	 * @param alreadyInDb Set to true if dataset was already in db. This could be of  
	 * interest when enforcing dataset ids.
	 * @return
	 * @throws SQLException
	 */
	
	public static int insertDatasetId(String dataset, int datasetInt, Connection con, boolean[] alreadyInDb) throws SQLException {
		dataset = dataset.replaceAll("\"", "'");
		int incomingDatasetInt = datasetInt;
		String query = " select datasetId from datasets where dataset = ?";
		PreparedStatement select = con.prepareStatement(query);
		select.setString(1, dataset);
		ResultSet rs = select.executeQuery();

		if (rs.next()) {
			// If we're already in the db, query for the datasetInt
			datasetInt = rs.getInt("datasetId");
			if (alreadyInDb != null){
				alreadyInDb[0] = true;
			}
		} else {
			// Make sure the datasetInt id isn't already being used
			String quer = "select * from datasets where datasetId=" + datasetInt;
			ResultSet rsId = con.createStatement().executeQuery(quer);
			if (rsId.next()) {
				// Warn and take the next available
				ResultSet rsInt = con.createStatement().executeQuery(" select max(datasetId) as c from datasets ");
				while (rsInt.next()) {
					datasetInt = rsInt.getInt("c") + 1;
				}
				LOG.warn("DatasetId " + incomingDatasetInt + " already in db. " +
						"Took " + datasetInt + " instead");
				rsInt.close();
			}
			rsId.close();
			PreparedStatement insert = con.prepareStatement(
					" insert ignore into datasets (dataset, datasetId) values ( ?, ? )");
			insert.setString(1, dataset);
			insert.setInt(2, datasetInt);
			insert.execute();
			if ( alreadyInDb != null ){
				alreadyInDb[0] = false;
			}
		}
		rs.close();
		return datasetInt;

		
	}


}
