/*
 * Dialog in which the user picks one remote knowledge repository from a list and enters a
 * comma-separated query. Pressing OK checks the connection, its type and the query. It then hands
 * the repository and query to a KnowRepoController on a worker thread, which downloads the result
 * into the connected database. The window builds and shows itself in the constructor, so callers
 * only supply the connection.
 */
package com.ga.condor.kr.client;

import au.com.pegasustech.demos.layout.SCLayout;
import au.com.pegasustech.demos.layout.SGLayout;

import com.ga.condor.server.QueryHandlerManager;
import com.ga.condor.utils.StringUtils;
import com.ga.condor.utils.SwingWorker;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.MyInternalFrame;
import org.talberio.studio.db.DBLoginPanel;
import org.talberio.studio.utils.DBUtils;

/**
 * Setup a dialog to enter name of a KnowledgeRepository and a query string. 
 *
 */
public class KnowRepDia extends org.talberio.studio.webcollector.Console {
	public static final Log LOG = LogFactory.getLog(KnowRepDia.class) ;
	
	JList list_repos, list_actions ;
	JTextField t_queryStr ;
	JButton b_OK ;

	private String repoName;

	private KnowRepoController krController;
	
	/**
	 * setupLayout shows the window before setConnection runs, so the connection is in place only
	 * once the constructor returns; okClicked reads it later.
	 */
	public KnowRepDia(Connection conn) {
		super("Connect to Knowledge Repositories", (byte) 6);
		
		setupLayout() ;
		super.setConnection(conn);
		
		krController = new KnowRepoController();
	}
	

	public void setupLayout() {
		setIconImage(MyInternalFrame.getFDImage().getImage());
		
		// The list is filled once, here; repositories added later do not appear until a new dialog
		// is built.
		List repoNames = new QueryHandlerManager().getRepoNames();
		
		list_repos = new JList(repoNames.toArray());
		list_repos.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		t_queryStr = new JTextField(30);
		
		b_OK = new JButton("OK") ;
		b_OK.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				okClicked() ;
			}
		});

		JPanel mainPanel, actionPanel, storePanel;
		
		// actions
		SCLayout model3 = new SCLayout(1, SGLayout.LEFT,
				SGLayout.CENTER, 2);
		model3.setMargins(14, 9, 0, 5);
		
		actionPanel = new JPanel();
		actionPanel.setLayout(model3);
		actionPanel.setBorder(BorderFactory
				.createTitledBorder("Available Knowledge Repositories"));
		
		actionPanel.add(list_repos);
		actionPanel.setPreferredSize(new Dimension(500, 130));
		
		
		storePanel = new JPanel();
		SCLayout context = new SCLayout(1, SGLayout.LEFT,
				SGLayout.CENTER, 2);
		context.setMargins(14, 9, 0, 5);

		storePanel.setLayout(context);
		storePanel.setBorder(BorderFactory
				.createTitledBorder("Query"));
		storePanel.add(t_queryStr);
		storePanel.setPreferredSize(new Dimension(500, 80));
		
		
		mainPanel = new JPanel();
		SCLayout maincl = new SCLayout(3, SGLayout.LEFT,
				SGLayout.CENTER, 2);
		maincl.setRowAlignment(3, SGLayout.RIGHT, SGLayout.CENTER);
		maincl.setMargins(14, 9, 0, 5);
		maincl.setRowScale(0, 2.0);

		mainPanel.setLayout(maincl);
		mainPanel.add(actionPanel);
		mainPanel.add(storePanel);

		mainPanel.add(b_OK);
		
		setContentPane(mainPanel);
		setPreferredSize(new Dimension(550, 350));
		pack();
		setLocationRelativeTo(null);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setVisible(true);
	}


	protected void okClicked() {

		// With nothing selected, the first repository in the list is used, so a list of ["a", "b"]
		// with no click loads "a".
		Object selRepo = list_repos.getSelectedValue() ;
		if(selRepo == null)
			repoName = (String) list_repos.getModel().getElementAt(0);
		else
			repoName = (String)selRepo ;
		
		/**
		 * check if there is a connection
		 */
		if(DBUtils.getDatabaseName(conn).equals("unknown")){
			// A database name of "unknown" is treated as having no usable connection, and the
			// query is refused before any download.
			setMsg("ERROR: No database connection, please open one or create one before starting the collector.", false);
			return;
		}
		
		// Starting at -1 means any exception from getCommType leaves a value that fails the type
		// check below, so such errors end in the same message.
		byte commType = -1;
		try {
			commType = DBLoginPanel.getCommType(conn);
		} catch (Exception e) {} 
		
		// 2: the "other" database that the Database > New of this dialog creates (purpose 6) and
		// whose chars and comm tables DbWriter fills
		if(commType != 2) {
			setMsg("ERROR: Database is not of type Other, please open a database of type other or create one.", false);
			return;
		}
		
		/**
		 * check if this is a valid query string
		 */
		final String queryStr = t_queryStr.getText() ;
		if(queryStr == null || queryStr.length() == 0 ){
			setMsg("ERROR: please enter a query string", false);
			return ;
		}
		
		try {
			// The exploded parts are discarded; the call serves only as a format check, and any
			// exception from it is reported as an invalid query.
			StringUtils.explode(queryStr, ",", true);
		} catch(Exception e ){
			setMsg("ERROR: please enter a valid query string (separated by commas)", false);
			return ;
		}
		
		// The download and database writes run off the event thread so the dialog stays
		// responsive; the repoName field and conn are read when the worker runs.
		SwingWorker sw = new SwingWorker() {
			public Object construct() {
				krController.setConn(conn);
				krController.load(repoName, queryStr);
				return null;
			}
		} ;
		sw.start() ;
	}
	
	
	/**
	 * Creates a fresh local database and opens the dialog on it, passing the same purpose byte 6
	 * that the constructor gives the superclass.
	 */
	public static void main2(String[] args) throws SQLException, ClassNotFoundException {
		Connection conn = DBUtils.createNewDb(
				"localhost",
				"testttt",
				"root",
				"");
	
		KnowRepDia cr = new KnowRepDia(conn) ;
		cr.init((byte) 6);
	}

}
