package com.ga.condor.people.crohn.fetcher;

import com.ga.condor.graph.Graph;
import com.ga.condor.graph.Node;
import com.ga.condor.people.crohn.CrohnConfiguration;
import com.ga.condor.people.crohn.CrohnConfiguration.CrohnSearchType;
import com.ga.condor.people.crohn.db.CrohnDBOperations;
import com.ga.condor.people.crohn.db.CrohnDBOperations.CROHN_DATA_SOURCE;
import com.ga.condor.people.crohn.gui.SelectionDialog;
import com.ga.condor.people.db.PeopleDBWriter;
import com.ga.condor.people.graph.PeopleGraph;
import com.ga.condor.people.graph.PeopleNode;
import com.ga.condor.people.gui.progress.Observer;
import com.ga.condor.people.model.NameModel;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.utils.MyLogger;

/**
 * Search thread collecting people (by name, interests or path)
 * and writing the resulting graph into the database.
 */
public class CrohnPeopleCollector extends Thread implements MyLogger {

	/*
	 * Interface to report the current progress to
	 */
	private Observer observer;
	
	/*
	 * Interface to print data to.
	 */
	private MyLogger console;
	
	/*
	 * All configuration data used for this search.
	 */
	private CrohnConfiguration config;
	
	/*
	 * Connection to the DB for this search.
	 */
	private final Connection conn;
	
	private final static Log LOG = LogFactory.getLog(CrohnPeopleCollector.class);
	
	
	/*
	 * Constructor
	 */
	public CrohnPeopleCollector(Observer obs, MyLogger errorCon, Connection conn, CrohnConfiguration config) {
		LOG.debug("Initializing PeopleCollector with connection: " + conn);
		observer = obs;
		this.console = errorCon;
		this.config = config;
		this.conn = conn;
	}
	
	
	/*
	 * Writes the nodes and edges of the given graph into the database.
	 */
	private void writeGraphInDB(Graph graph){
		
		// An empty graph writes nothing and leaves the dataset row uncreated.
		if(graph.getNodes().size() == 0){
			return;
		}
		
		PeopleDBWriter w = null;
		try{
			w = new PeopleDBWriter(conn);
		} catch(SQLException s){
			s.printStackTrace();
			// without a writer nothing can be stored; report it and finish this step
			error("Error while creating the database writer", true);
			observer.progressFinished();
			return;
		}
		
		observer.setCurrentProgress("Writing data into database");
		LOG.debug("Writing graph into database");
		
		int datasetId = -1;
		try {
			// The dataset is found or created by the configuration string, so nodes and links go
			// under the dataset id returned here.
			datasetId = w.addOrGetDataset(((PeopleGraph)graph).getDatasetString());
			w.insertNodes(datasetId, graph.getNodes().iterator(), true);
			w.insertLiks(datasetId, graph.getEdges().iterator());
			
		} catch (SQLException e1) {
			error("Error while adding/getting dataset", true);
			e1.printStackTrace();
			return;
		} finally {
			// progressFinished runs after success and after an SQL failure alike.
			observer.progressFinished();
		}
	}
	
	// =====================================================================
	// 
	// logging methods
	//
	// =====================================================================
	
	
	@Override
	public void debug(String msg, boolean er){
		LOG.debug(msg);
		console.debug(msg, er);
	}

	@Override
	public void error(String msg, boolean er) {
		LOG.error(msg);
		console.error(msg, er);
	}


	@Override
	public void info(String s, boolean forConsole){
		LOG.info(s);
		console.info(s, forConsole);
	}


