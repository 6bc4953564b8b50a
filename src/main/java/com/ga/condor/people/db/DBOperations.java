/*
 * Wraps JDBC access to one MySQL server, with host and credentials read from Conf, as a lazily
 * created singleton. The constructor opens four fixed database connections. getConnection returns
 * those by name and opens any other database once, caching it in a map, so query methods share
 * connections until finalize closes them. Most methods run one or a few statements, turn the rows
 * into strings or NameModel objects and close their result sets in finally. The queries cover name
 * and stop lists, name-change links, profile and contact tables, and cp_sn_ social-network
 * databases that storeExtractedSNModel creates from data read by extractSNModelFromEMail.
 */
package com.ga.condor.people.db;

import com.ga.condor.people.PeopleConfiguration;
import com.ga.condor.people.model.ConvertedSNModel;
import com.ga.condor.people.model.NameModel;
import com.ga.condor.utils.Conf;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides basic methods for managing the requests for the people database.
 */
public class DBOperations {
  /**
   * Receives the errors swallowed by the constructor and by the list-name lookups, and the note
   * logged when a contact lookup finds no relations.
   */
  private static final Log LOG = LogFactory.getLog(DBOperations.class);

  private String username;
  private String password;
  private String host;
  private String sqlHost;

  /**
   * The four fixed connections, opened in the constructor and handed out by getConnection under
   * their database names. Any of them stays null if opening it or an earlier one failed.
   */
  private Connection dbStoplistCon;
  private Connection dbStartlistCon;
  private Connection dbNameCon;
  private Connection dbXingNew;

  /**
   * Connections to every other database, keyed by the exact name passed to getConnection. The map
   * is filled lazily and closed only in finalize.
   */
  private Map<String, Connection> connectionPool = new HashMap<>();

  /**
   * The instance
   */
  private static DBOperations instance = null;

  /**
   * Reads the credentials once and opens the four fixed connections in order. A SQLException is
   * logged and swallowed, so the remaining connections after the failing one stay null.
   * getInstance checks only dbNameCon, which is opened first, so a failure there leaves all four
   * null and triggers a retry on the next call.
   */
  private DBOperations() {
    username = Conf.getUser();
    password = Conf.getPw();
    host = Conf.getHost();

    sqlHost = "jdbc:mysql://" + host + "/";
    try {
      dbNameCon = DriverManager.getConnection(sqlHost + "cp_namedb", username, password);
      dbStartlistCon =
          DriverManager.getConnection(sqlHost + "cp_whitelist", username, password);
      dbStoplistCon =
          DriverManager.getConnection(sqlHost + "cp_blacklist", username, password);
      dbXingNew = DriverManager.getConnection(sqlHost + "xing_new", username, password);
    } catch (SQLException e) {
      LOG.error(e.getMessage(), e);
      e.printStackTrace();
    }
  }

  /**
   * Gets the instance.
   * 
   * @return the instance
   */
  public static DBOperations getInstance() {
    // The single instance is created on the first call and reused afterwards, so all callers share
    // the same connections. It is created again if it could not connect at all.
    if (instance == null || instance.dbNameCon == null)
      instance = new DBOperations();
    return instance;
  }

  /**
   * Gets the given connection.
   * 
   * @param connection
   *          the connection's name
   * @return the connection
   */
  public Connection getConnection(String connection) {
    // The four fixed names map to the constructor's connections, which may be null if opening
    // failed. Any other string is taken as a database name, connected once and cached, so later
    // calls reuse it. String.equals is case-sensitive, so a differently cased fixed name would
    // open a separate pooled connection.
    if (connection.equals("cp_namedb")) {
      return dbNameCon;
    } else if (connection.equals("cp_whitelist")) {
      return dbStartlistCon;
    } else if (connection.equals("cp_blacklist")) {
      return dbStoplistCon;
    } else if (connection.equals("xing_new")) {
      return dbXingNew;
    } else {
      Connection con = connectionPool.get(connection);
      if (con == null) {
        try {
          con = DriverManager.getConnection(sqlHost + connection, username, password);
          connectionPool.put(connection, con);
        } catch (SQLException e) {
          // Nothing is cached when connecting fails, so a later call for the same name tries
          // again.
          throw new IllegalStateException("Could not open connection to database: " + connection);
        }
      }
      return con;
    }

  }

  /**
   * Determines all available tables in the start-list.
   * 
   * @return the table-names
   * @throws SQLException
   * @throws ClassNotFoundException
   */
  public List<String> getAvailableStartlists() throws SQLException, ClassNotFoundException {
    // Each SHOW TABLES row holds one table name in its first column, and the list keeps server
    // order. Only the result set is closed; the shared connection stays open for reuse.
    Connection con = getConnection("cp_whitelist");

    List<String> temp = new LinkedList<String>();
    ResultSet rs = null;
    try {
      Statement stmt = con.createStatement();
      rs = stmt.executeQuery("SHOW TABLES FROM `cp_whitelist`");
      while (rs.next())
        temp.add(rs.getString(1));
    } finally {
      if (rs != null)
        rs.close();
    }

    return temp;
  }

  /**
   * Determines all available tables in the stop-list.
   * 
   * @return the table-names
   * @throws SQLException
   * @throws ClassNotFoundException
   */
  public List<String> getAvailableStoplists() throws SQLException, ClassNotFoundException {
    // Mirrors getAvailableStartlists against the stop-list database. These table names are the
    // kind of value getBlacklistNames expects in its tables argument.
    Connection con = getConnection("cp_blacklist");

    ResultSet rs = null;
    List<String> temp = new LinkedList<String>();
    try {
      Statement stmt = con.createStatement();
      rs = stmt.executeQuery("SHOW TABLES FROM `cp_blacklist`");
      while (rs.next())
        temp.add(rs.getString(1));
    } finally {
      if (rs != null)
        rs.close();
    }

    return temp;
  }

  public List<String> getSocialNetworks() throws SQLException {
    List<String> result = new LinkedList<>();
    // Uses its own connection without a default database, because SHOW DATABASES needs none, and
    // closes it in finally, unlike the pooled connections.
    Connection con = DriverManager.getConnection(sqlHost, username, password);
    ResultSet rs = null;
    try {
      Statement stmt = con.createStatement();
      rs = stmt.executeQuery("show databases");
      while (rs.next()) {
        String database = rs.getString(1);
        // Keeps only the prefix storeExtractedSNModel gives to the databases it creates, e.g.
        // cp_sn_demo is kept and cp_namedb is not.
        if (database.startsWith("cp_sn_"))
          result.add(database);
      }
    } finally {
      // Close errors are ignored so they cannot replace the result or an exception already thrown
      // in the try block.
      if (rs != null)
        try {
          rs.close();
        } catch (SQLException e) {
        }
      try {
        con.close();
      } catch (SQLException e) {
      }
    }

    return result;
  }

  /**
   * Gets all blacklisted names.
   * 
   * @param tables
   *          the tables
   * @return the blacklisted names
   */
  public List<NameModel> getBlacklistNames(String[] tables) {
    // Errors are logged and turned into an empty list, so a caller cannot tell a failed lookup
    // from empty tables.
    try {
      return getNamesFromTables(tables, "cp_blacklist");
    } catch (ClassNotFoundException cnfe) {
      LOG.error(cnfe.getMessage(), cnfe);
      cnfe.printStackTrace();
    } catch (SQLException e) {
      LOG.error(e.getMessage(), e);
      e.printStackTrace();
    }
    return new LinkedList<>();
  }

