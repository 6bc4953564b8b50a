/*
 * Checked exception that carries no message or cause, only its type.
 */
package com.ga.condor.emailCrawler;

public class CancelException extends Exception {
	
	public CancelException() {
		super();
	}

}
