/*
 * Writes the last-day centrality and CI figures from the frame's plots into two MySQL tables: one
 * row per actor, and one key/value row per group measure. run drops and recreates both tables,
 * fills the actor rows, then the group rows. Its finally block closes every prepared statement, so
 * an instance serves a single export. All SQL is prepared once in the constructor on the frame's
 * shared connection, and the private helpers reuse those statements by rebinding their parameters.
 */
package org.talberio.studio.vis2.worker;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.talberio.studio.vis2.Main_vis2_Frame;

public class ActorGroupDBExporter implements Runnable {
    /**
     * Both names are concatenated into every statement in initPreparedStatements, so changing one
     * renames the table that is dropped, created, filled and queried.
     */
    public static final String ACTOR_TABLE = "temp_actor_export"; public static final String GROUP_TABLE = "temp_group_export";

    private final Main_vis2_Frame frame;

    /**
     * Each statement is prepared once and rebound for every row; closeAllResources closes all
     * thirteen listed here.
     */
    private PreparedStatement psCreateActorTable = null, psCreateGroupTable = null, psInsertActor = null,
            psGetActorById = null, psInsertActorBC = null, psInsertActorDC = null, psInsertActorCI = null,
            psInsertGroupTable = null, psDropActorTable = null, psDropGroupTable = null, psInsertGroupBC = null,
            psInsertGroupDC = null, psInsertGroupCI = null;

