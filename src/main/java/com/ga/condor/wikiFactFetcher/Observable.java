package com.ga.condor.wikiFactFetcher;

/**
 * GoF observable interface.
 *
 */
public interface Observable {

    /**
     * Add observer
     * 
     * @param o observer to add
     */
    public void addObserver(Observer o);
    
    /**
     * Remove observer
     * 
     * @param o observer to remove
     */
    public void removeObserver(Observer o);
    
    /**
     * Notify observers
     */
    public void notifyObservers();

}
