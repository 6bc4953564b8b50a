/*
 * Builds the people graph from web search results. It loads optional temporary start and stop
 * lists into the database, runs the configured search for result pages, extracts person names from
 * each page in parallel and disambiguates them. It then lets the user drop pages in a selection
 * window and finally adds name nodes and edges for names on the same page, disambiguation groups
 * and trust-net contacts. The search stores its chosen fetcher in usedFetcher, which the
 * extraction step passes to each page worker, so the search must run first. Both temporary list
 * tables are emptied again after the run.
 */
package com.ga.condor.people.crawler.collector;

import com.ga.condor.collector.apiFetchers.DeepWebCrawlerFetcher;
import com.ga.condor.collector.apiFetchers.Fetcher;
import com.ga.condor.graph.CollectorGraph;
import com.ga.condor.graph.DegreeOfSeparationSearch;
import com.ga.condor.graph.Graph;
import com.ga.condor.graph.Node;
import com.ga.condor.graph.Query;
import com.ga.condor.people.PeopleConfiguration;
import com.ga.condor.people.crawler.ContentNameCollector;
import com.ga.condor.people.crawler.NameDetectorController;
import com.ga.condor.people.crawler.disambiguation.Disambiguator;
import com.ga.condor.people.db.DBOperations;
import com.ga.condor.people.graph.PeopleGraph;
import com.ga.condor.people.graph.PeopleNode;
import com.ga.condor.people.gui.LIST_TYPE;
import com.ga.condor.people.gui.WebpageSelectionFrame;
import com.ga.condor.people.gui.progress.Observer;
import com.ga.condor.people.model.NameModel;
import com.ga.condor.utils.Conf;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import javax.swing.JOptionPane;

import org.talberio.studio.servlet.NoMatchingResultsException;
import org.talberio.studio.utils.MyLogger;

public class WebPeopleCollector extends AbstractPeopleCollector {

    /**
     * Assigned in performQuery and passed to each ContentNameCollector. It stays null if no query
     * reached an assigning branch, for example when the Bing key is missing, but then the page
     * list is empty and no worker is created.
     */
    private Fetcher usedFetcher;

    public WebPeopleCollector(
            PeopleGraph g,
            Observer o,
            MyLogger l,
            Connection c,
            PeopleConfiguration conf) {
        super(g, o, l, c, conf);
    }

    @Override
    public void run() {
        processCommonWebSearch(graph);
    }

    /**
     * Runs the configured search and returns the result pages minus ignore-listed URLs. Without a
     * put-me-in name or list it issues the plain query; otherwise it issues one query per name. On
     * a caught failure it logs and returns an empty list.
     */
    private Collection<? extends Node> getWebpageGraph(PeopleConfiguration config) {

        // Only the DegreeOfSeparationSearch and DeepWebCrawler branches of performQuery use this
        // fetcher; the other branches build their own.
        Fetcher fetcher = Fetcher.Type.BING.getFetcher();
        fetcher.setNrResults(config.getNumWebsites());
        fetcher.setLogger(logger);
        observer.setCurrentProgress("Performing Websearch");

        String putMeInName = config.getPutMeInName().trim();
        try {
            if (putMeInName.isEmpty() && !config.isUsePutMeInList()) {
                return cleanInvalidURLs(
                        performQuery(new Query(config.getQuery(), false, false, false), config, fetcher)
                );
            } else {
                List<String> nameCombinations = new LinkedList<String>();
                if (!putMeInName.isEmpty()) {
                    nameCombinations.add(putMeInName);
                }
                if (config.isUsePutMeInList()) {
                    // These are the temporary whitelist names that processCommonWebSearch imported
                    // just before this call.
                    for (NameModel m : DBOperations.getInstance().getTemporaryWhitelistNames()) {
                        nameCombinations.add(m.getFullNameString());
                    }
                }

                List<Node> search = new LinkedList<Node>();
                for (String n : nameCombinations) {
                    // For example, the query physics with the name Ada Lovelace becomes physics
                    // "Ada Lovelace".
                    String query = config.getQuery() + " \"" + n + "\"";
                    // Results of all name queries go into one list, so a page found by two queries
                    // can appear twice.
                    search.addAll(performQuery(new Query(query, false, false, false), config, fetcher));
                }

                return cleanInvalidURLs(search);
            }
        } catch (UnknownHostException e) {
            logger.error(e.getMessage(), true);
        } catch (NoMatchingResultsException e) {
            logger.error(e.getMessage(), true);
        } catch (SQLException e) {
            logger.error(e.getMessage(), true);
        } finally {
            observer.progressFinished();

        }
        logger.error("FAILED TO PERFORM THE SEARCH. RETURNING EMPTY LIST", true);
        return new LinkedList<Node>();
    }

