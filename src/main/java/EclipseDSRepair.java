/*
 * Renames identifiers across three tables of a local MySQL database. The constructor opens one
 * connection and prepares three UPDATE statements. repairData loads the old-to-new name pairs from
 * the name_change table into a map, then runs all three updates once per pair. The connection
 * stays in JDBC's default auto-commit mode, so each update is committed as soon as it runs.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.dbutils.DbUtils;

public class EclipseDSRepair {
    private Connection connection;

    private PreparedStatement psChangeCharTable = null;
    private PreparedStatement psChangeCommTable = null;
    private PreparedStatement psChangeCommTargetTable = null;

    /**
     * Filled by receiveNameMapping and read by changeNames. Keys are unique because a repeated old
     * name stops loading.
     */
    private Map<String, String> oldNameToNewNameMap = new HashMap<String, String>();

    public EclipseDSRepair() {
        try {
            Class.forName("com.mysql.jdbc.Driver");
            connection = DriverManager.getConnection("jdbc:mysql://localhost:3306/eclipse_modified", "db_user", "db_password");

            // UPDATE IGNORE makes MySQL skip rows whose new mailAddress would break a unique key,
            // instead of failing the statement; the other two updates have no such clause. In all
            // three statements, parameter 1 is the new name and parameter 2 is the old name
            // matched in WHERE.
            psChangeCharTable = connection.prepareStatement("UPDATE IGNORE `chars` SET `mailAddress` = ? WHERE `mailAddress` = ?;");
            psChangeCommTable = connection.prepareStatement("UPDATE `comm` SET `comm_from` = ? WHERE `comm_from` = ?;");
            psChangeCommTargetTable = connection.prepareStatement("UPDATE `comm_target` SET `comm_to` = ? WHERE `comm_to` = ?;");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void finalize() throws Throwable {
        // These resources are released only when the object is finalized; nothing else in the
        // class closes them.
        super.finalize();
        DbUtils.closeQuietly(connection);
        DbUtils.closeQuietly(psChangeCharTable);
        DbUtils.closeQuietly(psChangeCommTable);
        DbUtils.closeQuietly(psChangeCommTargetTable);
    }

    private void repairData() {
        receiveNameMapping();

        System.out.println("Received mappings: " + oldNameToNewNameMap.size());
        System.out.println("Start name changing");

        changeNames();
        System.out.println("Finished name changing");
    }

    private void changeNames() {

        // If one pair's new name is another pair's old name, whether rows are renamed twice
        // depends on HashMap iteration order.
        for (Map.Entry<String, String> oldNameEntry : oldNameToNewNameMap.entrySet()) {
            changeNameInTable(psChangeCharTable, oldNameEntry.getKey(), oldNameEntry.getValue());
            changeNameInTable(psChangeCommTable, oldNameEntry.getKey(), oldNameEntry.getValue());
            changeNameInTable(psChangeCommTargetTable, oldNameEntry.getKey(), oldNameEntry.getValue());
        }
    }

    private void changeNameInTable(PreparedStatement statement, String oldName, String newName) {
        try {
            statement.setString(1, newName);
            statement.setString(2, oldName);
            // A failing update is only printed, and the loop goes on with the next table or pair.
            statement.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    private void receiveNameMapping() {
        // SELECT old_name, new_name FROM `name_change`
        ResultSet resultSet = null;
        try {
            resultSet = connection.createStatement().executeQuery("SELECT old_name, new_name FROM `name_change`");
            while (resultSet.next()) {
                final String oldName = resultSet.getString("old_name");
                final String newName = resultSet.getString("new_name");
                if (oldNameToNewNameMap.containsKey(oldName)) {
                    // This unchecked exception is not caught by the SQLException handler, so it
                    // ends the program; the finally block still closes the result set.
                    throw new IllegalStateException("Multiple old-name definition are not allowed");
                }
                oldNameToNewNameMap.put(oldName, newName);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DbUtils.closeQuietly(resultSet);
        }
    }

    public static void main(String[] args) {
        new EclipseDSRepair().repairData();
    }

}
