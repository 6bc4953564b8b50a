package org.talberio.studio.content.collocation;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import org.apache.lucene.util.PriorityQueue;
import org.talberio.studio.content.TermInfo;

/**
 * Finds collocations among the given terms in an index. Of all C(n,2) pairs of n terms, a finder
 * keeps a share (its selection ratio, a fraction between 0 and 1) in a {@link TopTermQueue}: the
 * pairs with the highest scores.
 */
public interface CollocationFinder {

	public TopTermQueue find(List<TermInfo> terms) throws IOException, ParseException,
			org.apache.lucene.queryParser.ParseException;

	/**
	 * Bounded queue of collocations: once full, a new one replaces the lowest scored if it scores
	 * higher. pop() gives the lowest scored first.
	 */
	public static class TopTermQueue extends PriorityQueue {

		public TopTermQueue(int size) {
			// Sets the queue's maximum size.
			initialize(size);
		}

		/**
		 * Defines the low end: the queue's top, and the first one replaced once it is full, is the
		 * smallest.
		 */
		protected boolean lessThan(Object a, Object b) {
			Collocation ca = (Collocation) a;
			Collocation cb = (Collocation) b;
			// On equal scores the pair found in fewer documents counts as lower and is dropped
			// first.
			if (ca.getScore() != cb.getScore())
				return ca.getScore() < cb.getScore();
			return ca.coIncidenceDocCount < cb.coIncidenceDocCount;
		}
	}
}
