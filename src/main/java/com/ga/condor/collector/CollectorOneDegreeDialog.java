package com.ga.condor.collector;

import au.com.pegasustech.demos.layout.SCLayout;
import au.com.pegasustech.demos.layout.SGLayout;

import com.ga.condor.collector.apiFetchers.BingFetcher;
import com.ga.condor.collector.apiFetchers.Fetcher;
import com.ga.condor.graph.Query;
import com.ga.condor.graph.Query.Interval;
import com.ga.condor.utils.Conf;
import com.ga.condor.utils.StringUtils;
import com.ga.condor.utils.SwingWorker;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.db.DBLoginPanel;
import org.talberio.studio.utils.DBUtils;
import org.talberio.studio.utils.JDateChooser;
import org.talberio.studio.utils.MyLogger;
import org.talberio.studio.webcollector.Console;

public class CollectorOneDegreeDialog extends Console implements MyLogger, ActionListener {
	
	public static final Log LOG = LogFactory.getLog(CollectorOneDegreeDialog.class);
	
	private static final int URLLIMIT = 20;
	
	//  widgets
	protected JLabel 
		l_dbInfo
	;
	
	protected JTextField 
		t_nrResults
	;
	
	protected JCheckBox
		cb_fetchContent
;
	
	protected JLabel
		l_queryStr, 
		l_queryUrl
	;
	
	protected JTextArea
		t_queryStr, 
		t_queryUrl
	;
	
	protected JButton
		b_Start = new JButton("Start"),
		b_Close = new JButton("Close")
	;
	
	//   radiobuttons for the api selection
	protected JRadioButton 
	r_googleBlogApi, 
	r_technoratiApi,
	r_googleNewsApi, 
	r_googleScholarApi, 
	r_googleAjaxApi, 
	r_yahooBoss,
	r_bing,
	r_bingNews
	;
	
	protected JComboBox
	// bing combox
		co_bingMarket
	;
	
	protected JLabel
	// for bing combox
		l_bingMarket
	;
	
	protected ButtonGroup 
		rg_group
	;
	
	// for search interval
	protected JDateChooser 
		cal_queryDateStart = new JDateChooser(),
		cal_queryDateEnd = new JDateChooser()
	;
	
	protected JTextField
		t_queryDateInterval = new JTextField("1", 2)
	;
	
	// init it w/ google ajax search api.
	protected Fetcher.Type fetcherType = Fetcher.Type.GOOGLE_AJAX_API;
	
	// collector controller
	protected CollectorController collector;
	
	/**
	 * constructor
	 * @param conn the JDBC connection to connect to current website instance
	 */
	public CollectorOneDegreeDialog(Connection conn){
		// setupLayout must run before setConnection, because setConnection writes to l_dbInfo,
		// which setupLayout creates.
		super("One Degree Collector", (byte) 3);
		// set up the layout
		setupLayout();
		// set up the connection
		setConnection(conn);   
		// set up the collector controller
		collector = new CollectorController();
	}
	
