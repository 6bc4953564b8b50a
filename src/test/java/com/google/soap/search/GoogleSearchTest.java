package com.google.soap.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class GoogleSearchTest {

	private HttpServer server;

	private GoogleSearch serve(final int status, final String body, final AtomicReference<String> query) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/search", ex -> {
			query.set(URLDecoder.decode(ex.getRequestURI().getRawQuery(), "UTF-8"));
			byte[] b = body.getBytes("UTF-8");
			ex.sendResponseHeaders(status, b.length);
			OutputStream out = ex.getResponseBody();
			out.write(b);
			out.close();
		});
		server.start();
		System.setProperty(GoogleSearch.ENDPOINT_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/search");
		GoogleSearch s = new GoogleSearch();
		s.setKey("k1");
		s.setQueryString("coca+cola&num=10");
		s.setStartResult(20);
		return s;
	}

	@After
	public void stop() {
		System.clearProperty(GoogleSearch.ENDPOINT_PROPERTY);
		if (server != null) server.stop(0);
	}

	@Test
	public void answerIsParsedIntoResults() throws Exception {
		AtomicReference<String> query = new AtomicReference<String>();
		GoogleSearch s = serve(200, "<searchResult><estimatedTotalResultsCount>1200</estimatedTotalResultsCount>"
				+ "<item><URL>http://a.example/x</URL><title>A &lt;b&gt;x&lt;/b&gt;</title><snippet>about x</snippet>"
				+ "<cachedSize>12k</cachedSize><hostName>a.example</hostName><directoryCategory>Top/Food</directoryCategory></item>"
				+ "<item><URL>http://b.example/</URL><title>B</title></item></searchResult>", query);
		GoogleSearchResult r = s.doSearch();
		assertEquals("key=k1&q=coca+cola&num=10&start=20&maxResults=10&filter=false&safeSearch=false", query.get());
		assertEquals(1200, r.getEstimatedTotalResultsCount());
		assertEquals(2, r.getResultElements().length);
		GoogleSearchResultElement e = r.getResultElements()[0];
		assertEquals("http://a.example/x", e.getURL());
		assertEquals("A <b>x</b>", e.getTitle());
		assertEquals("a.example", e.getHostName());
		assertEquals("Top/Food", e.getDirectoryCategory().getFullViewableName());
	}

	@Test
	public void faultAnswerIsThrown() throws Exception {
		GoogleSearch s = serve(200, "<fault>Invalid authorization key: k1</fault>", new AtomicReference<String>());
		try {
			s.doSearch();
			fail();
		} catch (GoogleSearchFault f) {
			assertEquals("Invalid authorization key: k1", f.getMessage());
		}
	}
}
