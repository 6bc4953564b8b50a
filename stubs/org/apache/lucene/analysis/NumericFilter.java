/*
 * Stand-in written for this project for an outside class that no registry serves in this
 * package (a token filter beside Lucene 2.4's own in org.apache.lucene.analysis). It is written
 * on Lucene 2.4's TokenStream API and holds only the members the project's callers use.
 */
package org.apache.lucene.analysis;

import java.io.IOException;

/** Drops number tokens: those holding a digit and no letter (2008, 3.14, 12-05). */
public class NumericFilter extends TokenFilter {

	public NumericFilter(TokenStream in) {
		super(in);
	}

	public Token next(final Token reusableToken) throws IOException {
		for (Token t = input.next(reusableToken); t != null; t = input.next(reusableToken))
			if (!isNumber(t.termBuffer(), t.termLength())) return t;
		return null;
	}

	static boolean isNumber(char[] text, int length) {
		boolean digit = false;
		for (int i = 0; i < length; i++) {
			if (Character.isLetter(text[i])) return false;
			digit |= Character.isDigit(text[i]);
		}
		return digit;
	}
}
