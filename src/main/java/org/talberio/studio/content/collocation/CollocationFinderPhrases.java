package org.talberio.studio.content.collocation;

import java.io.IOException;
import java.text.ParseException;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.document.DateTools;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hit;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.talberio.studio.Collector;
import org.talberio.studio.content.StopWords;
import org.talberio.studio.content.TermInfo;
import org.talberio.studio.content.Writer;
import org.talberio.studio.utils.Statistics;

/**
 * This class is responsible for collocation finding. Collocation finding means generating phrases 
 * out of most frequent terms in the document set using information about term co-occurence.
 *
 */
public class CollocationFinderPhrases implements CollocationFinder {
    /**
     * Shared by all instances; messages go to the commons-logging category of this class.
     */
    private static Log LOG = LogFactory.getLog(CollocationFinderPhrases.class);
    
    String fieldName = "contents";
    /**
     * Caps how many matching hits per term pair are read for dates; the setter changes it for
     * every instance.
     */
    static int DEFAULT_MAX_NUM_DOCS_TO_ANALYZE = 500;
    static int maxNumDocsToAnalyze = DEFAULT_MAX_NUM_DOCS_TO_ANALYZE;
    private boolean indexDates = true;
    /**
     * Share of all distinct term pairs kept in the result queue, e.g. 0.2 of 190 pairs for 20
     * terms keeps 38.
     */
    private float selectionRatio = 0.2F; //selects the percetage of term pairs to use for computating statistics
    
    private IndexReader reader;
    private IndexSearcher is;
    private Writer.CustomAnalyser analyzer;
    private QueryParser parser;

    public CollocationFinderPhrases(IndexReader reader) {
        this(reader, true);
    }

    /**
     * @param useStemming whether the index was built with stemming, so the query terms are reduced
     *            the same way
     */
    public CollocationFinderPhrases(IndexReader reader, boolean useStemming) {
        this.reader = reader;
        this.is = new IndexSearcher(reader);
        this.analyzer = new Writer.CustomAnalyser(StopWords.getStandard(), useStemming, true);
        // Queries always target the "contents" field through the stop-word aware analyser,
        // whatever fieldName holds.
        this.parser = new QueryParser("contents", this.analyzer);
    }

    /**
     * For each pair of the given terms counts the documents containing both and collects 
     * the resulting collocations in a queue. Closes the index reader when done.
     * 
     * @throws IOException
     * @throws ParseException
     * @throws org.apache.lucene.queryParser.ParseException 
     */
    public CollocationFinder.TopTermQueue find(List<TermInfo> terms) throws IOException, ParseException, org.apache.lucene.queryParser.ParseException {
        // Roughly one progress message per 5% of the outer loop, e.g. 45 terms give a step of 2.
        int stepSize = terms.size()/20;  // need the stepSize only for the print progress method, we don't care how many steps we take
 
        // Fewer than 20 terms would give 0, and i % 0 would throw ArithmeticException.
        if (stepSize == 0)  {
            stepSize = 1;
        }
        
        // Queue capacity is C(n,2) times the ratio, truncated; for 45 terms 990 * 0.2 gives 198.
        int numTopPairs = (int) (Statistics.combination(terms.size(), 2)*selectionRatio);
        CollocationFinder.TopTermQueue topTerms = new CollocationFinder.TopTermQueue(numTopPairs);

        
        //first we're generating pairs of terms
        TermInfo[] termarray = terms.toArray(new TermInfo[terms.size()]);

        Collocation termCommunication;
        //iterate term combinations (of distinct two) and process them 
        int numTerms = termarray.length;
        Collector.appendMsg("Retrieving communication for top " + numTerms  + " terms, this might take some time... ");
        // Each unordered pair is visited once because j starts after i, so n terms cost C(n,2)
        // searches.
        for (int i = 0; i < numTerms; i++) {
            for (int j = i+1; j < numTerms; j++) {
                termCommunication = processTerms(termarray[i], termarray[j]);
                if (termCommunication != null) {
                	  //insert the term pair in Queue only if they have been collocated in some document
                    topTerms.insert(termCommunication);
                    LOG.trace("found " + termCommunication + " hits for combination \"" + termarray[i] + " " + termarray[j] + "\"");
                }
            }

            if (i % stepSize == 0) {
                // Based on rows finished before i, so the last message shows below 100%.
                int percent = (int) (( (double) i / (double) terms.size()) * 100);
                Collector.appendMsg(" " +  percent  + "% done");
            }
        }
        
        // The reader passed to the constructor is closed here, so a second call to find on this
        // instance cannot search again.
        reader.close();
        reader = null;
        
        return topTerms;
    }
    
    /**
     * Finds co-occurences of two terms using Lucene phrases queries ("term1 AND term2")
     * 
     * @throws IOException
     * @throws org.apache.lucene.queryParser.ParseException 
     */
    private Collocation processTerms(TermInfo term1, TermInfo term2) throws org.apache.lucene.queryParser.ParseException, IOException {
      String t1 = term1.getText();
      String t2 = term2.getText();

      // Each term is quoted so a multi-word term stays a phrase, and AND requires both in one
      // document.
      Query q = parser.parse("\"" + t1 + "\"" + " AND " + "\"" + t2 + "\"");

      Hits hits = is.search(q);
      // Pairs that never share a document yield null and are left out of the queue.
      if (hits.length() == 0) {
          return null;
      }

      Collocation communication = new Collocation(term1.getText(), term2.getText(), (int) term1.getDocFreq(), (int) term2.getDocFreq());
      communication.coIncidenceDocCount = hits.length();
      
      //collect the dates of the matching documents
      if (indexDates) {
          Iterator iter = hits.iterator();
          int n = 0;
          // n is compared before it is incremented, so at most maxNumDocsToAnalyze + 1 hits are
          // read.
          while (iter.hasNext() && n++ <= maxNumDocsToAnalyze) {
              Hit hit = (Hit) iter.next();
              String dateStr = hit.get("date");
              if (dateStr != null) {
                  try {
                      communication.addDate(DateTools.stringToDate(dateStr));
                  } catch (Exception e) {
                      // A date that cannot be parsed is logged and skipped; the collocation is
                      // still returned.
                      LOG.warn("could not parse date" + e);
                  }
              }
          }

      }

      // Called after the dates are added, so the score sees the full collocation.
      communication.setStaticScore();
        
      return communication;
    }

    

    public static int getMaxNumDocsToAnalyze() {
        return maxNumDocsToAnalyze;
    }

    public static void setMaxNumDocsToAnalyze(int maxNumDocsToAnalyze) {
        CollocationFinderPhrases.maxNumDocsToAnalyze = maxNumDocsToAnalyze;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public boolean isIndexDates() {
        return indexDates;
    }

    public void setIndexDates(boolean indexDates) {
        this.indexDates = indexDates;
    }

    public void setSelectionRatio(float selectionRatio) {
        this.selectionRatio = selectionRatio;
    }

    public float getSelectionRatio() {
        return selectionRatio;
    }

}
