/*
 * Shows a window for defining a wiki fetch job: a query with a DoS value and a count of articles
 * to propose, a language, link and book options, and the time options panel. Building the frame
 * lays out the controls, applies defaults, wires the submit handler and then makes the window
 * visible. Submitting validates all inputs and builds a WikiFetchJobConf. It then waits for a
 * WikiStartArticleFetchWorker to return candidate start articles and lets the user pick some in a
 * modal dialog. Finally it stores the picked names in the configuration and passes it to a
 * WikiAddFetchJobWorker.
 */
package com.belvetor.remotefetcher.client.gui.wiki;

import com.belvetor.remotefetcher.client.gui.wiki.worker.WikiAddFetchJobWorker;
import com.belvetor.remotefetcher.client.gui.wiki.worker.WikiStartArticleFetchWorker;
import com.symevo.remotefetcher.model.conf.wiki.WIKI_LANGUAGE;
import com.symevo.remotefetcher.model.conf.wiki.WikiFetchJobConf;
import com.symevo.remotefetcher.model.dto.WikiArticle;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.NumberFormatter;

public final class WikiFetchJobCreationGUI extends JFrame {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger
			.getLogger(WikiFetchJobCreationGUI.class.getName());
	private static final int DEFAULT_NUMBER_OF_PROPOSED_ARTICLES = 30;

	private final JButton btnSubmit = new JButton("Submit Job");

	private final JTextField txtQuery = new JTextField();

	private final JComboBox cmbLanguage = new JComboBox();
	/**
	 * DoS values 0 to 2 are held as strings; extractWikiFetchJobConf parses the selected one with
	 * Integer.parseInt, so every entry must stay numeric.
	 */
	private final JComboBox cmbDos = new JComboBox(new String[] { "0", "1",
			"2" });
	private final JCheckBox chkFetchBidirectionalLinksOnly = new JCheckBox(
			"Fetch only bidirectionally connected nodes");
	private final JCheckBox chkFetchBooks = new JCheckBox(
			"Collect books on wikipedia pages");

	private final FetchTimeOptionPanel pnlTimeOptions = new FetchTimeOptionPanel();
	private final NumberFormat numberFormat = NumberFormat.getInstance();

	/**
	 * Shares numberFormat with the parse in extractWikiFetchJobConf; setDefaultOptions makes its
	 * formatter reject input that does not parse.
	 */
	private final JFormattedTextField txtNumArticlesToPropose = new JFormattedTextField(
			numberFormat);

	/**
	 * The order matters: initDefaultSettings runs last and calls setVisible, so the window appears
	 * only once its controls, defaults and listeners are in place.
	 */
	public WikiFetchJobCreationGUI() {
		initGUI();
		setDefaultOptions();
		initActionListeners();
		initDefaultSettings();
	}

	private void setDefaultOptions() {
		chkFetchBidirectionalLinksOnly.setSelected(true);
		// Index 1 selects "1", so a new job defaults to DoS 1, with 30 articles proposed.
		cmbDos.setSelectedIndex(1);
		txtNumArticlesToPropose
				.setText(String.valueOf(DEFAULT_NUMBER_OF_PROPOSED_ARTICLES));
		((NumberFormatter) txtNumArticlesToPropose.getFormatter())
				.setAllowsInvalid(false);
	}

	private void initGUI() {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		panel.add(getQueryPanel(), gbc);
		gbc.gridy = 1;
		panel.add(getLanguagePanel(), gbc);
		gbc.gridy = 2;
		panel.add(getOptionsPanel(), gbc);
		gbc.gridy = 3;
		panel.add(pnlTimeOptions, gbc);
		gbc.gridy = 4;
		gbc.anchor = GridBagConstraints.EAST;
		panel.add(btnSubmit, gbc);
		gbc.gridy = 5;
		gbc.gridwidth = 5;
		panel.add(getStatusBar(), gbc);

		add(panel);
	}

