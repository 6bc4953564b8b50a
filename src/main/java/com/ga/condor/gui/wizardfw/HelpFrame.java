/*
 * A standalone, always-on-top window that shows a page's help text with word wrapping, is titled
 * with the page and application name, and has a Close button that disposes it. The constructor
 * builds and shows the frame at once, so creating an instance is enough.
 */
package com.ga.condor.gui.wizardfw;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * 
 * A frame for showing help! shows the given string in a JTextArea
 * 
 */
public class HelpFrame extends JFrame {

	private final String helpText;

	private final String appName;

	private final String pageName;

	/**
	 * 
	 * Creates a HelpFrame for the given pageName in "appName" and shows the
	 * given helpText.
	 * 
	 */
	public HelpFrame(String helpText, String pageName, String appName) {
		super();
		this.helpText = helpText;
		this.appName = appName;
		this.pageName = pageName;

		// initGUI reads the three fields, so they must be assigned before this call.
		initGUI();
	}

	private void initGUI() {
		JPanel p = new JPanel();
		final JTextArea text = new JTextArea(helpText);

		text.setWrapStyleWord(true);
		text.setLineWrap(true);

		p.add(text);
		this.add(text, BorderLayout.CENTER);

		// For example, pageName "Dummy" and appName "DummyWizard" give the title "Help for Dummy
		// (DummyWizard)".
		this.setTitle("Help for " + pageName + " (" + appName + ")");

		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Disposes only this help window; the wizard that opened it stays open.
				dispose();
			}
		});

		JPanel southPanel;
		southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		southPanel.add(closeButton);
		this.add(southPanel, BorderLayout.SOUTH);

		this.setMinimumSize(new Dimension(600, 400));

		this.setAlwaysOnTop(true);

		this.setVisible(true);
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	/**
	 * 
	 * For testing only!
	 * 
	 */
	public static void main(String[] args) {
		new HelpFrame("hilfe", "pageName", "appName");
	}
}
