package com.ga.preprocess;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;
import java.sql.Connection;

import org.junit.After;
import org.junit.Test;
import org.talberio.studio.Collector;
import org.talberio.studio.Dataset;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.db.DBTableCreator;
import org.talberio.studio.db.TestDB;
import org.talberio.studio.utils.DBUtils;

/** B5: Edit > Aggregate Edge Attribute to Node sums and averages a message column per sender. */
public class AggregateEdgeAttributeToNodeTest {
	private static final String DB = "condor_test_edgeagg";
	private Connection conn;
	private Collector collector;

	@After
	public void dropDatabase() throws Exception {
		if (collector != null)
			collector.dispose();
		if (conn != null)
			conn.close();
		TestDB.drop(DB);
	}

	@Test
	public void senderGetsSumAndAverageOfItsMessages() throws Exception {
		conn = TestDB.create(DB);
		DBTableCreator.createMailTables(conn);
		int id = DBUtils.insertDatasetId("mails", conn, null);
		conn.createStatement().execute("alter table comm add score int");
		conn.createStatement().execute("insert into comm (datasetId, comm_id, comm_from, comm_time, score) values"
				+ " (" + id + ", 1, 'a@x.org', '2005-01-01', 2), (" + id + ", 2, 'a@x.org', '2005-01-02', 4),"
				+ " (" + id + ", 3, 'b@x.org', '2005-01-03', 5), (" + id + " + 1, 4, 'a@x.org', '2005-01-04', 100)");
		conn.createStatement().execute("insert into chars (datasetId, mailaddress) values (" + id + ", 'a@x.org'), ("
				+ id + ", 'b@x.org'), (" + id + ", 'c@x.org')");

		collector = new Collector();
		AggregateEdgeAttributeToNode dialog = new AggregateEdgeAttributeToNode(collector,
				new Dataset[] { new DBDataset(id, "mails", conn) }, new String[] { "mails" }, conn);
		dialog.attributeList.setSelectedValue("score", false);
		dialog.actionPerformed(new ActionEvent(dialog.btn_extract, ActionEvent.ACTION_PERFORMED, "Aggregate"));

		assertEquals(6.0, ((Number) TestDB.first(conn, "select ag_cumu_score from chars where mailaddress = 'a@x.org'")).doubleValue(), 1e-9);
		assertEquals(3.0, ((Number) TestDB.first(conn, "select ag_avg_score from chars where mailaddress = 'a@x.org'")).doubleValue(), 1e-9);
		assertEquals(5.0, ((Number) TestDB.first(conn, "select ag_avg_score from chars where mailaddress = 'b@x.org'")).doubleValue(), 1e-9);
		// an actor who sent nothing gets no value
		assertEquals(null, TestDB.first(conn, "select ag_cumu_score from chars where mailaddress = 'c@x.org'"));
	}
}
