/*
 * Pairs a node index with a distance; compareTo ranks a smaller distance as greater, truncating
 * the difference to int.
 */
package org.talberio.studio.layout;

class HeapItem implements Comparable {
  int node;
  double distance;
  
  HeapItem(int node, double distance) { this.node = node; this.distance = distance; }
  public int compareTo(Object o) { return (int)(((HeapItem)o).distance - distance); }
}
