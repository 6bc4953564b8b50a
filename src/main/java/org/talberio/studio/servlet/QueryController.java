/*
 * Contract that turns a query string and row count into a CondorResult, or throws
 * NoMatchingResultsException.
 */
package org.talberio.studio.servlet;

public interface QueryController {
	CondorResult query(String query, int rowCount) throws NoMatchingResultsException;
}
