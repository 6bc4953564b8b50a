/*
 * Stores a search graph in MySQL as one dataset, with its articles as rows of `chars` and its
 * edges as rows of `links`. The constructor takes an open connection and creates both tables, and
 * adds the `rating` column if the table lacks it, before any write. `createGraphWithAllNodes` gets
 * a dataset id for a generated title, then writes every node and every edge under that id. Both
 * write paths use `insert ignore`, so a row that repeats a unique key is silently skipped.
 */
package com.ga.condor.wiki.wikisearch.db;

import com.ga.condor.wiki.common.model.WikiGraph;
import com.ga.condor.wiki.common.model.edge.WikiEdge;
import com.ga.condor.wiki.common.model.node.Article;
import com.ga.condor.wiki.common.model.node.BookArticle;
import com.ga.condor.wiki.common.model.node.WebArticle;
import com.ga.condor.wiki.common.model.node.WikiArticle;
import com.ga.condor.wiki.wikisearch.WikiRatingConfiguration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Map;
import java.util.Set;

import org.talberio.studio.utils.DBUtils;

public class WikiSearchCondorGraphDBWriter {

	/**
	 * Shared by every statement this class creates; the caller owns it and this class never closes
	 * it.
	 */
	private Connection conn;

	public WikiSearchCondorGraphDBWriter(Connection conn) throws SQLException {
		this.conn = conn;
		init();
	}

	private void init() throws SQLException {
		Statement createAllTables = null;
		try {
			createAllTables = conn.createStatement();

			// The unique key on dataset, target, source and time means a second edge with the same
			// pair and timestamp in one dataset is dropped by `insert ignore`.
			createAllTables.execute("CREATE TABLE IF NOT EXISTS `links` (" + "`datasetId` int(10) unsigned NOT NULL DEFAULT '0',"
					+ "`link_from` varchar(250) NOT NULL DEFAULT ''," + "`f_rank` tinyint(3) unsigned NOT NULL DEFAULT '0',"
					+ "`link_time` datetime NOT NULL DEFAULT '0000-00-00 00:00:00'," + "`link_to` varchar(250) NOT NULL DEFAULT '',"
					+ "`t_rank` tinyint(3) unsigned NOT NULL DEFAULT '0'," + "`level` tinyint(5) NOT NULL DEFAULT '0',"
					+ "`perma` varchar(5) NOT NULL DEFAULT 'no'," + "`weight` int(10) unsigned NOT NULL DEFAULT '1',"
					+ "UNIQUE KEY `datasetId_to_from_time` (`datasetId`,`link_to`,`link_from`,`link_time`),"
					+ "KEY `link_from` (`link_from`)," + "KEY `link_to` (`link_to`)" + ") ENGINE=MyISAM DEFAULT CHARSET=latin1;");
			// One row per url in each dataset; a repeated url in a dataset is dropped by `insert
			// ignore`.
			createAllTables
					.execute("CREATE TABLE IF NOT EXISTS `chars` (" + "`datasetId` int(11) NOT NULL DEFAULT '0',"
							+ "`url` varchar(250) NOT NULL DEFAULT ''," + "`site` varchar(150) NOT NULL DEFAULT '',"
							+ "`rank` smallint(6) unsigned NOT NULL DEFAULT '0'," + "`title` tinytext NOT NULL,"
							+ "`snippet` tinytext NOT NULL," + "`cachedSize` varchar(10) NOT NULL DEFAULT '',"
							+ "`category` varchar(250) NOT NULL DEFAULT ''," + "`content` longtext NOT NULL,"
							+ "`rating` int(10) unsigned NOT NULL DEFAULT '0'," + "UNIQUE KEY `datasetId_url` (`datasetId`,`url`),"
							+ "KEY `datasetId_site` (`datasetId`,`site`)" + ") ENGINE=MyISAM DEFAULT CHARSET=latin1;");

			// Runs after the create statements so the `chars` table is there to inspect.
			insertRatingColumnIfNotExists();

		} finally {
			if (createAllTables != null) {
				createAllTables.close();
				createAllTables = null;
			}
		}
	}

	/**
	 * Ugly hack
	 * @throws SQLException 
	 */
	private void insertRatingColumnIfNotExists() throws SQLException {
		final String columnName = "rating";
		Statement st = conn.createStatement();
		// The rows are never read; the query is run only to read the table's column metadata.
		ResultSet rs = st.executeQuery("SELECT * FROM chars");
		ResultSetMetaData rsmd = rs.getMetaData();
		int numberOfColumns = rsmd.getColumnCount();
		boolean ratingExists = false;
		for (int i = 1; i <= numberOfColumns; i++) {
			String currentColumnName = rsmd.getColumnName(i);
			// The match is exact and case sensitive, so a column named `Rating` would not count.
			if (currentColumnName.equals(columnName)) {
				ratingExists = true;
				break;
			}
		}

		// Only a table made before `rating` was in the create statement takes this path; the
		// column added here is a nullable INT, unlike the unsigned NOT NULL one in the create
		// statement.
		if (!ratingExists) {
			st = conn.createStatement();
			st.execute("ALTER TABLE `chars` ADD `rating` INT NULL");
		}
	}

