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
 * Condor -trend: the active query's item is searched through CollectorController, its
 * betweenness stored as a trend row, its dataset noted for export, and the query's lastrun set.
 */
public class TrendFetcherTest {

	private static final String DB1 = "condor_test_trend1";
	private static final String DB2 = "condor_test_trend2";

	@Test
	public void activeQueryGetsTrendValue() throws Exception {
		// Both settings are saved before they are changed so the finally block can put them back,
		// since other tests read the same Conf.
		String old1 = Conf.get("server.db.webdb1", "test_db1"), old2 = Conf.get("server.db.webdb2", "test_db2");
		String[] sites = new String[10];
		for (int i = 0; i < sites.length; i++)
			sites[i] = "http://www.site" + i + ".com/rockets.html";
		// the trend search asks for 10 results
		try (SearchStandIn search = new SearchStandIn().answer("rockets", sites);
				Connection c1 = DBUtils.createNewDb(DB1); Connection c2 = DBUtils.createNewDb(DB2);
				Statement s1 = c1.createStatement()) {
			// README's set-up: webdb1 with trend.sql, webdb2 with trend_datasets.sql only
			SearchStandIn.runSql(c1, "/com/ga/condor/galaxymap/trend.sql");
			SearchStandIn.runSql(c2, "/com/ga/condor/galaxymap/trend_datasets.sql");
			// Query 8 is inactive, so its item 80 must give no trend row; the assertion on the
			// trend_item rows checks this.
			s1.execute("INSERT INTO query (query_id, query_type, active) VALUES (7, 'zeweb', 1), (8, 'zeweb', 0)");
			s1.execute("INSERT INTO query_item (item_id, query_id, query_item_str) VALUES (70, 7, 'rockets'), (80, 8, 'cars')");
			// The webdb settings are switched to the fresh databases only after both schemas are
			// loaded.
			Conf.getInstance().set("server.db.webdb1", DB1);
			Conf.getInstance().set("server.db.webdb2", DB2);

			// fetch() pauses 90 s after each query once its rows are written; the pause is cut short
			Thread run = new Thread(new TrendFetcher()::fetch);
			run.start();
			long lastrun = 0;
			// Polls every 100 ms for up to 60 s until query 7 gets a nonzero lastrun. That is well
			// before the 90 s pause ends.
			for (int i = 0; i < 600 && lastrun == 0; i++) {
				Thread.sleep(100);
				try (ResultSet r = s1.executeQuery("SELECT lastrun FROM query WHERE query_id = 7")) {
					r.next();
					lastrun = r.getLong(1);
				}
			}
			// The interrupt ends the pause. The join waits at most 10 s so that a thread still
			// running cannot hang the test.
			run.interrupt();
			run.join(10000);

			try (ResultSet r = s1.executeQuery("SELECT query_item_id, date, bc FROM trend_item")) {
				assertTrue(r.next());
				assertEquals(70, r.getInt(1));
				// The trend row carries the same date as the lastrun just read.
				assertEquals(lastrun, r.getLong(2));
				// the query is the hub of its 10 results, on the path of each pair: normalized betweenness 1
				assertEquals(1f, r.getFloat(3), 0f);
				assertTrue("only the active query is fetched", !r.next());
			}
			try (ResultSet r = c2.createStatement().executeQuery("SELECT w.wholeQueryID FROM wholeQueriesDataset w, datasets d "
					+ "WHERE w.datasetID = d.datasetId AND d.dataset LIKE 'rockets%'")) {
				assertTrue(r.next());
				assertEquals(7, r.getInt(1));
			}
			// every dataset noted for the zeweb query holds the nodes the crawl wrote
			try (ResultSet r = c2.createStatement().executeQuery("SELECT w.datasetID, COUNT(c.url) FROM wholeQueriesDataset w "
					+ "LEFT JOIN chars c ON c.datasetId = w.datasetID WHERE w.wholeQueryID = 7 GROUP BY w.datasetID")) {
				assertTrue(r.next());
				// The first row was already consumed by assertTrue(r.next()), so a do-while checks
				// it too. 11 is the 10 results plus the query itself.
				do
					assertEquals("nodes of dataset " + r.getInt(1), 11, r.getInt(2));
				while (r.next());
			}
		} finally {
			// Runs even when an assertion fails. It restores both settings and then drops the two
			// databases.
			Conf.getInstance().set("server.db.webdb1", old1);
			Conf.getInstance().set("server.db.webdb2", old2);
			TestDB.drop(DB1, DB2);
		}
	}
}
