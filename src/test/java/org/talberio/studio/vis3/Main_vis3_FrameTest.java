package org.talberio.studio.vis3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.Collector;
import org.talberio.studio.SetConstraintsDialog;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.db.TestDB;
import org.talberio.studio.vis.MainFrame;

/** The local context view shows the links of the actor of second highest betweenness. */
public class Main_vis3_FrameTest {
	@Rule
	public TestDB db = new TestDB("condor_test_local_view");

	@Test(timeout = 60000)
	public void localContextHoldsTheSecondBrokersLinks() throws Exception {
		// alice links bob, carol and dave; dave alone links erin
		Connection conn = db.mails("(1, 1, 'alice', 'a', '2009-01-05 10:00:00'), (1, 2, 'dave', 'd', '2009-01-06 10:00:00')",
				"(1, 1, 'bob', 'TO'), (1, 1, 'carol', 'TO'), (1, 1, 'dave', 'CC'),"
				+ " (1, 2, 'erin', 'TO'), (1, 2, 'alice', 'TO')");
		Collector collector = db.collector();
		DBDataset[] dss = { new DBDataset(1, "mails", conn) };
		assertTrue(new SetConstraintsDialog(collector.dp).setDefaultConstraints(conn, dss, null));

		Main_vis3_Frame[] view = new Main_vis3_Frame[1];
		SwingUtilities.invokeAndWait(() -> view[0] = new Main_vis3_Frame(dss, "Local", collector, MainFrame.COMMVIEW));
		while (!view[0].isVisible())
			Thread.sleep(50);

		// dave's mails to erin and alice, and alice's copy to dave
		assertEquals(3, view[0].gp3.pGraph.getEdgeCount());
		assertEquals(3, view[0].gp3.pGraph.getNodeCount());
	}
}
