package com.ga.condor.wikiFactFetcher;

import com.ga.condor.graph.Query;
import com.ga.condor.utils.Conf;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.sourceforge.jwbf.actions.util.ActionException;
import net.sourceforge.jwbf.bots.MediaWikiBot;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class WikiFactFetcher fetches data from wikipedia and stores it in the
 * condor's database.
 */
public class WikiFactFetcher implements Observable {

	/** The progress. */
	private int progress;

	/** The Constant LOG. */
	public static final Log LOG = LogFactory.getLog(WikiFactFetcher.class);

	/** The separator. */
	private String separator;

	/** The query. */
	private String query;

	/** The nr categorie results. */
	private int nrCategorieResults;

	/** The nr link results. */
	private int nrLinkResults;

	/** The nr search results. */
	private int nrSearchResults;

	private int nrOfBacklinks;

	/** The stop word list. */
	private static List<String> stopWordList = new ArrayList<String>();

	/** The language. */
	private static String language;

	/** The ds id. */
	private int dsId;

	/** The url. */
	public static String url;

	/** The bot. */
	public static MediaWikiBot bot;

	/** The username. */
	private String username;

	/** The password. */
	private String password;

	/** The snippet. */
	boolean snippet;

	/** The blacklist. */
	private String blacklist;

	/**
	 * This caps the backlinks counted per item when countBackLinks is on.
	 */
	private int maxCountBackLinks = 100;  // how many backlinks should be counted at max

	/**
	 * When true, every category, link and backlink list also triggers backlink counting before
	 * truncation.
	 */
	private boolean countBackLinks = false; // if additional number of backlinks has to be counted

	/** The search list. */
	public static List<WikiItem>[] searchList;

	/** The database. */
	public static DBConnection database;

	private PreparedStatement psmCharsCondor;
	private PreparedStatement psmLinksCondor;
	
	
	/** The owner. */
	private JFrame owner;

	/** The query list. */
	public static String[] queryList;

	/** The frame. */
	public JDialog frame;

	public static JDialog cFrame;

	/** The task. */
	private WikiFactGui.Task task;

	/** The observers. */
	private ArrayList<Observer> observers = new ArrayList<Observer>();

	/** The done. */
	private boolean done = false;
	
	/** The static table names. */
	public final static String CHARS = "chars";
	public final static String CREATECHARS = "CREATE TABLE IF NOT EXISTS `chars` (`datasetId` int(11) NOT NULL DEFAULT '0',`url` varchar(250) NOT NULL DEFAULT '',`site` varchar(150) NOT NULL DEFAULT '',`rank` smallint(6) unsigned NOT NULL DEFAULT '0',`title` tinytext NOT NULL,`snippet` tinytext NOT NULL,`cachedSize` varchar(10) NOT NULL DEFAULT '',`category` varchar(250) NOT NULL DEFAULT '', `content` longtext NOT NULL, `wikiurl` varchar(250) NOT NULL, `domain` varchar(250) NOT NULL, PRIMARY KEY (`url`), UNIQUE KEY `datasetId_url` (`datasetId`,`url`),KEY `datasetId_site` (`datasetId`,`site`)) ENGINE=MyISAM DEFAULT CHARSET=latin1";
	
	public final static String COMM = "links";
	public final static String CREATECOMM = "CREATE TABLE IF NOT EXISTS `links` (\t\t\t  `datasetId` int(10) unsigned NOT NULL DEFAULT '0',\t\t\t  `link_from` varchar(250) NOT NULL DEFAULT '',\t\t\t  `f_rank` tinyint(3) unsigned NOT NULL DEFAULT '1',\t\t\t  `link_time` datetime NOT NULL DEFAULT '0000-00-00 00:00:00',\t\t\t  `link_to` varchar(250) NOT NULL DEFAULT '',\t\t\t  `t_rank` tinyint(3) unsigned NOT NULL DEFAULT '0',\t\t\t  `level` tinyint(5) NOT NULL DEFAULT '0',\t\t\t  `perma` varchar(10) NOT NULL DEFAULT 'no',\t\t\t  `weight` int(10) unsigned NOT NULL DEFAULT '1',\t\t\t  `comm_id` int(10) unsigned NOT NULL AUTO_INCREMENT,\t\t\t  PRIMARY KEY (`comm_id`),\t\t\t  UNIQUE KEY `datasetId_to_from_time` (`datasetId`,`link_to`,`link_from`,`link_time`),\t\t\t  KEY `link_from` (`link_from`),\t\t\t  KEY `link_to` (`link_to`),\t\t\t  KEY `datasetId_comm_id` (`datasetId`,`comm_id`)\t\t\t) ENGINE=MyISAM  DEFAULT CHARSET=latin1 AUTO_INCREMENT=386";

