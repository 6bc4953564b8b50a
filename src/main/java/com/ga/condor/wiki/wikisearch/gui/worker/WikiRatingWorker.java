package com.ga.condor.wiki.wikisearch.gui.worker;

import com.ga.condor.wiki.common.model.WikiGraph;
import com.ga.condor.wiki.wikisearch.WikiRatingConfiguration;
import com.ga.condor.wiki.wikisearch.fetcher.rating.AbstractRating;
import com.ga.condor.wiki.wikisearch.fetcher.rating.ActualityRating;
import com.ga.condor.wiki.wikisearch.fetcher.rating.BidirectionalRating;
import com.ga.condor.wiki.wikisearch.fetcher.rating.CoAuthorshipRating;
import com.ga.condor.wiki.wikisearch.fetcher.rating.CombinatedRating;
import com.ga.condor.wiki.wikisearch.fetcher.rating.ImportanceRating;
import com.ga.condor.wiki.wikisearch.fetcher.rating.NoRating;
import com.ga.condor.wiki.wikisearch.fetcher.rating.NumLinkRating;
import com.ga.condor.wiki.wikisearch.fetcher.rating.NumLinkSummedUpRating;
import com.ga.condor.wiki.wikisearch.fetcher.rating.QualityRating;
import com.ga.condor.wiki.wikisearch.fetcher.rating.WikiBacklinkRating;
import com.ga.condor.wiki.wikisearch.gui.WikiResultTable;
import com.ga.condor.wiki.wikisearch.model.WikiGraphTool;

import java.sql.Connection;
import java.util.List;

import javax.swing.SwingWorker;

import org.talberio.studio.webcollector.Console;

/**
 * SwingWorker that computes the rating of a graph and shows the results of
 * that rating.
 * 
 */
public final class WikiRatingWorker extends SwingWorker<Void, Void> {

	private final WikiRatingConfiguration config;
	private final Connection con;

	public WikiRatingWorker(Connection con, WikiRatingConfiguration config) {
		this.con = con;
		this.config = config;
	}

	@Override
	protected Void doInBackground() throws Exception {
		// Runs on the background thread; rating and graph splitting stay off the Swing event
		// thread.
		Console.setMsg("Calculate rating", true);

		AbstractRating algorithm = null;

		// Each enum value maps to exactly one rating class; some need the configuration for their
		// parameters, others take none.
		switch (config.getRatingAlgorithm()) {
		case bidirectional:// Bidirectional Rating algorithm
			algorithm = new BidirectionalRating();
			break;
		case indegree:// In-Degree rating algorithm
			algorithm = new WikiBacklinkRating(config);
			break;
		case importance:// Importance rating algorithm
			algorithm = new ImportanceRating();
			break;
		case quality:// Quality rating algorithm
			algorithm = new QualityRating();
			break;
		case actuality:// Actuality rating algorithm
			algorithm = new ActualityRating(config);
			break;
		case norating:// No Rating algorithm
			algorithm = new NoRating();
			break;
		case combined:// The combined rating
			algorithm = new CombinatedRating(config);
			break;
		case coauthor:// Coauthorship rating algorithm
			algorithm = new CoAuthorshipRating(config);
			break;
		case numlink:// Number of links rating algorithm
			algorithm = new NumLinkRating();
			break;
		case numlinksummedup:// Number of links summed up rating algorithm
			algorithm = new NumLinkSummedUpRating();
			break;
		default:
			// Reached only for an enum value that has no case above, so adding a new algorithm
			// needs a case here.
			throw new IllegalArgumentException("Unknown rating algorithm: "
					+ config.getRatingAlgorithm());
		}

		// The combined graph is rated once, before splitting, so every extracted subgraph carries
		// the same rating values.
		WikiGraph graph = algorithm.rate(config.getGraph());

		// Now, splits up the overall graph to several graphs
		List<WikiGraph> singleGraphs = WikiGraphTool
				.extractSingleGraphs(graph);

		Console.setMsg("Showing results", true);

		// Displays each of the graphs in a result table
		for (WikiGraph singleGraph : singleGraphs) {
			// One table is opened per extracted subgraph; at least the "All Nodes" graph is always
			// shown.
			new WikiResultTable().showArticles(singleGraph, con, config);
		}

		return null;
	}

}
