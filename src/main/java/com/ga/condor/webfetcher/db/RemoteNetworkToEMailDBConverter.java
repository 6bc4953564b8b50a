/*
 * Writes the fetched networks of a dataset into the tables chars, comm and comm_target over a
 * connection supplied by the caller. insertDataset names the dataset and gets its id through
 * DBUtils, then for each network stores all nodes before its edges. Each edge adds a target row to
 * the comm row of its source node at the network's timestamp, and that row is created on first use
 * with id max+1. The five prepared statements are made once in the constructor and reused, and
 * shortNodeNameMap keeps each long URL's short name for the object's lifetime.
 */
package com.ga.condor.webfetcher.db;

import com.symevo.remotefetcher.model.dto.DatasetDTO;
import com.symevo.remotefetcher.model.graph.Edge;
import com.symevo.remotefetcher.model.graph.Network;
import com.symevo.remotefetcher.model.graph.Node;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.talberio.studio.utils.DBUtils;

public class RemoteNetworkToEMailDBConverter {
  /**
   * Used only to prepare statements and by DBUtils; it is never closed here, so its lifetime stays
   * with the caller.
   */
  private final Connection conn;

  private PreparedStatement psInsertNode = null;
  private PreparedStatement psGetNextCommunicationId = null;
  private PreparedStatement psInsertCommunication = null;
  private PreparedStatement psInsertCommunicationTarget = null;
  private PreparedStatement psGetExistingCommunicationId = null;
  // maps long node urls to their shortened unique form
  private final Map<String, String> shortNodeNameMap = new HashMap<String, String>();

