/*
 * Shows a Swing panel where the user either picks an existing MySQL database or types a name for a
 * new one, and then opens a JDBC connection to it. When opening, getDBconnection rewrites dataset
 * names so that they hold no commas. If connecting or that rewrite fails, it creates the database
 * and the table set that matches the panel's purpose. setCommType turns the purpose, or for an
 * opened database the tables found in it, into a type code that goes to CommType. Subclasses
 * supply the OK button's action through actionPerformed.
 */
package org.talberio.studio.db;

import com.ga.condor.utils.Conf;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.talberio.studio.CommType;
import org.talberio.studio.utils.DBUtils;

/**
 * Lets the user choose or name a database and connects to it.
 */
public abstract class DBLoginPanel extends JPanel implements ActionListener {
	
	/**
	 * Appended to every JDBC URL here so that text is sent and read as UTF-8.
	 */
	private static final String UTF_8_SETTING = "?useUnicode=yes&characterEncoding=UTF-8";
	/**
	 * Only PURPOSE_OPEN shows a combo box of existing databases; every other value shows a text
	 * field and selects which tables are created for a new database.
	 */
	public static final byte PURPOSE_OPEN = 0;
	public static final byte PURPOSE_NEW_DOCDB = 1;
	public static final byte PURPOSE_NEW_EMAILDB = 2;
	public static final byte PURPOSE_NEW_WEBDB = 3;
	public static final byte PURPOSE_NEW_OTHERS = 4;
	public static final byte PURPOSE_NEW_RSSFEED = 5;
	public static final byte PURPOSE_NEW_OTHERS_BASICTABLES = 6;
	public static final byte PURPOSE_NEW_EMAIL_EVOLUTION = 7; 
	
	public final int myWidth = 380;
	public final int myHeight = 120;
	
	public JButton registerBut;
	protected JTextField databaseTF;
	JComboBox databaseComboBox;	
	private DefaultComboBoxModel databaseBoxM;
	/**
	 * Static, so the name chosen in one panel fills the text field of the next panel built in this
	 * JVM.
	 */
	public static String database;
	
	protected byte purpose;
	