	private JPanel getStatusBar() {
		JPanel statusPanel = new JPanel();
		statusPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
		statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.X_AXIS));
		JLabel statusLabel = new JLabel("status");
		statusLabel.setHorizontalAlignment(SwingConstants.LEFT);
		statusPanel.add(statusLabel);

		return statusPanel;
	}

	private JPanel getOptionsPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder("Options"));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;

		panel.add(chkFetchBidirectionalLinksOnly, gbc);
		panel.add(chkFetchBooks, gbc);

		return panel;
	}

	private JPanel getLanguagePanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder("Language Options"));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 2);

		// The combo box is filled here, during initGUI, with every WIKI_LANGUAGE constant in
		// declaration order; calling this method again would add each language a second time.
		for (WIKI_LANGUAGE lang : WIKI_LANGUAGE.values()) {
			cmbLanguage.addItem(lang);
		}
		panel.add(new JLabel("Select language: "), gbc);

		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		panel.add(cmbLanguage, gbc);
		return panel;
	}

	private Component getQueryPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder("Query"));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		panel.add(txtQuery, gbc);

		gbc.gridwidth = 1;

		gbc.weightx = 0;
		gbc.gridx = 3;
		panel.add(new JLabel("DoS: "), gbc);
		gbc.gridx = 4;
		panel.add(cmbDos, gbc);

		gbc.gridx = 0;
		gbc.gridy = 1;
		panel.add(new JLabel("Number of proposed articles: "), gbc);
		gbc.gridx = 1;
		panel.add(txtNumArticlesToPropose, gbc);

		return panel;
	}

	private void initActionListeners() {
		btnSubmit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// The button stays disabled for the whole handler, including the wait for start
				// articles. The finally block re-enables it on every exit path, including the
				// early returns for an empty selection or a fetch failure.
				try {
					btnSubmit.setEnabled(false);
					logger.finest("Job is submitted. Content will be validated first.");
					validateContent();

					logger.finer("Content is valid. Will extract job configuration");
					final WikiFetchJobConf config = extractWikiFetchJobConf();
					logger.finest("Configuration is extracted. Will receive the articles to select.");
					List<WikiArticle> selectedStartArticles = new LinkedList<WikiArticle>();
					try {
						// This waits until the start-article worker finishes; the event thread
						// goes on dispatching events meanwhile.
						List<WikiArticle> articles = getStartArticleSelection(config);
						// The dialog is application-modal and becomes visible in its own
						// constructor, so this line blocks until the user presses one of its
						// buttons. Only after that can getSelectedArticles be called without an
						// IllegalStateException.
						WikiStartArticleSelectionFrame articleSelection = new WikiStartArticleSelectionFrame(
								articles, config, WikiFetchJobCreationGUI.this);
						selectedStartArticles.addAll(articleSelection
								.getSelectedArticles());

						if (selectedStartArticles.size() == 0) {
							logger.info("No start articles selected. Job will be canceled");
							return;
						}
					} catch (ExecutionException e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(WikiFetchJobCreationGUI.this,
								"Start articles could not be fetched: \n" + e.getCause());
						return;
					}
					// Only article names reach the configuration; snippets and other WikiArticle
					// data are dropped here.
					putStartArticleURLsIntoConfig(config, selectedStartArticles);

					// execute returns at once, so the query field is cleared and the button
					// re-enabled while that worker may still be running.
					WikiAddFetchJobWorker fetchWorker = new WikiAddFetchJobWorker(
							config, WikiFetchJobCreationGUI.this);
					fetchWorker.execute();

					txtQuery.setText("");
				} catch (InputValidationException e) {
					JOptionPane.showMessageDialog(WikiFetchJobCreationGUI.this,
							"Validation error: \n" + e.toString());
					logger.fine("Invalidate content.");
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					btnSubmit.setEnabled(true);
				}
			}

			private void putStartArticleURLsIntoConfig(WikiFetchJobConf config,
					List<WikiArticle> startArticles) {
				List<String> articleNames = new LinkedList<String>();
				for (WikiArticle article : startArticles) {
					articleNames.add(article.getArticleName());
				}
				config.setStartArticleNames(articleNames);
			}

			// The property-change listener exits the secondary loop once the worker reports it is
			// done. loop.enter() then returns, and worker.get() yields the list without further
			// waiting, or throws ExecutionException carrying the worker's failure, which the
			// caller reports in a dialog.
			private List<WikiArticle> getStartArticleSelection(
					WikiFetchJobConf conf) throws InterruptedException,
					ExecutionException {
				WikiStartArticleFetchWorker worker = new WikiStartArticleFetchWorker(
						conf, WikiFetchJobCreationGUI.this);
				SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
				worker.addPropertyChangeListener(e -> { if (worker.isDone()) loop.exit(); });
				worker.execute();
				System.out.println("before");
				loop.enter();
				List<WikiArticle> articles = worker.get();
				System.out.println("after");
				return articles;
			}
		});
	}

	/**
	 * Combines this frame's checks with those of the time options panel into one exception. For
	 * example, a blank query and a blank delay yield two messages in a single dialog.
	 */
	private void validateContent() throws InputValidationException {
		InputValidationException e = new InputValidationException();

		if (txtQuery.getText().trim().isEmpty()) {
			e.addErrorMessage("- Query textfield must not be empty.");
		}

		if (txtNumArticlesToPropose.getText().trim().isEmpty()) {
			e.addErrorMessage("- Number of articles must not be empty.");
		}

		try {
			pnlTimeOptions.validateContent();
		} catch (InputValidationException ex) {
			for (String s : ex.getErrorMessages()) {
				e.addErrorMessage(s);
			}
		}

		if (e.getNumberOfErrorMessages() > 0) {
			throw e;
		}
	}

	/**
	 * The language is read as the selected WIKI_LANGUAGE constant, and the query with surrounding
	 * whitespace trimmed.
	 */
	private WikiFetchJobConf extractWikiFetchJobConf() {
		WIKI_LANGUAGE language = (WIKI_LANGUAGE) cmbLanguage.getSelectedItem();
		int dos = Integer.parseInt(cmbDos.getSelectedItem().toString());

		boolean fetchBidirectionalLinksOnly = chkFetchBidirectionalLinksOnly
				.isSelected();

		String query = txtQuery.getText().trim();

		WikiFetchJobConf conf = new WikiFetchJobConf(language, dos,
				fetchBidirectionalLinksOnly, query, -1, -1, 1, TimeUnit.HOURS);

		conf.setFetchBooks(chkFetchBooks.isSelected());

		// The text is parsed with the field's NumberFormat, so grouped input such as "1,000" is
		// accepted.
		conf.setNumberOfArticlesToPropose(numberFormat.parse(
				txtNumArticlesToPropose.getText(), new ParsePosition(0)).intValue());
		// The panel sets the interruption date, iteration limit, user-interrupt flag, repeat
		// interval and its unit on the conf, after the values given to the constructor.
		pnlTimeOptions.updateConfiguration(conf);
		return conf;
	}

	private void initDefaultSettings() {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Pressing Enter in the frame triggers the submit button.
		getRootPane().setDefaultButton(btnSubmit);
		setVisible(true);
		setTitle("Create Wiki-Fetch-Job");
		pack();
		// Centring with a null reference component places the frame in the middle of the screen;
		// it runs after pack so the packed size is used.
		setLocationRelativeTo(null);
	}
}
