package com.ga.condor.people.db;

import com.ga.condor.utils.Conf;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A simple class for extracting facts and knowledge from XING persona, e.g.
 * subjects.
 * 
 */
public class XingAttributExtractor {

  /**
   * The minimum count of occurrences for an attribute of the fact
   */
  public static final int MIN_COUNT = 250;
  /**
   * Credentials and host are read from Conf once, when the instance is created. Every method opens
   * its own connection with them.
   */
  private String username = Conf.getUser();
  private String password = Conf.getPw();
  private String host = Conf.getHost();
  private String sqlHost = "jdbc:mysql://" + host + "/";

  public XingAttributExtractor() throws SQLException {
  }

  /**
   * Extracts the attributes, filters them according to {@value #MIN_COUNT} and
   * inserts them into a mysql table.
   * 
   * @throws SQLException
   */
  public void extractAttributes() throws SQLException {
    createAndCleanTables();

    Map<String, Integer> attributeCounts = new HashMap<String, Integer>();
    Map<String, Integer> skillCounts = new HashMap<String, Integer>();
    Map<String, Integer> metaTagCounts = new HashMap<String, Integer>();

    // Reads rows in windows of 50000 until the offset reaches 710000. That is 15 runs, with
    // offsets 0 to 700000. Rows past offset 749999 are never read.
    for (int run = 0; run * 50000 < 710000; run++) {
      int min = run * 50000;
      int max = min + 50000;
      System.out.println("processing from " + min + " to " + max);

      createSubjectMap(attributeCounts, "pers_attributes", min, max);
      createSubjectMap(skillCounts, "skills", min, max);
      createSubjectMapFromMetaTags(metaTagCounts, "meta_tags", min, max);
    }

    System.out.println("Filtering");
    // Filtering runs after all windows have been read. The threshold therefore applies to counts
    // across the whole scanned range, not to each window.
    filterSubjects(attributeCounts);
    filterSubjects(skillCounts);
    filterSubjects(metaTagCounts);

    System.out.println("inserting in db");
    insertIntoDatabase(attributeCounts, "pers_attributes");
    System.out.println("attributes inserted");
    insertIntoDatabase(skillCounts, "skills");
    System.out.println("skills inserted");
    insertIntoDatabase(metaTagCounts, "meta_tags");
    System.out.println("metatags inserted");

  }

  /**
   * Filter out all subjects occurring less than {@link #MIN_COUNT} times.
   * 
   * @param subjectCounts
   */
  private void filterSubjects(Map<String, Integer> subjectCounts) {
    Set<String> subjectsToDelete = new HashSet<String>();
    for (String subject : subjectCounts.keySet()) {
      // Entries with counts from 1 to 249 are dropped, and only subjects seen at least 250 times
      // remain.
      if (subjectCounts.get(subject) < MIN_COUNT) {
        subjectsToDelete.add(subject);
      }
    }

    for (String subjectToDelete : subjectsToDelete) {
      subjectCounts.remove(subjectToDelete);
    }
  }

  /**
   * Insert the remaining subjects into the database.
   * 
   * @param subjectCounts
   * @param tableName
   *          - table to insert into
   * @throws SQLException
   */
  private void insertIntoDatabase(Map<String, Integer> subjectCounts, String tableName) throws SQLException {
    System.out.println("Num-Entries: " + subjectCounts.size());
    Connection conn = DriverManager.getConnection(sqlHost + "cp_namedb", username, password);
    // The table name is also used as the column name. This matches the one-column tables made in
    // createAndCleanTables.
    PreparedStatement statement = conn.prepareStatement(" Insert ignore into " + tableName + "(" + tableName
        + ") VALUES (?)");
    int num = 0;
    for (String subject : subjectCounts.keySet()) {
      num++;
      statement.setString(1, subject);
      statement.addBatch();
      // Sends the batch after every 1000 rows. The call after the loop sends the remainder, for
      // example the last 500 rows of 2500.
      if (num % 1000 == 0) {
        statement.executeBatch();
      }
    }
    if (statement != null)
      statement.executeBatch();
  }

