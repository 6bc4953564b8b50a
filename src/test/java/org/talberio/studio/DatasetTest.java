package org.talberio.studio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.db.TestDB;
import org.talberio.studio.vis.MainFrame;

public class DatasetTest {
	@Rule
	public TestDB db = new TestDB("condor_dataset_test");

	/**
	 * The term view's dataset loads the terms of valid pairs within the term bound, sorted, with
	 * their index by name, and the months they occur in.
	 */
	@Test
	public void termViewLoadsTermsAndMonths() throws Exception {
		Connection conn = db.create();
		Statement st = conn.createStatement();
		st.execute("create table datasets (datasetId int, dataset varchar(50))");
		st.execute("insert into datasets values (1, 'mails')");
		st.execute("create table term_comm1 (datasetId int, term1 varchar(50), term2 varchar(50),"
				+ " term1_id int, term2_id int, valid int, comm_time datetime)");
		st.execute("insert into term_comm1 values (1, 'pear', 'apple', 2, 1, 1, '2010-03-07'),"
				+ " (1, 'apple', 'plum', 1, 3, 1, '2010-01-05'), (1, 'plum', 'kiwi', 3, 9, 1, '2010-02-01')");

		CommType.setCommTypeFields(CommType.EMAILTYPE);
		DBDataset ds = new DBDataset(1, "mails", conn);
		assertEquals(3, ds.prepareData(0, MainFrame.TERMVIEW, "MONTH", 3, false));

		assertEquals(3, ds.nodeArr.length);
		assertEquals("apple", ds.nodeArr[0].getIdenitity());
		assertEquals(2, ds.getCharIndex("plum"));
		assertEquals(-1, ds.getCharIndex("kiwi"));
		assertArrayEquals(new int[][] { { 2010, 1 }, { 2010, 3 } }, ds.yearMons);
	}
}