	/**
	 * the search-thread code, will collect the data
	 * and write it into a database.
	 */
	@Override
	public void run() {
		
		// get current time stamp:
		long start = System.currentTimeMillis();
		
		/*
		 * Search for names, search for friend-names
		 *  -> both ways put in graph.
		 */
		PeopleGraph graph = new PeopleGraph(config.toString());
		
		if(config.getSearchType() == CrohnSearchType.my_network){
			observer.setCurrentProgress("Getting network...");
			// USE CROHN network
			if(config.isSocialWeb()){
				observer.setCurrentProgress("Getting Social Web network");
				// Both networks can be fetched into the same graph when both are selected.
				getNetwork(graph, CROHN_DATA_SOURCE.social_net);
			}
			if(config.isResearchWeb()){
				observer.setCurrentProgress("Getting Research Web network");
				getNetwork(graph, CROHN_DATA_SOURCE.research_web);
			}
		} else if(config.getSearchType() == CrohnSearchType.my_path){
			observer.setCurrentProgress("Getting path...");
			// USE first shortest path between 'name' and 'put me in'
			if(config.isSocialWeb()){
				getPath(graph, CROHN_DATA_SOURCE.social_net);
			} else if(config.isResearchWeb()){
				getPath(graph, CROHN_DATA_SOURCE.research_web);
			} else if(config.isStackOverflowSource()){
				getPath(graph, CROHN_DATA_SOURCE.stackoverflow);
			} else {
				// Path search needs one source; the first selected one is used, in the order
				// social, research, stackoverflow.
				throw new IllegalStateException("Social web or research web must be selected for getting graph");
			}
		} else {
			throw new IllegalArgumentException("Unknown Search-Type: " + config.getSearchType());
		}
		
		
		
		info("Start writing data into database", true);
		observer.setCurrentProgress("Writing data into database");
		writeGraphInDB(graph);
		info("Finished writing data into database", true);
		
		observer.finished();

		long diff = System.currentTimeMillis() - start;
		// Integer division, so 1999 ms is reported as 1 second.
		info("Search completed in " + diff/1000 + " seconds.", true);
	}
	
	/**
	 * Rounds per side for the numeric path search; the stackoverflow search always uses 1.
	 */
	public final int PATH_MAX_DEPTH = 2;
	
	private void getPath(Graph graph, final CROHN_DATA_SOURCE datasource) {
		String startName = config.getName().trim();
		String putInName = config.getPutMeIn().trim();
		
		List<NameModel> start = getSingleNameSelection(startName, datasource);
		
		// A path needs exactly one start person; getSingleNameSelection has already cut several
		// matches down to the one the user picked.
		if(start.size() != 1){
			if(start.size() == 0){
				error("No name found in given source for: " + startName, true);
			} else {
				error("Too many names found for given name: " + startName, true);
			}
			return;
		}
		
		List<NameModel> end = getSingleNameSelection(putInName, datasource);
		if(end.size() != 1){
			if(end.size() == 0){
				error("No name found in given source for: " + putInName, true);
			} else {
				error("Too many names found for given name: " + putInName, true);
			}
			return;
		}
		
		NameModel startMod = start.get(0);
		NameModel endMod = end.get(0);
		
		List<List<NameModel>> paths = new LinkedList<List<NameModel>>();
		
		// When start and end are the same person, the path is that single person and no search is
		// run.
		if(startMod.equals(endMod)){
			
			List<NameModel> singlePath = new LinkedList<NameModel>();
			singlePath.add(startMod);
			
			paths.add(singlePath);
		} else {
			// get paths between end and start w.r.t. maxDepth
			paths.addAll(getPathsBetween(startMod, endMod, PATH_MAX_DEPTH, datasource));
		}
		
		// if no path has been found, return error:
		if(paths.size() == 0){
			error("There was no path found!", true);
			return;
		}
		
		// put every found path into the graph
		for(List<NameModel> path : paths){
			
			// Add to new list, since we can not remove ranks of nodes already contained within graph!
			List<PeopleNode> newPathNodes = new LinkedList<PeopleNode>();
			
			for(int i = 0; i < path.size(); i++){
				PeopleNode n = new PeopleNode(path.get(i));
				n.setRank(0);
				newPathNodes.add(n);
			}

			for(PeopleNode n : newPathNodes){
				graph.addNode(n);
			}
			
			// add edges ===========================================
			for (int i = 0; i < path.size() - 1; i++) {
				graph.addEdge(newPathNodes.get(i), newPathNodes.get(i + 1), 1);
			}
			
			// Stackoverflow IDs are strings, while the friend-to-friend linking parses URLs as
			// doubles, so that source uses addFriendsOnPath.
			if(datasource != CROHN_DATA_SOURCE.stackoverflow){
				// add friend to friend links
				Map<PeopleNode, Map<Double, PeopleNode>> resultFriendLinks 
					= getFriendsOfQueryResultsAndPutIntoGraph(graph, path, datasource);

				this.addFriendToFriendLinks(resultFriendLinks, graph, datasource);
			} else {
				try {
					addFriendsOnPath(graph, path, datasource);
				} catch(SQLException s) {
					s.printStackTrace();
				}
			}
		}
	}

