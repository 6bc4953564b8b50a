/*
 * Main wizard window that shows one WizardPage at a time in its centre, under a header label and
 * above a row of Help, Back, Continue, Finish and Cancel buttons. It starts on its own
 * WizardWelcomePage. Back and Continue ask WizardController for the previous or next page, but
 * only after the current page's validateContent returns null. As the ButtonObserver it receives
 * enable or disable requests, and after each page change the controller's updateButtonStates sets
 * all five buttons for the new page. Finish hands control to the controller's finishing progress.
 */
package com.ga.condor.gui.wizardfw;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

/**
 * 
 * Frame which shows the wizard and allows to navigate backwards and forwards
 * 
 */
public class WizardFrame extends JFrame implements ButtonObserver {

	private static final long serialVersionUID = 1L;

	private final WizardController wizardController;

	/** the current wizard-page to show */
	private WizardPage currentWizardPage;

	/**
	 * Kept separately because the controller reads the chosen stored configuration from the
	 * welcome page even while other pages are shown.
	 */
	private final WizardWelcomePage wizardWelcomePage;

	// Buttons
	private final JButton btnBack;

	private final JButton btnContinue;

	private final JButton btnCancel;

	private final JButton btnFinish;

	private final JButton btnHelp;

	// Labels
	JLabel textLabel;

	public WizardFrame(WizardController wizardController) {
		super();

		btnBack = new JButton("< Back");
		btnContinue = new JButton("Continue >");
		btnCancel = new JButton("Cancel");
		btnFinish = new JButton("Finish");
		btnHelp = new JButton("Help");
		textLabel = new JLabel();

		this.wizardController = wizardController;
		// The controller must already hold its app name here; WizardController sets it before it
		// constructs this frame.
		wizardWelcomePage = new WizardWelcomePage(wizardController, this,
				wizardController.getAppName());
		wizardWelcomePage.initGUI();
		wizardWelcomePage.loadStoredConfigurations();

		// Must be set before initFrame. changeCurrentWizardPageTo first removes the current page
		// from the content pane, and removing a component that was never added does nothing.
		currentWizardPage = wizardWelcomePage;

		initFrame();
	}

	private void initFrame() {
		getContentPane().setLayout(new BorderLayout());

		// the top panel (north) with the name
		JPanel top, bottom;

		top = new JPanel();
		top.setBackground(Color.LIGHT_GRAY);
		textLabel.setBackground(Color.LIGHT_GRAY);
		textLabel.setFont(new java.awt.Font("MS Sans Serif", Font.BOLD, 14));
		textLabel.setText("Wizard for '" + wizardController.getAppName() + "'");
		textLabel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
		textLabel.setOpaque(true);
		top.add(textLabel, BorderLayout.CENTER);

		bottom = new JPanel();

		JSeparator separator = new JSeparator();

		// the panel with the back, ... -buttons
		Box westPane;

		westPane = new Box(BoxLayout.X_AXIS);
		bottom.setLayout(new BorderLayout());

		bottom.add(separator, BorderLayout.NORTH);

		westPane.setBorder(new EmptyBorder(new Insets(5, 10, 5, 10)));

		westPane.add(btnHelp);
		westPane.add(Box.createHorizontalStrut(30));
		westPane.add(btnBack);
		westPane.add(Box.createHorizontalStrut(10));
		westPane.add(btnContinue);
		westPane.add(Box.createHorizontalStrut(10));
		westPane.add(btnFinish);
		westPane.add(Box.createHorizontalStrut(30));
		westPane.add(btnCancel);

		bottom.add(westPane, BorderLayout.EAST);

		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(bottom, BorderLayout.SOUTH);

		// Putting the welcome page in place through the normal path also sets the header label and
		// disables Help.
		changeCurrentWizardPageTo(currentWizardPage);

		addActionListeners();

		setTitle("Wizard for '" + wizardController.getAppName() + "'");
		// The window's close button does nothing; the wizard ends only through a confirmed Cancel
		// or through Finish.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		setMinimumSize(new Dimension(800, 500));

		setLocationRelativeTo(null);

		pack();
		setVisible(true);
		setAlwaysOnTop(true);
	}

