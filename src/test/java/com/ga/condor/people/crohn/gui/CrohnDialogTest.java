package com.ga.condor.people.crohn.gui;

import static org.junit.Assert.assertEquals;

import com.ga.condor.people.crohn.db.CrohnImportersTest;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.talberio.studio.db.DBTableCreator;

/**
 * E8 My-Net: the network around a name in the Social Web data (crohnfb_groups) is written as a
 * dataset of people and friendship links into the open database.
 */
public class CrohnDialogTest {

	private static JTextField field(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTextField) {
				return (JTextField) child;
			}
			if (child instanceof Container && field((Container) child) != null) {
				return field((Container) child);
			}
		}
		return null;
	}

	private static int count(Statement s, String sql) throws Exception {
		try (ResultSet rs = s.executeQuery(sql)) {
			return rs.next() ? rs.getInt(1) : -1;
		} catch (java.sql.SQLException notYetWritten) {
			return -1;
		}
	}

	@Test
	public void networkAroundNameWritten() throws Exception {
		Connection root = DriverManager.getConnection("jdbc:mysql://localhost:3306/?useSSL=false", "db_user", "db_password");
		Statement s = root.createStatement();
		String[] dbs = { "crohnfb_groups", "crohn_medline", "ga_stackoverflow", "condor_test_mynet" };
		for (String db : dbs) {
			s.execute("DROP DATABASE IF EXISTS " + db);
			s.execute("CREATE DATABASE " + db);
		}
		s.execute("USE crohnfb_groups");
		CrohnImportersTest.createFBTables(s);
		s.execute("INSERT INTO users (userid, name) VALUES (1, 'Ann Lee'), (2, 'Bob Roe'), (3, 'Cy Poe'), (4, 'Di Moe')");
		s.execute("INSERT INTO users_friends VALUES (1, 2), (3, 1), (2, 3), (3, 4)");
		Connection conn = DriverManager.getConnection("jdbc:mysql://localhost:3306/condor_test_mynet?useSSL=false", "db_user", "db_password");
		conn.createStatement().execute(DBTableCreator.CREATEDATASETTABLE);
		final CrohnDialog[] dialog = new CrohnDialog[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				dialog[0] = new CrohnDialog();
				dialog[0].setConnection(conn);
				field(dialog[0].getContentPane()).setText("Ann Lee");
				dialog[0].getRootPane().getDefaultButton().doClick();
			});
			s.execute("USE condor_test_mynet");
			for (int i = 0; i < 100 && count(s, "SELECT COUNT(*) FROM links") < 4; i++) {
				Thread.sleep(100);
			}
			// Ann, her friends Bob and Cy, and no one further
			assertEquals(3, count(s, "SELECT COUNT(*) FROM chars"));
			// Ann to each friend, and the friendship between her friends both ways
			assertEquals(4, count(s, "SELECT COUNT(*) FROM links"));
			assertEquals(1, count(s, "SELECT COUNT(*) FROM datasets"));
		} finally {
			SwingUtilities.invokeAndWait(() -> dialog[0].dispose());
			conn.close();
			for (String db : dbs) {
				s.execute("DROP DATABASE " + db);
			}
			root.close();
		}
	}
}
