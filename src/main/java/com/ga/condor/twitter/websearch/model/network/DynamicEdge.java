/*
 * Directed edge between two node identifiers, with its own identifier and the inherited typed
 * properties.
 */
package com.ga.condor.twitter.websearch.model.network;

public final class DynamicEdge extends AbstractNetworkElement {

	private final long from;
	private final long to;

	public DynamicEdge(DynamicNetwork network, long from, long to, long ident) {
		super(network, ident);
		this.from = from;
		this.to = to;

	}

	public long getFromNodeId() {
		return from;
	}

	public long getToNodeId() {
		return to;
	}

	/**
	 * Hash and equality use only the two endpoints and the identifier. Properties and the owning
	 * network are ignored, so two edges with the same from, to and identifier are equal even when
	 * their properties differ.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (from ^ (from >>> 32));
		result = prime * result + (int) (to ^ (to >>> 32));
		result = prime * result + (int) (identifier ^ (identifier >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DynamicEdge other = (DynamicEdge) obj;
		if (from != other.from)
			return false;
		if (to != other.to)
			return false;
		if (identifier != other.identifier)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "DynamicEdge [from=" + from + ", to=" + to + "]";
	}

}
