package org.apache.lucene.analysis;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;

public class WordDelimiterFilterTest {

	private static String terms(TokenStream ts) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Token t = ts.next(new Token()); t != null; t = ts.next(new Token()))
			sb.append(t.getPositionIncrement() == 0 ? "|" : " ").append(t.term());
		return sb.toString().trim();
	}

	@Test
	public void writerChainSplitsWordsAndDropsNumbers() throws Exception {
		// the flags and order content.Writer's analyser uses
		TokenStream ts = new WhitespaceTokenizer(new StringReader("Wi-Fi PowerShot500 John's 2008 3.5 x2 ---"));
		ts = new NumericFilter(new WordDelimiterFilter(new LowerCaseFilter(ts), 1, 1, 0, 0, 0));
		assertEquals("wi fi powershot john x", terms(ts));
	}

	@Test
	public void catenatedRunsShareThePositionOfTheirFirstPart() throws Exception {
		TokenStream ts = new WordDelimiterFilter(new WhitespaceTokenizer(new StringReader("wi-fi 10-20-x")), 1, 1, 1, 1, 0);
		assertEquals("wi|wifi fi 10|1020 20 x", terms(ts));
	}
}
