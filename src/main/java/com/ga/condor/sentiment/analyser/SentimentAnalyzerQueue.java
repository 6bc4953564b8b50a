/*
 * Combines several sentiment scorers into one score per direction. The constructor reads the
 * configuration flags once and builds the list of scorers. Each get call first flattens line
 * breaks in the text, then sums what every scorer in the list returns. The negative score comes
 * back as a negated sum, so with no scorer enabled both methods return 0.
 */
package com.ga.condor.sentiment.analyser;

import com.ga.condor.sentiment.config.SentimentAnalyzerConfiuration;

import java.util.LinkedList;
import java.util.List;

public class SentimentAnalyzerQueue {

	private List<ISentimentAnalyzer> sentimentAnalysers = new LinkedList<ISentimentAnalyzer>();

	public SentimentAnalyzerQueue(SentimentAnalyzerConfiuration confiuration) {
		initAnalysers(confiuration);
	}
	
	private void initAnalysers(SentimentAnalyzerConfiuration confiuration) {

		if(confiuration.isSentimentWordList()) {
			sentimentAnalysers.add(new SimpleWordCounter());
		}
		if(confiuration.isMoodWordList()) {
			sentimentAnalysers.add(new MoodWordCounter());
		}
		if(confiuration.isSmileyCounter()) {
			sentimentAnalysers.add(new SmileyCounter());
		}
	}
	
	
	public int getPositiveValue(String content) {
		
		// Dropping \r and turning \n into a space keeps the words on either side of a line break
		// apart, so "good\r\nday" becomes "good day".
		content = cleanContent(content);
		
		
		int result = 0;
		for(ISentimentAnalyzer analyser : sentimentAnalysers) {
			result += analyser.getPositiveValue(content);
		}
		
		return result;
	}
	
	
	public int getNegativeValue(String content) {

		content = cleanContent(content);
		
		
		// Sums the raw counts, so scorer results 2 and 3 give 5, which is then returned as -5.
		int result = 0;
		for(ISentimentAnalyzer analyser : sentimentAnalysers) {
			result += analyser.getNegativeValue(content);
		}
		
		// negative returns have to be negative
		return (0 - result);
	}
	
	// clean content from new-line symbols
	private String cleanContent(String content) {
		content = content.replaceAll("\r", "");
		content = content.replaceAll("\n", " ");
		return content;
	}
	
}
