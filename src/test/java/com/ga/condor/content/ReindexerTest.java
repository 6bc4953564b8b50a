/*
 * Checks that Reindexer, run in its own JVM through ForumStandIn.run with a condor.conf naming the
 * test database and an index folder, builds a Lucene index from the comm table. Two rows are
 * inserted but only one document is expected.
 */
package com.ga.condor.content;

import static org.junit.Assert.assertEquals;

import com.ga.condor.db.UniversalDbWriter;
import com.ga.condor.forum.imdb.ForumStandIn;

import java.io.File;
import java.sql.Connection;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.talberio.studio.db.TestDB;

/** Reindexer, run as its own main, indexes the content of every communication with its sender as owner. */
public class ReindexerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public TestDB db = new TestDB("condor_test_reindexer");

	@Test
	public void communicationWithContentIsIndexed() throws Exception {
		Connection c = db.create();
		UniversalDbWriter.createUniversalTables(c);
		// Row 5 has text and sender id 7. Row 6 has empty content and is expected to stay out of
		// the index.
		c.createStatement().execute("insert into comm (id, comm_from, comm_from_id, comm_to, comm_to_id, title, content) values"
				+ " (5, 'alice', 7, 'bob', 8, 'a', 'rockets fly to the moon'), (6, 'bob', 8, 'alice', 7, 'b', '')");
		assertEquals(0, ForumStandIn.run(tmp.getRoot(), "knowrepo.imdb.db.name=condor_test_reindexer\n"
				+ "knowrepo.imdb.lucene.repoPath=index\n", Reindexer.class.getName()));

		IndexReader index = IndexReader.open(new File(tmp.getRoot(), "index"));
		assertEquals(1, index.numDocs());
		Document doc = index.document(0);
		// Id and owner are joined as "5>7", so one assertion shows the document came from row 5
		// with its comm_from_id as owner.
		assertEquals("5>7", doc.get(LuceneContentWriter.ID_FIELD) + ">" + doc.get(LuceneContentWriter.OWNER_FIELD));
		index.close();
	}
}