  /**
   * Gets all whitelisted names.
   * 
   * @param tables
   *          the tables
   * @return the whitelisted ones
   */
  public List<NameModel> getWhitelistNames(String[] tables) {
    // Same handling as getBlacklistNames, but reads from the start-list database.
    try {
      return getNamesFromTables(tables, "cp_whitelist");
    } catch (ClassNotFoundException cnfe) {
      LOG.error(cnfe.getMessage(), cnfe);
      cnfe.printStackTrace();
    } catch (SQLException e) {
      LOG.error(e.getMessage(), e);
      e.printStackTrace();
    }
    return new LinkedList<>();
  }

  /**
   * dbType serves both as the connection name and as the schema qualifier in the SQL. Every row of
   * every listed table becomes a NameModel with empty middle part and no attributes. Rows go into
   * a list, so a name present in two tables appears twice. An empty tables array yields an empty
   * list.
   */
  private List<NameModel> getNamesFromTables(String[] tables, String dbType)
      throws ClassNotFoundException, SQLException {
    Connection dbCon = getConnection(dbType);

    List<NameModel> temp = new LinkedList<NameModel>();
    ResultSet rs = null;
    try {
      // Both identifiers go through quoteIdentifier, e.g. table names gives SELECT
      // firstname,lastname FROM `cp_blacklist`.`names`; and a backtick inside a table name is
      // doubled rather than ending the identifier.
      for (int i = 0; i < tables.length; i++) {
        // get from sql
        String sql = "SELECT firstname,lastname FROM " + quoteIdentifier(dbType) + "."
            + quoteIdentifier(tables[i]) + ";";
        rs = dbCon.createStatement().executeQuery(sql);
        String predicate = "";
        while (rs.next()) {
          predicate = rs.getString(1) + rs.getString(2);
          temp.add(new NameModel(rs.getString(1), "", rs.getString(2), "", new String[0]));
        }
      }
    } finally {
      if (rs != null)
        rs.close();
    }
    return temp;
  }

  /**
   * Adds a name to a <b>namelist</b> (whitelist or blacklist).
   * 
   * @param listSql
   *          the database of the namelist
   * @param listName
   *          the namelist's name
   * @param firstName
   *          the firstname
   * @param lastName
   *          the lastname
   * @throws SQLException
   * @throws ClassNotFoundException
   */
  public void addNameToNamelist(String listSql, String listName, String firstName, String lastName)
      throws SQLException, ClassNotFoundException {
    // listSql picks the database connection and listName the table inside it. The table is quoted
    // as an identifier while both names are bound as parameters. INSERT IGNORE turns a row that
    // clashes with a unique key into a silent no-op, so if the table has such a key, adding the
    // same name twice leaves one row.
    PreparedStatement pstmt = null;
    Connection con = getConnection(listSql);
    try {
      pstmt = con.prepareStatement(" insert ignore into " + quoteIdentifier(listName) + " (firstname, lastname) "
          + " values (?,?)");

      pstmt.setString(1, firstName);
      pstmt.setString(2, lastName);
      pstmt.execute();
    } finally {
      if (pstmt != null) {
        pstmt.close();
        pstmt = null;
      }
    }
  }

  /**
   * Truncates a table.
   * 
   * @param listSql
   * @param listName
   * @throws SQLException
   * @throws ClassNotFoundException
   */
  public void truncateTable(String listSql, String listName) throws SQLException,
      ClassNotFoundException {
    // Removes every row of listName in the database named by listSql, using the cached connection.
    // The table name goes through quoteIdentifier.
    Connection con = getConnection(listSql);
    con.createStatement().execute("TRUNCATE TABLE " + quoteIdentifier(listName));
  }

  /**
   * Wraps the name in backticks and doubles any backtick inside, which is MySQL's
   * quoted-identifier form, e.g. a`b becomes `a``b`. A null identifier throws
   * NullPointerException.
   */
  private String quoteIdentifier(String identifier) {
    return "`" + identifier.replace("`", "``") + "`";
  }

  /**
   * Returns true at the first hit: first the first-name table of the name database, then the
   * authors table of each database in searchLists, in list order. It returns false only when every
   * lookup is empty. LIKE without added wildcards compares the whole value, but % or _ inside
   * toCheck still act as wildcards.
   */
  public boolean checkFirstnameOccurence(String toCheck, List<String> searchLists)
      throws SQLException, ClassNotFoundException {
    // first, check the firstname list
    toCheck = removeIllegalSQLCharacters(toCheck);
    // toCheck has already lost its quotes, e.g. O'Neil is searched as ONeil, so a stored value
    // that still contains the quote does not match.
    PreparedStatement selectPstmt =
        getConnection("cp_namedb").prepareStatement(
            "SELECT * FROM `" + DBConstants.FIRSTNAME_TABLE + "` WHERE `" + "firstname"
                + "` LIKE ?;");
    selectPstmt.setString(1, toCheck);
    ResultSet rs = null;
    try {
      rs = selectPstmt.executeQuery();
      // first() serves only to test whether the query returned any row at all.
      if (rs.first())
        return true;
    } finally {
      if (rs != null)
        rs.close();
      if (selectPstmt != null)
        selectPstmt.close();
    }

    // if the name was not part of the firstname-List, search in all other
    // models for it
    for (String listName : searchLists) {
      // Each list name is a database name resolved through getConnection, so an unseen name opens
      // and caches a new connection. Every such database must have an authors table with a
      // firstname column.
      PreparedStatement pstmt =
          getConnection(listName).prepareStatement(
              "SELECT * FROM `" + "authors" + "` WHERE `" + "firstname"
                  + "` LIKE ?;");
      pstmt.setString(1, toCheck);
      ResultSet chars = null;
      try {
        chars = pstmt.executeQuery();
        if (chars.first())
          return true;
      } finally {
        if (chars != null)
          chars.close();
        if (pstmt != null)
          pstmt.close();
      }
    }

    return false;
  }

  /**
   * Same pattern as the first-name check, against the lastnames table only: true if any row
   * matches the quote-stripped name.
   */
  public boolean checkLastnameOccurence(String name) throws SQLException,
      ClassNotFoundException {
    name = removeIllegalSQLCharacters(name);
    PreparedStatement selectPstmt =
        getConnection("cp_namedb").prepareStatement(
            "SELECT * FROM `" + "lastnames" + "` WHERE `" + "lastname"
                + "` LIKE ?;");
    selectPstmt.setString(1, name);
    ResultSet rs = null;
    try {
      rs = selectPstmt.executeQuery();
      if (rs.first())
        return true;
      else
        return false;
    } finally {
      if (rs != null)
        rs.close();
      if (selectPstmt != null)
        selectPstmt.close();
    }
  }

