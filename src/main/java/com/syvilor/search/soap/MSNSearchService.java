/*
 * Declares how a caller gets a search port stub, either at the service's own port address or at a
 * given URL.
 */
package com.syvilor.search.soap;

import java.net.URL;

public interface MSNSearchService extends javax.xml.rpc.Service {
	public String getMSNSearchPortAddress();
	public MSNSearchPortType getMSNSearchPort() throws javax.xml.rpc.ServiceException;
	public MSNSearchPortType getMSNSearchPort(URL portAddress) 
			throws javax.xml.rpc.ServiceException;
}
