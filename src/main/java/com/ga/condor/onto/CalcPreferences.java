/*
 * Holds the clustering and term-similarity settings as public, mutable fields that callers read
 * directly. CompoundDistance enables a similarity measure only when its factor (vsmFactor,
 * semSimFactor, bcBoostFactor) is nonzero, and chooses the vector measure from vsmSimType.
 * toString renders all settings as a multi-line, human-readable summary.
 */
package com.ga.condor.onto;

import com.ga.condor.onto.vsmSimilarity.VSMTermDistance;

public class CalcPreferences {

	public int numberOfTerms;
	public int keepTermsFreq = 2;
	
	public int nrToplevelClusters = 2;
	public int maxNrOfSubClusters = 10;

	public ClusterAlgos clusterAlgo;

	public VSMTermDistance.vsmSimTypes vsmSimType = VSMTermDistance.vsmSimTypes.COSINE_SIMILARITY; 
	
	public double keepDocBC = 0.02; //degree of Belongingness Coefficients below this value will be removed
									// BC is a value between 0 and 1
	public int bcPower; //power with which weight is scaled
	/**
	 * Weight of the vector-space distance in CompoundDistance's weighted sum; at 0.0 that measure
	 * is neither built nor added.
	 */
	public double vsmFactor;
	public double bcBoostFactor;
	/**
	 * When nonzero, CompoundDistance builds an external ontology distancer from semSimOntos and
	 * adds its distance scaled by this weight.
	 */
	public double semSimFactor;
	public String[] semSimOntos;

	public boolean showAdditionalCharts;

	/**
	 * The default of Integer.MAX_VALUE places effectively no limit on how many sub-terms are kept.
	 */
	public int nrImportantSubTermsStored = Integer.MAX_VALUE; //used on cluster level
	public int nrSubTermsForClusterLabel = 3; //used on term distance level

	public enum DistanceMatrixTypes { AUTO, LINKED_LIST, ARRAY }
	public DistanceMatrixTypes distanceMatrixType = DistanceMatrixTypes.AUTO;

	public enum ClusterAlgos {
		COMPLETE_LINK,
		GAAC, //General Approximate Average Clustering
		GAAC_THRES // GAAC using only above-zero distances to simulate term transitivity
	}

	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("stored preferences: ");
		buff.append("Algorithm: ");
		// A null clusterAlgo matches no branch, so "Algorithm: " is followed directly by the next
		// label; an unset vsmSimType behaves the same way below.
		if(clusterAlgo == ClusterAlgos.COMPLETE_LINK) { buff.append("Complete Link, "); }
		else if(clusterAlgo == ClusterAlgos.GAAC) { buff.append("GAAC, "); }
		else if(clusterAlgo == ClusterAlgos.GAAC_THRES) { buff.append("GAAC Threshold, "); }
		
		buff.append("VSM Similarity: ");
		if(vsmSimType == VSMTermDistance.vsmSimTypes.COSINE_SIMILARITY) { buff.append("Cosine, "); }
		else if(vsmSimType == VSMTermDistance.vsmSimTypes.DOT_PRODUCT_SIMILARITY) { buff.append("Dot Product, "); }
		
		buff.append("#Terms in use: ").append(numberOfTerms).append(",\n keep terms with freq> ").append(keepTermsFreq).append(", keep documents with BC> ").append(keepDocBC)
		.append(", #Top Level Clusters: ").append(nrToplevelClusters)
		.append(", Power of BC function: ").append(bcPower)
		.append(",\n VSM Factor: ").append(vsmFactor).append(", BC boost Factor: ").append(bcBoostFactor).append(", Semantic Similarity Factor: ").append(semSimFactor)
                .append(", \nExternal Ontologies: ");
		// Ontology names are joined with " - ", so {"a","b"} gives "a - b"; a null or empty array
		// adds nothing after the label.
		if(semSimOntos != null && semSimOntos.length > 0) {
			buff.append(semSimOntos[0]);
			for (int i = 1; i < semSimOntos.length; i++) {
				buff.append(" - ").append(semSimOntos[i]);
			}
		}
		buff.append(";\n").append(" max number of subclusters: ").append(maxNrOfSubClusters).append(" #important sub-terms stored: ").append(nrImportantSubTermsStored)
				.append(" #terms per cluster label: ").append(nrSubTermsForClusterLabel);

		return buff.toString();
	}
}
