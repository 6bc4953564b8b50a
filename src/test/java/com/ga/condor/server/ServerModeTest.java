/*
 * Starts an embedded Jetty server with the knowledge-repository and graph-view servlets on a free
 * local port, then checks their HTTP answers. setUp creates an empty Lucene index, points three
 * Conf keys at the two test databases and the index while keeping their earlier values, and fills
 * both databases. tearDown stops the server, deletes the index, writes the earlier values back and
 * drops both databases. Each test reads a URL under the context root through get and checks the
 * text, JSON or XML it returns.
 */
package com.ga.condor.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ga.condor.db.UniversalDbWriter;
import com.ga.condor.galaxymap.SearchStandIn;
import com.ga.condor.utils.Conf;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.index.IndexWriter;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.servlet.ServletHttpContext;
import org.talberio.studio.condorview.CondorViewServlet;
import org.talberio.studio.db.DBTableCreator;
import org.talberio.studio.utils.DBUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Behind the licence: Jetty 5 with the servlets joined as ServletDriver joins them (context
 * /service, MainServlet under /knowrepo, CondorViewServlet under /get_graph), on 127.0.0.1.
 */
public class ServerModeTest {

	private static final String KR_DB = "condor_test_server_kr";
	private static final String VIEW_DB = "condor_test_server_view";
	/**
	 * Each row holds a config key, the value the tests use and the default used when reading the
	 * earlier value. The index row's test value is null until setUp fills in the temporary
	 * folder's path, so that must happen before the loop writes the values.
	 */
	private static final String[][] KEYS = { { "knowrepo.imdb.db.name", KR_DB, "kr_imdb" },
			{ "knowrepo.imdb.lucene.repoPath", null, "termindex/kr_imdb/1" }, { "db.name", VIEW_DB, "" } };

	private Server service;
	private File index;
	private String root;
	/**
	 * One earlier value per KEYS row, at the same index, for tearDown to restore.
	 */
	private String[] old = new String[KEYS.length];

	@Before
	public void setUp() throws Exception {
		index = Files.createTempDirectory("krindex").toFile();
		// Opening a writer with create set to true and closing it at once leaves an empty index in
		// the folder, one the repository can open.
		new IndexWriter(index, new StandardAnalyzer(), true).close();
		KEYS[1][1] = index.getPath();
		for (int i = 0; i < KEYS.length; i++) {
			// The earlier value is read before it is overwritten, so tearDown can put back the
			// configuration other tests expect.
			old[i] = Conf.get(KEYS[i][0], KEYS[i][2]);
			Conf.getInstance().set(KEYS[i][0], KEYS[i][1]);
		}
		try (Connection c = DBUtils.createNewDb(KR_DB); Statement s = c.createStatement()) {
			UniversalDbWriter.createUniversalTables(c);
			s.execute("CREATE TABLE names (name varchar(50) NOT NULL, fullname varchar(250) NOT NULL)");
			s.execute("INSERT INTO names VALUES ('Hanks', 'Hanks, Tom'), ('Cruise', 'Cruise, Tom')");
		}
		try (Connection c = DBUtils.createNewDb(VIEW_DB); Statement s = c.createStatement()) {
			DBTableCreator.createWebsiteTables(c);
			// The graph test asks for this name in lower case and still gets its nodes.
			s.execute("INSERT INTO datasets VALUES (1, 'ab-Rockets.en')");
			// Two sites link to one target, which gives three nodes and two edges, with the target
			// lying between the two sites.
			s.execute("INSERT INTO links (datasetId, link_from, f_rank, link_time, link_to, t_rank) VALUES "
					+ "(1, 'acme.com', 0, NOW(), 'rockets', 0), (1, 'nasa.gov', 0, NOW(), 'rockets', 1)");
			s.execute("INSERT INTO chars (datasetId, url, site, rank, title, snippet, content) VALUES "
					+ "(1, 'http://acme.com/r.html', 'acme.com', 3, 'Acme rockets', '', '')");
		}

		service = new Server();
		root = "http://" + start(service) + ServletDriver.CONTEXT_PATH;
	}

	/**
	 * Starts the service with the servlets joined as ServletDriver joins them, on a free port of
	 * 127.0.0.1; returns that host:port (ServletDriver's server.root).
	 */
	public static String start(Server service) throws Exception {
		int port;
		// Port 0 lets the system pick a free port; the socket is closed again so that Jetty can
		// bind that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		service.addListener("127.0.0.1:" + port);
		// Both servlets are mounted in the context for ServletDriver's context path, so every URL
		// the tests build starts with root.
		ServletHttpContext context = (ServletHttpContext) service.getContext(ServletDriver.CONTEXT_PATH);
		context.addServlet("Simple", "/get_graph/*", CondorViewServlet.SERVLET_CLASS);
		context.addServlet("KnowRepo", MainServlet.SERVLET_MAPPING, MainServlet.SERVLET_CLASS);
		service.start();
		return "127.0.0.1:" + port;
	}