	/**
	 *
	 * @param purpose one of the PURPOSE_ constants
	 **/
	public DBLoginPanel(byte purpose){
		this.purpose = purpose;
		JPanel dbPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));
		dbPanel.add(new JLabel("Database Name : ", SwingConstants.LEFT));
		// The list comes from "show databases" over a connection to the mysql database; on
		// SQLException the combo box is left empty.
		if(purpose == PURPOSE_OPEN){	/* for open */
			databaseBoxM = new DefaultComboBoxModel();
			databaseComboBox = new JComboBox(databaseBoxM);
			databaseComboBox.setPreferredSize(new Dimension(200, 20));
			Connection conn;
			try {
				conn = DBUtils.getDbConn("mysql");
				ResultSet rs = conn.createStatement().executeQuery("show databases");
				while(rs.next()){
					databaseBoxM.addElement(rs.getString(1));
				}
				// With 35 databases the drop-down shows 20 rows and scrolls; with 3 it shows 3.
				int maxRowCount = Math.min(databaseBoxM.getSize(), 20);
				databaseComboBox.setMaximumRowCount(maxRowCount);
				rs.close();
				conn.close();
			} catch (SQLException e) {
			}				
			dbPanel.add(databaseComboBox);
		} else {
			databaseTF = new JTextField(database, 30);
			dbPanel.add(databaseTF);
		}
		add(dbPanel);
		JPanel butPanel = new JPanel();
		butPanel.setLayout(new BoxLayout(butPanel, BoxLayout.X_AXIS));
		butPanel.add(Box.createHorizontalGlue());
		registerBut = new JButton("OK");
		registerBut.addActionListener(this); 
		butPanel.add(registerBut);

		add(Box.createVerticalStrut(10));
		add(butPanel);	/* it looks weird because one ok button appear at bottom */
	}
	
	public abstract void actionPerformed(ActionEvent e);
	
	public Connection getDBconnection(JDialog diag) throws SQLException, Exception{
		String db_hostName = Conf.getHost();
		String db_userName = Conf.getUser();
		String db_password = Conf.getPw();

		String dbHeader = "jdbc:mysql://"+ db_hostName +"/";
 
		// The name is read when the method is called, not when the panel is built, so the user's
		// last choice is used.
		if(purpose == PURPOSE_OPEN){
			database = (String) databaseComboBox.getSelectedItem();
		}	else {
			database = databaseTF.getText().trim();
		}		
		Connection master_dbconn = null;
		try {	// this is open an existing database
			Class.forName("com.mysql.jdbc.Driver");
			master_dbconn = DriverManager.getConnection(dbHeader + database+UTF_8_SETTING, db_userName, db_password);

			//发现一个问题，就在把数据读到database里面之后，再用tab分隔，但是如果所要分开的单词里面实际上已经有逗号，那么这些单词就会就会被认为是以其中的逗号来分隔的。现在就是在每次打开数据库的时候直接把所有的逗号转换成空格。
			String sql2 = "UPDATE `datasets` SET `dataset` = ? WHERE `datasetId` =?;";
			// DBDataset splits GROUP_CONCAT output of dataset names on commas, so a name "a,b"
			// would turn into two datasets; it becomes "a b". Only rows whose name changed are
			// updated.
			PreparedStatement pstmt = master_dbconn.prepareStatement(sql2);			
			String sql = "SELECT datasetId, dataset FROM `datasets`;";
			Statement stmt = master_dbconn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while(rs.next()){
				String a = rs.getString(2);
				String b = a.replaceAll(","," ");
				if(!a.equals(b)){
					int id = rs.getInt(1);
					pstmt.setString(1, b);
					pstmt.setInt(2, id);
					pstmt.execute();
				}
			}
			rs.close();
			pstmt.close();
		} catch (SQLException  e) {	/* there is a problem. try to create a new database */
			master_dbconn = DriverManager.getConnection(dbHeader + "mysql"+UTF_8_SETTING, db_userName, db_password);	/* the connection is to MySQL, not db */
			// Backticks in the name are doubled so that the whole name stays one quoted
			// identifier.
			String sql = "create database `" + String.valueOf(database).replace("`", "``") + "`";
			/* the database does not exist. create a new one */
			master_dbconn.createStatement().execute(sql);
			// Reconnects to the new database so that the tables below are created inside it;
			// PURPOSE_OPEN matches no branch and creates no tables.
			master_dbconn = DriverManager.getConnection(dbHeader + database+UTF_8_SETTING, db_userName, db_password);
			
			// create all tables
			if(purpose == PURPOSE_NEW_EMAILDB){
				DBTableCreator.createMailTables(master_dbconn);
			} else if(purpose == PURPOSE_NEW_DOCDB){
				DBTableCreator.createDocTables(master_dbconn);
			} else if(purpose == PURPOSE_NEW_WEBDB) {
				DBTableCreator.createWebsiteTables(master_dbconn);
			} else if(purpose == PURPOSE_NEW_OTHERS){
				DBTableCreator.createOtherTables(diag, master_dbconn);
			} else if(purpose == PURPOSE_NEW_OTHERS_BASICTABLES){
				DBTableCreator.createOtherBasicTables(master_dbconn);
			} else if(purpose == PURPOSE_NEW_RSSFEED)
				DBTableCreator.createRSSFeedTables(master_dbconn);
			else if(purpose == PURPOSE_NEW_EMAIL_EVOLUTION)
				DBTableCreator.createMailEvolutionTables(master_dbconn);
		}
		return master_dbconn;
	}
	
	/** 
	 * @return 0 if there is a comm_target table; 1 for links; 3 for docs; 4 for rss_links; otherwise 2
	 * @throws SQLException 
	 */
	public static byte getCommType(Connection conn) throws SQLException{
		// Stays 2 if none of the four tables exist. A match on comm_target, links or docs ends the
		// scan. rss_links sets 4 but lets the scan go on, so a later match among the other three
		// replaces it.
		int type = 2;
		String sql = " show tables";
		Statement stmt = conn.createStatement();
		ResultSet rs = stmt.executeQuery(sql);
		while(rs.next()){
			String tableName = rs.getString(1);
			if(tableName.equals("comm_target")){	type = 0;		break; }
			if(tableName.equals("links")){	type = 1;		break; }
			if(tableName.equals("docs")){		type = 3;		break; }
			if(tableName.equals("rss_links")){			type = 4;		}
		}
		rs.close();
		return (byte) type;
	}
	
	protected void setCommType(Connection conn) throws SQLException{
		// PURPOSE_NEW_OTHERS, PURPOSE_NEW_OTHERS_BASICTABLES and PURPOSE_NEW_EMAIL_EVOLUTION match
		// no branch and keep 2; only opening inspects the tables.
		byte commType = 2;
		if(purpose == DBLoginPanel.PURPOSE_OPEN)
			commType = getCommType(conn);
		else if(purpose == DBLoginPanel.PURPOSE_NEW_EMAILDB)
			commType = 0;
		else if(purpose == DBLoginPanel.PURPOSE_NEW_DOCDB)				
			commType = 3;
		else if(purpose == DBLoginPanel.PURPOSE_NEW_WEBDB)				
			commType = 1;
		else if(purpose == DBLoginPanel.PURPOSE_NEW_RSSFEED)				
			commType = 4;
		
		CommType.setCommType(commType, conn);
	}
}
