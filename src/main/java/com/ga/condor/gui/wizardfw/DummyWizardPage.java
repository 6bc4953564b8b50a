/*
 * Minimal page that shows one text area, permits every navigation step and cancel, supplies a
 * fixed help text and never reports a validation error, so the wizard can be run without real
 * content.
 */
package com.ga.condor.gui.wizardfw;

import java.awt.BorderLayout;

import javax.swing.JTextArea;

/**
 * 
 * A dummy implementation of {@link WizardPage}. It allows most of the actions.
 * 
 */
public class DummyWizardPage extends WizardPage {

	/**
	 * WizardController creates pages by reflection through a public (ButtonObserver, String)
	 * constructor, so this signature must stay.
	 */
	public DummyWizardPage(ButtonObserver bo, String appName) {
		super(bo, appName);
	}

	@Override
	public String getPageName() {
		return "Dummy";
	}

	@Override
	protected void initGUI() {
		JTextArea ta;

		this.setLayout(new BorderLayout());
		ta = new JTextArea("das ist die Textarea");
		this.add(ta);
	}

	@Override
	public boolean isBackAllowed() {
		return true;
	}

	@Override
	public boolean isContinueAllowed() {
		return true;
	}

	@Override
	public boolean isFinishAllowed() {
		return true;
	}

	@Override
	public String getHelpString() {
		return "Das ist die Hilfe!";
	}

	@Override
	public String validateContent() {
		// Null means valid; WizardFrame and SettingsFrame only move on when validateContent
		// returns null.
		return null;
	}

	@Override
	public boolean isCancelAllowed() {
		return true;
	}

}
