/*
 * Builds the people graph from social-network databases. For each selected database it seeds the
 * graph with people who match the configured name criteria, then expands breadth-first through
 * stored friendships up to the configured degree. run fetches the seeds and builds the graph, then
 * calls observer.finished even after an SQLException and logs the elapsed whole seconds. Each
 * person's unique identifier is parsed as an int id that keys the nodes.
 */
package com.ga.condor.people.crawler.collector;

import com.ga.condor.people.PeopleConfiguration;
import com.ga.condor.people.db.DBOperations;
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

import org.talberio.studio.utils.MyLogger;

public class EMailSNPeopleCollector extends AbstractPeopleCollector {

	
	public EMailSNPeopleCollector(
			PeopleGraph g, Observer o, MyLogger l, Connection c,
			PeopleConfiguration conf) {
		super(g,o,l,c,conf);
	}
	
	@Override
	public void run() {
		long startTime = System.currentTimeMillis();
		this.observer.setCurrentProgress("Fetching names at degree 0");
		
		try {
			/*
			 * Map from SN-Database-Name to Collection of persons in this SN
			 * belonging to the first-degree-network
			 */
			Map<String, Set<NameModel>> firstDegreeNames = getNamesFullfillingCriterias();
			// The count logged is the map size, that is, the number of databases with at least one
			// match.
			logger.info("Starting with " + firstDegreeNames.size() + " people at degree 0.", true);
			observer.progressFinished();
			
			observer.setCurrentProgress("Creating graph up to degree " + config.getDegreeOfSeparationSN());
			createGraphStartingFrom(firstDegreeNames, graph);
			observer.progressFinished();
			
		} catch (SQLException e) {
			logger.error(e.getMessage(), true);
			e.printStackTrace();
		}
		
		observer.finished();
		long endTime = System.currentTimeMillis();
		logger.info("Search completed in " + (endTime-startTime)/1000 + " seconds.", true);
	}
	

	/**
	 * Nodes are keyed per database, so one id in two databases yields two separate nodes. Each
	 * round replaces oldNetwork with the friends just found, and ids seen before reuse their node.
	 */
	private void createGraphStartingFrom(Map<String, Set<NameModel>> firstDegreeNames, PeopleGraph graph) throws SQLException {
		for(Map.Entry<String, Set<NameModel>> e: firstDegreeNames.entrySet()) {
			Set<Integer> oldNetwork = new HashSet<Integer>();
			Set<Integer> newNetwork = new HashSet<Integer>();
			Map<Integer, PeopleNode> id2PeopleNode = new HashMap<Integer, PeopleNode>();
			
			for(NameModel m: e.getValue()) {
				// A non-numeric identifier throws NumberFormatException, which the SQLException
				// handler in run does not catch.
				Integer id = Integer.parseInt(m.getUniqueIdentifier());
				oldNetwork.add(id);
				PeopleNode node = new PeopleNode(m);
				id2PeopleNode.put(id, node);
				graph.addNode(node);
			}

			
			// With degree 1, the seeds S are expanded once, adding every friend F and an edge from
			// S to F, and oldNetwork then holds F. With degree 0 no expansion happens.
			for(int i=0; i < config.getDegreeOfSeparationSN(); i++) {
				for(Integer id:oldNetwork) {
					for(NameModel neuerNNF: DBOperations.getInstance().getSNFriendsOf(e.getKey(),id)) {
						Integer neuerNFID = Integer.parseInt(neuerNNF.getUniqueIdentifier());
						newNetwork.add(neuerNFID);
						PeopleNode n = id2PeopleNode.get(neuerNFID);
						// A friend reached twice reuses the PeopleNode already in the map, so all
						// edges meet on one node.
						if(n == null) {
							n = new PeopleNode(neuerNNF);
							id2PeopleNode.put(neuerNFID, n);
							graph.addNode(n);
						}
						graph.addEdge(id2PeopleNode.get(id),n,1F);
					}
				}
				oldNetwork.clear();
				oldNetwork.addAll(newNetwork);
				newNetwork.clear();
			}
			
			// Add edges for degree of separation
			for(Integer nodeID: oldNetwork) {
				for(NameModel friendOfID: DBOperations.getInstance().getSNFriendsOf(e.getKey(), nodeID)) {
					Integer friendID = Integer.parseInt(friendOfID.getUniqueIdentifier());
					if(id2PeopleNode.keySet().contains(friendID)) {
						graph.addEdge(id2PeopleNode.get(nodeID),id2PeopleNode.get(friendID),1F);
					}
				}
			}
		}
	}


	/**
	 * 
	 * @return map fom SN-database-name to set of namemodels in this database
	 * where firstname and lastname fullfill criterias specified in 
	 * PeopleConfiguration
	 * @throws SQLException
	 */
	private Map<String, Set<NameModel>> getNamesFullfillingCriterias() throws SQLException {
		Map<String, Set<NameModel>> retour = new HashMap<String, Set<NameModel>>();
		
		for(String database: config.getSelectedSNDatabases()) {
			System.out.println(database);
			Set<NameModel> personsInSN = DBOperations.getInstance().findPeopleInSNWith(database,this.config);
			// Databases with no match are left out, so no seed set is empty.
			if(personsInSN.size() > 0) {
				retour.put(database, personsInSN);
			}
		}
		return retour;
	}
}
