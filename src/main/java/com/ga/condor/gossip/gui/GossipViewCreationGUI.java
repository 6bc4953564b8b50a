package com.ga.condor.gossip.gui;

import com.ga.condor.gossip.typeprocessor.EmailTypeProcessor;
import com.ga.condor.utils.SwingWorker;

import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.talberio.studio.Collector;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.db.DBLoginPanel;

/**
 * This GUI is responsible for getting a view name for the gossip DB operations
 * and for processing the whole thing ;)
 *
 */
public class GossipViewCreationGUI extends JFrame {

	private static final long serialVersionUID = 1L;

	private final Collector collector;
	private final DBDataset[] dataset;
	private final Connection con;
	private String gossipPrefix = null;

	/**
	 * Constructor
	 * 
	 * @param dataset
	 * @param collector
	 * @param con
	 */
	public GossipViewCreationGUI(DBDataset[] dataset, Collector collector,
			Connection con) {
		this.collector = collector;
		this.dataset = dataset;
		this.con = con;

		showGossipPrefixDialog();
		startProgress();
	}

	/**
	 * This method is used to display an option pane to the user in which the
	 * gossip view name can be customized
	 */
	private void showGossipPrefixDialog() {
		// Repeats while the dialog returns null, so cancelling the dialog just shows it again
		// until text is entered.
		while (gossipPrefix == null)
			gossipPrefix = JOptionPane.showInputDialog(this,
					"Enter Gossip Dataset Prefix : ", "Gossip Prefix",
					JOptionPane.QUESTION_MESSAGE);
	}

	/**
	 * This method starts the progress of creating the view
	 */
	private void startProgress() {
		final SwingWorker worker = new SwingWorker() {
			public Object construct() {
				try {
					// Only communication type 0, an e-mail dataset, is processed; any other type
					// throws IllegalArgumentException from the worker.
					byte commType = DBLoginPanel.getCommType(con);
					switch (commType) {
						case 0:
							/**
							 * E-Mail dataset database
							 */
							new EmailTypeProcessor(dataset, collector, con,
									gossipPrefix).process();
							break;
						default:
							throw new IllegalArgumentException(
									"Unsupported database-type for gossip view:"
											+ commType);
					}
				} catch (SQLException e) {
					// SQL errors are only printed; finished() still runs and re-enables the
					// Collector components.
					e.printStackTrace();
				}

				return null;
			}

			public void finished() {

				Collector.stopProgressBar();
				collector.dp.enableDPcomponents(true);
				collector.enableEditMenu(true);

				// Either branch resets the stop flag so the next run starts unstopped; only a
				// stopped run sets the message.
				if (Collector.isStopped()) {
					Collector.setMsg("Process is stopped.");
					Collector.resetStop();
				} else {
					Collector.resetStop();

				}
			}
		};
		worker.start();
	}

}
