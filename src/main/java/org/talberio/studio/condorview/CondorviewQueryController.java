/*
 * Answers a graph query. The query string is parsed against the database model and looked up in a
 * bounded, time-limited cache. On a miss the result is built by fetching datasets into one graph,
 * ranking nodes by betweenness, keeping the top ones plus the root nodes it can swap in, and
 * running a layout on them. Concurrent identical queries coordinate through a placeholder entry:
 * the first caller stores it, and later callers poll for the finished result. The constructor must
 * build the database model; a missing blacklist only leaves an empty set.
 */
package org.talberio.studio.condorview;

import com.ga.condor.utils.Conf;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.analysis.WordlistLoader;
import org.talberio.studio.condorview.graph.FRGraph;
import org.talberio.studio.condorview.graph.Graph;
import org.talberio.studio.condorview.graph.GraphBCUtils;
import org.talberio.studio.condorview.graph.Node;
import org.talberio.studio.servlet.CondorResult;
import org.talberio.studio.servlet.NoMatchingResultsException;
import org.talberio.studio.servlet.QueryCache;
import org.talberio.studio.servlet.QueryController;
import org.talberio.studio.utils.ConnectionException;

public class CondorviewQueryController implements QueryController {

	public static final Log LOG = LogFactory
			.getLog(CondorviewQueryController.class);

	/** DB connection data */
	protected Conf conf;
	protected DatabaseModel dbModel;
	/** Caches xml query results. */
	protected QueryCache cache;

	/** List of urls to lower betweennes coefficient */
	private Set blackList;
	/** ranking changes inversely to this factor. */
	private float blacklistFactor = 4f;

	/** Milies to cache query. */
	public static final long CACHE_QUERY_FOR = 10 * 60 * 1000;
	public static final int CACHE_CAPACITY = 500;

