/*
 * Post-processes the crawled forum graph in one database. computeBC scores every row of chars by
 * betweenness centrality over the comm edges and writes the scores to chars.weight. index rebuilds
 * a Lucene index of message contents, each weighted by its sender's score. createTermViewTables
 * derives term tables from the top words. index reads the weights that computeBC writes, so main
 * runs them in that order on one shared connection and closes it at the end.
 */
package com.ga.condor.forum.imdb;

import com.ga.condor.content.LuceneContentWriter;
import com.ga.condor.utils.Conf;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.Edge.EndPoints;
import org.talberio.studio.condorview.graph.BetweennessCentrality;
import org.talberio.studio.content.StopWords;
import org.talberio.studio.content.TermController;
import org.talberio.studio.content.TermInfo;
import org.talberio.studio.content.Writer;
import org.talberio.studio.utils.DBUtils;
import org.talberio.studio.utils.FileUtils;

public class ImdbProcessor {

	public static final Log LOG = LogFactory.getLog(ImdbProcessor.class);

	private Connection conn;

	public ImdbProcessor(Connection conn) {
		this.conn = conn;
	}

	public void computeBC() throws SQLException {

		LOG.info("fetch edges");
		long startTime = System.currentTimeMillis();

		// count nodes
		ResultSet rs = conn.createStatement().executeQuery(
				"SELECT COUNT(*) FROM chars");
		rs.next();
		int nrNodes = rs.getInt(1);

		// A scrollable cursor lets last() count the edges so the array can be sized before rows
		// are read; beforeFirst() then rewinds it.
		rs = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
				ResultSet.CONCUR_READ_ONLY).executeQuery(
				"SELECT  comm_from_id, comm_to_id FROM comm");

		rs.last();
		int nrEndpoints = rs.getRow();

		LOG.debug(" fetched " + nrEndpoints + " edges and " + nrNodes
				+ " nodes");
		EndPoints[] endpoints = new EndPoints[nrEndpoints];

		rs.beforeFirst();
		while (rs.next()) {
			int from = rs.getInt("comm_from_id");
			int to = rs.getInt("comm_to_id");
			EndPoints e = new EndPoints(from, to);
			// getRow is 1-based, so row r fills slot r - 1.
			endpoints[rs.getRow() - 1] = e;
		}

		LOG.info("compute BC");
		long time = System.currentTimeMillis();
		// Passes one more than the row count of chars; the returned vector is written back with
		// its index used as the node id.
		float[] bcVec = new BetweennessCentrality().computeBCvalue(endpoints,
				nrNodes + 1);
		LOG.info(" BC algo computed in " + (System.currentTimeMillis() - time)
				+ "ms");

		LOG.info("store BC in db");
		PreparedStatement pst = conn
				.prepareStatement(" UPDATE chars SET weight = ? WHERE id = ? ");
		// Each index i is written to the row whose id equals i; an index without a matching row
		// updates nothing.
		for (int i = 0; i < bcVec.length; i++) {
			pst.setFloat(1, bcVec[i]);
			pst.setInt(2, i);
			pst.addBatch();
			// Flushes after every 500 statements, for example after i = 499 and i = 999; the
			// executeBatch after the loop sends the remainder.
			if ((i + 1) % 500 == 0) {
				pst.executeBatch();
			}
		}
		pst.executeBatch();

		LOG.info("computeBC in " + (System.currentTimeMillis() - startTime)
				+ "ms");
	}

	public void index() throws SQLException {

		long start = System.currentTimeMillis();

		float[] bc = loadBcValues();

		String indexPath = Conf.get("knowrepo.imdb.lucene.repoPath",
				"termindex/" + Conf.get("ImdbDB", "kr_imdb") + "/1");
		// The old index directory is deleted first, so each run rebuilds the index from scratch.
		FileUtils.deleteDir(new File(indexPath));
		LuceneContentWriter w = LuceneContentWriter.getInstance(indexPath);
		w.setAnalyzer(new Writer.CustomAnalyser(StopWords.getStandard(), true,
				false));
		String query = "SELECT id, comm_from_id, comm_time, content FROM comm";
		LOG.trace("index " + query);

		ResultSet rs = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_READ_ONLY).executeQuery(query);
		int n = 0;
		while (rs.next()) {
			int id = rs.getInt("id");
			int from = rs.getInt("comm_from_id");
			Timestamp date = rs.getTimestamp(3);
			String content = rs.getString(4);
			// Weights are held by 1-based node id at index id - 1, matching the layout built by
			// loadBcValues.
			float weight = bc[from - 1];
			// Messages without content are skipped and not counted in n.
			if (content != null && content != "" && content.length() > 0) {
				w.index("" + id, "" + from, new Date(date.getTime()), content,
						weight);
				n++;
			}
		}
		w.close();
		LOG.info("indexed " + n + " docs in "
				+ (System.currentTimeMillis() - start) + "ms");
	}

	/**
	 * Sizes the array from the id in the last row and places each weight at id - 1, so ids are
	 * expected to run from 1 up to that last id.
	 */
	public float[] loadBcValues() throws SQLException {
		ResultSet rs = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
				ResultSet.CONCUR_READ_ONLY).executeQuery(
				"SELECT id, weight FROM chars");

		rs.last();
		int size = rs.getInt(1);
		LOG.debug(" fetched " + size + " nodes");
		rs.beforeFirst();
		float[] bc = new float[size];
		rs.beforeFirst();
		while (rs.next()) {
			bc[rs.getInt(1) - 1] = rs.getFloat(2);
		}
		return bc;
	}

	public void createTermViewTables() throws IOException {
		TermController tc = new TermController(conn, 1, Conf.get("ImdbDB",
				"kr_imdb"));

		// The top 25 terms are printed to standard output before the term tables are built from
		// them.
		List<TermInfo> terms = tc.getTopWords(25);

		for (TermInfo termInfo : terms) {
			System.out.println(termInfo);
		}
		tc.createTerm_CommTable(terms, true, false, .3f);
	}

	public void close() throws SQLException {
		// Closing is skipped when the connection is absent or already closed.
		if (conn != null && !conn.isClosed()) {
			conn.close();
		}

	}

	public static void main(String[] args) throws Exception {
		Connection conn = DBUtils.getDbConn(Conf.get("ImdbDB","kr_imdb"));
		ImdbProcessor processor = new ImdbProcessor(conn);

		processor.computeBC();

		processor.index();        
		
		processor.createTermViewTables();

		processor.close();

	}
}
