/*
 * Imports a file of time-stamped attribute values into a new database table. The dialog collects a
 * set name, a file and whether user ids are strings. On OK it checks that the file exists, runs
 * TemporalAttrParser on a SwingWorker thread and disposes itself at once. The parser creates the
 * table, reads the file line by line, splits each line into user id, float value and timestamp,
 * and adds prepared inserts to a batch that is flushed every 10000 records and once after the last
 * line. Progress and warnings go to Collector messages.
 */
package org.talberio.studio;

import com.ga.condor.utils.Conf;
import com.ga.condor.utils.DefaultCSVFileParser;
import com.ga.condor.utils.StringUtils;
import com.ga.condor.utils.SwingWorker;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.utils.DBUtils;

public class TemporalAttrDialog extends JDialog {
    public static final Log LOG = LogFactory.getLog(TemporalAttrDialog.class);

    private Connection conn;
    private JTextField t_name;
    Utilities.FileChoosePanel fileChooser;
    private JCheckBox cb_userType;
    JButton b_OK;

    public TemporalAttrDialog(Connection conn) {
        setTitle("Add Temporal Attribute data");
        this.conn = conn;
        init();
    }

    /**
     * Builds the form and shows it at the end, so constructing the dialog is enough to display it.
     */
    void init() {
        JPanel row0 = new JPanel(new FlowLayout());
        row0.add(new JLabel("Add a name for this attribute set:"));
        t_name = new JTextField(10);
        row0.add(t_name);

        fileChooser = new Utilities.FileChoosePanel(this, "Select file: ", null, 0);
        this.cb_userType = new JCheckBox("User of type String (unselect for type Integer)", true);
        b_OK = new JButton("OK");
        b_OK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButtonPressed();
            }
        });

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(row0);
        panel.add(Box.createVerticalStrut(5));
        panel.add(fileChooser);
        panel.add(Box.createVerticalStrut(5));
        panel.add(cb_userType);
        panel.add(Box.createVerticalStrut(5));
        panel.add(b_OK);

        this.setSize(new Dimension(450, 300));
        this.setLocationRelativeTo(null);
        this.setContentPane(panel);
        this.setVisible(true);
    }

    protected void okButtonPressed() {
        final String name = t_name.getText();
        final File file = fileChooser.getFile();
        if (file == null || !file.exists()) {
            JOptionPane.showMessageDialog(this, "file does not exist, please enter a valid one");
            return;
        }
        final boolean isString = cb_userType.isSelected();
        // The import runs off the event thread, and any failure is logged and shown in a message
        // box with no parent window.
        SwingWorker w = new SwingWorker() {
            public Object construct() {
                try {
                    TemporalAttrParser parser = new TemporalAttrParser(conn);
                    parser.startParsing(name, file, isString);
                } catch (Exception e) {
                    LOG.error(StringUtils.print(e));
                    JOptionPane.showMessageDialog(null, StringUtils.print(e));
                }
                return null;
            }
        };
        w.start();
        this.dispose();
    }

    public static class TemporalAttrParser {
        private Connection conn;

        private DefaultCSVFileParser csvParser;
        private SimpleDateFormat dateFormat;

        public TemporalAttrParser(Connection conn) {
            this.conn = conn;
            // Only the first character of the configured separator is used, and the default is a
            // tab. The date pattern also comes from configuration and is applied to the third
            // field.
            String fieldSepar = Conf.get("temporalAttr.separator", "\t");
            char separator = fieldSepar.charAt(0);
            this.csvParser = new DefaultCSVFileParser(separator);
            String pattern = Conf.get("temporalAttr.dateformat", "yyyy-MM-dd HH:mm:ss");
            this.dateFormat = new SimpleDateFormat(pattern);
        }

        public void startParsing(String attr_name, File file, boolean userTypeString) throws IOException, SQLException {
            Collector.setMsg("Starting parsing of Temporal Attribute file " + file.getName() + ", this might take some time...");
            // the name becomes part of the table name, so only identifier characters are allowed
            if (attr_name != null && !attr_name.matches("[\\p{L}\\p{N}_$]*")) {
                throw new RuntimeException("invalid attribute set name " + attr_name + ", please use only letters, digits and underscores");
            }
            // For example, the name temp1 with integer ids gives the table t_attr_int_temp1.
            String table_name = "t_attr" + (userTypeString ? "_str_" : "_int_") + attr_name;
            String createTab = "CREATE TABLE " + table_name + " ( ";
            if (userTypeString) {
                createTab += "user_id VARCHAR(250) , ";
            } else {
                createTab += "user_id INTEGER , ";
            }
            createTab += "attr_value FLOAT , " + "comm_time datetime NOT NULL default '0000-00-00 00:00:00' )";
            try {
                conn.createStatement().execute(createTab);
            } catch (SQLException e) {
                throw new RuntimeException("table with name " + attr_name + " already exists, please use a new name");
            }

            String insertStmt = "insert into ";
            insertStmt += table_name + " (" + "user_id" + " , " + "attr_value" + " , " + "comm_time" + " ) " + "values (";
            insertStmt += "?,?,?)";
            PreparedStatement statement = conn.prepareStatement(insertStmt);

            BufferedReader reader = new BufferedReader(new FileReader(file));
            String curLine;
            int curLineNr = 0;
            while ((curLine = reader.readLine()) != null) {
                try {
                	// Empty lines are skipped before any counting, so they do not change
                	// curLineNr.
                	if(curLine.length()==0){
                		continue;
                	}
                	List fields = csvParser.parseLine(curLine);
                    Comparable userId = null;
                    float attr_val = 0f;
                    String time = null;

                    //parse user id, attribute value and time
                    try {
                        String userIdSt = (String) fields.get(0);
                        userId = userIdSt;
                        attr_val = Float.parseFloat((String) fields.get(1));
                        time = (String) fields.get(2);
                    } catch (Exception e) {
                        Collector.appendMsg("WARNING: could not parse line " + curLineNr + ", skipping it (error: " + e + ", line content:" + curLine + "). Make sure your format is correct");
                        continue;
                    }

                    if (userTypeString) { // user id  is a string
                        statement.setString(1, (String) userId);
                    } else {//user id is an integer
                        // A user id that is not an integer throws here, outside the inner catches,
                        // so the outer catch aborts the whole import instead of skipping the line.
                        statement.setInt(1, Integer.parseInt((String) userId));
                    }

                    //set attribute value
                    statement.setFloat(2, attr_val);

                    //set timestamp    
                    try {
                        // A date that does not match the pattern skips the record. Its parameters
                        // stay set but addBatch is not reached, and the next record overwrites
                        // them.
                        Date parsedDate = dateFormat.parse(time);
                        java.sql.Timestamp sqlDate = new java.sql.Timestamp(parsedDate.getTime());
                        statement.setTimestamp(3, sqlDate);
                    } catch (Exception e) {
                        Collector.appendMsg("WARNING: could not parse date for record on line " + curLineNr + ", skipping it (error: " + e + ", line content:" + curLine + ")");
                        continue;
                    }

                    statement.addBatch();

                    // curLineNr counts only records added to the batch. It drives the flush every
                    // 10000 records and is the total reported at the end.
                    curLineNr++;
                    if (curLineNr % 10000 == 0) {

                        statement.executeBatch();
                        Collector.appendMsg(" added item nr " + curLineNr);
                    }
                } catch (Exception e) {
                    // Any other failure on a line, including a failed batch execution, stops the
                    // import with the count and the line content in the message.
                    throw new RuntimeException("ERROR: could not insert line " + curLineNr + ", aborting (error: "
                            + StringUtils.print(e) + ", line content:" + curLine + "). Make sure the format of the file ");
                }

            }
            reader.close();

            // Flushes the records left after the last full block of 10000, for example 2345 of
            // 12345.
            statement.executeBatch();

            Collector.appendMsg("Done with Temporal Attribute parsing for file " + file.getName() + ", inserted " + (curLineNr) + " records");

        }

    }

    /**
     * Runs the parser directly, without the dialog, using integer user ids.
     */
    public static void main(String[] args) throws Exception {
        Connection conn = DBUtils.getDbConn("ecoustic");
        TemporalAttrParser parser = new TemporalAttrParser(conn);
        File file = new File("/home/user/Desktop/testdata/condor/temporalAttr1.txt");
        parser.startParsing("hiho8", file, false);
    }
}
