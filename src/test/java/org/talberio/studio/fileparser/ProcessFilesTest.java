package org.talberio.studio.fileparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultListModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.db.DBTableCreator;
import org.talberio.studio.db.TestDB;
import org.talberio.studio.utils.DBUtils;

/** Edit > Append Files stores each file of a folder as a document of the selected dataset. */
public class ProcessFilesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public TestDB db = new TestDB("condor_test_docs");
	private Connection conn;
	private int id;

	private void write(File dir, String name, String text) throws Exception {
		Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** a new database with the document tables and the dataset "reports", whose id it keeps */
	private void reports() throws Exception {
		conn = db.create();
		DBTableCreator.createDocTables(conn);
		id = DBUtils.insertDatasetId("reports", conn, null);
	}

	/** Append Files, run to its end on the file or folder: in the default format if markers is null, else cutting the fields by the markers */
	private ProcessFiles run(File file, String[] markers, ArrayList[] fields) {
		ProcessFilesDialog dialog = new ProcessFilesDialog(conn, null);
		dialog.file = file;
		dialog.setDatasets(new DBDataset[] { new DBDataset(id, "reports", conn) });
		ProcessFiles files;
		if (markers == null)
			files = new ProcessFiles(dialog);
		else {
			DefaultListModel targets = new DefaultListModel();
			for (String m : markers)
				targets.addElement(m);
			files = new ProcessFiles(dialog, fields, targets);
		}
		files.construct();
		dialog.dispose();
		return files;
	}

	@Test
	public void filesOfAFolderBecomeDocumentsWithTheDefaultFormat() throws Exception {
		reports();
		File dir = tmp.newFolder("reports");
		write(dir, "a.txt", "first report");
		write(dir, "b.txt", "second report");
		write(dir, ".hidden", "skipped");

		assertNull(run(dir, null, null).getEx());
		assertEquals(2L, db.count("select count(*) from docs where datasetId = " + id));
		assertEquals("second report", TestDB.first(conn, "select content from docs where docname = 'b.txt'"));
		assertEquals(new File(dir, "a.txt").getPath(), TestDB.first(conn, "select docPath from docs where docname = 'a.txt'"));
	}

	@Test
	public void aDefinedFormatCutsNameTimeAndTextBetweenItsMarkers() throws Exception {
		reports();
		File file = tmp.newFile("r1.txt");
		write(file.getParentFile(), "r1.txt", "<NAME>Q3 report</NAME> <DATE>2005-12-01 12:08:56</DATE> <TEXT>sales grew</TEXT>");
		String[] markers = { "<NAME>", "</NAME>", "<DATE>", "</DATE>", "<TEXT>", "</TEXT>" };
		// name, source (the default: the path), time, content
		ArrayList[] fields = { new ArrayList<String>(Arrays.asList(markers[0], markers[1])), null,
				new ArrayList<String>(Arrays.asList(markers[2], markers[3])), new ArrayList<String>(Arrays.asList(markers[4], markers[5])) };

		assertNull(run(file, markers, fields).getEx());
		assertEquals("sales grew", TestDB.first(conn, "select content from docs where docname = 'Q3 report'"));
		assertEquals("2005-12-01 12:08:56", TestDB.first(conn, "select cast(doctime as char) from docs where datasetId = " + id));
	}

	@Test
	public void aTextWithoutEndMarkerRunsToTheEndOfAFileWithUmlauts() throws Exception {
		reports();
		File file = tmp.newFile("r1.txt");
		write(file.getParentFile(), "r1.txt", "<NAME>Q3 report</NAME> <TEXT>Umsätze für März");
		String[] markers = { "<NAME>", "</NAME>", "<TEXT>" };
		// name, source and time (the defaults), content up to the end of the file
		ArrayList[] fields = { new ArrayList<String>(Arrays.asList(markers[0], markers[1])), null, null,
				new ArrayList<String>(Arrays.asList(markers[2], "")) };

		assertNull(run(file, markers, fields).getEx());
		assertEquals("Umsätze für März", TestDB.first(conn, "select content from docs where docname = 'Q3 report'"));
	}
}
