package com.ga.condor.wiki.wikisearch.gui.worker;

import com.ga.condor.wiki.common.model.WikiGraph;
import com.ga.condor.wiki.common.model.node.WikiArticle;
import com.ga.condor.wiki.wikisearch.WikiFetchConfiguration;
import com.ga.condor.wiki.wikisearch.db.WikiSearchResultWriter;
import com.ga.condor.wiki.wikisearch.fetcher.WikiArticleEvolutionFetcher;
import com.ga.condor.wiki.wikisearch.fetcher.WikiFetcher;
import com.ga.condor.wiki.wikisearch.fetcher.WikiStartArticleFetcher;
import com.ga.condor.wiki.wikisearch.gui.WikiFetchGUI;

import java.util.Set;

import javax.swing.SwingWorker;

import org.json.JSONException;

/**
 * SwingWorker that fetches articles and writes them to the database
 * 
 */
public class WikiFetcherWorker extends SwingWorker<Void, Void> {

	private final WikiFetchConfiguration config;
	private final WikiFetchGUI gui;

	public WikiFetcherWorker(WikiFetchConfiguration config, WikiFetchGUI gui) {
		this.config = config;
		this.gui = gui;
	}

	@Override
	protected Void doInBackground() throws Exception {
		gui.addLogMessage("Start fetching articles");

		// build the graph and add it to the db
		WikiGraph graph = fetchArticles();
		gui.addLogMessage("Fetched " + graph.getNodes().size() + " articles and " + graph.getEdges().size()
				+ " relations.");
		// Reached only after fetching completes; if fetchArticles swallowed a JSONException the
		// graph is null and the size lookup above throws first.
		WikiSearchResultWriter.getInstance().writeGraph(graph);
		gui.addLogMessage("Finished writing data into database");
		return null;
	}

	/**
	 * Fetches the evolution data of the starting articles
	 *
	 * @return the graph with the evolution data
	 */
	private WikiGraph fetchArticleHistory() {
		// Stays null when the evolution fetch throws a JSONException, so callers must handle a
		// null graph.
		WikiGraph graph = null;
		WikiArticleEvolutionFetcher articleEvolutionFetcher = new WikiArticleEvolutionFetcher(config);
		try {
			// Asks the user for start articles again on every call, independently of
			// fetchArticles.
			graph = articleEvolutionFetcher.fetchArticleEvolutaionFrom(getArticlesToStartWith());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return graph;
	}

	/**
	 * Fetch list containing the wiki articles to start the fetching with
	 * 
	 * @return list of wiki articles set by the user
	 */
	private Set<WikiArticle> getArticlesToStartWith() {
		WikiStartArticleFetcher fetcher = new WikiStartArticleFetcher(config);
		// The fetched candidate articles are passed through the user's selection, so the returned
		// set holds only what the user picked.
		return fetcher.requestUserStartArticleSelection(fetcher
				.fetchStartArticles());
	}

	/**
	 * Fetches the wikipedia articles and builds the wiki knowledge graph
	 * 
	 * @return fetched wiki knowledge graph
	 */
	private WikiGraph fetchArticles() {
		// Returns null on a JSONException instead of rethrowing, so the worker does not end with
		// that exception.
		WikiGraph graph = null;
		WikiFetcher fetcher = new WikiFetcher(config);
		try {
			graph = fetcher.fetchArticlesFrom(config.getQuery(),
					getArticlesToStartWith());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return graph;
	}

}
