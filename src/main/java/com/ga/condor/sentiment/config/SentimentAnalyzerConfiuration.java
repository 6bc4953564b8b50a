/*
 * Holds three on/off switches that decide which scorers the analyzer queue builds. The constructor
 * turns all three on, and a caller turns one off with its setter before handing the object to the
 * queue, which reads the flags only while it is being constructed.
 */
package com.ga.condor.sentiment.config;

public class SentimentAnalyzerConfiuration {
	
	
	
	private boolean sentimentWordList;
	private boolean moodWordList;
	private boolean smileyCounter;

	public SentimentAnalyzerConfiuration() {

		// init the analysers
		// including all possible analysers
		// For exclucding one use the corresponding set-method
		// like setSentimentWordList(false)
		setSentimentWordList(true);
		setMoodWordList(true);
		setSmileyCounter(true);
	}

	public void setSentimentWordList(boolean sentimentWordList) {
		this.sentimentWordList = sentimentWordList;
	}

	public void setMoodWordList(boolean moodWordList) {
		this.moodWordList = moodWordList;
	}

	public void setSmileyCounter(boolean smileyCounter) {
		this.smileyCounter = smileyCounter;
	}

	public boolean isSentimentWordList() {
		return sentimentWordList;
	}

	public boolean isMoodWordList() {
		return moodWordList;
	}

	public boolean isSmileyCounter() {
		return smileyCounter;
	}
}
