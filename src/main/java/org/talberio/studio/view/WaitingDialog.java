/*
 * Shows a small centred frame with a message and an indeterminate progress bar. The window's close
 * button does nothing, so the frame stays until the caller calls dispose.
 */
package org.talberio.studio.view;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class WaitingDialog {

	private JFrame frame;

	public WaitingDialog(String text) {
		JLabel label = new JLabel(text, JLabel.CENTER);
		JProgressBar bar = new JProgressBar(0, 100);
		bar.setIndeterminate(true);
		frame = new JFrame("");
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		Container cont =  frame.getContentPane();
		cont.add(label, BorderLayout.CENTER);
		cont.add(bar, BorderLayout.SOUTH);
		frame.setSize(400, 100);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
	
	public void dispose(){
		frame.dispose();
	}
	
	/**
	 * Demo that shows the frame for three seconds and then closes it.
	 */
	public static void main(String[] args) throws InterruptedException{
		WaitingDialog w = new WaitingDialog("so cool!");
		Thread.sleep(3000);
		w.dispose();
	}
	
}
