package org.talberio.studio.content.collocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Term job: a collocation is scored by the share of documents holding both terms, and the finder's
 * queue keeps only the best scored pairs.
 */
public class CollocationTest {

	private static Collocation pair(String a, String b, int fa, int fb, int both) {
		Collocation c = new Collocation(a, b, fa, fb);
		c.coIncidenceDocCount = both;
		c.setStaticScore();
		return c;
	}

	@Test
	public void queueKeepsTheBestScoredPairs() {
		Collocation strong = pair("stock", "market", 10, 10, 10);
		Collocation weak = pair("stock", "film", 10, 30, 2);
		Collocation middle = pair("market", "price", 10, 10, 5);
		assertEquals(1f, strong.getStaticScore(), 1e-6);
		assertEquals(2f / 38, weak.getScore(), 1e-6);

		CollocationFinder.TopTermQueue queue = new CollocationFinder.TopTermQueue(2);
		queue.insert(strong);
		queue.insert(weak);
		queue.insert(middle);

		assertEquals(2, queue.size());
		assertEquals(middle, queue.pop());
		assertEquals(strong, queue.pop());
	}

	@Test
	public void defaultFilterDropsStopWordsShortTermsAndNumbers() {
		DefaultTermFilter filter = new DefaultTermFilter();
		assertTrue(filter.processTerm("market"));
		assertFalse(filter.processTerm("which"));
		assertFalse(filter.processTerm("ok"));
		assertFalse(filter.processTerm("2009"));
	}
}