	private void addFriendsOnPath(Graph graph, List<NameModel> singlePath, CROHN_DATA_SOURCE datasource) throws SQLException{
		System.out.println("getting path friends (if too much requests, implement caching..");
		
		// map url within graph to node
		Map<String, PeopleNode> urlToNodeMap = new HashMap<String, PeopleNode>();
		for(Node n : graph.getNodes()){
			PeopleNode pn = (PeopleNode) n;
			urlToNodeMap.put(pn.getFirstOccurenceUrl(), pn);
		}
		
		// for each path node, get its friends and connect them to the path node
		for(NameModel nm : singlePath){
			// Lookup is by first occurrence URL, so a path node must have been added to the graph
			// before this runs.
			PeopleNode source = urlToNodeMap.get(nm.getUrl());
			if(source == null){
				throw new IllegalStateException("Path node must be included within graph!");
			}

			List<NameModel> friendsOfUser = CrohnDBOperations.getInstance().getFriendsOfUser(nm.getUrl());
			
			// check if target exists..
			for(NameModel target : friendsOfUser){
				PeopleNode targetNode = new PeopleNode(target);
				
				// use the unique identifier as name and url
				target.setFirstname(target.getUniqueIdentifier());
				target.setLastname(target.getUniqueIdentifier());
				target.setUrl(target.getUniqueIdentifier());
				
				PeopleNode targetNodeInGraph = null;
				// An existing equal node is reused as edge target, so a friend shared by several
				// path nodes becomes one node with several edges.
				Node n = graph.exists(targetNode);

				// create link for friend of current user in shortest-path
				if(n == null){
					// add target node to graph:
					graph.addNode(targetNode);
					
					graph.addEdge(source, targetNode, 1);
				} else {
					graph.addEdge(source, n, 1);
				}
			}
		}
	}

	/**
	 * Returns paths between start and end. For number ids only the
	 * first shortest path is returned; for stackoverflow all paths
	 * found within one step from both sides are returned.
	 * @param start
	 * @param end
	 * @param maxdepth maximum search depth from each side
	 * @param datasource
	 * @return
	 */
	private List<List<NameModel>> getPathsBetween(
			NameModel start, NameModel end, int maxdepth, CROHN_DATA_SOURCE datasource) {
		if(datasource == CROHN_DATA_SOURCE.stackoverflow){
			// Mail-address IDs are searched only one step from each side, whatever maxdepth was
			// passed, so only paths of up to three people are found.
			return getPathsBetweenStringIDs(start, end, 1, datasource);
		}
		
		return getPathsBetweenNumberIDs(start, end, maxdepth, datasource);
	}


