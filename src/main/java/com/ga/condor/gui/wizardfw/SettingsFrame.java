/*
 * Shows already initialised wizard pages as tabs and writes their values back into a
 * WizardConfiguration when "Save and close" is pressed. Each page's configuration components are
 * read with FieldInformationHandler and stored under the component's name through
 * updateConfigurationValue, and then the frame is disposed. Tab switches go through MyTabbedPane,
 * which refuses to leave a page whose validateContent returns a message and shows that message
 * instead.
 */
package com.ga.condor.gui.wizardfw;

import com.ga.condor.gui.wizardfw.exception.NotImplementedComponentException;
import com.ga.condor.gui.wizardfw.model.WizardConfiguration;
import com.ga.condor.gui.wizardfw.util.FieldInformationHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Shows a dialog with the given WizardPages in a tabbedpane have to be
 * initialized already. Should not list the wizard-pages defined in the
 * short-wizard.
 * 
 */
public class SettingsFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	private final List<WizardPage> settingPanels;

	private final WizardConfiguration configuration;

	/**
	 * 
	 * Creates a new Instance and shows this immediately
	 * 
	 */
	public SettingsFrame(String appName, List<WizardPage> settingsWizard, WizardConfiguration configuration) {
		final JTabbedPane tabbedPane;
		tabbedPane = new MyTabbedPane();
		// WizardController passes its own settingsWizard list here, so the tabs hold the same page
		// instances the controller later reads values from.
		this.settingPanels = settingsWizard;
		this.configuration = configuration;

		for (WizardPage wp : settingPanels) {
			tabbedPane.addTab(wp.getPageName(), wp);
		}

		JPanel center = new JPanel();
		center.add(tabbedPane);

		tabbedPane.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);

		JPanel south;
		south = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		JButton saveAndClose;
		saveAndClose = new JButton("Save and close");

		saveAndClose.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// update the settings
				for (WizardPage wp : settingPanels) {
					for (Component c : wp.getConfigurationComponents()) {
						try {
							// The component name is the configuration key. A component that
							// FieldInformationHandler cannot read is skipped with a stack trace,
							// while the remaining components are still saved.
							SettingsFrame.this.configuration.updateConfigurationValue(
									c.getName(),
									FieldInformationHandler
											.extractValueOfComponent(c));
						} catch (NotImplementedComponentException ex) {
							ex.printStackTrace();
						}
					}
				}

				// Closing the window any other way never runs this loop, so nothing is written
				// back to the configuration.
				dispose();
			}

		});
		south.add(saveAndClose);

		this.setLayout(new BorderLayout());

		this.add(center, BorderLayout.CENTER);
		this.add(south, BorderLayout.SOUTH);
		this.setTitle("Settings for " + appName);
		this.setSize(new Dimension(800, 400));
		this.setLocationRelativeTo(null);
		this.setAlwaysOnTop(true);
		this.setVisible(true);
	}

	private static class MyTabbedPane extends JTabbedPane {

		private static final long serialVersionUID = 1L;

		@Override
		public void setSelectedIndex(int index) {
			final WizardPage selectedPage;

			// While no tab is selected, this is null, as when addTab selects the first tab, so
			// that first selection is not validated.
			selectedPage = (WizardPage) getSelectedComponent();
			if (selectedPage == null) {
				super.setSelectedIndex(index);
			} else {
				String errMsg;
				errMsg = selectedPage.validateContent();

				// A non-null message keeps the current tab selected.
				if (errMsg != null) {
					JOptionPane.showMessageDialog(this, errMsg);
				} else {
					super.setSelectedIndex(index);
				}
			}
		}
	}
}
