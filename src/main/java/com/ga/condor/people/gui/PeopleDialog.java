/*
 * Main window of the people collector: it checks that the name database exists, shows the
 * configuration panel, the console text pane and Start and End buttons, and on Start validates the
 * configuration and runs PeopleCollectorController on a SwingWorker. The inner ProgressTask
 * implements Observer and forwards each progress call to the FetchProgress window in the
 * fetchProgress field, which actionPerformed sets before executing the task. As a MyLogger, the
 * dialog sends messages both to the commons-logging log and to the console pane.
 */
package com.ga.condor.people.gui;

import com.ga.condor.people.InputValidator;
import com.ga.condor.people.PeopleConfiguration;
import com.ga.condor.people.crawler.PeopleCollectorController;
import com.ga.condor.people.db.DBOperations;
import com.ga.condor.people.gui.progress.FetchProgress;
import com.ga.condor.people.gui.progress.Observer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.utils.DBUtils;
import org.talberio.studio.utils.MyLogger;
import org.talberio.studio.webcollector.Console;

public class PeopleDialog extends Console implements ActionListener, MyLogger {

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 1L;
	
	public static final Log LOG = LogFactory.getLog(PeopleDialog.class);	// logger
	private JPanel panel;
	private PeopleDialogMain pnlMain;
	private JPanel pnlButtons;
	private FetchProgress fetchProgress;

	public PeopleDialog() {
		super("Cool People Collector", (byte) 6);
		pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		
		// check database connection
		// - no database -> exit
		try {
			// When this returns false the constructor returns after the message, before the
			// buttons are created and before setupLayout runs.
			if (!DBOperations.getInstance().checkDatabaseExistence()) {
				// the cp_namedb has to be created manually in order to work.
				JOptionPane.showMessageDialog(this, "Please import the 'cp_namedb' database first.");
				return;
			}
		} catch (HeadlessException e1) {
			e1.printStackTrace();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}

		// set icon for window
		setIconImage(Toolkit.getDefaultToolkit().getImage("img/link_sm.png"));

		LOG.debug("Initializing Dialog");
		startBut = new JButton("Start");
		endBut = new JButton("End");
		// Start stays disabled until checkDbConnection sees a named database.
		startBut.setEnabled(false);

		setupLayout();
	}

	private void setupLayout() {
		panel = new JPanel(new BorderLayout());
		try {
			pnlMain = new PeopleDialogMain();
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(panel, "Could not connect to Database.", "Database error", JOptionPane.ERROR_MESSAGE);
			// On a failed connection the dialog is disposed and the method returns before any
			// listener, button or panel is added.
			dispose();
			e.printStackTrace();
			return;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		// actionlistener
		startBut.addActionListener(this);
		endBut.addActionListener(this);
		
		// add buttons to button panel
		pnlButtons.add(endBut);
		pnlButtons.add(startBut);
		
		// add sub panels to the main panel
		panel.add(new JScrollPane(pnlMain), BorderLayout.NORTH);
		// startBut, endBut, txtPane and conn are not declared here; they come from Console.
		panel.add(txtPane, BorderLayout.CENTER);
		panel.add(pnlButtons, BorderLayout.SOUTH);

		// add panel to dialog
		this.setContentPane(panel);
		this.setPreferredSize(new Dimension(900, 850));
		this.pack();
		this.setLocationRelativeTo(null);
		// Runs before setVisible so the Start state and connection message are right when the
		// window appears.
		checkDbConnection();
		this.setVisible(true);

		// Makes Enter trigger Start.
		this.getRootPane().setDefaultButton(startBut);
	}

	private void checkDbConnection() {
		String databaseName = DBUtils.getDatabaseName(conn);
		// "unknown" is the only value treated as no connection; any other name enables Start.
		if (databaseName.equals("unknown")) {
			setErrorMsg("No database connection, use the menu of this form"
					+ " to open or create one before starting the collector.", false);
		} else {
			startBut.setEnabled(true);
			setMsg("Connected to database \"" + databaseName + ".", true);
		}
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == endBut) {
			// the cancel button
			LOG.info("Endbutton pressed. Disposing window.");
			dispose();
		} else if (evt.getSource() == startBut) {
			// the start button
			LOG.info("Start-Button pressed. Resetting messages, check user-inputs and then start collecting data.");
			resetErrorMsgs();
			resetMsgs();
			setMsg("Checking user inputs", false);
			
			// Null means validation failed; getConfiguration has already shown the reason.
			PeopleConfiguration config = getConfiguration();
			
			// check user inputs
			if (config == null) {
				setErrorMsg("Please correct the wrong inputs", true);
			}
			// user inputs are OK
			else {
				// The phase count of FetchProgress depends on the query type: 3 for SN_SEARCH, 12
				// for any other.
				if (config.getQueryType() == PeopleConfiguration.QUERY_TYPE.SN_SEARCH) {
					setMsg("START", false);
					setMsg(config.getSNName(), true);
					this.fetchProgress = new FetchProgress(3);
				}
				else {
					setMsg("START", false);
					setMsg(config.toString(), true);
					// 12 phases
					this.fetchProgress = new FetchProgress(12);
				}
				
				// start the worker, retrieve a results
				ProgressTask workerTask = new ProgressTask( this, conn, config);
				// execute runs doInBackground on a background thread, so the controller works off
				// the event thread while the dialog stays responsive.
				workerTask.execute();
			}

		} else {
			IllegalStateException e = new IllegalStateException("Got event from an unknown"
					+ " source: " + evt.getSource());
			LOG.error("Got an event from an unknown source", e);
			throw e;
		}
	}
	

