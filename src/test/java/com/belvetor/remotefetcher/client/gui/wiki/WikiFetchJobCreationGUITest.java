package com.belvetor.remotefetcher.client.gui.wiki;

import static org.junit.Assert.assertTrue;
import static org.talberio.studio.db.Dialogs.find;
import static org.talberio.studio.webcollector.ConsoleProbe.field;

import com.symevo.remotefetcher.model.dto.WikiArticle;
import com.sytenia.remotefetcher.client.remote.RemoteFetcherStandIn;

import java.awt.Window;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFormattedTextField;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Remote Wiki-Fetcher job creation: the query goes to the (stand-in) fetch server for start
 * articles, and the job with the articles the user ticks and the time options is posted to it.
 */
public class WikiFetchJobCreationGUITest {

	@Test
	public void jobWithTickedStartArticlePosted() throws Exception {
		RemoteFetcherStandIn server = new RemoteFetcherStandIn();
		server.articles.add(new WikiArticle("Coolhunting", "a snippet", "http://en.wikipedia.org/wiki/Coolhunting"));
		server.articles.add(new WikiArticle("Trend", "b snippet", "http://en.wikipedia.org/wiki/Trend"));
		WikiFetchJobCreationGUI gui = open();
		try {
			tickTrend(proposal(gui), server);
			assertTrue(server.requests.get(1), server.requests.get(1).contains("<query>coolhunting</query>"));
			String job = server.requests.get(3);
			assertTrue(job, server.requests.get(2).equals("POST /rest/wiki/fetchjobconfigs"));
			assertTrue(job, job.contains("<startArticleNames>Trend</startArticleNames>")
					&& !job.contains("<startArticleNames>Coolhunting"));
			// no end date chosen: the job carries -1 as its end
			assertTrue(job, job.contains("<fetchInterruptionDate>-1</fetchInterruptionDate>"));
		} finally {
			SwingUtilities.invokeAndWait(gui::dispose);
			server.stop();
		}
	}

	/** numbers of a thousand and more, which the number fields show grouped, go into the job */
	@Test
	public void largeNumbersPosted() throws Exception {
		RemoteFetcherStandIn server = new RemoteFetcherStandIn();
		server.articles.add(new WikiArticle("Trend", "b snippet", "http://en.wikipedia.org/wiki/Trend"));
		WikiFetchJobCreationGUI gui = open();
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					((JFormattedTextField) field(gui, "txtNumArticlesToPropose")).setValue(1000);
					((JFormattedTextField) field(field(gui, "pnlTimeOptions"), "txtDelayTime")).setValue(1000);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			JDialog dialog = proposal(gui);
			assertTrue("no start articles proposed", dialog != null);
			tickTrend(dialog, server);
			String job = server.requests.get(3);
			assertTrue(job, job.contains("<numberOfArticlesToPropose>1000</numberOfArticlesToPropose>")
					&& job.contains("<repeatInterval>1000</repeatInterval>"));
		} finally {
			SwingUtilities.invokeAndWait(gui::dispose);
			server.stop();
		}
	}

	/** while the start articles are on their way, the frame still answers events */
	@Test
	public void frameAnswersWhileArticlesFetched() throws Exception {
		RemoteFetcherStandIn server = new RemoteFetcherStandIn();
		server.articles.add(new WikiArticle("Trend", "b snippet", "http://en.wikipedia.org/wiki/Trend"));
		WikiFetchJobCreationGUI gui = open();
		try {
			CountDownLatch answered = new CountDownLatch(1);
			// the stand-in answers a request only once it can note it in its list
			synchronized (server.requests) {
				SwingUtilities.invokeLater(() -> find(gui.getContentPane(), AbstractButton.class, "Submit Job").doClick());
				SwingUtilities.invokeLater(answered::countDown);
				assertTrue("frame frozen while fetching", answered.await(5, TimeUnit.SECONDS));
			}
			tickTrend(shown(), server);
			assertTrue(server.requests.get(3), server.requests.get(3).contains("<startArticleNames>Trend</startArticleNames>"));
		} finally {
			SwingUtilities.invokeAndWait(gui::dispose);
			server.stop();
		}
	}

	/** the job creation frame with the query coolhunting typed in */
	private static WikiFetchJobCreationGUI open() throws Exception {
		final WikiFetchJobCreationGUI[] gui = new WikiFetchJobCreationGUI[1];
		SwingUtilities.invokeAndWait(() -> {
			gui[0] = new WikiFetchJobCreationGUI();
			find(gui[0].getContentPane(), JTextField.class, null).setText("coolhunting");
		});
		return gui[0];
	}

	/** the start-article dialog that Submit Job shows (null if none shows within 10 s) */
	private static JDialog proposal(WikiFetchJobCreationGUI gui) throws Exception {
		SwingUtilities.invokeLater(() -> find(gui.getContentPane(), AbstractButton.class, "Submit Job").doClick());
		return shown();
	}

	/** the dialog showing (null if none shows within 10 s) */
	private static JDialog shown() throws Exception {
		JDialog dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					dialog = (JDialog) w;
				}
			}
		}
		return dialog;
	}

	/** ticks Trend in the start-article dialog, selects the articles and waits (up to 10 s) for the job's four requests */
	private static void tickTrend(JDialog selection, RemoteFetcherStandIn server) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			find(selection.getContentPane(), AbstractButton.class, "Trend").setSelected(true);
			find(selection.getContentPane(), AbstractButton.class, "Select articles").doClick();
		});
		for (int i = 0; i < 100 && server.requests.size() < 4; i++) {
			Thread.sleep(100);
		}
	}
}
