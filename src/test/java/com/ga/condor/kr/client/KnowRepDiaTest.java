package com.ga.condor.kr.client;

import static org.junit.Assert.assertEquals;

import com.ga.condor.db.UniversalDbWriter;
import com.ga.condor.forum.imdb.ImdbForumFetcher;
import com.ga.condor.forum.imdb.ImdbProcessor;
import com.ga.condor.forum.imdb.Post;
import com.ga.condor.server.ServerModeTest;
import com.ga.condor.utils.Conf;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mortbay.jetty.Server;
import org.talberio.studio.db.DBTableCreator;
import org.talberio.studio.db.TestDB;
import org.talberio.studio.utils.DBUtils;

/**
 * The dialog's query goes to the knowledge repository of a server (on 127.0.0.1), and the
 * graph it answers lands in the dialog's database: the posters and the query as chars, a comm row
 * from each poster to the query.
 */
public class KnowRepDiaTest {

	private static final String KR_DB = "condor_test_krclient_repo";
	private static final String DB = "condor_test_krclient";
	/**
	 * Each pair is a key and the value read when the key is unset; the saved values are restored
	 * in tearDown.
	 */
	private static final String[][] KEYS = { { "knowrepo.imdb.db.name", "kr_imdb" },
			{ "knowrepo.imdb.lucene.repoPath", "termindex/kr_imdb/1" },
			{ "knowrepo.remotserver.url", "repository.example/condorview2" } };

	private Server service = new Server();
	private File index;
	private String[] old = new String[KEYS.length];
	private KnowRepDia dia;

	@Before
	public void setUp() throws Exception {
		index = Files.createTempDirectory("krindex").toFile();
		for (int i = 0; i < KEYS.length; i++)
			old[i] = Conf.get(KEYS[i][0], KEYS[i][1]);
		// Points the repository at the test database and a fresh temporary index directory.
		Conf.getInstance().set(KEYS[0][0], KR_DB);
		Conf.getInstance().set(KEYS[1][0], index.getPath());
		// the forum repository: two posts in the database and the index of the -imdbPostProcess step
		try (Connection c = DBUtils.createNewDb(KR_DB)) {
			UniversalDbWriter.createUniversalTables(c);
			ImdbForumFetcher.Writer w = new ImdbForumFetcher.Writer(c);
			w.writePosts(new Post("Rockets", "alice", "imdb_root", "rockets fly high over the moon", 1000L));
			// Both posts contain "moon", so the query finds both posters.
			w.writePosts(new Post("Re: Rockets", "bob", "alice", "rockets need fuel to reach the moon", 2000L));
			// The index is built after both posts are written, so both are searchable.
			new ImdbProcessor(c).index();
		}
		// The address of the started server becomes the remote repository URL, so the dialog
		// queries this server.
		Conf.getInstance().set(KEYS[2][0], ServerModeTest.start(service));
	}

	@After
	public void tearDown() throws Exception {
		if (dia != null)
			dia.dispose();
		service.stop(true);
		FileUtils.deleteDirectory(index);
		for (int i = 0; i < KEYS.length; i++)
			Conf.getInstance().set(KEYS[i][0], old[i]);
		// Drops the repository database and the dialog's database.
		TestDB.drop(KR_DB, DB);
	}

	@Test
	public void queryGraphLoadsIntoDatabase() throws Exception {
		// as the dialog's Database > New makes it
		Connection conn = DBUtils.createNewDb(DB);
		DBTableCreator.createOtherBasicTables(conn);
		dia = new KnowRepDia(conn);
		dia.list_repos.setSelectedValue("kr_imdb", false);
		dia.t_queryStr.setText("moon");
		dia.okClicked();

		List<String> chars = new ArrayList<String>();
		// okClicked returns before the rows are written, so chars is polled every 200 ms for up to
		// 30 s until 3 rows appear.
		for (long end = System.currentTimeMillis() + 30000; chars.size() < 3 && System.currentTimeMillis() < end; Thread.sleep(200))
			chars = rows(conn, "SELECT charname, content FROM chars ORDER BY charname");
		// "moon>" shows that the query char has an empty content rather than null; a null would
		// print "null".
		assertEquals(Arrays.asList("alice>rockets fly high over the moon", "bob>rockets need fuel to reach the moon", "moon>"), chars);
		assertEquals(Arrays.asList("alice>moon", "bob>moon"), rows(conn, "SELECT comm_from, comm_to FROM comm ORDER BY comm_from"));
		// The graph goes into dataset 1, named after the query with "_depth" added.
		assertEquals(Arrays.asList("1>moon_depth"), rows(conn, "SELECT datasetId, dataset FROM datasets"));
		conn.close();
	}

	/** rows as first>second column; none while the table is not there yet */
	private static List<String> rows(Connection c, String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (ResultSet r = c.createStatement().executeQuery(sql)) {
			while (r.next())
				rows.add(r.getString(1) + ">" + r.getString(2));
		} catch (java.sql.SQLSyntaxErrorException e) {
			// table not created yet
		}
		// An empty list keeps the caller polling until the table exists.
		return rows;
	}
}