	private List<List<NameModel>> getPathsBetweenNumberIDs(
			NameModel start, NameModel end, int maxdepth, CROHN_DATA_SOURCE datasource) {
		// two bidirectional bfs, which return when first match found (dont go deeper!!)
		
		Set<Double> reachedFromStart = new HashSet<Double>();
		Set<Double> reachedFromEnd = new HashSet<Double>();
		
		// current frontiers of both searches
		Set<Double> exploredFromStart = new HashSet<Double>();
		Set<Double> exploredFromEnd = new HashSet<Double>();

		// for reconstructing path from mid to start/end
		Map<Double, Double> cameFromStart = new HashMap<Double, Double>();
		Map<Double, Double> cameFromEnd = new HashMap<Double, Double>();
		
		double startID = Double.parseDouble(start.getUrl());
		
		reachedFromStart.add(startID);
		exploredFromStart.add(startID);
		
		double endID = Double.parseDouble(end.getUrl());
		
		reachedFromEnd.add(endID);
		exploredFromEnd.add(endID);
		
		// Each round expands both frontiers one hop, so with PATH_MAX_DEPTH = 2 the search looks
		// at most two hops from each side, which allows paths of up to five people.
		for(int i = 0; i < maxdepth; i++){
			Set<Double> startHelp = new HashSet<Double>();
			Set<Double> endHelp = new HashSet<Double>();

			for(Double current : exploredFromStart){
				Set<Double> currentreached = CrohnDBOperations.getInstance().getFriendsIDsOfPerson(current, datasource);
				startHelp.addAll(currentreached);
				reachedFromStart.addAll(currentreached);

				// remember how we got to the reached nodes
				for(Double r : currentreached){
					// A node reached from several frontier nodes keeps only the first predecessor
					// written here, so each reached node yields one reconstructed path and not all
					// of them.
					if(!cameFromStart.containsKey(r)){
						cameFromStart.put(r, current);
					}
				}
			}
			for(Double current : exploredFromEnd){
				Set<Double> currentreached = CrohnDBOperations.getInstance().getFriendsIDsOfPerson(current, datasource);
				endHelp.addAll(currentreached);
				reachedFromEnd.addAll(currentreached);
				
				// remember how we got to the reached nodes
				for(Double r : currentreached){
					if(!cameFromEnd.containsKey(r)){
						cameFromEnd.put(r, current);
					}
				}
			}
			
			List<List<NameModel>> foundShortestPaths = new LinkedList<List<NameModel>>();
			
			// try finding a path from both sides
			for(Double reached : startHelp){
				// Checking the whole reached set of the other side, and not only its newest
				// frontier, also finds meetings at different depths, such as start's friend being
				// end itself.
				if(reachedFromEnd.contains(reached)){
					foundShortestPaths.add(getPath(cameFromStart, cameFromEnd, reached, startID, endID, datasource));
				}
			}
			for(Double reached: endHelp){
				if(reachedFromStart.contains(reached)){
					foundShortestPaths.add(getPath(cameFromStart, cameFromEnd, reached, startID, endID, datasource));
				}
			}
			
			// The first round that finds any meeting returns, and deeper rounds are never run;
			// among that round's candidates only the one with the fewest nodes is kept.
			if(foundShortestPaths.size() > 0){
				// get shortest path
				List<NameModel> shortestPath = foundShortestPaths.get(0);
				
				for(List<NameModel> path : foundShortestPaths){
					if(path.size() < shortestPath.size()){
						shortestPath = path;
					}
				}
				
				List<List<NameModel>> result = new LinkedList<List<NameModel>>();
				result.add(shortestPath);
				
				return result;
			} else {
				// else, switch frontier:
				exploredFromStart = startHelp;
				exploredFromEnd = endHelp;
			}
		}
		
		// An empty list means the two searches never met within maxdepth rounds; getPath(Graph,
		// ...) reports this as "no path found".
		return new LinkedList<List<NameModel>>();
	}

