package com.ga.condor.wiki;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for a wiki's web server on 127.0.0.1, reached as the HTTP proxy (http.proxyHost and
 * http.proxyPort), so the code's requests to the wiki host arrive here unchanged. A plain socket
 * server, as the wiki API's requests hold characters (|) other servers refuse. Each request is
 * answered with the body of the first rule whose every part its request line contains, else "{}".
 */
public class WikiStandIn implements AutoCloseable {

	/**
	 * Port 0 for a free port, a backlog of 50, bound to loopback only.
	 */
	private final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
	/**
	 * Array keys compare by identity, so each answer call adds its own rule; insertion order
	 * decides which matching rule wins.
	 */
	private final Map<String[], String> answers = new LinkedHashMap<String[], String>();

	public WikiStandIn() throws Exception {
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket s = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
					String request = in.readLine();
					// Header lines up to the blank line are read and dropped; a request body would
					// be left unread.
					for (String l = in.readLine(); l != null && !l.isEmpty(); l = in.readLine()) {
					}
					byte[] body = answer(request).getBytes(StandardCharsets.UTF_8);
					OutputStream out = s.getOutputStream();
					// Connection: close and an exact Content-Length let the client know where the
					// body ends.
					out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=UTF-8\r\nContent-Length: "
							+ body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
					out.write(body);
					out.flush();
				} catch (Exception e) {
					// closed
				}
			}
		});
		// A daemon thread, so the accept loop never keeps the JVM alive.
		t.setDaemon(true);
		t.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
	}

	/** answers requests whose request line holds every part with the body */
	public WikiStandIn answer(String body, String... parts) {
		answers.put(parts, body);
		return this;
	}

	/**
	 * A rule with no parts matches every request.
	 */
	private synchronized String answer(String request) {
		for (Map.Entry<String[], String> a : answers.entrySet()) {
			boolean all = true;
			for (String part : a.getKey()) {
				all &= request.contains(part);
			}
			if (all) {
				return a.getValue();
			}
		}
		return "{}";
	}

	@Override
	public void close() throws Exception {
		// The proxy properties are cleared first, then the socket; closing the socket ends the
		// accept loop.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.close();
	}
}
