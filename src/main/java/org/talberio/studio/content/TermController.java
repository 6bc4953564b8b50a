package org.talberio.studio.content;

import com.clarkware.profiler.Profiler;
import com.ga.condor.utils.StringUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.analysis.WordlistLoader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermFreqVector;
import org.apache.lucene.index.TermPositionVector;
import org.apache.lucene.index.TermVectorOffsetInfo;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.search.Similarity;
import org.talberio.studio.Collector;
import org.talberio.studio.CommType;
import org.talberio.studio.SetConstraintsDialog;
import org.talberio.studio.Utilities;
import org.talberio.studio.content.collocation.Collocation;
import org.talberio.studio.content.collocation.CollocationFinder;
import org.talberio.studio.content.collocation.CollocationFinderPhrases;
import org.talberio.studio.content.collocation.DefaultTermFilter;
import org.talberio.studio.content.collocation.TermFilter;
import org.talberio.studio.servlet.NoMatchingResultsException;
import org.talberio.studio.utils.DBUtils;
import org.talberio.studio.utils.LoggerWriter;

/**
 * Tools to process messages: indexing and searching messages.
 * 
 * Main methods are:
 *  index(): 
 *                  Generate lucene index
 *  getTopWords():
 *                  Find the most frequent words
 *  getTopPhrases():
 *                  Find best phrases
 *  getFromTermEntered():
 *                  Score a single term
 * 
 * 	The general process is
 * 
 *  	(1) messages are collected from the DB
 * 	(2) indexing is carried using lucene
 * 	(3) top words/phrases and co-occurences of terms are
 * 	    computed from the index
 */
public class TermController
{
  private static Log LOG = LogFactory.getLog(TermController.class);

  final int WRITES = 3;

  // prefix of the table holding the ids of the selected messages
  public final static String CURMSG_SITE = "msg_site";

  final int COMMONS = 3;

  final int MAXHASHSIZE = 5000;

  // db conn and struc info
  java.sql.Connection conn; // db connnection

  int datasetId; // dataset to be analyzed
  
  Object curInsertMsg; // the current message being processed

  /**
   * Names of the tables used for the selected messages, the term/word
   * relations, the terms of each message, the term communications and the
   * document communications.
   */
  String curMsg_siteT, term2wordT, term2msgT, term_commT, doc_commT;

  String msg_field, cfield, ctable, ctime, comm_from;

  /**
   * a general jdbc statement
   */
  Statement sta;

  /**
   * The kind of time filter.
   */
  int timeTag;

  /**
   * The first date used to filter.
   */
  Date beginTimeDate;

  /**
   * The second date used to filter.
   */
  Date endTimeDate;

  /**
   * A content filter, turned into an SQL condition on the content field when
   * selecting the documents to index.
   */
  String queryStr;

  /**
   * User defined terms whose words are marked in the term2word table.
   */
  private HashSet<String> usr_terms;

  /**
   * Whether numbers are indexed.
   */
  private boolean doIndexNumbers = false;
  
  public static final String TERM_INDEX_PATH = "termindex";
  
  private IndexManager indexManager;
  
  private String db;

  /**
   * True if we use stemming in the lucene search index.
   */
  private boolean useStemming = true;

  /**
   * A user defined set of stop words.
   */
  private Set stopWords;

  /**
   * Indicates that an existing index is reused instead of being rebuilt.
   */
  
  private boolean useCurrentIndex;

  /**
   * Indicates that NLP tools are used when indexing.
   */
  private boolean useNlp = false;

  /**
   * Dataset id used to locate the index.
   */
  private int dsId;

/**
 * Table and field names are fixed here from datasetId. dsId holds the same value and locates the
 * index.
 */
public TermController( java.sql.Connection _conn, int dsId, String _db ) throws IOException {
    
    this.dsId = dsId;
    this.db = _db;
    this.conn = _conn;
    
    init( dsId );
    
    indexManager = new IndexManager( TERM_INDEX_PATH );

  }

  /**
   * The static CommType settings are read once, so changing commTypeId afterwards does not update
   * these fields.
   */
  private void init(int datasetId)
  {
    this.datasetId = datasetId;
    curMsg_siteT = TermController.getCur_MSG_SITE_Table(datasetId);
    term_commT = CommType.getTerm_CommTable(datasetId);
    term2wordT = CommType.getTerm2wordTable(datasetId);
    term2msgT = CommType.getTerm2msgTable(datasetId);
    doc_commT = CommType.getDoc_CommTable(datasetId);
    msg_field = TermController.getMsg_field();
    ctime = CommType.comm_time;
    
    
    if ( CommType.commTypeId == 1 )
    {
      cfield = "content";
      ctable = CommType.charTable;
      comm_from = "link_from";
    }
    else if ( CommType.commTypeId == 4 )
    {
      cfield = "item_content";
      ctable = "item_url";
      // For type 4 the receiver column serves as comm_from.
      comm_from = CommType.comm_to;
    }
    else if ( CommType.commTypeId == 3 )
    {
      ctable = "docs";
      cfield = "content";
      // A null comm_from tells indexDocs to pass no sender.
      comm_from = null;
    }
    else
    {
      cfield = CommType.comm_content;
      ctable = CommType.commTable;
      comm_from = CommType.comm_from;
    }
  }


