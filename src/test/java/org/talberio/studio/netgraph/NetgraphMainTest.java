package org.talberio.studio.netgraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.Collector;
import org.talberio.studio.SetConstraintsDialog;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.db.TestDB;

/** The netgraph's first step loads the chosen dataset and counts the mails of each sender and receiver. */
public class NetgraphMainTest {
	@Rule
	public TestDB db = new TestDB("condor_test_netgraph");

	/** the netgraph of the dataset "mails" of the mails and receivers (as TestDB.mails takes them), past its first step */
	private NetgraphMain netgraph(String mails, String receivers) throws Exception {
		// Mail rows are (datasetId, comm_id, sender, subject, time). Receiver rows are (datasetId,
		// comm_id, receiver, type).
		Connection conn = db.mails(mails, receivers);
		Collector collector = db.collector();
		DBDataset[] dss = { new DBDataset(1, "mails", conn) };
		// The default constraints must succeed before the netgraph is built on the dataset.
		assertTrue(new SetConstraintsDialog(collector.dp).setDefaultConstraints(conn, dss, null));

		NetgraphMain[] ng = new NetgraphMain[1];
		// The frame is built on the event thread. Its first step, action, then runs on the test
		// thread.
		SwingUtilities.invokeAndWait(() -> ng[0] = new NetgraphMain(dss, "Netgraph"));
		assertTrue(ng[0].datasetSelP.action());
		return ng[0];
	}

	@Test(timeout = 60000)
	public void chosenDatasetGivesOneCellPerSenderAndReceiver() throws Exception {
		NetgraphMain ng = netgraph("(1, 1, 'alice', 'a', '2009-01-05 10:00:00'), (1, 2, 'alice', 'b', '2009-01-06 10:00:00'),"
				+ " (1, 3, 'bob', 'c', '2009-01-07 10:00:00')",
				"(1, 1, 'bob', 'TO'), (1, 2, 'bob', 'TO'), (1, 3, 'alice', 'TO')");

		assertEquals("mails", ng.curDataset.datasetName);
		// Keys join sender and receiver with $: two mails go one way, one goes back, so the
		// largest cell holds 2.
		assertEquals(2, ((List) ng.netMatrixP.comms.get("alice$bob")).size());
		assertEquals(1, ((List) ng.netMatrixP.comms.get("bob$alice")).size());
		assertEquals(2, ng.netMatrixP.maxComms);
	}

	@Test(timeout = 60000)
	public void anActorCountsBothItsSentAndItsReceivedMail() throws Exception {
		NetgraphMain ng = netgraph("(1, 1, 'alice', 'a', '2009-01-05 10:00:00'), (1, 2, 'bob', 'b', '2009-01-06 10:00:00')",
				"(1, 1, 'bob', 'TO'), (1, 2, 'alice', 'TO')");

		// alice sent one mail and received one
		assertEquals(2, ng.curDataset.nodeArr[ng.curDataset.getCharIndex("alice")].getCommFreq());
	}
}
