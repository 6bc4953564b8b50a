/*
 * Writes small list files into a temp folder named by both movielist settings and runs the
 * indexers' main methods. The names table is then read as sorted "name=fullname" strings. setUp
 * recreates an empty kr_imdb before each test, so rows come only from that test's run.
 */
package com.ga.condor.forum.imdb;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.talberio.studio.utils.DBUtils;

import com.ga.condor.utils.Conf;

/** The imdb list indexers load list files into the names table of kr_imdb (MariaDB). */
public class ListIndexerTest {

    private File dir;

    @Before
    public void setUp() throws Exception {
        // An empty database name gives a server connection without a schema, so kr_imdb can be
        // dropped and created.
        try (Connection c = DBUtils.getDbConn(""); Statement s = c.createStatement()) {
            s.execute("DROP DATABASE IF EXISTS kr_imdb");
            s.execute("CREATE DATABASE kr_imdb");
        }
        dir = Files.createTempDirectory("imdb").toFile();
        // Both keys end with a slash, so a file name added to either setting lands in dir.
        Conf.getInstance().set("kr.imdb.movielist", dir.getPath() + "/");
        Conf.getInstance().set("knowrepo.imdb.movielist", dir.getPath() + "/");
    }

    private void write(String name, String body) throws Exception {
        Files.write(new File(dir, name).toPath(), body.getBytes("UTF-8"));
    }

    private List<String> rows() throws Exception {
        List<String> rows = new ArrayList<String>();
        try (Connection c = DBUtils.getDbConn("kr_imdb"); Statement s = c.createStatement();
                ResultSet r = s.executeQuery("SELECT name, fullname FROM names ORDER BY name, fullname")) {
            while (r.next()) {
                rows.add(r.getString(1) + "=" + r.getString(2));
            }
        }
        return rows;
    }

    @Test
    public void actorListsStoreEachNamePart() throws Exception {
        // From actresses.list only "Smith, John" is expected, with one row per name part: Smith
        // and John. The entry after the long dashed line is expected to be skipped. The other
        // three lists hold only "----".
        String list = "header\n----\tfilms\nSmith, John\tMovie A (1999)\n\tMovie B (2001)\n"
                + "------------------------------\nDoe, Jane\tignored\n";
        for (String f : new String[] {"actresses.list", "cinematographers.list", "directors.list", "producers.list"}) {
            write(f, f.startsWith("a") ? list : "----\n");
        }
        ActorListIndexer.main(new String[0]);
        List<String> expected = new ArrayList<String>();
        expected.add("John=Smith, John");
        expected.add("Smith=Smith, John");
        assertEquals(expected, rows());
    }

    @Test
    public void moviesListStoresTitleWordsLongerThanTwo() throws Exception {
        // The fullname is expected as "Matrix Reloaded", without ", The" or the year. The line
        // with no year yields no row.
        write("movies.list", "===========\nMatrix Reloaded, The (2003)\t2003\nno year here\n");
        MoviesListIndexer.main(new String[0]);
        List<String> expected = new ArrayList<String>();
        expected.add("Matrix=Matrix Reloaded");
        expected.add("Reloaded=Matrix Reloaded");
        assertEquals(expected, rows());
    }
}