	/** 
	 * setup the layout of the dialog
	 */
	private void setupLayout() {
		// current db info label
		l_dbInfo = new JLabel(showDbInfo());
		
		// api selection panel
		JPanel apiSelPanel = new JPanel();
		TitledBorder borderApi = BorderFactory.createTitledBorder("API");
		apiSelPanel.setBorder(borderApi);
		apiSelPanel.setLayout(new BoxLayout(apiSelPanel, BoxLayout.Y_AXIS));
		apiSelPanel.setPreferredSize(new Dimension(800, 200));
		
		// create the "API" radio buttons
		r_googleAjaxApi = new JRadioButton("<html>use <b>Google Search (G)</b> (limited number of results!)", true);
		r_yahooBoss = new JRadioButton("<html>use <b>Yahoo Search</b>");
		r_googleBlogApi = new JRadioButton("<html>use <b>Google Blog Search</b>");
		r_googleNewsApi = new JRadioButton("<html>use <b>Google News Search</b>");
		r_googleScholarApi = new JRadioButton("<html>use <b>Google Scholar Search</b>");
		r_bing = new JRadioButton("<html>use <b>Bing Search</b>");
		r_bingNews = new JRadioButton("<html>use <b>Bing News Search</b>");
		
		// add them to the button group
		rg_group = new ButtonGroup();
		rg_group.add(r_googleAjaxApi);
		rg_group.add(r_yahooBoss);
		rg_group.add(r_googleBlogApi);
		rg_group.add(r_googleNewsApi);
		rg_group.add(r_bing);
		rg_group.add(r_bingNews);
		
		// add listener:
		r_googleBlogApi.addActionListener(this);
		r_googleNewsApi.addActionListener(this);
		r_googleAjaxApi.addActionListener(this);
		r_yahooBoss.addActionListener(this);
		r_bing.addActionListener(this);
		r_bingNews.addActionListener(this);
		
		// add them to the panel
		apiSelPanel.add(r_googleAjaxApi);
		apiSelPanel.add(r_yahooBoss);
		apiSelPanel.add(r_googleBlogApi);
		apiSelPanel.add(r_googleNewsApi);
		apiSelPanel.add(r_bing);
		apiSelPanel.add(r_bingNews);
		
		
		// query string panel
		JPanel qPanel = new JPanel();
		TitledBorder border = BorderFactory.createTitledBorder("Query");
		qPanel.setBorder(border);
		// Six rows: label and text for the query string (rows 0 and 1), label and text for the URL
		// (2 and 3), the date panel (4) and the Bing panel (5). Components fill the rows in the
		// order they are added.
		SCLayout scl = new SCLayout(6);
	    scl.setMargins(12, 10, 2, 10);
	    scl.setAlignment(0, SGLayout.LEFT, SGLayout.BOTTOM);
	    scl.setAlignment(1, SGLayout.FILL, SGLayout.CENTER);
	    scl.setAlignment(2, SGLayout.LEFT, SGLayout.BOTTOM);
	    scl.setAlignment(3, SGLayout.FILL, SGLayout.CENTER);
	    scl.setAlignment(4, SGLayout.LEFT, SGLayout.CENTER);
	    scl.setRowScale(0, 1.5);
	    scl.setRowScale(1, 1.0);
	    scl.setRowScale(2, 1.5);
	    scl.setRowScale(3, 1.0);
	    scl.setRowScale(3, 1.0);
	    qPanel.setLayout(scl);
	    qPanel.setPreferredSize(new Dimension(800, 500));
	    
		// query string line
		l_queryStr = new JLabel(fetcherType.getFetcher().getLabelText());
		qPanel.add(l_queryStr);
		t_queryStr = new JTextArea("", 2, 60);
		qPanel.add(t_queryStr);
		
		// query url line
		l_queryUrl = new JLabel(fetcherType.getFetcher().getLabelUrl());
		qPanel.add(l_queryUrl);
		t_queryUrl = new JTextArea("", 2, 60);
		qPanel.add(t_queryUrl);
		
		// date restrictions
		cal_queryDateStart.setDate(new Date());
		cal_queryDateStart.hideDatePicker();
		cal_queryDateEnd.setDate(new Date());
		cal_queryDateEnd.hideDatePicker();
		JPanel datePanel = new JPanel(new FlowLayout());
		datePanel.add(new JLabel("Optional: restrict by date. Start: "));
		datePanel.add(cal_queryDateStart);
		datePanel.add(new JLabel("End: "));
		datePanel.add(cal_queryDateEnd);
		datePanel.add(new JLabel("Number of intervals: "));
		datePanel.add(t_queryDateInterval);
		qPanel.add(datePanel);
		
		// for Bing search, need to specify the 
		// market like "en-us"
		JPanel bingPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
		l_bingMarket = new JLabel("Bing Market");
		co_bingMarket = new JComboBox(BingFetcher.bingMarkets);
		// Index 18 requires BingFetcher.bingMarkets to have at least 19 entries, or
		// setSelectedIndex throws.
		co_bingMarket.setSelectedIndex(18);
		bingPnl.add(l_bingMarket);
		bingPnl.add(co_bingMarket);
		
		qPanel.add(bingPnl);
		// before changing the api selection let us disable these.
		enableBingPane(false);
		
		
		// options panel
		JPanel optPanel = new JPanel();
		TitledBorder optBorder = BorderFactory.createTitledBorder("Options");
		optPanel.setBorder(optBorder);
		// a text field to specify nr of results
		optPanel.add(new JLabel("Results of Top "));
		t_nrResults = new JTextField("20", 4);
		optPanel.add(t_nrResults);
		optPanel.add(Box.createHorizontalStrut(40));
		// a check box for content collection
		optPanel.add(Box.createVerticalStrut(10));
		cb_fetchContent = new JCheckBox("Collect content (this takes more time)");
		cb_fetchContent.setAlignmentX(Component.CENTER_ALIGNMENT);
		optPanel.add(cb_fetchContent);
		
		
		// Action listener for start button
		b_Start.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				startFetching();
			}
		});
		
		// Action listener for close button
		b_Close.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				dispose();
			}
		});
		
		JPanel actionPanel = new JPanel(new FlowLayout());
		actionPanel.add(b_Close);
		actionPanel.add(b_Start);
		
		// message area in a scroll pane
		JScrollPane msg = new JScrollPane(msgArea);
		
		// setup the big container to set up all the panels
		JPanel cp = new JPanel();
		// The six panels added below fill rows 0 to 5 in order: API, query, options, messages, db
		// info, buttons. Adding them in another order moves them to rows with other alignment and
		// scale.
		SCLayout scl0 = new SCLayout(6);
		scl0.setMargins(2, 10, 2, 10);
		scl0.setAlignment(0, SGLayout.LEFT, SGLayout.BOTTOM);
		scl0.setAlignment(1, SGLayout.FILL, SGLayout.FILL);
		scl0.setAlignment(2, SGLayout.LEFT, SGLayout.BOTTOM);
		scl0.setAlignment(3, SGLayout.FILL, SGLayout.CENTER);
		scl0.setAlignment(4, SGLayout.LEFT, SGLayout.TOP);
		scl0.setAlignment(5, SGLayout.RIGHT, SGLayout.BOTTOM);
		scl0.setRowScale(0, 2.5);
		scl0.setRowScale(1, 3.5);
		scl0.setRowScale(2, 1.5);
		scl0.setRowScale(3, 2.5);
		scl0.setRowScale(4, 0.6);
		scl0.setRowScale(5, 0.5);
		cp.setLayout(scl0);
		
		cp.add(apiSelPanel);
		cp.add(qPanel);
		cp.add(optPanel);
		cp.add(msg);
		cp.add(l_dbInfo);
		cp.add(actionPanel);
		
		// set the content pane
		this.setContentPane(cp);
		
		
		// dialog specific settings
		this.setPreferredSize(new Dimension(900, 800));
		// setupLayout also shows the dialog, so the window is visible before the constructor has
		// set the connection. setConnection then refreshes the db label.
		this.pack();
		this.setLocationRelativeTo(null); // window shows at the center of the screen
		this.setVisible(true);
	}
	
	
	/**
	 * shows the name of the currently opened database
	 * @return the html text for the db info label
	 */
	private String showDbInfo() {
		String dbName = DBUtils.getDatabaseName(conn);
		// "unknown" is how a missing database shows here. Start is disabled in that case and
		// re-enabled once a named database is connected.
		if(dbName.equals("unknown")){
			b_Start.setEnabled(false);
			// no open db available
			return "<html><b><font color=red >No database connection, "
			+ "use the menu of this form to open or create one before starting the collector.</font></b></html>";
		} else {
			b_Start.setEnabled(true);
			return "<html><b>Connected to database \"" + dbName + "\"</b></html>";
		}
	}

	/**
	 * handle changes of the api selection
	 */
	public void actionPerformed(ActionEvent e) {
		// react on changing the selection of the api buttons
		Object source = e.getSource();
		// get the request parameters.
		if (source == r_googleBlogApi) {
			// google blog search
			fetcherType = Fetcher.Type.GOOGLE_BLOG;
		} else if (source == r_googleNewsApi) {
			// google news search
			fetcherType = Fetcher.Type.GOOGLE_NEWS;
		} else if (source == r_googleScholarApi) {
			// google scholar search
			fetcherType = Fetcher.Type.GOOGLE_SCHOLAR;
		} else if (source == r_googleAjaxApi) {
			// google ajax search
			fetcherType = Fetcher.Type.GOOGLE_AJAX_API;
		} else if (source == r_yahooBoss) {
			// yahoo boss api. make sure the key is provided
			if(Conf.get("yahoo.key", "").equals("")){
				// ask for appid
				String appid = (String) JOptionPane.showInputDialog(this, "No Yahoo API key specified, yet. Please provide yours:",
						"Yahoo API key", JOptionPane.PLAIN_MESSAGE, null, null, null);
				// return if nothing entered
				if(appid == null || appid.equals(""))
					return;
				// save the appid
				Conf.getInstance().set("yahoo.key", appid);
			}
				
			// This is reached only once a Yahoo key is stored. If the prompt is cancelled or left
			// empty, the method returns early and the previous fetcherType and labels stay
			// unchanged.
			fetcherType = Fetcher.Type.YAHOO_BOSS;
		}
		else if (source == r_bing) {
			// bing , make sure we have the key provided
			if(Conf.get("bing.key", "").equals("")){
				// ask for appid
				String appid = (String) JOptionPane.showInputDialog(this, "No Bing API key specified, yet. Please provide yours:",
						"Bing API key", JOptionPane.PLAIN_MESSAGE, null, null, null);
				// return if nothing entered
				if(appid == null || appid.equals(""))
					return;
				// save the appid
				Conf.getInstance().set("bing.key", appid);
			}
				
			// As for Yahoo, the type only changes once a Bing key exists in Conf.
			fetcherType = Fetcher.Type.BING;
		} else if (source == r_bingNews) {
			// bing , make sure we have the key provided
			if(Conf.get("bing.key", "").equals("")){
				// ask for appid
				String appid = (String) JOptionPane.showInputDialog(this, "No Bing API key specified, yet. Please provide yours:",
						"Bing API key", JOptionPane.PLAIN_MESSAGE, null, null, null);
				// return if nothing entered
				if(appid == null || appid.equals(""))
					return;
				// save the appid
				Conf.getInstance().set("bing.key", appid);
			}
				
			// Bing News uses the same "bing.key" as Bing, so the key entered for either one serves
			// both.
			fetcherType = Fetcher.Type.BING_NEWS;
		}
		// if we are using the bing, then that's valid, otherwise bing comp should be disabled
		if(fetcherType == Fetcher.Type.BING || fetcherType == Fetcher.Type.BING_NEWS)
			enableBingPane(true);
		else
			enableBingPane(false);
		// set labels
		l_queryStr.setText(fetcherType.getFetcher().getLabelText());
		// The labels come from the chosen fetcher, so the query field captions match the selected
		// API.
		l_queryUrl.setText(fetcherType.getFetcher().getLabelUrl());
		repaint();
		
	}
	
	
	/**
	 * enable/disable the bing parts on the frame
	 * @param enable
	 */
	private void enableBingPane(boolean enable){
		l_bingMarket.setEnabled(enable);
		co_bingMarket.setEnabled(enable);
	}

	
	/**
	 * override the superclass method in order 
	 * to refresh the db info label
	 */
	@Override
	public void setConnection(Connection conn){
		// The superclass stores the connection first; showDbInfo reads it to build the label and
		// to enable or disable Start.
		super.setConnection(conn);
		l_dbInfo.setText(showDbInfo());
		repaint();
	}
	
	/**
	 * set this dialog to dispose when closed
	 */
	@Override
	public void processWindowEvent(WindowEvent e) {
		// Only WINDOW_CLOSING is acted on: closing the window disposes the dialog.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			this.dispose();
		}
	}
	
	/*********************************************************************
	 * crawling part
	 *********************************************************************/
	protected void startFetching() {
		// Validation and the collector call run in construct(), off the event thread. Each failed
		// check posts an error and returns null, leaving didWorkOk false, so finished() only
		// resets the cursor.
		new SwingWorker() {
			private boolean didWorkOk = false;	
			private long duration;
			@Override
			public Object construct() { 
				CollectorOneDegreeDialog.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				// check if db is opened
				String dbName = DBUtils.getDatabaseName(conn);
				if(dbName.equals("unknown")){
					Console.setMsg("ERROR: No database connection, " +
							"please open one or create one before starting the collector.", false);
					return null;
				}
				
				// check if it is really a website database (comm type 1)
				byte dbType = -1;
				try{
					dbType = DBLoginPanel.getCommType(conn);
				}catch(Exception e){}
				
				if (dbType != 1) {
					Console.setMsg("ERROR: Database is not of type Website, please open a database "
							+ "of type website or create one.", false);
					return null;
				}
				
				// check query: must not be empty
				String qStr = t_queryStr.getText();
				String[] qStrArr = null;
				// if it's something wrong with explode:
				try{
					qStrArr = StringUtils.explode(qStr, ",", true);
				}catch(Exception e){
					Console.setMsg("ERROR: please enter a valid query string (separated by commas)", false);
					return null;
				}
				
				qStr = t_queryUrl.getText();
				String[] qUrlArr = null;
				// if it's something wrong with explode:
				try{
					qUrlArr = StringUtils.explode(qStr, ",", true);
				}catch(Exception e){
					Console.setMsg("ERROR: please enter a valid query url (separated by commas)", false);
					return null;
				}
				// check if they are all empty
				if( (qStrArr == null ? 0 : qStrArr.length) + (qUrlArr == null ? 0 : qUrlArr.length) == 0){
					Console.setMsg("ERROR: please enter a query string", false);
					return null;
				}
				
				boolean fetchContent = cb_fetchContent.isSelected();
				
				// create a list of query objects
				List<Query> queryList = new ArrayList<Query>();
				for(String qk : qStrArr){
					Query q = new Query(qk, false, false, fetchContent);
					queryList.add(q);
				}
				
				for(String qk : qUrlArr){
					Query q = new Query(qk, true, false, fetchContent);
					queryList.add(q);
				}
				
				// check whether we should be able to query the time interval.
				// i.e. the start date is younger than end date.
				Date start = cal_queryDateStart.getDate();
				Date end = cal_queryDateEnd.getDate();
				// Start and end may be equal (timeDiff 0). That passes this check, but the
				// interval block below is then skipped.
				long timeDiff = end.getTime() - start.getTime();
				if(timeDiff < 0){
					Console.setMsg("ERROR: start date is older than end date. Please enter valid dates", false);
					return null;
				}
				
				int intervalCnt = 0;
				try{
					intervalCnt = Integer.parseInt(t_queryDateInterval.getText());
				}catch(Exception e){
					Console.setMsg("ERROR: please enter a valid date interval [1, 40]", false);
					return null;
				}
				
				// The interval block runs only when more than one interval is requested and the
				// dates differ. With the default "1", the queries are used without intervals.
				if(intervalCnt > 1 && timeDiff > 0){
					long startTime = start.getTime();
					List<Interval> intervals = new ArrayList<Interval>();
					Date earlier = null;
					Date older   = null;
					for(int i = 0; i < intervalCnt; i++){
						earlier = new Date(startTime);
						startTime += timeDiff / intervalCnt;
						older = new Date(startTime);
						// create interval according to the user's demand
						Interval intervalItem = new Interval(earlier, older);
						intervals.add(intervalItem);
					}
					// generate them out
					List<Query> queryList2 = new ArrayList<Query>();
					for(String qk : qStrArr){
						// create intervals for all these query tuples
						for(Interval itl : intervals){
							Query qItem = new Query(qk, false, false, fetchContent);
							qItem.setInterval(itl);
							queryList2.add(qItem);
						}
					}
					for(String qk : qUrlArr){
						for(Interval itl : intervals){
							Query qItem = new Query(qk, true, false, fetchContent);
							qItem.setInterval(itl);
							queryList2.add(qItem);
						}
					}
					queryList = queryList2;
				}
				
				// retrieve top X from the text field
				int topX = 0;
				try{
					topX = Integer.parseInt(t_nrResults.getText());
					// The accepted range is 1 to 2000 inclusive. Non-numeric text is caught below.
					if(topX <= 0){
						Console.setMsg("ERROR: the top number should be an integer", false);
						return null;
					}else if(topX > 2000){
						Console.setMsg("ERROR: the top number should be integer in the range of [1,2000]", false);
						return null;
					}
				}catch(NumberFormatException e){
					Console.setMsg("ERROR: the top number should be integer in the range of [1,50]", false);
					return null;
				}
				
				// for bing only: update the market
				for(Query qItem : queryList)
					qItem.setMarket(co_bingMarket.getSelectedItem().toString());
				
				
				// start fetching
				Console.setMsg("Starting collector...", false);
				collector.setConn(conn);
				
				long start2 = System.currentTimeMillis();
				
				// start query it one degree
				List result = null;
					// processOneDegree gets this dialog as its logger, so its progress reaches the
					// message area through debug/info/error below. A null result means the run did
					// not succeed.
					result = 
				collector.processOneDegree(queryList, fetcherType, topX, CollectorOneDegreeDialog.this);
				
				if(result != null)
					didWorkOk = true;
				
				long end2 = System.currentTimeMillis();
				// Duration is in milliseconds. finished() shows whole seconds by integer division,
				// e.g. 2500 ms shows as 2 seconds.
				duration = (end2 - start2);
				
				return null;
			}

			@Override
			public void finished() {
				// Runs after construct() whether it returned early or not, so the wait cursor is
				// always cleared here.
				CollectorOneDegreeDialog.this.setCursor(null);
				if (didWorkOk) {
					Console.setMsg(
						"\nCollector done, took " + (duration / 1000) + " seconds\n"
						+ "You can perform another search, or close this "
						+ "window and open the database \"" + DBUtils.getDatabaseName(conn)
						+ "\" to view your results.", true);
				} 
			} // finished()
		}.start();
	}
	
	// implement debug method
	public void debug(String msg, boolean redirect) {
		// MyLogger callback. Messages go both to the log and to the dialog's message area.
		LOG.info(msg);
		Console.setMsg(msg, true); // to the message area, to scroll down
	}
	
	@Override
	public void info(String msg, boolean crawling) {
		LOG.info(msg);
		Console.setMsg(msg, true); 
	}
	
	@Override
	public void error(String msg, boolean crawling) {
		LOG.error(msg);
		// Errors get an "ERROR: " prefix in the message area, matching the validation messages in
		// startFetching.
		Console.setMsg("ERROR: " + msg, true); 
	}
	
	/** main method for testing the UI */
	public static void main(String[] args){
		// Opens the dialog with no connection, so the label shows the no-database message and
		// Start is disabled.
		new CollectorOneDegreeDialog(null);
	}
	
}
