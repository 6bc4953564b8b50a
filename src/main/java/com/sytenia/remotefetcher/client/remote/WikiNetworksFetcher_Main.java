/*
 * Prints every fetched network proxy the remote service reports, one per line through its
 * toString; a non-200 reply ends main with the JerseyException.
 */
package com.sytenia.remotefetcher.client.remote;

import com.belvetor.remotefetcher.client.remote.WikiRemoteConnection;
import com.symevo.remotefetcher.model.dto.FetchedNetworkProxy;
import com.symevo.remotefetcher.model.exception.JerseyException;

import java.util.List;

public class WikiNetworksFetcher_Main
{
    public static void main(String[] args) throws JerseyException
    {
        // Needs wikifetcher.properties in the working directory.
        WikiRemoteConnection remote = new WikiRemoteConnection();
        List<FetchedNetworkProxy> networks = remote.getFetchedWikiNetworkProxies();
        for (FetchedNetworkProxy n : networks)
        {
            System.out.println(n);
        }
    }
}
