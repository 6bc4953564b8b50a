package org.weltaria.technorati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.weltaria.dumbparser.WebStandIn;

/**
 * Technorati: the client tool (jt) asks the blog search API (a stand-in on this machine) for
 * the cosmos of a blog and prints its counts and linking items; the blog's own details are the
 * weblog directly under the result, not those of the linking items.
 */
public class TechnoratiTest {

	private static final String COSMOS = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<tapi version=\"1.0\">\n<document>\n"
			+ "<result>\n<url>http://www.blog.example</url>\n<weblog>\n<name>Blog</name>\n<url>http://www.blog.example</url>\n"
			+ "<rssurl>http://www.blog.example/rss</rssurl>\n<inboundblogs>7</inboundblogs>\n</weblog>\n"
			+ "<inboundblogs>5</inboundblogs>\n<inboundlinks>6</inboundlinks>\n</result>\n"
			+ "<item>\n<weblog>\n<name>Other</name>\n<url>http://other.example</url>\n</weblog>\n"
			+ "<nearestpermalink>http://other.example/p/1</nearestpermalink>\n<excerpt><![CDATA[see <b>this</b>]]></excerpt>\n"
			+ "</item>\n</document>\n</tapi>\n";

	@Test
	public void clientToolPrintsCosmosOfTheBlog() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (WebStandIn web = new WebStandIn(200, COSMOS)) {
			System.setOut(new PrintStream(buf, true, "UTF-8"));
			jt.main(new String[0]);
			assertEquals("http://api.technorati.com/cosmos?url=http://www.blog.example/&type=link&key=", web.lastUri);
		} finally {
			System.setOut(out);
		}
		assertTrue(buf.toString("UTF-8"), buf.toString("UTF-8").contains("Inbound links:6\nInbound blogs:5\n-==-==-==-==-\n"
				+ "Other\nhttp://other.example\nnull\nnull\nhttp://other.example/p/1\nsee <b>this</b>\n"));
	}

	@Test
	public void blogInfoIsTheWeblogOfTheResult() throws Exception {
		WebLog blog;
		try (WebStandIn web = new WebStandIn(200, COSMOS)) {
			blog = new Technorati("k").getBlogInfo("http://www.blog.example/");
			assertEquals("http://api.technorati.com/bloginfo?url=http://www.blog.example/&key=k", web.lastUri);
		}
		assertEquals("Blog", blog.getName());
		assertEquals("http://www.blog.example/rss", blog.getRSSURL());
		assertEquals(7, blog.getInboundBlogs());
	}
}
