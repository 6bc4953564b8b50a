/*
 * Loads people-name list files into a MyISAM "names" table that maps each comma-separated part of
 * a name to the whole name. index creates the table if needed and passes the file to parse. parse
 * skips everything up to a delimiter line, then takes the first tab-separated field of each
 * following line until a long dashed line and hands it to insertNameInDb. All inserts go through
 * one prepared "insert ignore" statement built in the constructor on a connection opened when the
 * object is created, so subclasses reuse it by changing the delimiter and overriding
 * insertNameInDb.
 */
package com.ga.condor.forum.oscarbuzz;

import com.ga.condor.utils.Conf;
import com.ga.condor.utils.DefaultCSVFileParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.utils.DBUtils;

/**
 * read list of actor, characters, movie, dvd names 
 * <br> and puts each comma separated part -> full name in a database table
 */
public class ActorListIndexer {
    public static final Log LOG = LogFactory.getLog(ActorListIndexer.class);

    protected String dbName = Conf.get("knowrepo.imdb.dbname", "kr_imdb") ;
    protected Connection conn = DBUtils.getDbConn(dbName);
    protected PreparedStatement charPst ; 
    
	/**
	 * Lines before the first one starting with this prefix are skipped as header; subclasses
	 * reassign it in their constructor.
	 */
	public String firstLineDelimiter = "----" ;
    public ActorListIndexer(){
        try{
            charPst = conn.prepareStatement (" insert ignore into names (name,fullname)  values (?,?)") ;
        }
        catch(SQLException sq){
            throw new RuntimeException( sq);
        }
    }
    void index(String file) throws IOException, SQLException {
        createDbTable() ;
        File source = new File(file) ;
        parse(source)  ;
    }
    
    /**
     * The index on name uses only its first four characters.
     */
    protected void createDbTable() throws SQLException {    	
		conn.createStatement().execute(
				" CREATE TABLE IF NOT EXISTS names " +
                " (" +
                "  name varchar(50) NOT NULL, " + 
                " fullname varchar(250) NOT NULL, " + 
                " INDEX(name(4)) " +
                " ) " +
                " ENGINE = MYISAM ");
    }
    
    public void parse(File file) throws IOException, SQLException{
        LOG.info("start parsing of file " + file );
        BufferedReader bf = new BufferedReader(new FileReader(file)) ;
        String s ;
        int count = 0 ; 
        while((s=bf.readLine()) !=null){
            // If no line starts with the delimiter, this loop reads to end of file, the second
            // loop finds nothing, and zero entries are reported.
            if (s.startsWith(firstLineDelimiter))break ;
        }
        DefaultCSVFileParser cp = new DefaultCSVFileParser('\t');
        while ((s=bf.readLine()) !=null) {
            if(s.length()==0)continue;
            if(s.startsWith("------------------------------"))break;
            String name = cp.parseLine(s).get(0);
            // Lines whose first tab field is empty are skipped and not counted.
            if(name.length()==0) continue ; 
            insertNameInDb (name);
            count++; 
            
        }
        LOG.info("added "+ count + " entries");
        
    }

    protected void insertNameInDb (String name) throws SQLException{
        LOG.debug("adding name: " + name);
        // For example "Smith, John" stores the rows ("Smith", "Smith, John") and ("John", "Smith,
        // John"), each part trimmed while the full name is kept as read.
        for(String n : name.split(",")){
            charPst.setString(1,n.trim()) ;
            charPst.setString(2,name) ;
            charPst.execute();
        }
    }

	public static void main(String[] args) throws Exception {
		String dataDir = Conf.get("kr.imdb.movielist", "/home/blogmaps/condor/condorKR/datas/");
		ActorListIndexer a = new ActorListIndexer() ;
        a.index(dataDir + "actresses.list") ;
        a.index(dataDir + "cinematographers.list") ;
        a.index(dataDir + "directors.list") ;
        a.index(dataDir + "producers.list") ;
	}
	
}
