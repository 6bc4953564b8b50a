/*
 * Sums up the results of one fetch configuration without holding the networks themselves: the
 * configuration, the timestamps of its first and last runs, and how many networks it produced. The
 * protected no-argument constructor lets JAXB create an instance before filling it through the
 * setters. The config field is typed as the abstract base, so the concrete subclass is found
 * through that class's @XmlSeeAlso.
 */
package com.symevo.remotefetcher.model.dto;

import com.symevo.remotefetcher.model.conf.AbstractFetchJobConf;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * An overview of a fetched network and a holder of its basic properties
 * 
 */
@XmlRootElement
public class FetchedNetworkProxy {
    private AbstractFetchJobConf config;

    private double firstRunTS;

    private double lastRunTS;

    private int numNetworks;

    public FetchedNetworkProxy(AbstractFetchJobConf config, double firstRunTS, double lastRunTS, int numNetworks) {
        this.config = config;
        this.firstRunTS = firstRunTS;
        this.lastRunTS = lastRunTS;
        this.numNetworks = numNetworks;
    }

    /*
     * needed for JAXB
     */
    protected FetchedNetworkProxy() {
    }

    public AbstractFetchJobConf getConfig() {
        return config;
    }

    public void setConfig(AbstractFetchJobConf config) {
        this.config = config;
    }

    public double getFirstRunTS() {
        return firstRunTS;
    }

    public void setFirstRunTS(double firstRunTS) {
        this.firstRunTS = firstRunTS;
    }

    public double getLastRunTS() {
        return lastRunTS;
    }

    public void setLastRunTS(double lastRunTS) {
        this.lastRunTS = lastRunTS;
    }

    public int getNumNetworks() {
        return numNetworks;
    }

    public void setNumNetworks(int numNetworks) {
        this.numNetworks = numNetworks;
    }
}
