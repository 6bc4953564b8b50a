/*
 * Crawls a forum's thread listing pages with a headless HtmlUnit browser and stores each post as
 * an edge between author and replied-to user in the "imdb_ob" database. fetch parses the start
 * timestamp, opens or creates the database, logs in and walks the listing pages. getThreads keeps
 * threads whose last-post date is not older than that timestamp, and getPosts reads each thread's
 * flat view page by page, handing Post objects to the nested Writer. The browser is rebuilt and
 * logged in again every 500 threads, after repeated garbage collection. Crawl failures are logged
 * and recorded as error code 10, which callers read through getErrorCode.
 */
package com.ga.condor.forum.oscarbuzz;

import com.ga.condor.db.UniversalDbWriter;
import com.ga.condor.utils.StringUtils;
import com.gargoylesoftware.htmlunit.html.DomNode;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.xpath.HtmlUnitXPath;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.sourceforge.jwebunit.htmlunit.HtmlUnitDialog;
import net.sourceforge.jwebunit.junit.WebTester;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.utils.DBUtils;
import org.jaxen.JaxenException;

/**
 * fetches forum datas
 */
public class ImdbForumFetcher {
    public static final Log LOG = LogFactory.getLog(ImdbForumFetcher.class);
    /**
     * Number of getPosts calls between browser rebuilds.
     */
    private static final int RESET_EVERY = 500 ;
    public static final String DATABASE = "imdb_ob"  ;
    private int fetchedPost = 1;


    private WebTester webTester = null;
    String user = "forum.user@mail.example";
    String pw = "<password>";
    /**
     * Milliseconds since the epoch, compared against each thread's last-post time.
     */
    public long startFromDate = 0 ; //if 0 start from beginning, else fetch posts after 
    /**
     * 0 means success; callers set 5 when fetch throws, and crawling errors set 10.
     */
    private int errorCode = 0 ;

    public ImdbForumFetcher() {
    	initWebTester() ;
    }
    
	/**
	 * Drops the old browser reference before collecting so its memory can be reclaimed; a failing
	 * collection only logs a warning. Scripting is disabled so pages are read as static HTML.
	 */
	void initWebTester() {
		webTester = null ;
		try{
			runGC() ;
		}
		catch (Exception e){
			LOG.warn(StringUtils.print (e)) ;
		}
		webTester = new WebTester();
		webTester.setScriptingEnabled(false);		
	} 

   public void setErrorCode(int code){errorCode = code ;}
   public int getErrorCode(){return errorCode;}

	/**
	 * create the db if not there,
	 * otherwise get a connection to the existing one
	 */
	
    public Connection connectToDb() throws SQLException {
        Connection conn = null ; 
        try {
            conn = DBUtils.createNewDb(DATABASE) ;
            UniversalDbWriter.createUniversalTables(conn);
        }
        catch (Exception e) {
            conn = DBUtils.getDbConn(DATABASE); 
        }
        return conn ;
    }    
   

   /**
    * Sets the HtmlUnit engine, user agent and base URL, so it must run before any gotoPage call;
    * getPosts repeats it after each browser rebuild.
    */
   public void login() {
        webTester.setTestingEngineKey("TestingEngineHtmlUnit");
        webTester.getTestContext().setUserAgent("Mozilla/4.0");
        webTester.getTestContext().setBaseUrl("http://imdb.com");
        LOG.debug("logging in as " + user);
        webTester.beginAt("/register/login");
        webTester.setFormElement("login", user);
        webTester.setFormElement("password", pw);
        webTester.submit();
    }

    public void fetch(String dateString) throws Exception {
        // A non-numeric or null string throws here, before any connection or login.
        startFromDate = Long.parseLong(dateString) ;
        Connection conn = connectToDb() ;
        Writer writer = new Writer(conn);
        login();
        getForums(writer);
        LOG.info("done fetching");
    }

