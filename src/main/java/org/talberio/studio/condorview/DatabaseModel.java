/*
 * Connects to the database named by the db.name setting, classifies it by the tables it holds, and
 * keeps a map of dataset ids to DBDataset entries read from the datasets table. A ParsedQuery's
 * comma-separated names are resolved to ids through that map. fetchDatasets then loads link rows
 * for each id into a Graph, falling back from yesterday to the latest stored day. addTopNodesInfo
 * attaches page titles to a graph's top nodes. createDBConn must run before any fetch, because it
 * hands the detected type to CommType, whose table and column names the fetch queries use.
 */
package org.talberio.studio.condorview;

import com.ga.condor.utils.Conf;
import com.ga.condor.utils.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.CommType;
import org.talberio.studio.Utilities;
import org.talberio.studio.condorview.graph.FRGraph;
import org.talberio.studio.condorview.graph.Graph;
import org.talberio.studio.condorview.graph.Node;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.servlet.NoMatchingResultsException;
import org.talberio.studio.utils.ConnectionException;
import org.talberio.studio.utils.DBUtils;

public class DatabaseModel {

  public static final Log LOG = LogFactory.getLog(DatabaseModel.class);

  private String dbName = "";

  private LinkedHashMap<Integer, DBDataset> availableDSets = null;

  private Connection dbConn = null;

  // type of db, derived from the tables it contains
  private byte type;

  /**
   * Any ConnectionException from connecting or loading is rethrown unchecked. If the connection
   * comes back null, loadDatasetsIds fails on the null connection, and that failure also ends here
   * as a RuntimeException.
   */
  public DatabaseModel() throws NoMatchingResultsException {
    this.dbName = Conf.get("db.name");
    this.availableDSets = new LinkedHashMap<Integer, DBDataset>();

    try {
      connectToDB();
      loadDatasetsIds();
    } catch (ConnectionException e) {
      e.printStackTrace();
      throw new RuntimeException("could not connect to db: " + e);
    }
  }

  public boolean connectToDB() throws ConnectionException {
    // Replaces the current connection. A null connection is reported only through the false return
    // value, while an empty name or a failed connect throws from createDBConn.
    dbConn = createDBConn(dbName);
    if (null == dbConn) {
      LOG.error("Database connection not(!) successfull!");
      return false;
    }
    return true;
  }

  /**
   * Creates a db connection and detects the db type from its tables
   *
   * @return Connection
   */
  public Connection createDBConn(String dbName) throws ConnectionException {
    if (null == dbName || 0 == dbName.length())
      throw new ConnectionException("dbName is empty");

    try {
      Connection conn = DBUtils.getDbConn(dbName);
      // Type 2 is the default when none of the four marker tables exists. Every table row is
      // checked without stopping, so if several markers are present, the one listed last in the
      // show tables output decides the type.
      type = 2;

      String query = " show tables";
      Statement st = conn.createStatement();
      ResultSet rs = st.executeQuery(query);

      // check type of db by its tables; default is 2
      while (rs.next()) {
        String table = rs.getString(1);
        if (table.equals("comm_target")) {
          type = 0;
        } else if (table.equals("links")) {
          type = 1;
        } else if (table.equals("docs")) {
          type = 3;
        } else if (table.equals("rss_links")) {
          type = 4;
        }
      }

      rs.close();

      LOG.info("connected to db " + dbName);
      // CommType receives the type and connection before the connection is returned; fetchEdges
      // and addTopNodesInfo build their table and column names from CommType, so they depend on
      // this call.
      CommType.setCommType(type, conn);

      return conn;

    } catch (Exception e) {
      // Every failure, including runtime exceptions from the driver, is wrapped, so callers only
      // ever handle ConnectionException.
      throw new ConnectionException("SQL Exception during connect: " + e.getMessage());
    }
  }

  /**
   * Database routines
   */
  public void loadDatasetsIds() throws ConnectionException {
    String datasetName;
    int datasetId;

    String query = " select * from datasets";
    Statement st = null;
    try {
      st = dbConn.createStatement();
      ResultSet rs = st.executeQuery(query);
      while (rs.next()) {
        datasetName = rs.getString("dataset");
        datasetId = rs.getInt("datasetId");
        LOG.debug("dataset: " + datasetId + ", " + datasetName);
        // Entries are keyed by datasetId, so reloading overwrites entries with the same id but
        // leaves ids that are no longer in the table. Each DBDataset shares this model's
        // connection.
        availableDSets.put(datasetId, new DBDataset(datasetId, datasetName, dbConn));
      }
    } catch (Exception e) {
      throw new ConnectionException("SQL Exception during loadDatasetsIds: " + e.getMessage());
    } finally {
      DbUtils.closeQuietly(st);
    }
  }

