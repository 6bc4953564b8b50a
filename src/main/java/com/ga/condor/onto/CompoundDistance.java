package com.ga.condor.onto;

import com.ga.condor.onto.bcSimilarity.BcTermDistance;
import com.ga.condor.onto.distanceMatrix.DistanceMatrix;
import com.ga.condor.onto.externalOntologiesSimilarity.ExternalOntoHandler;
import com.ga.condor.onto.vsmSimilarity.CosineSimilarity;
import com.ga.condor.onto.vsmSimilarity.DotProductSimilarity;
import com.ga.condor.onto.vsmSimilarity.VSMTermDistance;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.Collector;

public class CompoundDistance implements TermDistance {
	public static final Log LOG = LogFactory.getLog(Collector.class);

	boolean vsmSim = false;
	boolean semSim = false;
	boolean bcSim = false;
	double vsmFac = 0.0;
	double semSimFac = 0.0;
	double bcFac = 0.0;

	CalcPreferences prefs;
	DistanceMatrix dm;
	VSMTermDistance vsmDist;
	BcTermDistance bcDist;
	TermDistance extOntoDist;
	ExternalOntoHandler extOntHandler;

/**
 * creates a new term distancer by combining different methods of calculating term similarities
 * additionally weights of each method are considered. If for example only vsm distance is used
 * vsmSim, vsmFac, vsmDist are taken.
 * @param prefs
 * @param termDocuments
 * @param termNodes
 * @param dm
 */

	public CompoundDistance(CalcPreferences prefs, ArrayList<List<OntoCalc.Doc>> termDocuments,
							DistanceMatrix.TermNode[] termNodes, DistanceMatrix dm) {
		this.prefs = prefs;
		this.dm = dm;
	
		// A factor of exactly 0.0 switches a measure off entirely, so its distancer is never built
		// and its field stays null.
		if(prefs.vsmFactor != 0.0) {
			vsmSim = true;
			vsmFac = prefs.vsmFactor;
			// For any other similarity type vsmDist stays null while vsmSim is true, and the first
			// VSM distance call would fail.
			if(prefs.vsmSimType == VSMTermDistance.vsmSimTypes.COSINE_SIMILARITY)  {
				vsmDist = new CosineSimilarity(termDocuments);
			} 
			else if(prefs.vsmSimType == VSMTermDistance.vsmSimTypes.DOT_PRODUCT_SIMILARITY)  {
				vsmDist = new DotProductSimilarity(termDocuments);
			}
		}
		if(prefs.semSimFactor != 0.0) {
			semSimFac = prefs.semSimFactor;
			semSim = true;
			extOntHandler = new ExternalOntoHandler(prefs.semSimOntos, null, termNodes);
			extOntoDist = extOntHandler.getExternalTermDistancer();
		}
		if(prefs.bcBoostFactor != 0.0) {
			bcFac = prefs.bcBoostFactor;
			bcSim = true;
			bcDist = new BcTermDistance(termNodes, prefs.bcPower, prefs.clusterAlgo);
		}

	}

	@Override
	public double distance(int termIndex1, int termIndex2) {
		// NaN marks the new-node distances as absent; under COMPLETE_LINK the VSM part is then
		// logged and skipped rather than added.
		return distance(termIndex1, termIndex2, Double.NaN, Double.NaN);
	}

	/**
	 * Returns the weighted sum of all specified Term Similarity measures. The distance between
	 * two clusters using GAAC is based on the average of the inner-cluster similarities.
	 * @param termIndex1 index of term 1 in termNodes (same index as in dm)
	 * @param termIndex2 index of term 2 in termNodes (same index as in dm)
	 * @param d1 distance between term 1 and new node
	 * @param d2 distance between term 2 and new node
	 * @return the combined distance
	 */
	@Override
	public double distance(int termIndex1, int termIndex2, double d1, double d2) {
		double resultDouble = 0.0; 
		double inner = 0.0;
		if(vsmSim) {

			// Summing the two document vectors and taking its squared length yields the sum over
			// all term pairs of the merged cluster; the n diagonal self-similarities are
			// subtracted and the rest divided by the n*(n-1) off-diagonal pairs. Example: 2 and 3
			// sub-terms, squared length 9 gives |9-5|/(5*4) = 0.2. With a single sub-term in total
			// the divisor is zero.
			if(prefs.clusterAlgo == CalcPreferences.ClusterAlgos.GAAC || prefs.clusterAlgo == CalcPreferences.ClusterAlgos.GAAC_THRES) {
				//inner distances between term1 and term2
				List<OntoCalc.Doc> sumVector = VSMTermDistance.addVectors(vsmDist.termDocumentVectors.get(termIndex1), vsmDist.termDocumentVectors.get(termIndex2));
				double vectorDist = VSMTermDistance.squaredLength(sumVector);
				double t1Terms = (double) dm.getNrOfSubTerms(termIndex1);
				double t2Terms = (double) dm.getNrOfSubTerms(termIndex2);
				inner = Math.abs((vectorDist - (t1Terms + t2Terms)) //subtract diagonal values
						/ ((t1Terms + t2Terms) * (t1Terms + t2Terms - 1.0))); //number of non-diagonal elements
				resultDouble += vsmFac * inner;
			} else if(prefs.clusterAlgo == CalcPreferences.ClusterAlgos.COMPLETE_LINK) {
				// Complete link keeps the smaller of the two distances to the merged node, as the
				// distances here are similarities.
				if(!Double.isNaN(d1) && !Double.isNaN(d2)) resultDouble += vsmFac * Math.min(d1, d2);
				else org.jfree.util.Log.error("one of the distances is NaN, probably called distance(i1,i2) instead of distance(i1,i2,d1,d2). Ignoring VSM distance for i1="+termIndex1+", i2="+termIndex2+".");
			} else {
				resultDouble += vsmFac * vsmDist.distance(termIndex1, termIndex2);
			}
		}
		if(semSim) {
			resultDouble += semSimFac * extOntoDist.distance(termIndex1, termIndex2);
		}
		// The BC distancer is built, but this branch adds nothing to the result.
		if(bcSim) {
			
		}

		return resultDouble;
	}
}
