/*
 * Supplies forum graph data from two stores: a Lucene index for full-text answer search and buzz
 * values, and a SQL database. In the database, the comm table links answers to their authors and
 * the chars table gives each author a url and a weight. The constructor opens both stores and
 * prepares four statements that later calls reuse; failing to open either one ends construction
 * with a RuntimeException. fetch turns a text query or a numeric link query into nodes, and
 * getRootNode makes a synthetic root whose bc totals those nodes.
 */
package com.ga.condor.forum;

import com.ga.condor.collector.apiFetchers.Fetcher;
import com.ga.condor.content.LuceneReader;
import com.ga.condor.graph.Node;
import com.ga.condor.graph.Query;
import com.ga.condor.utils.Conf;

import java.io.IOException;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.document.Document;
import org.talberio.studio.servlet.NoMatchingResultsException;
import org.talberio.studio.utils.DBUtils;

public class KRRepoFetcher extends Fetcher {

  public static final Log LOG = LogFactory.getLog(KRRepoFetcher.class);

  private LuceneReader contentSearcher;
  
  /**
   * The connection and statements live as long as the fetcher; each statement is rebound with
   * setInt on every call, so calls on one instance share the same statement objects.
   */
  private Connection conn;
  private PreparedStatement getNodeUrlStmt;
  private PreparedStatement getInlinksStmt;
  private PreparedStatement getEdgeStmt;
  private PreparedStatement getEdgesStmt;

  public KRRepoFetcher() {
    String luceneIndexFolder = Conf.get("knowrepo.imdb.lucene.repoPath", "termindex/kr_imdb/1");
    try {
      contentSearcher = new LuceneReader(luceneIndexFolder);
    } catch (IOException e) {
      String err = "could not open kr content repo at " + luceneIndexFolder + ", shutting down server";
      LOG.fatal(err);
      throw new RuntimeException(err);
    }
    
    String dbStr = Conf.get("knowrepo.imdb.db.name", "kr_imdb");
    conn = DBUtils.getDbConn(dbStr);
    if (conn == null) {
      String err = "could not connecto to kr db " + dbStr + ", shutting down server";
      LOG.fatal(err);
      throw new RuntimeException(err);
    }
    
    String stmt = "SELECT comm_from_id FROM comm WHERE comm_to_id = ?";
    String stmt2 = "SELECT url,weight FROM chars WHERE id = ?  LIMIT 1";
    String stmt3 = "SELECT * FROM comm WHERE comm_to_id = ?  LIMIT 15";
    String stmt4 = "SELECT * FROM comm WHERE id = ?  LIMIT 1";
    
    try {
      getInlinksStmt = conn.prepareStatement(stmt);
      getNodeUrlStmt = conn.prepareStatement(stmt2);
      getEdgesStmt = conn.prepareStatement(stmt3);
      getEdgeStmt = conn.prepareStatement(stmt4);
    } catch (SQLException e1) {
      throw new RuntimeException("could not create statements: " + e1);
    }

  }

  @Override
  public List<Node> fetchApi(String query) throws NoMatchingResultsException, UnknownHostException {
    // Always throws, so this fetcher answers only through fetch.
    throw new NoMatchingResultsException("not implemented yet");
  }

  public float getBuzz(String term) {
    return contentSearcher.getBuzz(term);
  }
  public float getBuzz(String term,String startDateStr,String endDateStr) {
    return contentSearcher.getBuzz(term,startDateStr,endDateStr);
  }

  /**
   * builds a root node for a text query; its bc is the sum of the bc values of the given nodes
   */
  public Node getRootNode(Query query, List<Node> nodes) throws NoMatchingResultsException {
    if (!query.isLink()) {
      String queryText = query.getQueryText();
      float bcSum = 0;
      for (Node n : nodes) {
        bcSum += ((KRNode) n).getBc();
      }
      // Math.random() is in [0, 1), so the id falls between 5000 and 14999; it is drawn fresh per
      // call, so two roots for the same query can get different ids.
      int rootId = 5000 + (int) (Math.random() * 10000);
      KRNode root = new KRNode(rootId, queryText, queryText, "", queryText, new Date(), bcSum);
      root.setRoot(true);
      return root;
    }
    throw new NoMatchingResultsException("cannot fetch inlinks for root node");
  }
 
