/*
 * Writes a two-message mailbox text to a temporary file, runs ProcessMails over it into a freshly
 * created mail dataset, and checks the comm, comm_target, chars and lookup tables it fills. The
 * TestDB and TemporaryFolder rules give each test a new database and file, and newMailDatabase
 * prepares both before every test. The append helper builds the processor on the shared connection
 * and dataset array and requires that construct() finishes with no stored exception. A test that
 * needs other input overwrites the file before it calls append.
 */
package org.talberio.studio.fileparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;

import javax.swing.JButton;
import javax.swing.JTextArea;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.talberio.studio.Dataset;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.db.TestDB;

/** Edit > Append eMails reads a mail file into a new dataset of an e-mail database. */
public class ProcessMailsTest {
	/**
	 * The messages are separated by "From " envelope lines. The first mail has two To recipients
	 * and one Cc, and the second has one To, which gives the four recipient links asserted below.
	 * The four distinct addresses (two senders plus the three other recipients, one of them a
	 * sender too) give the four chars rows.
	 */
	private static final String MAILS = "From ???@??? Thu Dec 01 12:08:56 2005\n" + "From: Alice <alice@x.org>\n"
			+ "To: Bob <bob@y.org>, Carol <carol@y.org>\n" + "Cc: dave@z.org\n" + "Subject: Plans\n"
			+ "Date: 2005-12-01 12:08:56\n" + "\n" + "Hello Bob.\n" + "From ???@??? Fri Dec 02 09:00:00 2005\n"
			+ "From: bob@y.org\n" + "To: alice@x.org\n" + "Subject: Re: Plans\n" + "Date: 2005-12-02 09:00:00\n" + "\n"
			+ "Fine.\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public TestDB db = new TestDB("condor_test_mails");
	private Connection conn;
	private File mails;
	private Dataset[] datasets;

	@Before
	public void newMailDatabase() throws Exception {
		// db.mails() creates the mail database and returns the new dataset's id, and db.conn is
		// only read after that call.
		int id = db.mails();
		conn = db.conn;
		datasets = new Dataset[] { new DBDataset(id, "mails", conn) };
		mails = tmp.newFile("mails.txt");
		Files.write(mails.toPath(), MAILS.getBytes(StandardCharsets.UTF_8));
	}

	private ProcessMails append(boolean anonymize) {
		// construct() is called directly, so the import runs on the test thread and the tables are
		// filled when it returns. Only the anonymize flag differs between the tests.
		ProcessMails p = new ProcessMails(mails, new JTextArea(), false, true, anonymize, conn, datasets, new JButton());
		p.construct();
		assertNull(p.getEx());
		return p;
	}

	@Test
	public void mailsSendersAndRecipientsAreWritten() throws Exception {
		// The new dataset starts with no records, so the count after the import comes from this
		// import alone.
		assertEquals(0, datasets[0].getTotalRecords());
		append(false);
		// as the dialog does on closing: the dataset counts its records (links to recipients) anew
		datasets[0].setTotalRecords(-1);
		// The four records are the first mail's two To and one Cc plus the second mail's one To.
		assertEquals(4, datasets[0].getTotalRecords());

		int id = datasets[0].datasetId;
		assertEquals(2, db.count("select count(*) from comm where datasetId = " + id));
		// The subject "Plans" is expected back lower-cased.
		assertEquals("plans", TestDB.first(conn, "select comm_subject from comm where comm_from = 'alice@x.org'"));
		// Casting the time to char compares it as text, whatever date type the driver would
		// return.
		assertEquals("2005-12-02 09:00:00", TestDB.first(conn, "select cast(comm_time as char) from comm where comm_from = 'bob@y.org'"));
		// To and Cc of the first mail, To of the second, each under its mail's id
		assertEquals(4, db.count("select count(*) from comm t1, comm_target t2 where t1.comm_id = t2.comm_id and t1.datasetId = t2.datasetId"));
		// The Cc header becomes a target row tagged 'Cc', separate from the To rows.
		assertEquals(1, db.count("select count(*) from comm_target where tag = 'Cc' and comm_to = 'dave@z.org'"));
		assertEquals(4, db.count("select count(*) from chars where datasetId = " + id));
	}

	@Test
	public void anonymizedMailsKeepTheOriginalNamesOnlyInTheLookupTable() throws Exception {
		// With anonymize set, aliases replace the addresses in chars and comm, and only the lookup
		// table keeps the originals.
		append(true);

		// No chars row may keep an '@', so every address was replaced.
		assertEquals(0, db.count("select count(*) from chars where mailaddress like '%@%'"));
		// In the Java string "\\_" becomes \_ in SQL, which makes the underscore a literal instead
		// of the LIKE single-character wildcard. All four aliases start with "user_".
		assertEquals(4, db.count("select count(*) from chars where mailaddress like 'user\\_%'"));
		// The lookup table maps each of the four distinct original addresses.
		assertEquals(4, db.count("select count(distinct ori_mailAddress) from lookup"));
		// the same sender gets the same alias in comm and in the lookup table
		assertEquals(1, db.count("select count(*) from comm t1, lookup t2 where t1.comm_from = t2.ano_mailAddress"
				+ " and t2.ori_mailAddress = 'alice@x.org'"));
	}

	@Test
	public void everyPlainAddressOfAToLineIsARecipient() throws Exception {
		// This replaces the file with a single mail whose To line has bare addresses and no
		// display names, and the second address must still be parsed.
		Files.write(mails.toPath(), ("From ???@??? Thu Dec 01 12:08:56 2005\n" + "From: alice@x.org\n"
				+ "To: bob@y.org, carol@y.org\n" + "Subject: Plans\n" + "Date: 2005-12-01 12:08:56\n" + "\n" + "Hello.\n")
				.getBytes(StandardCharsets.UTF_8));
		append(false);

		assertEquals(1, db.count("select count(*) from comm_target where comm_to = 'carol@y.org'"));
		// There are exactly two targets, one for each To address, because this mail has no Cc.
		assertEquals(2, db.count("select count(*) from comm_target where datasetId = " + datasets[0].datasetId));
	}
}
