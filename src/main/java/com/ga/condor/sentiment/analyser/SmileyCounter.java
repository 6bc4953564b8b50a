/*
 * Scores text by counting emoticons from two fixed sets, one positive and one negative. The
 * constructor fills the sets, and each get call searches the text for the emoticons in the
 * matching set.
 */
package com.ga.condor.sentiment.analyser;

import java.util.HashSet;
import java.util.Set;

public class SmileyCounter implements ISentimentAnalyzer {

	private Set<String> positiveSmileys = new HashSet<String>();
	private Set<String> negativeSmileys = new HashSet<String>();


	public SmileyCounter() {
		initSmileys();
	}
	
	/**
	 * Matching is a plain case-sensitive substring search, so the upper-case and lower-case letter
	 * forms are listed separately.
	 */
	private void initSmileys() {

		positiveSmileys.add(":)");
		positiveSmileys.add(":-)");
		positiveSmileys.add(":d");
		positiveSmileys.add(":D");
		positiveSmileys.add(":-d");
		positiveSmileys.add(":-D");
		
		
		negativeSmileys.add(":(");
		negativeSmileys.add(":-(");
		negativeSmileys.add(":S");
		negativeSmileys.add(":-S");
		negativeSmileys.add(":/");
		negativeSmileys.add(":-/");
		negativeSmileys.add(":p");
		negativeSmileys.add(":-p");
		negativeSmileys.add(":P");
		negativeSmileys.add(":-P");
	}
	
	
	
	
	@Override
	public int getNegativeValue(String content) {
		return countOccurence(content, negativeSmileys);
	}

	@Override
	public int getPositiveValue(String content) {
		return countOccurence(content, positiveSmileys);
	}
	
	private int countOccurence(String content, Set<String> smileys) {
		
		int count = 0;
		int start = 0;
		
		for(String s : smileys) {
			
			// Moving the index only one past the start of each hit lets overlapping occurrences
			// count.
			while((start = content.indexOf(s, start)) != -1) {
				start++;
				count++;
			}
		}
		
		return count;
	}

}
