/*
 * Collects web search results into a database from a Swing window: the user enters query strings,
 * site URLs and API keys, picks a result limit and a link depth, and presses Start.
 * actionPerformed checks the inputs, stores the keys in the apikeys table and calls process, which
 * runs on a background SwingWorker. For each string and site, process starts a QueryThread that
 * registers a dataset through the shared MyGoogleCollector and crawls from it. A shared counter of
 * live threads lets the worker wait for each phase to end. If content is wanted, the empty-content
 * URLs of the new datasets go into a shared list that two GetContentThread workers drain, fetching
 * each page, stripping its markup and writing the text back to the chars table.
 */
package org.talberio.studio.webcollector;

import com.ga.condor.utils.SwingWorker;
import com.google.soap.search.GoogleSearch;
import com.google.soap.search.GoogleSearchFault;
import com.google.soap.search.GoogleSearchResult;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import org.talberio.studio.Collector;
import org.talberio.studio.Utilities;

public class WebCollector extends Console implements ActionListener {
	final String DATABASESTR = "#Database:";
	final String SITEINPUTSTR = "#Site Input:";
	final String STRINPUTSTR = "#String Input:";
	final String APISTR = "#API Keys:";
	final String TYPESTR = "#Search Type:";
	final String LIMITSTR = "#Search Limit:";
	final String DEPTHSTR = "#Search Depth:";
	final String CONSTR = "#Need Get Content:";
	final String dateFormat = "yyyy-MM-dd";
	/**
	 * Set to the current date in yyyy-MM-dd when Start is pressed, so every dataset crawled in one
	 * run receives the same date.
	 */
	String collectDate;

	WebCollectorDBlogin dblogin;
	JTextField urlLimtChoice;
	JComboBox depthChoice;
	JList stringList, siteList, keyList;
	DefaultListModel stringListModel, siteListModel, keyListModel;
	/**
	 * Round-robin index into the key list: each search attempt uses key count % size and then
	 * advances it, so successive attempts and queries rotate through all keys.
	 */
	int count;
	MyGoogleCollector googleCollector;
	/**
	 * Number of running query or content threads: reset to zero before each phase, raised at the
	 * start of each thread's run and lowered at its end; the worker polls it to learn when a phase
	 * is done.
	 */
	int counter = 0;
	JCheckBox needContent;
	/**
	 * Ids of the datasets created in the current run, added by each QueryThread; they later select
	 * which URLs need content.
	 */
	Vector dsIds;
	int queries = 0;
	/**
	 * URLs still awaiting content, filled by the worker before the content threads start and
	 * consumed from the end by getUrlFromList.
	 */
	Vector<String> urls;

