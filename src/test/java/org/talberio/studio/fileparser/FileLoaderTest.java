package org.talberio.studio.fileparser;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.talberio.studio.db.Dialogs;
import org.talberio.studio.db.TestDB;

/** Tools > File Loader reads a dataset's actors and communication from a text file into a new database. */
public class FileLoaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public TestDB db = new TestDB("condor_test_fileloader");
	private Connection conn;

	/** the id of the dataset "team" that the File Loader read from a file of the actors alice and bob and the communication lines */
	private Object load(String comm) throws Throwable {
		conn = db.other();
		File data = tmp.newFile("team.txt");
		Files.write(data.toPath(), ("//dataset\nTeam\n//char\nalice\nbob\n//comm\n" + comm).getBytes(StandardCharsets.UTF_8));

		FileLoader loader = db.close(new FileLoader());
		loader.setConnection(conn);
		Dialogs.answer(() -> loader.fileOpenPanel.getBrowseBut().doClick(), data);
		loader.actionPerformed(new ActionEvent(loader.parseBut, ActionEvent.ACTION_PERFORMED, "Parse"));
		return TestDB.first(conn, "select datasetId from datasets where dataset = 'team'");
	}

	@Test(timeout = 60000)
	public void actorsAndCommunicationOfAFileAreLoaded() throws Throwable {
		Object id = load("alice,bob,2005-12-01 12:08:56,hello\nbob,carol,2005-12-02 09:00:00,re\n");
		assertEquals(2, db.count("select count(*) from comm where datasetId = " + id));
		assertEquals("2005-12-02 09:00:00", TestDB.first(conn, "select cast(comm_time as char) from comm where comm_to = 'carol'"));
		// carol is known only from the communication and is added to the actors
		assertEquals(3, db.count("select count(*) from chars where datasetId = " + id));
	}

	@Test(timeout = 60000)
	public void aCommunicationWithAnEmptyLastCellIsLoaded() throws Throwable {
		Object id = load("alice,bob,2005-12-01 12:08:56,hello\nbob,alice,2005-12-02 09:00:00,\n");
		assertEquals(2, db.count("select count(*) from comm where datasetId = " + id));
	}
}
