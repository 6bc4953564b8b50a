/*
 * Checks that GossipEmailDBOperations reads each mail with its own dataset's rows. Two datasets
 * each hold a mail numbered 1 from the same sender, and reading only dataset 1 must give one mail
 * whose receivers are only dataset 1's target.
 */
package com.ga.condor.gossip.db;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.db.DBTableCreator;
import org.talberio.studio.db.TestDB;

import com.ga.condor.gossip.model.EMail;

public class GossipEmailDBOperationsTest {
	@Rule
	public TestDB db = new TestDB("condor_test_gossipdb");
	private Connection conn;

	/** datasets number their mails from 1 each, so a mail is only read with its own dataset's rows */
	@Test
	public void mailsAreReadWithTheSenderAndReceiversOfTheirOwnDataset() throws Exception {
		conn = db.create();
		DBTableCreator.createMailTables(conn);
		// Adds messageId with an empty default, so the comm inserts below can leave it out.
		conn.createStatement().execute("alter table comm add messageId varchar(250) not null default ''");
		conn.createStatement().execute("insert into comm (datasetId, comm_id, comm_from, comm_time, comm_content) values"
				+ " (1, 1, 'alice@x.org', '2005-01-01', 'Hi'), (2, 1, 'alice@x.org', '2005-01-02', 'Hey')");
		// Carol shares comm_id 1 but sits in dataset 2; matching targets by comm_id alone would
		// list her too.
		conn.createStatement().execute("insert into comm_target (datasetId, comm_id, comm_to, tag) values (1, 1, 'bob@y.org', 'To'), (2, 1, 'carol@y.org', 'Cc')");
		conn.createStatement().execute("insert into chars (datasetId, mailaddress) values (1, 'alice@x.org'), (2, 'alice@x.org')");

		List<EMail> mails = GossipEmailDBOperations.getInstance(conn, new DBDataset[] { new DBDataset(1, "one", conn) })
				.getEmailsFromDatasets();

		assertEquals(1, mails.size());
		// The stored tag 'To' comes back as TO.
		assertEquals("[bob@y.org(TO)]", mails.get(0).getReceivers().toString());
	}
}
