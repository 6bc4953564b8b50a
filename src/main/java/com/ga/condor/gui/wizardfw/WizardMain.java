/*
 * Test start: builds a wizard named "DummyWizard" from three DummyWizardPage entries, one of which
 * also forms the short wizard, with no finishing progress.
 */
package com.ga.condor.gui.wizardfw;

import com.ga.condor.gui.wizardfw.exception.WizardConfigurationNameConflictException;

import java.util.LinkedList;
import java.util.List;

public class WizardMain {
	public static void main(String[] args) {
		List<Class<? extends WizardPage>> wizards = new LinkedList<Class<? extends WizardPage>>();
		List<Class<? extends WizardPage>> shortWizard = new LinkedList<Class<? extends WizardPage>>();

		wizards.add(DummyWizardPage.class);
		wizards.add(DummyWizardPage.class);
		wizards.add(DummyWizardPage.class);

		// createWizardFrom removes one matching entry from its copy of the default list for each
		// short-wizard class, which leaves two settings pages here.
		shortWizard.add(DummyWizardPage.class);

		WizardController wc;
		try {
			wc = new WizardController();
			// Throws if two pages in one wizard share a configuration component name.
			wc.createWizardFrom("DummyWizard", wizards, shortWizard, null);
		} catch (WizardConfigurationNameConflictException e) {
			e.printStackTrace();
		}
	}
}
