/*
 * Read-only view of a link between two URLs, with a weight and text.
 */
package com.ga.condor.graph;

public interface Edge {
	
	
	
	public String getFromUrl();
	
	public String getToUrl();
	
	public float getWeight();
	
	public String getText();

}