    /**
     * Picks the search strategy by exact match of config.getFetcher() against four labels. Three
     * branches fill a fresh CollectorGraph through DegreeOfSeparationSearch up to the web degree
     * of separation and return its nodes. The deep crawler branch returns its fetch result
     * directly.
     */
    private Collection<? extends Node> performQuery(Query query, PeopleConfiguration config, Fetcher usedFetcher) throws UnknownHostException, NoMatchingResultsException {

        Graph g = new CollectorGraph();
        if (config.getFetcher().equals("DegreeOfSeparationSearch (Google)")) {
            this.usedFetcher = usedFetcher;
            new DegreeOfSeparationSearch().buildResult(query, config.getDegreeOfSeparationWeb(), g, this.usedFetcher, logger);
            return g.getNodes();
        } else if (config.getFetcher().equals("DeepWebCrawler (Google)")) {
            this.usedFetcher = usedFetcher;
            DeepWebCrawlerFetcher deepWebCrawler = new DeepWebCrawlerFetcher(this.usedFetcher);
            return deepWebCrawler.fetch(query);
        } else if (config.getFetcher().equals("Hybrid (Google)")) {
            // The Hybrid branch ignores the passed fetcher and runs the degree search with a new
            // DeepWebCrawlerFetcher.
            this.usedFetcher = new DeepWebCrawlerFetcher();
            new DegreeOfSeparationSearch().buildResult(query, config.getDegreeOfSeparationWeb(), g, this.usedFetcher, logger);
            return g.getNodes();
        } else if (config.getFetcher().equals("Bing (Microsoft)")) {
            // Without a Bing key the user sees a dialog, and an empty set is returned before
            // usedFetcher is assigned. When there are name combinations, this happens once per
            // query.
            if (Conf.get("bing.key", "").equals("")) {
                JOptionPane.showMessageDialog(null, "Can not use Bing as search engine. No Bing key set in configuration. Returning empty node set.");
                return new HashSet<Node>();
            }
            this.usedFetcher = Fetcher.Type.BING.getFetcher();
            query.setMarket(config.getBingMarket());
            new DegreeOfSeparationSearch().buildResult(query, config.getDegreeOfSeparationWeb(), g, this.usedFetcher, logger);
            return g.getNodes();
        }
        // Any other label aborts the search with an exception.
        logger.error("Unknown fetch-type", true);
        throw new IllegalArgumentException("Unknown fetch-type: " + config.getFetcher());
    }