	private List<List<NameModel>> getPathsBetweenStringIDs(
			NameModel start, NameModel end, int landmarkRadious, CROHN_DATA_SOURCE datasource) {
		List<List<NameModel>> paths = new LinkedList<List<NameModel>>();

		// two bidirectional bfs collecting all matches of each step
		
		Set<String> reachedFromStart = new HashSet<String>();
		Set<String> reachedFromEnd = new HashSet<String>();
		
		// current frontiers of both searches
		Set<String> exploredFromStart = new HashSet<String>();
		Set<String> exploredFromEnd = new HashSet<String>();

		// for reconstructing path from mid to start/end
		Map<String, String> cameFromStart = new HashMap<String, String>();
		Map<String, String> cameFromEnd = new HashMap<String, String>();
		
		String startID = start.getUrl();
		
		reachedFromStart.add(startID);
		exploredFromStart.add(startID);
		
		String endID = end.getUrl();
		
		reachedFromEnd.add(endID);
		exploredFromEnd.add(endID);
		
		for(int i = 0; i < landmarkRadious; i++){
			Set<String> startHelp = new HashSet<String>();
			Set<String> endHelp = new HashSet<String>();

			for(String current : exploredFromStart){
				Set<String> currentreached = CrohnDBOperations.getInstance().getFriendsMailAdressOfPerson(current, datasource);
				startHelp.addAll(currentreached);
				reachedFromStart.addAll(currentreached);

				// remember how we got to the reached nodes
				for(String r : currentreached){
					cameFromStart.put(r, current);
				}
			}
			for(String current : exploredFromEnd){
				Set<String> currentreached = CrohnDBOperations.getInstance().getFriendsMailAdressOfPerson(current, datasource);
				endHelp.addAll(currentreached);
				reachedFromEnd.addAll(currentreached);
				
				// remember how we got to the reached nodes
				for(String r : currentreached){
					cameFromEnd.put(r, current);
				}
			}
			
			List<List<NameModel>> foundShortestPaths = new LinkedList<List<NameModel>>();
			
			// try finding a path from both sides
			for(String reached : startHelp){
				if(reachedFromEnd.contains(reached)){
					foundShortestPaths.add(getPath(cameFromStart, cameFromEnd, reached, startID, endID, datasource));
				}
			}
			for(String reached: endHelp){
				if(reachedFromStart.contains(reached)){
					foundShortestPaths.add(getPath(cameFromStart, cameFromEnd, reached, startID, endID, datasource));
				}
			}
			
			// Unlike the numeric search, every meeting of every round is kept, so the caller may
			// get several paths, including duplicates when a node is found from both sides.
			paths.addAll(foundShortestPaths);
			
			// switch frontier:
			exploredFromStart = startHelp;
			exploredFromEnd = endHelp;
		}
		
		return paths;
	}
	
	/**
	 * Reconstructs the path from start over the reached node to end,
	 * following the predecessor maps of both searches.
	 * @param cameFromStart
	 * @param cameFromEnd
	 * @param reached
	 * @param start
	 * @param end
	 * @return
	 */
	private List<NameModel> getPath(Map<Double, Double> cameFromStart,
			Map<Double, Double> cameFromEnd, Double reached, 
			double start, double end, CROHN_DATA_SOURCE datasource) {
		List<NameModel> path = new LinkedList<NameModel>();
		
		// The meeting node is looked up by its full ID, as the loops below do with getUserByID.
		path.add(CrohnDBOperations.getInstance().getUserByID(reached, datasource));
		
		Set<Double> addedNames = new HashSet<Double>();
		
		Double current = reached;
		// The walk stops at start, at a node with no recorded predecessor, or when the predecessor
		// was already added, so a cycle in the predecessor map cannot loop forever.
		while(cameFromStart.containsKey(current) && current != start && !addedNames.contains(cameFromStart.get(current))){
			current = cameFromStart.get(current);
			path.add(0, CrohnDBOperations.getInstance().getUserByID(current, datasource));
			addedNames.add(current);
		}

		current = reached;
		// Both walks share addedNames, so a node already placed on the start side is not added
		// again on the end side.
		while(cameFromEnd.containsKey(current) && current != end && !addedNames.contains(cameFromEnd.get(current))){
			current = cameFromEnd.get(current);
			path.add(CrohnDBOperations.getInstance().getUserByID(current, datasource));
			addedNames.add(current);
		}
		
		return path;
	}
	
