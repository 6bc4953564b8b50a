/*
 * Serves name suggestions as a Fetcher from a names table that maps name parts to full names. The
 * constructor opens the database connection and prepares one prefix query. fetch and fetchApi run
 * that query for the trimmed query text and wrap each returned full name in a WebNode. The
 * connection stays open for the object's life until close.
 */
package com.ga.condor.forum.oscarbuzz;

import com.ga.condor.collector.apiFetchers.Fetcher;
import com.ga.condor.graph.Node;
import com.ga.condor.graph.Query;
import com.ga.condor.graph.WebNode;
import com.ga.condor.utils.Conf;

import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.servlet.NoMatchingResultsException;
import org.talberio.studio.utils.DBUtils;

public class ImdbMovieListFetcher extends Fetcher {
    
    public static final Log LOG = LogFactory.getLog(ImdbMovieListFetcher.class);
    private Connection conn;
    private PreparedStatement getNamesStmt;

    public ImdbMovieListFetcher() {
        
        // get db conn to knowrepo
        String dbName =  Conf.get ("knowrepo.imdb.db.name", "kr_imdb") ;
        this.conn = DBUtils.getDbConn (dbName) ;
        // Without a connection the object cannot serve queries, so construction fails with a
        // RuntimeException.
        if (this.conn == null){
            String msg =  "could not connecto to kr db " + dbName + ", shutting down server" ;
            LOG.fatal(msg) ;
            throw new RuntimeException(msg) ;
        }
        // db okay , create query limits
        this.setNrResults (20) ;
        
        // create db statements
        try {
            this.getNamesStmt = conn.prepareStatement("SELECT fullname FROM names WHERE name LIKE ? LIMIT 10") ;
        }
        catch (SQLException se){
            throw new RuntimeException("could not create statements: " + se) ;
        }
    }

    @Override
    public List<Node> fetch(Query query) throws NoMatchingResultsException, UnknownHostException {
        return fetchApi(query.getQueryText());
    }    

    @Override
    public List<Node> fetchApi(String queryString) throws NoMatchingResultsException, UnknownHostException {
        List<Node> hits = new ArrayList<Node>();
        try {
            // Appending % makes a prefix match, e.g. " Nic " becomes "Nic%" and matches name parts
            // starting with Nic; % or _ typed in the query also act as wildcards.
            getNamesStmt.setString(1, queryString.trim() + '%');
            ResultSet rs = getNamesStmt.executeQuery();
            while(rs.next()){
                String name = rs.getString("fullname") ;
                hits.add(new WebNode(name, name , name, name, 0)) ;
            }
        }
        catch(SQLException sq) {
            LOG.error(sq);
        }
        return hits;
    }


    @Override
    public void close(){
        try {
            if (conn != null && !conn.isClosed())
                conn.close() ;
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    
}
