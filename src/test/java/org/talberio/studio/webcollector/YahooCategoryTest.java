package org.talberio.studio.webcollector;

import static org.junit.Assert.assertEquals;

import com.ga.condor.galaxymap.SearchStandIn;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

/** YahooCategory reads abstract, category text and url from a directory answer (a stand-in on 127.0.0.1). */
public class YahooCategoryTest {

	private HttpServer server;

	@After
	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	@Test
	public void readsAbstractCategoryAndUrl() throws Exception {
		final String page = "<div class=yschabstr>An art &amp; craft site</div>\n"
				+ "<div class=yschdircat><em>Category: <a href=\"http://dir.example/Arts\">Arts</a></em></div>\n"
				+ "<em class=yschurl>www.art.example</em>\n";
		server = SearchStandIn.serve("/", exchange -> page);
		SearchStandIn.proxy(server);

		String[] result = new YahooCategory().getAbsCat("art/craft");
		assertEquals("Arts", result[YahooCategory.CATEGORY]);
		assertEquals("www.art.example", result[YahooCategory.URL]);
	}
}
