/*
 * Builds a two-article WikiEvolutionGraph with one dated link, writes it through
 * WikiEvolutionDBWriter into datasets, chars and comm tables made by hand, and reads the stored
 * rows back. The @Before method must create the tables on the connection from the TestDB rule
 * before the test runs. The test then finds the datasetId by the dataset name the writer chose and
 * uses it to select the article rows and the link rows.
 */
package com.ga.condor.wiki.wikievolution.db;

import static org.junit.Assert.assertEquals;

import com.ga.condor.wiki.common.model.node.WikiArticle;
import com.ga.condor.wiki.wikievolution.model.WikiEvolutionGraph;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.db.TestDB;

/**
 * Wiki-Evolution: a fetched article network is stored as a dataset of chars (articles) and comm
 * rows (links), in MariaDB on this machine.
 */
public class WikiEvolutionDBWriterTest {

	@Rule
	public TestDB db = new TestDB("wiki_evolution_test");
	private Connection conn;

	@Before
	public void createDatabase() throws Exception {
		// conn is assigned inside the try so the test can use it after the Statement closes; only
		// the Statement is closed here.
		try (Statement s = (conn = db.create()).createStatement()) {
			s.execute("CREATE TABLE datasets (datasetId INT, dataset VARCHAR(200))");
			// The column rank is written in backticks here and in every query below; the key on
			// (datasetId, charname) lets an article URL appear once per dataset.
			s.execute("CREATE TABLE chars (datasetId INT, charname VARCHAR(200), site VARCHAR(200), `rank` INT,"
					+ " title VARCHAR(200), snippet TEXT, cachedSize VARCHAR(20), category VARCHAR(50), content TEXT,"
					+ " actuality INT, PRIMARY KEY (datasetId, charname))");
			s.execute("CREATE TABLE comm (datasetId INT, comm_from VARCHAR(200), f_rank INT, comm_time DATETIME,"
					+ " comm_to VARCHAR(200), t_rank INT, level INT, perma VARCHAR(5), weight INT,"
					+ " comm_subject VARCHAR(100), tag VARCHAR(5), comm_content TEXT)");
		}
	}

	@Test
	public void writesArticlesAndLinksWithRootRank() throws Exception {
		WikiEvolutionGraph graph = new WikiEvolutionGraph("Coolhunting");
		graph.addRootNode(new WikiArticle("Coolhunting", "http://en.wiki.test/wiki/Coolhunting", "root text"));
		graph.addNode(new WikiArticle("Trend", "http://en.wiki.test/wiki/Trend", "trend text"));
		graph.addEdge("http://en.wiki.test/wiki/Coolhunting", "http://en.wiki.test/wiki/Trend",
				Timestamp.valueOf("2011-05-06 07:08:09"), "st");

		// The first argument is null; the dataset name is formed from the language and the graph's
		// query, which the query below matches as en: 'Coolhunting', with the quote doubled for
		// SQL.
		new WikiEvolutionDBWriter(conn).createGraphWithAllNodes(null, graph, "en");

		try (Statement s = conn.createStatement()) {
			ResultSet rs = s.executeQuery("SELECT datasetId FROM datasets WHERE dataset = 'en: ''Coolhunting'''");
			rs.next();
			int id = rs.getInt(1);
			// Ordering by rank puts the root first: the assertions expect rank 0 for it and rank 1
			// for the added article, and they expect charname in lower case although the URL was
			// given with a capital C.
			rs = s.executeQuery("SELECT charname, `rank`, category FROM chars WHERE datasetId = " + id + " ORDER BY `rank`");
			rs.next();
			assertEquals("http://en.wiki.test/wiki/coolhunting", rs.getString(1));
			assertEquals(0, rs.getInt(2));
			assertEquals("web", rs.getString(3));
			rs.next();
			assertEquals(1, rs.getInt(2));
			rs = s.executeQuery("SELECT comm_from, f_rank, comm_to, t_rank, comm_time, tag, comm_content FROM comm WHERE datasetId = " + id);
			rs.next();
			assertEquals("http://en.wiki.test/wiki/coolhunting", rs.getString(1));
			assertEquals(0, rs.getInt(2));
			assertEquals("http://en.wiki.test/wiki/trend", rs.getString(3));
			assertEquals(1, rs.getInt(4));
			assertEquals(Timestamp.valueOf("2011-05-06 07:08:09"), rs.getTimestamp(5));
			assertEquals("st", rs.getString(6));
			// the link carries the content of the article it points to
			assertEquals("trend text", rs.getString(7));
		}
	}
}
