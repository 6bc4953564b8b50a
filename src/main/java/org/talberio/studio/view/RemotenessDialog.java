/*
 * Asks the user, in a modal dialog, how remoteness should be computed and exported, and returns
 * the answers as a RemotenessConfiguration. showDialog packs and shows the dialog and blocks until
 * it is disposed. okPressed fills config from the check boxes and the path-length field and asks
 * for an export file, while Cancel or the window close button dispose the dialog with config left
 * null. Two check boxes gate other inputs: the alpha option is enabled only while weighting is
 * ticked, and the length field only while the length limit is ticked.
 */
package org.talberio.studio.view;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.talberio.studio.Utilities;

public class RemotenessDialog extends JDialog implements ActionListener {

	
	/**
	 * Stays null until OK passes validation, which is how callers of showDialog tell a cancel from
	 * a confirm.
	 */
	RemotenessConfiguration config = null;
	
	/**
	 * Read only when the alpha check box is built in createDialog, so changing it afterwards does
	 * not change the label.
	 */
	double alpha;

	private JLabel infoLbl = new JLabel("Calculating Remoteness might be a lengthy task. Do you want to proceed anyway?");

	private JCheckBox weightChk= new JCheckBox("Weighted the path length by the of number of parallel edges",false);

	/**
	 * Built in createDialog rather than here because its label includes alpha, which the
	 * constructors set first.
	 */
	private JCheckBox alphaChk = null;
	private JCheckBox directedChk = new JCheckBox("Consider edges as directional.",false);

	JPanel degreePan;
	
	
	private JCheckBox degreeChk = new JCheckBox("Only consider paths shorter than ",false);
	private JTextField degreeTxt = new JTextField(5);

	private JButton b_cancel = new JButton("Cancel");
	private JButton b_ok = new JButton("OK");

	/**
	 * Constructor, creates the dialog box.
	 * 
	 * @param parent
	 *            parent frame
	 * @param alpha
	 *            alpha shown in the alpha weighting option
	 */
	public RemotenessDialog(Frame parent, double alpha) {
		super(parent, "Export Remoteness", true);
		this.setAlpha(alpha);
		createDialog();
	}

	public RemotenessDialog(Frame parent) {
		super(parent, "Export Remoteness", true);
		this.setAlpha(0.0);
		createDialog();
	}

