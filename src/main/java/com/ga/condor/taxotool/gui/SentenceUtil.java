/*
 * Holds one shared instance that loads a sentence model and a part-of-speech model from files
 * under the opennlp directory when the class loads. It also offers helpers for spacing out
 * punctuation and testing tags.
 */
package com.ga.condor.taxotool.gui;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import opennlp.tools.postag.POSModel;
import opennlp.tools.sentdetect.SentenceModel;

public class SentenceUtil {
	protected SentenceModel sentenceModel;
	protected POSModel posModel;
	
	private static SentenceUtil instance = new SentenceUtil();
	
	
	public static SentenceUtil getInstance() {
		return instance;
	}
	
	/**
	 * A missing file is printed, not rethrown, so getInstance still returns an instance whose
	 * models may be null; if the first file is missing, the second is not read.
	 */
	private SentenceUtil() {
		try {
			init();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void init() throws FileNotFoundException {
		InputStream modelIn = new FileInputStream("opennlp/de-sent.bin");
		try {
			sentenceModel = new SentenceModel(modelIn);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (modelIn != null) {
				try {
					modelIn.close();
				} catch (IOException e) {
				}
			}
		}
		
		InputStream posIn = new FileInputStream("opennlp/de-pos-maxent.bin");
		try {
			posModel = new POSModel(posIn);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (posIn != null) {
				try {
					posIn.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public String prepareString(String s) {
		if (s.length() == 0)
			return s;

		// Each check looks only at the first occurrence, but replaceAll then pads every
		// occurrence: "a(b)" becomes "a (b)", then "a ( b)", then "a ( b )". When a character is
		// absent, indexOf gives -1, so the before-check fails and the after-check reads the first
		// character, with replaceAll changing nothing.
		if (s.indexOf("(") > 0 && !Character.isWhitespace(s.charAt(s.indexOf("(") - 1)))
			s = s.replaceAll("\\(", " (");
		if (s.indexOf("(") < s.length() - 1 && !Character.isWhitespace(s.charAt(s.indexOf("(") + 1)))
			s = s.replaceAll("\\(", "( ");
		if (s.indexOf(")") > 0 && !Character.isWhitespace(s.charAt(s.indexOf(")") - 1)))
			s = s.replaceAll("\\)", " )");
		if (s.indexOf(")") < s.length() - 1 && !Character.isWhitespace(s.charAt(s.indexOf(")") + 1)))
			s = s.replaceAll("\\)", ") ");
		if (s.indexOf(",") > 0 && !Character.isWhitespace(s.charAt(s.indexOf(",") - 1)))
			s = s.replaceAll(",", " ,");
		if (s.indexOf(",") < s.length() - 1 && !Character.isWhitespace(s.charAt(s.indexOf(",") + 1)))
			s = s.replaceAll(",", ", ");
		if (s.indexOf(";") > 0 && !Character.isWhitespace(s.charAt(s.indexOf(";") - 1)))
			s = s.replaceAll(";", " ;");
		if (s.indexOf(";") < s.length() - 1 && !Character.isWhitespace(s.charAt(s.indexOf(";") + 1)))
			s = s.replaceAll(";", "; ");
		// A final '.', '?' or '!' right after a non-space becomes a separate " .", so "Done!"
		// turns into "Done .".
		if (s.length() > 1 && !Character.isWhitespace(s.charAt(s.length() - 2))
				&& (s.charAt(s.length() - 1) == '.' || s.charAt(s.length() - 1) == '?' || s.charAt(s.length() - 1) == '!'))
			s = s.substring(0, s.length() - 1) + " .";
		return s;
	}

	public final boolean isNoun(final String pos) {
	    return (pos.equals("NN") || pos.equals("NE") || pos.equals("TRUNC"));
	  }
}
