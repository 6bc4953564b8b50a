/*
 * Fetches a communication graph as GraphML from a remote knowledge-repository service over HTTP
 * and stores its edges and nodes in the connected database through DbWriter. load(repoName, query)
 * builds the request URL, shows a waiting dialog, reads and writes the graph, and reports either
 * the elapsed time or an error dialog. load(File) reads from a local file without any dialogs.
 * setConn or createDb must supply the connection before either load runs.
 */
package com.ga.condor.kr.client;

import com.ga.condor.db.DbWriter;
import com.ga.condor.forum.ForumQueryHandler;
import com.ga.condor.utils.Conf;
import com.ga.condor.utils.StringUtils;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.Collector;
import org.talberio.studio.utils.DBUtils;
import org.talberio.studio.view.WaitingDialog;

import prefuse.data.Graph;
import prefuse.data.Tuple;
import prefuse.data.io.DataIOException;
import prefuse.data.io.GraphMLReader;

/**
 * Query remote knowledge repositories of the server.
 *
 */
public class KnowRepoController {

	
	public static final Log LOG = LogFactory.getLog(KnowRepoController.class) ;
	private Connection conn;
	
	public static final String SITE  = "site";
	public static final String NAME  = "name";
	
	/**
	 * Host and path prefix of the service, read from configuration under knowrepo.remotserver.url
	 * with a fallback default.
	 */
	private String remHost = Conf.get("knowrepo.remotserver.url", "repository.example/condorview2");
	

	public KnowRepoController() {
	}
	
	public void setConn(Connection conn) {
		this.conn = conn;
	}

	public void load(String repoName, String query) {
		Graph graph = null;
		URL url = null;
		// A one-element array lets the event-thread lambdas assign and later read the same dialog
		// reference.
		final WaitingDialog[] dlg = { null };
		
		StringBuilder sb = new StringBuilder("<html>");
		sb.append("Downloading from remote Knowledge Repository \"").append(repoName).append("\".<br>")
			.append("Please wait...");
		
		long startTime = System.currentTimeMillis();
		try {
			String path = "/service/knowrepo?";
			// Only the query is URL-encoded, so a query "a b" becomes q=a+b, while the repository
			// name is appended as given.
			String queryM = "q=" + URLEncoder.encode(query, "UTF-8");
			String repoM = "&repo=" + repoName;
			url = new URL("http://" + remHost + path + queryM + repoM
					+ "&qtype=" + ForumQueryHandler.QUERYTYPE_COMM_GRAPH_TEXT);
			LOG.info("fetching " + url);
			// The dialogs are made, shown and disposed on the event thread, in the order queued here.
			SwingUtilities.invokeLater(() -> dlg[0] = new WaitingDialog(sb.toString()));
			// Reading blocks the calling thread until the graph is downloaded; KnowRepDia calls
			// load from a worker thread.
			graph = new GraphMLReader().readGraph(url);
			// A failure while writing surfaces as a RuntimeException and is handled by the general
			// catch below.
			writeGraphToDb(graph);
			SwingUtilities.invokeLater(() -> dlg[0].dispose());
		} catch (DataIOException e) {
			// dlg[0] is null if the URL or encoding failed before the dialog was queued, and
			// dispose() then throws.
			SwingUtilities.invokeLater(() -> {
				dlg[0].dispose();
				JOptionPane.showMessageDialog(null,"Failed to connect with remote server, please try again later");
			});
			
			// Returning here skips the completion message, which is appended only after a
			// successful read and write.
			return;
		} catch (Exception e) {
			SwingUtilities.invokeLater(() -> {
				dlg[0].dispose();
				JOptionPane.showMessageDialog(null,"error" + e);
			});
			LOG.warn(StringUtils.print(e));
			return;
		}
		
		
		// The elapsed time covers URL building, download and database writes, measured from
		// startTime.
		Collector.appendMsg("Query \""+query+"\" completed in "
				+(System.currentTimeMillis()-startTime)+"ms .\n"
				+"You can now explore the results by opening the database "
				+"TODO and the dataset \"" +query+"\"") ;
	}
	
	/**
	 * Unlike the remote load, errors from reading the file propagate to the caller as
	 * DataIOException.
	 */
	public void load(File f) throws DataIOException {
		writeGraphToDb(new GraphMLReader().readGraph(f));
	}

	/**
	 * Edges are written before nodes; the first failing tuple stops the rest and is logged and rethrown.
	 */
	private void writeGraphToDb(Graph graph) {
		// DbWriter works on the conn field, which setConn or createDb must have set.
		try {
			DbWriter dbWriter = new DbWriter(conn);
			
			Iterator it =  graph.edges();
			while(it.hasNext()) {
				dbWriter.insertLink((Tuple) it.next());
			}
			
			it = graph.nodes();
			while(it.hasNext()) {
				dbWriter.insertNode((Tuple) it.next());
			} 
		} catch(Exception e) {
			LOG.error(StringUtils.print(e));
			throw new RuntimeException(e);
		}
	
	}
	
	/**
	 * Standalone run that creates a test database, keeps its connection in the controller through
	 * createDb and loads a GraphML file into it.
	 */
	public static void main(String[] args) throws DataIOException {
		Conf.getInstance();
		String dbhost = Conf.get("db.host","localhost");
		String dbtype = "mysql";
		String user = Conf.get("db.user","root");
		String pass = Conf.get("db.pw","");
		DBUtils.getDBConn(dbhost, dbtype, user, pass);
		
		KnowRepoController pp = new KnowRepoController();
		File f = new File("data/test/test_bush.xml");
		String dbname = "blogosphere_test";
		pp.createDb(dbhost, user, pass, dbname);
		DBUtils.getDBConn(dbhost, dbname, user, pass);
		pp.load(f);
	}
	
	
	/**
	 * Creates the named database, keeps its connection for later loads and adds the datasets and
	 * name_change tables if they do not exist yet; on any failure it logs the error and returns
	 * null.
	 */
	public Connection createDb(String dbhost,  String user, String pass, String dbname) {
		try {
			conn = DBUtils.createNewDb(dbhost,  dbname, user, pass);
			Statement statement = conn.createStatement();
			statement.execute(
					" CREATE TABLE IF NOT EXISTS datasets (" + 
					"  `datasetId` int NOT NULL default '0'," +
					"  `dataset` varchar(125) NOT NULL default ''," +
					"  PRIMARY KEY  (`datasetId`)," +
					"  UNIQUE KEY `dataset` (`dataset`)" +
					") ENGINE=MyISAM DEFAULT CHARSET=utf8 ");
			statement.execute(
					"CREATE TABLE IF NOT EXISTS  name_change (" +
					"old_name varchar(250) NOT NULL default ''," +
					" new_name varchar(250) NOT NULL default ''," +
					"  KEY old_name (old_name )," +
					"   KEY new_name (new_name )" +
					" )  ENGINE = MYISAM DEFAULT CHARSET=utf8 ");
			
			return conn;
		}
		catch (Exception e) {
			LOG.error(StringUtils.print(e));
		}
		return null;
	}
	
	
}
