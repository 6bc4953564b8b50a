/*
 * Creates the MySQL schema for each kind of communication data and offers a modal login dialog
 * that hands a database connection to the Collector. Each static builder first calls
 * CommType.setCommTypeFields, then reads CommType table and column names to build CREATE TABLE
 * statements. It runs them on a Statement from the given Connection, either one at a time or as a
 * JDBC batch. The generic path, createOtherTables, asks for the actor id type and creates
 * datasets, the comm table and name_change. It then calls setupOthersCharsTable, which creates the
 * character table and hands over to addOthersCharAttributes; that method copies the table's extra
 * columns into a lookup table and may open AddAttributesDialog. CommType is shared static state,
 * so its setters must run before any string that reads it is built.
 */
package org.talberio.studio.db;

import com.ga.condor.utils.Conf;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.talberio.studio.Collector;
import org.talberio.studio.CommType;
import org.talberio.studio.Utilities.QuestionDialog;
import org.talberio.studio.Utilities.Tuple;

/**
 * Modal dialog whose only content is the login panel; the static methods can also be used without
 * ever showing it.
 */
public class DBTableCreator extends JDialog {

    public final static String LOCALHOST = "localhost";
    /**
     * One row per dataset: datasetId is the primary key and dataset names are unique, so the same
     * name cannot be registered under two ids. IF NOT EXISTS lets every builder below add this
     * statement without failing on an existing schema.
     */
    public final static String CREATEDATASETTABLE =
    " CREATE TABLE IF NOT EXISTS datasets (" +
    "  `datasetId` int NOT NULL default '0', " +
    " `dataset` varchar(125) NOT NULL default '', " +
    " PRIMARY KEY  (`datasetId`), " +
    " UNIQUE KEY `dataset` (`dataset`)" +
    ") ENGINE=MyISAM DEFAULT CHARSET=utf8 ";

    /**
     * Stores old/new name pairs. Both columns are indexed but neither is unique, so the same
     * rename can be stored more than once.
     */
    public final static String CREATENAMECHANGETABLE =
    "CREATE TABLE IF NOT EXISTS  name_change (" +
    "old_name varchar(250) NOT NULL default '', " +
    "new_name varchar(250) NOT NULL default ''," +
    "  KEY old_name (old_name )," +
    "   KEY new_name (new_name )" +
    " ) " +
    " ENGINE = MYISAM DEFAULT CHARSET=utf8 ";

    /**
     * Owner of the dialog; it receives the connection once login succeeds.
     */
    Collector collector;
    /**
     * Kept so the panel's listener can reach getDBconnection through the outer instance.
     */
    MyLoginPanel loginP;

    /**
     * A loginMethod of 0 gives the "Login Database" title and any other value gives "Create New
     * Database". The same value is passed on to the panel.
     */
    public DBTableCreator(Collector collector, byte loginMethod)
    {
        // Modal, so the caller blocks until the dialog is disposed.
        super(collector, true);
        this.collector = collector;
        if (loginMethod == 0)
            setTitle("Login Database");
        else
            setTitle("Create New Database");

        loginP = new MyLoginPanel(loginMethod);
        loginP.setPreferredSize(new Dimension(380, 120));

        setLocationRelativeTo(null);
        setContentPane(loginP);
    }

