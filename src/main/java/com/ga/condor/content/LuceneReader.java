/*
 * Runs read-only searches over an index written by LuceneContentWriter, parsing query text against
 * its content field with a StandardAnalyzer. The constructor opens one IndexReader and searcher,
 * which every method shares until close releases them. The search methods differ in what they
 * return for the top hits: stored id strings, ids parsed as integers, whole documents, or the
 * summed scores used as a buzz figure, optionally limited to a date range.
 */
package com.ga.condor.content;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.QueryFilter;
import org.apache.lucene.search.RangeQuery;
import org.apache.lucene.search.Searcher;

public class LuceneReader {
	public static final Log LOG = LogFactory.getLog(LuceneReader.class);
	protected Searcher searcher;
	protected Analyzer analyzer;
	protected IndexReader reader;
	protected QueryParser parser; 
	
	/**
	 * IndexReader.open throws IOException when no readable index exists at indexPath.
	 */
	public LuceneReader(String indexPath) throws IOException {
		reader = IndexReader.open(indexPath);	
		searcher = new IndexSearcher(reader);
		analyzer = new StandardAnalyzer();
		parser = new QueryParser(LuceneContentWriter.CONTENT_FIELD, analyzer);
	}
	
	/**
	 * Returns at most hitNr ids in score order; on a parse or search error it returns null, not an
	 * empty list.
	 */
	public List<String> searchDocs(String queryText, int hitNr){
		try{
			Query query = parser.parse(queryText);
			LOG.info("Searching for: " + query.toString(LuceneContentWriter.CONTENT_FIELD));
			Hits hits = searcher.search(query);
			
			int hitsNr = Math.min(hits.length(), hitNr);
			List<String> result = new ArrayList<String>(hitsNr+2);
			for (int i = 0; i < hitsNr; i++) {	
				LOG.trace("doc=" + hits.id(i) + " score=" + hits.score(i));	
				String idS = hits.doc(i).get(LuceneContentWriter.ID_FIELD);
				result.add(idS);
			}
			return result;
		}catch(Exception e){
			LOG.error("error while searchDocs for "+queryText+", "+e);
			return null;
		}
	}	


	/**
	 * Works like searchDocs but parses each stored id as an int. A non-numeric id throws
	 * NumberFormatException, which the catch below handles, so the whole call returns null.
	 */
	public List<Integer> searchDocsbyId(String queryText, int hits){
		try{
			Query query = parser.parse(queryText);
			LOG.info("Searching for: " + query.toString(LuceneContentWriter.CONTENT_FIELD));
			Hits hits2 = searcher.search(query);
			
			int hitsNr = Math.min(hits2.length(), hits);
			List<Integer> result = new ArrayList<Integer>(hitsNr+2);
			
			for (int i = 0; i < hitsNr; i++) {	
				LOG.trace("doc=" + hits2.id(i) + " score=" + hits2.score(i));	
				String idS =hits2.doc(i).get(LuceneContentWriter.ID_FIELD);
				result.add(new Integer(Integer.parseInt(idS)));
			}
			return result;
		}catch(Exception e){
			LOG.error("error while searchDocs for "+queryText+", "+e);
			return null;
		}
	}
	
	/**
	 * Unlike the other search methods, an error here yields the documents gathered so far, usually
	 * an empty list, rather than null.
	 */
	public List<Document> searchDocsbyIdDocs(String queryText, int hits){
		List<Document> result = new ArrayList();
		try{
			Query query = parser.parse(queryText);
			LOG.debug("Searching for: " + query.toString(LuceneContentWriter.CONTENT_FIELD));
			Hits hits2 = searcher.search(query);
			int hitsNr = Math.min(hits2.length(), hits);
			for (int i = 0; i < hitsNr; i++) {
				result.add(hits2.doc(i));
			}
		} catch (Exception e) {
			LOG.error("error while searchDocs for "+queryText+", "+e);
		}
		return result;
	}
	/**
	 * Sums the scores of the top hits. It returns -1 on error, so callers must tell that apart
	 * from the 0 returned when nothing matches.
	 */
	public float getBuzz(String queryText){
		int hits=98; // at most this many hit scores are summed
		float buzz = 0;
		try{
			Query query = parser.parse(queryText);
			LOG.debug("Searching for: " + query.toString(LuceneContentWriter.CONTENT_FIELD));
			Hits hits2 = searcher.search(query);
			int hitsNr = Math.min(hits2.length(), hits);
			LOG.debug(" #hits "+hitsNr);
			for (int i = 0; i < hitsNr; i++) {
				float score = hits2.score(i);
				buzz+=score;
			}
			return buzz;
		}catch(Exception e){
			LOG.error("error while searchDocs for "+queryText+", "+e);
			return -1;
		}
	}	 
	
	
	/**
	 * get buzz for a given time interval, bounds inclusive
	 * @param queryText
	 * @param beginDate
	 * @param endDate
	 * @return sum of the hit scores, or -1 on error
	 */
	public float getBuzz(String queryText, String beginDate, String endDate){
		int hits=98; // at most this many hit scores are summed
		float buzz = 0;
		try{

			// Date
			RangeQuery rangeQuery = new RangeQuery(new Term(LuceneContentWriter.DATE_FIELD, beginDate),
					new Term(LuceneContentWriter.DATE_FIELD, endDate), true);
			// The bounds are compared as strings with DATE_FIELD values, so they must use the
			// writer's ten-digit hour format. Documents indexed without a date never match. As a
			// filter, the range narrows the candidates without adding to their scores, so buzz
			// sums only the relevance of the text.
			QueryFilter qf = new QueryFilter( rangeQuery );
			Query query = parser.parse(queryText);
			LOG.debug("Searching for: " + query.toString(LuceneContentWriter.CONTENT_FIELD)+" with dates "+beginDate+":"+endDate);
			Hits hits2 = searcher.search(query, qf);
			int hitsNr = Math.min(hits2.length(), hits);
			LOG.debug(" #hits "+hitsNr);
			for (int i = 0; i < hitsNr; i++) {
				float score = hits2.score(i);
				buzz+=score;
			}
			return buzz;
		} catch (Exception e) {
			LOG.error("error while searchDocs for "+queryText+", "+e);
			return -1;
		}
	}

	/**
	 * The searcher is closed before the reader it wraps; after this, none of the search methods
	 * can be used.
	 */
	public void close(){
		try {
			this.searcher.close();
			this.reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
