/*
 * Always-on-top window with two bars. The upper bar tracks the current task, either as a value
 * against a maximum or as an indeterminate bar with a status label. The lower bar counts finished
 * tasks against the total given to the constructor. Workers call setCurrentProgress or
 * updateCurrentProgress while a task runs and progressFinished once per completed task. The user
 * cannot close the window, and its Cancel button starts disabled.
 */
package com.ga.condor.gui.wizardfw.progress;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;

public class ProgressFrame extends javax.swing.JFrame {

	private static final long serialVersionUID = 1L;
	private JButton btnCancel;
	private JLabel jLabel1;
	private JLabel lblCurrentState;
	private JLabel jLabel3;
	private JProgressBar jProgressBar1;
	private JProgressBar jProgressBar2;

	/** Creates new form ProgressFrame */
	public ProgressFrame(int numOverallTasks) {
		initComponents();
		// set window in the middle of the screen
		Dimension screenSize = getToolkit().getScreenSize();
		// initComponents ends with pack(), so getBounds already holds the packed size; on a
		// 1920x1080 screen a 400x250 frame is placed at (760, 415).
		Rectangle bounds = getBounds();
		setLocation((screenSize.width - bounds.width) / 2,
				(screenSize.height - bounds.height) / 2);
		requestFocus();
		setResizable(false);
		// With numOverallTasks of 5, five progressFinished calls fill the lower bar.
		jProgressBar2.setMaximum(numOverallTasks);
		btnCancel.setEnabled(false);
		setAlwaysOnTop(true);
		// Clicking the window's close button is ignored; the window goes away only when its owner
		// hides or disposes it, as AbstractWizardProgress does.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {

		jLabel1 = new JLabel();
		lblCurrentState = new JLabel();
		jProgressBar1 = new JProgressBar();
		jLabel3 = new JLabel();
		jProgressBar2 = new JProgressBar();
		btnCancel = new JButton();

		setTitle("Cool People Fetching Progress");
		setName("Form");

		jLabel1.setFont(new java.awt.Font("sansserif", 1, 12));
		jLabel1.setText("Current task: ");
		jLabel1.setName("jLabel1");

		lblCurrentState.setFont(new java.awt.Font("sansserif", 0, 12));
		lblCurrentState.setText("");
		lblCurrentState.setName("lblCurrentState");
		synchronized (this) {
			jProgressBar1.setName("jProgressBar1");
		}

		jLabel3.setFont(new java.awt.Font("sansserif", 1, 12));
		jLabel3.setText("Overall progress");
		jLabel3.setName("jLabel3");

		jProgressBar2.setName("jProgressBar2");

		btnCancel.setText("Cancel");
		btnCancel.setName("btnCancel");

		// Horizontally all components share one leading column, with the task label and state
		// label on one row and the button aligned right; vertically they stack in order, with
		// 18-pixel gaps before the overall label and before the button.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(jProgressBar1, GroupLayout.DEFAULT_SIZE, 353, Short.MAX_VALUE)
								.addGroup(layout.createSequentialGroup()
										.addComponent(jLabel1)
										.addGap(18, 18, 18)
										.addComponent(lblCurrentState, GroupLayout.PREFERRED_SIZE, 230, GroupLayout.PREFERRED_SIZE))
										.addComponent(jLabel3)
										.addComponent(jProgressBar2, GroupLayout.DEFAULT_SIZE, 283, Short.MAX_VALUE)
										.addComponent(btnCancel, GroupLayout.Alignment.TRAILING))
										.addContainerGap())
				);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel1)
								.addComponent(lblCurrentState))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(jProgressBar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addGap(18, 18, 18)
								.addComponent(jLabel3)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(jProgressBar2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addGap(18, 18, 18)
								.addComponent(btnCancel)
								.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);

		pack();
	}

	/**
	 * Switches the upper bar to determinate mode and sets the maximum before the value, so
	 * ("Parsing", 3, 10) shows 3 of 10, painted as 30%.
	 */
	public synchronized void setCurrentProgress(String state, int val,
			int maximum) {

		jProgressBar1.setIndeterminate(false);
		jProgressBar1.setMaximum(maximum);
		jProgressBar1.setValue(val);
		lblCurrentState.setText(state);
		jProgressBar1.setStringPainted(true);
	}

	/**
	 * Adds valUpdate to the current value under the existing maximum; a bar at 3 of 10 given 2
	 * moves to 5, and the bar's model clamps any sum above the maximum.
	 */
	public synchronized void updateCurrentProgress(int valUpdate) {

		jProgressBar1.setIndeterminate(false);
		jProgressBar1.setMaximum(jProgressBar1.getMaximum());
		jProgressBar1.setValue(jProgressBar1.getValue() + valUpdate);
		jProgressBar1.setStringPainted(true);
	}

	/**
	 * For steps of unknown length: the bar animates without a value and hides its percentage text.
	 */
	public synchronized void setCurrentProgress(String string) {
		jProgressBar1.setIndeterminate(true);
		lblCurrentState.setText(string);
		jProgressBar1.setStringPainted(false);
	}

	public void progressFinished() {
		// Each call advances the overall bar by exactly one task.
		int newValue = jProgressBar2.getValue() + 1;
		jProgressBar2.setValue(newValue);
		jProgressBar2.setStringPainted(true);
	}
}
