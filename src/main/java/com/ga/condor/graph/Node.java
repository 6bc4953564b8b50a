/*
 * A node identified by a fetch URL and a URL, flagged as root or not.
 */
package com.ga.condor.graph;

public interface Node {
	public boolean isRoot();

	public String getFetchUrl();
	public String getUrl();
	
}
