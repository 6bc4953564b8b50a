/*
 * Answers an IMAP client over a loopback socket. A daemon thread accepts one connection at a time
 * and replies to each tagged command with fixed untagged lines and a tagged OK. The mail count
 * given to the constructor decides the STATUS, EXISTS and FETCH answers. Closing the server socket
 * makes accept throw, which ends the thread.
 */
package com.ga.condor.emailCrawler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * An IMAP server on 127.0.0.1 that lets anyone in to an INBOX of mails from ann@acme.com to
 * bob@acme.com, each with its own subject and date and without a Message-Id header.
 */
public final class ImapStandIn implements AutoCloseable {
	private final ServerSocket server;
	private final int mails;

	public ImapStandIn(int mails) throws IOException {
		this.mails = mails;
		server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			try {
				// Connections are served one after another, so a client left open holds back the
				// next one.
				while (true)
					try (Socket s = server.accept()) {
						serve(s);
					}
			} catch (IOException e) {
				// closed
			}
		});
		t.setDaemon(true);
		t.start();
	}

	public int port() {
		return server.getLocalPort();
	}

	private void serve(Socket s) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "US-ASCII"));
		OutputStream out = s.getOutputStream();
		out.write("* OK [CAPABILITY IMAP4rev1] ready\r\n".getBytes());
		for (String line; (line = in.readLine()) != null;) {
			String[] w = line.split(" ", 3);
			String cmd = w[1].toUpperCase(), a = w.length > 2 ? w[2] : "", r = "";
			if (cmd.equals("CAPABILITY"))
				r = "* CAPABILITY IMAP4rev1\r\n";
			else if (cmd.equals("LIST"))
				r = "* LIST () \"/\" INBOX\r\n";
			else if (cmd.equals("STATUS"))
				r = "* STATUS INBOX (MESSAGES " + mails + ")\r\n";
			else if (cmd.equals("EXAMINE") || cmd.equals("SELECT"))
				r = "* " + mails + " EXISTS\r\n* 0 RECENT\r\n* FLAGS ()\r\n";
			else if (cmd.equals("FETCH")) {
				// The sequence set before the first space, such as "1:5", makes i run from 1 to 5.
				// A single number such as "3" gives only 3.
				String[] set = a.substring(0, a.indexOf(' ')).split(":");
				for (int i = Integer.parseInt(set[0]); i <= Integer.parseInt(set[set.length - 1]); i++)
					r += "* " + i + " FETCH (" + items(i, a) + ")\r\n";
			} else if (cmd.equals("LOGOUT"))
				r = "* BYE\r\n";
			// Unknown commands get only the tagged OK, and every reply carries [READ-ONLY].
			out.write((r + w[0] + " OK [READ-ONLY] done\r\n").getBytes());
			out.flush();
		}
	}

	private static String items(int i, String asked) {
		// Minute i makes each date differ: i=3 gives 10:03:00, so mails 1 to 9 get distinct
		// minutes.
		String date = "Mon, 1 Jan 2001 10:0" + i + ":00 +0000", r = "";
		if (asked.contains("ENVELOPE"))
			r = "ENVELOPE (\"" + date + "\" \"mail " + i + "\" ((NIL NIL \"ann\" \"acme.com\")) ((NIL NIL \"ann\" \"acme.com\"))"
					+ " ((NIL NIL \"ann\" \"acme.com\")) ((NIL NIL \"bob\" \"acme.com\")) NIL NIL NIL NIL)"
					+ " INTERNALDATE \"01-Jan-2001 10:00:00 +0000\" RFC822.SIZE 100" + (asked.contains("[") ? " " : "");
		// A "[" in the request means a BODY section was asked for. The section name is echoed
		// back, and the header follows as a literal whose {n} counts its ASCII characters.
		if (asked.contains("[")) {
			String header = "From: ann@acme.com\r\nTo: bob@acme.com\r\nSubject: mail " + i + "\r\nDate: " + date + "\r\n\r\n";
			r += "BODY[" + asked.substring(asked.indexOf('[') + 1, asked.indexOf(']')) + "] {" + header.length() + "}\r\n" + header;
		}
		return r;
	}

	@Override
	public void close() throws IOException {
		server.close();
	}
}
