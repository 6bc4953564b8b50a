package org.talberio.studio.db;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;

import org.junit.After;
import org.junit.Test;
import org.talberio.studio.CommType;

/** B2: New eMail Database and New Document Database create the tables the loaders and views use. */
public class DBTableCreatorTest {
	private static final String DB = "condor_test_newdb";
	private Connection conn;

	@After
	public void dropDatabase() throws Exception {
		if (conn != null)
			conn.close();
		TestDB.drop(DB);
	}

	@Test
	public void newMailDatabaseIsOpenedAsMailType() throws Exception {
		conn = TestDB.create(DB);
		DBTableCreator.createMailTables(conn);

		assertEquals(CommType.EMAILTYPE, DBLoginPanel.getCommType(conn));
		// the columns ProcessMails writes and the views read
		conn.createStatement().execute("insert into comm (datasetId, comm_id, comm_from, comm_subject, comm_time, comm_content, timestamp)"
				+ " values (1, 1, 'a@x.org', 'hi', '2005-12-01 12:08:56', 'text', now())");
		conn.createStatement().execute("insert into comm_target (datasetId, comm_id, comm_to, tag) values (1, 1, 'b@x.org', 'To')");
		conn.createStatement().execute("insert into chars (datasetId, mailaddress, organization, domain) values (1, 'a@x.org', 'x', 'org')");
		assertEquals(1L, ((Number) TestDB.first(conn, "select count(*) from comm t1, comm_target t2, chars t3"
				+ " where t1.comm_id = t2.comm_id and t3.mailaddress = t1.comm_from")).longValue());
		// a second run over an existing database keeps it
		DBTableCreator.createMailTables(conn);
		assertEquals(1L, ((Number) TestDB.first(conn, "select count(*) from comm")).longValue());
	}

	@Test
	public void newDocumentDatabaseIsOpenedAsDocumentType() throws Exception {
		conn = TestDB.create(DB);
		DBTableCreator.createDocTables(conn);

		assertEquals(CommType.DOCTYPE, DBLoginPanel.getCommType(conn));
		assertEquals("docs", CommType.charTable);
	}
}
