package com.ga.condor.collector;

import com.ga.condor.collector.apiFetchers.Fetcher;
import com.ga.condor.db.WebDbWriter;
import com.ga.condor.graph.CollectorGraph;
import com.ga.condor.graph.DegreeOfSeparationSearch;
import com.ga.condor.graph.OneDegreeSearchAllUrls;
import com.ga.condor.graph.Query;
import com.ga.condor.graph.Search;
import com.ga.condor.graph.WebEdge;
import com.ga.condor.graph.WebNode;

import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.servlet.NoMatchingResultsException;
import org.talberio.studio.utils.MyLogger;
import org.talberio.studio.utils.UrlUtils;

/**
 * Runs web queries through a fetcher type into one CollectorGraph per query and writes each graph
 * into the website database of conn (tables chars and links), under the dataset named by
 * Query.getNormalizedDsNameQueryType.
 */
public class CollectorController {

	public static final Log LOG = LogFactory.getLog(CollectorController.class);

	private Connection conn;

	public void setConn(Connection conn) {
		this.conn = conn;
	}

	/**
	 * Degree of separation search: the results of each query, then the results for each result, up
	 * to depth levels.
	 * 
	 * @return the graph of each query, or null when nothing could be written
	 */
	public Map<Query, CollectorGraph> process(List<Query> queries, Fetcher.Type fetcherType, int nrResults, int depth,
			MyLogger logger) {
		// With a null configuration nothing extra is logged.
		return process(queries, fetcherType, nrResults, depth, logger, null);
	}

	/**
	 * As process, noting the search configuration (engine, query, options) in the log first.
	 */
	public Map<Query, CollectorGraph> process(List<Query> queries, Fetcher.Type fetcherType, int nrResults, int depth,
			MyLogger logger, String configuration) {
		if (configuration != null) {
			logger.info("Configuration: " + configuration, true);
		}
		return collect(queries, fetcherType, nrResults, depth, new DegreeOfSeparationSearch(), logger);
	}

	/**
	 * One level only, keeping every url the fetcher returned.
	 * 
	 * @return the graphs in query order, or null when nothing could be written
	 */
	public List<CollectorGraph> processOneDegree(List<Query> queries, Fetcher.Type fetcherType, int nrResults,
			MyLogger logger) {
		// The depth is fixed at 1 here whatever the search would allow.
		Map<Query, CollectorGraph> graphs = collect(queries, fetcherType, nrResults, 1, new OneDegreeSearchAllUrls(), logger);
		// The values keep query order, but queries without results are absent, so positions need
		// not match the input list.
		return graphs == null ? null : new ArrayList<CollectorGraph>(graphs.values());
	}

	private Map<Query, CollectorGraph> collect(List<Query> queries, Fetcher.Type fetcherType, int nrResults, int depth,
			Search search, MyLogger logger) {
		Fetcher fetcher = fetcherType.getFetcher();
		fetcher.setNrResults(nrResults);
		fetcher.setLogger(logger);

		// A LinkedHashMap keeps the order of the queries for the database writes and for
		// processOneDegree.
		Map<Query, CollectorGraph> results = new LinkedHashMap<Query, CollectorGraph>();
		for (Query query : queries) {
			logger.info("Searching for " + query.getQueryText(), true);
			CollectorGraph graph = new CollectorGraph();
			try {
				search.buildResult(query, depth, graph, fetcher, logger);
			} catch (NoMatchingResultsException e) {
				// a query without results is reported and left out; the others go on
				logger.error(e.getMessage(), true);
				continue;
			} catch (UnknownHostException e) {
				logger.error("Could not reach " + e.getMessage() + ", please check the internet connection", true);
				// An unreachable host ends the whole run: graphs already built are neither written
				// nor returned.
				return null;
			}
			results.put(query, graph);
		}

		// Without a connection the graphs are returned unwritten.
		if (conn == null) {
			return results;
		}
		WebDbWriter writer;
		try {
			writer = new WebDbWriter(conn);
			for (Map.Entry<Query, CollectorGraph> entry : results.entrySet()) {
				CollectorGraph graph = entry.getValue();
				logger.info("Inserting results for " + entry.getKey().getQueryText() + " in database (" + graph.getNodes().size()
						+ " nodes, " + graph.getEdges().size() + " edges)", true);
				// Each query's graph goes to the dataset id that addOrGetDataset gives for the
				// name built from the query and the fetcher type.
				int datasetId = writer.addOrGetDataset(entry.getKey().getNormalizedDsNameQueryType(fetcherType));
				write(writer, datasetId, graph);
			}
		} catch (SQLException e) {
			String s = "Something bad happend to the database connection, please try again - ";
			LOG.error(s, e);
			logger.error(s + e.getMessage(), true);
			// Null is returned even when graphs of earlier queries were already written.
			return null;
		}
		return results;
	}

	/**
	 * Nodes go to chars under their fetch url (the key the edges use), with the site of their real
	 * url; the root (the query) gets rank 0, results rank 1. Edges go to links with the ranks and
	 * the date the graph gave them.
	 */
	private void write(WebDbWriter writer, int datasetId, CollectorGraph graph) throws SQLException {
		for (WebNode node : graph.getNodes()) {
			// A node without a real url takes its site name from the fetch url.
			String url = node.getUrl() == null ? node.getFetchUrl() : node.getUrl();
			// The fetch url is the key the edges refer to. The root gets an empty site name.
			writer.insertNode(datasetId, node.getFetchUrl(), node.isRoot() ? "" : UrlUtils.deleteHttpWww(UrlUtils.getSiteName(url)),
					node.isRoot() ? 0 : 1, nullToEmpty(node.getTitle()), nullToEmpty(node.getSnippet()), "",
					nullToEmpty(node.getCategory()), nullToEmpty(node.getContent()));
		}
		for (WebEdge edge : graph.getEdges()) {
			// The cast drops the fraction of the weight: 2.7 is stored as 2.
			writer.insertLink(datasetId, edge.getToUrl(), edge.getFromUrl(), edge.getToRank(), edge.getFromRank(),
					edge.getFromRank(), (int) edge.getWeight(), edge.getToDate());
		}
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}
}
