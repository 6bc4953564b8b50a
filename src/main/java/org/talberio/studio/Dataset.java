package org.talberio.studio;

import java.awt.Color;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeSet;

/**
 * A dataset as the views use it: one stored dataset, or several composed into one view (its
 * components, by name). A subclass loads the actors (nodeArr), the values of each actor
 * attribute and the time interval for a view type.
 */
public abstract class Dataset implements Comparable {
	/** predefined colours, e.g. of the first datasets */
	public static final Color[] CORS = { Color.blue, Color.red, new Color(0, 153, 0), Color.magenta,
			Color.orange, Color.cyan, Color.pink, new Color(153, 102, 51), Color.darkGray,
			new Color(102, 0, 153) };
	/** colour of a dataset composed of several */
	public static final Color COMPOSEDDSCOR = Color.black;
	/** how many views a dataset keeps a colour for (Collector's STATIC to HIERARCHICAL_PIE_CHART) */
	private static final int VIEWTYPES = 6;

	public int datasetId;
	public String datasetName;
	/** number of records shown in views */
	public int visRecords;
	/** -1 until counted */
	protected int totalRecords = -1;

	/** the actors, and each actor's index by name */
	public Node[] nodeArr;
	public Hashtable nodeName2index;
	/** the values of each char attribute, in CommType's order of char attributes */
	protected TreeSet[] charEachAttSet;
	/** the distinct {year, month} pairs of the communication, ascending */
	public int[][] yearMons;
	protected Timestamp minTime, maxTime;
	/** number of time units between minTime and maxTime */
	public int timeUnitsDiff;

	private List<String> components = new ArrayList<String>();
	private Color[] dsCors;
	private int colorIndex;

	/**
	 * an empty composed dataset; add its components
	 */
	public Dataset() {
	}

	public Dataset(int datasetId, String datasetName) {
		this.datasetId = datasetId;
		this.datasetName = datasetName;
		// A stored dataset is its own only component, so isSingleDS is true for it.
		components.add(datasetName);
	}

	/**
	 * a dataset with the same identity, components, counts and colours as ds, but nothing loaded
	 */
	public Dataset(Dataset ds) {
		this.datasetId = ds.datasetId;
		this.datasetName = ds.datasetName;
		this.components.addAll(ds.components);
		this.visRecords = ds.visRecords;
		this.totalRecords = ds.totalRecords;
		// The array is copied so that a colour set on the copy does not change ds; the Color
		// objects are shared, as they are immutable.
		this.dsCors = ds.dsCors == null ? null : ds.dsCors.clone();
		this.colorIndex = ds.colorIndex;
	}

	public abstract int prepareData(int timePeriod, byte viewType, String method, int invalidTerms,
			boolean parsed) throws SQLException, Exception;

	public abstract void setNodesArr(byte viewType, int invalidTerm, boolean withCount)
			throws SQLException, Exception;

	public abstract int getTopTerms(byte viewType, int invalidTerm) throws SQLException;

	public abstract void setTimeInterval(int timePeriod, String timePeriod_month_year,
			byte viewType, int invalidTerms) throws SQLException;

	public int getTotalRecords() {
		return totalRecords;
	}

	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}

	public int getVisRecords() {
		return visRecords;
	}

	public void setVisRecords(int visRecords) {
		this.visRecords = visRecords;
	}

	public void addVisRecords(int records) {
		visRecords += records;
	}

	/**
	 * the table holding this dataset's communication prepared for views
	 */
	public String getTemptable() {
		return DatasetPanel.getDStemptable(datasetId);
	}

	/**
	 * the names of the datasets this one is made of (its own name for a stored dataset)
	 */
	public String[] getComponents() {
		// This is a new array on each call; changing it leaves the components as they are.
		return components.toArray(new String[components.size()]);
	}

	public void addDScomponent(String dsName) {
		// Duplicate names are ignored, so each name counts once in isSingleDS and sameDS.
		if (!components.contains(dsName))
			components.add(dsName);
	}

	public void addDScomponents(ArrayList dsNames) {
		// Each entry must be a String, or the cast throws ClassCastException.
		for (Object o : dsNames)
			addDScomponent((String) o);
	}

	public boolean isSingleDS() {
		return components.size() == 1;
	}

	/**
	 * true if this dataset is made of exactly the named datasets
	 */
	public boolean sameDS(ArrayList dsNames) {
		// Order is ignored. dsNames must hold no duplicates for equal size plus containsAll to
		// mean the same names.
		return components.size() == dsNames.size() && components.containsAll(dsNames);
	}

	/**
	 * the index of the actor in nodeArr, -1 if it is not there (e.g. filtered out)
	 */
	public int getCharIndex(String name) {
		// This also gives -1 while the index map is not built.
		Integer i = nodeName2index == null ? null : (Integer) nodeName2index.get(name);
		return i == null ? -1 : i;
	}

	/**
	 * the values the actors have for the char attribute, null if it is no attribute whose values
	 * are collected
	 */
	public TreeSet getAattributesList(String attribute) {
		int idx = CommType.getCharAttributeIndex(attribute);
		// The result is null before the sets are loaded and for an index outside them.
		if (charEachAttSet == null || idx < 0 || idx >= charEachAttSet.length)
			return null;
		return charEachAttSet[idx];
	}

	public Timestamp getMinTime() {
		return minTime;
	}

	/**
	 * the colours by view type, null until one is set
	 */
	public Color[] getDScors() {
		return dsCors;
	}

	public Color getDScor(int viewType) {
		// Once colours exist, viewType must be below VIEWTYPES.
		return dsCors == null ? null : dsCors[viewType];
	}

	public void setDScor(Color c, int viewType) {
		// The array is created on the first set; the other view types' slots stay null.
		if (dsCors == null)
			dsCors = new Color[VIEWTYPES];
		dsCors[viewType] = c;
	}

	/**
	 * the dataset's place in the colour order of the view
	 */
	public int getColorIndex() {
		return colorIndex;
	}

	public void setColorIndex(int colorIndex) {
		this.colorIndex = colorIndex;
	}

	/** the name, e.g. as a list shows the dataset */
	public String toString() {
		return datasetName;
	}

	/** datasets sort by name; a name alone finds its dataset in a sorted array */
	public int compareTo(Object o) {
		// A non-Dataset compares by its toString, so a plain name can be searched in a sorted
		// Dataset array.
		return datasetName.compareTo(o instanceof Dataset ? ((Dataset) o).datasetName : o.toString());
	}
}
