package org.talberio.studio.content.collocation;

import com.clarkware.profiler.Profiler;
import com.ga.condor.utils.StringUtils;

import java.io.IOException;
import java.text.ParseException;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.document.DateTools;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.Hit;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.spans.SpanNearQuery;
import org.apache.lucene.search.spans.SpanQuery;
import org.apache.lucene.search.spans.SpanTermQuery;
import org.talberio.studio.Collector;
import org.talberio.studio.content.TermInfo;
import org.talberio.studio.utils.Statistics;

/**
 * This class is responsible for collocation finding. Collocation finding means generating phrases 
 * out of most frequent terms in the document set using information about term co-occurence.
 *
 */
public class CollocationFinderSpanQueries {
    private static Log LOG = LogFactory.getLog(CollocationFinderSpanQueries.class);
    
    /**
     * Default differs from the phrase-based finder; the setter changes it for every instance.
     */
    static int DEFAULT_MAX_NUM_DOCS_TO_ANALYZE = 1500;
    static int maxNumDocsToAnalyze = DEFAULT_MAX_NUM_DOCS_TO_ANALYZE;
    String fieldName = "contents";
    
    private IndexReader reader;
    private IndexSearcher is;

    /**
     * Span clauses may be up to this many positions apart, in either order.
     */
    int slopSize = 3;

    private boolean indexDates = true;
    private float selectionRatio = 0.2F; //selects the percetage of term pairs to use for statistics, defaults 0.2 selects most 20% of term pairs

    public CollocationFinderSpanQueries(IndexReader reader) {
        this.reader = reader;
        this.is = new IndexSearcher(reader);
    }

    /**
     * For each pair of the given terms counts the documents containing both and collects 
     * the resulting collocations in a queue. Closes the index reader when done.
     * 
     * @throws IOException
     * @throws ParseException
     */
    public CollocationFinder.TopTermQueue find(List<TermInfo> terms) throws IOException, ParseException {
        // Roughly one progress message per 5% of the outer loop; at least 1 so the modulo below
        // cannot divide by zero.
        int stepSize = terms.size()/20;  // need the stepSize only for the print progress method, we don't care how many steps we take
 
        if (stepSize == 0)  {
            stepSize = 1;
        }
        
        // Queue capacity is C(n,2) times the ratio, e.g. 20 terms give 190 * 0.2 = 38 slots.
        int numTopPairs = (int) (Statistics.combination(terms.size(), 2)*selectionRatio);
        CollocationFinder.TopTermQueue topTerms = new CollocationFinder.TopTermQueue(numTopPairs);

        //first we're generating pairs of terms
        TermInfo[] termarray = terms.toArray(new TermInfo[terms.size()]);

        Collocation termCommunication;
        //iterate term combinations (of distinct two) and process them 
        int numTerms = termarray.length;
        Collector.appendMsg("Retrieving communication for top " + numTerms  + " terms, this might take some time... ");
        Profiler.begin("getCommSpanQuery:iterate");
        // Each unordered pair is visited once because j starts after i.
        for (int i = 0; i < numTerms; i++) {
            System.currentTimeMillis();

            for (int j = i + 1; j < numTerms; j++) {
                termarray[j].getText();
                
                termCommunication = processTerms(termarray[i], termarray[j]);
                if (termCommunication == null) {
                    continue;
                }
                topTerms.insert(termCommunication);
            }

            if (i % stepSize == 0) {
                // Based on rows finished before i, so the last message stays below 100%.
                int percent = (int) (((double) i / (double) terms.size()) * 100);
                Collector.appendMsg(" Coocurences: " + percent + "% done");
            }
        }
        // The constructor's reader is closed here, so this instance cannot search again
        // afterwards.
        reader.close();
        reader = null;
        // Ends the profiling span begun before the loop and prints the totals.
        Profiler.end("getCommSpanQuery:iterate");
        Profiler.print();

        return topTerms;
    }

    
   /**
    * Finds co-occurrences of two terms using
    *  Lucene Span Queries
    * @throws IOException
    * @throws ParseException
    */
    private Collocation processTerms(TermInfo term1, TermInfo term2) throws IOException, ParseException, ParseException {

        String terms = term1.getText() + " " + term2.getText();
        // Both terms are split on spaces and duplicates removed, so a repeated word gives one span
        // clause and multi-word terms give one clause per word.
        String[] termsuniq = StringUtils.uniq(StringUtils.explode(terms, " ", true));
        SpanQuery[] spanQ = new SpanQuery[termsuniq.length];
    
        for (int i = 0; i < termsuniq.length; i++) {
            String t = termsuniq[i];
            // Always searches "contents", whatever fieldName holds.
            spanQ[i] = new SpanTermQuery(new Term("contents", t));
        }    
        // The final false makes matches unordered, so "b a" counts the same as "a b" within the
        // slop.
        SpanNearQuery q2 = new SpanNearQuery(spanQ, slopSize, false);
        Hits hits = is.search(q2);
        // Pairs never found near each other return null and are left out of the queue.
        if (hits.length() == 0) {
            return null;
        }
        Collocation communication = new Collocation(term1.getText(), term2.getText(), (int) term1.getDocFreq(), (int) term2.getDocFreq());
        communication.coIncidenceDocCount = hits.length();
        // Scored before dates are added, unlike the phrase-based finder.
        communication.setStaticScore();
        if (indexDates) {
            // Every hit is read here; maxNumDocsToAnalyze is not applied.
            for (Iterator iter = hits.iterator(); iter.hasNext();) {
                Hit hit = (Hit) iter.next();
                String dateStr = hit.get("date");
                if (dateStr == null) {
                    continue;
                }
                try {
                    communication.addDate(DateTools.stringToDate(dateStr));
                } catch (ParseException e) {
                    // A bad date is logged and skipped; the collocation is still returned.
                    LOG.warn("could not parse date" + e);
                }
            }
        }
        
        return communication;
    }
    
    public static int getMaxNumDocsToAnalyze() {
        return maxNumDocsToAnalyze;
    }

    public static void setMaxNumDocsToAnalyze(int maxNumDocsToAnalyze) {
        CollocationFinderSpanQueries.maxNumDocsToAnalyze = maxNumDocsToAnalyze;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public int getSlopSize() {
        return slopSize;
    }

    public void setSlopSize(int slopSize) {
        this.slopSize = slopSize;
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