	private List<NameModel> getPath(Map<String, String> cameFromStart,
			Map<String, String> cameFromEnd, String reached, 
			String start, String end, CROHN_DATA_SOURCE datasource) {
		List<NameModel> path = new LinkedList<NameModel>();
		
		// The meeting node is the middle of the path: start-side predecessors are prepended before
		// it and end-side ones appended after it.
		path.add(CrohnDBOperations.getInstance().getUserByID(reached, datasource));
		
		Set<String> addedNames = new HashSet<String>();
		
		String current = reached;
		// Same stopping rules as the numeric version; strings are compared with equals because the
		// IDs are mail addresses.
		while(cameFromStart.containsKey(current) && 
				!current.equals(start) && !addedNames.contains(cameFromStart.get(current))){
			current = cameFromStart.get(current);
			path.add(0, CrohnDBOperations.getInstance().getUserByID(current, datasource));
			addedNames.add(current);
		}

		current = reached;
		while(cameFromEnd.containsKey(current) && 
				!current.equals(end) && !addedNames.contains(cameFromEnd.get(current))){
			current = cameFromEnd.get(current);
			path.add(CrohnDBOperations.getInstance().getUserByID(current, datasource));
			addedNames.add(current);
		}
		
		return path;
	}

	private void getNetwork(Graph graph, CROHN_DATA_SOURCE datasource) {
		String crohnName = config.getName().trim();
		List<NameModel> nameResults = null;
		if(!crohnName.isEmpty()){
			
			nameResults = CrohnDBOperations.getInstance().getPeople(crohnName, datasource);
			
			// With several matches the user picks any number of them; a single match is used
			// without asking.
			if(nameResults.size() > 1){
				// let the user choose the names
				Semaphore userChosenSem = new Semaphore(0);
				List<String> entries = new LinkedList<String>();
				
				for(NameModel nm : nameResults){
					entries.add(getUserSelectionString(nm));
				}

				SelectionDialog dial = null;
				try {
					dial = new SelectionDialog(null, userChosenSem, true);
					dial.showSelection(entries, "Chose the names from '" + datasource.toString() + "' you are interested in:");
					
					// Blocks this search thread until the dialog releases the semaphore, which
					// holds 0 permits at first.
					userChosenSem.acquire();
				} catch(InterruptedException i){
					i.printStackTrace();
				}
				
				List<String> out = dial.getSelectedName();
				
				// keep only the names whose url was selected
				List<NameModel> newnodelist = new LinkedList<NameModel>();
				for(NameModel nm : nameResults){
					// Selections are matched against the URL because getUserSelectionString puts
					// the URL first in each entry.
					if(out.contains(nm.getUrl())){
						newnodelist.add(nm);
					}
				}
				nameResults = newnodelist;
			}
		} else {
			String interests = config.getInterests().trim();
			if(interests.isEmpty()){
				throw new IllegalArgumentException("Name or interests must be filled in (field: hometown remove).");
			} else {
				// interest search is not done for the research web
				if(datasource == CROHN_DATA_SOURCE.research_web){
					// return..
					return;
				}
				
				/*
				 *  The interests-string is matched against the known interest pages. If several
				 *  pages match, the user is prompted to select those he is interested in. Only
				 *  the ids of the selected pages are then used in the search.
				 */
				Map<String, Double> pageNamesToId = CrohnDBOperations.getInstance().getInterestPages(interests);
				Set<Double> pageIds = new HashSet<Double>();
				
				// With several matching pages the user picks some; with one it is taken directly;
				// with none pageIds stays empty.
				if(pageNamesToId.size() > 1){
					
					// only add to lookup if user wants these nodes also..
					Semaphore selectionSem = new Semaphore(0);
					List<String> selection = new LinkedList<String>();

					for(String name : pageNamesToId.keySet()){
						selection.add(getFanpageSelectionString(name, pageNamesToId.get(name)));
					}

					SelectionDialog dial = null;
					try {
						dial = new SelectionDialog(null, selectionSem, true);
						dial.showSelection(selection, "Chose the fanpages...");

						selectionSem.acquire();
					} catch(InterruptedException i){
						i.printStackTrace();
					}

					List<String> out = dial.getSelectedName();
					
					for(String s : out){
						// Each selected entry is parsed as a double, so it must be a page ID as
						// shown first by getFanpageSelectionString.
						pageIds.add(Double.parseDouble(s));
					}
				} else if(pageNamesToId.size() == 1){
					// get first
					pageIds.add(pageNamesToId.values().iterator().next());
				}
				
				// query db and return people with given interests:
				nameResults = new LinkedList<NameModel>(CrohnDBOperations.getInstance().getPeopleWithInterest(pageIds));
			}
		}
		
		// In both cases (name-search and interest search) nameResults contains
		// all names we are interested in => get and insert friend-links of all.
		Map<PeopleNode, Map<Double, PeopleNode>> resultFriendLinks 
								= getFriendsOfQueryResultsAndPutIntoGraph(graph, nameResults, datasource);

		this.addFriendToFriendLinks(resultFriendLinks, graph, datasource);

	}


