package com.ga.condor.onto.vsmSimilarity;

import com.clarkware.profiler.Profiler;
import com.ga.condor.onto.OntoCalc.Doc;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.Collector;

/**
 * Base for similarity measures over term-document vectors, indexed by term position in
 * termDocumentVectors.
 */
public abstract class VSMTermDistance {
	/**
	 * Logs under the Collector category rather than this class.
	 */
	public static final Log LOG = LogFactory.getLog(Collector.class);

	public enum vsmSimTypes {
		COSINE_SIMILARITY, DOT_PRODUCT_SIMILARITY
	}

	/**
	 * Shared by reference with the caller; changes to the outer list are seen by subclasses.
	 */
	public ArrayList<List<Doc>> termDocumentVectors;

	public VSMTermDistance(ArrayList<List<Doc>> termDocumentVectors) {
		this.termDocumentVectors = termDocumentVectors;
	}

	/**
	 * Returns the distance between the document vectors that belong to term A and B.
	 * @param termIndexA
	 * @param termIndexB
	 * @return the distance between the vectors
	 */
	public abstract double distance(int termIndexA, int termIndexB);

	public abstract double distance(List<Doc> vectorA, List<Doc> vectorB);

	/**
	 * The sum of the squared weights, e.g. 9 + 16 = 25 for weights 3 and 4; for the sum of a
	 * cluster's term vectors it is the sum of all pairwise dot products of its terms.
	 */
	public static double squaredLength(List<Doc> vec) {
		double sum = 0;
		for (Doc d : vec)
			sum += d.weight * d.weight;
		return sum;
	}

	/**
	 * Merges two vectors sorted by docId into a new sorted vector, summing weights where docIds
	 * match. Inputs are not changed and each result entry is a fresh Doc.
	 */
	public static List<Doc> addVectors(List<Doc> vectorA, List<Doc> vectorB) {

		Profiler.begin("addVectors");

		// Capacity of 1.5 times the longer input, e.g. sizes 4 and 6 give 9, to reduce regrowth
		// when docIds differ.
		List<Doc> sum = new ArrayList<Doc>((int) Math.max(vectorA.size(),
				vectorB.size()) * 3 / 2);
		int i = 0;
		int j = 0;
		// Throws if either vector is empty; callers must pass non-empty lists.
		Doc docA = vectorA.get(0);
		Doc docB = vectorB.get(0);
		Doc newDoc;
		while (i < vectorA.size() && j < vectorB.size()) {
			docA = vectorA.get(i);
			docB = vectorB.get(j);

			// Add current Doc with the lower pageId
			if (docA.docId < docB.docId) {
				newDoc = new Doc();
				newDoc.docId = docA.docId;
				newDoc.weight = docA.weight;
				sum.add(newDoc);
				i++;
			} else if (docA.docId > docB.docId) {
				newDoc = new Doc();
				newDoc.docId = docB.docId;
				newDoc.weight = docB.weight;
				sum.add(newDoc);
				j++;
			} else {
				// Same pageId: add up the weights
				newDoc = new Doc();
				newDoc.docId = docA.docId;
				newDoc.weight = docA.weight + docB.weight;
				sum.add(newDoc);
				i++;
				j++;
			}
		}

		// Fill the remaining vectors quickly:
		if (i < vectorA.size()) {
			for (; i < vectorA.size(); i++) {
				docA = vectorA.get(i);
				newDoc = new Doc();
				newDoc.docId = docA.docId;
				newDoc.weight = docA.weight;
				sum.add(newDoc);
			}
		} else if (j < vectorB.size()) {
			for (; j < vectorB.size(); j++) {
				docB = vectorB.get(j);
				newDoc = new Doc();
				newDoc.docId = docB.docId;
				newDoc.weight = docB.weight;
				sum.add(newDoc);
			}
		}

		Profiler.end("addVectors");

		return sum;
	}
}
