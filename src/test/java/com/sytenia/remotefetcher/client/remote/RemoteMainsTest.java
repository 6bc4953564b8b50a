/*
 * Runs client main methods against a fresh RemoteFetcherStandIn per test, started before and
 * stopped after each test, so its property file and recorded requests never carry over. The first
 * test checks the XML of a posted job and then what the listing mains print. The second drives the
 * overview frame on the Swing thread and checks the line printed for the chosen network. Both
 * capture System.out and restore it in a finally block, even when a main throws.
 */
package com.sytenia.remotefetcher.client.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.talberio.studio.db.Dialogs.button;
import static org.talberio.studio.db.Dialogs.find;
import static org.talberio.studio.db.Dialogs.window;

import com.symevo.remotefetcher.model.conf.wiki.WIKI_LANGUAGE;
import com.symevo.remotefetcher.model.conf.wiki.WikiFetchJobConf;
import com.symevo.remotefetcher.model.dto.DatasetDTO;
import com.symevo.remotefetcher.model.dto.FetchedNetworkProxy;
import com.symevo.remotefetcher.model.graph.Network;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Remote-fetcher client mains against a stand-in fetch server on 127.0.0.1: the job they add
 * reaches the server as XML, and the networks and configurations the server lists are read back.
 */
public class RemoteMainsTest {

	private RemoteFetcherStandIn server;

	@Before
	public void start() throws Exception {
		server = new RemoteFetcherStandIn();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void addedJobReachesServerAndListsAreRead() throws Exception {
		WikiRemoteAddFetchjob_Main.main(new String[0]);
		// Entries 0 and 1 are the method line and the body of the first request the add-job main
		// made.
		assertEquals("POST /rest/wiki/fetchjobconfigs", server.requests.get(0));
		String body = server.requests.get(1);
		assertTrue(body, body.contains("<startArticleNames>Coolhunting</startArticleNames>"));
		assertTrue(body, body.contains("<repeatInterval>2</repeatInterval>"));

		// Id 7 and the name "Formel 1" are what the printed output is later checked for.
		WikiFetchJobConf conf = new WikiFetchJobConf(WIKI_LANGUAGE.GERMAN, 1, true, "Formel 1", -1L, -1.0, 1, TimeUnit.HOURS);
		conf.setId(7);
		server.configs.add(conf);
		server.networks.add(new FetchedNetworkProxy(conf, -1, -1, 3));
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Printing into a buffer lets the assertions read what the mains print.
		System.setOut(new PrintStream(out, true));
		try {
			WikiRemoteConnection_Main.main(new String[0]);
			WikiNetworksFetcher_Main.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// the configurations listed before and after the German job was added
		assertTrue(out.toString(), out.toString().startsWith("Formel 1 (GERMAN)" + System.lineSeparator() + "Formel 1 (GERMAN)"));
		assertTrue(out.toString(), out.toString().contains(FetchedNetworkProxy.class.getName()));
	}

	@Test
	public void overviewFrameShowsTheNetworksAndPrintsTheChosenOne() throws Exception {
		WikiFetchJobConf conf = new WikiFetchJobConf(WIKI_LANGUAGE.GERMAN, 1, true, "Formel 1", -1L, -1.0, 1, TimeUnit.HOURS);
		conf.setId(7);
		server.networks.add(new FetchedNetworkProxy(conf, -1, -1, 3));
		// Answers the request for a single network under /rest/wiki/fetchednetworks/.
		server.dataset = new DatasetDTO(conf, new ArrayList<Network>());
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			FetchedNetworkOverview_Main.main(new String[0]);
			Window frame = window("Fetched networks");
			// Selects every row and presses the button on the event thread, then disposes the
			// frame so no window is left for later tests.
			SwingUtilities.invokeAndWait(() -> {
				find(frame, JTable.class, null).selectAll();
				button(frame, "Get selected networks").doClick();
				frame.dispose();
			});
		} finally {
			System.setOut(old);
		}
		// Exactly one line, the id and name of the only network, so nothing else was printed.
		assertEquals("7 - Formel 1" + System.lineSeparator(), out.toString());
	}
}
