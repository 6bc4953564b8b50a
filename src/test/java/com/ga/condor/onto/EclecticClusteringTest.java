/*
 * Builds mail datasets, indexes their terms with TermController, without stemming and with
 * standard stop words, and runs EclecticClustering with fixed preferences. The resulting taxonomy
 * is checked through its node table by SQL or through the text export of SimpleTextExportVis.
 * Every test first indexes the two-topic mails; tests that index again replace the dataset field,
 * so clustering runs on the newest dataset while the first one stays in the database. The term
 * index written under TERM_INDEX_PATH is removed after each test, and one test checks
 * DistanceMatrixLinkedList on its own.
 */
package com.ga.condor.onto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;

import org.apache.lucene.index.Term;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.CommType;
import org.talberio.studio.content.StopWords;
import org.talberio.studio.content.TermController;
import org.talberio.studio.content.TermInfo;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.db.DBTableCreator;
import org.talberio.studio.db.TestDB;
import org.talberio.studio.utils.DBUtils;
import org.talberio.studio.utils.FileUtils;

import com.ga.condor.onto.distanceMatrix.DistanceMatrixLinkedList;
import com.ga.condor.onto.vsmSimilarity.VSMTermDistance;

/** Taxonomy of Terms clusters the indexed terms of a dataset into a hierarchy. */
public class EclecticClusteringTest {
	/**
	 * Names both the test database and the term index directory below TERM_INDEX_PATH.
	 */
	private static final String DB = "condor_test_onto";
	/**
	 * Two topics of four mails each: rocket, engine, fuel, launch against budget, meeting,
	 * invoice, costs, report.
	 */
	private static final String[] TEXTS = { "rocket engine fuel launch", "rocket engine fuel test",
			"rocket engine launch pad", "rocket fuel launch window", "budget meeting invoice costs",
			"budget meeting costs report", "budget invoice costs report", "budget meeting invoice report" };
	@Rule
	public TestDB db = new TestDB(DB);
	private Connection conn;
	private DBDataset dataset;

	@Before
	public void indexMails() throws Exception {
		conn = db.create();
		DBTableCreator.createMailTables(conn);
		index("mails", TEXTS);
	}

	/** a dataset of one mail per text, indexed as Content Process does */
	private void index(String name, String... texts) throws Exception {
		// The new dataset replaces the field, so a later cluster() call works on it.
		dataset = new DBDataset(DBUtils.insertDatasetId(name, conn, null), name, conn);
		PreparedStatement ps = conn.prepareStatement(
				"insert into comm (datasetId, comm_id, comm_from, comm_time, comm_content) values (?, ?, ?, '2005-01-03', ?)");
		for (int i = 0; i < texts.length; i++) {
			ps.setInt(1, dataset.datasetId);
			ps.setInt(2, i + 1);
			// Each mail gets its own sender.
			ps.setString(3, "a" + i + "@x.org");
			ps.setString(4, texts[i]);
			ps.execute();
		}
		CommType.setCommType(CommType.EMAILTYPE, conn);
		TermController terms = new TermController(conn, dataset.datasetId, DB);
		terms.setStopWords(StopWords.getStandard());
		terms.setUseStemming(false);
		terms.index(-1, null, null, null);
	}

	@After
	public void dropDatabaseAndIndex() throws Exception {
		// Deletes the term index the TermController wrote for DB, which lives outside the
		// database.
		FileUtils.deleteDir(new File(TermController.TERM_INDEX_PATH, DB));
	}

	/** the preferences PrefDia gives unless changed, with the chosen algorithm */
	private EclecticClustering cluster(CalcPreferences.ClusterAlgos algo) throws Exception {
		return cluster(algo, VSMTermDistance.vsmSimTypes.DOT_PRODUCT_SIMILARITY);
	}

	/**
	 * Fixed preferences: VSM factor 1, betweenness power 1, up to 200 terms and no
	 * semantic-similarity ontologies. run() ends before the clustering is returned, so its tables
	 * can be queried at once.
	 */
	private EclecticClustering cluster(CalcPreferences.ClusterAlgos algo, VSMTermDistance.vsmSimTypes simType) throws Exception {
		CalcPreferences prefs = new CalcPreferences();
		prefs.clusterAlgo = algo;
		prefs.vsmFactor = 1;
		prefs.vsmSimType = simType;
		prefs.bcPower = 1;
		prefs.numberOfTerms = 200;
		prefs.semSimOntos = new String[0];
		EclecticClustering calc = new EclecticClustering(new OntoController.MyTxtArea(5, 20), conn, dataset, null, prefs);
		calc.run();
		return calc;
	}

	/**
	 * Label of the node's parent, found by joining the node table to itself on parent_id; null if
	 * the label has no parent. The label is put into the SQL as is, so it must not contain a
	 * quote.
	 */
	private Object parentLabel(EclecticClustering calc, String label) throws Exception {
		return TestDB.first(conn, "select p.label from " + calc.getNodeTableName() + " c, " + calc.getNodeTableName()
				+ " p where c.parent_id = p.id and c.label = '" + label + "'");
	}

