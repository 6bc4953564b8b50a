/*
 * Writes people graph data into two MySQL tables: `chars` holds one row per person node and
 * `links` one row per edge, and both are created on construction if absent. The caller passes in
 * one open connection, which every method shares and none of them closes. Each insert method
 * builds a new prepared `insert ignore` statement, binds the node or edge fields by position,
 * executes it and closes it. Because both tables carry a unique key, a row whose key already
 * exists is skipped silently instead of raising an error.
 */
package com.ga.condor.people.db;

import com.ga.condor.graph.Edge;
import com.ga.condor.graph.Node;
import com.ga.condor.people.graph.PeopleEdge;
import com.ga.condor.people.graph.PeopleNode;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.utils.DBUtils;

/**
 * Simple class to abstract the SQL Commands for MySQL based database access
 * related to the condor program.
 */
public class PeopleDBWriter {

  private static final Log LOG = LogFactory.getLog(PeopleDBWriter.class);

  /**
   * Owned by the caller: the writer neither opens nor closes it, so it must stay open for the
   * writer's whole lifetime.
   */
  private Connection conn;

  public PeopleDBWriter(Connection conn) throws SQLException {
    LOG.debug("Initializing PeopleDBWriter");
    this.conn = conn;

    // Table creation runs inside the constructor, so building a writer fails with SQLException if
    // the connection cannot issue CREATE TABLE.
    init();

  }

  /**
   * Returns whatever id DBUtils.insertDatasetId yields for the name; the flag array is handed over
   * but not read back here.
   */
  public int addOrGetDataset(String name) throws SQLException {
    boolean[] wasCreated = { true };
    int id = DBUtils.insertDatasetId(name, conn, wasCreated);
    return id;
  }

  /**
   * Init db writer by creating the important tables.
   */
  private void init() throws SQLException {
    
    Statement stmt = null;
    try {
      stmt = conn.createStatement();

      // IF NOT EXISTS leaves an existing table untouched, including its old schema. datasetId is
      // an unsigned tinyint, so ids outside 0–255 do not fit. The unique key on (datasetId,
      // link_from, link_to) keeps one row per directed pair per dataset.
      stmt
          .execute("CREATE TABLE IF NOT EXISTS links ( "
              + " datasetId tinyint(4) unsigned NOT NULL default '0', "
              + "link_from varchar(250) NOT NULL , "
              + " link_to varchar(250) NOT NULL , "
              + " t_rank integer NOT NULL, "
              + " f_rank integer NOT NULL, "
              + " weight integer NOT NULL, "
              + " level integer NOT NULL, "
              + " perma varchar(50) NOT NULL, "
              + " link_time datetime NOT NULL, " 
              + " UNIQUE KEY unique_key (datasetId , link_from, link_to) "
              + " ) " + " ENGINE = MYISAM ");

      // One row per (datasetId, name, url); a second insert with the same triple is dropped by
      // `insert ignore`.
      stmt
          .execute("CREATE TABLE IF NOT EXISTS chars ( "
              + " datasetId tinyint(4) unsigned NOT NULL default '0', "
              + "name varchar(250) NOT NULL , "
              + " title varchar(250) NOT NULL, "
              + " site varchar(250) NOT NULL, "
              + " rank integer NOT NULL, "
              + " category varchar(250) NOT NULL, "
              + " content varchar(250) NOT NULL , "
              + " url varchar(250) NOT NULL, "
              + " meta_tags text, "
              + " skills text, "
              + " pers_attributes text, "

              + " UNIQUE KEY unique_key (datasetId , name, url) "
              + " ) " + " ENGINE = MYISAM ");

    } finally {
      // Closing in finally releases the statement even when a CREATE fails, and the exception
      // still propagates.
      if (stmt != null) {
        stmt.close();
        stmt = null;
      }
    }
  }