  /***
   * get the list of data sets to look up
   *
   * @return false if a data set is not found
   */
  public boolean parseQuery(ParsedQuery fullQuery) throws ConnectionException {

    // Reloading the dataset ids doubles as a connection check. On failure it reconnects once and
    // retries, and a second failure is rethrown.
    try {
      loadDatasetsIds();
    } catch (ConnectionException e) {
      // try to reconnect
      try {
        connectToDB();
        loadDatasetsIds();
      } catch (Exception e2) {
        throw new ConnectionException("could not connect to db: " + e2);
      }
    }

    int datasetId;
    boolean foundIds;

    // Names are comma-separated, trimmed and compared case-insensitively against every dataset
    // name. For example, "News, blogs" yields two entries, each matched to the id whose name
    // equals it ignoring case. If two datasets share a name, the one later in map order is kept,
    // because the inner loop does not stop at a match.
    String[] queryDatasets = fullQuery.getQueryString().split(",");

    int datasetslength = queryDatasets.length;
    int iResult[] = new int[datasetslength];

    for (int i = 0; i < datasetslength; i++) {
      foundIds = false;
      for (Iterator<Integer> it = availableDSets.keySet().iterator(); it.hasNext();) {
        datasetId = it.next();
        if (getDatasetName(datasetId).equalsIgnoreCase(queryDatasets[i].trim())) {
          foundIds = true;
          iResult[i] = datasetId;
        }
      }
      if (!foundIds) {
        // A single unknown name aborts the whole query and leaves the query's ids unset.
        return false;
      }
    }

    // Ids are passed in query order; setDatasetsIds sorts them.
    fullQuery.setDatasetsIds(iResult);
    return true;
  }

  public void fetchDatasets(ParsedQuery fullQuery, Graph graph) throws NoMatchingResultsException {
    int datasetId;

    int[] usedDatasets = fullQuery.getDatasetsIds();

    for (int i = 0; i < usedDatasets.length; i++) {
      datasetId = usedDatasets[i];
      // The reference time is now minus exactly one day, so the first attempt only counts rows
      // from the past 24 hours.
      Calendar c1 = Calendar.getInstance();
      c1.add(Calendar.DATE, -1);

      // fetch yesterday
      Date yesterday = c1.getTime();

      try {
        // fetchEdges returns false only when no row matches, so nothing has been added to the
        // graph on this branch.
        if (!fetchEdges(datasetId, yesterday, graph)) {

          // fetch last date from db
          String query = "select MAX(link_time) from links WHERE datasetId = " + datasetId;
          LOG.debug(" yesterday not found, so fetching last date " + query);

          Statement st = dbConn.createStatement();
          java.sql.Date lastDate = null;
          try {
            ResultSet rs = st.executeQuery(query);
            while (rs.next()) {
              lastDate = rs.getDate(1);
            }
          } finally {
            DbUtils.closeQuietly(st);
          }
          // A dataset with no links at all still gets a placeholder node with fetched size 0. Its
          // title is cut from the dataset name: the text after the first '-', with the last three
          // characters dropped, lowercased. For example, "x-Blog123" gives "blog".
          if (lastDate == null) {
            String tempUrl = availableDSets.get(new Integer(datasetId)).datasetName;
            String tempTitle = tempUrl.substring(tempUrl.indexOf('-') + 1, tempUrl.length() - 3)
                    .toLowerCase().trim();
            Node n = graph.addNode(tempTitle, true, datasetId);
            n.setFetchedSize(0);
            n.setTitle(tempTitle);
            n.setUrlTitle(tempTitle, tempTitle);

            LOG.warn("empty fetch for dsId " + datasetId);
          } else {

            // The retry window starts one day before the last stored date plus ten minutes, i.e.
            // 23 hours 50 minutes earlier. If even that finds nothing, the whole request fails.
            c1.setTime(lastDate);
            c1.add(Calendar.DATE, -1);
            c1.add(Calendar.MINUTE, 10);
            Date lastfd = c1.getTime();

            LOG.debug(" last date is " + lastfd);
            if (!fetchEdges(datasetId, lastfd, graph)) {
              throw new NoMatchingResultsException(" no results for " + datasetId + ", giving up");
            }
          }
        }
      } catch (SQLException e) {
        // SQL errors from the count, the fallback or the link query are all reported as no
        // results.
        throw new NoMatchingResultsException("fetchEdges" + e);
      }
    }

  }

