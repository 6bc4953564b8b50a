/*
 * Stand-in written for this project for an outside class that no registry serves in this
 * package (a word delimiter token filter beside Lucene 2.4's own in org.apache.lucene.analysis).
 * It is written on Lucene 2.4's TokenStream API and holds only the members the project's callers
 * use.
 */
package org.apache.lucene.analysis;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Splits tokens into sub-words: at characters that are neither letters nor digits (wi-fi, e.mail,
 * a_b), where a lower case letter meets an upper case one (PowerShot; XMLParser gives XML,
 * Parser), and where letters meet digits (SD500). A trailing English possessive 's is dropped.
 * A token that is one part already passes unchanged; one without letters or digits is dropped.
 * <p>
 * generateWordParts / generateNumberParts are 1 (on) or 0 (off): give the letter / digit parts as
 * tokens. The catenation flags are taken but not used; the project's one caller passes 0 for them.
 */
public class WordDelimiterFilter extends TokenFilter {

	private final boolean generateWordParts, generateNumberParts;
	private final LinkedList<Token> queue = new LinkedList<Token>();

	public WordDelimiterFilter(TokenStream in, int generateWordParts, int generateNumberParts, int catenateWords,
			int catenateNumbers, int catenateAll) {
		super(in);
		this.generateWordParts = generateWordParts != 0;
		this.generateNumberParts = generateNumberParts != 0;
	}

	public Token next(final Token reusableToken) throws IOException {
		while (queue.isEmpty()) {
			Token t = input.next(reusableToken);
			if (t == null) return null;
			split(t);
		}
		return queue.removeFirst();
	}

	public void reset() throws IOException {
		super.reset();
		queue.clear();
	}

	/** Fills the queue with the tokens that t gives. */
	private void split(Token t) {
		String text = t.term();
		int len = text.length();
		if (len >= 2 && text.charAt(len - 2) == '\'' && (text.charAt(len - 1) == 's' || text.charAt(len - 1) == 'S'))
			len -= 2;
		List<int[]> parts = new ArrayList<int[]>(); // {start, end} in text
		int start = -1;
		for (int i = 0; i <= len; i++) {
			char c = i < len ? text.charAt(i) : ' ';
			boolean alnum = Character.isLetterOrDigit(c);
			if (start >= 0 && (!alnum || boundary(text, i))) {
				parts.add(new int[] { start, i });
				start = -1;
			}
			if (alnum && start < 0) start = i;
		}
		if (parts.isEmpty()) return;
		if (parts.size() == 1 && parts.get(0)[0] == 0 && parts.get(0)[1] == text.length()) {
			queue.add(t);
			return;
		}
		boolean offsetsFit = t.endOffset() - t.startOffset() == text.length();
		int pending = t.getPositionIncrement();
		for (int i = 0; i < parts.size(); i++) {
			if (Character.isDigit(text.charAt(parts.get(i)[0])) ? generateNumberParts : generateWordParts) {
				add(part(t, text, parts, i, offsetsFit), pending);
				pending = 1;
			}
		}
	}

	/** Whether a new part begins at i (i-1 and i both letters or digits). */
	private static boolean boundary(String text, int i) {
		char p = text.charAt(i - 1), c = text.charAt(i);
		if (Character.isDigit(p) != Character.isDigit(c)) return true;
		if (Character.isLowerCase(p) && Character.isUpperCase(c)) return true;
		return Character.isUpperCase(p) && Character.isUpperCase(c) && i + 1 < text.length()
				&& Character.isLowerCase(text.charAt(i + 1));
	}

	/** A new token of part i. */
	private static Token part(Token t, String text, List<int[]> parts, int i, boolean offsetsFit) {
		int[] p = parts.get(i);
		int s = offsetsFit ? t.startOffset() + p[0] : t.startOffset();
		int e = offsetsFit ? t.startOffset() + p[1] : t.endOffset();
		return new Token(text.substring(p[0], p[1]), s, e, t.type());
	}

	private void add(Token token, int positionIncrement) {
		token.setPositionIncrement(positionIncrement);
		queue.add(token);
	}
}
