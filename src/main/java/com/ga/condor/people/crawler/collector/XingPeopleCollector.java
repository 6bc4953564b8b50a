package com.ga.condor.people.crawler.collector;

import com.ga.condor.graph.Graph;
import com.ga.condor.graph.Node;
import com.ga.condor.people.PeopleConfiguration;
import com.ga.condor.people.crawler.namemerger.TrailingNumberMerger;
import com.ga.condor.people.db.DBOperations;
import com.ga.condor.people.graph.PeopleGraph;
import com.ga.condor.people.graph.PeopleNode;
import com.ga.condor.people.gui.PeopleDialog;
import com.ga.condor.people.gui.XingContactSelection;
import com.ga.condor.people.gui.progress.Observer;
import com.ga.condor.people.model.NameModel;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;

import javax.swing.JOptionPane;

import org.talberio.studio.utils.MyLogger;

/**
 * Collector that use XING database information to collect information about
 * people
 * 
 * 
 */
public class XingPeopleCollector extends AbstractPeopleCollector {

	public XingPeopleCollector(PeopleGraph graph, Observer observer, MyLogger logger, Connection conn, PeopleConfiguration config) {
		super(graph, observer, logger, conn, config);
	}

	/**
	 * Process query with at least one advanced option
	 * 
	 * @param graph
	 *            The graph to work with
	 */
	private void processAdvancedOptionSearch(Graph graph) {
		try {
			observer.setCurrentProgress("Querying XING-database");
			Map<String, NameModel> xingNamesWithRank = new HashMap<String, NameModel>();

			// Check if advanced options and name search were set
			if (config.getQueryType() == PeopleConfiguration.QUERY_TYPE.PEOPLE_SEARCH && config.getQuery().split("\\s").length >= 2 && !config.areAdvancedOptionsSet()) {
				// We have a name search and no advanced options
				String[] tmpSplit = config.getQuery().split("\\s");
				String firstname = tmpSplit[0].trim();
				String lastname = "";
				// Just concat all words the user typed
				for (int i = 1; i < tmpSplit.length; i++)
					lastname += tmpSplit[i] + " ";
				lastname = lastname.trim();

				// Remove " marks, as we know have a name search and not a
				// web search query
				firstname = firstname.replaceAll("\"", "");
				lastname = lastname.replaceAll("\"", "");

				// Generate model and get info from xcrawler
				NameModel model = new NameModel(firstname, "", lastname, "", null);
				List<String> xingNames = DBOperations.getInstance().getAvailableXingNames(model);
				// If result is empty, there is no user in the database who
				// matches
				if (xingNames.size() == 0) {
					logger.error("No matching results for given name in XING-database", true);
					return;
				}
				// Get map of all contacts of every crawled user with the given name
				Map<String, List<String>> contacts = new HashMap<String, List<String>>();
				for (String name : xingNames) {
					// Get info from xcrawler
					Map<String, NameModel> possibleNodes = DBOperations.getInstance().getXingContactsFor(name);
					// Get names as String list
					List<String> entry = new LinkedList<String>();
					for (NameModel node : possibleNodes.values())
						entry.add(node.toString());
					// and add it to the map
					contacts.put(name, entry);
				}
				NameModel nameModel = null;
				// With several database users of the same name, the user picks one by comparing
				// their contact lists.
				if (contacts.size() > 1) {
					// We have to let the user decide, which name is the right one
					Semaphore sem = new Semaphore(0);
					XingContactSelection contactSelection = new XingContactSelection(contacts, config.getQuery(), sem);
					contactSelection.showSelection();
					// Blocks this collector thread until the selection dialog releases the
					// semaphore. The permit count starts at 0, so acquire cannot return before the
					// user has chosen.
					sem.acquire(); // wait for user input
					
					// Only reached with more than one candidate. With exactly one, the else branch
					// takes the single key directly.
					nameModel = DBOperations.getInstance().getXingUserByID(contactSelection.getSelectedName());
				} else {
					// We have no ambiguities, add single found User as start
					// node
					nameModel = DBOperations.getInstance().getXingUserByID(contacts.keySet().iterator().next());
				}

				// The key is the unique identifier, which already carries the "XING_" prefix that is
				// later stripped with substring(5) during contact expansion.
				xingNamesWithRank.put(nameModel.getUniqueIdentifier(), nameModel);

			} else {
				xingNamesWithRank = DBOperations.getInstance().getXingNamesWithAdvancedOptions(config);
				String[] options = { "Yes", "No" };
				String message = "";
				// Give user an estimate how much data he has to load :)
				if (config.getNumSocialWeb() == 0) {
					message = "There are " + xingNamesWithRank.size() + " candidates at degree 0.\n";
				} else if (config.getNumSocialWeb() == 1) {
					// The estimate assumes about 20 contacts per person, e.g. 5 candidates give
					// about 100 at degree 1 and 2000 (5 * 400) at degree 2.
					message = "There are " + xingNamesWithRank.size() + " candidates at degree 0. \nSo the estimated size of contacts at degree 1 will be " + xingNamesWithRank.size()
							* 20 + ".\n";
				} else if (config.getNumSocialWeb() == 2) {
					message = "There are " + xingNamesWithRank.size() + " candidates at degree 0. \nSo the estimated size of contacts at degree 1 will be " + xingNamesWithRank.size()
							* 20 + " \nand the size of degree 2 is about " + xingNamesWithRank.size() * 400 + ".\n";
				} else {
					throw new IllegalArgumentException("Unknown size of number social network contacts.");
				}
				message = message + " \nAre you sure to continue the progress? \nYou are also able to cancel en refine the search parameters.";
				// With no candidates there is nothing to confirm, so the dialog is skipped. This
				// check runs after the message is built, so an unsupported degree still throws
				// first.
				if(xingNamesWithRank.size() == 0)
					return;
				((PeopleDialog.ProgressTask) observer).setForeground(false);
				int selection = JOptionPane.showOptionDialog(null, message, "Are you sure to continue?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
				((PeopleDialog.ProgressTask) observer).setForeground(true);
				// Index 1 is "No". Closing the dialog returns -1, which continues like "Yes".
				if (selection == 1) {
					logger.info("User canceled xing attribute query", true);
					return;
				}
			}
			observer.progressFinished();

			// Required degrees of interest are set
			Map<String, List<String>> contactToStart = new HashMap<String, List<String>>();
			Map<String, NameModel> startContacts = new HashMap<String, NameModel>();

			// First time take the xing result as startpeople
			for (int i = 0; i <= config.getNumSocialWeb(); i++) {
				Map<String, NameModel> currentContacts = new HashMap<String, NameModel>();
				// First get all contacts for all nodes of given rank
				if (i == 0) {
					for (NameModel model : xingNamesWithRank.values()) {
						startContacts.put(model.getUniqueIdentifier(), model);
					}
				}

				// Then getcontacts of current degree and add an entry to
				// contactToStart
				int progress = 0;
				for (NameModel model : startContacts.values()) {
					observer.setCurrentProgress("Adding XING-Friends (Degree: " + i + " of " + config.getNumSocialWeb() + ")", progress, startContacts.size());
					progress++;
					List<String> entryList = contactToStart.get(model.getUniqueIdentifier());
					if (entryList == null) {
						// Remember: Map.get returns null, if the key was not found
						Map<String, NameModel> contacts = DBOperations.getInstance().getXingContactsFor(model.getUniqueIdentifier().substring(5, model.getUniqueIdentifier().length()));
						currentContacts.putAll(contacts);
						contactToStart.put(model.getUniqueIdentifier(), new LinkedList<String>());
						entryList = contactToStart.get(model.getUniqueIdentifier());
						for (NameModel contact : contacts.values()) {
							entryList.add(contact.getUniqueIdentifier());
						}
					}
				}
				// Rank is the degree at which a person was first reached. Because later degrees
				// never overwrite entries already in xingNamesWithRank, the lowest degree wins.
				for (NameModel model : startContacts.values()) {
					model.setRank(i);
				}
				for (NameModel model : startContacts.values()) {
					if (!xingNamesWithRank.containsKey(model.getUniqueIdentifier())) {
						xingNamesWithRank.put(model.getUniqueIdentifier(), model);
					}
				}

				// The contacts found at this degree become the start set of the next degree.
				// Contacts already expanded are skipped above because contactToStart already holds
				// their key.
				startContacts = currentContacts;
			}
			observer.progressFinished();

			// Keys are the hash codes of the string identifiers. Two identifiers with equal hashes
			// would overwrite each other here.
			Map<Integer, NameModel> contactsToMerge = new HashMap<Integer, NameModel>();
			for (String key : xingNamesWithRank.keySet()) {
				contactsToMerge.put(key.hashCode(), xingNamesWithRank.get(key));
			}

			// Merge Names we have xing info, but set name together, xing
			// contacts have default name together!
			if (!config.isSocialDisambiguation()) {
				// Merging only happens without social disambiguation. It works on the models
				// shared with xingNamesWithRank, not on copies of the maps.
				TrailingNumberMerger merger = new TrailingNumberMerger(conn);
				merger.mergeNames(contactsToMerge);
			}

			Map<String, Node> nameToNode = new HashMap<String, Node>();
			// Create nodes for every person we found in XING
			int progress = 0;
			for (NameModel model : xingNamesWithRank.values()) {
				observer.setCurrentProgress("Adding node to graph", progress, xingNamesWithRank.values().size());
				Node node = new PeopleNode(model);
				nameToNode.put(model.getUniqueIdentifier(), node);
				graph.addNode(node);
				progress++;
			}
			observer.progressFinished();

			progress = 0;
			// Add all edge to graph
			for (String key : contactToStart.keySet()) {
				observer.setCurrentProgress("Adding edges to graph", progress, contactToStart.size());
				for (String node : contactToStart.get(key)) {
					// Check if node exists, maybe Node was removed after merger
					if (nameToNode.get(node) != null)
						graph.addEdge(nameToNode.get(key), nameToNode.get(node), (float) 1.0);
				}
				progress++;
			}
			observer.progressFinished();

		} catch (SQLException ex) {
			ex.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		if (config.isSocialWeb() && config.isUseXINGSource()) {
			// The advanced search runs for advanced options or for any non-empty people query.
			// processAdvancedOptionSearch then decides between a name lookup and an attribute
			// search.
			if (config.areAdvancedOptionsSet() || (config.getQueryType() == PeopleConfiguration.QUERY_TYPE.PEOPLE_SEARCH && !config.getQuery().isEmpty())) {
				logger.info("Advanced infos set. Using social network attribute search", true);
				processAdvancedOptionSearch(graph);
			}
		}

	}

}
