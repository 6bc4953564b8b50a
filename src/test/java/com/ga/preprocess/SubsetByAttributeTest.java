/*
 * Builds small mail datasets, runs SubsetByAttribute with the value x of organization or team, and
 * checks what the new dataset sub_x holds. The helper mails fills chars and the mail tables, and
 * extract drives the dialog; the third test instead uses a second database whose comm rows hold
 * both sender and receiver. Each test stops after 60 seconds in case a prompt is never answered.
 */
package com.ga.preprocess;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;
import java.sql.Connection;


import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.AttributeValue;
import org.talberio.studio.Collector;
import org.talberio.studio.CommType;
import org.talberio.studio.Dataset;
import org.talberio.studio.DatasetPanel;
import org.talberio.studio.db.Dialogs;
import org.talberio.studio.db.TestDB;
import org.talberio.studio.utils.DBUtils;

/** Edit > Extract Subset by Attribute copies the actors with a chosen value and their mails to a new dataset. */
public class SubsetByAttributeTest {
	@Rule
	public TestDB db = new TestDB("condor_test_subset");

	/** the dataset "mails" of a@x.org, b@x.org (organization x) and c@y.org (y), with mail n (subject sn, 2005-01-0n) sent from and to the n-th pair */
	private void mails(String[][] fromTo) throws Exception {
		// One dataset id is shared by the chars, comm and comm_target rows, and the later queries
		// join on it.
		int id = db.mails();
		db.conn.createStatement().execute("insert into chars (datasetId, mailaddress, organization, domain) values"
				+ " (" + id + ", 'a@x.org', 'x', 'org'), (" + id + ", 'b@x.org', 'x', 'org'), (" + id + ", 'c@y.org', 'y', 'org')");
		String mails = "", receivers = "";
		for (int i = 1; i <= fromTo.length; i++) {
			// Mail i gets id i, subject si and date 2005-01-0i, so the date pattern holds for at
			// most nine pairs.
			mails += (i > 1 ? ", " : "") + "(" + id + ", " + i + ", '" + fromTo[i - 1][0] + "', 's" + i + "', '2005-01-0" + i + "')";
			receivers += (i > 1 ? ", " : "") + "(" + id + ", " + i + ", '" + fromTo[i - 1][1] + "', 'To')";
		}
		db.conn.createStatement().execute("insert into comm (datasetId, comm_id, comm_from, comm_subject, comm_time) values " + mails);
		db.conn.createStatement().execute("insert into comm_target (datasetId, comm_id, comm_to, tag) values " + receivers);
	}

	@Test(timeout = 60000)
	public void internalSubsetKeepsOnlyMailsAmongTheChosenActors() throws Throwable {
		// Only mail 1, from a to b, stays inside organization x; mails 2 and 3 involve c, who is
		// in y.
		mails(new String[][] { { "a@x.org", "b@x.org" }, { "b@x.org", "c@y.org" }, { "c@y.org", "a@x.org" } });
		Object newId = extract(db.collector(), "mails", "organization"); // opened as an e-mail database
		assertEquals(1, db.count("select count(*) from comm t1, comm_target t2 where t1.datasetId = " + newId
				+ " and t2.datasetId = t1.datasetId and t1.comm_id = t2.comm_id"));
		assertEquals(1, db.count("select count(*) from comm t1, comm_target t2 where t1.datasetId = " + newId
				+ " and t2.datasetId = t1.datasetId and t1.comm_id = t2.comm_id and t1.comm_from = 'a@x.org' and t2.comm_to = 'b@x.org'"));
		assertEquals(2, db.count("select count(*) from chars where organization = 'x' and datasetId = " + newId));
		assertEquals(0, db.count("select count(*) from chars where organization = 'y' and datasetId = " + newId));
	}

	@Test(timeout = 60000)
	public void internalSubsetLeavesOutMailsToOtherActors() throws Throwable {
		// Mails 1 and 2 each have one end in y, so a subset that kept mails with just one end in x
		// would hold more than one row.
		mails(new String[][] { { "a@x.org", "c@y.org" }, { "c@y.org", "b@x.org" }, { "a@x.org", "b@x.org" } });
		Object newId = extract(db.collector(), "mails", "organization"); // opened as an e-mail database
		// only mail 3 goes from x to x
		assertEquals(1, db.count("select count(*) from comm where datasetId = " + newId));
		assertEquals(1, db.count("select count(*) from comm_target where datasetId = " + newId));
	}

	@Test(timeout = 60000)
	public void subsetOfAnOtherDatabaseGetsItsCommunication() throws Throwable {
		Connection conn = db.other();
		// After team is added, chars has three columns, filled as datasetId, actor and team.
		int id = DBUtils.insertDatasetId("team", conn, null);
		conn.createStatement().execute("alter table chars add team varchar(10)");
		conn.createStatement().execute("insert into chars values (" + id + ", 'a', 'x'), (" + id + ", 'b', 'x'), (" + id + ", 'c', 'y')");
		conn.createStatement().execute("insert into comm (datasetId, comm_from, comm_to, comm_time) values"
				+ " (" + id + ", 'a', 'b', '2005-01-01'), (" + id + ", 'b', 'c', '2005-01-02')");
		// The collector is opened with OTHERTYPE for this database; of the two rows, only a to b
		// has both ends in team x.
		Object newId = extract(db.collector(CommType.OTHERTYPE), "team", "team");
		assertEquals(1, db.count("select count(*) from comm where comm_from = 'a' and comm_to = 'b' and datasetId = " + newId));
		assertEquals(1, db.count("select count(*) from comm where datasetId = " + newId));
	}

	/** extracts the actors whose attribute is x, and their communication among themselves, into sub_x; its id */
	private Object extract(Collector collector, String dataset, String attribute) throws Throwable {
		// The dialog is given the dataset found by its name together with the test's connection,
		// so the rows must be inserted before extract runs.
		final SubsetByAttribute dialog = new SubsetByAttribute(collector,
				new Dataset[] { DatasetPanel.getDSbyName(dataset) }, new String[] { dataset }, db.conn);
		dialog.attributeList.setSelectedValue(attribute, false);
		// The entry whose value is x gets selected; if no entry matches, none is selected.
		for (int i = 0; i < dialog.attributeValueListM.size(); i++)
			if (((AttributeValue) dialog.attributeValueListM.get(i)).value.equals("x"))
				dialog.attributeValueList.setSelectedIndex(i);
		// the subset type (internal, preset) and the name of the new dataset
		Dialogs.answer(() -> dialog.actionPerformed(new ActionEvent(dialog.btn_extract, ActionEvent.ACTION_PERFORMED, "")),
				null, "sub_x");
		// The new dataset's id is looked up by sub_x, the name given to the prompt.
		return TestDB.first(db.conn, "select datasetId from datasets where dataset = 'sub_x'");
	}
}
