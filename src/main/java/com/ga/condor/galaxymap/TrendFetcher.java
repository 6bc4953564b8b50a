package com.ga.condor.galaxymap;

import com.ga.condor.collector.CollectorController;
import com.ga.condor.collector.apiFetchers.Fetcher;
import com.ga.condor.db.WebDbWriter;
import com.ga.condor.graph.CollectorGraph;
import com.ga.condor.graph.Query;
import com.ga.condor.graph.WebEdge;
import com.ga.condor.graph.WebNode;
import com.ga.condor.utils.Conf;
import com.ga.condor.utils.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.Edge.EndPoints;
import org.talberio.studio.condorview.graph.BetweennessCentrality;
import org.talberio.studio.db.DBTableCreator;
import org.talberio.studio.utils.ConsoleLogger;
import org.talberio.studio.utils.DBUtils;

/**
 * Runs queries and simultaneously calculates progress of search, i.e., the
 * betweenness centrality.
 */

public class TrendFetcher {

	/**
	 * One row of the trend table: a query item's betweenness value at a point in time (seconds).
	 */
	public static class TrendItemData {
		
		public int queryItemId;
		public long date;
		public float bc;

		public TrendItemData(int queryItemId, long date, float bc) {
			this.queryItemId = queryItemId;
			this.date = date;
			this.bc = bc;
		}
	}

	/**
	 * "insert ignore" silently drops a row that collides with an existing key, so repeating a run
	 * does not fail.
	 */
	public static class TrendDbWriter {
		private PreparedStatement pst;
		private String trendItemTable = "trend_item";

		public TrendDbWriter(Connection dbConn, String tableName) throws SQLException {
			// The table name is concatenated into the SQL, so it must be a plain identifier.
			this.trendItemTable = tableName;
			pst = dbConn.prepareStatement(
					" insert ignore into "+trendItemTable+" (query_item_id, date, bc) " +
						" values (?,?,?)");
		}

		public TrendDbWriter(Connection dbConn) throws SQLException {
			pst = dbConn.prepareStatement(
					" insert ignore into "+trendItemTable+" (query_item_id, date, bc) " +
						" values (?,?,?)");
		}

		public void insertNode(TrendItemData tid) throws SQLException {
			LOG.debug("inserting into trend table ("+trendItemTable+"): " + tid.queryItemId + ' '
					+ tid.date + ' ' + tid.bc);
			pst.setInt(1, tid.queryItemId);
			pst.setLong(2, tid.date);
			pst.setFloat(3, tid.bc);
			pst.execute();
		}

	}

	public static final Log LOG = LogFactory.getLog(TrendFetcher.class);

	private CollectorController collector;

	private TrendDbWriter trendWriter;

	private Connection conn1;
	private Connection conn2;

