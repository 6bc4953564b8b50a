/*
 * Keeps an n by n double array of term-to-term values, all starting at 1, plus one node per term
 * with its name, cluster id, active flag, sub-term count, importance, tf-idf weight and a per-row
 * column order. Callers build it from the term list, fill distances and weights, then call
 * finishInit, which mirrors the lower triangle upward, sorts each row into descending column order
 * when sorting is on, and normalizes tf-idf weights. Clustering then switches terms inactive and
 * asks for the largest active values, which read the sorted orders, so those lookups need sorting
 * enabled and finishInit done first.
 */
package com.ga.condor.onto.distanceMatrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.talberio.studio.content.TermInfo;

public class DistanceMatrixArray implements DistanceMatrix {

	/**
	 * When false, sortValues does nothing and sortedOrder stays null, so sorted iteration and the
	 * largest-element lookups need this true.
	 */
	boolean sorted = false;

	/**
	 * Orders larger values first: values 0.2, 0.9, 0.5 in columns 0, 1, 2 sort to columns 1, 2, 0.
	 * Arrays.sort on objects is stable, so ties keep their column order.
	 */
	private class sortableNode implements Comparable<sortableNode> {
		double value;
		int originalPosition;

		public int compareTo(sortableNode obj) {
			if (this == obj)
				return 0;

			if (this.value > obj.value)
				return -1;
			if (this.value < obj.value)
				return 1;

			// Objects equal
			return 0;
		}
	}

	class TermNodeArray extends TermNode {
		int sortedOrder[];
	}

	/**
	 * Indexed [row][column]; both dimensions equal the term count.
	 */
	double distances[][];
	TermNodeArray termInfo[];

	int activeTerms;

	boolean copySymValues = true;

	/**
	 * Largest weight ever passed to setTfidfWeight; it only grows, so lowering a weight later
	 * never lowers it, and finishInit divides by it.
	 */
	protected double maxTfidf = 0;

	public DistanceMatrixArray(List<TermInfo> allTerms, boolean sorted) {
		this.sorted = sorted;
		initMatrix(allTerms);
	}

	/**
	 * Initializes the matrix
	 * 
	 * @param allTerms
	 */
	private void initMatrix(List<TermInfo> allTerms) {
		// Memory grows with the square of the term count: 10,000 terms need 10,000 × 10,000 × 8
		// bytes, about 800 MB.
		distances = new double[allTerms.size()][allTerms.size()];
		termInfo = new TermNodeArray[allTerms.size()];
		activeTerms = termInfo.length;

		/*
		 * Init all weights
		 */
		for (int i = 0; i < distances.length; ++i) {

			termInfo[i] = new TermNodeArray();
			termInfo[i].term = allTerms.get(i).getTerm().text();
			termInfo[i].mostImportantSubClusterTerms = new ArrayList<TermAndImportance>();
			TermAndImportance tAi = new TermAndImportance();
			tAi.name = allTerms.get(i).getTerm().text();
			// The new node's importance and weight are both still 0 here, so this entry starts at
			// 0 until finishInit recomputes it.
			tAi.importance = getImportance(i) * getTfidfWeight(i);
			termInfo[i].mostImportantSubClusterTerms.add(tAi);

			for (int j = 0; j < distances[i].length; ++j) {
				// Every cell, the diagonal included, starts at distanceInitValue, which is 1.
				distances[i][j] = this.distanceInitValue;
			}

		}
	}

	/********************* Term Info Methods ****************************/

	public int getNrActiveTerms() {
		return this.activeTerms;
	}

	public TermNode[] getTerms(){
		// Hands out the internal array, so changes made through it change this matrix.
		return this.termInfo;
	}

	public double getDistance(int row, int column) {
		return distances[row][column];
	}

	public String getTermName(int row) {
		return termInfo[row].term;
	}

	public int getClusterId(int term) {
		return termInfo[term].clusterId;
	}

	public int getNrOfSubTerms(int term) {
		return termInfo[term].nrOfSubTerms;
	}

	public boolean isActiveCluster(int term) {
		return termInfo[term].active;
	}

	/**********************************************************************/
	/********************** Setter methods *******************************/