  /**
   * Counts matching rows first and returns false without touching the graph when there are none;
   * otherwise it adds each link row as an edge and returns true.
   */
  public boolean fetchEdges(int datasetId, Date fromDate, Graph graph) throws SQLException {

    // TODO: bind variables for time
    String ymdhms = getTimeMatchSQL(fromDate);
    int nEntries = 0;

    Statement st = null;
    ResultSet rs = null;

    String query = "select count(*) from " + CommType.commTable + " where datasetId = " + datasetId
            + " and (link_time >= '" + ymdhms + "') ";

    st = dbConn.createStatement();
    try {
      rs = st.executeQuery(query);

      while (rs.next()) {
        nEntries = rs.getInt(1);
      }
    } finally {
      DbUtils.closeQuietly(st);
    }

    // Zero rows gives false, which fetchDatasets uses to trigger its fallback to the latest stored
    // date.
    if (nEntries == 0) {
      return false;
    }

    // fetch links
    query = "select " + "datasetId, " //
            + CommType.comm_from + " , " //
            + CommType.comm_to + ", " //
            + "f_rank" + ", " //
            + "t_rank" + ", " //
            + CommType.comm_weight + " from " + CommType.commTable //
            + " where datasetId = " + datasetId + " and (link_time >= '" + ymdhms + "') ";

    LOG.trace(" fetching ds " + datasetId + ", " + query);

    Statement st1 = null;
    ResultSet rs1 = null;

    st1 = dbConn.createStatement();
    try {
      rs1 = st1.executeQuery(query);

      while (rs1.next()) {

        // Columns are read by the fixed labels link_from, link_to and weight, so the CommType
        // column names selected above must resolve to these labels.
        String from = rs1.getString("link_from");

        String to = rs1.getString("link_to");

        // TODO: is the weight int or float?
        int weight = rs1.getInt("weight");

        int f_rank = rs1.getInt("f_rank");

        int t_rank = rs1.getInt("t_rank");

        // a rank of 0 marks a new node
        boolean isNew_from = f_rank == 0;
        boolean isNew_to = t_rank == 0;

        // Rank-0 nodes are added before the edge. Each gets the row count of the whole fetch as
        // its fetched size; for example, 40 matching rows gives 40 for every new node.
        if (isNew_from) {
          graph.addNode(from, true, datasetId).setFetchedSize(nEntries);
        }

        if (isNew_to) {
          graph.addNode(to, true, datasetId).setFetchedSize(nEntries);
        }

        graph.addEdge(datasetId, from, isNew_from, to, isNew_to, weight);
      }

      rs1.close();
    } finally {
      DbUtils.closeQuietly(st1);
    }

    return true;
  }

  /**
   * Formats the date with the shared Utilities format; the result is placed inside single quotes
   * in the link_time conditions.
   */
  public static String getTimeMatchSQL(final Date date) {
    return Utilities.YMD_HMS_FORMAT.format(date);
  }

  /**
   *
   * @param datasetId
   * @return dataset name from datasetId
   */
  public String getDatasetName(int datasetId) {
    // Throws NullPointerException for an id that was never loaded, since the map lookup then
    // returns null.
    return this.availableDSets.get(datasetId).datasetName;
  }

  public static void main(String[] args) throws NoMatchingResultsException {
  }

  public void addTopNodesInfo(FRGraph g, int[] usedDatasets) throws NoMatchingResultsException {
    // load nodepages to set first title

    String query0;

    // The dataset restriction is built once from usedDatasets and reused for every node's query.
    final String inClause = " AND datasetId IN ( " + StringUtils.implode(usedDatasets, ",")
            + " ) ";

    // Walks the ids in g.topNodesIds in order, one query per node.
    int howMany = g.topNodesIds.length;

    for (int i = 0; i < howMany; i++) {
      int id = g.topNodesIds[i];
      Node n = g.g.getNodeById(id);

      String url1 = n.getUrl();

      query0 = "select datasetId, rank, " //
              + "site, url, title from " + CommType.charTable + " WHERE site = ?"
              + inClause + "  ORDER BY rank DESC";

      PreparedStatement ps0 = null;
      try {
        ps0 = dbConn.prepareStatement(query0);
        // The node's url is trimmed and bound as the site value, so rows come from that site only,
        // highest rank first.
        ps0.setString(1, url1.trim());
        ResultSet rs0 = ps0.executeQuery();

        int nFetchedPages = 0;
        while (rs0.next()) {

          n.setUrlTitle(rs0.getString("url"), rs0.getString("title"));

          // The counter is tested after the title is set, so up to eleven rows are applied: the
          // eleventh row makes the counter 11, which exceeds 10 and breaks.
          if (++nFetchedPages > 10) {
            break;
          }

        }

        rs0.close();

      } catch (SQLException e) {
        // retry next n
        LOG.error("no resutls:: " + StringUtils.print(e));
        // An SQL error for one node is logged and the loop moves on to the next node; the finally
        // block still closes the statement.
        continue;
      } finally {
        DbUtils.closeQuietly(ps0);
      }
    }

  }

  public String getAvailableDatasets() {
    String result = "";
    // Names are joined in map insertion order, each followed by ", ", so the result ends with a
    // trailing separator; an empty map gives "".
    for (Iterator<DBDataset> ad = availableDSets.values().iterator(); ad.hasNext();) {
      DBDataset currentDB = ad.next();
      result += currentDB.datasetName + ", ";
    }
    return result;
  }

}