  @Override
  public List<Node> fetch(Query query) throws NoMatchingResultsException, UnknownHostException {

    List<Node> nodes = new ArrayList<Node>();

    try {
      // if not linklist fetch answers from content repo
      if (!query.isLink()) {
        List<Document> docList = contentSearcher.searchDocsbyIdDocs(query.getQueryText(), getNrResults());

        for (Document doc : docList) {

          // Each hit carries an answer id and an owner id as numeric strings; a non-numeric value
          // throws NumberFormatException, which is not caught here.
          String answerIdStr = doc.get("id");
          Integer answerId = new Integer(Integer.parseInt(answerIdStr));
          String ownerIdStr = doc.get("owner");
          Integer ownerId = new Integer(Integer.parseInt(ownerIdStr));

          // The node's id is the comm row's comm_from_id, while its URL and bc come from the
          // owner's chars row. An answer with no comm row is skipped, and one whose owner has no
          // chars row is kept with an empty name and bc 0.
          NodeInfo ownerChars = getNodeInfo(ownerId.intValue());
          KRNode krNode = getEdge(answerId.intValue());
          if (krNode != null) {
            if (ownerChars != null) {
              krNode.setUrl(ownerChars.name);
              krNode.setBc(ownerChars.weight);
            }
            nodes.add(krNode);
          }
        }
      
      // if linklist fetch & filter edges    
      } else {
        // In link mode the query text must be a node id, for example " 42 " trims to 42; the nodes
        // are the comm rows pointing at that id, up to the 15 rows the statement allows.
        Integer nodeId = Integer.parseInt(query.getQueryText().trim());
        List<KRNode> edgeList = getEdges(nodeId.intValue());
        for (KRNode krNode:edgeList){
          // Here the chars lookup uses the node's own id, which is the comm_from_id of the row.
          NodeInfo ownerChars = getNodeInfo(krNode.getId());
          if (ownerChars != null) {
            krNode.setUrl(ownerChars.name);
            krNode.setBc(ownerChars.weight);
          }
          nodes.add(krNode);
        }
      }
    } catch (SQLException e) {
      throw new NoMatchingResultsException("error while fetching inlinks " + e);
    }
    return nodes;
  }

  @Override
  public void close() {
    // Closes only the Lucene reader; the connection and statements stay open.
    contentSearcher.close();

  }

  
  /**
   * Returns the url and weight of the first chars row for the id, or null when there is none; the
   * statement limits the result to one row.
   */
  private NodeInfo getNodeInfo(int id) throws SQLException {
    getNodeUrlStmt.setInt(1, id);
    ResultSet rs = getNodeUrlStmt.executeQuery();

    if (rs.next()) {
      String url = rs.getString(1);
      float weight = rs.getFloat(2);

      return new NodeInfo(url,weight);
    }
    return null;
  }
  
  
  public static class NodeInfo {
    String name;
    float weight;

    public NodeInfo(String name,float weight) {
      this.name = name;
      this.weight = weight;
    }
  }
  
  /**
   * Looks up one comm row by its own id and builds a node keyed by its comm_from_id. The title,
   * content and time come from the row, the name and dataset name are empty, and bc is 0. Returns
   * null when the row is missing.
   */
  private KRNode getEdge(int edgeId) throws SQLException {

    getEdgeStmt.setInt(1, edgeId);
    ResultSet qrs = getEdgeStmt.executeQuery();

    if (qrs.next()) {
      int fromId = qrs.getInt("comm_from_id");
      Timestamp date = qrs.getTimestamp("comm_time");
      String title = qrs.getString("title");
      String content = qrs.getString("content");

      LOG.trace("found for edges " + edgeId + ": " + title + ":" + content);
      KRNode krNode = new KRNode(fromId, "", title, content, "", date, 0);
      return krNode;
    }
    return null;
  }
  
  protected List<KRNode> getEdges(int nodeId) throws SQLException {
    List<KRNode> list = new ArrayList<KRNode>();
    getEdgesStmt.setInt(1, nodeId);
    ResultSet qrs = getEdgesStmt.executeQuery();

    while (qrs.next()) {
      int fromId = qrs.getInt("comm_from_id");
      Timestamp date = qrs.getTimestamp("comm_time");
      String title = qrs.getString("title");
      String content = qrs.getString("content");

      LOG.trace("found for node " + nodeId + ": " + title + ":" + content);
      list.add(new KRNode(fromId, "", title, content, "", date, 0));
    }
    return list;
  }
  
  /**
   * Collects the comm_from_id of every comm row whose comm_to_id is the given id, with no row
   * limit.
   */
  protected List<Integer> getInlinks(int id) throws SQLException {
    List<Integer> inlinks = new ArrayList<Integer>();
    getInlinksStmt.setInt(1, id);
    ResultSet qrs = getInlinksStmt.executeQuery();

    while (qrs.next()) {
      inlinks.add(qrs.getInt(1));
    }
    return inlinks;
  }

  
}