	@Test
	public void termsOfEachTopicFormOneClusterBelowTheDataset() throws Exception {
		EclecticClustering calc = cluster(CalcPreferences.ClusterAlgos.GAAC);
		StringWriter text = new StringWriter();
		new SimpleTextExportVis(conn, new OntoController.MyTxtArea(5, 20), calc.getNodeTableName(),
				calc.getTermpathTableName()).export(text);
		// terms found in two documents or fewer are left out (keepTermsFreq); invoice is in 3 of budget's 4 mails: 3/sqrt(3*4)
		assertEquals("mails\t0.0\n\trocket\t0.0\n\tinvoice, budget\t0.8660254037844384\n\t\tinvoice\t0.0\n\t\tbudget\t0.0\n",
				text.toString());
	}

	@Test
	public void completeLinkBuildsAHierarchyUpToTheDataset() throws Exception {
		EclecticClustering calc = cluster(CalcPreferences.ClusterAlgos.COMPLETE_LINK);
		// A parent labelled "invoice, …" means invoice was merged into a cluster, and that
		// cluster's own parent must be the dataset root "mails".
		String cluster = (String) parentLabel(calc, "invoice");
		assertTrue(cluster, cluster.startsWith("invoice, "));
		assertEquals("mails", parentLabel(calc, cluster));
	}

	@Test
	public void completeLinkStopsAtTheRequestedNumberOfTopLevelClusters() throws Exception {
		// two terms are already the 2 top level clusters CalcPreferences asks for
		index("two", "harbour", "rocket", "harbour", "rocket", "harbour", "rocket", "harbour", "rocket");
		EclecticClustering calc = cluster(CalcPreferences.ClusterAlgos.COMPLETE_LINK);
		// Nodes hanging directly under node 0, leaving out node 0 itself, are the top level
		// clusters; the two terms give exactly 2.
		assertEquals(2L, db.count("select count(*) from " + calc.getNodeTableName() + " where parent_id = 0 and id > 0"));
	}

	@Test
	public void aTermOfEveryMailIsInTheTaxonomyToo() throws Exception {
		// every mail ends in the same greeting: its idf and so its whole term vector is 0
		index("signed", Arrays.stream(TEXTS).map(t -> t + "\nRegards").toArray(String[]::new));
		EclecticClustering calc = cluster(CalcPreferences.ClusterAlgos.GAAC);
		// Even with an all-zero term vector, regards must get exactly one node.
		assertEquals(1L, db.count("select count(*) from " + calc.getNodeTableName() + " where label = 'regards'"));
	}

	@Test
	public void theFirstMergeIsThePairOfTermsInTheSameMails() throws Exception {
		// the first two terms, invoice and harbour, share no mail; invoice and budget share all theirs
		index("topics", "harbour", "rocket", "invoice budget", "invoice budget", "harbour", "rocket", "invoice budget",
				"rocket", "harbour", "harbour", "rocket", "invoice budget");
		EclecticClustering calc = cluster(CalcPreferences.ClusterAlgos.GAAC);
		// Cluster nodes get growing ids as they are made, so the first non-term node by id is the
		// first merge.
		assertEquals("invoice, budget",
				TestDB.first(conn, "select label from " + calc.getNodeTableName() + " where is_term = 0 and id > 0 order by id"));
	}

	@Test
	public void theFirstMergeUnderCosineIsThePairOfTermsInTheSameMails() throws Exception {
		// The same mails as above; the first merge must not change when cosine replaces dot
		// product.
		index("topics", "harbour", "rocket", "invoice budget", "invoice budget", "harbour", "rocket", "invoice budget",
				"rocket", "harbour", "harbour", "rocket", "invoice budget");
		EclecticClustering calc = cluster(CalcPreferences.ClusterAlgos.GAAC, VSMTermDistance.vsmSimTypes.COSINE_SIMILARITY);
		assertEquals("invoice, budget",
				TestDB.first(conn, "select label from " + calc.getNodeTableName() + " where is_term = 0 and id > 0 order by id"));
	}

	@Test
	public void identicalMailsEndInAHierarchy() throws Exception {
		// every term is in every mail, so every tf-idf weight is 0
		String[] same = new String[12];
		Arrays.fill(same, "harbour invoice budget");
		index("same", same);
		EclecticClustering calc = cluster(CalcPreferences.ClusterAlgos.GAAC);
		StringWriter text = new StringWriter();
		new SimpleTextExportVis(conn, new OntoController.MyTxtArea(5, 20), calc.getNodeTableName(),
				calc.getTermpathTableName()).export(text);
		// budget stays alone under the root while invoice and harbour are merged with similarity
		// 1.0.
		assertEquals("same\t0.0\n\tbudget\t0.0\n\tinvoice, harbour\t1.0\n\t\tinvoice\t0.0\n\t\tharbour\t0.0\n", text.toString());
	}

	@Test
	public void theLinkedListMatrixWeighsATermsImportanceByItsTfidfWeight() {
		// Two terms with frequency 1: rocket at index 0 and budget at index 1.
		DistanceMatrixLinkedList dm = new DistanceMatrixLinkedList(
				Arrays.asList(new TermInfo(new Term("content", "rocket"), 1), new TermInfo(new Term("content", "budget"), 1)));
		// finishInit must come after the importance and weights are set, since it derives the
		// sub-cluster importance from them.
		dm.setImportance(0, 0.5);
		dm.setTfidfWeight(0, 2);
		dm.setTfidfWeight(1, 4);
		dm.finishInit();
		// as in DistanceMatrixArray: the importance times the weight scaled by the largest, 0.5 * 2/4
		assertEquals(0.25, dm.getTerms()[0].mostImportantSubClusterTerms.get(0).importance, 1e-9);
	}
}
