package com.ga.condor.kr.wikipedia.analysers;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;
import org.junit.Test;

/**
 * Wikipedia indexing: markup is not indexed, link labels are, and stop words are removed.
 */
public class WikiAnalyserTest {

	@Test
	public void indexesTheTextWithoutMarkupAndStopWords() throws Exception {
		String text = "{{Infobox city|name={{lang|de|Berlin}}}}'''Berlin''' is the [[Capital city|capital]] of "
				+ "[[Germany]].<ref>{{cite web|url=x}}</ref> [[File:Berlin.jpg|thumb|Skyline]] "
				+ "[http://example.org Official site]<!-- hidden -->";
		TokenStream ts = new WikiAnalyser().tokenStream("contents", new StringReader(text));
		List<String> terms = new ArrayList<String>();
		for (Token t = ts.next(new Token()); t != null; t = ts.next(new Token()))
			terms.add(t.term());
		assertEquals(Arrays.asList("berlin", "capital", "germany", "official", "site"), terms);
	}
}
