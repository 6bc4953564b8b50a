/*
 * Writes each article to a Lucene term index and to two database tables: the article text goes
 * into chars and each link into comm. The constructor opens the connection, prepares both insert
 * statements and configures the content writer. add is then called once per article. close must
 * follow, so that pending batches are flushed and the writer is closed.
 */
package com.ga.condor.kr.wikipedia.parsers;

import com.ga.condor.content.LuceneContentWriter;
import com.ga.condor.kr.wikipedia.analysers.WikiAnalyser;
import com.ga.condor.utils.StringUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.utils.DBUtils;

public class WikipediaIndexerWorker {
	
	

    public static final Log LOG = LogFactory
            .getLog(WikipediaIndexerWorker.class);
    
    /**
     * Flush interval shared by both prepared statement batches.
     */
    private static final long UPDATE_EACH = 5000;

	private Connection conn;
	
	private PreparedStatement charPst;
	private PreparedStatement linkPst;
	
	
	

	private long addedLinks=0;
	private long addedNodes=0;
	
	private LuceneContentWriter contentWriter;
	public WikipediaIndexerWorker(String dbName, String user, String pass){
		conn=DBUtils.getDBConn("localhost", dbName, user, pass);
		try {
			init();
		} catch (SQLException e) {
			// A failure while preparing the statements is rethrown unchecked, which aborts
			// construction.
			throw new RuntimeException(e);
		}

		contentWriter = LuceneContentWriter.getInstance("termindex"+File.separator+dbName);
		contentWriter.setAnalyzer(new WikiAnalyser());
		contentWriter.setOptimizeEvery(10000);
		contentWriter.setStoreContent(false);
	}
	
	public void createTables() throws SQLException{
		conn.createStatement().execute("ALTER TABLE comm ADD INDEX (comm_to(3))");
	}
	public void init() throws SQLException{
		charPst=conn.prepareStatement(" insert ignore into chars (datasetId, charname, content) "+
										" values (?,?,?)");
		linkPst=conn.prepareStatement(" insert ignore into comm (datasetId, comm_from, comm_to) " +
										" values (?,?,?)");
	}
	
	public void add(WikipediaArticleBean art){
		if (art == null) {
            return;
        }
        try {
			final String title = art.getTitle();
			// getText is dereferenced before the title check, so an article with no text throws
			// here and is only logged by the catch below.
			final String text = art.getText().toString();
			
			if (WikiArticleFilter.filterTitle(title) == null)
                return; // skip item, title ain't good
			
            if (text == null || text.length() == 0) {
                LOG.warn("skipping invalid doc " + title + ", empty content");
                return;
            }
            // add the contents to the index
           
            LOG.debug("indexing article:: " + title);
            contentWriter.index(title, null, null, text, null);
            
            charPst.setInt(1,1);
            charPst.setString(2,title);
            charPst.setString(3,text);
            charPst.addBatch();
            // The post-increment tests the old count. The batch therefore executes on the first
            // row (count 0) and then after every 5000 more, at rows 1, 5001, 10001 and so on.
            if(addedNodes++ % UPDATE_EACH==0){
            	charPst.executeBatch();
            }
            // add the links to the db
            final List<String> out = art.getOutlinks();
            // Links are batched even while the article's own row may still be pending, and both
            // tables use dataset id 1.
            if (out != null && out.size() > 0) {
                for (final String outLink : out) {
                    if (outLink != null) {
                        
                        linkPst.setInt(1,1);
                        linkPst.setString(2,title);
                        linkPst.setString(3,outLink);
                        linkPst.addBatch();
                        if(addedLinks++ % UPDATE_EACH==0){
                        	linkPst.executeBatch();
                        }
                    }
                }
            } else {
                // the article has no links
                LOG.warn("no outlinks for " + title);
            }
        } catch (final Exception e) {
            // A failure skips the rest of this article, but rows already added to either batch
            // stay pending until a later execute.
            LOG.error(com.ga.condor.utils.StringUtils.print(e));
        }
	}
	public void close() {
		try {
			// Flushes rows added since the last periodic execute. If the first batch fails, the
			// link batch is skipped, but the content writer is still closed.
			charPst.executeBatch();
	        linkPst.executeBatch();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		contentWriter.close();
	}

}
