package com.ga.condor.onto.perClusterInfo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.document.DateTools;
import org.apache.lucene.search.Hits;
import org.talberio.studio.Collector;
import org.talberio.studio.CommType;
import org.talberio.studio.MyInternalFrame;
import org.talberio.studio.content.IndexManager;
import org.talberio.studio.content.Searcher;
import org.talberio.studio.content.StopWords;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.general.DatasetUtilities;

/**
 * Internal frame showing per-cluster views in tabs. Each tab is rebuilt lazily, only when it is
 * selected and still shows a cluster other than currentClusterId.
 */
public class ClusterInfoDia extends MyInternalFrame{

	public static final Log LOG = LogFactory.getLog(Collector.class);

	int NR_TOP_TERMS_FROM_DB = 100;
	int NR_TOP_TERMS = 100;
	int NR_TOP_USERS = 20;	// at least the shown users, may be more
	int NR_TOP_DOCS = 20;
	int nrTermsInDB = 0;
	Connection conn;
	PreparedStatement getMostImportantTermsStm;
	String tableName;

	JPanel mainPanel;
	JTabbedPane mainTabPane;
	JComponent topUsersTab;
	JComponent topDocsTab;
	JComponent termCloudTab;
	JComponent atGlanceTab;
	JComponent temporalDistribution;

	TermCloud topUsersCloud;
	JTable topDocsTable;
	TableModel topDocsTableModel;	
	TermCloud termCloud;
	JPanel atAGlancePanel;
	ChartPanel tempDistChart;
	JEditorPane atAGlanceEditorPane;
	JScrollPane atAGlanceScrollPane;

	int tempBinNr = 100;

	/**
	 * Each currClust* field records which cluster its tab last rendered. -1 means never, so the
	 * first selection always triggers a refresh.
	 */
	int currentClusterId = -1;
	int currClustTopUser = -1;
	int currClustTopDocs = -1;
	int currClustCloud = -1;
	int currClustGlance = -1;
	int currClustTempDist = -1;

	List<IndexManager.Comm> topList;


	boolean limitToRelevantDocs = true; // to determine if we include all docs in the temporal distribution
	boolean tempTabInited = false; // checked before computing the temporal stats of the whole dataset
	IndexManager termIndex;
	Searcher termSearcher;
	InfoWindow wholeMessageWindow; // for displaying a complete doc. Gets displayed when double clicking on Doc in docsTable
	Timestamp oldestDoc = null;
	Timestamp newestDoc = null;
	long deltaTime = 0 ;
	int datasetId;
	/**
	 * Filled once by initTempTab. They are then reused as per-bin divisors and as chart series for
	 * every cluster.
	 */
	Integer[] unweightedBinsWhole = new Integer[tempBinNr]; // number of docs per time period, based on the whole dataset [0,100]
	Double[] weightedBinsWhole = new Double[tempBinNr]; // importance of docs per time period, based on the whole dataset [0,100]

