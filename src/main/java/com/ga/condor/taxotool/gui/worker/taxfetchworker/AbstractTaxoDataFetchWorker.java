package com.ga.condor.taxotool.gui.worker.taxfetchworker;

import com.ga.condor.taxotool.db.DBContentConnector;
import com.ga.condor.taxotool.gui.CheckboxSelectionFrame;
import com.ga.condor.taxotool.gui.TreeSelectionFrame;
import com.ga.condor.taxotool.model.TaxoGroupMemberModel;
import com.ga.condor.taxotool.model.Taxonomy;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * An abstract general fetch worker that delivers the common methods to all the different operation implementations
 */
public abstract class AbstractTaxoDataFetchWorker extends SwingWorker<Void, Void> {

    /** The GUI component used for the GroupCreationGUI */
    protected CheckboxSelectionFrame groupCreationGUI = null;

    /** The treeSelectionFrame */
    protected TreeSelectionFrame treeSelectionFrame = null;

    /**
     * Instantiates a new fetch worker for the {@link AbstractTaxoDataFetchWorker} operations.
     * 
     * @param groupCreationGUI
     *            the main frame from which the operation originated and where the result will be inserted
     */
    protected AbstractTaxoDataFetchWorker(final CheckboxSelectionFrame groupCreationGUI) {
        this.groupCreationGUI = groupCreationGUI;
    }

    /**
     * Instantiates a new abstract tax data fetch worker.
     * 
     * @param treeSelectionFrame
     *            the tree selection frame
     */
    protected AbstractTaxoDataFetchWorker(final TreeSelectionFrame treeSelectionFrame) {
        this.treeSelectionFrame = treeSelectionFrame;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.SwingWorker#doInBackground()
     */
    @Override
    protected abstract Void doInBackground() throws Exception;

    /**
     * Update content in GUI and finish fetching.
     * 
     * @param fetchedCandidates
     *            the fetched content as list of {@link TaxoGroupMemberModel}s
     * @param prefix
     *            the prefix with which the elements are supposed to be grouped together in the view
     */
    protected void updateCandidatesAndFinishFetching(final Collection<TaxoGroupMemberModel> fetchedCandidates,
            final String prefix) {
        this.groupCreationGUI.addFetchedContent(fetchedCandidates, prefix);
        this.groupCreationGUI.setFetchProgressFinished("Finished fetching");
        this.groupCreationGUI.setProgressIndeterminate(false);
        // Setting both the value and the maximum to 0 leaves an empty bar once indeterminate mode
        // is turned off.
        this.groupCreationGUI.setProgress(0, 0);
    }

    /**
     * Usable only by workers built with a TreeSelectionFrame; the content is shown first, and then
     * the progress display is reset.
     */
    protected void updateCandidatesAndFinishFetching(final Taxonomy taxonomy) {
        this.treeSelectionFrame.addFetchedContent(taxonomy);
        this.treeSelectionFrame.setFetchProgressFinished("Finished fetching");
        this.treeSelectionFrame.setProgressIndeterminate(false);
        this.treeSelectionFrame.setProgress(0, 0);
    }

    /**
     * If the query fails, the error is shown to the user and an empty map is returned.
     */
    protected Map<String, String> getContentMapFromDB(Map<String, String> contentMap, final Connection conn) {

        /** Get the content of the webpages of interest from the content table. */
        try {
            contentMap = DBContentConnector.getConentMapForDataset(conn);
        } catch (final SQLException sqle) {
            sqle.printStackTrace();
            JOptionPane.showMessageDialog(this.groupCreationGUI, "Could not read the content from the database: " + sqle.getMessage());
            contentMap = new HashMap<String, String>();
        }
        return contentMap;

    }

}
