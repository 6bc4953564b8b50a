/*
 * Polls the blog feeds listed in a shared RSSCollector and turns their RSS items or Atom entries
 * into RSSItem objects, which are appended to the collector's shared item vector. For each feed,
 * run registers it as a dataset, reads the newest stored pub_time and gives both to a SAX handler;
 * the handler aborts parsing with a SAXException at the first item older than that time. RSSItem
 * then gathers outbound hrefs, either from the feed markup or by fetching the post page, and
 * writes item and link rows. The static collector and connection are set by the two-argument
 * constructor, which must run before any RSSItem uses setUrl.
 */
package org.talberio.studio.webcollector;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.talberio.studio.Utilities;
import org.talberio.studio.fileparser.ProcessMails;
import org.talberio.studio.utils.DBUtils;
import org.talberio.studio.utils.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RSSFeedParserThread extends Thread {
	/**
	 * Used as the SAXException message that stops a parse early; run passes it to setErrorMsg like
	 * any other parse failure.
	 */
	public static String NONEWITMESEX = "No new posts, please collect later.";
	/**
	 * Number of space-ended words taken from each end of an item's content as start and end
	 * markers for the page scan.
	 */
	public static final int MatchWords = 3;
	/**
	 * Group 1 captures a double-quoted href value of an anchor tag; single-quoted or unquoted
	 * hrefs are not matched.
	 */
	public static String AHREFLINKPATTERN = "<\\s*a.*?\\bhref\\b\\s*=\\s*\"([^\"]+)\"[^>]*>";
	MyDefaultHandler handler;

	/**
	 * Static, so every instance shares the connection last given to a constructor.
	 */
	private static Connection conn;

	private static RSSCollector rssCollector = null;;
	boolean runOnce;

	RSSFeedParserThread(RSSCollector rssCollector, boolean runOnce) {
		this.conn = rssCollector.conn;
		this.rssCollector = rssCollector;
		this.runOnce = runOnce;
	}

	public RSSFeedParserThread () {
	}
	/**
	 * Each pass walks blogsList once, then sleeps an hour, until stopProcess is set or runOnce
	 * ends it after the first pass.
	 */
	public void run() {
		System.out.println("RSS parser Thread starts ");
		rssCollector.rssThreadCounter++;
		while (rssCollector == null || !rssCollector.stopProcess)	{
			rssCollector.setMsg("", false);// clean msg
			System.out.println("run at time " + System.currentTimeMillis());

			for (String blogUrl : rssCollector.blogsList) {
				rssCollector.setMsg(blogUrl, true);
				// Feeds ending in "atom.xml" get the Atom handler; every other feed is parsed as
				// RSS.
				if (blogUrl.endsWith("atom.xml"))
					handler = new AtomHandler();
				else
					handler = new RssHandler();

				int dsId;
				Timestamp t = null;

				try {
					dsId = insertBlog2datasets (blogUrl, conn);

					this.handler.dsId = dsId;
					this.handler.feed = blogUrl;
					this.handler.conn = conn;
					this.handler.rssItems = rssCollector.rssItems;

					// Over an empty set, max returns one row holding NULL, so t stays null and the
					// handler applies no age cutoff.
					String q = " select max(pub_time) from items where datasetId = "+ dsId;
					ResultSet rs = conn.createStatement().executeQuery(q );
					if (rs.next()) {
						t = rs.getTimestamp(1);
						System.out.println(dsId + " " + t);
					}
					rs.close();

				} catch (Exception ex) {
					ex.printStackTrace();
					rssCollector.setErrorMsg("Error for '" + blogUrl + "' : " + ex.getMessage(), true);
					// A feed whose dataset or time lookup fails is skipped for this pass only.
					continue;
				}

				this.handler.lastestTime = t;
				try {
					parseXmlFile(blogUrl, this.handler, false );
				} catch (Throwable ex) {
					// Items added before an early abort stay in rssItems; only the rest of the
					// feed is skipped.
					rssCollector.setErrorMsg(ex.getMessage(), false);
				}

			}
			// stop after a single pass when requested
			if (runOnce)
				break;

			try {
				// 1000 * 60 * 60 = 3,600,000 ms, one hour; an interrupt just ends the wait early
				// so stopProcess is checked again.
				Thread.sleep(1000 * 60 * 60);
			} catch (InterruptedException e) {
			}
		}
		rssCollector.rssThreadCounter--;
		rssCollector.rssParserStart = false;
		System.out.println("RSS parser Thread ends ");
	}

	public int insertBlog2datasets ( String url, Connection conn) throws Exception {
		return DBUtils.insertDatasetId(url, conn, null);
	}

	/**
	 * Runs StringUtils.deleteHTMLTag, lowercases, drops double quotes and trims; content and page
	 * lines both pass through it so their text can be compared.
	 */
	public static String changeString(String url) {
		return StringUtils.deleteHTMLTag(url).toLowerCase().replaceAll("\"", "").trim();
	}

	/** Parse the input XML file. */
	public static void parseXmlFile(String xmlFile, DefaultHandler handler, boolean validating) throws SAXException, Throwable {

		// SAXParser.parse(String, ...) treats the string as a URI, so the parser itself fetches
		// the feed.
		System.out.println(xmlFile );

		// Create a JAXP SAXParserFactory and configure it
		SAXParserFactory spf = SAXParserFactory.newInstance();

		// Validate the XML file?
		spf.setValidating(validating);
		// do not resolve external entities from remote feeds
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		// Get a JAXP SAXParser from the SAXParserFactory
		SAXParser sp = spf.newSAXParser();

		// Parse the input
		sp.parse(xmlFile, handler);

	}

	/**
	 * Builds a sample item and runs link extraction on it; any failure is ignored.
	 */
	public static void main (String[] args ) {
		RSSItem i = new RSSItem();
		i.url ="http://blog-author.example/4349.html";
		i.content = "pirates of the caribbean: dead man's chest was awesome!!! so anyway, i happen to find out that the united artists theater just up the street from my...";
		try {
			i.getContent_otherURLs();
		} catch (Throwable ex ) {

		}
	}
	public static class RssHandler extends MyDefaultHandler {

		public void startElement(String namespaceURI, String lname, String qname, Attributes attrs) throws SAXException {

			// Only tags inside an item build an RSSItem, so channel-level title and link are
			// ignored while item is null.
			if (qname.equals("item")) {
				item = new RSSItem();
				item.di = dsId;
				item.feed = feed;
				item.conn = conn;
			}

			if (item != null) {
				if (qname.equals("dc:date") || qname.equals("pubDate") || qname.equals("title") || qname.equals("link") || qname.equals("description") || qname.equals("content:encoded")) {
					// The buffer is never cleared at an end tag, so character data of untracked
					// tags keeps appending to it until the next tracked start tag replaces it.
					text = new StringBuffer( );
				}
			}

		}

		public void endElement(String namespaceURI, String sname, String qname ) throws SAXException {
			if (item != null) {
				if (qname.equals("dc:date") || qname.equals("pubDate")) {
					item.time = ProcessMails.parseTime2date(text.toString());
					// Feeds are taken to list newest first: the first date before the stored
					// maximum ends the whole parse, while an equal date does not.
					if (lastestTime != null && item.time.before(lastestTime)) {
						System.out.println(item.url + " is old at " + item.time );
						throw new SAXException(NONEWITMESEX);
					}
				}
				else if (qname.equals("title")) {
					item.setTitle(text.toString());
				}
				else if (qname.equals("link")) {
					item.setUrl(text.toString());
				}
				// content:encoded takes precedence over description
				else if (qname.equals("description") && item.content == null) {
					item.content = text.toString();
					item.hasLinksInContent = false;
				}
				else if (qname.equals("content:encoded")) {
					item.content = text.toString();
					item.hasLinksInContent = true;
				}
				else if (qname.equals("item")) {
					System.out.println("add item " + item.url);
					rssItems.add(item);
					// Clearing item makes later tags outside any item ignored until the next item
					// starts.
					item = null;

					try {
						Thread.sleep(50);
					} catch (InterruptedException e) { }
				}
			}
		}

		public void characters (char buf [], int offset, int len) throws SAXException {
			if (text != null)
				text.append(buf, offset, len);
		}
	}

	public static class AtomHandler extends MyDefaultHandler {
		/**
		 * Marks that the current buffer belongs to a content element, so nested anchor tags are
		 * copied into it.
		 */
		boolean readContent = false;

		public void startElement(String nsURI, String strippedName, String tagName, Attributes attributes) throws SAXException {
			if (tagName.equals("entry")) {
				item = new RSSItem();
				item.di = dsId;
				item.feed = feed;
				item.conn = conn;
			}
			if (item != null) {
				if (tagName.equals("published") || tagName.equals("created") || tagName.equals("title") || tagName.equals("content")) {
					text = new StringBuffer( );
					readContent=tagName.equals("content");
				}
				if (tagName.equals("link") ) {
					int at_href = attributes.getIndex("type");
					// && binds before ||, so the first link always sets url and later links
					// replace it only with type "text/html"; e.g. self link "a" then text/html
					// link "b" gives "b".
					if (at_href > -1 && attributes.getValue(at_href).equals("text/html") || item.url == null) {
						at_href = attributes.getIndex("href");
						if (at_href > -1)
							item.setUrl(attributes.getValue(at_href));
					}
				}
				// keep anchor links found inside the content
				if (readContent && tagName.equals("a")) {
					// XHTML content reaches SAX as child elements, not text, so each anchor is
					// rebuilt as markup for AHREFLINKPATTERN to find later.
					int at_href = attributes.getIndex("href");
					if (at_href > -1)
						text.append(" <a href=\"" ).append(attributes.getValue(at_href)).append("\">");
				}
			}
		}


		public void endElement(String nsURI, String strippedName, String tagName) throws SAXException {
			if (item != null) {
				if (tagName.equals("published") || tagName.equals("created")) {
					item.time = parseTime(text.toString());
					if (lastestTime != null && item.time.before(lastestTime)) {
						System.out.println(item.url + " is old at " + item.time );
						throw new SAXException(NONEWITMESEX);
					}
				}
				else if (tagName.equals("title"))  {
					// Stored as read, without the lowercasing and quote removal that setTitle
					// applies for RSS.
					item.title = text.toString();
				}
				else if (tagName.equals("content"))  {
					item.content = text.toString();
					item.hasLinksInContent = true;
				}
				else if (tagName.equals("entry"))  {
					rssItems.add(item);
					item=null;
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) { }

				}
			}
		}

		public void characters ( char buf [], int offset, int len ) throws SAXException 	{
			if (text != null)
				text.append(buf, offset, len);
		}
	}

	/**
	 * run fills dsId, feed, conn, rssItems and lastestTime before parsing; item is the entry being
	 * built and text the current element's buffer.
	 */
	public static class MyDefaultHandler extends DefaultHandler {

		public RSSItem item = null;	
		StringBuffer text = null;
		public Timestamp lastestTime;
		public int dsId;
		public String feed;
		public Connection conn;
		public Vector rssItems;

		public Date parseTime(String str) {
			// Only the T in the first digits-T-digits match is removed, with nothing inserted in
			// its place, before ProcessMails.parseTime2date reads the string.
			Pattern p = Pattern.compile("\\d+\\s*(T)\\s*\\d+", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(str);
			if (m.find()) {
				int start = m.start(1);
				int end = m.end(1);
				str = str.substring(0,start) + str.substring(end);
			}
			return ProcessMails.parseTime2date(str);
		}
	}

	/**
	 * Built by the handlers; the rest of the collector is expected to call getContent_otherURLs,
	 * then insert2item and insert2links.
	 */
	public static class RSSItem {
		int di;
		String feed;
		Connection conn;
		String title;
		String url;
		String content;
		Date time;
		Vector otherBlogUrls;
		boolean hasLinksInContent = false;

		void setTitle( String t) {
			title = t.toLowerCase().replaceAll("\"", "").trim();
		}

		void setUrl( String u) {
			url = rssCollector.formatUrl(u);
		}

		public void getContent_otherURLs() throws SocketTimeoutException, Throwable {
			otherBlogUrls = new Vector();
			rssCollector.setMsg(this.url, true);
			if (!hasLinksInContent) {
				content = changeString(content);

				// get first / last few words to find starting / ending positions
				StringBuffer sb = new StringBuffer();
				int count = 0;
				// For "pirates of the caribbean..." this keeps "pirates of the ", stopping after
				// the third space; content with fewer spaces is kept whole.
				for (int i = 0; i < content.length(); i ++) {
					char c = content.charAt(i);
					sb.append(c);
					if (c == ' ') {
						if (++count == MatchWords)
							break;
					}
				}
				String first5= sb.toString();
				sb.delete(0, sb.length());

				count = 0;
				for (int i = content.length() - 1; i >= 0; i --) {
					char c = content.charAt(i);
					sb.append(c);
					if (c == ' ' ) {
						if (++count == MatchWords)
							break;
					}
				}
				// Built backwards from the end, then reversed; "...up the street from my..." gives
				// " street from my...".
				String last5 = sb.reverse().toString();

				// get text from url
				URL pageUrl = new URL(url);
				String protocol = pageUrl.getProtocol();
				// Only http and https pages are opened; other schemes end with
				// MalformedURLException.
				if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol))
					throw new MalformedURLException("Unsupported protocol: " + protocol);
				URLConnection urlConnection=pageUrl.openConnection();
				// Connect and read timeouts are both limited.
				urlConnection.setConnectTimeout(5000);//5 seconds
				urlConnection.setReadTimeout(5000);//5 seconds
				BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

				String line = null;
				boolean start = false;
				// find text
				while ((line = reader.readLine()) != null) {
					// start
					String changedLine = changeString(line);
					int ii = changedLine.indexOf(first5);

					// Lines before the one holding the first words are skipped; collection starts
					// on that line itself.
					if (start == false && ii > -1) {
						start = true;
					}

					if (!start)
						continue;

					Pattern p = Pattern.compile(AHREFLINKPATTERN, Pattern.CASE_INSENSITIVE);
					// Links are matched on the raw line, so href case is kept even though the
					// markers are compared on normalized text.
					Matcher m = p.matcher(line);
					// find links
					while (m.find()) {
						String refurl = m.group(1).trim();
						this.otherBlogUrls.add(refurl);
					}

					// Checked after link collection, so a post that starts and ends on one line
					// still yields that line's links.
					ii = changedLine.indexOf(last5 );
					if (ii > -1)// end
						break;

				}
				reader.close();
			}
			else {
				Pattern p = Pattern.compile(AHREFLINKPATTERN, Pattern.CASE_INSENSITIVE);
				// find links
				Matcher m = p.matcher(content);
				while (m.find()) {
					String refurl = m.group(1).trim();
					otherBlogUrls.add(refurl);
				}
			}
		}

		public boolean insert2item () throws SQLException {
			// Returns false without touching the database when any of the four columns would be
			// null.
			if ( time == null || title == null || url == null || content == null )
				return false;
			PreparedStatement stat = conn.prepareStatement(" insert into items "
					+ " ( datasetId, item_title, item_url, item_content, pub_time ) "
					+ "values ( ?, ?, ?, ?, ? )");
			int cnt;
			try {
				stat.setInt(1, di);
				stat.setString(2, title);
				stat.setString(3, url);
				stat.setString(4, changeString(content));
				stat.setString(5, Utilities.YMD_HMS_FORMAT.format(time));
				cnt = stat.executeUpdate();
			} finally {
				stat.close();
			}


			// Records the feed-to-item edge: item_url holds the feed and other_blog_url this item;
			// "insert ignore" skips rows that would duplicate a key.
			PreparedStatement linkStat = conn.prepareStatement("insert ignore into rss_links "
					+"( datasetId, item_url, other_blog_url, link_time ) " 
					+ "values ( ?, ?, ?, ? )");
			try {
				linkStat.setInt(1, di);
				linkStat.setString(2, feed);
				linkStat.setString(3, url);
				linkStat.setString(4, Utilities.YMD_HMS_FORMAT.format(time));
				linkStat.execute();
			} finally {
				linkStat.close();
			}

			// The result reflects only the items insert, not the link row.
			return cnt > 0;
		}

		public void insert2links () throws SQLException {
			PreparedStatement stat = conn.prepareStatement("insert ignore into rss_links "
					+"( datasetId, item_url, other_blog_url, link_time ) " 
					+ "values ( ?, ?, ?, ? )");
			try {
			for (int j = 0; j < otherBlogUrls.size(); j ++) {
				// Each raw href goes through formatUrl; hrefs it reduces to "" are left out of the
				// batch.
				String otherBlogUrl = rssCollector.formatUrl((String)otherBlogUrls.get(j));
				if (!otherBlogUrl.equals("")) {
					stat.setInt(1, di);
					stat.setString(2, url);
					stat.setString(3, otherBlogUrl);
					stat.setString(4, Utilities.YMD_HMS_FORMAT.format(time));
					stat.addBatch();
				}
			}

			// All item-to-link rows go in one batch; with no usable hrefs the batch is empty.
			stat.executeBatch();
			} finally {
				stat.close();
			}
		}
	}
}
