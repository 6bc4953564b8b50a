package org.talberio.studio.content.collocation;

import java.util.HashSet;
import java.util.List;

import org.talberio.studio.content.TermInfo;

/**
 * A simple implementation of the TermFilter interface. It takes a list of terms 
 * and checks if the term in processTerm is included in that list. This filter can be used to determine
 * among all possible term combinations only those that count already as Top Terms. 
 * Consult its topList for details.
 * 
 */
public class TopTermFilter implements TermFilter {

    /**
     * Holds only term texts, so duplicates in the input list collapse to one entry.
     */
    HashSet<String> topList = new HashSet<String>();
    
    public TopTermFilter(List<TermInfo> topTerms) {
        for (TermInfo ti : topTerms) {
            topList.add(ti.getText());
        }
    }
    
    
    /**
     * Exact, case-sensitive string match against the texts given to the constructor; an empty list
     * lets nothing through.
     */
    public boolean processTerm(String term) {
        if (topList.contains(term)) {
            return true;
        } else {
            return false;
        }
    }

}
