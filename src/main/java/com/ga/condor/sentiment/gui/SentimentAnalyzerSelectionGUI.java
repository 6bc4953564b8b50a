/*
 * Shows a small always-on-top Swing window where the user ticks which of three sentiment analyzers
 * to run, then turns that choice into a SentimentAnalyzerConfiuration. The caller builds the
 * window with a semaphore and calls showSelection. It can read getConfiguration once the semaphore
 * is released, because the button handler stores the configuration before releasing. Closing the
 * window does nothing, so the only way out is pressing the button with at least one box ticked.
 */
package com.ga.condor.sentiment.gui;

import com.ga.condor.sentiment.config.SentimentAnalyzerConfiuration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.Semaphore;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class SentimentAnalyzerSelectionGUI extends JFrame implements
		ActionListener {

	// ***************************** Properties *****************************

	private static final long serialVersionUID = 1L;

	/**
	 * Released after each accepted button press, and this release is the only signal that the
	 * configuration is ready.
	 */
	private final Semaphore semaphore;

	private final JCheckBox chkMoodWordList = new JCheckBox(
			"Mood-word list (online)");
	private final JCheckBox chkSentimentWordList = new JCheckBox(
			"Sentiment word list (old condor)");
	private final JCheckBox chkSmileyCounter = new JCheckBox("Smiley counter");

	private final JButton btnSelect = new JButton("Use selected");

	/**
	 * Stays null until the button press is accepted, so a null from getConfiguration means no
	 * selection has finished yet.
	 */
	private SentimentAnalyzerConfiuration configuration = null;

	// ***************************** Construction *****************************

	public SentimentAnalyzerSelectionGUI(Semaphore semaphore) {
		this.semaphore = semaphore;

	}

	// ***************************** Methods *****************************

	/**
	 * Shows the analyzer selection; the semaphore is released once the
	 * selection is done
	 */
	public void showSelection() {
		/*
		 * initialize
		 */
		setTitle("Select Sentiment analyzers");

		/*
		 * create layout
		 */
		JPanel pnlMain = new JPanel();
		pnlMain.setAlignmentX(javax.swing.JPanel.LEFT_ALIGNMENT);
		pnlMain.setAlignmentY(javax.swing.JPanel.TOP_ALIGNMENT);
		pnlMain.setLayout(new javax.swing.BoxLayout(pnlMain,
				javax.swing.BoxLayout.PAGE_AXIS));
		pnlMain.add(new JLabel("Chose the analyzers to use:"));
		pnlMain.add(chkMoodWordList);
		pnlMain.add(chkSentimentWordList);
		pnlMain.add(chkSmileyCounter);
		pnlMain.add(btnSelect);
		add(pnlMain);

		// All three analyzers start ticked, so accepting without changes enables every analyzer.
		chkMoodWordList.setSelected(true);
		chkSentimentWordList.setSelected(true);
		chkSmileyCounter.setSelected(true);

		/*
		 * set listeners
		 */
		btnSelect.addActionListener(this);
		// With the JFrame default of hiding on close, closing the window would end the dialog
		// without setting the configuration or releasing the semaphore.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		// show GUI
		pack();
		setLocationRelativeTo(null);
		// Keeps the selection window above other windows so a waiting caller is not left behind a
		// hidden dialog.
		setAlwaysOnTop(true);
		setVisible(true);

	}

	/**
	 * Create the configuration from GUI data
	 */
	private void createConfiguration() {
		
		configuration = new SentimentAnalyzerConfiuration();
		configuration.setSentimentWordList(chkSentimentWordList.isSelected());
		configuration.setMoodWordList(chkMoodWordList.isSelected());
		configuration.setSmileyCounter(chkSmileyCounter.isSelected());
	}

	/**
	 * Get the configuration
	 * 
	 * @return configuration or null if no configuration has been create
	 */
	public SentimentAnalyzerConfiuration getConfiguration() {
		return configuration;
	}
	
	// ***************************** Main (for test) *****************************

	public static void main(String[] args) {
		SentimentAnalyzerSelectionGUI gui = new SentimentAnalyzerSelectionGUI(
				null);
		gui.showSelection();
	}

	// ***************************** Action Listener *****************************

	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == btnSelect) {
			// Refuses an empty selection: with all three boxes unticked, an error dialog appears
			// and the window stays open for another try.
			if (!chkMoodWordList.isSelected()
					&& !chkSentimentWordList.isSelected()
					&& !chkSmileyCounter.isSelected()) {
				JOptionPane.showMessageDialog(this,
						"Chose at least one sentiment analyzer",
						"No analyzer selected", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The configuration is set before the release, so the thread waiting on the semaphore
			// finds it filled in when it continues.
			createConfiguration();
			setVisible(false);
			dispose();
			semaphore.release();
		}

	}
}
