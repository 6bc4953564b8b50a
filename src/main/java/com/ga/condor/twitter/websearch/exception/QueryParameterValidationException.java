/*
 * Checked exception carrying the message shown when a search form field fails validation.
 */
package com.ga.condor.twitter.websearch.exception;

public final class QueryParameterValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	public QueryParameterValidationException(String msg) {
		super(msg);
	}
}
