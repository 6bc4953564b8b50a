/*
 * Post-processes crawled forum data through the connection passed in. computeBC reads the
 * author-to-recipient edges from comm and stores each node's betweenness centrality in
 * chars.weight. index writes every non-empty message into a fresh Lucene index, weighted by its
 * author's stored value. createTermViewTables builds term tables using the top words as a stop
 * list. index depends on the weights computeBC writes, so the steps run in that order, and close
 * ends the shared connection.
 */
package com.ga.condor.forum.oscarbuzz;

import com.ga.condor.content.LuceneContentWriter;
import com.ga.condor.utils.Conf;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.Edge.EndPoints;
import org.talberio.studio.condorview.graph.BetweennessCentrality;
import org.talberio.studio.content.StopWords;
import org.talberio.studio.content.TermController;
import org.talberio.studio.content.TermInfo;
import org.talberio.studio.content.Writer;
import org.talberio.studio.utils.DBUtils;
import org.talberio.studio.utils.FileUtils;

/**
 * run after ImdbFetcher
 * - generate BC values for characters
 * - index messages as lucene documents
 *   with BC values as their weight
 */
public class ImdbProcessor {
    public static final Log LOG = LogFactory.getLog(ImdbProcessor.class);
    private Connection conn ;
	
	public ImdbProcessor (Connection conn){
		this.conn = conn ;
	}
	
	/**
	 * Edge ids serve directly as node indexes, so the BC array is sized to the chars row count
	 * plus one, letting ids from 1 up to that count fit.
	 */
	public void computeBC() throws SQLException{
        LOG.info("fetch edges");
        long start = System.currentTimeMillis();

        ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM chars");
        rs.next();
        int nNodes = rs.getInt(1);

        // A scrollable result lets last() give the row count for sizing the edge array;
        // beforeFirst then rewinds it for reading.
        rs = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY).executeQuery("SELECT  comm_from_id, comm_to_id FROM comm");
        rs.last();
        int nEdges = rs.getRow();
        LOG.debug(" fetched " + nEdges + " edges and " + nNodes + " nodes");

        EndPoints[] edges = new EndPoints[nEdges];
        rs.beforeFirst();
        while(rs.next()){
            int from = rs.getInt ("comm_from_id") ;
            int to = rs.getInt ("comm_to_id") ;
            EndPoints ep = new EndPoints(from, to);
            // Each row's position, counted from 1, picks its slot in the array.
            edges[rs.getRow()-1] = ep;
        }

		LOG.info("compute BC");
        long bcComputation = System.currentTimeMillis();
        BetweennessCentrality bc  = new BetweennessCentrality() ;
        float v[] = bc.computeBCvalue(edges, nNodes + 1);
		LOG.info(" BC algo computed in " + (System.currentTimeMillis() - bcComputation ) + "ms");
		
		LOG.info ("store BC in db");
		PreparedStatement pst = conn.prepareStatement(" UPDATE chars SET weight = ? WHERE id = ? ");
		// Array slot i is written to chars.id i, so slot 0 updates a row only if some chars row
		// has id 0.
		for(int i = 0 ; i < v.length ; i++){
			pst.setFloat(1, v[i]) ;
			pst.setInt(2,i) ;
			pst.addBatch();
			if((i+1)==0) pst.executeBatch();
		}
		
		// This final call sends all queued updates.
		pst.executeBatch();
		LOG.info("computeBC in " + (System.currentTimeMillis() - start ) +"ms") ;
	}
	
    public void index() throws SQLException{
        long start = System.currentTimeMillis();
        // v is indexed by chars id minus one, as loadBcValues fills it.
        float v[] = loadBcValues() ;
        String path = Conf.get("knowrepo.imdb.lucene.repoPath","termindex/kr_imdb/1") ;
        // The index directory is deleted first, so each run rebuilds it from scratch.
        FileUtils.deleteDir(new File(path)) ;
        LuceneContentWriter w = LuceneContentWriter.getInstance(path);
        w.setAnalyzer(new Writer.CustomAnalyser(StopWords.getStandard(), true, false));
        String query = "SELECT id, comm_from_id, comm_time, content FROM comm" ;
        LOG.trace ("index " + query);
        ResultSet rs = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY ).executeQuery(query);
        int counter = 0 ;
        while (rs.next()){
            int id = rs.getInt("id") ;
            int communicantId = rs.getInt("comm_from_id");
            java.sql.Timestamp date =  rs.getTimestamp(3) ;
            String content = rs.getString(4) ;
            // The author's centrality becomes the document's weight in the index.
            float bwness = v[communicantId-1] ;
            // Null or empty messages are neither indexed nor counted.
            if (content != null && content != "" && content.length() > 0) {
               w.index (id + "", communicantId + "", new java.util.Date(date.getTime()), content, bwness) ;
                counter++ ;
            }
        }
        w.close() ;
        LOG.info("indexed " + counter + " docs in " + (System.currentTimeMillis() - start )+"ms") ;
    }
	
	/**
	 * Returns weights by id minus one, e.g. the chars row with id 7 lands in slot 6. The array
	 * length is the id read from column 1 of the last row.
	 */
	public float[] loadBcValues() throws SQLException {
		ResultSet rs = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY).executeQuery("SELECT id, weight FROM chars");
        rs.last();
        int nNodes = rs.getInt(1);

        LOG.debug(" fetched " + nNodes + " nodes");
 
        rs.beforeFirst();
		float[] edgeWeight = new float[nNodes];
		rs.beforeFirst();
		while(rs.next()){
			int index = rs.getInt(1);
            edgeWeight[index-1] = rs.getFloat(2);
		}
		
		return edgeWeight;
	}
    
    public void createTermViewTables() throws IOException{
        TermController termController = new TermController(conn, 1, "kr_imdb");
        // The 25 most frequent words are printed and then passed to createTerm_CommTable as its
        // stop list.
        List<TermInfo> stopWords = termController.getTopWords(25);
        for (TermInfo t : stopWords)System.out.println(t);
        termController.createTerm_CommTable(stopWords, true, false, 0.3f);
    }	
	
	public void close() throws SQLException{
		if(conn!=null &&!conn.isClosed())conn.close();
	}

    /**
     * Runs the three post-processing steps on the forum database without fetching, in the same
     * order as the controller.
     */
    public static void main (String[] argv) throws Exception {
        Connection conn = DBUtils.getDbConn(ImdbForumFetcher.DATABASE) ;
        ImdbProcessor imdbProcessor = new ImdbProcessor(conn) ;
        imdbProcessor.computeBC();
        imdbProcessor.index();
        imdbProcessor.createTermViewTables();
        imdbProcessor.close();
    }
	
}
