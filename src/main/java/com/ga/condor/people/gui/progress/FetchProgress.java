/*
 * Progress window with two bars. The upper bar tracks the current task, either as a value out of a
 * maximum or as an indeterminate animation, and the lower bar counts finished steps up to the
 * maximum given to the constructor. The task setters replace the label text and reconfigure the
 * upper bar, updateCurrentProgress adds to its value, and progressFinished moves the lower bar on
 * by one. The three task methods are synchronized on the frame, the same lock taken in
 * initComponents, and the user cannot close the window.
 */
package com.ga.condor.people.gui.progress;

import javax.swing.JFrame;

public class FetchProgress extends JFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * Creates the progress window, centered on the screen, with the overall
	 * progress bar sized to the given number of steps.
	 */
	public FetchProgress(int maxSteps) {
		// Must run first: it creates the components and packs the frame, so getBounds below
		// returns the packed size used for centring.
		initComponents();
		java.awt.Dimension dsize = getToolkit().getScreenSize();
		java.awt.Rectangle fsize = this.getBounds();

		this.setLocation((dsize.width - fsize.width) / 2,
				(dsize.height - fsize.height) / 2);
		this.requestFocus();
		this.setResizable(false);
		
		// The overall bar runs from 0 to maxSteps, and each progressFinished call moves it one
		// step, so with 4 steps the fourth call fills it.
		this.jProgressBar2.setMaximum(maxSteps);
		
		this.setVisible(true);
		btnCancel.setEnabled(false);
		// With close ignored and Cancel disabled, the window stays up until it is hidden or
		// disposed from code.
		this.setDefaultCloseOperation(FetchProgress.DO_NOTHING_ON_CLOSE);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		jLabel1 = new javax.swing.JLabel();
		lblCurrentState = new javax.swing.JLabel();
		jProgressBar1 = new javax.swing.JProgressBar();
		jLabel3 = new javax.swing.JLabel();
		jProgressBar2 = new javax.swing.JProgressBar();
		btnCancel = new javax.swing.JButton();

		setTitle("Cool People Fetching Progress");
		setName("Form"); // NOI18N

		// Style 1 is Font.BOLD, and the state label below uses 0, which is Font.PLAIN.
		jLabel1.setFont(new java.awt.Font("sansserif", 1, 12)); // NOI18N
		jLabel1.setText("Current task: ");
		jLabel1.setName("jLabel1"); // NOI18N

		lblCurrentState.setFont(new java.awt.Font("sansserif", 0, 12)); // NOI18N
		lblCurrentState.setText("");
		lblCurrentState.setName("lblCurrentState"); // NOI18N

		synchronized (this) {
			jProgressBar1.setName("jProgressBar1"); // NOI18N
		}

		jLabel3.setFont(new java.awt.Font("sansserif", 1, 12)); // NOI18N
		jLabel3.setText("Overall progress");
		jLabel3.setName("jLabel3"); // NOI18N

		jProgressBar2.setName("jProgressBar2"); // NOI18N

		btnCancel.setText("Cancel"); // NOI18N
		btnCancel.setName("btnCancel"); // NOI18N

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(
				getContentPane());
		getContentPane().setLayout(layout);
		// Horizontally all rows share one leading-aligned column between container gaps; both bars
		// can stretch, and Cancel sits at the trailing edge.
		layout.setHorizontalGroup(layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								layout.createParallelGroup(
										javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(jProgressBar1,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												353, Short.MAX_VALUE)
										.addGroup(
												layout.createSequentialGroup()
														.addComponent(jLabel1)
														.addGap(18, 18, 18)
														.addComponent(
																lblCurrentState,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																230,
																javax.swing.GroupLayout.PREFERRED_SIZE))
										.addComponent(jLabel3)
										.addComponent(jProgressBar2,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												283, Short.MAX_VALUE)
										.addComponent(btnCancel,
												javax.swing.GroupLayout.Alignment.TRAILING))
						.addContainerGap()));
		// Vertically the order is: the task label row on a shared baseline, the task bar, an
		// 18-pixel gap, the overall label, the overall bar, another 18-pixel gap, and then Cancel.
		layout.setVerticalGroup(layout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(jLabel1)
												.addComponent(lblCurrentState))
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(jProgressBar1,
										javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addGap(18, 18, 18).addComponent(jLabel3)
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(jProgressBar2,
										javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addGap(18, 18, 18).addComponent(btnCancel)
								.addContainerGap(
										javax.swing.GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));

		pack();
	}

	public synchronized void setCurrentProgress(String currentTask, int progress, int maxProgress) {
		this.jProgressBar1.setIndeterminate(false);
		this.jProgressBar1.setMaximum(maxProgress);
		this.jProgressBar1.setValue(progress);
		this.lblCurrentState.setText(currentTask);
		this.jProgressBar1.setStringPainted(true);
	}
	
	public synchronized void updateCurrentProgress(int addTo) {
		this.jProgressBar1.setIndeterminate(false);
		// Re-applies the current maximum, so the bar keeps the scale set by the last
		// three-argument setCurrentProgress call.
		this.jProgressBar1.setMaximum(this.jProgressBar1.getMaximum());
		// JProgressBar's model clamps the value to its range, so at 98 of 100, adding 5 shows 100.
		this.jProgressBar1.setValue(this.jProgressBar1.getValue()+addTo);
		this.jProgressBar1.setStringPainted(true);
	}
	
	public synchronized void setCurrentProgress(String currentTask) {
		// Indeterminate mode ignores value and maximum, so the percentage text is turned off here
		// and switched back on by the other two task methods.
		this.jProgressBar1.setIndeterminate(true);
		this.lblCurrentState.setText(currentTask);
		this.jProgressBar1.setStringPainted(false);
	}
	
	public void progressFinished() {
		int currVal = this.jProgressBar2.getValue();
		this.jProgressBar2.setValue(currVal+1);
		this.jProgressBar2.setStringPainted(true);
	}
	
	public String getCurrentMessage(){
		return this.lblCurrentState.getText();
	}
	
	private javax.swing.JButton btnCancel;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel lblCurrentState;
	private javax.swing.JLabel jLabel3;
	/**
	 * Per-task bar, driven by the setCurrentProgress and updateCurrentProgress methods.
	 */
	private javax.swing.JProgressBar jProgressBar1;
	/**
	 * Overall step bar, advanced only by progressFinished.
	 */
	private javax.swing.JProgressBar jProgressBar2;
}
