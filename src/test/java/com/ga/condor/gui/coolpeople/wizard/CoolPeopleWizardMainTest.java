/*
 * Drives the Cool People wizard through Swing against the condor_wizardconfigs database. The first
 * test runs the wizard once with Social Web chosen, saves the settings as a configuration
 * described "social only", checks the stored properties, then opens the wizard again and expects
 * the Search-Query page one step after the start. The second test clears the configuration DAO's
 * static instance and sets a wrong password, so the wizard must open on Welcome without stored
 * configurations; both values are put back afterwards.
 */
package com.ga.condor.gui.coolpeople.wizard;

import static org.junit.Assert.assertEquals;
import static org.talberio.studio.db.Dialogs.find;

import com.ga.condor.gui.wizardfw.WizardFrame;
import com.ga.condor.gui.wizardfw.db.WizardConfigurationDAO;
import com.ga.condor.utils.Conf;

import java.awt.Window;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Cool People wizard: the settings chosen in a run are stored as a configuration (without the
 * query, which is asked each time); a later run that uses it goes straight to the query page with
 * the stored settings filled in.
 */
public class CoolPeopleWizardMainTest {

	/**
	 * main is run on the event thread and waited for; the first WizardFrame then showing is
	 * returned, or null if there is none.
	 */
	private static WizardFrame open() throws Exception {
		SwingUtilities.invokeAndWait(() -> CoolPeopleWizardMain.main(new String[0]));
		for (Window w : Window.getWindows()) {
			if (w instanceof WizardFrame && w.isShowing()) {
				return (WizardFrame) w;
			}
		}
		return null;
	}

	private static void click(WizardFrame f, String button) throws Exception {
		// The button is looked up and clicked on the event thread, so the click and the page
		// change it causes end before this returns.
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) find(f.getContentPane(), AbstractButton.class, button)).doClick());
	}

	@Test
	public void storedSettingsSkipToQuery() throws Exception {
		Connection conn = DriverManager.getConnection("jdbc:mysql://localhost:3306/?useSSL=false", "db_user", "db_password");
		conn.createStatement().execute("CREATE DATABASE IF NOT EXISTS condor_wizardconfigs");
		conn.createStatement().execute("USE condor_wizardconfigs");
		// Dropping the tables leaves the configuration saved below as the only one, so the second
		// run and the property check see just this run's settings.
		conn.createStatement().execute("DROP TABLE IF EXISTS applications, properties");
		try {
			final WizardFrame first = open();
			// The clicks walk the pages in order; setting Social Web and the query must happen on
			// the page that is current at that step.
			click(first, "Continue >");
			SwingUtilities.invokeAndWait(() -> ((AbstractButton) find(first.getCurrentWizardPage(), AbstractButton.class, "Use Social Web")).setSelected(true));
			click(first, "Continue >");
			SwingUtilities.invokeAndWait(() -> ((JTextField) find(first.getCurrentWizardPage(), JTextField.class, null)).setText("ada lovelace"));
			click(first, "Continue >");
			click(first, "Continue >");
			click(first, "Continue >");
			assertEquals("Wizard finished", first.getCurrentWizardPage().getPageName());
			SwingUtilities.invokeAndWait(() -> ((JTextArea) find(first.getCurrentWizardPage(), JTextArea.class, null)).setText("social only"));
			// invokeLater, not invokeAndWait: saving opens a dialog that would hold the event
			// thread until closed.
			SwingUtilities.invokeLater(() -> ((AbstractButton) find(first.getCurrentWizardPage(), AbstractButton.class, "Save configuration")).doClick());
			// Waits up to 5 s (50 × 100 ms) for the newest window to be a dialog, the one opened
			// by saving.
			for (int i = 0; i < 50 && !(Window.getWindows()[Window.getWindows().length - 1] instanceof JDialog); i++) {
				Thread.sleep(100);
			}
			SwingUtilities.invokeAndWait(() -> {
				// The save dialog and the first frame are closed so the second open() finds only
				// the new frame.
				Window.getWindows()[Window.getWindows().length - 1].dispose();
				first.dispose();
			});
			// Reads the saved properties as name=value pairs in name order, for the application
			// saved under this run's description.
			try (ResultSet rs = conn.createStatement().executeQuery("SELECT GROUP_CONCAT(propertyName, '=', propertyValue ORDER BY propertyName)"
					+ " FROM properties p JOIN applications a ON a.id = p.applicationID WHERE a.name = 'Cool People' AND a.description = 'social only'")) {
				rs.next();
				// the query page is in the short wizard: its value is asked each run, not stored
				assertEquals("blacklist_file=,num_internet_resource=,num_social_web_resource=,use_internet=false,use_social_web=true,whitelist_file=",
						rs.getString(1));
			}

			final WizardFrame second = open();
			click(second, "Continue >");
			assertEquals("Search-Query", second.getCurrentWizardPage().getPageName());
			SwingUtilities.invokeAndWait(() -> second.dispose());
		} finally {
			// The tables are dropped again whether or not the test passed.
			conn.createStatement().execute("DROP TABLE IF EXISTS applications, properties");
			conn.close();
		}
	}

	/** with the configuration database refused (a wrong password) the wizard still opens, without stored configurations */
	@Test
	public void opensWithoutConfigurationDatabase() throws Exception {
		// The private static singleton is saved and set to null, so the next use builds a new DAO
		// with the wrong password; the finally block restores both.
		Field instance = WizardConfigurationDAO.class.getDeclaredField("instance");
		instance.setAccessible(true);
		Object dao = instance.get(null);
		String pw = Conf.getPw();
		instance.set(null, null);
		Conf.getInstance().setPw("not the password");
		try {
			WizardFrame f = open();
			assertEquals("Welcome", f.getCurrentWizardPage().getPageName());
			SwingUtilities.invokeAndWait(() -> f.dispose());
		} finally {
			Conf.getInstance().setPw(pw);
			instance.set(null, dao);
		}
	}
}
