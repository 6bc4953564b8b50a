/*
 * Starts an in-process JDK HttpServer on a free loopback port before each test and stops it after
 * each one, so the fetchers run against a real local socket.
 */
package com.ga.condor.utils.apiFetchers;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ga.condor.collector.apiFetchers.Fetcher;
import com.ga.condor.collector.apiFetchers.GoogleAjaxFetcher;
import com.sun.net.httpserver.HttpServer;

public class HttpFetcherTest {
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The root context answers every path without a longer context, including /page. The
		// declared length must equal the byte count.
		server.createContext("/", ex -> {
			byte[] body = "<p>fetched page</p>".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** the collector's page content with the apache fetcher chosen */
	@Test
	public void fetcherGetsThePageText() throws Exception {
		Fetcher f = new GoogleAjaxFetcher();
		f.setContentFetcher(Fetcher.WebContentFetcher.APACHE);
		assertEquals("<p>fetched page</p>", f.fetchPageContent(base + "/page"));
	}

	/** a redirect to another protocol, which is not followed, is no page */
	@Test(expected = IOException.class)
	public void redirectToAnotherProtocolThrows() throws Exception {
		// The more specific /moved context takes precedence over root. A length of -1 sends no
		// body.
		server.createContext("/moved", ex -> {
			ex.getResponseHeaders().add("Location", "https://127.0.0.1/page");
			ex.sendResponseHeaders(302, -1);
			ex.close();
		});
		new HttpResponse(new URL(base + "/moved"));
	}
}
