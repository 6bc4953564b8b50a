package org.talberio.studio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The search expression of the constraints becomes an SQL condition on the content column. */
public class UtilitiesTest {

	@Test
	public void unmatchedClosingParenthesisIsSkipped() {
		assertEquals(Utilities.parseContentStr("a|b", "c"), Utilities.parseContentStr("a|b)", "c"));
	}
}
