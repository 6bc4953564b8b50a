package com.ga.condor.wiki.wikisearch.fetcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ga.condor.wiki.common.AbstractWikiConfiguration.LANGUAGE;
import com.ga.condor.wiki.common.model.WikiGraph;
import com.ga.condor.wiki.common.model.node.WebArticle;
import com.ga.condor.wiki.common.model.node.WikiArticle;
import com.ga.condor.wiki.wikisearch.WikiFetchConfiguration;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * E9 Wiki-Fetcher: the article graph is built from the wiki API's links and external links. The
 * wiki "en.wiki.test" is a server on 127.0.0.1, reached as the HTTP proxy.
 */
public class WikiFetcherTest {

	private static final String WIKI = "http://en.wiki.test/wiki/";

	private ServerSocket server;

	@Before
	public void startWiki() throws Exception {
		server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket s = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
					String request = in.readLine();
					for (String l = in.readLine(); l != null && !l.isEmpty(); l = in.readLine()) {
					}
					byte[] body = answer(request).getBytes(StandardCharsets.UTF_8);
					OutputStream out = s.getOutputStream();
					out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
							+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
					out.write(body);
					out.flush();
				} catch (Exception e) {
					// closed
				}
			}
		});
		t.setDaemon(true);
		t.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
	}

	private static String answer(String request) {
		boolean a = request.contains("titles=A ");
		if (request.contains("prop=links")) {
			return a ? "{\"query\":{\"pages\":{\"1\":{\"title\":\"A\",\"links\":[{\"title\":\"B\"},{\"title\":\"Template:X\"}],"
					+ "\"revisions\":[{\"timestamp\":\"2010-01-02T03:04:05Z\"}]}}}}"
					: "{\"query\":{\"pages\":{\"2\":{\"title\":\"B\",\"links\":[{\"title\":\"A\"}]}}}}";
		}
		return a ? "{\"query\":{\"pages\":{\"1\":{\"extlinks\":[{\"*\":\"http://web.test/page\"},{\"*\":\"mailto:x@web.test\"}]}}}}"
				: "{\"query\":{\"pages\":{\"2\":{}}}}";
	}

	@After
	public void stopWiki() throws Exception {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.close();
	}

	@Test
	public void buildsGraphFromLinksAndExternalLinks() throws Exception {
		WikiFetchConfiguration config = new WikiFetchConfiguration(LANGUAGE.ENGLISH, "wiki.test");
		config.setRequestDomain("wiki.test");
		config.setDos(1);
		WikiArticle start = new WikiArticle("A", WIKI + "A");

		WikiGraph graph = new WikiFetcher(config).fetchArticlesFrom("q", Collections.singleton(start));

		assertEquals(Collections.singleton(WIKI + "A"), graph.getRootNodes());
		// blacklisted Template: and mailto: links are left out
		assertEquals(3, graph.getNodes().size());
		assertTrue(graph.getNode(WIKI + "B") instanceof WikiArticle);
		assertTrue(graph.getNode("http://web.test/page") instanceof WebArticle);
		assertEquals(2, graph.getEdges().get(WIKI + "A").size());
		// B's link back to A is kept in the last pass, as A is in the graph
		assertEquals(1, graph.getEdges().get(WIKI + "B").get(WIKI + "A").getWeight());
		// edges carry the time of the source's newest revision
		assertEquals(Timestamp.valueOf("2010-01-02 03:04:05"), graph.getEdges().get(WIKI + "A").get(WIKI + "B").getTimestamp());
	}
}
