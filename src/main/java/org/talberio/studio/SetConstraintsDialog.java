/*
 * A modal wizard that walks through a list of datasets one at a time, lets the user pick a time,
 * actor and content filter for each, and builds each dataset's temp table of communications in the
 * database from that filter. The constructor looks up each dataset's earliest and latest
 * communication time so the panel can show it. Set copies the panel's choices into the current
 * SetConstraints and runs the table build through a SwingWorker, optionally applying the same
 * filter to every dataset. Back and Next move currentOne, and Finish becomes enabled once every
 * constraint is marked done; it then logs the settings and hands the datasets back to the
 * DatasetPanel. setDefaultConstraints and setConstraintsByPara build the same tables without the
 * wizard. The constraints array runs parallel to datasets, and both share conn and currentOne with
 * the inner classes.
 */
package org.talberio.studio;

import com.ga.condor.utils.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.talberio.studio.db.DBDataset;
import org.talberio.studio.tempdbmodifier.weighting.TempDatabaseWeigher;

public class SetConstraintsDialog extends JDialog implements ActionListener {

    /**
     * Actor filter codes stored in SetConstraints.charTag; createTempTables compares against them
     * to choose how rows are kept.
     */
    public static final int ALLACTORS = 0;
    public static final int FROMONLY = 1;
    public static final int TARGETONLY = 2;
    public static final int ONLYFROMTARGET = 3;

    /**
     * Time filter codes stored in SetConstraints.timeTag. ALL (-1) means no time filter, and
     * getTimeMatchSQL returns an empty fragment for any negative tag.
     */
    public static final int AFTER = 0;
    public static final int BEFORE = 1;
    public static final int BETWEEN = 2;
    public static final int ALL = -1;
    /**
     * Content tag for a keyword filter. It shares the value 0 with AFTER but is only compared
     * against contentTag, where ALL (-1) means no content filter.
     */
    public static final int HASSUB = 0;

    /**
     * constraints[i] is built for datasets[i] by the index constructor, so the two arrays have the
     * same length and order.
     */
    DBDataset[] datasets;
    Connection conn;
    SetConstraints[] constraints;
    SetConstrainsPanel conPanel;
    /**
     * Index of the dataset shown in the wizard. Back and Next change it, and setButtonsEnabled
     * keeps it in range by disabling Back at 0 and Next at the last index.
     */
    int currentOne;
    JButton backBut, setBut, nextBut, cancelBut, finishBut;
    JCheckBox forAlldsCB; //apply constraints to all datasets
    DatasetPanel datasetPanel;
    JPanel mainP;
    String title = " Current dataset is : ";
    /**
     * Map from datasetId to weight. createTempTables applies only the entry whose key is the
     * dataset's own id and whose value is above 1.
     */
    Map<Integer, Integer> weights;

    /**
     * Builds no UI and leaves conn, datasets and the buttons unset; the non-wizard methods assign
     * conn themselves. With conPanel null, showMsg falls back to Collector.appendMsg.
     */
    public SetConstraintsDialog(DatasetPanel dp) {
        this.datasetPanel = dp;
    }

    public SetConstraintsDialog(Connection conn, DBDataset[] datasets, DatasetPanel dp, Map<Integer, Integer> metadataWeihgts) {
        // The dialog is modal and owned by the panel's collector window.
        super(dp.collector, true);
        Collector.setMsg("");
        this.conn = conn;
        this.datasets = datasets;
        this.datasetPanel = dp;
        this.weights = metadataWeihgts;

        this.currentOne = 0;
        this.constraints = new SetConstraints[datasets.length];
        try {
            Statement st = this.conn.createStatement();
            // Composite index on (datasetId, time) for the per-dataset min/max queries below. A
            // failure creating it is ignored so the range lookup still runs.
            String indexStr = " create index datasetId_" + CommType.comm_time + " ON " + CommType.commTable + " ( datasetId,  " + CommType.comm_time + ") ";
            try {
                st.execute(indexStr);
            } catch (SQLException ex) {
            }
            String findRangeStr = null;
            ResultSet rs = null;
            for (int i = 0; i < this.datasets.length; i++) {
                int id = this.datasets[i].datasetId;

                Timestamp begin, end;
                begin = null;
                end = null;
                SetConstraints cons = new SetConstraints(i);
                // The aliases i and a name the earliest and latest time; the aggregate returns one
                // row per dataset.
                findRangeStr = "select min(" + CommType.comm_time + ") as i, max(" + CommType.comm_time + ") as a  from " + CommType.commTable + " where datasetId =" + id;
                rs = st.executeQuery(findRangeStr);
                String timeInfo = "";
                // When the dataset has no rows, MIN and MAX come back as SQL NULL, getTimestamp
                // returns null, and the check below replaces the interval text.
                while (rs.next()) {
                    begin = rs.getTimestamp("i");
                    cons.beginTimeStamp = begin;
                    end = rs.getTimestamp("a");
                    cons.endTimeStamp = end;
                    timeInfo = " Interval from " + begin + "  to " + end;
                }
                rs.close();
                if (begin == null || end == null) {
                    timeInfo = "No data for this dataset ";
                }
                cons.timeInfo = timeInfo;
                constraints[i] = cons;
            }
        } catch (SQLException e) {
            showMsg("Exception : " + e.getMessage());
            for (int i = 0; i < constraints.length; i++) {
                if (constraints[i] == null) {
                    constraints[i] = new SetConstraints(i);
                }
            }
        }
        backBut = new JButton("Back");
        backBut.addActionListener(this);
        setBut = new JButton("Set");
        setBut.addActionListener(this);
        nextBut = new JButton("Next");
        nextBut.addActionListener(this);
        cancelBut = new JButton("Cancel");
        cancelBut.addActionListener(this);
        finishBut = new JButton("Finish");
        finishBut.addActionListener(this);

        forAlldsCB = new JCheckBox("All Datasets");
        this.mainP = new JPanel();

        BoxLayout b = new BoxLayout(this.mainP, BoxLayout.Y_AXIS);
        mainP.setLayout(b);

        // update reads constraints[currentOne], so the array must be filled before the panel is
        // created and refreshed.
        this.conPanel = new SetConstrainsPanel();
        this.conPanel.update();
        mainP.add(this.conPanel);

        // Indexes entry 0, so the dialog requires at least one dataset.
        setTitle(title + this.constraints[0].dataset.datasetName + " [0]");
        JPanel p = new JPanel();
        p.add(backBut);
        p.add(nextBut);

        p.add(setBut);
        p.add(cancelBut);
        p.add(finishBut);
        p.add(forAlldsCB);
        // Initial state: Back is off at index 0, and Next and Finish stay off until the first
        // dataset's constraint is done.
        setButtonsEnabled();
        mainP.add(p);
        setContentPane(mainP);
    }