  /**
   * Index the documents from the database. Which documents are chosen
   * from the database depends on the given parameters <code>timeTag</code>,
   * <code>beginTimeDate</code>, <code>endTimeDate</code> and 
   * <code>queryStr</code>.
   * 
   * @param timeTag Used to filter the db
   * @param beginTimeDate ...
   * @param endTimeDate ...
   * @param queryStr ...
   * @throws SQLException  Exception
   * @throws Exception  Exception
   */
  public void index(int timeTag, Date beginTimeDate, Date endTimeDate,
      String queryStr) throws SQLException, Exception
  {

    this.timeTag = timeTag;
    this.beginTimeDate = beginTimeDate;
    this.endTimeDate = endTimeDate;
    this.queryStr = queryStr;

    sta = conn.createStatement();

    // reuse the existing index if requested, otherwise rebuild it
    if ( IndexManager.existsIndex(TERM_INDEX_PATH, db, dsId) )
    {
      // Reusing skips steps 1 and 2 and fillTerm2msg, so the selection, term2msg and term2word
      // tables keep their previous contents.
      if ( useCurrentIndex )
      {
        Collector.appendMsg("\nSkipping Step 1 & 2 : indexing of messages");
        return;
      }
      else {
        indexManager.deleteIndex(db, dsId);
      }
    }

    Collector.appendMsg("\nStep 1: Collecting documents that match your selection criteria");
    Collector.showProgress(100, 5);
    long start = System.currentTimeMillis();
    int totalNumber = getRightDocuments();
    
    if ( totalNumber == 0 )
    {
      Collector.appendMsg("All the documents have been processed");
      // the term2word table still needs to be updated if some terms are annotated
      updateUserTermField();
      return;
    }

    Collector.appendMsg("\nStep 2 : Starting indexing of messages (need to process " + totalNumber + " documents)");
    if ( Collector.isStopped() ) return;

    Writer writer = indexManager.getWriter( db, dsId, stopWords, useStemming, doIndexNumbers, useNlp );
    indexDocs(writer);
    // The writer must be closed before fillTerm2msg opens a reader, or the reader would not see
    // the newly added documents.
    writer.close();
    // The stop words used for this index are saved beside it.
    File stopFile =indexManager.getStopFile(db, dsId);
    BufferedWriter stopWriter = new BufferedWriter( new FileWriter(stopFile) );
    stopWriter.write( StringUtils.toList(stopWords) );
    stopWriter.flush();
    stopWriter.close();
    // This must follow indexDocs, which creates the term2word table it fills.
    fillTerm2msg();

    long elapse = System.currentTimeMillis() - start;
    Collector.appendMsg("Spent "+ elapse + " on indexing");
  }


  
  /**
   * Stores the ids of all the documents that fullfill the requirements
   * in the msg_site table and returns their number.
   * 
   * @throws SQLException
   */
  private int getRightDocuments() throws SQLException
  {
    String dateMatchStr = SetConstraintsDialog.getTimeMatchSQL(timeTag, beginTimeDate,
        endTimeDate);
    String condition = "";
    int number = 0;

    if ( queryStr != null ) condition = Utilities.parseContentStr(queryStr, cfield);

    // CREATE ... SELECT both makes and fills the table. Every copied row gets process = 1, the
    // flag indexDocs filters on.
    String sql = " create table " + curMsg_siteT
        + " ( process TINYINT(1) default 1, index (" + msg_field + ")) ENGINE=MyISAM ";
    
    if ( msg_field.equals(CommType.comm_id) )
    {
      // Numeric message ids: the date filter applies to the content rows themselves.
      sql += " select " + msg_field + " from " + ctable + " where datasetId = " + datasetId + " and " + cfield
          + " != '' ";

      if ( dateMatchStr.length() > 0 )
      {
        sql += " AND " + dateMatchStr;
      }

      if ( condition.length() > 0 )
      {
        sql += " AND " + condition;
      }
    }
    else
    { // String
      // String ids occur in several content rows, hence distinct. The date filter keeps an id if
      // any communication in the period has it as sender or receiver.
      sql += " SELECT distinct " + msg_field + " FROM " + ctable + " where datasetId = " + datasetId + " and " + cfield
          + " != '' ";
      
      if ( condition.length() > 0 )
      {
        sql += " AND " + condition;
      }

      if ( dateMatchStr.length() > 0 )
      {
        sql += " And " + msg_field + " IN ( SELECT " + CommType.comm_from + " from " + CommType.commTable + " where "
            + dateMatchStr + " UNION SELECT " + CommType.comm_to + " FROM " + CommType.commTable + " WHERE "
            + dateMatchStr + ")";
      }
    }

    // The table is dropped first so each call replaces the previous selection.
    sta.execute(" drop table if exists " + curMsg_siteT);
    sta.execute(sql);
    // For CREATE ... SELECT the update count is the number of rows copied, that is, the number of
    // selected documents.
    number = sta.getUpdateCount();
    // Zero matches always throw, so callers never receive 0.
    if ( number == 0 )
    {
      sta.close();
      throw new SQLException("You do not have any valid doc/messages for your condition.");
    }
    
    // Above 20000 documents the user must confirm. Any answer other than OK cancels with an
    // SQLException.
    if ( number > 20000 )
    {
      if ( JOptionPane.showConfirmDialog(null, "There are totally " + number + " documents as the result. "
          + "Do you want to continue? ") != JOptionPane.OK_OPTION )
      {
        throw new SQLException("Operation is cancelled");
      }
    }
    return number;
  }

