/*
 * Checked exception that carries two wizard pages and the name they share; callers read all three
 * through its getters.
 */
package com.ga.condor.gui.wizardfw.exception;

import com.ga.condor.gui.wizardfw.WizardPage;

public class WizardConfigurationNameConflictException extends Exception {

	private static final long serialVersionUID = 1L;
	
	private final WizardPage firstPage;
	private final WizardPage secondPage;
	private final String name;

	/**
	 * No message is passed to Exception, so getMessage() returns null and the details live only in
	 * the three fields.
	 */
	public WizardConfigurationNameConflictException(WizardPage firstPage, WizardPage secondPage, String name) {
		this.firstPage = firstPage;
		this.secondPage = secondPage;
		this.name = name;
	}
	
	public WizardPage getFirstPage() {
		return firstPage;
	}
	
	public WizardPage getSecondPage() {
		return secondPage;
	}
	
	public String getName() {
		return name;
	}

}
