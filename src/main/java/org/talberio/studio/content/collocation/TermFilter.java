package org.talberio.studio.content.collocation;

/**
 * Decides per term text whether a term passes.
 */
public interface TermFilter {

    /** 
     * Filters or processes a given term. 
     * @param term
     * @return false or true pending on whether the term was filtered/processed or let through
     */
    public boolean processTerm(String term);
}
