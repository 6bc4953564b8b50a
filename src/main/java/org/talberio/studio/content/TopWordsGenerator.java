package org.talberio.studio.content;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermDocs;
import org.apache.lucene.index.TermEnum;

/**
 * Generate Term objects with a ranked title_content.
 */
public class TopWordsGenerator {
	public static final Log LOG = LogFactory.getLog(TopWordsGenerator.class);

	/**
	 * Opens the index at the given directory and queues every term longer than two characters,
	 * weighted by document frequency, into a queue bounded by maxWords. A null field name takes
	 * terms from every field. Any failure while reading is logged and swallowed, so the caller
	 * gets a partial or empty queue instead of an exception.
	 */
	private static TermInfoQueue getTiq(File inputIndexDir, String fieldname, int maxWords) throws IOException {

		IndexReader reader = null;
		TermInfoQueue lst = new TermInfoQueue(maxWords);
		try {
			reader = IndexReader.open(inputIndexDir);
			TermEnum e = reader.terms();
			// Queue every term longer than two characters by its document frequency,
			// optionally restricted to a single field
			if (fieldname!=null) {
				while (e.next()) {
					if (e.term().text().length() > 2 && e.term().field().equals(fieldname))
						lst.insert(new TermInfo(e.term(), e.docFreq()));
				}
			} else {
				while (e.next()) {
					if (e.term().text().length() > 2)
						lst.insert(new TermInfo(e.term(), e.docFreq()));
				}
			}

		} catch (Exception e) {
			LOG.error(e);
		} finally {
			try {
				reader.close();
			}
			catch (Exception ex) {
			}
		}
		return lst;
	}

	/**
	 * Drains the queue into a list in pop order. The list holds at most maxWords entries and is
	 * empty when the index could not be read.
	 */
	public static List<TermInfo> getTopFrequencyTerms(File inputIndexDir, String fieldname, int maxWords) throws IOException {
		TermInfoQueue lst = getTiq(inputIndexDir, fieldname, maxWords);
		List<TermInfo> tiList = new ArrayList<TermInfo>(maxWords);
		for(;lst.size() != 0;) {
			TermInfo td = (TermInfo)lst.pop();
			tiList.add(td);
		}
		return tiList;
	}
	/**
	 * Scores up to 100000 candidate terms from the contents field by document frequency scaled by
	 * the NBC weight, then keeps the best maxWords of them.
	 */
	public static List<TermInfo> getTopWords(File inputIndexDir, int maxWords) throws IOException {
		Map<String,Integer> nbcMap = NBC.getMap();
		int totalNrDocs = IndexManager.nrDocs(inputIndexDir);
		LOG.trace("tot terms in index:: "+totalNrDocs);
		
		int helpLexiconLenght = 100000;
		List<TermInfo> tiList = getTopFrequencyTerms(inputIndexDir, "contents", helpLexiconLenght);

		List<TermInfo> ttiList = new ArrayList<TermInfo>(helpLexiconLenght);
		for (TermInfo tinfo : tiList) {
			//rescale to influence similarity due to number of docs, and normalise result to scale with NBC 
			double sc = tinfo.getDocFreq();
			double idf = Math.log(((double)totalNrDocs)/sc);
			
			double idf2 = NBC.getIdfNBC(tinfo.getText(), nbcMap);

			// Example: a term found in 40 documents with an NBC weight of 3 scores
			// 40*3/TFNBC_NORM. The local idf above is computed but never enters the score.
			sc = (sc*idf2)/NBC.TFNBC_NORM;
			tinfo.setDocFreq(sc);
			ttiList.add(new TermInfo(new Term("contents", tinfo.getText()),sc));
		}

		// The order of the whole list decides which maxWords terms survive the cut below.
		Collections.sort(ttiList);
		
		List<TermInfo> topwords = new ArrayList<TermInfo>(maxWords);
		// The counter starts at 1 so the loop stops right after adding the maxWords-th term. A
		// maxWords of zero or less still keeps one term.
		int i=1;
		for (TermInfo tiScored : ttiList){
			topwords.add(tiScored);
			if (i++>=maxWords) break;
		}
		Collections.sort(topwords);
		return topwords;
	}

	/**
	 * like topwords but additionally include weight for relationship complexity (actor-weight)
	 * @param idxDir index in which to find field
	 * @param maxWords max number of words for output
	 * @return vector with weighted terms
	 * @throws IOException for reading the index
	 */
	public static List<TermInfo> getTopWordsActorWeight(File idxDir, int maxWords) throws IOException {
		Map<String,Integer> nbcMap = NBC.getMap();
		int totalNrDocs = IndexManager.nrDocs(idxDir);
		LOG.debug("tot terms in index:: "+totalNrDocs);
		//number of candidate terms taken for scoring
		int helpLexiconLenght = 12000;

		// top terms of the contents field by document frequency
		List<TermInfo> tiList = getTopFrequencyTerms(idxDir, "contents", helpLexiconLenght);

		List<TermInfo> ttiList = new ArrayList<TermInfo>(100000);

		//lucense searcher on this index
		File[] indexDirs = new File[]{idxDir};
		Searcher s = new Searcher(indexDirs, StopWords.getStandard(), true);
		for (TermInfo tinfo : tiList) {
			double actorWeight = 1;

			// Each document holding the term adds the log of how many documents share its "from"
			// value. Senders with many documents raise the term's weight more; a sender with
			// exactly one document adds log(1)=0.
			for (IndexReader reader: s.getReaders()) {//act-weight
				TermDocs tds = reader.termDocs(tinfo.getTerm());
				while (tds.next()) {
					Document d = reader.document(tds.doc());
					String docRest = d.get("from");
					if (docRest != null) {
						int docRestFreqAllDocs = reader.docFreq(new Term("from",docRest));
						if (docRestFreqAllDocs>0)
							actorWeight += Math.log(docRestFreqAllDocs);
					}
				}
			}
			
			//rescale to influence similarity due to number of docs, and normalise result to scale with NBC
			double sc = tinfo.getDocFreq();
		
			double idf = Math.log(((double)totalNrDocs)/sc);
			
			Integer idfNBC = nbcMap.get(tinfo.getText());
			double idf2 = 1;
			if (idfNBC!=null)
				idf2 = (double)idfNBC;
			// Terms missing from the NBC map count as 1, which gives them the largest discount
			// factor, log(6186468). A term with an NBC count of 6186468 gets log(1)=0 and scores
			// zero.
			idf2 = 6186468/idf2;//to discount high frequent terms
			idf2 = Math.log(idf2);
			
			// Example: a document frequency of 10, with idf2 of 2.0 and actorWeight of 3.5, gives
			// a score of 70.
			sc = sc * idf2 * actorWeight;
			tinfo.setDocFreq(sc);

			ttiList.add(new TermInfo(new Term("contents", tinfo.getText()), sc ));
		}
		// The searcher is closed only when scoring finishes. An exception while reading term
		// documents leaves it open.
		s.close();
		Collections.sort(ttiList);

		List<TermInfo> topwords = new ArrayList<TermInfo>(maxWords);
		int i=1;
		for (TermInfo tiScored : ttiList){
			topwords.add(tiScored);
			if (i++>=maxWords) break;
		}
		Collections.sort(topwords);
		return topwords;
	}

}
