package org.talberio.studio;

import static org.junit.Assert.assertEquals;

import com.ga.condor.content.LuceneContentWriter;
import com.ga.condor.db.UniversalDbWriter;
import com.ga.condor.forum.imdb.ForumStandIn;
import com.ga.condor.forum.imdb.ImdbForumFetcher;
import com.ga.condor.forum.imdb.Post;
import com.ga.condor.galaxymap.SearchStandIn;
import com.ga.condor.kr.wikipedia.parsers.WikipediaArticleBean;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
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
 * The launcher's modes that end the JVM themselves (-server refused, -wikipedia, -imdbFetch,
 * -imdbPostProcess), each run as `Condor flag` in a new JVM whose working folder holds the
 * condor.conf the test writes.
 */
public class CondorTest {

	/**
	 * The same database is dropped before and after each test, so a run that fails leaves nothing
	 * for the next one.
	 */
	private static final String DB = "condor_test_launcher";

	private File dir;

	@Before
	public void setUp() throws Exception {
		dir = Files.createTempDirectory("condor").toFile();
		TestDB.drop(DB);
	}

	@After
	public void tearDown() throws Exception {
		FileUtils.deleteDirectory(dir);
		TestDB.drop(DB);
	}

	private int condor(String conf, String... args) throws Exception {
		// Runs the launcher in a new JVM whose working folder is dir, with conf as its
		// condor.conf, and returns the exit code.
		return ForumStandIn.run(dir, conf, Condor.class.getName(), args);
	}

	private List<String> rows(String sql) throws Exception {
		return rows(DB, sql);
	}

	private List<String> rows(String db, String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		// Each row is its first two columns joined by ">".
		try (Connection c = DBUtils.getDbConn(db); ResultSet r = c.createStatement().executeQuery(sql)) {
			while (r.next())
				rows.add(r.getString(1) + ">" + r.getString(2));
		}
		return rows;
	}

	/** The board's threads and their posts are read from the forum into a chain of posters. */
	@Test
	public void imdbFetchStoresThreadAsChainOfPosters() throws Exception {
		HttpServer forum = ForumStandIn.start("bd0000042");
		try {
			assertEquals(0, ForumStandIn.run(dir, "ImdbDB=" + DB + "\nImdbBoard=bd0000042\n", ForumStandIn.Routed.class.getName(),
					Integer.toString(forum.getAddress().getPort()), Condor.class.getName(), "-imdbFetch"));
		} finally {
			// Stopped in finally, so the port is not kept open if the run fails.
			forum.stop(0);
		}
		// Ordered by time: alice's post answers the root, and bob's reply answers alice.
		assertEquals(Arrays.asList("alice>imdb_root", "bob>alice"),
				rows("SELECT comm_from, comm_to FROM comm ORDER BY comm_time"));
	}

	/** A thread of two pages gives the posts of both. */
	@Test
	public void imdbFetchReadsEveryPageOfAThread() throws Exception {
		// true gives the thread a second page.
		HttpServer forum = ForumStandIn.start("bd0000042", true);
		try {
			assertEquals(0, ForumStandIn.run(dir, "ImdbDB=" + DB + "\nImdbBoard=bd0000042\n", ForumStandIn.Routed.class.getName(),
					Integer.toString(forum.getAddress().getPort()), Condor.class.getName(), "-imdbFetch"));
		} finally {
			forum.stop(0);
		}
		// carol's post, on the second page, answers bob.
		assertEquals(Arrays.asList("alice>imdb_root", "bob>alice", "carol>bob"),
				rows("SELECT comm_from, comm_to FROM comm ORDER BY comm_time"));
	}

