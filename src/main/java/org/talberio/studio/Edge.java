package org.talberio.studio;

import java.awt.Color;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * One link (a message, a citation, a co-occurrence) from the node at fromIndex to the node at
 * toIndex of a view's node array.
 */
public class Edge {
	/** tag of a message sent To or Cc, see {@link #getTagInt(String)} */
	public static final int TO = 0;
	/**
	 * TO and CC are the ids getTagInt gives; any other tag gives -1.
	 */
	public static final int CC = 1;

	/** dataset id of an edge between two abstraction nodes (the default) */
	public static final int ABSEDGE = -1;
	/** dataset id of an edge from an abstraction node to one of its members */
	public static final int MEMBEREDGE = -2;
	public static final Color ABSEDGECOR = Color.red;
	public static final Color MEMBERCOR = Color.lightGray;

	public int fromIndex;
	public int toIndex;
	/** names of the end nodes, set when the edge is listed */
	public String fromS, toS;
	/**
	 * tag_id starts as TO until a tag is set.
	 */
	public int tag_id = TO;
	public String tag_str;
	public String sub;
	public int level;
	/** time unit the edge appears in, and the last one it exists in */
	public int existingTime;
	/**
	 * MAX_VALUE means the edge never stops existing.
	 */
	public int lastExistTime = Integer.MAX_VALUE;

	private int index2;
	/**
	 * One link weighs 1; incWeight adds the weight of links merged into this one.
	 */
	private int weight = 1;
	private float score;
	private boolean conRelated = true;
	/** -2 marks no activity state, see {@link #clearActive()} */
	private byte active = -2;
	/**
	 * The dataset id is ABSEDGE until setegDataset is called.
	 */
	private int egDatasetId = ABSEDGE;
	private String egDataset;
	private int commId;
	private Timestamp egTime;
	private int year, month;
	private HashMap<String, String> attributes;

	public Edge(int fromIndex, int toIndex) {
		this.fromIndex = fromIndex;
		this.toIndex = toIndex;
	}

	public Edge(int fromIndex, int toIndex, int weight) {
		this(fromIndex, toIndex);
		this.weight = weight;
	}

	/**
	 * an edge at the given time, with its year and month kept for the month view
	 */
	public Edge(int fromIndex, int toIndex, Timestamp time) {
		this(fromIndex, toIndex);
		// With a null time, year and month stay 0.
		setegTime(time, true);
	}

	/**
	 * an edge between two actors known by name only; the indices stay -1
	 */
	public Edge(String from, String to) {
		this(-1, -1);
		this.fromS = from;
		this.toS = to;
	}

	/**
	 * the edge's own id, its position in the view's edge array
	 */
	public int getIndex2() {
		return index2;
	}

	public void setIndex2(int index2) {
		this.index2 = index2;
	}

	/**
	 * TO for "To", CC for "Cc" (any case), -1 for any other or no tag
	 */
	public static int getTagInt(String tag) {
		if (tag == null)
			return -1;
		if (tag.equalsIgnoreCase("to"))
			return TO;
		if (tag.equalsIgnoreCase("cc"))
			return CC;
		return -1;
	}

	/**
	 * the identity of one message link, as matched by content filters
	 */
	public static String egSignature(int datasetId, int commId, int fromIndex, int toIndex,
			String time) {
		// The parts are joined with "_": for example, (3, 17, 4, 9, "t") gives "3_17_4_9_t". Links
		// that agree in all five parts get one signature.
		return datasetId + "_" + commId + "_" + fromIndex + "_" + toIndex + "_" + time;
	}

