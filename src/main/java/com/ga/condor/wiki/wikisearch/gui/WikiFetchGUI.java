/*
 * Builds the search options window, turns the state of its widgets into a WikiFetchConfiguration
 * when Start is pressed, and runs a WikiFetcherWorker with that configuration. showFrame lays out
 * seven titled panels plus a button row on one GridBagLayout grid, wires the Start listener and
 * shows the frame. It adds combo items and a listener on every call, so it is meant to run once
 * per frame. A run disables Start and spins the progress bar. A separate thread then waits on the
 * worker, restores both when it ends and logs any exception message into the log area, and the
 * frame itself is handed to the worker.
 */
package com.ga.condor.wiki.wikisearch.gui;

import com.ga.condor.wiki.common.AbstractWikiConfiguration;
import com.ga.condor.wiki.wikisearch.WikiFetchConfiguration;
import com.ga.condor.wiki.wikisearch.gui.worker.WikiFetcherWorker;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.ExecutionException;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.talberio.studio.Collector;

public final class WikiFetchGUI extends JFrame {// NO_UCD
    // ################################################ INSTANCE VARS ##################################################

    private static final long serialVersionUID = 1L;

    private final ButtonGroup btnGroupFetchLinks = new ButtonGroup();
    private final JRadioButton btnFetchWikipediaOnly = new JRadioButton("Wikipedia only");
    private final JRadioButton btnFetchExternalLinks = new JRadioButton("Also external links");
    /**
     * DoS choices "0" to "3"; the box is disabled after setup, so a run can only send the
     * preselected value.
     */
    private final JComboBox cmbFetchDos = new JComboBox();
    /**
     * Maximum-result choices from "10" to "150"; no index is set, so the first item added, "10",
     * stays selected, and because the box is disabled a run always sends 10.
     */
    private final JComboBox cmbFetchMaxNuMRes = new JComboBox();
    private final JTextField txtQuery = new JTextField();
    private final ButtonGroup btnGroupQueryType = new ButtonGroup();
    private final JRadioButton btnOpenSearch = new JRadioButton("Relaxed Search");
    private final JRadioButton btnStrictSearch = new JRadioButton("Strict Search");
    private final JRadioButton btnRatingGoogle = new JRadioButton("Google");
    private final JRadioButton btnRatingBoth = new JRadioButton("Wikipedia & Google");
    private final JCheckBox chkNetworkWiki = new JCheckBox("Wikipedia only");
    private final JCheckBox chkNetworkWeb = new JCheckBox("Web only");
    private final JCheckBox chkNetworkBoth = new JCheckBox("Web & Wikipedia");
    private final JCheckBox chkNetworkBidirectionalOnly = new JCheckBox("Fetch only bidirectional links");
    private final JCheckBox chkFetchBooks = new JCheckBox("Fetch Books");
    private final JCheckBox chkFetchHistory = new JCheckBox("Fetch history");
    private final ButtonGroup btnFetchSourceGroup = new ButtonGroup();
    private final JRadioButton btnFetchWikiFacts = new JRadioButton("Wiki Facts only");
    private final JRadioButton btnFetchWikiNews = new JRadioButton("Wiki News only");
    private final JButton btnStart = new JButton("Start");
    private final Collector.MyTxtArea txtLogging = new Collector.MyTxtArea(6, 30);
    /**
     * The bar is switched to indeterminate while a run is pending and back when it ends; no
     * numeric progress is ever set.
     */
    private final JProgressBar progress = new JProgressBar();

    public void showFrame() {

        // all disabled :)
        btnRatingGoogle.setEnabled(false);
        btnRatingBoth.setEnabled(false);
        // With "Wikipedia only" disabled and "Also external links" preselected in the same group,
        // extractConfiguration always yields wiki_and_external.
        btnFetchWikipediaOnly.setEnabled(false);

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        addFetchLinksGUI(panel);
        addFetchOptionsGUI(panel);
        addFetchSourceGUI(panel);
        addNetworkCreationGUI(panel);
        addOptionsGUI(panel);
        addQueryGUI(panel);
        addLogFields(panel);
        addButtonsGUI(panel);

        setContentPane(panel);

        addActionListeners();

        // Pressing Enter in the query field then fires Start, because a JTextField without its own
        // action listener passes Enter to the root pane's default button.
        getRootPane().setDefaultButton(btnStart);// set default button

        setTitle("Wiki search options");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(null);
        setResizable(false);
        setVisible(true);

        // Focus is requested after setVisible, because requestFocusInWindow can only succeed once
        // the window is showing; typing can then start at once.
        txtQuery.requestFocusInWindow();
    }