	private void addActionListeners() {
		// cancel
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only an explicit Yes disposes the frame; No, Cancel or closing the dialog keep
				// the wizard open.
				if (JOptionPane.showConfirmDialog(WizardFrame.this,
						"Are you sure?") == JOptionPane.YES_OPTION) {
					dispose();
				}
			}
		});

		// continue
		btnContinue.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNextWizardPage();

				wizardController.updateButtonStates();
			}
		});

		// back
		btnBack.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showPreviousWizardPage();

				wizardController.updateButtonStates();
			}
		});

		// help
		btnHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showHelpOfCurrentPage();
			}
		});

		// finish
		btnFinish.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				wizardController.startFinishingProgress();
			}
		});
	}

	/**
	 * 
	 * Shows the help of the current WizardPage
	 * 
	 */
	protected void showHelpOfCurrentPage() {
		new HelpFrame(currentWizardPage.getHelpString(), currentWizardPage
				.getPageName(), currentWizardPage.appName);
	}

	/**
	 * 
	 * shows the next wizard-page
	 * 
	 */
	public void showNextWizardPage() {
		// Validation runs before the controller is asked, so an invalid page keeps its position.
		// getNextWizardPage may switch to the short wizard when a stored configuration was chosen
		// on the welcome page.
		if (validatedCurrentPage()) {
			changeCurrentWizardPageTo(wizardController.getNextWizardPage());
		}
	}

	/**
	 * 
	 * shows the previous wizard-page
	 * 
	 */
	public void showPreviousWizardPage() {
		// Going back also requires the current page to be valid.
		if (validatedCurrentPage()) {
			changeCurrentWizardPageTo(wizardController.getPreviousWizardPage());
		}
	}

	/**
	 * validates the current page
	 * 
	 * 
	 * @return true if the wizardPage was validated
	 * 
	 */
	private boolean validatedCurrentPage() {
		// Null means valid; any other string is shown to the user and blocks navigation.
		String content = currentWizardPage.validateContent();

		if (content != null) {
			JOptionPane.showMessageDialog(this, content);
		}

		return content == null;
	}

	/**
	 * 
	 * changes the current wizardPage shown
	 * 
	 */
	private void changeCurrentWizardPageTo(WizardPage newPage) {
		invalidate();

		// Removing the old page first leaves it no longer a child of the content pane, so only the
		// new page occupies the CENTER region.
		getContentPane().remove(currentWizardPage);

		currentWizardPage = newPage;
		textLabel.setText(wizardController.getAppName() + ": "
				+ currentWizardPage.getPageName());
		getContentPane().add(currentWizardPage, BorderLayout.CENTER);

		// The controller's position is still -1 while the welcome page is shown, so
		// updateButtonStates is skipped and only Help is set here.
		if (currentWizardPage != wizardWelcomePage) {
			// get the button-state of the chosen page
			wizardController.updateButtonStates();
		} else {
			// the welcome page offers no help
			btnHelp.setEnabled(false);
		}

		// validate lays out the newly added page, and repaint clears what the old page drew.
		validate();
		repaint();
	}

	/**
	 * 
	 * Notifies the wizard to change the state of the button
	 * 
	 */
	public void notify(BUTTON_TYPE buttonType, boolean enable) {
		switch (buttonType) {
		case CANCEL:
			btnCancel.setEnabled(enable);
			break;

		case BACK:
			btnBack.setEnabled(enable);
			break;

		case CONTINUE:
			btnContinue.setEnabled(enable);
			break;

		case HELP:
			btnHelp.setEnabled(enable);
			break;

		case FINISH:
			btnFinish.setEnabled(enable);
			break;

		// Cannot be reached with the five current constants; a constant added to BUTTON_TYPE
		// without a case here ends in this exception.
		default: {
			throw new IllegalStateException("Unknown button-type: "
					+ buttonType);
		}
		}
	}

	public WizardPage getCurrentWizardPage() {
		return currentWizardPage;
	}

	public WizardWelcomePage getWizardWelcomePage() {
		return wizardWelcomePage;
	}
}
