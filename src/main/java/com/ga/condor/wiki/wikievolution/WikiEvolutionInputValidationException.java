/*
 * Checked exception carrying the message of a failed input check.
 */
package com.ga.condor.wiki.wikievolution;

public class WikiEvolutionInputValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	public WikiEvolutionInputValidationException(String message){
		super(message);
	}
}