    /**
     * Sends text to the panel's message area once it exists. During the constructor's range lookup
     * and on the non-wizard paths, conPanel is null and the text goes to Collector's message
     * output instead.
     */
    void showMsg(String msg) {
        if (this.conPanel != null && this.conPanel.msgArea != null) {
            this.conPanel.msgArea.setText(msg);
        } else {
            Collector.appendMsg(msg);
        }
    }

    /**
     * Overridden so the dialog is disposed when the window is closed
     */
    public void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            dispose();
        }
    }

    /**
     * Builds a condition on the communication time column with inclusive bounds, or an empty
     * string. BETWEEN uses both dates, BEFORE only end, and AFTER only begin, so the unused date
     * may be null. For example, timeTag 1 (BEFORE) with end formatted as E gives "<time column> <=
     * 'E'". Any tag of 3 or more also yields "".
     */
    public static String getTimeMatchSQL(int timeTag, Date begin, Date end) {
        if (timeTag < 0) {
            return "";
        }
        //we want to find any record in between begin and end. 
        if (timeTag == BETWEEN) {
            String beginTs = Utilities.YMD_HMS_FORMAT.format(begin);
            String endTs = Utilities.YMD_HMS_FORMAT.format(end);

            return CommType.comm_time + " <= '" + endTs + "' and " + CommType.comm_time + " >= '" + beginTs + "'";
        } else if (timeTag == BEFORE) {
            String endTs = Utilities.YMD_HMS_FORMAT.format(end);
            return CommType.comm_time + " <= '" + endTs + "'";
        } else if (timeTag == AFTER) {
            String beginTs = Utilities.YMD_HMS_FORMAT.format(begin);
            return CommType.comm_time + " >= '" + beginTs + "' ";
        }
        return "";
    }

    /**
     * Non-interactive path: builds one unfiltered temp table per dataset (all actors, all time, no
     * content). It returns true if at least one table ended with rows. A stop request or any SQL
     * error returns false at once, and the remaining datasets are skipped.
     */
    public boolean setDefaultConstraints(Connection conn, DBDataset[] datasets, Map<Integer, Integer> weights) {

        boolean hasData = false;

        this.conn = conn;
        this.datasets = datasets;

        this.constraints = new SetConstraints[datasets.length];
        for (int i = 0; i < datasets.length; i++) {
            // The stop flag is checked before each dataset, so a stop takes effect between table
            // builds; tables already built stay in place.
            if (Collector.isStopped()) {
                return false;
            }

            SetConstraints cons = new SetConstraints(i);
            constraints[i] = cons;
            cons.charTag = SetConstraintsDialog.ALLACTORS;
            cons.timeTag = SetConstraintsDialog.ALL;
            cons.contentTag = SetConstraintsDialog.ALL;

            try {
                // Empty time and content strings mean no extra WHERE conditions.
                int validRecords = cons.createTempTables("", "", weights);
                hasData = hasData || (validRecords > 0);
            } catch (SQLException e) {
                showMsg("Exception : " + e.getMessage());
                return false;
            }
        }

        if (Collector.isStopped()) {
            return false;
        }

        // writeLog reads the constraints array, so it must run before the array is cleared;
        // afterwards this instance holds no constraints.
        writeLog();
        constraints = null;
        return hasData;
    }

    /**
     * Creates the temp table of a dataset from the given constraint parameters.
     *
     * @param weights metadata weights applied to the dataset's temp table, may be null
     * @return the number of records in the temp table
     */
    public int setConstraintsByPara(DBDataset ds, Connection con, int timeTag, String beginStr, String endStr, int charTag,
            int contentTag, String contentStr, Map<Integer, Integer> weights) throws Exception {
        // SetConstraints builds its tables through the outer conn, so it must be set before
        // setCon.
        this.conn = con;
        // Uses the dataset constructor because this.datasets may be unset on this path.
        SetConstraints cons = new SetConstraints(ds);
        cons.timeTag = timeTag;
        // Only the bounds the tag needs are parsed, and a parse error propagates to the caller.
        // The unused bound stays null, and getTimeMatchSQL never reads it for that tag.
        if (cons.timeTag == SetConstraintsDialog.AFTER) {//after
            cons.beginTimeStamp = Utilities.YMD_HMS_FORMAT.parse(beginStr);

        } else if (cons.timeTag == SetConstraintsDialog.BEFORE) {//before
            cons.endTimeStamp = Utilities.YMD_HMS_FORMAT.parse(endStr);
        } else if (cons.timeTag == SetConstraintsDialog.BETWEEN) {//between
            cons.beginTimeStamp = Utilities.YMD_HMS_FORMAT.parse(beginStr);
            cons.endTimeStamp = Utilities.YMD_HMS_FORMAT.parse(endStr);
        }
        cons.charTag = charTag;
        cons.contentTag = contentTag;
        cons.queryStr = contentStr;
        String timeMatchSQL = getTimeMatchSQL(timeTag, cons.beginTimeStamp, cons.endTimeStamp);
        String contentSQL = "";
        // Tag 0 is HASSUB. An empty query, or the literal "NULL" in any case (the token getLog
        // writes for an empty query), means no content filter.
        if (contentTag == 0) {
            if (contentStr.equalsIgnoreCase("NULL") || contentStr.length() == 0) {
                contentSQL = "";
            } else {
                contentSQL = Utilities.parseContentStr(contentStr, null);
            }
        }
        return cons.setCon(timeMatchSQL, contentSQL, weights);
    }

    /**
     * This class represents a constraint setting.
     */
    class SetConstraints {

        DBDataset dataset; //the corresponding dataset
        int timeTag = -1;
        Date beginTimeStamp, endTimeStamp;
        int charTag = 0; //0: all actors; 1: only 'from'; 2: only 'to'; 3: both 'from' and 'to'
        int contentTag = -1; //-1: no content constraints; 0: for certain search words;

        boolean done;
        /**
         * timeInfo holds the interval text from the constructor's range lookup; recordsInfo is
         * shown in the message area whenever update displays this dataset.
         */
        String timeInfo = "";
        String recordsInfo;
        String queryStr;

        SetConstraints(int i) {
            done = false;
            dataset = datasets[i];
            recordsInfo = "Have not set any constraints yet.";
            queryStr = "";
        }

        SetConstraints(DBDataset dataset) {
            done = false;
            this.dataset = dataset;
            recordsInfo = "Have not set any constraints yet.";
            queryStr = "";
        }

        /**
         * Produces one tab-separated line: name, timeTag, begin, end, charTag, contentTag and
         * query, with "NULL" for a missing timestamp or empty query. A default constraint from
         * setDefaultConstraints gives "<name>\t-1\tNULL\tNULL\t0\t-1\tNULL".
         */
        StringBuffer getLog() {
            StringBuffer achiveStr = new StringBuffer();
            achiveStr.append(dataset.datasetName).append("\t");
            achiveStr.append(timeTag).append("\t").append(beginTimeStamp != null ? Utilities.YMD_HMS_FORMAT.format(beginTimeStamp) : "NULL").append("\t").append(endTimeStamp != null ? Utilities.YMD_HMS_FORMAT.format(endTimeStamp) : "NULL").append("\t").append(charTag).append("\t").append(contentTag).append("\t");
            if (queryStr == null || queryStr.equals("")) {
                achiveStr.append("NULL");
            } else {
                achiveStr.append(queryStr);
            }
            return achiveStr;
        }

        /**
         * Rebuilds the dataset's temp table. It drops the old table, makes sure comm_id exists,
         * normalises string actor ids, copies matching rows, removes self-loops, applies the actor
         * filter, and applies metadata weights. It returns the resulting row count, which is also
         * stored on the dataset. The dataset panel is disabled for the duration and re-enabled on
         * both success and SQLException; the exception is rethrown after the progress bar is
         * stopped.
         */
        private int createTempTables(String timeStr, String contentStr, Map<Integer, Integer> weights) throws SQLException {
            int visRecords = -1;
            Collector.startProgressBar();
            if (datasetPanel != null) {
                datasetPanel.enableDPcomponents(false);
            }
            Collector.showProgress(100, 5);
            // Each non-empty fragment gets its own parentheses, so an OR inside the content
            // condition cannot bind to the dataset condition. For example, a time fragment T with
            // no content yields " and ( T)".
            String con = "";
            if (timeStr.length() > 0) {
                con += " and ( " + timeStr + ")";
            }
            if (contentStr.length() > 0) {
                con += " and ( " + contentStr + ")";
            }
            Statement drop = null;
            drop = conn.createStatement();
            try {
                String sql;
                String del;
                // IF EXISTS lets the first build for a dataset run when no table exists yet.
                drop.execute("drop table if exists " + dataset.getTemptable());
                //add the comm_id column when it is missing (error 1054: unknown column)
                try {
                    drop.executeQuery("SELECT count(" + CommType.comm_id + ") FROM " + CommType.commTable);
                } catch (SQLException ex) {
                    // Any other error from the probe is ignored and the build continues.
                    if (ex.getErrorCode() == 1054) {
                        drop.execute("ALTER IGNORE TABLE " + CommType.commTable + " ADD " + CommType.comm_id + " INT UNSIGNED NOT NULL AUTO_INCREMENT, "
                                + " ADD PRIMARY KEY " + CommType.comm_id + " (" + CommType.comm_id + ")");
                        drop.execute("CREATE INDEX datasetId_comm_id ON " + CommType.commTable + " (datasetId , comm_id) ");
                        Collector.showProgress(100, 5);
                    }
                }
                // For string ids, the from and to columns are lowercased and trimmed in place in
                // the source tables, not in the temp table, and rows left empty are deleted. This
                // way the same actor written with different case or spacing compares equal in the
                // self-loop and actor filters below. UPDATE IGNORE skips rows whose change would
                // break a unique key.
                if (CommType.isCharIdStringType()) {
                    drop.execute("update ignore " + CommType.commTable + " set " + CommType.comm_from + " = LCASE(TRIM(" + CommType.comm_from + "))");
                    drop.execute("delete from " + CommType.commTable + " where " + CommType.comm_from + " = ''");
                    if (CommType.commTargetTable != null) {
                        drop.execute("update ignore " + CommType.commTargetTable + " set " + CommType.comm_to + " = LCASE(TRIM(" + CommType.comm_to + "))");
                        drop.execute("delete from " + CommType.commTargetTable + " where " + CommType.comm_to + " = ''");
                    } else {
                        drop.execute("update ignore " + CommType.commTable + " set " + CommType.comm_to + " = LCASE(TRIM(" + CommType.comm_to + "))");
                        drop.execute("delete from " + CommType.commTable + " where " + CommType.comm_to + " = ''");
                    }
                }
                Collector.showProgress(100, 10);

                showMsg("Creating communication table with selected communications, this might take some time...");
                // Type 1 builds a grouped table via createWebTempTable. An exception there is
                // printed rather than thrown, which leaves visRecords at -1.
                if (CommType.commTypeId == 1) {
                    try {
                        visRecords = createWebTempTable(con, drop);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // For type 0 the dataset condition continues an existing condition on alias t1
                    // with AND; for the other types it starts the WHERE clause.
                    sql = " create table " + dataset.getTemptable() + " ( index(" + CommType.comm_id + "), index(" + CommType.comm_from + "), index(" + CommType.comm_to + ")) ENGINE=MyISAM " + CommType.getSel_co_cotar_columns();
                    if (CommType.commTypeId == 0) {
                        sql += " AND t1.datasetId = " + dataset.datasetId + con;
                    } else {
                        sql += " where datasetId = " + dataset.datasetId + con;
                    }
                    drop.execute(sql);
                    // After CREATE ... SELECT, the update count is the number of rows copied.
                    visRecords = drop.getUpdateCount();
                }
                // Self-loops are removed and their count subtracted; for example, 120 copied rows
                // with 5 self-loops leave 115.
                del = " delete from " + dataset.getTemptable() + " where " + CommType.comm_from + " = " + CommType.comm_to;
                drop.execute(del);
                visRecords -= drop.getUpdateCount();
                Collector.showProgress(100, 20);

                // The table is renamed to temp and rebuilt from it. FROMONLY keeps rows whose to
                // actor also appears as a from actor, and TARGETONLY keeps rows whose from actor
                // also appears as a to actor. ONLYFROMTARGET keeps rows whose two endpoints are
                // both in yyyy, the set of actors seen on both sides. For rows a->b, b->a and
                // a->c, yyyy is {a,b}, so a->c is dropped.
                if (charTag != ALLACTORS) {
                    showMsg("wait for matching " + CommType.comm_from + " and " + CommType.comm_to);
                    // temp and yyyy are fixed table names, so any leftover copy is dropped before
                    // the rename.
                    drop.execute(" DROP TABLE IF EXISTS temp ");
                    sql = " ALTER TABLE " + dataset.getTemptable() + " RENAME temp ";
                    drop.execute(sql);

                    if (charTag == SetConstraintsDialog.FROMONLY) { //from only
                        sql = " CREATE TABLE " + dataset.getTemptable() + " ( index(" + CommType.comm_id + "), index(" + CommType.comm_from + "), index(" + CommType.comm_to + ")) ENGINE=MyISAM "
                                + " SELECT * FROM temp WHERE " + CommType.comm_to + " IN ( SELECT " + CommType.comm_from + " FROM temp )";
                    } else if (charTag == SetConstraintsDialog.TARGETONLY) { //targetonly
                        sql = " CREATE TABLE " + dataset.getTemptable() + " ( index(" + CommType.comm_id + "), index(" + CommType.comm_from + "), index(" + CommType.comm_to + ")) ENGINE=MyISAM "
                                + " SELECT * FROM temp WHERE " + CommType.comm_from + " IN ( SELECT " + CommType.comm_to + " FROM temp )";
                    } else if (charTag == SetConstraintsDialog.ONLYFROMTARGET) { //from appears on target and vice versa
                        del = " drop table if exists yyyy";
                        drop.execute(del);

                        sql = " create table yyyy  (index(a)) ENGINE=MyISAM "
                                + " select distinct " + CommType.comm_from + " as a from temp  where " + CommType.comm_from + " in "
                                + " ( select distinct " + CommType.comm_to + " from temp) ";
                        drop.execute(sql);

                        sql = " CREATE TABLE " + dataset.getTemptable() + " ( index(" + CommType.comm_id + "), index(" + CommType.comm_from + "), index(" + CommType.comm_to + ")) ENGINE=MyISAM "
                                + " SELECT * FROM temp WHERE " + CommType.comm_from + " IN ( SELECT a FROM yyyy ) and " + CommType.comm_to + " IN ( SELECT a FROM yyyy ) ";
                    }
                    drop.execute(sql);
                    //number of rows in the filtered table
                    visRecords = drop.getUpdateCount();

                    // yyyy exists only after ONLYFROMTARGET; IF EXISTS covers the other cases.
                    drop.execute("   DROP TABLE IF EXISTS temp ");
                    drop.execute("   DROP TABLE IF EXISTS yyyy ");
                    Collector.showProgress(100, 20);
                }

                showMsg("Temp table is created.");
                // setButAction's finished step reads this count back through getVisRecords.
                dataset.setVisRecords(visRecords);

                if (weights != null) {

                    //now consider metadata weights.
                    for (Map.Entry<Integer, Integer> entry : weights.entrySet()) {
                        // A weight of 1 or less leaves the table unchanged.
                        if (entry.getValue() > 1 && entry.getKey() == dataset.datasetId) {
                            TempDatabaseWeigher weigher = new TempDatabaseWeigher();
                            weigher.weight(conn, entry.getKey(), entry.getValue());
                        }
                    }
                }
                Collector.showProgress(100, 10);

            } catch (SQLException e) {
                Collector.stopProgressBar();
                if (datasetPanel != null) {
                    datasetPanel.enableDPcomponents(true);
                }
                throw e;
            }
            Collector.showProgress(100, 100);
            Collector.stopProgressBar();

            if (datasetPanel != null) {
                datasetPanel.enableDPcomponents(true);
            }

            return visRecords;
        }

        /**
         * Builds one row per (dataset, from, to, perma) group, with the group's earliest time as
         * link_time and its latest as last_time, and returns the number of groups inserted. The
         * condition is applied before grouping, so a time filter limits which rows feed MIN and
         * MAX.
         */
        private int createWebTempTable(String con, Statement drop) throws SQLException {
            String sql;
            sql = " create table " + dataset.getTemptable() + " ( " + "link_time" + "  DATETIME ,  "
                    + "last_time" + " DATETIME, index(" + CommType.comm_id + "), index(" + CommType.comm_from + "), index(" + CommType.comm_to + ")) ENGINE=MyISAM "
                    + " select datasetId, comm_id, " + CommType.comm_from + " , " + "f_rank" +
                    " , " + CommType.comm_to + " , " + "t_rank" + " , " + "level" + " , " + "perma" + " , " + CommType.comm_weight + " , " + " min(" + CommType.comm_time + ") as " + "link_time" + " , max(" + CommType.comm_time + ") as " + "last_time" + " from " + CommType.commTable
                    + " where datasetId = " + dataset.datasetId
                    + con + " group by datasetId, " + CommType.comm_from + "," + CommType.comm_to + " , " + "perma";
            drop.execute(sql);
            int visRecords = drop.getUpdateCount();
            return visRecords;
        }

        /**
         * Callers treat a result of 0 or more as success and set done from it.
         */
        private int setCon(String timeStr, String contentStr, Map<Integer, Integer> weights) throws SQLException {
            showMsg("");
            int visRecords = -1;
            visRecords = createTempTables(timeStr, contentStr, weights);
            return visRecords;
        }

        /**
         * Reads the panel's choices into this constraint, validates the time input, and then runs
         * the build through a SwingWorker. Set is disabled while it works and re-enabled by
         * setButtonsEnabled in finished; each validation failure re-enables it and returns without
         * building.
         */
        void setButAction() {
            setBut.setEnabled(false);
            this.timeTag = conPanel.getTimeTag();
            this.charTag = conPanel.getCharTag();
            Utilities.Tuple tp = conPanel.getContentTag();
            this.contentTag = (Integer) tp.ob1;
            this.queryStr = (String) tp.ob2;
            try {
                // Bounds the tag does not need keep their previous values, such as the range from
                // the constructor; getTimeMatchSQL ignores them.
                if (this.timeTag == SetConstraintsDialog.AFTER) {
                    this.beginTimeStamp = conPanel.getTime("begin");
                } else if (this.timeTag == SetConstraintsDialog.BEFORE) {
                    this.endTimeStamp = conPanel.getTime("end");
                } else if (this.timeTag == SetConstraintsDialog.BETWEEN) {
                    beginTimeStamp = conPanel.getTime("begin");
                    endTimeStamp = conPanel.getTime("end");
                }
            } catch (Exception e) {
                showMsg("your timestamp input is not well formated. " + e.getMessage());
                setBut.setEnabled(true);
                return;
            }
            // Only BETWEEN needs an order check. Equal begin and end pass and match records at
            // exactly that moment, because the bounds are inclusive.
            if (this.timeTag == SetConstraintsDialog.BETWEEN) {
                if (beginTimeStamp.after(endTimeStamp)) {
                    showMsg("Please select correct begin date and end date");
                    this.done = false;
                    setBut.setEnabled(true);
                    return;
                }
            }

            (new SwingWorker() {
                SQLException ex;

                {
                    ex = null;
                }

                public Object construct() {
                    try {
                        // The fragments are built once and reused for every dataset when All
                        // Datasets is ticked.
                        String timeStr = getTimeMatchSQL(timeTag, beginTimeStamp, endTimeStamp);
                        String contentStr = "";
                        if (contentTag == HASSUB) {
                            if (queryStr.length() == 0) {
                                contentStr = "";
                            } else {
                                contentStr = Utilities.parseContentStr(queryStr, null);
                            }
                        }
                        // Every other dataset receives a copy of this setting and is rebuilt
                        // before the current one. An error on one of them is stored in ex and the
                        // loop continues, so only the last error is reported.
                        if (forAlldsCB.isSelected()) {
                            for (int i = 0; i < constraints.length; i++) {
                                if (i != currentOne) {
                                    SetConstraints cons = constraints[i];
                                    cons.timeTag = timeTag;
                                    cons.beginTimeStamp = beginTimeStamp;
                                    cons.endTimeStamp = endTimeStamp;
                                    cons.charTag = charTag;
                                    cons.contentTag = contentTag;
                                    cons.queryStr = queryStr;
                                    try {
                                        cons.done = cons.setCon(timeStr, contentStr, weights) >= 0;
                                    } catch (SQLException e) {
                                        ex = e;
                                    }
                                }
                            }
                        }
                        // If this build throws, done keeps its previous value.
                        done = setCon(timeStr, contentStr, weights) >= 0;
                    } catch (SQLException e) {
                        ex = e;
                    }
                    return null;
                }

                // Whether or not an error occurred, setButtonsEnabled re-enables Set and
                // recomputes Next and Finish from the done flags.
                public void finished() {
                    if (ex != null) {
                        showMsg("Exception : " + ex.getMessage());
                    } else {
                        if (forAlldsCB.isSelected()) {
                            for (int i = 0; i < constraints.length; i++) {
                                if (i != currentOne) {
                                    // Each count comes from the dataset object that
                                    // createTempTables updated.
                                    int visRecords = datasets[i].getVisRecords();
                                    constraints[i].recordsInfo = visRecords + " records have been found for corresponding setting. ";
                                }
                            }
                        }
                        int visRecords = dataset.getVisRecords();
                        recordsInfo = visRecords + " records have been found for corresponding setting. ";
                        showMsg(recordsInfo);
                    }
                    setButtonsEnabled();
                }
            }).start();

        }
    }

    /**
     * This class construct the main constraint setting panel according to the
     * dataset features. Users are allowed to set constraints for time,
     * character and content individually. The related GUI compoments are
     * enabled/disabled according to users' selections.
     */
    class SetConstrainsPanel extends JPanel implements ItemListener {

        JLabel orL1 = new JLabel();
        JLabel timeInfoLabel = new JLabel();
        ButtonGroup timeRButtons = new ButtonGroup();

        JRadioButton betweenRadioButton = new JRadioButton();

        JRadioButton beforeRadioButton = new JRadioButton();

        JRadioButton afterRadioButton = new JRadioButton();

        JRadioButton allTimeRadioButton = new JRadioButton();

        JTextField beginTimeTF = new JTextField(20);
        JTextField endTimeTF = new JTextField(20);
        /**
         * Colour picked from Dataset.CORS by dataset index; it stays null until the first update.
         */
        Color backgroundCor;
        /**
         * Target of showMsg once the panel exists.
         */
        JTextArea msgArea;

        JRadioButton allActorsRB, fromRB, targetRB, from_toRB;
        JRadioButton allContent;
        JTextField contentSearchTF;

        SetConstrainsPanel() {
            init();
        }

        /**
         * Loads constraints[currentOne] into the widgets. The colour cycles through the palette:
         * with 5 colours, index 7 takes colour 2. The text fields are filled from any stored
         * timestamp, so the range from the constructor appears before anything is set. If the
         * constraint is not done, the radio buttons keep whatever the previously shown dataset
         * selected.
         */
        void update() {
            backgroundCor = Dataset.CORS[currentOne % Dataset.CORS.length];
            timeInfoLabel.setForeground(backgroundCor);
            SetConstraints c = constraints[currentOne];
            timeInfoLabel.setText(c.timeInfo);
            if (c.beginTimeStamp != null) {
                beginTimeTF.setText(Utilities.YMD_HMS_FORMAT.format(c.beginTimeStamp));
            }
            if (c.endTimeStamp != null) {
                endTimeTF.setText(Utilities.YMD_HMS_FORMAT.format(c.endTimeStamp));
            }
            showMsg(c.recordsInfo);
            if (!c.done) {
                return;
            }
            if (c.timeTag == SetConstraintsDialog.ALL) {
                conPanel.allTimeRadioButton.setSelected(true);
            } else if (c.timeTag == SetConstraintsDialog.BEFORE) {
                conPanel.beforeRadioButton.setSelected(true);
                conPanel.endTimeTF.setText(Utilities.YMD_HMS_FORMAT.format(c.endTimeStamp));
            } else if (c.timeTag == SetConstraintsDialog.AFTER) {
                conPanel.afterRadioButton.setSelected(true);
                conPanel.beginTimeTF.setText(Utilities.YMD_HMS_FORMAT.format(c.beginTimeStamp));
            } else if (c.timeTag == SetConstraintsDialog.BETWEEN) {
                conPanel.betweenRadioButton.setSelected(true);
                conPanel.endTimeTF.setText(Utilities.YMD_HMS_FORMAT.format(c.endTimeStamp));
                conPanel.beginTimeTF.setText(Utilities.YMD_HMS_FORMAT.format(c.beginTimeStamp));
            }

            if (c.charTag == SetConstraintsDialog.ALLACTORS) {
                conPanel.allActorsRB.setSelected(true);
            } else if (c.charTag == SetConstraintsDialog.FROMONLY) {
                conPanel.fromRB.setSelected(true);
            } else if (c.charTag == SetConstraintsDialog.TARGETONLY) {
                conPanel.targetRB.setSelected(true);
            } else {
                conPanel.from_toRB.setSelected(true);
            }

            // allContent is null when the content panel was not built.
            if (allContent != null) {
                if (c.contentTag == SetConstraintsDialog.ALL) {
                    allContent.setSelected(true);
                } else {
                    allContent.setSelected(false);
                    contentSearchTF.setText(c.queryStr);
                }
            }
            this.validate();
        }

        /**
         * The content panel is added only when a subject or content column is defined; otherwise
         * allContent stays null and getContentTag reports no content filter.
         */
        void init() {
            setBackground(Color.white);

            setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
            add(constructTimePanel());
            add(constructCharPanel());

            if (CommType.comm_sub != null || CommType.comm_content != null) {
                add(constructContentPanel());
            }
            msgArea = new JTextArea(2, 50);
            msgArea.setEditable(false);
            msgArea.setLineWrap(true);
            msgArea.setWrapStyleWord(true);
            add(new JScrollPane(msgArea));
        }

        /**
         * Construct the time input panel.
         */
        public JPanel constructTimePanel() {
            JPanel timePan = new JPanel();

            orL1.setText(" -  Or  - ");

            JLabel l4TimeFrom = new JLabel(" Begin Time: ");
            JLabel l4TimeTo = new JLabel(" End Time: ");

            timeInfoLabel.setFont(Collector.STRESSFONT);
            timeInfoLabel.setForeground(backgroundCor);
            // Both fields start disabled because All Time is the initial choice; the item
            // listeners enable them per selection.
            endTimeTF.setEnabled(false);
            beginTimeTF.setEnabled(false);

            allTimeRadioButton.setBackground(this.getBackground());
            allTimeRadioButton.setSelected(true);
            allTimeRadioButton.setText(" All Time ");

            beforeRadioButton.setBackground(this.getBackground());
            beforeRadioButton.setText(" Time Before: ");

            afterRadioButton.setBackground(this.getBackground());
            afterRadioButton.setText(" Time Since: ");

            betweenRadioButton.setBackground(this.getBackground());
            betweenRadioButton.setText(" Time Between: ");

            timeRButtons.add(allTimeRadioButton);
            timeRButtons.add(betweenRadioButton);
            timeRButtons.add(beforeRadioButton);
            timeRButtons.add(afterRadioButton);

            // Enables every time radio button and disables both text fields.
            setTimecomponents(true, false);

            allTimeRadioButton.addItemListener(this);
            beforeRadioButton.addItemListener(this);
            afterRadioButton.addItemListener(this);
            betweenRadioButton.addItemListener(this);

            timePan.setBackground(Color.white);
            timePan.setLayout(new BorderLayout());
            timePan.add(timeInfoLabel, BorderLayout.NORTH);

            JPanel p1 = new JPanel();
            p1.setBackground(Color.white);
            p1.add(allTimeRadioButton);
            p1.add(orL1);

            JPanel p2 = new JPanel(new GridLayout(3, 1));
            p2.setBackground(Color.white);
            p2.add(beforeRadioButton);
            p2.add(betweenRadioButton);
            p2.add(afterRadioButton);

            JPanel p3 = new JPanel();
            p3.setBackground(Color.white);
            p3.add(p1);
            p3.add(p2);
            timePan.add(p3, BorderLayout.CENTER);

            JPanel p4 = new JPanel();
            p4.setBackground(Color.white);
            p4.add(l4TimeFrom);
            p4.add(beginTimeTF);

            JPanel p5 = new JPanel();
            p5.setBackground(Color.white);
            p5.add(l4TimeTo);
            p5.add(endTimeTF);

            JPanel p6 = new JPanel(new GridLayout(2, 1));
            p6.add(p4);
            p6.add(p5);

            timePan.add(p6, BorderLayout.EAST);
            timePan.setBorder(BorderFactory.createTitledBorder("Time"));
            return timePan;
        }

        /**
         * Builds the actor filter choices. The button group keeps exactly one choice selected,
         * which getCharTag relies on for its final else branch. No listeners are added because an
         * actor choice toggles no other widget.
         */
        JPanel constructCharPanel() {
            JPanel charP = new JPanel();
            charP.setBackground(Color.white);
            charP.setLayout(new GridLayout(1, 2));
            charP.setBorder(BorderFactory.createTitledBorder("Actor"));
            allActorsRB = new JRadioButton("all actors", true);
            allActorsRB.setToolTipText("communications between all actors");
            allActorsRB.setBackground(this.getBackground());
            fromRB = new JRadioButton(CommType.comm_from, false);
            fromRB.setToolTipText("only communications between " + CommType.comm_from);
            fromRB.setBackground(this.getBackground());
            targetRB = new JRadioButton(CommType.comm_to, false);
            targetRB.setBackground(this.getBackground());
            targetRB.setToolTipText("only communications between " + CommType.comm_to);
            from_toRB = new JRadioButton("Only From & To", false);
            from_toRB.setBackground(this.getBackground());
            from_toRB.setToolTipText("only communications between actors which are both " + CommType.comm_from + " and " + CommType.comm_to);
            ButtonGroup bg = new ButtonGroup();
            bg.add(allActorsRB);
            bg.add(fromRB);
            bg.add(targetRB);
            bg.add(from_toRB);
            charP.add(allActorsRB);
            charP.add(fromRB);
            charP.add(targetRB);
            charP.add(from_toRB);
            return charP;
        }

        /**
         * Construct content panel. Users can input any key words or key word
         * combinations.
         */
        public JPanel constructContentPanel() {
            JPanel contentP = new JPanel();
            contentP.setBackground(Color.white);
            contentP.setBorder(BorderFactory.createTitledBorder("Content"));
            contentP.setLayout(new BoxLayout(contentP, BoxLayout.Y_AXIS));
            JPanel p1 = new JPanel();
            p1.setBackground(Color.white);
            allContent = new JRadioButton("All Contents");
            allContent.setBackground(this.getBackground());
            allContent.setSelected(true);
            allContent.addItemListener(this);
            p1.add(allContent);
            JLabel lab = new JLabel(" -  Or  - ");
            lab.setPreferredSize(new Dimension(50, 10));
            p1.add(lab);
            p1.add(new JLabel("With Word(s):"));

            contentSearchTF = new JTextField(35);
            contentSearchTF.setEnabled(false);

            p1.add(contentSearchTF);

            JPanel p3 = new JPanel();
            p3.setBackground(Color.white);
            JLabel tipL = new JLabel();
            tipL.setText(Collector.SEARCHKEYWORDS);
            p3.add(tipL);

            contentP.add(p1);
            contentP.add(p3);
            return contentP;
        }

        /**
         * Handles selection changes of the time and content radio buttons.
         */
        public void itemStateChanged(ItemEvent e) {
            Object ob = e.getSource();

            if (ob.equals(allTimeRadioButton)) {
                allTimeRadioButton_actionPerformed();
            } else if (ob.equals(betweenRadioButton)) {
                betweenRadioButton_actionPerformed();
            } else if (ob.equals(afterRadioButton)) {
                afterRadioButton_actionPerformed();
            } else if (ob.equals(beforeRadioButton)) {
                beforeRadioButton_actionPerformed();
            } else if (ob.equals(allContent)) {
                allContentAction();
            }
        }

        /**
         * Enable or disable the time components.
         */
        public void setTimecomponents(boolean buttons, boolean boxes) {
            Enumeration e = timeRButtons.getElements();
            JRadioButton temp;
            while (e.hasMoreElements()) {
                temp = (JRadioButton) e.nextElement();
                temp.setEnabled(buttons);
            }
            endTimeTF.setEnabled(boxes);
            beginTimeTF.setEnabled(boxes);
        }

        void betweenRadioButton_actionPerformed() {
            if (betweenRadioButton.isSelected()) {
                beginTimeTF.setEnabled(true);
                endTimeTF.setEnabled(true);
            }
        }

        void beforeRadioButton_actionPerformed() {
            if (beforeRadioButton.isSelected()) {
                beginTimeTF.setEnabled(false);
                endTimeTF.setEnabled(true);
            }
        }

        void afterRadioButton_actionPerformed() {
            if (afterRadioButton.isSelected()) {
                beginTimeTF.setEnabled(true);
                endTimeTF.setEnabled(false);
            }
        }

        void allTimeRadioButton_actionPerformed() {
            if (allTimeRadioButton.isSelected()) {
                beginTimeTF.setEnabled(false);
                endTimeTF.setEnabled(false);
            }
        }

        /**
         * Selecting All Contents clears the query text; deselecting it enables the field.
         */
        void allContentAction() {
            if (allContent.isSelected()) {
                contentSearchTF.setText("");
            }
            contentSearchTF.setEnabled(!allContent.isSelected());
        }

        /**
         * With All Time selected, the result is -1, which is ALL.
         */
        int getTimeTag() {
            int tag = -1;
            if (betweenRadioButton.isSelected()) {
                tag = SetConstraintsDialog.BETWEEN;
            } else if (afterRadioButton.isSelected()) {
                tag = SetConstraintsDialog.AFTER;
            } else if (beforeRadioButton.isSelected()) {
                tag = SetConstraintsDialog.BEFORE;
            }
            return tag;
        }

        /**
         * Any argument other than "begin" (in any case) reads the end field. Parse errors
         * propagate to setButAction, which shows them.
         */
        Date getTime(String str) throws Exception {
            String temp = "";
            if (str.equalsIgnoreCase("begin")) {
                temp = beginTimeTF.getText();

            } else {
                temp = endTimeTF.getText();
            }
            Date ts = Utilities.YMD_HMS_FORMAT.parse(temp);
            return ts;

        }

        int getCharTag() {
            int tag = 0;
            // Reads the buttons through conPanel, which is this same panel once the dialog
            // constructor has assigned it.
            if (conPanel.allActorsRB.isSelected()) {
                tag = SetConstraintsDialog.ALLACTORS;
            } else if (conPanel.fromRB.isSelected()) {
                tag = SetConstraintsDialog.FROMONLY;
            } else if (conPanel.targetRB.isSelected()) {
                tag = SetConstraintsDialog.TARGETONLY;
            } else {
                tag = SetConstraintsDialog.ONLYFROMTARGET;
            }
            return tag;
        }

        /**
         * Returns (tag, query). Without a content panel the result is (ALL, null). With All
         * Contents off, the text is lowercased and trimmed, so "  Foo Bar " becomes "foo bar".
         */
        Utilities.Tuple getContentTag() {
            int tag = -1;
            String queryStr = null;
            if (allContent != null) {
                if (allContent.isSelected()) {
                    tag = SetConstraintsDialog.ALL;
                } else {
                    tag = SetConstraintsDialog.HASSUB;
                    queryStr = contentSearchTF.getText();
                    queryStr = queryStr.toLowerCase().trim();
                }
            }
            return new Utilities.Tuple(new Integer(tag), queryStr);
        }
    }

    /**
     * Back and Next change currentOne and then refresh the panel, title and buttons; the enabled
     * state of the buttons keeps the index in range. Cancel closes the database connection through
     * the collector and keeps the returned connection if there is one.
     */
    public void actionPerformed(ActionEvent ae) {
        Object ob = ae.getSource();
        if (ob.equals(setBut)) {
            constraints[currentOne].setButAction();
        } else if (ob.equals(backBut)) {
            currentOne--;
            conPanel.update();
            setTitle(title + constraints[currentOne].dataset.datasetName + " [" + currentOne + "]");
            setButtonsEnabled();
            this.repaint();
        } else if (ob.equals(nextBut)) {
            currentOne++;
            conPanel.update();
            setTitle(title + constraints[currentOne].dataset.datasetName + " [" + currentOne + "]");
            setButtonsEnabled();
            this.repaint();
        } else if (ob.equals(finishBut)) {
            finishAndClose();
        } else if (ob.equals(this.cancelBut)) {
            Connection tConn = this.datasetPanel.collector.closeDBconnection();
            if (tConn != null) {
                this.conn = tConn;
            }
        }

    }

    /**
     * Set is always re-enabled. Next needs the current constraint done and a later dataset; Finish
     * needs every constraint done. With 3 datasets where index 1 is shown and done but index 0 is
     * not, Back and Next are on and Finish is off.
     */
    void setButtonsEnabled() {
        setBut.setEnabled(true);
        if (backBut == null) {
            return;
        }
        backBut.setEnabled(currentOne > 0);
        nextBut.setEnabled(constraints[currentOne].done && currentOne < datasets.length - 1);
        boolean allDone = true;
        for (int i = 0; i < datasets.length; i++) {
            allDone = allDone & constraints[i].done;
        }
        finishBut.setEnabled(allDone);
    }

    /**
     * Skipped when there is no log file. Otherwise it appends a block made of the "#set
     * constraints" header, one getLog line per dataset, and "#end".
     */
    private void writeLog() {
        if (Collector.getLogFile() == null) {
            return;
        }
        StringBuffer achiveStr = new StringBuffer();
        String header = "#set constraints";
        achiveStr.append(header).append(Collector.newLine);

        for (int i = 0; i < constraints.length; i++) {
            achiveStr.append(constraints[i].getLog()).append(Collector.newLine);
        }
        achiveStr.append("#end");
        Collector.appendLog(achiveStr.toString());
    }

    /**
     * The log is written before dispose, and the datasets are then passed to the panel's
     * askRefineNames.
     */
    private void finishAndClose() {
        writeLog();
        dispose();
        datasetPanel.askRefineNames(this.datasets);
    }
}
