package org.talberio.studio.netgraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;
import org.talberio.studio.Collector;
import org.talberio.studio.CommType;
import org.talberio.studio.SetConstraintsDialog;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.db.DBTableCreator;
import org.talberio.studio.db.TestDB;

/** C3: the netgraph's first step loads the chosen dataset and counts the mails of each sender and receiver. */
public class NetgraphMainTest {
	private static final String DB = "condor_test_netgraph";
	private Collector collector;

	@After
	public void close() throws Exception {
		if (collector != null)
			collector.dispose();
		TestDB.drop(DB);
	}

	@Test(timeout = 60000)
	public void chosenDatasetGivesOneCellPerSenderAndReceiver() throws Exception {
		Connection conn = TestDB.create(DB);
		DBTableCreator.createMailTables(conn);
		Statement st = conn.createStatement();
		st.execute("insert into datasets values (1, 'mails')");
		st.execute("insert into comm (datasetId, comm_id, comm_from, comm_subject, comm_time) values"
				+ " (1, 1, 'alice', 'a', '2009-01-05 10:00:00'), (1, 2, 'alice', 'b', '2009-01-06 10:00:00'),"
				+ " (1, 3, 'bob', 'c', '2009-01-07 10:00:00')");
		st.execute("insert into comm_target values (1, 1, 'bob', 'TO'), (1, 2, 'bob', 'TO'), (1, 3, 'alice', 'TO')");
		CommType.setCommType(CommType.EMAILTYPE, conn);
		SwingUtilities.invokeAndWait(() -> {
			collector = new Collector();
			collector.setConnection(conn);
		});
		DBDataset[] dss = { new DBDataset(1, "mails", conn) };
		assertTrue(new SetConstraintsDialog(collector.dp).setDefaultConstraints(conn, dss, null));

		NetgraphMain[] ng = new NetgraphMain[1];
		SwingUtilities.invokeAndWait(() -> ng[0] = new NetgraphMain(dss, "Netgraph"));
		assertTrue(ng[0].datasetSelP.action());

		assertEquals("mails", ng[0].curDataset.datasetName);
		assertEquals(2, ((List) ng[0].netMatrixP.comms.get("alice$bob")).size());
		assertEquals(1, ((List) ng[0].netMatrixP.comms.get("bob$alice")).size());
		assertEquals(2, ng[0].netMatrixP.maxComms);
	}
}
