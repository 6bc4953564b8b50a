package com.ga.condor.onto.distanceMatrix;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.Collector;

/**
 * Square term-by-term matrix together with per-term cluster state, used by the clustering runs.
 * Rows and columns are indexed by the same term index.
 */
public interface DistanceMatrix {

	public static final Log LOG = LogFactory.getLog(Collector.class);

	/**
	 * Value every cell holds before distances are written.
	 */
	public final double distanceInitValue = 1;

	/******************** Term cluster *********************************/
	/*
	 * Term Node stuff
	 */

	public class TermAndImportance implements Comparable<TermAndImportance> {
		public String name;
		public double importance;

		public int compareTo(TermAndImportance obj) {
			if (this == obj)
				return 0;

			if (this.importance > obj.importance)
				return -1;
			if (this.importance < obj.importance)
				return 1;

			// Objects equal
			return 0;
		}
	}

	/**
	 * Class to store information about the term, which is not related to the
	 * distance
	 */
	public class TermNode {
		public String term;
		/**
		 * -1 means no cluster has been assigned yet.
		 */
		public int clusterId = -1;
		public boolean active = true;
		/**
		 * Starts at 1, the term itself.
		 */
		public int nrOfSubTerms = 1;
		public double bcImportance = 0;
		public double tfidfWeight = 0;

		public ArrayList<TermAndImportance> mostImportantSubClusterTerms;
	}

	/******************************************************************************/

	/*
	 * methods for related to the matrix structure
	 */

	/**
	 * Returns the number of activate terms, i.e. the number of terms which help
	 * to make up the clusters in the cluster run (there are probably more) in
	 * an active matrix (e.g. due to filters)
	 */
	public int getNrActiveTerms();

	/**
	 * Returns the number of rows of the matrix.
	 */
	public int getRowCount();

	/**
	 * Returns the number of rows of the matrix
	 */
	public int getNumberOfRows();

	/**
	 * Returns the number of terms the matrix has to hold, i.e. it is the number
	 * of rows and columns.
	 */

	public int getNumberOfTerms();

	/**
	 * Returns an iterator over all elements in the given row.
	 */
	public MatrixIterator getRow(int rowNr);

	/**
	 * Getting an iterator over all elements in the given row, but sorted from
	 * highest(!) to lowest value.
	 */
	public MatrixIterator getRowSorted(int rowNr);

	/**
	 * Get the distance between two terms
	 */

	public double getDistance(int row, int column);

	/**
	 * Sets the distance between two terms
	 */
	public boolean setDistance(int row, int column, double distance);

	/**
	 * Returns the cluster id associated with the term in the given row.
	 */
	public int getClusterId(int term);

	/**
	 * Sets the cluster Id for the given term
	 */
	public boolean setClusterId(int term, int clusterId);

	/******************************************************************************/

	/**
	 * Returns true if the give cluster/term is active.
	 * 
	 * @param term
	 *            the index
	 */
	public boolean isActiveCluster(int term);

	/**
	 * Sets the given term/cluster to either active or inactive
	 */
	public boolean setActiveCluster(int term, boolean active);

	/******************************************************************************/

	/*
	 * Methods which provides access to the clusters properties
	 */

	/**
	 * Returns the number of sub terms of the given cluster.
	 * 
	 * @return number of sub terms
	 */
	public int getNrOfSubTerms(int term);

	/**
	 * Sets the number of sub terms for the given cluster
	 */
	public boolean setNrOfSubTerms(int term, int nrOfSubTerms);

	/**************************************************************************/

	/*
	 * Methods related to betweenness centrality importance
	 */

	public double getImportance(int term);

	/**
	 * Implementations may keep this and setBcImportance in the same field.
	 */
	public boolean setImportance(int term, double importance);

	public double getBcImportance(int term);

	public boolean setBcImportance(int term, double importance);

	/**************************************************************************/

	/*
	 * Methods related to stats importance
	 */
	public double getTfidfWeight(int term);

	/**
	 * Implementations may normalise the weights in finishInit, so values read afterwards can
	 * differ from the values set.
	 */
	public boolean setTfidfWeight(int term, double weight);

	/******************************************************************************/

	/**
	 * Returns the row holding the largest element in the matrix, i.e. only
	 * active terms are considered.
	 */
	public int getLargestElementsRow();

	/**
	 * Returns the position of the largest (active) value in the given row
	 */
	public int getLargestInRow(int rowId);

	/**
	 * Returns the term text for the given row.
	 */
	public String getTermName(int row);

	/**
	 * Method which finishes off the initialization of a DistanceMatrix. Most
	 * important two steps: Copy symmetric values and sort.
	 */
	public boolean finishInit();

	/**
	 * Copies the values of the actual Distance matrix to the symmetric
	 * position. Do this only if the graph is symmetric. I.e. if each distance
	 * calculation has done the get(i,j) && set(j,i) correctly.
	 */
	public boolean copySymmetricValues();

	/**
	 * Gets all terms
	 */

	public TermNode[] getTerms();
}