	private String getUserSelectionString(NameModel nm) {
		return nm.getUrl() + " - " + nm.toString();
	}

	/**
	 * does some manual work by taking usr input to choose from
	 * @param name
	 * @param datasource
	 * @return
	 */
	private List<NameModel> getSingleNameSelection(String name, CROHN_DATA_SOURCE datasource) {
		List<NameModel> nameResults = CrohnDBOperations.getInstance().getPeople(name, datasource);
		if(nameResults.size() > 1){
			// let the user choose one person
			Semaphore userChosenSem = new Semaphore(0);
			List<String> entries = new LinkedList<String>();
			for(NameModel nm : nameResults){
				entries.add(getSelectionNameString(nm));
			}

			SelectionDialog dial = null;
			try {
				dial = new SelectionDialog(null, userChosenSem, false);
				dial.showSelection(entries, "Chose the person from '" + datasource.toString() + "' you are interested in");
				
				userChosenSem.acquire();
			} catch(InterruptedException i){
				i.printStackTrace();
			}
			
			List<String> out = dial.getSelectedName();
			
			// find the name model of the selected url
			NameModel selected = getChosenNameModel(out, nameResults, datasource);
			
			if(selected == null){
				throw new IllegalStateException("Selected element must exist within given list.");
			}
			
			// The list from getPeople is changed in place to hold just the chosen person.
			nameResults.clear();
			nameResults.add(selected);
		}
		
		return nameResults;
	}
	
	private NameModel getChosenNameModel(List<String> out, List<NameModel> nameResults, CROHN_DATA_SOURCE datasource) {
		// Stackoverflow IDs are matched as strings; other sources parse both sides as doubles, so
		// "12" and "12.0" count as equal.
		if(datasource == CROHN_DATA_SOURCE.stackoverflow){
			String selectedUrl = out.get(0);

			for(NameModel nm : nameResults){
				if(nm.getUrl().equals(selectedUrl)){
					return nm;
				}
			}
		} else {
			double selectedID = Double.parseDouble(out.get(0));

			for(NameModel nm : nameResults){
				if(Double.parseDouble(nm.getUrl()) == selectedID){
					return nm;
				}
			}
		}
		
		return null;
	}


	private String getSelectionNameString(NameModel nm) {
		return nm.getUrl() + " - " + nm.getFullNameString() + "(" + nm.getFirstname() + " " + nm.getLastname() + ")";
	}


