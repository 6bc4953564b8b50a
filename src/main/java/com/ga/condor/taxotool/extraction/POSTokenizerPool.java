/*
 * Keeps five tokenizers built from one model file, read from a path relative to the working
 * directory, for concurrent extraction tasks. pop waits until one is free, and each borrowed
 * tokenizer comes back through push.
 */
package com.ga.condor.taxotool.extraction;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Stack;

import opennlp.tools.tokenize.TokenizerME;
import opennlp.tools.tokenize.TokenizerModel;
import opennlp.tools.util.InvalidFormatException;

public class POSTokenizerPool {
	public static final int NUMBER_OF_INITIAL_TAGGERS = 5;

	private final Stack<TokenizerME> stack = new Stack<TokenizerME>();

	public POSTokenizerPool() throws InvalidFormatException, IOException {
		initTokanizers();
	}

	private void initTokanizers() throws InvalidFormatException, IOException {
		FileInputStream tokenStream = new FileInputStream("lib/opennlp/en-token.bin");
		TokenizerModel model = new TokenizerModel(tokenStream);

		for (int i = 0; i < NUMBER_OF_INITIAL_TAGGERS; i++) {
			stack.add(new TokenizerME(model));
		}
	}

	/***
	 * Blocking call to get a tokenizer
	 */
	public TokenizerME pop() throws InterruptedException {
		while (true) {
			TokenizerME tokenizer = tryPop();
			if (null != tokenizer) {
				return tokenizer;
			}
			Thread.sleep(3000);
		}
	}

	/**
	 * Locks the pool so the empty check and the pop happen as one step; without the lock, two
	 * callers could both see the last item and the second pop would throw on an empty stack.
	 */
	public synchronized TokenizerME tryPop() {
		if (stack.empty()) {
			return null;
		}
		return stack.pop();
	}

	/***
	 * This adds a tokenizer again to the pool
	 */
	public void push(TokenizerME tokenizer) {
		stack.push(tokenizer);
	}

	public int size() {
		return stack.size();
	}
}
