/*
 * Builds the Swing window where a user sets up a Twitter web search and runs it against the
 * window's database connection. Start validates the form, then launches a thread that loops,
 * running one SearchQueryWorker per round and passing each returned dataset id into the next
 * round. When repeated fetching is on, the thread sleeps between rounds. Stop, End and closing the
 * window all interrupt that thread; the shared searchWorkerThread field is nulled when the loop
 * stops. getQueryParameters turns the current widget values into a parameter map.
 */
package com.ga.condor.twitter.websearch.gui;

import com.ga.condor.twitter.common.gui.AbstractTwitterGUI;
import com.ga.condor.twitter.websearch.IQueryParameterExtraction;
import com.ga.condor.twitter.websearch.TwitterWebSearchController;
import com.ga.condor.twitter.websearch.exception.QueryParameterValidationException;
import com.ga.condor.twitter.websearch.model.queryparameter.TWITTER_QUERY_PARAMETER;
import com.ga.condor.twitter.websearch.validation.TwitterQueryParameterValidation;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.talberio.studio.Collector;
import org.talberio.studio.webcollector.Console;

public final class TwitterSearchGUI extends AbstractTwitterGUI implements IQueryParameterExtraction {

	private static final long serialVersionUID = 1L;
	private static final String WINDOW_TITLE = "Twitter Web search";
	/**
	 * Combo entry meaning no restriction; addParameterIfNotAlreadyExists drops any value equal to
	 * it, so it never reaches the parameter map.
	 */
	private static final String NO_RESTRICTION = "---";

	private final TwitterWebSearchController controller;
	private JTextField txtQuery = new JTextField();
	private final JButton btnStop = new JButton("Stop");
	/**
	 * Thread running the fetch loop started by Start; interruptFetching sets it back to null, so
	 * closeWindow asks for confirmation only while it is set.
	 */
	private Thread searchWorkerThread;
	private JTextField txtNumResults = new JTextField("20");
	/**
	 * Offers only the value 1, which becomes the DEGREES parameter.
	 */
	private JComboBox cmbNumDegrees = new JComboBox(new Integer[] { 1 });
	private JCheckBox chkOnlyCollectRetweetsAsCommunication = new JCheckBox(
			"Only collect retweets as communication", true);
	private JComboBox cmbLanguages = new JComboBox(new String[] { NO_RESTRICTION, "de", "en", "es", "id", "vi" });
	/**
	 * When checked, the fetch loop sleeps the given minutes after each round and runs again until
	 * stopped; the minute field is enabled only while this is checked.
	 */
	private final JCheckBox chkRepeatableFetch = new JCheckBox(
			"Repeat fetching every n minute. Please set n (> 1): ");
	private final JTextField txtRepeatableFetchTimeInMin = new JTextField();

	private JCheckBox chkUseGeolocationRestriction = new JCheckBox("Use Geolocation restriction");
	private JTextField txtLatitude = new JTextField();
	private JTextField txtLongitude = new JTextField();
	private JTextField txtLocationRadius = new JTextField();
	private JComboBox cmbLocationRadiusUnit = new JComboBox(new Object[] { "km", "mi" });
	private final JCheckBox chkFetchUserInformation = new JCheckBox("Fetch user information", true);

	private final JCheckBox chkConnectNodesWithSearchTerm = new JCheckBox("Connect nodes with search term",
			true);

	public TwitterSearchGUI(TwitterWebSearchController controller) {
		super("Twitter fetcher", (byte) 2);

		this.controller = controller;

		// The buttons must exist before initializeMainGUI places them and before
		// performDefaultOperations makes Start the default button; listeners are wired last, once
		// every widget exists.
		this.startBut = new JButton("Start");
		this.endBut = new JButton("End");

		initializeMainGUI();
		performDefaultOperations();
		addActionListeners();
	}

	private void closeWindow() {

		// A set thread means a fetch is running, so closing asks first; No keeps the window and
		// the fetch, Yes interrupts the fetch thread before disposing.
		if (this.searchWorkerThread != null) {
			int retVal = JOptionPane.showConfirmDialog(this,
					"Closing the window will also stop your running query. Are you sure?", "Stop fetch process",
					JOptionPane.YES_NO_OPTION);

			if (retVal != JOptionPane.YES_OPTION) {
				return;
			} else {
				this.searchWorkerThread.interrupt();
			}
		}

		dispose();
	}

