package org.talberio.studio.content;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.talberio.studio.utils.StringUtils;

/**
 * The English stop word lists used when indexing and searching content. Each list ships beside
 * this class as a resource (stopwords/*.txt, one lowercase word a line) and is read once, on first
 * use. The getters return a new set each call, so a caller may change its copy.
 */
public class StopWords {

	public enum Type {
		ENGLISH_STOP_WORDS_MINIMAL("english_minimal.txt"),
		ENGLISH_STOP_WORDS_STANDARD("english_standard.txt"),
		ENGLISH_STOP_WORDS_EXTENDED("english_extended.txt"),
		ENGLISH_STOP_WORDS_BLOG("english_blog.txt");

		private final String resource;
		/**
		 * Read once per list, on first use under the constant's lock, and never handed out itself.
		 */
		private String[] words;

		Type(String resource) {
			this.resource = resource;
		}

		/**
		 * The words of the list, in the order of its file.
		 */
		public synchronized String[] getWords() {
			// A missing or unreadable list leaves words null, so every later call tries again and
			// throws again.
			if (words == null)
				words = load("stopwords/" + resource);
			// The copy keeps callers from changing the cached array every caller shares.
			return words.clone();
		}

		/**
		 * The words separated by commas, broken into lines for a message dialog.
		 */
		public String prettyPrint() {
			return StringUtils.prettyPrintStringArray(getWords());
		}
	}

	public static Set<String> getMinimal() {
		return asSet(Type.ENGLISH_STOP_WORDS_MINIMAL);
	}

	public static Set<String> getStandard() {
		return asSet(Type.ENGLISH_STOP_WORDS_STANDARD);
	}

	public static Set<String> getExtended() {
		return asSet(Type.ENGLISH_STOP_WORDS_EXTENDED);
	}

	public static Set<String> getBlog() {
		return asSet(Type.ENGLISH_STOP_WORDS_BLOG);
	}

	private static Set<String> asSet(Type type) {
		// Words repeated in the file become one entry here.
		return new HashSet<String>(Arrays.asList(type.getWords()));
	}

	/**
	 * Reads a list: blank lines are skipped, every other line is one word.
	 */
	private static String[] load(String resource) {
		// A relative name, resolved against this class's package.
		InputStream in = StopWords.class.getResourceAsStream(resource);
		if (in == null)
			throw new IllegalStateException("stop word list " + resource + " is missing");
		List<String> words = new ArrayList<String>();
		try {
			// Read as UTF-8 whatever the platform default.
			BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			try {
				String line;
				while ((line = br.readLine()) != null) {
					// Leading and trailing whitespace is dropped, so an indented or padded line
					// still matches as the bare word.
					line = line.trim();
					if (line.length() > 0)
						words.add(line);
				}
			} finally {
				// Closing the reader also closes the resource stream.
				br.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("could not read stop word list " + resource, e);
		}
		return words.toArray(new String[words.size()]);
	}
}
