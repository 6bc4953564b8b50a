/*
 * Rates how positively or negatively items are mentioned in an index by counting documents where
 * an item's words occur near cue words. getSentiments walks each item through lists of positive
 * and negative cue words. For each cue word, processTerm builds an unordered span-near query of
 * the item's tokens plus that cue word and returns the number of matching documents. The per-cue
 * counts are summed into one Sentiment per item. The reader given to the constructor is closed at
 * the end of the four-argument getSentiments.
 */
package org.talberio.studio.content;

import com.ga.condor.utils.StringUtils;

import java.io.IOException;
import java.text.ParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.spans.SpanNearQuery;
import org.apache.lucene.search.spans.SpanQuery;
import org.apache.lucene.search.spans.SpanTermQuery;
import org.talberio.studio.Collector;

public class SentimentAnalysis {


    private static Log LOG = LogFactory.getLog(SentimentAnalysis.class);

    String fieldName = "contents";

    private IndexReader reader;
    private IndexSearcher searcher;
    private Writer.CustomAnalyser analyzer;

    public SentimentAnalysis(IndexReader r) {
        reader = r;
        searcher = new IndexSearcher(r);
        analyzer = new Writer.CustomAnalyser(StopWords.getStandard(), true, true);
    }

    public Map<String, Sentiment> getSentiments(List<String> items) {
        // Cue words such as nomin are stems, so they match index terms only if the index was built
        // with stemming.
        String[] posTerms = {"win", "great", "nomin", "award", "super", "oscar"};
        String[] negatives = {"loose", "bad", "horrible", "worst", "boring", "suck"};
        // Up to five positions may separate the item tokens and the cue word.
        int slop = 5;
        Map<String, Sentiment> sentiments = null;
        try {
            // Any failure is printed, and null is returned instead of a map.
            sentiments = getSentiments(items, Arrays.asList(posTerms), Arrays.asList(negatives), slop);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sentiments;
    }

    public Map<String, Sentiment> getSentiments(List<String> items, List<String> posTerms, List<String> negTerms, int slop) throws IOException, ParseException, org.apache.lucene.queryParser.ParseException {
        Map<String, Sentiment> sentiments = new HashMap<String, Sentiment>();
        if (items == null || items.size() == 0) {
            Collector.appendMsg("Items can't be null");
        }

        Collector.appendMsg("Performing sentiment analysis... ");

        int posDocCnt = 0;
        int negDocCnt = 0;

        for (String item : items) {
            // The counts restart for every item, so the totals are per item.
            posDocCnt = 0;
            negDocCnt = 0;

            // docsIds containing positive matches
            for (String posTerm : posTerms) {
                // A document is counted once for each cue word it matches, so one document near
                // both win and award adds 2 to the positive total.
                posDocCnt += processTerm(item, posTerm, slop);
                LOG.debug(posDocCnt + " docs with positive "+posTerm + " for "+item);
            }

            // docsIds containing negative matches
            for (String negTerm : negTerms) {
                negDocCnt += processTerm(item, negTerm, slop);
                LOG.debug(negDocCnt + " docs with negative "+negTerm + " for "+item);
            }

            sentiments.put(item, new Sentiment(posDocCnt, negDocCnt));
        }

        // Closes the shared reader once all items are done, leaving the searcher built on it over
        // a closed reader.
        reader.close();
        reader = null;

        return sentiments;
    }

    private int processTerm(String term, String bookend, int slop) throws IOException {
        String[] tokens = StringUtils.explode(term, " ", true);

        // One clause per item token plus a final slot for the cue word. For item "harry potter"
        // and cue great, the query asks for harry, potter and great within 5 positions, in any
        // order.
        SpanQuery[] clauses = new SpanQuery[tokens.length + 1];

        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            // Tokens are not analysed, so they must already match the indexed terms in case and
            // form.
            clauses[i] = new SpanTermQuery(new Term("contents", token));
        }

        clauses[tokens.length] = new SpanTermQuery(new Term("contents", bookend));
        SpanNearQuery sp = new SpanNearQuery(clauses, slop, false);

        Hits hits = searcher.search(sp);
        return hits.length();
    }


    /**
     * Holds the matched-document totals for one item in package-private fields with no accessors.
     */
    public static class Sentiment {
        int positivesHitsCnt;
        int negativesHitsCnt;

        public Sentiment(int pos, int neg) {
            positivesHitsCnt = pos;
            negativesHitsCnt = neg;
        }
    }
}
