/*
 * Builds a term graph for a query string. It fetches result nodes for each query item, indexes
 * their content into a temporary Lucene index, takes the top terms and their collocations, links
 * collocated terms, scores the nodes by betweenness centrality and writes the graph as XML. The
 * field dbName is shared state: buildTerm sets it before calling computeNewGraph, which uses it as
 * the graph id, and fetchCollocations uses it as the index name. Every use of the cache is guarded
 * by a null check.
 */
package com.ga.condor.forum;

import com.ga.condor.graph.Node;
import com.ga.condor.graph.QueriesSet;
import com.ga.condor.graph.Query;
import com.ga.condor.utils.StringUtils;
import com.whirlycott.cache.Cache;
import com.whirlycott.cache.CacheException;
import com.whirlycott.cache.CacheManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.queryParser.ParseException;
import org.talberio.studio.Edge.EndPoints;
import org.talberio.studio.condorview.graph.BetweennessCentrality;
import org.talberio.studio.content.IndexManager;
import org.talberio.studio.content.StopWords;
import org.talberio.studio.content.TermInfo;
import org.talberio.studio.content.TopWordsGenerator;
import org.talberio.studio.content.Writer;
import org.talberio.studio.content.collocation.Collocation;
import org.talberio.studio.content.collocation.CollocationFinder;
import org.talberio.studio.content.collocation.CollocationFinderPhrases;
import org.talberio.studio.servlet.NoMatchingResultsException;
import org.talberio.studio.utils.FileUtils;

public class TermFetcherDynamic {
	public static final long CACHE_FOR = 12 * 60 * 60;// 12 hours

	public static final Log LOG = LogFactory.getLog(TermFetcher.class);

	private Cache cache;
	private KRRepoFetcher repoFetcher;
	/**
	 * Number of results requested from the repository fetcher for each query item.
	 */
	private int nrResults = 30;
	/**
	 * Number of top index terms handed to the collocation finder.
	 */
	private int numTopTerms = 20;
	String dbName;

	public TermFetcherDynamic() {
		repoFetcher = new KRRepoFetcher();
		if (cache != null) {
			try {
				cache = CacheManager.getInstance().getCache(
						"termviewDynamicQueryHandler");
			} catch (CacheException e) {
				LOG.warn("could not get cache termviewDynamicQueryHandler " + e);
			}
		}
	}

	public void buildTerm(String q, HttpServletResponse resp) {
		KRGraph graph = null;
		long t = System.currentTimeMillis();

		try {
			if (cache != null)
				graph = (KRGraph) cache.retrieve("dummyKey");
		} catch (Exception e1) {
			LOG.warn("could not get object from cache " + StringUtils.print(e1));
		}
		if (graph == null) {
			// The timestamp gives each build its own index name and graph id.
			dbName = "forumq_" + System.currentTimeMillis();
			graph = computeNewGraph(q);
			if (cache != null)
				cache.store("dummyKey", graph, CACHE_FOR);
		}

		// write graph
		try {
			resp.setContentType("text/xml");
			OutputStream out = resp.getOutputStream();
			KRGraphWriter.writeGraph(graph.getNodes2(), graph.getEdges2(), out,
					graph.getGraphIdStr(), false);
			out.flush();
			LOG.info("termview  built in " + (System.currentTimeMillis() - t)
					+ "ms");
		} catch (Exception e) {
			LOG.error(StringUtils.print(e));
		}
	}

