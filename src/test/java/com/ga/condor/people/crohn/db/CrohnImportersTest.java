/*
 * Runs the two My-Net people importers against a local MySQL server and checks what they write.
 * FBImporter is given a source database name and copies users, friends, fan pages, likes and
 * groups into crohnfb_groups, which the test creates beforehand with the same schema.
 * MedlineImporter reads names from chars and co-author links from links and writes users and
 * users_friends into crohn_medline. Each test builds its databases from scratch, and drop removes
 * all four afterwards.
 */
package com.ga.condor.people.crohn.db;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * People importers for My-Net: FBImporter copies a social-graph dump into crohnfb_groups,
 * MedlineImporter turns a co-author network into crohn_medline's users and friendships.
 */
public class CrohnImportersTest {

	/** the tables of a social-graph dump, as the source holds them and crohnfb_groups needs them */
	public static void createFBTables(Statement s) throws Exception {
		// CrohnDialogTest also uses this to build crohnfb_groups, so column changes reach both
		// tests.
		s.execute("CREATE TABLE users (userid BIGINT PRIMARY KEY, name VARCHAR(250), firstname VARCHAR(100), middlename VARCHAR(100),"
				+ " lastname VARCHAR(100), username VARCHAR(100), link VARCHAR(250), gender VARCHAR(20), locale VARCHAR(20), relation VARCHAR(50),"
				+ " birthday VARCHAR(20), hometown VARCHAR(100), cur_city VARCHAR(100), education VARCHAR(250), indirect INT)");
		s.execute("CREATE TABLE users_friends (userid BIGINT, friendid BIGINT, PRIMARY KEY (userid, friendid))");
		s.execute("CREATE TABLE fanpages (pageid BIGINT PRIMARY KEY, name VARCHAR(250), link VARCHAR(250), category VARCHAR(100),"
				+ " website VARCHAR(250), likes INT, founded VARCHAR(50), companyoverview TEXT, mission TEXT, products TEXT, description TEXT, indirect INT)");
		s.execute("CREATE TABLE users_likes (userid BIGINT, pageid BIGINT, PRIMARY KEY (userid, pageid))");
		// The name is quoted because GROUPS is a reserved word in MySQL.
		s.execute("CREATE TABLE `groups` (groupid BIGINT PRIMARY KEY, name VARCHAR(250), link VARCHAR(250), description TEXT, country VARCHAR(50),"
				+ " city VARCHAR(50), privacy VARCHAR(20), updated VARCHAR(30), indirect INT)");
		s.execute("CREATE TABLE users_groups (userid BIGINT, groupid BIGINT, PRIMARY KEY (userid, groupid))");
	}

	private Connection conn;
	private Statement s;

	@Before
	public void connect() throws Exception {
		// There is no default database, so each test picks one with USE.
		conn = DriverManager.getConnection("jdbc:mysql://localhost:3306/?useSSL=false", "db_user", "db_password");
		s = conn.createStatement();
	}

	@After
	public void drop() throws Exception {
		// IF EXISTS lets the drop succeed when a test failed before creating some of these
		// databases.
		for (String db : new String[] { "condor_test_fbdump", "crohnfb_groups", "condor_test_medline", "crohn_medline" }) {
			s.execute("DROP DATABASE IF EXISTS " + db);
		}
		conn.close();
	}

	/**
	 * Returns the first column of the first row. An empty result makes getString throw, which
	 * fails the test.
	 */
	private String first(String sql) throws Exception {
		try (ResultSet rs = s.executeQuery(sql)) {
			rs.next();
			return rs.getString(1);
		}
	}

	@Test
	public void socialGraphDumpCopied() throws Exception {
		for (String db : new String[] { "condor_test_fbdump", "crohnfb_groups" }) {
			s.execute("DROP DATABASE IF EXISTS " + db);
			s.execute("CREATE DATABASE " + db + " DEFAULT CHARACTER SET utf8");
			s.execute("USE " + db);
			createFBTables(s);
		}
		s.execute("USE condor_test_fbdump");
		// 12345678901 is beyond the int range (2147483647), so the copy must keep BIGINT ids. Köln
		// checks that non-ASCII text survives the utf8 databases.
		s.execute("INSERT INTO users (userid, name, hometown) VALUES (12345678901, 'Ann Lee', 'Köln'), (2, 'Bob Roe', NULL)");
		s.execute("INSERT INTO users_friends VALUES (12345678901, 2)");
		s.execute("INSERT INTO fanpages (pageid, name, likes) VALUES (7, 'Jazz', 40)");
		s.execute("INSERT INTO users_likes VALUES (2, 7)");
		s.execute("INSERT INTO `groups` (groupid, name) VALUES (9, 'Runners')");
		s.execute("INSERT INTO users_groups VALUES (2, 9)");

		// The name is padded with spaces and the copy still lands, so the importer trims its
		// argument.
		FBImporter.main(new String[] { " condor_test_fbdump " });

		s.execute("USE crohnfb_groups");
		assertEquals("Köln", first("SELECT hometown FROM users WHERE userid = 12345678901"));
		assertEquals("12345678901", first("SELECT userid FROM users_friends WHERE friendid = 2"));
		assertEquals("40", first("SELECT likes FROM fanpages WHERE name = 'Jazz'"));
		assertEquals("7", first("SELECT pageid FROM users_likes WHERE userid = 2"));
		assertEquals("9", first("SELECT groupid FROM users_groups WHERE userid = 2"));
	}

	@Test
	public void coauthorNetworkBecomesUsersAndFriendships() throws Exception {
		s.execute("DROP DATABASE IF EXISTS condor_test_medline");
		s.execute("DROP DATABASE IF EXISTS crohn_medline");
		s.execute("CREATE DATABASE crohn_medline");
		s.execute("CREATE DATABASE condor_test_medline");
		s.execute("USE condor_test_medline");
		s.execute("CREATE TABLE chars (site VARCHAR(150))");
		s.execute("CREATE TABLE links (link_from VARCHAR(150), link_to VARCHAR(150))");
		// Names here are mixed case while the links use lower case. The join below finds 'smith
		// j', so users are stored under their lower-case name.
		s.execute("INSERT INTO chars VALUES ('Smith J'), ('Doe A'), ('Roe B')");
		s.execute("INSERT INTO links VALUES ('smith j', 'doe a'), ('doe a', 'roe b')");

		// Only the source database is named. The target crohn_medline is fixed and starts empty,
		// so the importer makes its tables.
		MedlineImporter.main(new String[] { "condor_test_medline" });

		s.execute("USE crohn_medline");
		assertEquals("3", first("SELECT COUNT(*) FROM users"));
		// each link is found from both of its ends and stored once per direction
		assertEquals("4", first("SELECT COUNT(*) FROM users_friends"));
		assertEquals("doe a", first("SELECT name FROM users u JOIN users_friends f ON f.friendid = u.userid"
				+ " WHERE f.userid = (SELECT userid FROM users WHERE name = 'smith j')"));
	}
}
