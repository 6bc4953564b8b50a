package com.syvilor.search.soap;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface for the search port, so every call may fail with RemoteException as well as
 * with a service fault.
 */
public interface MSNSearchPortType extends Remote {
	/**
	 * The search service provides the main search functionality for
	 * getting a list of search results based on the provided query.
	 **/
	public SearchResponse search(SearchRequest parameters)
			throws RemoteException;
}
