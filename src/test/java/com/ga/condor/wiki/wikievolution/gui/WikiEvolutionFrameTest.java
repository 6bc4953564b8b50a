/*
 * Drives WikiEvolutionFrame end to end against a WikiStandIn that answers wiki API calls by
 * substring rules, then checks the comm and datasets rows it wrote. The rules are registered
 * before the frame starts, and the tables are created and the connection set before start is
 * clicked. The start-article dialog is answered before the test waits for the finish message.
 */
package com.ga.condor.wiki.wikievolution.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.talberio.studio.webcollector.ConsoleProbe.answer;
import static org.talberio.studio.webcollector.ConsoleProbe.await;
import static org.talberio.studio.webcollector.ConsoleProbe.click;
import static org.talberio.studio.webcollector.ConsoleProbe.field;
import static org.talberio.studio.webcollector.ConsoleProbe.messages;
import static org.talberio.studio.webcollector.ConsoleProbe.start;

import com.ga.condor.wiki.WikiStandIn;

import java.sql.Connection;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.db.DBTableCreator;
import org.talberio.studio.db.TestDB;

/**
 * Wiki-Evolution: for the chosen start article, the links in its last revisions become the
 * dynamic network (one dated link per revision), its present links that link back the static one,
 * and both together the combined one, each a dataset of the open database.
 */
public class WikiEvolutionFrameTest {

	/**
	 * The stored rows use this prefix, not the host the requests go to, and the article names in
	 * them are lower case, as in zyxe.
	 */
	private static final String WIKI = "http://en.wikipedia.org/wiki/";

	@Rule
	public TestDB db = new TestDB("condor_test_wiki_evolution");

	@Test
	public void dynamicStaticAndCombinedNetworksStored() throws Exception {
		Connection conn = db.create();
		WikiEvolutionFrame[] frame = new WikiEvolutionFrame[1];
		try (WikiStandIn wiki = new WikiStandIn()) {
			// The trailing space in parts such as titles=Zyxe matches the space before the
			// protocol in the request line, so the title must be the last parameter and end there.
			// The revision answer lists the newer revision first: it links Zyxf and Zyxg, and the
			// older one links Zyxf and a category.
			wiki.answer("{\"query\":{\"search\":[{\"title\":\"Zyxe\",\"snippet\":\"about\"}]}}", "list=search")
					.answer("{\"query\":{\"pages\":{\"1\":{\"revisions\":[{\"timestamp\":\"2011-01-02T03:04:05Z\",\"*\":\"[[Zyxf|f]] [[Zyxg]]\"},"
							+ "{\"timestamp\":\"2010-01-02T03:04:05Z\",\"*\":\"[[Zyxf]] [[Category:Z]]\"}]}}}}", "rvprop=content")
					.answer("{\"query\":{\"pages\":{\"1\":{\"links\":[{\"title\":\"Zyxf\"}]}}}}", "prop=links", "titles=Zyxe ")
					.answer("{\"query\":{\"pages\":{\"2\":{\"links\":[{\"title\":\"Zyxe\"}]}}}}", "prop=links", "titles=zyxf ")
					.answer("{\"query\":{\"backlinks\":[{\"title\":\"Zyxf\"}]}}", "list=backlinks", "bltitle=Zyxe ")
					.answer("{\"query\":{\"backlinks\":[{\"title\":\"Zyxe\"}]}}", "list=backlinks", "bltitle=zyxf ")
					.answer("{\"query\":{\"pages\":{\"1\":{\"revisions\":[{\"timestamp\":\"2011-01-02T03:04:05Z\"}]}}}}", "rvprop=timestamp");
			DBTableCreator.createMailEvolutionTables(conn);
			SwingUtilities.invokeAndWait(() -> frame[0] = db.close(new WikiEvolutionFrame()));
			frame[0].setConnection(conn);
			((JTextField) field(frame[0], "txtQuery")).setText("Zyxe");
			((JTextField) field(frame[0], "txtNumRevisions")).setText("2");
			click(start(frame[0]));
			answer("Article seleciton to start with", "Select", "Zyxe");
			// await reports whether the finish message appeared, and messages() is also the
			// failure text, so a failing run shows what was logged.
			assertTrue(messages(), await(() -> messages().contains("Finished fetch progress")));

			String dynamic = "SELECT COUNT(*) FROM comm c JOIN datasets d USING (datasetId) WHERE d.dataset = 'Dynamic: ''Zyxe''' AND c.tag = 'dy'"
					+ " AND c.comm_from = '" + WIKI + "zyxe'";
			// The row to Zyxf checked here carries the older revision's time, the first in which
			// that link occurs, and the row to Zyxg carries the newer one's.
			assertEquals(1L, TestDB.first(conn, dynamic + " AND c.comm_to = '" + WIKI + "zyxf' AND c.comm_time = '2010-01-02 03:04:05'"));
			assertEquals(1L, TestDB.first(conn, dynamic + " AND c.comm_to = '" + WIKI + "zyxg' AND c.comm_time = '2011-01-02 03:04:05'"));
			// In the static network the start article has f_rank 0 and links to Zyxf, which the
			// backlink rules show links back to it.
			assertEquals(1L, TestDB.first(conn, "SELECT COUNT(*) FROM comm c JOIN datasets d USING (datasetId) WHERE d.dataset = 'Static: ''Zyxe'''"
					+ " AND c.comm_to = '" + WIKI + "zyxf' AND c.f_rank = 0"));
			// Only the combined dataset's name is checked, not its rows.
			assertEquals(1L, TestDB.first(conn, "SELECT COUNT(*) FROM datasets WHERE dataset = 'Dynamic: ''COMBINED: Zyxe'''"));
		}
	}
}