	public final static String DATASETS = "datasets";
	public final static String CREATEDATASETS = "CREATE TABLE IF NOT EXISTS `datasets` (  `datasetId` int NOT NULL AUTO_INCREMENT,  `dataset` varchar(125) NOT NULL DEFAULT '',  PRIMARY KEY (`datasetId`),  UNIQUE KEY `dataset` (`dataset`)) ENGINE=MyISAM DEFAULT CHARSET=latin1";

	static {
		try {
			bot = new MediaWikiBot("http://en.wikipedia.org/w/");
			bot.login(Conf.get("wiki.userid", "wiki-user"), Conf.get("wiki.userpwd", "PASSWORD"));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ActionException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The Constructor. Initialize primary settings and variables.
	 *
	 * @param query the query
	 * @param nrCategorieResults the nr categorie results
	 * @param nrLinkResults the nr link results
	 * @param nrSearchResults the nr search results
	 * @param nrBackLinks the nr of backlinks
	 * @param language the language
	 * @param separator the separator
	 * @param snippet the snippet
	 * @param blacklist the blacklist
	 * @param owner the owner
	 * @param task the task
	 * @throws CancelException the cancel exception
	 */
	public WikiFactFetcher(String query, int nrCategorieResults,
			int nrLinkResults, int nrSearchResults, int nrBackLinks, String language,
			String separator, boolean snippet, String blacklist,
			String sql_hostname, String sql_database, String sql_username, String sql_password,
			String passwd, boolean tables_reset,
			JFrame owner, WikiFactGui.Task task) throws CancelException {
			// database, language, bot, url and the lists are static. Each new instance replaces
			// them for every other instance.
			database = new DBConnection(sql_hostname, sql_database, sql_username, sql_password);

			this.query = query;
			this.task = task;
			this.separator = separator;
			this.nrCategorieResults = nrCategorieResults;
			this.nrLinkResults = nrLinkResults;
			this.nrOfBacklinks = nrBackLinks;
			this.nrSearchResults = nrSearchResults;
			// This assigns the static language field through an instance reference, so it also
			// changes what fillList and getSearch build URLs from.
			this.language = language;
			this.snippet = snippet;
			this.blacklist = blacklist;
			this.owner = owner;
			// Stop words are appended to a static list and never cleared. Constructing several
			// fetchers accumulates the blacklist entries of all of them.
			initStopWordList();

			try {
				database.initDB(tables_reset);
				createDB();
				
				// INSERT IGNORE together with the primary key on url alone means a title already
				// stored, even under another dataset, is silently skipped rather than duplicated
				// or failing the batch.
				psmCharsCondor = database.getDBConn().prepareStatement("INSERT IGNORE into "+ CHARS +" (datasetId,url,site,rank,title,snippet,cachedSize,category,content,wikiurl,domain ) VALUES (?,?,?,?,?,?,?,?,?,?,?)");
				psmLinksCondor = database.getDBConn().prepareStatement("INSERT IGNORE into "+ COMM +" (datasetId,link_from,f_rank,link_time,link_to,t_rank,level,perma,weight,comm_id) VALUES (?,?,?,?,?,?,?,?,?,?)");
			} catch (SQLException e) {
				LOG.error("Database Error! Could not create");
				LOG.error(e);
				ExceptionDlg.databaseException(WikiFactGui.frame, e);
				throw new CancelException();
			}
	}

	/**
	 * Add an observer.
	 *
	 * @param newObserver the new observer
	 */
	@Override
	public void addObserver(Observer newObserver) {
		// The duplicate check keeps an observer from being notified twice per event.
		if (!observers.contains(newObserver))
			observers.add(newObserver);
	}


	/**
	 * Remove an observer.
	 *
	 * @param deleteObserver the delete observer
	 */
	@Override
	public void removeObserver(Observer deleteObserver) {
		observers.remove(deleteObserver);
	}

	/**
	 * Notify to all observers about a status change.
	 */
	@Override
	public void notifyObservers() {
		Iterator iterator = observers.iterator();

		// notify all observers
		while (iterator.hasNext() && !isDone()) {
			Observer observer = (Observer) iterator.next();
			observer.handleEvent(progress);
		}
	}

	/**
	 * Return true if the task is finished.
	 *
	 * @return true, if is done
	 */
	public boolean isDone() {
		return done;
	}

	/**
	 * Initialize the status of the task.
	 *
	 * @param done the new done
	 */
	public void setDone(boolean done) {
		this.done = done;
	}

	/**
	 * Dummy method for observer detection.
	 */
	public void init() {

	}


	/**
	 * Fill a list with Wikipedia entries from the given search result
	 * and display the results in a dialog.
	 *
	 * @param nrOfResults the nr of results
	 * @param owner the owner
	 * @param language the language
	 * @param displayFrame the frame
	 */
	public static void fillList(int nrOfResults, JFrame owner, String language, JDialog displayFrame) {
		// One result list is built per entry in queryList. searchList must be filled here before
		// run() is called, because process() reads searchList[querynr].
		searchList = new ArrayList[queryList.length];

		WikiFactFetcher.language = language;
		// getSearch and the category, link and backlink lookups build their API URLs from this
		// static url, so fillList has to run before any of them.
		WikiFactFetcher.url = "http://".concat(language.concat(".wikipedia.org/w/"));

		for (int i = 0; i < queryList.length; i++) {
			try {
				searchList[i] = getSearch(queryList[i], nrOfResults);
				cFrame = displayFrame;
				// The dialog edits searchList[i] in place. After the user confirms, the list holds
				// only the chosen items.
				chooserDiag(searchList[i], owner);
				displayFrame.setVisible(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Calls process() method for every query stored in queryList.
	 */
	public void run() {
		// initialize progress property
		progress = 0;
		notifyObservers();

		for (int i = 0; i < queryList.length; i++) {
			try {
				// The dataset id is resolved by query name before processing, so every row written
				// by process() is tagged with it.
				dsId = setDsId(queryList[i]);
				process(queryList[i], i);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Generate a chooser dialog.
	 *
	 * @param list with resulting Wikipedia entries
	 * @param owner the owner
	 */
	private static void chooserDiag(final List<WikiItem> list, JFrame owner) {
		final JOptionPane optionPane = new JOptionPane();

		String[] s = new String[list.size()];
		Object[] o = new Object[list.size()];
		int i = 0;
		for (WikiItem coll : list) {
			s[i] = coll.getTitle();
			o[i] = coll;
			i++;
		}

		final ItemChooser c1 = new ItemChooser("Choice...", s, o, 0, 1);
		final JLabel msgline = new JLabel(" ");

		JPanel p = new JPanel();
		c1.addItemChooserListener(new ItemChooser.Listener() {
			public void itemChosen(ItemChooser.Event ev) {
				msgline.setText(ev.getItemChooser().getName() + ": " + ev.getSelectedIndex() + ": " + ev.getSelectedValue());
			}
		});

		// selected items replace the search results in the list
		JButton jb = new JButton("ok");
		jb.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// The list is cleared and refilled with the selection, rather than replaced by a
				// new list, so the caller's reference in searchList sees the change.
				list.clear();

				for (int i = 0; i < c1.getSelectedObject().length; ++i) {
					list.add((WikiItem) c1.getSelectedObject()[i]);

				}
				cFrame.setVisible(false);
				cFrame.dispose();
			}
		});

		p.add(c1);
		p.add(jb);

		Container cp = cFrame.getContentPane();
		cp.add(p, BorderLayout.CENTER);
		cp.add(msgline, BorderLayout.SOUTH);
		cFrame.pack();
	}

	/**
	 * Initialize the list of stop words.
	 */
	private void initStopWordList() {

		if (blacklist != null) {
			BufferedReader fstream = null;

			try {
				FileReader fis = new FileReader(blacklist);
				fstream = new BufferedReader(fis);
				String line = null;

				// Each line of the blacklist file is one prefix. On a missing file only an error
				// is logged and the stop list stays as it was.
				while ((line = fstream.readLine()) != null) {
					stopWordList.add(line);
				}
			} catch (FileNotFoundException e1) {
				LOG.error("File Not found ");
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Initialize the MediaWiki-Bot and logs in to the wiki.
	 */
	public void initMediaWikiBot() {
		try {
			bot = new MediaWikiBot("http://en.wikipedia.org/w/");
			bot.login(Conf.get("wiki.userid", "wiki-user"), Conf.get("wiki.userpwd", "PASSWORD"));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ActionException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Process. selects Category; Links and Backlinks for a given wiki item and
	 * stores it in the condor's database.
	 *
	 * @param query the query
	 * @param querynr the querynr
	 * @throws Exception the exception
	 */
	private void process(String query, int querynr) throws Exception {

		// progress is bumped here, once per article, and also inside getCategorieList. It counts
		// steps rather than representing a bounded percentage.
		progress++;
		notifyObservers();

		int docId = 0;
		String url = null;
		HashMap<String, WikiItem> list = new HashMap<String, WikiItem>();
		String link = "http://" + language + ".wikipedia.org/w/index.php?title=Special:Search&search=" + query  +"&fulltext=Search";

		url = "SEARCH: " + query;
		String site = "SEARCH: " + query;
		int rank = 0;
		String title = "SEARCH: " + query;
		String snippet = "";
		String cachedSize = "";
		String category = "";
		String content = "";	// search doesn't have any content


		// Each query first gets a pseudo-row keyed "SEARCH: <query>" with domain "root" and rank
		// 0. It acts as the root node for the dataset.
		try{
			psmCharsCondor.setInt(1,this.dsId);
			psmCharsCondor.setString(2,url);
			psmCharsCondor.setString(3,site);
			psmCharsCondor.setInt(4,rank);
			psmCharsCondor.setString(5,title);
			psmCharsCondor.setString(6,snippet);
			psmCharsCondor.setString(7,cachedSize);
			psmCharsCondor.setString(8,category);
			psmCharsCondor.setString(9,content);
			psmCharsCondor.setString(10,url);
			psmCharsCondor.setString(11,"root");
			psmCharsCondor.addBatch();
		
		

			// creating the database-entry for the given wiki-item
			for (WikiItem e : searchList[querynr]) {
				docId++;
							
				url = (e.getTitle());
				site = (e.getTitle());
				title = (e.getTitle());
				content = (e.getContent());
			
				// Links found in the article's lead snippet are expanded one level deeper before
				// the article's own row is added. followSnippetLink executes its batches itself,
				// so those rows are written ahead of this article's batch.
				List<WikiItem> tempList  = getLinkListFromString (getWikiSnippet(e.getContent()));
				
				for (WikiItem iter : tempList) {
					followSnippetLink(iter);
				}
				
				progress ++;
				notifyObservers();

				psmCharsCondor.setInt(1,this.dsId);
				psmCharsCondor.setString(2,url);
				psmCharsCondor.setString(3,site);
				psmCharsCondor.setInt(4,1);
				psmCharsCondor.setString(5,title);
				// snippet, cachedSize and category are never reassigned in this loop. Every row
				// keeps the empty values set before the pseudo-row.
				psmCharsCondor.setString(6,snippet);
				psmCharsCondor.setString(7,cachedSize);
				psmCharsCondor.setString(8,category);
				psmCharsCondor.setString(9,content);
				psmCharsCondor.setString(10,e.getLink());
				psmCharsCondor.setString(11,"a");
				psmCharsCondor.addBatch();
				
				
				
				for (WikiItem k : getCategorieList(e.getTitle())) {
					docId++;
					url = (k.getTitle());
					site = (k.getTitle());
					title = (k.getTitle());
					content = (k.getContent());

					psmCharsCondor.setInt(1,this.dsId);
					psmCharsCondor.setString(2,url);
					psmCharsCondor.setString(3,site);
					psmCharsCondor.setInt(4,1);
					psmCharsCondor.setString(5,title);
					psmCharsCondor.setString(6,snippet);
					psmCharsCondor.setString(7,cachedSize);
					psmCharsCondor.setString(8,category);
					psmCharsCondor.setString(9,content);
					psmCharsCondor.setString(10,k.getLink());
					psmCharsCondor.setString(11,"category");
					psmCharsCondor.addBatch();
					

					psmLinksCondor.setInt(1,this.dsId);
					psmLinksCondor.setString(2,e.getTitle());
					psmLinksCondor.setInt(3,0);
					// java.sql.Date keeps only the day. Because link_time is part of the unique
					// key (datasetId, link_to, link_from, link_time), the same edge inserted twice
					// on one day is dropped by INSERT IGNORE.
					psmLinksCondor.setDate(4,new java.sql.Date(Calendar.getInstance().getTimeInMillis()));
					
					psmLinksCondor.setString(5,k.getTitle());
					psmLinksCondor.setInt(6,1);
					psmLinksCondor.setInt(7,0);					
					psmLinksCondor.setString(8,"category");					
					psmLinksCondor.setInt(9, 1);
					// comm_id is AUTO_INCREMENT, and MySQL treats an inserted 0 as a request for
					// the next id by default, so each edge gets a fresh key.
					psmLinksCondor.setInt(10, 0);
					psmLinksCondor.addBatch();
				}
				for (WikiItem k : getLinkList(e.getTitle())) {
					docId++;
					url = (k.getTitle());
					site = (k.getTitle());
					title = (k.getTitle());
					content = (k.getContent());
					notifyObservers();

					psmCharsCondor.setInt(1,this.dsId);
					psmCharsCondor.setString(2,url);
					psmCharsCondor.setString(3,site);
					psmCharsCondor.setInt(4,1);
					psmCharsCondor.setString(5,title);
					psmCharsCondor.setString(6,snippet);
					psmCharsCondor.setString(7,cachedSize);
					psmCharsCondor.setString(8,category);
					psmCharsCondor.setString(9,content);
					psmCharsCondor.setString(10,k.getLink());
					psmCharsCondor.setString(11,"link");
					psmCharsCondor.addBatch();
	
					psmLinksCondor.setInt(1,this.dsId);
					psmLinksCondor.setString(2,e.getTitle());
					psmLinksCondor.setInt(3,0);
					psmLinksCondor.setDate(4,new java.sql.Date(Calendar.getInstance().getTimeInMillis()));
					
					psmLinksCondor.setString(5,k.getTitle());
					psmLinksCondor.setInt(6,1);
					psmLinksCondor.setInt(7,0);					
					psmLinksCondor.setString(8,"link");					
					psmLinksCondor.setInt(9, 1);
					psmLinksCondor.setInt(10, 0);
					psmLinksCondor.addBatch();					
				}
				for (WikiItem k : getBackLinkList(e.getTitle())) {
					docId++;
					url = (k.getTitle());
					site = (k.getTitle());
					title = (k.getTitle());
					content = (k.getContent());
					notifyObservers();

					psmCharsCondor.setInt(1,this.dsId);
					psmCharsCondor.setString(2,url);
					psmCharsCondor.setString(3,site);
					psmCharsCondor.setInt(4,1);
					psmCharsCondor.setString(5,title);
					psmCharsCondor.setString(6,snippet);
					psmCharsCondor.setString(7,cachedSize);
					psmCharsCondor.setString(8,category);
					psmCharsCondor.setString(9,content);
					psmCharsCondor.setString(10,k.getLink());
					psmCharsCondor.setString(11,"backLink");
					psmCharsCondor.addBatch();

	
					psmLinksCondor.setInt(1,this.dsId);
					psmLinksCondor.setString(2,e.getTitle());
					psmLinksCondor.setInt(3,0);
					psmLinksCondor.setDate(4,new java.sql.Date(Calendar.getInstance().getTimeInMillis()));
					
					psmLinksCondor.setString(5,k.getTitle());
					psmLinksCondor.setInt(6,1);
					psmLinksCondor.setInt(7,0);					
					psmLinksCondor.setString(8,"backlink");					
					psmLinksCondor.setInt(9, 1);
					psmLinksCondor.setInt(10, 0);
					psmLinksCondor.addBatch();
										
				}
				// Batches are flushed once per search result. An SQLException here abandons the
				// remaining results of this query, because the catch is outside the loop.
				psmCharsCondor.executeBatch();
				psmLinksCondor.executeBatch();
			notifyObservers();				
		}
		}
		
		catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called for the link snippet of a Wikipedia entry in order to
	 * repeats in the database the same procedure performed on the search
	 * list.
	 *
	 * @param e the WikiItem for which the Link is needed
	 */
	private void followSnippetLink(WikiItem e) {

			// Every link of the snippet-linked page becomes a "link" row and an edge from that
			// page. Each row's SQLException is printed and the rest still get batched.
			for (WikiItem k : getLinkList(e.getTitle())) {
				try {
			
					psmCharsCondor.setInt(1,this.dsId);
					psmCharsCondor.setString(2,k.getTitle());
					psmCharsCondor.setString(3,k.getTitle());
					psmCharsCondor.setInt(4,1);
					psmCharsCondor.setString(5,k.getTitle());
					psmCharsCondor.setString(6,"");
					psmCharsCondor.setString(7,"");
					psmCharsCondor.setString(8,"");
					psmCharsCondor.setString(9,k.getContent());
					psmCharsCondor.setString(10,k.getLink());
					psmCharsCondor.setString(11,"link");
					psmCharsCondor.addBatch();

	
					psmLinksCondor.setInt(1,this.dsId);
					psmLinksCondor.setString(2,e.getTitle());
					psmLinksCondor.setInt(3,0);
					psmLinksCondor.setDate(4,new java.sql.Date(Calendar.getInstance().getTimeInMillis()));
					
					psmLinksCondor.setString(5,k.getTitle());
					psmLinksCondor.setInt(6,1);
					psmLinksCondor.setInt(7,0);					
					psmLinksCondor.setString(8,"link");					
					psmLinksCondor.setInt(9, 1);
					psmLinksCondor.setInt(10, 0);
					psmLinksCondor.addBatch();					
				} catch (SQLException exec) {
					exec.printStackTrace();
				}
				

		}
			
		try {
			// The batches are flushed here, independently of the flush in process().
			psmCharsCondor.executeBatch();
			psmLinksCondor.executeBatch();
		} catch (SQLException exec) {
			exec.printStackTrace();
		}
		
	}

	/**
	 * Return list of search results.
	 *
	 * @param query the query
	 * @param number the number
	 * @return the search
	 * @throws Exception the exception
	 */
	private static List<WikiItem> getSearch(String query, int number) throws Exception {
		int z = 0;
		List<WikiItem> result = new ArrayList<WikiItem>();
		// The query text is concatenated unencoded. Only spaces are escaped afterwards, as %20.
		Query q = new Query("api.php?action=query&list=search&srsearch="+query+"&srwhat=text&srlimit="+number+"&format=json");
		String query2 = q.getQueryText().replace(" ", "%20");

		URL url1;
		StringBuilder json;

		try {
			url1 = new URL(url.concat(query2));
			URLConnection yc = url1.openConnection();
			json = new StringBuilder();
			String tmp;

			BufferedReader in = new BufferedReader(new InputStreamReader(yc.getInputStream(), "UTF-8"));

			while ((tmp=in.readLine())!=null) {
				json.append(tmp);
			}

			JSONObject parser = new JSONObject(json.toString());
			JSONArray searchArray = parser.getJSONObject("query").getJSONArray("search");

			// An empty search result is thrown as a plain Exception. fillList catches it and skips
			// the dialog for that query.
			if (searchArray.length() == 0){
				throw new Exception();
			} else {
				int len;
				// At most number hits are used, for example number 5 with 12 hits gives 5.
				// Stop-listed titles are dropped afterwards, so fewer than number items may come
				// back.
				if (searchArray.length() >= number){
					len=number;
				} else {
					len = searchArray.length();
				}

				for (int i = 0; i < len; i+=1) {
					String title = searchArray.getJSONObject(i).getString("title");

					if (isInStoplist(title) != true){
					// The page title is URL-encoded and "+" is turned back into %20, because the
					// wiki path expects %20 for spaces.
					String content = bot.getPage("http://"+language+".wikipedia.org/wiki/"+java.net.URLEncoder.encode(title, "UTF-8").replace("+","%20"));
					result.add(new WikiItem(title, "http://"+language+".wikipedia.org/wiki/"+title, -1, "search", content));
				}
				}
			}

		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Return a list of Wiki Categories from the received article.
	 *
	 * @param title the title
	 * @return the categorie list
	 */
	private List<WikiItem> getCategorieList(String title){
		long start = System.currentTimeMillis();
		progress ++;

		URL url1;
		StringBuilder json;
		HashMap<String, WikiItem> map = null;
		List<WikiItem> list = new ArrayList<WikiItem>();
		Query q = new Query("api.php?action=query&titles="+title+"&prop=categories&format=json&cllimit=250"+"&redirects");
		String query2 = q.getQueryText().replace(" ", "%20");

		try {
			url1 = new URL(url.concat(query2));
			URLConnection yc = url1.openConnection();
			json = new StringBuilder();
			String tmp;

			BufferedReader in = new BufferedReader(new InputStreamReader(yc.getInputStream(), "UTF-8"));

			while ((tmp=in.readLine())!=null) {
				json.append(tmp);
			}

			JSONObject parser = new JSONObject(json.toString());
			// Only the first key under "pages" is read. The API is asked for a single title, and
			// redirects are followed through &redirects.
			String wikiId = parser.getJSONObject("query").getJSONObject("pages").names().getString(0);
			JSONArray catArray = parser.getJSONObject("query").getJSONObject("pages").getJSONObject(wikiId).getJSONArray("categories");

			for (int i=0; i<catArray.length(); i++){
				String category = catArray.getJSONObject(i).getString("title");

				if (!"Wikipedia:Redirect".equals(category) && isInStoplist(category) != true) {
					// The "Category:" prefix is removed, so the stored title, link and content are
					// the bare category name.
					String converted = category.replace("Category:","");
					list.add(new WikiItem(converted, "http://"+language+".wikipedia.org/wiki/"+converted, -1, "cat", converted) );
				}
			}

		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
		}

		// compute additional number of backlinks
		if (countBackLinks) {
			WikiItem.countBackLinks(list, WikiFactFetcher.url, maxCountBackLinks);
		}

		// Truncation happens after the optional backlink counting. For example, 30 categories with
		// nrCategorieResults 10 keeps the first 10. subList returns a view of the original list.
		if (nrCategorieResults < list.size()) {
			list = list.subList(0, nrCategorieResults);
		}

		long stop = System.currentTimeMillis();
		LOG.debug("Wiki getCatList ACTION: " + (stop-start) + "ms");

		return list;
	}

	/**
	 * Return a list of Backlinks from the received article.
	 *
	 * @param linksTo the links to
	 * @return the back link list
	 */
	private List<WikiItem> getBackLinkList(String linksTo){
		long start = System.currentTimeMillis();

		URL url1;
		StringBuilder json;
		HashMap<String, WikiItem> map = null;
		List<WikiItem> list = new ArrayList<WikiItem>();
		Query q = new Query("api.php?action=query&list=backlinks&bltitle="+linksTo+"&format=json&blredirect&bllimit=250");
		String query2 = q.getQueryText().replace(" ", "%20");

		try {
			url1 = new URL(url.concat(query2));
			URLConnection yc = url1.openConnection();
			json = new StringBuilder();
			String tmp;

			BufferedReader in = new BufferedReader(new InputStreamReader(yc.getInputStream(), "UTF-8"));

			while ((tmp=in.readLine())!=null) {
				json.append(tmp);
			}

			JSONObject parser = new JSONObject(json.toString());
			JSONArray backLinkArray = parser.getJSONObject("query").getJSONArray("backlinks");

			for (int i=0; i<backLinkArray.length(); i++){
				String backlink = backLinkArray.getJSONObject(i).getString("title");

				if (!"Wikipedia:Redirect".equals(backlink) && isInStoplist(backlink) != true) {
					list.add(new WikiItem(backlink, "http://"+language+".wikipedia.org/wiki/"+backlink, -1, "backLink", backlink) );
				}
			}

		} catch (JSONException e) {
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (countBackLinks) {
			WikiItem.countBackLinks(list, WikiFactFetcher.url, maxCountBackLinks);
		}

		// Backlinks are capped at nrOfBacklinks. The API request itself asks for up to 250.
		if (nrOfBacklinks < list.size()) {
			list = list.subList(0,nrOfBacklinks);
		}


		long stop = System.currentTimeMillis();
		LOG.debug("Wiki getBackLinkList ACTION: " + (stop-start) + "ms");
		return list;
	}

	/**
	 * Return a list of links from the received article.
	 *
	 * @param from the from
	 * @return the link list
	 */
	private List<WikiItem> getLinkList(String from){
		long start = System.currentTimeMillis();

		HashMap<String, WikiItem> map = null;
		List<WikiItem> list = new ArrayList<WikiItem>();
		String from2 = "http://"+language+".wikipedia.org/wiki/"+from.replace(" ", "%20");

		if (from2.matches("^.*[\ufffd\ufffd\ufffd\ufffd]+.*$"))
			from2 = from2.replaceAll("\ufffd", "ue").replaceAll("\ufffd", "ae").replaceAll("\ufffd", "oe").replaceAll("\ufffd", "ss");

		try {
			// In snippet mode links come from the rendered lead paragraph, not the full link list.
			// They are sorted before the cut so the kept subset follows WikiItem's ordering.
			if (snippet) {
				list = getLinkListFromString (getWikiSnippet(bot.getPage(from2)));

				Collections.sort(list);

				// if there is more links than asked -> cut off
				if (nrLinkResults < list.size()) {
					list = list.subList(0,nrLinkResults);
				}

			} else {
				URL url1;
				StringBuilder json;
				Query q = new Query("api.php?action=query&titles="+from+"&prop=links&format=json&pllimit=250"+"&redirects");
				String query2 = q.getQueryText().replace(" ", "%20");

				try {
					url1 = new URL(url.concat(query2));
					URLConnection yc = url1.openConnection();
					json = new StringBuilder();
					String tmp;

					BufferedReader in = new BufferedReader(new InputStreamReader(yc.getInputStream(), "UTF-8"));

					while ((tmp=in.readLine())!=null) {
						json.append(tmp);
					}

					JSONObject parser = new JSONObject(json.toString());
					String wikiId = parser.getJSONObject("query").getJSONObject("pages").names().getString(0);
					JSONArray linkArray = parser.getJSONObject("query").getJSONObject("pages").getJSONObject(wikiId).getJSONArray("links");

					for (int i=0; i<linkArray.length(); i++){
						String link = linkArray.getJSONObject(i).getString("title");

						if (!"Wikipedia:Redirect".equals(link) && isInStoplist(link) != true) {
							// Links from the API carry empty content. Snippet-mode links carry the
							// snippet text instead.
							list.add(new WikiItem(link, "http://"+language+".wikipedia.org/wiki/"+link, -1, "link", "") );
						}
					}


				} catch (JSONException e) {
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// compute additional number of backlinks
			if (countBackLinks) {
				WikiItem.countBackLinks(list, WikiFactFetcher.url, maxCountBackLinks);
			}

			// if there is more links than asked -> cut off
			if (nrLinkResults < list.size()) {
				list = list.subList(0,nrLinkResults);
			}

			long stop = System.currentTimeMillis();
			LOG.debug("Wiki getLinkList ACTION: " + (stop-start) + "ms");

		} catch (ActionException e) {
		}

		return list;
	}

	/**
	 * Return a Snippet as a String.
	 *
	 * @param entireText the text
	 * @return the entire text snippet
	 */
	public String getWikiSnippet(String entireText) {
		int start = entireText.indexOf("<p>");
		int end = entireText.indexOf("<table id=\"toc\"");
		int endSecondVersion = entireText.indexOf("<div class=\"toclimit-");

		// The earlier of the two end markers wins, but the second one is used only when it is
		// found past position 0; it is also used when the first marker is missing. If neither
		// end marker exists, end stays -1, the check below fails and the method returns null.
		if ((endSecondVersion > 0) && (end < 0 || endSecondVersion < end)){
			end = endSecondVersion;
		}

		// Only text from the first "<p>" up to just before the end marker is kept, wrapped in a
		// body element so it parses as a single XML root. For example, start 10 and end 200 gives
		// substring(10, 199), which also drops the one character right before the marker.
		if ((start < end) && (start >= 0)) {
			return "<body>"+entireText.substring(start, end-1)+"</body>";
		}

		else return null;
	}

	/**
	 * Return a list of Links from the actual Snippet String.
	 *
	 * @param snippetText the snippet text
	 * @return the link list from string
	 */
	public List<WikiItem> getLinkListFromString(String snippetText) {
		HashMap<String, WikiItem> map = new HashMap<String, WikiItem>();
		List<WikiItem> list = new ArrayList<WikiItem>();
		SAXBuilder builder = new SAXBuilder();
		Document doc = null;
		// A null snippet, which getWikiSnippet returns when no paragraph or end marker is found,
		// yields an empty list instead of a parse error.
		if (snippetText == null)
			return list;

		try {
			doc = builder.build(new StringReader(snippetText));
			XPath x = XPath.newInstance("//a");
			List a = (List) x.selectNodes(doc);

			for (Element linkElement : (List<Element>)a) {
				String href = linkElement.getAttributeValue("href");

				// Links are deduplicated by href. In-page anchors ("#...") and absolute "http..."
				// links are skipped, so only relative wiki paths remain. Each remaining href gets
				// the language host prepended.
				if (!map.containsKey(href) && !href.startsWith("#") && !href.startsWith("http")) {
					map.put(href, new WikiItem(linkElement.getText(), "http://"+language+".wikipedia.org"+href, -1, "link", snippetText));
				}
			}

		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The list follows HashMap iteration order, not the order the links appear in the snippet.
		// Callers that need a stable order sort it themselves, as getLinkList does.
		for (Map.Entry<String, WikiItem> me : map.entrySet()){
			list.add(me.getValue());
		}
		return list;
	}


	/**
	 * Try to generate DataSet and return the right id.
	 *
	 * @return the ds id
	 */
	private int setDsId(String dataSetName) {

		try {
			Connection c = database.getDBConn();
			int id = -1;
			String select = "Select datasetId FROM " + DATASETS + " WHERE dataset=? LIMIT 1";
			PreparedStatement st = c.prepareStatement(select);
			st.setString(1, dataSetName);

			ResultSet res = st.executeQuery();
			// This looks up the dataset by name and inserts it only if it is absent. In both
			// branches the id ends up in column 1 of res, so the single getInt(1) below serves
			// either path.
			if (!res.next()){
				final String sql = "Insert INTO " + DATASETS + " (dataSet) VALUES (?)";
				PreparedStatement insert = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
				insert.setString(1, dataSetName);
				insert.executeUpdate();
				res = insert.getGeneratedKeys();
				res.next();
			}
			id = res.getInt(1);
			return id;

		} catch (SQLException e) {
			e.printStackTrace();
			// -1 is returned on any SQL failure, and rows would then be written under dataset -1.
			return -1;
		}

	}

	/**
	 * Create Table in database.
	 * @throws SQLException
	 */
	private void createDB() throws SQLException {
		Connection c = database.getDBConn();
		Statement st = c.createStatement();
		// The tables are created in the order chars, links, datasets. IF NOT EXISTS makes repeated
		// construction harmless.
		st.execute(CREATECHARS);	
		st.execute(CREATECOMM);
		st.execute(CREATEDATASETS);
		
	}
	
	/**
	 * Return true if the given string is contained in the previously
	 * set blacklist.
	 *
	 * @param wikiResult the wiki result
	 * @return true, if is in stoplist
	 */
	protected static boolean isInStoplist (String wikiResult) {
		for (String e : stopWordList) {
			// Matching is by prefix, not equality. The entry "List" would exclude both "List" and
			// "List of rivers".
			if (wikiResult.startsWith(e))
				return true;
		}
		return false;
	}
}
