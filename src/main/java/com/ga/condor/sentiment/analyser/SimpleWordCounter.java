/*
 * Scores text by counting matches of words read from two list files, one word per line, with paths
 * relative to the working directory. The constructor loads both lists into sets of regular
 * expressions. Each get call then runs every expression over the text case-insensitively and
 * returns the total number of matches.
 */
package com.ga.condor.sentiment.analyser;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SimpleWordCounter implements ISentimentAnalyzer {
	
	public static final String POSITIVE_WORDLIST = "GossipInfo/positiveWords.txt";
	public static final String NEGATIVE_WORDLIST = "GossipInfo/negativeWords.txt";
	
	private Set<String> goodWords = new HashSet<String>();
	private Set<String> badWords = new HashSet<String>();

	public SimpleWordCounter() {

		readWordList(POSITIVE_WORDLIST, goodWords);
		readWordList(NEGATIVE_WORDLIST, badWords);
	}
	
	public int getNegativeValue(String content) {
		return countOccurence(content, badWords);
	}

	public int getPositiveValue(String content) {
		return countOccurence(content, goodWords);
	}
	
	/**
	 * Each pattern is compiled again on every call and scanned with find(), so a word that appears
	 * three times adds 3. Because the entries sit in a set, a word repeated in the list file
	 * counts only once.
	 */
	private int countOccurence(String content, Set<String> words) {

		int count = 0;
		for (String w : words) {
			Pattern pattern = Pattern.compile(w, Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(content);
			while (matcher.find()) {
				count++;
			}
		}

		return count;
	}
	
	/**
	 * Any failure while opening or reading is printed to standard error and swallowed, leaving the
	 * set with the lines read before it. The finally block closes the readers whether or not
	 * reading succeeded.
	 */
	private void readWordList(String filePath, Set<String> wordSet) {



		FileInputStream fstream = null;
		DataInputStream in = null;
		BufferedReader br = null;

		try {
			fstream = new FileInputStream(filePath);
			in = new DataInputStream(fstream);
			br = new BufferedReader(new InputStreamReader(in));
			String strLine;

			while ((strLine = br.readLine()) != null) {
				// Entries are lowercased and wrapped in word boundaries; they are matched
				// case-insensitively, so capitalised words in the text match too.
				String word = strLine.trim().toLowerCase();
				if (word.length() > 0) {
					wordSet.add("\\b" + word + "\\b");
				}
			}
		} catch (Exception e) {
			System.err.println("Error: " + e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}

			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}

			if (fstream != null) {
				try {
					fstream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	
}
