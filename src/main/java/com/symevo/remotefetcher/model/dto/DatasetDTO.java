package com.symevo.remotefetcher.model.dto;

import com.symevo.remotefetcher.model.conf.AbstractFetchJobConf;
import com.symevo.remotefetcher.model.graph.Network;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Represents a data set that supplies a job initiator with a more detailed
 * insight in the actual results of the specified configuration
 * 
 */
@XmlRootElement
public class DatasetDTO {
    private AbstractFetchJobConf configuration;

    /**
     * Holds the caller's list reference without copying it, so later changes to that list show up
     * here.
     */
    private List<Network> fetchedNetworks;

    /**
     * A DTO is valid only when configuration matches the job that produced the networks; this is
     * not checked here.
     */
    public DatasetDTO(AbstractFetchJobConf configuration,
            List<Network> fetchedNetworks) {
        this.configuration = configuration;
        this.fetchedNetworks = fetchedNetworks;
    }

    /* needed for JAXB */
    protected DatasetDTO() {
    }

    public AbstractFetchJobConf getConfiguration() {
        return configuration;
    }

    public void setConfiguration(AbstractFetchJobConf configuration) {
        this.configuration = configuration;
    }

    public List<Network> getFetchedNetworks() {
        return fetchedNetworks;
    }

    public void setFetchedNetworks(List<Network> fetchedNetworks) {
        this.fetchedNetworks = fetchedNetworks;
    }

}
