/*
 * Rebuilds a set of communication tables from several source tables in one MySQL database.
 * convertData drops and recreates the target tables. Then, for each Datasource constant in
 * declaration order, it assigns dataset ids 1, 2, 3 and so on, inserts the same actor list under
 * that id, fills extra actor columns from the employees table and from a tab-separated hierarchy
 * file, records the dataset, and copies that source's rows into comm and comm_target. Reads go
 * through a streaming connection and writes through a separate manual-commit connection. close
 * must run last to commit any remaining work.
 */
package cisco;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

import org.apache.commons.dbutils.DbUtils;
import org.talberio.studio.CommType;
import org.talberio.studio.db.DBTableCreator;

/**
 * This program reads different datasources and inserts them into the mail table format.
 */
public class CiscoMailConverter {


    private static final String HIERARCHY_SOURCE_FILE = "C:/Users/user/Dropbox/CiscoNoEMail/employee.dat";

    private static final String FILTERED_ACTOR_TABLE_NAME = "actors_filtered";
    private static final String ADDITIONAL_ACTOR_INFORMATION_TABLE = "employees";

    /**
     * This list is used twice: to add VARCHAR columns to chars and to copy values of the
     * same-named employees columns. Each entry must therefore exist in the employees table.
     */
    private static final String[] ADDITIONAL_ACTOR_INFORMATION = new String[]{
            "title", "major_org", "geography", "status", "work_type", "type", "manager_id"
    };

    private static final String HOST = "localhost";
    private static final String DB_NAME = "ciscomm";

    private Connection writeConnection = null;
    /**
     * A second connection is needed because a streaming result set from getResultSetIterator
     * blocks any other statement on its connection until it is closed.
     */
    private Connection readConnection = null;


    private static final String username = "db_user";
    private static final String password = "db_password";