	/**
	 * 
	 * @param conn connection to DB
	 * @param indexName name of index to use
	 * @param datasetId assigned dataset
	 * @param tableName name of table (file)
	 * @param termTableName name of term table (file)
	 * @param relevantDocs if null, all documents are allowed
	 */	
	public ClusterInfoDia(Connection conn, String indexName, int datasetId, String tableName, String termTableName, String relevantDocs){
		super("Info on cluster");
		// A null relevantDocs only clears limitToRelevantDocs here. The SQL and the searcher below
		// do not depend on it.
		if (relevantDocs == null) { // allow all docs for temp histogram
			limitToRelevantDocs = false;
			LOG.info("Allowing all documents");
		}
		wholeMessageWindow = new InfoWindow();

		this.datasetId = datasetId;

		this.conn = conn;
		this.tableName = tableName;
		String countTermsSql = "SELECT count(*) FROM " + termTableName + " WHERE is_term=1";
		// termOrder<=? limits the result to a cluster's top N terms. Integer.MAX_VALUE is passed
		// to get all of them.
		String mostImportantTermsSql = "SELECT * FROM " + tableName + " WHERE clusterId=? AND termOrder<=?";

		// create select statement for all important terms per cluster
		try {
			getMostImportantTermsStm = conn.prepareStatement(mostImportantTermsSql);

			ResultSet rs = conn.createStatement().executeQuery(countTermsSql);
			if(rs.next()){
				nrTermsInDB = rs.getInt(1);
			}else{
				LOG.error("Could not read number of terms in current DB.");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// This needs conn and datasetId already set. It fills oldestDoc, newestDoc and deltaTime,
		// which are used by all the bin calculations.
		getTimeConstraints();

		// init term lucIndex for temporal stats
		termIndex = new IndexManager("termindex");

		// read saved stopSet
		Set stopSet = termIndex.getStopSet(indexName, datasetId);
		// If no stop set was saved for this index and dataset, the standard list is used.
		if (stopSet == null) {
			stopSet = StopWords.getStandard();
		}

		try {
			// get searcher
			termSearcher = termIndex.getSearcher(indexName, datasetId, stopSet,true);
		} catch (IOException e) {
			e.printStackTrace();
			// If no searcher can be opened, the constructor returns before building the tabs.
			// mainTabPane then stays null.
			return;
		}


		// setup my components...
		mainTabPane = new JTabbedPane(); // in here, we put the other tabs
		// setupTabs creates its own JTabbedPane and assigns it to mainTabPane, so the pane created
		// just above is replaced. The listener is added only after this call, so it sees the pane
		// that is actually displayed.
		setupTabs();
		// "Top documents" starts selected. Without a listener attached yet, this selection
		// triggers no update.
		mainTabPane.setSelectedIndex(1);

		mainTabPane.addChangeListener(new ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent e) {
				int index = ((JTabbedPane)e.getSource()).getSelectedIndex();
				handleUpdateOfTabs(index);
				pack();
			}
		});

		mainPanel = new JPanel();
		mainPanel.add(mainTabPane);
		this.setContentPane(mainPanel);
	}

