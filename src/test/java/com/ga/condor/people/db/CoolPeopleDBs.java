package com.ga.condor.people.db;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * The name databases DBOperations connects to once per run (cp_namedb, the white and black lists,
 * xing_new): made, empty, before a test first reaches DBOperations, and kept as the program keeps
 * them.
 */
public final class CoolPeopleDBs {

	private CoolPeopleDBs() {
	}

	/**
	 * Only creates and never drops: the databases outlive each test, because DBOperations connects
	 * to them once per run.
	 */
	public static void ensure() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/?useSSL=false", "db_user", "db_password")) {
			for (String db : new String[] { "cp_namedb", "cp_whitelist", "cp_blacklist", "xing_new" }) {
				c.createStatement().execute("CREATE DATABASE IF NOT EXISTS " + db);
			}
		}
	}
}
