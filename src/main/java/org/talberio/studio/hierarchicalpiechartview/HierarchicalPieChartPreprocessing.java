/*
 * Builds a window that lists the taxonomies reported by the taxonomy database as check boxes and,
 * on Start, hands the given datasets and the ids of the checked taxonomies to a
 * PieChartPreprocessingWorker that drives this window's progress bar. Each check box carries its
 * taxonomy id in its component name, and getSelectedTaxonomies parses those names back into
 * integers. While a run is in progress the Start button stays disabled. A separate thread waits
 * for the worker and re-enables the button when the run ends.
 */
package org.talberio.studio.hierarchicalpiechartview;

import com.ga.condor.taxotool.db.TaxDBConnector;
import com.ga.condor.taxotool.model.TaxonomyProxy;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

import org.talberio.studio.db.DBDataset;
import org.talberio.studio.hierarchicalpiechartview.worker.PieChartPreprocessingWorker;

/**
 * A GUI to perform preprocessing on PieChart Datasets.
 * 
 *
 */
public class HierarchicalPieChartPreprocessing extends JFrame implements ActionListener {

    private static final long serialVersionUID = 1L;
    private final DBDataset[] datasets;
    private final List<JCheckBox> chkTaxonomies;
    private final JButton btnStart;
    private final JProgressBar progressBar;

    /**
     * Creates a preprocessing GUI, accepting a sequence of datasets to allow preprocessing, where possible.
     * 
     */
    public HierarchicalPieChartPreprocessing(final DBDataset[] datasets) {
        // All fields are set before initGUI, because building the taxonomy panel fills
        // chkTaxonomies and initGUI adds btnStart and progressBar.
        chkTaxonomies = new LinkedList<JCheckBox>();
        btnStart = new JButton("Start");
        progressBar = new JProgressBar();
        this.datasets = datasets;

        initGUI();
    }

    private void initGUI() {
        this.setLayout(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();

        c.insets = new Insets(2, 2, 2, 2);
        c.fill = GridBagConstraints.BOTH;

        final JLabel lblSelectTaxonomies = new JLabel("Select taxonomies to include: ");
        this.add(lblSelectTaxonomies, c);

        final JPanel pnlAvailableTaxonomies = this.getAvailableTaxonomiesPanel();
        c.gridy = 1;
        c.weightx = 1;
        // Later rows reset weighty to 0, so this scroll pane is the only row that takes extra
        // vertical space when the window grows.
        c.weighty = 0.7;
        final JScrollPane pnlScollable = new JScrollPane(pnlAvailableTaxonomies);
        this.add(pnlScollable, c);

        c.weighty = 0;
        c.anchor = GridBagConstraints.EAST;
        // Rows 2 and 3 hold nothing, and empty GridBagLayout rows take no height, so the button
        // sits right below the list.
        c.gridy = 4;
        this.add(btnStart, c);

        c.weightx = 1;
        c.gridy = 5;
        this.add(progressBar, c);

        btnStart.addActionListener(this);

        this.pack();
        this.setTitle("Extract View");
        this.setLocationRelativeTo(null);
        this.setVisible(true);
    }

    private JPanel getAvailableTaxonomiesPanel() {
        final JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        final List<TaxonomyProxy> taxonomies = new LinkedList<TaxonomyProxy>();
        try {
            // If this throws, the exception is only printed and the list stays empty, so the
            // window shows no check boxes and Start always reports an empty selection.
            taxonomies.addAll(TaxDBConnector.getInstance().getAvailableTaxonomies());
        } catch (final SQLException ex) {
            ex.printStackTrace();
        }

        final Iterator<TaxonomyProxy> taxonomiesIter = taxonomies.iterator();
        while (taxonomiesIter.hasNext()) {
            final TaxonomyProxy curTaxonomy = taxonomiesIter.next();
            final JCheckBox curTaxonomyBox = new JCheckBox();
            // The id is stored as the name so getSelectedTaxonomies can parse it back. The visible
            // text reads like "Name (42)".
            curTaxonomyBox.setName(curTaxonomy.getId() + "");
            curTaxonomyBox.setText(curTaxonomy.getName() + " (" + curTaxonomy.getId() + ")");
            panel.add(curTaxonomyBox);
            chkTaxonomies.add(curTaxonomyBox);
        }

        return panel;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(final ActionEvent ev) {
        // Only btnStart registers this listener here, so any other source is treated as an error.
        if (ev.getSource() == btnStart) {
            // Disabling first blocks a second click from starting a parallel run. The
            // empty-selection branch turns the button back on.
            btnStart.setEnabled(false);
            final List<Integer> selectedTaxonomies = this.getSelectedTaxonomies();

            if (selectedTaxonomies.size() == 0) {
                JOptionPane.showMessageDialog(this, "Please select at least one taxonomy.");
                btnStart.setEnabled(true);
                return;
            }
            final PieChartPreprocessingWorker worker =
                    new PieChartPreprocessingWorker(datasets, selectedTaxonomies, progressBar);
            btnStart.setEnabled(false);
            worker.execute();
            // worker.get() blocks until the worker finishes, so it runs on its own thread rather
            // than the event thread. The finally block re-enables Start whether the run succeeded
            // or threw, and a failure is only printed.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        worker.get();
                    } catch (final Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        btnStart.setEnabled(true);
                    }
                }
            }).start();
        } else
            throw new IllegalStateException("Unknown action for: " + ev.getSource().toString());
    }

    /**
     * The result follows check box order, which is the order the database returned the taxonomies.
     * It is empty when nothing is checked.
     */
    private List<Integer> getSelectedTaxonomies() {
        final List<Integer> selectedTaxonomies = new LinkedList<Integer>();
        final Iterator<JCheckBox> taxBoxesIter = chkTaxonomies.iterator();
        while (taxBoxesIter.hasNext()) {
            final JCheckBox curTestBox = taxBoxesIter.next();
            if (curTestBox.isSelected()) {
                selectedTaxonomies.add(Integer.parseInt(curTestBox.getName()));
            }
        }
        return selectedTaxonomies;
    }
}
