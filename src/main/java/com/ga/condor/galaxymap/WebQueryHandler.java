/*
 * Answers a query request by running a degree-of-separation search, depth 3, for each query item
 * in a directory's query set and streaming the growing graph to the HTTP response. Subclasses
 * change only the fetcher, through getFetcher. Each item gets its own dataset number starting at
 * 1, so nodes can be told apart by the query that found them.
 */
package com.ga.condor.galaxymap;

import com.ga.condor.collector.apiFetchers.Fetcher;
import com.ga.condor.collector.apiFetchers.GoogleAjaxFetcher;
import com.ga.condor.collector.apiFetchers.LivesearchApiFetcher;
import com.ga.condor.graph.DegreeOfSeparationSearch;
import com.ga.condor.graph.QueriesSet;
import com.ga.condor.graph.Query;
import com.ga.condor.graph.Search;
import com.ga.condor.server.AbstractQueryHandler;
import com.ga.condor.utils.StringUtils;

import java.io.EOFException;
import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.talberio.studio.servlet.NoMatchingResultsException;
import org.talberio.studio.utils.ConsoleLogger;

public class WebQueryHandler extends AbstractQueryHandler {
	public static final String REPO_NAME = "zeweb";

	public WebQueryHandler(String dir) {
		super(dir);
	}

	protected Fetcher getFetcher() {
		return new GoogleAjaxFetcher();
	}

	@Override
	public void query(String dir, String repo, int deg,
			HttpServletResponse response, HttpServletRequest req)
			throws NoMatchingResultsException {

		long t = System.currentTimeMillis();
		try {
			QueriesSet queriesSet = new QueriesSet(dir, false);
			// A deg of -17 is replaced by 10; any other value is used as given.
			if (deg == -17) {
				deg = 10;
			}

			ServletOutputStream sos = response.getOutputStream();

			WebCollectorGraph graph = new WebCollectorGraph(sos);
			Search searchWeb = new DegreeOfSeparationSearch();
			Fetcher fetcher = getFetcher();
			// deg is applied as the result count only for LivesearchApiFetcher; other fetchers
			// ignore it.
			if (fetcher instanceof LivesearchApiFetcher) {
				((LivesearchApiFetcher) fetcher)
						.setNrResults(deg);
			}

			int datasetId = 1;
			for (Query queryItem : queriesSet.getQueryItems()) {
				// inform graph object about dataset to find edges from nodes
				// with different datasets

				graph.setCurrentDs(queryItem.getQueryText(), datasetId++);
				searchWeb.buildResult(queryItem, 3, graph, fetcher, new ConsoleLogger());
			}
			// Reached only if every search finished; an IOException skips straight to the handlers
			// below without writing the close element.
			graph.close();
			LOG.info("build query for " + dir + " in " + (System.currentTimeMillis() - t) + "ms");
		} catch (EOFException e) {
			LOG.debug("connection dropped by client");
		} catch (IOException e) {
			LOG.warn(StringUtils.print(e));
		}
	}
}