	/**
	 * Retrieves the configuration specified by the user; validation errors are shown as error messages.
	 */
	private PeopleConfiguration getConfiguration() {
		// Clears old errors so only the current validation failure shows; a ValidationException
		// becomes an error message and a null return.
		resetErrorMsgs();
		try {
			return pnlMain.getConfiguration();
		} catch (InputValidator.ValidationException e) {
			setErrorMsg(e.getMessage(), true);
			return null;
		}
	}

	/**
	 * Non-static inner class: each callback reads the dialog's fetchProgress field at call time,
	 * so it reaches whatever FetchProgress actionPerformed assigned last.
	 */
	public class ProgressTask extends SwingWorker<Void, Void> implements Observer {

		private final PeopleDialog dialog;
		private final Connection conn;
		private final PeopleConfiguration config;
		private String currentMessage;

		/**
		 * Constructor
		 * @param dialog the dialog (main dialog)
		 * @param conn the database connection
		 * @param config the configuration 
		 */
		public ProgressTask(PeopleDialog dialog, Connection conn, PeopleConfiguration config) {
			this.dialog = dialog;
			this.conn = conn;
			this.config = config;
		}

		/*
		 * Main task. Executed in background thread.
		 */
		@Override
		protected Void doInBackground() throws Exception {
			// Keeps the progress window above other windows during the run.
			setForeground(true);
			// The controller receives this task as its Observer and the dialog as its MyLogger,
			// along with the connection and configuration.
			PeopleCollectorController controller = 
			new PeopleCollectorController(this, dialog, conn, config);

			controller.start();
			return null;
		}

		public void progressFinished() {
			fetchProgress.progressFinished();
		}

		public void setCurrentProgress(String message, int currentProgress, int maxProgress) {
			// The last message is kept so getCurrentMessage can return it.
			this.currentMessage = message;
			fetchProgress.setCurrentProgress(message, currentProgress, maxProgress);
		}

		public void setCurrentProgress(String message) {
			this.currentMessage = message;
			fetchProgress.setCurrentProgress(message);
		}

		public void finished() {
			fetchProgress.dispose();
		}

		public void updateCurrentProgress(int value) {
			fetchProgress.updateCurrentProgress(value);			
		}
		
		/**
		 * Sets whether the progress dialog should stay on top of other windows or not.
		 * @param isForeground: <code>true</code> for always on top<br>
		 * 				 <code>false</code> otherwise
		 */
		public void setForeground(boolean isForeground){
			fetchProgress.setAlwaysOnTop(isForeground);
		}

		/**
		 * Returns the current progress message.
		 */
		public String getCurrentMessage() {
			return this.currentMessage;
		}
	}

	/**
	 * Each MyLogger method writes to the commons-logging log and the console pane, error through
	 * the error channel, passing putInLog through unchanged.
	 */
	public void debug(String message, boolean putInLog) {
		LOG.debug(message);
		setMsg(message, putInLog);

	}

	@Override
	public void error(String message, boolean putInLog) {
		LOG.error(message);
		setErrorMsg(message, putInLog);
	}

	@Override
	public void info(String message, boolean putInLog) {
		LOG.info(message);
		setMsg(message, putInLog);
	}
}
