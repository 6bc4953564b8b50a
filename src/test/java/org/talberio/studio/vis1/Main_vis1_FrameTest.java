/*
 * Builds a mail dataset of three actors and creates its default view with SetConstraintsDialog. It
 * then sets up the static Main_vis1_Frame while a background thread answers every option pane with
 * its initial selection. It checks the node count and each actor's static betweenness.
 */
package org.talberio.studio.vis1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.sql.Connection;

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

/** The static communication view of a dataset's mails, with each actor's betweenness. */
public class Main_vis1_FrameTest {
	@Rule
	public TestDB db = new TestDB("condor_test_static_view");

	@Test(timeout = 60000)
	public void staticViewRanksTheActorWhoLinksTheOthers() throws Exception {
		// Mail 1 goes from alice to bob and carol, and mail 2 from bob to alice. This gives the
		// links alice–bob and alice–carol, so alice lies on the only path between bob and carol.
		Connection conn = db.mails("(1, 1, 'alice', 'plan', '2009-01-05 10:00:00'), (1, 2, 'bob', 're', '2009-01-06 10:00:00')",
				"(1, 1, 'bob', 'TO'), (1, 1, 'carol', 'CC'), (1, 2, 'alice', 'TO')");
		Collector collector = db.collector();
		DBDataset[] dss = { new DBDataset(1, "mails", conn) };
		assertTrue(new SetConstraintsDialog(collector.dp).setDefaultConstraints(conn, dss, null));

		// the view asks once how to weight betweenness: the first choice, plain betweenness
		Thread answer = new Thread(() -> {
			try {
				while (true) {
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
							JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
							SwingUtilities.invokeAndWait(() -> {
								// The input value is set to the pane's initial selection, the
								// first choice, and setting the value closes the pane.
								pane.setInputValue(pane.getInitialSelectionValue());
								pane.setValue(JOptionPane.OK_OPTION);
							});
						}
					Thread.sleep(100);
				}
			} catch (Exception e) {
				// interrupted at the end
			}
		});
		answer.start();
		Main_vis1_Frame view = new Main_vis1_Frame(dss, "Static", MainFrame.COMMVIEW);
		view.setupByPara();
		// By this point setupByPara has returned, so the answering thread is no longer needed and
		// is stopped.
		answer.interrupt();

		Graph_vis1_panel gp = view.getGraphPanel1();
		// One node each for alice, bob and carol.
		assertEquals(3, gp.nodesArrLen);
		// alice alone links bob and carol
		assertEquals(1f, gp.nodesArr[view.viewDataset.getCharIndex("alice")].getStaticBCValue(), 1e-6);
		// carol is only at the end of one link, so no shortest path passes through her.
		assertEquals(0f, gp.nodesArr[view.viewDataset.getCharIndex("carol")].getStaticBCValue(), 1e-6);
	}
}
