package net.sourceforge.jwbf.bots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import net.sourceforge.jwbf.actions.util.ActionException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class MediaWikiBotTest {

	private HttpServer server;
	private String base;

	private static void answer(HttpExchange ex, String body) throws java.io.IOException {
		byte[] b = body.getBytes("UTF-8");
		ex.sendResponseHeaders(200, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}

	/** A wiki that asks for a login token first and accepts wiki-user/secret in the session it opened. */
	@Before
	public void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/w/api.php", ex -> {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream form = new ByteArrayOutputStream();
			for (int c; (c = in.read()) >= 0;)
				form.write(c);
			String f = form.toString("UTF-8"), cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (!f.contains("lgtoken=")) {
				ex.getResponseHeaders().add("Set-Cookie", "wikisession=s1; path=/");
				answer(ex, "{\"login\":{\"result\":\"NeedToken\",\"token\":\"t+1\"}}");
			} else if (f.contains("lgtoken=t%2B1") && "wikisession=s1".equals(cookie) && f.contains("lgpassword=secret"))
				answer(ex, "{\"login\":{\"result\":\"Success\"}}");
			else
				answer(ex, "{\"login\":{\"result\":\"WrongPass\"}}");
		});
		server.createContext("/wiki/", ex -> answer(ex, "page " + ex.getRequestURI().getRawPath()));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void loginHandsBackTokenInSessionAndPagesAreFetched() throws Exception {
		MediaWikiBot bot = new MediaWikiBot(base + "/w/");
		bot.login("wiki-user", "secret");
		assertEquals("page /wiki/Coca%20Cola", bot.getPage(base + "/wiki/Coca%20Cola"));
	}

	@Test
	public void refusedLoginThrows() throws Exception {
		try {
			new MediaWikiBot(base + "/w/").login("wiki-user", "wrong");
			fail();
		} catch (ActionException e) {
			assertEquals("login of wiki-user refused: WrongPass", e.getMessage());
		}
	}
}
