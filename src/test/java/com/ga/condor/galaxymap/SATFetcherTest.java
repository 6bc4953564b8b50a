/*
 * Builds a configuration database from fetcher_conf.sql with two query rows, points server.conf.db
 * at it, and runs SATFetcher.fetch against a SearchStandIn that answers "rockets". Row 1 is
 * expected to get a lastrun and a link in DATA_DB. Row 2 names an unknown fetcher and is expected
 * to keep lastrun 0.
 */
package com.ga.condor.galaxymap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ga.condor.utils.Conf;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;
import org.talberio.studio.db.TestDB;
import org.talberio.studio.utils.DBUtils;

/**
 * Condor -fetcher: each due query of the configuration database is collected through
 * CollectorController into the website database it names; a row with an unknown fetcher is skipped.
 */
public class SATFetcherTest {

	private static final String CONF_DB = "condor_test_sat_conf";
	private static final String DATA_DB = "condor_test_sat_data";

	@Test
	public void dueQueryCollectedIntoItsDatabase() throws Exception {
		// The old setting is kept so finally can restore it for later tests.
		String old = Conf.get("server.conf.db", "fetcher_conf");
		try (SearchStandIn search = new SearchStandIn().answer("rockets", "http://www.acme.com/rockets.html");
				Connection c = DBUtils.createNewDb(CONF_DB); Statement s = c.createStatement()) {
			SearchStandIn.runSql(c, "/com/ga/condor/galaxymap/fetcher_conf.sql");
			s.execute("INSERT INTO query (id, query, fetcher, `database`, nr_results, depth) VALUES "
					+ "(1, 'rockets', 'GOOGLE_AJAX_API', '" + DATA_DB + "', 1, 1), (2, 'cars', 'NO_SUCH', '" + DATA_DB + "', 1, 1)");
			Conf.getInstance().set("server.conf.db", CONF_DB);

			SATFetcher fetcher = new SATFetcher();
			fetcher.fetch();
			// Connections are closed before the results are read from both databases.
			fetcher.closeConnections();

			try (ResultSet r = s.executeQuery("SELECT id, lastrun FROM query ORDER BY id")) {
				r.next();
				assertTrue(r.getLong(2) > 0);
				r.next();
				// Row 2 has the unknown fetcher NO_SUCH, so its lastrun stays 0 and no error stops
				// row 1.
				assertEquals(0, r.getLong(2));
			}
			// The join finds the dataset whose name starts with the query. The link is expected to
			// run from the found page's site to the query text.
			try (Connection d = DBUtils.getDbConn(DATA_DB);
					ResultSet r = d.createStatement().executeQuery("SELECT l.link_from, l.link_to FROM links l, datasets s "
							+ "WHERE l.datasetId = s.datasetId AND s.dataset LIKE 'rockets%'")) {
				assertTrue(r.next());
				assertEquals("www.acme.com", r.getString(1));
				assertEquals("rockets", r.getString(2));
			}
		} finally {
			Conf.getInstance().set("server.conf.db", old);
			// Both databases are dropped even when an assertion fails, so a later run starts
			// empty.
			TestDB.drop(CONF_DB, DATA_DB);
		}
	}
}