    public ActorGroupDBExporter(Main_vis2_Frame frame) {
        this.frame = frame;
        try {
            // A failure here is only printed and the constructor still returns, so any statement
            // not reached stays null.
            initPreparedStatements();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void initPreparedStatements() throws SQLException {
        // recreateTables runs both drops before the creates, so the CREATE TABLE IF NOT EXISTS
        // statements always build fresh, empty tables with the layout below.
        psDropActorTable = frame.conn.prepareStatement("DROP TABLE IF EXISTS `" + ACTOR_TABLE + "`; ");

        psDropGroupTable = frame.conn.prepareStatement("DROP TABLE IF EXISTS `" + GROUP_TABLE + "`;");

        // actual tables
        psCreateActorTable = frame.conn.prepareStatement("CREATE TABLE IF NOT EXISTS `" + ACTOR_TABLE + "` ("
                + "`actor_id` varchar(250) NOT NULL, "
                + "`actor_bc` double DEFAULT NULL, "
                + "`actor_dc` double DEFAULT NULL, "
                + "`actor_ci` double DEFAULT NULL, "
                + "PRIMARY KEY (`actor_id`)) "
                + "ENGINE=InnoDB DEFAULT CHARSET=utf8;");

        // The group table has no key constraint and relies on being recreated before each export;
        // utf8_bin makes key comparison case-sensitive.
        psCreateGroupTable = frame.conn.prepareStatement("CREATE TABLE IF NOT EXISTS `" + GROUP_TABLE + "` ("
                + "`key` varchar(250) COLLATE utf8_bin NOT NULL, "
                + "`value` double NOT NULL) ENGINE=InnoDB DEFAULT CHARSET=utf8;");

        // An actor row starts with only its id; the three metric columns stay NULL until one of
        // the UPDATE statements below sets them.
        psInsertActor = frame.conn.prepareStatement("INSERT INTO `" + ACTOR_TABLE
                + "` (`actor_id`) VALUES (?);");

        psGetActorById = frame.conn.prepareStatement("SELECT actor_id FROM `" + ACTOR_TABLE
                + "` WHERE `actor_id` = ?");

        // Each UPDATE binds the value first and the actor id second, and it changes nothing when
        // no row has that id, which is why checkAndInsertActor runs before every one.
        psInsertActorBC = frame.conn.prepareStatement("UPDATE `" + ACTOR_TABLE + "` SET `actor_bc` = ? WHERE `actor_id` = ?;");
        psInsertActorDC = frame.conn.prepareStatement("UPDATE `" + ACTOR_TABLE + "` SET `actor_dc` = ? WHERE `actor_id` = ?;");
        psInsertActorCI = frame.conn.prepareStatement("UPDATE `" + ACTOR_TABLE + "` SET `actor_ci` = ? WHERE `actor_id` = ?;");

        // The key is fixed in the SQL text, so only the value parameter is bound.
        psInsertGroupCI = frame.conn.prepareStatement("INSERT INTO `" + GROUP_TABLE
                + "` (`key`, `value`) VALUES ('group_ci', ?);");

        psInsertGroupBC = frame.conn.prepareStatement("INSERT INTO `" + GROUP_TABLE
                + "` (`key`, `value`) VALUES ('group_bc', ?);");

        psInsertGroupDC = frame.conn.prepareStatement("INSERT INTO `" + GROUP_TABLE
                + "` (`key`, `value`) VALUES ('group_dc', ?);");

        // General key/value insert, used by exportGroups for the keys it chooses at run time.
        psInsertGroupTable = frame.conn
                .prepareStatement("INSERT INTO `" + GROUP_TABLE + "` (`key`, `value`) VALUES (?, ?);");
    }

    /**
     * Inserts seven key/value rows. Three come from the plot getters, and four come from the last
     * element of the message arrays, which stands for the last day, so groupMsgSent and
     * groupMsgRev must not be empty.
     */
    private void exportGroups() throws SQLException {
        psInsertGroupBC.setFloat(1, frame.gp2.centralityPlot.getGroupBetweennessCentalityForLastDay());
        psInsertGroupBC.execute();

        psInsertGroupDC.setFloat(1, frame.gp2.centralityPlot.getGroupDegreeCentralityForLastDay());
        psInsertGroupDC.execute();

        psInsertGroupCI.setFloat(1, frame.gp2.CIPlot.getAWVCIforLastDay());
        psInsertGroupCI.execute();

        psInsertGroupTable.setString(1, "groupMsgSent");
        psInsertGroupTable.setFloat(2, frame.gp2.CIPlot.groupMsgSent[frame.gp2.CIPlot.groupMsgSent.length-1]);
        psInsertGroupTable.execute();

        psInsertGroupTable.setString(1, "groupMsgRev");
        psInsertGroupTable.setFloat(2, frame.gp2.CIPlot.groupMsgRev[frame.gp2.CIPlot.groupMsgRev.length-1]);
        psInsertGroupTable.execute();

        psInsertGroupTable.setString(1, "total sent/rev");
        // Example: 12 messages sent and 8 received on the last day give a "total sent/rev" row of
        // 20.
        float sentRev = frame.gp2.CIPlot.groupMsgSent[frame.gp2.CIPlot.groupMsgSent.length-1] +
                frame.gp2.CIPlot.groupMsgRev[frame.gp2.CIPlot.groupMsgRev.length-1];
        psInsertGroupTable.setFloat(2, sentRev);
        psInsertGroupTable.execute();

        psInsertGroupTable.setString(1, "Number of actors");
        // The node count is bound with setInt into the double value column.
        int numOfActors = frame.gp2.centralityPlot.comCen.getNumberOfNodes();
        psInsertGroupTable.setInt(2, numOfActors);
        psInsertGroupTable.execute();
    }

    /**
     * Walks the BC, DC and CI maps in turn and creates an actor's row the first time its id
     * appears. The loop for each metric then fills only its own column. An actor present only in
     * the BC map ends with actor_dc and actor_ci still NULL.
     */
    private void exportActors() throws SQLException {
        // insert bc values
        for (Map.Entry<String, Float> iter : frame.gp2.centralityPlot.comCen.getActorBCMapForLastDay().entrySet()) {
            checkAndInsertActor(iter.getKey());

            // Float.equals compares bit patterns, so unlike == it is true for NaN, and such values
            // are stored as SQL NULL.
            if (iter.getValue().equals(Float.NaN)) {
                psInsertActorBC.setNull(1, Types.DOUBLE);
            } else {
                psInsertActorBC.setFloat(1, iter.getValue());
            }

            psInsertActorBC.setString(2, iter.getKey());
            psInsertActorBC.execute();
        }

        // insert DC values
        for (Map.Entry<String, Float> iter : frame.gp2.centralityPlot.comCen.getActorDCMapForLastDay().entrySet()) {
            checkAndInsertActor(iter.getKey());

            if (iter.getValue().equals(Float.NaN)) {
                psInsertActorDC.setNull(1, Types.DOUBLE);
            } else {
                psInsertActorDC.setFloat(1, iter.getValue());
            }

            psInsertActorDC.setString(2, iter.getKey());
            psInsertActorDC.execute();
        }

        // insert CI values
        for (Map.Entry<String, Float> iter : frame.gp2.CIPlot.getActorCIForLastDay().entrySet()) {
            // Unlike the BC and DC loops, this loop catches a failure for each entry, so one bad
            // CI entry is printed and the remaining actors are still written. A failure in the BC
            // or DC loop propagates and ends run.
            try {
                checkAndInsertActor(iter.getKey());

                if (iter.getValue().equals(Float.NaN)) {
                    psInsertActorCI.setNull(1, Types.DOUBLE);
                } else {
                    psInsertActorCI.setFloat(1, iter.getValue());
                }

                psInsertActorCI.setString(2, iter.getKey());
                psInsertActorCI.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes one SELECT and, for a new id, one INSERT. This keeps the primary key on actor_id from
     * rejecting an id that appears in several maps.
     */
    private void checkAndInsertActor(String actor) throws SQLException {
        if (!isActorAlreadyExisting(actor)) {
            psInsertActor.setString(1, actor);
            psInsertActor.execute();
        }
    }

    private boolean isActorAlreadyExisting(String actor) throws SQLException {
        ResultSet rs = null;
        try {
            psGetActorById.setString(1, actor);
            rs = psGetActorById.executeQuery();
            // first() is true when the lookup matched a row.
            return rs.first();
        } finally {
            // The finally closes the result set even when the query throws, because the same
            // prepared statement is reused for the next lookup.
            closeResultSet(rs);
        }
    }

    private void closeResultSet(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Closing a JDBC statement that is already closed has no effect, so this is harmless after
        // run has already closed them.
        closeAllResources();
    }

    private void closeAllResources() {
        List<PreparedStatement> preparedStatements = new LinkedList<>();
        preparedStatements.add(psCreateActorTable);
        preparedStatements.add(psCreateGroupTable);
        preparedStatements.add(psInsertActor);
        preparedStatements.add(psGetActorById);
        preparedStatements.add(psInsertActorBC);
        preparedStatements.add(psInsertActorDC);
        preparedStatements.add(psInsertActorCI);
        preparedStatements.add(psInsertGroupTable);
        preparedStatements.add(psDropActorTable);
        preparedStatements.add(psDropGroupTable);
        preparedStatements.add(psInsertGroupBC);
        preparedStatements.add(psInsertGroupDC);
        preparedStatements.add(psInsertGroupCI);

        // The null check skips statements left unprepared after a constructor failure; close
        // errors are ignored so the remaining statements still get closed.
        for (PreparedStatement stmt : preparedStatements) {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ignored) {
                } finally {
                    stmt = null;
                }
            }
        }
    }

    /**
     * Drops come first so the creates never find an existing table and skip it.
     */
    private void recreateTables() throws SQLException {
        psDropActorTable.execute();
        psDropGroupTable.execute();
        psCreateActorTable.execute();
        psCreateGroupTable.execute();
    }

    @Override
    public void run() {
        try {
            // Each phase posts a status message before it starts, so the last message shows how
            // far the export got.
            Main_vis2_Frame.setMsg("Cleaning tables");

            recreateTables();

            Main_vis2_Frame.setMsg("Exporting actors");
            // Actors go before groups; an SQLException in either phase skips the rest and posts
            // the driver's message instead of the success text.
            exportActors();

            Main_vis2_Frame.setMsg("Exporting groups");
            exportGroups();

            Main_vis2_Frame.setMsg("Export finished!");
        } catch (SQLException e) {
            e.printStackTrace();
            Main_vis2_Frame.setMsg("Error while exporting data: " + e.getMessage());
        } finally {
            // Runs on success and on failure alike, leaving the instance unusable for another
            // export.
            closeAllResources();
        }
    }
}
