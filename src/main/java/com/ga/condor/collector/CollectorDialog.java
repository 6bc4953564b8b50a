/*
 * A Swing dialog that gathers web-search parameters, checks them and hands them to a
 * CollectorController, which stores results through the inherited database connection. setupLayout
 * builds the API, query, option, message and button panels. The API radio buttons route to
 * actionPerformed. It picks fetcherType, asks for any missing API keys and stores them in Conf,
 * enables the Bing widgets and relabels the query fields. Start calls startFetching, whose worker
 * turns the comma-separated strings and URLs into Query objects and may split the date range into
 * intervals. It checks the result count against the depth and calls collector.process with this
 * dialog as the logger.
 */
package com.ga.condor.collector;

import au.com.pegasustech.demos.layout.SCLayout;
import au.com.pegasustech.demos.layout.SGLayout;

import com.ga.condor.collector.apiFetchers.BingFetcher;
import com.ga.condor.collector.apiFetchers.Fetcher;
import com.ga.condor.graph.Query;
import com.ga.condor.utils.Conf;
import com.ga.condor.utils.StringUtils;
import com.ga.condor.utils.SwingWorker;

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

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.db.DBLoginPanel;
import org.talberio.studio.utils.DBUtils;
import org.talberio.studio.utils.JDateChooser;
import org.talberio.studio.utils.MyLogger;
import org.talberio.studio.webcollector.Console;

/**
 * Dialog prompting for parameters and launching collector
 */
public class CollectorDialog extends Console implements MyLogger, ActionListener {

	/**
	 * Shared by the logging methods at the end of the class, which write each message both here
	 * and to the dialog's message area.
	 */
	public static final Log LOG = LogFactory.getLog(CollectorDialog.class);
	
	private static final int URLLIMIT = 20;
	
	protected JLabel l_dbInfo;
	protected JTextField  t_nrResults;
	protected JComboBox co_depthChoice;
	
	protected JRadioButton depth_search;
	protected JCheckBox cb_fetchContent;
	protected JCheckBox cb_previewResults;
	
	protected JLabel l_queryStr, l_queryUrl;// label text boxes
	protected JTextArea t_queryStr, t_queryUrl;
	
	protected JButton b_Start = new JButton("Start");
	protected JButton b_Close = new JButton("Close");
    
        protected JRadioButton r_googleBlogApi,
                               r_technoratiApi,
                               r_googleNewsApi,
                               r_googleAjaxApi,
                               r_googleCSEApi,// google api, custom search :)
                               r_yahooBoss,//yahoo api
			       r_bing,//microsoft bing search
			       r_bingNews;//microsoft bing news
	protected ButtonGroup rg_group;
	
	protected JDateChooser cal_queryDateStart = new JDateChooser(),
                                cal_queryDateEnd  = new JDateChooser();
	protected JTextField t_queryDateInterval = new JTextField("1",2);	                  

	//microsoft bing
	protected JComboBox co_bingMarket;
	protected JLabel l_bingMarket;
	protected JLabel l_geocode;
	protected JTextArea t_geocode;

	/**
	 * The default matches the radio button that starts selected. setupLayout reads it for the
	 * initial field labels, and a field initializer runs before the constructor body, so it is set
	 * in time.
	 */
	protected Fetcher.Type fetcherType = Fetcher.Type.GOOGLE_AJAX_API;
	/**
	 * Created once per dialog and reused for every Start press; startFetching hands it the current
	 * connection before each run.
	 */
	protected CollectorController collector;

	/** Creates and sets-up the dialog. */
	public CollectorDialog(Connection conn) {
		super("Web Collector", (byte) 3);
		// setupLayout must come first, because setConnection writes into l_dbInfo, which only
		// exists once the layout is built.
		setupLayout();
		setConnection(conn);
		collector = new CollectorController();
	}

