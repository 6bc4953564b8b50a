/*
 * Shows a modal preferences dialog and turns the chosen settings into a CalcPreferences object.
 * Its Swing controls are built lazily by getter methods. The constructor builds the content pane,
 * which calls the panel and control getters, wires the radio-button groups, and then blocks in
 * setVisible until the run or cancel button disposes the dialog. Those two handlers record the
 * choice in performClustering, so once construction returns the caller reads isPerformClustering
 * and then getCalcPreferences. Listeners tie some controls together: the clustering method buttons
 * enable or force the vector-space similarity choice, the top-terms checkbox toggles its spinner,
 * and the add button copies the selected ontology name into the list that is read back later.
 */
package com.ga.condor.onto;

import com.ga.condor.onto.externalOntologiesSimilarity.ExternalOntoHandler;
import com.ga.condor.onto.vsmSimilarity.VSMTermDistance;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.Collector;

/**
 * 
 * A dialog for tweaking calculation parameters
 * 
 */
public class PrefDia extends JDialog {

	private static final long serialVersionUID = 1L;

	private JPanel jContentPane = null;

	private JPanel clusterMethodPanel = null;

	private JRadioButton methodBtn1 = null;

	private JRadioButton methodBtn2 = null;

	private JPanel buttonPane = null;

	private JButton cancelBtn = null;

	private JButton runBtn = null;

	private JCheckBox additionalChk = null;

	private JPanel similarityFuncPanel = null;

	private JPanel vsmSimPanel = null;

	private JPanel bcBoostPanel = null;

	private JPanel semSimPanel = null;

	private JLabel bcFacLabel = null;

	private JLabel vsmFactorLabel = null;

	private JLabel semSimFacLabel = null;

	private JList semSimList = null;

	private JRadioButton vsmCosineSimBtn = null;

	private JRadioButton vsmDotProdSimBtn = null;

	private JCheckBox postProcessChk = null;

	private JComboBox semSimCmbBx = null;

	private JButton semSimAddBtn = null;

	private JButton semSimUpBtn = null;

	private JButton semSimDownBtn = null;

	private JButton semSimDownBtn1 = null;

	private JButton semSimRemoveBtn = null;

	private JLabel bcPwLbl = null;

	/**
	 * Keeps the three clustering method buttons mutually exclusive; it is created in
	 * initButtonGroups, after the buttons exist.
	 */
	private ButtonGroup clusterMethodGroup;

	/**
	 * Pairs the cosine and Euclidean buttons so that only one of them is selected at a time.
	 */
	private ButtonGroup vsmSimGroup;

	/**
	 * Set to true only by the run button and to false by cancel; closing the window any other way
	 * leaves the default false, so callers treat that as not confirmed.
	 */
	boolean performClustering = false;

	/**
	 * Upper bound of the top-terms spinner, whose range is 1 to this value.
	 */
	public final static int MAX_TERM_COUNT = 100000;

	private JPanel constraintsPanel = null;

	private JCheckBox topTermsChkBx = null;

	private JSpinner topTermsSpinner = null;

	private JSpinner semSimSpin = null;

	private JSpinner bcBoostSpin = null;

	private JSpinner bcBoostPwrSpin = null;

	private JSpinner vsmFacSpin = null;

	private JCheckBox keepDocBcChkBx = null;

	private JSpinner keepDocsBcSpinner = null;

	/**
	 * The logger is registered under Collector's class, so the debug output from
	 * getCalcPreferences appears in that logger's category rather than one named after this
	 * dialog.
	 */
	public static final Log LOG = LogFactory.getLog(Collector.class);

	private JRadioButton methodBtn3 = null;

	/**
	 * Backing model of semSimList, created in getSemSimList; the add button's listener inserts
	 * into it directly, and getCalcPreferences reads the same data back through the list.
	 */
	private DefaultListModel semSimListModel;
	
	/**
	 * When ticked, getCalcPreferences sets the betweenness boost factor to 0.1; otherwise it sets
	 * it to 0.
	 */
	private JCheckBox jBcBoostChkBx = null;
	private JLabel jBcBoostLabel = null;

	/**
	 * public Constructor of PrefDia
	 * 
	 * @param owner
	 *            the parent collector
	 */
	public PrefDia(Collector owner) {
		// The dialog is modal, so the setVisible call at the end blocks until the run or cancel
		// button disposes it; the title given here is replaced in initialize.
		super(owner, "CodorOnto Preferences", true);
		initialize();
		// pack recomputes the size from the components' preferred sizes, which replaces the fixed
		// size set in initialize.
		pack();
		// A null reference centers the dialog on the screen instead of over the owner.
		setLocationRelativeTo(null);
		// Because the dialog is modal, this returns only after dispose, so the caller can read the
		// results right after construction.
		this.setVisible(true);
	}

