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
 * Each flag is 1 (on) or 0 (off): generateWordParts / generateNumberParts give the letter /
 * digit parts as tokens; catenateWords / catenateNumbers add each run of two or more adjacent
 * letter / digit parts joined (wi-fi gives wifi); catenateAll adds all parts joined. Joined
 * tokens take the position of the run's first part (position increment 0 beside it).
 */
public class WordDelimiterFilter extends TokenFilter {

	private final boolean generateWordParts, generateNumberParts, catenateWords, catenateNumbers, catenateAll;
	private final LinkedList<Token> queue = new LinkedList<Token>();

	public WordDelimiterFilter(TokenStream in, int generateWordParts, int generateNumberParts, int catenateWords,
			int catenateNumbers, int catenateAll) {
		super(in);
		this.generateWordParts = generateWordParts != 0;
		this.generateNumberParts = generateNumberParts != 0;
		this.catenateWords = catenateWords != 0;
		this.catenateNumbers = catenateNumbers != 0;
		this.catenateAll = catenateAll != 0;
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
		boolean joinedWhole = false;
		for (int i = 0; i < parts.size(); i++) {
			boolean number = Character.isDigit(text.charAt(parts.get(i)[0]));
			int runEnd = i;
			if (i == 0 || number != Character.isDigit(text.charAt(parts.get(i - 1)[0])))
				while (runEnd + 1 < parts.size() && number == Character.isDigit(text.charAt(parts.get(runEnd + 1)[0])))
					runEnd++;
			Token joined = runEnd > i && (number ? catenateNumbers : catenateWords) ? part(t, text, parts, i, runEnd, offsetsFit) : null;
			joinedWhole |= joined != null && i == 0 && runEnd == parts.size() - 1;
			if (number ? generateNumberParts : generateWordParts) {
				add(part(t, text, parts, i, i, offsetsFit), pending);
				pending = 1;
				if (joined != null) add(joined, 0);
			} else if (joined != null) {
				add(joined, pending);
				pending = 1;
			}
		}
		if (catenateAll && parts.size() > 1 && !joinedWhole)
			add(part(t, text, parts, 0, parts.size() - 1, offsetsFit), queue.isEmpty() ? pending : 0);
	}

	/** Whether a new part begins at i (i-1 and i both letters or digits). */
	private static boolean boundary(String text, int i) {
		char p = text.charAt(i - 1), c = text.charAt(i);
		if (Character.isDigit(p) != Character.isDigit(c)) return true;
		if (Character.isLowerCase(p) && Character.isUpperCase(c)) return true;
		return Character.isUpperCase(p) && Character.isUpperCase(c) && i + 1 < text.length()
				&& Character.isLowerCase(text.charAt(i + 1));
	}

	/** A new token joining parts from..to. */
	private static Token part(Token t, String text, List<int[]> parts, int from, int to, boolean offsetsFit) {
		StringBuilder sb = new StringBuilder();
		for (int i = from; i <= to; i++)
			sb.append(text, parts.get(i)[0], parts.get(i)[1]);
		int s = offsetsFit ? t.startOffset() + parts.get(from)[0] : t.startOffset();
		int e = offsetsFit ? t.startOffset() + parts.get(to)[1] : t.endOffset();
		return new Token(sb.toString(), s, e, t.type());
	}

	private void add(Token token, int positionIncrement) {
		token.setPositionIncrement(positionIncrement);
		queue.add(token);
	}
}
