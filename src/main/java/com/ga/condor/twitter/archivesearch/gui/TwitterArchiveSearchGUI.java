/*
 * Builds a Swing window for configuring a tweet archive search: a query given either as text or as
 * a user, a result count, fetch options and a start/end date range, plus the message and error
 * areas of the base window. Pressing Start passes the window itself to the controller; the inputs
 * are read only when extractConfiguration is called, as TwitterArchiveSearchWorker does. Start
 * begins disabled and changes only through enableStartButton and disableStartButton. The two query
 * radio buttons are grouped with text preselected, and choosing the user query unchecks and
 * disables the degree-two option.
 */
package com.ga.condor.twitter.archivesearch.gui;

import com.ga.condor.twitter.archivesearch.TwitterArchiveSearchController;
import com.ga.condor.twitter.archivesearch.model.TwitterArchiveFetchJobConfiguration;
import com.ga.condor.twitter.common.gui.AbstractTwitterGUI;
import com.toedter.calendar.JDateChooser;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class TwitterArchiveSearchGUI extends AbstractTwitterGUI {

	private static final long serialVersionUID = 1L;

	private final TwitterArchiveSearchController controller;

	/**
	 * Radio buttons despite the chk prefix; performDefaultOperations places both in one
	 * ButtonGroup.
	 */
	private final JRadioButton chkTextQuery = new JRadioButton("Text:");
	private final JRadioButton chkUserQuery = new JRadioButton("User:");

	private final JTextField txtUserQuery = new JTextField();
	private final JTextField txtTextQuery = new JTextField();
	/**
	 * Parsed with Integer.valueOf in extractConfiguration, so non-integer text there throws
	 * NumberFormatException.
	 */
	private final JTextField txtNumResults = new JTextField("100");
	private final JCheckBox chkFetchDegreeTwo = new JCheckBox("Fetch degree 2 (fetching all user-messages)");

	private final JCheckBox chkConnectWithSearchTerm = new JCheckBox("Link all nodes with query term", true);
	/**
	 * Optional: left blank, no minimum ratio is set on the configuration; otherwise its trimmed
	 * text is parsed as a double.
	 */
	private final JTextField txtFFRatio = new JTextField(10);

	private final JCheckBox chkExtractRelationsFromTweets = new JCheckBox("Extract relationships from tweets");

	/**
	 * Start defaults to the epoch and end to the time the window is built; both are later read as
	 * millisecond timestamps.
	 */
	private final JDateChooser startDatePicker = new JDateChooser(new Date(0));
	private final JDateChooser endDatePicker = new JDateChooser(new Date());

	public TwitterArchiveSearchGUI(TwitterArchiveSearchController controller) {
		super("Twitter fetcher", (byte) 2);
		this.controller = controller;
		// Assigned before initGUI and addActionListeners, because createButtonPanel adds this
		// button to the layout and a listener is registered on it; in the other order both would
		// meet a null button.
		startBut = new JButton("Start");
		initGUI();
		addActionListeners();
		// Runs last because pack needs every panel already added to compute the window size.
		performDefaultOperations();
	}

	private void addActionListeners() {
		chkTextQuery.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Text mode re-enables the degree-two option that user mode disabled.
				txtTextQuery.setEnabled(true);
				txtUserQuery.setEnabled(false);
				chkFetchDegreeTwo.setEnabled(true);
			}
		});
		chkUserQuery.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				txtUserQuery.setEnabled(true);
				txtTextQuery.setEnabled(false);
				// Unchecked as well as disabled, so a user query never carries degree two into the
				// configuration.
				chkFetchDegreeTwo.setSelected(false);
				chkFetchDegreeTwo.setEnabled(false);
			}
		});
		startBut.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The controller receives this window rather than a configuration.
				controller.startSearch(TwitterArchiveSearchGUI.this);
			}
		});
	}

	private void performDefaultOperations() {
		// Start stays disabled until something calls enableStartButton.
		startBut.setEnabled(false);
		// Matches the enabled text field; with neither radio button selected extractConfiguration
		// would throw IllegalStateException.
		chkTextQuery.setSelected(true);
		txtUserQuery.setEnabled(false);
		// deactivate this check-box
		chkExtractRelationsFromTweets.setEnabled(false);

		ButtonGroup group = new ButtonGroup();
		group.add(chkTextQuery);
		group.add(chkUserQuery);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		// With a null argument the window is centered on the screen.
		setLocationRelativeTo(null);
		txtTextQuery.requestFocusInWindow();
	}

	private void initGUI() {
		// Stacks six panels in one column at rows 0 to 5; only the message and error rows (weighty
		// 1, fill BOTH) take extra vertical space.
		this.setLayout(new GridBagLayout());
		// One constraints object is reused; GridBagLayout copies it on each add, so later changes
		// affect only later rows.
		GridBagConstraints gbc = createDefaultGBC();
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(createQueryPanel(), gbc);
		gbc.gridy = 1;
		this.add(createFetchOptionPanel(), gbc);
		gbc.gridy = 2;
		this.add(createTimeOptionPanel(), gbc);
		gbc.gridy = 3;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		this.add(createMessagePanel(), gbc);
		gbc.gridy = 4;
		this.add(createErrorPanel(), gbc);
		gbc.gridy = 5;
		// Resetting weighty to 0 keeps the button row at its preferred height while the text areas
		// grow.
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(createButtonPanel(), gbc);
	}

	private JPanel createButtonPanel() {
		JPanel butPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		butPanel.add(startBut);
		return butPanel;
	}

	private JPanel createMessagePanel() {
		JPanel msgPanel = createDefaultTitledPanel("Messages");
		GridBagConstraints msgGbc = createDefaultGBC();
		msgGbc.weightx = 1;
		msgGbc.weighty = 1;
		msgGbc.fill = GridBagConstraints.BOTH;
		// msgArea comes from the base window; the scroll pane lets long output scroll inside the
		// growing panel.
		msgPanel.add(new JScrollPane(msgArea), msgGbc);
		return msgPanel;
	}

	private JPanel createErrorPanel() {
		JPanel errPanel = createDefaultTitledPanel("Errors");
		GridBagConstraints msgGbc = createDefaultGBC();
		msgGbc.weightx = 1;
		msgGbc.weighty = 1;
		msgGbc.fill = GridBagConstraints.BOTH;
		errPanel.add(new JScrollPane(errorMsgArea), msgGbc);
		return errPanel;
	}

	private JPanel createTimeOptionPanel() {
		JPanel timePanel = createDefaultTitledPanel("Time-Options");
		GridBagConstraints defaultGBC = createDefaultGBC();
		GridBagConstraints inputGBC = createDefaultGBC();
		// Two-column grid: labels in column 0 at natural width, inputs in column 1 taking the
		// extra width through weightx 1.
		inputGBC.gridx = 1;
		inputGBC.weightx = 1;
		timePanel.add(new JLabel("Start time:"), defaultGBC);
		timePanel.add(startDatePicker, inputGBC);
		defaultGBC.gridy = 1;
		inputGBC.gridy = 1;
		timePanel.add(new JLabel("End time:"), defaultGBC);
		timePanel.add(endDatePicker, inputGBC);
		return timePanel;
	}

	private JPanel createQueryPanel() {
		JPanel queryPanel = createDefaultTitledPanel("Query");
		GridBagConstraints defaultGBC = createDefaultGBC();
		GridBagConstraints inputGBC = createDefaultGBC();
		inputGBC.gridx = 1;
		inputGBC.weightx = 1;
		queryPanel.add(chkTextQuery, defaultGBC);
		queryPanel.add(txtTextQuery, inputGBC);
		inputGBC.gridy = 1;
		defaultGBC.gridy = 1;
		queryPanel.add(chkUserQuery, defaultGBC);
		queryPanel.add(txtUserQuery, inputGBC);
		// set default for the number of results
		inputGBC.gridy = 2;
		defaultGBC.gridy = 2;
		queryPanel.add(new JLabel("# Results:"), defaultGBC);
		queryPanel.add(txtNumResults, inputGBC);
		return queryPanel;
	}

	private JPanel createFetchOptionPanel() {
		JPanel fetchOptionPanel = createDefaultTitledPanel("Fetch-Options");
		GridBagConstraints checkBoxGBC = createDefaultGBC();
		checkBoxGBC.gridwidth = 2;
		checkBoxGBC.weightx = 1;
		GridBagConstraints inputGBC = createDefaultGBC();
		inputGBC.gridy = 2;
		fetchOptionPanel.add(chkFetchDegreeTwo, checkBoxGBC);
		checkBoxGBC.gridy = 3;
		fetchOptionPanel.add(chkConnectWithSearchTerm, checkBoxGBC);
		// Although added after the link check box, the ratio label and field sit in row 2, above
		// that check box in row 3.
		fetchOptionPanel.add(new JLabel("Min ratio follower/following:"), inputGBC);
		inputGBC.gridx = 1;
		inputGBC.weightx = 1;
		fetchOptionPanel.add(txtFFRatio, inputGBC);
		checkBoxGBC.gridy = 4;
		fetchOptionPanel.add(chkExtractRelationsFromTweets, checkBoxGBC);
		return fetchOptionPanel;
	}

	public static void main(String[] args) {
		// Opens the window without a controller; Start stays disabled because nothing here calls
		// enableStartButton.
		new TwitterArchiveSearchGUI(null).setVisible(true);
	}

	public void enableStartButton() {
		startBut.setEnabled(true);
	}

	public TwitterArchiveFetchJobConfiguration extractConfiguration() {
		String queryString = null;
		TwitterArchiveFetchJobConfiguration.QUERY_TYPE qt = null;
		// The selected radio button decides which field supplies the query; the other field's text
		// is ignored.
		if (chkTextQuery.isSelected()) {
			queryString = txtTextQuery.getText();
			qt = TwitterArchiveFetchJobConfiguration.QUERY_TYPE.TEXT;
		} else if (chkUserQuery.isSelected()) {
			queryString = txtUserQuery.getText();
			qt = TwitterArchiveFetchJobConfiguration.QUERY_TYPE.USER;
		} else {
			throw new IllegalStateException("At least one query option must be selected.");
		}
		if (queryString.trim().isEmpty()) {
		}
		TwitterArchiveFetchJobConfiguration conf = new TwitterArchiveFetchJobConfiguration(queryString, qt);
		// "100" gives 100, while empty or non-integer text such as "1e2" throws
		// NumberFormatException.
		conf.setNumResults(Integer.valueOf(txtNumResults.getText()));
		conf.setFetchDegreeTwo(chkFetchDegreeTwo.isSelected());
		if (!txtFFRatio.getText().trim().isEmpty()) {
			// Trimmed before parsing, so " 1.5 " yields 1.5; non-numeric text throws
			// NumberFormatException.
			conf.setMinFFRatio(Double.valueOf(txtFFRatio.getText().trim()));
		}
		conf.setConnectAllWithQueryTerm(chkConnectWithSearchTerm.isSelected());
		// Dates become milliseconds since the epoch through Date.getTime.
		conf.setStartTimestamp(startDatePicker.getDate().getTime());
		conf.setEndTimestamp(endDatePicker.getDate().getTime());
		return conf;
	}

	public Connection getConnection() {
		// conn is inherited from the base window; the search worker passes it to the network
		// persister.
		return conn;
	}

	public void disableStartButton() {
		startBut.setEnabled(false);
	}
}