	private String getFanpageSelectionString(String pageName, Double id) {
		return id + " - " + pageName;
	}

	/**
	 * Takes a map of nodes, and the interlinks of each node,
	 * adds the connections between all nodes.
	 * 
	 * This method operates on the graph provided
	 */
	private void addFriendToFriendLinks(
			Map<PeopleNode, Map<Double, PeopleNode>> resultFriendLinks, Graph graph, final CROHN_DATA_SOURCE datasource) {
		// - Runs through results, and for each node adds edges to any of
		//   the added nodes among the result-friends for each node.
		
		// map all added nodes unique url-identifier to node
		Map<Double, PeopleNode> addedNodes = new HashMap<Double, PeopleNode>();
		
		// All friend nodes of all results are merged by ID, so a friend shared by several results
		// maps to the last node put.
		for(Map<Double, PeopleNode> m : resultFriendLinks.values()){
			addedNodes.putAll(m);
		}
		
		// add connections
		for(PeopleNode startnode : resultFriendLinks.keySet()){
			Map<Double, PeopleNode> friendnodes = resultFriendLinks.get(startnode);
			
			double startNodeID = Double.parseDouble(startnode.getFirstOccurenceUrl());
			
			// get friends for each!
			for(PeopleNode target : friendnodes.values()){
				double targetID = Double.parseDouble(target.getFirstOccurenceUrl());
				
				Set<Double> targetFriendsIds = CrohnDBOperations.getInstance().getFriendsIDsOfPerson(targetID, datasource);
				
				for(Double friendName : targetFriendsIds){
					// Links back to the start node are skipped, since
					// getFriendsOfQueryResultsAndPutIntoGraph already added start-to-friend edges.
					if(addedNodes.containsKey(friendName) && friendName != startNodeID){
						PeopleNode endNode = addedNodes.get(friendName);
						
						addEdgeBetween(target, endNode, graph);
					}
				}
			}
		}
	}
	
    /**
     * Adds an edge from the first to the second node.
     */
	private void addEdgeBetween(PeopleNode from, PeopleNode to, Graph graph) {
		graph.addEdge(from, to, 1);
	}

	/**
	 * Runs through given query results, gets friends for each and adds link between
	 * the current node and all friend nodes, except the node itself.
	 * 
	 * Returns, for each query result node, its friend nodes by id.
	 */
	private Map<PeopleNode, Map<Double, PeopleNode>> getFriendsOfQueryResultsAndPutIntoGraph(
			Graph graph, Collection<NameModel> nameResults, CROHN_DATA_SOURCE datasource) {
		// friendLinks keeps track of all the friend nodes of each main node
		// picked out of the name results
		HashMap<PeopleNode, Map<Double, PeopleNode>> friendLinks 
						= new HashMap<PeopleNode, Map<Double, PeopleNode>>();

		for(NameModel person : nameResults){
			// get friends and put both user and friends into graph

			Map<Double, PeopleNode> linkedFriends = new HashMap<Double, PeopleNode>();
			// create link with friends, a Node of the current person
			// can be found by the corresponding startnode
			PeopleNode source = new PeopleNode(person);
			source.setRank(0);
			
			// put node into the graph
			graph.addNode(source);

			List<NameModel> friendNodes = CrohnDBOperations.getInstance().getFriendsOf(person, datasource);
			
			for(NameModel friend : friendNodes){

				PeopleNode endnode = new PeopleNode(friend);

				// dont add link from node to itself!
				if(endnode.equals(source)){
					continue;
				}

				// add the friends found to graph
				graph.addNode(endnode);
				// add link from node to current friend
				
				graph.addEdge(source, endnode, 1);
				// Keyed by the parsed URL, so every friend URL must be numeric here.
				linkedFriends.put(Double.parseDouble(endnode.getFirstOccurenceUrl()), endnode);
			}
			
			friendLinks.put(source, linkedFriends);
		}
		return friendLinks;
	}
}
