/*
 * Stores search graphs in a MySQL database named `wikisearch` and reads them back, through one
 * shared instance. The constructor creates the database, connects to it, creates the `graph`,
 * `articles` and `links` tables and prepares the three insert statements; it prints SQL errors
 * instead of throwing them. `writeGraph` inserts a graph row and then article and link rows keyed
 * by that row's id. `getWikiGraphProxies` lists summaries of enabled graphs, `getWikiGraph`
 * rebuilds one graph by id, and `disableNetwork` hides a graph from the list.
 */
package com.ga.condor.wiki.wikisearch.db;

import com.ga.condor.utils.Conf;
import com.ga.condor.wiki.common.model.WikiGraph;
import com.ga.condor.wiki.common.model.edge.WikiEdge;
import com.ga.condor.wiki.common.model.node.Article;
import com.ga.condor.wiki.common.model.node.BookArticle;
import com.ga.condor.wiki.common.model.node.WebArticle;
import com.ga.condor.wiki.common.model.node.WikiArticle;
import com.ga.condor.wiki.wikisearch.model.WikiGraphInformation;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WikiSearchResultWriter {

	/**
	 * Created when the class loads; `getInstance` replaces it if that first attempt left it
	 * without a connection.
	 */
	private static WikiSearchResultWriter instance = new WikiSearchResultWriter();

	private Connection conn = null;

	private PreparedStatement psInsertGraph = null;

	private PreparedStatement psInsertArticle = null;

	private PreparedStatement psInsertLink = null;

	private static final String DB_WIKISEARCH = "wikisearch";

	/**
	 * Connection details come from `Conf`; a failing step prints its stack trace and construction
	 * continues.
	 */
	private WikiSearchResultWriter() {
		final String user = Conf.getUser();
		final String pw = Conf.getPw();
		final String host = Conf.getHost();
		final String url = "jdbc:mysql://" + host + "/";

		Connection conn = null;
		Statement st = null;
		try {

			// Connects without naming a database, because the database may not exist yet.
			conn = DriverManager.getConnection(url, user, pw);
			st = conn.createStatement();
			st.executeUpdate("CREATE DATABASE IF NOT EXISTS " + DB_WIKISEARCH);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if (st != null) {
				try {
					st.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		try {
			// Opens the long-lived connection, this time on the `wikisearch` database.
			this.conn = DriverManager.getConnection(url + DB_WIKISEARCH, user, pw);
			createTableIfNotExistent();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		try {
			// Needs `conn` to be set, so it runs only after the connection step.
			initPreparedStatements();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	private void createTableIfNotExistent() throws SQLException {
		// Table for Graphs information
		conn.createStatement().execute(
				"CREATE TABLE IF NOT EXISTS `graph`"
						+ "(`id` int(11) NOT NULL AUTO_INCREMENT, `title` text NOT NULL, PRIMARY KEY (`id`), `enabled` BOOL NOT NULL DEFAULT '1') ENGINE=MyISAM  DEFAULT CHARSET=latin1 AUTO_INCREMENT=1 ;");

		// Table for Articles
		conn.createStatement().execute("CREATE TABLE IF NOT EXISTS `articles`(`graphid` int(11) NOT NULL, `url` text NOT NULL, "
				+ "`name` text NOT NULL, `isroot` tinyint(1) NOT NULL, `type` varchar(30) NOT NULL) ENGINE=MyISAM DEFAULT CHARSET=latin1;");

		// Table for Links
		conn.createStatement().execute("CREATE TABLE IF NOT EXISTS `links`"
				+ "(`graphid` int(11) NOT NULL, `fromurl` text NOT NULL, `tourl` text NOT NULL, `link_time` datetime NOT NULL DEFAULT '0000-00-00 00:00:00') "
				+ "ENGINE=MyISAM DEFAULT CHARSET=latin1;");

	}

	private void initPreparedStatements() throws SQLException {
		// These statements are reused by every `writeGraph` call, so calls on the shared instance
		// must not overlap.
		psInsertGraph = conn.prepareStatement("INSERT INTO `graph` (`title`) VALUES (?);");
		psInsertArticle = conn.prepareStatement("INSERT INTO `articles` (`graphid`,`url`,`name`,`isroot`,`type`) VALUES (?,?,?,?,?);");
		psInsertLink = conn.prepareStatement("INSERT INTO `links` (`graphid` ,`fromurl` ,`tourl`, `link_time`)" + "VALUES (?, ?, ?, ?);");
	}

	public static WikiSearchResultWriter getInstance() {
		// created again if it could not connect
		if (instance.conn == null)
			instance = new WikiSearchResultWriter();
		return instance;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// close statements and connection
		try {
			if (psInsertArticle != null) {
				psInsertArticle.close();
			}
		} catch (Exception e) {
		}
		try {
			if (psInsertGraph != null) {
				psInsertGraph.close();
			}
		} catch (Exception e) {
		}
		try {
			if (psInsertLink != null) {
				psInsertLink.close();
			}
		} catch (Exception e) {
		}
		try {
			if (conn != null) {
				conn.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The graph row is inserted first, because its id is stored on every article and link row.
	 */
	public void writeGraph(WikiGraph g) throws SQLException {
		// Write the data of the graph to the Database

		// Insert graph-data
		String title = g.getTitle();
		this.psInsertGraph.setString(1, title);
		this.psInsertGraph.execute();
		PreparedStatement psGraphid = conn.prepareStatement("SELECT MAX(id) FROM `graph` WHERE title = ?;");
		psGraphid.setString(1, title);
		ResultSet rsGraphid = psGraphid.executeQuery();
		rsGraphid.first();
		// The highest id with this title belongs to the graph just inserted
		int graphid = rsGraphid.getInt(1);
		rsGraphid.close();
		// Insert articles
		for (Article article : g.getNodes()) {
			String url = article.getUrl();
			String name = article.getName();
			// A node counts as root when its url is in the graph's root node set.
			boolean isroot = g.getRootNodes().contains(url);
			String type;
			if (article instanceof WikiArticle) {
				type = "wikiarticle";
			} else if (article instanceof WebArticle) {
				type = "webarticle";
			} else if (article instanceof BookArticle) {
				type = "bookarticle";
			} else {
				// Thrown after the graph row and any earlier articles have been inserted, so they
				// stay in the tables.
				throw new IllegalStateException("Unknown type: " + article.getClass().getName());
			}

			this.psInsertArticle.setInt(1, graphid);
			this.psInsertArticle.setString(2, url);
			this.psInsertArticle.setString(3, name);
			this.psInsertArticle.setBoolean(4, isroot);
			this.psInsertArticle.setString(5, type);

			this.psInsertArticle.execute();
		}

		// Insert links
		for (Map.Entry<String, Map<String, WikiEdge>> from : g.getEdges().entrySet()) {
			for (String to : from.getValue().keySet()) {
				// One identical row is written per unit of weight, so an edge of weight 3 gives
				// three rows and weight 0 gives none.
				for (int i = 0; i < from.getValue().get(to).getWeight(); i++) {
					this.psInsertLink.setInt(1, graphid);
					this.psInsertLink.setString(2, from.getKey());
					this.psInsertLink.setString(3, to);
					this.psInsertLink.setTimestamp(4, from.getValue().get(to).getTimestamp());
					this.psInsertLink.execute();
				}
			}
		}
	}

	public Set<WikiGraphInformation> getWikiGraphProxies() throws SQLException {
		Set<WikiGraphInformation> ret = new HashSet<WikiGraphInformation>();

		// Extract information from database and create WikiGraphProxy
		ResultSet rsGraphs = conn.createStatement().executeQuery("Select id,title from `graph` WHERE enabled=1;");
		// `first()` returning false means there are no rows, and the set stays empty.
		if (rsGraphs.first()) {
			do {
				ret.add(extractGraphProxyFrom(rsGraphs));
			} while (rsGraphs.next());
		}
		rsGraphs.close();

		return ret;
	}

	private WikiGraphInformation extractGraphProxyFrom(ResultSet graphRow) throws SQLException {
		// Reads column 1 as the id and column 2 as the title, matching the select in
		// `getWikiGraphProxies`.
		long graphid = graphRow.getLong(1);

		WikiGraphInformation ret = new WikiGraphInformation();

		// Add id
		ret.setId(graphid);

		// Extract Title
		String title = graphRow.getString(2);
		ret.setSearchterm(title);

		// Extract number of nodes
		ResultSet rsNodes = conn.createStatement().executeQuery("SELECT Count(*) FROM `articles` WHERE graphid=" + graphid);
		rsNodes.first();
		int numNodes = rsNodes.getInt(1);
		ret.setNumNodes(numNodes);

		rsNodes.close();

		// Extract number of edges
		ResultSet rsEdges = conn.createStatement().executeQuery("SELECT Count(*) FROM `links` WHERE graphid=" + graphid);
		rsEdges.first();
		int numEdges = rsEdges.getInt(1);
		ret.setNumEdges(numEdges);

		rsEdges.close();

		// Extract rootnodes
		ResultSet rsRootnodes = conn.createStatement().executeQuery("SELECT name from `articles` WHERE isroot=1 AND graphid=" + graphid);
		List<String> rootnodes = new LinkedList<String>();
		if (rsRootnodes.first()) {
			do {
				String node = rsRootnodes.getString(1);
				rootnodes.add(node);
			} while (rsRootnodes.next());
		}
		while (rsRootnodes.next()) {
			String node = rsRootnodes.getString(1);
			rootnodes.add(node);
		}
		ret.setRootNodes(rootnodes);

		return ret;
	}

	/**
	 * Returns null when no graph row has this id; the `enabled` flag is not checked, so disabled
	 * graphs still load.
	 */
	public WikiGraph getWikiGraph(long graphid) throws SQLException {
		// Check if graph with this id exists in DB
		ResultSet rsGraph = conn.createStatement().executeQuery("SELECT title FROM `graph` WHERE `id` =" + graphid);
		if (!rsGraph.first()) {
			return null;
		}
		String title = rsGraph.getString(1);
		rsGraph.close();

		WikiGraph graph = new WikiGraph(title);

		// extract articles & create them
		ResultSet rsArticles = conn.createStatement().executeQuery("SELECT url, name, isroot, type FROM `articles` WHERE `graphid` =" + graphid);
		Set<WikiArticle> rootnodes = new HashSet<WikiArticle>();
		if (rsArticles.first()) {
			do {
				String url = rsArticles.getString(1);
				String name = rsArticles.getString(2);
				int isroot = rsArticles.getInt(3);
				String type = rsArticles.getString(4);

				// Only wiki articles can become root nodes, so `isroot` on web and book rows is
				// ignored; rows of any other type are skipped.
				if (type.equals("wikiarticle")) {
					// `WikiArticle` takes the name first, while the web and book constructors
					// below take the url first.
					WikiArticle article = new WikiArticle(name, url);
					graph.addNode(article);
					if (isroot == 1) {
						rootnodes.add(article);
					}

				} else if (type.equals("webarticle")) {
					WebArticle a = new WebArticle(url, name);
					graph.addNode(a);
				} else if (type.equals("bookarticle")) {
					graph.addNode(new BookArticle(url, name));
				}
			} while (rsArticles.next());
		}
		rsArticles.close();
		graph.addRootNodes(rootnodes);

		// extract links
		ResultSet rsLinks = conn.createStatement().executeQuery("SELECT fromurl, tourl, link_time FROM `links` WHERE `graphid` =" + graphid);
		// Each stored row is passed to `addEdge`, so an edge written several times for its weight
		// is added that many times.
		if (rsLinks.first()) {
			do {
				String from = rsLinks.getString(1);
				String to = rsLinks.getString(2);
				Timestamp timestamp = rsLinks.getTimestamp(3);
				graph.addEdge(from, to, timestamp);
			} while (rsLinks.next());
		}
		rsLinks.close();

		// return graph
		return graph;
	}

	/**
	 * Disables the network.
	 * 
	 * @param graphid
	 * @throws SQLException
	 */
	public void disableNetwork(long graphid) throws SQLException {
		// The row stays in the table, so `getWikiGraph` can still load the graph by id.
		conn.createStatement().execute("UPDATE `graph` SET `enabled` = '0' WHERE `id` =" + graphid + ";");
	}
}