	/**
	 * A database model failure is fatal and rethrown unchecked, while the cache and blacklist
	 * setup that follow proceed only after it succeeds.
	 */
	public CondorviewQueryController() {
		try {
			dbModel = new DatabaseModel();
		} catch (NoMatchingResultsException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		cache = new QueryCache(CACHE_CAPACITY);
		try {
			// The path is relative to the process working directory, so the file is found only
			// when the process starts from the directory holding conf.
			blackList = WordlistLoader.getWordSet(new File("conf"
					+ File.separator + "condorviewBlacklist.txt"));
			LOG.debug(blackList.size() + " entries in blacklist ");
		} catch (Exception e) {
			LOG.error("could not load blacklist " + e);
			// An empty set keeps the contains checks in buildResult working, with no scores
			// reduced.
			blackList = new HashSet();
		}
	}

	public CondorResult query(String queryString, int numResults)
			throws NoMatchingResultsException {
		ParsedQuery query = new ParsedQuery(queryString, CACHE_QUERY_FOR);
		try {
			// A false return means no dataset matched; the error message lists those available.
			if (!dbModel.parseQuery(query))
				throw new NoMatchingResultsException("dataset not found for: "
						+ query.toString() + "\navailable datasets are: "
						+ dbModel.getAvailableDatasets());
		} catch (ConnectionException e1) {
			throw new NoMatchingResultsException(
					"failed to connect to database");
		}

		CondorResult result = cache.find(query);
		if (result != null) {

			// A placeholder means another thread is computing this query. Polling every 500 ms for
			// 60 rounds gives it about 30 seconds; if the placeholder is still there after that,
			// the loop ends and this thread computes the result itself.
			if (result instanceof QueryCache.EmptyCondorResult) {
				// dont do the same query twice in parallel
				LOG.trace("found EmptyCondorResult for " + queryString
						+ ", waiting until it is processed and cached");
				// wait until we find the final result or until timeout
				for (int i = 0; i < 60; i++) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
						throw new NoMatchingResultsException("ouups");
					}
					CondorResult resultFinal = cache.find(query);
					if (resultFinal == null)
						break; // the other thread failed: compute it here
					if (!(resultFinal instanceof QueryCache.EmptyCondorResult)) {
						// finally we found a useful result in cache
						LOG.debug("finally found cached result for " + queryString + ", timer:" + i);
						return resultFinal;
					}
					LOG.trace("waiting for cached result for " + queryString + ", timer:" + i);
				}
			} else {
				LOG.info("query found in cache: " + query);
				return result;
			}
		}
			// placeholder tells other threads that this query is being processed
			cache.cache(query, cache.createEmptyCondorResult());
			CondorResult condorResult = null;
			try {
				condorResult = buildResult(query, numResults);
			} finally {
				// a failure leaves null, found as no entry, so a later identical query recomputes
				cache.cache(query, condorResult);
			}
		return condorResult;
	}

	private CondorResult buildResult(ParsedQuery query, int numResults)
			throws NoMatchingResultsException {
		long startTime = System.currentTimeMillis();
		Graph bigGraph = new Graph();

		dbModel.fetchDatasets(query, bigGraph);
		long fetchingDbFinished = System.currentTimeMillis();
		// Betweenness values are indexed by node id, which is how the blacklist loop and the
		// top-value selection address them.
		float[] betweennessValue = GraphBCUtils.computeBC(bigGraph);
				
		long bcFinished = System.currentTimeMillis();
		int i = 0;
		Iterator nodeIterator = bigGraph.getNodeIterator();
		while (nodeIterator.hasNext()) {
			Node node = (Node) nodeIterator.next();
			String url = node.getUrl();
			if (blackList.contains(url)) {
				// With blacklistFactor 4, a blacklisted node's score of 0.8 becomes 0.2, which
				// lowers its rank without removing it.
				betweennessValue[node.getId()] = betweennessValue[node.getId()]
						/ blacklistFactor;
				LOG.debug("reduced bc of " + node.getUrl());
			}
			i++;
		}

		// default result count grows with the number of datasets
		if (numResults == -1)
			numResults = 10 + query.getDatasetsIds().length * 10;

		// Clamping keeps the request within the number of scored nodes; for example, 14 requested
		// over 9 nodes selects 9.
		if (numResults > betweennessValue.length)
			numResults = betweennessValue.length;

		// Holds node ids, not scores; the replacement loop below resolves them through
		// getNodeById.
		int[] topBetweennessValue = GraphBCUtils.getTopBCvalues(numResults,
				betweennessValue);

		// checking if all rootNodes have been captured and replacing terminal
		// nodes with rootnodes
		for (Node rn : bigGraph.getRootNodes()) {
			int idRn = rn.getId();
			boolean boolx = false;
			for (int i2 = 0; i2 < topBetweennessValue.length; i2++) {
				if (topBetweennessValue[i2] == idRn)
					boolx = true;
			}
			// Replacement walks backward from the last slot and overwrites the first non-root node
			// it meets; if every slot already holds a root node, this root stays out.
			if (!boolx) {
				// rn not captured, find a terminal node in topBC and replace it
				for (int j2 = topBetweennessValue.length - 1; j2 >= 0; j2--)
					if (!bigGraph.getNodeById(topBetweennessValue[j2])
							.isRootNode()) {
						topBetweennessValue[j2] = idRn;
						break;
					}
			}
		}



		// The layout graph receives both the selected ids and the full score array.
		FRGraph frGraph = new FRGraph(bigGraph, topBetweennessValue,
				betweennessValue);

		dbModel.addTopNodesInfo(frGraph, query.getDatasetsIds());

		long topNodesInfoFinished = System.currentTimeMillis();

		frGraph.runFR();

		long finished = System.currentTimeMillis();
		LOG.info("processed query " + query.getQueryString() + " in "
				+ (finished - startTime) + "ms" + " (fetchingDb:"
				+ (fetchingDbFinished - startTime) + ", BC:"
				+ (bcFinished - fetchingDbFinished) + ", topInfo:"
				+ (topNodesInfoFinished - bcFinished) + ", FR:"
				+ (finished - topNodesInfoFinished) + ")");

		// The laid-out FRGraph is itself the CondorResult that query returns and caches.
		return frGraph;
	}
	
	/**
	 * Runs one query for 14 results against the configured database and ignores the result.
	 */
	public static void main(String args[]) throws Exception{
			
		CondorviewQueryController x = new CondorviewQueryController();
		x.query("hillary clinton_depth", 14);
		
	}
}
