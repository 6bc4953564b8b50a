/*
 * Runs the forum pipeline as a command-line job. fetch reads the last fetched timestamp from a
 * file and hands it to ImdbForumFetcher. postProcess opens the forum database and runs
 * ImdbProcessor's BC computation, Lucene indexing and term table creation in that order. Each run
 * method adds up the error codes of the steps it runs and ends the JVM with that sum as exit
 * status, so 0 means every step reported success.
 */
package com.ga.condor.forum.oscarbuzz;

import com.ga.condor.utils.Conf;
import com.ga.condor.utils.StringUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.Connection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.utils.DBUtils;

/**
 * fetch data from forums 
 * and creates 
 * * the BC values for each communicant 
 * * community word index / communicant index
 */
public class ImdbForumController {

    public static final Log LOG = LogFactory.getLog(ImdbForumFetcher.class);

    /**
     * Post-processing runs even if fetching fails; for example a fetch error 5 plus a
     * post-processing error 4 exits with 9.
     */
    public void  run() {
        int errorCode = 0 ;
        errorCode += fetch() ;
        errorCode += postProcess() ;

        System.exit(errorCode);
    }

    public void  runFetching() {
        int errorCode = 0 ;
        errorCode += fetch() ;
        System.exit(errorCode);
    }

    public void  runPostProcess() {
        int errorCode = 0 ;
        errorCode += postProcess() ;
        System.exit(errorCode);
    }
    
    // fetch data from imdb forum
    // starting from the date stored in the last fetched file
    private int fetch() {
        String fn = Conf.get ("ImdbLastFetchedDateFileName", "lastFetched.txt") ;        
        int fetchReturnCode = 0 ;
        // A missing or unreadable file falls back to "0", a crawl from the beginning; an empty
        // file gives null, which fails the fetcher's number parse and leads to error code 5.
        String lastFetchedDateString = "0" ;
        BufferedReader bf;
        try {
            bf = new BufferedReader (new FileReader (fn)) ;
            lastFetchedDateString= bf.readLine() ;
            bf.close(); 
        }
        catch (Exception e) {
            lastFetchedDateString= "0" ;
        }
        ImdbForumFetcher fetcher = new ImdbForumFetcher();
        
        try {
            fetcher.fetch (lastFetchedDateString);
        }
        catch (Exception e) {
            LOG.error(StringUtils.print (e));
            fetcher.setErrorCode(5) ;
        }
        return fetcher.getErrorCode();
    }

    // post process the fetched posts: 
    // * compute BC values
    // * compute TermContent index 
    private int postProcess(){
        int postProcessingErrorCode = 0 ;
        Connection conn = DBUtils.getDbConn(ImdbForumFetcher.DATABASE) ;
        ImdbProcessor imdbProcessor = new ImdbProcessor(conn) ; 
        try{
            // computeBC must run before index, because index reads the weights that computeBC
            // stores in chars.
            imdbProcessor.computeBC() ;
            imdbProcessor.index() ;            
            imdbProcessor.createTermViewTables();
            imdbProcessor.close() ;
            
        }
        catch (Exception e){
            LOG.error(StringUtils.print (e));
            // Any failure skips the remaining steps, including close, and reports code 4.
            postProcessingErrorCode = 4 ;
        }

        return postProcessingErrorCode ; 
    }
}
