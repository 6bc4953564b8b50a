package org.talberio.studio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * character node. This class can be attached with attributes.
 */
public class CharNode extends Node {
	/**
	 * attributes of a character, by name
	 */
	private Hashtable<String, Object> attributes;

	/**
	 * whethor this node is content related
	 */
	protected boolean conRelated = true;

	/**
	 * an arraylist of conversation times which point to the current chracter
	 */
	protected ArrayList<Integer> conRelatedTimes = null;

	/**
	 * construct a character node
	 *
	 * @param  key	the key for reference this node
	 */
	public CharNode(Object key) {
		super(key);
		attributes = new Hashtable<>(3);
		conRelated = true;
	}

	/**
	 * return whether this node is content related
	 *
	 * @return true if this node is content related
	 */
	public boolean isContentRel() {
		return conRelated;
	}

	/**
	 * return an array list of all references from conversatinos
	 *
	 * @return array list of all conversations times
	 */
	public ArrayList getConRelatedTimes() {
		return conRelatedTimes;
	}

	/**
	 * add a conversation time to this node
	 *
	 * @param  timeRef current time of a conversation
	 */
	public void addConRelatedTime(int timeRef) {
		// The time list is created lazily, so getConRelatedTimes returns null until a time is
		// added or after cancelConRelatedTimes.
		if (conRelatedTimes == null) {
			conRelatedTimes = new ArrayList<>(5);
		}
		// Each time is kept at most once, and the list keeps insertion order.
		if (!conRelatedTimes.contains(new Integer(timeRef))) {
			conRelatedTimes.add(new Integer(timeRef));
		}
	}

	// drop all conversation time references
	public void cancelConRelatedTimes() {
		// Setting null rather than clearing means later callers of getConRelatedTimes get null
		// again.
		this.conRelatedTimes = null;
	}

	/**
	 * set value for indicating whether a character is content related
	 *
	 * @param  relatedness boolean value for indicating
	 */
	public void setContentRel(boolean relatedness) {
		this.conRelated = relatedness;
	}

	/**
	 * set an attribute for this node
	 *
	 * @param  key	 the key by which its value could be extracted
	 * @param  value the attribute value
	 */
	public void setAttribute(String key, Object value) {
		// Null keys or values are ignored silently, because a Hashtable rejects null with an
		// exception.
		if (key == null || value == null) {
			return;
		}

		attributes.put(key, value);
	}

	/**
	 * get an attribute for this attribute's name
	 *
	 * @return attribute object
	 */
	public Object getAttribute(String key) {
		// A null key throws here, since Hashtable does not accept null keys.
		return attributes.get(key);
	}

	/**
	 * @return returns a hashtable of attributes. The hashtable keeps record of name & value.
	 */
	public Hashtable getAttributes() {
		return attributes;
	}

	/**
	 * get the description of the attributes of this node
	 *
	 * @param  endChar end character for a line
	 * @return string that describes the properties
	 */
	public String getDescriptionForAtts(String endChar) {
		String description = "";
		// Hashtable iteration order is not defined, so line order in the result can vary.
		for (Map.Entry<String, Object> entry : attributes.entrySet()) {
			// Each entry becomes "key : value" followed by endChar, e.g. "age : 30" plus a
			// newline.
			description += entry.getKey() + " : " + entry.getValue().toString() + endChar;
		}
		return description;
	}

	/**
	 * Web character node
	 */
	public static class WebNode extends CharNode {
		/**
		 * constructor
		 */
		public WebNode(Object key) {
			super(key);
		}
	}
}