	/**
	 * Builds every widget and panel, then packs and shows the dialog, so constructing a
	 * CollectorDialog already makes it visible.
	 */
	private void setupLayout() {
	        // showDbInfo also enables or disables b_Start, which is why b_Start is created in its
	        // field initializer rather than further down. At this point the label reflects
	        // whatever conn holds before the constructor's setConnection call replaces the text.
	        l_dbInfo = new JLabel(showDbInfo());

		JPanel apiPn = new JPanel();
		apiPn.setBorder(BorderFactory.createTitledBorder("API"));
		apiPn.setLayout(new BoxLayout(apiPn, BoxLayout.Y_AXIS));
		apiPn.setPreferredSize(new Dimension(800, 200));

		r_googleBlogApi   = new JRadioButton("<html>use <b>Google Blog Search</b>");
		r_googleNewsApi   = new JRadioButton("<html>use <b>Google News Search</b>");
		r_googleAjaxApi   = new JRadioButton("<html>use <b>Google Search (G)</b>", true);
		r_googleCSEApi    = new JRadioButton("<html>use <b>Google CSE</b></html>");
	        r_yahooBoss       = new JRadioButton("<html>use <b>Yahoo Search</b>");
		//microsoft bing
		r_bing            = new JRadioButton("<html>use <b>Bing Search</b>");
		r_bingNews        = new JRadioButton("<html>use <b>Bing News Search</b>");
		
		
		// The group keeps the choice exclusive; the listeners added below make each click reach
		// actionPerformed, which keeps fetcherType in step with the selection.
		rg_group = new ButtonGroup();
		rg_group.add(r_googleAjaxApi);
		rg_group.add(r_googleCSEApi);
	        rg_group.add(r_yahooBoss);
		rg_group.add(r_googleBlogApi);
	        rg_group.add(r_googleNewsApi);
		rg_group.add(r_bing);
		rg_group.add(r_bingNews);

		r_googleAjaxApi.addActionListener(this);
	        r_googleCSEApi.addActionListener(this);
	        r_googleBlogApi.addActionListener(this);
		r_googleNewsApi.addActionListener(this);
	        r_yahooBoss.addActionListener(this);
		r_bing.addActionListener(this);
		r_bingNews.addActionListener(this);
		
		apiPn.add(r_googleAjaxApi);
		apiPn.add(r_googleCSEApi);
	        apiPn.add(r_yahooBoss);
		apiPn.add(r_googleBlogApi);
		apiPn.add(r_googleNewsApi);
		apiPn.add(r_bing);
		apiPn.add(r_bingNews);
	
		JPanel queryPn = new JPanel();
		queryPn.setBorder(BorderFactory.createTitledBorder("Query"));
		// The row indices configured here follow the order of the six components added to queryPn
		// below: query label, query text, URL label, URL text, date row and Bing row.
		SCLayout sc=new SCLayout(6);
		sc.setMargins(12,10,2,10);
		sc.setAlignment(0,SGLayout.LEFT,SGLayout.BOTTOM);
		sc.setAlignment(1,SGLayout.FILL,SGLayout.CENTER);
		sc.setAlignment(2,SGLayout.LEFT,SGLayout.BOTTOM);
		sc.setAlignment(3,SGLayout.FILL,SGLayout.CENTER);
		sc.setAlignment(4,SGLayout.LEFT,SGLayout.CENTER);
		sc.setRowScale(0,1.5);
		sc.setRowScale(1,1);
		sc.setRowScale(2,1.5);
		sc.setRowScale(3,1);
		sc.setRowScale(3,1);
		queryPn.setLayout(sc);
		queryPn.setPreferredSize(new Dimension(800, 600));
	
		// The prompts come from the fetcher of the current type; actionPerformed rewrites both
		// labels whenever the API changes.
		l_queryStr = new JLabel(fetcherType.getFetcher().getLabelText());
		queryPn.add(l_queryStr);
		t_queryStr = new JTextArea("", 2, 60);
		queryPn.add(t_queryStr);

		l_queryUrl = new JLabel(fetcherType.getFetcher().getLabelUrl());
		queryPn.add(l_queryUrl);
		t_queryUrl = new JTextArea("", 2, 60);
		queryPn.add(t_queryUrl);
		
		//date restrictions
		cal_queryDateStart.setDate(new Date());
		cal_queryDateStart.hideDatePicker();
		cal_queryDateEnd.setDate(new Date());
		cal_queryDateEnd.hideDatePicker();

       	JPanel queryDatesPn=new JPanel(new FlowLayout());
		queryDatesPn.add(new JLabel("Optional: restrict by date. Start: "));
		queryDatesPn.add(cal_queryDateStart);
		queryDatesPn.add(new JLabel("End: "));
		queryDatesPn.add(cal_queryDateEnd);
		queryDatesPn.add(new JLabel( "Number of intervals: "));

		// Read by startFetching as the number of equal slices of the date range; any value of 1 or
		// less leaves queries undated.
		queryDatesPn.add(t_queryDateInterval);
		queryPn.add(queryDatesPn);

		//bing market and geocode options
		JPanel comboPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));

		l_bingMarket = new JLabel("Bing Market");
		// The market list comes from BingFetcher, and startFetching passes the chosen item's text
		// to every query.
		co_bingMarket = new JComboBox(BingFetcher.bingMarkets);
		co_bingMarket.setSelectedIndex(10);
		comboPanel.add(l_bingMarket);
		comboPanel.add(co_bingMarket);
		l_geocode = new JLabel("Geocode here (lat,long,radius). Radius between 0 to 250 mi");
		comboPanel.add(l_geocode);
		t_geocode = new JTextArea("",1,20);
		comboPanel.add(t_geocode);

		queryPn.add(comboPanel);

		// Both Bing panes start disabled. startFetching uses their enabled state, not fetcherType,
		// to decide whether to attach market and geocode.
		enableBingMarketPane(false);
		enableBingLocationPane(false);
		
		JPanel optionPn = new JPanel();
		optionPn.setBorder(BorderFactory.createTitledBorder("Options"));
	        optionPn.add(new JLabel("Results of Top "));
		// The default of 20 passes the top-count checks in startFetching for every depth, which
		// allow at most 2000 at depth 1 and 100 at deeper levels.
		t_nrResults = new JTextField("20", 4);
	        optionPn.add(t_nrResults);
	        optionPn.add(Box.createHorizontalStrut(40));

	        optionPn.add(new JLabel("Degree of Separation : "));

	        //spiders
	        Integer[] depths = {new Integer(1),new Integer(2),new Integer(3),new Integer(4),new Integer(5)};
	        co_depthChoice = new JComboBox(depths);
	        // Default depth 2, which limits the top count to 100.
	        co_depthChoice.setSelectedItem(new Integer(2));
	        optionPn.add(co_depthChoice);
	        optionPn.add(Box.createVerticalStrut(10));
	
	        cb_fetchContent = new JCheckBox("Collect content (this takes more time)");
	        cb_fetchContent.setAlignmentX(JCheckBox.CENTER_ALIGNMENT);
	        optionPn.add(cb_fetchContent);
	
	        // Both checkbox values are copied into every Query built in startFetching.
	        cb_previewResults = new JCheckBox("Preview results", true);
	        cb_previewResults.setAlignmentX(JCheckBox.CENTER_ALIGNMENT);
	        optionPn.add(cb_previewResults);

		b_Start.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					startFetching();
				}
			});

		b_Close.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					CollectorDialog.this.dispose();
				}
			});
	    
	        // Lay out panels.
	        JPanel btnPane = new JPanel(new FlowLayout());
	        btnPane.add(b_Close);
	        btnPane.add(b_Start);
	    
	        // msgArea is inherited from Console; the status and error messages set during
	        // collection appear in this scroll pane.
	        JScrollPane sp=new JScrollPane(msgArea );
	    
	        // As with queryPn, the six row settings follow the six panels added below, in add
	        // order.
	        JPanel contentPane=new JPanel();
		SCLayout sc2=new SCLayout(6);
		sc2.setMargins(2,10,2,10);
		sc2.setAlignment(0,SGLayout.LEFT,SGLayout.BOTTOM);
		sc2.setAlignment(1,SGLayout.FILL,SGLayout.FILL);
		sc2.setAlignment(2,SGLayout.LEFT,SGLayout.BOTTOM);
		sc2.setAlignment(3,SGLayout.FILL,SGLayout.CENTER);
		sc2.setAlignment(4,SGLayout.LEFT,SGLayout.TOP);
		sc2.setAlignment(5,SGLayout.RIGHT,SGLayout.BOTTOM);
		sc2.setRowScale(0,2.5);
		sc2.setRowScale(1,4.5);
		sc2.setRowScale(2,1.5);
		sc2.setRowScale(3,1.5);
		sc2.setRowScale(4,0.6);
		sc2.setRowScale(5,0.5);

	        contentPane.setLayout(sc2);

	        contentPane.add(apiPn);
	        contentPane.add(queryPn);
	        contentPane.add(optionPn);
	        contentPane.add(sp);
	        contentPane.add(l_dbInfo);
	        contentPane.add(btnPane);
	    
	        setContentPane(contentPane);
	        setPreferredSize(new Dimension(900, 800));
	        pack();
	        setLocationRelativeTo(null);
	        this.setVisible(true);
	}//setupLayout

	private void enableBingMarketPane(boolean enable){
		l_bingMarket.setEnabled(enable);
		co_bingMarket.setEnabled(enable);
	 }
	private void enableBingLocationPane(boolean enable){
		l_geocode.setEnabled(enable);
		t_geocode.setEnabled(enable);
	 }

	/**
	 * A database name of "unknown" is treated as no connection; besides returning the label text,
	 * this switches the Start button off or on.
	 */
	private String showDbInfo() {
	        String dbInfo = DBUtils.getDatabaseName(conn);
	        if (dbInfo.equals("unknown")) {
	        	b_Start.setEnabled(false);
	        	return "<html><b><font color=red >No database connection, use the menu of this form to open or create one before starting the collector.</font></b></html>";
	        } else {
	        	b_Start.setEnabled(true);
	        	return "<html><b>Connected to database \""+dbInfo+"\"</b></html>";
	        }
	}

	/**
	 * Runs for every API radio button. Each branch either sets fetcherType or returns early, and
	 * only after a change do the Bing panes and query labels get updated.
	 */
	public void actionPerformed(ActionEvent e){
		Object source = e.getSource();
		
		if (source == r_googleBlogApi){
			fetcherType = Fetcher.Type.GOOGLE_BLOG;
		} else if (source == r_googleNewsApi){
			fetcherType = Fetcher.Type.GOOGLE_NEWS;
		} else if (source == r_googleCSEApi){
			//r_googleCSEApi is pressed
			//if key is empty
			if (Conf.get("google.cse.api.key", "").equals("")){
				//show dialog
				String key = (String)JOptionPane.showInputDialog(this, "No Google API key specified, yet. Please provide yours:", "Google API key", JOptionPane.PLAIN_MESSAGE, null, null,null);
				// On cancel (null) or an empty entry, Google Search (G) is reselected. setSelected
				// fires no action event, so fetcherType keeps its previous value.
				if ((key == null) || (key.equals(""))){
					//user pressed cancel
					r_googleAjaxApi.setSelected(true);
					return;
				} else {//save
					// Stored through the Conf instance, so later selections of this API find the
					// key and skip the prompt.
					Conf.getInstance().set("google.cse.api.key", key);
				}
			}
			//check if cx variable is set
			if (Conf.get("google.cse.api.cx", "").equals("")){
				//show dialog for variable CX
				String key = (String)JOptionPane.showInputDialog(this, "No Google CX identifier specified, yet. Please provide yours:", "Google CX identifier", JOptionPane.PLAIN_MESSAGE, null, null,null);
				if ((key == null) || (key.equals(""))){
					//user pressed cancel
					r_googleAjaxApi.setSelected(true);
					return;
				} else {//save
					Conf.getInstance().set("google.cse.api.cx", key);
				}
			}

			fetcherType = Fetcher.Type.Google_CSE_API;

		} else if (source == r_googleAjaxApi) {
			fetcherType = Fetcher.Type.GOOGLE_AJAX_API;
		} else if (source == r_yahooBoss) {
			//r_yahooBoss is pressed
			if (Conf.get("yahoo.key", "").equals("")){
				//show dialog
				String key = (String)JOptionPane.showInputDialog(this, "No Yahoo API key specified, yet. Please provide yours:", "Yahoo API key", JOptionPane.PLAIN_MESSAGE, null, null,null);
				// Returning here skips the fetcherType change, the Bing pane switch and the
				// relabelling, so everything stays as it was before the click.
				if ((key == null) || (key.equals(""))){
					//user pressed cancel
					return;
				} else {//save
					Conf.getInstance().set("yahoo.key", key);
				}
			}
			fetcherType = Fetcher.Type.YAHOO_BOSS;
		} else if (source == r_bing) {
			//r_bing is pressed
			if (Conf.get("bing.key", "").equals("")){
				//show dialog
				String key = (String)JOptionPane.showInputDialog(this, "No Bing API key specified, yet. Please provide yours:", "Bing API key",  JOptionPane.PLAIN_MESSAGE, null, null,null);
				if ((key == null) || (key.equals(""))){
					//user pressed cancel
					return;
				} else {//save
					Conf.getInstance().set("bing.key", key);
				}
			}
			fetcherType = Fetcher.Type.BING;
		} else if (source == r_bingNews) {
			//r_bingNews is pressed
			if (Conf.get("bing.key", "").equals("")){
				//show dialog
				String key = (String)JOptionPane.showInputDialog(this, "No Bing API key specified, yet. Please provide yours:", "Bing API key",  JOptionPane.PLAIN_MESSAGE, null, null,null);
				if ((key == null) || (key.equals(""))){
					//user pressed cancel
					return;
				} else {//save
					Conf.getInstance().set("bing.key", key);
				}
			}
			fetcherType = Fetcher.Type.BING_NEWS;
		}

		// Bing web search gets both market and geocode; Bing News gets only the market; every
		// other API disables both.
		switch(fetcherType){
		case BING:
			enableBingMarketPane(true);
			enableBingLocationPane(true);
			break;
		case BING_NEWS:
			enableBingMarketPane(true);
			enableBingLocationPane(false);
			break;
		default:
			enableBingMarketPane(false);
			enableBingLocationPane(false);
			break;
		}
		l_queryStr.setText(fetcherType.getFetcher().getLabelText());
		l_queryUrl.setText(fetcherType.getFetcher().getLabelUrl());
		this.repaint();
	}


	/**
	 * Besides storing the connection in Console, refreshes the database label and the Start button
	 * state through showDbInfo.
	 */
	public void setConnection(Connection conn) {
		super.setConnection(conn);
		l_dbInfo.setText(showDbInfo());
		this.repaint();
	}

	@Override
	
	public void processWindowEvent(WindowEvent e){
		if(e.getID() == WindowEvent.WINDOW_CLOSING) {
			CollectorDialog.this.dispose();
		}      
	}

	/**
	 * construct checks everything and runs the collection; any failed check shows a message and
	 * returns null with didWorkOk still false. finished then only restores the cursor.
	 */
	protected void startFetching() {
		new SwingWorker() {
			// Set inside construct and read in finished to report the run time in whole seconds.
			private long duration;
			private boolean didWorkOk = false;
      
	          public Object construct() {
	                  //freeze ui
	                  CollectorDialog.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
	                  
	                  // Checked again at run time rather than trusting the Start button state.
	                  if (DBUtils.getDatabaseName(conn).equals("unknown")) {
	                          Console.setMsg("ERROR: No database connection, please open one or create one before starting the collector.", false);
	                          return null;
	                  }
      
	  		// Stays at -1 if the lookup throws, so a failed lookup is rejected by the type check
	  		// below.
	  		byte commType = -1;
		  	try {
		  		commType = DBLoginPanel.getCommType(conn);
		  	} catch (Exception e2) {/*commType stays -1*/}
        
			//1 is the website database type
			if (commType != 1) {
		            Console.setMsg("ERROR: Database is not of type Website, please open a database of type website or create one.", false);
		            return null;
	            }

	          String  queryStr = t_queryStr.getText(),
		    queryUrl = t_queryUrl.getText();
	          String[] strings, urls;
	          try {
	            // An exception from splitting on commas is reported as an invalid query string;
	            // the URL field gets the same treatment below.
	            strings = StringUtils.explode(queryStr, ",", true);
		  } catch (Exception ex) {
	            Console.setMsg("ERROR: please enter a valid query string (separated by commas)", false);
		    return null;
		  }

	          try {
	            urls = StringUtils.explode(queryUrl, ",", true);
		  } catch (Exception ex) {
	            Console.setMsg("ERROR: please enter a valid query url (separated by commas)", false);
		    return null;
		  }
      
		  //check for corner cases, where both textboxes are empty
	          if ((((strings == null) ? 0 : strings.length) + ((urls == null) ? 0 : urls.length)) == 0) {
	        	  Console.setMsg("ERROR: please enter a query string", false);
	        	  return null;
	          }
	          
	          
	          boolean preview    = cb_previewResults.isSelected();
	          boolean fetchContent = cb_fetchContent.isSelected();
      
	          // First, one undated Query per string and per URL; the string flag false marks plain
	          // queries and true marks URLs.
	          List<Query> queries = null;
	          List<Query> finalqueries = null;
	          queries = new ArrayList<Query>();
	          for (String qry : strings) {
	                  queries.add(new Query(qry, false, preview, fetchContent));
	          }
	          for (String url : urls) {
	                  queries.add(new Query(url, true, preview, fetchContent));
	          }
                
		  //incorporate time
		  Date startDate,endDate;
		  long diffDates;
		  startDate=cal_queryDateStart.getDate();
		  endDate = cal_queryDateEnd.getDate();
		  // Milliseconds between the chosen dates; zero when both are the same instant.
		  diffDates = endDate.getTime() - startDate.getTime();
	         //check start, end dates
		  if(diffDates<0)
			{
				Console.setMsg("ERROR: start date is older than end date. Please enter valid dates", false);
				return null;
			}
			int divs=0;
			try
			{
				// Any integer is accepted here; 0 or a negative value simply skips the interval
				// split below.
				divs=Integer.parseInt(t_queryDateInterval.getText());
			}
			catch (Exception ex1)
			{
				Console.setMsg("ERROR: please enter a valid date interval [1, 40]", false);
				return null;
			};	

			//only for several intervals over a non-empty date range
			if(divs>1 && diffDates>0)
			{
				long stDate= startDate.getTime();
				Query.Interval interval;
				List<Query.Interval> intervals = new ArrayList<Query.Interval>();
				for (int i=0;i<divs;i++)
				{
					Date date1=new Date(stDate);
					// Integer division, so the remainder of the range, at most divs-1 ms, falls
					// after the last interval's end.
					stDate +=diffDates/divs;
					Date date2= new Date(stDate);
					interval=new Query.Interval(date1, date2);
					intervals.add(interval);
				}
				//pair every query with every interval
		                finalqueries = new ArrayList<Query>();
				for (String qry : strings) {//iterate through the query strings
					for (Query.Interval i : intervals) {
						Query q = new Query(qry, false, preview, fetchContent);
						q.setInterval(i);
						finalqueries.add(q);
					}
				}
				for (String url : urls) {//iterate through the query urls
					for (Query.Interval i : intervals) {
						Query q = new Query(url, true, preview, fetchContent);
						q.setInterval(i);
						finalqueries.add(q);
					}
				}
				// The dated list replaces the undated one built above.
				queries = finalqueries;
			}

	          
			int treeDepth;
	          treeDepth=((Integer)co_depthChoice.getSelectedItem()).intValue();
      
	          // The allowed top count depends on depth: 1 to 2000 for depth 1, and 1 to 100 for
	          // deeper searches.
	          int nrResults = 0;
	          try{
		    nrResults = Integer.parseInt(t_nrResults.getText());
		    if (nrResults<=0) {
	                    Console.setMsg("ERROR: the top number should be an integer", false);
		      return null;
		    }
		    if ((treeDepth==1) && (nrResults > 2000)) {
		      Console.setMsg("ERROR: the top number should be integer in the range of [1,2000]", false);
		      return null;
		    }
		    if ((treeDepth>1) && (nrResults > 100)) {
		      Console.setMsg("ERROR: the top number should be integer in the range of [1,100]", false);
		      return null;
		    }
		  } catch(NumberFormatException nfe){ 
		    //non-numeric or empty input
	            Console.setMsg("ERROR: the top number should be integer in the range of [1,50]", false);
		    return null;
		  }
		//check for bing selection
		if (co_bingMarket.isEnabled()){
			for (Query qry:queries){
				qry.setMarket(co_bingMarket.getSelectedItem().toString());
			}
		}
		// Enabled only for Bing web search; a non-empty geocode string is copied unchanged onto
		// every query.
		if (t_geocode.isEnabled()){
			String[] geo = null;
			String geoStr = t_geocode.getText();
			if ((geoStr != null) && (!geoStr.equalsIgnoreCase(""))){
				for (Query qry:queries){
					qry.setGeocode(geoStr);
					//TODO: split the string into the 3 numbers and test if they are floats
				}
			}
		}
	         Console.setMsg("Starting collector...", false);
      
	          // Passes the connection in use right now, which may differ from the one this dialog
	          // was opened with.
	          collector.setConn(conn);
      
	          long startTime = System.currentTimeMillis();

		          // This dialog is passed as the logger, so the collector's messages reach the
		          // message area through the methods below; a non-null result counts as success.
		          if (collector.process(queries, fetcherType, nrResults, treeDepth, CollectorDialog.this) != null) {
		                  didWorkOk = true;
		          }
		  duration = System.currentTimeMillis() - startTime;

			return null;
	      } 
      
	      // Restores the normal cursor; the completion message naming the database is shown only
	      // after a successful run.
	      public void finished() {
	              CollectorDialog.this.setCursor(null); //unfreeze ui

	              if (didWorkOk) {
	                      Console.setMsg("\nCollector done, took "+(duration/1000)+" seconds\nYou can "
	                                      +"perform another search, or close this window and open the database \""
	                                      +DBUtils.getDatabaseName(conn)+"\" to view your results.", true);
	              }
	      }
	    }.start();
	}

	//MyLogger
	public void debug(String msg, boolean newline) {
		// The MyLogger methods write each message to LOG and to the message area, prefixing errors
		// with ERROR: on screen.
		LOG.info(msg);
    	setMsg(msg, true);
	}
	public void info(String msg, boolean newline) {
		LOG.info(msg);
    	setMsg(msg, true);
	}
	public void error(String msg, boolean newline) {
		LOG.error(msg);
    	setMsg("ERROR: "+msg, true);
	}

	/**
	* For testing only
	*/
	public static void main(String[] args) {
		
        // Opens the dialog with no connection, so the database label shows the no-connection
        // message.
        CollectorDialog collectorDialog = new CollectorDialog(null);
	}

}//CollectorDialog
