package org.talberio.studio.layout;

import java.util.NoSuchElementException;

/**
 * Binary Heap implementation.
 * The implemented heap has the maximum element at the root.
 *
 */

class BinaryHeap {

    /**
     * The heap.
     */
     private Comparable[] heap = new Comparable[1];
     /**
      * The size of the heap.
      */
     private int size = 0;

     public BinaryHeap() {
     }

     /**
      * Returns true, if the heap is empty.
      */
     public boolean isEmpty() {
          return size == 0;
     }

     /**
      * Adds an element to the heap.
      */
     public void add(Comparable comparable) {
          // Capacity doubles when the array is full (1, 2, 4, 8, ...), so adding costs amortised
          // constant time.
          if (size == heap.length) {
               Comparable[] comparables = new Comparable[2 * heap.length];
               System.arraycopy(heap, 0, comparables, 0, heap.length);
               heap = comparables;
          }

          // Find out where to put the element and put it
          for (int i = size++;; i = (i - 1) / 2) {
               // Stop if we've reached the root or if the parent is
               // not less than the element to be inserted
               if ((i <= 0) || (heap[(i - 1) / 2].compareTo(comparable) >= 0)) {
                    heap[i] = comparable;
                    break;
               }
               // The parent that is smaller moves down into slot i, and the search continues one
               // level up.
               heap[i] = heap[((i - 1) / 2)];
          }
     }

     /**
      * Removes and returns the maximum from the heap.
      */
     public Comparable remove() {
          if (size == 0) {
               throw new NoSuchElementException();
          }

          Comparable maxElement = heap[0];

          // The last element is taken out and sifted down from the root. When it was the only
          // element, the loop stops at once and the emptied slot is simply rewritten.
          Comparable temp = heap[--size];
          // Move the new root down until the heap condition is restored
          int i;
          for (i = 0;;) {
               // If at bottom stop
               if (i * 2 + 1 >= size) {
                    break;
               }
               // Index of child with larger value
               int bigChild = i * 2 + 1;
               // If there is a choice then use the largest
               if ((i * 2 + 2 < size) && (heap[bigChild].compareTo(heap[bigChild+1]) < 0)) {
                    bigChild++;
               }
               // If we are not smaller than the largest child we are done
               if (temp.compareTo(heap[bigChild]) >= 0) {
                    break;
               }
               // Put larger child in our position and go down a level
               heap[i] = heap[bigChild];
               i = bigChild;
          }
          // i is the first position where temp is not smaller than its larger child, or a leaf.
          heap[i] = temp;
          return maxElement;
     }
}
