/*
 * Computes the plain dot product of two sparse document vectors sorted by ascending docId, found
 * by index in the inherited list or passed directly, using the same forward-only merge as the
 * cosine measure but without length normalisation.
 */
package com.ga.condor.onto.vsmSimilarity;

import com.clarkware.profiler.Profiler;
import com.ga.condor.onto.OntoCalc.Doc;

import java.util.ArrayList;
import java.util.List;

public class DotProductSimilarity extends VSMTermDistance {
	
	public DotProductSimilarity(ArrayList<List<Doc>> termDocumentVectors) {
		super(termDocumentVectors);
	}

	@Override
	public double distance(int termIndexA, int termIndexB) {
		double dotProduct = 0;
		List<Doc> vectorA = termDocumentVectors.get(termIndexA);
		List<Doc> vectorB = termDocumentVectors.get(termIndexB);

		// An empty vector gives 0 and avoids get(0) on an empty list.
		if (vectorA.size()==0 || vectorB.size()==0){
			return dotProduct;
		}
		
		Doc docA = vectorA.get(0);
		Doc docB = vectorB.get(0);
		int posB = 0;
		for (int k = 0; k < vectorA.size(); k++) {
			docA = vectorA.get(k);
			docB = vectorB.get(posB);
			if (docA.docId > docB.docId) {
				// Skips B entries with smaller docIds; because posB only moves forward, the work
				// grows with the combined size of both vectors.
				while ((posB + 1 < vectorB.size()) && (docA.docId > docB.docId)) {
					posB++;
					docB = vectorB.get(posB);
				}
			}
			if (docA.docId == docB.docId) {
				dotProduct += docA.weight * docB.weight;
			}
		}	
		return dotProduct;
	}
	
	@Override
	public double distance(List<Doc> vectorA, List<Doc> vectorB) {
		// Times this overload under the profiler section named "DotProduct".
		Profiler.begin("DotProduct"); 
		
		double dotProduct = 0;

		if (vectorA.size()==0 || vectorB.size()==0){
			return dotProduct;
		}
		
		Doc docA = vectorA.get(0);
		Doc docB = vectorB.get(0);
		int posB = 0;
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
		
		Profiler.end("DotProduct"); 
		
		return dotProduct;
	}
}
