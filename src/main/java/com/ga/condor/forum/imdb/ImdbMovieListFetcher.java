/*
 * Answers name-completion queries from the IMDb knowledge database: each search word becomes a
 * prefix pattern on the names table, and every matching fullname is wrapped in a WebNode. The
 * constructor opens the connection and prepares the single statement, so a missing database fails
 * at construction rather than on the first query. close releases the connection.
 */
package com.ga.condor.forum.imdb;

import com.ga.condor.collector.apiFetchers.Fetcher;
import com.ga.condor.graph.Node;
import com.ga.condor.graph.Query;
import com.ga.condor.graph.WebNode;
import com.ga.condor.utils.Conf;

import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.servlet.NoMatchingResultsException;
import org.talberio.studio.utils.DBUtils;

public class ImdbMovieListFetcher extends Fetcher {

	public static final Log LOG = LogFactory.getLog(ImdbMovieListFetcher.class);

	private Connection conn;
	private PreparedStatement getNamesStmt;

	public ImdbMovieListFetcher() {
		String dbName = Conf.get("knowrepo.imdb.db.name", "kr_imdb");
		conn = DBUtils.getDbConn(dbName);
		if (conn == null) {
			String message = "could not connecto to kr db " + dbName
					+ ", shutting down server";
			LOG.fatal(message);
			// Throwing here stops construction, so a fetcher with a null connection is never
			// created.
			throw new RuntimeException(message);
		}
		setNrResults(20);
		try {
			getNamesStmt = conn
					.prepareStatement("SELECT fullname FROM names WHERE name LIKE ? LIMIT 10");
		} catch (SQLException e) {
			throw new RuntimeException("could not create statements: " + e);
		}

	}

	@Override
	public List<Node> fetch(Query query) throws NoMatchingResultsException,
			UnknownHostException {
		return fetchApi(query.getQueryText());
	}

	@Override
	public List<Node> fetchApi(String searchWord)
			throws NoMatchingResultsException, UnknownHostException {

		List<Node> res = new ArrayList<Node>();
		try {
			// Whitespace is trimmed at both ends and % appended, so "tom " matches names starting
			// with "tom", at most 10 rows.
			getNamesStmt.setString(1, searchWord.trim() + "%");
			ResultSet rs = getNamesStmt.executeQuery();
			while (rs.next()) {
				String name = rs.getString("fullname");
				// The full name fills every text field of the node.
				Node person = new WebNode(name, name, name, name, 0);
				res.add(person);
			}

		} catch (SQLException e) {
			// SQL errors are logged, and the rows collected so far, possibly none, are returned.
			LOG.error(e);
		}
		return res;
	}

	@Override
	public void close() {
		try {
			if (conn != null && !conn.isClosed()) {
				conn.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
