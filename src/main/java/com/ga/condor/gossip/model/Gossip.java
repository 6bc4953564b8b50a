/*
 * Pairs a NameModel with positive and negative counters. Identity rests on the name alone, so two
 * Gossip objects for the same email are equal whatever their counters, and changing the counters
 * never moves an entry in hash-based collections.
 */
package com.ga.condor.gossip.model;

public class Gossip {
  private final NameModel name;
  
  private int posValue, negValue;
  
  public Gossip(NameModel name, int posValue, int negValue)
  {
    this.name = name;
    this.posValue = posValue;
    this.negValue = negValue;
  }
  
  public int getPosValue() { return posValue; }
  public int getNegValue() { return negValue; }
  public NameModel getName() { return name; }
  
  public void setPosValue(int posVal) { posValue  = posVal; }
  public void setNegValue(int negVal) { negValue = negVal; }
  
  @Override
  public String toString()
  {
    return name + "(+: " + posValue + " / -:" + negValue + ")";
  }
  
  @Override
  public int hashCode() { return name.hashCode(); }
  
  @Override
  public boolean equals(Object o2)
  {
    if(o2 == this) return true;
    if(!(o2 instanceof Gossip)) return false;
    
    Gossip g2 = (Gossip) o2;
    
    return g2.getName().equals(name);
  }
}