	public String getEgSingnature() {
		// A null time appears as "null" in the signature.
		return egSignature(egDatasetId, commId, fromIndex, toIndex, String.valueOf(egTime));
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public void incWeight(int w) {
		weight += w;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public boolean isConRelated() {
		return conRelated;
	}

	public void setConRelated(boolean conRelated) {
		this.conRelated = conRelated;
	}

	public byte getActive() {
		return active;
	}

	public void setActive(byte active) {
		this.active = active;
	}

	public void clearActive() {
		// -2 is also the value the field starts with.
		active = -2;
	}

	public void setegDataset(int datasetId, String dataset) {
		this.egDatasetId = datasetId;
		this.egDataset = dataset;
	}

	public int getegDatasetId() {
		return egDatasetId;
	}

	public String getegDataset() {
		return egDataset;
	}

	public void setcommId(int commId) {
		this.commId = commId;
	}

	public int getcommId() {
		return commId;
	}

	/**
	 * @param setYearMonth also keep the year and month (1 to 12) of the time, for the month view
	 */
	public void setegTime(Timestamp time, boolean setYearMonth) {
		this.egTime = time;
		// When time is null or setYearMonth is false, year and month keep their earlier values.
		if (setYearMonth && time != null) {
			// The default time zone is used, so a time near a month boundary can fall in a
			// different month on another machine.
			Calendar c = Calendar.getInstance();
			c.setTime(time);
			year = c.get(Calendar.YEAR);
			// Calendar counts months from 0, so adding 1 gives 1 to 12.
			month = c.get(Calendar.MONTH) + 1;
		}
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public void addAditionalAttribute(String name, String value) {
		// The map is created on the first add; until then every unknown name gives null.
		if (attributes == null)
			attributes = new HashMap<String, String>();
		attributes.put(name, value);
	}

	/**
	 * The value of a communication column for this edge, by the column names CommType gives the
	 * comm and links tables (any letter case), else of an additional attribute; null if unknown.
	 * The names are written out here so that Edge does not depend on the desktop classes.
	 */
	public Object getAttribute(String name) {
		if (name == null)
			return null;
		// Only the fixed names ignore case; additional attributes are looked up by the name
		// exactly as given.
		String n = name.toLowerCase();
		if (n.equals("datasetid"))
			return egDatasetId;
		if (n.equals("comm_id"))
			return commId;
		if (n.equals("comm_from") || n.equals("link_from"))
			return fromS;
		if (n.equals("comm_to") || n.equals("link_to"))
			return toS;
		if (n.equals("comm_time") || n.equals("link_time"))
			return egTime;
		if (n.equals("comm_subject"))
			return sub;
		if (n.equals("tag"))
			return tag_str;
		if (n.equals("weight"))
			return weight;
		if (n.equals("level"))
			return level;
		return attributes == null ? null : attributes.get(name);
	}

	/**
	 * The two end node indices of a pair, in either order: (u,v) equals (v,u). The key of the
	 * edge maps; which way each link runs is kept in the pair's {@link EdgesIdArr}.
	 */
	public static class EndPoints {
		private int u, v;

		public EndPoints(int u, int v) {
			this.u = u;
			this.v = v;
		}

		public int getU() {
			return u;
		}

		public int getV() {
			return v;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof EndPoints))
				return false;
			EndPoints e = (EndPoints) o;
			// Ends match in either order, so (2,5) equals (5,2).
			return (u == e.u && v == e.v) || (u == e.v && v == e.u);
		}

		@Override
		public int hashCode() {
			// The hash ignores order to agree with equals: (2,5) and (5,2) both hash to 2*31+5 =
			// 67.
			return Math.min(u, v) * 31 + Math.max(u, v);
		}
	}

	/**
	 * The ids (indices into the view's edge array) of all links between the two nodes of a pair,
	 * kept apart by the node each link starts from.
	 */
	public static class EdgesIdArr {
		private int u, v;
		private ArrayList<Integer> fromU, fromV;
		private int commTermWeights = -1;

		/**
		 * a pair with its first link, from node "from" to node "to"
		 */
		public EdgesIdArr(int from, int to, int edgeId) {
			u = from;
			v = to;
			// u is the first link's start node, so getBothEdgeIds lists the links from it first.
			addEdgeId(from, edgeId);
		}

		/**
		 * the ids of the links starting at node, null if it has none
		 */
		public ArrayList<Integer> getList(int node) {
			// For a loop (u == v), every link is kept in fromU, since u is tested first here and
			// in addEdgeId.
			if (node == u)
				return fromU;
			if (node == v)
				return fromV;
			return null;
		}

		/**
		 * adds a link starting at node, one of the pair
		 */
		public void addEdgeId(int node, int edgeId) {
			if (node == u) {
				if (fromU == null)
					fromU = new ArrayList<Integer>(2);
				fromU.add(edgeId);
			} else if (node == v) {
				if (fromV == null)
					fromV = new ArrayList<Integer>(2);
				fromV.add(edgeId);
			} else {
				// A node outside the pair is refused rather than stored on either side.
				throw new IllegalArgumentException(node + " is not an end of " + u + "-" + v);
			}
		}

		/**
		 * removes the link; a side left without links becomes null
		 */
		public void removeEdgeId(int node, int edgeId) {
			ArrayList<Integer> l = getList(node);
			if (l == null)
				return;
			// Integer.valueOf makes this remove the id as a value, not the element at that
			// position; only the first equal id goes.
			l.remove(Integer.valueOf(edgeId));
			// An emptied side becomes null so that null keeps meaning "no links from this node".
			if (l.isEmpty()) {
				if (node == u)
					fromU = null;
				else
					fromV = null;
			}
		}

		/**
		 * the ids of the links starting at node, an empty array if none
		 */
		public int[] getEdgeIds(int node) {
			ArrayList<Integer> l = getList(node);
			if (l == null)
				return new int[0];
			int[] ids = new int[l.size()];
			for (int i = 0; i < ids.length; i++)
				ids[i] = l.get(i);
			return ids;
		}

		/**
		 * the ids of the links in both directions, those from the first node first
		 */
		public int[] getBothEdgeIds() {
			// a holds the links from u and b those from v.
			int[] a = getEdgeIds(u), b = getEdgeIds(v);
			int[] ids = new int[a.length + b.length];
			System.arraycopy(a, 0, ids, 0, a.length);
			System.arraycopy(b, 0, ids, a.length, b.length);
			return ids;
		}

		/**
		 * renumbers the pair's nodes: oldU becomes newU and oldV becomes newV, links kept
		 */
		public void resetKey(int oldU, int oldV, int newU, int newV) {
			// Both lists are read before u and v change, because getList matches on the current
			// numbers. An oldU or oldV that is not an end leaves its side null.
			ArrayList<Integer> lu = getList(oldU), lv = getList(oldV);
			u = newU;
			v = newV;
			fromU = lu;
			fromV = lv;
		}

		/**
		 * weight from the terms both nodes share, -1 until computed
		 */
		public int getCommTermWeights() {
			return commTermWeights;
		}

		public void setCommTermWeights(int w) {
			commTermWeights = w;
		}
	}
}
