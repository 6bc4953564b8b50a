/*
 * Crawls one IMDb message board with a scripted HtmlUnit browser and stores each post as a
 * directed edge between two names in a database. fetch opens the database and logs in, then
 * getForums walks the numbered thread-list pages. getThreads keeps only threads whose
 * latest-posting date is at or after startFromDate and hands each one to getPosts, which reads
 * every page of the thread's flat view and passes complete entries to Writer. All page access goes
 * through the shared webTester field, so login must run after initWebTester and before any
 * gotoPage. Failures are not thrown out of the crawl but recorded in errorCode, which main returns
 * as the process exit status.
 */
package com.ga.condor.forum.imdb;

import com.ga.condor.db.UniversalDbWriter;
import com.ga.condor.utils.Conf;
import com.ga.condor.utils.StringUtils;
import com.gargoylesoftware.htmlunit.html.DomNode;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.xpath.HtmlUnitXPath;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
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

public class ImdbForumFetcher {

	public static final Log LOG = LogFactory.getLog(ImdbForumFetcher.class);
	/**
	 * Number of getPosts calls after which the browser is rebuilt and logged in again.
	 */
	private static final int RESET_EVERY = 500;
	public String DATABASE = "kr_imdb";

	/**
	 * Counts getPosts calls for the RESET_EVERY check; because it starts at 1, the first reset
	 * happens on the 500th thread.
	 */
	private int fetchedPost = 1;
	private WebTester webTester = null;

	String user = "forum.user@mail.example";
	String pw = "PASSWORD_PLACEHOLDER";

	/**
	 * Epoch milliseconds; threads whose latest posting is older are skipped, and 0 means a full
	 * crawl.
	 */
	public long startFromDate = 0;

	/**
	 * Process exit status set on failure: 5 for thread-list or top-level errors, 10 for errors
	 * inside a thread.
	 */
	private int errorCode = 0;
	String boardToFetch = "bd0000007";

	public ImdbForumFetcher() {
		// Board id and database name come from configuration, falling back to the field defaults.
		boardToFetch = Conf.get("ImdbBoard", "bd0000007");
		DATABASE = Conf.get("ImdbDB", "kr_imdb");
		initWebTester();
	}

	void initWebTester() {
		// Drops the old reference before collecting garbage so the previous browser's pages can be
		// freed.
		webTester = null;
		try {
			runGC();
		} catch (Exception e) {
			LOG.warn(StringUtils.print(e));
		}
		webTester = new WebTester();
		// Scripting is off, so pages are read only through XPath over their static markup.
		webTester.setScriptingEnabled(false);
	}

	/**
	 * @param errorCode
	 *            the errorCode to set
	 */
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * @return the errorCode
	 */
	public int getErrorCode() {
		return errorCode;
	}

	public Connection connectToDb() throws SQLException {
		Connection con = null;
		// Tries to create the database and its tables first; if that fails for any reason, such as
		// the database already existing, it connects to the existing database instead.
		try {
			con = DBUtils.createNewDb(DATABASE);
			UniversalDbWriter.createUniversalTables(con);
		} catch (Exception e) {
			con = DBUtils.getDbConn(DATABASE);
		}
		return con;
	}

	public void login() {
		// Engine, user agent and base URL must be set before beginAt, since the relative login
		// path resolves against the base URL.
		webTester.setTestingEngineKey("TestingEngineHtmlUnit");
		webTester.getTestContext().setUserAgent("Mozilla/4.0");
		webTester.getTestContext().setBaseUrl("http://imdb.com");

		LOG.debug("logging in as " + user);

		webTester.beginAt("/register/login");

		webTester.setFormElement("login", user);
		webTester.setFormElement("password", pw);
		webTester.submit();
	}

	public void fetch(String startFrom) throws Exception {
		// startFrom must be a decimal number of epoch milliseconds, otherwise
		// NumberFormatException ends the fetch before any connection is made.
		startFromDate = Long.parseLong(startFrom);

		Connection con = connectToDb();
		Writer writer = new Writer(con);
		login();

		// add sites to crawl here
		getForums(writer);

		LOG.info("done fetching");
	}