	/**
	 * executes USER INTERFACE code
	 */
	private void initialize() {
		this.setSize(609, 498);
		// Building the content pane runs the component getters, which assign the fields. This must
		// come before initButtonGroups and the lines below, because those fields are null until
		// their getters have run.
		this.setContentPane(getJContentPane());
		initButtonGroups();
		this.setTitle("OntoView");
		methodBtn1.setEnabled(true);
		// The checkbox starts unselected, so this change fires its item listener with SELECTED,
		// which enables the top-terms spinner (its getter already enabled it).
		topTermsChkBx.setSelected(true);
	}

	/**
	 * init button groups
	 */
	private void initButtonGroups() {
		clusterMethodGroup = new ButtonGroup();
		clusterMethodGroup.add(methodBtn1);
		clusterMethodGroup.add(methodBtn2);
		clusterMethodGroup.add(methodBtn3);
		// Average (GAAC) is the default method, and the vector-space state set below matches it:
		// cosine disabled and Euclidean selected, the same state that methodBtn1's listener
		// enforces.
		methodBtn1.setSelected(true);

		vsmSimGroup = new ButtonGroup();
		vsmSimGroup.add(vsmCosineSimBtn);
		vsmSimGroup.add(vsmDotProdSimBtn);
		vsmCosineSimBtn.setEnabled(false);
		vsmDotProdSimBtn.setSelected(true);

	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// The first call builds and lays out the whole dialog; later calls return the same panel.
		// Rows run from top to bottom: clustering method (0), similarity function (2), constraints
		// (3), the two checkboxes (6) and the buttons (10). GridBagLayout gives empty rows no
		// height, so only the order of these row numbers affects the layout.
		if (jContentPane == null) {
			GridBagConstraints constraintsPanelConstraints = new GridBagConstraints();
			constraintsPanelConstraints.gridx = 1;
			constraintsPanelConstraints.gridwidth = 6;
			constraintsPanelConstraints.anchor = GridBagConstraints.WEST;
			constraintsPanelConstraints.gridy = 3;
			GridBagConstraints postProcessChkConstraints = new GridBagConstraints();
			postProcessChkConstraints.gridx = 1;
			postProcessChkConstraints.gridwidth = 1;
			postProcessChkConstraints.gridheight = 1;
			postProcessChkConstraints.insets = new Insets(0, 0, 0, 15);
			postProcessChkConstraints.gridy = 6;
			GridBagConstraints similarityFuncConstraints = new GridBagConstraints();
			similarityFuncConstraints.gridx = 1;
			similarityFuncConstraints.fill = GridBagConstraints.HORIZONTAL;
			similarityFuncConstraints.gridwidth = 3;
			similarityFuncConstraints.anchor = GridBagConstraints.NORTH;
			similarityFuncConstraints.insets = new Insets(10, 0, 0, 0);
			similarityFuncConstraints.gridy = 2;
			GridBagConstraints additionalChkConstraints = new GridBagConstraints();
			additionalChkConstraints.gridx = 3;
			additionalChkConstraints.gridwidth = 1;
			additionalChkConstraints.anchor = GridBagConstraints.WEST;
			additionalChkConstraints.gridy = 6;
			GridBagConstraints buttonPaneConstraints = new GridBagConstraints();
			buttonPaneConstraints.gridy = 10;
			buttonPaneConstraints.gridwidth = 3;
			buttonPaneConstraints.anchor = GridBagConstraints.SOUTHEAST;
			buttonPaneConstraints.ipady = 0;
			buttonPaneConstraints.insets = new Insets(15, 0, 0, 0);
			buttonPaneConstraints.gridx = 3;
			GridBagConstraints clusterMethodConstraints = new GridBagConstraints();
			clusterMethodConstraints.gridx = 1;
			clusterMethodConstraints.gridwidth = 3;
			clusterMethodConstraints.anchor = GridBagConstraints.NORTHWEST;
			clusterMethodConstraints.insets = new Insets(15, 0, 0, 0);
			clusterMethodConstraints.ipadx = 0;
			clusterMethodConstraints.ipady = 0;
			clusterMethodConstraints.gridy = 0;
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(getButtonPane(), buttonPaneConstraints);
			jContentPane.add(getClusterMethodPanel(), clusterMethodConstraints);
			jContentPane.add(getAdditionalChk(), additionalChkConstraints);
			jContentPane.add(getSimilarityFuncPanel(),
					similarityFuncConstraints);
			jContentPane.add(getPostProcessChk(), postProcessChkConstraints);
			jContentPane.add(getConstraintsPanel(),
					constraintsPanelConstraints);
		}
		return jContentPane;
	}

