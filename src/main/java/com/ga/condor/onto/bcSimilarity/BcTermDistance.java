/*
 * Turns the betweenness-centrality scores stored on term nodes into a pairwise distance, with the
 * formula picked by clustering algorithm.
 */
package com.ga.condor.onto.bcSimilarity;

import com.ga.condor.onto.CalcPreferences;
import com.ga.condor.onto.TermDistance;
import com.ga.condor.onto.distanceMatrix.DistanceMatrix;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.Collector;

public class BcTermDistance implements TermDistance {

	public static final Log LOG = LogFactory.getLog(Collector.class);

	DistanceMatrix.TermNode terms[];
	int power;
	CalcPreferences.ClusterAlgos clusterAlgo;

	public BcTermDistance(DistanceMatrix.TermNode terms[], int power,
			CalcPreferences.ClusterAlgos clusterAlgo) {
		this.terms = terms;
		this.power = power;
		this.clusterAlgo = clusterAlgo;
	}

	/*
	 * betweenness centrality distance: 1 - (abs(BC_i - BC_j)), where BC_i is
	 * the normalized betweenness centrality of vertex i, and BC_j betweenness
	 * centrality of vertex j.
	 */

	public double distance(int term1, int term2) {

		// The GAAC variants and complete link give the same result; scores 0.9 and 0.2 give 1 -
		// 0.7 = 0.3, and equal scores give 1. Term indexes point into the shared terms array.
		if (this.clusterAlgo == CalcPreferences.ClusterAlgos.GAAC
				|| this.clusterAlgo == CalcPreferences.ClusterAlgos.GAAC_THRES) {
			return (1 - Math.abs(terms[term1].bcImportance
					- terms[term2].bcImportance));
		} else if (this.clusterAlgo == CalcPreferences.ClusterAlgos.COMPLETE_LINK) {
			return (1 - Math.abs(terms[term1].bcImportance
					- terms[term2].bcImportance));
		} else
			return 0;
	}
}
