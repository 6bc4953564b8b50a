/*
 * Sets up the main window for configuring and starting a wiki-evolution fetch, on top of the
 * Console base whose start button, message areas and connection field it uses. initGUI assembles
 * the search term, history, option and language panels, wires listeners, and enables Start only
 * when checkDbConnection finds a database. Pressing Start reads the widgets into a
 * WikiEvolutionConfiguration via extractConfiguration, runs a WikiEvolutionFetchWorker with it,
 * and waits for the result on a separate thread so errors are reported and Start is re-enabled
 * when the worker ends. The two history radio buttons switch which of the date or revision inputs
 * is editable.
 */
package com.ga.condor.wiki.wikievolution.gui;

import com.ga.condor.wiki.common.WikiLanguageConstants;
import com.ga.condor.wiki.wikievolution.WikiEvolutionInputValidationException;
import com.ga.condor.wiki.wikievolution.gui.worker.WikiEvolutionFetchWorker;
import com.ga.condor.wiki.wikievolution.model.WikiEvolutionConfiguration;
import com.ga.condor.wiki.wikievolution.model.WikiEvolutionConfiguration.SEARCH_TYPE;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.talberio.studio.utils.DBUtils;
import org.talberio.studio.utils.JDateChooser;
import org.talberio.studio.webcollector.Console;

/**
 * Application-Frame of the wiki-evolution application
 */
public class WikiEvolutionFrame extends Console {

	private static final long serialVersionUID = 1L;

	public static final String APP_NAME = "Wiki Evolution";
	/**
	 * Prefilled into the revision-count field.
	 */
	public static final int DEFAULT_NUM_REVISIONS = 250;

	private final JTextField txtQuery = new JTextField();
	private final JTextField txtNumRevisions = new JTextField(DEFAULT_NUM_REVISIONS + "");

	private final JRadioButton rbHistoryByDate = new JRadioButton("History by date");
	private final JRadioButton rbHistoryByNumRevisions = new JRadioButton("History by last revisions");

	private final JDateChooser fromDateChoser = new JDateChooser();
	private final JDateChooser toDateChoser = new JDateChooser();

	/**
	 * All four option checkboxes start checked in initGUI and are copied into the configuration by
	 * extractConfiguration.
	 */
	private final JCheckBox chkFetchBidirectionalStaticNetwork = new JCheckBox("Only fetch bidirectional links for creating static network.");
	private final JCheckBox chkCreateCombinedNetwork = new JCheckBox("Create combined dataset with static and dynamic networks.");
	private final JCheckBox chkOnlyUseCommonNodesInCombinedNetwork = new JCheckBox("Use only common nodes within combined network.");
	private final JCheckBox chkCalcActualityForNonDynamicNodes = new JCheckBox(
			"Calculate actuality for nodes within combined network.");

	private final JComboBox<String> cmbWikiLanguage = new JComboBox<String>(WikiLanguageConstants.wikipediaLanguages);
	/**
	 * Disabled in getLanguagePanel, so the user cannot edit it and the default domain is what
	 * reaches the configuration.
	 */
	private final JTextField txtWikipediaDomain = new JTextField("wikipedia.org");

	public WikiEvolutionFrame() {
		super(APP_NAME, (byte) 7);

		initGUI();
	}

	public static void main(final String[] args) {

		new WikiEvolutionFrame();

	}