	/**
	 * This method initializes clusterMethodPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getClusterMethodPanel() {
		// Lays the three method buttons out in one row, at columns 0, 1 and 2, inside a titled
		// border.
		if (clusterMethodPanel == null) {
			GridBagConstraints methodBtn3Constraints = new GridBagConstraints();
			methodBtn3Constraints.gridx = 2;
			methodBtn3Constraints.fill = GridBagConstraints.HORIZONTAL;
			methodBtn3Constraints.anchor = GridBagConstraints.WEST;
			methodBtn3Constraints.insets = new Insets(3, 0, 15, 0);
			methodBtn3Constraints.gridy = 0;
			GridBagConstraints methodBtn2Constraints = new GridBagConstraints();
			methodBtn2Constraints.insets = new Insets(3, 5, 15, 105);
			methodBtn2Constraints.gridy = 0;
			methodBtn2Constraints.gridx = 1;
			GridBagConstraints methodBtn1Constraints = new GridBagConstraints();
			methodBtn1Constraints.insets = new Insets(5, 5, 15, 17);
			methodBtn1Constraints.gridy = 0;
			methodBtn1Constraints.fill = GridBagConstraints.HORIZONTAL;
			methodBtn1Constraints.anchor = GridBagConstraints.WEST;
			methodBtn1Constraints.gridx = 0;
			clusterMethodPanel = new JPanel();
			clusterMethodPanel.setName("clusterMethodPanel");
			clusterMethodPanel.setLayout(new GridBagLayout());
			clusterMethodPanel.setBorder(new TitledBorder(
					"Clustering Method"));
			clusterMethodPanel.add(getMethodBtn1(), methodBtn1Constraints);
			clusterMethodPanel.add(getMethodBtn2(), methodBtn2Constraints);
			clusterMethodPanel.add(getMethodBtn3(), methodBtn3Constraints);
		}
		return clusterMethodPanel;
	}

	private JRadioButton getMethodBtn1() {
		if (methodBtn1 == null) {
			methodBtn1 = new JRadioButton();
			methodBtn1.setText("Average (GAAC)");
			// Choosing average linkage forces Euclidean and disables cosine, so while this method
			// is selected the similarity type read by getCalcPreferences is always
			// DOT_PRODUCT_SIMILARITY.
			methodBtn1.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Selecting Euclidean first deselects cosine through the group, so disabling
					// cosine afterwards cannot leave a disabled button selected.
					vsmDotProdSimBtn.setSelected(true);
					vsmCosineSimBtn.setEnabled(false);
				}
			});
		}
		return methodBtn1;
	}

	private JPanel getButtonPane() {
		if (buttonPane == null) {
			buttonPane = new JPanel();
			// The getButtonPane call inside this line returns the panel assigned just above, so it
			// does not recurse; moving that assignment after this line would cause endless
			// recursion.
			buttonPane.setLayout(new BoxLayout(getButtonPane(), BoxLayout.X_AXIS));
			buttonPane.add(getCancelBtn(), null);
			buttonPane.add(getRunBtn(), null);
		}
		return buttonPane;
	}

	private JButton getCancelBtn() {
		if (cancelBtn == null) {
			cancelBtn = new JButton();
			cancelBtn.setText("Cancel");
			cancelBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Marks the dialog as cancelled; dispose ends the modal setVisible call in the
					// constructor.
					performClustering = false;
					dispose();
				}
			});
		}
		return cancelBtn;
	}

	private JButton getRunBtn() {
		if (runBtn == null) {
			runBtn = new JButton();
			runBtn.setText("run");
			runBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Marks the settings as confirmed before dispose releases the constructor's
					// blocking setVisible call.
					performClustering = true;
					dispose();
				}
			});
		}
		return runBtn;
	}

	private JRadioButton getMethodBtn2() {
		if (methodBtn2 == null) {
			methodBtn2 = new JRadioButton();
			methodBtn2.setText("Complete-Link");
			methodBtn2.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Complete-link allows cosine but leaves the current selection unchanged, so
					// Euclidean stays chosen until the user picks cosine.
					vsmCosineSimBtn.setEnabled(true);
				}
			});
		}
		return methodBtn2;
	}

	private JCheckBox getAdditionalChk() {
		if (additionalChk == null) {
			additionalChk = new JCheckBox();
			additionalChk.setText("show additional distribution charts");
		}
		return additionalChk;
	}

	private JPanel getSimilarityFuncPanel() {
		if (similarityFuncPanel == null) {
			// Places the three sub-panels side by side in one row: vector space in column 0,
			// betweenness boost in column 1 and semantic similarity in column 2.
			GridBagConstraints semSimPanelConstraints = new GridBagConstraints();
			semSimPanelConstraints.insets = new Insets(5, 3, 5, 5);
			semSimPanelConstraints.gridy = 0;
			semSimPanelConstraints.anchor = GridBagConstraints.NORTH;
			semSimPanelConstraints.ipadx = 57;
			semSimPanelConstraints.gridx = 2;
			GridBagConstraints bcBoostPanelConstraints = new GridBagConstraints();
			bcBoostPanelConstraints.insets = new Insets(5, 0, 5, 0);
			bcBoostPanelConstraints.gridy = 0;
			bcBoostPanelConstraints.fill = GridBagConstraints.NONE;
			bcBoostPanelConstraints.gridwidth = 1;
			bcBoostPanelConstraints.gridheight = 1;
			bcBoostPanelConstraints.ipadx = 71;
			bcBoostPanelConstraints.anchor = GridBagConstraints.NORTH;
			bcBoostPanelConstraints.gridx = 1;
			GridBagConstraints vsmSimPanelConstraints = new GridBagConstraints();
			vsmSimPanelConstraints.insets = new Insets(5, 3, 5, 2);
			vsmSimPanelConstraints.gridy = 0;
			vsmSimPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
			vsmSimPanelConstraints.anchor = GridBagConstraints.NORTH;
			vsmSimPanelConstraints.ipadx = 12;
			vsmSimPanelConstraints.gridx = 0;
			similarityFuncPanel = new JPanel();
			similarityFuncPanel
					.setBorder(new TitledBorder(
							"define similarity function"));
			similarityFuncPanel.setLayout(new GridBagLayout());
			similarityFuncPanel.add(getVSMSimPanel(),
					vsmSimPanelConstraints);
			similarityFuncPanel.add(getBCBoostPanel(),
					bcBoostPanelConstraints);
			similarityFuncPanel.add(getSemSimPanel(), semSimPanelConstraints);
		}
		return similarityFuncPanel;
	}

	private JPanel getVSMSimPanel() {
		if (vsmSimPanel == null) {
			// Puts the factor label and spinner in row 1, cosine in row 3 and Euclidean in row 5,
			// so the two similarity choices stack under the factor.
			GridBagConstraints vsmFacSpinConstraints = new GridBagConstraints();
			vsmFacSpinConstraints.gridx = 3;
			vsmFacSpinConstraints.fill = GridBagConstraints.HORIZONTAL;
			vsmFacSpinConstraints.gridwidth = 3;
			vsmFacSpinConstraints.gridy = 1;
			GridBagConstraints vsmDotProdSimBtnConstraints = new GridBagConstraints();
			vsmDotProdSimBtnConstraints.gridx = 1;
			vsmDotProdSimBtnConstraints.anchor = GridBagConstraints.WEST;
			vsmDotProdSimBtnConstraints.gridwidth = 5;
			vsmDotProdSimBtnConstraints.gridy = 5;
			GridBagConstraints vsmCosineSimBtnConstraints = new GridBagConstraints();
			vsmCosineSimBtnConstraints.gridx = 1;
			vsmCosineSimBtnConstraints.anchor = GridBagConstraints.WEST;
			vsmCosineSimBtnConstraints.gridwidth = 5;
			vsmCosineSimBtnConstraints.gridy = 3;
			GridBagConstraints vsmFactorLabelConstraints = new GridBagConstraints();
			vsmFactorLabelConstraints.gridwidth = 3;
			vsmFactorLabelConstraints.gridy = 1;
			vsmFactorLabelConstraints.anchor = GridBagConstraints.WEST;
			vsmFactorLabelConstraints.gridx = 0;
			vsmFactorLabel = new JLabel();
			vsmFactorLabel.setText("Factor:");
			vsmSimPanel = new JPanel();
			vsmSimPanel.setBorder(new TitledBorder(
					"Vector Space"));
			vsmSimPanel.setLayout(new GridBagLayout());
			vsmSimPanel.add(vsmFactorLabel, vsmFactorLabelConstraints);
			vsmSimPanel.add(getVSMCosineSimBtn(), vsmCosineSimBtnConstraints);
			vsmSimPanel
					.add(getVSMDotProdSimBtn(), vsmDotProdSimBtnConstraints);
			vsmSimPanel.add(getVsmFacSpin(), vsmFacSpinConstraints);
		}
		return vsmSimPanel;
	}

	private JPanel getBCBoostPanel() {
		if (bcBoostPanel == null) {
			
			// The checkbox and its text label share row 0, at columns 1 and 8. The two spinners
			// start at column 6 and span three columns, so the label sits over their right end.
			GridBagConstraints jBcBoostLabelConstraints = new GridBagConstraints();
			jBcBoostLabelConstraints.gridx = 8;
			jBcBoostLabelConstraints.gridy = 0;
			jBcBoostLabel = new JLabel();
			jBcBoostLabel.setText("BC boost");
			GridBagConstraints jBcBoostChkBxConstraints = new GridBagConstraints();
			jBcBoostChkBxConstraints.gridx = 1;
			jBcBoostChkBxConstraints.gridy = 0;
			GridBagConstraints bcBoostPwrSpinConstraints = new GridBagConstraints();
			bcBoostPwrSpinConstraints.gridx = 6;
			bcBoostPwrSpinConstraints.fill = GridBagConstraints.HORIZONTAL;
			bcBoostPwrSpinConstraints.gridwidth = 3;
			bcBoostPwrSpinConstraints.gridy = 4;
			GridBagConstraints bcBoostSpinConstraints = new GridBagConstraints();
			bcBoostSpinConstraints.gridx = 6;
			bcBoostSpinConstraints.fill = GridBagConstraints.HORIZONTAL;
			bcBoostSpinConstraints.gridwidth = 3;
			bcBoostSpinConstraints.gridy = 1;
			GridBagConstraints bcPwLblConstraints = new GridBagConstraints();
			bcPwLblConstraints.gridx = 1;
			bcPwLblConstraints.gridy = 4;
			bcPwLbl = new JLabel();
			bcPwLbl.setText("Power");
			// The power and factor labels start disabled, as do both spinners in their getters, so
			// the checkbox is the only control here the user can change.
			bcPwLbl.setEnabled(false);
			GridBagConstraints bcFacLabelConstraints = new GridBagConstraints();
			bcFacLabelConstraints.gridx = 1;
			bcFacLabelConstraints.anchor = GridBagConstraints.WEST;
			bcFacLabelConstraints.fill = GridBagConstraints.NONE;
			bcFacLabelConstraints.gridy = 1;
			bcFacLabel = new JLabel();
			bcFacLabel.setText("Factor:");
			bcFacLabel.setEnabled(false);
			bcBoostPanel = new JPanel();
			bcBoostPanel.setBorder(new TitledBorder(
					"Betweenness Boost"));
			bcBoostPanel.setLayout(new GridBagLayout());
			bcBoostPanel.add(bcFacLabel, bcFacLabelConstraints);
			bcBoostPanel.add(bcPwLbl, bcPwLblConstraints);
			bcBoostPanel.add(getBcBoostSpin(), bcBoostSpinConstraints);
			bcBoostPanel.add(getBcBoostPwrSpin(), bcBoostPwrSpinConstraints);
			bcBoostPanel.add(getJBcBoostChkBx(), jBcBoostChkBxConstraints);
			bcBoostPanel.add(jBcBoostLabel, jBcBoostLabelConstraints);
		}
		return bcBoostPanel;
	}

	private JPanel getSemSimPanel() {
		if (semSimPanel == null) {
			// Column 1 holds the factor label, the ontology combo box and the list below it.
			// Column 3 holds the factor spinner and the buttons stacked beside the list.
			GridBagConstraints semSimSpinConstraints = new GridBagConstraints();
			semSimSpinConstraints.gridx = 3;
			semSimSpinConstraints.fill = GridBagConstraints.HORIZONTAL;
			semSimSpinConstraints.gridy = 0;
			GridBagConstraints semSimRemoveBtnConstraints = new GridBagConstraints();
			semSimRemoveBtnConstraints.gridx = 3;
			semSimRemoveBtnConstraints.insets = new Insets(10, 0, 0, 0);
			semSimRemoveBtnConstraints.gridy = 2;
			GridBagConstraints semSimDownBtnConstraints = new GridBagConstraints();
			semSimDownBtnConstraints.gridx = 3;
			semSimDownBtnConstraints.gridy = 5;
			GridBagConstraints semSimUpBtnConstraints = new GridBagConstraints();
			semSimUpBtnConstraints.gridx = 3;
			semSimUpBtnConstraints.insets = new Insets(20, 0, 0, 0);
			semSimUpBtnConstraints.gridy = 4;
			GridBagConstraints semSimAddBtnConstraints = new GridBagConstraints();
			semSimAddBtnConstraints.gridx = 3;
			semSimAddBtnConstraints.gridy = 1;
			GridBagConstraints semSimCmbBxConstraints = new GridBagConstraints();
			semSimCmbBxConstraints.fill = GridBagConstraints.BOTH;
			semSimCmbBxConstraints.gridy = 1;
			semSimCmbBxConstraints.weightx = 1.0;
			semSimCmbBxConstraints.gridx = 1;
			GridBagConstraints semSimListConstraints = new GridBagConstraints();
			semSimListConstraints.fill = GridBagConstraints.BOTH;
			semSimListConstraints.gridy = 2;
			semSimListConstraints.weightx = 1.0;
			semSimListConstraints.weighty = 1.0;
			semSimListConstraints.gridheight = 4;
			semSimListConstraints.ipady = 75;
			semSimListConstraints.ipadx = 1;
			semSimListConstraints.insets = new Insets(10, 0, 0, 0);
			semSimListConstraints.gridwidth = 2;
			semSimListConstraints.gridx = 1;
			GridBagConstraints semSimFacLabelConstraints = new GridBagConstraints();
			semSimFacLabelConstraints.gridx = 1;
			semSimFacLabelConstraints.anchor = GridBagConstraints.WEST;
			semSimFacLabelConstraints.gridy = 0;
			semSimFacLabel = new JLabel();
			semSimFacLabel.setText("Factor:");
			semSimPanel = new JPanel();
			semSimPanel.setBorder(new TitledBorder(
					"semantic similarity"));
			semSimPanel.setLayout(new GridBagLayout());
			semSimPanel.add(semSimFacLabel, semSimFacLabelConstraints);
			semSimPanel.add(getSemSimList(), semSimListConstraints);
			semSimPanel.add(getSemSimCmbBx(), semSimCmbBxConstraints);
			semSimPanel.add(getSemSimAddBtn(), semSimAddBtnConstraints);
			semSimPanel.add(getSemSimUpBtn(), semSimUpBtnConstraints);
			semSimPanel.add(getSemSimDownBtn1(), semSimDownBtnConstraints);
			semSimPanel.add(getSemSimRemoveBtn(), semSimRemoveBtnConstraints);
			semSimPanel.add(getSemSimSpin(), semSimSpinConstraints);
		}
		return semSimPanel;
	}

	private JList getSemSimList() {
		if (semSimList == null) {
			// Holds plain ontology names; getCalcPreferences casts each element back to String.
			semSimListModel = new DefaultListModel<String>();
			semSimList = new JList<String>(semSimListModel);
		}
		return semSimList;
	}

	private JRadioButton getVSMCosineSimBtn() {
		if (vsmCosineSimBtn == null) {
			vsmCosineSimBtn = new JRadioButton();
			vsmCosineSimBtn.setText("cosine similarity");
		}
		return vsmCosineSimBtn;
	}

	private JRadioButton getVSMDotProdSimBtn() {
		if (vsmDotProdSimBtn == null) {
			vsmDotProdSimBtn = new JRadioButton();
			// getCalcPreferences maps this button to DOT_PRODUCT_SIMILARITY.
			vsmDotProdSimBtn.setText("Euclidean distance");
		}
		return vsmDotProdSimBtn;
	}

	/**
	 * the post-processing checkbox, always disabled
	 */
	private JCheckBox getPostProcessChk() {
		if (postProcessChk == null) {
			postProcessChk = new JCheckBox();
			postProcessChk.setText("post-process clustering");
			postProcessChk.setEnabled(false);
		}
		return postProcessChk;
	}

