/*
 * Serves forum repository queries for a servlet. query() picks a builder by the case-insensitive
 * query type, and each builder writes its answer straight to the HTTP response: XML for graphs,
 * pie and trend charts, HTML for result and movie lists, or a text notice for unknown types.
 * Graph, list, buzz and trend answers all read from one KRRepoFetcher created with the handler.
 * Term queries go to the two term fetchers and movie lists go to an IMDb list fetcher, and query
 * text is turned into a set of queries by QueriesSet before any lookup.
 */
package com.ga.condor.forum;

import com.ga.condor.forum.imdb.ImdbMovieListFetcher;
import com.ga.condor.graph.Node;
import com.ga.condor.graph.OneDegreeSearch;
import com.ga.condor.graph.QueriesSet;
import com.ga.condor.graph.Query;
import com.ga.condor.graph.Search;
import com.ga.condor.server.AbstractQueryHandler;
import com.ga.condor.utils.StringUtils;
import com.ga.condor.utils.charts.HtmlResultList;
import com.ga.condor.utils.charts.Pie;
import com.ga.condor.utils.charts.Trend;

import java.io.IOException;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.lucene.document.DateTools;
import org.talberio.studio.servlet.NoMatchingResultsException;
import org.talberio.studio.utils.ConsoleLogger;
import org.talberio.studio.utils.Statistics;

public class ForumQueryHandler extends AbstractQueryHandler {

	public static final String REPO_NAME = "kr_imdb";

	public static final String QUERYTYPE_MOVIELIST = "movie_list";
	
  public static final String QUERYTYPE_COMM_GRAPH_TEXT = "graph_by_text";
  
  public static final String QUERYTYPE_COMM_GRAPH_ID = "graph_by_id";
  
  public static final String QUERYTYPE_COMM_LIST = "list";

	public static final String QUERYTYPE_COMM_BUZZ = "buzz";

	public static final String QUERYTYPE_COMM_TREND = "trend";

	public static final String QUERYTYPE_COMM_SENTIMENT = "sentiment";
  
	public static final String QUERYTYPE_TERM = "termwhole";
  
  public static final String QUERYTYPE_TERM_DYN= "term";

	/**
	 * Created once per handler, so every request shares its Lucene reader and prepared statements;
	 * buildGraph also sets its result count, which stays in effect for later requests.
	 */
	private KRRepoFetcher repoFetcher = new KRRepoFetcher();

	 

	public ForumQueryHandler() {
	  super(REPO_NAME);
	}

  @Override
  public void query(String queryText, String queryType, int nrResults,
      HttpServletResponse response, HttpServletRequest request) throws NoMatchingResultsException {
    if (queryType.equalsIgnoreCase(QUERYTYPE_MOVIELIST)) {
      buildMovieList(queryText, response);
    } else if (queryType.equalsIgnoreCase(QUERYTYPE_COMM_BUZZ)) {
      buildBuzz(queryText, response);
    }else if (queryType.equalsIgnoreCase(QUERYTYPE_COMM_TREND)) {
      buildTrend(queryText, response);
    }else if (queryType.equalsIgnoreCase(QUERYTYPE_COMM_GRAPH_TEXT)
    		  || queryType.equalsIgnoreCase(QUERYTYPE_COMM_LIST)
    		  || queryType.equalsIgnoreCase(QUERYTYPE_COMM_GRAPH_ID)) {
    	buildGraph(queryText, queryType, nrResults, response);
    }else if (queryType.equalsIgnoreCase(QUERYTYPE_TERM)){
      termFetcher.buildTerm(queryText, response);
    }else if (queryType.equalsIgnoreCase(QUERYTYPE_TERM_DYN)){
      termFetcherDynamic.buildTerm(queryText, response);
    }else {
      response.setContentType("text");
      try {
        response.getWriter().append("query type not supported");
      } catch (IOException e) {
       LOG.error(e);
      }
    }
  }
  
  
	void buildGraph(String queryText, String queryType, int nrResults, HttpServletResponse response) {
		QueriesSet queries = new QueriesSet(queryText, false);
		// -17 marks a request without an explicit number of results
		if (nrResults == -17)
			nrResults = 30;

		long start = System.currentTimeMillis();
		Search search = new OneDegreeSearch();
		repoFetcher.setNrResults(nrResults);
		
		KRGraph krGraph = new KRGraph();
		// Each query gets its own dataset number starting at 1. KRGraph stamps the current number
		// as the node color, and the query text as the dataset name, on every node added until
		// setCurrentDs is called again, so nodes from different queries can be told apart.
		int dsId = 1;
		for (Query q : queries.getQueryItems()) {
			try {
				krGraph.setCurrentDs(q.getQueryText(),dsId++);
				search.buildResult(q, 3, krGraph,
						repoFetcher, new ConsoleLogger());

			} catch (UnknownHostException e) {
				// A missing network aborts the whole request and nothing is written to the
				// response, while a query without matches is only logged and the loop moves on to
				// the next query.
				LOG.fatal("not connected to internet " + e);
				return; //if not connected to internet, resulting list is gonna be useless
			} catch (NoMatchingResultsException e) {
				LOG.info(e);
			}
		}
		
  
		// The list type reuses the graph built above but renders only its nodes as HTML; edges are
		// dropped.
		if (queryType.equalsIgnoreCase(QUERYTYPE_COMM_LIST)){
			buildList(krGraph, response);
			return;
		}
		
    
		//build graph
		try {
			//***build the query results - write it to outputstream as xml
			response.setContentType("text/xml");
			OutputStream out = response.getOutputStream();
			KRGraphWriter.writeGraph(krGraph.getNodes2(), krGraph.getEdges2(), out);
			out.flush();

			long end = System.currentTimeMillis() - start;
			LOG.info("query for " + queries + " built in " + end + "ms");
		} catch (Exception e) {
			LOG.error(StringUtils.print(e));
		}

	}

