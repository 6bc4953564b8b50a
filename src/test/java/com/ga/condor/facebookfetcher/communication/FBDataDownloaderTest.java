/*
 * Runs FBDataDownloader against a local HttpServer that answers Graph API paths with fixed JSON.
 * The facebook.graph.url setting is pointed at that server, then the chars and links tables are
 * read back. Unknown paths get a 404 with an OAuthException body. The second test stores one user
 * twice under different datasets through DBConnection.storeChar.
 */
package com.ga.condor.facebookfetcher.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ga.condor.facebookfetcher.db.DBConnection;
import com.ga.condor.utils.Conf;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.db.TestDB;

/**
 * The user's network is read from the Graph API: the user and the friends become chars with their
 * likes as interests, the user's friendships and those among the friends become links.
 */
public class FBDataDownloaderTest {

	@Rule
	public TestDB db = new TestDB("condor_test_facebook");

	private static String answer(String path) {
		// Strips a leading version segment such as "/v2.3", so versioned and unversioned requests
		// match the same answers.
		path = path.replaceFirst("^/v\\d+\\.\\d+", "");
		// "/1" answers as well, for a request made by the user's id.
		if (path.equals("/me") || path.equals("/1")) {
			return "{\"id\":\"1\",\"name\":\"Ann Lee\",\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"birthday\":\"07/04/1985\"}";
		} else if (path.equals("/me/friends")) {
			return "{\"data\":[{\"id\":\"2\",\"name\":\"Bob Roe\"},{\"id\":\"3\",\"name\":\"Cy Poe\"}]}";
		} else if (path.matches("/[23]")) {
			String id = path.substring(1);
			return "{\"id\":\"" + id + "\",\"name\":\"" + (id.equals("2") ? "Bob Roe" : "Cy Poe") + "\",\"gender\":\"male\"}";
		} else if (path.endsWith("/likes")) {
			return "{\"data\":[{\"name\":\"Rockets\",\"category\":\"Product\"},{\"name\":\"Jazz\",\"category\":\"Music\"}]}";
		} else if (path.equals("/fql")) {
			// 9 is no friend of the user
			return "{\"data\":[{\"uid1\":\"2\",\"uid2\":\"3\"},{\"uid1\":\"2\",\"uid2\":\"9\"}]}";
		}
		// A null answer makes the handler reply 404 with an error body.
		return null;
	}

	@Test
	public void networkStoredAsCharsAndLinks() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = answer(exchange.getRequestURI().getPath());
			byte[] b = (body == null ? "{\"error\":{\"message\":\"unknown\",\"type\":\"OAuthException\",\"code\":803}}" : body)
					.getBytes("UTF-8");
			exchange.sendResponseHeaders(body == null ? 404 : 200, b.length);
			OutputStream os = exchange.getResponseBody();
			os.write(b);
			os.close();
		});
		server.start();
		// The old setting is kept so finally can restore it for later tests in the same JVM.
		String old = Conf.get("facebook.graph.url", FBDataDownloader.DEFAULT_GRAPH_URL);
		Connection conn = db.create();
		try {
			Conf.getInstance().set("facebook.graph.url", "http://127.0.0.1:" + server.getAddress().getPort());
			// a database made by the program holds its datasets table already
			conn.createStatement().execute(DBConnection.CREATEDATASETS);
			new FBDataDownloader("token", conn, null).startFetching();

			// Ordered by userId, the rows are 1 (the user), 2 and 3. No fourth row is expected, so
			// id 9 from the fql answer gets no chars row.
			ResultSet rs = conn.createStatement().executeQuery("SELECT userId, title, interests, birthday FROM chars ORDER BY userId");
			assertTrue(rs.next());
			assertEquals("Ann Lee", rs.getString("title"));
			assertEquals("Rockets, Jazz", rs.getString("interests"));
			// "07/04/1985", read as month/day/year, is expected as the date 1985-07-04.
			assertEquals("1985-07-04", rs.getString("birthday"));
			assertTrue(rs.next());
			assertTrue(rs.next());
			assertEquals("Cy Poe", rs.getString("title"));
			assertFalse(rs.next());
			// Three links are expected: the user to each friend, and 2 to 3. The pair 2 and 9 is
			// left out because 9 is not among the user's friends. Ends are written as title_id.
			rs = conn.createStatement().executeQuery("SELECT link_from, link_to FROM links ORDER BY link_from, link_to");
			assertTrue(rs.next());
			assertEquals("Ann Lee_1", rs.getString(1));
			assertEquals("Bob Roe_2", rs.getString(2));
			assertTrue(rs.next());
			assertEquals("Cy Poe_3", rs.getString(2));
			assertTrue(rs.next());
			assertEquals("Bob Roe_2", rs.getString(1));
			assertEquals("Cy Poe_3", rs.getString(2));
			assertFalse(rs.next());
		} finally {
			Conf.getInstance().set("facebook.graph.url", old);
			server.stop(0);
		}
	}

	@Test
	public void userStoredForEachDataset() throws Exception {
		Connection conn = db.create();
		conn.createStatement().execute(DBConnection.CREATECHARS);
		DBConnection fb = new DBConnection(conn);
		// The two calls differ only in their first argument. Both rows are kept under userId 2,
		// and the second one ordered by datasetId holds 2.
		fb.storeChar(1, 2, "Bob Roe", "Bob", "Roe", "person", null, null, null, null, null, true);
		fb.storeChar(2, 2, "Bob Roe", "Bob", "Roe", "person", null, null, null, null, null, true);

		ResultSet rs = conn.createStatement().executeQuery("SELECT datasetId FROM chars WHERE userId = 2 ORDER BY datasetId");
		assertTrue(rs.next());
		assertTrue(rs.next());
		assertEquals(2, rs.getInt(1));
	}
}
