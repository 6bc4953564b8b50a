/*
 * Modal dialog that collects the settings for a clustering run: one of four methods, an optional
 * taxonomy file and an optional cap on the number of terms. The constructor lays out the controls
 * and shows the dialog, and because the dialog is modal the constructor returns only after run or
 * Cancel disposes it. The run handler copies the selections into plain fields, which the caller
 * then reads through the getters. checkConsitency can then verify the taxonomy path.
 */
package com.ga.condor.onto;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.talberio.studio.Collector;
import org.talberio.studio.Utilities;

public class PreferenceDialog extends JDialog {

	/**
	 * Codes stored in clusteringMethod; -1 there means run was never pressed.
	 */
	public static final int STANDARD_AUTO_CLUSTERING = 1;
	public static final int EXTERNAL_TAXONOMY_CLUSTERING = 2;
	public static final int STANDARD_AUTO_CLUSTERING_BC = 3;
	public static final int STANDARD_AUTO_CLUSTERING_BC_GACC = 4;
	/**
	 * Upper bound of both spinners.
	 */
	public static final int MAX_TERM_COUNT = 100000;
	
	int clusteringMethod = -1;
	/**
	 * Stays -1, meaning no limit, unless the Top N box is ticked when run is pressed.
	 */
	int numberOfTerms = -1;
	int nrToplevelClusters = 2;
	/**
	 * Only the run button sets this true; Cancel or closing the window leaves it false.
	 */
	boolean performClustering = false;
	
	JRadioButton btn_mod1;
	JRadioButton btn_mod2;
	JRadioButton btn_mod3;
	JRadioButton btn_mod4;
	JButton btn_loadTax;
	JTextField txt_taxFileName;
	String taxFileName;
	JCheckBox chk_topTerms;
	JSpinner spn_topTerms;
	SpinnerNumberModel spnModell_topTerms;
	JSpinner spn_nrTopClusters;
	SpinnerNumberModel spnModell_nrTopClusters;
	
