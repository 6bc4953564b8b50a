/*
 * Stores a symmetric term-by-term distance matrix as a lower triangle of linked nodes, one list
 * per term row, plus column links so a row iterator can run along a row to the diagonal and then
 * down the column for the rest. setDistance and getDistance put the larger index first and walk
 * that row's list, so (a, b) and (b, a) share one node. Per-term attributes sit in parallel rows
 * and columns header arrays that every setter writes together. setTfidfWeight tracks the largest
 * weight, and finishInit, called once all weights are set, divides by it.
 */
package com.ga.condor.onto.distanceMatrix;

import com.clarkware.profiler.Profiler;

import java.util.ArrayList;
import java.util.List;

import org.talberio.studio.content.TermInfo;

public class DistanceMatrixLinkedList implements DistanceMatrix {

	/**
	 * One stored entry; nextInRow leads to the next column in the same row, and nextInColumn leads
	 * to the same position in the next row.
	 */
	public class DistanceNode {
		public DistanceNode nextInRow;
		public DistanceNode nextInColumn;
		public double distance;
	}

	public class TermNodeLinkedList extends TermNode {
		public DistanceNode firstElement;
	}

	/**
	 * Reads one full row of the symmetric matrix: along the row's own list up to the diagonal,
	 * then down the column links, so column c above the diagonal reads the node at position row in
	 * row c. For row 1 of three terms it yields (1,0), (1,1), then the node at (2,1).
	 */
	class MatrixIteratorLinkedListPerRow extends MatrixIterator {

		int row;
		DistanceNode currentEntryNode;
		DistanceNode lastEntryNode;
		/**
		 * Column index of currentEntryNode; it also picks the direction, since at or past the
		 * diagonal the walk follows column links.
		 */
		int currentEntryID = 0;

		public MatrixIteratorLinkedListPerRow(int row) {
			this.row = row;
			currentEntryNode = rows[row].firstElement;
		}

		@Override
		public int getColumnId() {
			return currentEntryID;
		}

		@Override
		public int getRowId() {
			return row;
		}

		@Override
		public void set(double distance) {
			// Writes through lastEntryNode, so set needs a prior next call; before one,
			// lastEntryNode is null.
			lastEntryNode.distance = distance;
		}

		@Override
		public boolean hasNext() {
			DistanceNode nextElem;
			// Uses the same direction rule as next and reports whether a node follows the current
			// one.
			if (currentEntryID >= row) {
				nextElem = currentEntryNode.nextInColumn;
			} else {
				nextElem = currentEntryNode.nextInRow;
			}
			if (nextElem != null) {
				return true;
			}
			return false;
		}

		@Override
		public Double next() {
			// The value is read before the cursor moves on, so next returns the entry at the
			// current column and then advances currentEntryID; set writes the entry returned.
			lastEntryNode = currentEntryNode;
			double distance = currentEntryNode.distance;
			if (currentEntryID >= row) {
				currentEntryNode = currentEntryNode.nextInColumn;
			} else {
				currentEntryNode = currentEntryNode.nextInRow;
			}
			currentEntryID++;
			return distance;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

	}

	/**
	 * Only rows[i] gets a node list; columns[i] never has firstElement set here and holds only the
	 * term attributes.
	 */
	public TermNodeLinkedList rows[];
	public TermNodeLinkedList columns[];

	public boolean sorted = false;
	protected double maxTfidf = 0;

	private long startTime;

	public DistanceMatrixLinkedList(List<TermInfo> rootTerms) {
		sorted = false;
		initMatrix(rootTerms);
	}

