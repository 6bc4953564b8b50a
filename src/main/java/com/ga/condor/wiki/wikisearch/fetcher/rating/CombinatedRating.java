package com.ga.condor.wiki.wikisearch.fetcher.rating;

import com.ga.condor.wiki.common.AbstractWikiConfiguration;
import com.ga.condor.wiki.common.model.WikiGraph;
import com.ga.condor.wiki.common.model.edge.WikiEdge;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import org.talberio.studio.webcollector.Console;

public class CombinatedRating extends AbstractRating {

	/**
	 * Maps each rater to the weight its edges are multiplied by.
	 */
	private final Map<AbstractRating, Integer> rater = new HashMap<AbstractRating, Integer>();
	
	private final AbstractWikiConfiguration config;
	
	public CombinatedRating(AbstractWikiConfiguration config) {
		this.config = config;
		this.init();
	}
	
	private void init() {
		rater.put(new BidirectionalRating(), 2);
		rater.put(new ImportanceRating(), 1);
		rater.put(new QualityRating(), 1);
		// Constructing ActualityRating blocks until its options dialog is saved.
		rater.put(new ActualityRating(config), 1);
	}
	
	@Override
	protected WikiGraph processRating(final WikiGraph graph) {
		
		final List<WikiGraph> results = Collections.synchronizedList(new LinkedList<WikiGraph>());
		
		// since some wikiarticle-ratings are very expensive
		// run the ratings in a separate thread.
		final Semaphore s = new Semaphore(0);
		for (AbstractRating r : rater.keySet()) {
			// Every rater receives its own copy of the graph, as several raters modify it in place.
			new Thread(new RatingThread(s, r, graph.deepCopy(), results, rater.get(r))).start();
		}
		
		// wait until all ratings are finished
		try {
			s.acquire(rater.size());
			// combine the results
			WikiGraph result = new WikiGraph(graph.getTitle());
			for (WikiGraph g : results) {
				System.out.println("Added graph ...");
				// Later graphs may overwrite earlier nodes and edges that use the same keys,
				// depending on how WikiGraph adds them.
				result.addAllNodes(g.getNodes());
				System.out.println("added num nodes: " + g.getNodes().size());
				result.addAllEdges(g.getEdges());
				System.out.println("added num edges " + g.getEdges().size());
			}
			
			return result;
		} catch (InterruptedException e) {
			e.printStackTrace();
			Console.setErrorMsg(e.getMessage(), true);
			// Returns null when the wait is interrupted.
			return null;
		}
	}
	
	
	/**
	 * Internal private - class, in order to parallelise the rating of the given graph
	 */
	private class RatingThread implements Runnable {
		
		private final Semaphore semaphore;
		private final AbstractRating rater;
		private final WikiGraph fetchedGraph;
		private final List<WikiGraph> resultGraphs;
		private int weight;
		
		public RatingThread(Semaphore semaphore, AbstractRating rater, WikiGraph fetchedGraph, List<WikiGraph> resultGraph, int w) {
			this.semaphore = semaphore;
			this.rater = rater;
			this.fetchedGraph = fetchedGraph;
			this.weight = w;
			this.resultGraphs = resultGraph;
		}
		
		@Override
		public void run() {
			try {
				// Calls processRating directly, which skips rate().
				final WikiGraph res = this.rater.processRating(fetchedGraph);
				// multiply the edge weights in the graph with the weight of this rating
				this.updateRatings(res);
				resultGraphs.add(res);
				System.out.println("Finished rating: " + this.rater.getClass().getName());
			} finally {
				this.semaphore.release();
			}
		}
		
		
		private void updateRatings(WikiGraph graph) {
			final Map<String, Map<String, WikiEdge>> edges = graph.getEdges();
			for (String url1 : edges.keySet()) {
				for (String url2 : edges.get(url1).keySet()) {
					// With weight 2, an edge of weight 3 becomes 6.
					edges.get(url1).get(url2).setWeight(edges.get(url1).get(url2).getWeight() * this.weight);
				}
			}
		}
		
	}
}