	/**
	 * Builds, lays out and shows the frame; the order of the listener and selection steps below
	 * matters.
	 */
	private void initGUI() {

		/* create the button for start crawling */
		startBut = new JButton("Start");

		final JPanel searchTermPanel = this.getSearchTermPanel();

		final JPanel histortyInformationPanel = this.getHistortyInformationPanel();

		final JPanel buttonPanel = this.getButtonPanel();

		final JPanel mainPanel = new JPanel();

		final JPanel optionsPanel = this.getOptionsPanel();

		final JPanel wikiPanel = this.getLanguagePanel();

		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.add(histortyInformationPanel);
		mainPanel.add(optionsPanel);
		mainPanel.add(wikiPanel);

		final JPanel outputPanel = new JPanel();
		outputPanel.add(new JScrollPane(msgArea));
		TitledBorder tb = new TitledBorder("Output Messages");
		tb.setTitleColor(Color.blue);
		tb.setTitleFont(new Font("Helvetica", Font.BOLD, 12));
		outputPanel.setBorder(tb);

		mainPanel.add(outputPanel);

		final JPanel errorPnl = new JPanel();
		tb = new TitledBorder("Error messages");
		tb.setTitleColor(Color.blue);
		tb.setTitleFont(new Font("Helvetica", Font.BOLD, 12));
		errorPnl.setBorder(tb);
		errorPnl.add(new JScrollPane(errorMsgArea));
		mainPanel.add(errorPnl);

		/* add the panels to this Frame */
		getContentPane().setLayout(new BorderLayout(5, 5));
		add(searchTermPanel, BorderLayout.NORTH);
		add(mainPanel, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);

		// Grouping makes the two history modes mutually exclusive, so exactly one stays selected
		// once the revisions mode is selected below.
		final ButtonGroup rbGroup = new ButtonGroup();
		rbGroup.add(this.rbHistoryByDate);
		rbGroup.add(this.rbHistoryByNumRevisions);

		this.chkCalcActualityForNonDynamicNodes.setSelected(true);
		this.chkCreateCombinedNetwork.setSelected(true);
		this.chkOnlyUseCommonNodesInCombinedNetwork.setSelected(true);
		this.chkFetchBidirectionalStaticNetwork.setSelected(true);

		// Kept disabled here; checkDbConnection is what enables it.
		this.startBut.setEnabled(false);

		this.addActionListeners();
		this.addChangeListeners();

		// Selecting after addChangeListeners fires the revisions listener, which disables the date
		// choosers; selecting first would leave both input groups enabled, since components start
		// enabled.
		this.rbHistoryByNumRevisions.setSelected(true);

		this.checkDbConnection();
		txtQuery.setSize(100, 20);

		/* set so the user cannot resize the frame */
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.pack();
		this.setResizable(false);
		this.setVisible(true);
		txtQuery.requestFocusInWindow();
		this.setLocationRelativeTo(null);

	}

	/**
	 * Stacks the four option checkboxes in a single column.
	 */
	private JPanel getOptionsPanel() {
		final JPanel pnl = new JPanel();

		final TitledBorder tb = new TitledBorder("Options");
		tb.setTitleColor(Color.blue);
		tb.setTitleFont(new Font("Helvetica", Font.BOLD, 12));
		pnl.setBorder(tb);
		pnl.setLayout(new GridLayout(4, 1));
		pnl.add(this.chkFetchBidirectionalStaticNetwork);
		pnl.add(this.chkCreateCombinedNetwork);
		pnl.add(this.chkOnlyUseCommonNodesInCombinedNetwork);
		pnl.add(this.chkCalcActualityForNonDynamicNodes);

		return pnl;

	} // end of getOptionsPanel

	private JPanel getLanguagePanel() {
		JPanel wikiPanel = new JPanel();

		final TitledBorder tb = new TitledBorder("Language-Options");
		tb.setTitleColor(Color.blue);
		tb.setTitleFont(new Font("Helvetica", Font.BOLD, 12));

		wikiPanel.setBorder(tb);
		// Two rows of label and control pairs.
		wikiPanel.setLayout(new GridLayout(2, 2));
		wikiPanel.add(new JLabel("Select language: "));
		wikiPanel.add(this.cmbWikiLanguage);
		wikiPanel.add(new JLabel("Wikipedia-domain"));
		wikiPanel.add(this.txtWikipediaDomain);
		this.txtWikipediaDomain.setEnabled(false);
		return wikiPanel;
	}

