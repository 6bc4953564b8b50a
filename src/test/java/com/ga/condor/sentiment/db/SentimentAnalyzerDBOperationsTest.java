/*
 * Reads page text for one dataset of a website database, keyed by site, and writes sentiment
 * scores back to that site's chars row. Two pages sit in separate datasets, so both the read and
 * the write are checked against the row they must leave alone.
 */
package com.ga.condor.sentiment.db;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;

import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.db.DBTableCreator;
import org.talberio.studio.db.TestDB;

public class SentimentAnalyzerDBOperationsTest {
	@Rule
	public TestDB db = new TestDB("condor_test_sentimentweb");
	private Connection conn;

	/** in a website database the pages' text is read from and scored in their chars row, by site */
	@Test
	public void websitesAreScoredBySite() throws Exception {
		conn = db.create();
		DBTableCreator.createWebsiteTables(conn);
		conn.createStatement().execute("insert into chars (datasetId, url, site, title, snippet, content) values"
				+ " (1, 'http://a.org/x', 'a.org', '', '', 'glad'), (2, 'http://b.org/', 'b.org', '', '', 'sad')");

		SentimentAnalyzerDBOperations ops = SentimentAnalyzerDBOperations.getInstance(conn);
		// Only the dataset-1 row appears: the map has the site as key and the page content as
		// value.
		assertEquals("{a.org=glad}", ops.getConentMapForDataset(1).toString());
		ops.addSentimentValue(1, "a.org", 0.5, -0.25);

		assertEquals(-0.25, db.value("select negValue from chars where site = 'a.org'"), 1e-9);
		// The other site's row keeps 0.0, so the write reached only the named site of the named
		// dataset.
		assertEquals(0.0, db.value("select posValue from chars where site = 'b.org'"), 1e-9);
	}
}
