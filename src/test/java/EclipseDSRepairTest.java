import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Before;
import org.junit.Test;

/** EclipseDSRepair renames addresses in the database its main names (MariaDB on this machine). */
public class EclipseDSRepairTest {

    /**
     * Opens a JDBC connection to the named database on the local server. An empty name connects
     * with no default database, which createDatabase needs because it drops and recreates the very
     * database it would otherwise select.
     */
    private Connection open(String db) throws Exception {
        Class.forName("com.mysql.jdbc.Driver");
        return DriverManager.getConnection("jdbc:mysql://localhost:3306/" + db + "?useSSL=false", "db_user", "db_password");
    }

    @Before
    public void createDatabase() throws Exception {
        // Dropping first gives each test the same rows, whatever an earlier run left behind. USE
        // is needed because this connection was opened without a database.
        try (Connection c = open(""); Statement s = c.createStatement()) {
            s.execute("DROP DATABASE IF EXISTS eclipse_modified");
            s.execute("CREATE DATABASE eclipse_modified");
            s.execute("USE eclipse_modified");
            s.execute("CREATE TABLE name_change (old_name VARCHAR(100), new_name VARCHAR(100))");
            s.execute("CREATE TABLE chars (mailAddress VARCHAR(100) PRIMARY KEY)");
            s.execute("CREATE TABLE comm (comm_from VARCHAR(100))");
            s.execute("CREATE TABLE comm_target (comm_to VARCHAR(100))");
            s.execute("INSERT INTO chars VALUES ('old@x.org'), ('keep@x.org')");
            s.execute("INSERT INTO comm VALUES ('old@x.org'), ('keep@x.org')");
            s.execute("INSERT INTO comm_target VALUES ('old@x.org')");
            s.execute("INSERT INTO name_change VALUES ('old@x.org', 'new@x.org')");
        }
    }

    /**
     * Returns the first column of the first row. next() is not checked, so the query must yield a
     * row, which a plain COUNT(*) always does.
     */
    private int count(Statement s, String sql) throws Exception {
        try (ResultSet r = s.executeQuery(sql)) {
            r.next();
            return r.getInt(1);
        }
    }

    @Test
    public void renamesAddressInAllThreeTables() throws Exception {
        EclipseDSRepair.main(new String[0]);
        try (Connection c = open("eclipse_modified"); Statement s = c.createStatement()) {
            assertEquals(1, count(s, "SELECT COUNT(*) FROM chars WHERE mailAddress = 'new@x.org'"));
            assertEquals(1, count(s, "SELECT COUNT(*) FROM comm WHERE comm_from = 'new@x.org'"));
            assertEquals(1, count(s, "SELECT COUNT(*) FROM comm_target WHERE comm_to = 'new@x.org'"));
            assertEquals(0, count(s, "SELECT COUNT(*) FROM comm WHERE comm_from = 'old@x.org'"));
            assertEquals(1, count(s, "SELECT COUNT(*) FROM comm WHERE comm_from = 'keep@x.org'"));
        }
    }

    @Test
    public void repeatedOldNameAbortsBeforeAnyRename() throws Exception {
        try (Connection c = open("eclipse_modified"); Statement s = c.createStatement()) {
            s.execute("INSERT INTO name_change VALUES ('old@x.org', 'other@x.org')");
        }
        try {
            EclipseDSRepair.main(new String[0]);
            fail("a second target for one address must stop the run");
        } catch (IllegalStateException expected) {
        }
        try (Connection c = open("eclipse_modified"); Statement s = c.createStatement()) {
            assertEquals(1, count(s, "SELECT COUNT(*) FROM comm WHERE comm_from = 'old@x.org'"));
        }
    }
}