	private void initMatrix(List<TermInfo> rootTerms) {
		Profiler.begin("DistanceMatrix:init");

		rows = new TermNodeLinkedList[rootTerms.size()];
		columns = new TermNodeLinkedList[rootTerms.size()];

		startTime = System.currentTimeMillis();
		LOG.info("init distance matrix with " + rootTerms.size()
				+ " terms, resulting in " + rootTerms.size() * rootTerms.size()
				+ " entries");
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new TermNodeLinkedList();
			rows[i].term = rootTerms.get(i).getTerm().text();
			rows[i].mostImportantSubClusterTerms = new ArrayList<DistanceMatrix.TermAndImportance>();
			TermAndImportance pair = new TermAndImportance();
			pair.name = rootTerms.get(i).getTerm().text();
			// Both getters read rows[i], created just above, so this product uses the starting
			// values of a fresh node; finishInit recomputes it.
			pair.importance = getImportance(i) * getTfidfWeight(i);
			rows[i].mostImportantSubClusterTerms.add(pair);
			columns[i] = new TermNodeLinkedList();
			columns[i].mostImportantSubClusterTerms = new ArrayList<TermAndImportance>();
			columns[i].term = rootTerms.get(i).getTerm().text();
			// The same pair object goes into the column header, so the row and column lists share
			// it.
			columns[i].mostImportantSubClusterTerms.add(pair);
		}
		LOG.info("elapsed:" + (System.currentTimeMillis() - startTime)
				+ "ms, add lower-left elements to distant matrix");
		// Row i gets a first node plus i+1 more, i+2 in all; for three terms rows 0, 1 and 2 hold
		// 2, 3 and 4 nodes. Position k in row i stands for column k.
		for (int i = 0; i < rows.length; i++) {
			DistanceNode node = new DistanceNode();
			node.distance = 0;
			rows[i].firstElement = node;
			for (int j = 0; j <= i; j++) {
				DistanceNode nextNode = new DistanceNode();
				nextNode.distance = 0;
				node.nextInRow = nextNode;
				node = nextNode;
			}
		}

		// link columns
		for (int i = 0; i < rows.length - 1; i++) {
			// Node k of row i is linked down to node k of row i+1 for k from 0 to i+1, so nodes of
			// the last row have no column link.
			DistanceNode lowerNode = rows[i].firstElement;
			DistanceNode upperNode = rows[i + 1].firstElement;
			lowerNode.nextInColumn = upperNode;
			int counter = 0;
			for (int j = 0; j <= i; j++) {
				lowerNode = lowerNode.nextInRow;
				upperNode = upperNode.nextInRow;
				lowerNode.nextInColumn = upperNode;
			}
		}

		LOG.info("elapsed:" + (System.currentTimeMillis() - startTime)
				+ "ms, done preparing distance matrix.");
		Profiler.end("DistanceMatrix:init");
	}

	@Override
	public boolean setDistance(int term1, int term2, double distance) {
		Profiler.begin("setDist");
		int coordX = term1;
		int coordY = term2;

		// Swapping puts the larger index in coordX, so only the lower triangle is addressed;
		// setDistance(1, 3, d) walks one step into row 3.
		if (term1 < term2) {
			coordX = term2;
			coordY = term1;

		}

		// Reaching column coordY takes coordY steps, so cost grows with the smaller index; an
		// index past the row count throws from the array access instead of returning false.
		DistanceNode node = rows[coordX].firstElement;
		try {
			for (int i = 0; i < coordY; i++) {
				node = node.nextInRow;
			}
		} catch (NullPointerException e) {
			return false;
		}
		node.distance = distance;
		Profiler.end("setDist");
		return true;
	}

	@Override
	public double getDistance(int term1, int term2) {
		Profiler.begin("getDist");
		int coordX = term1;
		int coordY = term2;

		if (term1 < term2) {
			coordX = term2;
			coordY = term1;

		}
		// Same swap and walk as setDistance, so getDistance(a, b) equals getDistance(b, a).
		DistanceNode node = rows[coordX].firstElement;
		for (int i = 0; i < coordY; i++) {
			node = node.nextInRow;
		}
		Profiler.end("getDist");
		return node.distance;
	}

	public int getRowCount() {
		return rows.length;
	}

	@Override
	public boolean copySymmetricValues() {
		// symmetric, nothing to do
		return false;
	}

