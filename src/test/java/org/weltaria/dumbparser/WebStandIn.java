package org.weltaria.dumbparser;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Stand-in for the web hosts the dumb parser's tools read (a feed, the blog search API), on
 * 127.0.0.1: http.proxyHost/http.proxyPort route their plain HTTP requests here unchanged. Every
 * request gets the status and body given; the address and headers of the last one are kept.
 */
public class WebStandIn implements AutoCloseable {

	private final HttpServer server;
	private volatile int status;
	private volatile String body;
	public volatile String lastUri;
	public volatile Headers lastHeaders;

	public WebStandIn(int status, String body) throws Exception {
		this.status = status;
		this.body = body;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			lastUri = exchange.getRequestURI().toString();
			lastHeaders = exchange.getRequestHeaders();
			byte[] b = this.body.getBytes("UTF-8");
			exchange.sendResponseHeaders(this.status, this.status == 304 ? -1 : b.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(this.status == 304 ? new byte[0] : b);
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
	}

	@Override
	public void close() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}
}
