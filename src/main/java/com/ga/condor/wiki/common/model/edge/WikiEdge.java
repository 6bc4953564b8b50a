/*
 * Holds one directed link between two URLs, with a weight counter starting at 0, a timestamp that
 * WikiGraph may move earlier, and a tag defaulting to an empty string.
 */
package com.ga.condor.wiki.common.model.edge;

import java.sql.Timestamp;

public class WikiEdge {

	private final String from;
	private final String to;

	private Timestamp timestamp;
	private int weight =0 ;
	private String tag="";

	public WikiEdge(String from, String to, Timestamp timestamp) {
		this.from = from;
		this.to = to;

		this.timestamp = timestamp;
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

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	/**
	 * The copy shares the same Timestamp object and gets the default tag, not this edge's tag.
	 */
	public WikiEdge deepCopy() {
		WikiEdge copy = new WikiEdge(from, to, timestamp);
		copy.setWeight(weight);
		return copy;
	}

	public String getTag() {		
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
		
	}
	
	
}
