/*
 * Fills the mail tables of a TestDB database with three actors in organizations x and y and one
 * mail from each, runs AggregateByAttribute on organization, and checks the new dataset by_org.
 * Dialogs.answer supplies the name by_org to the prompt while actionPerformed runs, and the 60
 * second timeout ends the test if a dialog is left waiting.
 */
package com.ga.preprocess;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;
import java.sql.Connection;

import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.Collector;
import org.talberio.studio.Dataset;
import org.talberio.studio.DatasetPanel;
import org.talberio.studio.db.Dialogs;
import org.talberio.studio.db.TestDB;

/** Edit > Aggregate Chars by Attribute turns the mails between actors into mails between their groups. */
public class AggregateByAttributeTest {
	@Rule
	public TestDB db = new TestDB("condor_test_aggregate");

	@Test(timeout = 60000)
	public void mailsBetweenOrganizationsFormANewDataset() throws Throwable {
		int id = db.mails();
		Connection conn = db.conn;
		// Actor a is in x, and b and c are in y.
		conn.createStatement().execute("insert into chars (datasetId, mailaddress, organization, domain) values"
				+ " (" + id + ", 'a@x.org', 'x', 'org'), (" + id + ", 'b@y.org', 'y', 'org'), (" + id + ", 'c@y.org', 'y', 'org')");
		// The mails go from a to b, from b to c and from c to a; after grouping, the first becomes
		// x to y, the third y to x, and the second falls inside y.
		conn.createStatement().execute("insert into comm (datasetId, comm_id, comm_from, comm_subject, comm_time) values"
				+ " (" + id + ", 1, 'a@x.org', 's1', '2005-01-01'), (" + id + ", 2, 'b@y.org', 's2', '2005-01-02'),"
				+ " (" + id + ", 3, 'c@y.org', 's3', '2005-01-03')");
		conn.createStatement().execute("insert into comm_target (datasetId, comm_id, comm_to, tag) values"
				+ " (" + id + ", 1, 'b@y.org', 'To'), (" + id + ", 2, 'c@y.org', 'To'), (" + id + ", 3, 'a@x.org', 'To')");
		Collector collector = db.collector(); // opened as an e-mail database

		final AggregateByAttribute dialog = new AggregateByAttribute(collector,
				new Dataset[] { DatasetPanel.getDSbyName("mails") }, new String[] { "mails" }, conn);
		dialog.attributeList.setSelectedValue("organization", false);
		Dialogs.answer(() -> dialog.actionPerformed(new ActionEvent(dialog.btn_aggregate, ActionEvent.ACTION_PERFORMED, "")),
				"by_org");

		Object newId = TestDB.first(conn, "select datasetId from datasets where dataset = 'by_org'");
		// the mail inside organization y is left out
		assertEquals(2, db.count("select count(*) from comm where datasetId = " + newId));
		// One aggregated mail goes from x to y; the other left is y to x.
		assertEquals(1, db.count("select count(*) from comm t1, comm_target t2 where t1.datasetId = " + newId
				+ " and t2.datasetId = t1.datasetId and t1.comm_id = t2.comm_id and t1.comm_from = 'x' and t2.comm_to = 'y'"));
		// The two groups, x and y, become the chars of the new dataset.
		assertEquals(2, db.count("select count(*) from chars where datasetId = " + newId));
	}
}
