/*
 * Stand-in written for this project for an outside library that no registry serves (the
 * Google SOAP Search API client, com.google.soap.search; the service itself is gone). It holds
 * only the members the project's callers use.
 */
package com.google.soap.search;

/** A search that failed: the service could not be reached or answered with an error. */
public class GoogleSearchFault extends Exception {

	public GoogleSearchFault(String message, Throwable cause) {
		super(message, cause);
	}
}
