package com.ga.condor.wikiFactFetcher;

/**
 * GoF Observer interface.
 *
 */
public interface Observer {

    /**
     * The event is a plain int whose meaning is set by the notifying side.
     */
    public void handleEvent(int event);

}