	/**
	 * Builds the input column (three editable lists, a limit field, a depth choice, a content
	 * checkbox, and Start and Save Settings buttons) above the message pane in a vertical split;
	 * both buttons start disabled.
	 */
	public WebCollector() {
		super("WebCollector", (byte) 3);
		final JPanel westPanel = new JPanel();
		westPanel.setLayout(new BoxLayout(westPanel, BoxLayout.PAGE_AXIS));
		westPanel.add(timelabel);
		westPanel.add(Box.createVerticalStrut(5));

		stringListModel = new DefaultListModel();
		stringList = new JList(stringListModel);
		stringList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		stringList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		Utilities.ListItemAddRemovePanel stringInputPanel =
			    new Utilities.ListItemAddRemovePanel(stringListModel, stringList, 200, 150, 50, false, false);
		stringInputPanel.setBorder(BorderFactory.createTitledBorder("String Query"));
		JButton strBut = new JButton("?");
		strBut.setMargin(new Insets(2, 2, 2, 2));
		strBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String str = "String input for GOOGLE search. \n( e.g. apartment rental, \"collaborative innovation\", etc.). \nAll in lower case.";
				Collector.MyTxtArea tArea = new Collector.MyTxtArea(3, 20);
				tArea.setText(str);
				tArea.setFont(new Font("", Font.PLAIN, 12));
				tArea.setBackground(Color.white);
				JDialog dialog = new JDialog(WebCollector.this, true);
				tArea.setMargin(new Insets(20, 20, 20, 20));
				dialog.setContentPane(new JScrollPane(tArea));
				dialog.setLocationRelativeTo(WebCollector.this);
				dialog.setSize(new Dimension(200, 200));
				dialog.setVisible(true);
			}
		});
		((JPanel) stringInputPanel.getComponent(1)).add(strBut, 1);
		westPanel.add(stringInputPanel);
		westPanel.add(Box.createVerticalStrut(10));

		siteListModel = new DefaultListModel();
		siteList = new JList(siteListModel);
		siteList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		siteList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		Utilities.ListItemAddRemovePanel siteInputPanel =
			    new Utilities.ListItemAddRemovePanel(siteListModel, siteList, 200, 150, 50, true, true);
		siteInputPanel.setBorder(BorderFactory.createTitledBorder("Website Query"));
		JButton siteBut = new JButton("?");
		siteBut.setMargin(new Insets(2, 2, 2, 2));
		siteBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String str = "Web Site input for GOOGLE search. \n( e.g. http://cnn.com, http://www.yahoo.com, etc.). \nCase sensitive.";
				Collector.MyTxtArea tArea = new Collector.MyTxtArea(3, 20);
				tArea.setText(str);
				tArea.setFont(new Font("", Font.PLAIN, 12));
				tArea.setBackground(Color.white);
				JDialog dialog = new JDialog(WebCollector.this, true);
				tArea.setMargin(new Insets(20, 20, 20, 20));
				dialog.setContentPane(new JScrollPane(tArea));
				dialog.setLocationRelativeTo(WebCollector.this);
				dialog.setSize(new Dimension(200, 200));
				dialog.setVisible(true);
			}
		});
		((JPanel) siteInputPanel.getComponent(1)).add(siteBut, 1);
		westPanel.add(siteInputPanel);
		westPanel.add(Box.createVerticalStrut(10));

		keyListModel = new DefaultListModel();
		keyList = new JList(keyListModel);
		keyList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		keyList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		Utilities.ListItemAddRemovePanel keyInputPanel =
			    new Utilities.ListItemAddRemovePanel(keyListModel, keyList, 200, 100, 50, false, true);
		keyInputPanel.setBorder(BorderFactory.createTitledBorder("Google API keys"));
		westPanel.add(keyInputPanel);
		westPanel.add(Box.createVerticalStrut(10));

		JPanel limtPanel = new JPanel();
		limtPanel.add(new JLabel("Results of Top : "));
		// The default comes from GoogleCollector.URLLIMIT; actionPerformed accepts only whole
		// numbers from 1 to 20.
		urlLimtChoice = new JTextField(GoogleCollector.URLLIMIT + "");
		urlLimtChoice.setPreferredSize(new Dimension(30, 20));
		limtPanel.add(urlLimtChoice);
		limtPanel.add(Box.createHorizontalStrut(40));
		limtPanel.add(new JLabel("Degree of Separation : "));
		depthChoice =
		    new JComboBox(new Integer[] {
		        new Integer(1), new Integer(2), new Integer(3), new Integer(4), new Integer(5)
		    });
		// The default degree of separation is 2; the chosen value from 1 to 5 becomes the crawl
		// depth.
		depthChoice.setSelectedItem(new Integer(2));
		depthChoice.setPreferredSize(new Dimension(50, 20));
		limtPanel.add(depthChoice);
		westPanel.add(limtPanel);
		westPanel.add(Box.createVerticalStrut(10));

		needContent = new JCheckBox("Need to collect content for URLs");
		needContent.setAlignmentX(Component.CENTER_ALIGNMENT);
		westPanel.add(needContent);
		westPanel.add(Box.createVerticalStrut(10));

		final JPanel southPanel = new JPanel();
		startBut = new JButton("Start");
		startBut.setEnabled(false);
		startBut.addActionListener(this);
		southPanel.add(startBut);
		genBatBut = new JButton("Save Settings");
		genBatBut.setEnabled(false);
		genBatBut.addActionListener(this);
		southPanel.add(genBatBut);
		westPanel.add(southPanel);

		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, westPanel, txtPane);
		splitPane.setOneTouchExpandable(true);
		setContentPane(splitPane);
	}

	/**
	 * Replaces the key list with the first column of every apikeys row; an SQL error leaves the
	 * list empty or partly filled.
	 */
	void getkeyFromDB() {
		keyListModel.clear();
		try {
			Statement stmt1 = conn.createStatement();
			String query = " select * from apikeys ";
			ResultSet rs1 = stmt1.executeQuery(query);
			while (rs1.next())
				keyListModel.addElement(rs1.getString(1));
			rs1.close();
		}
		catch (SQLException e) {
		}
	}

	/**
	 * Refills the key, site and string lists from the connected database.
	 */
	@Override
	void getLisstInputs() {
		getkeyFromDB();
		getSite_String_Lists();
	}
	/**
	 * Rebuilds the site and string lists from dataset names, each cut at its last underscore: for
	 * example, apartment rental_3 yields apartment rental. A prefix that parses as a URL goes to
	 * the site list; any other prefix goes to the string list. Duplicates are skipped in both
	 * lists.
	 */
	void getSite_String_Lists() {
		siteListModel.clear();
		stringListModel.clear();
		try {
			int needClear = 0;
			int needClear2 = 0;
			Statement stmt1 = conn.createStatement();
			String query = " select dataset from datasets ";
			ResultSet rs1 = stmt1.executeQuery(query);
			while (rs1.next()) {
				String dsName = rs1.getString(1);
				String shortDsName = dsName.substring(0, dsName.lastIndexOf("_"));
				try {
					// The URL object is not used; only whether its constructor throws
					// MalformedURLException decides between the site and string lists.
					URL url = new URL(shortDsName);
					if (needClear == 0) {
						siteListModel.clear();
						needClear = 1;
					}
					if (!siteListModel.contains(shortDsName)) siteListModel.addElement(shortDsName);
				}
				catch (MalformedURLException e) {
					if (needClear2 == 0) {
						stringListModel.clear();
						needClear2 = 1;
					}
					if (!stringListModel.contains(shortDsName)) stringListModel.addElement(shortDsName);
				}
			}
		}
		catch (SQLException e) {
		}
	}

	/**
	 * Handles only window closing, by disposing the frame; because the superclass method is not
	 * called, registered window listeners receive no events.
	 */
	public void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) dispose();
	}

	/**
	 * Shared by Start and Save Settings: both run the checks and save the keys, but only Start
	 * launches a collection. The checks run in this order: at least one string or site, at least
	 * one key, then a limit from 1 to 20; the first failure sets a message and returns.
	 */
	public void actionPerformed(ActionEvent e) {
		queries = 0;
		queries = siteListModel.size() + stringListModel.size();
		if (queries == 0) {
			setMsg("No inputs for String or Site query.", false);
			return;
		}

		if (keyListModel.size() == 0) {
			setMsg("Should input your GOOLE API keys.", false);
			return;
		}

		int limit = 0;
		try {
			limit = Integer.parseInt(urlLimtChoice.getText());
			// For example, "0", "25" and "abc" are rejected, while "10" passes.
			if (limit <= 0 || limit > 20) {
				setMsg(" The top number should be integer in the range of [1,20]", false);
				return;
			}
		}
		catch (NumberFormatException ex) {
			setMsg(" The top number should be integer in the range of [1,20]", false);
			return;
		}

		try {
			// With MySQL's insert ignore, keys already in apikeys are skipped, so saving the same
			// list repeatedly adds no duplicate rows.
			PreparedStatement stmt = conn.prepareStatement("insert ignore into apikeys values (?)");
			for (int i = 0; i < keyListModel.size(); i++) {
				String key = (String) keyListModel.elementAt(i);
				stmt.setString(1, key);
				stmt.addBatch();
			}
			stmt.executeBatch();
		}
		catch (SQLException ex) {
		}

		// The search type is always depth search; no control in the window changes it.
		int type = GoogleCollector.DEPTH_SEARCH;

		int level = ((Integer) depthChoice.getSelectedItem()).intValue();
		boolean needGetContent = needContent.isSelected();
		if (e.getSource().equals(startBut)) {
			setMsg("Collector starts...", false);
			collectDate = new SimpleDateFormat(dateFormat).format(new Date(System.currentTimeMillis()));
			process(type, limit, level, needGetContent);
		}
	}

	/**
	 * Runs one collection off the event thread. Phase one starts a QueryThread for each string,
	 * then for each site, one second apart. Phase two runs only if content was requested and at
	 * least one dataset id was recorded; it fetches page content with two threads. Each phase ends
	 * when the shared counter reaches zero.
	 */
	void process(final int searchType, final int urlLimit, final int depth, final boolean needGetContent) {
		setErrorMsg("", false);
		googleCollector = new MyGoogleCollector();
		googleCollector.searchType = searchType;
		googleCollector.urlLimit = urlLimit;
		googleCollector.depth = depth;
		dsIds = new Vector(5);
		SwingWorker worker = new SwingWorker() {
			public Object construct() {
				WebCollector.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				if (startBut != null) {
					startBut.setEnabled(false);
					genBatBut.setEnabled(false);
				}
				// for string queries
				counter = 0;
				for (int i = 0; i < stringListModel.getSize(); i++) {
					String str = (String) stringListModel.getElementAt(i);
					final QueryThread t = new QueryThread(str, GoogleCollector.StringInput);
					t.start();
					try {
						Thread.sleep(1000);
					}
					catch (InterruptedException e) {
					}
				}

				for (int i = 0; i < siteListModel.getSize(); i++) {
					String str = (String) siteListModel.getElementAt(i);
					final QueryThread t = new QueryThread(str, GoogleCollector.SiteInput);
					t.start();
					try {
						Thread.sleep(1000);
					}
					catch (InterruptedException e) {
					}
				}
				// This pause gives the most recently started threads time to call incCounter;
				// otherwise a counter still at zero could end the wait before they run.
				try {
					Thread.sleep(5000);
				}
				catch (InterruptedException e) {
				}
				// Polls every 50 ms until every query thread has decremented the counter.
				while (getCounter() > 0) {
					try {
						Thread.sleep(50);

					}
					catch (InterruptedException e) {
					}
				}
				System.out.println("Threads end");

				if (needGetContent && dsIds.size() > 0) {
					System.out.println("start to content");
					setMsg("Start to collect content for urls", false);
					urls = new Vector();
					StringBuffer temp = new StringBuffer();
					// Builds an OR list of dataset ids: for example, ids 4 and 7 give " datasetId
					// = 4 OR datasetId = 7".
					temp.append(" datasetId = ").append(((Integer) dsIds.get(0)).intValue());
					for (int i = 1; i < dsIds.size(); i++) {
						int dsid = ((Integer) dsIds.get(i)).intValue();
						temp.append(" OR datasetId = ").append(dsid);
					}
					// Selects, once each, the URLs of those datasets whose content is still empty
					// and which begin with http.
					String sql =
					    " Select distinct url from chars WHERE ("
					        + temp.toString()
					        + ") and (content = '') and (left(url, 4) = 'http')";
					try {
						Statement stmt1 = conn.createStatement();
						ResultSet rs = stmt1.executeQuery(sql);
						while (rs.next()) {
							String url = rs.getString("url");
							urls.add(url);
						}

						rs.close();
					}
					catch (SQLException se) {
					}
					System.out.println("SQL done");
					// url mining for content here
					if (urls.size() > 0) {
						counter = 0;
						// Two content threads share the URL list through the synchronized
						// getUrlFromList.
						for (int i = 0; i < 2; i++) {
							Runnable getContent = new GetContentThread();
							(new Thread(getContent)).start();
						}
						try {
							Thread.sleep(5000);
						}
						catch (InterruptedException e) {
						}
						while (getCounter() > 0) {
							try {
								Thread.sleep(50);
							}
							catch (InterruptedException e) {
							}
						}
					}
				} // end of if(needContent)
				return null;
			}

			// Runs after construct returns: restores the default cursor, re-enables both buttons
			// and reports that collection is done.
			public void finished() {
				System.out.println("Back to finish");
				WebCollector.this.setCursor(null);
				if (startBut != null) {
					startBut.setEnabled(true);
					genBatBut.setEnabled(true);
				}
				Console.setMsg("Collector is done! ", false);
			}
		};
		worker.start();
	}


	/**
	 * Supplies GoogleCollector with its search step, using duplicate filtering and safe search and
	 * starting at result position ifrom.
	 */
	class MyGoogleCollector extends GoogleCollector {
		public GoogleSearchResult getSearch(String str, int ifrom, StringBuffer result) {
			GoogleSearch s = new GoogleSearch();
			s.setFilter(true);
			s.setSafeSearch(true);
			s.setStartResult(ifrom);
			if (Console.msgArea != null)
				Console.msgArea.setText("Query for " + str + " at start point of " + ifrom);
			else
				System.out.println("Query for " + str + " at start point of " + ifrom);
			// avoid some file type that indicates non-HTML type of web page.
			if (!str.startsWith("link:")) str += " -filetype:pdf -filetype:ps -filetype:ppt";
			s.setQueryString(str);
			GoogleSearchResult r = null;
			GoogleSearchFault e = null;
			int nTries = 0;
			String key = null;
			// Allows up to five failed attempts, each with the next key in rotation and a 100 ms
			// pause. For example, with 3 keys and count at 4, the attempts use keys 1, 2, 0, 1 and
			// 2.
			do {
				key = (String) keyListModel.getElementAt((count++) % keyListModel.getSize());
				s.setKey(key);
				try {
					r = s.doSearch();
				}
				catch (GoogleSearchFault ex) {
					ex.printStackTrace();
					e = ex;
					try {
						Thread.currentThread().sleep(100);
						nTries++;
					}
					catch (InterruptedException ie) {
					}
				}
			} while (r == null && nTries < 5);
			// If every attempt failed, the last fault and the last key tried are appended to
			// result and null is returned; after a success, result is left unchanged.
			GoogleSearchFault errMsg = (r != null ? null : e);
			if (errMsg != null) {
				result.append("Google API ERROR when fetching " + str + " using API key " + key + ".");
				result.append("Detailed information : ").append(errMsg.getMessage());
			}
			return r;
		}

	}

	synchronized void decCounter() {
		counter--;
	}

	/**
	 * Removes URLs from the end under the object lock, so each URL goes to exactly one content
	 * thread; null on an empty list ends that thread's loop.
	 */
	synchronized String getUrlFromList() {
		if (urls.isEmpty()) return null;
		return (String) urls.remove(urls.size() - 1);
	}


	synchronized int getCounter() {
		return this.counter;
	}

	synchronized void incCounter() {
		counter++;
	}

	/**
	 * Handles one query: registers a dataset through setDsName, records its id and crawls from the
	 * keyword; any exception is reported and the counter is still decremented.
	 */
	class QueryThread extends Thread {
		String keyword;
		int inputType;

		QueryThread(String str, int inputtype) {
			super("THREAD " + str);
			inputType = inputtype;
			keyword = str;
			if (inputType == GoogleCollector.SiteInput) keyword = keyword.replaceAll("/$", "");
		}

		public void run() {
			incCounter();
			System.out.println("Thread for " + keyword + " starts");
			System.out.println("Threads count: " + getCounter());
			try {
				int dsId = googleCollector.setDsName(keyword, conn);
				System.out.println(dsId + " is inserted into datasets table ");
				dsIds.add(new Integer(dsId));

				googleCollector.crawl(dsId, keyword, conn, collectDate, inputType);
			}
			catch (Exception ex) {
				ex.printStackTrace();
				setErrorMsg("Exception when getting links for " + keyword + " : " + ex.getMessage(), true);
			}
			decCounter();
			System.out.println(Thread.currentThread().getName() + " ends");
			System.out.println("Threads count: " + getCounter());
		}
	} // end of QueryThread class

	/**
	 * Takes URLs until the list is empty. For each one it fetches the page and, if text came back,
	 * stores the stripped text as content in every chars row with that URL. A fetch error is
	 * reported and that URL is skipped.
	 */
	class GetContentThread implements Runnable {

		public void run()
		{
			String url = null;
			incCounter();
			System.out.println(Thread.currentThread().getName() + " starts");
			System.out.println(getCounter());
			StringBuffer sb = null;
			PreparedStatement stmt = null;
			while ((url = getUrlFromList()) != null) {
				setMsg(url, false);
				sb = null;
				try {
					sb = getHTML(url);
				}
				catch (SocketTimeoutException stoe) {
					setErrorMsg(" TIMEOUT Exception when getting content for " + url, true);
				}
				catch (UnknownHostException stoe) {
					setErrorMsg(" UNKNOWHOST EXCEPTION when getting content for " + url, true);
				}
				catch (IOException e) {
					setErrorMsg(" IOEXCEPTION when getting content for " + url, true);
				}
				catch (Exception e) {
					setErrorMsg(" EXCEPTION when getting content for " + url, true);
				}
				// Nothing is written when the fetch failed or returned no text, so the row keeps
				// empty content.
				if (sb != null && sb.length() > 0) {
					try {
						String html_str = parseHTML(sb.toString());
						String sql = "UPDATE chars SET content = ? WHERE url = ?";
						stmt = conn.prepareStatement(sql);
						stmt.setString(1, html_str);
						stmt.setString(2, url);
						stmt.execute();

					}
					catch (Exception e) {
					}

				}
			}
			decCounter();
			System.out.println(Thread.currentThread().getName() + " ends");
			System.out.println(getCounter());
		}

		private String parseHTML(String html) throws Exception {
			html = html.toLowerCase();
			html = html.replaceAll("\"", "");
			html = html.replaceAll("<\\s*script[^>]*>.*?<\\s*/\\s*script\\s*>", "");
			html = html.replaceAll("<noscript>.*?</noscript>", "");
			html = html.replaceAll("<\\s*style[^>]*>.*?</style>", "");
			html = html.replaceAll("<\\!\\s*--.+?--\\s*>", "");
			html = html.replaceAll("/\\*.+?\\*/", "");
			html = html.replaceAll("<[^>]+>", "");
			html = html.replaceAll("&#?\\w+;", "");
			html = html.trim();
			return html;
		}

		/**
		 * Returns null for a malformed URL; otherwise returns the page's lines, each trimmed and
		 * preceded by one space. For example, the lines "<p>" and "  hi" give " <p> hi".
		 */
		public StringBuffer getHTML(String a_url) throws java.net.SocketTimeoutException, Exception {
			StringBuffer result = null;
			URL url = null;
			try {
				url = new URL(a_url);
			}
			catch (MalformedURLException ex) {
				return result;
			}
			URLConnection con = url.openConnection();
			// The one-second limit covers connecting. Each read may wait at most 60 seconds.
			con.setConnectTimeout(1000);
			con.setReadTimeout(60000);
			BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
			String line = null;
			result = new StringBuffer(5000);

			long begin = System.currentTimeMillis();
			// An overall 60-second cap, checked between lines, on top of the per-read timeout;
			// text read before the cap is kept.
			while (System.currentTimeMillis() < begin + 60000 && (line = reader.readLine()) != null) {
				result.append(" " + line.trim());
			}

			reader.close();
			return result;
		}
	} // end of GetContentThread class

	/**
	 * Starts the window on its own at 630 by 800 pixels.
	 */
	public static void main(String[] args) {
		final WebCollector frame = new WebCollector();
		frame.setSize(new Dimension(630, 800));
		frame.setVisible(true);

	}
}