	public int addOrGetDataset(String title) throws SQLException {
		// The flag array is passed in but never read after the call.
		boolean[] isNew = new boolean[] { true };
		return DBUtils.insertDatasetId(title, conn, isNew);
	}

	private PreparedStatement createLinkPreparedStatement() throws SQLException {
		return conn
				.prepareStatement(" insert ignore into links (datasetId, link_from, link_to, t_rank, f_rank, weight, level, perma, link_time) "
						+ " values (?,?,?,?,?,?,?,?,?)");
	}

	private PreparedStatement createCharPreparedStatement() throws SQLException {
		return conn.prepareStatement(" insert ignore into chars (datasetId, title, site, rank, category, url, content, snippet, cachedSize, rating) "
				+ " values (?,?,?,?,?,?,?,?,?,?)");
	}

	public void createGraphWithAllNodes(WikiRatingConfiguration conf, WikiGraph graph, String nodeLimit) throws SQLException {
		String title = conf.getGraph().getTitle();
		// For a configuration graph titled Foo, a graph titled Bar, an algorithm printed as X and
		// a limit of 50, the title is 'Foo' Bar( X: Limit: 50).
		int datasetId = addOrGetDataset("'" + title + "' " + graph.getTitle() + "( " + conf.getRatingAlgorithm() + ": Limit: " + nodeLimit + ")");
		writeAllNodes(datasetId, graph);
		writeAllEdges(datasetId, graph);
	}

	private void writeAllEdges(int datasetId, WikiGraph graph) throws SQLException {

		PreparedStatement linkStmt = null;

		try {
			Map<String, Map<String, WikiEdge>> edges = graph.getEdges();

			for (String outgoing : edges.keySet()) {
				for (String dest : edges.get(outgoing).keySet()) {

					Timestamp time = edges.get(outgoing).get(dest).getTimestamp();
					// `link_time` is NOT NULL, so an edge without a timestamp is stored at epoch
					// zero instead.
					if (time == null) {
						time = new Timestamp(0);
					}
					// Root nodes get rank 0 and every other url gets rank 1.
					int f_rank = getRankFor(outgoing, graph);
					int t_rank = getRankFor(dest, graph);
					
					// A new statement is prepared for each edge and closed after it runs; the
					// finally block closes the last one if an exception is thrown before that.
					linkStmt = createLinkPreparedStatement();
					linkStmt.setInt(1, datasetId);
					linkStmt.setString(2, outgoing);
					linkStmt.setString(3, dest);
					// Placeholders follow the column list in the SQL, so the target rank is bound
					// before the source rank.
					linkStmt.setInt(4, t_rank);
					linkStmt.setInt(5, f_rank);
					// Weight and level are always written as 1; the edge's own weight is not
					// stored here.
					linkStmt.setInt(6, 1);
					linkStmt.setInt(7, 1);
					linkStmt.setString(8, "no");
					linkStmt.setTimestamp(9, time);

					linkStmt.executeUpdate();

					linkStmt.close();
				}
			}
		} finally {
			if (linkStmt != null) {
				if (!linkStmt.isClosed()) {
					linkStmt.close();
				}
				linkStmt = null;
			}
		}

	}

	private int getRankFor(String url, WikiGraph graph) {
		// Compares the url as given against the graph's root node set.
		if (graph.getRootNodes().contains(url)) {
			return 0;
		}
		return 1;
	}

	private void writeAllNodes(int datasetId, WikiGraph graph) throws SQLException {
		for (Article article : graph.getNodes()) {

			PreparedStatement charsStmt = null;
			try {
				charsStmt = createCharPreparedStatement();
				charsStmt.setInt(1, datasetId);
				charsStmt.setString(2, article.getName());
				charsStmt.setString(3, article.getUrl());
				// The url sets both `site` and `url`, and also decides the rank.
				charsStmt.setInt(4, getRankFor(article.getUrl(), graph));
				// The first matching type decides the category; any other article type is stored
				// as UNKNOWN_article.
				if (article instanceof WebArticle) {
					charsStmt.setString(5, "web");
				} else if (article instanceof WikiArticle) {
					charsStmt.setString(5, "wiki");
				} else if (article instanceof BookArticle) {
					charsStmt.setString(5, "book");
				} else {
					charsStmt.setString(5, "UNKNOWN_article");
				}
				charsStmt.setString(6, article.getUrl());
				// Content, snippet and cached size get fixed literal strings, not article data.
				charsStmt.setObject(7, "TODO: CONTENT!");
				charsStmt.setString(8, "SNIPPED");
				charsStmt.setString(9, "CACHED_SIZE");
				// Stored in the `rating` column that `init` ensures exists.
				charsStmt.setInt(10, article.getRating());

				charsStmt.execute();
				charsStmt.close();
			} finally {
				if (charsStmt != null) {
					charsStmt.close();
					charsStmt = null;
				}
			}
		}

	}

}
