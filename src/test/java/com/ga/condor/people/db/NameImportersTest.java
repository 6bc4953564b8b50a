package com.ga.condor.people.db;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Name importers of Cool People: a Facebook name list, the XING names and the XING attributes
 * go into the name database cp_namedb by their rules (counts, two-part names, frequency limits).
 */
public class NameImportersTest {

	private Connection conn;
	private Statement s;

	@Before
	public void connect() throws Exception {
		// cp_namedb has to exist before the connection below can open it.
		CoolPeopleDBs.ensure();
		conn = DriverManager.getConnection("jdbc:mysql://localhost:3306/cp_namedb?useSSL=false", "db_user", "db_password");
		s = conn.createStatement();
	}

	@After
	public void dropTables() throws Exception {
		// Drops every table any test here may create, so each test starts from none of them.
		s.execute("DROP TABLE IF EXISTS fbfirstnames, fblastnames, fbnames, xingnames, xingfirstnames, xinglastnames, xingunames,"
				+ " pers_attributes, meta_tags, skills");
		// This table lives in another database, so it is reached by its full name.
		s.execute("DROP TABLE IF EXISTS xing_new.xing_new");
		conn.close();
	}

	private String list(String sql) throws Exception {
		StringBuilder sb = new StringBuilder();
		try (ResultSet rs = s.executeQuery(sql)) {
			while (rs.next()) {
				// Joins the first column with commas; no rows give "".
				sb.append(sb.length() == 0 ? "" : ",").append(rs.getString(1));
			}
		}
		return sb.toString();
	}

	@Test
	public void facebookFirstnamesAboveTheLimitImported() throws Exception {
		File f = File.createTempFile("fbnames", ".txt");
		// The two spaces in 'van  Berg' are stored as one. '9999 Zed' comes after the stop at
		// 2500, so it is never read despite its count.
		Files.write(f.toPath(), Arrays.asList("9000 Anna", "3000 van  Berg", "2600 O'Neil", "2700 Al", "2500 Bob", "9999 Zed"));
		try {
			FBDataImport.main(new String[] { f.getPath(), "FIRSTNAME", "true" });
		} finally {
			f.delete();
		}
		// the list is sorted by count: reading stops at the first count of 2500 or less
		assertEquals("Anna:9000,O'Neil:2600,van Berg:3000",
				list("SELECT CONCAT(firstname, ':', count) FROM fbfirstnames ORDER BY firstname"));
	}

	@Test
	public void xingNamesSplitIntoFirstAndLastNames() throws Exception {
		s.execute("CREATE TABLE xingnames (name VARCHAR(150))");
		// Anna appears five times, which is enough to keep her. The quoted White is stored without
		// its quotes.
		s.execute("INSERT INTO xingnames VALUES ('Anna Smith'), ('Anna Jones'), ('Anna Brown'), ('Anna Green'), ('Anna \"White\"'),"
				+ " ('Bob Lee'), ('Dr. Carl Miller')");
		XingDataImport.main(new String[0]);
		assertEquals("anna", list("SELECT firstname FROM xingfirstnames"));
		assertEquals("brown,green,jones,smith,white", list("SELECT lastname FROM xinglastnames ORDER BY lastname"));
		// a first name seen fewer than five times drops the row; other forms are kept whole
		assertEquals("Dr. Carl Miller", list("SELECT name FROM xingunames"));
	}

	@Test
	public void frequentXingAttributesKept() throws Exception {
		Statement x = conn.createStatement();
		x.execute("USE xing_new");
		x.execute("CREATE TABLE xing_new (pers_attributes TEXT, skills TEXT, meta_tags TEXT)");
		StringBuilder rows = new StringBuilder();
		// 250 rows: 'Java' 249 times plus 'java' once reaches 250 and is kept lower-cased. Each
		// rareN appears once and is dropped.
		for (int i = 0; i < 250; i++) {
			rows.append(i == 0 ? "" : ",").append(i < 249 ? "('Java\nrare" + i + "', 'sql', 'Anna bietet Java')" : "('java', 'sql', 'x')");
		}
		// One multi-row insert instead of 250 separate statements.
		x.execute("INSERT INTO xing_new VALUES " + rows);
		x.execute("USE cp_namedb");
		new XingAttributExtractor().extractAttributes();
		assertEquals("java", list("SELECT pers_attributes FROM pers_attributes"));
		assertEquals("sql", list("SELECT skills FROM skills"));
		// 249 mentions after "bietet" are fewer than the 250 needed
		assertEquals("", list("SELECT meta_tags FROM meta_tags"));
	}
}