	/**
	 * Pops the collocations one by one and turns each into an undirected edge between two term
	 * nodes. Nodes are created and numbered from 0 in the same way as in TermFetcher.
	 */
	private KRGraph computeNewGraph(String q) {
		KRGraph graph = new KRGraph();
		graph.setGraphIdStr(dbName);
		graph.setCurrentDs("term", 11);

		CollocationFinder.TopTermQueue ttfq = fetchCollocations(q);

		int id = 0;
		// If fetchCollocations failed and returned null, no edges are added.
		while (ttfq != null && ttfq.size() > 0) {
			Collocation tfte = (Collocation) ttfq.pop();
			// Collocations with a static score of zero are skipped, so their terms get no node
			// unless another pair brings them in.
			if (tfte.getStaticScore() == 0)
				continue;
			String t1 = tfte.getTerm();
			String t2 = tfte.getCoincidentalTerm();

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

			if (fromNode == null) {
				fromNode = new KRNode(id++, t1, t1, t1, "term", new Date());
				graph.addNode(fromNode);
			}
			if (toNode == null) {
				toNode = new KRNode(id++, t2, t2, t2, "term", new Date());
				graph.addNode(toNode);
			}
			// new edge. Check if it is a duplicate
			boolean isNew = true;
			Collection<KREdge> edges = graph.getEdges2();
			for (KREdge edge : edges) {
				int from = edge.getFromId();
				int to = edge.getToId();
				if ((from == fromNode.getId()) && (to == toNode.getId())) {
					isNew = false;
				}
				if ((from == toNode.getId()) && (to == fromNode.getId())) {
					isNew = false;
				}
			}

			if (isNew)
				graph.addEdge(fromNode, toNode, 1f);
		}

		int numNodes = graph.getNodes2().size();
		int numEdges = graph.getEdges2().size();

		LOG.debug("computing BC, fetched " + numEdges + " edges and "
				+ numNodes + " nodes");
		EndPoints[] endPoints = new EndPoints[numEdges];

		int cnt = 0;
		for (KREdge edge : graph.getEdges2()) {
			EndPoints edgep = new EndPoints(edge.getFromId(), edge.getToId());
			endPoints[cnt++] = edgep;
		}

		LOG.debug(" start compute BC");
		long t = System.currentTimeMillis();
		BetweennessCentrality bc = new BetweennessCentrality();

		// Node ids run from 0 to numNodes-1, so they index res directly.
		float[] res = bc.computeBCvalue(endPoints, numNodes + 1);

		LOG.debug(" BC algo computed in " + (System.currentTimeMillis() - t)
				+ "ms");

		for (KRNode node : graph.getNodes2()) {
			node.setBc(res[node.getId()]);
		}

		return graph;
	}

	/**
	 * An UnknownHostException or NoMatchingResultsException ends the fetch loop, and the nodes
	 * gathered from earlier query items are kept. Indexing and collocation errors are logged, and
	 * null is returned, which computeNewGraph treats as no edges.
	 */
	private CollocationFinder.TopTermQueue fetchCollocations(String query) {
		QueriesSet qs = new QueriesSet(query, false);
		repoFetcher.setNrResults(nrResults);
		List<Node> nodes = new ArrayList<Node>();
		try {
			for (Query q : qs.getQueryItems()) {
				nodes.addAll(repoFetcher.fetch(q));
			}
		} catch (UnknownHostException e) {
			LOG.fatal("not connected to internet " + e);
		} catch (NoMatchingResultsException e) {
			LOG.info(e);
		}
		// collect terms from content
		IndexManager indexManager = new IndexManager("/tmp/tfidx/");
		CollocationFinder.TopTermQueue ttfq = null;

		try {
			Writer writer = indexManager.getWriter(dbName, 1,
					StopWords.getStandard(), true, false, false);
			for (Node node : nodes) {
				// Assumes repoFetcher returns KRNode instances. A ClassCastException here is not
				// caught.
				KRNode kn = (KRNode)node;
				// Each document is keyed by its node id as a string, so the indexed content can be
				// matched back to the fetched node.
				writer.index(Integer.toString(kn.getId()), kn.getContent(), kn.getDate(), "");
			}
			writer.close();

			File indexDir = indexManager.getIndexFile(dbName,1);
			List<TermInfo> topterms = TopWordsGenerator.getTopWords(indexDir,numTopTerms);
			IndexReader ir = IndexReader.open(indexDir);
			// The finally block closes the reader even when find throws.
			try {
				CollocationFinder tff = new CollocationFinderPhrases(ir);
				ttfq = tff.find(topterms);
			} finally {
				ir.close();
			}

			// This deletion runs only when indexing and collocation finding succeed without an
			// exception.
			File idxDir = new File("/tmp/tfidx/" + dbName);
			
			if (idxDir.exists() && idxDir.isDirectory())
				FileUtils.deleteDir(idxDir);
		} catch (IOException e) {
			LOG.fatal("could not extract the top words from index " + e);
		} catch (ParseException e) {
			LOG.fatal("could not index the data " + e);
		} catch (java.text.ParseException e) {
			LOG.fatal("could not find collocations " + e);
		}
		System.gc();
		return ttfq;
	}
}