	private void createDialog(){

		// Closing the window is routed through actionPerformed as a Cancel event, so both paths
		// dispose the dialog the same way.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				actionPerformed(new ActionEvent(b_cancel, ActionEvent.ACTION_PERFORMED, "Cancel"));
			}
		});

		alphaChk = new JCheckBox("Use alpha weighting as in Betweenness Calculation with alpha="+ getAlpha()+".",false);
		// Starts disabled to match weightChk, which starts unticked.
		alphaChk.setEnabled(false);
		weightChk.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent event) {
				if (event.getStateChange() == ItemEvent.SELECTED) {
					alphaChk.setEnabled(true);
				} else if (event.getStateChange() == ItemEvent.DESELECTED) {
					alphaChk.setEnabled(false);
				}
			}
			
		});
		degreeTxt.setEnabled(false);

		// Same gating as for alphaChk, applied to the length text field, which also starts
		// disabled.
		degreeChk.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent event) {
				if (event.getStateChange() == ItemEvent.SELECTED) {
					degreeTxt.setEnabled(true);
				} else if (event.getStateChange() == ItemEvent.DESELECTED) {
					degreeTxt.setEnabled(false);
				}
			}
			
		});
		
		// Set up buttons
		b_cancel.setDefaultCapable(false);
		b_cancel.addActionListener(this);
		b_ok.setDefaultCapable(true);
		this.getRootPane().setDefaultButton(b_ok);
		b_ok.addActionListener(this);

		JPanel headerPan = new JPanel();
		headerPan.setLayout(new BoxLayout(headerPan,BoxLayout.Y_AXIS));
		headerPan.add(Box.createVerticalStrut(20));
		headerPan.add(infoLbl);
		headerPan.add(Box.createVerticalStrut(20));
		headerPan.add(weightChk);
		headerPan.add(alphaChk);
		headerPan.add(Box.createVerticalStrut(20));
		headerPan.add(directedChk);
		headerPan.add(Box.createVerticalStrut(20));
		headerPan.add(degreeChk);
		headerPan.add(degreeTxt);
		

		// A Swing component has only one parent, so adding degreeChk and degreeTxt here removes
		// them from headerPan; they are shown on this line.
		JPanel degreeLine = new JPanel(new FlowLayout());
		degreeLine.add(degreeChk);
		degreeLine.add(degreeTxt);

		// Add the panels
		JPanel p_main = new JPanel();
		p_main.setLayout(new BoxLayout(p_main,BoxLayout.Y_AXIS));
		
		p_main.add(headerPan);
		p_main.add(degreeLine);
		p_main.add(Box.createVerticalStrut(20));
		JPanel pan_b = new JPanel();
		pan_b.setLayout(new FlowLayout(FlowLayout.RIGHT));
		pan_b.add(b_cancel);
		pan_b.add(b_ok);
		p_main.add(pan_b);
		
		p_main.add(Box.createVerticalStrut(5));
		
		this.setContentPane(p_main);
	}

	/**
	 * Blocks while the modal dialog is open, then returns config, which is null if the dialog was
	 * cancelled or closed.
	 */
	public RemotenessConfiguration showDialog() {
		pack();
		this.setVisible(true);
		return config;
	}

	/**
	 * The check box states are copied as they stand, including alphaChk's selected state while it
	 * is disabled.
	 */
	private void okPressed() {
		config = new RemotenessConfiguration();
		config.setWeighted(weightChk.isSelected());
		config.setUseAlpha(alphaChk.isSelected());
		config.setDirected(directedChk.isSelected());
		config.setDegree(degreeChk.isSelected());

		// maxDegree stays null unless the limit is ticked. With "3.5" it becomes 3.5; with an
		// empty or non-numeric entry a message is shown and the method returns without disposing,
		// so the dialog stays open for correction even though config has already been replaced.
		Double maxDegree = null;
		if (config.isDegree()) {
			try {
				maxDegree = new Double(degreeTxt.getText());
			} catch (NumberFormatException e) {
				JOptionPane.showMessageDialog(null, "Please enter the maximum path length, or disable this option. Thanks!");
				return;
			}catch (NullPointerException n){
				JOptionPane.showMessageDialog(null, "Please enter the maximum path length, or disable this option. Thanks!");
				return;	
			}
		}
		config.setMaxDegree(maxDegree);
		// Whatever Utilities.selExportFile returns is stored, and the dialog then closes.
		config.setExportFile(Utilities.selExportFile(this));
		
		setVisible(false);
		this.dispose();

	}

	/**
	 * Called when any of the dialog's buttons are pushed.
	 * 
	 * @param e
	 *            action event
	 */
	public void actionPerformed(ActionEvent e) {
		// Sources are compared by identity with the two buttons; any other source is ignored.
		Object source = e.getSource();

		// OK Button
		if (source == b_ok) {
			okPressed();
		
			// Cancel Button
		} else if (source == b_cancel) {
			this.dispose();
		}

	}
	
	public double getAlpha() {
		return alpha;
	}

	public void setAlpha(double alpha) {
		this.alpha = alpha;
	}

	
	public RemotenessConfiguration getConfig() {
		return config;
	}

	/**
	 * An inner, non-static class, so each instance belongs to a dialog instance. It is a plain
	 * holder of the chosen options and does no validation of its own.
	 */
	public class RemotenessConfiguration{
		private boolean weighted;
		private boolean useAlpha;
		private boolean directed;
		private boolean degree;
		private Double maxDegree;
		private File exportFile;
		
		public File getExportFile() {
			return exportFile;
		}
		public void setExportFile(File exportFile) {
			this.exportFile = exportFile;
		}
		public boolean isWeighted() {
			return weighted;
		}
		public void setWeighted(boolean weighted) {
			this.weighted = weighted;
		}
		public boolean isUseAlpha() {
			return useAlpha;
		}
		public void setUseAlpha(boolean useAlpha) {
			this.useAlpha = useAlpha;
		}
		public boolean isDirected() {
			return directed;
		}
		public void setDirected(boolean directed) {
			this.directed = directed;
		}
		public boolean isDegree() {
			return degree;
		}
		public void setDegree(boolean degree) {
			this.degree = degree;
		}
		public Double getMaxDegree() {
			return maxDegree;
		}
		public void setMaxDegree(Double maxDegree) {
			this.maxDegree = maxDegree;
		}
		
	}
}