	private void addActionListeners() {
		this.endBut.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				TwitterSearchGUI.this.closeWindow();
			}
		});

		btnStop.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Interrupting ends the loop whether it is blocked in worker.get(), where the
				// worker is also cancelled, or sleeping between repeated rounds.
				if (searchWorkerThread != null) {
					searchWorkerThread.interrupt();
				}
			}
		});

		this.startBut.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					// Invalid input is reported in the error console and nothing starts.
					prevalidateFields();
				} catch (QueryParameterValidationException ex) {
					Console.setErrorMsg(ex.getMessage(), false);
					return;
				}

				final boolean isRepeatableQuery = chkRepeatableFetch.isSelected();
				int repeatAfterNumMinutes;
				if (isRepeatableQuery) {
					// Parsing cannot fail here, because prevalidateFields already required an
					// integer of at least 2 when repeating is checked.
					repeatAfterNumMinutes = Integer.valueOf(txtRepeatableFetchTimeInMin.getText());
				} else {
					repeatAfterNumMinutes = 0;
				}

				resetMessageFields();

				// Start stays disabled and Stop enabled until the loop's finally block flips them
				// back, so Start cannot launch a second fetch while one runs.
				startBut.setEnabled(false);
				btnStop.setEnabled(true);

				searchWorkerThread = new Thread(new Runnable() {

					// Cleared by interruptFetching; the do-while runs another round only while
					// this is true.
					private boolean isRunning = true;

					@Override
					public void run() {
						try {

							// The first round passes -1; each later round passes the dataset id
							// the previous round returned.
							int lastDatasetId = -1;
							do {
								SearchQueryWorker worker = new SearchQueryWorker(conn,
										TwitterSearchGUI.this.controller, lastDatasetId);
								// The worker runs the query off this thread; get() below blocks
								// until its result is ready.
								worker.execute();

								try {
									lastDatasetId = worker.get();
								} catch (ExecutionException e) {
									e.printStackTrace();
									interruptFetching();
								} catch (InterruptedException e) {
									e.printStackTrace();
									worker.cancel(true);
									interruptFetching();
								}

								if (isRepeatableQuery) {
									try {
										// Converts minutes to milliseconds, e.g. 5 minutes gives
										// 60000 * 5 = 300000 ms; an interrupt during the wait, as
										// from Stop, prints the abort message and ends the loop.
										Thread.sleep(60000 * repeatAfterNumMinutes);
									} catch (InterruptedException e) {
										Console.setMsg("Aborted fetching process", true);
										interruptFetching();
									}
								} else {
									// A one-off query stops after its single round.
									interruptFetching();
								}
							} while (isRunning);

						} finally {
							// Runs however the loop ends, restoring the buttons so a new search
							// can be started.
							startBut.setEnabled(true);
							btnStop.setEnabled(false);
						}
					}

					// Interrupts the thread running this loop and clears the shared field, so Stop
					// and closeWindow no longer see a running fetch, then ends the loop.
					private void interruptFetching() {

						if (searchWorkerThread != null) {
							searchWorkerThread.interrupt();
							searchWorkerThread = null;
						}

						isRunning = false;
					}
				});

				searchWorkerThread.start();
			}

			private void prevalidateFields() throws QueryParameterValidationException {
				// Latitude and longitude are both required once geolocation is checked; the radius
				// may stay blank.
				if (chkUseGeolocationRestriction.isSelected()
						&& (txtLatitude.getText().trim().isEmpty() || txtLongitude.getText().trim().isEmpty())) {

					throw new QueryParameterValidationException(
							"When restricting query to Geolocation please set latitude and longitude value");
				}

				if (chkRepeatableFetch.isSelected()) {
					if (txtRepeatableFetchTimeInMin.getText().trim().isEmpty()) {
						throw new QueryParameterValidationException(
								"Please insert a value after how many minutes the query should be repeated.");
					}

					// After the integer check, values of 1 or below are rejected, so "1" fails and
					// "2" passes.
					TwitterQueryParameterValidation.checkIntergerString("Repeat time in Minutes",
							txtRepeatableFetchTimeInMin.getText());

					if (Integer.valueOf(txtRepeatableFetchTimeInMin.getText()) <= 1) {
						throw new QueryParameterValidationException("Repeat query time must be at least 2.");
					}
				}

			}

			// Clears both console message lists so only this run's output shows.
			private void resetMessageFields() {
				Console.resetErrorMsgs();
				Console.resetMsgs();
			}

		});

		this.chkUseGeolocationRestriction.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				boolean enabled;
				if (chkUseGeolocationRestriction.isSelected()) {
					enabled = true;
				} else {
					enabled = false;
				}

				// Only the four geolocation inputs follow the checkbox; they start disabled
				// through deactivateGeoLocationFields.
				txtLatitude.setEnabled(enabled);
				txtLongitude.setEnabled(enabled);
				txtLocationRadius.setEnabled(enabled);
				cmbLocationRadiusUnit.setEnabled(enabled);
			}
		});

		chkRepeatableFetch.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				txtRepeatableFetchTimeInMin.setEnabled(chkRepeatableFetch.isSelected());
			}
		});
	}

	private void initializeMainGUI() {

		JPanel pn = new JPanel(new GridBagLayout());

		// Panels are stacked one per grid row, top to bottom, and all share one constraints object
		// whose gridy is advanced for each row.
		GridBagConstraints gbc = createDefaultGBC();

		pn.add(this.createQueryPanel(), gbc);
		gbc.gridy = 1;
		pn.add(createRepeatableQueryPanel(), gbc);
		gbc.gridy = 2;
		pn.add(createLanguageRestrictionPanel(), gbc);
		gbc.gridy = 3;
		pn.add(createOptionsPanel(), gbc);
		gbc.gridy = 4;
		pn.add(createLocationRestrictionPanel(), gbc);

		gbc.gridy = 5;
		pn.add(createInfoPanel(), gbc);

		gbc.gridy = 6;
		pn.add(createErrorPanel(), gbc);

		gbc.gridy = 7;
		// The button row stretches only horizontally and takes no extra height, leaving spare
		// vertical space to the rows above.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weighty = 0.0;
		pn.add(createButtonPanel(), gbc);

		add(pn);
	}

	private JPanel createRepeatableQueryPanel() {
		JPanel panel = createDefaultTitledPanel("Repeated Query");

		panel.setLayout(new GridBagLayout());

		GridBagConstraints gbc = createDefaultGBC();

		// The checkbox keeps its natural width while the minute field takes the remaining
		// horizontal space.
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		panel.add(this.chkRepeatableFetch, gbc);

		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(this.txtRepeatableFetchTimeInMin, gbc);

		return panel;
	}

	private Component createLocationRestrictionPanel() {
		JPanel pn = createDefaultTitledPanel("Geolocation");

		GridBagConstraints gbc = createDefaultGBC();

		// The checkbox spans three columns on its own row. Below it, each label sits in column 0
		// with weight 0 and its input sits in column 1 taking the width. The radius row adds the
		// unit label and combo in columns 2 and 3.
		gbc.gridwidth = 3;
		pn.add(chkUseGeolocationRestriction, gbc);

		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		pn.add(new JLabel("Latitude"), gbc);
		gbc.weightx = 1.0;
		gbc.gridx = 1;

		pn.add(this.txtLatitude, gbc);

		gbc.gridy = 2;
		gbc.gridx = 0;
		gbc.weightx = 0.0;
		pn.add(new JLabel("Longitude"), gbc);
		gbc.weightx = 1.0;
		gbc.gridx = 1;
		pn.add(this.txtLongitude, gbc);

		gbc.gridy = 3;
		gbc.gridx = 0;
		gbc.weightx = 0.0;
		pn.add(new JLabel("Radius: "), gbc);
		gbc.weightx = 1.0;
		gbc.gridx = 1;
		pn.add(txtLocationRadius, gbc);

		gbc.gridx = 2;
		gbc.weightx = 0.0;
		pn.add(new JLabel("Unit: "), gbc);
		gbc.weightx = 1.0;
		gbc.gridx = 3;
		pn.add(cmbLocationRadiusUnit, gbc);

		return pn;
	}

	private JPanel createOptionsPanel() {
		JPanel pn = createDefaultTitledPanel("Options");

		GridBagConstraints gbc = createDefaultGBC();
		gbc.weightx = 1.0;
		pn.add(chkFetchUserInformation, gbc);

		gbc.gridy = 1;
		pn.add(chkConnectNodesWithSearchTerm, gbc);

		return pn;
	}

	private JPanel createButtonPanel() {

		JPanel pn = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		pn.add(this.startBut);
		pn.add(this.btnStop);
		pn.add(this.endBut);

		return pn;
	}

	private JPanel createInfoPanel() {
		return createMessageAreaPanel("Info", msgArea);
	}

	private JPanel createErrorPanel() {
		return createMessageAreaPanel("Error", errorMsgArea);
	}

	/**
	 * Wraps the given message area in a scroll pane that fills the panel in both directions; the
	 * info and error panels both use this.
	 */
	private JPanel createMessageAreaPanel(String panelTitle, Collector.MyTxtArea area) {
		JPanel pn = createDefaultTitledPanel(panelTitle);

		GridBagConstraints gbc = createDefaultGBC();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;

		pn.add(new JScrollPane(area), gbc);
		return pn;
	}

	private JPanel createLanguageRestrictionPanel() {
		JPanel pn = createDefaultTitledPanel("Language restriction");

		GridBagConstraints gbc = createDefaultGBC();

		gbc.weightx = 0;
		pn.add(new JLabel("Language: "));
		gbc.gridx = 1;
		pn.add(this.cmbLanguages);
		gbc.gridx = 2;
		gbc.weightx = 1.0;
		pn.add(new JLabel(""), gbc);

		return pn;
	}

	private void performDefaultOperations() {
		// With DO_NOTHING_ON_CLOSE set below, the window frame's close button also goes through
		// closeWindow, and the window disappears only when closeWindow disposes it.
		addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				closeWindow();
			}
		});

		txtRepeatableFetchTimeInMin.setPreferredSize(new Dimension(50, 20));
		// User information fetching is shown checked but cannot be toggled.
		chkFetchUserInformation.setEnabled(false);
		this.txtRepeatableFetchTimeInMin.setEnabled(false);
		deactivateGeoLocationFields();

		setTitle(TwitterSearchGUI.WINDOW_TITLE);
		// pack runs after initializeMainGUI has added every panel, so the window is sized to them;
		// setLocationRelativeTo(null) then centres it on screen.
		pack();
		setLocationRelativeTo(null);

		getRootPane().setDefaultButton(startBut);
		// Start begins disabled, and the console message below tells the user a database must be
		// created or opened first.
		startBut.setEnabled(false);
		btnStop.setEnabled(false);
		Console.setMsg("Please create or open a database (to enable the search button)", false);

		this.cmbNumDegrees.setSelectedIndex(0);

		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	}

	private void deactivateGeoLocationFields() {
		txtLatitude.setEnabled(false);
		txtLongitude.setEnabled(false);
		txtLocationRadius.setEnabled(false);
		this.cmbLocationRadiusUnit.setEnabled(false);
	}

	private JPanel createQueryPanel() {
		JPanel pn = createDefaultTitledPanel("Query");

		// Four rows: the query text, the result count (default 20), the DoS choice, and the
		// retweet-only checkbox spanning both columns.
		GridBagConstraints conMidPan = createDefaultGBC();

		conMidPan.weightx = 0;
		pn.add(new JLabel("Query: "), conMidPan);
		conMidPan.weightx = 1.0;
		conMidPan.gridx = 1;
		pn.add(this.txtQuery, conMidPan);
		conMidPan.weightx = 0;
		conMidPan.gridx = 0;
		conMidPan.gridy = 1;
		pn.add(new JLabel("# Results: "), conMidPan);
		conMidPan.weightx = 1.0;
		conMidPan.gridx = 1;
		pn.add(this.txtNumResults, conMidPan);
		conMidPan.weightx = 0;
		conMidPan.gridx = 0;
		conMidPan.gridy = 2;
		pn.add(new JLabel("DoS: "), conMidPan);
		conMidPan.gridx = 1;
		conMidPan.weightx = 1.0;
		pn.add(this.cmbNumDegrees, conMidPan);
		conMidPan.weightx = 1.0;
		conMidPan.gridwidth = 2;
		conMidPan.gridx = 0;
		conMidPan.gridy = 3;
		pn.add(this.chkOnlyCollectRetweetsAsCommunication, conMidPan);

		return pn;
	}

	@Override
	public Map<TWITTER_QUERY_PARAMETER, String> getQueryParameters() {
		return new QueryParameterExtractor().extractParameters();
	}

	private class QueryParameterExtractor {

		/**
		 * Fills one map in a fixed order: query fields first, then language and search-term
		 * linking, then geolocation; a repeated key at any step throws.
		 */
		public Map<TWITTER_QUERY_PARAMETER, String> extractParameters() {
			final Map<TWITTER_QUERY_PARAMETER, String> queryParameters = new HashMap<>();

			extractQueryParametersTo(queryParameters);
			extractLanguageParametersTo(queryParameters);
			extractGeoLocationParametersTo(queryParameters);

			return queryParameters;
		}

		private void extractGeoLocationParametersTo(Map<TWITTER_QUERY_PARAMETER, String> queryParameters) {
			// Geolocation keys are added only while the checkbox is selected; a blank radius is
			// stored as an empty string, since only the '---' marker is skipped.
			if (chkUseGeolocationRestriction.isSelected()) {
				addParameterIfNotAlreadyExists(queryParameters, TWITTER_QUERY_PARAMETER.LATITUDE,
						txtLatitude.getText().trim());
				addParameterIfNotAlreadyExists(queryParameters, TWITTER_QUERY_PARAMETER.LONGITUDE,
						txtLongitude.getText().trim());
				addParameterIfNotAlreadyExists(queryParameters, TWITTER_QUERY_PARAMETER.LOCATION_RADIUS,
						txtLocationRadius.getText().trim());
				addParameterIfNotAlreadyExists(queryParameters, TWITTER_QUERY_PARAMETER.LOCATION_RADIUS_UNIT,
						cmbLocationRadiusUnit.getSelectedItem().toString());
			}
		}

		private void extractLanguageParametersTo(Map<TWITTER_QUERY_PARAMETER, String> queryParameters) {
			// Selecting 'en' stores LANGUAGE=en, while '---' leaves LANGUAGE out of the map; the
			// search-term flag is stored as "true" or "false".
			addParameterIfNotAlreadyExists(queryParameters, TWITTER_QUERY_PARAMETER.LANGUAGE,
					cmbLanguages.getSelectedItem().toString());
			addParameterIfNotAlreadyExists(queryParameters,
					TWITTER_QUERY_PARAMETER.CONNECT_WITH_SEARCH_TERM,
					chkConnectNodesWithSearchTerm.isSelected() + "");
		}

		private void extractQueryParametersTo(Map<TWITTER_QUERY_PARAMETER, String> queryParameters) {
			// Text values are trimmed; COUNT is passed on as typed, with no numeric check here.
			addParameterIfNotAlreadyExists(queryParameters, TWITTER_QUERY_PARAMETER.QUERY,
					txtQuery.getText().trim());
			addParameterIfNotAlreadyExists(queryParameters, TWITTER_QUERY_PARAMETER.COUNT,
					txtNumResults.getText().trim());
			addParameterIfNotAlreadyExists(queryParameters, TWITTER_QUERY_PARAMETER.DEGREES,
					cmbNumDegrees.getSelectedItem().toString());
			addParameterIfNotAlreadyExists(queryParameters,
					TWITTER_QUERY_PARAMETER.ONLY_RETWEETS_AS_COMMUNICATION,
					chkOnlyCollectRetweetsAsCommunication.isSelected() + "");
		}

		/**
		 * Throws IllegalArgumentException if the key is already in the map; otherwise stores the
		 * value unless it equals NO_RESTRICTION.
		 */
		private void addParameterIfNotAlreadyExists(Map<TWITTER_QUERY_PARAMETER, String> queryParameters,
				TWITTER_QUERY_PARAMETER parameter, String parameterValue) {

			if (queryParameters.containsKey(parameter)) {
				throw new IllegalArgumentException(
						"Given parameter is already stored. Parameters must be unique!");
			}

			if (parameterValue.equals(NO_RESTRICTION)) {
				return;
			} else {
				queryParameters.put(parameter, parameterValue);
			}
		}
	}
}
