package org.talberio.studio.content.collocation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Two terms found together in documents of an index, with the number of documents holding both,
 * the dates of those documents (if collected) and a score of how strongly the two go together.
 */
public class Collocation {

	private final String term;
	private final String coincidentalTerm;
	private final int termFreq;
	private final int coincidentalTermFreq;

	/**
	 * Number of documents holding both terms; set by the finders.
	 */
	int coIncidenceDocCount;

	private List<Date> dates;

	private float staticScore;

	/**
	 * @param termFreq
	 *            frequency (document count or weight) of the first term
	 * @param coincidentalTermFreq
	 *            the same for the second term
	 */
	public Collocation(String term, String coincidentalTerm, int termFreq, int coincidentalTermFreq) {
		this.term = term;
		this.coincidentalTerm = coincidentalTerm;
		this.termFreq = termFreq;
		this.coincidentalTermFreq = coincidentalTermFreq;
	}

	public void addDate(Date date) {
		if (dates == null)
			dates = new ArrayList<Date>();
		dates.add(date);
	}

	/**
	 * The dates of the documents holding both terms, or null when none were collected.
	 */
	public List<Date> getDates() {
		return dates;
	}

	/**
	 * Computes the score over the whole index (all dates together): the share of documents
	 * holding either term that hold both (Jaccard), co / (f1 + f2 - co), between 0 and 1. The
	 * union is never taken smaller than the co-occurrence count, so frequencies that are weights
	 * rather than document counts still give a share.
	 */
	public void setStaticScore() {
		// With f1 = 10, f2 = 6 and co = 4 the union is 12 and the score 0.333. With weights f1 =
		// 2, f2 = 1 and co = 5, f1 + f2 - co is -2, the max gives 5 and the score is 1.
		int union = Math.max(coIncidenceDocCount, termFreq + coincidentalTermFreq - coIncidenceDocCount);
		// A zero union (co = 0 and f1 + f2 <= 0) gives 0 rather than NaN.
		staticScore = union == 0 ? 0f : (float) coIncidenceDocCount / union;
	}

	/**
	 * The score set by {@link #setStaticScore()}, 0 before.
	 */
	public float getStaticScore() {
		return staticScore;
	}

	/**
	 * The score the collocation is ranked and weighted by.
	 */
	public float getScore() {
		// TopTermQueue ranks by this, so setStaticScore must run before a collocation is queued.
		return staticScore;
	}

	public String getTerm() {
		return term;
	}

	public String getCoincidentalTerm() {
		return coincidentalTerm;
	}

	public String toString() {
		return term + " / " + coincidentalTerm + ": " + coIncidenceDocCount + " docs, score " + staticScore;
	}
}
