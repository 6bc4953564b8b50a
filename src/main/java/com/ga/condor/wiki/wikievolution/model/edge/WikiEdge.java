/*
 * Models a directed link between two names, with a timestamp, a weight that starts at 0 and a tag
 * fixed at construction.
 */
package com.ga.condor.wiki.wikievolution.model.edge;

import java.sql.Timestamp;

public class WikiEdge {
	private final String    from;
	private final String    to;
	private       Timestamp timestamp;
	private       int       weight = 0;
	private final String    tag;
	
	public WikiEdge(String from, String to, Timestamp timestamp, String tag){
		this.from      = from;
		this.to        = to;
		this.timestamp = timestamp;
		this.tag       = tag;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}
	
	public Timestamp getTimestamp() {
		return timestamp;
	}

	/**
	 * Stores a new Timestamp with the same millisecond value, so later changes to the argument do
	 * not reach the edge; a null argument throws NullPointerException.
	 */
	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = new Timestamp(timestamp.getTime());
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public WikiEdge deepCopy() {
		WikiEdge copy = new WikiEdge(this.from, this.to, this.timestamp, this.tag);
		copy.setWeight(this.weight);
		return copy;
	}

	public String getTag() {
		return tag;
	}
	
	

}