    /**
     * Shows a QuestionDialog and returns its answer, which the caller compares with
     * JOptionPane.YES_OPTION.
     */
    private static int askYes_No(JDialog dl, String title, String content) {
        QuestionDialog ques = new QuestionDialog(dl, title, content, false, false, true);
        return ques.getAnswer();
    }
    //Other Character Table
    public static void setupOthersCharsTable(JDialog parent, Statement stmt) throws SQLException {
        String createCharTable =
        	" CREATE TABLE if not exists " + CommType.charTable + " (" +
            " datasetId int unsigned NOT NULL default '0'," ;
        // The id column type follows the chosen actor type: varchar(255) for String, INT for
        // Integer, and FLOAT otherwise.
        if(CommType.isCharIdStringType())
        	createCharTable += CommType.charId + " varchar(255) NOT NULL ,"; //charId unique?
        else if(CommType.isCharIdIntType())
        	createCharTable += CommType.charId + " INT NOT NULL ,"; //charId unique?
        else
        	createCharTable += CommType.charId + " FLOAT NOT NULL ,";
        
        // UNIQUE (datasetId, charId) allows each id once per dataset, so the same actor may appear
        // in several datasets. The extra KEY on charId speeds up lookups across datasets.
        stmt.execute(
                createCharTable + 
                " UNIQUE KEY (datasetId," + CommType.charId +") , " +
                " KEY (" + CommType.charId + " ) " +
                ")  ENGINE = MYISAM"
        );
        
        addOthersCharAttributes(parent, stmt);
    }
    //Add attributes for other character table
    public static void addOthersCharAttributes(JDialog parent, Statement stmt) throws SQLException {
        String createLookup =" CREATE TABLE IF NOT EXISTS lookup ( ";
        // The pair columns use the same type as the character id, so the values in both tables can
        // be compared directly.
        if(CommType.isCharIdStringType())
        	createLookup += CommType.oriCHARID+" varchar(255) , "+ CommType.anoCHARID+" varchar(255) ";
        else if(CommType.isCharIdIntType())
        	createLookup += CommType.oriCHARID+" INT , "+ CommType.anoCHARID+" INT ";
        else
        	createLookup += CommType.oriCHARID+" FLOAT , "+ CommType.anoCHARID+" FLOAT ";
        // The unique index on (ori, ano) stores each pair only once.
        stmt.execute(
        		createLookup +
        		" , UNIQUE INDEX ori_ano ( "+CommType.oriCHARID+" , "+CommType.anoCHARID+" ) "+ 
        		" ) " +
        		"ENGINE = MYISAM "
        );
        // In MySQL, DESC returns one row per column, with the column name in field 1 and its SQL
        // type text in field 2. Both are reused word for word below.
        ResultSet rs = stmt.executeQuery(" desc " + CommType.charTable);
        String sub_query_lookup = " ALTER table lookup";
        List<Tuple> existingAtts = new ArrayList<Tuple>();
        StringBuffer existingAttsStr = new StringBuffer();


        while (rs.next()) {
            String attr = rs.getString(1);
            // These columns are never copied. For example, a table with datasetId, the id column,
            // color and age yields only age.
            if (!attr.equals("datasetId") && !attr.equals(CommType.charId) && !attr.equals("color")) {
                String attType = rs.getString(2);
                // Each column adds two clauses that end in a comma. For age int(11) the text grows
                // to " ALTER table lookup ADD ori_age int(11), ADD ano_age int(11),", and the last
                // comma is cut later.
                sub_query_lookup = sub_query_lookup +
                        " ADD ori_" + attr + " " + attType + "," +
                        " ADD ano_" + attr + " " + attType + ",";
                if (!attr.equals(CommType.charId)) {
                    // equals compares only the name (ob1), so List.contains in AddAttributesDialog
                    // treats a new attribute as a duplicate when the name matches, whatever its
                    // type.
                    Tuple t = new Tuple(attr, attType) {
                        @Override
                        public boolean equals(Object o) {
                            return o instanceof Tuple && ((Tuple) o).ob1.equals(ob1);
                        }
                    };
                    existingAtts.add(t);
                    // Builds the "name [ type ]" list shown both in the question and in the add
                    // dialog.
                    existingAttsStr.append(t.ob1 + " [ " + t.ob2 + " ] ").append(Collector.newLine);
                }
            }
        }
        rs.close();

        // With no extra columns the ALTER would have no clauses, so it is run only when at least
        // one column was found.
        if(!existingAtts.isEmpty())
        {
        	try{
        		// Cuts the comma after the last ADD clause. Any SQLException from this ALTER is
        		// swallowed, and the question below is asked either way.
        		int idx = sub_query_lookup.lastIndexOf(',');
        		if(idx > 0)
        			sub_query_lookup = sub_query_lookup.substring(0, idx);
        		
        		stmt.execute(sub_query_lookup); 
        		
        	}catch(SQLException sqle){ 
        	}
        }
        // Asked every time, even when the count is 0.
        int ans =
            askYes_No(parent, "", " You have " + existingAtts.size() + " attributes in " +
                            CommType.charTable + "  : " + Collector.newLine + Collector.newLine +
                            existingAttsStr.toString() + " Do you still want to add new attributes ? ");
        if (ans == JOptionPane.YES_OPTION) {
            // The dialog is modal, so this call returns only after the user sets or cancels.
            AddAttributesDialog attAdd = new AddAttributesDialog(parent, existingAttsStr.toString(), existingAtts, stmt);
            attAdd.setLocationRelativeTo(parent);
            attAdd.setVisible(true);
        }

    }
    //Others Basic Contable Tables
    public static void createOtherTables(JDialog parent, Connection con) throws Exception {
    	CommType.setCommTypeFields((byte) 2);
        String  type[] = {"String", "Integer", "Float"};
        Object objects_ = "";
        // showInputDialog returns null when the user cancels or closes the chooser; that is caught
        // just below.
        objects_ = JOptionPane.showInputDialog(null, "Which type is your actor?", "Choose",
        		JOptionPane.QUESTION_MESSAGE, null, type, type[0]);
        String type_ = (String)objects_;
        // Throws before any SQL is run, so cancelling leaves the database untouched.
        if(type_ == null )
        	throw new Exception("You have to choose a type for your actor in order to create tables" );
        else CommType.setCharIdType(type_);
        
        Statement stmt = con.createStatement();
        
        // Statements here run one at a time, so if a later one fails, the tables created before it
        // stay in place.
        stmt.execute(CREATEDATASETTABLE);

        String createCommTable = "CREATE TABLE IF NOT EXISTS " + CommType.commTable + " ( ";
        createCommTable += " datasetId int unsigned NOT NULL default '0'," ;
        // The from and to columns use the same SQL type as the character id, so links can be
        // joined to characters.
        if(CommType.isCharIdStringType() )
        	createCommTable += CommType.comm_from + " varchar(250) NOT NULL , "+ CommType.comm_to + " varchar(250) NOT NULL , ";
        else if(CommType.isCharIdIntType())
        	createCommTable += CommType.comm_from + " int NOT NULL , "+ CommType.comm_to + " int NOT NULL , ";
        else
        	createCommTable += CommType.comm_from + " float NOT NULL , "+ CommType.comm_to + " float NOT NULL , ";

        // The unique key covers every column except datasetId's default, so an exact duplicate
        // message (same dataset, ends, time, subject and tag) is rejected.
        stmt.execute(
        		createCommTable + 
                CommType.comm_time +    " datetime NOT NULL default '0000-00-00 00:00:00', " +
                CommType.comm_sub+      " varchar(250) NOT NULL default '', "+
                CommType.comm_tag+      " varchar(5) NOT NULL default '', "+
                " UNIQUE KEY unique_key (datasetId , " +CommType.comm_from +" , "+
                CommType.comm_to + " , " + CommType.comm_time +" , "+
                CommType.comm_sub + " , "+CommType.comm_tag +  " ) " +
                " )  ENGINE = MYISAM "
        );

        stmt.execute(CREATENAMECHANGETABLE);

        // Passes the same Statement on; the dialogs it may open also run their ALTERs through it.
        setupOthersCharsTable(parent, stmt);
    }
    
