/*
 * Base for the name merge steps: each subclass links, rewrites or drops entries of a name map in
 * mergeNames, using the shared database helpers below.
 */
package com.ga.condor.people.crawler.namemerger;

import com.ga.condor.people.PeopleConfiguration;
import com.ga.condor.people.db.DBOperations;
import com.ga.condor.people.model.NameModel;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public abstract class AbstractNameMerger {

	private final PeopleConfiguration conf;
	private final Connection con;

	public AbstractNameMerger(PeopleConfiguration conf, Connection con) {
		this.conf = conf;
		this.con = con;
	}

	public abstract void mergeNames(Map<Integer, NameModel> nameMap);

	protected List<NameModel> getWhitelistedNames() {
		// Reads conf, so a subclass that passed a null configuration gets a NullPointerException
		// here.
		return DBOperations.getInstance().getWhitelistNames(conf.getWhitelistTables());
	}

	protected void addNameChangeEntry(NameModel sourceName, NameModel targetName) {
		try {
			DBOperations.getInstance().addNameChangeLink(sourceName, targetName,con);
		} catch (SQLException e) {
			// A failed insert is only printed, and the merge carries on without that link.
			e.printStackTrace();
		}
	}

}
