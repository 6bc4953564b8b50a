/*
 * Applies a fixed sequence of name mergers to a shared map of name models keyed by integer. The
 * constructor creates the four mergers, one of which also takes the configuration. mergeNames
 * hands the same map to each merger in turn, so every later merger sees the map as the earlier
 * ones left it.
 */
package com.ga.condor.people.crawler;

import com.ga.condor.people.PeopleConfiguration;
import com.ga.condor.people.crawler.namemerger.AbstractNameMerger;
import com.ga.condor.people.crawler.namemerger.FirstAndLastnameExchangedMerger;
import com.ga.condor.people.crawler.namemerger.InitialAsFirstname;
import com.ga.condor.people.crawler.namemerger.ShortNameMerger;
import com.ga.condor.people.crawler.namemerger.TrailingSMerger;
import com.ga.condor.people.model.NameModel;

import java.sql.Connection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NameMergeController {

	private List<AbstractNameMerger>	mergers	= new LinkedList<AbstractNameMerger>();
	
	public NameMergeController(PeopleConfiguration configuration, Connection conn) {
		mergers.add(new InitialAsFirstname(configuration, conn));
		mergers.add(new ShortNameMerger(conn));
		mergers.add(new TrailingSMerger(conn));
		mergers.add(new FirstAndLastnameExchangedMerger(conn));
	}
	
	public void mergeNames(Map<Integer, NameModel> nameList) {
		for (AbstractNameMerger merger : mergers) {
			merger.mergeNames(nameList);
		}
	}
}