    /**
     * Minimal generic setup with no prompt. The id type is fixed to String, and only datasets and
     * name_change are created, with no comm or character tables.
     */
    public static void createOtherBasicTables(Connection con) throws Exception {
    	CommType.setCommTypeFields((byte) 2);
        CommType.setCharIdType("String");
        
        Statement stmt = con.createStatement();
        stmt.execute(CREATEDATASETTABLE);
        stmt.execute(CREATENAMECHANGETABLE);
    }
    
    /**
     * Creates the chars, datasets, links, name_change and apikeys tables in a single JDBC batch.
     * Columns are fixed here rather than taken from CommType, apart from the setCommTypeFields
     * call.
     */
    public static void createWebsiteTables(Connection con) throws SQLException {
    	CommType.setCommTypeFields((byte) 1);
        Statement stmt = con.createStatement();

        //char table
        String createWebsiteChar = " CREATE TABLE IF NOT EXISTS `chars` ( " +
        "`datasetId` INT NOT NULL default '0', " +
        "`url` varchar(250) NOT NULL default '', " +
        "`site` varchar(150) NOT NULL default '', " +
        "`rank` smallint(6) unsigned NOT NULL default '0', " +
        "`title` tinytext NOT NULL, " +
        "`snippet` tinytext NOT NULL, " +
        "`cachedSize` varchar(10) NOT NULL default '', " +
        "`category` varchar(250) NOT NULL default '', " +
        "  `content` longtext NOT NULL, " +
        "UNIQUE KEY `datasetId_url` (`datasetId`,`url`), "+
        "KEY datasetId_site (datasetId, site) "+
        ") ENGINE = MYISAM DEFAULT CHARSET=utf8 ";

        // Batched statements run in the order added when executeBatch is called. If one fails,
        // JDBC raises BatchUpdateException, which is an SQLException, to the caller.
        stmt.addBatch(createWebsiteChar);
        stmt.addBatch(CREATEDATASETTABLE);
        
        //comm table
        String createCommTable = "CREATE TABLE IF NOT EXISTS `links` ( "+
        " `datasetId` INT unsigned NOT NULL default '0', " +
        " `link_from` varchar(100) NOT NULL default '', " +
        " `f_rank` tinyint unsigned NOT NULL default '0', " +
        " link_time datetime NOT NULL default '0000-00-00 00:00:00', " +
        " `link_to` varchar(100) NOT NULL default '', " +
        " `t_rank` tinyint unsigned NOT NULL default '0', " +
        " `level` tinyint(5) NOT NULL default '0', " +
        " `perma` varchar(5) NOT NULL default 'no', " +
        " `weight` INT unsigned NOT NULL default '1', "+
        " UNIQUE KEY `datasetId_to_from_time` (`datasetId`,`link_to`,`link_from`,`link_time`), " +
        " KEY `link_from` (`link_from`), "+
        " KEY `link_to` (`link_to`) " +
        " ) ENGINE = MYISAM DEFAULT CHARSET=utf8 ";

        // The unique key on (datasetId, link_to, link_from, link_time) lets the same link be
        // stored again only at another time.
        stmt.addBatch(createCommTable);
        stmt.addBatch(CREATENAMECHANGETABLE);
        
        // The only column is the primary key, so each apikey value can be stored once.
        stmt.addBatch(
        "CREATE TABLE IF NOT EXISTS apikeys ( " +
        " `apikey` varchar(255) NOT NULL default '',"+
        "  PRIMARY KEY  (`apikey`) "+
        ") ENGINE=MyISAM DEFAULT CHARSET=utf8 ");

        stmt.executeBatch();
    }

