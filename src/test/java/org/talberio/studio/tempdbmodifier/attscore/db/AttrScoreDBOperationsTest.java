/*
 * Checks that AttrScoreDBOperations.filterTempLinks deletes rows from a dataset's view table,
 * named by getTemptable, when an endpoint's score lies outside the given range. Mail datasets link
 * through comm_from and comm_to, and web datasets through link_from and link_to. Each test writes
 * scored chars rows and a three-link view table, filters, and counts what remains.
 */
package org.talberio.studio.tempdbmodifier.attscore.db;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;

import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.db.DBTableCreator;
import org.talberio.studio.db.TestDB;
import org.talberio.studio.utils.DBUtils;

/** Filtering a view by an attribute score removes the links of actors outside the range. */
public class AttrScoreDBOperationsTest {
	@Rule
	public TestDB db = new TestDB("condor_test_attscore");
	private Connection conn;

	/** the dataset "mails" whose actors low, mid and hub@x.org score 1, 5 and 5, its view linking from to to, mid to hub and hub to mid */
	private DBDataset mails(String from, String to) throws Exception {
		int id = db.mails();
		conn = db.conn;
		DBDataset ds = new DBDataset(id, "mails", conn);
		// The mail schema from db.mails() has no score column, so one is added before the scored
		// rows are inserted.
		conn.createStatement().execute("alter table chars add score double");
		conn.createStatement().execute("insert into chars (datasetId, mailaddress, score) values (" + id + ", 'low@x.org', 1),"
				+ " (" + id + ", 'mid@x.org', 5), (" + id + ", 'hub@x.org', 5)");
		conn.createStatement().execute("create table " + ds.getTemptable() + " (datasetId int, comm_id int, comm_from varchar(100), comm_to varchar(100))");
		// Link 1 is the one under test. Links 2 and 3 join the two actors scoring 5, so they
		// survive a 2 to 10 filter, and that leaves the 2 rows counted afterwards.
		conn.createStatement().execute("insert into " + ds.getTemptable() + " values (" + id + ", 1, '" + from + "', '" + to + "'),"
				+ " (" + id + ", 2, 'mid@x.org', 'hub@x.org'), (" + id + ", 3, 'hub@x.org', 'mid@x.org')");
		return ds;
	}

	@Test
	public void mailSendersOutsideTheRangeLoseTheirLinks() throws Exception {
		DBDataset ds = mails("low@x.org", "hub@x.org");

		AttrScoreDBOperations ops = new AttrScoreDBOperations();
		// The smallest score among the dataset's actors is low's 1.
		assertEquals(1.0, ops.getMinValue(new DBDataset[] { ds }, "score"), 0);
		// In the range 2 to 10, low (1) falls outside, while mid and hub (both 5) stay inside.
		ops.filterTempLinks(2, 10, "score", new DBDataset[] { ds });

		assertEquals(0, db.count("select count(*) from " + ds.getTemptable() + " where comm_from = 'low@x.org'"));
		assertEquals(2, db.count("select count(*) from " + ds.getTemptable()));
	}

	@Test
	public void mailReceiversOutsideTheRangeLoseTheirLinks() throws Exception {
		DBDataset ds = mails("hub@x.org", "low@x.org");

		new AttrScoreDBOperations().filterTempLinks(2, 10, "score", new DBDataset[] { ds });

		assertEquals(0, db.count("select count(*) from " + ds.getTemptable() + " where comm_to = 'low@x.org'"));
		assertEquals(2, db.count("select count(*) from " + ds.getTemptable()));
	}

	@Test(timeout = 20000)
	public void webSitesOutsideTheRangeLoseTheirLinksInOneRound() throws Exception {
		conn = db.create();
		DBTableCreator.createWebsiteTables(conn);
		int id = DBUtils.insertDatasetId("sites", conn, null);
		DBDataset ds = new DBDataset(id, "sites", conn);
		// The rank column is quoted with backticks because RANK is a reserved word in the SQL
		// dialect, and the same quoting is passed to filterTempLinks. The ranks are 1, 7 and 9.
		conn.createStatement().execute("insert into chars (datasetId, url, site, `rank`, title, snippet, content) values"
				+ " (" + id + ", 'a.org', 'a.org', 1, '', '', ''), (" + id + ", 'b.org', 'b.org', 7, '', '', ''),"
				+ " (" + id + ", 'c.org', 'c.org', 9, '', '', '')");
		conn.createStatement().execute("create table " + ds.getTemptable() + " (datasetId int, link_from varchar(100), link_to varchar(100))");
		conn.createStatement().execute("insert into " + ds.getTemptable() + " values (" + id + ", 'a.org', 'b.org'),"
				+ " (" + id + ", 'b.org', 'c.org'), (" + id + ", 'c.org', 'a.org')");

		// With the range 5 to 10 only a.org (rank 1) falls outside. Both links that touch it (a →
		// b and c → a) go in one call, which leaves only b → c. The 20 s timeout fails the test if
		// filtering does not finish.
		new AttrScoreDBOperations().filterTempLinks(5, 10, "`rank`", new DBDataset[] { ds });

		assertEquals(1, db.count("select count(*) from " + ds.getTemptable()));
		assertEquals(1, db.count("select count(*) from " + ds.getTemptable() + " where link_from = 'b.org' and link_to = 'c.org'"));
	}
}
