/*
 * Shows a fetched-network overview panel inside a console window and, acting as that panel's
 * observer, writes every dataset passed to processFetchedNetworks into the database through a
 * converter built on the inherited connection.
 */
package com.ga.condor.webfetcher.gui;

import com.ga.condor.webfetcher.db.RemoteNetworkToEMailDBConverter;
import com.belvetor.remotefetcher.client.gui.fetchednetworks.FetchedNetworkOverview;
import com.belvetor.remotefetcher.client.gui.fetchednetworks.IFetchedNetworkObserver;
import com.symevo.remotefetcher.model.dto.DatasetDTO;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.sql.SQLException;
import java.util.List;

import org.talberio.studio.webcollector.Console;

public class WebFetchedNetworksOverviewConsole extends Console implements
	IFetchedNetworkObserver {
    private static final long serialVersionUID = 1L;

    public WebFetchedNetworksOverviewConsole() {
	super("Fetched remote-networks", (byte) 2);
	initGUI();
    }

    private void initGUI() {
	// Init frame
	FetchedNetworkOverview remoteNetworkOverview = new FetchedNetworkOverview(
		this);
	this.setLayout(new GridBagLayout());
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.fill = GridBagConstraints.BOTH;
	gbc.weightx = 1;
	gbc.weighty = 1;
	// Fill BOTH with weights of 1 makes the overview take all of the console's space when it is
	// resized.
	this.add(remoteNetworkOverview, gbc);
	pack();
	setVisible(true);
    }

    @Override
    public void processFetchedNetworks(List<DatasetDTO> lastFetchedRemoteNetworks) {
	RemoteNetworkToEMailDBConverter converter = new RemoteNetworkToEMailDBConverter(conn);
	for(DatasetDTO remoteNetwork : lastFetchedRemoteNetworks) {
	    try {
		converter.insertDataset(remoteNetwork);
	    } catch (SQLException e) {
		e.printStackTrace();
	    }
	}
    }
}
