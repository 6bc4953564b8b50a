/*
 * Lets the user give each dataset a positive integer weight in a modal dialog and collects the
 * weights in a map keyed by dataset id. The constructor first fills the map with weight 1 for
 * every dataset and then builds the GUI. The GUI method ends by showing the dialog, which blocks
 * because it is modal, so by the time the constructor returns the user has closed it and
 * getWeightMap holds the final weights. The combo box shows a dataset's stored weight, and only
 * the save button writes the text field into the map.
 */
package org.talberio.studio.tempdbmodifier.weighting;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.talberio.studio.db.DBDataset;

public class DatasetWeightDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	
	private final DBDataset[] datasets;
	/**
	 * Keyed by datasetId, so datasets with the same id share one entry; every value starts at 1.
	 */
	private Map<Integer, Integer> weightMap = new HashMap<Integer, Integer>();
	
	private final JComboBox cmbDatasetSelection = new JComboBox();
	private final JTextField txtWeight = new JTextField();
	private final JButton btnOK = new JButton("OK");
	
	public DatasetWeightDialog(JFrame _parent, DBDataset[] _activeDatasets) {
		super(_parent, "Weighting Datasets", true);
		
		this.datasets = _activeDatasets;
		// Must run before initGUI: the item listener reads this map while the items are added, and
		// initGUI does not return until the dialog is closed.
		initializeWeightMap();
		
		this.initGUI();
	}
	
	public Map<Integer, Integer> getWeightMap() {
		return weightMap;
	}

	private void initGUI() {
		JPanel pnlContent = new JPanel(new BorderLayout());
		
		JPanel pnlContentPane = new JPanel(new GridBagLayout());
		JButton btnSaveWeight = new JButton("Save weight");
		
		this.txtWeight.setPreferredSize(new Dimension(30, 25));
		
		// Registered before the items are added, so adding the first item, which the combo box
		// then selects, already fills the text field with that dataset's weight.
		this.cmbDatasetSelection.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent arg0) {
				if(arg0.getStateChange() == ItemEvent.SELECTED)
				{
					int datasetId = ((DBDataset)cmbDatasetSelection.getSelectedItem()).datasetId;
					txtWeight.setText(weightMap.get(datasetId) + "");
				}
			}
		});
		
		btnSaveWeight.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				String text = txtWeight.getText().trim();
				
				try
				{
					// Text such as "2.5" or an empty field throws NumberFormatException and is
					// reported in the catch below; a parsed 0 or negative value is refused by the
					// next check, so the map only holds values of at least 1.
					int weight = Integer.parseInt(text);
					
					if(weight <= 0) {
						JOptionPane.showMessageDialog(DatasetWeightDialog.this, "Please insert a weight value greater than 0.");
						return;
					}
					
					int datasetId = ((DBDataset)cmbDatasetSelection.getSelectedItem()).datasetId;
					weightMap.put(datasetId, weight);
				}
				catch(NumberFormatException e)
				{
					JOptionPane.showMessageDialog(DatasetWeightDialog.this, "Inserted text can not be parsed into a number.");
				}
			}
		});
		
		btnOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Closing does not save what is typed: a weight left in the text field without
				// pressing Save weight never reaches the map.
				DatasetWeightDialog.this.dispose();
			}
		});
		
		for(int i = 0; i < datasets.length; i++) {
			this.cmbDatasetSelection.addItem(datasets[i]);
		}
		
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.fill = GridBagConstraints.HORIZONTAL;
		
		c.gridx = 0;
		c.gridy = 0;
		pnlContentPane.add(new JLabel("Datasets: "), c);
		c.gridx = 1;
		c.gridwidth = 2;
		pnlContentPane.add(this.cmbDatasetSelection, c);
		
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		pnlContentPane.add(new JLabel("Weight: "), c);
		c.gridx = 1;
		pnlContentPane.add(this.txtWeight, c);
		c.gridx = 2;
		pnlContentPane.add(btnSaveWeight, c);
		
		pnlContent.add(pnlContentPane, BorderLayout.CENTER);
		pnlContent.add(btnOK, BorderLayout.SOUTH);
		
		
		this.setContentPane(pnlContent);
		this.setTitle("Weight datasets");
		this.pack();
		this.setLocationRelativeTo(null);
		this.setResizable(false);
		// The dialog is modal, so this call blocks until dispose, which keeps the constructor from
		// returning while the dialog is open.
		this.setVisible(true);
	}
	
	private void initializeWeightMap() {
		for (int i = 0; i < datasets.length; i++) {
			weightMap.put(datasets[i].datasetId, 1);
		}
	}
}