  /**
   * Parameter order is datasetId, from, to, t_rank, f_rank, weight, level, perma, link_time;
   * callers bind by these positions.
   */
  private PreparedStatement createLinkPreparedStatement() throws SQLException {

    PreparedStatement stmt = conn.prepareStatement(
        " insert ignore into links (datasetId, link_from, link_to, t_rank, f_rank, weight, level, perma, link_time) "
        + " values (?,?,?,?,?,?,?,?,?)");

    return stmt;
  }

  /**
   * Positions differ from the table's declaration order: parameter 7 is url and 8 is content.
   */
  private PreparedStatement createCharPreparedStatement() throws SQLException {

    PreparedStatement stmt = conn.prepareStatement(
        " insert ignore into chars (datasetId, name, title, site, rank, category, url, content, meta_tags, skills, pers_attributes) "
        + " values (?,?,?,?,?,?,?,?,?,?,?)");

    return stmt;

  }

  /**
   * Inserts a node into the db.
   * 
   * @param datasetId
   * @param node
   * @throws SQLException
   */
  public void insertNode(int datasetId, PeopleNode node) throws SQLException {
    LOG.info("Inserting node '" + node.getTitle() + "' with dataset-id: " + datasetId);

    PreparedStatement stmt = null;
    try {

      stmt = createCharPreparedStatement();
      // Mapping into chars: name takes the node URL, site takes the fetch URL, and url takes the
      // first-occurrence URL.
      stmt.setInt(1, datasetId);
      stmt.setString(2, node.getUrl());
      stmt.setString(3, node.getTitle());
      stmt.setString(4, node.getFetchUrl());
      stmt.setInt(5, node.getRank());
      // Category comes from the first-occurrence URL prefix: "XING_123" gives "xing", anything
      // else gives "web". A null first-occurrence URL throws NullPointerException.
      if (node.getFirstOccurenceUrl().startsWith("XING_")) {
        stmt.setString(6, "xing");
      } else {
        stmt.setString(6, "web");
      }
      stmt.setString(7, node.getFirstOccurenceUrl());
      stmt.setObject(8, getContentString(node.getContent()));
      stmt.setString(9, node.getMetaTags());
      stmt.setString(10, node.getSkills());
      stmt.setString(11, node.getPersAttributes());

      stmt.execute();
      stmt.clearBatch();

    } finally {
      if (stmt != null) {
        stmt.close();
        stmt = null;
      }
    }
  }

  /**
   * Inserts a link into the db.
   * 
   * @param datasetId
   * @param link
   * @throws SQLException
   */
  public void insertLink(int datasetId, PeopleEdge link) throws SQLException {
    LOG.info("Inserting edge/link from '" + link.getFromUrl() + "' to '" + link.getToUrl() + "' with dataset-id: "
        + datasetId);

    PreparedStatement stmt = null;
    try {

      stmt = createLinkPreparedStatement();
      stmt.setInt(1, datasetId);
      stmt.setString(2, link.getFromUrl());
      stmt.setString(3, link.getToUrl());
      // The to-rank goes to t_rank (position 4) and the from-rank to f_rank (position 5), matching
      // the column list.
      stmt.setInt(4, link.getToRank());
      stmt.setInt(5, link.getFromRank());
      stmt.setInt(6, (int) link.getWeight());
      stmt.setInt(7, link.getLevel());
      // perma is always stored as the literal "no".
      stmt.setString(8, "no");
      stmt.setTimestamp(9, link.getDate());

      stmt.executeUpdate();

    } finally {

      if (stmt != null) {
        stmt.clearBatch();
        stmt.close();
        stmt = null;
      }

    }
  }

