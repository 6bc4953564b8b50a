/*
 * A five-step wizard in an internal frame that builds a netgraph from chosen datasets. Each step
 * is a NetgraphAction panel stored in wizard order in contentPs. setContPanel swaps the current
 * panel into the centre of mainP and shows the matching step text in the header. Next runs the
 * current panel's action() through a SwingWorker and moves on only if it returned true, while
 * Previous just goes back. curStep indexes both steps and contentPs, so the two arrays must keep
 * the same length.
 */
package org.talberio.studio.netgraph;

import com.ga.condor.utils.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.talberio.studio.Collector;
import org.talberio.studio.CommType;
import org.talberio.studio.Dataset;
import org.talberio.studio.MyInternalFrame;
import org.talberio.studio.db.DBDataset;

public class NetgraphMain extends MyInternalFrame implements ActionListener {

	/**
	 * Header text for each step, indexed by curStep.
	 */
	String[] steps = new String[] {
			"Choose datasets",
			"Choose actor attributes for sorting actors",
			"Set priority on sorting attributes",
			"Design color schema, use Shift+Click select cells, use Click to choose color for selected cells, use 'New Selections' button to get new selection cells ",
			"Generation of Netgraph"
	};

	public DBDataset curDataset = null;
	Connection conn;
	Dataset[] datasets;
	int curStep = 0;
	/**
	 * Step panels in wizard order; index i is the panel for steps[i].
	 */
	NetgraphAction[] contentPs;
	LineInfo[][] lineInfoAtIndex;
	
	Collector.MyTxtArea information;
	JButton preStepBut, nextStepBut;
	JPanel mainP;
	DatasetSel datasetSelP;
	ChooseAttributes chooseAttP;
	SetOrderInsideAtt setorderAttP;
	ColorSetForAtts colorForAttP;
	NetgraphMatrix netMatrixP;
	
	JLabel headLabel;
	
	public NetgraphMain(Dataset[] datasets, String title) {
		super(title);
		conn = Collector.getDBConnection();
		this.datasets = datasets;
		init();
	}

	private void init() {
		this.addComponentListener(this);
		// Sized 5 to match the five entries in steps.
		contentPs = new NetgraphAction[5];
		mainP = new JPanel();
		mainP.setLayout(new BorderLayout(10, 20));

		headLabel = new JLabel();
		headLabel.setFont(Collector.STRESSFONT);
		// The header takes index 0 so the step panel can always sit at index 1.
		mainP.add(headLabel, BorderLayout.NORTH, 0);

		int i=0;
		datasetSelP = new DatasetSel(this);
		contentPs[i++] = datasetSelP;
		curStep = 0;
		chooseAttP = new ChooseAttributes(this);
		contentPs[i++] = chooseAttP;
		setorderAttP = new SetOrderInsideAtt(this);
		contentPs[i++] = setorderAttP;
		colorForAttP = new ColorSetForAtts(this);
		contentPs[i++] = colorForAttP;
		netMatrixP = new NetgraphMatrix(this);
		contentPs[i++] = netMatrixP;

		JPanel southPanel = new JPanel();
		southPanel.setLayout(new BorderLayout());
		information = new Collector.MyTxtArea(3, 40);
		southPanel.add(new JScrollPane(information), BorderLayout.CENTER);

		preStepBut = new JButton("Previous");
		nextStepBut = new JButton("Next");
		preStepBut.addActionListener(this);
		nextStepBut.addActionListener(this);
		JPanel buttonP = new JPanel();
		buttonP.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 0));
		buttonP.add(preStepBut);
		buttonP.add(nextStepBut);
		southPanel.add(buttonP, BorderLayout.SOUTH);

		// Runs before southPanel is added, so mainP holds only the header and setContPanel removes
		// nothing; southPanel then lands at index 2.
		setContPanel(contentPs[curStep]);
		mainP.add(southPanel, BorderLayout.SOUTH, 2);

		this.setContentPane(mainP);
		this.setVisible(true);
	}

	// The step panel always occupies index 1 of mainP, between the header and the button area.
	private void setContPanel(NetgraphAction panel) {
		// On the first call the count is 1, which skips the removal.
		if(mainP.getComponentCount()>=2)
			mainP.remove(1);
		enableButs();
		// The header numbers steps from 1, so curStep 2 shows "Step 3 : Set priority on sorting
		// attributes".
		headLabel.setText(" Step " + (curStep + 1) + " : " + steps[curStep]);
		information.setText("");
		// The cast requires every NetgraphAction panel to also be a Swing Container.
		mainP.add((Container) panel, BorderLayout.CENTER, 1);
		mainP.validate();
		mainP.repaint();
	}
	
	public void actionPerformed(ActionEvent e) {
		JButton but = (JButton) e.getSource();
		if (but.equals(preStepBut)) {
			if (curStep > 0) {
				if (contentPs[curStep - 1] != null) {
					setContPanel(contentPs[--curStep]);
				}
			}
		} else if (but.equals(nextStepBut)) {
			if (curStep < contentPs.length - 1) {
				if (contentPs[curStep + 1] != null) {
					(new SwingWorker(){
						Throwable ex=null;
						boolean success=true;
						public Object construct() {
							// Next stays disabled until finished() re-enables it, so another
							// action cannot start through this button meanwhile.
							nextStepBut.setEnabled(false);
							try {
								success = contentPs[curStep].action();
							} catch(SQLException se) {
								// A missing-table error (1146) naming the communication temp table
								// is replaced by a readable hint. Any other SQLException is
								// reported as is and keeps the wizard on the current step.
								if(se.getErrorCode()==1146 && se.getMessage().indexOf(CommType.commTempTable)>-1){
									success = false;
									ex = new SQLException("You need to Create Communication Views first.");
								} else {
									success = false;
									ex = se;
									se.printStackTrace();
								}
							} catch (Throwable e1) {
								success = false;
								ex = e1;
								e1.printStackTrace();
							}
							return null;
						}

						public void finished() {
			  			  	if(ex!=null){
			  			  		information.setText("ERROR : "+ex.getMessage());
			  			  	}
							nextStepBut.setEnabled(true);
							if (success) {
								// setContPanel calls enableButs after the increment, so reaching
								// index 4 disables Next again.
								setContPanel(contentPs[++curStep]);
							}
						}
					}).start();
				}
			}
		}
	}

	public void enableButs() {
		// With five steps, Previous is off only at index 0 and Next only at index 4.
		preStepBut.setEnabled(!(curStep <= 0));
		nextStepBut.setEnabled(!(curStep >= steps.length - 1));
	}

	public final Dataset getDataSetbyDname(String dname){
		// binarySearch needs datasets sorted in an order whose compareTo accepts a String name; a
		// negative result means not found and yields null.
		int idx = Arrays.binarySearch(this.datasets, dname);
		if(idx>-1)
			return this.datasets[idx];
		else
			return null;
	}
	
}
