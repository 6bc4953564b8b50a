package com.ga.condor.gui.wizardfw;

/**
 * 
 * A ButtonObserver is called, when a {@link WizardPage} wants to inform that a
 * button-state should change.
 * 
 */
public interface ButtonObserver {

	/**
	 * 
	 * The type of the button
	 * 
	 */
	public enum BUTTON_TYPE {
		/**
		 * Only these five values are handled by WizardFrame.notify; a new constant added here
		 * makes that switch throw IllegalStateException until a case is added.
		 */
		HELP, CANCEL, CONTINUE, BACK, FINISH
	}

	/**
	 * 
	 * Notifies this observer that a button-state should change
	 * 
	 * @param buttonType
	 *            the type of the button
	 * @param enable
	 *            <code>true</code> if the button should be enabled,
	 *            <code>false</code> if the button should be disabled.
	 * 
	 */
	public void notify(BUTTON_TYPE buttonType, boolean enable);

}
