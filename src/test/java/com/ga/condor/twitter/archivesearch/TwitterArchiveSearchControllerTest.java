/*
 * Drives the Twitter archive window end to end against the local Twitter server. The test enters a
 * query, a result count and start and end dates into the window's fields, presses start and waits
 * for the console message that persisting finished. It then checks the search parameters sent, the
 * dataset name built from the search, and that the reply was stored as a message from its author
 * to the user it answers.
 */
package com.ga.condor.twitter.archivesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.talberio.studio.webcollector.ConsoleProbe.await;
import static org.talberio.studio.webcollector.ConsoleProbe.click;
import static org.talberio.studio.webcollector.ConsoleProbe.field;
import static org.talberio.studio.webcollector.ConsoleProbe.messages;
import static org.talberio.studio.webcollector.ConsoleProbe.start;

import com.ga.condor.twitter.TwitterStandIn;
import com.ga.condor.twitter.archivesearch.gui.TwitterArchiveSearchGUI;
import com.toedter.calendar.JDateChooser;

import java.sql.Connection;
import java.text.SimpleDateFormat;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.db.DBTableCreator;
import org.talberio.studio.db.TestDB;

/**
 * Twitter Archive: a text query over a past time span is searched on Twitter (a stand-in on
 * this machine) for those days, and the tweets in the span stored as a new dataset named after the
 * search.
 */
public class TwitterArchiveSearchControllerTest {

	@Rule
	public TestDB db = new TestDB("condor_test_twitter_archive");

	@Test
	public void tweetsOfTimeSpanStored() throws Exception {
		Connection conn = db.create();
		// A one-element array lets the lambda that runs on the event thread hand the window back
		// to the test thread.
		TwitterArchiveSearchGUI[] gui = new TwitterArchiveSearchGUI[1];
		try (TwitterStandIn twitter = new TwitterStandIn()) {
			DBTableCreator.createMailTables(conn);
			SwingUtilities.invokeAndWait(() -> gui[0] = db.close(new TwitterArchiveSearchGUI(new TwitterArchiveSearchController())));
			gui[0].setConnection(conn);
			((JTextField) field(gui[0], "txtTextQuery")).setText("rockets");
			((JTextField) field(gui[0], "txtNumResults")).setText("3");
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			((JDateChooser) field(gui[0], "startDatePicker")).setDate(day.parse("2012-08-01"));
			((JDateChooser) field(gui[0], "endDatePicker")).setDate(day.parse("2012-08-30"));
			click(start(gui[0]));
			assertTrue(messages(), await(() -> messages().contains("Finished persisting")));

			// until is one day after the end date, so the whole end day is searched, while since
			// is the start date itself.
			assertTrue(twitter.asked.toString(), twitter.asked.toString().startsWith("q=rockets&count=3&since=2012-08-01&until=2012-08-31"));
			// The dataset name records the query, the result count and the date span.
			assertEquals("TEXT: rockets (3 tweets, 2012-08-01 - 2012-08-30) [ ]", TestDB.first(conn, "SELECT dataset FROM datasets"));
			// Targets named after the search term are left out, so only the user who was answered
			// remains.
			assertEquals("bob", TestDB.first(conn, "SELECT t.comm_to FROM comm c JOIN comm_target t USING (datasetId, comm_id)"
					+ " WHERE c.comm_from = 'alice' AND t.comm_to NOT LIKE 'rockets%'"));
		}
	}
}