	public void getForums(Writer writer) throws Exception {
		// Number of thread-list pages read: 40 for a full crawl, 15 when only recent threads are
		// wanted.
		int NR_THREAD_PAGES = 40;

		// if partial update
		if (startFromDate > 0) {
			NR_THREAD_PAGES = 15;
		}
		getThreads("http://imdb.com/board/" + boardToFetch + "/threads/",
				NR_THREAD_PAGES, writer);
	}

	public void getThreads(String baseUrl, int nrPages, Writer writer)
			throws ParseException, JaxenException {
		try {
			for (int i = 1; i <= nrPages; i++) {
				String url = baseUrl + "?p=" + i;
				LOG.debug("getThreads for " + url);

				webTester.gotoPage(url);

				// The two queries read the first and fourth columns of each thread row, so the
				// j-th link is paired by position with the j-th latest-posting date.
				List threadXpathHits = getElements("//tbody/tr/td/table/tbody/tr/td[1]/font/a");
				List dateXpathHits = getElements("//tbody/tr/td/table/tbody/tr/td[4]/font/a");

				for (int j = 0; j < threadXpathHits.size(); j++) {
					// If there are fewer dates than links, safeGet yields an empty string, which
					// neither date parser accepts; the resulting exception lands in the outer
					// catch.
					String date = safeGet(dateXpathHits, j);
					HtmlElement hit = (HtmlElement) threadXpathHits.get(j);

					long latestPostingDate = getLatestPostingDate(date);
					if (latestPostingDate >= startFromDate) {
						String link = hit.getAttributeValue("href");
						LOG.trace("getThread() found new thread: " + link);
						getPosts(link, writer);
					}
				}
			}
		} catch (Exception e) {
			// Any exception aborts all remaining pages of the board, not just the current thread,
			// and is reported through errorCode 5.
			e.printStackTrace();
			LOG.error(e);
			errorCode = 5;
		}
	}

	/**
	 * Converts a relative age such as "3 hours ago" into epoch milliseconds; the unit defaults to
	 * days, and "3 hours" gives now minus 3 × 3,600,000 ms. A first token that is not a number
	 * sends the whole string to parseDateLastPosting as an absolute timestamp.
	 */
	public static long getLatestPostingDate(String s) throws ParseException {
		String[] tokens = s.split(" ");
		long offSet = 1000 * 60 * 60 * 24;
		try {
			int nr = Integer.parseInt(tokens[0]);

			Calendar cal = Calendar.getInstance(Locale.US);
			if (tokens[1].startsWith("second")) {
				offSet = 1000;
			}
			if (tokens[1].startsWith("minute")) {
				offSet = 1000 * 60;
			}
			if (tokens[1].startsWith("hour")) {
				offSet = 1000 * 60 * 60;
			}
			return cal.getTime().getTime() - nr * offSet;
		} catch (NumberFormatException e) {
			return parseDateLastPosting(s);
		}
	}

