package com.ga.condor.people.graph;

import com.ga.condor.graph.Edge;

import java.sql.Timestamp;

/**
 * Simple edge allowing an edge start and endpoint
 *
 */
public class PeopleEdge implements Edge {

	/**
	 * Direction matters: an edge from A to B is not equal to one from B to A.
	 */
	private String fromUrl,toUrl;
	private int fromRank,toRank;
	private float weight;
	private Timestamp date;
	private int level;
	/**
	 * constructor
	 * 
	 * @param from -
	 *            the url of the source node
	 * @param fromRank - the rank of the source node
	 * @param to -
	 *            the url of the target node
	 * @param toRank - the rank of the target node
	 * @param date
	 * @param level 
	 * @param weight 
	 */
	public PeopleEdge(String from, int fromRank,String to,int toRank, int level, Timestamp date, float weight) {
		this.fromUrl = from;
		this.fromRank = fromRank;
		this.toUrl = to;
		this.toRank = toRank;
		this.weight = weight;
		this.date = date;
		this.level = level;
	}

	public String getFromUrl() {
		return fromUrl;
	}

	public String getText() {
		return "TODOOO!";
	}

	public String getToUrl() {
		return toUrl;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public int getFromRank() {
		return fromRank;
	}

	public int getToRank() {
		return toRank;
	}

	public Timestamp getDate() {
		return date;
	}

	public int getLevel() {
		return level;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof PeopleEdge)){
			return false;
		}
		PeopleEdge objEdge = (PeopleEdge) obj;
		// Two edges are equal when both endpoint URLs match; rank, weight, date and level are
		// ignored, so repeated links between the same pair collapse into one edge.
		if (objEdge.getFromUrl().equals(this.getFromUrl()) && objEdge.getToUrl().equals(this.getToUrl())) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Built only from the two URLs to agree with equals; a null URL throws a
		// NullPointerException here.
		result = prime * result + fromUrl.hashCode();
		result = prime * result + toUrl.hashCode();
		return result;
	}
}
