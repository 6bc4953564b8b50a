package org.talberio.studio.condorview.graph;

import org.talberio.studio.Edge.EndPoints;

/**
 * An edge between two nodes. The endpoints record their ids, which are used for betweenness.
 */
public class Edge {

	private Node from; // tail node for directed edges

	private Node to; // head node for directed edges

	private EndPoints endpoints;
	
	private float score = 0.f;

	public Edge(Node f, Node t, float weight) {
		score = weight;
		
		from = f;
		to = t;
		endpoints = new EndPoints(f.getId(), t.getId());
	}

	/**
	 * Score stays 0 here.
	 */
	public Edge(Node from, Node to) {
		this.from = from;
		this.to = to;
		this.endpoints = new EndPoints(from.getId(), to.getId());
	}

	public float getScore() {
		return this.score;
	}

	@Override
  public String toString() {
		return "(" + from.getId() + "-" + to.getId() + ";" + score + ")";
	}

	/**
	 * Two edges are equal when their node urls match in either direction, so a->b equals b->a.
	 * Score is ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		// check for null
		if (obj == null) {
			return false;
		}
		// check type
		if (!(obj instanceof Edge)) {
			return false;
		}

		Edge e = (Edge) obj;

		// checking equality by url, in either direction
		String n1 = this.from.getUrl();
		String n2 = this.to.getUrl();
		String n3 = e.from.getUrl();
		String n4 = e.to.getUrl();
		if (n1.equals(n3) && n2.equals(n4)) {
			return true;
		}
		if (n1.equals(n4) && n3.equals(n2)) {
			return true;
		}
		return false;
	}

	/**
	 * Agrees with equals (the same for a->b and b->a), so a set of edges holds each pair once.
	 */
	@Override
	public int hashCode() {
		return from.getUrl().hashCode() + to.getUrl().hashCode();
	}

	public EndPoints getEndpoints() {
		return endpoints;
	}

	public Node getFrom() {
		return from;
	}

	public Node getTo() {
		return to;
	}

}