  /**
   * Closes the four fixed connections and every pooled one when the garbage collector finalizes
   * the instance. Each close has its own catch, so a null or failing connection does not stop the
   * rest. The singleton stays reachable through the static field, so this can run only after
   * getInstance has replaced it, and finalization itself is not guaranteed.
   */
  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    try {
      dbNameCon.close();
    } catch (Throwable t) {
    }
    try {
      dbStartlistCon.close();
    } catch (Throwable t) {
    }
    try {
      dbStoplistCon.close();
    } catch (Throwable t) {
    }
    try {
      dbXingNew.close();
    } catch (Throwable t) {
    }
    for (Connection c : this.connectionPool.values())
      try {
        c.close();
      } catch (Throwable t) {
      }
  }

  /**
   * Reads the fixed table tempwhitelist of the start-list database into a HashSet, so duplicate
   * pairs collapse as far as NameModel's equals and hashCode allow. Middle, source and attribute
   * parts are null here, not empty as in getNamesFromTables.
   */
  public Collection<NameModel> getTemporaryWhitelistNames() throws SQLException {
    Connection conn = getConnection("cp_whitelist");
    ResultSet rs = null;
    Set<NameModel> temp = new HashSet<>();
    try {
      Statement stmt = conn.createStatement();
      rs = stmt.executeQuery("SELECT firstname,lastname FROM `tempwhitelist`;");
      while (rs.next()) {
        NameModel a = new NameModel(rs.getString(1), null, rs.getString(2), null, null);
        temp.add(a);
      }
    } finally {
      if (rs != null)
        rs.close();
    }
    return temp;
  }

  /**
   * Stores the lower-cased toString forms as an old-to-new pair in name_change, on a connection
   * the caller supplies and keeps ownership of. getAllQueryNameSynonymPrototypes searches new_name
   * with the same lower-cased toString form, so the two match up only while both use it.
   */
  public void addNameChangeLink(NameModel name1, NameModel name2, Connection con)
      throws SQLException {
    PreparedStatement pstmt = null;
    try {
      pstmt =
          con.prepareStatement(" insert ignore into name_change (old_name, new_name)  values (?,?)");
      pstmt.setString(1, name1.toString().toLowerCase());
      pstmt.setString(2, name2.toString().toLowerCase());
      pstmt.execute();
    } finally {
      if (pstmt != null)
        pstmt.close();
    }
  }

  /**
   * Stores both strings exactly as given, without lower-casing. Lookups that use the lower-cased
   * NameModel form may therefore miss these rows unless the caller lower-cased them already.
   */
  public void addNameChangeLink(String newName1, String newName2, Connection con)
      throws SQLException {
    PreparedStatement pstmt = null;
    try {
      pstmt =
          con.prepareStatement(" insert ignore into name_change (old_name, new_name)  values (?,?)");
      pstmt.setString(1, newName1);
      pstmt.setString(2, newName2);
      pstmt.execute();
    } finally {
      if (pstmt != null)
        pstmt.close();
    }
  }

  /**
   * Prefix search. The quote-stripped name plus % is bound, so von returns every predicate that
   * starts with von, longest first by the ORDER BY, e.g. "von der" before "von". An empty name
   * binds just % and returns every non-null predicate.
   */
  public List<String> getNamePredicates(String name) throws SQLException {
    name = removeIllegalSQLCharacters(name);
    PreparedStatement selectPstmt =
        getConnection("cp_namedb").prepareStatement(
            "SELECT predicate FROM `" + "predicates" + "` WHERE predicate LIKE ?"
                + " ORDER BY length(predicate) desc;");
    selectPstmt.setString(1, name + "%");
    ResultSet rs = null;
    List<String> result = new LinkedList<>();
    try {
      rs = selectPstmt.executeQuery();
      while (rs.next())
        result.add(rs.getString(1));
    } finally {
      if (rs != null)
        rs.close();
      if (selectPstmt != null)
        selectPstmt.close();
    }
    return result;
  }

  /**
   * Deletes every double and single quote. All other characters pass through, including the LIKE
   * wildcards % and _. A null name throws NullPointerException.
   */
  private String removeIllegalSQLCharacters(String name) {
    name = name.replaceAll("\"", "");
    name = name.replaceAll("'", "");
    return name;
  }

  /**
   * Returns the regex column of stop_regex as raw strings; nothing here compiles or checks them.
   */
  public List<String> getAllLastnameStopRegex() throws SQLException {
    Connection con = getConnection("cp_namedb");
    ResultSet rs = null;
    List<String> temp = new LinkedList<String>();
    try {
      Statement stmt = con.createStatement();
      rs = stmt.executeQuery("SELECT regex FROM `" + "stop_regex" + "`");
      while (rs.next())
        temp.add(rs.getString(1));
    } finally {
      if (rs != null)
        rs.close();
    }
    return temp;
  }

  /**
   * Returns the expression column of the stoplist table in the name database, unfiltered and in
   * server order.
   */
  public List<String> getGlobalBlacklistedNames() throws SQLException {
    Connection con = getConnection("cp_namedb");
    ResultSet rs = null;
    List<String> temp = new LinkedList<String>();
    try {
      Statement stmt = con.createStatement();
      rs = stmt.executeQuery("SELECT expression FROM `stoplist`");
      while (rs.next())
        temp.add(rs.getString(1));
    } finally {
      if (rs != null)
        rs.close();
    }
    return temp;
  }

  /**
   * True if suspicious_names has a row whose name column matches the quote-stripped name. The same
   * LIKE rules as the other name checks apply.
   */
  public boolean checkSuspiciousFirstname(String name) throws SQLException {
    name = removeIllegalSQLCharacters(name);
    PreparedStatement selectPstmt =
        getConnection("cp_namedb").prepareStatement(
            "SELECT * FROM `" + "suspicious_names" + "` WHERE `name` LIKE ?;");
    selectPstmt.setString(1, name);
    ResultSet rs = null;
    try {
      rs = selectPstmt.executeQuery();
      if (rs.first())
        return true;
      else
        return false;
    } finally {
      if (rs != null)
        rs.close();
      if (selectPstmt != null)
        selectPstmt.close();
    }
  }

  /**
   * Builds the id prefix first_last from the model; a null part is concatenated as the text null.
   * AND binds tighter than OR, so the clause reads (id LIKE prefix% AND id RLIKE
   * prefix[[:digit:]]) OR id LIKE prefix. That matches the exact id, or an id starting with the
   * prefix that also contains the prefix followed by a digit, since RLIKE matches anywhere. E.g.
   * for a_b, both a_b and a_b2 are returned, but a_bc is not.
   */
  public List<String> getAvailableXingNames(NameModel mergedUserProfileModel) throws SQLException {
    List<String> result = new LinkedList<>();
    String prefix = mergedUserProfileModel.getFirstname() + "_" + mergedUserProfileModel.getLastname();
    Connection con = getConnection("xing_new");
    ResultSet rs = null;
    PreparedStatement pstmt = null;
    try {
      pstmt =
          con.prepareStatement("SELECT DISTINCT(id) from `" + "xing_new" + "` WHERE id LIKE ?"
              + " AND id RLIKE ? OR id LIKE ?;");
      pstmt.setString(1, prefix + "%");
      // Name followed by a digit
      pstmt.setString(2, prefix + "[[:digit:]]");
      // Exact name
      pstmt.setString(3, prefix);
      rs = pstmt.executeQuery();
      while (rs.next())
        result.add(rs.getString(1));
    } finally {
      if (rs != null)
        rs.close();
      if (pstmt != null)
        pstmt.close();
    }

    return result;
  }

  /**
   * Collects the ids linked to name in either direction of xing_relations_new, then loads all
   * their profile rows in one query with one id = ? per id, joined by OR. E.g. ids x and y give
   * WHERE id = ? OR id = ?; with x and y bound in that order. The result maps XING_-prefixed ids
   * to models from getXingModels. With no relations it stays empty and the case is logged.
   */
  public Map<String, NameModel> getXingContactsFor(String name) throws SQLException {
    name = removeIllegalSQLCharacters(name);
    Map<String, NameModel> results = new HashMap<>();
    Connection con = getConnection("xing_new");
    PreparedStatement xingPStmnt1 = null;
    PreparedStatement xingPStmnt2 = null;
    ResultSet rs1 = null;
    ResultSet rs2 = null;
    ResultSet rs3 = null;
    try {
      xingPStmnt1 =
          con.prepareStatement("SELECT id_to FROM `" + "xing_relations_new"
              + "` WHERE id_from = ?;");
      xingPStmnt1.setString(1, name);
      xingPStmnt2 =
          con.prepareStatement("SELECT id_from FROM `" + "xing_relations_new"
              + "` WHERE id_to = ?;");
      xingPStmnt2.setString(1, name);
      String xingSQL = "SELECT * from `" + "xing_new" + "` WHERE ";
      List<String> ids = new LinkedList<>();
      // first decides whether an OR must precede the next condition. terminate records that at
      // least one id was found, because with none the WHERE clause would be empty and the
      // statement invalid.
      boolean first = true;
      boolean terminate = false;
      rs1 = xingPStmnt1.executeQuery();
      rs2 = xingPStmnt2.executeQuery();
      while (rs1.next()) {
        terminate = true;
        if (!first)
          xingSQL += " OR ";
        xingSQL += "id = ?";
        ids.add(rs1.getString(1));
        if (first)
          first = false;
      }
      while (rs2.next()) {
        terminate = true;
        if (!first)
          xingSQL += " OR ";
        xingSQL += "id = ?";
        ids.add(rs2.getString(1));
        if (first)
          first = false;
      }
      xingSQL += ";";
      // search attributes for the user in xing
      try {
        // Errors from the combined lookup are printed and swallowed, so the caller gets whatever
        // getXingModels put into results before the failure.
        if (terminate) {
          PreparedStatement xingPStmnt3 = con.prepareStatement(xingSQL);
          for (int i = 0; i < ids.size(); i++)
            xingPStmnt3.setString(i + 1, ids.get(i));
          rs3 = xingPStmnt3.executeQuery();
          getXingModels(rs3, results);
        } else {
          LOG.error("There are no attributes for: '" + name + "'");
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } finally {
      if (rs1 != null)
        rs1.close();
      if (rs2 != null)
        rs2.close();
      if (xingPStmnt1 != null)
        xingPStmnt1.close();
      if (xingPStmnt2 != null)
        xingPStmnt2.close();
      if (rs3 != null)
        rs3.close();
    }

    return results;
  }

  /**
   * True if the quote-stripped name matches some old_name in name_change on the caller's
   * connection. Rows written through the NameModel overload of addNameChangeLink are stored
   * lower-cased.
   */
  public boolean isNameInNamechangeFrom(String name, Connection con) throws SQLException {
    name = removeIllegalSQLCharacters(name);
    PreparedStatement selectPstmt =
        con.prepareStatement("SELECT * FROM `" + "name_change"
            + "` WHERE `old_name` LIKE ?;");
    selectPstmt.setString(1, name);
    ResultSet rs = null;
    try {
      rs = selectPstmt.executeQuery();
      if (rs.first())
        return true;
      else
        return false;
    } finally {
      if (rs != null)
        rs.close();
      if (selectPstmt != null)
        selectPstmt.close();
    }
  }

  /**
   * Uses only the first matching new_name and splits it on spaces. The first token is the first
   * name, and the remaining tokens, rejoined with spaces, form the last name. E.g. "a b c" gives
   * first a and last "b c", and a one-word value gives an empty last name. Returns null when no
   * row matches.
   */
  public NameModel getNameChangeFor(String name, Connection con) throws SQLException {
    name = removeIllegalSQLCharacters(name);
    PreparedStatement selectPstmt =
        con.prepareStatement("SELECT new_name FROM `" + "name_change"
            + "` WHERE `old_name` LIKE ?;");
    selectPstmt.setString(1, name);
    ResultSet rs = null;
    try {
      rs = selectPstmt.executeQuery();
      if (rs.next()) {
        String tmpName = rs.getString(1);
        String nameSplit[] = tmpName.split(" ");
        String lastname = "";
        for (int i = 1; i < nameSplit.length; i++) {
          lastname += nameSplit[i] + " ";
        }
        lastname = lastname.trim();
        return new NameModel(nameSplit[0], "", lastname, null, null);
      } else
        return null;
    } finally {
      if (rs != null)
        rs.close();
      if (selectPstmt != null)
        selectPstmt.close();
    }
  }

  /**
   * Reverse lookup: every old_name whose new_name matches the model's lower-cased toString form.
   * Underscores count as spaces, so "a_b c" becomes first a and last "b c". Single-token values
   * such as abc are skipped because they have no last name. The set merges results that NameModel
   * considers equal.
   */
  public Set<NameModel> getAllQueryNameSynonymPrototypes(NameModel model, Connection con)
      throws SQLException {
    Set<NameModel> result = new HashSet<>();
    String name = model.toString().toLowerCase();
    PreparedStatement selectPstmt =
        con.prepareStatement("SELECT old_name FROM `" + "name_change"
            + "` WHERE `new_name` LIKE ?;");
    selectPstmt.setString(1, name);
    ResultSet rs = null;
    try {
      rs = selectPstmt.executeQuery();
      while (rs.next()) {
        String tmpName = rs.getString(1);
        String nameSplit[] = tmpName.replaceAll("_", " ").split(" ");
        if (nameSplit.length > 1) {
          String lastname = "";
          for (int i = 1; i < nameSplit.length; i++) {
            lastname += nameSplit[i] + " ";
          }
          lastname = lastname.trim();
          result.add(new NameModel(nameSplit[0], "", lastname, null, null));
        }
      }
    } finally {
      if (rs != null)
        rs.close();
      if (selectPstmt != null)
        selectPstmt.close();
    }
    return result;
  }

  /**
   * A null URL, or one that splits on whitespace into anything other than exactly one piece,
   * counts as ignored without querying. E.g. "a b" and " a" return true at once, while "a " goes
   * on to the query because split drops trailing empty strings. Each stored pattern is compiled on
   * every call and must match the whole URL, since matches() is used rather than find(). The first
   * match returns true.
   */
  public boolean isUrlInIgnoreList(String resultUrl) throws SQLException {
    if (resultUrl == null || resultUrl.split("\\s").length != 1)
      return true;
    Connection conn = getConnection("cp_namedb");
    ResultSet rs = null;
    try {
      Statement stmt = conn.createStatement();
      rs = stmt.executeQuery("SELECT url FROM `ignore_url_patterns`;");
      while (rs.next())
        if (Pattern.compile(rs.getString(1)).matcher(resultUrl).matches())
          return true;
      return false;
    } finally {
      if (rs != null)
        rs.close();
    }
  }

  /**
   * Builds one AND-joined WHERE clause from whichever config filters are non-empty, binding values
   * in the order the conditions are appended. The parameter list's size tells each step whether a
   * leading AND is needed. Single values and array items are wrapped in %, while the zip code is
   * bound as given. E.g. country DE plus job titles {java, sql} give country LIKE ? AND skills
   * LIKE ? AND skills LIKE ? with %DE%, %java% and %sql%. Every getter must return non-null.
   */
  public Map<String, NameModel> getXingNamesWithAdvancedOptions(PeopleConfiguration config) throws SQLException {
    List<String> parameterList = new LinkedList<String>();
    StringBuilder sql = new StringBuilder();
    sql.append("SELECT * FROM `" + "xing_new" + "` WHERE ");
    // Country filter
    if (!config.getCountry().isEmpty())
      appendSingleValueToQuery(parameterList.size() == 0, sql, "country", parameterList,
          config.getCountry());
    // City filter
    if (!config.getCity().isEmpty())
      appendSingleValueToQuery(parameterList.size() == 0, sql, "city", parameterList,
          config.getCity());
    // ZIP-Code filter
    if (!config.getZip().isEmpty()) {
      if (parameterList.size() != 0)
        sql.append(" AND ");
      sql.append("zip_code LIKE ?");
      parameterList.add(config.getZip());
    }
    // Jobtitle filter
    if (config.getJobtitle().length > 0)
      appendArrayToQuery(parameterList.size() == 0, sql, "skills", parameterList,
          config.getJobtitle());
    // Business filter
    if (config.getBusiness().length > 0)
      appendArrayToQuery(parameterList.size() == 0, sql, "meta_tags", parameterList,
          config.getBusiness());
    // Interests filter
    if (config.getInterests().length > 0)
      appendArrayToQuery(parameterList.size() == 0, sql, "pers_attributes", parameterList,
          config.getInterests());
    // Education filter
    if (!config.getEducation().isEmpty())
      appendSingleValueToQuery(parameterList.size() == 0, sql, "education", parameterList,
          config.getEducation());
    // Language filter
    if (config.getLanguages().length > 0)
      appendArrayToQuery(parameterList.size() == 0, sql, "languages", parameterList,
          config.getLanguages());
    // With no filter at all, 1=1 completes the dangling WHERE so the statement stays valid and
    // returns every row.
    if (parameterList.size() == 0)
      sql.append("1=1");
    sql.append(";");
    String statement = sql.toString();
    // Execute the database-statement
    PreparedStatement preparedStmnt = getConnection("xing_new").prepareStatement(statement);
    for (int i = 0; i < parameterList.size(); i++)
      preparedStmnt.setString(i + 1, parameterList.get(i));
    System.out.println(preparedStmnt.toString());
    ResultSet rs = null;
    Map<String, NameModel> result = new HashMap<>();
    try {
      rs = preparedStmnt.executeQuery();
      getXingModels(rs, result);
    } finally {
      if (rs != null)
        rs.close();
      if (preparedStmnt != null)
        preparedStmnt.close();
    }
    return result;
  }

  /**
   * Turns each row into a NameModel keyed by XING_ plus the id in column one, so a later row with
   * the same id replaces an earlier one. The id is split on underscores: the first token is the
   * first name and the rest, joined by spaces, the last name, e.g. a_b_c gives first a and last "b
   * c". Columns 3, 8 and 9 are read by position, so the table's column order must stay fixed.
   */
  private void getXingModels(ResultSet rs, Map<String, NameModel> result) throws SQLException {
    while (rs.next()) {
      String fullname = rs.getString(1);
      String firstname = fullname.split("_")[0];
      String lastname = "";
      for (int i = 1; i < fullname.split("_").length; i++) {
        lastname += fullname.split("_")[i] + " ";
      }
      lastname = lastname.trim();
      String uniqueIdentifier = "XING_" + rs.getString(1);
      NameModel userProfile = new NameModel(firstname, null, lastname, uniqueIdentifier, null);
      userProfile.setUniqueIdentifier(uniqueIdentifier);
      userProfile.setMetaTags(rs.getString(3));
      userProfile.setPersAttributes(rs.getString(8));
      userProfile.setSkills(rs.getString(9));
      result.put(uniqueIdentifier, userProfile);
    }
  }

  /**
   * Appends column LIKE ?, with a leading AND unless it is the first condition, and binds the
   * value wrapped in %, e.g. city x adds city LIKE ? bound to %x%.
   */
  private void appendSingleValueToQuery(boolean noValueSelectedYet, StringBuilder sql,
      String dbColumnName, List<String> parameterList, String value) {
    if (!noValueSelectedYet)
      sql.append(" AND ");
    sql.append(dbColumnName + " LIKE ?");
    parameterList.add("%" + value + "%");
  }

  /**
   * Appends an array to the query - ANDing the values
   * 
   * @param noValueSelectedYet
   *          - to determine whether an "AND" is required in the beginning or not.
   * @param sql
   *          the current SQL-statement
   * @param dbColumnName
   *          the column's name in the database
   * @param parameterList
   *          the parameter-list for the PreparedStatement
   * @param arrayValues
   *          the values to append
   */
  private void appendArrayToQuery(boolean noValueSelectedYet, StringBuilder sql, String dbColumnName,
      List<String> parameterList, String[] arrayValues) {
    // After the first item, noValueSelectedYet is cleared locally, so the items of one array are
    // ANDed and every value must occur in the column. An empty array appends nothing.
    for (int i = 0; i < arrayValues.length; i++) {
      if (!noValueSelectedYet)
        sql.append(" AND ");
      sql.append(dbColumnName + " LIKE ? ");
      parameterList.add("%" + arrayValues[i] + "%");
      noValueSelectedYet = false;
    }
  }

  /**
   * For each value, checks the name-database table named listName for a row whose column of the
   * same name matches the value. Matching values are collected and joined by single spaces, e.g.
   * values {x, y} with only x present give "x". It uses dbNameCon directly rather than
   * getConnection.
   */
  public String extractAttributes(String listName, String[] listValues) throws SQLException {
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < listValues.length; i++) {
      String value = removeIllegalSQLCharacters(listValues[i]);
      String query =
          "SELECT * FROM " + quoteIdentifier(listName) + " WHERE " + quoteIdentifier(listName)
              + " LIKE ?;";
      PreparedStatement pstmt = dbNameCon.prepareStatement(query);
      pstmt.setString(1, listValues[i]);
      ResultSet rs = null;
      try {
        rs = pstmt.executeQuery();
        if (rs.first())
          result.append(value + " ");
      } finally {
        if (rs != null)
          rs.close();
        if (pstmt != null)
          pstmt.close();
      }
    }
    return result.toString().trim();
  }

  /**
   * Reuses getXingModels for an exact-id query and returns the single model, or null when no row
   * matches. Because ids key the map, several rows with that id would collapse into one.
   */
  public NameModel getXingUserByID(String id) throws SQLException {
    PreparedStatement st =
        getConnection("xing_new").prepareStatement(
            "SELECT * from `" + "xing_new" + "` WHERE id = ?");
    st.setString(1, id);
    ResultSet rs = null;
    try {
      rs = st.executeQuery();
      Map<String, NameModel> result = new HashMap<>();
      getXingModels(rs, result);
      for (String key : result.keySet())
        return result.get(key);
      return null;
    } finally {
      if (rs != null)
        rs.close();
      if (st != null)
        st.close();
    }
  }

  /**
   * Gets all disambiguated names from the chars-table.
   * 
   * @param dbCon
   *          the db-connection
   * @param excludeNamechanges
   *          whether names with a name change are left out
   * @return the disambiguation names
   * @throws SQLException
   */
  public List<String> getDisambiguationNames(Connection dbCon, boolean excludeNamechanges)
      throws SQLException {
    // Collects names from chars whose url starts with DISAMBIGUATION_. The underscore there is
    // itself a LIKE wildcard standing for any single character. With excludeNamechanges, each name
    // is checked for an exactly equal old_name in name_change on the same connection, and those
    // with a match are removed, including any duplicates of them.
    List<String> disambs = new LinkedList<String>();
    String sql = "SELECT name  FROM `" + "chars" + "` WHERE `url` LIKE 'DISAMBIGUATION_%'";
    ResultSet rs = null;
    ResultSet rs2 = null;
    try {
      rs = dbCon.prepareStatement(sql).executeQuery();
      while (rs.next())
        disambs.add(rs.getString(1));
      if (excludeNamechanges) {
        List<String> toRemove = new LinkedList<>();
        for (String disamb : disambs) {
          PreparedStatement changeStmt =
              dbCon.prepareStatement(
                  "SELECT * FROM `" + "name_change" + "` WHERE `old_name` = ?");
          changeStmt.setString(1, disamb);
          rs2 = changeStmt.executeQuery();
          if (rs2.first())
            toRemove.add(disamb);
        }
        disambs.removeAll(toRemove);
      }
    } finally {
      if (rs != null)
        rs.close();
      if (rs2 != null)
        rs2.close();
    }
    return disambs;
  }

  /**
   * Opens a separate connection to the host on port 3306, the MySQL default, and reads catalog
   * names from the driver metadata. Returns true only when cp_namedb is among them. Close errors
   * are ignored.
   */
  public boolean checkDatabaseExistence() throws SQLException {
    List<String> existingDBs = new LinkedList<>();
    Connection myConn =
        DriverManager.getConnection("jdbc:mysql://" + host + ":3306", username, password);
    ResultSet rs = myConn.getMetaData().getCatalogs();
    while (rs.next())
      existingDBs.add(rs.getString("TABLE_CAT"));
    boolean result = true && existingDBs.contains("cp_namedb");
    try {
      rs.close();
      myConn.close();
    } catch (Exception e) {
    }
    return result;
  }

  /**
   * Returns every database name from SHOW DATABASES, unfiltered, using a short-lived connection
   * that is closed in finally.
   */
  public List<String> getDatabases() throws SQLException {
    List<String> result = new LinkedList<>();
    Connection con = DriverManager.getConnection(sqlHost, username, password);
    try {
      Statement stmt = con.createStatement();
      ResultSet rs = stmt.executeQuery("show databases");
      while (rs.next())
        result.add(rs.getString(1));
    } finally {
      if (con != null)
        try {
          con.close();
        } catch (SQLException e) {
        }
    }
    return result;
  }

  /**
   * url is used as the database name for getConnection. The database must have the tables comm,
   * comm_target and chars. Each comm row becomes one publication: its content is subject, newline
   * and body, and its authors are the sender and each recipient address. The name map sends each
   * address to the chars name with that mail address, or to the address itself when there is none.
   * The three prepared statements are created once and rebound for each message.
   */
  public ConvertedSNModel extractSNModelFromEMail(String url) throws SQLException {
    ConvertedSNModel result = new ConvertedSNModel(url);
    Connection con = getConnection(url);
    ResultSet commTableSet = null;
    ResultSet singleCommSet = null;
    ResultSet commTargetTableSet = null;
    ResultSet charSet = null;
    try {
      String commTableQuery = "Select comm_from, comm_subject, comm_content from `" + "comm"
          + "` where comm_id=?";
      String targetTableQuery = "Select comm_to from `" + "comm_target" + "` where comm_id=?";
      String charQuery = "SELECT name FROM `" + "chars" + "` WHERE `mailaddress` LIKE ?;";
      PreparedStatement commTablePreparedStmnt = con.prepareStatement(commTableQuery);
      PreparedStatement targetPreparedStmnt = con.prepareStatement(targetTableQuery);
      PreparedStatement charStmnt = con.prepareStatement(charQuery);
      // get all publications
      commTableSet =
          con.createStatement().executeQuery("SELECT comm_id FROM `" + "comm" + "`");
      while (commTableSet.next()) {
        try {
          Map<String, String> replyNameMap = new HashMap<>();
          // get the current publication
          Integer documentID = commTableSet.getInt(1);
          commTablePreparedStmnt.setInt(1, documentID);
          singleCommSet = commTablePreparedStmnt.executeQuery();
          // get all target for this publication
          targetPreparedStmnt.setInt(1, documentID);
          commTargetTableSet = targetPreparedStmnt.executeQuery();
          // first call => move to the first row
          singleCommSet.first();
          // Columns 2 and 3 are comm_subject and comm_content from the select list, e.g. subject
          // Hi and body Text give "Hi\nText".
          String content = singleCommSet.getString(2) + "\n" + singleCommSet.getString(3);
          Set<String> authorList = new HashSet<>();
          // get name of sender
          // first, execute a query on the chars-table for the email-address (if possible)
          charStmnt.setString(1, singleCommSet.getString(1));
          charSet = charStmnt.executeQuery();
          // When several chars rows share the address, the first one returned supplies the name.
          if (charSet.first()) {
            replyNameMap.put(singleCommSet.getString(1), charSet.getString(1));
          } else
            replyNameMap.put(singleCommSet.getString(1), singleCommSet.getString(1));
          authorList.add(singleCommSet.getString(1));
          // get names of the targets
          while (commTargetTableSet.next()) {
            charStmnt.setString(1, commTargetTableSet.getString(1));
            charSet = charStmnt.executeQuery();
            String charName = "";
            if (charSet.first()) {
              charName = charSet.getString(1);
            } else
              charName = commTargetTableSet.getString(1);
            replyNameMap.put(commTargetTableSet.getString(1), charName);
            authorList.add(commTargetTableSet.getString(1));
          }
          // authorList is a set of addresses, so a sender who also appears as a recipient is
          // counted once.
          result.addPublication(documentID, content, authorList, replyNameMap);
        } finally {
          // Closing in this inner finally releases the per-message result sets before the next
          // message rebinds the statements. Close errors are ignored.
          if (singleCommSet != null)
            try {
              singleCommSet.close();
            } catch (SQLException e) {
            }
          if (commTargetTableSet != null)
            try {
              commTargetTableSet.close();
            } catch (SQLException e) {
            }
          if (charSet != null)
            try {
              charSet.close();
            } catch (SQLException e) {
            }
        }
      }
    } finally {
      if (commTableSet != null)
        try {
          commTableSet.close();
        } catch (SQLException e) {
        }
    }
    return result;
  }

  /**
   * Creates the database cp_sn_ plus pseudonym and its four tables, then fills them from the model
   * in order: documents, authors, document-author pairs and friendships. CREATE DATABASE fails if
   * the name already exists, so each pseudonym can be stored only once. Data goes through
   * getConnection, which caches the new connection for later reads by findPeopleInSNWith and
   * getSNFriendsOf.
   */
  public void storeExtractedSNModel(ConvertedSNModel model, String pseudonym) throws SQLException {
    // create the database
    Connection controlConnection =
        DriverManager.getConnection(sqlHost, username, password);
    String databaseName = "";
    PreparedStatement documents = null;
    PreparedStatement authors = null;
    PreparedStatement documentauthors = null;
    PreparedStatement friendship = null;
    databaseName = "cp_sn_" + pseudonym;
    try {
      controlConnection.createStatement().execute(
          "Create database " + quoteIdentifier(databaseName) + ";");
      Connection con = getConnection(databaseName);
      documents =
          con.prepareStatement("INSERT INTO `" + "documents" + "` (`"
              + "documentID" + "`, `" + "content" + "`)" + " VALUES (?, ?);");
      authors =
          con.prepareStatement("INSERT INTO `" + "authors" + "` (`"
              + "authorID" + "`, `" + "firstname" + "`, `" + "lastname" + "`) "
              + "VALUES (?, ?, ?);");
      documentauthors =
          con.prepareStatement("INSERT INTO `" + "documentauthors" + "` (`"
              + "documentID" + "`, `" + "authorID" + "`) "
              + "VALUES (?, ?);");
      friendship =
          con.prepareStatement("INSERT INTO `" + "friendship" + "` (`"
              + "authorID" + "`, `" + "friendID" + "`) " + "VALUES (?, ?);");
      // Create the structure and fill the tables
      createSNTableStrucutre(con);
      for (Map.Entry<Integer, String> documentToContent : model.getDocumentContentMap().entrySet()) {
        documents.setInt(1, documentToContent.getKey());
        documents.setString(2, documentToContent.getValue());
        documents.execute();
      }
      // Author ids are the list positions 0 to n-1, where n is the size of getAuthorIDList. Names
      // are read from getNameModels at the same positions, so that list must be at least as long.
      // A null first or last name throws on trim().
      for (int i = 0; i < model.getAuthorIDList().size(); i++) {
        NameModel name = model.getNameModels().get(i);
        authors.setInt(1, i);
        authors.setString(2, name.getFirstname().trim());
        authors.setString(3, name.getLastname().trim());
        authors.execute();
      }
      // Each author-to-documents entry expands into one row per document. The (documentID,
      // authorID) primary key rejects a repeated pair with an error.
      for (Map.Entry<Integer, Set<Integer>> authorToDocument : model.getAuthorToDocumentMap().entrySet()) {
        for (Integer documentID : authorToDocument.getValue()) {
          documentauthors.setInt(1, documentID);
          documentauthors.setInt(2, authorToDocument.getKey());
          documentauthors.execute();
        }
      }
      for (Map.Entry<Integer, Set<Integer>> relationship : model.getFriendMap().entrySet()) {
        for (Integer friend : relationship.getValue()) {
          friendship.setInt(1, relationship.getKey());
          friendship.setInt(2, friend);
          friendship.execute();
        }
      }
    } finally {
      // close the connections
      if (controlConnection != null)
        try {
          controlConnection.close();
        } catch (SQLException e) {
        }
      if (friendship != null)
        try {
          friendship.close();
        } catch (SQLException e) {
        }
      if (documentauthors != null)
        try {
          documentauthors.close();
        } catch (SQLException e) {
        }
      if (authors != null)
        try {
          authors.close();
        } catch (SQLException e) {
        }
      if (documents != null)
        try {
          documents.close();
        } catch (SQLException e) {
        }
    }
  }

  /**
   * Creates four MyISAM tables: documents keyed by documentID; authors keyed by authorID, with
   * first and last names of up to 250 characters; and the link tables documentauthors and
   * friendship, each keyed by both of their ids. findPeopleInSNWith, getSNFriendsOf and the
   * authors lookups elsewhere rely on exactly these table and column names.
   */
  private void createSNTableStrucutre(Connection con) throws SQLException {
    String createDocumentsTable =
        "CREATE TABLE `" + "documents" + "` " + "(`" + "documentID"
            + "` INT NOT NULL ," + "`" + "content" + "` LONGTEXT NOT NULL ,"
            + "PRIMARY KEY ( `" + "documentID" + "` )) ENGINE = MYISAM ;";
    String createAuthorsTable =
        "CREATE TABLE `" + "authors" + "` (" + "`" + "authorID"
            + "` INT NOT NULL ," + "`" + "firstname" + "` VARCHAR( 250 ) NOT NULL ," + "`"
            + "lastname" + "` VARCHAR( 250 ) NOT NULL ," + "PRIMARY KEY ( `"
            + "authorID" + "` )) ENGINE = MYISAM ;";
    String createDocumentAuthorsTable =
        "CREATE TABLE `" + "documentauthors" + "` (" + "`" + "documentID"
            + "` INT NOT NULL ," + "`" + "authorID" + "` INT NOT NULL ,"
            + "PRIMARY KEY ( `" + "documentID" + "` , `" + "authorID"
            + "` )) ENGINE = MYISAM ;";
    String createFriendshipTable =
        "CREATE TABLE `" + "friendship" + "` (" + "`" + "authorID"
            + "` INT NOT NULL ," + "`" + "friendID" + "` INT NOT NULL ,"
            + "PRIMARY KEY ( `" + "authorID" + "` , `" + "friendID"
            + "` )) ENGINE = MYISAM ;";
    con.createStatement().execute(createDocumentsTable);
    con.createStatement().execute(createAuthorsTable);
    con.createStatement().execute(createDocumentAuthorsTable);
    con.createStatement().execute(createFriendshipTable);
  }

  /**
   * Queries one social-network database. With topics, authors are joined to their documents. For
   * SN_SEARCH and TOPIC_SEARCH, each topic becomes its own %topic% condition, so all topics must
   * occur. For PEOPLE_SEARCH, the topics are joined with spaces into one phrase. E.g. topics {a,
   * b} give %a% and %b% in the first case and a single %a b% in the second. Optional first and
   * last names are bound as given, without added wildcards.
   */
  public Set<NameModel> findPeopleInSNWith(String socialNetwork, PeopleConfiguration config)
      throws SQLException {
    Connection con = null;
    ResultSet rs = null;
    Set<NameModel> result = new HashSet<>();
    try {
      con = getConnection(socialNetwork);
      String query = "";
      List<String> parameters = new LinkedList<>();
      if (config.getSNTopics().size() > 0) {
        query =
            "SELECT a." + "authorID" + ", a." + "firstname" + ", a." + "lastname"
                + " FROM authors a, documents d, documentauthors da"
                + " WHERE a.authorID = da.authorID AND da.documentID = d.documentID";
        if (config.getQueryType() == PeopleConfiguration.QUERY_TYPE.SN_SEARCH
            || config.getQueryType() == PeopleConfiguration.QUERY_TYPE.TOPIC_SEARCH) {
          for (String topic : config.getSNTopics()) {
            query += " AND d.content LIKE ?";
            parameters.add("%" + topic + "%");
          }
        } else if (config.getQueryType() == PeopleConfiguration.QUERY_TYPE.PEOPLE_SEARCH) {
          String topics = "";
          for (int i = 0; i < config.getSNTopics().size(); i++)
            topics += " " + config.getSNTopics().get(i);
          topics = topics.trim();
          query += " AND d.content LIKE ?";
          parameters.add("%" + topics + "%");
        } else
          throw new IllegalStateException("Unknown query-type: " + config.getQueryType());
        if (config.getSnFirstname() != null && !config.getSnFirstname().trim().isEmpty()) {
          query += " AND a." + "firstname" + " LIKE ?";
          parameters.add(config.getSnFirstname());
        }
        if (config.getSnLastname() != null && !config.getSnLastname().trim().isEmpty()) {
          query += " AND a." + "lastname" + " LIKE ?";
          parameters.add(config.getSnLastname());
        }

      } else {
        // Without topics only the authors table is read. With no name filter either, every author
        // is returned.
        query =
            "SELECT a." + "authorID" + ", a." + "firstname" + ", a." + "lastname"
                + " FROM authors a ";
        // firstWritten decides whether the last-name condition opens the WHERE clause or extends
        // it with AND.
        boolean firstWritten = false;
        if (config.getSnFirstname() != null && !config.getSnFirstname().trim().isEmpty()) {
          firstWritten = true;
          query += "WHERE a.firstname LIKE ?";
          parameters.add(config.getSnFirstname());
        }
        if (config.getSnLastname() != null && !config.getSnLastname().trim().isEmpty()) {
          if (!firstWritten) {
            query += "WHERE a.lastname LIKE ?";
            firstWritten = true;
          } else
            query += "AND a.lastname LIKE ?";
          parameters.add(config.getSnLastname());
        }
      }
      query += ";";
      System.out.println(query);
      PreparedStatement pstmt = con.prepareStatement(query);
      for (int i = 0; i < parameters.size(); i++)
        pstmt.setString(i + 1, parameters.get(i));
      rs = pstmt.executeQuery();
      // Each row becomes a NameModel whose source is the database name and whose single attribute
      // is the topics joined by spaces. The numeric author id goes into the unique identifier. In
      // the topic branch, an author with several matching documents yields repeated rows, which
      // the HashSet merges only as far as NameModel equality allows.
      while (rs.next()) {
        String firstname = rs.getString(2);
        String lastname = rs.getString(3);
        String topics =
            config.getSNTopics().size() == 0 ? "" : getStringFromStringList(config.getSNTopics());
        NameModel person =
            new NameModel(firstname, "", lastname, socialNetwork, new String[] { topics });
        // Add the unique id to the model, so that we can easily find and get a contact of that
        // person
        person.setUniqueIdentifier(rs.getInt(1) + "");
        result.add(person);
      }
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (SQLException e) {
        }
    }
    return result;
  }

  /**
   * Joins the strings with single spaces and trims, e.g. {x, y} gives "x y". An empty list gives
   * an empty string.
   */
  private String getStringFromStringList(List<String> strings) {
    String result = "";
    for (String current : strings)
      result += " " + current;
    return result.trim();
  }

  /**
   * Returns the authors listed as friendID for the given authorID in friendship, so only the
   * author's own outgoing entries are followed. The id is concatenated into the SQL text; a null
   * authorID produces = null, which matches no rows.
   */
  public Set<NameModel> getSNFriendsOf(String socialNetwork, Integer authorID) throws SQLException {
    Connection con = null;
    ResultSet rs = null;
    Set<NameModel> result = new HashSet<>();
    try {
      con = getConnection(socialNetwork);
      String query =
          "SELECT a." + "authorID" + ", a." + "firstname" + ", a." + "lastname"
              + " FROM authors a, friendship f WHERE f." + "friendID" + " = a."
              + "authorID" + " AND f." + "authorID" + " = " + authorID;
      query += ";";
      rs = con.createStatement().executeQuery(query);
      while (rs.next()) {
        String firstname = rs.getString(2);
        String lastname = rs.getString(3);
        NameModel person =
            new NameModel(firstname, "", lastname, socialNetwork, new String[] { "" });
        // Add the unique id to the model, so that we can easily find and get a contact of that
        // user
        person.setUniqueIdentifier(rs.getInt(1) + "");
        result.add(person);
      }
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (SQLException e) {
        }
    }
    return result;
  }

  /**
   * Looks for an author with both names as substrings, then, if that finds nothing, with first and
   * last names swapped, so a name stored in reversed order is also found. E.g. first a and last b
   * try %a% and %b%, then firstname %b% and lastname %a%. Only the second attempt trims the names.
   */
  public boolean isNameInConvertedEMailDatabase(NameModel name, String databaseName)
      throws SQLException {
    Connection con = null;
    ResultSet rs = null;
    PreparedStatement stmnt = null;
    PreparedStatement stmnt2 = null;
    try {
      con = getConnection(databaseName);
      stmnt =
          con.prepareStatement("SELECT * FROM `" + "authors" + "` WHERE `" + "firstname"
              + "` LIKE ? AND `" + "lastname" + "` LIKE ?;");
      stmnt.setString(1, "%" + name.getFirstname() + "%");
      stmnt.setString(2, "%" + name.getLastname() + "%");
      System.out.println(stmnt);
      rs = stmnt.executeQuery();
      if (rs.first()) {
        return true;
      } else {
        stmnt2 =
            con.prepareStatement("SELECT * FROM `" + "authors" + "` WHERE `" + "firstname"
                + "` LIKE ? AND `" + "lastname" + "` LIKE ?;");
        stmnt2.setString(1, "%" + name.getLastname().trim() + "%");
        stmnt2.setString(2, "%" + name.getFirstname().trim() + "%");
        System.out.println(stmnt2);

        rs = stmnt2.executeQuery();
        if (rs.first())
          return true;
        else
          return false;
      }
    } finally {
      if (stmnt != null)
        try {
          stmnt.close();
        } catch (SQLException e) {
        }
      if (stmnt2 != null)
        try {
          stmnt2.close();
        } catch (SQLException e) {
        }
      if (rs != null)
        try {
          rs.close();
        } catch (SQLException e) {
        }
    }
  }

  /**
   * True when the name occurs as a substring of some author's first name or, failing that, of some
   * author's last name, in that order.
   */
  public boolean isFirstnameInConvertedEMailDatabase(String databaseName, String name)
      throws SQLException {
    Connection con = null;
    ResultSet rs = null;
    PreparedStatement stmnt = null;
    PreparedStatement stmnt2 = null;
    try {
      con = getConnection(databaseName);
      stmnt =
          con.prepareStatement("SELECT * FROM `" + "authors" + "` WHERE `" + "firstname"
              + "` LIKE ?;");
      stmnt.setString(1, "%" + name + "%");
      rs = stmnt.executeQuery();
      if (rs.first()) {
        return true;
      } else {
        stmnt2 =
            con.prepareStatement("SELECT * FROM `" + "authors" + "` WHERE `" + "lastname"
                + "` LIKE ?;");
        stmnt2.setString(1, "%" + name + "%");
        rs = stmnt2.executeQuery();
        if (rs.first())
          return true;
        return false;
      }
    } finally {
      if (stmnt != null)
        try {
          stmnt.close();
        } catch (SQLException e) {
        }
      if (stmnt2 != null)
        try {
          stmnt2.close();
        } catch (SQLException e) {
        }
      if (rs != null)
        try {
          rs.close();
        } catch (SQLException e) {
        }
    }
  }
}
