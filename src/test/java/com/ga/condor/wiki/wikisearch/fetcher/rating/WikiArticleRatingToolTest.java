package com.ga.condor.wiki.wikisearch.fetcher.rating;

import static org.junit.Assert.assertEquals;

import com.ga.condor.wiki.WikiStandIn;

import org.junit.Test;

/**
 * Wiki article rating tool: an article's quality and importance are the latest assessments in
 * its assessment log (a stand-in for the log server on this machine), by their dates; rows without
 * an assessment are passed over.
 */
public class WikiArticleRatingToolTest {

	/**
	 * One log row, holding a date, a type, and the old and new value.
	 */
	private static String row(String date, String type, String from, String to) {
		return "<tr><td>\n<td>12:00</td>\n<td>x</td>\n<td>" + date + "&nbsp;</td>\n<!-- c -->\n<td>" + type + "</td>\n<td>" + from
				+ "</td>\n<td>" + to + "</td>\n</tr>\n";
	}

	@Test
	public void latestAssessmentsRead() throws Exception {
		// the log lists the newest first, here with two quality rows out of order
		String log = row("2012-01-01 12:00:00", "quality", "GA", "----") + row("2011-05-03 12:00:00", "importance", "Low", "Mid")
				+ row("2010-05-03 12:00:00", "quality", "Start", "B") + row("2011-05-03 12:00:00", "quality", "B", "GA");
		try (WikiStandIn server = new WikiStandIn()) {
			server.answer(log, "log.fcgi?pagename=Cool+hunting&");
			WikiArticleRatingTool tool = new WikiArticleRatingTool();

			// The 2012 row's new value is "----", so it holds no assessment and is passed over.
			// The 2011 change from B to GA decides the level.
			assertEquals(10, tool.getMostCurrentQualityLevelFor("Cool hunting"));
			// Mid, from the only importance row.
			assertEquals(2, tool.getMostCurrentImportanceLevelFor("Cool hunting"));
		}
	}
}
