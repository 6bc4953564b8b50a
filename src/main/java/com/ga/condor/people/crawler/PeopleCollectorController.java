/*
 * Runs a complete people search as a thread. run builds a PeopleGraph named from the configuration
 * and runs the web, Xing and email social-network collectors on that one graph, chosen by the
 * configuration flags and the query type. It then gathers the name model of every node into a map,
 * hands that map to NameMergeController, and stores the graph through PeopleDBWriter. Progress
 * goes to the observer throughout, and every message is sent both to this class's commons log and
 * to the console logger, which is why the class is itself passed to the collectors as their
 * MyLogger.
 */
package com.ga.condor.people.crawler;

import com.ga.condor.graph.Graph;
import com.ga.condor.graph.Node;
import com.ga.condor.people.PeopleConfiguration;
import com.ga.condor.people.crawler.collector.EMailSNPeopleCollector;
import com.ga.condor.people.crawler.collector.WebPeopleCollector;
import com.ga.condor.people.crawler.collector.XingPeopleCollector;
import com.ga.condor.people.db.PeopleDBWriter;
import com.ga.condor.people.graph.PeopleGraph;
import com.ga.condor.people.graph.PeopleNode;
import com.ga.condor.people.gui.progress.Observer;
import com.ga.condor.people.model.NameModel;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.utils.MyLogger;

public class PeopleCollectorController extends Thread implements MyLogger {

	final private static Log LOG = LogFactory.getLog(PeopleCollectorController.class);

	private final MyLogger console;
	private final PeopleConfiguration config;
	private final Observer observer;
	private final Connection conn;

	public PeopleCollectorController(Observer observer, MyLogger console, Connection conn, PeopleConfiguration config) {
		super();
		this.observer = observer;
		this.console = console;
		this.config = config;
		this.conn = conn;
		debug("Initializing PeopleCollector with connection: " + conn, true);
	}

	/**
	 * Writes the produced graph to the database.
	 * 
	 * @param graph
	 */
	private void writeGraphInDB(Graph graph) {
		// An empty graph writes nothing, and no progress step is reported in that case.
		if (graph.getNodes().size() == 0) {
			return;
		}
		PeopleDBWriter writer = null;
		try {
			writer = new PeopleDBWriter(conn);
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
			// without a writer nothing can be stored; report it and finish this step
			error("Error while creating the database writer", true);
			observer.progressFinished();
			return;
		}
		observer.setCurrentProgress("Writing data into database");
		debug("Writing graph into database", true);
		int rows = -1;
		try {
			// The PeopleDBWriter constructor succeeded if this point is reached, so writer is set.
			int datasetId = writer.addOrGetDataset(((PeopleGraph) graph).getDatasetString());
			writer.insertNodes(datasetId, graph.getNodes().iterator(), false);
			writer.insertLiks(datasetId, graph.getEdges().iterator());
		} catch (SQLException e) {
			error("Error while adding/getting dataset", true);
			e.printStackTrace();
		} finally {
			// The write step is reported finished whether or not the inserts succeeded.
			observer.progressFinished();
		}
	}

	@Override
	public void debug(String msg, boolean display) {
		LOG.debug(msg);
		console.debug(msg, display);
	}

	@Override
	public void error(String msg, boolean display) {
		LOG.error(msg);
		console.error(msg, display);
	}

	@Override
	public void info(String msg, boolean display) {
		LOG.info(msg);
		console.info(msg, display);
	}

	@Override
	public void run() {
		long start = System.currentTimeMillis();

		PeopleGraph graph = new PeopleGraph(config.toString());
		if (config.isInternet() && (config.getQueryType() != PeopleConfiguration.QUERY_TYPE.SN_SEARCH)) {
			LOG.info("Performing common web search");
			new WebPeopleCollector(graph, observer, this, conn, config).run();
		} else {
			// Skipping the web search still reports six finished steps, so the observer's progress
			// moves on although no collector ran.
			for (int i = 0; i < 6; i++) {
				observer.progressFinished();
			}
		}
		if (config.isSocialWeb() && (config.getQueryType() != PeopleConfiguration.QUERY_TYPE.SN_SEARCH)) {
			new XingPeopleCollector(graph, observer, this, conn, config).run();
			new EMailSNPeopleCollector(graph, observer, this, conn, config).run();
		} else {
			// The same for the Xing and email collectors, counted here as four steps.
			for (int i = 0; i < 4; i++) {
				observer.progressFinished();
			}
		}
		// Both branches above exclude SN_SEARCH, so for that query type only the email
		// social-network collector runs.
		if (config.getQueryType() == PeopleConfiguration.QUERY_TYPE.SN_SEARCH) {
			new EMailSNPeopleCollector(graph, observer, this, conn, config).run();
		}

		info("Start name merge process", true);
		observer.setCurrentProgress("Merging names");
		// Keyed by each model's hashCode, so of several models with equal hash codes only the last
		// one put stays in the map.
		Map<Integer, NameModel> globalListOfNames = new HashMap<>();
		PeopleNode peopleNodey;
		NameModel tempNodeNameModel;
		for (Node nodey : graph.getNodes()) {
			peopleNodey = (PeopleNode) nodey;
			tempNodeNameModel = peopleNodey.getNameModel();
			// Nodes without a name model are reported on stderr and left out of the merge, but
			// they stay in the graph and are still written.
			if (tempNodeNameModel != null) {
				globalListOfNames.put(tempNodeNameModel.hashCode(), tempNodeNameModel);
			} else {
				String msg = ("Model is null: " + peopleNodey);
				System.err.println(msg);
			}
		}
		NameMergeController nameMerger = new NameMergeController(config, conn);
		// The map holds the same model objects the graph nodes refer to, and the graph is written
		// below right after the merge.
		nameMerger.mergeNames(globalListOfNames);
		observer.progressFinished();

		info("Start writing data into database", true);
		observer.setCurrentProgress("Writing data into database");
		writeGraphInDB(graph);
		info("Finished writing data into database", true);

		observer.finished();

		long stop = System.currentTimeMillis();

		// Integer division of the elapsed milliseconds, e.g. 12,999 ms is shown as 12 seconds.
		info("Search completed in " + (stop - start) / 1000 + " seconds.", true);
	}

}
