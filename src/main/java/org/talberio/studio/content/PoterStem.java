package org.talberio.studio.content;

import java.io.IOException;
import java.io.StringReader;

import org.apache.lucene.analysis.KeywordTokenizer;
import org.apache.lucene.analysis.PorterStemFilter;
import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;

/**
 * Porter stemmer for single words, the same stemming the index applies (Writer's analyser uses
 * Lucene's PorterStemFilter): the word is passed whole, as one token, through that filter. The
 * word is not lowercased here; the Porter rules expect lowercase input.
 */
public class PoterStem {

	public String stemWord(String word) {
		// KeywordTokenizer makes the whole input one token, so a text with spaces is stemmed as a
		// single term.
		TokenStream stream = new PorterStemFilter(new KeywordTokenizer(new StringReader(word)));
		try {
			Token token = stream.next(new Token());
			// When the stream yields no token, the word comes back unchanged.
			return token == null ? word : token.term();
		} catch (IOException e) {
			// a StringReader does not fail
			throw new IllegalStateException(e);
		}
	}
}