    public CiscoMailConverter() {
        try {
            Class.forName("com.mysql.jdbc.Driver");
            readConnection = DriverManager.getConnection(String.format("jdbc:mysql://%s:3306/%s", HOST, DB_NAME), username, password);
            writeConnection = DriverManager.getConnection(String.format("jdbc:mysql://%s:3306/%s", HOST, DB_NAME), username, password);
            // With auto-commit off, writes become visible only at the explicit commit calls, which
            // are in recreateTables, insertDataset, the two convert methods and close.
            writeConnection.setAutoCommit(false);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Commits whatever is still pending and then closes both connections. A failed commit is
     * printed, and the connections are still closed.
     */
    private void close() {
        try {
            writeConnection.commit();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        DbUtils.closeQuietly(readConnection);
        DbUtils.closeQuietly(writeConnection);


    }


    public void convertData() throws SQLException {

        checkPreconditions();

        recreateTables();
        // Ids follow enum order: email gets 1, DesktopV 2, social 3 and webex 4.
        int datasetId = 1;
        for (Datasource datasource : Datasource.values()) {
            // Actors must be inserted first, because the enrichment steps only UPDATE existing
            // chars rows for this datasetId.
            convertActors(datasetId);

            enrichActorsWithInformation(datasetId);

            insertDataset(datasource, datasetId);

            connvertCommunicationBetweenActors(datasource, datasetId);

            datasetId++;
        }

    }

    /**
     * This check only warns. The hierarchy step repeats the check and skips itself when the file
     * is missing.
     */
    private void checkPreconditions() {
        if (!new File(HIERARCHY_SOURCE_FILE).canRead()) {
            System.err.println("CAN NOT READ HIERARCHY FILE! PROPERTY WON'T BE SET!");
            System.err.println("FILE-LOCATION EXPECTED: " + HIERARCHY_SOURCE_FILE);
        }
    }

    private void enrichActorsWithInformation(int datasetId) {
        extractInformationFromEmployeeTable(datasetId);
        extractInformationFromHierarchyFile(datasetId);
    }

    /**
     * The file is reread once per dataset, and its level updates stay uncommitted until the commit
     * in insertDataset.
     */
    private void extractInformationFromHierarchyFile(int datasetId) {
        if (!new File(HIERARCHY_SOURCE_FILE).canRead()) {
            System.err.println("CAN NOT READ HIERARCHY FILE. WILL SKIP");
            return;
        }

        try {
            Scanner scanner = new Scanner(new File(HIERARCHY_SOURCE_FILE));

            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                // split drops trailing empty strings, so a line whose last fields are empty has
                // fewer than 19 parts and is skipped below.
                String[] parts = line.split("\\t"); // split line-entries by tab
                if (parts.length != 19) { // 19 tabulator seperated entries are expected per line
                    System.err.println("Given line has invalid number of split-entries: " + parts.length);
                    System.err.println(line);
                    continue;
                }

                String actorId = parts[0].trim();

                int hierarchyLevel = 0;
                // The level counts the non-"0" entries among these 13 fields. For example, if
                // fields 6 to 8 hold ids and fields 9 to 18 are "0", the level is 3.
                for (int i = 6; i <= 18; i++) { // entries from 6 to 18 are the supervisor levels
                    if (!parts[i].trim().equals("0")) {
                        hierarchyLevel++;
                    }
                }

                // The file's first field is matched against the mailaddress column. Lines with no
                // matching actor update nothing.
                PreparedStatement psUpdate = writeConnection.prepareStatement("UPDATE chars SET hierarchy_level = ? WHERE mailaddress = ? AND datasetId = ?;");
                psUpdate.setInt(1, hierarchyLevel);
                psUpdate.setString(2, actorId);
                psUpdate.setInt(3, datasetId);
                psUpdate.executeUpdate();
                DbUtils.closeQuietly(psUpdate);
            }


        } catch (SQLException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    private void extractInformationFromEmployeeTable(int datasetId) {
        PreparedStatement psSelect = null;
        ResultSet rsEmployees = null;
        try {
            psSelect = readConnection.prepareStatement("SELECT * FROM employees WHERE userid = ?;");

            // The addresses are collected into a list, and the streaming result is closed before
            // psSelect runs. psSelect uses the same read connection, and it could not run while
            // rows were still streaming.
            rsEmployees = getResultSetIterator(String.format("SELECT mailaddress FROM chars WHERE datasetId = %d;", datasetId));
            List<String> mailList = new LinkedList<String>();
            while (rsEmployees.next()) {
                mailList.add(rsEmployees.getString("mailaddress"));
            }
            rsEmployees.close();

            for (String email : mailList) {
                psSelect.setString(1, email);
                ResultSet rsEmployee = psSelect.executeQuery();
                // first() is false when the address has no employees row, so that actor keeps the
                // empty column defaults. Only the first matching row is copied.
                if (rsEmployee.first()) {
                    for (String column : ADDITIONAL_ACTOR_INFORMATION) {
                        String value = rsEmployee.getString(column);
                        // column names come from the fixed ADDITIONAL_ACTOR_INFORMATION list
                        PreparedStatement psUpdate = writeConnection.prepareStatement(String.format("UPDATE chars SET %s = ? WHERE mailaddress = ? AND datasetId = ?;", column));
                        psUpdate.setString(1, value);
                        psUpdate.setString(2, email);
                        psUpdate.setInt(3, datasetId);
                        psUpdate.executeUpdate();
                        DbUtils.closeQuietly(psUpdate);
                    }
                }
                DbUtils.closeQuietly(rsEmployee);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DbUtils.closeQuietly(psSelect);
            DbUtils.closeQuietly(rsEmployees);
        }

    }

    private void insertDataset(Datasource datasource, int datasetId) throws SQLException {
        System.out.println(String.format("Inserting dataset '%s'", datasource.getDataSoruceName()));

        // The dataset column has a unique key, so each enum constant needs a distinct data source
        // name.
        writeConnection.createStatement().executeUpdate(String.format("INSERT INTO `datasets` (`datasetId`, `dataset`) VALUES ('%d', '%s');", datasetId, datasource.getDataSoruceName()));

        writeConnection.commit();
    }

    private enum Datasource {
        /**
         * The first argument is stored in datasets and printed in logs. The second argument is the
         * table whose rows are copied into comm and comm_target.
         */
        EMAIL("email", "emails_filtered"),
        DESKTOPV("DesktopV", "desktopv"),
        SOCIAL("social", "social"),
        WEBEX("webex", "webex");

        private final String dataSourceName;
        private final String tableName;

        Datasource(String dataSourceName, String tableName) {
            this.dataSourceName = dataSourceName;
            this.tableName = tableName;
        }

        public String getDataSoruceName() {
            return dataSourceName;
        }

        public String getTableName() {
            return tableName;
        }
    }

    /**
     * Any SQLException aborts the rest of this method. For example, if comm has no
     * datasetId_from_time index, the ALTER below fails, and the extra columns and the final commit
     * are skipped.
     */
    private void recreateTables() {
        try {
            System.out.println("Recreating tables");
            // Table names come from CommType, while the later SQL in this class uses the literals
            // chars, comm and comm_target.
            writeConnection.createStatement().execute(String.format("Drop table if exists %s;", CommType.charTable));
            writeConnection.createStatement().execute(String.format("Drop table if exists %s;", CommType.commTable));
            writeConnection.createStatement().execute(String.format("Drop table if exists %s;", CommType.commTargetTable));
            writeConnection.createStatement().execute(String.format("DROP table if exists %s;", "datasets"));
            writeConnection.commit();

            DBTableCreator.createMailTables(writeConnection);
            // datasets is created here rather than by DBTableCreator. Its unique key on dataset
            // means each name can be inserted only once per run.
            writeConnection.createStatement().execute(" CREATE TABLE IF NOT EXISTS datasets (" +
                    "  `datasetId` int NOT NULL default '0'," +
                    "  `dataset` varchar(125) NOT NULL default ''," +
                    "  PRIMARY KEY  (`datasetId`)," +
                    "  UNIQUE KEY `dataset` (`dataset`)" +
                    ") ENGINE=MyISAM DEFAULT CHARSET=utf8 ");

            writeConnection.createStatement().executeUpdate("ALTER TABLE comm DROP INDEX datasetId_from_time;");

            // add additional columns
            addPropertyColumnsToActorTable();

            writeConnection.commit();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one column per ADDITIONAL_ACTOR_INFORMATION entry, each with an empty-string default,
     * plus an int hierarchy_level column defaulting to 0.
     */
    private void addPropertyColumnsToActorTable() throws SQLException {
        for (String column : ADDITIONAL_ACTOR_INFORMATION) {
            // make every additional column VARCHAR(250) DEFAULT ''
            writeConnection.createStatement().executeUpdate(String.format("ALTER TABLE `chars` ADD `%s` VARCHAR(250) DEFAULT '';", column));
        }

        writeConnection.createStatement().executeUpdate(String.format("ALTER TABLE `chars` ADD `%s` int DEFAULT '0';", "hierarchy_level"));
    }

    private void connvertCommunicationBetweenActors(Datasource datasource, int datasetId) {
        System.out.println(String.format("Inserting communication in datasource '%s'", datasource.getDataSoruceName()));

        ResultSet rsMails = null;
        PreparedStatement psInsertMail = null;
        PreparedStatement psInsertMailTarget = null;
        try {
            // The datasetId is formatted into the SQL as a quoted literal, so each call prepares
            // its own statements. Only comm_id and the address remain parameters.
            psInsertMailTarget = writeConnection.prepareStatement(String.format("INSERT INTO `comm_target` (`datasetId`, `comm_id`, `comm_to`, `tag`) VALUES ('%s', ?, ?, 'to');", datasetId));
            psInsertMail = writeConnection.prepareCall(String.format("INSERT INTO `comm` (`datasetId`, `comm_id`, `comm_from`, `comm_subject`, `comm_time`, `timestamp`) VALUES ('%s', ?, ?, '-', ?,  ?);", datasetId));
            rsMails = getResultSetIterator(String.format("SELECT * FROM %s;", datasource.getTableName()));

            // counter counts every source row, including skipped ones, and doubles as comm_id.
            // This links each comm row to its comm_target row. Ids therefore have gaps: if row 2
            // of 3 has a bad timestamp, ids 1 and 3 are written.
            int counter = 0;
            int invalidTsCounter = 0;

            while (rsMails.next()) {
                counter++;
                String fromId = rsMails.getString("fromid");
                String toId = rsMails.getString("toid");
                Timestamp ts = null;
                try {
                    // getTimestamp can throw on values the driver cannot convert; such rows are
                    // counted and skipped. A SQL NULL returns null here and is counted and
                    // skipped the same way below.
                    ts = rsMails.getTimestamp("date_time");
                } catch (SQLException e) {
                    System.err.println("Error while receiving TS-Value: " + e.getMessage());
                    System.err.println("This communication link will be ignored.");
                    invalidTsCounter++;
                    continue;

                }
                if (ts == null) {
                    System.err.println("Missing TS-Value. This communication link will be ignored.");
                    invalidTsCounter++;
                    continue;
                }

                // prepare communication statement
                psInsertMail.setInt(1, counter);
                psInsertMail.setString(2, fromId);
                // Both time columns get the same instant. Rebuilding from getTime() keeps only
                // millisecond precision.
                psInsertMail.setTimestamp(3, new Timestamp(ts.getTime()));
                psInsertMail.setTimestamp(4, new Timestamp(ts.getTime()));
                psInsertMail.addBatch();

                // prepare communication target statement
                psInsertMailTarget.setInt(1, counter);
                psInsertMailTarget.setString(2, toId);
                psInsertMailTarget.addBatch();


                // Batches are flushed at every 500000th row. A flush only happens when that exact
                // row was not skipped, because skipped rows continue before this check.
                if (counter % 500000 == 0) {
                    System.out.println("Inserting counter: " + counter);
                    psInsertMail.executeBatch();
                    psInsertMailTarget.executeBatch();
                }
            }
            // execute remaining batch communication
            psInsertMail.executeBatch();
            // Everything from this source is committed at once, after the last batches run.
            psInsertMailTarget.executeBatch();

            writeConnection.commit();

            // The invalid count is concatenated into the format string, and the dataset name fills
            // %s.
            System.err.println(String.format("Total invalid TS-Values in Dataset '%s': " + invalidTsCounter, datasource.getDataSoruceName()));

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DbUtils.closeQuietly(rsMails);
            DbUtils.closeQuietly(psInsertMail);
            DbUtils.closeQuietly(psInsertMailTarget);
        }


    }

    /**
     * The full actors_filtered table is inserted for every dataset. Each call therefore creates a
     * new copy of the same actors under a different datasetId.
     */
    private void convertActors(int datasetId) {
        System.out.println("Inserting actors");

        ResultSet rs = null;
        PreparedStatement ps = null;


        try {
            ps = writeConnection.prepareStatement(String.format("INSERT INTO `chars` (`datasetId`, `mailaddress`) VALUES ('%s', ?);", datasetId));
            rs = getResultSetIterator(String.format("Select * FROM %s;", FILTERED_ACTOR_TABLE_NAME));
            while (rs.next()) {
                // The ciscoid column becomes the actor's mailaddress. The hierarchy file's first
                // field and the employees userid column are both later matched against this value.
                String cmail = rs.getString("ciscoid");
                ps.setString(1, cmail);
                ps.addBatch();
            }

            // All actors go to the database in one batch, followed by one commit.
            ps.executeBatch();

            writeConnection.commit();

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(ps);
        }
    }


    private ResultSet getResultSetIterator(String stmnt) throws SQLException {
        Statement st = readConnection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        // MySQL Connector/J streams rows one at a time only when it gets a forward-only, read-only
        // statement with fetch size Integer.MIN_VALUE. Without these settings, the whole result
        // would be loaded into memory.
        st.setFetchSize(Integer.MIN_VALUE);
        return st.executeQuery(stmnt);
    }

    public static void main(String[] args) throws SQLException {
        CiscoMailConverter converter = new CiscoMailConverter();

        // close commits work not yet committed. It is not reached if convertData throws.
        converter.convertData();
        converter.close();
    }


}
