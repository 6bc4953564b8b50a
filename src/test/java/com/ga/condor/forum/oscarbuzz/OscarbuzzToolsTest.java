/*
 * Runs ImdbForumFetcher and ImdbProcessor as main classes in new JVMs through ForumStandIn.run,
 * with a fresh temp folder as working directory. Their results are read from the database named by
 * ImdbForumFetcher.DATABASE. That database is dropped before and after each test, so no test sees
 * another's rows.
 */
package com.ga.condor.forum.oscarbuzz;

import static org.junit.Assert.assertEquals;

import com.ga.condor.content.LuceneContentWriter;
import com.ga.condor.db.UniversalDbWriter;
import com.ga.condor.forum.imdb.ForumStandIn;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.talberio.studio.db.TestDB;
import org.talberio.studio.utils.DBUtils;

/**
 * The oscarbuzz forum fetcher and processor mains, each in a new JVM, on database imdb_ob.
 */
public class OscarbuzzToolsTest {

	private File dir;

	@Before
	public void setUp() throws Exception {
		dir = Files.createTempDirectory("oscarbuzz").toFile();
		TestDB.drop(ImdbForumFetcher.DATABASE);
	}

	@After
	public void tearDown() throws Exception {
		FileUtils.deleteDirectory(dir);
		TestDB.drop(ImdbForumFetcher.DATABASE);
	}

	private List<String> rows(String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection c = DBUtils.getDbConn(ImdbForumFetcher.DATABASE); ResultSet r = c.createStatement().executeQuery(sql)) {
			while (r.next())
				rows.add(r.getString(1) + ">" + r.getString(2));
		}
		return rows;
	}

	@Test
	public void fetcherStoresRepliesOfBoard() throws Exception {
		HttpServer forum = ForumStandIn.start("bd0000005");
		try {
			// Routed is the class started: it sends all plain HTTP to the forum's port, then runs
			// ImdbForumFetcher. An exit code of 0 is expected, with an empty condor.conf.
			assertEquals(0, ForumStandIn.run(dir, "", ForumStandIn.Routed.class.getName(),
					Integer.toString(forum.getAddress().getPort()), ImdbForumFetcher.class.getName()));
		} finally {
			forum.stop(0);
		}
		// each post is stored from the poster it answers to, first to the root
		assertEquals(Arrays.asList("alice>imdb_root", "bob>alice"), rows("SELECT comm_from, comm_to FROM comm ORDER BY comm_time"));
	}

	/** Betweenness, then the index at its default place, where the term tables after it read it. */
	@Test
	public void processorWeighsAndIndexes() throws Exception {
		// Posts are written directly so the processor works on known data: alice answers the root,
		// and bob answers alice.
		try (Connection c = DBUtils.createNewDb(ImdbForumFetcher.DATABASE)) {
			UniversalDbWriter.createUniversalTables(c);
			ImdbForumFetcher.Writer w = new ImdbForumFetcher.Writer(c);
			w.writePosts(new Post("Rockets", "alice", "imdb_root", "rockets fly high", 1000L));
			w.writePosts(new Post("Re: Rockets", "bob", "alice", "rockets need fuel", 2000L));
		}
		// The processor gets an empty condor.conf in dir, so the index path checked below is
		// relative to dir.
		assertEquals(0, ForumStandIn.run(dir, "", ImdbProcessor.class.getName()));
		// On the chain bob to alice to root, only alice lies between two others, so she alone gets
		// weight 1.
		assertEquals(Arrays.asList("alice>1", "bob>0", "imdb_root>0"), rows("SELECT url, weight FROM chars ORDER BY url"));
		IndexReader index = IndexReader.open(new File(dir, "termindex/kr_imdb/1"));
		// Both posts contain "rockets", and the index term "rocket" is expected in two documents.
		assertEquals(2, index.docFreq(new Term(LuceneContentWriter.CONTENT_FIELD, "rocket")));
		index.close();
	}
}
