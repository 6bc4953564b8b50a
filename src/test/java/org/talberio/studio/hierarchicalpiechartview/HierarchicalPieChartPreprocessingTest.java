/*
 * Builds a mail database with two mails and stores a taxonomy of a root with two leaves, one of
 * them with a synonym. It then drives the HierarchicalPieChartPreprocessing frame on the event
 * thread by selecting the taxonomy's button and clicking Start. The test waits until Start is
 * enabled again and reads the counters that the run wrote to chars. The finally block removes the
 * taxonomy from TaxDBConnector even when an assertion fails.
 */
package org.talberio.studio.hierarchicalpiechartview;

import static org.junit.Assert.assertEquals;

import com.ga.condor.emailCrawler.ImapFetcher;
import com.ga.condor.taxotool.db.TaxDBConnector;
import com.ga.condor.taxotool.model.TaxNode;
import com.ga.condor.taxotool.model.Taxonomy;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.db.TestDB;

/**
 * Prepare Pie Chart View: the chosen taxonomy (with a synonym) is copied beside the mails, its
 * terms and synonyms are counted in the mail texts, and the counted tree becomes a new dataset.
 */
public class HierarchicalPieChartPreprocessingTest {
	@Rule
	public TestDB db = new TestDB("condor_test_pieprep");

	/**
	 * Searches nested containers depth first for a button that matches either the component name
	 * or the button text. When a sub-container holds a match, the search there runs a second time
	 * to return it. It returns null when nothing in the tree matches. Passing "" for one criterion
	 * leaves only the other to match, except for components whose name or text is empty.
	 */
	private static AbstractButton find(Container c, String name, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && (name.equals(child.getName()) || text.equals(((AbstractButton) child).getText()))) {
				return (AbstractButton) child;
			}
			if (child instanceof Container && find((Container) child, name, text) != null) {
				return find((Container) child, name, text);
			}
		}
		return null;
	}

	private static int counter(Connection conn, String node) throws Exception {
		// The condition datasetId > 1 skips the source mail dataset (id 1), so only rows of the
		// newly created dataset are read. The node name is placed directly into the SQL string,
		// and the first row's counter is returned.
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT counter FROM chars WHERE datasetId > 1 AND mailaddress = '" + node + "'")) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	public void termsAndSynonymsCountedIntoNewDataset() throws Exception {
		Connection conn = db.create();
		Statement s = conn.createStatement();
		// a mail database as the Mail Collector makes it
		s.execute(ImapFetcher.CREATEDATASETS);
		s.execute(ImapFetcher.CREATECHARS);
		s.execute(ImapFetcher.CREATECOMM);
		s.execute(ImapFetcher.CREATECOMMTARGET);
		s.execute("INSERT INTO datasets VALUES (1, 'mails')");
		// The first mail holds both "apple" and its synonym "pomme", and the second holds
		// "banana". Together they give the expected counts of 2, 1 and 3.
		s.execute("INSERT INTO comm (datasetId, comm_id, comm_from, comm_content, messageId) VALUES"
				+ " (1, 1, 'a@x.org', 'we eat apple and pomme today', '1'), (1, 2, 'b@x.org', 'no banana here', '2')");

		TaxNode root = new TaxNode("fruit");
		Taxonomy tax = new Taxonomy("fruit", root);
		TaxNode apple = new TaxNode("apple");
		apple.addSynonym("pomme");
		tax.insertNodeInto(apple, root, 0);
		tax.insertNodeInto(new TaxNode("banana"), root, 1);
		// The id that createTaxonomy returns is used as the component name of the taxonomy's
		// selection button, which is found by name below.
		final int taxId = TaxDBConnector.getInstance().createTaxonomy(tax);
		try {
			final HierarchicalPieChartPreprocessing[] frame = new HierarchicalPieChartPreprocessing[1];
			// The frame is built and clicked on the event thread, and the one-element array hands
			// it out of the lambda.
			SwingUtilities.invokeAndWait(() -> {
				frame[0] = new HierarchicalPieChartPreprocessing(new DBDataset[] { new DBDataset(1, "mails", conn) });
				find(frame[0].getContentPane(), "" + taxId, "").setSelected(true);
				find(frame[0].getContentPane(), "", "Start").doClick();
			});
			AbstractButton start = find(frame[0].getContentPane(), "", "Start");
			// The loop polls at most 100 times at 100 ms each, about 10 s, and treats Start being
			// enabled again as the end of the run. After that the assertions run whether or not it
			// was re-enabled.
			for (int i = 0; i < 100 && !start.isEnabled(); i++) {
				Thread.sleep(100);
			}
			frame[0].dispose();
			assertEquals(2, counter(conn, "apple"));
			assertEquals(1, counter(conn, "banana"));
			// The root term does not occur in the texts, so its 3 is apple's 2 plus banana's 1.
			assertEquals(3, counter(conn, "fruit"));
		} finally {
			TaxDBConnector.getInstance().removeTaxonomyWithID(taxId);
		}
	}
}
