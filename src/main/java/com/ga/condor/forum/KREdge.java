package com.ga.condor.forum;

/**
 * Edge of a {@link KRGraph} between two node ids, found for one dataset (query).
 */
public class KREdge {
	private final int id;
	private final int fromId;
	private final int toId;
	private final String dsName;

	public KREdge(int id, int fromId, int toId, String dsName) {
		this.id = id;
		this.fromId = fromId;
		this.toId = toId;
		this.dsName = dsName;
	}

	public int getId() {
		return id;
	}

	public int getFromId() {
		return fromId;
	}

	public int getToId() {
		return toId;
	}

	public String getDsName() {
		return dsName;
	}

	/**
	 * Prints as id:from->to (dataset), e.g. edge 3 from node 1 to node 2 found by q1 gives "3:1->2
	 * (q1)".
	 */
	public String toString() {
		return id + ":" + fromId + "->" + toId + " (" + dsName + ")";
	}
}