  /**
   * If preparing fails the error is only printed and unprepared statement fields stay null, so
   * later inserts throw a NullPointerException.
   */
  public RemoteNetworkToEMailDBConverter(final Connection conn) {
    this.conn = conn;
    try {
      prepareStatements();
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  private void prepareStatements() throws SQLException {
    psInsertNode = conn.prepareStatement("INSERT IGNORE INTO `chars` (`datasetId`, `mailaddress`, `organization`, `domain`) "
      + "VALUES (?, ?, ?, ?);");

    psGetNextCommunicationId = conn.prepareStatement("SELECT max(comm_id) AS max FROM `comm` WHERE datasetId = ?;");

    psInsertCommunication = conn.prepareStatement("INSERT INTO `comm` (`datasetId`, `comm_id`, `comm_from`, `comm_subject`, `comm_time`, `comm_content`, `timestamp`) "
      + "VALUES (?, ?, ?, ?, ?, ?, ?);");

    psInsertCommunicationTarget = conn.prepareStatement("INSERT INTO `comm_target` (`datasetId`, `comm_id`, `comm_to`, `tag`) "
      + "VALUES (?, ?, ?, ?);");

    psGetExistingCommunicationId = conn.prepareStatement("SELECT comm_id FROM `comm` WHERE datasetId = ? AND comm_from = ? AND timestamp = ?;");

  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    closePreparedStatement(psInsertNode);
    closePreparedStatement(psGetNextCommunicationId);
    closePreparedStatement(psInsertCommunication);
    closePreparedStatement(psInsertCommunicationTarget);
    closePreparedStatement(psGetExistingCommunicationId);
  }

  private void closePreparedStatement(final PreparedStatement ps) {
    if (ps != null) {
      try {
        ps.close();      // always close the preparedStatement
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
  }

  private void closeResultSet(final ResultSet rs) {
    if (rs != null) {
      try {
        rs.close();      // always close the resultSet
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
  }

  public void insertDataset(final DatasetDTO dataset) throws SQLException {
    // dataset name: query, time span of the fetched networks and repeat interval
    StringBuilder sb = new StringBuilder();
    sb.append(dataset.getConfiguration().getQuery());
    sb.append(" ( ");
    // get(0) and get(size-1) need at least one fetched network, since an empty list throws
    // IndexOutOfBoundsException; the name reads like query ( start date - end date ) [interval
    // unit].
    sb.append(new Date(dataset.getFetchedNetworks().get(0).getTimestamp()));
    sb.append(" - ");
    sb.append(new Date(dataset.getFetchedNetworks().get(dataset.getFetchedNetworks().size()-1).getTimestamp()));
    sb.append(" ) [");
    sb.append(dataset.getConfiguration().getRepeatInterval());
    sb.append(" ");
    sb.append(dataset.getConfiguration().getRepeatIntervalTU());
    sb.append("]");

    final int datasetId = addOrGetDataset(sb.toString());

    for (Network network : dataset.getFetchedNetworks()) {
      insertNetwork(network, datasetId);
    }
  }

  private void insertNetwork(final Network network, final int datasetId) throws SQLException {
    insertNodes(network, datasetId);
    insertEdges(network, datasetId);
  }

  private void insertEdges(final Network network, final int datasetId) throws SQLException {
    for (Edge edge : network.getEdges()) {
      int commId;

      // reuse the communication of the source node at this timestamp if there is one
      psGetExistingCommunicationId.setInt(1, datasetId);
      // The source URL goes through getNodeUrl, matching the value stored in comm_from, so
      // shortened long URLs are found again.
      psGetExistingCommunicationId.setString(2, getNodeUrl(edge.getFromNode()));
      psGetExistingCommunicationId.setTimestamp(3, new Timestamp(network.getTimestamp()));
      ResultSet rs = psGetExistingCommunicationId.executeQuery();
      // Reusing the row means all edges leaving one node in one network share one comm_id and
      // differ only in their comm_target rows.
      if (rs.first()) {
        commId = rs.getInt("comm_id");
      } else {
        commId = getNextCommunicationID(datasetId);
        psInsertCommunication.setInt(1, datasetId);
        psInsertCommunication.setInt(2, commId);
        psInsertCommunication.setString(3, getNodeUrl(edge.getFromNode()));
        psInsertCommunication.setString(4, "Subject");
        // Both comm_time and timestamp get the network's fetch time, the subject is the fixed text
        // Subject and the body is the source node's content.
        psInsertCommunication.setTimestamp(5, new Timestamp(network.getTimestamp()));
        psInsertCommunication.setString(6, edge.getFromNode().getContent());
        psInsertCommunication.setTimestamp(7, new Timestamp(network.getTimestamp()));
        psInsertCommunication.executeUpdate();
      }
      psInsertCommunicationTarget.setInt(1, datasetId);
      psInsertCommunicationTarget.setInt(2, commId);
      psInsertCommunicationTarget.setString(3, getNodeUrl(edge.getToNode()));
      psInsertCommunicationTarget.setString(4, "To"); //tag
      psInsertCommunicationTarget.executeUpdate();
    }
  }

  private int getNextCommunicationID(final int datasetId) throws SQLException {
    int commId;
    ResultSet rs = null;
    try {
      psGetNextCommunicationId.setInt(1, datasetId);
      rs = psGetNextCommunicationId.executeQuery();
      // max(comm_id) is SQL NULL while the dataset has no comm rows; getInt then returns 0, so the
      // first id is 1 and later ones follow as max+1, e.g. 7 after 6.
      rs.first();
      commId = rs.getInt("max") + 1;
    } finally {
      closeResultSet(rs);
    }
    return commId;
  }

  private void insertNodes(final Network network, final int datasetId) throws SQLException {
    // INSERT IGNORE skips rows that would break a unique key instead of raising an error; the
    // node's category goes into organization and domain is always none.
    for (Node node : network.getNodes().values()) {
      String nodeUrl = getNodeUrl(node);
      psInsertNode.setInt(1, datasetId);
      psInsertNode.setString(2, nodeUrl);
      psInsertNode.setString(3, node.getCategory());
      psInsertNode.setString(4, "none");
      psInsertNode.executeUpdate();
    }
  }

  // urls of 245 characters or more are cut and made unique by appending digits
  private String getNodeUrl(final Node node) {
    if (node.getUrl().length() < 245)
      return node.getUrl();

    // A URL seen before gets the same short name back, keeping rows from different networks
    // consistent.
    String newMail = shortNodeNameMap.get(node.getUrl());

    if (newMail != null)
      return newMail;

    newMail = node.getUrl().substring(0,245);

    int appendChar=0;
    boolean appendAfter = true;
    // While another URL already owns the candidate, each pass appends a 0, giving base, base0,
    // base00 and so on; each check scans all stored values.
    while (shortNodeNameMap.values().contains(newMail)) {
      if (appendAfter) {
        newMail = newMail+appendChar;
      } else {
        if (appendChar< 10) {
          newMail = newMail.substring(0,newMail.length()-1);
          newMail += ++appendChar;
        } else {
          newMail = newMail.substring(0,newMail.length()-2);
          newMail += ++appendChar;
        }
      }
    }

    // Storing the name reserves it, so a later long URL with the same first 245 characters gets a
    // different one.
    shortNodeNameMap.put(node.getUrl(), newMail);
    return newMail;
  }

  private int addOrGetDataset(final String datasetName) throws SQLException {
    // The flag array starts true and is not read after DBUtils returns.
    final boolean[] datasetIdNew = {true};
    final int datasetId = DBUtils.insertDatasetId(datasetName, conn, datasetIdNew);
    return datasetId;
  }

}