	public boolean setDistance(int row, int column, double distance) {
		// Writes one cell only; the mirrored cell is filled later by copySymmetricValues.
		distances[row][column] = distance;
		return true;
	}

	public boolean setActiveCluster(int term, boolean active) {

		// The counter moves only on a real change, so setting a term inactive twice lowers
		// activeTerms once.
		if (active && !termInfo[term].active) {
			activeTerms++;
		}
		if (!active && termInfo[term].active) {
			activeTerms--;
		}
		termInfo[term].active = active;
		return true;
	}

	public boolean setClusterId(int term, int clusterId) {
		termInfo[term].clusterId = clusterId;
		return true;
	}

	public boolean setNrOfSubTerms(int term, int nrOfSubTerms) {
		termInfo[term].nrOfSubTerms = nrOfSubTerms;
		return true;
	}

	/**********************************************************************/
	/*************************** BC Stuff *********************************/

	public double getBcImportance(int term) {
		return termInfo[term].bcImportance;
	}

	public boolean setBcImportance(int term, double importance) {
		termInfo[term].bcImportance = importance;
		return true;
	}

	/**
	 * Shares the bcImportance field with setBcImportance, so both setters and both getters see the
	 * same value.
	 */
	public boolean setImportance(int term, double importance) {
		termInfo[term].bcImportance = importance;
		return true;
	}

	public double getImportance(int term) {
		return termInfo[term].bcImportance;
	}

	public boolean setTfidfWeight(int term, double weight) {
		if (weight > maxTfidf)
			maxTfidf = weight;
		termInfo[term].tfidfWeight = weight;
		return true;
	}

	public double getTfidfWeight(int term) {
		return termInfo[term].tfidfWeight;
	}

	/**********************************************************************/
	/*
	 * Copy methods to get a symmetric matrix and sorted elements
	 */
	public void setCopySymValues(boolean set) {
		copySymValues = set;
	}

	public boolean isCopySymValues() {
		return copySymValues;
	}

	/**
	 * Copies the lower triangle of the matrix onto the upper one.
	 */
	public boolean copySymmetricValues() {
		// Returning false here makes finishInit skip sortValues too, so with copying off rows are
		// never sorted.
		if (!isCopySymValues())
			return false;

		// Visits each pair with i < j and copies cell [j][i] into [i][j]; for three terms that is
		// (0,1), (0,2) and (1,2). The diagonal is untouched.
		for (int i = 0; i < getNumberOfRows() - 1; ++i) {
			for (int j = i + 1; j < getNumberOfRows(); ++j) {
				distances[i][j] = distances[j][i];
			}
		}

		return true;
	}

	public boolean finishInit() {

		boolean successed = true;

		// Mirroring comes before sorting because sortValues reads whole rows, including the upper
		// cells filled here.
		if(successed && copySymmetricValues()) {
			successed = true;
		} else {
			successed = false;
		}

		if(successed && sortValues()) {
			successed = true;
		} else {
			successed = false;
		}

		/*
		 * Set weighted importance values
		 */

		for (int i = 0; i < termInfo.length; ++i) {
			// Scales the weights to the range 0 to 1; with weights 2 and 4 the maximum is 4,
			// giving 0.5 and 1. A weight of 0 stays 0, also when every weight is 0.
			if (getTfidfWeight(i) != 0)
				termInfo[i].tfidfWeight = getTfidfWeight(i) / maxTfidf;

			// Entry 0 is the one added in initMatrix; its importance is recomputed with the
			// normalized weight, so importance 0.4 and weight 0.5 give 0.2.
			TermAndImportance tAi = termInfo[i].mostImportantSubClusterTerms
					.get(0);
			tAi.importance = getImportance(i) * getTfidfWeight(i);

		}

		return true;
	}

	/********************************************************************************/
	/*
	 * Stuff needed to create clusters out of a matrix
	 */

