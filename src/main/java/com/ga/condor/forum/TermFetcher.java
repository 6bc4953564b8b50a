/*
 * Builds a graph of terms from the term-pair rows of one database table, scores each term by
 * betweenness centrality and writes the graph as XML to an HTTP response. The constructor opens
 * the database connection and the cache, and fails if either is unavailable. buildTerm looks in
 * the cache first and calls computeNewGraph only on a miss. The graph is stored under one fixed
 * key, so every call shares the same cached graph until it expires.
 */
package com.ga.condor.forum;

import com.ga.condor.utils.Conf;
import com.ga.condor.utils.StringUtils;
import com.whirlycott.cache.Cache;
import com.whirlycott.cache.CacheException;
import com.whirlycott.cache.CacheManager;

import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Date;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.Edge.EndPoints;
import org.talberio.studio.condorview.graph.BetweennessCentrality;
import org.talberio.studio.servlet.NoMatchingResultsException;
import org.talberio.studio.utils.DBUtils;

public class TermFetcher {
	public static final Log LOG = LogFactory.getLog(TermFetcher.class);
	
	public static final String REPO_NAME = "term_imdb";
	public static final String TERM_TABLE_NAME = "term_comm1";
	/**
	 * Evaluates to 43200 and is passed as the expiry argument of cache.store.
	 */
	public static final long CACHE_FOR = 12 * 60 * 60;// 12 hours
 
	private Connection conn;
	private Cache cache;

	/**
	 * Throws a RuntimeException when the connection or the cache cannot be obtained, so a
	 * constructed instance always has both fields set.
	 */
	public TermFetcher() {
		String dbName = Conf.get("knowrepo.imdb.db.name", "kr_imdb");
		conn = DBUtils.getDbConn(dbName);
		if (conn == null) {
            String msg = "could not connecto to kr db " + dbName + ", fatal error";
            LOG.fatal(msg);
            throw new RuntimeException(msg);
        }
		
		try {
			cache = CacheManager.getInstance().getCache("termviewQueryHandler");
		} catch (CacheException e) {
			throw new RuntimeException("could not get cache termviewQueryHandler: " + e);
		}
	}
	
	/**
	 * A failure while reading the cache is only logged and treated as a miss. An SQLException
	 * while building becomes a NoMatchingResultsException, and nothing is cached in that case.
	 * Errors while writing the response are logged and swallowed, so the caller sees no exception
	 * once output has begun.
	 */
	public void buildTerm(String q, HttpServletResponse resp) throws NoMatchingResultsException{
		KRGraph graph = null;
		long t = System.currentTimeMillis();

		
		try {
			graph = (KRGraph) cache.retrieve("dummyKey");
		} catch (Exception e1) {
			LOG.warn("could not get object from cache " + StringUtils.print(e1));
		}
		if (graph == null){
			try {
				graph = computeNewGraph();
			} catch (SQLException e) {
				LOG.error(StringUtils.print(e));
				throw new NoMatchingResultsException("the server encountered an error " + e);
			}
			// The graph is stored only after computeNewGraph returns, so a failed build is tried
			// again on the next call.
			cache.store("dummyKey", graph, CACHE_FOR);
		}
		
		// write graph
		try {
			resp.setContentType("text/xml");
			OutputStream out = resp.getOutputStream();
			KRGraphWriter.writeGraph(graph.getNodes2(), graph.getEdges2(), out);
			out.flush();
			LOG.info("termview  built in " + (System.currentTimeMillis() - t)
					+ "ms");
		} catch (Exception e) {
			LOG.error(StringUtils.print(e));
		}
	}
	
	/**
	 * Each row becomes an edge between two nodes. Each term string is matched against the urls of
	 * the existing nodes and gets a new node only when no match is found. Ids are handed out from
	 * 0 in order of first appearance. Every row scans all nodes twice, so the cost grows with rows
	 * times nodes.
	 */
	private KRGraph computeNewGraph() throws SQLException{
		KRGraph graph = new KRGraph();
		graph.setCurrentDs("term", 11);
		
		LOG.debug("collect edges and nodes");
		Statement st = conn.createStatement();
		ResultSet rs = st.executeQuery("SELECT term1, term2 FROM "
				+ TERM_TABLE_NAME);
		int id = 0;
		while (rs.next()) {
			String t1 = rs.getString(1);
			String t2 = rs.getString(2);
			KRNode fromNode = null;
			KRNode toNode = null;

			Collection<KRNode> nodes = graph.getNodes2();
			for (KRNode node : nodes) {
				if (node.getUrl().equals(t1))
					fromNode = node;
			}
			for (KRNode node : nodes) {
				if (node.getUrl().equals(t2))
					toNode = node;
			}

			// Example: the rows (a,b) then (b,c) give a=0, b=1 and c=2, and the second row reuses
			// node b.
			if (fromNode == null) {
				fromNode = new KRNode(id++, t1, t1, t1, "term", new Date());
				graph.addNode(fromNode);
			}
			if (toNode == null) {
				toNode = new KRNode(id++, t2, t2, t2, "term", new Date());
				graph.addNode(toNode);
			}

			graph.addEdge(fromNode, toNode, 1f);
		}
		
		int numNodes = graph.getNodes2().size();
		int numEdges = graph.getEdges2().size();
		
		LOG.debug("computing BC, fetched " + numEdges + " edges and "
				+ numNodes + " nodes");
		// The array is sized to the edge count and filled in the order the edges are iterated.
		EndPoints[] endPoints = new EndPoints[numEdges];

		int cnt = 0;
		for (KREdge edge : graph.getEdges2()) {
			EndPoints edgep = new EndPoints(edge.getFromId(), edge.getToId());
			endPoints[cnt++] = edgep;
		}

		LOG.debug(" start compute BC");
		long t = System.currentTimeMillis();
		BetweennessCentrality bc = new BetweennessCentrality();

		// id grows by one for each added node, so node ids run from 0 to numNodes-1 and lie within
		// the numNodes+1 size passed here.
		float[] res = bc.computeBCvalue(endPoints, numNodes + 1);

		LOG.debug(" BC algo computed in " + (System.currentTimeMillis() - t) 
				+ "ms");

		// The score for each node is copied back by using its id as the index into res.
		for (KRNode node : graph.getNodes2()) {
			node.setBc(res[node.getId()]);
		}
		
		return graph;
	}
}