    /**
     * Creates datasets, items, rss_links and name_change in one batch, all with fixed column
     * lists.
     */
    public static void createRSSFeedTables(Connection con) throws SQLException
    {
        CommType.setCommTypeFields((byte) 4);
        Statement stmt = con.createStatement();

        //datasets table
        stmt.addBatch("CREATE TABLE datasets ( " +
                " datasetId int NOT NULL default '0', " +
                " dataset varchar(125) NOT NULL default '', " +
                " PRIMARY KEY  (datasetId) " +
                " ) ENGINE = MYISAM  ");

        //items table; items = feedss
        stmt.addBatch( "  CREATE TABLE items ( " +
                "  datasetId int UNSIGNED NOT NULL DEFAULT '0', " +
                " item_title VARCHAR(255) NOT NULL, " +
                " item_url VARCHAR(255) NOT NULL, " +
                " item_content LONGTEXT NOT NULL, " +
                " pub_time DATETIME NOT NULL DEFAULT '0000-00-00 00:00:00', "+
                " PRIMARY KEY (datasetId, item_url) "+
                ")ENGINE = MYISAM  " );

        //rssfeed links
        stmt.addBatch( " CREATE TABLE rss_links ( " +
                 " datasetId int(4) NOT NULL, " +
                 " item_url VARCHAR(255) NOT NULL, " +
                 " other_blog_url VARCHAR(255) NOT NULL, " +
                 " link_time DATETIME NOT NULL DEFAULT '0000-00-00 00:00:00', "+
                 "  UNIQUE KEY all_key (datasetId, item_url, other_blog_url, link_time) "+
                 ")ENGINE = MYISAM ");

        // The shared constant keeps IF NOT EXISTS, while the three statements above do not use it.
        stmt.addBatch(CREATENAMECHANGETABLE);

        stmt.executeBatch();

    }

