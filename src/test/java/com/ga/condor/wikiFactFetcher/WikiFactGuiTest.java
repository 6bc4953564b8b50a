package com.ga.condor.wikiFactFetcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.talberio.studio.webcollector.ConsoleProbe.answer;
import static org.talberio.studio.webcollector.ConsoleProbe.await;
import static org.talberio.studio.webcollector.ConsoleProbe.field;

import com.ga.condor.utils.Conf;
import com.ga.condor.wiki.WikiStandIn;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.junit.Test;
import org.talberio.studio.db.TestDB;

/**
 * Wiki Fact Fetcher: the search result chosen for the query is stored with its categories,
 * links and backlinks, fetched from Wikipedia (a stand-in on this machine), as a network in the
 * database named in the window.
 */
public class WikiFactGuiTest {

	@Test
	public void chosenArticleStoredWithCategoriesLinksAndBacklinks() throws Exception {
		try (WikiStandIn wiki = new WikiStandIn()) {
			// The chained answers cover login, search, page text, categories, links and backlinks
			// for Zyxq.
			wiki.answer("{\"login\":{\"result\":\"Success\"}}", "POST ")
					.answer("{\"query\":{\"search\":[{\"title\":\"Zyxq\"}]}}", "list=search", "srsearch=Zyxq")
					.answer("<html><body><p>Zyxq is a letter.</p></body></html>", "/wiki/Zyxq ")
					.answer("{\"query\":{\"pages\":{\"7\":{\"categories\":[{\"title\":\"Category:Letters\"}]}}}}", "prop=categories", "titles=Zyxq")
					.answer("{\"query\":{\"pages\":{\"7\":{\"links\":[{\"title\":\"Zyxr\"}]}}}}", "prop=links", "titles=Zyxq")
					.answer("{\"query\":{\"backlinks\":[{\"title\":\"Zyxs\"}]}}", "list=backlinks", "bltitle=Zyxq");
			WikiFactGui.main(null);
			// Waits until main has built and shown the frame, which it may do asynchronously.
			assertTrue(await(() -> WikiFactGui.frame != null && WikiFactGui.frame.isVisible()));
			WikiFactGui gui = (WikiFactGui) WikiFactGui.frame.getContentPane();
			// The private fields are read reflectively. Fields 14 and 15 take the database host
			// and name that the queries below connect to.
			JComponent[] in = field(gui, "inputFields");
			((JTextField) in[0]).setText("Zyxq");
			((JTextField) in[1]).setText("1");
			((JTextField) in[14]).setText(Conf.getHost());
			((JTextField) in[15]).setText("condor_test_wiki_facts");
			JButton start = field(gui, "startButton");
			// The click is queued rather than waited for, so this thread stays free to answer the
			// ItemChooser dialog that the click leads to.
			SwingUtilities.invokeLater(() -> start.doClick());
			answer("ItemChooser", "ok");
			// the window's "completed." comes only from a progress event that sees the task done, which a
			// late task may miss: wait for the task itself
			assertTrue(await(() -> {
				try {
					// The field is re-read on each poll. A failed read counts as not done yet.
					SwingWorker<?, ?> task = field(gui, "task");
					return task != null && task.isDone();
				} catch (Exception e) {
					return false;
				}
			}));

			try (Connection db = DriverManager.getConnection("jdbc:mysql://" + Conf.getHost() + "/condor_test_wiki_facts?useSSL=false",
					Conf.getUser(), Conf.getPw())) {
				assertEquals("Zyxq", TestDB.first(db, "SELECT dataset FROM datasets"));
				assertEquals("http://en.wikipedia.org/wiki/Zyxq", TestDB.first(db, "SELECT wikiurl FROM chars WHERE url = 'Zyxq' AND domain = 'a'"));
				// Ordering by link_to puts Letters, Zyxr and Zyxs in that order, so the expected
				// string is their link kinds in that order.
				assertEquals("category,link,backlink", TestDB.first(db, "SELECT GROUP_CONCAT(perma ORDER BY link_to) FROM links"
						+ " WHERE link_from = 'Zyxq' AND link_to IN ('Letters', 'Zyxr', 'Zyxs')"));
			}
		} finally {
			// Cleanup runs even after a failed assert, so the window is disposed and the test
			// database dropped.
			if (WikiFactGui.frame != null) WikiFactGui.frame.dispose();
			TestDB.drop("condor_test_wiki_facts");
		}
	}

	/** an item the wiki gives no backlinks for leaves the others' counts, and the order, intact */
	@Test
	public void backlinksCountedPastAnItemWithoutAnswer() throws Exception {
		try (WikiStandIn wiki = new WikiStandIn()) {
			// The trailing & stops one title from matching another title that merely starts with
			// it. Zyxa gets no answer at all.
			wiki.answer("{\"query\":{\"backlinks\":[{\"title\":\"X\"},{\"title\":\"Y\"}]}}", "bltitle=Zyxb&")
					.answer("{\"query\":{\"backlinks\":[{\"title\":\"X\"}]}}", "bltitle=Zyxc&");
			List<WikiItem> items = new ArrayList<WikiItem>();
			for (String t : new String[] { "Zyxa", "Zyxc", "Zyxb" }) {
				// Each item starts with a backlink count of -1.
				items.add(new WikiItem(t, "http://en.wikipedia.org/wiki/" + t, -1, "link", ""));
			}
			WikiItem.countBackLinks(items, "http://en.wikipedia.org/w/", 100);
			// The items come back reordered by count: Zyxb with 2, then Zyxc with 1. Zyxa keeps -1
			// and moves to the end.
			assertEquals("Zyxb 2, Zyxc 1, Zyxa -1", items.get(0).getTitle() + " " + items.get(0).getNrOfBackLinks() + ", "
					+ items.get(1).getTitle() + " " + items.get(1).getNrOfBackLinks() + ", "
					+ items.get(2).getTitle() + " " + items.get(2).getNrOfBackLinks());
		}
	}
}
