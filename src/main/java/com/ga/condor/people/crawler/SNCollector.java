/*
 * Builds a people graph from social-network databases and stores it, running as a thread. For each
 * selected database it first looks up the people that match the configuration. It then walks their
 * friend relations breadth-first up to the configured degree, adding a node for each person and an
 * edge for each friendship. The finished graph is written through PeopleDBWriter. Progress is
 * reported to the observer at each stage, and messages go both to the commons log and to the
 * console logger.
 */
package com.ga.condor.people.crawler;

import com.ga.condor.graph.Graph;
import com.ga.condor.graph.Node;
import com.ga.condor.people.PeopleConfiguration;
import com.ga.condor.people.db.DBOperations;
import com.ga.condor.people.db.PeopleDBWriter;
import com.ga.condor.people.graph.PeopleGraph;
import com.ga.condor.people.graph.PeopleNode;
import com.ga.condor.people.gui.progress.Observer;
import com.ga.condor.people.model.NameModel;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.utils.MyLogger;

public class SNCollector extends Thread implements MyLogger {

	final private static Log LOG = LogFactory.getLog(SNCollector.class);

	private final Observer observer;
	private final MyLogger console;
	private final PeopleConfiguration config;
	private final Connection conn;

	public SNCollector(Observer observer, MyLogger console, Connection conn, PeopleConfiguration config) {
		super();
		this.observer = observer;
		this.console = console;
		this.config = config;
		this.conn = conn;

		debug("Initializing PeopleCollector with connection: " + conn, true);
	}

	@Override
	public void run() {
		long start = System.currentTimeMillis();
		PeopleGraph graph = new PeopleGraph(config.getSNName());

		// find all people fulfilling the criteria
		observer.setCurrentProgress("Fetching names at degree 0");
		try {
			// look up the people in each selected SN database
			Map<String, Set<NameModel>> namesFullfillingCriteria = getNamesFullfillingCriterias();
			// The map has one entry per database with matches, so this size counts databases
			// rather than individual names.
			console.info("Starting with " + namesFullfillingCriteria.size() + " people at degree 0.", true);
			observer.progressFinished();

			// filter by relationships
			observer.setCurrentProgress("Creating graph up to degree " + config.getDegreeOfSeparationSN());
			createGraphStartingFrom(namesFullfillingCriteria, graph);
			observer.progressFinished();
		} catch (SQLException e) {
			error(e.getMessage(), true);
			e.printStackTrace();
		}

		info("Start writing data into database", true);
		observer.setCurrentProgress("Writing data into database");
		writeGraphInDB(graph);
		info("Finished writing data into database", true);

		observer.finished();

		long stop = System.currentTimeMillis();

		info("Search completed in " + (stop - start) / 1000 + " seconds.", true);
	}

	private void writeGraphInDB(Graph graph) {
		// No start names or no friends found leaves the graph empty, and then nothing is written
		// and no progress step is reported.
		if (graph.getNodes().size() == 0) {
			return;
		}
		PeopleDBWriter writer = null;
		try {
			writer = new PeopleDBWriter(conn);
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
			// without a writer nothing can be written, so give up here
			error("Error while creating database writer", true);
			return;
		}
		observer.setCurrentProgress("Writing data into database");
		debug("Writing graph into database", true);
		int rows = -1;
		try {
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

	/**
	 * Each database is expanded separately with its own id-to-node map, so the same id in two
	 * databases gives two nodes. Every unique identifier must parse as an int; otherwise parseInt
	 * throws NumberFormatException, which the SQLException handler in run does not catch.
	 */
	private void createGraphStartingFrom(Map<String, Set<NameModel>> namesFullfillingCriteria, PeopleGraph graph) throws SQLException {

		for (Map.Entry<String, Set<NameModel>> namesPerSNEntry : namesFullfillingCriteria.entrySet()) {
			Set<Integer> namesAtCurrentLevel = new HashSet<Integer>();
			Set<Integer> namesAtNextLevel = new HashSet<Integer>();
			// stores the node for each name id
			Map<Integer, PeopleNode> idToNodeMap = new HashMap<Integer, PeopleNode>();

			// first add initial nodes
			for (NameModel startName : namesPerSNEntry.getValue()) {
				Integer id = Integer.parseInt(startName.getUniqueIdentifier());
				namesAtCurrentLevel.add(id);
				PeopleNode newFriendNode = new PeopleNode(startName);
				idToNodeMap.put(id, newFriendNode);
				graph.addNode(newFriendNode);
			}

			// Each pass expands one degree. With degree 2 and start A: pass one adds A's friends B
			// and C as the next level, and pass two adds their unseen friend D; a degree of 0
			// skips the loop entirely.
			for (int i = 0; i < config.getDegreeOfSeparationSN(); i++) {
				// iterate through the ids at the current level
				for (Integer curId : namesAtCurrentLevel) {
					// Friends already seen keep their existing node and are not queued for
					// expansion again; only the edge is added.
					for (NameModel friend : DBOperations.getInstance().getSNFriendsOf(namesPerSNEntry.getKey(), curId)) {
						Integer friendId = Integer.parseInt(friend.getUniqueIdentifier());
						if (!idToNodeMap.containsKey(friendId)) {
							namesAtNextLevel.add(friendId);

							PeopleNode newFriendNode = new PeopleNode(friend);
							idToNodeMap.put(friendId, newFriendNode);
							graph.addNode(newFriendNode);
						}
						
						// add the edge
						graph.addEdge(idToNodeMap.get(curId), idToNodeMap.get(friendId), 1.0F);
					}
				}
				// move on to the next level
				namesAtCurrentLevel.clear();
				// After the last pass, namesAtCurrentLevel holds the ids first found at the
				// outermost degree, such as {D} in the example above.
				namesAtCurrentLevel.addAll(namesAtNextLevel);
				namesAtNextLevel.clear();
			}

			// now add missing edges
			for (Integer curId : namesAtCurrentLevel) {
				// The outermost ids are not expanded: only their friendships with nodes already in
				// the graph become edges, so no node lies beyond the configured degree.
				for (NameModel friend : DBOperations.getInstance().getSNFriendsOf(namesPerSNEntry.getKey(), curId)) {
					Integer friendId = Integer.parseInt(friend.getUniqueIdentifier());
					if (idToNodeMap.keySet().contains(friendId))
						// add the edge
						graph.addEdge(idToNodeMap.get(curId), idToNodeMap.get(friendId), 1.0F);
				}
			}
		}
	}

	/**
	 * Only databases with at least one match get an entry; if none match, the map is empty and the
	 * graph stays empty.
	 */
	private Map<String, Set<NameModel>> getNamesFullfillingCriterias() throws SQLException {
		Map<String, Set<NameModel>> snToNamesMap = new HashMap<String, Set<NameModel>>();
		for (String snName : config.getSelectedSNDatabases()) {
			Set<NameModel> namesInSN = DBOperations.getInstance().findPeopleInSNWith(snName, config);
			if (namesInSN.size() > 0)
				snToNamesMap.put(snName, namesInSN);
		}

		return snToNamesMap;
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
}
