/*
 * Shows a small window where the user chooses whether only originating mails count and then starts
 * the self-reference analysis over the given datasets and connection. While a SelfReferenceCounter
 * runs in the background, the start button stays disabled. A helper thread waits for the counter,
 * closes the window when it finishes without error and re-enables the button in every case.
 */
package com.ga.condor.mailanalysis.selfreferencecounter.gui;

import com.ga.condor.mailanalysis.selfreferencecounter.process.SelfReferenceCounter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.concurrent.ExecutionException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.talberio.studio.Dataset;

public class EmailEgoAnalysis extends JFrame {
	private static final long serialVersionUID = 1L;
	
	private final Dataset[] datasets;
	private final Connection connection;
	private final JButton btnStart = new JButton("Start processing");
	private final JCheckBox onlyConsiderOriginatingEMails = new JCheckBox("Only consider originating E-Mails");
	
	public EmailEgoAnalysis(Dataset[] datasets, Connection c) {
		this.datasets = datasets;
		this.connection = c;
		initGUI();
	}
	
	private void initGUI() {
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
		p.add(onlyConsiderOriginatingEMails);
		p.add(btnStart);
		add(p);
		
		btnStart.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Disabled first so a second click cannot start another run while this one is
				// busy.
				btnStart.setEnabled(false);
				final SelfReferenceCounter counter = new SelfReferenceCounter(
						datasets, connection,
						onlyConsiderOriginatingEMails.isSelected());
				counter.execute();
				// get() blocks until the worker ends, so the waiting happens on its own thread; on
				// the event thread it would freeze the window.
				Thread t = new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							counter.get();
							EmailEgoAnalysis.this.dispose();
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						} finally {
							btnStart.setEnabled(true);
						}						
					}
				});
				t.start();
			}
		});
				
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		pack();
		setTitle("Social Status Analysis");
		setVisible(true);
	}
}
