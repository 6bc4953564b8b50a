package com.ga.condor.people.gui.progress;

/**
 * Progress callbacks with an inner bar for the current step and an outer bar counting finished
 * steps.
 */
public interface Observer {
	/**
	 * Sets the current progress step with the given text and affects the
	 * inner progress bar accordingly
	 * @param curText
	 * @param value
	 * @param maxVal
	 */
	public void setCurrentProgress (String curText, int value, int maxVal);
	/**
	 * Sets the current progress step with the given text. It sets the inner progress bar
	 * to indeterminate (idle-like)
	 * @param curText
	 */
	public void setCurrentProgress (String curText);
	/**
	 * Finish the current progress step. It affects the outer progress bar accordingly.
	 */
	public void progressFinished ();
	/**
	 * Finish all the progress steps.
	 */
	public void finished ();
	/**
	 * Adds the given integer to the inner progress bar progress. Thus, if it is set 50 with
	 * {@link #setCurrentProgress(String, int, int)}
	 * and we call updateCurrentProgress(1), it will have the value 51.
	 * @param val
	 */
	public void updateCurrentProgress (int val);
	
	/**
	 * Returns the text last set as the current step.
	 */
	public String getCurrentMessage();
}
