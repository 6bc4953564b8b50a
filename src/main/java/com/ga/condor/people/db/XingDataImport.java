package com.ga.condor.people.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A simple class for Importing the xing.de data. It normalizes the stored names and adds
 * them to the predefined tables of the database  
 * 
 * 
 */
public class XingDataImport {

  private static final Log LOG = LogFactory.getLog(XingDataImport.class);
  
  public static void main(String[] args) throws SQLException, ClassNotFoundException {
    DBOperations dbOperations = DBOperations.getInstance();
    Connection conn = dbOperations.getConnection("cp_namedb");
    LOG.info("Connection sucessfully established.");
    initTables(conn);
    insertData(conn);
  }

 
  /**
   * Creates tables for  the import of the normalized name strings
   * 
   * @throws SQLException
   */
  private static void initTables(Connection conn) throws SQLException {
    LOG.debug("Creating tables");
    Statement statement = conn.createStatement();

    // The UNIQUE constraints on the name columns make the "INSERT IGNORE" statements below skip
    // duplicate names.
    String sql = " CREATE TABLE IF NOT EXISTS `xingfirstnames` ( `firstnameID` INT NOT NULL AUTO_INCREMENT, `firstname` varchar(80) NOT NULL, `count` INT NOT NULL, UNIQUE (firstname),  PRIMARY KEY  (firstnameID))ENGINE = MYISAM ";
    statement.addBatch(sql);
    sql = " CREATE TABLE IF NOT EXISTS `xinglastnames` ( `lastnameID` INT NOT NULL AUTO_INCREMENT, `lastname` varchar(80) NOT NULL, `count` INT NOT NULL, UNIQUE (lastname),  PRIMARY KEY  (lastnameID))ENGINE = MYISAM ";
    statement.addBatch(sql);
    sql = " CREATE TABLE IF NOT EXISTS `xingunames` ( `nameID` INT NOT NULL AUTO_INCREMENT, `name` varchar(150) NOT NULL, `count` INT NOT NULL, UNIQUE (name),  PRIMARY KEY  (nameID))ENGINE = MYISAM ";
    statement.addBatch(sql);

    statement.executeBatch();
  }
  
  /**
   * Insert data ito the previously defined tables
   * @param conn - database connection
   * @throws SQLException
   */
  private static void insertData(Connection conn) throws SQLException{
    
    String sql = "TRUNCATE TABLE `xingfirstnames`";
    conn.createStatement().execute(sql);
    sql = "TRUNCATE TABLE `xinglastnames`";
    conn.createStatement().execute(sql);
    sql = "TRUNCATE TABLE `xingunames`";
    conn.createStatement().execute(sql);
    
    LOG.info("Start collecting data: " + new Date());
    long start = System.currentTimeMillis();
    // Runs between TRUNCATE and ALTER TABLE, so the indexes are added after the bulk insert and
    // not kept up during it.
    getWholeNameStringsAndInsert(conn);
    LOG.info("Finished collecting data. Duration: " + (System.currentTimeMillis() - start)/1000);
    //Create Indexes
    sql = "ALTER TABLE xingfirstnames ADD INDEX(firstname(80));";
    conn.createStatement().execute(sql);
    sql = "ALTER TABLE xinglastnames ADD INDEX(lastname(80));";
    conn.createStatement().execute(sql);
    LOG.info("Finished!");
  }

