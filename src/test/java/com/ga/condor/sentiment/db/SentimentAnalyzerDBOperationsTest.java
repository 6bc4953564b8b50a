package com.ga.condor.sentiment.db;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;

import org.junit.After;
import org.junit.Test;
import org.talberio.studio.db.DBTableCreator;
import org.talberio.studio.db.TestDB;

public class SentimentAnalyzerDBOperationsTest {
	private static final String DB = "condor_test_sentimentweb";
	private Connection conn;

	@After
	public void dropDatabase() throws Exception {
		if (conn != null)
			conn.close();
		TestDB.drop(DB);
	}

	/** in a website database the pages' text is read from and scored in their chars row, by site */
	@Test
	public void websitesAreScoredBySite() throws Exception {
		conn = TestDB.create(DB);
		DBTableCreator.createWebsiteTables(conn);
		conn.createStatement().execute("insert into chars (datasetId, url, site, title, snippet, content) values"
				+ " (1, 'http://a.org/x', 'a.org', '', '', 'glad'), (2, 'http://b.org/', 'b.org', '', '', 'sad')");

		SentimentAnalyzerDBOperations ops = SentimentAnalyzerDBOperations.getInstance(conn);
		assertEquals("{a.org=glad}", ops.getConentMapForDataset(1).toString());
		ops.addSentimentValue(1, "a.org", 0.5, -0.25);

		assertEquals(-0.25, ((Number) TestDB.first(conn, "select negValue from chars where site = 'a.org'")).doubleValue(), 1e-9);
		assertEquals(0.0, ((Number) TestDB.first(conn, "select posValue from chars where site = 'b.org'")).doubleValue(), 1e-9);
	}
}
