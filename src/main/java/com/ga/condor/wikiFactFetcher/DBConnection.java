package com.ga.condor.wikiFactFetcher;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Database-related functionality
 *
 */
public class DBConnection {
    private String dbUser;
    private String dbPw;
    private String dbHost;
    private String dbName;

    public DBConnection(String dbUser, String dbPw, String dbHost, String dbName) {
        this.dbUser = dbUser;
        this.dbHost = dbHost;
        this.dbName = dbName;
        // A null password becomes empty so the later equals checks and the connect call never see
        // null.
        if (dbPw == null) {
            this.dbPw = "";
        } else {
            this.dbPw = dbPw;
        }
    }

    /**
     * Initialize the database with the user's settings.
     *
     * @param dropExisting whether to drop and recreate the database even if it exists already
     * @throws SQLException if the driver cannot be loaded or a database operation fails
     */
    public void initDB(boolean dropExisting) throws SQLException {
        if(dbHost == null){
            dbHost = "localhost";
        }
        String url = null;
        try {
            Class.forName("com.mysql.jdbc.Driver").newInstance();
            // Connects to the built-in mysql schema, because the target database may not exist
            // yet.
            url = "jdbc:mysql://" + this.dbHost
                    + "/mysql?characterEncoding=utf8";
        } catch (Exception e) {
            throw new SQLException("could not load jdbc driver");
        }
        // The literal string "NULL" means no user name and is sent as an empty string.
        if(dbUser.equals("NULL")){
            dbUser = "";
        }
        if(dbPw.equals("NULL")){
            dbPw= "";
        }

        Connection con = DriverManager.getConnection(url, dbUser, dbPw);
        // A failed drop, for instance when the database does not exist, is ignored and creation
        // still runs.
        if (dropExisting) {
            try {
                con.createStatement()
                        .execute("DROP DATABASE " + dbName);
            } catch (SQLException e) {
            }
        }
        // Skipped when the database already exists, so without dropExisting its data stays.
        url = "CREATE DATABASE IF NOT EXISTS " + dbName + " DEFAULT CHARACTER SET UTF8 COLLATE utf8_general_ci";
        con.createStatement().execute(url);
    }

    /**
     * Get a new database connection with the user's settings.
     *
     * @return the connection
     * @throws SQLException if the driver cannot be loaded or the connection fails
     */
    public Connection getDBConn() throws SQLException {
        if(dbHost == null){
            dbHost = "localhost";
        }
        String url = null;
        try {
            Class.forName("com.mysql.jdbc.Driver").newInstance();
            url = "jdbc:mysql://" + this.dbHost
                    + "/mysql?characterEncoding=utf8";
        } catch (Exception e) {
            throw new SQLException("could not load jdbc driver");
        }
        if(dbUser.equals("NULL")){
            dbUser = "";
        }
        if(dbPw.equals("NULL")){
            dbPw= "";
        }

        DriverManager.getConnection(url, dbUser, dbPw).close();
        // autoReconnect lets the driver reopen a dropped connection.
        Connection con = DriverManager.getConnection("jdbc:mysql://" + dbHost + "/"+dbName+"?autoReconnect=true&characterEncoding=utf8", dbUser, dbPw);
        // Sets the session to utf8 to match the database's default character set.
        con.createStatement().execute("SET CHARACTER SET utf8");
        con.createStatement().execute("SET NAMES 'utf8'");
        return con;
    }
}