    public void getForums(Writer writer) throws Exception {
    	// Number of listing pages to read: 40 for a first run from timestamp 0, 15 for an
    	// incremental run.
    	int snipAt = 40  ;
    	// if startDate != 0 (= not bootstrap) 
    	if(startFromDate > 0)snipAt = 15 ;
        getThreads("http://imdb.com/board/bd0000005/threads/", snipAt, writer);
    }
    
    
    //check time of last post on page 
    // if not older than startFromDate 
    // get the posts of the thread 
    public void getThreads(String serverAdr, int nrPages ,Writer writer ) throws ParseException, JaxenException {
		try {
          for (int k = 1; k <= nrPages; k++) {
            String current = serverAdr + "?p=" + (k);
            LOG.debug("getThreads for " + current);
            webTester.gotoPage(current);
            // The two lists are read in parallel: link j is paired with date cell j, and safeGet
            // yields "" when the date list is shorter.
            List allLastPostings = getElements("//tbody/tr/td/table/tbody/tr/td[1]/font/a");
            List allDates = getElements("//tbody/tr/td/table/tbody/tr/td[4]/font/a");
            for (int j = 0; j < allLastPostings.size(); j++) {
            	String dateString = safeGet(allDates, j);
                HtmlElement he = (HtmlElement) allLastPostings.get(j);
            	// Threads whose last post is at or after the start time are fetched in full; older
            	// ones are skipped.
            	if (getLatestPostingDate(dateString) >= startFromDate){
            		String thread = he.getAttributeValue("href");
            		LOG.trace("getThread() found new thread: " + thread);
            		getPosts(thread, writer);
            	}
            }
          }
		} catch (Exception e) {
			e.printStackTrace();
			LOG.error(e);
			errorCode = 10 ;
		}
    }

  /**
   * Turns a listing's last-post text into epoch milliseconds. Relative text such as "12 minutes
   * ago" subtracts 12 × 60000 ms from now, and any unit other than second, minute or hour counts
   * as days. Text whose first word is not a number is parsed as an absolute date with the
   * minute-precision format.
   */
  public static long getLatestPostingDate(String str) throws ParseException{
        //4 hours ago     
        //12 minutes ago
        //Wed Feb 11 2009 22:12
    	String[] split = str.split(" ") ;
           try {
            int nr = Integer.parseInt(split[0]) ;
            Calendar cal = Calendar.getInstance(Locale.US) ;
            long delta = 24 * 3600 * 1000 ; // set to days 
            if (split[1].startsWith ("second")){
                     delta = 1000 ;
            }
            if (split[1].startsWith ("minute")){
                delta = 60 * 1000 ;
            }
            if (split[1].startsWith ("hour")){
                delta = 3600 * 1000 ;
            }
            // delta is a long, so nr * delta is computed in long; 30 days gives 2592000000 ms
            // without int overflow.
            long t = cal.getTime().getTime() -  nr * delta ;
            return t ;
        }
        catch (NumberFormatException e){
//                   Wed Feb 11 2009 22:12
         return parseDateLastPosting(str) ;
        }
  }

