/*
 * Drives the ImapGui window through Swing and finds text fields by the labels bound to them. It
 * then checks what the Start button leaves in the database. One test fetches a single mail from an
 * ImapStandIn over a plain port and counts comm rows. The other points at a port nothing listens
 * on, and expects an error dialog plus a datasets row already written. Each test disposes the
 * static ImapGui.frame and drops the database in finally, so the next test opens a fresh window on
 * an empty database.
 */
package com.ga.condor.emailCrawler;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.talberio.studio.db.TestDB;

/**
 * Mail Collector: Start hands the mailbox and database fields to the fetcher, which makes the
 * database with its dataset before it connects; a mailbox that can't be reached is reported.
 */
public class ImapGuiTest {

	/**
	 * Walks the component tree depth first and collects every JLabel whose text equals text
	 * exactly. Callers must pass the label with its trailing ": ".
	 */
	private static void labels(Container c, String text, List<JLabel> found) {
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel && text.equals(((JLabel) child).getText())) {
				found.add((JLabel) child);
			} else if (child instanceof Container) {
				labels((Container) child, text, found);
			}
		}
	}

	/**
	 * Returns the component bound to the nth matching label through setLabelFor. Fewer matches
	 * throw IndexOutOfBoundsException, and a bound component that is not a JTextField throws
	 * ClassCastException.
	 */
	private static JTextField field(String label, int nth) {
		List<JLabel> found = new ArrayList<JLabel>();
		labels(ImapGui.frame.getContentPane(), label, found);
		return (JTextField) found.get(nth).getLabelFor();
	}

	/** clicks Start in the button row at the bottom (Close, Start) and gives the button back */
	private static AbstractButton start() throws Exception {
		// The one-element array lets the lambda on the event thread hand the button back.
		// invokeAndWait makes sure it is filled before the return, and it stays null if no button
		// reads "Start".
		AbstractButton[] start = new AbstractButton[1];
		SwingUtilities.invokeAndWait(() -> {
			// Component 2 of the content pane is taken as the button row. Every child is cast to
			// AbstractButton.
			for (Component c : ((Container) ImapGui.frame.getContentPane().getComponent(2)).getComponents()) {
				if ("Start".equals(((AbstractButton) c).getText())) {
					(start[0] = (AbstractButton) c).doClick();
				}
			}
		});
		return start[0];
	}

	/** without SSL the mailbox is reached on the port given */
	@Test
	public void mailsAreFetchedWithoutSslFromThePortGiven() throws Exception {
		Connection conn = DriverManager.getConnection("jdbc:mysql://localhost:3306/?useSSL=false", "db_user", "db_password");
		try (ImapStandIn imap = new ImapStandIn(1)) {
			ImapGui.main(null);
			SwingUtilities.invokeAndWait(() -> {
				List<JLabel> ssl = new ArrayList<JLabel>();
				labels(ImapGui.frame.getContentPane(), "SSL: ", ssl);
				((AbstractButton) ssl.get(0).getLabelFor()).doClick(); // "no"
				field("Username: ", 0).setText("ann");
				field("Password: ", 0).setText("secret");
				field("Host: ", 0).setText("127.0.0.1");
				field("Folder: ", 0).setText("INBOX");
				field("Port: ", 0).setText("" + imap.port());
				field("Database Name: ", 0).setText("condor_test_imapgui");
			});
			AbstractButton start = start();
			// Polls up to 100 times at 100 ms, about 10 seconds, until Start is enabled again. If
			// the button is enabled from the start, the count runs at once.
			for (int i = 0; i < 100 && !start.isEnabled(); i++)
				Thread.sleep(100);
			// The mailbox was made with one mail, so exactly one comm row is expected.
			assertEquals("1", TestDB.first(conn, "SELECT COUNT(*) FROM condor_test_imapgui.comm").toString());
		} finally {
			SwingUtilities.invokeAndWait(() -> ImapGui.frame.dispose());
			conn.createStatement().execute("DROP DATABASE IF EXISTS condor_test_imapgui");
			conn.close();
		}
	}

	@Test
	public void startMakesDatasetThenReportsUnreachableMailbox() throws Exception {
		int closedPort;
		// Binding port 0 and closing the socket at once leaves a free port with no listener, so
		// the mailbox connection is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		Connection conn = DriverManager.getConnection("jdbc:mysql://localhost:3306/?useSSL=false", "db_user", "db_password");
		// Dropping the database first means the datasets row checked below can only come from this
		// Start.
		conn.createStatement().execute("DROP DATABASE IF EXISTS condor_test_imapgui");
		try {
			ImapGui.main(null);
			SwingUtilities.invokeAndWait(() -> {
				field("Username: ", 0).setText("ann");
				field("Password: ", 0).setText("secret");
				field("Host: ", 0).setText("127.0.0.1");
				field("Folder: ", 0).setText("INBOX");
				field("Port: ", 0).setText("" + closedPort);
				field("Database Name: ", 0).setText("condor_test_imapgui");
				field("DataSet Name: ", 0).setText("ann's inbox");
			});
			start();
			JDialog error = null;
			// Waits up to about 10 seconds for a showing JDialog whose first component is a
			// JOptionPane. If none appears, error stays null and the assertion below throws
			// NullPointerException.
			for (int i = 0; i < 100 && error == null; i++) {
				Thread.sleep(100);
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
						error = (JDialog) w;
					}
				}
			}
			assertEquals("message error occured", ((JOptionPane) error.getContentPane().getComponent(0)).getMessage());
			SwingUtilities.invokeAndWait(error::dispose);
			// The dataset name is stored even though the mailbox could not be reached, which shows
			// the database and dataset are made before connecting.
			try (ResultSet rs = conn.createStatement().executeQuery("SELECT dataset FROM condor_test_imapgui.datasets")) {
				rs.next();
				assertEquals("ann's inbox", rs.getString(1));
			}
		} finally {
			SwingUtilities.invokeAndWait(() -> ImapGui.frame.dispose());
			conn.createStatement().execute("DROP DATABASE IF EXISTS condor_test_imapgui");
			conn.close();
		}
	}
}