	private JComboBox getSemSimCmbBx() {
		if (semSimCmbBx == null) {
			semSimCmbBx = new JComboBox<String>();
			// Fills the choices from ExternalOntoHandler.getAvailableOntologies in the order it
			// returns them.
			for (String ontoName : ExternalOntoHandler
					.getAvailableOntologies()) {
				semSimCmbBx.addItem(ontoName);
			}
			// Preselects the first ontology. With no ontologies, setSelectedIndex(0) throws
			// IllegalArgumentException and the dialog cannot be built.
			semSimCmbBx.setSelectedIndex(0);
		}
		return semSimCmbBx;
	}

	private JButton getSemSimAddBtn() {
		if (semSimAddBtn == null) {
			semSimAddBtn = new JButton();
			semSimAddBtn.setText("add");
			semSimAddBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Inserts at the top, so the newest choice comes first: adding A then B gives
					// the list B, A, and getCalcPreferences returns {B, A}. The same name can be
					// added more than once.
					semSimListModel.add(0, semSimCmbBx.getSelectedItem());
				}
			});
		}
		return semSimAddBtn;
	}

	private JButton getSemSimUpBtn() {
		if (semSimUpBtn == null) {
			semSimUpBtn = new JButton();
			semSimUpBtn.setText("up");
		}
		return semSimUpBtn;
	}

	private JButton getSemSimDownBtn1() {
		if (semSimDownBtn1 == null) {
			semSimDownBtn1 = new JButton();
			semSimDownBtn1.setText("down");
		}
		return semSimDownBtn1;
	}

	private JButton getSemSimRemoveBtn() {
		if (semSimRemoveBtn == null) {
			semSimRemoveBtn = new JButton();
			semSimRemoveBtn.setText("remove");
		}
		return semSimRemoveBtn;
	}
	
	/**
	 * This method initializes constraintsPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getConstraintsPanel() {
		if (constraintsPanel == null) {
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.gridy = 1;
			GridBagConstraints labelConstraints = new GridBagConstraints();
			labelConstraints.gridx = 0;
			labelConstraints.anchor = GridBagConstraints.WEST;
			labelConstraints.gridy = 1;
			GridBagConstraints keepDocsBcLabelConstraints = new GridBagConstraints();
			keepDocsBcLabelConstraints.gridx = 0;
			GridBagConstraints topTermsSpinnerConstraints = new GridBagConstraints();
			topTermsSpinnerConstraints.gridx = 1;
			topTermsSpinnerConstraints.ipadx = 50;
			topTermsSpinnerConstraints.gridy = 0;
			GridBagConstraints topTermsChkBxConstraints = new GridBagConstraints();
			topTermsChkBxConstraints.gridx = 0;
			topTermsChkBxConstraints.anchor = GridBagConstraints.WEST;
			topTermsChkBxConstraints.gridy = 0;
			constraintsPanel = new JPanel();
			constraintsPanel.setBorder(new TitledBorder(
					"Constraints"));
			constraintsPanel.setLayout(new GridBagLayout());
			constraintsPanel.add(getTopTermsChkBx(), topTermsChkBxConstraints);
			constraintsPanel.add(getTopTermsSpinner(), topTermsSpinnerConstraints);
		}
		return constraintsPanel;
	}

	/**
	 * This method initializes topTermsChkBx
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getTopTermsChkBx() {
		if (topTermsChkBx == null) {
			topTermsChkBx = new JCheckBox();
			topTermsChkBx.setText("only use Top N terms");
			topTermsChkBx
					.addItemListener(new java.awt.event.ItemListener() {
						public void itemStateChanged(java.awt.event.ItemEvent e) {
							// The spinner is enabled only while the box is ticked, and
							// getCalcPreferences reads its value only in that case as well.
							if (e.getStateChange() == ItemEvent.SELECTED) {
								topTermsSpinner.setEnabled(true);
							} else if (e.getStateChange() == ItemEvent.DESELECTED) {
								topTermsSpinner.setEnabled(false);
							}
						}
					});
		}
		return topTermsChkBx;
	}
	/**
	 * This method initializes topTermsSpinner
	 * 
	 * @return javax.swing.JSpinner
	 */
	private JSpinner getTopTermsSpinner() {
		if (topTermsSpinner == null) {
			// Starts at 200 terms, allows 1 to MAX_TERM_COUNT and steps by 10, so from 200 the
			// arrows go to 210 or 190.
			topTermsSpinner = new JSpinner(new SpinnerNumberModel(200, 1, MAX_TERM_COUNT, 10));
			topTermsSpinner.setEnabled(true);
		}	
		return topTermsSpinner;
	}
	
	private JSpinner getSemSimSpin() {
		if (semSimSpin == null) {
			// The 0.01 step makes Java choose the all-double constructor, so the model holds
			// Double values from 0.0 to 1.0, starting at 0.0.
			semSimSpin = new JSpinner(new SpinnerNumberModel(0,
					0, 1, 0.01));
		}
		return semSimSpin;
	}

	private JSpinner getBcBoostSpin() {
		if (bcBoostSpin == null) {
			bcBoostSpin = new JSpinner(new SpinnerNumberModel(0,
					0, 1, 0.01));
		}
		// This call sits outside the null check, so every call to this getter disables the spinner
		// again, not only the first.
		bcBoostSpin.setEnabled(false);
		return bcBoostSpin;
	}

	private JSpinner getBcBoostPwrSpin() {
		if (bcBoostPwrSpin == null) {
			// Integer model from 1 to 10, read with intValue as bcPower; because it is disabled,
			// the user cannot move it from its starting value of 1.
			bcBoostPwrSpin = new JSpinner(new SpinnerNumberModel(1,
					1, 10, 1));
		}
		bcBoostPwrSpin.setEnabled(false);
		return bcBoostPwrSpin;
	}

	private JSpinner getVsmFacSpin() {
		if (vsmFacSpin == null) {
			// Double model from 0.01 to 1.0, starting at 1.0; the minimum rules out a zero factor.
			vsmFacSpin = new JSpinner(new SpinnerNumberModel(1,
					0.01, 1, 0.01));
		}
		return vsmFacSpin;
	}


	/**
	 * Only meaningful after the constructor returns: true only if the run button closed the
	 * dialog.
	 */
	public boolean isPerformClustering() {
		return performClustering;
	}

	/**
	 * Reads the current control values into a new CalcPreferences on each call. It does not check
	 * performClustering, and it can run after dispose because it reads only component state held
	 * in the fields.
	 */
	public CalcPreferences getCalcPreferences() {
		CalcPreferences newParams = new CalcPreferences();

		// The group keeps exactly one method button selected, starting with methodBtn1, so one
		// branch always sets clusterAlgo.
		if (methodBtn1.isSelected()) {
			newParams.clusterAlgo = CalcPreferences.ClusterAlgos.GAAC;
		} else if (methodBtn2.isSelected()) {
			newParams.clusterAlgo = CalcPreferences.ClusterAlgos.COMPLETE_LINK;
		} else if (methodBtn3.isSelected()) {
			newParams.clusterAlgo = CalcPreferences.ClusterAlgos.GAAC_THRES;
		}
		
		newParams.vsmFactor = ((SpinnerNumberModel) vsmFacSpin.getModel())
		.getNumber().doubleValue();
		
		// Cosine can be selected only after complete-link has enabled it; under GAAC this branch
		// is never taken.
		if (vsmCosineSimBtn.isSelected()) {
			newParams.vsmSimType = VSMTermDistance.vsmSimTypes.COSINE_SIMILARITY;
		} else if (vsmDotProdSimBtn.isSelected()) {
			newParams.vsmSimType = VSMTermDistance.vsmSimTypes.DOT_PRODUCT_SIMILARITY;
		}
		
		newParams.bcBoostFactor = ((SpinnerNumberModel) bcBoostSpin.getModel())
		.getNumber().doubleValue();
		
		// Read as an int because the power spinner uses an integer model.
		newParams.bcPower = ((SpinnerNumberModel) bcBoostPwrSpin.getModel())
					.getNumber().intValue();

		// The final boost factor depends only on the checkbox: ticked gives 0.1, unticked gives 0.
		newParams.bcBoostFactor = jBcBoostChkBx.isSelected() ? 0.1 : 0;
		
		newParams.semSimFactor = ((SpinnerNumberModel) semSimSpin
				.getModel()).getNumber().doubleValue();

		// Copies the list in display order, newest addition first; an empty list gives an empty
		// array, not null.
		String[] semSimOntos = new String[semSimList.getModel().getSize()];
		for (int i = 0; i < semSimOntos.length; i++) {
			semSimOntos[i] = (String) semSimList.getModel().getElementAt(i);
		}
		newParams.semSimOntos = semSimOntos;

		newParams.showAdditionalCharts = additionalChk.isSelected();
		
		// When the box is unticked, numberOfTerms keeps whatever value CalcPreferences gives it on
		// construction.
		if (topTermsChkBx.isSelected()) {
			newParams.numberOfTerms = ((SpinnerNumberModel)topTermsSpinner.getModel()).getNumber().intValue();
		}

		LOG.debug(newParams.toString());

		return newParams;
	}

	/**
	 * This method initializes methodBtn3	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getMethodBtn3() {
		// No listener is attached, so selecting this method leaves the vector-space buttons as the
		// previous method set them.
		if (methodBtn3 == null) {
			methodBtn3 = new JRadioButton();
			methodBtn3.setText("Average (variable cluster count)");
		}
		return methodBtn3;
	}

	/**
	 * This method initializes jBcBoostChkBx	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJBcBoostChkBx() {
		// Created without text; the "BC boost" label placed beside it in getBCBoostPanel describes
		// it.
		if (jBcBoostChkBx == null) {
			jBcBoostChkBx = new JCheckBox();
		}
		return jBcBoostChkBx;
	}

}
