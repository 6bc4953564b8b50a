/*
 * Holds the settings common to every fetch job: an id, a query string, a repeat interval with its
 * time unit, an interruption timestamp and an iteration cap. The class is abstract and names
 * WikiFetchJobConf in @XmlSeeAlso so JAXB can bind that subclass where a field is typed as this
 * base class. The protected no-argument constructor serves JAXB, and the public one sets every
 * value except the id, which stays 0 until setId is called.
 */
package com.symevo.remotefetcher.model.conf;

import com.symevo.remotefetcher.model.conf.wiki.WikiFetchJobConf;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Abstract fetch job configuration providing base configuration parameters
 * 
 */
@XmlSeeAlso(WikiFetchJobConf.class)
public abstract class AbstractFetchJobConf implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    /**
     * The defaults of 1 and HOURS only apply to instances built by the JAXB constructor, because
     * the public constructor overwrites both.
     */
    private int repeatInterval = 1;

    private TimeUnit repeatIntervalTU = TimeUnit.HOURS;

    private String query;

    /**
     * -1 is the starting value of this field and of the iteration cap when the public constructor
     * is not used; the shown code gives -1 no further meaning.
     */
    private long interruptionDateTS = -1;

    private double maxNumberOfIterations = -1;

    public AbstractFetchJobConf(String query, long interruptionDateTS,
            double maxNumberOfIterations, int repeatInterval,
            TimeUnit repeatIntervalTU) {
        this.interruptionDateTS = interruptionDateTS;
        this.maxNumberOfIterations = maxNumberOfIterations;
        this.repeatInterval = repeatInterval;
        this.repeatIntervalTU = repeatIntervalTU;
        this.query = query;
    }

    /*
     * Needed by JAXB
     */
    protected AbstractFetchJobConf() {
    }

    public int getRepeatInterval() {
        return repeatInterval;
    }

    public void setRepeatInterval(int repeatInterval) {
        this.repeatInterval = repeatInterval;
    }

    public TimeUnit getRepeatIntervalTU() {
        return repeatIntervalTU;
    }

    public void setRepeatIntervalTU(TimeUnit repeatIntervalTU) {
        this.repeatIntervalTU = repeatIntervalTU;
    }

    public long getInterruptionDateTS() {
        return interruptionDateTS;
    }

    public void setInterruptionDateTS(long interruptionDate) {
        this.interruptionDateTS = interruptionDate;
    }

    public double getMaxNumberOfIterations() {
        return maxNumberOfIterations;
    }

    public void setMaxNumberOfIterations(double maxNumberOfIterations) {
        this.maxNumberOfIterations = maxNumberOfIterations;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