	public void getPosts(String root, Writer writer) {

		// Post-increment means the reset fires when the counter reads 500, 1000 and so on; login
		// runs again because the new WebTester has no session.
		if (fetchedPost++ % RESET_EVERY == 0) {
			LOG.info("reinitializing webtester");
			initWebTester();
			login();
		}

		// Source name for the thread's first post; the second-row link text of each written post
		// becomes the from value of the next one, chaining the thread into a single line.
		String from = "imdb_root";
		try {
			String flatView = root.replaceFirst("thread", "flat");// view in
			// flat view
			// logical order

			webTester.gotoPage(flatView);
			List morePageLinks = getElements("//tbody/tr/td[1]/div[2]/span/a");
			// One page plus one per extra page link, so two links mean pages 1 to 3.
			int nrPages = morePageLinks.size() + 1;
			for (int i = 1; i <= nrPages; i++) {
				String uniqflatView = flatView + "?p=" + i;
				LOG.debug("getting posts for " + uniqflatView);
				webTester.gotoPage(uniqflatView);

				List postEntries = getElements("//table/tbody/tr/td[1]/table/tbody");
				if (postEntries.size() == 0) {
					LOG.warn("found 0 postEntries on page " + uniqflatView);
				}
				int n = 0;
				for (Object object : postEntries) {
					n++;// start with 1

					// Rebuilds the path with the 1-based position n so the following queries look
					// only inside the n-th post table.
					String tableEntryPtrn = "//table/tbody/tr/td[1]/table["
							+ n + "]/tbody";
					List title = getElements(tableEntryPtrn
							+ "/tr[1]/td/table/tbody/tr/td[1]/font/b/a");

					List title_to = getElements(tableEntryPtrn
							+ "/tr[2]/td/table/tbody/tr/td[1]/font/b/a");
					List snippet_to = getElements(tableEntryPtrn
							+ "/tr[2]/td/div");
					List date_to = getElements(tableEntryPtrn
							+ "/tr[2]/td/table/tbody/tr/td[1]/font/font");

					// 4 XPATHS
					int exactitude = (title.size() == 1 ? 1 : 0)
							+ (title_to.size() == 1 ? 1 : 0)
							+ (date_to.size() == 1 ? 1 : 0)
							+ (snippet_to.size() == 1 ? 1 : 0);

					LOG.trace(" exactitude " + exactitude);

					// An entry is written only when all four queries found exactly one element;
					// partial or ambiguous entries are dropped without a log above trace level.
					if (exactitude >= 4) {
						String t = (safeGet(title, 0));
						String to = (safeGet(title_to, 0));
						String s = (safeGet(snippet_to, 0));
						String d = (safeGet(date_to, 0));

						long date = 0;
						try {
							// Strips the surrounding parentheses; if the date cannot be parsed,
							// date stays 0 and the post is still written with the epoch start as
							// its date.
							d = d.replace('(', ' ').replace(')', ' ').trim();
							date = parseDate(d);
						} catch (Exception e) {
							LOG.warn("could not parse date " + d);
						}
						// Post's constructor takes title, from, to, so its from slot receives the
						// local to and its to slot receives the chained from.
						writer.writePosts(new Post(t, to, from, s, date));

						from = to;// connect next post with this one
						// for linear time line
					}
				}
			}
		} catch (Exception e) {
			// A failure ends only this thread and sets errorCode 10; getThreads continues with the
			// next thread.
			LOG.error(e);
			errorCode = 10;
		}
	}

	public static long parseDate(String date) throws ParseException {
		// Parses the full timestamp shown on each post, with English weekday and month names and
		// seconds included.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"EEE MMM d yyyy HH:mm:ss", Locale.US);// Thu Jul 12 2007
		// 18:22:56
		java.util.Date res = formatter.parse(date.trim());
		return res.getTime();
	}