  /**
   * Normalizes the names from the xing persons and inserts the normalized strings into the corresponding tables
   * @param conn - database connection
   * @throws SQLException
   */
  private static void getWholeNameStringsAndInsert(Connection conn) throws SQLException {
    Set<String> firstNames = new HashSet<String>();
    Set<String> lastNames = new HashSet<String>();
    Set<String> other = new HashSet<String>();

    ResultSet set;

    set = conn.createStatement().executeQuery("SELECT * FROM `xingnames`;");

    PreparedStatement countStatement = conn.prepareStatement("SELECT COUNT(*)FROM `xingnames` WHERE `name` LIKE ?");

    while (set.next()) {
      // Only column 1 of each xingnames row is used. A null value throws a NullPointerException at
      // trim.
      String name = set.getString(1);
      name = name.trim();
      name = name.replaceAll("'", "");
      name = name.replaceAll("\"", "");
      // Splits on single whitespace characters. Two spaces in a row create an empty part, so the
      // name fails the two-part test and goes to "other".
      String[] nameSplit = name.split("\\s");
      //Only include if name is 2 strings
      if (nameSplit.length == 2 && nameSplit[0].length() >= 3 && !nameSplit[0].endsWith(".") && nameSplit[1].length() >= 3 && !nameSplit[1].endsWith(".")
          && !nameSplit[0].trim().startsWith("?") && !nameSplit[1].trim().startsWith("?")) {
        //make sure that the firstname exists at least 5 times. Otherwise skip.
        if (!firstNames.contains(nameSplit[0].toLowerCase())) {
          // The LIKE pattern is the first name followed by " %", so it counts names that begin
          // with that first name and a space. The query runs only for first names not yet
          // accepted, and a rejected name is queried again each time it appears.
          countStatement.setString(1, nameSplit[0] + " %");
          ResultSet checkCount = countStatement.executeQuery();
          checkCount.first();
          if (checkCount.getInt(1) < 5) {
            // A first name with fewer than 5 matches skips the whole row, so its last name is not
            // collected either. The row also does not go to "other".
            continue;
          }
        }

        firstNames.add(nameSplit[0].toLowerCase());
        lastNames.add(nameSplit[1].toLowerCase());
      }
      //Else collect separately
      else {
        other.add(name);
      }
    }
    
    // Every row is stored with the fixed count 11110. The auto-increment id is filled in because
    // NULL is passed.
    PreparedStatement statement = conn.prepareStatement("INSERT IGNORE INTO `cp_namedb`.`xingfirstnames` (`firstnameID`, `firstname`, `count`) VALUES (NULL, ?,11110);");
    int num = 0;
    for (String firstname : firstNames) {
      num++;
      statement.setString(1, firstname);
      statement.addBatch();
      // Flushes after more than 500000 rows have been added. A failed batch prints the
      // current name and the exception is thrown on.
      if(num > 500000){
        LOG.debug("Inserting firstname data into DB!");
        try {
          statement.executeBatch();
          statement.clearBatch();
        } catch (SQLException e) {
          System.err.println(firstname);
          throw e;
        }
        num = 0;
      }
    }
    statement.executeBatch();
    statement.clearBatch();

    PreparedStatement statement2 = conn.prepareStatement("INSERT IGNORE INTO `cp_namedb`.`xinglastnames` (`lastnameID`, `lastname`, `count`) VALUES (NULL, ?,11110);");
    int num2 = 0;
    for (String lastname : lastNames) {
      num2++;
      statement2.setString(1, lastname);
      statement2.addBatch();
      if(num2 > 300000){
        LOG.debug("Inserting lastname data into DB!");
        try {
          statement2.executeBatch();
          statement2.clearBatch();
        } catch (SQLException e) {
          System.err.println(lastname);
          throw e;
        }
        num2 = 0;
      }
    }
    statement2.executeBatch();
    statement2.clearBatch();
    
    PreparedStatement statement3 = conn.prepareStatement("INSERT IGNORE INTO `cp_namedb`.`xingunames` (`nameID`, `name`, `count`) VALUES (NULL, ?,11110);");
    int num3 = 0;
    for (String otherStr : other) {
      num3++;
      statement3.setString(1, otherStr);
      statement3.addBatch();
      if(num3 > 200000){
        LOG.debug("Inserting data into DB!");
        try {
          statement3.executeBatch();
          statement3.clearBatch();
        } catch (SQLException e) {
          System.err.println(otherStr);
          throw e;
        }
        num3 = 0;
      }
    }
    // A failure of the last batch of other names is printed and thrown. The first-name and
    // last-name final batches above have no such catch.
    try {
      statement3.executeBatch();
      statement3.clearBatch();
    } catch (SQLException e) {
      System.err.println(e);
      throw e;
    }
    LOG.info("Data stored into database: " + new Date());
  }

 
}