    /**
     * Creates only datasets and docs. docId is filled by auto_increment, and docPath is unique
     * across all datasets.
     */
    public static void createDocTables(Connection con) throws SQLException {
        CommType.setCommTypeFields((byte) 3);
        Statement stmt = con.createStatement();

        stmt.addBatch( CREATEDATASETTABLE );
        stmt.addBatch( " CREATE TABLE IF NOT EXISTS  docs " +
                            "(datasetId INT NOT NULL default '0'," +
                            " docId BIGINT unsigned NOT NULL auto_increment,"+
                            " docname varchar(255) NOT NULL default ''," +
                            " doctime datetime NOT NULL default '0000-00-00 00:00:00' , " +
                            " source varchar(255) NOT NULL default '',"+
                            " content longtext NOT NULL, "+
                            " docPath varchar(255) NOT NULL default '', "+
                            " PRIMARY KEY  (docId), "+
                            " UNIQUE KEY datasetId_comm_id (datasetId, docId ) , "+
                            "  UNIQUE KEY `docPath` (`docPath`) "+
                            ")  ENGINE = MYISAM"
        );

        stmt.executeBatch();
    }

    /**
     * Creates four tables keyed by message id. The comm table holds one row per message, the
     * target table holds recipients and tags, the character table holds mail addresses, and
     * name_change is added as well. Table and column names come from CommType after
     * setCommTypeFields.
     */
    public static void createMailTables(Connection con) throws SQLException {
        CommType.setCommTypeFields((byte) 0);
        Statement stmt = con.createStatement();

        stmt.addBatch(CREATEDATASETTABLE);
        
        // The primary key (datasetId, comm_id) identifies a message. The unique key on (comm_from,
        // comm_time, datasetId) rejects a second message from the same sender at the same time
        // within a dataset.
        stmt.addBatch( "CREATE TABLE IF NOT EXISTS  " + CommType.commTable + " ( " +
                "datasetId INT NOT NULL default '0', " +
                CommType.comm_id + " int(11) NOT NULL default '0', "+
                CommType.comm_from + " varchar(250) NOT NULL default '', " +
                CommType.comm_sub + " varchar(250) NOT NULL default '', " +
                CommType.comm_time + " datetime NOT NULL default '0000-00-00 00:00:00', " +
                CommType.comm_content + " longtext, " +
                " timestamp datetime default NULL, "+
                " PRIMARY KEY datasetId_comm_id (datasetId," + CommType.comm_id+  "), "+
                " UNIQUE KEY datasetId_from_time (" + CommType.comm_from +"," +
                CommType.comm_time+", datasetId) "+
                " )  ENGINE = MYISAM DEFAULT CHARSET=utf8"
        );

        // There is no unique key here, so a message can have any number of recipient rows,
        // including repeated ones.
        stmt.addBatch(
                "CREATE TABLE IF NOT EXISTS  " + CommType.commTargetTable + " " +
                "(" +
                "datasetId INT NOT NULL default '0', " +
                CommType.comm_id + " int(11) NOT NULL default '0', "+
                CommType.comm_to + " varchar(250) NOT NULL default '', " +
                CommType.comm_tag + " varchar(5) NOT NULL default '', " +
                "KEY datasetId (datasetId) , "+
                " KEY comm_id (comm_id) "+
                ")  ENGINE = MYISAM DEFAULT CHARSET=utf8"
        );

        // Each address is stored once per dataset through the unique (datasetId, mailaddress) key.
        stmt.addBatch( " CREATE TABLE IF NOT EXISTS  " + CommType.charTable + " " +
                "(" +
                "datasetId INT NOT NULL default '0', " +
                "mailaddress" + " varchar(250) NOT NULL default '' ," +
                "organization" + " varchar(50) NOT NULL default '', " +
                "domain" + " varchar(50) NOT NULL default ''," +
                " UNIQUE KEY datasetId_" + "mailaddress" + " (datasetId," +
                "mailaddress" + ") "+
                ")  ENGINE = MYISAM DEFAULT CHARSET=utf8"
        );

        stmt.addBatch(CREATENAMECHANGETABLE);

        stmt.executeBatch();
    }
    /**
     * Creates fixed chars and comm tables plus datasets and name_change in one batch. The names
     * are written out directly rather than read from CommType.
     */
    public static void createMailEvolutionTables(Connection con) throws SQLException {
        CommType.setCommTypeFields((byte) 2);
        Statement stmt = con.createStatement();

        stmt.addBatch(
new StringBuilder().append("CREATE TABLE IF NOT EXISTS `chars` (")
    .append("`datasetId` int(11) NOT NULL DEFAULT '0',")
    .append("`charname` varchar(250) NOT NULL DEFAULT '',")
    .append("`site` varchar(150) NOT NULL DEFAULT '',")
    .append("`rank` smallint(6) unsigned NOT NULL DEFAULT '0',")
    .append("`title` tinytext NOT NULL,")
    .append("`snippet` tinytext NOT NULL,")
    .append("`cachedSize` varchar(10) NOT NULL DEFAULT '',")
    .append("`category` varchar(250) NOT NULL DEFAULT '',")
    .append("`content` longtext NOT NULL,")
    .append("`actuality` int(11) DEFAULT NULL,")
    .append("UNIQUE KEY `datasetId_url` (`datasetId`,`charname`),")
    .append("KEY `datasetId_site` (`datasetId`,`site`)")
    .append(") ENGINE=MyISAM DEFAULT CHARSET=utf8;")
.toString());

// comm_id is an auto_increment primary key, so rows are never merged and duplicates are kept.
// Dataset and time queries use the datasetId_link_time index.
stmt.addBatch(
new StringBuilder().append("CREATE TABLE IF NOT EXISTS `comm` (")
    .append("  `datasetId` int(10) unsigned NOT NULL DEFAULT '0',")
    .append("  `comm_from` varchar(250) NOT NULL DEFAULT '',")
    .append("  `f_rank` tinyint(3) unsigned NOT NULL DEFAULT '0',")
    .append("  `comm_time` datetime NOT NULL DEFAULT '0000-00-00 00:00:00',")
    .append("  `comm_to` varchar(250) NOT NULL DEFAULT '',")
    .append("  `t_rank` tinyint(3) unsigned NOT NULL DEFAULT '0',")
    .append("  `level` tinyint(5) NOT NULL DEFAULT '0',")
    .append("  `perma` varchar(5) NOT NULL DEFAULT 'no',")
    .append("  `weight` int(10) unsigned NOT NULL DEFAULT '1',")
    .append("  `comm_id` int(10) unsigned NOT NULL AUTO_INCREMENT,")
    .append("  `comm_subject` varchar(255) NOT NULL,")
    .append("  `tag` varchar(5) NOT NULL,")
    .append("  `comm_content` longtext, ")
    .append("  PRIMARY KEY (`comm_id`),")
    .append("  KEY `link_from` (`comm_from`),")
    .append("  KEY `link_to` (`comm_to`),")
    .append("  KEY `datasetId_link_time` (`datasetId`,`comm_time`),")
    .append("  KEY `datasetId_comm_id` (`datasetId`,`comm_id`)")
    .append(") ENGINE=MyISAM  DEFAULT CHARSET=utf8 AUTO_INCREMENT=172 ;")
.toString());

        stmt.addBatch( CREATEDATASETTABLE );
        
        stmt.addBatch(CREATENAMECHANGETABLE);

        stmt.executeBatch();
    }