	/**
	 * Trend and query tables live in the first database; crawled graph data and datasets in the
	 * second.
	 */
	public TrendFetcher() {
		try {
			conn1 = DBUtils.getDbConn(Conf.get("server.db.webdb1", "test_db1"));
			this.trendWriter = new TrendDbWriter(conn1);
			
			conn2 = DBUtils.getDbConn(Conf.get("server.db.webdb2", "test_db2"));
			DBTableCreator.createWebsiteTables(conn2);
			this.collector = new CollectorController();
			collector.setConn(conn2);
		} catch (Exception e) {
			LOG.error(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads all active queries first, then processes each on its own so one failure only skips
	 * that query.
	 */
	public void fetch() {
		LOG.info("starting fetching of trends");
		long timeMillis = System.currentTimeMillis();

		try {
			// query the database to get all queries which currently are active
			List<Integer> queryIdList = new ArrayList<Integer>();
			List<String> queryTypeList = new ArrayList<String>();
			String queryIdListStr = "";
			Statement stmt1 = conn1.createStatement();
			//FIXME: query_type shall not be given in table!
			String queryString = "SELECT query_id,query_type FROM  query WHERE query.active='1'";
			ResultSet rs1 = stmt1.executeQuery(queryString);

			// for each active query in query table
			while (rs1.next()) {
				// remember query_id
				int query_id = rs1.getInt("query_id");
				queryIdList.add(query_id);
				queryIdListStr += query_id+" ";
				String query_type = rs1.getString("query_type");
				queryTypeList.add(query_type);
				
			}
			LOG.info("active queries found: "+queryIdListStr);

			for(int i=0;i<queryIdList.size();i++){
				// queryIdList and queryTypeList are filled in step, so index i refers to the same
				// row in both.
				int query_id = queryIdList.get(i);;
				try{
			
					String query_type = queryTypeList.get(i);;
					List<Query> queryItems = new ArrayList<Query>();
					String queryItemListStr = "";
					
					String queryString2 = "SELECT query_item.query_item_str, query_item.item_id FROM query_item, query WHERE((query.query_id='"
						+ query_id + "') AND (query_item.query_id=query.query_id))";
					ResultSet rs2 = conn1.createStatement().executeQuery(queryString2);
					while (rs2.next()) {
						// create query object
						int item_id = rs2.getInt("item_id");
						String query_item_str = rs2.getString("query_item_str");
						LOG.debug("adding queryItem to list: " + item_id
								+ query_item_str);
						Query q = new Query(query_item_str.trim());
						q.setItemId(item_id);
						queryItems.add(q);
						queryItemListStr += query_item_str +" ";
					}
					
					LOG.info("fetching and computing trend for queries: "+queryItemListStr );
					
					// for each query parse results and store in teared object
					List<TrendItemData> tidas = new ArrayList<TrendItemData>();
					
					if(query_type.equals("zeweb")){
						writeExportDBIdentifier(query_id, queryItems, Fetcher.Type.GOOGLE_AJAX_API);
						tidas.addAll(crawl(queryItems, Fetcher.Type.GOOGLE_AJAX_API, timeMillis));
					} else if(query_type.equals("zeblog")){
						writeExportDBIdentifier(query_id, queryItems, Fetcher.Type.GOOGLE_BLOG);
						tidas.addAll(crawl(queryItems, Fetcher.Type.GOOGLE_BLOG, timeMillis));
					} else{
						//other _types are not supported yet:
						LOG.warn("query "+query_type+" not implemented yet... ignoring");
						// Unsupported types skip writing, the lastrun update and the pause.
						continue;
					}
					
					// write to databases
					for (TrendItemData tid : tidas) {
						trendWriter.insertNode(tid);
					}
					// update lastupdate date in this query
					String sql = "UPDATE query SET lastrun=" + timeMillis/1000 + " WHERE query_id=" + query_id;
					conn1.createStatement().execute(sql);
					
					// Waits 90 seconds between processed queries, also after the last one.
					Thread.sleep(90000);
					
				} catch (Exception e) {
					LOG.error("could not fetch queryId "+query_id+": "+StringUtils.print(e));
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			LOG.error("something went wrong here... : "+StringUtils.print(e));
			e.printStackTrace();
		}
		LOG.info("done trend fetching :-)");
		System.out.println("done trend fetching :-)");
	}
	
	/**
	 * create an identifier for the export into the condor db
	 * @param whole_query_id
	 * @param queryStrs
	 * @param fetcherType
	 */
	private void writeExportDBIdentifier(int whole_query_id,List<Query> queryStrs, Fetcher.Type fetcherType){
		//store identifier how data is (or shall be) exported to condor-db for being explored or compared 
		WebDbWriter webDbWriter = null;
		try {
			webDbWriter = new WebDbWriter(conn2);
			//@FIXME not thread safe
			
			String sql = "INSERT IGNORE INTO wholeQueriesDataset (wholeQueryID,datasetID) VALUES ";
			for(Query queryStr: queryStrs){
				//TODO: combine queries as "format" eg google:ayatollah
				int datasetId = webDbWriter.addOrGetDataset(queryStr.getNormalizedDsNameQueryType(fetcherType));
				sql += "("+whole_query_id+","+datasetId+"),";
			}
			//cut trailing comma
			sql = sql.substring(0, sql.length()-1);
			LOG.error("sql: "+sql);
			conn2.createStatement().executeUpdate(sql);
		} catch (SQLException e) {
			String queryStr = "";
			for (Query q:queryStrs){
				queryStr +=" "+q.getQueryText();
			}
			LOG.warn("Could not update table 'wholeQueriesDataset', exporting Condor DB might not work properly for queries: "+queryStr);
		}
	}

	/**
	 * Fetch results into graph and assign a bc value to each node in the graph.
	 * 
	 * returns encapsulated transport object from queryItems list where the
	 * query is equal to the url of the website URL.
	 */
	public List<TrendItemData> crawl(List<Query> queryItems, Fetcher.Type fetcherType, long timeMillis) {
		// vars to return
		List<TrendItemData> trenditems = new ArrayList<TrendItemData>();

		// fetch into graph
		//FIXME: hardcoded nrResults=10 and maxDepth=3
		Map<Query, CollectorGraph> resultMap = collector.process(queryItems,
				fetcherType, 10, 3, new ConsoleLogger());

		List<String> nodesUrlList = new ArrayList<String>();
		List<WebNode> rootList = new ArrayList<WebNode>();
		List<EndPoints> edglst = new ArrayList<EndPoints>();

		// for each result in each query's result collection
		//TODO: check whether both for statements (nodes,edges) can be merged
		for (Iterator<Query> it1 = resultMap.keySet().iterator(); it1.hasNext();) {
			CollectorGraph graph = resultMap.get(it1.next());
			for (WebNode node : graph.getNodes()) {
				// to not add one node twice -> we get # nodes
				if (!nodesUrlList.contains(node.getFetchUrl())) {
					nodesUrlList.add(node.getFetchUrl());
					if (node.isRoot()) {
						rootList.add((WebNode) node);
					}
				}
			}
		}
		for (Iterator<Query> it1 = resultMap.keySet().iterator(); it1.hasNext();) {
			CollectorGraph graph = resultMap.get(it1.next());

			// for each edge
			for (WebEdge edge : graph.getEdges()) {
				// adjacency list and bc computation requires int
				String from = edge.getFromUrl();
				String to = edge.getToUrl();
				int fromc = nodesUrlList.indexOf(from);
				int toc = nodesUrlList.indexOf(to);
				// Edges to URLs never seen as nodes are dropped rather than failing.
				if (fromc == -1 || toc == -1) {
					LOG.warn("from or to not found " + from + ":" + to);
				} else {
					edglst.add(new EndPoints(fromc, toc));
				}
			}
		}

		// compute BC
		float bcs[] = new BetweennessCentrality().computeBCvalue(edglst.toArray(new EndPoints[edglst.size()]), nodesUrlList.size()+1);

		// for each queryItem in each query -> write into trendItemDataList
		// query itself is root
		for (Query q : queryItems) {
			// TODO check if id is available! actually BREAKS otherwise
			float bcval = bcs[nodesUrlList.indexOf(q.getQueryText())];

			// remember data to write them later into database
			trenditems.add(new TrendItemData( q.getItemId(), timeMillis/1000, bcval));

		}
		return trenditems;
	}

	public static void main(String[] args) throws SQLException {
		TrendFetcher trendFetcher = new TrendFetcher();
		trendFetcher.fetch();
	}

}
