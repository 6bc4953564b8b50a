package org.talberio.studio.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.talberio.studio.utils.DBUtils;

/**
 * A new, empty database for a test on the MySQL-protocol server given by the system properties
 * db.host (127.0.0.1), db.port (3306), db.userid (root) and db.userpwd (empty), the defaults of
 * condor.conf.
 */
public final class TestDB {
	static final String HOST = System.getProperty("db.host", "127.0.0.1") + ":" + System.getProperty("db.port", "3306");
	static final String USER = System.getProperty("db.userid", "root");
	static final String PW = System.getProperty("db.userpwd", "");

	private TestDB() {
	}

	/** drops the database if a former run left it, then creates it through DBUtils */
	public static Connection create(String name) throws Exception {
		drop(name);
		return DBUtils.createNewDb(HOST, name, USER, PW);
	}

	public static void drop(String name) throws SQLException {
		try (Connection c = DriverManager.getConnection("jdbc:mysql://" + HOST + "/mysql?useSSL=false", USER, PW)) {
			c.createStatement().execute("DROP DATABASE IF EXISTS `" + name + "`");
		}
	}

	/** the first column of the first row of a query, e.g. a count */
	public static Object first(Connection c, String sql) throws SQLException {
		try (ResultSet rs = c.createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getObject(1) : null;
		}
	}
}
