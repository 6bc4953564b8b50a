/*
 * Contract for scorers that turn one text into a positive count and a negative count.
 */
package com.ga.condor.sentiment.analyser;

public interface ISentimentAnalyzer {

	public int getPositiveValue(String content);
	public int getNegativeValue(String content);
}
