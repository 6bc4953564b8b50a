/*
 * Checked exception that carries no message or cause, only its type.
 */
package com.ga.condor.emailCrawler;

public class DuplicateEntryException extends Exception {
	
	public DuplicateEntryException() {
		super();
	}

}
