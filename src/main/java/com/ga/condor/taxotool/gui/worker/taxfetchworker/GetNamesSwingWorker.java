/*
 * Shows the selection frame, reads all stored content from the DB, and runs a
 * NameDetectorController over each text split into whitespace tokens. Each detected full name
 * string is counted across all texts in a sorted map. Every name then becomes a
 * TaxoGroupMemberModel with its count and a membership of -1. The models are passed to the frame
 * under the prefix "People". A ClassNotFoundException raised while building or running the
 * controller is only printed, so the frame then receives no result.
 */
package com.ga.condor.taxotool.gui.worker.taxfetchworker;

import com.ga.condor.people.PeopleConfiguration;
import com.ga.condor.people.crawler.NameDetectorController;
import com.ga.condor.people.model.NameModel;
import com.ga.condor.taxotool.gui.CheckboxSelectionFrame;
import com.ga.condor.taxotool.model.TaxoGroupMemberModel;

import java.sql.Connection;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

/**
 * This worker uses a {@link NameDetectorController} in order to retrieve people/names from the content stored in
 * the DB.
 */
public class GetNamesSwingWorker extends AbstractTaxoDataFetchWorker {

    private final Connection conn;

    public GetNamesSwingWorker(final CheckboxSelectionFrame groupCreationGUI, final Connection conn) {
        super(groupCreationGUI);
        this.conn = conn;

    }

    @Override
    protected Void doInBackground() throws Exception {
        groupCreationGUI.setVisible(true);

        Map<String, String> contentMap = null;

        /** Get the content of the webpages of interest from the content table. */
        this.groupCreationGUI.setInfo("Getting content from DB");

        this.groupCreationGUI.setProgressIndeterminate(true);
        // If the read fails, the error is shown and contentMap is empty.
        contentMap = this.getContentMapFromDB(contentMap, this.conn);

        try {
            this.groupCreationGUI.setInfo("Start extracting names.");
            final NameDetectorController nameDetectorController = new NameDetectorController(
                    new PeopleConfiguration("", true, false, "0", PeopleConfiguration.QUERY_TYPE.TOPIC_SEARCH));

            final Map<String, Integer> namesMap = new TreeMap<String, Integer>();

            for (final Entry<String, String> contentMapEntry : contentMap.entrySet()) {

                // Get the content of a certain webpage
                final String content = contentMapEntry.getValue();

                // The split uses a single whitespace character as the delimiter, so repeated
                // spaces give empty tokens: "a  b" becomes ["a", "", "b"].
                final Collection<NameModel> names = nameDetectorController.getNames(content.split("\\s"),
                        null, false);

                for (NameModel name : names) {
                    final String nameString = name.getFullNameString();
                    // A name seen for the first time starts at 1 and each later sighting adds one,
                    // so a name found in three places ends with 3.
                    Integer frequency = namesMap.get(nameString);
                    if (frequency == null) {
                        frequency = new Integer(1);
                    } else {
                        ++frequency;
                    }
                    namesMap.put(nameString, frequency);
                }

            }
            final Set<TaxoGroupMemberModel> fetchedNames = new HashSet<TaxoGroupMemberModel>();

            // TODO Make membership for root node configurable
            for (Entry<String, Integer> namesEntry : namesMap.entrySet()) {
                // Keys come from namesMap, so each distinct full name string yields exactly one
                // model, carrying its total count.
                fetchedNames.add(new TaxoGroupMemberModel(namesEntry.getKey(), namesEntry.getValue(), -1));
            }

            this.groupCreationGUI.setInfo("Inserting models");
            this.updateCandidatesAndFinishFetching(fetchedNames, "People");
        } catch (final ClassNotFoundException ee) {
            ee.printStackTrace();
        }

        return null;
    }

}
