/*
 * Computes the cosine similarity of two sparse document vectors. Each vector is a list of Doc
 * entries, each with a docId and a weight, and is either looked up by term index in the inherited
 * termDocumentVectors or passed in directly. The dot product comes from one merge pass that walks
 * vector A and moves a single forward-only pointer through B, so both lists must be sorted by
 * ascending docId. The squared lengths are then summed separately, and the result is dot /
 * sqrt(lenSqA * lenSqB).
 */
package com.ga.condor.onto.vsmSimilarity;

import com.ga.condor.onto.OntoCalc.Doc;

import java.util.ArrayList;
import java.util.List;

public class CosineSimilarity extends VSMTermDistance {

	/**
	 * The list is held by the superclass, and the index-based overload reads its vectors from it.
	 */
	public CosineSimilarity(ArrayList<List<Doc>> termDocumentVectors) {
		super(termDocumentVectors);
	}

	@Override
	public double distance(int termIndexA, int termIndexB) {
		double similarity = 0;
		double dotProduct = 0;
		double lengthSqA = 0;
		double lengthSqB = 0;
		List<Doc> vectorA = termDocumentVectors.get(termIndexA);
		List<Doc> vectorB = termDocumentVectors.get(termIndexB);

		// An empty vector shares no document with the other one, so 0 is returned before get(0)
		// below could throw.
		if (vectorA.size()==0 || vectorB.size()==0){
			return similarity;
		}
		
		Doc docA = vectorA.get(0);
		Doc docB = vectorB.get(0);
		// posB never moves back, so each entry of B is passed over at most once.
		int posB = 0;
		for (int k = 0; k < vectorA.size(); k++) {
			docA = vectorA.get(k);
			docB = vectorB.get(posB);
			if (docA.docId > docB.docId) {
				// Moves B forward until its docId is at least A's or B has no next entry; in the
				// second case docB can stay smaller, and the equality test below then adds
				// nothing.
				while ((posB + 1 < vectorB.size()) && (docA.docId > docB.docId)) {
					posB++;
					docB = vectorB.get(posB);
				}
			}
			// Example: A=[(1,2),(3,1)], B=[(3,4),(5,1)]; k=0 finds no match, k=1 matches docId 3,
			// so dot = 1*4 = 4.
			if (docA.docId == docB.docId) {
				dotProduct += docA.weight * docB.weight;
			}
		}
		
		//Calculate the lengths of the Vectors:
		for (int k = 0; k<vectorA.size(); k++){
			lengthSqA += vectorA.get(k).weight * vectorA.get(k).weight;
		}
		
		for (int k = 0; k<vectorB.size(); k++){
			lengthSqB += vectorB.get(k).weight * vectorB.get(k).weight;
		}

		// Continuing the example, lenSqA = 4+1 = 5, lenSqB = 16+1 = 17, giving 4/sqrt(85) ≈ 0.434.
		return (dotProduct / Math.sqrt(lengthSqA * lengthSqB));
	}
	
	@Override
	public double distance(List<Doc> vectorA, List<Doc> vectorB) {
		double similarity = 0;
		double dotProduct = 0;
		double lengthSqA = 0;
		double lengthSqB = 0;

		if (vectorA.size()==0 || vectorB.size()==0){
			return similarity;
		}
		
		Doc docA = vectorA.get(0);
		Doc docB = vectorB.get(0);
		int posB = 0;
		// Same merge as the index-based overload, applied to the vectors passed in.
		for (int k = 0; k < vectorA.size(); k++) {
			docA = vectorA.get(k);
			docB = vectorB.get(posB);
			if (docA.docId > docB.docId) {
				while ((posB + 1 < vectorB.size()) && (docA.docId > docB.docId)) {
					posB++;
					docB = vectorB.get(posB);
				}
			}
			if (docA.docId == docB.docId) {
				dotProduct += docA.weight * docB.weight;
			}
		}
		
		//Calculate the lengths of the Vectors:
		for (int k = 0; k<vectorA.size(); k++){
			lengthSqA += vectorA.get(k).weight * vectorA.get(k).weight;
		}
		
		for (int k = 0; k<vectorB.size(); k++){
			lengthSqB += vectorB.get(k).weight * vectorB.get(k).weight;
		}

		return (dotProduct / Math.sqrt(lengthSqA * lengthSqB));
	}



	/**
	 * Reads get(0) on both vectors with no size check, so both must be non-empty; the dot product
	 * and both lengths are gathered in one interleaved pass.
	 */
	public double distanceOLD(int termIndexA, int termIndexB) {
		double similarity = 0;
		double dotProduct = 0;
		double lengthSqA = 0;
		double lengthSqB = 0;
		List<Doc> vectorA = termDocumentVectors.get(termIndexA);
		List<Doc> vectorB = termDocumentVectors.get(termIndexB);

		// Move through both vectors, find common values
		int posA = 0;
		int posB = 0;

		Doc docA = vectorA.get(0);
		Doc docB = vectorB.get(0);
		// Runs only while both positions still have a next entry, so it ends when either pointer
		// reaches its vector's last entry.
		while ((posA + 1 < vectorA.size()) && (posB + 1 < vectorB.size())) {
			//Move to the Doc with the lower index
			if (docA.docId < docB.docId) {
				//Move to the next Doc but check that you havent reached the end of the vector:
				if (posA + 1 < vectorA.size()) {
					lengthSqA += docA.weight*docA.weight;
					posA++;
					docA = vectorA.get(posA);
				}	
			} else if (docA.docId > docB.docId) {
				if (posB + 1 < vectorB.size()) {
					lengthSqB += docB.weight*docB.weight;
					posB++;
					docB = vectorB.get(posB);
				}	
			} else {
				dotProduct += docA.weight * docB.weight;
				if (posA + 1 < vectorA.size()) {
					lengthSqA += docA.weight * docA.weight;
					posA++;
					docA = vectorA.get(posA);
				}
				if (posB + 1 < vectorB.size()) {
					lengthSqB += docB.weight * docB.weight;
					posB++;
					docB = vectorB.get(posB);
				}
			}
		}
		
		double result = (dotProduct / Math.sqrt(lengthSqA * lengthSqB));
		// NaN and infinite results are logged with their three inputs and still returned
		// unchanged.
		if (Double.isNaN(result)) {
			LOG.error("NaN! dotProd: " + dotProduct + ", legthVec1: " + lengthSqA + ", lengthVec2: " + lengthSqB);
		}
		if (Double.isInfinite(result)) {
			LOG.error("Infinite! dotProd: " + dotProduct + ", legthVec1: " + lengthSqA + ", lengthVec2: " + lengthSqB);
		}

		return result;
	}
}
