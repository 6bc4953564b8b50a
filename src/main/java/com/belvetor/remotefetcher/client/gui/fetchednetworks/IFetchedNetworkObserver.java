package com.belvetor.remotefetcher.client.gui.fetchednetworks;

import com.symevo.remotefetcher.model.dto.DatasetDTO;

import java.util.List;

/**
 * Callback for datasets published by FetchedNetworkOverview.
 */
public interface IFetchedNetworkObserver {
	/**
	 * Processes a list of fetched networks
	 * @param datasets
	 */
	public void processFetchedNetworks(List<DatasetDTO> datasets);
}