	public boolean sortValues() {
		if (!sorted) {
			return false;
		}
		LOG.info("Start sorting distance values..");
		for (int i = 0; i < termInfo.length; ++i) {
			sortableNode nodes[] = new sortableNode[distances[i].length];

			for (int j = 0; j < distances[i].length; ++j) {
				nodes[j] = new sortableNode();
				nodes[j].originalPosition = j;
				nodes[j].value = distances[i][j];
			}

			Arrays.sort(nodes);
			// sortedOrder[k] holds the column of the k-th largest value in row i.
			termInfo[i].sortedOrder = new int[nodes.length];
			for (int j = 0; j < termInfo[i].sortedOrder.length; ++j) {
				termInfo[i].sortedOrder[j] = nodes[j].originalPosition;
			}
		}
		LOG.info("Done sorting!");

		return true;
	}

	public int getNumberOfRows() {
		return getNumberOfTerms();
	}

	public int getNumberOfTerms() {
		return (this.termInfo.length);
	}

	public int getRowCount() {
		return distances.length;
	}

	public MatrixIterator getRow(int rowNr) {
		return new ArrayMatrixIterator(rowNr);
	}

	public MatrixIterator getRowSorted(int rowNr) {
		return new ArrayMatrixIteratorSorted(rowNr);
	}

	/**
	 * Walks a row in sortedOrder, largest value first, and allows no writes.
	 */
	class ArrayMatrixIteratorSorted extends MatrixIterator {

		int row;
		int currentElement = 0;

		public ArrayMatrixIteratorSorted(int rowNr) {
			row = rowNr;
		}

		@Override
		public int getColumnId() {
			return termInfo[row].sortedOrder[currentElement];
		}

		@Override
		public int getRowId() {
			return row;
		}

		@Override
		public void set(double newValue) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean hasNext() {
			return (currentElement < termInfo[row].sortedOrder.length - 1);
		}

		@Override
		public Double next() {
			return (Double) distances[row][termInfo[row].sortedOrder[currentElement++]];
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Walks a row in column order over the live array; set writes back into it.
	 */
	class ArrayMatrixIterator extends MatrixIterator {

		int row;
		int currentElement = 0;

		public ArrayMatrixIterator(int rowNr) {
			row = rowNr;
		}

		@Override
		public boolean hasNext() {
			// Unlike the sorted iterator, this runs through every column.
			return (currentElement < distances[row].length);
		}

		@Override
		public Double next() {
			return (Double) distances[row][currentElement++];
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		/**
		 * Writes to the column last returned by next.
		 */
		@Override
		public void set(double newValue) {
			distances[row][currentElement - 1] = newValue;
		}

		@Override
		public int getColumnId() {
			return currentElement;
		}

		@Override
		public int getRowId() {
			return row;
		}
	}

	/**
	 * For each active row, the first active column in its sortedOrder holds that row's largest
	 * active value; the row whose such value is greatest wins, and ties keep the earlier row. Rows
	 * 0 and 1 with best values 0.7 and 0.9 return 1.
	 */
	public int getLargestElementsRow() {

		int returnRowWithLargestElement = 0;
		double tempLargestElement = Double.MIN_VALUE;

		for (int i = 0; i < getNumberOfRows(); ++i) {
			if (this.isActiveCluster(i)) {
				for (int j = 0; j < getNumberOfRows(); ++j) {
					// sortedOrder must exist, so sortValues must have run; otherwise this throws
					// NullPointerException.
					if (isActiveCluster(termInfo[i].sortedOrder[j])) {
						if (distances[i][termInfo[i].sortedOrder[j]] > tempLargestElement) {
							tempLargestElement = distances[i][termInfo[i].sortedOrder[j]];
							returnRowWithLargestElement = i;
						}
						break;
					}
				}
			}
		}

		// When no row beats the start value, for instance with no active rows, it logs this error
		// and still returns row 0.
		if (tempLargestElement == Double.MIN_VALUE) {
			LOG
					.error("Could not retrieve a largest element from the distance matrix. (Matrix probably not initialized.)");
		}

		return returnRowWithLargestElement;
	}

	public int getLargestInRow(int rowId) {
		/*
		 * Search with linear search the next element which is an active cluster
		 */
		int i = 0;
		// Needs at least one active column in the row; otherwise i runs past the end and
		// ArrayIndexOutOfBoundsException is thrown.
		while (!isActiveCluster(termInfo[rowId].sortedOrder[i])) {
			i++;
		}
		return termInfo[rowId].sortedOrder[i];
	}

}
