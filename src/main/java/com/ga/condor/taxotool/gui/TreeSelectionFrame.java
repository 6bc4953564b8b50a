package com.ga.condor.taxotool.gui;

import com.ga.condor.taxotool.model.TaxNode;
import com.ga.condor.taxotool.model.Taxonomy;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Frame that shows a fetched taxonomy as an editable tree, allows replacing text in its node names and applies it
 * to the main application.
 * 
 * @see com.ga.condor.taxotool.gui.TaxoToolGUI
 */
public class TreeSelectionFrame extends JFrame {

    private static final long serialVersionUID = 1L;
    private final TaxoToolGUI taxoTool;

    private Taxonomy taxonomy;
    private final JTree taxonomyTree = new JTree();
    private final JTextField txtFindText = new JTextField();
    private final JTextField txtReplaceTextWith = new JTextField();
    private final JButton btnReplace = new JButton("Replace all in text");

    private final JProgressBar progressBar = new JProgressBar();
    private final JLabel lblInfo = new JLabel("Info");

    private final JButton btnApplyGroups = new JButton("Apply Tree");

    public TreeSelectionFrame(final TaxoToolGUI taxoTool, final String name) {
        this.taxoTool = taxoTool;
        // The tree starts with no model; addFetchedContent installs the taxonomy later, once the
        // worker delivers it.
        this.taxonomyTree.setModel(null);
        this.taxonomyTree.setEditable(true);
        this.initGUI();
        this.setEnabled(true);
        this.setTitle(name);
    }