  /**
   * Goes through the entries of the xing table in the given range and counts
   * each line of the column as an attribute.
   * 
   * @param subjectCounts
   * @param attributeColumn
   * @param min
   *          - first row
   * @param max
   *          - row after the last one
   * @throws SQLException
   */
  private void createSubjectMap(Map<String, Integer> subjectCounts, String attributeColumn, int min, int max)
      throws SQLException {

    Connection conn = DriverManager.getConnection(sqlHost + "xing_new", username, password);
    try {
    Statement statement = conn.createStatement();
    // Uses LIMIT offset,count with count = max - min, which is 50000 for each window. There is no
    // ORDER BY, so the rows in a window follow the server's scan order.
    ResultSet set = statement.executeQuery("SELECT " + attributeColumn + " FROM `xing_new` LIMIT " + min + ","
        + (max - min) + ";");

    while (set.next()) {
      String subjectsString = set.getString(1);
      // Each line of the column counts as one attribute, lowercased, so "Java" and "java" add up
      // together. A null column value throws a NullPointerException here.
      String[] subjects = subjectsString.split("\\n");
      for (int i = 0; i < subjects.length; i++) {
        String subjectStr = subjects[i].toLowerCase();
        if (subjectCounts.containsKey(subjectStr)) {
          subjectCounts.put(subjectStr, subjectCounts.get(subjectStr) + 1);
        } else {
          subjectCounts.put(subjectStr, 1);
        }
      }
    }

    } finally {
      conn.close();
    }
  }

  /**
   * Goes through the entries of the xing table in the given range and counts
   * the words following "bietet" or "has" as attributes.
   * 
   * @param subjectCounts
   * @param attributeColumn
   * @param min
   *          - first row
   * @param max
   *          - row after the last one
   * @throws SQLException
   */
  private void createSubjectMapFromMetaTags(Map<String, Integer> subjectCounts, String attributeColumn, int min,
      int max) throws SQLException {

    Connection conn = DriverManager.getConnection(sqlHost + "xing_new", username, password);
    try {
    Statement statement = conn.createStatement();
    ResultSet set = statement.executeQuery("SELECT " + attributeColumn + " FROM `xing_new` LIMIT " + min + ","
        + (max - min) + ";");

    while (set.next()) {
      String subjectsString = set.getString(1);
      // Splits on single whitespace characters, so two spaces in a row yield an empty token that
      // can be counted.
      String[] subjects = subjectsString.split("\\s");
      boolean getSubsequentStr = false;
      for (int i = 0; i < subjects.length; i++) {
        String subjectStr = subjects[i].toLowerCase();
        // Once "bietet" or "has" has been seen, every later token in that row is counted, not only
        // the next one.
        if (subjectStr.equals("bietet") || subjectStr.equals("has")) {
          getSubsequentStr = true;
        } else {
          if (getSubsequentStr) {
            if (subjectCounts.containsKey(subjectStr)) {
              subjectCounts.put(subjectStr, subjectCounts.get(subjectStr) + 1);
            } else {
              subjectCounts.put(subjectStr, 1);
            }
          }
        }
      }

    }

    } finally {
      conn.close();
    }
  }

  /**
   * Init the needed tables and make sure they are empty.
   * 
   * @throws SQLException
   */
  private void createAndCleanTables() throws SQLException {
    Connection conn = DriverManager.getConnection(sqlHost + "cp_namedb", username, password);

    // Each table has its value as its primary key, so "insert ignore" keeps one row per subject.
    // The column is VARCHAR(100).
    String sql = "CREATE TABLE IF NOT EXISTS `cp_namedb`.`pers_attributes` (`pers_attributes` VARCHAR( 100 ) NOT NULL ,PRIMARY KEY ( `pers_attributes` )) ENGINE = MYISAM ;";
    conn.createStatement().execute(sql);
    sql = "CREATE TABLE IF NOT EXISTS `cp_namedb`.`meta_tags` (`meta_tags` VARCHAR( 100 ) NOT NULL ,PRIMARY KEY ( `meta_tags` )) ENGINE = MYISAM ;";
    conn.createStatement().execute(sql);
    sql = "CREATE TABLE IF NOT EXISTS `cp_namedb`.`skills` (`skills` VARCHAR( 100 ) NOT NULL ,PRIMARY KEY ( `skills` )) ENGINE = MYISAM ;";
    conn.createStatement().execute(sql);
    // The tables are emptied on every run, so each extraction replaces the previous results
    // completely.
    sql = "TRUNCATE TABLE `pers_attributes`";
    conn.createStatement().execute(sql);
    sql = "TRUNCATE TABLE `meta_tags`";
    conn.createStatement().execute(sql);
    sql = "TRUNCATE TABLE `skills`";
    conn.createStatement().execute(sql);

  }

  public static void main(String[] args) throws SQLException {
    XingAttributExtractor dbImport = new XingAttributExtractor();
    dbImport.extractAttributes();
  }
}
