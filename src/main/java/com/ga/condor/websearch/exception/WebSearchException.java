/*
 * Unchecked exception that carries only a message for web-search failures.
 */
package com.ga.condor.websearch.exception;

public class WebSearchException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public WebSearchException(String massage) {
	super(massage);
    }
}
