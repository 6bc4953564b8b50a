/*
 * Loads the stored wizard configurations of one application off the event thread and adds each one
 * to the given combo box, which shows each configuration by its description.
 */
package com.ga.condor.gui.wizardfw.worker;

import com.ga.condor.gui.wizardfw.db.WizardConfigurationDAO;
import com.ga.condor.gui.wizardfw.model.WizardConfiguration;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class WizardReceiveWorker extends SwingWorker<Void,Void>{
	
	private final String appName;
	private final JComboBox configurations;
	
	public WizardReceiveWorker(String appName, JComboBox configurations) {
		this.appName = appName;
		this.configurations = configurations;
	}


	@Override
	protected Void doInBackground() throws Exception {
		
		for (WizardConfiguration wizzconf : WizardConfigurationDAO.getInstance().getWizardConfigurationsForApplication(appName)) {
			// Each addItem is queued to the event thread, where Swing components must be changed;
			// the items arrive in the DAO's order.
			SwingUtilities.invokeLater(() -> this.configurations.addItem(wizzconf));
		}		
		
		return null;
	}
}
