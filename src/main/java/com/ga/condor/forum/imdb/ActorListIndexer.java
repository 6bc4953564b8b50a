/*
 * Loads person names from tab-separated list files into a names table. Each comma-separated part
 * of a name is stored as a lookup key next to the full name. main calls index once per list file.
 * index creates the table when needed and then parses the file. One connection and one prepared
 * insert statement are made at construction and reused for every file.
 */
package com.ga.condor.forum.imdb;

import com.ga.condor.utils.Conf;
import com.ga.condor.utils.DefaultCSVFileParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.utils.DBUtils;

public class ActorListIndexer {
    public static final Log LOG = LogFactory.getLog(ActorListIndexer.class);    
    /**
     * Lines up to and including the first line that starts with this marker are skipped as the
     * file header.
     */
    public String firstLineDelimiter = "----";

    /**
     * Field initializers run before the constructor body, so conn already exists when the
     * statement is prepared.
     */
    protected String dbName = Conf.get("knowrepo.imdb.dbname", "kr_imdb");;
    protected Connection conn = DBUtils.getDbConn(dbName);
    protected PreparedStatement charPst;

    public ActorListIndexer() {
        try {
            // MySQL INSERT IGNORE turns errors such as duplicate-key conflicts into warnings, so a
            // bad row is skipped instead of aborting the load.
            charPst = conn.prepareStatement(" insert ignore into names (name,fullname)  values (?,?)");
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    void index(String fn) throws IOException, SQLException {
        createDbTable();
        parse(new File(fn));
    }

    protected void createDbTable() throws SQLException {
        // IF NOT EXISTS makes repeated index calls safe. name(4) indexes only the first four
        // characters of name.
        conn
                .createStatement()
                .execute(
                        "CREATE TABLE IF NOT EXISTS names ("
                        + "  name varchar(50) NOT NULL,"
                        + " fullname varchar(250) NOT NULL,"
                        + "  INDEX(name(4)) " + " )  ENGINE = MYISAM ");
    }

    public void parse(File file) throws IOException, SQLException {
        LOG.info("start parsing of file " + file);
        BufferedReader in = new BufferedReader(new FileReader(file));
        String line;
        int cnt = 0;
        // If no line starts with the marker, the whole file is consumed here and nothing is
        // inserted.
        while ((line = in.readLine()) != null) {
            if (line.startsWith(firstLineDelimiter)) {
                break;
            }
        }

        DefaultCSVFileParser parser = new DefaultCSVFileParser('\t');
        // Blank lines are skipped, and the data section ends at a line starting with thirty
        // dashes. Only the first tab-separated field is used. Example: "Doe, Jane\tSome Film"
        // yields the name "Doe, Jane".
        while ((line = in.readLine()) != null) {
            if (line.length() == 0)
                continue;
            if (line
                    .startsWith("------------------------------")) {
                break;
            }
            List<String> elements = parser.parseLine(line);
            String name = elements.get(0);
            if (name.length() == 0)
                continue;
            insertNameInDb(name);
            // Counts names, not inserted rows, because one name can produce several rows.
            ++cnt;
        }
        LOG.info("added " + cnt + " entries");
    }


    protected void insertNameInDb(String name) throws SQLException {
        LOG.debug("adding name: "+name);
        // Example: "Doe, Jane" inserts ("Doe", "Doe, Jane") and ("Jane", "Doe, Jane"). A name with
        // no comma inserts one row whose two columns match.
        String [] parts = name.split(",");
        for(String p : parts){
            charPst.setString(1, p.trim());
            charPst.setString(2, name);
            charPst.execute();
        }
    }

    /**
     * Files are processed in order, and an exception stops the remaining ones.
     */
    public static void main(String[] args) throws Exception {
        String moviesListPath = Conf.get("kr.imdb.movielist", "/home/appuser/condor/condorKR/datas/");
        ActorListIndexer aid = new ActorListIndexer(); 
        aid.index(moviesListPath+"actresses.list");
        aid.index(moviesListPath+"cinematographers.list");
        aid.index(moviesListPath+"directors.list");
        aid.index(moviesListPath+"producers.list");
    }

}
