/*
 * Counts, for each sender in each selected dataset, the messages, the words and the uses of a
 * fixed list of English and German first-person words, then writes the totals through
 * EMailAnalysisDBOperations. It runs as a SwingWorker: doInBackground calls process, which loads
 * the mails of each dataset and tallies them in three maps keyed by sender. It then hands the maps
 * to insertEMailAnalysisInformation.
 */
package com.ga.condor.mailanalysis.selfreferencecounter.process;

import com.ga.condor.mailanalysis.selfreferencecounter.db.EMailAnalysisDBOperations;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.SwingWorker;

import org.talberio.studio.Dataset;

/**
 * Counts the number of self-referencing words for each mailaddress in each dataset and inserts
 * the result into the database.
 */
public class SelfReferenceCounter extends SwingWorker<Void, Void> {
	private final List<String> selfReferencingWords = new LinkedList<>();
	private final Dataset[] datasets;
	private final Connection con;
	private final boolean onlyConsiderOriginaingEMails;
	
	public SelfReferenceCounter(Dataset[] datasets, Connection con, boolean onlyConsiderOriginatingEMails) {
		// Throws for null or empty input, so a worker always has at least one dataset to go
		// through.
		if (datasets == null || datasets.length == 0) {
			throw new IllegalStateException("At least one dataset must be selected.");
		}
		this.datasets = datasets;
		this.con = con;
		onlyConsiderOriginaingEMails = onlyConsiderOriginatingEMails;
		initSelfReferencingWordList();
	}
	
	private void initSelfReferencingWordList() {
		// Both the word and the text are lowercased before matching, so "I" also matches "i" and
		// case in this list does not matter.
		selfReferencingWords.add("I");
		selfReferencingWords.add("me");
		selfReferencingWords.add("my");
		selfReferencingWords.add("ich");
		selfReferencingWords.add("mein");
		selfReferencingWords.add("mich");
		selfReferencingWords.add("mir");
	}
	
	public void process() {
		for (Dataset d : datasets) {			
			// Fresh maps for each dataset keep the counts of one dataset out of the next.
			Map<String, Integer> egoWords = new HashMap<>();
			Map<String, Integer> messageLengths = new HashMap<>();
			Map<String, Integer> messageCounts = new HashMap<>();
			
			try {
				Map<String, List<String>> content = null;
				if (onlyConsiderOriginaingEMails) {
					content = EMailAnalysisDBOperations.getInstance(con).getOriginatingContentMapForDataset(d.datasetId);
				} else {
					content = EMailAnalysisDBOperations.getInstance(con).getContentMapForDataset(d.datasetId);
				}
				for (Map.Entry<String, List<String>> entry : content.entrySet()) {
					for (String entryContent : entry.getValue()) {
						// Message counts
						Integer messageCount = messageCounts.get(entry.getKey());
						if (messageCount == null) {
							messageCount = new Integer(0);
						}
						messageCount++;
						messageCounts.put(entry.getKey(), messageCount);
						
						// Ego words
						int numEgoWords = countEgoWords(entryContent);
						Integer egoWordCount = egoWords.get(entry.getKey());
						if (egoWordCount == null) {
							egoWordCount = new Integer(0);
						}
						egoWordCount += numEgoWords;
						egoWords.put(entry.getKey(), egoWordCount);
						
						// Content length
						Integer msgLength = messageLengths.get(entry.getKey());
						if (msgLength == null) {
							msgLength = new Integer(0);
						}
						// Splits on single whitespace characters, so adjacent spaces add empty
						// parts: "a  b" counts 3 words, and an empty body counts 1.
						msgLength += entryContent.split("\\s").length;
						messageLengths.put(entry.getKey(), msgLength);
					}
				}
				EMailAnalysisDBOperations.getInstance(con).insertEMailAnalysisInformation(egoWords, messageLengths, messageCounts, d.datasetId);
			} catch (SQLException e) {
				e.printStackTrace();
			}			
		}
	}
	
	/**
	 * Counts the number of self-referencing words based on the list initialized in the constructor.
	 * @param text
	 * @return
	 */
	private int countEgoWords(String text) {
		int count = 0;
		// Each word is counted as the number of parts the lowercased text splits into around it
		// minus one: "i think i am" split on \bi\b gives three parts, so 2.
		for (String selfReferencingWord : selfReferencingWords) {
			// limit -1 keeps trailing empty parts, so matches at the end of the text are counted
			count += text.toLowerCase().split("\\b" + selfReferencingWord.toLowerCase() + "\\b", -1).length - 1;
		}
		return count;
	}

	@Override
	protected Void doInBackground() throws Exception {
		process();
		return null;
	}
}