	/**
	 * Betweenness of the posters, then a Lucene index of the posts weighted by it, then the
	 * term tables (with content/nbcfreq.txt); all three steps end with exit code 0.
	 */
	@Test
	public void imdbPostProcessWeighsIndexesAndCollectsTerms() throws Exception {
		// Three posts: two by alice to the root, one by bob to alice. So alice is the only poster
		// between two others.
		try (Connection c = DBUtils.createNewDb(DB)) {
			UniversalDbWriter.createUniversalTables(c);
			ImdbForumFetcher.Writer w = new ImdbForumFetcher.Writer(c);
			w.writePosts(new Post("Rockets", "alice", "imdb_root", "rockets fly high over the moon", 1000L));
			// alice posts twice: her second insert is ignored, which must not leave a gap in the ids
			w.writePosts(new Post("Moon", "alice", "imdb_root", "the moon is far", 1500L));
			w.writePosts(new Post("Re: Rockets", "bob", "alice", "rockets need fuel to reach the moon", 2000L));
		}
		assertEquals(0, condor("ImdbDB=" + DB + "\n", "-imdbPostProcess"));
		// alice lies between bob and the root
		assertEquals(Arrays.asList("alice>1", "bob>0", "imdb_root>0"), rows("SELECT url, weight FROM chars ORDER BY url"));
		// The path is relative to dir, the JVM's working folder.
		IndexReader index = IndexReader.open(new File(dir, "termindex/" + DB + "/1"));
		// "Rockets" and "rockets" are both indexed as "rocket". They come from alice's first post
		// and bob's post, which makes 2 documents.
		assertEquals(2, index.docFreq(new Term(LuceneContentWriter.CONTENT_FIELD, "rocket")));
		index.close();
	}

	/** The dump named in condor.conf gives one row per article, one per link, and the index. */
	@Test
	public void wikipediaDumpIndexed() throws Exception {
		// Dropped first so the tables from the SQL resource start empty.
		TestDB.drop("wikipedia_knowrepo");
		try (Connection c = DBUtils.createNewDb("wikipedia_knowrepo")) {
			SearchStandIn.runSql(c, "/com/ga/condor/kr/wikipedia/parsers/wikipedia_knowrepo.sql");
		}
		String page = "<page><title>%s</title><revision><timestamp>2008-01-01T00:00:00Z</timestamp><text>%s</text></revision></page>";
		// Three pages: two articles and one category page.
		Files.write(new File(dir, "dump.xml").toPath(), ("<mediawiki>"
				+ String.format(page, "Rocket", "A '''rocket''' flies to the [[Moon]] and to [[Mars|the red planet]].")
				+ String.format(page, "Moon", "The Moon orbits the [[Earth]]. {{Infobox planet}}")
				+ String.format(page, "Category:Space", "[[Rocket]]") + "</mediawiki>").getBytes("UTF-8"));
		try {
			assertEquals(0, condor("knowrepo.wikipedia.xmlDumpFile=dump.xml\n", "-wikipedia"));
			// The category page adds no links, and [[Mars|the red planet]] links to Mars, not to
			// its shown text.
			assertEquals(Arrays.asList("Moon>Earth", "Rocket>Mars", "Rocket>Moon"),
					rows("wikipedia_knowrepo", "SELECT comm_from, comm_to FROM comm ORDER BY comm_from, comm_to"));
			// Only the two articles become rows; the category page does not.
			assertEquals(Arrays.asList("Moon>1", "Rocket>1"), rows("wikipedia_knowrepo", "SELECT charname, datasetId FROM chars ORDER BY charname"));
			IndexReader index = IndexReader.open(new File(dir, "termindex/wikipedia_knowrepo"));
			assertEquals(2, index.numDocs());
			// "planet" comes once, from the link text in Rocket. The {{Infobox planet}} template
			// in Moon is not indexed, so "infobox" counts 0.
			assertEquals(1, index.docFreq(new Term(LuceneContentWriter.CONTENT_FIELD, "planet")));
			assertEquals(0, index.docFreq(new Term(LuceneContentWriter.CONTENT_FIELD, "infobox")));
			index.close();
		} finally {
			// This database is not the one setUp and tearDown drop, so it is dropped here even if
			// an assertion fails.
			try (Connection c = DBUtils.getDbConn(""); Statement s = c.createStatement()) {
				s.execute("DROP DATABASE wikipedia_knowrepo");
			}
		}
	}

	/** Links written back to back in an article's text each give their own title. */
	@Test
	public void wikipediaLinksBackToBackKeepTheirTitles() {
		WikipediaArticleBean article = new WikipediaArticleBean();
		article.setText(new StringBuffer("A rocket flies to the [[Moon]][[Mars]] and back."));
		assertEquals(Arrays.asList("Moon", "Mars"), article.getOutlinks());
	}

	/** The server mode starts nothing without a valid licence key. */
	@Test
	public void serverModeRefusesKey() throws Exception {
		// Exit code 3 means the server mode was refused.
		assertEquals(3, condor("productkey=server0123456789abcdef\ncondorview.enable=true\n", "-server"));
	}

	/** Without a productkey in condor.conf the server mode is refused the same way. */
	@Test
	public void serverModeRefusesMissingKey() throws Exception {
		assertEquals(3, condor("", "-server"));
	}
}