    /**
     * Removes ignore-listed pages from the given collection itself and returns that same
     * collection. Matches are gathered first and removed after the loop, so the collection is not
     * changed while it is being iterated. A page whose check throws SQLException is kept.
     */
    private Collection<? extends Node> cleanInvalidURLs(Collection<? extends Node> collection) {
        List<Node> nodesToRemove = new LinkedList<Node>();
        for (Node n : collection) {
            try {
                if (DBOperations.getInstance().isUrlInIgnoreList(n.getUrl())) {
                    nodesToRemove.add(n);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        collection.removeAll(nodesToRemove);
        return collection;
    }

    /**
     * Runs the name pipeline for the result pages. Query names become root nodes, page workers
     * fill contentNames, and the disambiguator groups the names and receives trustNets. The user
     * then drops pages, and nodes and edges are added. The order matters, because every edge step
     * looks nodes up in modelNodeMap, which addNodesToPeopleGraph fills.
     */
    private void createPeopleGraphFromContents(
            Collection<? extends Node> webpageGraph,
            Graph g,
            String query) {

        NameDetectorController contentNameDetector = new NameDetectorController(config);
        Map<NameModel, Node> modelNodeMap = new HashMap<NameModel, Node>();

        Collection<NameModel> names = null;
        try {
            // Names in the query itself become root nodes. Their URL is cleared, so they never
            // match a result page. If detection throws, names stays null.
            names = contentNameDetector.getNames(query.split("\\s"), query, false);
            for (NameModel m : names) {
                m.setUrl(null);
                modelNodeMap.put(m, g.addRootNode(m.toString()));
            }
        } catch (SQLException e) {
            logger.error(e.getMessage(), true);
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            logger.error(e.getMessage(), true);
            e.printStackTrace();
        }

        //Namen des Dokuments
        ConcurrentHashMap<Integer, NameModel> contentNames = new ConcurrentHashMap<Integer, NameModel>();
        // The pool is shut down after the wait below, so its threads end once their tasks finish.
        ExecutorService backgroundWorker = Executors.newFixedThreadPool(2 * Runtime.getRuntime().availableProcessors());
        // The semaphore starts at zero and is given to every page worker; the acquire below takes
        // one permit per page.
        Semaphore backgroundCounter = new Semaphore(0);
        observer.setCurrentProgress("Getting names from web", 0, webpageGraph.size());
        for (Node n : webpageGraph) {
            ContentNameCollector c = new ContentNameCollector(
                    backgroundCounter,
                    contentNames,
                    query,
                    n.getUrl(),
                    config,
                    observer,
                    1 /* degree of separation for social network crawling */, usedFetcher);
            backgroundWorker.execute(c);
        }
        try {
            // Blocks until as many permits as there are pages have been released, and returns at
            // once when there are no pages. If fewer permits are released, it does not return. If
            // the wait is interrupted, the run goes on with the names collected so far.
            backgroundCounter.acquire(webpageGraph.size());
        } catch (InterruptedException e) {
            logger.error(e.getMessage(), true);
            e.printStackTrace();
        }
        backgroundWorker.shutdown();

        observer.progressFinished();
        observer.progressFinished();

        // The list is passed to the disambiguator below and read afterwards by
        // addSocialNetworkEdgesToPeopleGraph.
        List<Disambiguator.TrustNet> trustNets = new LinkedList<Disambiguator.TrustNet>();
        // Only the first query name, in the collection's iteration order, is passed as the main
        // name. It is null when detection failed or found nothing.
        List<Node> disambiguiertenDokumente = new Disambiguator(conn, config, observer, trustNets).disambiguateAndAddSocialNetworkContacts(
                contentNames,
                names == null || names.size() == 0 ? null : names.iterator().next());


        // The returned URLs are the pages to drop. Matching result pages and every name found on
        // them are removed before any node or edge is added, and they are gathered first so that
        // removal does not disturb the loops over the same collections.
        List<String> URLs = getUserWebsiteSelection(webpageGraph, contentNames);
        List<Node> dokumenteToRemove = new LinkedList<Node>();
        List<Integer> namesToRemove = new LinkedList<Integer>();
        for (String url : URLs) {
            for (Node n : webpageGraph) {
                if (n.getUrl().equalsIgnoreCase(url)) {
                    dokumenteToRemove.add(n);
                    System.out.println("removing " + n.getUrl());
                }
            }
            for (Integer key : contentNames.keySet()) {
                if (contentNames.get(key).getUrl().equalsIgnoreCase(url)) {
                    namesToRemove.add(key);
                    System.out.println("removing: " + contentNames.get(key));
                }
            }
        }
        webpageGraph.removeAll(dokumenteToRemove);
        for (Integer i : namesToRemove) {
            contentNames.remove(i);
        }
        //Search for associations betwen people in same context
        addNodesToPeopleGraph(g, modelNodeMap, contentNames);
        addEdgesToPeopleGraph(webpageGraph, g, modelNodeMap, contentNames);
        //Draw Social-Network-Connections (created in Disambiguator.disambiguateAndAddSocialNetworkContacts)
        //in Graph
        List<Node> disambiguations = new LinkedList<Node>();
        List<Node> xingKandidaten = new LinkedList<Node>();
        // Each returned node is sorted by URL prefix. XING_ nodes are only collected.
        // DISAMBIGUATION_ nodes are linked like pages, so names whose URL equals that pseudo-URL
        // get connected. Any other prefix stops the run with an exception.
        for (Node k : disambiguiertenDokumente) {
            if (k.getUrl().startsWith("XING_")) {
                xingKandidaten.add(k);
            } else if (k.getUrl().startsWith("DISAMBIGUATION_")) {
                disambiguations.add(k);
            } else {
                throw new IllegalArgumentException("Illegal url: " + k.getUrl());
            }
        }
        addEdgesToPeopleGraph(disambiguations, g, modelNodeMap, contentNames);
        addSocialNetworkEdgesToPeopleGraph(trustNets, g, modelNodeMap, contentNames);
    }
    
    /**
     * Groups the full names found on each result page by URL, shows them in a
     * WebpageSelectionFrame and waits for the user's choice. Only pages with at least one name
     * appear in the window. The wait ends when one permit is released on counter, which only the
     * frame receives. On interruption the method returns null.
     */
    private List<String> getUserWebsiteSelection(Collection<? extends Node> webpageGraph, ConcurrentHashMap<Integer, NameModel> contentNames) {
        Semaphore counter = new Semaphore(0);
        Map<String, Set<String>> domainWebpagesMap = new HashMap<String, Set<String>>();
        for (Node n : webpageGraph) {
            String URL = n.getUrl();
            for (Integer key : contentNames.keySet()) {
                if (contentNames.get(key).getUrl().equalsIgnoreCase(URL)) {
                    Set<String> webpageNames = domainWebpagesMap.get(URL);
                    if (webpageNames == null) {
                        webpageNames = new HashSet<String>();
                    }
                    webpageNames.add(contentNames.get(key).getFullNameString());
                    domainWebpagesMap.put(URL, webpageNames);
                }
            }
        }
        WebpageSelectionFrame frame = new WebpageSelectionFrame(domainWebpagesMap, counter);
        try {
            counter.acquire();
            return frame.getSelectedURLs();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     *
     * @param trustNets TrustNets mit dem Hauptkandidaten und den zugehörigen
     * TrustNet-Kandidaten.
     * @param g der Graph in der die kante eingetragen werden soll.
     * @param modelNodeMap Map von Namen auf Knoten
     * @param sidebarNames Map von IDs auf Namen
     */
    private void addSocialNetworkEdgesToPeopleGraph(
            List<Disambiguator.TrustNet> trustNets,
            Graph g,
            Map<NameModel, Node> modelNodeMap,
            ConcurrentHashMap<Integer, NameModel> sidebarNames) {
        for (Disambiguator.TrustNet trustNet : trustNets) {
            // Lookups use the social-disambiguation setting from the config rather than the fixed
            // true used for page edges. Each member without a node is reported on standard error
            // and skipped, and so is every member when the main candidate has no node.
            PeopleNode s = (PeopleNode) modelNodeMap.get(Disambiguator.createPrototypeFor(trustNet.getMainCandidate(), config.isSocialDisambiguation()));
            for (NameModel m : trustNet.getTrustnetCandidates()) {
                Node end = modelNodeMap.get(Disambiguator.createPrototypeFor(m, config.isSocialDisambiguation()));
                if (s == null || end == null) {
                    System.err.println("NULL for " + m.getFullNameString()
                            + " in trustnet " + trustNet.getTrustnetURL());
                } else {
                    g.addEdge(s, end, 1F);
                }
            }
        }
    }

    /**
     * Temporary lists are loaded only when their path setting is non-blank, and each table is
     * emptied first so that it holds only that file's names. The whitelist must be loaded before
     * the search, because getWebpageGraph reads it to build name queries.
     */
    private void processCommonWebSearch(Graph graph) {
        if (!config.getTemporaryWhitelist().trim().isEmpty()) {
            logger.info("Importing temporary startlist.", true);
            try {
                DBOperations.getInstance().truncateTable("cp_whitelist", "tempwhitelist");
            } catch (SQLException e) {
                logger.error(e.getMessage(), true);
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                logger.error(e.getMessage(), true);
                e.printStackTrace();
            }
            importListInDB(config.getTemporaryWhitelist(), LIST_TYPE.whitelist);
        }
        if (!config.getTemporaryBlacklist().trim().isEmpty()) {
            logger.info("Importing temporary stoplist.", true);
            try {
                DBOperations.getInstance().truncateTable("cp_blacklist", "tempblacklist");
            } catch (SQLException e) {
                logger.error(e.getMessage(), true);
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                logger.error(e.getMessage(), true);
                e.printStackTrace();
            }
            importListInDB(config.getTemporaryBlacklist(), LIST_TYPE.blacklist);
        }
        logger.info("Starting process of collecting people", true);
        logger.debug("Starting search process", true);
        observer.setCurrentProgress("Getting Query", 0, 1);
        observer.setCurrentProgress("Getting Query", 1, 1);
        observer.progressFinished();
        // getWebpageGraph runs before createPeopleGraphFromContents, which assigns usedFetcher
        // before the page workers need it.
        createPeopleGraphFromContents(getWebpageGraph(config), graph, config.getQuery());
        logger.info("Finished search process", true);
        // These lines are reached even when the search failed or found nothing, but not when an
        // unchecked exception leaves the steps above.
        try {
            // Reset temporary lists
            DBOperations.getInstance().truncateTable("cp_whitelist", "tempwhitelist");
            DBOperations.getInstance().truncateTable("cp_blacklist", "tempblacklist");
        } catch (SQLException e) {
            logger.error(e.getMessage(), true);
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            logger.error(e.getMessage(), true);
            e.printStackTrace();
        }
    }

    /**
     * Reads the file as ISO-8859-1 and adds each line of the form firstname;lastname to the
     * temporary table for the list type. A line is used only if splitting on ';' gives exactly two
     * parts and both parts are non-empty after trimming. For example, 'Ada ; Lovelace' adds Ada
     * and Lovelace, while 'Ada;' or 'Ada;B;C' is skipped.
     */
    private void importListInDB(String filepath, LIST_TYPE type) {
        BufferedReader br = null;
        try {
            // Open the file at the given path
            FileInputStream fstream = new FileInputStream(filepath);
            // Get the object of DataInputStream
            DataInputStream in = new DataInputStream(fstream);
            br = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
            String strLine;
            //Read File Line By Line
            while ((strLine = br.readLine()) != null) {
                if (strLine.split(";").length == 2) {
                    String firstname = strLine.split(";")[0].trim();
                    String lastname = strLine.split(";")[1].trim();
                    switch (type) {
                        case blacklist:
                            if (!firstname.isEmpty() && !lastname.isEmpty()) {
                                DBOperations.getInstance().addNameToNamelist("cp_blacklist", "tempblacklist", firstname, lastname);
                            }
                            break;
                        case whitelist:
                            if (!firstname.isEmpty() && !lastname.isEmpty()) {
                                DBOperations.getInstance().addNameToNamelist("cp_whitelist", "tempwhitelist", firstname, lastname);
                            }
                            break;
                        default:
                            throw new IllegalArgumentException("Unknown list-type. Please check!");
                    }
                }
            }
        } //Catch exception if any
        catch (Exception e) {
            // Any failure, such as a missing file, a database error or the default switch case,
            // stops reading at that line, and names already added stay in the table. The reader is
            // closed in finally.
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                logger.error(e.getMessage(), true);
                e.printStackTrace();
            }

        }
    }
}