    private void initGUI() {
        this.setLayout(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(5, 5, 5, 5);

        c.gridx = 0;
        c.gridy = 2;
        // The tree spans four grid columns and takes all extra space (weights 1.0), so resizing
        // the frame grows only the tree.
        c.gridwidth = 4;
        c.weighty = 1.0;
        c.weightx = 1.0;
        this.add(new JScrollPane(this.taxonomyTree), c);

        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 0.0;
        c.weighty = 0.0;

        // The grid row 3 values set here are overwritten by the row 4 assignment below before any
        // component is added, so row 3 stays empty.
        c.gridx = 0;
        c.gridy = 3;
        c.weighty = 0.0;
        c.gridwidth = 4;

        c.gridx = 0;
        c.gridy = 4;
        this.add(this.getReplacePanel(), c);

        c.gridx = 0;
        c.gridy = 5;
        this.add(new JSeparator(SwingConstants.HORIZONTAL), c);

        // footer panel
        c.gridwidth = 4;
        c.gridx = 0;
        c.gridy = 6;
        this.add(this.getFooterPanel(), c);

        this.addActionListeners();

        this.pack();
        this.setLocationRelativeTo(null);
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // This title is replaced by the name passed to the constructor, because setTitle(name)
        // runs after initGUI returns.
        this.setTitle("Get information from Wikipedia category");
        // A JFrame is not modal, so setVisible returns at once and the constructor goes on to
        // setTitle.
        this.setVisible(true);
    }

    /**
     * Creates the human-readable form containing the progress bar. This panel displays the progress of the category
     * fetching process
     * 
     * @return the footer panel
     */
    private JPanel getFooterPanel() {
        final JPanel footerPanel = new JPanel();
        footerPanel.setLayout(new GridBagLayout());
        final GridBagConstraints fc = new GridBagConstraints();
        fc.fill = GridBagConstraints.HORIZONTAL;
        fc.insets = new Insets(0, 2, 0, 2);
        footerPanel.add(this.progressBar, fc);

        fc.gridx = 1;
        fc.gridwidth = 2;
        fc.weightx = 1;
        footerPanel.add(this.lblInfo, fc);

        fc.weightx = 0;
        fc.gridx = 4;
        footerPanel.add(this.btnApplyGroups, fc);
        return footerPanel;
    }

    /**
     * Adds the functionality the certain buttons in the GUI.
     */
    private void addActionListeners() {
        this.btnReplace.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                final String toFind = TreeSelectionFrame.this.txtFindText.getText();
                final String replaceWith = TreeSelectionFrame.this.txtReplaceTextWith.getText();
                // An empty search pattern would match at every position, so it is turned away
                // before any node is touched.
                if (toFind.isEmpty()) {
                    JOptionPane.showMessageDialog(TreeSelectionFrame.this, "Please enter a string to look for");
                    return;
                }
                TreeSelectionFrame.this.replaceTextInNodes(toFind, replaceWith);
            }
        });

        this.btnApplyGroups.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                // Passes the tree as it now stands, including any find and replace edits, to the
                // main application.
                TreeSelectionFrame.this.taxoTool.updateExtendingTaxonomy(TreeSelectionFrame.this.taxonomy);
                TreeSelectionFrame.this.dispose();
            }
        });
    }

    /**
     * Gets the reference to the main application panel
     * 
     * @return the main application frame
     */
    public TaxoToolGUI getTaxoToolGUI() {
        return this.taxoTool;
    }

    /**
     * Replace a string in nodes and refresh the tree.
     * 
     * @param textToFind
     *            the string that should be replaced
     * @param replaceWith
     *            the string with which it should be replaced
     */
    private void replaceTextInNodes(final String textToFind, final String replaceWith) {
        for (final TaxNode node : this.taxonomy.getAllNodes()) {
            // The search text and the replacement are taken literally by String.replace, so
            // characters like '.', '(' or '$' have no special meaning.
            // For example, with "_" replaced by " ", the name "New_York_" becomes "New York " and
            // trim() then gives "New York".
            node.setUserObject(node.getName().replace(textToFind, replaceWith).trim());
        }
        // The names are changed through setUserObject and not through the tree model, so the tree
        // is only revalidated and repainted here.
        this.taxonomyTree.revalidate();
        this.taxonomyTree.repaint();
        // Both fields are cleared after every replace, including the automatic replacement that
        // runs when content is loaded.
        this.txtFindText.setText("");
        this.txtReplaceTextWith.setText("");
    }

    /**
     * Creates the panel containing all the elements necessary to replace a text in all nodes. It contains two text
     * fields and a button.
     * 
     * @return the replace panel
     */
    private JPanel getReplacePanel() {
        final JPanel replacePanel = new JPanel();
        replacePanel.setLayout(new GridBagLayout());
        replacePanel.setBorder(new TitledBorder("Replace text"));
        final GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 2, 2, 2);
        replacePanel.add(new JLabel("Find: "), c);

        c.gridx = 1;
        c.weightx = 1;
        replacePanel.add(this.txtFindText, c);

        c.weightx = 0;
        c.gridx = 0;
        c.gridy = 1;
        replacePanel.add(new JLabel("Replace with: "), c);

        c.gridx = 1;
        c.weightx = 1;
        replacePanel.add(this.txtReplaceTextWith, c);

        c.weightx = 0;
        c.gridx = 2;
        c.gridy = 0;
        // The button spans both rows so that it sits beside the Find field and the Replace field.
        c.gridheight = 2;
        replacePanel.add(this.btnReplace, c);

        return replacePanel;
    }

    /**
     * Adds fetched content to this frame. This method is called by the worker after the fetching process is complete,
     * and should be called from inside the Event Dispatch Thread in order to avoid problems and overhead.
     * 
     * @param taxonomy
     *            the fetched taxonomy to show in the tree
     */
    public void addFetchedContent(final Taxonomy taxonomy) {
        this.taxonomy = taxonomy;
        this.taxonomyTree.removeAll();
        // Setting the model to null first makes the tree drop its previous model state, even when
        // the same taxonomy object is set again.
        this.taxonomyTree.setModel(null);
        this.taxonomyTree.setModel(this.taxonomy);
        // Underscores in node names are always turned into spaces when content is loaded.
        this.replaceTextInNodes("_", " ");
        this.taxonomyTree.revalidate();
    }

    /**
     * Sets the info message.
     * 
     * @param info
     *            the new info
     */
    public void setInfo(final String info) {
        this.lblInfo.setText(info);
    }

    /**
     * Sets the progress value and maximum.
     * 
     * @param pValue
     *            the progress value
     * @param pMaximum
     *            the maximum of the progress bar
     */
    public void setProgress(final int pValue, final int pMaximum) {
        this.progressBar.setValue(pValue);
        // The value is set before the maximum; if the value exceeds the old maximum, JProgressBar
        // clamps it to that maximum.
        this.progressBar.setMaximum(pMaximum);
    }

    /**
     * Sets the progress bar to indeterminate or determinate mode.
     * 
     * @param value
     *            true if indeterminate, else false
     */
    public void setProgressIndeterminate(final boolean value) {
        this.progressBar.setIndeterminate(value);
    }

    public void setFetchProgressFinished(final String infoMessage) {
        // The frame is re-enabled here; while the fetch runs it may have been disabled elsewhere.
        this.setEnabled(true);
        if (infoMessage == null) {
            this.lblInfo.setText("");
        } else {
            this.lblInfo.setText(infoMessage);
        }
        this.progressBar.setValue(0);
    }

    /**
     * Increases the progress bar.
     */
    public void increaseProgressBar() {
        // The value cannot go past the current maximum, so extra calls leave the bar full.
        this.progressBar.setValue(this.progressBar.getValue() + 1);
    }

}
