/*
 * Opens the fetched-network overview in a window of its own from a standalone launcher. It passes
 * in an observer that prints each dataset handed back to it.
 */
package com.sytenia.remotefetcher.client.remote;

import com.belvetor.remotefetcher.client.gui.fetchednetworks.FetchedNetworkOverview;
import com.belvetor.remotefetcher.client.gui.fetchednetworks.IFetchedNetworkObserver;
import com.symevo.remotefetcher.model.dto.DatasetDTO;

import java.util.List;

import javax.swing.JFrame;

public class FetchedNetworkOverview_Main
{
    public static void main(String[] args)
    {
        IFetchedNetworkObserver observer = new IFetchedNetworkObserver() {

            // Called by the overview with the datasets it delivers; prints one line per dataset as
            // the configuration id, a dash, then the query, for example "3 - Formel 1".
            @Override
            public void processFetchedNetworks(List<DatasetDTO> receivedDatasets)
            {
                for (DatasetDTO dto : receivedDatasets)
                {
                    System.out.println(dto.getConfiguration().getId() + " - "
                            + dto.getConfiguration().getQuery());
                }
            }
        };

        // The overview is shown in a frame of its own; the observer is its link back here.
        JFrame frame = new JFrame("Fetched networks");
        // Closing disposes only this frame instead of exiting the JVM.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.add(new FetchedNetworkOverview(observer));
        frame.pack();
        frame.setVisible(true);

    }
}
