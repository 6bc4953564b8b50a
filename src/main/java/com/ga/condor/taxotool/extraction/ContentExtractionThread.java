/*
 * Finds noun phrases in one text and counts each one in a map shared with other tasks. run borrows
 * a tokenizer and a tagger from their pools, joins each run of consecutive noun tags into one
 * space-separated phrase and adds one to that phrase's count. The finally block returns both tools
 * and releases one semaphore permit.
 */
package com.ga.condor.taxotool.extraction;

import com.ga.condor.taxotool.gui.CheckboxSelectionFrame;

import java.util.Map;
import java.util.concurrent.Semaphore;

import opennlp.tools.postag.POSTaggerME;
import opennlp.tools.tokenize.TokenizerME;

/***
 * Analyses a text content and puts the extracted fact in the factCounterMap map
 */
public class ContentExtractionThread implements Runnable {
	private final CheckboxSelectionFrame groupCreationGUI;
	private final String content;
	private final Map<String, Integer> factCounterMap;
	private final Semaphore sem;

	private POSTokenizerPool tokenizerPool;
	private POSTaggerPool taggerPool;

	private static int counter = 0;

	public ContentExtractionThread(CheckboxSelectionFrame groupCreationGUI, String content, Map<String, Integer> factCounterMap,
			Semaphore sem, POSTokenizerPool tokenizerPool, POSTaggerPool taggerPool) {
		this.groupCreationGUI = groupCreationGUI;
		this.content = content;
		this.factCounterMap = factCounterMap;
		this.sem = sem;
		this.tokenizerPool = tokenizerPool;
		this.taggerPool = taggerPool;
	}

	@Override
	public void run() {
		TokenizerME tokenizer = null;
		POSTaggerME tagger = null;
		
		try {
			tokenizer = tokenizerPool.pop();
			tagger = taggerPool.pop();
			
			String[] tokens = tokenizer.tokenize(content);
			if (tokens == null)
				return;

			// get the POS of the tokens
			String[] pos = tagger.tag(tokens);

			String currentNoun = "";
			boolean isInNoun = false;
			// Runs one step past the last tag to flush a phrase that ends the text. For "The
			// search engine runs" tagged DT NN NN VBZ, steps 1 and 2 build "search engine", which
			// is counted at step 3.
			for (int i = 0; i <= pos.length; i++) {
				if (i < pos.length && isNoun(pos[i])) {
					currentNoun += " " + tokens[i].trim();
					isInNoun = true;
				} else if (isInNoun) { // end of the noun phrase
					currentNoun = currentNoun.trim();
					groupCreationGUI.setInfo("Inserting fact: " + currentNoun);

					Integer counter = factCounterMap.get(currentNoun);
					if (counter == null)
						counter = 0;
					counter = counter + 1;
					factCounterMap.put(currentNoun, counter);

					isInNoun = false;
					currentNoun = "";
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			counter++;
			
			taggerPool.push(tagger);
			tokenizerPool.push(tokenizer);
			
			// Reached on every exit, including the early return and an interrupted pop, so each
			// run releases exactly one permit.
			sem.release();
		}
	}

	public final boolean isNoun(final String pos) {
		return pos.equals("NN") || pos.equals("NNS") || pos.equals("NNP") || pos.equals("NNPS");
	}
}
