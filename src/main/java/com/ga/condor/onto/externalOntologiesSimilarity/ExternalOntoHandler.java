/*
 * Opens one MySQL connection at construction, from the host, user and password in Conf, and
 * creates the ontology database first if the direct connect fails. getExternalTermDistancer then
 * builds a CompoundExternalDistancer holding one WikiCategoryDistancer per matching ontology name,
 * each given the same terms and that shared connection.
 */
package com.ga.condor.onto.externalOntologiesSimilarity;

import com.ga.condor.onto.TermDistance;
import com.ga.condor.onto.distanceMatrix.DistanceMatrix;
import com.ga.condor.utils.Conf;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class ExternalOntoHandler {

	public enum extOntoSims {
		SHORTST_PATH
	}

	public final String EXTERNAL_ONT_DB = "ontoDB";

	String[] ontologiesInUse;
	extOntoSims simMeasure;
	DistanceMatrix.TermNode[] terms;
	Connection ontoConn;

	public ExternalOntoHandler(String[] ontologiesInUse, extOntoSims simMeasure,
			DistanceMatrix.TermNode[] terms) {
		this.simMeasure = simMeasure;
		this.ontologiesInUse = ontologiesInUse;
		this.terms = terms;
		ontoConn = getOntoDBConn();
	}

	/**
	 * A SQLException on the first connect falls through to the second block, which connects to the
	 * mysql schema, creates the database and reconnects. If that block fails, the result is null
	 * or, when only the create or reconnect failed, the mysql-schema connection.
	 */
	private Connection getOntoDBConn() {

		String db = Conf.get("db.host");
		String userid = Conf.get("db.userid");
		String pw = Conf.getPw();

		String url = "jdbc:mysql://" + db + "/";
		String dbName = EXTERNAL_ONT_DB;

		Connection conn = null;
		try {
			// Loading the driver class registers it with DriverManager.
			Class.forName("com.mysql.jdbc.Driver");

			conn = DriverManager.getConnection(url + dbName, userid, pw);
			return conn;
		} catch (SQLException e) {
			// catched if the database does not exist.
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			conn = DriverManager.getConnection(url + "mysql", userid, pw);
			String query = "create database " + dbName;
			Statement stat = conn.createStatement();
			stat.execute(query);
			conn = DriverManager.getConnection(url + dbName, userid, pw);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		return conn;
	}

	public TermDistance getExternalTermDistancer() {
		List<TermDistance> distancers = new ArrayList<TermDistance>();
		// Names match ignoring case; a repeated name adds a second distancer, and other names are
		// skipped, so an empty list gives a compound that returns 0.
		for (int i = 0; i < ontologiesInUse.length; i++) {
			if (ontologiesInUse[i].equalsIgnoreCase("Wikipedia Categories")) {
				distancers.add(new WikiCategoryDistancer(terms, ontoConn));
			}
		}
		return new CompoundExternalDistancer(distancers);
	}

	public static String[] getAvailableOntologies() {
		List<String> available = new ArrayList<String>();
		available.add("Wikipedia Categories");
		return (String[]) available.toArray(new String[available.size()]);
	}

}
