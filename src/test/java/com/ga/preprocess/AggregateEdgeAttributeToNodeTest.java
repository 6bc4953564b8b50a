/*
 * Adds a score column to comm, runs AggregateEdgeAttributeToNode over it for one dataset, and
 * reads the ag_cumu_score and ag_avg_score columns it writes into chars.
 */
package com.ga.preprocess;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;
import java.sql.Connection;

import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.Collector;
import org.talberio.studio.Dataset;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.db.TestDB;

/** Edit > Aggregate Edge Attribute to Node sums and averages a message column per sender. */
public class AggregateEdgeAttributeToNodeTest {
	@Rule
	public TestDB db = new TestDB("condor_test_edgeagg");

	@Test
	public void senderGetsSumAndAverageOfItsMessages() throws Exception {
		int id = db.mails();
		Connection conn = db.conn;
		conn.createStatement().execute("alter table comm add score int");
		// The fourth mail belongs to dataset id + 1, so its 100 must not count: a sums to 2 + 4 =
		// 6 and averages 3, and b has one mail of 5.
		conn.createStatement().execute("insert into comm (datasetId, comm_id, comm_from, comm_time, score) values"
				+ " (" + id + ", 1, 'a@x.org', '2005-01-01', 2), (" + id + ", 2, 'a@x.org', '2005-01-02', 4),"
				+ " (" + id + ", 3, 'b@x.org', '2005-01-03', 5), (" + id + " + 1, 4, 'a@x.org', '2005-01-04', 100)");
		conn.createStatement().execute("insert into chars (datasetId, mailaddress) values (" + id + ", 'a@x.org'), ("
				+ id + ", 'b@x.org'), (" + id + ", 'c@x.org')");

		AggregateEdgeAttributeToNode dialog = new AggregateEdgeAttributeToNode(db.close(new Collector()),
				new Dataset[] { new DBDataset(id, "mails", conn) }, new String[] { "mails" }, conn);
		dialog.attributeList.setSelectedValue("score", false);
		// actionPerformed is called directly, and the test answers no prompt for this action.
		dialog.actionPerformed(new ActionEvent(dialog.btn_extract, ActionEvent.ACTION_PERFORMED, "Aggregate"));

		assertEquals(6.0, db.value("select ag_cumu_score from chars where mailaddress = 'a@x.org'"), 1e-9);
		assertEquals(3.0, db.value("select ag_avg_score from chars where mailaddress = 'a@x.org'"), 1e-9);
		assertEquals(5.0, db.value("select ag_avg_score from chars where mailaddress = 'b@x.org'"), 1e-9);
		// an actor who sent nothing gets no value
		assertEquals(null, TestDB.first(conn, "select ag_cumu_score from chars where mailaddress = 'c@x.org'"));
	}
}
