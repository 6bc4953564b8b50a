/*
 * Counts, for each taxonomy id returned by getAvailableTaxonomyIDs, how often every leaf term and
 * its synonyms occur in the selected datasets' text. It stores those counts per taxonomy, then
 * writes a hierarchical view dataset from the reloaded taxonomy. All database work goes through
 * the connection of datasets[0]. The local tables are created or cleaned and the chosen taxonomies
 * copied before the per-taxonomy loop begins. The progress bar stays indeterminate during that
 * setup, then tracks taxonomies processed, and is reset to zero at the end.
 */
package org.talberio.studio.hierarchicalpiechartview.worker;

import com.ga.condor.taxotool.db.TaxDBConnector;
import com.ga.condor.taxotool.model.TaxNode;
import com.ga.condor.taxotool.model.Taxonomy;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import org.apache.commons.lang.StringUtils;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.hierarchicalpiechartview.db.TaxPreProcessingDBConnector;

/**
 * Utility class in order to count term occurrences.
 * The occurences are used to calculate a weight and finally
 * the pie chart visualization
 */
public class PieChartPreprocessingWorker extends SwingWorker<Void, Void> {

    private final JProgressBar progressBar;
    private final DBDataset[] datasets;
    private final List<Integer> originalTaxonomyIDs;

    public PieChartPreprocessingWorker(DBDataset[] datasets, List<Integer> originalTaxonomyIDs, JProgressBar progressBar) {
        // An empty array is rejected here because doInBackground reads the connection of
        // datasets[0].
        if (datasets.length == 0) {
            throw new IllegalStateException("At least one dataset is required!");
        }

        this.progressBar = progressBar;
        this.datasets = datasets;
        this.originalTaxonomyIDs = originalTaxonomyIDs;
    }

    @Override
    protected Void doInBackground() throws Exception {
        progressBar.setIndeterminate(true);

        final TaxPreProcessingDBConnector taxPpconnector = TaxPreProcessingDBConnector.getInstance(datasets[0].getConn());

        taxPpconnector.createAndCleanTaxonomyTables();                                 // create tables if needed and delete old data

        taxPpconnector.copySelectedTaxonomiesIntoLocalDatabase(originalTaxonomyIDs);   // copy basic taxonomy structure (without references or other additional stuff) from original tables
                                                                                       // into the local pie chart view tables

        List<Integer> availableTaxonomyIDS = taxPpconnector.getAvailableTaxonomyIDs(); // which taxonomies exists according to the original tables?

        int i = 0;
        progressBar.setIndeterminate(false);
        for (int taxonomyID : availableTaxonomyIDS) {                                  // foreach taxonomy ...
            i++;

            progressBar.setString("Progressing selected datasets");
            progressBar.setMaximum(availableTaxonomyIDS.size());
            // i is already incremented, so the bar shows the taxonomy being processed as i of the
            // list size.
            progressBar.setValue(i);

            final Taxonomy tax = TaxDBConnector.getInstance().getTaxonomyById(taxonomyID, datasets[0].getConn());
            final Map<String, List<TaxNode>> leafNodeTaxMap = tax.getLeafNodeMap();

            // Every list of strings in this map is scanned against the same leaf map, so counts
            // from all selected datasets add up in the in-memory nodes.
            final Map<Integer, List<String>> text_contentIDToContentStringMap = taxPpconnector.getContentMap(datasets);         // get the content for the selected content ids
            for (List<String> texts : text_contentIDToContentStringMap.values()) {  // foreach content ...
                for (String documentText : texts) {
                    countOccurenceForAllLeafNodes(leafNodeTaxMap, documentText);    // count occurences for taxnodes terms
                }
            }

            // Counters are written per group of leaf nodes only after all texts have been scanned.
            for (List<TaxNode> leafNodes : leafNodeTaxMap.values()) {
                TaxDBConnector.getInstance().updateNodeCounterValue(leafNodes, datasets[0].getConn(), taxonomyID);
            }

            // The taxonomy is read again after the counter update, and that fresh copy is what the
            // view dataset is built from.
            final Taxonomy updatedTax = TaxDBConnector.getInstance().getTaxonomyById(taxonomyID, datasets[0].getConn());
            TaxDBConnector.getInstance().writeHierchicalViewDataset(updatedTax, datasets[0].getConn(), datasets);
        }

        progressBar.setValue(0);
        return null;
    }

    private void countOccurenceForAllLeafNodes(Map<String, List<TaxNode>> leafNodeTaxMap, String documentText) {

        // Lowercasing both sides makes matching case-insensitive.
        documentText = documentText.toLowerCase();
        final Set<Entry<String, List<TaxNode>>> entrySet = leafNodeTaxMap.entrySet();
        for (Entry<String, List<TaxNode>> entry : entrySet) {
            final String taxnodeText = entry.getKey().toLowerCase();
            // The term must be surrounded by single spaces, so a word at the very start or end of
            // the text, or next to punctuation, is not counted. Adjacent repeats share a space, so
            // in "x a a y" the term "a" counts once.
            final int occurences = StringUtils.countMatches(documentText, " " + taxnodeText + " ");

            final List<TaxNode> taxNodes = entry.getValue();
            // Every node sharing this term text receives the same term count, while synonym counts
            // are added per node.
            for (TaxNode taxnode : taxNodes) {
                taxnode.increaseNodeCounter(occurences);

                for (String synonym : taxnode.getSynonyms()) {
                    final int countSynoymMatches = StringUtils.countMatches(documentText, " " + StringUtils.lowerCase(synonym) + " ");
                    taxnode.increaseNodeCounter(countSynoymMatches);
                }
            }


        }

    }
}
