package org.weltaria.dumbparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Dumb parser: the feed reader tool (test_2) reads a page over HTTP and hands its tags and text
 * blocks to the handler in order; a page that is not modified since the given ETag is not parsed;
 * links on the page are made absolute against its address.
 */
public class DumbParserTest {

	@Test
	public void readerToolPrintsTagsAndTextOfTheFeed() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (WebStandIn web = new WebStandIn(200, "<rss version=\"2.0\"><channel><title>News</title>"
				+ "<description><![CDATA[a <b>bold</b> one]]></description></channel></rss>")) {
			System.setOut(new PrintStream(buf, true, "UTF-8"));
			test_2.main(new String[0]);
			assertEquals("http://www.feeds.example/rss.xml", web.lastUri);
		} finally {
			System.setOut(out);
		}
		String printed = buf.toString("UTF-8");
		assertTrue(printed, printed.contains("ONrss\n!!!!!!ONchannel\n!!!!!!ONtitle\n!!!News!!!OFFtitle\n"));
		assertTrue(printed, printed.contains("!!!a <b>bold</b> one!!!"));
	}

	@Test
	public void notModifiedPageIsNotParsed() throws Exception {
		HTTPReader reader = new HTTPReader();
		reader.setETag("e1");
		final StringBuilder seen = new StringBuilder();
		try (WebStandIn web = new WebStandIn(304, "")) {
			assertFalse(reader.Read("http://www.feeds.example/rss.xml", new IntrospectionHandler() {
				public String StartTag(String name, String tag) {
					seen.append(name);
					return tag;
				}
			}));
			assertEquals("e1", web.lastHeaders.getFirst("If-None-Match"));
		}
		assertEquals(304, reader.getResponseCode());
		assertEquals("", seen.toString());
	}

	@Test
	public void linksMadeAbsoluteAgainstThePageRead() throws Exception {
		HTTPReader reader = new HTTPReader();
		try (WebStandIn web = new WebStandIn(200, "<p>x</p>")) {
			assertTrue(reader.Read("http://www.site.example/dir/sub/page.html", new IntrospectionHandler()));
		}
		assertEquals("http://www.site.example/dir/sub/a.html", reader.Absolutize("a.html"));
		assertEquals("http://www.site.example/dir/b.html", reader.Absolutize("../b.html"));
		assertEquals("http://www.site.example/c.html", reader.Absolutize("/c.html"));
		assertEquals("http://www.site.example/dir/sub/d.html", reader.Absolutize("./d.html"));
	}

	@Test
	public void tagNameEndsAtALineBreak() throws Exception {
		HTTPReader reader = new HTTPReader();
		final StringBuilder seen = new StringBuilder();
		try (WebStandIn web = new WebStandIn(200, "<rss\nversion=\"2.0\"><channel\n><title>News</title></channel></rss>")) {
			assertTrue(reader.Read("http://www.feeds.example/rss.xml", new IntrospectionHandler() {
				public String StartTag(String name, String tag) {
					seen.append(name).append(';');
					return tag;
				}
			}));
		}
		assertEquals("rss;channel;title;", seen.toString());
	}
}
