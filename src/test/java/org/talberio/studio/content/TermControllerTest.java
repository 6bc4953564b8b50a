package org.talberio.studio.content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.CommType;
import org.talberio.studio.Node;
import org.talberio.studio.SetConstraintsDialog;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.db.DBTableCreator;
import org.talberio.studio.db.TestDB;
import org.talberio.studio.utils.DBUtils;
import org.talberio.studio.utils.FileUtils;
import org.talberio.studio.vis.MainFrame;

/**
 * Content Process indexes a dataset's texts, ranks its terms and links the selected
 * terms by co-occurrence into the table that the static term view reads.
 */
public class TermControllerTest {
	private static final String DB = "condor_test_terms";
	private static final String[] TEXTS = { "The rocket engine needs fuel for the moon launch.",
			"Moon launch delayed; rocket engine test failed.", "Budget meeting about the rocket engine and fuel costs.",
			"Fuel supplier called about the budget meeting." };
	@Rule
	public TestDB db = new TestDB(DB);
	private Connection conn;

	@After
	public void dropDatabaseAndIndex() throws Exception {
		FileUtils.deleteDir(new File(TermController.TERM_INDEX_PATH, DB));
	}

	private TermController index(boolean documents) throws Exception {
		conn = db.create();
		int id;
		if (documents) {
			DBTableCreator.createDocTables(conn);
			id = DBUtils.insertDatasetId("docs", conn, null);
		} else {
			DBTableCreator.createMailTables(conn);
			id = DBUtils.insertDatasetId("mails", conn, null);
		}
		PreparedStatement ps = conn.prepareStatement(documents
				? "insert into docs (datasetId, docId, doctime, content, docPath) values (?, ?, ?, ?, concat('/d/', docId))"
				: "insert into comm (datasetId, comm_id, comm_time, comm_content, comm_from) values (?, ?, ?, ?, 'a@x.org')");
		for (int i = 0; i < TEXTS.length; i++) {
			ps.setInt(1, id);
			ps.setInt(2, i + 1);
			ps.setString(3, "2005-0" + (i + 1) + "-03 10:00:00");
			ps.setString(4, TEXTS[i]);
			ps.execute();
		}
		CommType.setCommType(documents ? CommType.DOCTYPE : CommType.EMAILTYPE, conn);
		TermController terms = new TermController(conn, id, DB);
		terms.setStopWords(StopWords.getStandard());
		terms.setUseStemming(false);
		terms.index(-1, null, null, null);
		return terms;
	}

	@Test
	public void selectedTermsBecomeTheStaticTermView() throws Exception {
		TermController terms = index(false);
		List<TermInfo> top = terms.getTopWords();
		assertEquals("rocket", top.get(0).getText());
		TermInfo phrase = terms.getTopPhrases().get(0);
		assertEquals("rocket engine", phrase.getText());
		assertTrue(phrase.getDocFreq() > 0);

		List<TermInfo> selected = new ArrayList<TermInfo>();
		for (TermInfo t : top)
			if (t.getText().matches("rocket|engine|moon"))
				selected.add(t);
		terms.createTerm_CommTable(selected, true, true, 1f);
		// one link per date of a mail holding both terms: rocket and engine share three mails
		assertEquals(3L, ((Number) TestDB.first(conn,
				"select count(*) from term_comm1 where term1 = 'rocket' and term2 = 'engine'")).longValue());

		DBDataset view = new DBDataset(1, "mails", conn);
		view.prepareData(0, MainFrame.TERMVIEW, "month", -1, false);
		List<Object> nodes = new ArrayList<Object>();
		for (Node n : view.nodeArr)
			nodes.add(n.getIdenitity());
		assertEquals(3, nodes.size());
		assertTrue(nodes.contains("engine") && nodes.contains("moon"));
		// the months the links fall in
		assertArrayEquals(new int[][] { { 2005, 1 }, { 2005, 2 }, { 2005, 3 } }, view.yearMons);
	}

	@Test
	public void documentsSharingTermsBecomeTheDocumentView() throws Exception {
		TermController terms = index(false);
		// Documents > Static View, as the constraints dialog calls it with no constraint
		terms.calDoc_Comm(SetConstraintsDialog.ALL, SetConstraintsDialog.ALL, null, null, null);
		// mails 2 and 4 share no term, every other pair does
		assertEquals(5L, db.count("select count(*) from doc_comm1"));
		assertEquals(0L, db.count("select count(*) from doc_comm1 where doc1 = 2 and doc2 = 4"));
		// the views read each link with the additional comm columns (a mail's timestamp)
		assertEquals(5L, db.count("select count(*) from (select " + CommType.additionalCommColumnsStr + "weight from doc_comm1) t"));

		DBDataset view = new DBDataset(1, "mails", conn);
		view.prepareData(0, MainFrame.DOCVIEW, "month", -1, false);
		assertEquals(4, view.nodeArr.length);
		// the term view's document details: the mails holding a term
		assertEquals(3L, db.count("select count(*) from " + TermController.get4TermTable("rocket", 1, conn)));
	}

	@Test
	public void contentConstraintKeepsOnlyMatchingDocuments() throws Exception {
		TermController terms = index(false);
		terms.calDoc_Comm(SetConstraintsDialog.ALL, SetConstraintsDialog.HASSUB, null, null, "budget");
		assertEquals("3-4", TestDB.first(conn, "select group_concat(concat(doc1, '-', doc2)) from doc_comm1"));
	}

	@Test
	public void termsAreFoundWithinATimeRange() throws Exception {
		index(false);
		// as the dynamic view's term statistics export searches each time frame
		Searcher searcher = new IndexManager(TermController.TERM_INDEX_PATH).getSearcher(DB, 1, StopWords.getStandard(), true);
		try {
			// the mails of January and February that hold rocket
			assertEquals(2, searcher.searchTimeConstrained(new String[] { "rocket" }, "20050101000000", "20050228235959", false).size());
		} finally {
			searcher.close();
		}
	}

	@Test
	public void documentsWithoutSenderAreIndexed() throws Exception {
		index(true);
		assertEquals(TEXTS.length, IndexManager.nrDocs(TermController.TERM_INDEX_PATH, DB, 1));
	}
}