    public void getPosts(String threadUrl, Writer writer ) {
        // The counter is tested before it grows, and it starts at 1, so rebuilds happen on calls
        // 500, 1000 and so on.
        if (fetchedPost++ % RESET_EVERY == 0 ){
            LOG.info("reinitializing webtester") ;
            initWebTester()  ;
            login();
        }
        // Each stored post's parent is the recipient of the previous real post in the thread; the
        // first one points to this root marker.
        String parent = "imdb_root" ;
        try{
            // use the flat variant of the thread view
            String flatUrl = threadUrl.replaceFirst("thread", "flat") ;
            webTester.gotoPage(flatUrl);
            List nrPagesList =  getElements("//tbody/tr/td[1]/div[2]/span/a") ;
            // One more page than the pager links found, so a thread without pager links is read as
            // one page.
            int nPages = nrPagesList.size() + 1 ;
            for  (int pageNr = 1 ; pageNr  <= nPages ; pageNr++){
                String current = flatUrl + "?p=" + pageNr ;
                LOG.debug("getting posts for " + current);
                webTester.gotoPage(current);
                List postEntries = getElements("//table/tbody/tr/td[1]/table/tbody");
                if (postEntries.size()== 0 ){
                    LOG.warn("found 0 postEntries on page " + current);
                }
                // XPath positions are 1-based, so count starts at 1 and follows the post tables in
                // order.
                int count = 1;

                for(Object post : postEntries){
                    List<HtmlElement> authorNode = getElements("//table/tbody/tr/td[1]/table[" + (count) + "]/tbody/tr[1]/td/table/tbody/tr/td[1]/font/b/a") ;
                    List<HtmlElement> replyNodes = getElements("//table/tbody/tr/td[1]/table[" + (count) + "]/tbody/tr[2]/td/table/tbody/tr/td[1]/font/b/a") ;
                    List<HtmlElement> content = getElements("//table/tbody/tr/td[1]/table[" + (count) + "]/tbody/tr[2]/td/div") ;
                    List<HtmlElement> dateelement = getElements("//table/tbody/tr/td[1]/table[" + (count) + "]/tbody/tr[2]/td/table/tbody/tr/td[1]/font/font") ;
                    count++ ;
                    // A block counts as a real post only when each of the four XPaths matches
                    // exactly one node, a score of 4; other blocks are skipped.
                    int exactitude = (authorNode.size() == 1 ? 1 : 0)
                            + (replyNodes.size() == 1 ? 1 : 0)
                            + (dateelement.size() == 1 ? 1 : 0)
                            + (content.size() == 1 ? 1 : 0);
                    LOG.trace(" exactitude " + exactitude);

                    if (exactitude >= 4) {
                        // real post
                        String from = safeGet(authorNode, 0) ;
                        String to = safeGet(replyNodes, 0)  ;
                        String con = safeGet(content,0)  ;
                        String dstr = safeGet(dateelement,0) ;
                        long date = 0 ;
                        // Parentheses around the date text are blanked and trimmed before parsing;
                        // a date that fails to parse is stored as 0, and the post is still
                        // written.
                        String ds = dstr.replace('(',' ').replace(')',' ').trim() ;
                        try {
                            date = parseDate(ds);
                        }
                        catch (Exception e){
                            LOG.warn("could not parse date " +  ds);
                        }
                        writer.writePosts(new Post(from, to, parent, con, date));
                        parent = to ;
                    }
                }//for postEntries
            }
        }
        catch (Exception e){
            // A failure on any page ends only this thread; getThreads goes on with the next one.
            LOG.error(e);
            errorCode = 10 ;
        }
    }

	public static long parseDate(String str) throws ParseException {
		// Post dates carry seconds, while listing dates use the minute-only format below; both
		// expect English day and month names.
		DateFormat df = new SimpleDateFormat("EEE MMM d yyyy HH:mm:ss", Locale.US);
		long ret = df.parse(str.trim()).getTime() ; 
		return ret ;
	}

	public static long parseDateLastPosting(String str) throws ParseException {
		DateFormat df = new SimpleDateFormat("EEE MMM d yyyy HH:mm", Locale.US);
		long ret = df.parse(str.trim()).getTime() ;
		return ret ;
	}

    /**
     * Returns the element's visible text, or "" when the index is out of range or reading the
     * element fails.
     */
    private String safeGet (List<HtmlElement> le, int i){
        try{
            HtmlElement e =  le.get(i) ;
            return e.asText() ;
        }
        catch(Exception e) {
            return "" ;}
    }

