/*
 * Lucene priority queue of TermInfo ordered by docFreq; lessThan puts the lowest score on top, so
 * it pops first.
 */
package org.talberio.studio.content;

import org.apache.lucene.util.PriorityQueue;

/**
 * Priority queue of TermInfo objects ordered by docFreq.
 */
final class TermInfoQueue 
extends PriorityQueue
{
    TermInfoQueue( int size )
    {
      // initialize sets the fixed capacity and must run before any insert.
      initialize( size );
    }
    
    protected final boolean lessThan( Object a, Object b)
    {
      TermInfo hitA = (TermInfo)a;
      TermInfo hitB = (TermInfo)b;
      return hitA.docFreq < hitB.docFreq;
    }
}