	@After
	public void tearDown() throws Exception {
		service.stop(true);
		FileUtils.deleteDirectory(index);
		for (int i = 0; i < KEYS.length; i++)
			Conf.getInstance().set(KEYS[i][0], old[i]);
		// The connection names no database, so both test databases can be dropped from it.
		try (Connection c = DBUtils.getDbConn(""); Statement s = c.createStatement()) {
			s.execute("DROP DATABASE " + KR_DB);
			s.execute("DROP DATABASE " + VIEW_DB);
		}
	}

	private String get(String path) throws Exception {
		// The whole response body is read and decoded as UTF-8.
		try (InputStream in = new URL(root + path).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void knowledgeRepositoryAnswersMovieListQuery() throws Exception {
		// Of the two names only Hanks starts with the query, so the answer holds just his full
		// name.
		assertEquals("Hanks, Tom||\n", get("/knowrepo?repo=kr_imdb&qtype=movie_list&q=Han"));
	}

	@Test
	public void queryWithoutTypeListsRepositories() throws Exception {
		// Without qtype the servlet answers with an XML message and a list of repositories,
		// including ones not set up in this test.
		String info = get("/knowrepo?repo=kr_imdb&q=Han");
		assertTrue(info, info.contains("<message>qtype parameter not set</message>"));
		assertTrue(info, info.contains("<name>kr_imdb</name>") && info.contains("<name>zeweb</name>")
				&& info.contains("<name>zeblog</name>"));
	}

	@Test
	public void condorViewBuildsGraphOfDataset() throws Exception {
		// The nodes object is keyed by node id, and the XML check below uses those same ids.
		JSONObject nodes = new JSONObject(get("/get_graph?q=ab-rockets.en")).getJSONObject("nodes");
		assertEquals(3, nodes.length());
		for (String k : nodes.keySet()) {
			JSONObject n = nodes.getJSONObject(k);
			// the hub between the two linking sites has the betweenness
			assertEquals(n.getString("site").equals("rockets") ? 1 : 0, n.getInt("bc_value"));
			// The title comes from the acme.com chars row and is URL-encoded, so its space is sent
			// as %20.
			if (n.getString("site").equals("acme.com"))
				assertEquals("Acme%20rockets", n.getJSONObject("urlsAndTitles").getString("title0"));
		}
		// the same graph as XML
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(get("/get_graph?q=ab-rockets.en&format=xml"))));
		assertEquals(2, xml.getElementsByTagName("edge").getLength());
		NodeList xmlNodes = xml.getElementsByTagName("node");
		assertEquals(3, xmlNodes.getLength());
		// Each XML node is matched to its JSON node through the id attribute, and site,
		// betweenness and x position must agree.
		for (int i = 0; i < xmlNodes.getLength(); i++) {
			Element e = (Element) xmlNodes.item(i);
			JSONObject n = nodes.getJSONObject(e.getAttribute("id"));
			assertEquals(n.getString("site"), e.getAttribute("site"));
			// The XML sends bc_value as a float, so it is parsed and compared with zero tolerance.
			assertEquals(n.getInt("bc_value"), Float.parseFloat(e.getAttribute("bc_value")), 0f);
			assertEquals(n.getInt("posx"), Integer.parseInt(e.getAttribute("posx")));
		}
	}

	@Test
	public void failedGraphQueryIsComputedAgain() throws Exception {
		try (Connection c = DBUtils.getDbConn(VIEW_DB); Statement s = c.createStatement()) {
			s.execute("INSERT INTO datasets VALUES (2, 'cd-Empty.en')");
			// a link without a time: its zero date fails the fetch
			s.execute("INSERT INTO links (datasetId, link_from, link_to) VALUES (2, 'acme.com', 'empty')");
		}
		// The first answer is kept, because the second request must return exactly the same text.
		String first = get("/get_graph?q=cd-empty.en");
		long start = System.currentTimeMillis();
		// the same query fails again at once, without waiting on the first one's placeholder
		assertEquals(first, get("/get_graph?q=cd-empty.en"));
		// Ten seconds is the limit for the second request to count as answered at once.
		assertTrue(System.currentTimeMillis() - start < 10000);
	}

	@Test
	public void webRepositoryStreamsSearchGraph() throws Exception {
		// Ten result pages plus the query node make the eleven nodes expected below.
		String[] sites = new String[10];
		for (int i = 0; i < sites.length; i++)
			sites[i] = "http://www.site" + i + ".com/";
		// The search server answers the query with these sites and is closed when the try block
		// ends.
		try (SearchStandIn search = new SearchStandIn().answer("rockets", sites)) {
			String graph = get("/knowrepo?repo=zeweb&qtype=web&q=rockets");
			// A streamed graph is complete only once it ends with the close element.
			assertTrue(graph, graph.trim().endsWith("<close/>"));
			// Windows line ends are turned into plain newlines before the layout of node 0 is
			// compared.
			assertTrue(graph, graph.replace("\r\n", "\n").contains("<node id=\"0\">\n <data key=\"name\">rockets</data>"));
			assertEquals(11, graph.split("<node ").length - 1);
			// each result links to the query
			assertEquals(10, graph.split("target=\"0\"").length - 1);
		}
	}
}
