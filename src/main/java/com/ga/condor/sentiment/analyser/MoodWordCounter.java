package com.ga.condor.sentiment.analyser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Counts mood words: words that name a positive mood (happy, cheerful, ...) or a negative one
 * (sad, angry, ...). The two lists ship beside this class (positiveMoods.txt, negativeMoods.txt,
 * one lowercase word a line). The text is split into words at every character that is not a
 * letter or an apostrophe, and each word is compared ignoring case; every occurrence counts.
 */
public class MoodWordCounter implements ISentimentAnalyzer {

	/**
	 * Both lists are read when the counter is built; a missing list makes the constructor throw
	 * IllegalStateException.
	 */
	private final Set<String> positiveMoods = readWordList("positiveMoods.txt");
	private final Set<String> negativeMoods = readWordList("negativeMoods.txt");

	public int getPositiveValue(String content) {
		return count(content, positiveMoods);
	}

	public int getNegativeValue(String content) {
		return count(content, negativeMoods);
	}

	private int count(String content, Set<String> moods) {
		int count = 0;
		// Lowercasing first matches the lowercased lists. Example: "Happy, HAPPY day!" splits into
		// happy, happy, day, so a list holding happy counts 2. A leading separator yields an empty
		// first word, which never matches because empty lines are not stored.
		for (String word : content.toLowerCase(Locale.ENGLISH).split("[^\\p{L}']+")) {
			if (moods.contains(word))
				count++;
		}
		return count;
	}

	private static Set<String> readWordList(String resource) {
		InputStream in = MoodWordCounter.class.getResourceAsStream(resource);
		if (in == null)
			throw new IllegalStateException("mood word list " + resource + " is missing");
		Set<String> words = new HashSet<String>();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			try {
				String line;
				while ((line = br.readLine()) != null) {
					// Lowercased with the same fixed locale as the text, so the casing of a word
					// does not depend on the default locale.
					line = line.trim().toLowerCase(Locale.ENGLISH);
					if (line.length() > 0)
						words.add(line);
				}
			} finally {
				// Closing the reader also closes the resource stream, also when reading fails.
				br.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("could not read mood word list " + resource, e);
		}
		return words;
	}
}