	public static long parseDateLastPosting(String date) throws ParseException {
		// Same as parseDate but without seconds, the form read from the thread list's
		// latest-posting column.
		SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM d yyyy HH:mm",
				Locale.US);// Thu Jul 12 2007 18:22
		java.util.Date res = formatter.parse(date.trim());
		return res.getTime();
	}

	/**
	 * Returns the element's visible text, or an empty string when the index is out of range or the
	 * element is null.
	 */
	private String safeGet(List<HtmlElement> list, int index) {
		try {
			return (list.get(index)).asText();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Evaluates the XPath against the whole page currently loaded in webTester.
	 */
	private List getElements(String xpath) throws JaxenException {
		HtmlUnitDialog dialog = (HtmlUnitDialog) webTester.getDialog();
		HtmlPage page = currentPage(dialog);
		HtmlUnitXPath path = new HtmlUnitXPath(xpath);
		List xpathHits = path.selectNodes(page);
		LOG.trace("got " + xpathHits.size() + " hits for \"" + path + "\" "
				+ "(page:" + page.getTitleText());
		return xpathHits;
	}

	/**
	 * Builds the XPath with a navigator over the subtree of element, then evaluates it against the
	 * current page.
	 */
	private List getElements(DomNode element, String xpath)
			throws JaxenException {
		HtmlUnitDialog dialog = (HtmlUnitDialog) webTester.getDialog();
		HtmlPage page = currentPage(dialog);
		HtmlUnitXPath htmlUnitXPath = new HtmlUnitXPath(xpath,
				HtmlUnitXPath.buildSubtreeNavigator(element));
		List xpathHits = htmlUnitXPath.selectNodes(page);
		return xpathHits;
	}

	// jwebunit 1.4.1 keeps HtmlUnitDialog.getCurrentPage() private; it is called by reflection.
	public static HtmlPage currentPage(HtmlUnitDialog dialog) {
		// Any reflection failure is rethrown unchecked, so an incompatible library surfaces
		// immediately as a RuntimeException.
		try {
			java.lang.reflect.Method m = HtmlUnitDialog.class.getDeclaredMethod("getCurrentPage");
			m.setAccessible(true);
			return (HtmlPage) m.invoke(dialog);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Example of how to fetch
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		String startFrom = "0";
		// Reads the start timestamp from the first line of the file named in args[0]; a missing
		// argument or an unreadable file leads to the catch and a full crawl from 0.
		try {
			if (args.length >= 0) {
				String file = args[0];
				BufferedReader buff = new BufferedReader(new FileReader(file));
				startFrom = buff.readLine();
				buff.close();
			}
		} catch (Exception e) {
			startFrom = "0";
		}
		ImdbForumFetcher fetcher = new ImdbForumFetcher();
		try {
			fetcher.fetch(startFrom);
		} catch (Exception e) {
			LOG.error(StringUtils.print(e));
			fetcher.setErrorCode(5);
		}
		// The exit status is errorCode: 0 on success, otherwise the last code set by getThreads,
		// getPosts or main.
		System.exit(fetcher.getErrorCode());
	}

	// memory
	private static final Runtime s_runtime = Runtime.getRuntime();

	/**
	 * Runs four rounds of _runGC, each of which repeats until memory use stops falling.
	 */
	private static void runGC() throws Exception {
		// It helps to call Runtime.gc()
		// using several method calls:
		for (int r = 0; r < 4; ++r)
			_runGC();
	}

	private static void _runGC() throws Exception {
		// usedMem2 starts at Long.MAX_VALUE so the loop body runs at least once; the loop stops
		// when a pass frees nothing more or after 1000 passes.
		long usedMem1 = usedMemory(), usedMem2 = Long.MAX_VALUE;
		for (int i = 0; (usedMem1 < usedMem2) && (i < 1000); ++i) {
			s_runtime.runFinalization();
			s_runtime.gc();
			Thread.currentThread().yield();

			usedMem2 = usedMem1;
			usedMem1 = usedMemory();
		}
	}

	private static long usedMemory() {
		return s_runtime.totalMemory() - s_runtime.freeMemory();
	}

	/**
	 * Writes posts into the generic node and edge tables, all under the dataset named "forum".
	 */
	public static class Writer {
		private UniversalDbWriter dbWriter;
		private int dsId;

		public Writer() {
		}

		public Writer(Connection con) throws SQLException {
			dbWriter = new UniversalDbWriter(con);
			dsId = dbWriter.addOrGetDataset("forum");
		}

		public void writePosts(Post post) throws SQLException {
			LOG.trace("writePost" + post);

			String from = post.getFrom();
			String to = post.getTo();

			// Each name is stored as a node, and the returned ids become the edge's endpoints.
			int fromId = dbWriter.insertNode(dsId, from, "", 1, from, "", "");
			int toId = dbWriter.insertNode(dsId, to, "", 1, to, "", "");

			// The edge carries the post date as a java.sql.Date, along with the title and the
			// snippet.
			dbWriter.insertEdge(dsId, fromId, from, toId, to, new java.sql.Date(
					post.getDate()), post.getTitle(), post.getSnippet(), 1);

		}
	}
}
