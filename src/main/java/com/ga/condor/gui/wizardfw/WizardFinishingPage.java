/*
 * Last page of both the default and the short wizard; it lets the user save the current wizard
 * values as a stored configuration through WizardConfigurationDAO. The controller calls
 * updateStorageConfigurationGUI when this page is reached, which sets the overwrite checkbox and
 * the description from the selected stored configuration. The save button collects values with
 * extractWizardProperties(true) and reports success or failure in a dialog. The page always
 * permits Finish and never fails validation.
 */
package com.ga.condor.gui.wizardfw;

import com.ga.condor.gui.wizardfw.db.WizardConfigurationDAO;
import com.ga.condor.gui.wizardfw.exception.NotImplementedComponentException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * 
 * A finishing page of a wizard, it allows the user to store the given settings.
 * 
 */
public class WizardFinishingPage extends WizardPage {

	private static final long serialVersionUID = 1L;

	private final WizardController controller;

	/** Checkbox whether to overwrite the selected stored configuration */
	private final JCheckBox chkOverwriteExistingConfig;

	/** The description of the configuration to store */
	final JTextArea txtDescription;

	/**
	 * WizardController builds this page directly rather than by reflection, because the page needs
	 * the controller to reach the selected configuration and the wizard values.
	 */
	public WizardFinishingPage(ButtonObserver bo, String appName,
			WizardController controller) {
		super(bo, appName);
		this.chkOverwriteExistingConfig = new JCheckBox("Overwrite existing configuration");
		this.txtDescription = new JTextArea(5, 5);
		this.controller = controller;
	}

	@Override
	public String getHelpString() {
		return null;
	}

	@Override
	public String getPageName() {
		return "Wizard finished";
	}

	@Override
	protected void initGUI() {
		JPanel storePanel = new JPanel();
		storePanel.setBorder(new TitledBorder("Store configuration"));
		storePanel.setLayout(new BoxLayout(storePanel, BoxLayout.Y_AXIS));

		// Stays disabled until updateStorageConfigurationGUI finds that a stored configuration is
		// in use; otherwise there is nothing to overwrite.
		chkOverwriteExistingConfig.setEnabled(false);
		chkOverwriteExistingConfig.setSelected(false);

		final JButton validateProxySettingsButton = new JButton("Save configuration");
		storePanel.add(chkOverwriteExistingConfig);
		storePanel.add(txtDescription);
		storePanel.add(validateProxySettingsButton);
		this.add(storePanel);

		validateProxySettingsButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				try {
					WizardConfigurationDAO db = WizardConfigurationDAO.getInstance();
					// With true, values from pages whose class also appears in the short wizard
					// are left out, and this page's own class is among them. For example, with
					// default pages A, B and C and short wizard A, only the values of B and C are
					// stored.
					db.storeWizardConfiguration(chkOverwriteExistingConfig
							.isSelected(), txtDescription, controller
							.getSelectedConfiguration(), controller.extractWizardProperties(true), appName);

					// no error:
					JOptionPane.showMessageDialog(
							WizardFinishingPage.this,
							"Configuration sucessfully stored");
				} catch (NotImplementedComponentException ex) {
					// Both failure kinds show the same dialog; the details go only to the stack
					// trace.
					ex.printStackTrace();

					JOptionPane.showMessageDialog(
							WizardFinishingPage.this,
							"Error while storing configuration.");

				} catch (SQLException ex) {
					ex.printStackTrace();
					JOptionPane.showMessageDialog(
							WizardFinishingPage.this,
							"Error while storing configuration.");
				}
			}

		});
	}

	@Override
	public boolean isFinishAllowed() {
		return true;
	}

	@Override
	public String validateContent() {
		return null;
	}

	public void updateStorageConfigurationGUI() {
		// With a stored configuration in use, overwriting is offered and preselected, and its
		// description is copied in. Otherwise the checkbox is cleared and disabled, but the
		// description text is left as it was.
		if (controller.isStoredConfigurationUsed()) {
			chkOverwriteExistingConfig.setEnabled(true);
			chkOverwriteExistingConfig.setSelected(true);

			txtDescription.setText(controller.getSelectedConfiguration()
					.getDescription());
		} else {
			chkOverwriteExistingConfig.setEnabled(false);
			chkOverwriteExistingConfig.setSelected(false);
		}
	}
}