  /**
   * Inserts all nodes into the db.
   * 
   * @param datasetId
   * @param iterator
   * @param flag
   *          if set, the category is "stackoverflow" for numeric fetch urls and
   *          "linkedIn" otherwise
   * @throws SQLException
   */
  public void insertNodes(int datasetId, Iterator<? extends Node> iterator, boolean flag) throws SQLException {
    int num = 0;
    PreparedStatement stmt = null;
    while (iterator.hasNext()) {
      num++;
      // The iterator is declared over Node but every element is cast, so a non-PeopleNode element
      // throws ClassCastException.
      PeopleNode node = (PeopleNode) iterator.next();

      try {

        LOG.info("Inserting node '" + node.getTitle() + "' with dataset-id: " + datasetId);

        stmt = createCharPreparedStatement();
        stmt.setInt(1, datasetId);
        stmt.setString(2, node.getUrl());
        stmt.setString(3, node.getTitle());
        stmt.setString(4, node.getFetchUrl());
        stmt.setInt(5, node.getRank());

        if (node.getFirstOccurenceUrl().startsWith("XING_")) {
          stmt.setString(6, "xing");
        } else
          stmt.setString(6, "web");

        // When the flag is set it overrides the xing/web category. Fetch URL "12345" gives
        // "stackoverflow" and "abc" gives "linkedIn". Commons-lang treats an empty string as
        // numeric, so "" also gives "stackoverflow".
        if (flag == true) {
          if (StringUtils.isNumeric(node.getFetchUrl()) == true) {
            stmt.setString(6, "stackoverflow");
          } else
            stmt.setString(6, "linkedIn");
        }

        stmt.setString(7, node.getFirstOccurenceUrl());
        stmt.setString(8, getContentString(node.getContent()));
        stmt.setString(9, node.getMetaTags());
        stmt.setString(10, node.getSkills());
        stmt.setString(11, node.getPersAttributes());
        stmt.addBatch();
        if (num >= 10000) {
          stmt.executeBatch();
          num = 0;
        }
      } finally {
        // Runs after every node, so each node's batch is executed and its statement closed before
        // the next node is read. A failure stops the loop, and nodes already written stay in the
        // table.
        if (stmt != null) {
          stmt.executeBatch();
          stmt.clearBatch();
          stmt.close();
          stmt = null;
        }

      }
    }
  }

  // turns into "string1 string2 ..."
  private String getContentString(String[] content) {
    // A null content array becomes an empty string, so the NOT NULL content column still receives
    // a value.
    if (content == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < content.length; i++) {
      sb.append(content[i] + " ");
    }
    // Elements are joined with single spaces and the result is trimmed, e.g. {"a","b"} becomes "a
    // b". An empty array also yields "".
    return sb.toString().trim();
  }

  /**
   * Inserts all links into the db.
   * 
   * @param datasetId
   * @param iterator
   * @throws SQLException
   */
  public void insertLiks(int datasetId, Iterator<? extends Edge> iterator) throws SQLException {
    int num = 0;
    PreparedStatement stmt = null;
    while (iterator.hasNext()) {
      num++;
      // As with nodes, a non-PeopleEdge element makes the cast throw ClassCastException.
      PeopleEdge link = (PeopleEdge) iterator.next();
      try {

        LOG.info("Inserting edge/link from '" + link.getFromUrl() + "' to '" + link.getToUrl()
            + "' with dataset-id: " + datasetId);

        stmt = createLinkPreparedStatement();
        stmt.setInt(1, datasetId);
        stmt.setString(2, link.getFromUrl());
        stmt.setString(3, link.getToUrl());
        stmt.setInt(4, link.getToRank());
        stmt.setInt(5, link.getFromRank());
        stmt.setInt(6, (int) link.getWeight());
        stmt.setInt(7, link.getLevel());
        stmt.setString(8, "no");
        stmt.setTimestamp(9, link.getDate());
        stmt.addBatch();
        if (num >= 10000) {
          stmt.executeBatch();
          num = 0;
        }

      } finally {

        // Each edge is flushed and its statement closed here before the loop moves to the next
        // edge.
        if (stmt != null) {
          stmt.executeBatch();
          stmt.clearBatch();
          stmt.close();
          stmt = null;
        }
      }
    }
  }

}
