/*
 * Checks that a weight of 3 triples every row of a dataset's view table. For a web dataset,
 * TempDatabaseWeigher.weight is called directly. For a mail dataset,
 * SetConstraintsDialog.setDefaultConstraints receives a map from dataset id to weight. The copies
 * must keep all column values of the row they repeat.
 */
package org.talberio.studio.tempdbmodifier.weighting;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.CommType;
import org.talberio.studio.DatasetPanel;
import org.talberio.studio.SetConstraintsDialog;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.db.DBTableCreator;
import org.talberio.studio.db.TestDB;
import org.talberio.studio.utils.DBUtils;

/** Weighting a dataset repeats each link of its view table as often as its weight says. */
public class TempDatabaseWeigherTest {
	@Rule
	public TestDB db = new TestDB("condor_test_weight");
	private Connection conn;

	@Test
	public void linksOfAWebDatasetAreRepeatedByItsWeight() throws Exception {
		conn = db.create();
		DBTableCreator.createWebsiteTables(conn);
		int id = DBUtils.insertDatasetId("sites", conn, null);
		// getDStemptable(id) gives the name of the dataset's view table, which is the table the
		// weigher rewrites.
		String temp = DatasetPanel.getDStemptable(id);
		// the view table of the dataset, with the columns Set Constraints gives it
		conn.createStatement().execute("create table " + temp + " (datasetId int, comm_id int, link_from varchar(100),"
				+ " f_rank int, link_to varchar(100), t_rank int, level int, perma varchar(5), weight int, link_time datetime, last_time datetime)");
		// The two links differ in perma and in their times, so the copies of each one can be told
		// apart below.
		conn.createStatement().execute("insert into " + temp + " values (" + id + ", 1, 'a.org', 1, 'b.org', 2, 0, 'no', 1,"
				+ " '2008-01-01', '2008-02-01'), (" + id + ", 2, 'b.org', 2, 'c.org', 3, 1, 'yes', 1, '2008-01-05', '2008-01-05')");

		// A weight of 3 turns the 2 rows into 6.
		new TempDatabaseWeigher().weight(conn, id, 3);

		assertEquals(6L, db.count("select count(*) from " + temp));
		// All three rows of the second link keep its perma value and its last_time.
		assertEquals(3L, db.count("select count(*) from " + temp + " where link_from = 'b.org'"
				+ " and link_to = 'c.org' and perma = 'yes' and last_time = '2008-01-05'"));
	}

	@Test
	public void mailsOfAnEMailDatabaseAreRepeatedByItsWeight() throws Exception {
		int id = db.mails();
		db.conn.createStatement().execute("insert into comm (datasetId, comm_id, comm_from, comm_subject, comm_time)"
				+ " values (" + id + ", 1, 'alice', 'a', '2009-01-05 10:00:00')");
		// One mail with a TO target and a CC target gives two links, and a weight of 3 then gives
		// the 6 rows below.
		db.conn.createStatement().execute("insert into comm_target values (" + id + ", 1, 'bob', 'TO'), (" + id + ", 1, 'carol', 'CC')");
		// The dataset is marked as the e-mail type before the views are built, so the mail view is
		// the one created.
		CommType.setCommType(CommType.EMAILTYPE, db.conn);

		// Create Communication Views without constraints, with weight 3 from Weight datasets
		new SetConstraintsDialog((DatasetPanel) null).setDefaultConstraints(db.conn,
				new DBDataset[] { new DBDataset(id, "mails", db.conn) }, Collections.singletonMap(id, 3));

		assertEquals(6L, db.count("select count(*) from " + DatasetPanel.getDStemptable(id)));
	}
}
