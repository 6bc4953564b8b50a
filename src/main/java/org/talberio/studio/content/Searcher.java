/*
 * Opens Lucene readers over one or more index directories, runs parsed queries against the
 * contents field, and turns the hits into IndexManager.Comm results. The constructor picks a plain
 * IndexSearcher for one directory, or a MultiSearcher over one IndexSearcher per directory. It
 * builds the query parser with a Writer.CustomAnalyser, which is reused to tokenise contents for
 * highlighting. Both searchHits methods parse the query, store it in the query field and run it.
 * search and searchTimeConstrained read that field to score highlight fragments, so they build
 * their Highlighter only after calling searchHits. close releases the readers and the searcher.
 */
package org.talberio.studio.content;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MultiSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleFragmenter;

public class Searcher {

    public static final Log LOG = LogFactory.getLog(Searcher.class);

    private File[] indexDirs;
    private IndexReader[] readers;
    /**
     * Either an IndexSearcher on readers[0] or a MultiSearcher spanning all readers, chosen in the
     * constructor.
     */
    private org.apache.lucene.search.Searcher searcher;

    private QueryParser parser;
    private Analyzer analyzer;
    /**
     * Holds the query last parsed by either searchHits method; each search overwrites it, and the
     * result-building methods read it to drive highlighting.
     */
    private Query query;

    public Searcher(File indexDir, Set stopWords, boolean useStemming) throws IOException {
        // Wraps the single directory in an array so both constructors share one setup path.
        this(new File[]{indexDir}, stopWords, useStemming);
    }

    public Searcher(File[] indexDirs, Set stopWords, boolean useStemming) throws IOException {
        this.indexDirs = indexDirs;
        // Checks every directory before opening any reader, so a missing one fails with
        // FileNotFoundException before any reader is opened.
        for (int i = 0; i < indexDirs.length; i++) {
            File f = indexDirs[i];
            if(!f.exists()){
                throw new FileNotFoundException(f + " does not exist");
            }
        }

        readers = new IndexReader[indexDirs.length];
        // With two or more directories, the MultiSearcher merges hits from all indexes into one
        // ranked list.
        if (indexDirs.length==1) {
            readers[0] = IndexReader.open(indexDirs[0]);
            searcher = new IndexSearcher(readers[0]);
        } else {
            org.apache.lucene.search.Searcher[] searchers = new org.apache.lucene.search.Searcher[indexDirs.length];
            for (int i = 0; i < searchers.length; i++) {
                readers[i] = IndexReader.open(indexDirs[i]);
                searchers[i] = new IndexSearcher(readers[i]);
            }
            searcher = new MultiSearcher(searchers);

        }
        analyzer = new Writer.CustomAnalyser(stopWords, useStemming, true);
        // Query terms without a field prefix search the contents field.
        parser = new QueryParser("contents", analyzer);
    }

    public int searchPhrase(String p1, String p2) throws IOException, ParseException, java.text.ParseException {
        // Builds a quoted phrase such as "stock price" from p1 stock and p2 price, so only
        // documents with the two words next to each other in that order are counted.
        String q = "\""+p1+" "+p2+"\"";
        Query query = parser.parse(q);
        Hits hits = searcher.search(query);
        return hits.length();

    }

    public List<IndexManager.Comm> searchTimeConstrained(String[] terms, String startDate, String endDate, boolean includeSummary) throws java.text.ParseException, ParseException, IOException{
        Hits hits = searchHits(terms, startDate, endDate);

        List<IndexManager.Comm> results = new ArrayList<IndexManager.Comm>();

        // Relies on searchHits having just set the query field, so fragments are scored against
        // this search's terms.
        Highlighter highlighter = new Highlighter(new QueryScorer(query));
        highlighter.setTextFragmenter(new SimpleFragmenter(60));

        int numberOfFragments = 2;

        for (int i = 0; i < hits.length(); i++) {
            String fragment = null;
            try {
                String contents = hits.doc(i).get("contents");
                // Re-tokenises the stored contents to pick the best two fragments, joined by
                // "...". Any failure, such as a document with no stored contents, is only logged
                // and leaves fragment null.
                fragment = highlighter.getBestFragments(analyzer.tokenStream("contents", new StringReader(contents)), contents, numberOfFragments, "...");
                LOG.trace(""+fragment);
            } catch (Exception e) {
                LOG.debug("could not get summary for "+ hits.doc(i).get("docId") +", "+e);
            }


            Document doc = hits.doc(i);
            float score = hits.score(i);

            String docId = doc.get("docId");
            String docText = doc.get("contents");
            // dsId must be stored as a decimal integer; otherwise parseInt throws and the whole
            // search fails.
            int dsId = Integer.parseInt(doc.get("dsId"));
            String date = doc.get("date");

            IndexManager.Comm comm = new IndexManager.Comm(dsId, fragment, docText, docId, date, score);
            results.add(comm);
        }
        return results;
    }