	void buildList(KRGraph krGraph, HttpServletResponse response) {
		StringBuffer result = HtmlResultList.createHtmlList(krGraph.getNodes2());
		response.setContentType("text/html");

		try {
			response.getWriter().append(result);
		} catch (IOException e) {
			LOG.error(e);
		}

	}
	
  private ImdbMovieListFetcher movieListFetcher;
  
  {
    movieListFetcher = new ImdbMovieListFetcher();
  }

  private TermFetcher termFetcher = new TermFetcher();

  private TermFetcherDynamic termFetcherDynamic = new TermFetcherDynamic();
    
  void buildMovieList(String queryText, HttpServletResponse response) throws NoMatchingResultsException {
    try {
      List<Node> nodes = movieListFetcher.fetchApi(queryText);
      StringBuffer sb = new StringBuffer();
      for(Node n: nodes){
        sb.append(n.getUrl() + "||\n");
      }
      response.setContentType("text/html");
      response.getWriter().append(sb);
    } catch (UnknownHostException e) {
      LOG.error(e);
    } catch (IOException e) {
      LOG.error(e);
    }
  }

  
	void buildBuzz(String queryText, HttpServletResponse response) {
		QueriesSet queries = new QueriesSet(queryText, false);

		// The buzz array has one slot per query, in query order. Percents are matched back to
		// query text by the same index, so both loops rely on getQueryItems keeping its order.
		float[] buzzes = new float[queries.getQueryItems().size()];

		for (int i = 0; i < queries.getQueryItemsLength(); i++) {

			Query q = queries.getQueryItems().get(i);
			buzzes[i] = repoFetcher.getBuzz(q.getQueryText());

		}

		// Raw buzz values from the Lucene reader become integer percentages here; the pie chart
		// shows only these shares, not the raw values.
		int[] percents = Statistics.getPercents(buzzes);
		List<Pie.PieChartItem> items = new ArrayList<Pie.PieChartItem>();

		for (int i = 0; i < percents.length; i++) {
			String qText = queries.getQueryItems().get(i).getQueryText();
			items.add(new Pie.PieChartItem(qText, percents[i]));
		}

		StringBuffer xml = Pie.createPieXML(items);
		response.setContentType("text/xml");

		try {
			response.getWriter().append(xml);
		} catch (IOException e) {
			LOG.error(e);
		}

	}
	
	void buildTrend(String queryText, HttpServletResponse response) {
		QueriesSet queries = new QueriesSet(queryText, false);
		
		// Three back-to-back one-month intervals ending now are built from the newest backwards:
		// the first pass covers the last month, the next pass the month before, and so on.
		int nr_intervals = 3;
		Format dateFormat = new SimpleDateFormat("MMM d");
		Date curDate = new Date();
		
	    Calendar cal = Calendar.getInstance();
	    List<Query.Interval> intervals = new ArrayList<Query.Interval>();
	    String[] intervalStrings = new String[nr_intervals];
	    
	    for (int i=nr_intervals-1;i>-1;i--){
	    	// Each slot's label is the end date of its interval, stored at index i, so labels run
	    	// oldest to newest even though intervals are made newest first.
	    	intervalStrings[i] = dateFormat.format(curDate);
	    	
	    	cal.setTime(curDate);
	    	cal.add(Calendar.MONTH, -1);
	    	Date newDate = cal.getTime();
	    	Query.Interval interval = new Query.Interval(newDate,curDate);
	    	intervals.add(interval);
	    	LOG.trace("intervals:: "+newDate+":"+curDate);
	    	curDate = newDate;
	    }
	    
	    // Reversing puts the oldest interval first, so interval j matches label j; without it the
	    // chart would pair each label with the wrong month.
	    Collections.reverse(intervals);
	    int maxBuzz=0;
	    
	    ///fetch buzz for each query in each interval
	    List<Trend.TrendChartItem> items = new ArrayList<Trend.TrendChartItem>();
	    for (int i = 0; i < queries.getQueryItemsLength(); i++) {
	    	Query q = queries.getQueryItems().get(i);
	    	int[] buzzes = new int[nr_intervals];
	    	for (int j=0;j<buzzes.length;j++){
	    		Date start = intervals.get(j).getStart();
	    		Date end = intervals.get(j).getEnd();
	 
	    		// Dates are converted to Lucene DateTools strings at hour precision, the form
	    		// passed to the ranged buzz lookup.
	    		String startStr = DateTools.dateToString(start, DateTools.Resolution.HOUR);
	    		String endStr = DateTools.dateToString(end, DateTools.Resolution.HOUR);
	    		float buzz = repoFetcher.getBuzz(q.getQueryText(),startStr,endStr);
	    		LOG.trace("buzz for " + q.getQueryText() + " ("+startStr+":"+endStr+") :" + buzz);
	    		// Buzz is a float, so it is scaled by 10000 and truncated to an int for the chart;
	    		// for example 0.01234 becomes 123, and anything below 0.0001 becomes 0.
	    		int intBuzz = (int)(buzz*10000); 
	    		buzzes[j] = intBuzz;
	    		maxBuzz = Math.max(intBuzz, maxBuzz);
	    	}
	      
	    	Trend.TrendChartItem item =  new Trend.TrendChartItem(q.getQueryText() , buzzes);
	    	items.add(item);
	    }

	    StringBuffer xml = Trend.createTrendXML(items, intervalStrings);
		response.setContentType("text/xml");

		try {
			response.getWriter().append(xml);
		} catch (IOException e) {
			LOG.error(e);
		}

	}



}
