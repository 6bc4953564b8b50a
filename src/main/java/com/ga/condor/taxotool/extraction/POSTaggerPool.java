/*
 * Keeps a fixed stock of part-of-speech taggers built from one model file, so concurrent
 * extraction tasks each use their own tagger. Callers take one with pop, which waits while the
 * stock is empty, and give it back with push.
 */
package com.ga.condor.taxotool.extraction;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Stack;

import opennlp.tools.postag.POSModel;
import opennlp.tools.postag.POSTaggerME;
import opennlp.tools.util.InvalidFormatException;

public class POSTaggerPool {
	public static final int NUMBER_OF_INITIAL_TAGGERS = 5;
	
	private final Stack<POSTaggerME> stack = new Stack<POSTaggerME>();

	public POSTaggerPool() throws InvalidFormatException, IOException {
		initTaggers();
	}

	private void initTaggers() throws InvalidFormatException, IOException {
		FileInputStream pos = new FileInputStream("lib/opennlp/en-pos-maxent.bin");
		POSModel model = new POSModel(pos);
		
		for (int i = 0; i < NUMBER_OF_INITIAL_TAGGERS; i++) {
			stack.add(new POSTaggerME(model));	
		}
	}

	/***
	 * Blocking call to get a POS TAGGER
	 */
	public POSTaggerME pop() throws InterruptedException {
		while (true) {
			POSTaggerME tagger = tryPop();
			if (null != tagger) {
				return tagger;
			}
			// Polls every three seconds instead of waiting for a notification, so a returned
			// tagger can sit idle for up to that long.
			Thread.sleep(3000);
		}
	}

	public synchronized POSTaggerME tryPop() {
		if (stack.empty()) {
			return null;
		}
		return stack.pop();
	}

	/***
	 * This adds a POS TAGGER again to the pool
	 */
	public void push(POSTaggerME tagger) {
		stack.push(tagger);
	}

	public int size() {
		return stack.size();
	}
}
