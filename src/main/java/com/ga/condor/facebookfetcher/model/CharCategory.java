/*
 * Defines four fixed category constants. Each carries a lowercase text label equal to its constant
 * name, which callers read through getLabel.
 */
package com.ga.condor.facebookfetcher.model;

/**
 * An enumeration containing all categories associated with the fetched characteristics.
 * 
 */
public enum CharCategory {                                                                                         
    PERSON("person"),                                                                                              
    GROUP("group"),                                                                                            
    PAGE("page"),                                                                                          
    LIKES("likes");                                                                                         

    private final String label;                                                                                      

    /**
     * Enum constructors are implicitly private; each constant passes its label here once, when the
     * enum class is initialized.
     */
    private CharCategory(final String label) {                                                                       
        this.label = label;                                                                                          
    }                                                                                                                

    /**
     * Returns the label given in the constant's declaration, for example "group" for GROUP; the
     * field is final, so it never changes after construction.
     */
    public String getLabel() {                                                                                       
        return label;                                                                                                
    }                                                                                                                
}
