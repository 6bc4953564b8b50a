package com.ga.condor.people.crohn.gui;

import static org.junit.Assert.assertEquals;

import com.ga.condor.people.crohn.db.CrohnImportersTest;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.talberio.studio.db.DBTableCreator;

/**
 * My-Net on the Social Web data (crohnfb_groups): the network around a name, or the shortest
 * path between two names, is written as a dataset of people and friendship links into the open
 * database.
 */
public class CrohnDialogTest {

	/**
	 * Each database is dropped and made anew before a test, and dropped after it.
	 * condor_test_mynet is the open database the results go into.
	 */
	private static final String[] DBS = { "crohnfb_groups", "crohn_medline", "ga_stackoverflow", "condor_test_mynet" };
	private Connection root;
	private Statement s;
	private Connection conn;
	private CrohnDialog dialog;

	/** the text fields of the form in order (name, hometown, interests, put-me-in), or a button */
	private static Component find(Container c, Class<?> type, int[] skip) {
		for (Component child : c.getComponents()) {
			// skip[0] is shared by every level of the recursion and counts down across it, so the
			// n-th match in depth-first order is returned; {3} gives the fourth text field.
			if (type.isInstance(child) && skip[0]-- == 0) {
				return child;
			}
			if (child instanceof Container) {
				Component found = find((Container) child, type, skip);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private int count(String sql) throws Exception {
		try (ResultSet rs = s.executeQuery(sql)) {
			// Returns -1 when there is no row or the table does not exist yet, so polling can
			// start before the search writes anything.
			return rs.next() ? rs.getInt(1) : -1;
		} catch (java.sql.SQLException notYetWritten) {
			return -1;
		}
	}

	@Before
	public void socialWeb() throws Exception {
		root = DriverManager.getConnection("jdbc:mysql://localhost:3306/?useSSL=false", "db_user", "db_password");
		s = root.createStatement();
		for (String db : DBS) {
			s.execute("DROP DATABASE IF EXISTS " + db);
			s.execute("CREATE DATABASE " + db);
		}
		s.execute("USE crohnfb_groups");
		CrohnImportersTest.createFBTables(s);
		s.execute("INSERT INTO users (userid, name) VALUES (1, 'Ann Lee'), (2, 'Bob Roe'), (3, 'Cy Poe'), (4, 'Di Moe')");
		// Ann-Bob, Cy-Ann and Bob-Cy form a triangle, with Di hanging off Cy. Each friendship is
		// stored once, in either direction.
		s.execute("INSERT INTO users_friends VALUES (1, 2), (3, 1), (2, 3), (3, 4)");
		// condor_test_mynet starts with only the datasets table; a missing chars or links table
		// reads as -1 in count.
		conn = DriverManager.getConnection("jdbc:mysql://localhost:3306/condor_test_mynet?useSSL=false", "db_user", "db_password");
		conn.createStatement().execute(DBTableCreator.CREATEDATASETTABLE);
		s.execute("USE condor_test_mynet");
	}

	@After
	public void drop() throws Exception {
		SwingUtilities.invokeAndWait(() -> dialog.dispose());
		conn.close();
		for (String db : DBS) {
			s.execute("DROP DATABASE " + db);
		}
		root.close();
	}

	/** runs the search and waits until its links are written */
	private void search(boolean path, String name, String putMeIn) throws Exception {
		// The dialog is built and driven on the event thread. The click only starts the search,
		// which finishes later.
		SwingUtilities.invokeAndWait(() -> {
			dialog = new CrohnDialog();
			dialog.setConnection(conn);
			((AbstractButton) find(dialog.getContentPane(), AbstractButton.class, new int[] { path ? 1 : 0 })).setSelected(true);
			((JTextField) find(dialog.getContentPane(), JTextField.class, new int[] { 0 })).setText(name);
			((JTextField) find(dialog.getContentPane(), JTextField.class, new int[] { 3 })).setText(putMeIn);
			// The default button starts the search, as Enter would.
			dialog.getRootPane().getDefaultButton().doClick();
		});
		// Waits until links has rows and its count stays the same over one 200 ms step, for at
		// most 100 steps (20 s). A timeout is not reported here; it shows up as failed assertions.
		for (int i = 0, last = -1, now; i < 100 && ((now = count("SELECT COUNT(*) FROM links")) < 1 || now != last); i++, last = now) {
			Thread.sleep(200);
		}
	}

	@Test
	public void networkAroundNameWritten() throws Exception {
		search(false, "Ann Lee", "");
		// Ann, her friends Bob and Cy, and no one further
		assertEquals(3, count("SELECT COUNT(*) FROM chars"));
		// Ann to each friend, and the friendship between her friends both ways
		assertEquals(4, count("SELECT COUNT(*) FROM links"));
		assertEquals(1, count("SELECT COUNT(*) FROM datasets"));
	}

	@Test
	public void shortestPathBetweenNamesWritten() throws Exception {
		search(true, "Ann Lee", "Di Moe");
		// Ann and Di meet through their common friend Cy, not through Bob
		assertEquals(1, count("SELECT COUNT(*) FROM links WHERE link_from = '1.0' AND link_to = '3.0'"));
		assertEquals(1, count("SELECT COUNT(*) FROM links WHERE link_from = '3.0' AND link_to = '4.0'"));
		assertEquals(0, count("SELECT COUNT(*) FROM links WHERE link_from = '2.0' AND link_to = '4.0'"));
	}

	@Test
	public void shortestPathPastTriangleWritten() throws Exception {
		// Ed hangs off Di, so the path is one step longer than the triangle around Ann.
		s.execute("INSERT INTO crohnfb_groups.users (userid, name) VALUES (5, 'Ed Hoe')");
		s.execute("INSERT INTO crohnfb_groups.users_friends VALUES (4, 5)");
		search(true, "Ann Lee", "Ed Hoe");
		// found in the second round, after Ann's friends Bob and Cy reached each other: the path
		// runs Ann, Cy, Di, Ed (rank 0), and Bob is only a friend beside it (rank 1)
		assertEquals(0, count("SELECT `rank` FROM chars WHERE title = 'Ann Lee'"));
		// count reads the first column as a number, so it also serves to read a rank.
		assertEquals(1, count("SELECT `rank` FROM chars WHERE title = 'Bob Roe'"));
		// t_rank 0 marks a link on the path itself.
		assertEquals(1, count("SELECT COUNT(*) FROM links WHERE link_from = '1.0' AND link_to = '3.0' AND t_rank = 0"));
	}

	@Test
	public void shortestPathThroughLargeIdWritten() throws Exception {
		// All three updates are needed so that Cy's friendships follow the new id; 3e10 as a
		// double prints as '3.0E10'.
		s.execute("UPDATE crohnfb_groups.users SET userid = 30000000000 WHERE userid = 3");
		s.execute("UPDATE crohnfb_groups.users_friends SET userid = 30000000000 WHERE userid = 3");
		s.execute("UPDATE crohnfb_groups.users_friends SET friendid = 30000000000 WHERE friendid = 3");
		search(true, "Ann Lee", "Di Moe");
		// Ann and Di meet through Cy, whose ID is beyond the int range
		assertEquals(1, count("SELECT COUNT(*) FROM links WHERE link_from = '1.0' AND link_to = '3.0E10'"));
		// No 'Unknown Name' row means the large id was still matched back to Cy's name.
		assertEquals(0, count("SELECT COUNT(*) FROM chars WHERE title = 'Unknown Name'"));
	}
}