	private void addChangeListeners() {

		// Date mode enables both choosers and disables the revision count; deselection events are
		// ignored because the other button's listener handles the switch.
		this.rbHistoryByDate.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(final ChangeEvent e) {
				if (((AbstractButton) e.getSource()).getModel().isSelected()) {
					fromDateChoser.setEnabled(true);
					toDateChoser.setEnabled(true);
					txtNumRevisions.setEnabled(false);
				}
			}
		});

		this.rbHistoryByNumRevisions.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(final ChangeEvent e) {
				if (((AbstractButton) e.getSource()).getModel().isSelected()) {
					txtNumRevisions.setEnabled(true);
					fromDateChoser.setEnabled(false);
					toDateChoser.setEnabled(false);
				}
			}
		});

	} // end of addChangeListeners

	/**
	 * Attaches the handler that validates the inputs and launches one fetch per press of Start.
	 */
	private void addActionListeners() {

		/* add an action listener to this button */
		startBut.addActionListener(new ActionListener() {

			/*
			 * the following method is called when the start button is pressed
			 */
			@Override
			public void actionPerformed(ActionEvent ie) {
				Console.resetErrorMsgs();
				Console.resetMsgs();
				// Start is disabled while a fetch runs and re-enabled on every outcome: success,
				// worker failure, interruption, or an input error thrown before the worker starts.
				startBut.setEnabled(false);

				try {

					// Any exception from reading or validating the inputs lands in the outer
					// catch, which shows its message and re-enables Start.
					final WikiEvolutionConfiguration cfg = extractConfiguration();

					final WikiEvolutionFetchWorker fetcher = new WikiEvolutionFetchWorker(WikiEvolutionFrame.this, cfg, WikiEvolutionFrame.this.conn);

					/* Init and start-crawler-worker */

					fetcher.execute();
					// get() blocks until the worker ends, so it runs on its own thread to keep the
					// event thread free; a failure inside the worker comes back as an
					// ExecutionException and is shown in the error area.
					new Thread(new Runnable() {
						public void run() {
							try {
								/*
								 * get the results to show up any errors that
								 * occurred
								 */
								fetcher.get();
								startBut.setEnabled(true);
							} catch (InterruptedException e) {
								setErrorMsg(e.getMessage(), true);
								e.printStackTrace();
								startBut.setEnabled(true);
							} catch (ExecutionException e) {
								setErrorMsg(e.getMessage(), true);
								e.printStackTrace();
								startBut.setEnabled(true);
							}
							// Posted after success and after either failure alike.
							setMsg("Finished fetch progress", true);

						}
					}).start();

				} catch (final Exception e) {
					setErrorMsg(e.getMessage(), true);
					startBut.setEnabled(true);
				}

			}

		});
	}

	/**
	 * Extracts the application-configuration from the frame.
	 * 
	 * @throws WikiEvolutionInputValidationException
	 */
	private WikiEvolutionConfiguration extractConfiguration() throws WikiEvolutionInputValidationException {

		// Once initGUI has run exactly one radio button is selected, so the exception covers only
		// the case of neither being set.
		final SEARCH_TYPE searchType;
		if (this.rbHistoryByDate.isSelected()) {
			searchType = SEARCH_TYPE.BY_DATE;
		} else if (this.rbHistoryByNumRevisions.isSelected()) {
			searchType = SEARCH_TYPE.BY_REVISION;
		} else {
			throw new IllegalStateException("At least one of the two radio buttons must be selected!");
		}

		/* build the crawler configuration */
		final WikiEvolutionConfiguration cfg = new WikiEvolutionConfiguration(this.txtQuery.getText().trim(), searchType,
				WikiLanguageConstants.getLanguagePrefixFor(this.cmbWikiLanguage.getSelectedItem().toString()), this.txtWikipediaDomain.getText().trim());

		// Only the chosen mode's inputs are copied: dates are ignored in revision mode and the
		// revision text in date mode, and that text goes in trimmed but unparsed.
		switch (searchType) {
		case BY_DATE:
			cfg.setDateFrom(this.fromDateChoser.getDate());
			cfg.setDateTo(this.toDateChoser.getDate());
			break;
		case BY_REVISION:
			cfg.setNumRevisions(this.txtNumRevisions.getText().trim());
			break;
		default:
			throw new IllegalStateException("Unknown search-type: " + searchType);
		}

		// Each option checkbox is copied to one configuration flag, read at the moment Start is
		// pressed.
		cfg.setOnlyBidirectional(this.chkFetchBidirectionalStaticNetwork.isSelected());
		cfg.setCreateCombinedDataset(this.chkCreateCombinedNetwork.isSelected());
		cfg.setCalculateActualityForDynamicOnlyNodes(this.chkCalcActualityForNonDynamicNodes.isSelected());
		cfg.setUseOnlyCommonNodesInCombinedNetwork(this.chkOnlyUseCommonNodesInCombinedNetwork.isSelected());

		return cfg;

	}

	private JPanel getButtonPanel() {

		final JPanel buttonPanel = new JPanel();

		buttonPanel.setLayout(new BorderLayout());
		buttonPanel.add(startBut, BorderLayout.EAST);

		return buttonPanel;

	}

	private JPanel getHistortyInformationPanel() {
		final JPanel historyPanel = new JPanel();

		historyPanel.setLayout(new GridBagLayout());

		// One constraints object is reused and changed between adds; GridBagLayout copies it on
		// each add, so every component keeps the values current at its own add.
		final GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 5, 0, 5);

		// Layout: date radio in row 0, the From and To rows below it in columns 1 and 2, revisions
		// radio in row 3 and its field in row 4.
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		historyPanel.add(this.rbHistoryByDate, c);

		c.gridy = 1;
		c.gridx = 1;
		historyPanel.add(new JLabel("From: "), c);
		c.gridx = 2;
		historyPanel.add(this.fromDateChoser, c);

		c.gridy = 2;
		c.gridx = 1;
		historyPanel.add(new JLabel("To: "), c);
		c.gridx = 2;
		historyPanel.add(this.toDateChoser, c);

		c.gridx = 0;
		c.gridy = 3;
		historyPanel.add(this.rbHistoryByNumRevisions, c);

		c.gridx = 1;
		c.gridy = 4;
		historyPanel.add(new JLabel("# Revisions (0 = all): "), c);

		c.gridx = 2;
		// weightx and fill are set only now, so of this panel's components only the revision field
		// stretches across spare width.
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		historyPanel.add(this.txtNumRevisions, c);

		TitledBorder tb = new TitledBorder("History Fetching Options");
		tb.setTitleColor(Color.blue);
		tb.setTitleFont(new Font("Helvetica", Font.BOLD, 12));
		historyPanel.setBorder(tb);

		return historyPanel;
	}

	private JPanel getSearchTermPanel() {
		final JPanel searchTermPnl = new JPanel();

		// the search term panel
		searchTermPnl.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 5, 2, 5);
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		searchTermPnl.add(new JLabel("Search Term: "), c);
		c.gridx = 1;
		// Only the query field gets fill and weight, so it takes the extra width beside its label.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		searchTermPnl.add(this.txtQuery, c);

		final TitledBorder tb = new TitledBorder("Search Term Options");
		tb.setTitleColor(Color.blue);
		tb.setTitleFont(new Font("Helvetica", Font.BOLD, 12));
		searchTermPnl.setBorder(tb);
		return searchTermPnl;
	}

	/**
	 * method that checks to see if the databse connection exists. If it does
	 * not exist, then the crawler can not be started and an appropriate message is output to the error messages window.
	 */
	private void checkDbConnection() {
		/* check to see if the database connection exists */
		String dbName = DBUtils.getDatabaseName(conn);

		// A name of "unknown" is taken as no connection: only an error is shown and Start stays
		// disabled as initGUI left it.
		if (dbName.equals("unknown")) {
			// give an error messsage
			setErrorMsg("No database connection, use the menu of this form to "
					+ "open or create one before starting the collector.", false);
		} else {
			// the button can be enabled
			startBut.setEnabled(true);
			// give a msg that the connection has connected
			setMsg("Connected to database \"" + dbName + ".", true);
		}

	}

}
