package org.talberio.studio.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Term job: the stop set is applied after lowercasing, so every shipped list must load and hold
 * lowercase words only; the stemmer gives the stems the index holds.
 */
public class StopWordsTest {

	@Test
	public void everyListLoadsInLowercase() {
		for (StopWords.Type type : StopWords.Type.values()) {
			String[] words = type.getWords();
			assertTrue(type + " is empty", words.length > 0);
			for (String w : words)
				assertEquals(type + ": " + w, w.toLowerCase(), w);
		}
		assertTrue(StopWords.getMinimal().contains("the"));
		assertTrue(StopWords.getBlog().contains("permalink"));
	}

	@Test
	public void stemsLikeTheIndex() {
		PoterStem stemmer = new PoterStem();
		assertEquals("connect", stemmer.stemWord("connections"));
		assertEquals("run", stemmer.stemWord("running"));
	}
}