    /**
     * Runs an XPath over the whole page currently loaded in the browser and returns the matching
     * DOM nodes.
     */
    private List getElements(String xpath) throws JaxenException {
        HtmlUnitDialog hud = (HtmlUnitDialog) webTester.getDialog();
        HtmlPage hp = com.ga.condor.forum.imdb.ImdbForumFetcher.currentPage(hud);
        HtmlUnitXPath xp = new HtmlUnitXPath(xpath);
        List l = xp.selectNodes(hp);
        LOG.trace("got " + l.size() + " hits for \"" + xp + "\" (page:" + hp.getTitleText());
        return l;
    }

    private List getElements (DomNode dn, String xpath) throws JaxenException {
        HtmlUnitXPath xp = new HtmlUnitXPath(xpath, HtmlUnitXPath.buildSubtreeNavigator(dn));
        List l = xp.selectNodes(com.ga.condor.forum.imdb.ImdbForumFetcher.currentPage((HtmlUnitDialog)webTester.getDialog()));
        return l;
    }

    /**
     * Reads the start timestamp from the first line of the file named by the first argument;
     * without an argument or a readable file it starts from "0". The exit status is the fetcher's
     * error code.
     */
    public static void main(String[] argv) {
        String dateString = "0" ;
        BufferedReader bf;
        try {
            if (argv.length >= 0){
                String filename = argv[0] ;
                bf = new BufferedReader (new FileReader (filename)) ;
                dateString= bf.readLine() ;
                bf.close();
            }
        }
        catch (Exception e) {
            dateString= "0" ;
        }
        ImdbForumFetcher fetcher = new ImdbForumFetcher();
        
        try {
            fetcher.fetch (dateString);
        }
        catch (Exception e) {
            LOG.error(StringUtils.print (e));
            fetcher.setErrorCode(5) ;
        }
        System.exit(fetcher.getErrorCode());
    }

    /**
     * Turns each Post into two nodes and one edge in the "forum" dataset of UniversalDbWriter.
     */
    public static class Writer {
        private UniversalDbWriter dbWriter;
        private int dsId;

        /**
         * Only instances built with a Connection have a dbWriter for writePosts.
         */
        public Writer() {
        }

        public Writer(Connection connection) throws SQLException {
            dbWriter = new UniversalDbWriter(connection);
            String dataSetName = "forum";
            // dsId keys every node and edge written afterwards.
            dsId = dbWriter.addOrGetDataset(dataSetName);
        }

        public void writePosts(Post post) throws SQLException {
            LOG.trace("writePost" + post);
            String from = post.getFrom();
            String to = post.getTo();
            // Author and recipient are each inserted as a node with the name as label and key, and
            // the returned ids link an edge dated with the post time.
            int fromId = dbWriter.insertNode(dsId, from, "", 1, from, "", "");
            int toId   = dbWriter.insertNode(dsId, to,   "", 1, to, "", "");
            dbWriter.insertEdge(dsId, fromId, from, toId, to, new java.sql.Date(post.getDate()), post.getTitle(), post.getSnippet(), 1);

        }
    }
    
	// memory cleanup, run whenever the web tester is reinitialized
    
    private static final Runtime s_runtime = Runtime.getRuntime();

    /**
     * Runs four rounds of collection, each repeating until used memory stops falling.
     */
    private static void runGC ()  throws Exception
    {
       // call the gc cycle several times
       for (int r = 0; r < 4; ++ r)
          _runGC () ;
    }

    private static void _runGC () throws Exception
    {
       long usedMem1 = usedMemory(), usedMem2 = Long.MAX_VALUE;
       // Loops while the last collection freed memory, capped at 1000 passes; the first pass
       // always runs because usedMem2 starts at Long.MAX_VALUE.
       for (int i = 0; (usedMem1 < usedMem2) && (i < 1000) ; ++ i) {
          s_runtime.runFinalization () ;
          s_runtime.gc () ;
          Thread.currentThread ().yield () ;
          usedMem2 = usedMem1;
          usedMem1 = usedMemory () ;
          
       }
    }

    private static long usedMemory ()
    {
       // Heap in use in bytes: allocated minus free.
       return s_runtime.totalMemory () - s_runtime.freeMemory () ;
    }
    
}
