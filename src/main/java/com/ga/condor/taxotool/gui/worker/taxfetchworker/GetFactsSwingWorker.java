/*
 * Reads all stored content through the base class's getContentMapFromDB, then keeps only texts
 * that the langdetect library identifies as English. Each English text goes to a
 * ContentExtractionThread in a thread pool, and all the threads write into one shared,
 * synchronized fact map. The worker blocks on a semaphore until every submitted thread has
 * released a permit. It then copies the fact counts into TaxoGroupMemberModel candidates and hands
 * them to the selection frame under the prefix "Facts". Language profiles must be loaded before
 * detectLanguage is called, which is why doInBackground loads them first.
 */
package com.ga.condor.taxotool.gui.worker.taxfetchworker;

import com.cybozu.labs.langdetect.Detector;
import com.cybozu.labs.langdetect.DetectorFactory;
import com.cybozu.labs.langdetect.LangDetectException;
import com.ga.condor.taxotool.extraction.ContentExtractionThread;
import com.ga.condor.taxotool.extraction.ContentExtractionThreadPoolExecutor;
import com.ga.condor.taxotool.extraction.POSTaggerPool;
import com.ga.condor.taxotool.extraction.POSTokenizerPool;
import com.ga.condor.taxotool.gui.CheckboxSelectionFrame;
import com.ga.condor.taxotool.model.TaxoGroupMemberModel;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.sql.Connection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

import opennlp.tools.postag.POSTaggerME;
import opennlp.tools.util.InvalidFormatException;

/**
 * This worker extracts facts from the English content stored in the DB, using {@link ContentExtractionThread}s that
 * tokenize and POS-tag the text, and inserts the counted facts as candidates into the selection frame.
 */
public class GetFactsSwingWorker extends AbstractTaxoDataFetchWorker {

    private final Connection conn;

    public GetFactsSwingWorker(final CheckboxSelectionFrame groupCreationGUI, final Connection conn)
            throws FileNotFoundException, LangDetectException {
        super(groupCreationGUI);

        this.conn = conn;

    }

    @Override
    protected Void doInBackground() throws LangDetectException, FileNotFoundException, URISyntaxException {
        // Profiles are loaded only when the factory knows no languages yet, so a second run in the
        // same JVM does not load them again.
        if (DetectorFactory.getLangList().size() == 0) {
            DetectorFactory.loadProfile("langdetection/profiles");
        }
        this.groupCreationGUI.setInfo("Geting content from DB");

        this.groupCreationGUI.setProgressIndeterminate(true);

        /** Map of the content loaded from the DB */
        Map<String, String> contentMap = null;

        // If the DB read fails, the error is shown and contentMap is empty, so nothing is
        // extracted.
        contentMap = this.getContentMapFromDB(contentMap, this.conn);

        this.groupCreationGUI.setProgressIndeterminate(false);

        // Several extraction threads write to this map at once, so it is wrapped as synchronized,
        // and the TreeMap keeps its keys sorted.
        final Map<String, Integer> factListResults = Collections.synchronizedMap(new TreeMap<String, Integer>());

        final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();

        // The semaphore starts with zero permits, so the later acquire blocks until the submitted
        // threads have released enough permits; with nothing submitted, acquire(0) returns at
        // once.
        final Semaphore fetchContentWorkerSemaphore = new Semaphore(0);
        final ContentExtractionThreadPoolExecutor extractionThreadPool = new ContentExtractionThreadPoolExecutor(
                workQueue, this.groupCreationGUI);

        POSTaggerPool tagger = null;
        POSTokenizerPool tokenizer = null;
        
        try {
        	tagger = new POSTaggerPool();
        	tokenizer = new POSTokenizerPool();
        } catch (InvalidFormatException e) {
        	e.printStackTrace();
        } catch (IOException e) {
        	e.printStackTrace();
        }

        // Counts only the texts actually submitted, so it matches the number of permits awaited:
        // for example, with 10 texts of which 7 are English, the worker acquires 7.
        int contentCount = 0;

        for (String content: contentMap.values()) {
            try {
                // A text whose detection throws is logged and skipped without being counted, so it
                // cannot hold up the semaphore wait.
                if (this.detectLanguage(content).equals("en")) {
                    contentCount++;
                    extractionThreadPool.execute(new ContentExtractionThread(this.groupCreationGUI, content,
                            factListResults, fetchContentWorkerSemaphore, tokenizer, tagger));
                }

            } catch (final LangDetectException e) {
                System.err.println(e.getMessage());
            }
        }
 
        try {
            // wait until every submitted extraction thread has released its permit
            fetchContentWorkerSemaphore.acquire(contentCount);
            if (!extractionThreadPool.isShutdown()) {
                extractionThreadPool.shutdown();
            }

            final List<TaxoGroupMemberModel> fetchedCandidates = new LinkedList<TaxoGroupMemberModel>();
            this.groupCreationGUI.setInfo("Extracting model from facts");

            // Copying into a new TreeMap takes a sorted snapshot to iterate over, so the loop
            // never walks the synchronized map directly; each fact becomes a candidate with its
            // count and a membership of -1.
            for (final Entry<String, Integer> factEntry : new TreeMap<String, Integer>(factListResults).entrySet()) {
                // TODO Make membership for root node configurable
                fetchedCandidates.add(new TaxoGroupMemberModel(factEntry.getKey(), factEntry.getValue(), -1));
            }
            this.updateCandidatesAndFinishFetching(fetchedCandidates, "Facts");

        } catch (final InterruptedException e) {
            e.printStackTrace();
        }

        return null;
    }

    private String detectLanguage(String content) throws LangDetectException {
    	// Each call builds a fresh Detector for one text; DetectorFactory.create needs the
    	// profiles that doInBackground loads first.
    	Detector detector = DetectorFactory.create();
        detector.append(content);
        String lang = detector.detect();
        return lang;
    }
    
  /**
   * Accepts exactly the four Penn Treebank noun tags (singular, plural, proper singular, proper
   * plural) and returns false for every other tag.
   */
  public final boolean isNoun(String tag) {
	  return (tag.equals("NN") || tag.equals("NNS") || tag.equals("NNP") || tag.equals("NNPS"));
  }
    
  /**
   * The tagger returns one tag per input token, in the same order as the tokens.
   */
  public String[] extractTags(String[] tokens, POSTaggerME tagger) {
    String[] tags = tagger.tag(tokens);
    return tags;
  }
    
	public static void main(String args[]) throws FileNotFoundException {
	}
}
