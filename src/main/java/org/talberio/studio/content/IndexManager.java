/*
 * Maps each dataset to an index directory at rootPath/folder/datasetId and hands out Writer and
 * Searcher objects over those directories. It also deletes an index directory, counts its
 * documents and reads a stop list kept inside it. Comm is a plain record for one search hit, with
 * its float score turned into an int. Every instance method builds its path from the current
 * rootPath, so a setRootPath call changes where all later calls look.
 */
package org.talberio.studio.content;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.analysis.WordlistLoader;
import org.talberio.studio.utils.FileUtils;

public class IndexManager  {
    public static final Log LOG = LogFactory.getLog(IndexManager.class);

    public static final String TERM_INDEX_PATH = "termindex";

    public static final String DOCID_FIELD = "docId";
    public static final String CONTENT_FIELD = "contents";
    public static final String DATE_FIELD = "date";
    public static final String DATASETID_FIELD = "dsId";
    public static final String FROM_FIELD = "from";
    public static final String STOPLIST = "stoplist.txt";

    protected String rootPath;

    public IndexManager(String rootPath){
    	this.rootPath=rootPath;
    }
    
    public static class Comm{
        public int dsId;
        public String summary;
        public String content;
        public String docId;
        public int score;
        public String date;
        public String from;
        
        public Comm( int datasetId, String summary, String content, String docId, float score){
            this.summary = summary;
            this.content = content;
            this.docId = docId;
            // The score is scaled by 1000 and truncated toward zero, so 0.4567 becomes 456 and
            // anything below 0.001 becomes 0.
            this.score = new Float(score*1000).intValue();
            this.dsId = datasetId;
        }
        public Comm( int datasetId, String summary, String content, String docId, String date, float score){
            this(datasetId, summary, content, docId, score);
            this.date = date;
        }
        public Comm( int datasetId, String summary, String content, String docId, String date, float score, String from){
            this(datasetId, summary, content, docId, date, score);
            this.from = from;
        }
        public String toString(){
            return dsId+":"+summary+":"+content+":"+docId+":"+score+":"+date+":"+from;
        }
    }

    /**
     * Static and driven by the root passed in, so it ignores any instance's rootPath.
     */
    public static boolean existsIndex(String root, String folder, int datasetId){
        return new File(root+File.separator+folder+File.separator+datasetId).exists();
    }

    public static int nrDocs(String root, String folder, int dsId) throws IOException {    
    	return nrDocs(new File(root+File.separator+folder+File.separator+dsId));
    }

    public static int nrDocs(File dir) throws IOException {    
    	// Opens a full Searcher over the one directory with the standard stop words only to read
    	// its maximum document count, then closes it.
    	Searcher searcher=new Searcher(new File[]{dir}, StopWords.getStandard(),true);
    	int nrDocs=searcher.getMaxDoc();
    	searcher.close();
    	return nrDocs;
    }

    /**
     * Returns false both when the path is missing and when it exists but is not a directory; in
     * that case nothing is deleted.
     */
    public boolean deleteIndex(String folder, int datasetId) throws IOException{
        File indexFile = getIndexFile(folder, datasetId);
        if ( indexFile.exists() && indexFile.isDirectory()){
            FileUtils.deleteDir(indexFile);
            return true;
        } else{
            return false;
        }
    }

    public Writer getWriter(String folder, int datasetId, Set stopFilter, boolean removeExistingIndex, boolean lowerCase, boolean setFields) throws IOException{
        // A null stop filter becomes an empty set, so the Writer always receives a non-null set.
        if(stopFilter == null)
            stopFilter = new HashSet();
        return new Writer(getIndexFile(folder, datasetId), datasetId, stopFilter, removeExistingIndex, lowerCase, setFields);
    }
    public Searcher getSearcher(String folder, int datasetId, Set stopwords, boolean lowerCase) throws IOException{
        return getSearcher(folder, new int[]{datasetId}, stopwords, lowerCase);
    }
    public Searcher getSearcher(String folder, int[] datasetIds, Set stopwords, boolean lowerCase) throws IOException{
        // An empty id array is rejected, since a Searcher needs at least one index directory.
        if(datasetIds.length < 1)
            throw new IOException("No dataset selected");
        
        File indexFiles[] = new File[datasetIds.length];
        for (int i = 0; i < datasetIds.length; i++){
            indexFiles[i] = getIndexFile(folder, datasetIds[i]);
        }

        return new Searcher(indexFiles, stopwords, lowerCase);
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public File getIndexFile(String folder, int dataSetId) {
        return new File(rootPath+File.separator+folder+File.separator+dataSetId);
    } 

    /**
     * The stop list lives inside the dataset's own index directory.
     */
    public File getStopFile(String folder, int dataSetId) {
        return new File( rootPath+File.separator+folder+File.separator+dataSetId+File.separator+STOPLIST);
    }
    
    /**
     * Returns null both when the file cannot be read and when it holds no words, so a caller sees
     * "no stop words" in either case and cannot tell them apart.
     */
    public Set getStopSet(String folder, int dataSetId){
        File stopFile = getStopFile(folder, dataSetId);
        Set stopSet = null;
        try {
            stopSet = WordlistLoader.getWordSet(stopFile);
        } catch (IOException e) {
            return null;
        }
        if(stopSet.size() == 0){
            stopSet = null;
        }
        return stopSet;
    }
}