    private void addLogFields(final JPanel panel) {
        JPanel loggingPanel = new JPanel();
        loggingPanel.setBorder(new TitledBorder("Logging"));
        loggingPanel.setLayout(new FlowLayout());


        // Grid row 5, spanning all three columns, sits between the query row (4) and the button
        // row (6); HORIZONTAL fill stretches it only in width.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridx = 0;
        constraints.gridy = 5;
        constraints.weightx = 1.0;
        constraints.weighty = 0;
        constraints.gridwidth = 3;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5, 5, 5, 5);

        JScrollPane pane = new JScrollPane(txtLogging);
        loggingPanel.add(pane);
        panel.add(loggingPanel, constraints);
    }

    private void addOptionsGUI(final JPanel panel) {

        JPanel optionsFetchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        optionsFetchPanel.setBorder(new TitledBorder("Options"));

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.weightx = 1.0;
        constraints.weighty = 0;
        constraints.gridwidth = 3;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5, 5, 5, 5);
        // History starts unticked and is disabled, so setFetchHistory always receives false; only
        // Fetch Books can be changed by the user.
        chkFetchBooks.setSelected(false);
        chkFetchHistory.setSelected(false);
        chkFetchHistory.setEnabled(false);
        optionsFetchPanel.add(chkFetchBooks);

        optionsFetchPanel.add(chkFetchHistory);

        panel.add(optionsFetchPanel, constraints);
    }

    private void addNetworkCreationGUI(final JPanel panel) {
        JPanel networkPanel = new JPanel();
        networkPanel.setBorder(new TitledBorder("Network creation"));
        networkPanel.setLayout(new FlowLayout());


        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.weightx = 1.0;
        constraints.weighty = 0;
        constraints.gridwidth = 3;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5, 5, 5, 5);
        // These checkboxes are not in a ButtonGroup, so any mix can be ticked; all start ticked,
        // and each maps to its own setter in extractConfiguration.
        chkNetworkBoth.setSelected(true);
        chkNetworkWeb.setSelected(true);
        chkNetworkWiki.setSelected(true);
        chkNetworkBidirectionalOnly.setSelected(true);
        networkPanel.add(chkNetworkBoth);
        networkPanel.add(chkNetworkWeb);
        networkPanel.add(chkNetworkWiki);
        networkPanel.add(chkNetworkBidirectionalOnly);

        panel.add(networkPanel, constraints);
    }

    private void addButtonsGUI(final JPanel panel) {

        JPanel linksPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JPanel progressPanel = new JPanel(new BorderLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridx = 0;
        constraints.gridy = 6;
        constraints.weightx = 1.0;
        constraints.weighty = 0;
        constraints.gridwidth = 3;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5, 5, 5, 5);

        linksPanel.add(progress);
        linksPanel.add(btnStart);

        // Adding to progressPanel moves the bar and the button out of linksPanel, since a Swing
        // component has a single parent; this BorderLayout row shows the bar on the left and Start
        // on the right.
        progressPanel.add(progress, BorderLayout.WEST);
        progressPanel.add(btnStart, BorderLayout.EAST);

        panel.add(progressPanel, constraints);
    }

    private void addQueryGUI(JPanel panel) {

        JPanel queryPanel = new JPanel();
        queryPanel.setBorder(new TitledBorder("Query"));
        queryPanel.setLayout(new GridBagLayout());


        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridx = 0;
        // The outer panel takes grid row 4 across three columns, while localConstraints below lay
        // out the panel's own inner grid.
        constraints.gridy = 4;
        constraints.weightx = 1.0;
        constraints.weighty = 0;
        constraints.gridwidth = 3;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5, 5, 5, 5);
        btnOpenSearch.setSelected(true);
        btnGroupQueryType.add(btnOpenSearch);
        btnGroupQueryType.add(btnStrictSearch);

        GridBagConstraints localConstraints = new GridBagConstraints();
        localConstraints.fill = GridBagConstraints.BOTH;
        localConstraints.gridx = 0;
        localConstraints.gridy = 0;
        localConstraints.weightx = 1.0;
        localConstraints.weighty = 0;
        localConstraints.gridwidth = 1;
        localConstraints.gridheight = 1;
        localConstraints.insets = new Insets(5, 5, 5, 5);
        queryPanel.add(new JLabel("Search: "), localConstraints);
        // The text field starts at column 1 and spans columns 1 and 2, next to the label in column
        // 0.
        localConstraints.gridx = 1;
        localConstraints.gridwidth = 2;
        queryPanel.add(txtQuery, localConstraints);
        localConstraints.gridwidth = 1;

        // gridx is still 1 here, so Relaxed Search lands in column 1 of row 1 under the text
        // field, and Strict Search in column 2.
        localConstraints.gridy = 1;
        queryPanel.add(btnOpenSearch, localConstraints);
        localConstraints.gridx = 2;
        queryPanel.add(btnStrictSearch, localConstraints);

        panel.add(queryPanel, constraints);
    }

    private void addFetchSourceGUI(JPanel panel) {
        JPanel fetchSourcePanel = new JPanel();

        fetchSourcePanel.setBorder(new TitledBorder("Fetch-Source"));
        fetchSourcePanel.setLayout(new BoxLayout(fetchSourcePanel, BoxLayout.Y_AXIS));
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        // Column 1 of row 1 puts this panel beside Fetch options, which takes column 0 of the same
        // row.
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5, 5, 5, 5);
        btnFetchSourceGroup.add(btnFetchWikiFacts);
        btnFetchSourceGroup.add(btnFetchWikiNews);

        fetchSourcePanel.add(btnFetchWikiFacts);
        fetchSourcePanel.add(btnFetchWikiNews);
        btnFetchWikiFacts.setSelected(true);
        panel.add(fetchSourcePanel, constraints);
    }

    private void addFetchOptionsGUI(JPanel panel) {

        JPanel dosfetchOptionPanel = new JPanel();
        dosfetchOptionPanel.setBorder(new TitledBorder("Fetch options"));
        dosfetchOptionPanel.setLayout(new GridBagLayout());


        // Places the panel at column 0, row 1 of the outer grid, under Links to fetch at row 0.
        GridBagConstraints gbConstraints = new GridBagConstraints();
        gbConstraints.fill = GridBagConstraints.BOTH;
        gbConstraints.gridx = 0;
        gbConstraints.gridy = 1;
        gbConstraints.weightx = 0;
        gbConstraints.weighty = 0;
        gbConstraints.gridwidth = 1;
        gbConstraints.gridheight = 1;
        gbConstraints.insets = new Insets(5, 5, 5, 5);


        // combo boxes
        cmbFetchDos.addItem("0");
        cmbFetchDos.addItem("1");
        cmbFetchDos.addItem("2");
        cmbFetchDos.addItem("3");


        cmbFetchMaxNuMRes.addItem("10");
        cmbFetchMaxNuMRes.addItem("25");
        cmbFetchMaxNuMRes.addItem("50");
        cmbFetchMaxNuMRes.addItem("75");
        cmbFetchMaxNuMRes.addItem("100");
        cmbFetchMaxNuMRes.addItem("150");
        // Index 1 is the item "1", which parseInt in extractConfiguration turns into DoS 1.
        cmbFetchDos.setSelectedIndex(1);


        // add gui
        GridBagConstraints localConstraints = new GridBagConstraints();
        localConstraints.fill = GridBagConstraints.BOTH;
        localConstraints.gridx = 0;
        localConstraints.gridy = 0;
        localConstraints.weightx = 0;
        localConstraints.weighty = 0;
        localConstraints.gridwidth = 1;
        localConstraints.gridheight = 1;
        localConstraints.insets = new Insets(5, 5, 5, 5);
        dosfetchOptionPanel.add(new JLabel("DoS: "), localConstraints);
        localConstraints.gridx = 1;
        dosfetchOptionPanel.add(cmbFetchDos, localConstraints);

        localConstraints.gridy = 1;
        localConstraints.gridx = 0;
        dosfetchOptionPanel.add(new JLabel("Max Res: "), localConstraints);
        localConstraints.gridx = 1;
        dosfetchOptionPanel.add(cmbFetchMaxNuMRes, localConstraints);

        // add sub panels to this panel
        panel.add(dosfetchOptionPanel, gbConstraints);

        // Both boxes are disabled only after their items and selection are set, which freezes the
        // values that extractConfiguration reads.
        cmbFetchDos.setEnabled(false);
        cmbFetchMaxNuMRes.setEnabled(false);
    }

    private void addFetchLinksGUI(JPanel panel) {

        JPanel fetchLinksPanel = new JPanel();
        fetchLinksPanel.setBorder(new TitledBorder("Links to fetch"));
        fetchLinksPanel.setLayout(new BoxLayout(fetchLinksPanel, BoxLayout.Y_AXIS));
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5, 5, 5, 5);

        // Selection is set before grouping; the group keeps the selected button, and the user
        // cannot clear both buttons afterwards.
        btnFetchExternalLinks.setSelected(true);

        btnGroupFetchLinks.add(btnFetchExternalLinks);
        btnGroupFetchLinks.add(btnFetchWikipediaOnly);

        fetchLinksPanel.add(btnFetchWikipediaOnly);
        fetchLinksPanel.add(btnFetchExternalLinks);
        panel.add(fetchLinksPanel, constraints);
    }

    private void addActionListeners() {

        btnStart.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                actionStartPerformed();
            }
        });
    }

    private void actionStartPerformed() {

        // A blank or whitespace-only query shows a dialog and returns before anything is disabled
        // or started.
        if (txtQuery.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Please enter query.");
            return;
        }

        clearMessages();
        WikiFetchConfiguration config = extractConfiguration();
        final WikiFetcherWorker worker = new WikiFetcherWorker(config, this);
        // Start is disabled and the bar set to indeterminate before execute, so a second click
        // cannot launch a parallel run while this one is pending.
        btnStart.setEnabled(false);
        progress.setIndeterminate(true);
        worker.execute();

        // Waiting happens on its own thread, so the call to get() does not tie up the event thread
        // that handled the click.
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    worker.get();

                } catch (InterruptedException e) {
                    // Each failure, including an ExecutionException wrapping the worker's own
                    // exception, has its stack trace printed and its message appended to the log;
                    // getMessage may return null.
                    e.printStackTrace();
                    addLogMessage(e.getMessage());

                } catch (ExecutionException e) {
                    e.printStackTrace();
                    addLogMessage(e.getMessage());

                } catch (NullPointerException e) {
                    e.printStackTrace();
                    addLogMessage(e.getMessage());

                } catch (Exception e) {
                    e.printStackTrace();
                    addLogMessage(e.getMessage());

                } finally {
                    // The finally block restores Start and stops the bar whether the worker
                    // succeeded or failed, so the next query can be run.
                    btnStart.setEnabled(true);
                    progress.setIndeterminate(false);
                }
            }
        }).start();
    }

    private WikiFetchConfiguration extractConfiguration() {

        // Starts from English and wikipedia.org; the request domain is set again below from the
        // Fetch-Source choice.
        WikiFetchConfiguration configuration = new WikiFetchConfiguration(AbstractWikiConfiguration.LANGUAGE.ENGLISH, "wikipedia.org");

        if (btnFetchWikipediaOnly.isSelected()) {
            configuration.setFetchLink(WikiFetchConfiguration.FETCH_LINKS.wikipedia_only);
        } else if (btnFetchExternalLinks.isSelected()) {
            configuration.setFetchLink(WikiFetchConfiguration.FETCH_LINKS.wiki_and_external);
        } else {
            // Reached only if neither button is selected; because one is preselected and the group
            // keeps one selected, the UI cannot produce this.
            throw new IllegalStateException("At least one and only one fetch-link selection must be chosen.");
        }

        // Combo items are strings, so they are parsed: "1" becomes DoS 1 and "10" becomes a
        // maximum of 10 results.
        configuration.setDos(Integer.parseInt(cmbFetchDos.getSelectedItem().toString()));
        configuration.setMaxResults(Integer.parseInt(cmbFetchMaxNuMRes.getSelectedItem().toString()));

        if (btnFetchWikiFacts.isSelected()) {
            // Wiki Facts sends requests to wikipedia.org and Wiki News to wikinews.org, replacing
            // the domain given to the constructor.
            configuration.setRequestDomain("wikipedia.org");
        } else if (btnFetchWikiNews.isSelected()) {
            configuration.setRequestDomain("wikinews.org");
        } else {
            throw new IllegalArgumentException("Unknown fetch source selected");
        }

        configuration.setFetchBooks(chkFetchBooks.isSelected());
        configuration.setFetchHistory(chkFetchHistory.isSelected());
        configuration.setQuery(txtQuery.getText());
        // The stored query is the trimmed text, so "  apollo  " becomes "apollo"; the check in
        // actionStartPerformed has already ruled out an empty result.
        configuration.setQuery(txtQuery.getText().trim());

        // set search type
        if (btnOpenSearch.isSelected()) {
            // Relaxed Search maps to open_search and Strict Search to strict_search; Relaxed is
            // preselected.
            configuration.setSearchType(WikiFetchConfiguration.SEARCH_TYPE.open_search);
        } else if (btnStrictSearch.isSelected()) {
            configuration.setSearchType(WikiFetchConfiguration.SEARCH_TYPE.strict_search);
        } else {
            throw new IllegalStateException("At least one and only one query search-type selection must be chosen.");
        }

        // The three network flags and the bidirectional flag are copied one to one from their
        // checkboxes, and all are true unless the user unticks them.
        configuration.setCreateNetworkBoth(chkNetworkBoth.isSelected());
        configuration.setCreateNetworkWeb(chkNetworkWeb.isSelected());
        configuration.setCreateNetworkWiki(chkNetworkWiki.isSelected());
        configuration.setFetchBidirectionalNetworkOnly(chkNetworkBidirectionalOnly.isSelected());

        return configuration;
    }

    public void addLogMessage(String message) {
        // Called from the background thread in actionStartPerformed on failure; it is public so
        // other code holding the frame can append lines.
        txtLogging.appendNewLine(message);
    }

    public void clearMessages() {
        txtLogging.removeAll();
    }

    public static void main(String[] args) {
        // Creates the window on the thread that runs main and shows it; no arguments are read.
        new WikiFetchGUI().showFrame();
    }

}// end of class
