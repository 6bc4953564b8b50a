/*
 * Builds MySQL connections from a stored user, password, host and database name. initDB makes the
 * database itself and getDBConn opens a session on it, so initDB comes first when the database may
 * not exist yet. Both load the driver by class name, set a null host to localhost, and turn the
 * literal string NULL for user or password into an empty string, writing these values back to the
 * fields.
 */
package com.ga.condor.emailCrawler;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DBConnection {
	private String dbUser,  dbPw, dbHost, dbName;
	
	public DBConnection ( String dbUser, String dbPw, String dbHost, String dbName) {
		this.dbUser = dbUser;
		this.dbHost = dbHost;
		this.dbName = dbName;
		if (dbPw==null) this.dbPw = "";
		else this.dbPw = dbPw;
	}
	
	public void initDB(boolean del) throws SQLException {
		String DB_NAME = dbName;
		String connStr_test = null;
		if (dbHost == null) dbHost = "localhost";
		try {
			Class.forName("com.mysql.jdbc.Driver").newInstance();
			// Connects to the mysql system database, because the target database may not exist
			// yet.
			connStr_test = "jdbc:mysql://"+dbHost+"/mysql" + "?characterEncoding=utf8";
		} catch (Exception ex) {
			throw new SQLException("could not load jdbc driver");
		}
		dbUser = dbUser.equals("NULL") ? ""  :dbUser ;
		dbPw = dbPw.equals("NULL") ? ""  :dbPw ;
		
		Connection conn = DriverManager.getConnection(connStr_test, dbUser, dbPw);
		try {
			// Errors from DROP, such as a database that does not exist, are ignored so the create
			// below still runs.
			if (del)
				conn.createStatement().execute("DROP DATABASE "+DB_NAME);
		} catch (SQLException e) {
		}
		
		String sql = "CREATE DATABASE IF NOT EXISTS "+DB_NAME + " DEFAULT CHARACTER SET UTF8 COLLATE utf8_general_ci";
	
		conn.createStatement().execute(sql);
		
	}
	
	public Connection getDBConn() throws SQLException {
		
		String connStr_test ;
		
		if (dbHost == null) dbHost = "localhost";
		try {
			Class.forName("com.mysql.jdbc.Driver").newInstance();
			connStr_test = "jdbc:mysql://"+dbHost+"/mysql" + "?characterEncoding=utf8";
		} catch (Exception ex) {
			throw new SQLException("could not load jdbc driver");
		}
		
		// dbUser must not be null here; the constructor replaces only a null password.
		dbUser = dbUser.equals("NULL") ? ""  :dbUser ;
		dbPw = dbPw.equals("NULL") ? ""  :dbPw ;
		
		// checks that the server is reachable with these credentials
		DriverManager.getConnection(connStr_test, dbUser, dbPw).close();
	
		// autoReconnect and the two SET statements keep the session in utf8.
		Connection conn =
			DriverManager.getConnection("jdbc:mysql://"+dbHost+"/"+dbName+"?autoReconnect=true"
			        +"&characterEncoding=utf8", dbUser, dbPw);
		conn.createStatement().execute("SET CHARACTER SET utf8");
	    conn.createStatement().execute("SET NAMES 'utf8'");

		return conn;
		
	}
	
}