    private Hits searchHits(String[] terms, String startDate, String endDate) throws IOException, ParseException {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < terms.length; i++) {
            // Each term gets a leading + so it is required. For terms {"oil", "gas"}, startDate s
            // and endDate e, the string becomes "+oil +gas +date:[s TO e]", an inclusive date
            // range.
            sb.append("+").append(terms[i]).append(" ");
        }
        sb.append("+").append("date").append(":[").append(startDate).append(" TO ").append(endDate).append("]");

        String queryString = sb.toString();

        query = parser.parse(queryString);
        BooleanQuery bq = (BooleanQuery) query;
        // Lifts the clause limit, since the date range can expand into one clause per matching
        // date term and would otherwise risk TooManyClauses.
        BooleanQuery.setMaxClauseCount(Integer.MAX_VALUE);
        Hits hits = searcher.search(query);
        LOG.trace("found " + hits.length() + " matches for term " + sb.toString());
        return hits;
    }

    /**
     * Main search method. Queries and returns matching communications with highlighted summaries
     * @param terms search query
     * @return search results
     */
    public List<IndexManager.Comm> search(String terms) throws java.text.ParseException, ParseException, IOException{
        // Unlike searchTimeConstrained, the query string goes to the parser unchanged, so callers
        // can use full query syntax, and each result also carries the from field.
        Hits hits = searchHits(terms);

        List<IndexManager.Comm> results = new ArrayList<IndexManager.Comm>();

        Highlighter highlighter = new Highlighter(new QueryScorer(query));
        highlighter.setTextFragmenter(new SimpleFragmenter(60));

        int numberOfFragments = 2;

        for (int i = 0; i < hits.length(); i++) {
            String fragment = null;
            try {
                String contents = hits.doc(i).get("contents");
                fragment = highlighter.getBestFragments(analyzer.tokenStream("contents", new StringReader(contents)), contents, numberOfFragments, "...");
                LOG.trace(""+fragment);
            } catch (Exception e) {
                LOG.debug("could not get summary for "+ hits.doc(i).get("docId") +", "+e);
            }
            Document doc = hits.doc(i);
            float score = hits.score(i);
            String docId = doc.get("docId");
            String docText = doc.get("contents");
            int dsId = Integer.parseInt(doc.get("dsId"));
            String date = doc.get("date");
            String from = doc.get("from");
            IndexManager.Comm comm = new IndexManager.Comm(dsId, fragment, docText, docId, date, score, from);
            results.add(comm);
        }
        return results;
    }

    public Hits searchHits(String terms) throws java.text.ParseException, ParseException, IOException{

        // Stores the parsed query in the shared field so the highlighter in search can score
        // against it.
        query = parser.parse(terms);
        Hits hits = searcher.search(query);
        LOG.trace("found " + hits.length() + " matches for term " + terms);
        return hits;
    }


    public File[] getIndexDirs() {
        return indexDirs;
    }

    public IndexReader[] getReaders() {
        return readers;
    }

    /**
     * For a MultiSearcher this is summed across all the indexes.
     */
    public int getMaxDoc() throws IOException {
        return searcher.maxDoc();
    }

    public org.apache.lucene.search.Searcher getIs() {
        return searcher;
    }

    /**
     * Frees resources
     * @throws IOException on error
     */
    public void close() throws IOException {
        // Closes each reader and clears its directory entry, then closes the searcher; parser is
        // set to null, so the instance cannot parse queries afterwards.
        for (int i = 0; i < indexDirs.length; i++) {
            indexDirs[i] = null;
            readers[i].close();
        }
        searcher.close();
        parser = null;
    }

}