    /**
     * Login panel whose register button opens the connection, registers the communication type and
     * hands the connection to the Collector.
     */
    class MyLoginPanel extends DBLoginPanel {

        MyLoginPanel(byte loginMethod) {
            super(loginMethod);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Only the register button is handled; events from any other source are ignored.
            if (e.getSource().equals(registerBut)) {
                Connection con = null;
                // If opening the connection fails, the message is shown and the dialog stays open
                // so the user can try again.
                try { con = DBTableCreator.this.loginP.getDBconnection(DBTableCreator.this); } catch (Exception ex) { Collector.setMsg(ex.getMessage()); return; }
                try {
                    // Runs before setConnection, so a failure here leaves the Collector without
                    // the connection and keeps the dialog open.
                    setCommType(con);//register communication type
                    DBTableCreator.this.collector.setConnection(con);
                    // The status text reads CommType.commTypeId after setCommType, so it names the
                    // type just registered.
                    Collector.setMsg("Connected to database  " + database + "@"+Conf.get("db.host")+". Communication type is " +
                            CommType.getTypeDescription(CommType.commTypeId) );
                    DBTableCreator.this.dispose();
                } catch (SQLException ex) {
                    Collector.setMsg(ex.getMessage());
                    return;
                }
            }
        }

    }

    /**
     * Modal editor for new character-table columns. It shows the existing columns, collects
     * name/type pairs in newAtts, and on Set adds them to the character table and to the ori_/ano_
     * columns of lookup through the caller's Statement.
     */
    static class AddAttributesDialog extends JDialog {
        /**
         * Pending additions: names are lower-cased and trimmed, and no two entries share a name.
         * Cancelling or closing the window empties it.
         */
        List<Tuple> newAtts = new ArrayList<Tuple>();
        /**
         * Panel that holds one row per pending attribute; refreshLayout rebuilds it.
         */
        JPanel p1_newAtts;

