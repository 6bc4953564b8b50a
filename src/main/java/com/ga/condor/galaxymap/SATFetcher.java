/*
 * Runs every active row of the configuration database's query table whose interval has elapsed,
 * collecting its results into that row's own database. The constructor opens the configuration
 * connection. fetch reads each row and builds a Query from it. Twitter rows are routed to a
 * Twitter collector writing mail tables; other rows go to a CollectorController writing website
 * tables. fetch then stores the run time back in the row and closes that row's data connection.
 * dataConn is instance state reassigned for each query, and main builds one instance and calls
 * fetch once.
 */
package com.ga.condor.galaxymap;

import com.ga.condor.collector.CollectorController;
import com.ga.condor.collector.apiFetchers.Fetcher;
import com.ga.condor.graph.Query;
import com.ga.condor.twitterFetcher.TwitterCommCollectorController;
import com.ga.condor.utils.Conf;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.db.DBTableCreator;
import org.talberio.studio.utils.ConsoleLogger;
import org.talberio.studio.utils.DBUtils;

/**
 * script for fetching Condor trends.
 */

public class SATFetcher {
    public static final Log LOG = LogFactory.getLog(SATFetcher.class);

    private Connection confConn;
    /**
     * Connection to the database of the query being handled; null between queries.
     */
    private Connection dataConn;

    public SATFetcher() {
        try {
            //connect to config table
            confConn = DBUtils.getDbConn(Conf.get("server.conf.db", "fetcher_conf"));
        } catch (Exception e) {
            LOG.error(e);
            // Construction fails outright, since fetch cannot run without the configuration
            // connection.
            throw new RuntimeException(e);
        }
    }

    public void closeConnections(){
        try{
            // Either connection may be null, so each is checked; a close failure is only logged.
            if(confConn!=null) confConn.close();
            if(dataConn!=null) dataConn.close();
        } catch (SQLException e){
            LOG.info("Could not close connections");
        }
    }

    /**
     * fetch results for all active queries for all databases...
     */
    public void fetch() {
        LOG.info("starting fetching of trends");
        // One timestamp for the whole run: it decides which rows are due and becomes every handled
        // row's lastrun, in seconds.
        long timeMillis = System.currentTimeMillis();

        try {
            //query mysql to get active queries.
            Statement stmt1 = confConn.createStatement();
            String queryString = "SELECT * FROM  query WHERE active=1";
            ResultSet rs1 = stmt1.executeQuery(queryString);

            //for each active query
            while (rs1.next()) {
                //get database parameters
                String myQuery = rs1.getString("query");
                String myFetcher = rs1.getString("fetcher");
                int queryId = rs1.getInt("id");
                // Interval and lastrun are seconds compared against the run start. With lastrun
                // 1000 and interval 3600, the row is skipped until a run starts at second 4600 or
                // later.
                long myInterval = rs1.getLong("interval");
                long myLastRun = rs1.getLong("lastrun");
                String myMarket = rs1.getString("bing_market");
                String myGeocode = rs1.getString("geocode");
                String myVideoSorting = rs1.getString("video_sorting");
                String myDbName = rs1.getString("database");
                int myNrResults = rs1.getInt("nr_results");
                int myDepth = rs1.getInt("depth");
                // Flag columns are ints; any nonzero value counts as true.
                boolean myOnlyRetweets = rs1.getInt("only_retweets")!=0;
                boolean myFetchFollowers = rs1.getInt("fetch_followers")!=0;
                
                //check whether query is due for update
                if ((myLastRun + myInterval) > timeMillis/1000 )
                    continue;

                //create query object
                Query q = new Query(myQuery.trim());
                q.setItemId(queryId);

                // Null or empty market, geocode and sorting columns leave the Query's own values
                // untouched.
                if(myMarket!=null && !myMarket.equals(""))
                    q.setMarket(myMarket);

                if(myGeocode !=null && !myGeocode.equals(""))
                    q.setGeocode(myGeocode);
                if(myVideoSorting !=null && !myVideoSorting.equals("")){
                    try{
                      q.setSorting(Query.SORT_OPTIONS.valueOf(myVideoSorting));
                    } catch(Exception ex){ }//unknown sorting values are ignored
                }

                // Both collectors take a list, so the single query is wrapped in one.
                List<Query> queryList = new ArrayList<Query>();
                queryList.add(q);

                //handle twitter differently
                if (myFetcher.equalsIgnoreCase("twitter")) {
                    // dataConn is reassigned per query and closed once that query has been
                    // handled.
                    dataConn = DBUtils.createNewDb(myDbName);
                    // Twitter results go into mail tables created in the query's database.
                    DBTableCreator.createMailTables(dataConn);
                    // Initialize collectorcontroller
                    ConsoleLogger logger = new ConsoleLogger();
                    TwitterCommCollectorController twitCont = new TwitterCommCollectorController();
                    twitCont.setUp(logger);
                    twitCont.setConn(dataConn);
                    twitCont.setSendToTrunk(false); //do not export to SAT
                    twitCont.setGeocode(myGeocode);
                    twitCont.setOnlyRetweets(myOnlyRetweets);
                    twitCont.setFetchAllFollowers(myFetchFollowers);

                    //Call processCom method
                    LOG.info("querying twitter query " + myQuery + " into " + myDbName);
                    try {
                        twitCont.processCom(queryList, myNrResults, myDepth, logger, null, null);
                    } catch (Exception ex) {
                        // a failing twitter query is skipped
                        LOG.error("error during fetching twitter query '" + q.toString() + "'. Skipping.", ex);
                    }

                } else {
                    Fetcher.Type fetcher = null;
                    try {
                        // The fetcher column must name a Fetcher.Type constant exactly. This check
                        // is case-sensitive, unlike the twitter test. Otherwise the row is skipped
                        // before any database is created and without updating lastrun, so it is
                        // tried again on the next run.
                        fetcher = Fetcher.Type.valueOf(myFetcher);
                    } catch (Exception e) {
                        LOG.error("No valid fetcher type given for query with id " + queryId + ". ");
                        continue;
                    }

                    //create database
                    dataConn = DBUtils.createNewDb(myDbName);
                    DBTableCreator.createWebsiteTables(dataConn);

                    //Initialize collectorcontroller
                    CollectorController webCont = new CollectorController();
                    webCont.setConn(dataConn);

                    //Call process method and write results into new db
                    LOG.info("querying " + myQuery + " into " + myDbName);
                    webCont.process(queryList, fetcher, myNrResults, myDepth, new ConsoleLogger());
                }

                //update last_run time
                String sql = "UPDATE query SET lastrun=" + timeMillis/1000 + " WHERE id=" + queryId;
                // Reached after either branch, including a twitter query whose failure was caught,
                // so that row also waits a full interval before retrying.
                Statement stup = confConn.createStatement();
                stup.execute(sql);

                //close the data connection of this query
                DbUtils.closeQuietly(dataConn);
                // Cleared so the finally block does not close this connection a second time.
                dataConn = null;
            }
        } catch (SQLException e) {
            // An SQL or driver-class failure anywhere in the loop abandons all remaining rows.
            LOG.error("Database error!", e);
        } catch (ClassNotFoundException e) {
            LOG.error("No MySQL driver class found. ", e);
        } finally{
            //close the data connection
            if(dataConn!=null){
                // Only non-null when the loop was left by an exception partway through a query.
                try{
                    dataConn.close();
                } catch (SQLException ex){}
            }
        }
        LOG.info("done trend fetching :-)");

    }
    public static void main(String[] args){
        SATFetcher trendFetcher = new SATFetcher();
        trendFetcher.fetch();
    }
}
