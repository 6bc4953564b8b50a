package com.ga.condor.wiki.wikisearch.fetcher.rating;

import static org.junit.Assert.assertEquals;
import static org.talberio.studio.webcollector.ConsoleProbe.answer;

import com.ga.condor.wiki.WikiStandIn;
import com.ga.condor.wiki.common.AbstractWikiConfiguration.LANGUAGE;
import com.ga.condor.wiki.common.model.WikiGraph;
import com.ga.condor.wiki.common.model.node.WikiArticle;
import com.ga.condor.wiki.wikisearch.WikiRatingConfiguration;

import java.util.concurrent.CompletableFuture;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Wiki-Rating "Combined": an article's rating is the sum of what each rater gives it (importance,
 * quality, revisions in the chosen dates and mutual links).
 */
public class CombinatedRatingTest {

	private static String row(String type, String from, String to) {
		return "<tr><td>\n<td>12:00</td>\n<td>x</td>\n<td>2011-05-03 12:00:00&nbsp;</td>\n<!-- c -->\n<td>" + type + "</td>\n<td>"
				+ from + "</td>\n<td>" + to + "</td>\n</tr>\n";
	}

	@Test
	public void ratingsOfTheRatersAdded() throws Exception {
		try (WikiStandIn wiki = new WikiStandIn()) {
			// importance 2, quality 10, 3 revisions
			wiki.answer(row("importance", "Low", "Mid") + row("quality", "B", "GA"), "log.fcgi?pagename=Zyxc&")
					.answer("{\"query\":{\"pages\":{\"1\":{\"revisions\":[{},{},{}]}}}}", "prop=revisions", "titles=Zyxc&");
			WikiGraph graph = new WikiGraph("Zyxc");
			graph.addNode(new WikiArticle("Zyxc", "http://en.wiki.test/wiki/Zyxc"));
			WikiRatingConfiguration config = new WikiRatingConfiguration(LANGUAGE.ENGLISH, "wiki.test");
			CompletableFuture<CombinatedRating> rating = CompletableFuture.supplyAsync(() -> new CombinatedRating(config));
			answer("Set options for actuality rating", "Save");
			CombinatedRating combined = rating.get();
			// the closing of the options dialog is over before its dates are read
			SwingUtilities.invokeAndWait(() -> {});
			SwingUtilities.invokeAndWait(() -> {});

			WikiGraph rated = combined.rate(graph);

			assertEquals(15, rated.getNode("http://en.wiki.test/wiki/Zyxc").getRating());
		}
	}
}
