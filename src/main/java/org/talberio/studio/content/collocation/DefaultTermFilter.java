package org.talberio.studio.content.collocation;

import java.util.Set;

import org.talberio.studio.content.StopWords;

/**
 * Lets through terms worth building phrases from: at least three characters, not a standard
 * stop word and holding at least one letter (no numbers or symbols only).
 */
public class DefaultTermFilter implements TermFilter {

	/**
	 * Each filter holds its own copy of the set.
	 */
	private final Set<String> stopWords = StopWords.getStandard();

	public boolean processTerm(String term) {
		// "ab" is too short; "a1b" passes, holding a letter.
		if (term == null || term.length() < 3)
			return false;
		// The lists are lowercase, so the term is lowercased for the lookup only.
		if (stopWords.contains(term.toLowerCase()))
			return false;
		for (int i = 0; i < term.length(); i++) {
			if (Character.isLetter(term.charAt(i)))
				return true;
		}
		return false;
	}
}
