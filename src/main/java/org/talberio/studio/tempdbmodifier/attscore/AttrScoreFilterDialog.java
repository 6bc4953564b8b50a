/*
 * A modal dialog for filtering by a numeric attribute range. The user picks a field from the first
 * dataset's connection, and min and max are prefilled with that field's range across all datasets.
 * Filtering runs filterTempLinks on a background thread. isProcessing, set by that thread, makes
 * the window listener refuse to close the dialog until the work ends. Because the dialog is modal
 * and the constructor shows it, construction blocks the caller until the dialog is disposed.
 */
package org.talberio.studio.tempdbmodifier.attscore;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.talberio.studio.db.DBDataset;
import org.talberio.studio.tempdbmodifier.attscore.db.AttrScoreDBOperations;

public class AttrScoreFilterDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Only the first entry supplies the connection for the field list, so the array must not be
	 * empty; the whole array goes to the range queries and the filter.
	 */
	private final DBDataset[] datasets;
	private final AttrScoreDBOperations dbOperations = new AttrScoreDBOperations();
    
    private final JButton           btnFilter = new JButton("Start filtering.");
    private final JComboBox  cmbAttrSelection = new JComboBox();
    private final JTextField    txtMinValue   = new JTextField();
    private final JTextField    txtMaxValue   = new JTextField();
    
    /**
     * Set and cleared by the worker thread, and read by windowClosing to block closing.
     */
    private boolean isProcessing = false;

	public AttrScoreFilterDialog(JFrame parent, DBDataset[] datasets) {
		super(parent, "Filtering by attribute", true);
		this.datasets = datasets; 
		initGUI();
	}
    private void initGUI() {
        setLayout(new GridBagLayout());
        GridBagConstraints gridBagCons = new GridBagConstraints();
        // Row 0 holds an explanatory label spanning both columns with taller vertical insets.
        gridBagCons.insets = new Insets(10, 3, 10, 3);
        gridBagCons.weightx = 1;
        
        gridBagCons.fill = GridBagConstraints.HORIZONTAL;
        gridBagCons.gridwidth = 2;
        add(new JLabel("All nodes that are not within the given range will be removed."), gridBagCons);
        
        // Rows 1 to 3 put a fixed-width label in column 0 and a field in column 1 that takes the
        // extra width.
        gridBagCons.insets = new Insets(3, 3, 3, 3);
        gridBagCons.fill = GridBagConstraints.NONE;
        gridBagCons.gridwidth = 1;
        gridBagCons.gridy = 1;
        gridBagCons.weightx = 0;
        add(new JLabel("Select Attribute: "), gridBagCons);
        gridBagCons.fill = GridBagConstraints.HORIZONTAL;
        gridBagCons.gridx = 1;
        gridBagCons.weightx = 1;
        add(cmbAttrSelection, gridBagCons);
        
        gridBagCons.fill = GridBagConstraints.NONE;
        gridBagCons.gridx = 0;
        gridBagCons.gridy = 2;
        gridBagCons.weightx = 0;
        add(new JLabel("Min. Value:"), gridBagCons);
        gridBagCons.fill = GridBagConstraints.HORIZONTAL;
        gridBagCons.gridx = 1;
        gridBagCons.weightx = 1;
        add(txtMinValue, gridBagCons);
        
        gridBagCons.fill = GridBagConstraints.NONE;
        gridBagCons.gridx = 0;
        gridBagCons.gridy = 3;
        gridBagCons.weightx = 0;
        add(new JLabel("Max. Value:"), gridBagCons);
        gridBagCons.fill = GridBagConstraints.HORIZONTAL;
        gridBagCons.gridx = 1;
        gridBagCons.weightx = 1;
        add(txtMaxValue, gridBagCons);
        
        // The button spans both columns in row 4.
        gridBagCons.gridwidth = 2;
        gridBagCons.gridx = 0;
        gridBagCons.gridy = 4;
        add(btnFilter, gridBagCons);
        // The listeners are attached before the combo is filled, so adding the first field selects
        // it and fires the combo listener, which prefills min and max.
        addActionListeners();
        
        try {
          for(String field: dbOperations.getNummericFields(datasets[0].getConn()))
            cmbAttrSelection.addItem(field);
        } catch (SQLException e) {
          // On failure the combo stays empty but the dialog still opens.
          e.printStackTrace();
        }
        // closing is handled by the window listener, which refuses while processing
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setLocationRelativeTo(null);
        pack();
        // setVisible on a modal dialog blocks here until the dialog is disposed.
        setVisible(true);
    }
    private void addActionListeners() {
    	btnFilter.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The filter runs off the event thread so the dialog stays responsive while it
                // works.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            btnFilter.setEnabled(false);
                            isProcessing = true;
                            // Non-numeric text throws NumberFormatException, and an empty combo
                            // gives a null item. Neither is caught, but the finally block still
                            // re-enables the button and clears isProcessing.
                            double minValue = Double.parseDouble(txtMinValue.getText().trim());
                            double maxValue = Double.parseDouble(txtMaxValue.getText().trim());
                            String attrName = cmbAttrSelection.getSelectedItem().toString();
                            dbOperations.filterTempLinks(minValue, maxValue, attrName, datasets);
                        } catch (SQLException e1) {
                            e1.printStackTrace();
                        } finally {
                            btnFilter.setEnabled(true);
                            isProcessing = false;
                        }
                    }
                }).start();
            }
        });
        cmbAttrSelection.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Each selection change queries min and max over all datasets and writes them by
                // string concatenation; for example, 3.0 shows as "3.0".
                String attrName = cmbAttrSelection.getSelectedItem().toString();
                try { 
                    double minValue = dbOperations.getMinValue(datasets, attrName);
                    double maxValue = dbOperations.getMaxValue(datasets, attrName);
                    txtMinValue.setText(minValue + "");
                    txtMaxValue.setText(maxValue + "");
                } catch (SQLException e2) {
                    e2.printStackTrace();
                }
            }
        });
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent arg0) {
                // While filtering runs, a close attempt only shows a message and the dialog stays
                // open.
                if(isProcessing) {
                    JOptionPane.showMessageDialog(AttrScoreFilterDialog.this, 
                        "Can not close window while processing data");
                }
                else
                	AttrScoreFilterDialog.this.dispose();
            }
        });
    }
}
