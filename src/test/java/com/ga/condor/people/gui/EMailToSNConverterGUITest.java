/*
 * Drives the EMail-DB to SN-DB converter window end to end. A source database is built with the
 * Mail Collector's own table definitions from ImapFetcher and holds one mail with a sender and two
 * recipients. The window is filled and started on the event thread. The test then waits for the
 * completion message and checks the documents, authors, documentauthors and friendship rows of
 * cp_sn_convtest.
 */
package com.ga.condor.people.gui;

import static org.junit.Assert.assertEquals;
import static org.talberio.studio.db.Dialogs.find;

import com.ga.condor.emailCrawler.ImapFetcher;
import com.ga.condor.people.db.CoolPeopleDBs;

import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * EMail-DB to SN-DB Converter: the mails of a Mail Collector database become the documents,
 * authors and friendships of a new social network database cp_sn_NAME.
 */
public class EMailToSNConverterGUITest {

	private static String first(Statement s, String sql) throws Exception {
		try (ResultSet rs = s.executeQuery(sql)) {
			rs.next();
			return rs.getString(1);
		}
	}

	@Test
	public void mailsBecomeSocialNetwork() throws Exception {
		CoolPeopleDBs.ensure();
		Connection conn = DriverManager.getConnection("jdbc:mysql://localhost:3306/?useSSL=false", "db_user", "db_password");
		Statement s = conn.createStatement();
		s.execute("DROP DATABASE IF EXISTS condor_test_mails2sn");
		s.execute("DROP DATABASE IF EXISTS cp_sn_convtest");
		s.execute("CREATE DATABASE condor_test_mails2sn");
		s.execute("USE condor_test_mails2sn");
		s.execute(ImapFetcher.CREATECHARS);
		s.execute(ImapFetcher.CREATECOMM);
		s.execute(ImapFetcher.CREATECOMMTARGET);
		s.execute("INSERT INTO chars (datasetId, mailaddress, name) VALUES (1, 'ann@x.org', 'Lee, Ann'), (1, 'bob@x.org', 'Roe, Bob')");
		s.execute("INSERT INTO comm (datasetId, comm_id, comm_from, comm_subject, comm_content, messageId) VALUES (1, 5, 'ann@x.org', 'Plans', 'see you', '5')");
		s.execute("INSERT INTO comm_target (datasetId, comm_id, comm_to, tag) VALUES (1, 5, 'bob@x.org', 'to'), (1, 5, 'cy@x.org', 'cc')");
		// A one-element array lets the event-thread lambdas hand the window back for the later
		// click and disposal.
		final EMailToSNConverterGUI[] gui = new EMailToSNConverterGUI[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				gui[0] = new EMailToSNConverterGUI();
				find(gui[0].getContentPane(), JComboBox.class, null).setSelectedItem("condor_test_mails2sn");
				find(gui[0].getContentPane(), JTextField.class, null).setText("convtest");
			});
			// Clicked with invokeLater so this thread stays free to poll for the completion
			// dialog. The start button is the sixth child of the combo box's parent.
			SwingUtilities.invokeLater(() -> ((JButton) find(gui[0].getContentPane(), JComboBox.class, null).getParent().getComponent(5)).doClick());
			JDialog done = null;
			for (int i = 0; i < 100 && done == null; i++) {
				Thread.sleep(100);
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						done = (JDialog) w;
					}
				}
			}
			assertEquals("Import successfully completed", find(done.getContentPane(), JOptionPane.class, null).getMessage());
			done.dispose();

			s.execute("USE cp_sn_convtest");
			// The document keeps comm_id 5 as its ID and joins subject and body with a newline.
			assertEquals("Plans\nsee you", first(s, "SELECT content FROM documents WHERE documentID = 5"));
			// The sender plus the to and cc recipients make 3 authors. Three people give 3 × 2 = 6
			// friendship rows.
			assertEquals("3", first(s, "SELECT COUNT(*) FROM documentauthors WHERE documentID = 5"));
			assertEquals("Ann", first(s, "SELECT firstname FROM authors WHERE lastname = 'Lee'"));
			assertEquals("cy@x.org", first(s, "SELECT lastname FROM authors WHERE firstname = ''"));
			// everyone on one mail is a friend of everyone else on it, both ways
			assertEquals("6", first(s, "SELECT COUNT(*) FROM friendship"));
		} finally {
			SwingUtilities.invokeAndWait(() -> gui[0].dispose());
			s.execute("DROP DATABASE IF EXISTS cp_sn_convtest");
			s.execute("DROP DATABASE condor_test_mails2sn");
			conn.close();
		}
	}
}