	public PreferenceDialog(Collector collector){
		// The true argument makes the dialog modal over the Collector frame.
		super(collector,"CodorOnto Preferences",true);
		
		GridBagLayout layout = new GridBagLayout();		
		JPanel pane = new JPanel(layout);
		pane.setBorder(new EmptyBorder(5,1,5,10));
		//AutoClustering
		btn_mod1 = new JRadioButton("auto-clustering");
		// Only the external-taxonomy choice enables the file button and field; the three
		// auto-clustering choices disable them again.
		btn_mod1.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {	
				btn_loadTax.setEnabled(false);
				txt_taxFileName.setEnabled(false);
			}
		});
		// Matches the disabled state given to the taxonomy controls below.
		btn_mod1.setSelected(true);
		
		//		Static taxonomy loading
		btn_mod2 = new JRadioButton("use external taxanomy");
		btn_mod2.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {	
				btn_loadTax.setEnabled(true);
				txt_taxFileName.setEnabled(true);
			}
		});

		//AutoClustering with Betweenness Centrality
		btn_mod3 = new JRadioButton("auto-clustering, weighted with Betweenness Centrality");
		btn_mod3.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				btn_loadTax.setEnabled(false);
				txt_taxFileName.setEnabled(false);
			}
		});

		//AutoClustering, weighted, GACC
		btn_mod4 = new JRadioButton("auto-clustering, weighted, GACC");
		btn_mod4.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				btn_loadTax.setEnabled(false);
				txt_taxFileName.setEnabled(false);
			}
		});
		ButtonGroup group = new ButtonGroup();
		group.add(btn_mod1);
		group.add(btn_mod3);
		group.add(btn_mod4);
		group.add(btn_mod2);

		
		
		
		
		btn_loadTax = new JButton("load Taxonomy File");
		btn_loadTax.setEnabled(false);
		txt_taxFileName = new JTextField();
		txt_taxFileName.setEnabled(false);
		btn_loadTax.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				File taxFile = Utilities.selExportFile(null);
				// The chosen path goes into the text field, which the user may still edit before
				// run reads it.
				txt_taxFileName.setText(taxFile.toString());
			}
		});
		
		JPanel taxPane = new JPanel();
		taxPane.setLayout(new BoxLayout(taxPane,BoxLayout.X_AXIS));
		taxPane.add(btn_loadTax);
		taxPane.add(txt_taxFileName);
		
		
		JPanel optionPane = new JPanel();
		optionPane.setBorder(new TitledBorder("Constraints"));
		// Starts at 10000, allowed from 1 to 100000 in steps of 10; its value is read only if the
		// checkbox is ticked.
		spnModell_topTerms = new SpinnerNumberModel(10000, 1, MAX_TERM_COUNT, 10);
		spn_topTerms = new JSpinner(spnModell_topTerms);
		spn_topTerms.setEnabled(false);
		
		chk_topTerms = new JCheckBox("only use Top N terms",false);
		// Keeps the spinner enabled only while the box is ticked.
		chk_topTerms.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent arg0) {
				if(arg0.getStateChange()==ItemEvent.SELECTED)
					spn_topTerms.setEnabled(true);
				else if(arg0.getStateChange()==ItemEvent.DESELECTED)
					spn_topTerms.setEnabled(false);
			}
		});
		
		JLabel dummyLabel = new JLabel("number of top-level clusters: ");
		spnModell_nrTopClusters = new SpinnerNumberModel(6, 1, MAX_TERM_COUNT, 1);
		spn_nrTopClusters = new JSpinner(spnModell_nrTopClusters);
		
		optionPane.add(chk_topTerms);
		optionPane.add(spn_topTerms);
		
		
		
		JButton btn_start = new JButton("run");
		btn_start.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {	
				performClustering=true;
				// The field's text is copied at this moment, so later edits are not seen.
				taxFileName = new String(txt_taxFileName.getText());
				
				// The ButtonGroup keeps exactly one button selected, mod1 by default, so one of
				// these branches always sets the method.
				if (btn_mod1.isSelected()) clusteringMethod = STANDARD_AUTO_CLUSTERING;
				else if(btn_mod3.isSelected()) clusteringMethod = STANDARD_AUTO_CLUSTERING_BC;
				else if(btn_mod4.isSelected()) clusteringMethod = STANDARD_AUTO_CLUSTERING_BC_GACC;
				else if (btn_mod2.isSelected()) clusteringMethod = EXTERNAL_TAXONOMY_CLUSTERING;
				
				if(chk_topTerms.isSelected())
					numberOfTerms=spnModell_topTerms.getNumber().intValue();
				// Disposing ends the modal wait and lets the constructor return.
				dispose();
			}
		});
		
		JButton btn_cancel = new JButton("Cancel");
		btn_cancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {	
				performClustering=false;
				dispose();
			}
		});
		
		
		
		// add components
		addComponent(pane, layout, btn_mod1, 0, 0, 1, 1, 0, 0);
		addComponent(pane, layout, btn_mod3, 0, 1, 1, 1, 0, 0);
		addComponent(pane, layout, btn_mod4, 0, 2, 1, 1, 0, 0);
		addComponent(pane, layout, btn_mod2, 0, 3, 1, 1, 0, 0);
		addComponent(pane, layout, btn_loadTax, 0, 4, 1, 1, 0, 0);
		// Starts at column 1 and spans four columns with weightx 1, so the text field takes any
		// extra width while the other components keep their preferred size.
		addComponent(pane, layout, txt_taxFileName, 1, 4, 4, 1, 1, 0);
		addComponent(pane, layout, optionPane, 0, 5, 2, 1, 0, 0);

		
		// Cancel and run sit in columns 3 and 4 of the last row, under the text field's span.
		addComponent(pane, layout, btn_cancel, 3, 6, 1, 1, 0, 0);
		addComponent(pane, layout, btn_start , 4, 6, 1, 1, 0, 0);
		
		setContentPane(pane);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}
	
	/**
	 * Fails only for the external taxonomy method when the stored path does not name an existing
	 * file; every other method passes. Call it after run, since taxFileName is set there.
	 */
	public boolean checkConsitency(){
		boolean check = true;
		if(clusteringMethod==EXTERNAL_TAXONOMY_CLUSTERING &&
				!new File(taxFileName).exists() ) check = false;
		return check;
	}
	
	
	/**
	 * Places c at grid cell (x, y), spanning width by height and filling the whole cell; the
	 * weights decide which component gets extra space when the dialog grows.
	 */
	void addComponent(Container cont, GridBagLayout gbl, Component c,int x, int y, int width, int height, double weightx, double weighty) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = x; gbc.gridy = y;
		gbc.gridwidth = width; gbc.gridheight = height;
		gbc.weightx = weightx; gbc.weighty = weighty;
		gbl.setConstraints(c, gbc);
		cont.add(c);
	}

	public boolean isPerformClustering() {return performClustering;}
	public int getClusteringMethod() {return clusteringMethod;}
	public int getNumberOfTerms() {return numberOfTerms;}
	public int getNrToplevelClusters() {return nrToplevelClusters;}
	
}
