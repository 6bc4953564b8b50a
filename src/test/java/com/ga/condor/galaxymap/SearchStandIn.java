package com.ga.condor.galaxymap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the web search service of GoogleAjaxFetcher (ajax.googleapis.com), on 127.0.0.1:
 * http.proxyHost/http.proxyPort route the fetcher's plain HTTP requests here unchanged. Each query
 * answers the result urls given for it, paged from its start offset; all others no results.
 */
public class SearchStandIn implements AutoCloseable {

	private final HttpServer server;
	private final Map<String, String[]> results = new HashMap<String, String[]>();

	public SearchStandIn() throws Exception {
		server = serve("/ajax/services/search/", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			// The greedy pattern keeps what follows the last "?q=" or "&q=". q must therefore be
			// the last parameter and must follow another one, or the key holds more than the
			// query.
			String[] urls = results.get(URLDecoder.decode(query.replaceFirst(".*[?&]q=", ""), "UTF-8"));
			// pages of up to 8 results (rsz=large) from the offset start
			int start = Integer.parseInt(query.replaceFirst("^(.*[?&])?start=(\\d+).*$", "$2"));
			StringBuilder json = new StringBuilder("{\"responseData\":{\"results\":[");
			// At most 8 results from start, e.g. 10 URLs with start 8 give URLs 8 and 9. An
			// unknown query gives an empty list.
			for (int i = start; urls != null && i < urls.length && i < start + 8; i++) {
				String site = urls[i].replaceFirst("http://([^/]*).*", "$1");
				json.append(i > start ? "," : "").append("{\"titleNoFormatting\":\"").append(site).append("\",\"url\":\"")
						.append(urls[i]).append("\",\"visibleUrl\":\"").append(site).append("\",\"content\":\"about ")
						.append(site).append("\"}");
			}
			return json.append("]}}").toString();
		});
		proxy(server);
	}

	/** A started server on 127.0.0.1 answering each request to the path with status 200 and the reply's text. */
	public static HttpServer serve(String path, Reply reply) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(path, exchange -> {
			// The reply is built per request and always sent with status 200.
			byte[] b = reply.to(exchange).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, b.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(b);
			}
		});
		server.start();
		return server;
	}

	public interface Reply {
		String to(HttpExchange exchange) throws IOException;
	}

	/** routes plain HTTP requests (http.proxyHost/http.proxyPort) to the server unchanged */
	public static void proxy(HttpServer server) {
		// System properties are JVM-wide, so every plain HTTP request in this JVM goes here until
		// close() clears them.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
	}

	public SearchStandIn answer(String query, String... urls) {
		results.put(query, urls);
		return this;
	}

	@Override
	public void close() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	/** Runs the statements of an SQL file that ships with the main code. */
	public static void runSql(Connection c, String resource) throws Exception {
		try (InputStream in = SearchStandIn.class.getResourceAsStream(resource); Statement s = c.createStatement()) {
			// Lines starting with "--" are dropped, then the text is split at every ";". No
			// statement may hold a ";" inside a literal. Blank pieces, such as the one after the
			// last ";", are skipped.
			for (String sql : new String(in.readAllBytes(), "UTF-8").replaceAll("(?m)^--.*$", "").split(";"))
				if (!sql.trim().isEmpty())
					s.execute(sql);
		}
	}
}