        AddAttributesDialog(JDialog parent, String existingAtts, List<Tuple> atts, final Statement stmt) {
            super(parent, "Add attributes", true);
            JTextArea existingAttsArea = new JTextArea(existingAtts);
            existingAttsArea.setEditable(false);
            existingAttsArea.setBackground(getBackground());
            existingAttsArea.setBorder(BorderFactory.createTitledBorder("Existing Attributes"));

            JPanel p_newAtts = new JPanel();
            p_newAtts.setLayout(new BoxLayout(p_newAtts, BoxLayout.Y_AXIS));
            p1_newAtts = new JPanel();
            p1_newAtts.setLayout(new BoxLayout(p1_newAtts, BoxLayout.Y_AXIS));
            p_newAtts.add(p1_newAtts);

            JPanel p = new JPanel();
            p.add(new JLabel("name:"));
            final JTextField nameTF = new JTextField(10);
            p.add(nameTF);
            p.add(Box.createHorizontalStrut(10));
            p.add(new JLabel("type:"));
            final JComboBox typeBox = new JComboBox(new String[]{"String", "Integer", "Float"});
            p.add(typeBox);
            p.add(Box.createHorizontalStrut(15));
            JButton plusBut = new JButton("+");
            plusBut.setMargin(new Insets(2, 2, 2, 2));
            plusBut.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Names are lower-cased and trimmed, so "Age " and "age" count as the same
                    // attribute. An empty name is ignored.
                    String name = nameTF.getText().toLowerCase().trim();
                    if (name.length() == 0) return;
                    Object type = typeBox.getSelectedItem();

                    Tuple t = new Tuple(name, type) {
                        @Override
                        public boolean equals(Object o) {
                            return o instanceof Tuple && ((Tuple) o).ob1.equals(ob1);
                        }
                    };
                    // Rejected when the name already exists in the table or is already pending.
                    // Because equals compares names only, "age" as Float is refused if "age"
                    // exists as INT.
                    if (atts.contains(t) || newAtts.contains(t)) return;
                    newAtts.add(t);
                    refreshLayout();
                }
            });
            p.add(plusBut);

            p_newAtts.add(p);
            p_newAtts.setBorder(BorderFactory.createTitledBorder("New Attributes"));

            JPanel p_sub = new JPanel(new BorderLayout());
            final JTextArea info = new JTextArea(2, 30);
            info.setBackground(getBackground());
            p_sub.add(new JScrollPane(info), BorderLayout.CENTER);
            JButton setBut = new JButton("Set");
            setBut.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    info.setText("");
                    // With nothing pending, clicking Set does nothing and the dialog stays open.
                    if (newAtts.size() > 0) {
                        String query = " ALTER TABLE " + CommType.charTable;
                        String sub_query_lookup = " ALTER table lookup";
                        for (Tuple t : newAtts) {
                            String attr = (String) t.ob1;
                            String attType = "";
                            // Maps the combo choice to SQL the same way the actor type is mapped:
                            // Integer to INT, Float to FLOAT, and anything else to varchar(255).
                            if(t.ob2.equals("Integer")) attType = " INT ";
                            else if(t.ob2.equals("Float")) attType = " FLOAT ";
                            else attType = " varchar(255) ";
                            // Each column adds ", ADD name type". For age/Integer and score/Float
                            // this gives " ALTER TABLE chars , ADD age  INT  , ADD score  FLOAT ",
                            // shown here with a table named chars.
                            query = query + " , ADD " + attr + " " + attType;
                            sub_query_lookup = sub_query_lookup +
                                    " ADD ori_" + attr + " " + attType + "," +
                                    " ADD ano_" + attr + " " + attType + " , ";
                        }
                        // Removes only the first comma, the one before the first ADD, which leaves
                        // valid separators between the clauses.
                        query = query.replaceFirst(",", "");
                        try {
                            // The dialog closes only if this ALTER succeeds; otherwise the error
                            // appears in the info area and the user can edit and retry.
                            stmt.execute(query);
                            dispose();
                        } catch (SQLException ex) {
                            info.setText("Can not add new attributes " + Collector.newLine +
                                    ex.getMessage());
                            ex.printStackTrace();
                        }
                        
                        // The lookup text ends with " , ", so cutting at the last comma drops the
                        // trailing separator. This ALTER runs whether or not the one above
                        // succeeded, and its errors are swallowed.
                        sub_query_lookup = sub_query_lookup.substring(0, sub_query_lookup.lastIndexOf(','));
                        try {
                        	stmt.execute(sub_query_lookup);
                        }catch (SQLException sqle) {

                        }
                        
                    }
                }
            });
            JButton cancelBut = new JButton("Cancel");
            cancelBut.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Clearing before dispose means no pending attribute is kept after Cancel.
                    newAtts.clear();
                    dispose();
                }
            });
            JPanel p_sub2 = new JPanel();
            p_sub2.add(setBut);
            p_sub2.add(cancelBut);

            p_sub.add(p_sub2, BorderLayout.SOUTH);

            JPanel p_main = new JPanel(new BorderLayout());
            p_main.add(existingAttsArea, BorderLayout.NORTH);
            p_main.add(new JScrollPane(p_newAtts), BorderLayout.CENTER);
            p_main.add(p_sub, BorderLayout.SOUTH);

            setContentPane(p_main);
            setSize(400, 300);
        }

        @Override
        public void processWindowEvent(WindowEvent e) {
            if (e.getID() == WindowEvent.WINDOW_CLOSING) {
                newAtts.clear();
                dispose();
            }
        }

        /**
         * Rebuilds every row from newAtts, so the display always matches the list after an add or
         * a remove.
         */
        void refreshLayout() {
            p1_newAtts.removeAll();
            for (final Tuple t : newAtts) {
                JPanel p = new JPanel();
                p.add(new JLabel(t.ob1.toString() + " [ " + t.ob2.toString() + " ] "));
                JButton min_but = new JButton("-");
                min_but.setMargin(new Insets(2, 2, 2, 2));
                min_but.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        // remove uses the name-only equals, so it drops the entry with this name.
                        newAtts.remove(t);
                        refreshLayout();
                    }
                });
                p.add(Box.createHorizontalStrut(10));
                p.add(min_but);
                p1_newAtts.add(p);
            }
            // Revalidating both the inner panel and the dialog lays out the added or removed rows.
            p1_newAtts.validate();
            this.validate();
        }
    }

}
