/*
 * Builds a small source database and hierarchy file, runs the converter's main, and reads back the
 * datasets, chars, comm and comm_target tables it writes. Each result row becomes one space-joined
 * string, so a whole table compares as a single list. setUp rebuilds the hierarchy file and the
 * database before every test, and tearDown removes both. The fixture has two filtered actors. a1
 * has an employees row and two supervisors, while a2 has neither. Only emails_filtered and webex
 * get rows, so desktopv and social exist but stay empty.
 */
package cisco;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.talberio.studio.CommType;

/**
 * The four communication sources of database ciscomm become mail datasets over the filtered
 * actors, enriched from the employees table and the hierarchy file (at the path the program names,
 * relative to the working folder here).
 */
public class CiscoMailConverterTest {

	static final File HIERARCHY = new File("C:/Users/user/Dropbox/CiscoNoEMail/employee.dat");

	/**
	 * An empty database name opens a server connection with no default database, as setUp and
	 * tearDown need in order to create and drop ciscomm.
	 */
	private Connection open(String db) throws Exception {
		Class.forName("com.mysql.jdbc.Driver");
		return DriverManager.getConnection("jdbc:mysql://localhost:3306/" + db + "?useSSL=false", "db_user", "db_password");
	}

	/** One line of the hierarchy file: the id, 5 other fields, then 13 supervisor levels ("0" for none). */
	static String hierarchyLine(String id, String... supervisors) {
		// The id is followed by five placeholder fields, so the supervisor levels start at the
		// seventh tab-separated field. Example: hierarchyLine("a2") gives a2, five x and thirteen
		// 0 fields, 19 fields in all. Supervisors past the thirteenth are dropped.
		StringBuilder line = new StringBuilder(id + "\tx\tx\tx\tx\tx");
		for (int i = 0; i < 13; i++)
			line.append('\t').append(i < supervisors.length ? supervisors[i] : "0");
		return line.append('\n').toString();
	}

	@Before
	public void setUp() throws Exception {
		// the tool starts in a new JVM, where CommType names the mail tables; other tests may have
		// switched it to another layout
		CommType.setCommTypeFields((byte) 0);
		HIERARCHY.getParentFile().mkdirs();
		// a1 gets boss and bigboss at the first two levels and a2 gets none. The expected
		// hierarchy_level values, 2 for a1 and 0 for a2, come from these lines.
		Files.write(HIERARCHY.toPath(), (hierarchyLine("a1", "boss", "bigboss") + hierarchyLine("a2")).getBytes("UTF-8"));
		try (Connection c = open(""); Statement s = c.createStatement()) {
			s.execute("DROP DATABASE IF EXISTS ciscomm");
			s.execute("CREATE DATABASE ciscomm");
			s.execute("USE ciscomm");
			s.execute("CREATE TABLE actors_filtered (ciscoid VARCHAR(50))");
			s.execute("INSERT INTO actors_filtered VALUES ('a1'), ('a2')");
			s.execute("CREATE TABLE employees (userid VARCHAR(50), title VARCHAR(50), major_org VARCHAR(50), geography VARCHAR(50),"
					+ " status VARCHAR(50), work_type VARCHAR(50), type VARCHAR(50), manager_id VARCHAR(50))");
			// Only a1 has an employees row, so a2's title and manager_id have nothing to be filled
			// from.
			s.execute("INSERT INTO employees VALUES ('a1', 'engineer', 'labs', 'emea', 'active', 'full', 'regular', 'm9')");
			// All four source tables share one layout.
			for (String t : new String[] { "emails_filtered", "desktopv", "social", "webex" })
				s.execute("CREATE TABLE " + t + " (fromid VARCHAR(50), toid VARCHAR(50), date_time DATETIME)");
			s.execute("INSERT INTO emails_filtered VALUES ('a1', 'a2', '2012-03-04 05:06:07'), ('a2', 'a1', '2012-03-05 00:00:00')");
			s.execute("INSERT INTO webex VALUES ('a2', 'a1', '2012-04-01 10:00:00')");
		}
	}

	@After
	public void tearDown() throws Exception {
		FileUtils.deleteDirectory(new File("C:"));
		try (Connection c = open(""); Statement s = c.createStatement()) {
			s.execute("DROP DATABASE ciscomm");
		}
	}

	/**
	 * Joins each row's columns with single spaces, in column order. A NULL column shows up as the
	 * word null, because concatenating a null String yields "null".
	 */
	private List<String> rows(Statement s, String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (ResultSet r = s.executeQuery(sql)) {
			while (r.next()) {
				String row = r.getString(1);
				for (int i = 2; i <= r.getMetaData().getColumnCount(); i++)
					row += " " + r.getString(i);
				rows.add(row);
			}
		}
		return rows;
	}

	@Test
	public void sourcesBecomeMailDatasets() throws Exception {
		CiscoMailConverter.main(new String[0]);
		try (Connection c = open("ciscomm"); Statement s = c.createStatement()) {
			// The four sources become datasets 1 to 4 in this fixed order. A source with no rows,
			// such as desktopv or social, still gets its dataset row.
			assertEquals(Arrays.asList("1 email", "2 DesktopV", "3 social", "4 webex"),
					rows(s, "SELECT datasetId, dataset FROM datasets ORDER BY datasetId"));
			// Each actor appears once per dataset. a1's title and manager come from employees. a2,
			// with no employees row, has empty strings there (three spaces, not the word null) and
			// level 0.
			assertEquals(Arrays.asList("1 a1 engineer m9 2", "1 a2   0", "4 a1 engineer m9 2", "4 a2   0"),
					rows(s, "SELECT datasetId, mailaddress, title, manager_id, hierarchy_level FROM chars"
							+ " WHERE datasetId IN (1, 4) ORDER BY datasetId, mailaddress"));
			// Joining comm and comm_target on dataset and comm_id pairs each sender with its
			// receiver. The times come back from the driver with a trailing .0.
			assertEquals(Arrays.asList("1 a1 a2 2012-03-04 05:06:07.0", "1 a2 a1 2012-03-05 00:00:00.0", "4 a2 a1 2012-04-01 10:00:00.0"),
					rows(s, "SELECT m.datasetId, m.comm_from, t.comm_to, m.comm_time FROM comm m, comm_target t"
							+ " WHERE m.datasetId = t.datasetId AND m.comm_id = t.comm_id ORDER BY m.datasetId, m.comm_id"));
		}
	}

	/** a source row without a time is left out; the other rows are still converted */
	@Test
	public void rowWithoutTimeSkipped() throws Exception {
		try (Connection c = open("ciscomm"); Statement s = c.createStatement()) {
			// Adds a webex row with a NULL time. The expected rows below match
			// sourcesBecomeMailDatasets exactly, so this row adds nothing and the others are still
			// written.
			s.execute("INSERT INTO webex VALUES ('a1', 'a2', NULL)");
		}
		CiscoMailConverter.main(new String[0]);
		try (Connection c = open("ciscomm"); Statement s = c.createStatement()) {
			assertEquals(Arrays.asList("1 a1 a2 2012-03-04 05:06:07.0", "1 a2 a1 2012-03-05 00:00:00.0", "4 a2 a1 2012-04-01 10:00:00.0"),
					rows(s, "SELECT m.datasetId, m.comm_from, t.comm_to, m.comm_time FROM comm m, comm_target t"
							+ " WHERE m.datasetId = t.datasetId AND m.comm_id = t.comm_id ORDER BY m.datasetId, m.comm_id"));
		}
	}
}
