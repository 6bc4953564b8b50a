/*
 * A checked exception for a query that found nothing. Only the message-only constructor wraps its
 * text in error tags.
 */
package org.talberio.studio.servlet;

public class NoMatchingResultsException extends Exception {

	public NoMatchingResultsException() {
		super();
	}
	
	public NoMatchingResultsException(String message) {
		super("<error>"+message+"</error>");
	}

	public NoMatchingResultsException(String message, Throwable cause) {
		super(message, cause);
	}

	public NoMatchingResultsException(Throwable cause) {
		super(cause);
	}

}
