package org.talberio.studio.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * This class implements a disjoint set.
 */
public class DisjointSet {
    /**
     * Starting points of the unified edge array.
     */
    int[] newstarts,
          /**
           * End points of the unified edge array.
           */
          newends,
          /**
           * Degrees of the nodes.
           */
          degrees,
          /**
           * The weight values for each edge of the unified edge array.
           */
          newweight;
    /**
     * The number of old edges of the disjoint set.
     */
    int oldedgecount;

    /**
     * Creates a disjoint set.
     * @param pCount number of the nodes
     * @param edgesstart the startpoints of the edges
     * @param edgesend the endpoints of the edges
     * @param weight the weight of each edge
     */
    public DisjointSet(int pCount, int[] edgesstart, int[] edgesend,
                       int[] weight) {
        // oldedgecount starts as the number of input edges. preprocess raises it by one for each
        // connecting edge it adds.
        oldedgecount = edgesstart.length;
        preprocess(pCount, edgesstart, edgesend, weight);
    }

    /**
     * Returns the newstarts.
     * @return int[]
     */
    public int[] getnewstarts() {
        return newstarts;
    }

    /**
     * Returns the newends.
     * @return int[]
     */
    public int[] getnewends() {
        return newends;
    }

    /**
     * Returns the newweight.
     * @return int[]
     */
    public int[] getnewweight() {
        return newweight;
    }

    /**
     * Unifies the disjoint set and constructs a single set from it.
     * This is done by connecting every other set to the largest set.
     * @param pcount number of the nodes
     * @param estart the startpoints of the edges
     * @param eend the endpoints of the edges
     * @param weight the weight of each edge
     */
    private void preprocess(int pcount, int[] estart, int[] eend, int[] weight) {
        GraphSet[] gs = new GraphSet[pcount];
        SetElem[] elems = new SetElem[pcount];
        degrees = new int[pcount];

        int i;
        for (i = 0; i < pcount; i++) {
            degrees[i] = 0;
            SetElem elem = new SetElem(i);
            elems[i] = elem;
            gs[i] = new GraphSet(elem, i);
        }

        // Every endpoint must be in the range 0 to pCount-1. Each edge adds to the degree of both
        // of its ends, and a self-loop adds 2 to the same node.
        for (i = 0; i < oldedgecount; i++) {
            int sp = estart[i];
            int ep = eend[i];
            degrees[sp]++;
            degrees[ep]++;

            SetElem se1 = elems[sp];
            SetElem se2 = elems[ep];
            if (se1.setid != se2.setid) { // two elements in different sets
                // Union moves every member of the second set into the first and marks the second
                // as gone. Only sets with exist still true are counted below.
                gs[se1.setid].union(gs[se2.setid]);
            }
        }
        ArrayList onemajorset = new ArrayList(5); // stores the ids of the
                                                  // sets that still exist

        int majorsetindex = -1;
        int mindex = 0;
        int msizemax = 0;
        int singlecount = 0;
        for (i = 0; i < pcount; i++) {
            if (gs[i].exist) {
                // The sort must happen before getmaxdegree and getmindegree are used, because they
                // read the first and the last element.
                gs[i].sortbydegree();
                onemajorset.add(mindex, new Integer(i));
                int msize = gs[i].getSize();
                // The strict comparison keeps the earliest set when two sets are equally large.
                if (msizemax < msize) {
                    msizemax = msize;
                    majorsetindex = mindex;
                }
                if (msize == 1) {
                    singlecount++;
                }
                mindex++;
            }
        }
        int arr_size = onemajorset.size();
        // With zero or one set, the input arrays are returned unchanged.
        if (arr_size > 1) { // there is more than one set
            // unify the sets
            int minweight = degrees[gs[((Integer) onemajorset.get(majorsetindex)).intValue()].
                                    getmindegree()];
            int newarrlength = arr_size - 1;
            // One new edge is appended for each set other than the largest one, so the arrays grow
            // by arr_size-1.
            newstarts = new int[oldedgecount + newarrlength];
            newends = new int[oldedgecount + newarrlength];
            newweight = new int[oldedgecount + newarrlength];
            System.arraycopy(estart, 0, newstarts, 0, oldedgecount);
            System.arraycopy(eend, 0, newends, 0, oldedgecount);
            System.arraycopy(weight, 0, newweight, 0, oldedgecount);

            // Every other set is linked to the node with the highest degree in the largest set.
            int centralpoint = gs[((Integer) onemajorset.get(majorsetindex)).intValue()].
                               getmaxdegree();
            for (i = 0; i < onemajorset.size(); i++) {
                if (i != majorsetindex) {
                    GraphSet gstmp = gs[((Integer) onemajorset.get(i)).intValue()];
                    if (gstmp.getSize() == 1) { // single node
                        newstarts[oldedgecount] = centralpoint;
                        newends[oldedgecount] = gstmp.getmaxdegree();
                        newweight[oldedgecount] = minweight;
                        oldedgecount++;
                    } else {
                        newstarts[oldedgecount] = centralpoint;
                        // A set with more than one node is linked through its own highest-degree
                        // node, with weight 1.
                        newends[oldedgecount] = gstmp.getmaxdegree();
                        newweight[oldedgecount] = 1;
                        oldedgecount++;
                    }

                }
            }
        } else {
            // No copy is made here. The getters return the caller's own arrays.
            newstarts = estart;
            newends = eend;
            newweight = weight;
        }
    }

