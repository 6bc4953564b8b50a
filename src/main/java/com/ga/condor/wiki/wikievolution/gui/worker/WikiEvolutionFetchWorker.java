/*
 * Runs the whole fetch pipeline on a SwingWorker background thread: it gets candidate start
 * articles, lets the user pick from them, fetches the dynamic (revision-timed) network, then
 * fetches the static network dated at the dynamic network's lowest timestamp. Each graph is
 * written through one database writer on the shared connection. The static fetch must follow the
 * dynamic one because it needs that timestamp. When the configuration asks for it, a combined
 * graph built from both is written as a third dataset, also tagged "Dynamic". Nothing is returned;
 * the results exist only in the database and the console messages.
 */
package com.ga.condor.wiki.wikievolution.gui.worker;

import com.ga.condor.wiki.wikievolution.db.WikiEvolutionDBWriter;
import com.ga.condor.wiki.wikievolution.fetcher.CombinedNetworkCreator;
import com.ga.condor.wiki.wikievolution.fetcher.WikiDynamicNetworkFetcher;
import com.ga.condor.wiki.wikievolution.fetcher.WikiStartArticleFetcher;
import com.ga.condor.wiki.wikievolution.fetcher.WikiStaticNetworkFetcher;
import com.ga.condor.wiki.wikievolution.model.WikiEvolutionConfiguration;
import com.ga.condor.wiki.wikievolution.model.WikiEvolutionGraph;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.SwingWorker;

import org.talberio.studio.webcollector.Console;

public class WikiEvolutionFetchWorker extends SwingWorker<Void, Void> {

	
	
	/**
	 * These inputs never change after construction: the configuration drives every fetcher and the
	 * writer, the connection backs all three database writes, and the frame is handed to the start
	 * article and dynamic fetchers.
	 */
	private final WikiEvolutionConfiguration config;
	private final Connection conn;
	private final JFrame      gui;
	
	public WikiEvolutionFetchWorker(JFrame gui,WikiEvolutionConfiguration config, Connection conn){
		this.config = config;
		this.conn   = conn;
		this.gui    = gui;
	}
	
	@Override
	protected Void doInBackground() throws Exception {
		WikiStartArticleFetcher fetcher = new WikiStartArticleFetcher(config, gui);
		Set startArticles = fetcher.fetchStartArticles();
		//nothing to start with
		if(startArticles.size()==0){
			return null;
		}
		
		//now where we have done the first (optional) requests, start:
		//1. fetching the dynamic evolution network with user defined configuration
		//2. fetching the static network from the dynamic network's lowest timestamp
		//3. optionally combining the dynamic and the static network
		Console.setMsg("Requesting base-url: " + config.getLanguage().getPrefix() + "." + config.getRequestDomain(), true);
		Set                                selectedArticles        = fetcher.requestUserStartArticleSelection(startArticles);
		Console.setMsg("User selected " + selectedArticles.size() + " articles to start with.", true);
		Console.setMsg("Start fetching dynamic network in given time-sequence", true);
		
		WikiDynamicNetworkFetcher          evolutionFetcher        = new WikiDynamicNetworkFetcher(gui, config);
		WikiEvolutionGraph                 evolutionGraph          = evolutionFetcher.fetchArticleEvolutionFor(selectedArticles);
		Console.setMsg("Finished fetching dynamic network", true);
		
		
		// The lowest timestamp is only known after fetchArticleEvolutionFor has run; when it is
		// null the current time is used instead, so the static fetch still gets a date.
		Timestamp                          lowestTimestamp         = evolutionFetcher.getLowestTimestamp();
		if(lowestTimestamp==null){
			Console.setMsg("Lowest timestamp of fetched dynamic network is null. Setting timestamp to current date.", true);
			lowestTimestamp = new Timestamp(System.currentTimeMillis());
		}
		
		Console.setMsg("Start writing dynamic network into database", true);
		// A single writer is reused for the dynamic, static and optional combined graphs, and the
		// tag passed as the third argument tells them apart.
		WikiEvolutionDBWriter              evolutionDBWriter    = new WikiEvolutionDBWriter(conn);
		evolutionDBWriter.createGraphWithAllNodes(config,evolutionGraph,"Dynamic");
		Console.setMsg("Start fetching static network", true);
		//fetch static wiki articles from the lowest date of the dynamic network
		WikiStaticNetworkFetcher           staticFetcher        = new WikiStaticNetworkFetcher(lowestTimestamp,config);
		WikiEvolutionGraph                 staticGraph          = staticFetcher.fetchGraph(selectedArticles);
		Console.setMsg("Finished fetching static network", true);
		Console.setMsg("Start writing static network into database", true);
		evolutionDBWriter.createGraphWithAllNodes(config,staticGraph,"Static");
		Console.setMsg("Finished writing static network into database", true);
		
		if(this.config.isCreateCombinedDataset()){
			Console.setMsg("Creating new dynamic dataset with nodes from static network only.", true);
			CombinedNetworkCreator             combiner             = new CombinedNetworkCreator(staticGraph,evolutionGraph,config);
			WikiEvolutionGraph                 combinedNetwork      = combiner.getCombinedNetwork();
			evolutionDBWriter.createGraphWithAllNodes(config, combinedNetwork, "Dynamic");
			Console.setMsg("Combined network stored.", true);
		}
		
		
		
		
		return null;
	}

}
