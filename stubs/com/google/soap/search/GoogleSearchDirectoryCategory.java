/*
 * Stand-in written for this project for an outside library that no registry serves (the
 * Google SOAP Search API client, com.google.soap.search; the service itself is gone). It holds
 * only the members the project's callers use.
 */
package com.google.soap.search;

/** The directory category a result is filed under. */
public class GoogleSearchDirectoryCategory {

	private final String fullViewableName;

	GoogleSearchDirectoryCategory(String fullViewableName) {
		this.fullViewableName = fullViewableName;
	}

	public String getFullViewableName() {
		return fullViewableName;
	}
}
