package com.ga.condor.onto;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Distance (similarity) between two terms, given by their index in the term list of a clustering
 * run. A distancer without a value for a pair may throw
 * {@link com.ga.condor.onto.externalOntologiesSimilarity.NoDistanceException}.
 */
public interface TermDistance {

	/**
	 * Log of the distancers (WikiCategoryDistancer logs here).
	 */
	public static final Log LOG = LogFactory.getLog(TermDistance.class);

	public double distance(int termIndex1, int termIndex2);

	/**
	 * The distance when d1 and d2, the distances of the two terms to a newly merged node, are
	 * known; a distancer that does not use them gives {@link #distance(int, int)}.
	 */
	public default double distance(int termIndex1, int termIndex2, double d1, double d2) {
		return distance(termIndex1, termIndex2);
	}
}