	public int getNrActiveTerms() {
		return 0;
	}

	@Override
	public int getNumberOfRows() {
		return getNumberOfTerms();
	}

	@Override
	public int getLargestElementsRow() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getLargestInRow(int term1) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNumberOfTerms() {
		return rows.length;
	}

	@Override
	public MatrixIterator getRowSorted(int term1) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean finishInit() {
		// The divisor is read once, so every weight is divided by the same value even if
		// setTfidfWeight below changes maxTfidf.
		double max = maxTfidf;
		for (int i = 0; i < rows.length; i++) {
			// This divides every weight by the largest weight set so far, which scales them into
			// the range 0 to 1 when all weights are non-negative. A weight of 0 stays 0, also
			// when maxTfidf is still 0.
			if (getTfidfWeight(i) != 0)
				setTfidfWeight(i, getTfidfWeight(i) / max);
			// Importance and weight combine with a product, as in the constructor.
			rows[i].mostImportantSubClusterTerms.get(0).importance = getImportance(i)
					* getTfidfWeight(i);
			// After the constructor this list holds the same pair object as the row list, so this
			// write repeats the one above unless a list was replaced.
			columns[i].mostImportantSubClusterTerms.get(0).importance = getImportance(i)
					* getTfidfWeight(i);
		}
		return true;
	}

	@Override
	public TermNode[] getTerms() {
		// Returns the rows array itself, so callers' changes to its nodes show up in the matrix.
		return rows;
	}

	@Override
	public String getTermName(int term1) {
		return rows[term1].term;
	}

	@Override
	public MatrixIterator getRow(int term1) {
		return new MatrixIteratorLinkedListPerRow(term1);
	}

	@Override
	public boolean isActiveCluster(int term1) {
		return rows[term1].active;
	}

	@Override
	public int getClusterId(int term1) {
		return rows[term1].clusterId;
	}

	@Override
	public double getImportance(int term1) {
		return rows[term1].bcImportance;
	}

	@Override
	public int getNrOfSubTerms(int term1) {
		return rows[term1].nrOfSubTerms;
	}

	@Override
	public double getTfidfWeight(int term1) {
		return rows[term1].tfidfWeight;
	}

	@Override
	public boolean setActiveCluster(int term1, boolean b) {
		// Row and column headers carry the same attributes, so each setter writes both.
		rows[term1].active = b;
		columns[term1].active = b;
		return true;
	}

	@Override
	public boolean setBcImportance(int term1, double importanceValue) {
		rows[term1].bcImportance = importanceValue;
		columns[term1].bcImportance = importanceValue;
		return false;
	}

	@Override
	public boolean setClusterId(int term1, int id) {
		rows[term1].clusterId = id;
		columns[term1].clusterId = id;
		return false;
	}

	@Override
	public boolean setNrOfSubTerms(int term1, int nrOfSubTerms) {
		rows[term1].nrOfSubTerms = nrOfSubTerms;
		columns[term1].nrOfSubTerms = nrOfSubTerms;
		return false;
	}

	@Override
	public boolean setImportance(int term, double value) {
		// Only indexes below the row count are written; a larger one returns false, and a negative
		// one throws from the array access.
		if (getRowCount() > term) {
			rows[term].bcImportance = value;
			columns[term].bcImportance = value;
			return true;
		}

		return false;
	}

	@Override
	public boolean setTfidfWeight(int term1, double importanceValue) {
		if (getRowCount() > term1) {
			// maxTfidf only grows, so finishInit divides by the largest weight ever set, even if
			// that term's weight was later lowered.
			if (importanceValue > maxTfidf)
				maxTfidf = importanceValue;

			rows[term1].tfidfWeight = importanceValue;
			columns[term1].tfidfWeight = importanceValue;

			return true;
		}
		return false;
	}

	@Override
	public double getBcImportance(int term) {
		return rows[term].bcImportance;
	}

	public TermNodeLinkedList[] getRows() {
		return rows;
	}

}
