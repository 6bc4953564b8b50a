package com.ga.condor.taxotool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * ContentUtil: text read with the wrong charset is repaired, and text that was read right is kept.
 */
public class ContentUtilTest {

	@Test
	public void repairsMisreadTextAndKeepsRightText() throws Exception {
		assertEquals("Grüße", ContentUtil.fixEncoding(new String("Grüße".getBytes("UTF-8"), "ISO-8859-1")));
		assertEquals("price 5 €", ContentUtil.fixEncoding("price 5 €"));
	}
}