  /**
   * Indexes the selected messages, reading them in batches of 2000.
   * 
   * @throws IOException
   * @throws SQLException
   * @throws ParseException
   */
  private void indexDocs(Writer writer) throws SQLException, IOException, ParseException
  {


    int cnt = 0;

    // The unique key on word maps each word to a single term. The table is only created when
    // missing, so user_term marks survive a re-index.
    String table = " CREATE TABLE if not exists " + term2wordT + " ( " + " `term` varchar(255) default NULL, "
        + " `word` varchar(255) default NULL, " + "  `user_term` char(1) default '0', "
        + " UNIQUE KEY `word` (`word`), KEY term (term)  " + ") ENGINE=MyISAM ";

    sta.execute(table);
    
    // contents of several comments are concatenated into one value
    if ( CommType.commTypeId == 1 )
      sta.execute("SET SESSION group_concat_max_len = 16777215 ");

    String sql;
    boolean checkTime = true;
    Object curMsg = null;

    while (true)
    {
      sql = "";
      if ( CommType.commTypeId == 1 )
      {// one message with multiple
        // comments
        sql += " select " + msg_field + " , group_concat(" + cfield + ") as " + cfield;
      }
      else sql += " select " + msg_field + " , " + ctime + " , " + cfield;

      if ( CommType.commTypeId != 3
          && CommType.commTypeId != 1)
        sql += ", " + comm_from;

      sql += " from " + ctable + " where datasetId = " + datasetId;
      
      if ( curMsg != null ) // the (msg_field > cuurentMessageId) just insure we scan the table one by one
      {
        sql += "  AND " + msg_field + " > ? ";
      }
      
      sql += " And " + msg_field + " in ( Select " + msg_field + " from " + curMsg_siteT + " where process = 1 ) ";

      if ( CommType.commTypeId == 1 )
      {
        sql += " group by " + msg_field;
      }

      // Keyset paging depends on this order. Each batch of up to 2000 rows resumes after the last
      // id of the previous one, so without ordering, rows would be skipped or read twice.
      sql += " order by " + msg_field;

      sql += " limit 2000 ";

      PreparedStatement batchQuery = conn.prepareStatement(sql);
      if ( curMsg != null )
      {
        if ( curMsg instanceof String )
          batchQuery.setString(1, (String) curMsg);
        else
          batchQuery.setObject(1, curMsg);
      }
      ResultSet userComm = batchQuery.executeQuery();
      
      LOG.debug("Total memory " + Runtime.getRuntime().totalMemory() +
          "  Free memory " + Runtime.getRuntime().freeMemory());
      

      // last() both ends the loop on an empty batch and, through getRow, gives this batch's row
      // count. beforeFirst rewinds for the scan.
      if ( !userComm.last() )
      {
        userComm.close();
        batchQuery.close();
        userComm = null;
        System.gc();
        break;
      }
      
      int totalSize = userComm.getRow();
      userComm.beforeFirst();
      
      while (userComm.next())
      {
        String curComm = null;
        int curCommId = -1;
        
        // Ids named site or item_url are read as strings and all others as ints. The -1 is only a
        // placeholder for string ids and is never used.
        if ( msg_field.equals("site") || msg_field.equals("item_url") )
        {
          curComm = userComm.getString(msg_field);
        }
        else
        {
          curCommId = userComm.getInt(msg_field);
        }

        String curContent = userComm.getString(cfield);
        
        String currentId = curComm == null ? curCommId + "" : curComm;
        
        if ( cnt++ % 100 == 0 )
        {
          Collector.appendMsg("Indexing message nr "+cnt+ " with id " + currentId);
        }

        Timestamp tmpTime = null;
        String userCommFrom = null;
        
        if ( checkTime )
        {
          try
          {
            tmpTime = userComm.getTimestamp(ctime);
          }
          catch (SQLException e)
          {
            // The first failed read of the time column turns time reading off for the rest of the
            // run. For commTypeId 1 the batch query selects no time column, so those documents
            // take their times from the link rows below.
            checkTime = false;
            tmpTime = null;
          }
        }
        
        if ( CommType.commTypeId != 1 )
        {
          // documents (type 3) have no sender column
          writer.index(currentId, curContent, tmpTime, comm_from == null ? null : userComm.getString(comm_from) );
        }
        else
        { 
          
          // A site is indexed as one document per link it sent. Each has the id "site time", that
          // link's sender and time, and the site's whole concatenated content. fillTerm2msg strips
          // the time part again.
          String _sql = "SELECT " + comm_from + ", " + ctime + " FROM " + CommType.commTable + " WHERE " + comm_from
              + "=? AND datasetId = ?";
          
          PreparedStatement statement = conn.prepareStatement(_sql);
          statement.setString(1, curComm);
          statement.setInt(2, datasetId);
          ResultSet rset = statement.executeQuery();
          
          /*
           * TODO: Would it be advisable to use only the last recorded timestamp
           * here, NOT each one? Should there be a call to this method that does
           * just that, returns a Document and the indexer only speaks java
           * Lists of Documents?
           */
          while (rset.next())
          {
            userCommFrom = rset.getString(comm_from);
            tmpTime = rset.getTimestamp(ctime);
            writer.index( currentId +" "+ tmpTime, curContent, tmpTime, userCommFrom);
          }
          statement.close();
        }
        
        if ( userComm.getRow() == totalSize )
        {   
          // The last row of the batch sets the resume point. currentId is always a String, so the
          // next query binds it with setString.
          curMsg = currentId;
        }
        
      }
      
      userComm.close();
      batchQuery.close();
      userComm = null;
      System.gc();
    }
  }

