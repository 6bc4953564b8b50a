/*
 * Finds person names in a text that has already been split into tokens, by running several
 * name-syntax detectors and gathering their results into one map keyed by integer. The constructor
 * builds a restriction checker and the detector chain from the configuration. getNames first adds
 * every name the separate whitelist detector finds, with no restriction check. It then runs each
 * detector of the chain in insertion order, optionally filtering the names through the restriction
 * checker. Each detector's own addNameModelObject decides how a name enters the shared map.
 */
package com.ga.condor.people.crawler;

import com.ga.condor.people.PeopleConfiguration;
import com.ga.condor.people.crawler.namerestriction.NameRestrictionChecker;
import com.ga.condor.people.crawler.namesyntaxdetector.AbstractNameSyntaxDetector;
import com.ga.condor.people.crawler.namesyntaxdetector.HybridNameSyntaxDetector;
import com.ga.condor.people.crawler.namesyntaxdetector.LastnameCommaInitSyntaxDetector;
import com.ga.condor.people.crawler.namesyntaxdetector.PutMeInAndQueryNameSyntaxDetector;
import com.ga.condor.people.crawler.namesyntaxdetector.WhitelistNameSyntaxDetector;
import com.ga.condor.people.model.NameModel;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NameDetectorController {

	
	private final WhitelistNameSyntaxDetector whitelistDetector;
	private final PeopleConfiguration config;
	
	/**
	 * Filled once by initSyntaxDetectors during construction and run in this insertion order by
	 * getNames.
	 */
	private final List<AbstractNameSyntaxDetector>	nameSyntaxDetectors	= new LinkedList<AbstractNameSyntaxDetector>();
	private final NameRestrictionChecker	nameRestrictionChecker;
	
	
	public NameDetectorController(PeopleConfiguration config) {
		this.config	= config;
		nameRestrictionChecker	= new NameRestrictionChecker(config);
		whitelistDetector	= new WhitelistNameSyntaxDetector(config.getWhitelistTables());
		initSyntaxDetectors();
	}
	
	private void initSyntaxDetectors () {
		nameSyntaxDetectors.add(new HybridNameSyntaxDetector(config));
		nameSyntaxDetectors.add(new PutMeInAndQueryNameSyntaxDetector(config));
		
		nameSyntaxDetectors.add(new LastnameCommaInitSyntaxDetector());
		
		nameSyntaxDetectors.add(new WhitelistNameSyntaxDetector(config.getWhitelistTables()));
	}
	
	/**
	 * documentIdentifier is passed to every detector along with the tokens; when checkRestrictions
	 * is false every detected name is added unfiltered.
	 */
	public Collection<NameModel>	getNames (String[] textToScan, String documentIdentifier, boolean checkRestrictions) throws SQLException, ClassNotFoundException {
		Map<Integer, NameModel>	nameList	= new HashMap<>();
		Collection<NameModel>	curNamesInWhitlist	= whitelistDetector.detectNames(documentIdentifier, textToScan);
		for (NameModel n : curNamesInWhitlist) {
			whitelistDetector.addNameModelObject(n, nameList);
			System.out.println("Adding (white): " + n.getFullNameString());
		}
		
		for (AbstractNameSyntaxDetector nameSyntaxDetector : nameSyntaxDetectors) {
			Collection<NameModel>	curNames	= nameSyntaxDetector.detectNames(documentIdentifier, textToScan);
			for (NameModel n : curNames) {
				// With checkRestrictions true, names the checker reports as restricted are
				// dropped; the whitelist names added above never pass through this check.
				if (checkRestrictions && ! nameRestrictionChecker.isNameRestricted(n)) {
					System.out.println("Adding (checked): " + n.getFullNameString());
					nameSyntaxDetector.addNameModelObject(n, nameList);
				} else if (!checkRestrictions) {
					nameSyntaxDetector.addNameModelObject(n, nameList);
					System.out.println("Adding (unchecked): " + n.getFullNameString());
				}
			}
		}
		
		// Returns the values view of a map local to this call, so callers get one model per key.
		return nameList.values();		
	}
}
