package org.talberio.studio.db;

import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.rules.ExternalResource;
import org.talberio.studio.Collector;
import org.talberio.studio.CommType;
import org.talberio.studio.utils.DBUtils;

/**
 * A new, empty database for a test on the MySQL-protocol server given by the system properties
 * db.host (127.0.0.1), db.port (3306), db.userid (root) and db.userpwd (empty), the defaults of
 * condor.conf. As a rule, it drops the test's database after each test, with the windows it was given.
 */
public final class TestDB extends ExternalResource {
	static final String HOST = System.getProperty("db.host", "127.0.0.1") + ":" + System.getProperty("db.port", "3306");
	static final String USER = System.getProperty("db.userid", "root");
	static final String PW = System.getProperty("db.userpwd", "");

	private final String name;
	private final List<Window> windows = new ArrayList<Window>();
	/** the database of the running test, once {@link #create()} opened it */
	public Connection conn;

	public TestDB(String name) {
		this.name = name;
	}

	public Connection create() throws Exception {
		return conn = create(name);
	}

	/** a new database with the mail tables and an empty dataset "mails", whose id it returns */
	public int mails() throws Exception {
		DBTableCreator.createMailTables(create());
		return DBUtils.insertDatasetId("mails", conn, null);
	}

	/**
	 * a new database with the mail tables and a dataset "mails" (id 1) of the mails (datasetId, comm_id,
	 * comm_from, comm_subject, comm_time) and their receivers (datasetId, comm_id, comm_to, tag), each given as SQL rows
	 */
	public Connection mails(String mails, String receivers) throws Exception {
		mails();
		conn.createStatement().execute("insert into comm (datasetId, comm_id, comm_from, comm_subject, comm_time) values " + mails);
		conn.createStatement().execute("insert into comm_target values " + receivers);
		return conn;
	}

	/** a new database with the tables for other data, as the File Loader asks for them: actors named by text, no further attributes */
	public Connection other() throws Throwable {
		create();
		Dialogs.answer(() -> {
			try {
				DBTableCreator.createOtherTables(null, conn);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, "String", "No");
		return conn;
	}

	/** a desktop Collector, made on the event thread, on the database opened as an e-mail database */
	public Collector collector() throws Exception {
		return collector(CommType.EMAILTYPE);
	}

	/** a desktop Collector, made on the event thread, on the database opened as one of the type */
	public Collector collector(byte type) throws Exception {
		CommType.setCommType(type, conn);
		Collector[] c = new Collector[1];
		SwingUtilities.invokeAndWait(() -> {
			c[0] = close(new Collector());
			c[0].setConnection(conn);
		});
		return c[0];
	}

	/** the window is disposed after the test */
	public <T extends Window> T close(T w) {
		windows.add(w);
		return w;
	}

	public long count(String sql) throws SQLException {
		return ((Number) first(conn, sql)).longValue();
	}

	public double value(String sql) throws SQLException {
		return ((Number) first(conn, sql)).doubleValue();
	}

	@Override
	protected void after() {
		for (Window w : windows)
			w.dispose();
		try {
			if (conn != null)
				conn.close();
			drop(name);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/** drops the database if a former run left it, then creates it through DBUtils */
	public static Connection create(String name) throws Exception {
		drop(name);
		return DBUtils.createNewDb(HOST, name, USER, PW);
	}

	public static void drop(String... names) throws SQLException {
		try (Connection c = DriverManager.getConnection("jdbc:mysql://" + HOST + "/mysql?useSSL=false", USER, PW)) {
			for (String name : names)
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
