package com.ga.condor.facebookfetcher.model;

import com.restfb.Facebook;

/**
 * A FB like is modeled as a domain object.
 * 
 */
public class CompleteLikes {
    
    /**
     * Filled by restfb mapping from the field of the same name; no setters exist.
     */
    @Facebook
    private String name;
    
    @Facebook
    private String type;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
