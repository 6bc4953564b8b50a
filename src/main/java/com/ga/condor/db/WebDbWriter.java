/*
 * Writes crawled web pages into chars and the links between them into links, each row tagged with
 * a dataset id from addOrGetDataset. Both inserts reuse statements prepared once in init, which
 * the constructor calls. Both use insert ignore, so a row the database rejects as a duplicate is
 * skipped without an error.
 */
package com.ga.condor.db;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.talberio.studio.utils.DBUtils;

public class WebDbWriter {

	private Connection conn;
	private PreparedStatement charPst;
	private PreparedStatement linkPst;


	public WebDbWriter(Connection conn) throws SQLException {
		this.conn = conn;
		init();
	}

	public int addOrGetDataset(String dataset) throws SQLException{
        boolean[] wasAdded = new boolean[]{true};
        return DBUtils.insertDatasetId(dataset, conn, wasAdded);
    }
	
	public void init() throws SQLException {
		charPst = conn.prepareStatement(" insert ignore into chars (datasetId, url, site, rank, title, snippet, cachedSize, category, content)  values (?,?,?,?,?,?,?,?,?)");
        linkPst = conn.prepareStatement(" insert ignore into links (datasetId, link_from, link_to, t_rank, f_rank, link_time , level, perma, weight)  values (?,?,?,?,?,?,?,?,?)");
	}
	
    public void insertNode (int dsId, String url, String site, int rank, String title, String snippet, String cachedSize, String category, String content) throws SQLException {
		charPst.setInt(1,        dsId);
		charPst.setString(2,    url);
		charPst.setString(3,    site);
		charPst.setInt(4,       rank);
		charPst.setString(5,    title);
		charPst.setString(6,    snippet);
        charPst.setString(7,    cachedSize);
		charPst.setString(8,    category);
		charPst.setString(9,    content);
		charPst.execute();
	}
	
    /**
     * The parameters come as linkTo then linkFrom, but link_from is bound first; lRank fills
     * f_rank, millis becomes a java.sql.Date for link_time, and perma is always set to no.
     */
    public void insertLink(int dsId, String linkTo, String linkFrom, int tRank, int lRank, int level, int weight, long millis) throws SQLException {
        linkPst.setInt(1, dsId);
		linkPst.setString(2, linkFrom);
		linkPst.setString(3, linkTo);
		linkPst.setInt(4, tRank);
		linkPst.setInt(5, lRank);
		linkPst.setDate(6, new Date(millis));
        linkPst.setInt(7,   level);
        linkPst.setString(8, "no");
        linkPst.setInt(9,  weight);
        
		linkPst.executeUpdate();
    }
}
