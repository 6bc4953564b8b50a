package com.ga.condor.taxotool.gui;

import com.ga.condor.taxotool.db.TaxDBConnector;
import com.ga.condor.taxotool.model.Taxonomy;
import com.ga.condor.taxotool.model.TaxonomyProxy;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Modal dialog for loading or removing an existing taxonomy from the database.
 */
public class TaxoSelectionGUI extends JDialog {

    private static final long serialVersionUID = 1L;

    /** The combo box that allows to selected an existing taxonomy */
    private final JComboBox cmbTaxonomies = new JComboBox();

    /** The button to confirm that the selected taxonomy should be opened */
    private final JButton btnLoadTaxonomy = new JButton("Load Taxonomy");

    /** The button to remove an existing taxonomy from the repository */
    private final JButton btnRemoveTaxonomy = new JButton("Remove Taxonomy");

    /** The main application frame */
    private final TaxoToolGUI taxoTool;

    /**
     * Creates a new GUI for selecting an existing taxonomy
     * 
     * @param taxoTool
     *            The main application frame
     */
    public TaxoSelectionGUI(final TaxoToolGUI taxoTool) {
        // Passing true makes the dialog modal over the main frame, so the main frame takes no
        // input until this dialog is disposed.
        super(taxoTool, true);
        this.taxoTool = taxoTool;
        this.initGUI();
        // initGUI has already made the dialog visible, and with a modal dialog setVisible(true)
        // returns only after it closes, so this line runs after the dialog is gone.
        this.setEnabled(false);
    }

    /**
     * Initialize the GUI.
     */
    private void initGUI() {
        final JPanel taxoSelectionPanel = new JPanel(new BorderLayout());
        final TaxDBConnector dbConnector = TaxDBConnector.getInstance();
        try {
            // If the query fails, the stack trace is printed and the combo box stays empty, so
            // Load and Remove then only show the "no taxonomy selected" message.
            final Collection<TaxonomyProxy> names = dbConnector.getAvailableTaxonomies();
            for (final TaxonomyProxy name : names) {
                this.cmbTaxonomies.addItem(name);
            }
        } catch (final SQLException e) {
            e.printStackTrace();
        }
        taxoSelectionPanel.add(this.cmbTaxonomies, BorderLayout.WEST);
        taxoSelectionPanel.add(this.btnLoadTaxonomy, BorderLayout.CENTER);
        taxoSelectionPanel.add(this.btnRemoveTaxonomy, BorderLayout.EAST);
        this.add(taxoSelectionPanel);
        this.addActionListeners();
        this.pack();
        this.setTitle("Load taxonomy");
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setLocationRelativeTo(null);
        // This call blocks until the modal dialog is disposed, so everything needed afterwards
        // must be set up before it.
        this.setVisible(true);
    }

    /**
     * Add all necessary action listeners to the GUI components
     */
    private void addActionListeners() {
        this.btnLoadTaxonomy.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                try {
                    final Taxonomy taxonomy = TaxoSelectionGUI.this.getSelectedTaxonomy();
                    if (taxonomy == null) {
                        JOptionPane.showMessageDialog(TaxoSelectionGUI.this,
                                "There is no taxonomy selected to open.");
                        return;
                    }
                    // The full taxonomy is loaded before the frame is touched, so a SQLException
                    // leaves the main frame unchanged and the dialog open.
                    TaxoSelectionGUI.this.taxoTool.setExistingTaxonomy(taxonomy);
                    TaxoSelectionGUI.this.taxoTool.setInfoMessage("Loaded taxonomy '"
                            + taxonomy.getTaxonomyName() + "' from database.");
                    // A freshly loaded taxonomy matches the database, so it starts out marked as
                    // unchanged.
                    TaxoSelectionGUI.this.taxoTool.setTaxonomyChanged(false);
                    TaxoSelectionGUI.this.dispose();
                } catch (final SQLException e1) {
                    e1.printStackTrace();
                }
            }
        });

        this.btnRemoveTaxonomy.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                if (TaxoSelectionGUI.this.cmbTaxonomies.getSelectedItem() == null) {
                    JOptionPane.showMessageDialog(TaxoSelectionGUI.this,
                            "There is no taxonomy selected.");
                    return;
                }
                // Only an explicit OK counts as consent; No, Cancel and closing the prompt all
                // abort the removal.
                if (JOptionPane.showConfirmDialog(TaxoSelectionGUI.this,
                        "Are you sure you want to remove the selected taxonomy?") != JOptionPane.OK_OPTION) {
                    return;
                }
                final TaxonomyProxy selectedProxy = (TaxonomyProxy) TaxoSelectionGUI.this.cmbTaxonomies
                        .getSelectedItem();
                try {
                    // If deleting the row fails, the stack trace is printed but the entry is still
                    // removed from the combo box below, so the list can show less than the
                    // database holds.
                    TaxDBConnector.getInstance().removeTaxonomyWithID(selectedProxy.getId());
                } catch (final SQLException e1) {
                    e1.printStackTrace();
                }
                TaxoSelectionGUI.this.cmbTaxonomies
                        .removeItemAt(TaxoSelectionGUI.this.cmbTaxonomies.getSelectedIndex());
            }
        });
    }

    /**
     * Gets the selected taxonomy in fully loaded form from the {@link TaxDBConnector}
     * 
     * @return the selected taxonomy or 'null' if none is selected
     * @throws SQLException
     *             if loading the taxonomy from the database fails
     */
    private Taxonomy getSelectedTaxonomy() throws SQLException {
        final TaxonomyProxy selectedProxy = (TaxonomyProxy) TaxoSelectionGUI.this.cmbTaxonomies
                .getSelectedItem();
        if (selectedProxy == null) {
            return null;
        }
        // The combo box holds only lightweight proxies, so the full taxonomy is fetched here by id
        // on the default connection.
        return TaxDBConnector.getInstance().getTaxonomyById(selectedProxy.getId(),
                TaxDBConnector.getInstance().getDefaultConnection());
    }

}
