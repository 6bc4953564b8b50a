/*
 * A window that collects the inputs for a My-Net search, checks them and starts a
 * CrohnPeopleCollector on the dialog's database connection. Start stays disabled until
 * checkDbConnection finds a database. Each Start builds a CrohnConfiguration from the form and
 * opens a new FetchProgress. It hands the collector a Progress observer that forwards to that
 * window, plus the dialog itself as MyLogger, so the collector's messages reach both the class log
 * and the dialog. End closes the dialog.
 */
package com.ga.condor.people.crohn.gui;

import com.ga.condor.people.crohn.CrohnConfiguration;
import com.ga.condor.people.crohn.CrohnConfiguration.CrohnSearchType;
import com.ga.condor.people.crohn.fetcher.CrohnPeopleCollector;
import com.ga.condor.people.gui.progress.FetchProgress;
import com.ga.condor.people.gui.progress.Observer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.utils.DBUtils;
import org.talberio.studio.utils.MyLogger;
import org.talberio.studio.webcollector.Console;

/**
 * My-Net: finds my network (the people around a name or around interests) or my path (the
 * shortest path from a name to a put-me-in name) in the social web, research web or Stack Overflow
 * data, and writes it into the open database.
 */
public class CrohnDialog extends Console implements ActionListener, MyLogger {

	private static final long serialVersionUID = 1L;
	public static final Log LOG = LogFactory.getLog(CrohnDialog.class);

	private final JRadioButton rbNetwork = new JRadioButton("My network", true);
	private final JRadioButton rbPath = new JRadioButton("My path");
	private final JTextField tfName = new JTextField(25);
	private final JTextField tfHometown = new JTextField(25);
	private final JTextField tfInterests = new JTextField(25);
	private final JTextField tfPutMeIn = new JTextField(25);
	private final JCheckBox cbSocialWeb = new JCheckBox("Social Web", true);
	private final JCheckBox cbResearchWeb = new JCheckBox("Research Web");
	private final JCheckBox cbStackOverflow = new JCheckBox("Stack Overflow");
	/**
	 * Replaced on every Start. The Progress instances read this field at each call, so they report
	 * to the window opened last.
	 */
	private FetchProgress fetchProgress;

	public CrohnDialog() {
		super("My-Net", (byte) 6);
		// startBut and endBut come from Console. They are created here before their listeners are
		// attached, and Start begins disabled.
		startBut = new JButton("Start");
		endBut = new JButton("End");
		startBut.setEnabled(false);
		startBut.addActionListener(this);
		endBut.addActionListener(this);

		ButtonGroup group = new ButtonGroup();
		group.add(rbNetwork);
		group.add(rbPath);

		JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
		form.setBorder(BorderFactory.createTitledBorder("Search"));
		form.add(rbNetwork);
		form.add(rbPath);
		form.add(new JLabel("Name"));
		form.add(tfName);
		form.add(new JLabel("Hometown"));
		form.add(tfHometown);
		form.add(new JLabel("Interests (when no name is given)"));
		form.add(tfInterests);
		form.add(new JLabel("Put me in (end of my path)"));
		form.add(tfPutMeIn);
		JPanel sources = new JPanel(new FlowLayout(FlowLayout.LEFT));
		sources.add(cbSocialWeb);
		sources.add(cbResearchWeb);
		sources.add(cbStackOverflow);
		form.add(new JLabel("Sources"));
		form.add(sources);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(endBut);
		buttons.add(startBut);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(form, BorderLayout.NORTH);
		panel.add(txtPane, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		setContentPane(panel);
		setPreferredSize(new Dimension(700, 550));
		pack();
		setLocationRelativeTo(null);
		// Checked before the dialog is shown, so Start is already enabled or disabled when it
		// appears.
		checkDbConnection();
		setVisible(true);
		getRootPane().setDefaultButton(startBut);
	}

	private void checkDbConnection() {
		String databaseName = DBUtils.getDatabaseName(conn);
		// The name is compared with "unknown" to tell a missing connection; only a real database
		// name enables Start.
		if (databaseName.equals("unknown")) {
			setErrorMsg("No database connection, use the menu of this form to open or create one before starting the search.", false);
		} else {
			startBut.setEnabled(true);
			setMsg("Connected to database \"" + databaseName + "\".", true);
		}
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == endBut) {
			dispose();
		} else if (evt.getSource() == startBut) {
			resetErrorMsgs();
			resetMsgs();
			CrohnConfiguration config = getConfiguration();
			// A null configuration means getConfiguration has already shown its error, so nothing
			// starts.
			if (config == null) {
				return;
			}
			setMsg("START " + config, false);
			// The progress window must exist before the collector is created, because the Progress
			// observer forwards every call to this field.
			fetchProgress = new FetchProgress(3);
			new CrohnPeopleCollector(new Progress(), this, conn, config).start();
		}
	}

