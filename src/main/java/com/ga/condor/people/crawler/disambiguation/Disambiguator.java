/*
 * Groups crawled names into trust nets, which are candidate lists keyed by source URL, and can add
 * social-network contact lists fetched in parallel from the database. When web disambiguation is
 * on, it merges overlapping trust nets into clusters and gives each cluster a numbered variant of
 * the query name. Names are compared through prototypes that keep only first and last name, and a
 * synonym map built from name-change records treats renamed people as the same person. The
 * caller's names map is changed in place: contacts are added, matched entries are re-keyed and
 * placeholder disambiguation entries are inserted. The returned nodes are one WebNode per
 * disambiguation page and one per selected social trust net.
 */
package com.ga.condor.people.crawler.disambiguation;

import com.ga.condor.graph.Node;
import com.ga.condor.graph.WebNode;
import com.ga.condor.people.PeopleConfiguration;
import com.ga.condor.people.crawler.NameMergeController;
import com.ga.condor.people.crawler.namemerger.TrailingNumberMerger;
import com.ga.condor.people.db.DBOperations;
import com.ga.condor.people.gui.progress.Observer;
import com.ga.condor.people.model.NameModel;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class Disambiguator {

	private final Connection conn;
	private final PeopleConfiguration conf;
	private final Observer observer;
	/**
	 * Supplied by the caller; this class only appends the social trust nets it selects.
	 */
	private final List<TrustNet> trustNetList;

	public Disambiguator(Connection conn, PeopleConfiguration conf, Observer observer, List<TrustNet> trustNetList) {
		this.conn = conn;
		this.conf = conf;
		this.observer = observer;
		this.trustNetList = trustNetList;
	}

	/**
	 * Web disambiguation takes priority when enabled and a query name is given. Otherwise, if
	 * social contacts are enabled, only those are added. With neither setting, an empty list is
	 * returned and names is left unchanged.
	 */
	public List<Node> disambiguateAndAddSocialNetworkContacts(ConcurrentHashMap<Integer, NameModel> names, NameModel queryName) {
		if (conf.isWebDisambiguation() && queryName != null) {
			return doDisambiguationAndAddSocialNetworkContacts(names, queryName);
		} else if (conf.isAddSNToWeb()) {
			return onlyAddSocialNetworkContacts(names);
		}
		return new LinkedList<Node>();
	}

	/**
	 * With no query name, each looked-up name keeps at most one social trust net: the one sharing
	 * the most names with the web pages or the synonym map. Its contacts are then copied into
	 * names under that trust net's URL.
	 */
	private List<Node> onlyAddSocialNetworkContacts(ConcurrentHashMap<Integer, NameModel> names) {
		List<Node> result = new LinkedList<Node>();
		Map<String, TrustNet> trustNets = getWebTrustNets(names, null);
		Map<NameModel, Map<String, TrustNet>> xingTrustNets = getXingTrustNets(names);
		// Ends the progress display that getXingTrustNets started for the parallel fetch.
		observer.progressFinished();
		// Prototypes of every candidate found on any web page; a social contact counts as relevant
		// if it matches one of these.
		final Set<NameModel> allXingPrototypesForMerge = new HashSet<NameModel>();
		for (TrustNet t : trustNets.values())
			allXingPrototypesForMerge.addAll(createPrototypeListFor(t.getTrustnetCandidates()));
		final Map<NameModel, NameModel> synonymMap = getSynonymMap(names);
		final Map<NameModel, TrustNet> chosenXingTrustNets = getMostFittingXingTrustnets(xingTrustNets, allXingPrototypesForMerge, synonymMap);
		for (NameModel n : chosenXingTrustNets.keySet()) {
			TrustNet t = chosenXingTrustNets.get(n);
			result.add(new WebNode(t.getTrustnetURL(), t.getTrustnetURL(), t.getTrustnetURL(), t.getTrustnetURL(), 0L));
			addXingContacts(t, names, t.getTrustnetURL());
		}
		// The trailing-number merge only runs when social disambiguation is off.
		if (!conf.isSocialDisambiguation()) {
			TrailingNumberMerger s = new TrailingNumberMerger(conn);
			s.mergeNames(names);
		}
		return result;
	}

	/**
	 * Copies are made so that setUrl does not change the objects held by the trust net. Each copy
	 * is keyed by its hashCode, so it replaces any existing entry with the same key.
	 */
	private void addXingContacts(TrustNet t, ConcurrentHashMap<Integer, NameModel> names, String url) {
		NameModel newMain = t.getMainCandidate().deepCopy();
		newMain.setUrl(url);
		names.put(newMain.hashCode(), newMain);
		for (NameModel n : t.getTrustnetCandidates()) {
			NameModel x = n.deepCopy();
			x.setUrl(url);
			names.put(x.hashCode(), x);
		}
	}

	/**
	 * Contacts are not copied here, so setting their URL changes the objects held by the trust net
	 * too.
	 */
	private List<Node> doDisambiguationAndAddSocialNetworkContacts(ConcurrentHashMap<Integer, NameModel> names, NameModel queryName) {

		List<Node> result = new LinkedList<Node>();

		// The query name is left out so that it does not act as a shared name that would merge
		// every page into one cluster in startInsertingFrom.
		Map<String, TrustNet> trustNets = getWebTrustNets(names, queryName);
		Map<NameModel, NameModel> synonymMap;
		TrustNet[] finalTrustNets;
		Map<NameModel, Map<String, TrustNet>> xingTrustNets;
		ConcurrentHashMap<Integer, NameModel> combinedNameList;
		if (conf.isAddSNToWeb()) {
			xingTrustNets = getXingTrustNets(names);

			observer.progressFinished();
			// Web names are deep-copied, so the merge below changes only the combined list and not
			// the caller's names.
			combinedNameList = createNewCombinedNameList(names, xingTrustNets);
			
			NameMergeController s = new NameMergeController(conf, conn);
			s.mergeNames(combinedNameList);
			
			synonymMap = getSynonymMap(combinedNameList);
			
			Set<NameModel> allowedNamesInXingTrustnets = new HashSet<NameModel>();
			for (TrustNet t : trustNets.values())
				allowedNamesInXingTrustnets.addAll(createPrototypeListFor(t.getTrustnetCandidates()));

			// Keeps only social trust nets with a candidate that matches the query, a synonym or a
			// web name, grouped by main-candidate prototype.
			Map<NameModel, List<TrustNet>> xingTrustNetsThatContainQuery = getChosenXingTrustNets(xingTrustNets, queryName, allowedNamesInXingTrustnets, synonymMap);
			// Web trust nets take indices 0 to webCount-1 and social ones follow. Clusters start
			// only from web indices, but a cluster can take in social nets.
			finalTrustNets = getFinalTrustNets(xingTrustNetsThatContainQuery, trustNets);

			if (!conf.isSocialDisambiguation()) {
				new TrailingNumberMerger(conn).mergeNames(combinedNameList);
			}

		} else {
			// Passing an empty map makes the array hold web trust nets only.
			finalTrustNets = getFinalTrustNets(new HashMap<NameModel, List<TrustNet>>(), trustNets);
			synonymMap = getSynonymMap(names);
		}

		// Web trust nets already taken into an earlier cluster must not start a cluster of their
		// own.
		Set<Integer> globallyInserted = new HashSet<Integer>();

		List<Set<NameModel>> insertedNameSets = new LinkedList<Set<NameModel>>();
		List<Set<Integer>> insertedIndices = new LinkedList<Set<Integer>>();
		// Example: with three web nets where 0 and 2 share a name, i=0 gives cluster {0,2}, i=1
		// gives {1}, and i=2 is skipped, so two clusters result.
		for (int i = 0; i < trustNets.values().size(); i++) {
			if (!globallyInserted.contains(i)) {
				Collection<? extends Integer> insertedByThis = startInsertingFrom(i, finalTrustNets, insertedNameSets, insertedIndices, globallyInserted, synonymMap);
				globallyInserted.addAll(insertedByThis);
			}
		}

		Map<String, NameModel> namesToInsert = new HashMap<String, NameModel>();
		Map<Integer, NameModel> idsToInsert = new HashMap<Integer, NameModel>();

		int j = 0;
		//Disambiguationspages anlegen
		for (Set<Integer> insert : insertedIndices) {
			// Cluster j gets a copy of the query name with last name "Smith_j" and rank 0. That
			// one object is shared by every trust net in the cluster.
			NameModel inserted = queryName.deepCopy();
			inserted.setLastname(inserted.getLastname() + "_" + j);
			inserted.setRank(0);
			for (Integer k : insert) {
				// The same variant is recorded by trust net URL, used for re-keying page names,
				// and by array index, used when adding contacts.
				namesToInsert.put(finalTrustNets[k].getTrustnetURL(), inserted);
				
				idsToInsert.put(k, inserted);
				// A main candidate equal to the query name is replaced by the cluster variant, so
				// the contacts added later carry the variant.
				if (finalTrustNets[k].getMainCandidate() != null && finalTrustNets[k].getMainCandidate().equals(queryName))
					finalTrustNets[k].setMainCandidate(inserted);
			}
			j++;
		}
		
		//Namen verschieben
		Set<NameModel> allQueryNameSynonymPrototypes = null;
		try {
			// Holds prototypes of the query name's synonyms plus the query itself, and is used to
			// recognise occurrences of the query on each page.
			allQueryNameSynonymPrototypes = DBOperations.getInstance().getAllQueryNameSynonymPrototypes(queryName, conn);
			allQueryNameSynonymPrototypes.add(queryName);
			for (NameModel n : names.values()) {
				if (allQueryNameSynonymPrototypes.contains(createPrototypeFor(n, true))) {
						NameModel newName = namesToInsert.get(n.getUrl());
						if (newName == null)
							continue;
						NameModel m = newName.deepCopy();
						m.setUrl(n.getUrl());
						m.addContent(n.getContent());
				}
			}
		} catch (SQLException e1) {
			// On a database failure only the stack trace is printed.
			e1.printStackTrace();
		}
		// Each query or synonym occurrence on a clustered page is replaced by a copy of its
		// cluster variant with that page's URL and content. Old keys are removed only after the
		// scan has finished.
		List<Integer> toRemove = new LinkedList<Integer>();
		for (NameModel n : names.values()) {
			if (allQueryNameSynonymPrototypes.contains(createPrototypeFor(n, true))) {
				NameModel newName = namesToInsert.get(n.getUrl());
				if (newName == null)
					continue;
				toRemove.add(n.hashCode());
				NameModel m = newName.deepCopy();
				m.setUrl(n.getUrl());
				m.addContent(n.getContent());
				names.put(m.hashCode(), m);
			}
		}
		for (Integer i : toRemove)
			names.remove(i);
		
		int idx = 0;
		// One variant object is shared by all URLs in a cluster, so this collects each cluster's
		// variant once.
		Set<NameModel> newNamesWithoutDouble = new HashSet<NameModel>();
		for (NameModel v : namesToInsert.values()) {
			if (!newNamesWithoutDouble.contains(v))
				newNamesWithoutDouble.add(v);
		}
		
		for (NameModel v : newNamesWithoutDouble) {
			// Numbering follows HashSet order, so idx need not match the "_j" suffix in the last
			// name.
			v.setUrl("DISAMBIGUATION_" + idx);
			names.put(v.hashCode(), v);
			
			result.add(new WebNode(v.getUrl(), v.getUrl(), v.getUrl(), v.getUrl(), 0L));
			idx++;
		}

		for (Set<Integer> insert : insertedIndices) {
			for (Integer i : insert) {
				if (finalTrustNets[i].getMainCandidate() != null) {
					String trustNetUrl = finalTrustNets[i].getTrustnetURL();
					result.add(new WebNode(trustNetUrl, trustNetUrl, trustNetUrl, trustNetUrl, 0L));
					addXingContacts(finalTrustNets[i], names, trustNetUrl, queryName, idsToInsert, i);
				}
			}
		}

		return result;
	}

	/**
	 * Sizes the array as web count plus the total number of social trust nets in all lists. Web
	 * nets are copied first and social nets placed after them.
	 */
	private TrustNet[] getFinalTrustNets(Map<NameModel, List<TrustNet>> xingTrustNetsThatContainQuery, Map<String, TrustNet> trustNets) {
		int xingTrustNetsCount = 0;
		for (NameModel n : xingTrustNetsThatContainQuery.keySet())
			xingTrustNetsCount += xingTrustNetsThatContainQuery.get(n).size();

		TrustNet[] alltrustNets = new TrustNet[xingTrustNetsCount + trustNets.values().size()];

		int idx = 0;
		for (Iterator<String> it = trustNets.keySet().iterator(); it.hasNext();) {
			String key = it.next();
			alltrustNets[idx] = trustNets.get(key);
			idx++;
		}

		int i = 0;
		for (Iterator<NameModel> it = xingTrustNetsThatContainQuery.keySet().iterator(); it.hasNext();) {
			NameModel n = it.next();
			for (TrustNet t : xingTrustNetsThatContainQuery.get(n)) {
				// Each social trust net that goes into the array is also appended to the shared
				// trustNetList.
				trustNetList.add(t);
				alltrustNets[trustNets.size() + i] = t;
				i++;
			}
		}
		return alltrustNets;
	}

	/**
	 * Web names are deep-copied under their original keys. Social candidates are added by
	 * reference under their hashCode, so they replace any entry with an equal key.
	 */
	private ConcurrentHashMap<Integer, NameModel> createNewCombinedNameList(ConcurrentHashMap<Integer, NameModel> namesFromWeb,
			Map<NameModel, Map<String, TrustNet>> namesFromXing) {
		ConcurrentHashMap<Integer, NameModel> result = new ConcurrentHashMap<Integer, NameModel>();
		for (Integer i : namesFromWeb.keySet())
			result.put(i, namesFromWeb.get(i).deepCopy());
		for (NameModel n : namesFromXing.keySet()) {
			for (String s : namesFromXing.get(n).keySet()) {
				for (NameModel res : namesFromXing.get(n).get(s).getTrustnetCandidates())
					result.put(res.hashCode(), res);
			}
		}
		return result;
	}

	/**
	 * For each looked-up name, counts per account the candidates whose prototype is a synonym key
	 * or value, or a web prototype, and keeps the account with the highest count. Example: counts
	 * {a:2, b:5} select b. Ties go to the first account seen, since the comparison is strict. A
	 * name with no matching candidate gets no entry.
	 */
	private Map<NameModel, TrustNet> getMostFittingXingTrustnets(Map<NameModel, Map<String, TrustNet>> xingTrustNets,
			Set<NameModel> allXingPrototypesForMerge, Map<NameModel, NameModel> synonymMap) {
		Map<NameModel, TrustNet> chosenTrustnets = new HashMap<NameModel, TrustNet>();
		
		for (NameModel name : xingTrustNets.keySet()) {
			Map<String, Integer> countMap = new HashMap<String, Integer>();
			for (String xingName : xingTrustNets.get(name).keySet()) {
				TrustNet currentTrustNet = xingTrustNets.get(name).get(xingName);
				
				NameModel mainCandidatePrototype = createPrototypeFor(currentTrustNet.getMainCandidate(), true);
				for (NameModel tnCandidate : currentTrustNet.getTrustnetCandidates()) {
					NameModel tempPrototypeForCandidate = createPrototypeFor(tnCandidate, true);
					if ((synonymMap.keySet().contains(tempPrototypeForCandidate) ||
							synonymMap.values().contains(tempPrototypeForCandidate) ||
							allXingPrototypesForMerge.contains(tempPrototypeForCandidate))) {
						Integer cnt = countMap.get(xingName);
						if (cnt == null)
							countMap.put(xingName, 1);
						else
							countMap.put(xingName, cnt + 1);
						currentTrustNet.setMainCandidate(mainCandidatePrototype);
					}
				}
			}
			
			int maxSize = 0;
			String maxXingName = "";
			for (String s : countMap.keySet())
				if (countMap.get(s) > maxSize) {
					maxXingName = s;
					maxSize = countMap.get(s);
				}
			
			if (maxSize == 0)
				continue;
			
			TrustNet t = xingTrustNets.get(name).get(maxXingName);
			chosenTrustnets.put(name, t);
			trustNetList.add(t);
		}
		
		return chosenTrustnets;
	}

	/**
	 * The break after the first match adds each trust net at most once, even if several of its
	 * candidates match.
	 */
	private Map<NameModel, List<TrustNet>> getChosenXingTrustNets(Map<NameModel, Map<String, TrustNet>> xingTrustNets, NameModel queryName,
			Set<NameModel> allowedNamesInXingTrustnets, Map<NameModel, NameModel> synonymMap) {
		Map<NameModel, List<TrustNet>> result = new HashMap<NameModel, List<TrustNet>>();

		for (NameModel nOuter : xingTrustNets.keySet()) {
			for (String nInner : xingTrustNets.get(nOuter).keySet()) {

				TrustNet t = xingTrustNets.get(nOuter).get(nInner);

				NameModel prototypeForCandidate = createPrototypeFor(t.getMainCandidate(), true);
				for (NameModel n : t.getTrustnetCandidates()) {
					NameModel tempPrototypeForCandidate = createPrototypeFor(n, true); 
					if (queryName.equals(tempPrototypeForCandidate) || 
							synonymMap.keySet().contains(tempPrototypeForCandidate) ||
							synonymMap.values().contains(tempPrototypeForCandidate) ||
							allowedNamesInXingTrustnets.contains(tempPrototypeForCandidate)) {
						if (!result.containsKey(prototypeForCandidate))
							result.put(prototypeForCandidate, new LinkedList<TrustNet>());
						List<TrustNet> ls = result.get(prototypeForCandidate);
						t.setMainCandidate(prototypeForCandidate);
						ls.add(t);
						result.put(prototypeForCandidate, ls);
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Maps a prototype to the prototype of its changed name, found by the lowercased toString.
	 * Once a prototype is mapped, later names with that prototype are not looked up. Names whose
	 * lookup fails are left out.
	 */
	private Map<NameModel, NameModel> getSynonymMap(ConcurrentHashMap<Integer, NameModel> names) {
		Map<NameModel, NameModel> result = new HashMap<NameModel, NameModel>();
		for (NameModel n : names.values()) {
			NameModel prototypeForCandidate = createPrototypeFor(n, true);
			if (!result.containsKey(prototypeForCandidate))
				try {
					if (DBOperations.getInstance().isNameInNamechangeFrom(n.toString().toLowerCase(), conn))
						result.put(prototypeForCandidate, createPrototypeFor(DBOperations.getInstance().getNameChangeFor(n.toString().toLowerCase(), conn), true));
				} catch (SQLException e) {
					e.printStackTrace();
				}
		}
		return result;
	}

	/**
	 * Runs one fetch task per name on six threads. Each task releases one permit in finally, so
	 * acquiring names.size() permits waits for every task, even those that return early or fail.
	 * If interrupted, the method returns whatever has been collected so far.
	 */
	private Map<NameModel, Map<String, TrustNet>> getXingTrustNets(ConcurrentHashMap<Integer, NameModel> names) {
		ConcurrentHashMap<NameModel, Map<String, TrustNet>> result = new ConcurrentHashMap<NameModel, Map<String, TrustNet>>();
		// Shared by all tasks so that a prototype already taken by one task is skipped by the
		// others.
		Set<NameModel> currentProcessingAndProcessedNames = Collections.synchronizedSet(new HashSet<NameModel>());
		ExecutorService executor = Executors.newFixedThreadPool(6);
		final Semaphore semaphore = new Semaphore(0);

		observer.setCurrentProgress("Getting XING-Contacts", 0, names.size());
		for (NameModel n : names.values()) {
			executor.execute(new XingDBFetcher(semaphore, result, n, currentProcessingAndProcessedNames, observer));
		}
		try {
			// Blocks until all fetchers are done; the pool is shut down afterwards so its threads
			// do not outlive this method.
			semaphore.acquire(names.size());
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		executor.shutdown();
		Map<NameModel, Map<String, TrustNet>> res = new HashMap<NameModel, Map<String, TrustNet>>();
		for (NameModel n : result.keySet()) {
			res.put(n, result.get(n));
		}
		return res;
	}
	
	/**
	 * Fills result with one trust net per account name found for its name's prototype.
	 */
	private class XingDBFetcher implements Runnable {
		private final Semaphore semaphore;
		private ConcurrentHashMap<NameModel, Map<String, TrustNet>> result;
		private final NameModel queryName;
		private final Observer observer;
		private final Set<NameModel> currentProcessingAndProcessedNames;
		private XingDBFetcher(Semaphore semaphore, ConcurrentHashMap<NameModel, Map<String, TrustNet>> result, NameModel queryName, Set<NameModel> currentProcessingAndProcessedNames, Observer observer) {
			this.semaphore = semaphore;
			this.result = result;
			this.queryName = queryName;
			this.observer = observer;
			this.currentProcessingAndProcessedNames = currentProcessingAndProcessedNames;
		}
		@Override
		public void run() {
			try {
				NameModel prototypeForCurrentName = createPrototypeFor(queryName, true);
				// Names whose first name is only an initial are skipped, as are prototypes another
				// task has already handled.
				if (isInitial(queryName.getFirstname()) || currentProcessingAndProcessedNames.contains(prototypeForCurrentName))
					return;
				currentProcessingAndProcessedNames.add(prototypeForCurrentName);
				// Names that appear as the source of a name change get no social contacts.
				if (DBOperations.getInstance().isNameInNamechangeFrom(queryName.toString().toLowerCase(), conn))
					return;
				List<String> availableXingNames = DBOperations.getInstance().getAvailableXingNames(prototypeForCurrentName);
				if (availableXingNames.size() == 0)
					return;

				// An entry is only created when at least one account name exists, so every key in
				// result has a non-empty inner map.
				result.put(prototypeForCurrentName, new HashMap<String, TrustNet>());
				Map<String, TrustNet> currentTrustNetsForName = result.get(prototypeForCurrentName);
				Collection<NameModel> currentTrustList;
				TrustNet currentTrustnet;
				for (String currentTrustNetString : availableXingNames) {
					currentTrustList = DBOperations.getInstance().getXingContactsFor(currentTrustNetString).values();
					// The main candidate is the prototype, and contacts equal to it are left out
					// so the person is not listed as their own contact.
					currentTrustnet = new TrustNet("XING_" + currentTrustNetString);
					currentTrustnet.setMainCandidate(prototypeForCurrentName);
					for (NameModel tCandidate : currentTrustList)
						if (!tCandidate.equals(prototypeForCurrentName))
							currentTrustnet.addTrustCandidate(tCandidate);
					currentTrustNetsForName.put(currentTrustNetString, currentTrustnet);
				}
				return;
			} catch (SQLException e) {
				e.printStackTrace();
				return;
			} finally {
				// Runs on every path, including early returns and SQL failures, so that the wait
				// in getXingTrustNets can finish.
				semaphore.release();
				observer.updateCurrentProgress(1);
			}
		}
	}

	/**
	 * Builds one trust net per URL holding every name found on that page. With a null queryName no
	 * name is skipped.
	 */
	private Map<String, TrustNet> getWebTrustNets(ConcurrentHashMap<Integer, NameModel> names, NameModel queryName) {
		Map<String, TrustNet> webTrustnets = new HashMap<String, TrustNet>();
		TrustNet currentTrustNet;
		for (NameModel name : names.values()) {
			if ((queryName != null && queryName.equals(name)))
				continue;

			currentTrustNet = webTrustnets.get(name.getUrl());
			if (currentTrustNet == null) {
				webTrustnets.put(name.getUrl(), new TrustNet(name.getUrl()));
				currentTrustNet = webTrustnets.get(name.getUrl());
			}

			currentTrustNet.addTrustCandidate(name);
		}
		return webTrustnets;
	}

	/**
	 * Candidates matching the query or its synonyms are swapped for a copy of cluster variant i;
	 * all others are stored as they are.
	 */
	private void addXingContacts(TrustNet t, ConcurrentHashMap<Integer, NameModel> names, String url, NameModel queryName, Map<Integer, NameModel> idsToInsert, Integer i) {
		NameModel newMain = t.getMainCandidate().deepCopy();
		newMain.setUrl(url);
		names.put(newMain.hashCode(), newMain);
		NameModel newName;
		for (NameModel n : t.getTrustnetCandidates()) {
			newName = checkAgainstNewQueryNames(n, queryName, idsToInsert, i);

			NameModel x = newName;
			x.setUrl(url);
			names.put(x.hashCode(), x);
		}
	}

	/**
	 * Loads the query's synonym prototypes from the database again for each candidate.
	 */
	private NameModel checkAgainstNewQueryNames(NameModel n, NameModel queryName, Map<Integer, NameModel> idsToInsert, Integer i) {
		Set<NameModel> allQueryNameSynonymPrototypes = null;
		try {
			allQueryNameSynonymPrototypes = DBOperations.getInstance().getAllQueryNameSynonymPrototypes(queryName, conn);
			allQueryNameSynonymPrototypes.add(queryName);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		if (allQueryNameSynonymPrototypes.contains(createPrototypeFor(n, true)))
			return idsToInsert.get(i).deepCopy();
		else
			return n;
	}

	/**
	 * Builds a cluster from net i. Each pass scans all nets outside this and earlier clusters and
	 * takes in any that share a synonym-resolved prototype with the cluster, until a full pass
	 * adds nothing. Example: net0 {A,B}, net1 {C}, net2 {B,C}. Pass 1 skips net1 and takes net2
	 * via B, which adds C; pass 2 takes net1 via C, giving {0,1,2}.
	 */
	private Collection<? extends Integer> startInsertingFrom(int i, TrustNet[] tn, List<Set<NameModel>> insertedNameSets, List<Set<Integer>> insertedIndices,
			Set<Integer> alreadyInserted, Map<NameModel, NameModel> synonymMap) {
		Set<NameModel> result = new HashSet<NameModel>();
		Set<NameModel> resultPrototypes = new HashSet<NameModel>();
		Set<Integer> insertedByThis = new HashSet<Integer>();

		result.addAll(tn[i].getTrustnetCandidates());
		NameModel prototypeForCurrent;
		for (NameModel n : result) {
			NameModel syn = synonymMap.get(createPrototypeFor(n, true));
			if (syn != null)
				resultPrototypes.add(createPrototypeFor(syn, true));
			else
				resultPrototypes.add(createPrototypeFor(n, true));
		}

		// The index sets and name sets are appended in matching cluster order, so position j in
		// both refers to the same cluster.
		insertedByThis.add(i);
		boolean inserted = true;
		while (inserted) {
			inserted = false;
			for (int j = 0; j < tn.length; j++) {
				if (insertedByThis.contains(j) || alreadyInserted.contains(j))
					continue;
				for (NameModel n : tn[j].getTrustnetCandidates()) {
					NameModel syn = synonymMap.get(createPrototypeFor(n, true));
					if (syn != null)
						prototypeForCurrent = (createPrototypeFor(syn, true)); 
					else
						prototypeForCurrent = (createPrototypeFor(n, true)); 
					if (resultPrototypes.contains(prototypeForCurrent)) {
						for (NameModel nn : tn[j].getTrustnetCandidates()) {
							NameModel syny = synonymMap.get(createPrototypeFor(nn, true));
							if (syny == null)
								syny = nn;
							result.add(syny.deepCopy());
							resultPrototypes.add(createPrototypeFor(syny.deepCopy(), true));
						}
						inserted = true;
						insertedByThis.add(j);
						break;
					}
				}
			}
		}

		insertedIndices.add(insertedByThis);
		insertedNameSets.add(result);
		return insertedByThis;
	}

	/**
	 * With the flag true, the last name is kept unchanged. With it false, trailing digits are
	 * stripped, e.g. "Smith12" becomes "Smith". All callers in this class pass true. Middle name
	 * is set to empty and the remaining fields to null.
	 */
	public static NameModel createPrototypeFor(NameModel prototype, boolean remTrailing) {
		if (remTrailing) {
			return new NameModel(prototype.getFirstname(), "", prototype.getLastname(), null, null);
		}
		
		String lastn = prototype.getLastname();
		while (lastn.length() > 0 && Character.isDigit(lastn.charAt(lastn.length() - 1))) {
			lastn = lastn.substring(0, lastn.length() - 1);
		}
		return new NameModel(prototype.getFirstname(), "", lastn, null, null);
	}

	public static List<NameModel> createPrototypeListFor(List<NameModel> namesTrustnetCandidates) {
		List<NameModel> result = new LinkedList<NameModel>();
		for (NameModel n : namesTrustnetCandidates)
			result.add(createPrototypeFor(n, true));
		return result;
	}

	/**
	 * Returns true for uppercase letters, dots and hyphens ending in a dot, e.g. "J." or "H.-P.",
	 * and false for "J", "Jo." or null and blank values.
	 */
	protected boolean isInitial(String firstname) {
		if (firstname == null || firstname.trim().isEmpty())
			return false;
		return firstname.matches("[A-Z\\.\\-]+\\.");
	}

	/**
	 * Holds an origin string, the candidate list and an optional main candidate, which is null
	 * until it is set.
	 */
	public static class TrustNet {
		private final String trustOrigin;
		private List<NameModel> trustedNames = new LinkedList<NameModel>();
		private NameModel mainCandidate = null;

		private TrustNet(String trustOrigin) {
			this.trustOrigin = trustOrigin;
		}

		/**
		 * The prototype is checked with equals against the full names already stored before the
		 * name is added.
		 */
		private void addTrustCandidate(NameModel name) {
			if (!trustedNames.contains(createPrototypeFor(name)))
				trustedNames.add(name);
		}

		private NameModel createPrototypeFor(NameModel prototype) {
			return new NameModel(prototype.getFirstname(), "", prototype.getLastname(), null, null);
		}

		public String getTrustnetURL() {
			return trustOrigin;
		}

		/**
		 * Returns the live list, so callers that change it change the trust net.
		 */
		public List<NameModel> getTrustnetCandidates() {
			return trustedNames;
		}

		public NameModel getMainCandidate() {
			return mainCandidate;
		}

		public void setMainCandidate(NameModel mainCandidate) {
			this.mainCandidate = mainCandidate;
		}
	}
}