    /**
     * Stores the information of an element:
     * <ul>
     * <li>the id value of the element</li>
     * <li>the id of the set, to which the element belongs</li>
     * </ul>
     */
    class SetElem {
        /**
         * The ID of this element.
         */
        int id, setid;

        /**
         * Creates the element.
         * @param elemid the ID of the element
         */
        SetElem(int elemid) {
            id = elemid;
        }
    }

    /**
     * This class manages a set.
     */
    class GraphSet {
        /**
         * The ID of the set.
         */
        int id;
        /**
         * Stores the elements of this set.
         */
        ArrayList elements;
        /**
         * A flag indicating, if the set exists.
         */
        boolean exist = true;

        /**
         * Minimum degree of a set.
         */
        int minDegree;

        /**
         * Maximum degree of a set.
         */
        int maxDegree;

        /**
         * Creates the set.
         * @param firstelem the first element
         * @param setid the initial set ID
         */
        GraphSet(SetElem firstelem, int setid) {
            id = setid;
            // Every element starts in its own set, whose id equals the element's index.
            firstelem.setid = id;
            elements = new ArrayList();
            elements.add(firstelem);
        }

        /**
         * Unifies this set with another one.
         * @param gs the other set to unify with
         **/
        void union(GraphSet gs) {
            int size = gs.elements.size();
            for (int i = 0; i < size; i++) {
                ((SetElem) gs.elements.get(i)).setid = id;
            }
            elements.addAll(gs.elements);
            gs.elements.clear();
            gs.exist = false;
        }

        /**
         * Returns the size of the set.
         * @return int
         */
        int getSize() {
            return elements.size();
        }

        /**
         * Sorts the set by degree.
         * The element with the maximum degree is swapped to the beginning of
         * the element vector.
         */
        void sortbydegree() {
            // The comparator sorts by descending degree. Ties keep their order, because
            // Collections.sort is stable.
            Collections.sort(elements, new Comparator() {
                public int compare(Object o1, Object o2) {
                    if (o1 instanceof SetElem && o2 instanceof SetElem) {
                        int id1 = ((SetElem) o1).id;
                        int id2 = ((SetElem) o2).id;
                        int degree1 = degrees[id1];
                        int degree2 = degrees[id2];
                        if (degree1 < degree2) {
                            return 1;
                        } else if (degree1 > degree2) {
                            return -1;
                        } else {
                            return 0;
                        }
                    } else {
                        return 0;
                    }
                }
            });
        }

        /**
         * Returns the minimum degree among the vertices of this set.
         * @return int the id of the vector with the minimum degree
         */
        int getmindegree() {
            // This returns a node id, not a degree, and it is only valid after sortbydegree.
            return ((SetElem) elements.get(elements.size() - 1)).id;
        }

        /**
         * Returns the maximum degree among the vertices of this set.
         * @return int the id of the vector with the maximum degree
         */
        int getmaxdegree() {
            return ((SetElem) elements.get(0)).id;
        }

        /**
         * Returns the medium degree among the vertices of this set.
         * @return int the mean of the minimum and the maximum degree
         */
        int getMediumDegree() {
            // Integer division rounds down. For example, degrees 3 and 6 give 4.
            return (degrees[this.getmindegree()] +
                    degrees[this.getmaxdegree()]) / 2;
        }
    }

}