	/**
	 * The configuration of the inputs, or null (with an error message) when they do not make a
	 * search: a network needs a name or interests, a path a name, a put-me-in name and a source.
	 */
	private CrohnConfiguration getConfiguration() {
		CrohnConfiguration config = new CrohnConfiguration(rbPath.isSelected() ? CrohnSearchType.my_path : CrohnSearchType.my_network);
		config.setName(tfName.getText().trim());
		config.setHometown(tfHometown.getText().trim());
		config.setInterests(tfInterests.getText().trim());
		config.setPutMeIn(tfPutMeIn.getText().trim());
		config.setSocialWeb(cbSocialWeb.isSelected());
		config.setResearchWeb(cbResearchWeb.isSelected());
		config.setStackOverflowSource(cbStackOverflow.isSelected());
		// The source check comes first, so with no source ticked that is the only error shown,
		// even when the names are missing too. Because the texts are trimmed, a field holding only
		// spaces counts as empty. For example, a network search with an empty name and interests
		// "jazz" passes, while a path search with name "Ann Lee" and no put-me-in name is refused.
		// Hometown is never required.
		if (!config.isSocialWeb() && !config.isResearchWeb() && !config.isStackOverflowSource()) {
			setErrorMsg("Please select a source.", true);
			return null;
		}
		if (config.getSearchType() == CrohnSearchType.my_network && config.getName().isEmpty() && config.getInterests().isEmpty()) {
			setErrorMsg("Please enter a name or interests.", true);
			return null;
		}
		if (config.getSearchType() == CrohnSearchType.my_path && (config.getName().isEmpty() || config.getPutMeIn().isEmpty())) {
			setErrorMsg("Please enter a name and a put-me-in name for the path.", true);
			return null;
		}
		return config;
	}

	/**
	 * Hands the search's progress to the progress window.
	 */
	private class Progress implements Observer {
		/**
		 * Last text given to either setCurrentProgress, kept so getCurrentMessage can answer with
		 * it.
		 */
		private String currentMessage;

		public void setCurrentProgress(String curText, int value, int maxVal) {
			currentMessage = curText;
			fetchProgress.setCurrentProgress(curText, value, maxVal);
		}

		public void setCurrentProgress(String curText) {
			currentMessage = curText;
			fetchProgress.setCurrentProgress(curText);
		}

		/**
		 * progressFinished only passes the end of a step to the window; finished disposes the
		 * window.
		 */
		public void progressFinished() {
			fetchProgress.progressFinished();
		}

		public void finished() {
			fetchProgress.dispose();
		}

		public void updateCurrentProgress(int val) {
			fetchProgress.updateCurrentProgress(val);
		}

		public String getCurrentMessage() {
			return currentMessage;
		}
	}

	/**
	 * These three methods let the collector log through the dialog. Each writes to the class log
	 * and echoes the text into the dialog, errors into its error messages.
	 */
	public void debug(String msg, boolean newline) {
		LOG.debug(msg);
		setMsg(msg, newline);
	}

	public void info(String msg, boolean newline) {
		LOG.info(msg);
		setMsg(msg, newline);
	}

	public void error(String msg, boolean newline) {
		LOG.error(msg);
		setErrorMsg(msg, newline);
	}
}
