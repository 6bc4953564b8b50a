/*
 * Keeps one process-wide Lucene IndexWriter and adds text documents to it, each with an id, an
 * optional owner, an optional hour-resolution date and an optional boost. getInstance fixes the
 * index path on its first call; later calls return the same object whatever path they pass. The
 * first index call creates the writer, so setAnalyzer has to run before that to take effect. close
 * optimizes and then closes the writer, and all writer access is synchronized on the instance.
 */
package com.ga.condor.content;

import com.ga.condor.utils.Conf;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.DateTools;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.talberio.studio.utils.FileUtils;

public class LuceneContentWriter {
	public static final Log LOG = LogFactory.getLog(LuceneContentWriter.class);
	public static final String CONTENT_FIELD = "contents";
	public static final String ID_FIELD = "id";
	public static final String WEIGHT_FIELD = "weight";
	public static final String DATE_FIELD = "date";
	public static final String OWNER_FIELD = "owner";
	private static LuceneContentWriter instance = null;
	private String contentRepoPath = null;
	/**
	 * Read from "lucene.optimizeEvery" with a default of 2000; index optimizes whenever the count
	 * of earlier documents is a multiple of this value.
	 */
	private int optimizeEvery = 0;

	private File indexDir;
	private Analyzer analyzer;

	private IndexWriter indexWriter;
	/**
	 * When false, the content field is indexed but not stored, so searches can match it but hits
	 * cannot return the text.
	 */
	private boolean doStoreContent = true;
	private int counterAdd = 0;



	public static synchronized LuceneContentWriter getInstance(String path) {
		if (LuceneContentWriter.instance == null) {
			LuceneContentWriter.instance = new LuceneContentWriter(path);
		}
		return LuceneContentWriter.instance;
	}

	private LuceneContentWriter(String path) {
		this.contentRepoPath = path;
		this.optimizeEvery = Conf.getInt("lucene.optimizeEvery",2000);
		this.indexDir = new File(contentRepoPath);
		this.analyzer = new StandardAnalyzer();
		
	}
	
	public void setOptimizeEvery(int optimizeEvery2) {
		this.optimizeEvery  = optimizeEvery2;
		
	}

	public void setAnalyzer(Analyzer analyzer2) {
		this.analyzer = analyzer2;
		
	}

	public void setStoreContent(boolean storeContent) {
		this.doStoreContent = storeContent;
		
	}	
	public String getContentRepoPath() {
		return contentRepoPath;
	}
	
	public synchronized void optimize(){
		if (indexWriter == null) {
			LOG.debug("closing nothing since content index not initialized");
			return;
		}
		try {
			indexWriter.optimize();
			LOG.debug("Optimized index");
		} catch (IOException e) {
			LOG.error(e.getStackTrace());
		}
	}
	public synchronized void close(){
		if (indexWriter == null) {
			LOG.debug("closing nothing since content index not initialized");
			return;
		}
		try {
			indexWriter.optimize();
			indexWriter.close();
			LOG.debug("closed content index");
		} catch (IOException e) {
			LOG.error("error closing content index:: "+e.getStackTrace());
		}
	}
	
	public static void deleteIndex(String path){
		try {
			FileUtils.deleteDir(new File(path));
		} catch (Exception e) {
			LOG.error("error while deleting index:"+e);
		}
	}

	private synchronized int increaseDocCounter() {
		return counterAdd++;	
	}
	
	private synchronized int getDocCounter() {
		return counterAdd;	
	}

	public synchronized boolean index(String id, String owner, Date date, String text, Float boost) {
		if (indexWriter == null) {
			try {
				// The third argument true makes Lucene create a fresh index at indexDir, replacing
				// any index already there.
				indexWriter = new IndexWriter(indexDir, analyzer, true);
				// Keeps each segment's files separate instead of packing them into a single
				// compound file.
				indexWriter.setUseCompoundFile(false);
			} catch (IOException e) {
				e.printStackTrace();
				LOG.error(e);
			}
		}
		Document doc = new Document();
		// The id and owner are indexed untokenized, so a search matches them only as whole exact
		// strings.
		doc.add(new Field(ID_FIELD,  id + "", Field.Store.YES, Field.Index.UN_TOKENIZED));
		if (owner != null) doc.add(new Field(OWNER_FIELD,  owner + "", Field.Store.YES, Field.Index.UN_TOKENIZED));
		// Term vectors with positions and offsets are kept for the content, whether or not the
		// text itself is stored.
		doc.add(new Field(CONTENT_FIELD, text, doStoreContent ? Field.Store.YES : Field.Store.NO, Field.Index.TOKENIZED, Field.TermVector.WITH_POSITIONS_OFFSETS));
		if (date != null) {            
			// At hour resolution DateTools yields a sortable ten-digit yyyyMMddHH string, and
			// LuceneReader's date-range buzz compares against values in this form.
			String dateAsString = DateTools.dateToString(date, DateTools.Resolution.HOUR);
			doc.add(new Field(DATE_FIELD,dateAsString+"", Field.Store.YES, Field.Index.UN_TOKENIZED));
		}
		if (boost != null)
			doc.setBoost(boost);
		try {
			indexWriter.addDocument(doc);
			// The counter is checked before it is incremented, so the first document (count 0)
			// triggers an optimize; with the default of 2000, the next optimize comes at the
			// 2001st document.
			if (getDocCounter() % optimizeEvery == 0) {
				indexWriter.optimize();
			}
			increaseDocCounter();
			return true;
		} catch (IOException e) {
			LOG.warn("could not index document:: "+e);
			return false;
		}
	}
}
