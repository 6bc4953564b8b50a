/*
 * Runs the fetched-networks console against a local remote-fetcher server that holds one wiki
 * fetch configuration and a network with a single edge. The test creates the four e-mail style
 * tables itself, opens the console on that connection, selects every row and presses the button
 * that gets the selected networks. It then checks the request sent for the configuration and that
 * the stored message joins the edge's two node urls.
 */
package com.ga.condor.webfetcher.gui;

import static org.junit.Assert.assertEquals;
import static org.talberio.studio.db.Dialogs.find;

import com.symevo.remotefetcher.model.conf.wiki.WIKI_LANGUAGE;
import com.symevo.remotefetcher.model.conf.wiki.WikiFetchJobConf;
import com.symevo.remotefetcher.model.dto.DatasetDTO;
import com.symevo.remotefetcher.model.dto.FetchedNetworkProxy;
import com.symevo.remotefetcher.model.graph.Edge;
import com.symevo.remotefetcher.model.graph.Network;
import com.symevo.remotefetcher.model.graph.Node;
import com.symevo.remotefetcher.util.WikiStringUtil;
import com.sytenia.remotefetcher.client.remote.RemoteFetcherStandIn;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.db.TestDB;

/**
 * Show fetched networks: the console lists the networks of the (stand-in) fetch server, and
 * the network of the selected row is stored as an e-mail style dataset in the open database.
 */
public class WebFetchedNetworksOverviewConsoleTest {

	@Rule
	public TestDB db = new TestDB("webfetcher_console_test");

	@Test
	public void selectedNetworkStoredInOpenDatabase() throws Exception {
		RemoteFetcherStandIn server = new RemoteFetcherStandIn();
		Connection conn = db.create();
		try (Statement s = conn.createStatement()) {
			s.execute("CREATE TABLE datasets (datasetId INT, dataset VARCHAR(200))");
			// The primary key on dataset and address means an address can hold only one chars row
			// per dataset.
			s.execute("CREATE TABLE chars (datasetId INT, mailaddress VARCHAR(250), organization VARCHAR(100),"
					+ " domain VARCHAR(100), PRIMARY KEY (datasetId, mailaddress))");
			s.execute("CREATE TABLE comm (datasetId INT, comm_id INT, comm_from VARCHAR(250), comm_subject VARCHAR(100),"
					+ " comm_time DATETIME, comm_content TEXT, timestamp DATETIME)");
			s.execute("CREATE TABLE comm_target (datasetId INT, comm_id INT, comm_to VARCHAR(250), tag VARCHAR(5))");
		}
		try {
			WikiFetchJobConf conf = new WikiFetchJobConf(WIKI_LANGUAGE.ENGLISH, 1, false, "Coolhunting", -1L, -1.0, 1, TimeUnit.HOURS);
			// The console later asks for the network under this id, as the request checked below
			// shows.
			conf.setId(4);
			Network net = new Network(1000000000000L);
			// Only the from node is given text.
			net.addEdge(new Edge(WikiStringUtil.extractWikiNodeFrom("Coolhunting", conf, "a text"),
					WikiStringUtil.extractWikiNodeFrom("Trend", conf, null)));
			// The listed proxy fills the row the console shows, and the dataset is what the server
			// hands back when the networks are fetched.
			server.networks.add(new FetchedNetworkProxy(conf, -1, -1, 1));
			server.dataset = new DatasetDTO(conf, Arrays.asList(net));

			final WebFetchedNetworksOverviewConsole[] console = new WebFetchedNetworksOverviewConsole[1];
			SwingUtilities.invokeAndWait(() -> console[0] = new WebFetchedNetworksOverviewConsole());
			console[0].setConnection(conn);
			// Finding the table, selecting, clicking and disposing all run on the event thread.
			// The checks after this block expect the store to be done once the click returns.
			SwingUtilities.invokeAndWait(() -> {
				JTable table = find(console[0].getContentPane(), JTable.class, null);
				// Column 1 of the first row shows the configuration's query term.
				assertEquals("Coolhunting", table.getValueAt(0, 1));
				table.selectAll();
				find(console[0].getContentPane(), AbstractButton.class, "Get selected networks").doClick();
				console[0].dispose();
			});
			// The server records requests in order; the third is the fetch of configuration 4.
			assertEquals("GET /rest/wiki/fetchednetworks/4", server.requests.get(2));
			// The join uses comm_id alone and reads only the first row, which suffices for a
			// network with one edge.
			try (ResultSet rs = conn.createStatement().executeQuery("SELECT comm_from, comm_to FROM comm JOIN comm_target USING (comm_id)")) {
				rs.next();
				// The from node is cast to Node to reach its url, the value stored as the sender's
				// address.
				assertEquals(((Node) net.getEdges().get(0).getFromNode()).getUrl(), rs.getString(1));
				assertEquals(net.getEdges().get(0).getToNode().getUrl(), rs.getString(2));
			}
		} finally {
			server.stop();
		}
	}
}
