package com.ga.condor.kr.wikipedia.analysers;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.StopFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;
import org.talberio.studio.content.StopWords;

/**
 * Analyser for the text of Wikipedia articles as found in the XML dump (wiki markup). The markup
 * is taken out first: comments, references, templates ({{...}}), tables ({|...|}), HTML tags, and
 * links ([[target|label]] keeps its label, [[target]] its target, [url label] its label);
 * then the text is tokenised as by Lucene's StandardAnalyzer and standard stop words are removed.
 * No stemming, so the index is searched with a StandardAnalyzer.
 */
public class WikiAnalyser extends Analyzer {

	/**
	 * Comments are removed first so that markup inside them is never read as links or templates.
	 */
	private static final Pattern COMMENT = Pattern.compile("(?s)<!--.*?-->");
	/**
	 * The self-closing form <ref name=x/> is tried first. Otherwise the ref runs up to the nearest
	 * </ref>.
	 */
	private static final Pattern REF = Pattern.compile("(?s)<ref[^>/]*/>|<ref[^>]*>.*?</ref>");
	/**
	 * This only matches a template with no braces inside it, so each pass removes only the
	 * innermost level.
	 */
	private static final Pattern TEMPLATE = Pattern.compile("(?s)\\{\\{[^{}]*\\}\\}");
	private static final Pattern TABLE = Pattern.compile("(?s)\\{\\|.*?\\|\\}");
	private static final Pattern TAG = Pattern.compile("<[^>]+>");
	private static final Pattern FILE_LINK = Pattern.compile("\\[\\[(?:[Ff]ile|[Ii]mage|[Cc]ategory):[^\\]]*\\]\\]");
	private static final Pattern LABELLED_LINK = Pattern.compile("\\[\\[[^\\]|]*\\|([^\\]]*)\\]\\]");
	private static final Pattern LINK = Pattern.compile("\\[\\[([^\\]]*)\\]\\]");
	private static final Pattern EXTERNAL_LINK = Pattern.compile("\\[(?:https?|ftp)://\\S*\\s?([^\\]]*)\\]");
	private static final Pattern QUOTES = Pattern.compile("'{2,}");

	private final Set<String> stopSet = StopWords.getStandard();

	@Override
	public TokenStream tokenStream(String fieldName, Reader reader) {
		// The whole article is read into a string first, because the patterns work on the full
		// text rather than on a stream.
		TokenStream result = new StandardTokenizer(new StringReader(stripMarkup(read(reader))));
		result = new StandardFilter(result);
		result = new LowerCaseFilter(result);
		return new StopFilter(result, stopSet);
	}

	static String stripMarkup(String text) {
		text = COMMENT.matcher(text).replaceAll(" ");
		text = REF.matcher(text).replaceAll(" ");
		// nested templates are removed from the inside out
		String before;
		// The loop stops after a pass that changes nothing, e.g. {{a {{b}} c}} needs two passes.
		// Unbalanced braces are left in the text.
		do {
			before = text;
			text = TEMPLATE.matcher(text).replaceAll(" ");
		} while (!text.equals(before));
		text = TABLE.matcher(text).replaceAll(" ");
		text = TAG.matcher(text).replaceAll(" ");
		// File, image and category links are removed whole before the link patterns, which would
		// otherwise keep their target text.
		text = FILE_LINK.matcher(text).replaceAll(" ");
		// Labelled links must go before plain links; otherwise LINK would keep "target|label" as
		// the text.
		text = LABELLED_LINK.matcher(text).replaceAll("$1");
		text = LINK.matcher(text).replaceAll("$1");
		text = EXTERNAL_LINK.matcher(text).replaceAll("$1");
		// Two or more apostrophes are bold/italic markup. A single one, as in "don't", is kept.
		return QUOTES.matcher(text).replaceAll("");
	}

	private static String read(Reader reader) {
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[4096];
		try {
			int n;
			while ((n = reader.read(buf)) != -1)
				sb.append(buf, 0, n);
		} catch (IOException e) {
			// tokenStream cannot throw IOException, so a read failure is rethrown unchecked.
			throw new IllegalStateException("could not read the article text", e);
		}
		return sb.toString();
	}
}
