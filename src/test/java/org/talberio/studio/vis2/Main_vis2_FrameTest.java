package org.talberio.studio.vis2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.talberio.studio.db.Dialogs.find;

import java.awt.Component;
import java.awt.Window;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.Collector;
import org.talberio.studio.SetConstraintsDialog;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.db.TestDB;
import org.talberio.studio.vis.MainFrame;

/** C2: the dynamic view steps through the days of the mails, each day with the links still active. */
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

	@Test(timeout = 60000)
	public void laterDaysKeepEarlierLinksActive() throws Exception {
		db.mails();
		Connection conn = db.conn;
		Statement st = conn.createStatement();
		// day 0: alice mails bob and carol; day 2: carol mails alice and bob
		st.execute("insert into comm (datasetId, comm_id, comm_from, comm_subject, comm_time) values"
				+ " (1, 1, 'alice', 'a', '2009-01-05 10:00:00'), (1, 2, 'carol', 'c', '2009-01-07 10:00:00')");
		st.execute("insert into comm_target values (1, 1, 'bob', 'TO'), (1, 1, 'carol', 'TO'), (1, 2, 'alice', 'TO'), (1, 2, 'bob', 'TO')");
		Collector collector = db.collector();
		DBDataset[] dss = { new DBDataset(1, "mails", conn) };
		assertTrue(new SetConstraintsDialog(collector.dp).setDefaultConstraints(conn, dss, null));
		Collector.setColorsForDS(dss, Collector.DYNAMIC);

		Thread answers = defaults();
		Main_vis2_Frame[] view = new Main_vis2_Frame[1];
		SwingUtilities.invokeLater(() -> view[0] = new Main_vis2_Frame(dss, "Dynamic", collector, MainFrame.COMMVIEW));
		while (view[0] == null || !view[0].isVisible())
			Thread.sleep(50);
		answers.interrupt();

		Graph_vis2_panel gp = view[0].gp2;
		assertEquals(2, gp.getMaxTimeUnit());
		int alice = view[0].viewDataset.getCharIndex("alice"), carol = view[0].viewDataset.getCharIndex("carol");
		float[] day0 = gp.centralityPlot.comCen.getActorBCatDay(0);
		assertArrayEquals(new float[] { 1, 0 }, new float[] { day0[alice], day0[carol] }, 1e-6f);
		// alice's mail still counts on day 2: the three form a triangle and nobody brokers
		assertArrayEquals(new float[] { 0, 0, 0 }, gp.centralityPlot.comCen.getActorBCatDay(2), 1e-6f);
		assertArrayEquals(new float[] { 2, 2, 2 }, gp.centralityPlot.comCen.getActorDCatDay(2), 1e-6f);
	}
}
