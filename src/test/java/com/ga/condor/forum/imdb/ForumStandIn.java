package com.ga.condor.forum.imdb;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;

/**
 * Stand-in for the forum site the imdb and oscarbuzz fetchers crawl (http://imdb.com), on
 * 127.0.0.1: the login form, a board whose first thread page lists thread 9, and that thread's
 * flat view with two posts (alice, then bob). The fetchers run in a new JVM started by
 * {@link #run} through {@link Routed}.
 */
public class ForumStandIn {

	public static HttpServer start(String board) throws Exception {
		return start(board, false);
	}

	/** With a second page, thread 9's flat view links to "?p=2", where carol answers bob. */
	public static HttpServer start(String board, boolean secondPage) throws Exception {
		// Port 0 picks a free port on loopback.
		HttpServer forum = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		page(forum, "/register/", "<form action=\"/register/welcome\" method=\"post\"><input type=\"text\" name=\"login\"/>"
				+ "<input type=\"password\" name=\"password\"/><input type=\"submit\" value=\"Login\"/></form>");
		// The thread link names the imdb.com host. It reaches this server only because Routed
		// sends every plain HTTP socket here.
		page(forum, "/board/" + board + "/threads/", "<table><tbody><tr><td><table><tbody><tr>"
				+ "<td><font><a href=\"http://imdb.com/board/" + board + "/thread/9\">Rockets</a></font></td><td>2</td><td>x</td>"
				+ "<td><font><a href=\"#\">Thu Jul 12 2007 18:22</a></font></td></tr></tbody></table></td></tr></tbody></table>");
		// The "?p=2" link sits in its own div ahead of the posts.
		String flat = "<table><tbody><tr><td>" + (secondPage ? "<div></div><div><span><a href=\"?p=2\">2</a></span></div>" : "")
				+ post("Rockets", "alice", "Thu Jul 12 2007 18:22:56", "Rockets fly high")
				+ post("Re: Rockets", "bob", "Fri Jul 13 2007 09:00:00", "Only with fuel") + "</td></tr></tbody></table>";
		// Without a second page, "?p=2" answers the same flat page again.
		page(forum, "/board/" + board + "/flat/9", flat, !secondPage ? flat : "<table><tbody><tr><td>"
				+ post("Re: Rockets", "carol", "Sat Jul 14 2007 10:00:00", "Fuel is heavy") + "</td></tr></tbody></table>");
		forum.start();
		return forum;
	}

	private static void page(HttpServer server, String path, String html) {
		page(server, path, html, html);
	}

	/** secondHtml is the page at "?p=2" of a thread's flat view */
	private static void page(HttpServer server, String path, String html, String secondHtml) {
		// HttpServer contexts match by path prefix and ignore the query, so "?p=1" and "?p=2"
		// requests land here.
		server.createContext(path, exchange -> {
			String body = exchange.getRequestURI().toString().endsWith("?p=2") ? secondHtml : html;
			// only the first page of a thread list has threads
			byte[] b = (exchange.getRequestURI().toString().endsWith("?p=1") || !path.contains("threads")
					? "<html><head><title>forum</title></head><body>" + body + "</body></html>" : "<html><body></body></html>")
					.getBytes("UTF-8");
			exchange.getResponseHeaders().add("Content-Type", "text/html");
			exchange.sendResponseHeaders(200, b.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(b);
			}
		});
	}

	/**
	 * One post: a title row, then a row with poster, date in parentheses and the text in a div.
	 */
	private static String post(String title, String poster, String date, String text) {
		return "<table><tbody><tr><td><table><tbody><tr><td><font><b><a href=\"#\">" + title
				+ "</a></b></font></td></tr></tbody></table></td></tr>"
				+ "<tr><td><table><tbody><tr><td><font><b><a href=\"#\">" + poster + "</a></b></font><font><font>(" + date
				+ ")</font></font></td></tr></tbody></table><div>" + text + "</div></td></tr></tbody></table>";
	}

	/**
	 * Runs a main class in a new JVM with the given working folder, after writing its condor.conf;
	 * returns the exit code. The run's output goes to run.log there.
	 */
	public static int run(File dir, String conf, String mainClass, String... args) throws Exception {
		// The conf is written into the working folder as ISO-8859-1.
		Files.write(new File(dir, "condor.conf").toPath(), conf.getBytes("ISO-8859-1"));
		// Same java binary and class path as the test JVM.
		List<String> cmd = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), mainClass));
		cmd.addAll(Arrays.asList(args));
		// stdout and stderr both go to run.log in the working folder.
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "run.log")).start();
		// After 240 s the process is killed and the test fails.
		if (!p.waitFor(240, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			throw new AssertionError("the run did not end");
		}
		return p.exitValue();
	}

	/**
	 * Runs a main class (second argument, its arguments after it) with htmlunit's plain HTTP
	 * (commons-httpclient, which does not read http.proxyHost) routed to the stand-in server whose
	 * port is the first argument.
	 */
	public static class Routed {
		public static void main(final String[] args) throws Exception {
			final int port = Integer.parseInt(args[0]);
			Protocol.registerProtocol("http", new Protocol("http", new ProtocolSocketFactory() {
				public Socket createSocket(String host, int p, InetAddress local, int localPort) throws java.io.IOException {
					return new Socket("127.0.0.1", port);
				}

				public Socket createSocket(String host, int p, InetAddress local, int localPort, HttpConnectionParams params)
						throws java.io.IOException {
					return new Socket("127.0.0.1", port);
				}

				public Socket createSocket(String host, int p) throws java.io.IOException {
					return new Socket("127.0.0.1", port);
				}
			}, 80));
			// The cast to Object passes the array as main's single argument instead of spreading
			// it as varargs.
			Class.forName(args[1]).getMethod("main", String[].class).invoke(null,
					(Object) Arrays.copyOfRange(args, 2, args.length));
		}
	}
}
