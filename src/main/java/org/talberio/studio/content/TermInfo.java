package org.talberio.studio.content;

import java.util.Comparator;

import org.apache.lucene.index.Term;

/**
 * Data structure to hold a term. ( the term here can be word/phrase)
 * Has a docFreq which depends on
 * some form of scores (TFIDF, occurence, e.g.)
 * 
 * The implementation is mutable.
 */
public final class TermInfo implements Comparable<TermInfo> {
  /**
   * Holds whatever score the creator passes, such as a tf-idf value, not necessarily a document
   * frequency.
   */
  double docFreq; 
  private Term term;
  
  public TermInfo( Term term, double docFreq) {
    this.term = term;
    this.docFreq = docFreq;
  }
  
  /** 
   * 
   * If there are blanks, this is some form
   * of phrase.
   * 
   */
  public boolean isPhrase() {
    try {
      // Any space counts, so " a" is a phrase. A null term returns false.
      if ( term.text().split(" ").length > 1 )
        return true;
    } catch( Exception ex ) {};

    return false;
  }
  
  public void setDocFreq( double docFreq ) {
    this.docFreq = docFreq;
  }
  public Term getTerm() { return term; }
  public double getDocFreq() { return docFreq; }
  public String getText()
  { return term.text(); }
  
  public int hashCode() {
    return term.hashCode();
  }
  
  /**
   * Descending order: a higher docFreq sorts first, so Collections.sort puts the best terms at the
   * head.
   */
  public int compareTo( TermInfo o )
  {
    double o1v = this.docFreq;
    double o2v = o.docFreq;
    return ( o1v > o2v ? -1 : (o1v==o2v ? 0 : 1) );
  }
  
  public String toString() {
    return term + ":" + docFreq;
  }

  public static String[] asStringArray(TermInfo[] asArray)
  {
       // Never returns an empty array; null or empty input gives one element.
       if(null==asArray||0==asArray.length)
       return new String[]{""};
       
       String[] array = new String[asArray.length];
       for (int i = 0; i < asArray.length; i++)
       {
           array[i] = asArray[i].getText();
       }
       return array;
  }
  
  
  public static Comparator<TermInfo> getComparatorByTermAlpha() {
      return new Comparator<TermInfo> () {

        public int compare(TermInfo arg0, TermInfo arg1)
        {
          return arg0.getText().compareTo( arg1.getText() );
        }
        
      };
  }
}
