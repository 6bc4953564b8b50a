package com.ga.condor.sentiment.analyser;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ga.condor.sentiment.config.SentimentAnalyzerConfiuration;

/**
 * Sentiment job: mood words count as positive or (negated) negative, ignoring case, every
 * occurrence counting.
 */
public class SentimentAnalyzerQueueTest {

	@Test
	public void moodWordsAreCounted() {
		SentimentAnalyzerConfiuration conf = new SentimentAnalyzerConfiuration();
		conf.setSentimentWordList(false);
		conf.setSmileyCounter(false);
		SentimentAnalyzerQueue queue = new SentimentAnalyzerQueue(conf);

		String text = "Happy today, so HAPPY and excited!\r\nBut a bit worried, unhappy neighbours.";
		assertEquals(3, queue.getPositiveValue(text));
		assertEquals(-1, queue.getNegativeValue(text));
	}

	/** a line break parts two words like a space does */
	@Test
	public void wordsAtLineEndsAreCounted() {
		SentimentAnalyzerConfiuration conf = new SentimentAnalyzerConfiuration();
		conf.setSentimentWordList(false);
		conf.setSmileyCounter(false);

		assertEquals(-1, new SentimentAnalyzerQueue(conf).getNegativeValue("I feel\r\nsad today"));
	}
}