  /**
   * Create the term_comm table for a set of terms given as strings. Terms
   * that are not found in the index are skipped.
   * 
   * @param termsAsStrings
   *          The set of terms loaded from disk. 
   */
  public void createTerm_CommTableLoadedTermset(Set<String> termsAsStrings, boolean onlySaved )
  {
    List<TermInfo> terms = new ArrayList<TermInfo>();

    for (String term : termsAsStrings)
    {
      TermInfo tinfo = null;
      try
      {
        // A term whose lookup throws is printed and skipped, just like a term with no hits.
        tinfo = getFromTermEntered(term);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      
      if ( tinfo != null )
        terms.add(tinfo);
    }

    // onlySaved is passed as store_words. Dates are collected and the selection ratio is 0.5.
    createTerm_CommTable(terms, onlySaved, true, 0.5f);
  }

  /**
   * Create the term_comm table from the co-occurences between pairs of the
   * given terms.
   * 
   * @param terms
   *          List of terms already decided upon; the top words are used if null
   * @param store_words
   *          Currently unused.
   * @param indexDates
   *          Whether the dates of the co-occurences are collected
   * @param probabilityFraction
   *          Probability threshold for phrases/collocation, see {@link CollocationFinder}
   */
  public void createTerm_CommTable(List<TermInfo> terms, boolean store_words, boolean indexDates, float probabilityFraction)
  {
    Collector.appendMsg("\nCollecting coocurences between pairs of terms, this might take some time...");
    
    try {
      if ( terms == null )
        terms = getTopWords();
      
      IndexReader reader = IndexReader.open( indexManager.getIndexFile(db, dsId) );
      
      Profiler.begin("collocs");
      CollocationFinderPhrases coFinder = new CollocationFinderPhrases( reader, useStemming );
      coFinder.setSelectionRatio( probabilityFraction );
      coFinder.setIndexDates(indexDates);
      CollocationFinder.TopTermQueue coCurrences = coFinder.find(terms);
      Profiler.end("collocs");
      
      Collector.appendMsg( "Found " + coCurrences.size() + " coocurences between terms" );
      
      System.gc();
      Collector.showProgress(100, 40);
      
      // Stopping returns after the collocations are found but before the table is touched.
      if ( Collector.isStopped() ) return;

      long start = System.currentTimeMillis();
      
      if ( sta == null )
        sta = conn.createStatement();
      
      // The table is rebuilt from scratch on every call.
      String sql = " drop table if exists " + term_commT;
      sta.execute(sql);
      
      // We store term1, term1 id, term2, term2 id, date and weight in the
      // database.
      sql = " CREATE TABLE " + term_commT + " ( "
                 + " `datasetId` tinyint unsigned NOT NULL default '0', "
                 + " term1 varchar(255) NOT NULL default '', "
                 + " term1_id SMALLINT unsigned NOT NULL default '0', "
                 + " term2 varchar(255) NOT NULL default '', "
                 + " term2_id SMALLINT unsigned NOT NULL default '0', "
                 + ctime + " datetime NOT NULL, "
                 + " weight INT unsigned NOT NULL default '0', "
                 + " valid tinyint(1) unsigned NOT NULL default '1',  "
                 + " KEY term1_term2 ( term1(166), term2(166) )" 
                 // the two key prefixes fit MyISAM's 1000 bytes in 3-byte utf8, not in utf8mb4
                 + " ) ENGINE=MyISAM DEFAULT CHARSET=utf8 ";
      
      
      sta.execute(sql);
      
      Collector.appendMsg( "\nInserting communications in database" );
      sql = " insert ignore into " + term_commT + " (datasetId, term1, term1_id, term2, term2_id, " + ctime
              + ", weight, valid ) " + "values (? , ? , ? , ? , ? , ? , ? , ? )";
      
      PreparedStatement insertCommStatement = conn.prepareStatement(sql);


      int numTerms = 0;
      
      Collocation pair;
      while(( coCurrences.size()> 0 ) )
      {
        pair = (Collocation) coCurrences.pop();
        
        // Pairs with a zero static score are not stored.
        if ( pair.getStaticScore() == 0.0f )
          continue;
        
        // Store queue in db
        if ( pair.getDates() == null )
        {
            insertCommStatement.setInt(1, dsId);
            insertCommStatement.setString(2, pair.getTerm() );
            insertCommStatement.setInt(3, 1000000);
            insertCommStatement.setString(4, pair.getCoincidentalTerm());
            insertCommStatement.setInt(5, 1000000);
            insertCommStatement.setDate(6, new java.sql.Date( System.currentTimeMillis() ));
            // The float score is scaled by 100000 and truncated, so 0.5 gives 50000 and scores
            // under 0.00001 become 0.
            insertCommStatement.setInt(7, new Float(pair.getScore() * 100000).intValue());
            insertCommStatement.setInt(8, 1);
            insertCommStatement.addBatch();
            
            numTerms++;
        
            // Batches are sent every 5000 rows. The remainder goes with the executeBatch after the
            // loop.
            if (numTerms % 5000 == 0)
            {
              insertCommStatement.executeBatch();
              Collector.appendMsg( " inserting communication nr" + numTerms + " in database (" + coCurrences.size() + " collocations left to process)" );
            }
            continue;
        }
        
        
        for ( Date aDate : pair.getDates() )
        {
        
          insertCommStatement.setInt(1, dsId);
          insertCommStatement.setString(2, pair.getTerm() );
          insertCommStatement.setInt(3, 1000000);
          insertCommStatement.setString(4, pair.getCoincidentalTerm());
          insertCommStatement.setInt(5, 1000000);
          insertCommStatement.setTimestamp(6, new Timestamp( aDate.getTime() ));
          insertCommStatement.setInt(7, new Float(pair.getScore() * 100000).intValue());
          insertCommStatement.setInt(8, 1);
          insertCommStatement.addBatch();
          
          numTerms++;
      
          if (numTerms % 5000 == 0)
          {
            insertCommStatement.executeBatch();
            Collector.appendMsg( " inserting communication nr " + numTerms + " in database (" + coCurrences.size() + " collocations left to proces)" );
          }
          
        }
           
      }
     
     insertCommStatement.executeBatch();

      // Rescale the weights relative to the maximum weight.
      Collector.appendMsg("\nAdjusting link weights between pairs of terms");
      
      int maxWeight = 0;
      int minWeight = 0;
      
      sql = " select max(weight), min(weight) from " + term_commT;
      ResultSet rs = sta.executeQuery(sql);
      if ( rs.next() )
      {
        maxWeight = rs.getInt(1);
        minWeight = rs.getInt(2);
      }
      rs.close();

      // An empty table (max is NULL, which getInt reads as 0) or one where all weights were
      // truncated to 0 ends here.
      if ( maxWeight == 0 )
      {
        throw new NoMatchingResultsException("No connection between any terms ");
      }
      
      if ( maxWeight != minWeight )
      {
        // Weights become round(1.05^(weight*100/max)). That is 1 at weight 0 and round(1.05^100) =
        // 132 at the maximum; half the maximum gives round(11.47) = 11.
        sql = " UPDATE " + term_commT + " set weight = round(pow(1.05, weight * 100 / " + maxWeight + ")) ";
        sta.execute(sql);
      }
      else
      {
        // With all weights equal, every link gets weight 1.
        sql = " UPDATE " + term_commT + " set weight = 1 ";
        sta.execute(sql);
      }
      
      if ( sta.getUpdateCount() == 0 )
      {
        throw new Exception("No connection between any terms ");
      }
      
      adjustTermId(sta, datasetId);
      
      long elapse = System.currentTimeMillis() - start;
      Collector.appendMsg( "\nDone with term communication creation, took " + elapse + "ms" );
      Collector.appendMsg( "You can now visualize your term view ( menu \"View\" --> \"Term\" --> \"Static...\" or \"Dynamic...\")" );
      Profiler.print();
    }
    catch (NoMatchingResultsException ex )
    {
      Collector.appendMsg( "Error while collectiong coocurences: " + ex );
    }
    catch (Exception e)
    {
      Collector.appendMsg( "Error while creating communication table: " + StringUtils.print(e));
      LOG.error("getComm: " + StringUtils.print(e));
    }
  }


  /**
   * Update the user_term field in the term2word table: all words which
   * correspond to the user defined terms in <code>usr_terms</code> are marked.
   * 
   * @throws SQLException
   *    Exception
   */
  void updateUserTermField() throws SQLException
  {
    if ( usr_terms == null ) // empty set
      return;

    // This marks every word row of each user term. An empty set sends an empty batch.
    PreparedStatement update = conn.prepareStatement(" update " + term2wordT + " set user_term = '1' where term = ?");

    for (String term : usr_terms)
    {
      update.setString(1, term);
      update.addBatch();
    }

    update.executeBatch();
    update.close();
  }

  /**
   * Stores the terms of each indexed message in the term2msg table, with the
   * term's frequency in the message and its tf-idf weight as Lucene scores
   * it, and the words each term was made from in the term2word table that
   * indexDocs creates. Both are read from the term vectors of the index.
   * 
   * @throws IOException
   * @throws SQLException
   */
  private void fillTerm2msg() throws IOException, SQLException
  {
    Collector.appendMsg("\nStoring the terms of each message");
    if ( sta == null )
      sta = conn.createStatement();

    // The table is rebuilt on every call from the whole index, not only from the current
    // selection.
    sta.execute(" drop table if exists " + term2msgT);
    sta.execute(" CREATE TABLE " + term2msgT + " ( " + msg_field
        + ( isMsg_field_aString() ? " varchar(255)" : " BIGINT" ) + " NOT NULL, "
        + " term varchar(255) NOT NULL default '', "
        + " freq INT unsigned NOT NULL default '0', "
        + " weight FLOAT NOT NULL default '0', "
        + " valid tinyint(1) unsigned NOT NULL default '1', "
        + " KEY (" + msg_field + "), KEY term (term) ) ENGINE=MyISAM ");

    PreparedStatement insertTerm = conn.prepareStatement(" insert into " + term2msgT + " ( " + msg_field
        + ", term, freq, weight ) values ( ?, ?, ?, ? )");
    PreparedStatement insertWord = conn.prepareStatement(" insert ignore into " + term2wordT
        + " ( term, word ) values ( ?, ? )");

    IndexReader reader = IndexReader.open( indexManager.getIndexFile(db, dsId) );
    Similarity similarity = Similarity.getDefault();
    int numDocs = reader.numDocs();
    Set<String> done = new HashSet<String>();

    // Lucene document numbers run up to maxDoc; deleted slots are skipped.
    for (int i = 0; i < reader.maxDoc(); i++)
    {
      if ( reader.isDeleted(i) )
        continue;
      org.apache.lucene.document.Document doc = reader.document(i);
      String msgId = doc.get(IndexManager.DOCID_FIELD);
      // a web site is indexed once per link time, as "site time"
      if ( CommType.commTypeId == 1 )
        msgId = msgId.substring(0, msgId.indexOf(' '));
      // Only the first Lucene document of each message is stored. For commTypeId 1 the other
      // per-link copies carry the same content. A message whose vector is null still counts as
      // done.
      if ( !done.add(msgId) )
        continue;

      TermFreqVector vector = reader.getTermFreqVector(i, IndexManager.CONTENT_FIELD);
      if ( vector == null ) // no term left in this message
        continue;
      String contents = doc.get(IndexManager.CONTENT_FIELD);
      String[] terms = vector.getTerms();
      int[] freqs = vector.getTermFrequencies();

      for (int j = 0; j < terms.length; j++)
      {
        int docFreq = reader.docFreq(new Term(IndexManager.CONTENT_FIELD, terms[j]));
        insertTerm.setString(1, msgId);
        insertTerm.setString(2, terms[j]);
        insertTerm.setInt(3, freqs[j]);
        // This is tf times idf of the default Similarity. With Lucene's DefaultSimilarity, tf =
        // sqrt(freq) and idf = ln(numDocs/(docFreq+1)) + 1. For example, freq 4, docFreq 9 and
        // numDocs 1000 give 2 × 5.61 = 11.2. numDocs and docFreq count Lucene documents, so each
        // per-link copy of a site counts.
        insertTerm.setFloat(4, similarity.tf(freqs[j]) * similarity.idf(docFreq, numDocs));
        insertTerm.addBatch();

        // the words of the message that were turned into this term
        for (TermVectorOffsetInfo offset : ((TermPositionVector) vector).getOffsets(j))
        {
          insertWord.setString(1, terms[j]);
          // Words are lowercased, so case variants share one unique word key. Through insert
          // ignore, only the first term written for a word is kept.
          insertWord.setString(2, contents.substring(offset.getStartOffset(), offset.getEndOffset()).toLowerCase());
          insertWord.addBatch();
        }
      }

      // Batches are sent every 500 new messages; the remainder goes after the loop.
      if ( done.size() % 500 == 0 )
      {
        insertTerm.executeBatch();
        insertWord.executeBatch();
        Collector.appendMsg(" stored the terms of " + done.size() + " messages");
      }
    }

    insertTerm.executeBatch();
    insertWord.executeBatch();
    insertTerm.close();
    insertWord.close();
    reader.close();
  }

  /**
   * Term-doc association: links the documents chosen by the constraints
   * through the terms they share, in the doc_comm table that the document
   * views read. Two documents are linked at the time of the later one, with
   * the summed weights of their common terms. The terms come from the index
   * of the Content Process.
   * 
   * @param timeTag
   *          the kind of time filter, see {@link SetConstraintsDialog}
   * @param option
   *          the content filter: {@link SetConstraintsDialog#HASSUB} keeps
   *          the documents matching <code>queryStr</code>,
   *          {@link SetConstraintsDialog#ALL} takes all
   * @param beginDate
   *          the first date used to filter
   * @param endDate
   *          the second date used to filter
   * @param queryStr
   *          the words the documents must contain
   * @throws Exception
   *           if there is no index or no document fits
   */
  public void calDoc_Comm(int timeTag, int option, Date beginDate, Date endDate, String queryStr) throws Exception
  {
    // Requires the index from an earlier Content Process for this db and dataset.
    if ( !IndexManager.existsIndex(TERM_INDEX_PATH, db, dsId) )
      throw new Exception("There is no index of the documents. Do 'Content Process' first.");

    this.timeTag = timeTag;
    this.beginTimeDate = beginDate;
    this.endTimeDate = endDate;
    // Any option other than HASSUB drops the query, so documents are selected by time alone.
    this.queryStr = option == SetConstraintsDialog.HASSUB ? queryStr : null;
    sta = conn.createStatement();

    Collector.appendMsg("\nStep 1: Collecting documents that match your selection criteria");
    int number = getRightDocuments();
    Collector.appendMsg(number + " documents are selected");
    Collector.showProgress(100, 10);

    Collector.appendMsg("\nStep 2: Reading the terms of the documents from the index");
    // term2msg is refilled from the whole index. The joins with the time table below restrict the
    // links to the selected documents.
    fillTerm2msg();
    Collector.showProgress(100, 40);

    // the time of each selected document, a web site taking its first link
    // time, and the additional communication columns, which the document
    // views read with each link
    String timeTable = ctable, timeId = msg_field;
    if ( CommType.commTypeId == 1 )
    {
      timeTable = CommType.commTable;
      timeId = comm_from;
    }
    String docTimeT = "doc_time" + datasetId;
    String addColumns = "", linkColumns = "";
    for (String column : CommType.additionalCommColumns)
    {
      addColumns += ", t2." + column;
      // When both times are equal, the columns come from doc2.
      linkColumns += ", if(d1.doc_time > d2.doc_time, d1." + column + ", d2." + column + ") as " + column;
    }
    sta.execute(" drop table if exists " + docTimeT);
    // Each selected document gets its earliest non-null time. A document without one gets no row
    // here and therefore no links.
    PreparedStatement docTimes = conn.prepareStatement(" create table " + docTimeT + " ( index(" + msg_field
        + ")) ENGINE=MyISAM select t1." + msg_field + ", min(t2." + ctime + ") as doc_time" + addColumns
        + " from " + curMsg_siteT + " as t1, " + timeTable + " as t2 where t2.datasetId = ? and t1." + msg_field
        + " = t2." + timeId + " and t2." + ctime + " is not null group by t1." + msg_field);
    docTimes.setInt(1, datasetId);
    docTimes.execute();
    docTimes.close();

    Collector.appendMsg("\nStep 3: Linking the documents that share terms");
    sta.execute(" drop table if exists " + doc_commT);
    // a link takes the time and the additional columns of the later document
    PreparedStatement links = conn.prepareStatement(" CREATE TABLE " + doc_commT + " ( "
        + " `datasetId` INT unsigned NOT NULL default '0', "
        + " doc1 " + ( isMsg_field_aString() ? "varchar(255)" : "BIGINT" ) + " NOT NULL, "
        + " doc2 " + ( isMsg_field_aString() ? "varchar(255)" : "BIGINT" ) + " NOT NULL, "
        + ctime + " datetime NOT NULL, "
        + " weight INT unsigned NOT NULL default '0', "
        + " KEY doc1 (doc1), KEY doc2 (doc2) ) ENGINE=MyISAM "
        + " select ? as datasetId, t1." + msg_field + " as doc1, t2." + msg_field + " as doc2, "
        + " greatest(d1.doc_time, d2.doc_time) as " + ctime + ", round(sum(t1.weight + t2.weight)) as weight"
        + linkColumns + " from " + term2msgT + " as t1, " + term2msgT + " as t2, " + docTimeT + " as d1, "
        + docTimeT + " as d2 where t1." + msg_field + " = d1." + msg_field + " and t2." + msg_field + " = d2."
        + msg_field + " and t1.term = t2.term and t1." + msg_field + " < t2." + msg_field
        + " and t1.valid = 1 and t2.valid = 1 group by t1." + msg_field + ", t2." + msg_field);
    // The condition t1 < t2 lists each pair once and never pairs a document with itself. The
    // weight sums both sides' weights over all shared valid terms. For example, shared terms
    // weighted 1.2/2.0 and 0.8/1.1 give round(5.1) = 5.
    links.setInt(1, datasetId);
    links.execute();
    // The rows created by CREATE ... SELECT, that is, the number of linked pairs.
    int linkCount = links.getUpdateCount();
    links.close();
    sta.execute(" drop table " + docTimeT);
    Collector.showProgress(100, 100);

    if ( linkCount == 0 )
      throw new NoMatchingResultsException("No documents share any term");
    Collector.appendMsg("Found " + linkCount + " links between documents");
  }
  
  
  

  /**
   * Not implemented yet; always returns -1.
   */
  public static int adjustTermId(Statement sta, int datasetId)
  {
    return -1;
  }

  /*
   * table name supporter
   */

  public static String getCur_MSG_SITE_Table(int datasetId)
  {
    return CURMSG_SITE + datasetId;
  }

  public static String getMsg_field()
  {
    if ( CommType.isContentInCharTable() )
    {// the table to hold contents
      return CommType.charId;
    }
    else return CommType.comm_id;
  }

  /**
   * Tells if <code>msg_field</code> is defined as an int or a string (in
   * most cases site).
   * 
   * @see #getMsg_field()
   */
  public static boolean isMsg_field_aString()
  {
    return CommType.commTypeId == 1
        || CommType.commTypeId == 4;
  }

  /**
   * The table get4TermTable fills next. The calls take turns between two
   * tables, so the tables of two terms can be joined.
   */
  private static int term4Table = 0;

  /**
   * Creates a table with the term2msg rows of one term: the messages that
   * hold the term, with its frequency and weight in each.
   * 
   * @param table
   *          the term
   * @return the name of the table
   * @throws SQLException
   */
  public static synchronized String get4TermTable(String table, int datasetId, Connection conn) throws SQLException
  {
    String msg_field = getMsg_field();
    String termTable = "term4_" + datasetId + "_" + term4Table;
    // Calls alternate between the tables ending in _0 and _1, so two consecutive calls give two
    // joinable tables and a third replaces the first. synchronized keeps the switch and the name
    // consistent across threads.
    term4Table = 1 - term4Table;

    Statement stmt = conn.createStatement();
    stmt.execute(" drop table if exists " + termTable);
    stmt.close();
    // Only the valid rows of the term are copied.
    PreparedStatement create = conn.prepareStatement(" create table " + termTable + " ( index(" + msg_field
        + ")) ENGINE=MyISAM select " + msg_field + ", term, freq, weight from "
        + CommType.getTerm2msgTable(datasetId) + " where term = ? and valid = 1 ");
    create.setString(1, table);
    create.execute();
    create.close();
    return termTable;
  }
  
  public void setIndexNumbers(boolean doIndexNumbers)
  {
    this.doIndexNumbers  = doIndexNumbers;
  }
  

  public String getDbName()
  {
    return this.db;
  }

  
  public List<TermInfo> getTopPhrases()
  { 
    return getTopPhrases( 100, 200 );
  }
  
  public List<TermInfo> getTopPhrases( int nrWords, int nrPhrases )
  {
    try {
      TermFilter termFilter = new DefaultTermFilter();
      File termIndex = indexManager.getIndexFile(db, dsId);
      List<TermInfo> wordsList = TopWordsGenerator.getTopWords( termIndex, nrWords );
  
      TermInfo[] words = wordsList.toArray( new TermInfo[wordsList.size()] );
  
      int wordsSize = words.length;
      
      Collector.appendMsg("\nRetrieving phrases for top " + wordsSize + " terms. Please wait ..." );
      
      double sc = 0.0;
      List<TermInfo> pharases = new ArrayList<TermInfo>();
  
      Profiler.begin("generatePhrases:iterate");
  
      // Phrases are searched with the standard stop words, not the user set given to this
      // controller.
      Searcher search = new Searcher( termIndex, StopWords.getStandard(), useStemming);
      
      // A pair is kept only if its phrase occurs in more documents than maxDoc/1000, with a floor
      // of 1. With 50000 documents it needs 51.
      int minFreq = search.getMaxDoc() / 1000;
      if ( minFreq == 0 ) minFreq = 1;
      
      LOG.trace( "minDocs=" + minFreq );
      
      // NBC frequencies
      Map NBC_frequs = NBC.getMap();
      double frequ1 = 0;
      double frequ2 = 0;
      
      for (int i = 0; i < wordsSize; i++)
      {
        String text = words[i].getText();
        
        frequ1 = NBC.getIdfNBC(text, NBC_frequs);
        
        if ( !termFilter.processTerm(text) )
          continue;
  
        // Each pair is taken once, as words[i] followed by words[j]. The reverse phrase is never
        // searched.
        for (int j = i + 1; j < wordsSize; j++)
        {
          String text2nd = words[j].getText();
          
          frequ2 = NBC.getIdfNBC(text2nd, NBC_frequs);
          
          if ( j == i || !termFilter.processTerm(text2nd) )
            continue;
  
          int fFrequ = search.searchPhrase(text, text2nd);
          
          if ( fFrequ > minFreq ) 
          {
            
           // #phrase-in-docs * idf(term1) * idf(term2) / norm^2
            sc = (fFrequ * frequ1 * frequ2 ) / Math.pow(NBC.TFNBC_NORM, 2.0);
          
            pharases.add(new TermInfo(new Term("contents", text
                + " " + text2nd), sc  ));
          }
        }
  
      }
      
      search.close();
      
      // Reverse sorting of score determines ranking
      Collections.sort(pharases);
      
      List<TermInfo> topTerms = new ArrayList<TermInfo>();
      
      int i = 1;
      for (TermInfo toStore : pharases)
      {
        topTerms.add(toStore);
        // The first nrPhrases phrases are kept; a value below 1 still keeps one.
        if ( i++ >= nrPhrases )
          break;
      }
      
      Collections.sort(topTerms);
      
     Profiler.end("generatePhrases:iterate");
     Profiler.print(new LoggerWriter(LOG));

      return topTerms;
    } catch( Exception ex ) {
      ex.printStackTrace();
      return null;
    }
  }
  
  
  

  
  public List<TermInfo> getTopWords()
  {
    return getTopWords(200);
  }
  
  public List<TermInfo> getTopWords( int nrWords )
  {
    try {
      return TopWordsGenerator.getTopWords( indexManager.getIndexFile(db, dsId), nrWords );
    } catch (Exception ex) {
      ex.printStackTrace();
      // A failure returns null, and createTerm_CommTable passes that on as its term list.
      return null;
    }
  }

  // End Phrase retrieval

  
  public void setUseStemming( boolean useStemming)
  {
    this.useStemming = useStemming;
  }

  public void setStopWords(Set stopWords)
  {
    this.stopWords = stopWords;
  }

  public void setUseCurrentIndex(boolean useCurrentIndex)
  {
    this.useCurrentIndex = useCurrentIndex;
  }

  
  public void setUseNlp(boolean useNlp)
  {
    this.useNlp = useNlp;
  }
  

  /**
   * Given a single term (word or phrase), what is the corresponding term
   * and score?
   * 
   * 
   * @param termEntered
   * 
   * @return the term with its score, or null if the term is not found
   * @throws IOException
   * @throws ParseException
   * @throws java.text.ParseException
   */
  
  public TermInfo getFromTermEntered( String termEntered ) throws IOException, ParseException, java.text.ParseException {
    TermInfo result = null;
    // This searcher uses the controller's own stop words and stemming.
    Searcher search = indexManager.getSearcher( db, dsId, stopWords, useStemming ); 

    int frequ = search.searchPhrase(termEntered, "");
    
    // A term with no hit gives null, and createTerm_CommTableLoadedTermset skips such terms.
    if ( frequ > 0 )
    {
      // If NBC.getFrequ gives 0, the double division yields an infinite score instead of an
      // exception.
      double tfIdf = frequ * Math.log( 6.186468E06 / NBC.getFrequ(termEntered) ) / NBC.TFNBC_NORM;

      result = new TermInfo(new Term("contents", termEntered), tfIdf);
      
      LOG.info("found " + frequ + " hits for term \"" +termEntered+ "\"");
    }
    
    search.close();
   

    return result;
  }
  
  /**
   * Builds the term communication table from a term set loaded from file.
   */
  public static void main (String args[]) throws SQLException, IOException
  {
    Connection conn = DBUtils.getDbConn("ecoustic");
    
    DBUtils.deleteAllTestDb(conn);
    
    int fakeDataSet = 1;
    TermController tm = new TermController( conn, fakeDataSet, "ecoustic" );
    
    // WordlistLoader reads one term per line.
    Set<String> topTerms = WordlistLoader.getWordSet(new File("data/test/topTerms_ecoustic.txt"));
    
    // make the term X term collocations for the loaded terms
    tm.createTerm_CommTableLoadedTermset(topTerms, true);
    
  }


}
