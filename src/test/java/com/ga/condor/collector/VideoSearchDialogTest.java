package com.ga.condor.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.talberio.studio.webcollector.ConsoleProbe.await;
import static org.talberio.studio.webcollector.ConsoleProbe.click;
import static org.talberio.studio.webcollector.ConsoleProbe.field;
import static org.talberio.studio.webcollector.ConsoleProbe.messages;

import com.ga.condor.collector.apiFetchers.BingFetcher;
import com.ga.condor.galaxymap.SearchStandIn;
import com.ga.condor.utils.Conf;
import com.sun.net.httpserver.HttpServer;

import java.sql.Connection;

import javax.swing.JComboBox;

import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.db.DBTableCreator;
import org.talberio.studio.db.TestDB;

/**
 * Video Collector: the query goes to the video search (a stand-in on this machine, set by
 * collector.bing.baseUrl) with the chosen market and ordering; each video becomes a node of the
 * query's dataset.
 */
public class VideoSearchDialogTest {

	@Rule
	public TestDB db = new TestDB("condor_test_video");

	@Test
	public void videosCollectedWithMarketAndOrdering() throws Exception {
		StringBuilder asked = new StringBuilder();
		HttpServer server = SearchStandIn.serve("/json.aac", exchange -> {
			String q = exchange.getRequestURI().getRawQuery();
			asked.append(q).append('\n');
			String video = "{\"Title\":\"Launch\",\"ClickThroughPageUrl\":\"http://video.acme.com/launch\",\"SourceTitle\":\"AcmeTube\",\"RunTime\":\"61000\"}";
			// Any offset other than 0 gets an empty Results array, so the dataset can hold only
			// this one video.
			return "{\"SearchResponse\":{\"Video\":{\"Results\":[" + (q.contains("Video.Offset=0") ? video : "") + "]}}}";
		});
		String oldUrl = Conf.get("collector.bing.baseUrl", BingFetcher.DEFAULT_BASE_URL);
		// Both settings are read before they change, so finally can put them back for later tests.
		String oldKey = Conf.get("bing.key", "");
		Connection conn = db.create();
		try {
			Conf.getInstance().set("collector.bing.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/json.aac");
			Conf.getInstance().set("bing.key", "k");
			DBTableCreator.createWebsiteTables(conn);
			VideoSearchDialog dialog = db.close(new VideoSearchDialog(conn));
			dialog.t_queryStr.setText("rockets");
			dialog.co_depthChoice.setSelectedItem(1);
			dialog.cb_previewResults.setSelected(false);
			dialog.co_bingMarket.setSelectedItem("de-DE");
			dialog.t_nrResults.setText("3");
			((JComboBox<?>) field(dialog, "co_searchOrder")).setSelectedItem("Date");
			click(dialog.b_Start);
			assertTrue(messages(), await(() -> messages().contains("Collector done")));

			// The top number 3 becomes Video.Count, the first page asks for offset 0, and the
			// chosen market and ordering follow in this order.
			assertTrue(asked.toString(), asked.toString().contains("&Sources=Video&Video.Count=3&Video.Offset=0&Market=de-DE&Video.SortBy=Date"));
			// The snippet joins the source title with the run time in seconds. 61000 becomes 61 s,
			// so RunTime is read as milliseconds. The dataset name joins the query, the market and
			// the video source's suffix.
			assertEquals("AcmeTube (61 s)", TestDB.first(conn, "SELECT c.snippet FROM chars c JOIN datasets d USING (datasetId)"
					+ " WHERE d.dataset = 'rockets_de-DE_depth_bing_video' AND c.title = 'Launch'"));
		} finally {
			// Restores the base URL and key even if an assertion failed, so Conf is left as the
			// test found it.
			Conf.getInstance().set("collector.bing.baseUrl", oldUrl);
			Conf.getInstance().set("bing.key", oldKey);
			server.stop(0);
		}
	}
}