	/**
	 * queries the DB for the time period (newest, oldest doc)
	 */
	private void getTimeConstraints() {

		// The query returns one row with the dataset's earliest (i) and latest (a) comm_time. If
		// the dataset has no rows, both are null and deltaTime stays 0.
		String sql = "select min("+CommType.comm_time + ") as i, max("+CommType.comm_time + ") as a  from "+CommType.commTable + " where datasetId =" + datasetId;

		try {
			ResultSet rs = conn.createStatement().executeQuery(sql);
			while (rs.next()) {
				oldestDoc = rs.getTimestamp("i");
				newestDoc = rs.getTimestamp("a");		
			}
			rs.close();
			if (oldestDoc != null && newestDoc != null)
				deltaTime = newestDoc.getTime() - oldestDoc.getTime();
			LOG.info("received time constraints. from: " + oldestDoc + " to: " +newestDoc + " delta: " +deltaTime);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The case numbers follow the tab order in setupTabs: 0 users, 1 docs, 2 cloud, 3 temporal.
	 * Index 4 has no tab. -1 means no tab is selected.
	 */
	private void handleUpdateOfTabs(int index) {
		if(index == -1)
			return;

		switch(index){
		case 0:
			if(currClustTopUser != currentClusterId)
				updateTopUserTab();
			break;
		case 1:
			if(currClustTopDocs != currentClusterId)
				updateTopDocsTab();
			break;
		case 2:
			if(currClustCloud != currentClusterId)
				updateCloudTab();
			break;
		case 3:
			if(currClustTempDist != currentClusterId)
				updateTempTab();
			break;
		case 4:
			if(currClustGlance != currentClusterId)
				updateGlanceTab();
			break;
		}

	}

	/**
	 * computes the bins for the temporal distribution of the terms in the current cluster + draws it to the chart
	 */
	private void updateTempTab() {
		// Whole-dataset bins are computed once and then shared by every cluster.
		if(!tempTabInited)
			initTempTab();

		Integer[] binHitCnt = new Integer[tempBinNr]; // number of docs in bin
		Double[] binImpCnt = new Double[tempBinNr]; // sum of doc/term weight in bin
		Integer[] relBinHitCnt = new Integer[tempBinNr]; // relative number of docs in bin
		Double[] relBinImpCnt = new Double[tempBinNr]; // relative sum of doc/term weight in bin based on the hole database

		for (int i = 0; i < tempBinNr; i++) {
			binHitCnt[i] = new Integer(0);
			binImpCnt[i] = new Double(0);
			relBinHitCnt[i] = new Integer(0);
			relBinImpCnt[i] = new Double(0);
		}

		try {
			getMostImportantTermsStm.setInt(1, currentClusterId);
			getMostImportantTermsStm.setInt(2, Integer.MAX_VALUE);

			ResultSet rs = getMostImportantTermsStm.executeQuery();
			while (rs.next()) {
				String t = rs.getString("term");
				double importance = rs.getDouble("importance");

				LOG.debug("found term '"+t + "' with importance: "  +importance);

				String queryString = t;
				Hits hits = termSearcher.searchHits(queryString);

				for (int x = 0; x < hits.length(); x++) {
					String date = hits.doc(x).get("date");
					long time = DateTools.stringToTime(date);
					// This maps a time in [oldest, newest] linearly onto bins 0..tempBinNr-1.
					// Example: with a delta of 1000 ms, a hit at +500 ms gives (int)(0.5*99) = bin
					// 49. Only exactly newest reaches bin 99. A date outside that range gives an
					// out-of-bounds index.
					int bin = (int)((double)(time - oldestDoc.getTime()) / deltaTime * (tempBinNr-1));

					// increment count in that bin
					binHitCnt[bin]++;
					// A term adds its importance once per matching doc, so the weighted bins grow
					// with both hit count and importance.
					binImpCnt[bin] = binImpCnt[bin] +importance;
				}
			}


		} catch (SQLException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (org.apache.lucene.queryParser.ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// now normalize the values to [0,100]
		double maxSum = 0; // for normalizing
		int maxCount = 0; // for normalizing
		for (int i = 0; i < tempBinNr; i++) {
			// Both maxima start at 0. If no hits were found they stay 0, and the division below
			// then gives NaN for the doubles and 0 for the ints.
			maxSum = (binImpCnt[i] > maxSum)? binImpCnt[i] : maxSum;
			maxCount = (binHitCnt[i] > maxCount)? binHitCnt[i] : maxCount;
		}
		for (int i = 0; i < tempBinNr; i++) {
			binImpCnt[i] = binImpCnt[i]*100/maxSum;
			// This scales to 0..100 relative to the fullest bin. Example: 3 hits with a max of 12
			// gives 25.
			binHitCnt[i] = (int)((double)(binHitCnt[i]*100)/maxCount);
			// also calc relative nr of docs/terms in bins to whole dataset
			relBinImpCnt[i] = binImpCnt[i] / weightedBinsWhole[i];
			relBinHitCnt[i] = (int)((double)binHitCnt[i] / unweightedBinsWhole[i]);	
		}


		// Four area series are drawn on one plot: cluster count, whole count, cluster weight and
		// whole weight. All are on the 0..100 scale.
		JFreeChart chart = ChartFactory.createAreaChart("temporal distribution", "Time", "", DatasetUtilities.createCategoryDataset("", "", new Number[][]{binHitCnt, unweightedBinsWhole, binImpCnt, weightedBinsWhole}), // data
				PlotOrientation.VERTICAL,false,	false,	false );
		CategoryPlot plot = chart.getCategoryPlot();
		plot.setForegroundAlpha(0.5f); // make transparent
		plot.getDomainAxis().setTickLabelsVisible(false); // don't show "bin number" on axis, because meaningless

		tempDistChart.setChart(chart);

		currClustTempDist = currentClusterId;

	}

	/**
	 * computes and stores the unweightedBinsWhole and weightedBinsWhole
	 */
	private void initTempTab() {

		for (int i = 0; i < tempBinNr; i++) {
			unweightedBinsWhole[i] = new Integer(0);
			weightedBinsWhole[i] = new Double(0);
		}

		try {
			// Cluster id 0 is taken here to mean all clusters.
			getMostImportantTermsStm.setInt(1, 0); // all clusters
			getMostImportantTermsStm.setInt(2, Integer.MAX_VALUE);

			ResultSet rs = getMostImportantTermsStm.executeQuery();
			while (rs.next()) {
				String t = rs.getString("term");
				double importance = rs.getDouble("importance");

				String queryString = t;
				Hits hits = termSearcher.searchHits(queryString);

				for (int x = 0; x < hits.length(); x++) {
					String date = hits.doc(x).get("date");
					long time = DateTools.stringToTime(date);
					int bin = (int)((double)(time - oldestDoc.getTime()) / deltaTime * (tempBinNr-1));

					// increment count in that bin
					unweightedBinsWhole[bin]++;
					weightedBinsWhole[bin] = weightedBinsWhole[bin] +importance;
				}
			}


		} catch (SQLException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (org.apache.lucene.queryParser.ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// now normalize the values to [0,100]
		double maxSum = 0; // for normalizing
		int maxCount = 0; // for normalizing
		for (int i = 0; i < tempBinNr; i++) {
			maxSum = (weightedBinsWhole[i] > maxSum)? weightedBinsWhole[i] : maxSum;
			maxCount = (unweightedBinsWhole[i] > maxCount)? unweightedBinsWhole[i] : maxCount;
		}
		for (int i = 0; i < tempBinNr; i++) {
			weightedBinsWhole[i] = weightedBinsWhole[i] * 100 / maxSum;
			unweightedBinsWhole[i] = (int)((double)(unweightedBinsWhole[i] * 100) / maxCount);
		}
	}



	private void updateGlanceTab() {
		currClustGlance = currentClusterId;
	}

	/**
	 * computes and updates the TermCloud tab: querys the DB 
	 */
	private void updateCloudTab() {
		try {
			getMostImportantTermsStm.setInt(1, currentClusterId);
			getMostImportantTermsStm.setInt(2, NR_TOP_TERMS);

			ResultSet rs = getMostImportantTermsStm.executeQuery();

			ArrayList<TermCloud.TermCloudTerm> ret = new ArrayList<TermCloud.TermCloudTerm>();

			while (rs.next()) {
				// The instance only qualifies the inner class. The term is still added to
				// termCloud.
				ret.add(topUsersCloud.new TermCloudTerm(rs.getString("term"), rs.getDouble("importance"), 0));
			}
			// The array is handed to resetTerms, which sorts it in place when alpha order is used.
			termCloud.resetTerms(ret.toArray(new TermCloud.TermCloudTerm[0]), TermCloud.OrderType.alpha );

		} catch (SQLException e) {
			e.printStackTrace();
		}

		currClustCloud = currentClusterId;		
	}

	/**
	 * computes and updates the top docs tab: query the DB and use the most important terms to create a query for the term lucIndex
	 */
	private void updateTopDocsTab() {
		// update table
		String queryString = "";
		try {
			getMostImportantTermsStm.setInt(1, currentClusterId);
			// The top terms are joined by spaces into one free-text query for the searcher.
			getMostImportantTermsStm.setInt(2, NR_TOP_TERMS_FROM_DB);

			ResultSet rs = getMostImportantTermsStm.executeQuery();

			while (rs.next()) {
				queryString += rs.getString("term") + " ";
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		try {
			topList = termSearcher.search(queryString);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (org.apache.lucene.queryParser.ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The table always shows at least NR_TOP_DOCS rows. Rows past the end of the list render
		// as empty. If search failed, topList may still hold the previous cluster's list, or null.
		TopDocsTableModel model = new TopDocsTableModel(topList, NR_TOP_DOCS);
		setColumnSizes();
		topDocsTable.setModel(model);



		currClustTopDocs = currentClusterId;

	}



	/**
	 * computes and updates the TopUser tab; get list of most import docs to find out top users
	 */
	private void updateTopUserTab() {


		// This refreshes topList and also marks the docs tab as current.
		updateTopDocsTab();
		int nrDocs = (NR_TOP_USERS<topList.size()) ? NR_TOP_USERS : topList.size(); 

		// collect names from docs
		TreeSet<TermCloud.TermCloudTerm> termCloudItems = new TreeSet<TermCloud.TermCloudTerm>();
		for (int i = 0; i < nrDocs; i++) {
			String s = topList.get(i).from;
			if(s == null)
				s = topList.get(i).docId;
			// A TreeSet deduplicates by case-insensitive name, so a sender seen before is skipped
			// and the scan extends by one doc, capped at the list size. Only the first score for
			// each sender is kept.
			if(!termCloudItems.add(topUsersCloud.new TermCloudTerm(s, topList.get(i).score,0))){ // a sender already in the set: look at one more doc
				nrDocs = ((nrDocs + 1) < topList.size())? nrDocs + 1: topList.size();
			}

		}
		topUsersCloud.resetTerms(termCloudItems.toArray(new TermCloud.TermCloudTerm[0]), TermCloud.OrderType.alpha);

		currClustTopUser = currentClusterId;

	}

	/**
	 * sets column sizes to fit cell content
	 */
	private void setColumnSizes() {
		for (int i = 0; i < topDocsTable.getColumnCount(); i++) // sets column sizes to fit content
			topDocsTable.getColumnModel().getColumn(i).sizeWidthToFit();
	}

	/**
	 * creates 4 JComponents (one for each tab) and adds them as individual tabs 
	 */
	private void setupTabs() {
		mainTabPane = new JTabbedPane();

		topUsersCloud = new TermCloud();
		mainTabPane.addTab("Top users", null, topUsersCloud, "displays the top users discussing terms of the current cluster.");

		topDocsTable = new JTable();
		topDocsTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					// The row number shown in the title is 0-based, while column # is 1-based.
					// With no row selected the index is -1.
					wholeMessageWindow.setInfo("Whole message #"+ topDocsTable.getSelectedRow(),((TopDocsTableModel)topDocsTable.getModel()).getWholeText(topDocsTable.getSelectedRow()));
				}
			}
		});
		JScrollPane sp = new JScrollPane(topDocsTable); // put it in scrollPane to add scroll functionality
		mainTabPane.addTab("Top documents", null, sp, "displays the most important documents for this cluster");

		termCloud = new TermCloud();
		mainTabPane.addTab("term cloud", null, termCloud, "displays a cloud with the most important terms");

		tempDistChart = new ChartPanel(null);
		mainTabPane.addTab("Temporal Distribution", null, tempDistChart, "displays the temporal distribution of the terms in the current cluster");
	}

	/**
	 * displays the correct data for the given cluster. Set the cluster-id.
	 * In order to update according tabs, call handleUpdateOfTabs(). This will only update a tab,
	 * if the data it shows is not for the current cluster.
	 * @param currentClusterId the id of the newly requested cluster
	 */	
	public void showForCluster(int currentClusterId){
		// The tab refresh below relies on the new id being set first, so that the currClust*
		// comparisons detect the change.
		this.currentClusterId = currentClusterId; // update the id of the current cluster

		// update tabs (call here also handleUpdateOfTabs, because we might come from a resize of the dialog => must update shown data)
		int index = mainTabPane.getSelectedIndex();
		handleUpdateOfTabs(index);

		LOG.error("showForCluster: " +this.currentClusterId + " selected Pane: " + mainTabPane.getSelectedIndex());
		if(!isVisible()){
			pack();
			// pack runs before setSize, so the fixed 500x600 size overrides the packed size.
			setSize(500,600);
			setVisible(true);
		}			
	}
}
