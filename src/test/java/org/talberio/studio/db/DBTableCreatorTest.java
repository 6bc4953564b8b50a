package org.talberio.studio.db;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;

import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.CommType;

/** New eMail Database and New Document Database create the tables the loaders and views use. */
public class DBTableCreatorTest {
	@Rule
	public TestDB db = new TestDB("condor_test_newdb");
	private Connection conn;

	@Test
	public void newMailDatabaseIsOpenedAsMailType() throws Exception {
		conn = db.create();
		DBTableCreator.createMailTables(conn);

		assertEquals(CommType.EMAILTYPE, DBLoginPanel.getCommType(conn));
		// the columns ProcessMails writes and the views read
		conn.createStatement().execute("insert into comm (datasetId, comm_id, comm_from, comm_subject, comm_time, comm_content, timestamp)"
				+ " values (1, 1, 'a@x.org', 'hi', '2005-12-01 12:08:56', 'text', now())");
		conn.createStatement().execute("insert into comm_target (datasetId, comm_id, comm_to, tag) values (1, 1, 'b@x.org', 'To')");
		conn.createStatement().execute("insert into chars (datasetId, mailaddress, organization, domain) values (1, 'a@x.org', 'x', 'org')");
		assertEquals(1L, db.count("select count(*) from comm t1, comm_target t2, chars t3"
				+ " where t1.comm_id = t2.comm_id and t3.mailaddress = t1.comm_from"));
		// a second run over an existing database keeps it
		DBTableCreator.createMailTables(conn);
		assertEquals(1L, db.count("select count(*) from comm"));
	}

	@Test
	public void newDocumentDatabaseIsOpenedAsDocumentType() throws Exception {
		conn = db.create();
		DBTableCreator.createDocTables(conn);

		assertEquals(CommType.DOCTYPE, DBLoginPanel.getCommType(conn));
		assertEquals("docs", CommType.charTable);
	}
}
