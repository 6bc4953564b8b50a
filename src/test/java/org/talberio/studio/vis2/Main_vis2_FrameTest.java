package org.talberio.studio.vis2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.talberio.studio.db.Dialogs.button;
import static org.talberio.studio.db.Dialogs.find;
import static org.talberio.studio.db.Dialogs.item;
import static org.talberio.studio.db.Dialogs.window;

import java.awt.Component;
import java.awt.Window;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.Collector;
import org.talberio.studio.CommType;
import org.talberio.studio.SetConstraintsDialog;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.db.DBTableCreator;
import org.talberio.studio.db.TestDB;
import org.talberio.studio.utils.DBUtils;
import org.talberio.studio.vis.MainFrame;

/** The dynamic view steps through the days of the mails, each day with the links still active. */
public class Main_vis2_FrameTest {
	@Rule
	public TestDB db = new TestDB("condor_test_dynamic_view");

	/** takes each dialog's default: the first choice of an option pane, OK of another dialog */
	private static Thread defaults() {
		Thread t = new Thread(() -> {
			try {
				while (true) {
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal())
							SwingUtilities.invokeAndWait(() -> {
								Component c = ((JDialog) w).getContentPane().getComponent(0);
								if (c instanceof JOptionPane) {
									((JOptionPane) c).setInputValue(((JOptionPane) c).getInitialSelectionValue());
									((JOptionPane) c).setValue(JOptionPane.OK_OPTION);
								} else {
									JButton ok = find(((JDialog) w).getContentPane(), JButton.class, "OK");
									if (ok != null)
										ok.doClick();
								}
							});
					Thread.sleep(200);
				}
			} catch (Exception e) {
				// interrupted at the end
			}
		});
		t.start();
		return t;
	}

	/** opens the dynamic view of dataset 1 in the time unit, the other dialogs on their defaults */
	private Main_vis2_Frame open(String unit) throws Exception {
		return open(db.collector(), unit, "1", true);
	}

	/** opens the dynamic view of dataset 1 with the time unit, window and history, the other dialogs on their defaults */
	private Main_vis2_Frame open(Collector collector, String unit, String window, boolean history) throws Exception {
		DBDataset[] dss = { new DBDataset(1, "mails", db.conn) };
		assertTrue(new SetConstraintsDialog(collector.dp).setDefaultConstraints(db.conn, dss, null));
		Collector.setColorsForDS(dss, Collector.DYNAMIC);

		Main_vis2_Frame[] view = new Main_vis2_Frame[1];
		SwingUtilities.invokeLater(() -> view[0] = new Main_vis2_Frame(dss, "Dynamic", collector, MainFrame.COMMVIEW));
		Window control = window("Dynamic Control");
		SwingUtilities.invokeAndWait(() -> {
			find(control, JComboBox.class, null).setSelectedItem(unit);
			find(control, JTextField.class, null).setText(window);
			find(control, JCheckBox.class, "With History").setSelected(history);
		});
		Thread answers = defaults();
		for (int i = 0; i < 600 && (view[0] == null || !view[0].isVisible()); i++)
			Thread.sleep(50);
		answers.interrupt();
		assertTrue("the view opens", view[0] != null && view[0].isVisible());
		return view[0];
	}

	/** twelve mails over six months, one each 16 days from 5 January 2009: p1 to p2, p2 to p3, ... */
	private void halfYear() throws Exception {
		db.mails();
		PreparedStatement mail = db.conn.prepareStatement("insert into comm (datasetId, comm_id, comm_from, comm_subject, comm_time) values (1, ?, ?, 's', ?)");
		PreparedStatement to = db.conn.prepareStatement("insert into comm_target values (1, ?, ?, 'TO')");
		for (int i = 1; i <= 12; i++) {
			mail.setInt(1, i);
			mail.setString(2, "p" + i);
			mail.setTimestamp(3, Timestamp.valueOf(LocalDateTime.of(2009, 1, 5, 10, 0).plusDays(16 * i - 16)));
			mail.execute();
			to.setInt(1, i);
			to.setString(2, "p" + (i + 1));
			to.execute();
		}
	}

	@Test(timeout = 60000)
	public void laterDaysKeepEarlierLinksActive() throws Exception {
		// day 0: alice mails bob and carol; day 2: carol mails alice and bob
		db.mails("(1, 1, 'alice', 'a', '2009-01-05 10:00:00'), (1, 2, 'carol', 'c', '2009-01-07 10:00:00')",
				"(1, 1, 'bob', 'TO'), (1, 1, 'carol', 'TO'), (1, 2, 'alice', 'TO'), (1, 2, 'bob', 'TO')");
		Main_vis2_Frame view = open(Main_vis2_Frame.BYDAY);

		Graph_vis2_panel gp = view.gp2;
		assertEquals(2, gp.getMaxTimeUnit());
		int alice = view.viewDataset.getCharIndex("alice"), carol = view.viewDataset.getCharIndex("carol");
		float[] day0 = gp.centralityPlot.comCen.getActorBCatDay(0);
		assertArrayEquals(new float[] { 1, 0 }, new float[] { day0[alice], day0[carol] }, 1e-6f);
		// alice's mail still counts on day 2: the three form a triangle and nobody brokers
		assertArrayEquals(new float[] { 0, 0, 0 }, gp.centralityPlot.comCen.getActorBCatDay(2), 1e-6f);
		assertArrayEquals(new float[] { 2, 2, 2 }, gp.centralityPlot.comCen.getActorDCatDay(2), 1e-6f);
	}

	/** a combined wiki network without history: its static link is repeated each window until the newest link */
	@Test(timeout = 60000)
	public void staticLinksRepeatOverWindowOfTwoMonths() throws Exception {
		DBTableCreator.createMailEvolutionTables(db.create());
		DBUtils.insertDatasetId("mails", db.conn, null);
		db.conn.createStatement().execute("insert into comm (datasetId, comm_from, comm_time, comm_to, comm_subject, tag) values"
				+ " (1, 'a', '2009-01-05', 'b', '', 'st'), (1, 'b', '2009-01-05', 'c', '', 'dy'), (1, 'c', '2009-04-20', 'a', '', 'dy')");
		db.conn.createStatement().execute("create table temp__evolution (id int(10) not null)");
		db.conn.createStatement().execute("insert into temp__evolution values (1)");
		open(db.collector(CommType.OTHERTYPE), Main_vis2_Frame.BYMONTH, "2", false);
		// the entry 2 shifts by one month of 30 days: 4 February, 6 March, 5 April and 5 May
		assertEquals(5, db.count("select count(*) from temp__1 where tag = 'st'"));
	}

	@Test(timeout = 60000)
	public void daysOfHalfYearOpen() throws Exception {
		halfYear();
		// more days with links than key days: the days picked at regular spacing are sorted as nulls
		assertEquals(176, open(Main_vis2_Frame.BYDAY).gp2.getMaxTimeUnit());
	}

	@Test(timeout = 60000)
	public void oscillationOfTooFewMonthsIsRefused() throws Exception {
		halfYear();
		Main_vis2_Frame view = open(Main_vis2_Frame.BYMONTH);
		JMenuItem export = null;
		for (int i = 0; export == null; i++)
			export = item(view.getJMenuBar().getMenu(i), "Export Betweeness Centrality Oscillation Measures");
		SwingUtilities.invokeLater(export::doClick);
		Window dialog = db.close(window("Export Processed Measures"));
		SwingUtilities.invokeAndWait(() -> {
			// the file name, the window sizes, the weights
			JTextField[] fields = Arrays.stream(find(dialog, JTextField.class, null).getParent().getComponents())
					.filter(c -> c instanceof JTextField).toArray(JTextField[]::new);
			fields[0].setText("oscil.txt");
			fields[1].setText("3 5");
			fields[2].setText("1 1");
			button(dialog, "Export").doClick();
		});
		// six months: the window of 3 leaves 4 values, too few for the window of 5
		Object message = find(db.close(window("Error")), JOptionPane.class, null).getMessage();
		assertTrue(message.toString(), message.toString().matches("Error processing data: error! row named .* for smoothening number 1 with radius 2 is too short!"));
	}

	@Test(timeout = 60000)
	public void commBalanceHasOneFullRowPerMonth() throws Exception {
		halfYear();
		Main_vis2_Frame view = open(Main_vis2_Frame.BYMONTH);
		java.util.Map<String, StringBuffer> sbs = new java.util.HashMap<String, StringBuffer>();
		SwingUtilities.invokeAndWait(() -> sbs.putAll(view.gp2.exportCommBalance()));
		// most people mail in one month only: the other months still get a row of their own
		for (StringBuffer sb : sbs.values()) {
			String[] lines = sb.toString().split("\n");
			assertEquals(sb.toString(), view.gp2.getMaxTimeUnit() + 2, lines.length);
			for (String line : lines)
				assertEquals(sb.toString(), 14, line.split(",", -1).length);
		}
	}
}
