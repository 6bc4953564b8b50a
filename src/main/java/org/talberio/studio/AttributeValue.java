package org.talberio.studio;

import java.util.Comparator;

/**
 * A general attribute value holder. Instances of this class are used to keep attribute values and their occurrence
 * frequencies.
 */

public class AttributeValue {
	/**
	 * attribute value
	 */
	public String value;
	/**
	 * occurrence of the attribute value
	 */
	public int occurence;

	/**
	 * construct a instance
	 *
	 * @param  value the attribute value
	 * @param  occurence the occurrence frequency
	 */
	public AttributeValue(String value, int occurence) {
		this.value = value;
		this.occurence = occurence;
	}

	/**
	 * @return a comparator for sorting AttributeValue objects by attribute value
	 */
	public static Comparator<AttributeValue> getComparatorByValue() {
		return new Comparator<AttributeValue>() {
			@Override
			public int compare(AttributeValue e1, AttributeValue e2) {
				// Comparison is by String natural order, which is case sensitive, and a null value
				// throws.
				return e1.value.compareTo(e2.value);
			}
		};
	}

	/**
	 * @return a comparator for sorting AttributeValue objects by occurrence, highest first
	 */
	public static Comparator<AttributeValue> getComparatorByOccurence() {
		return new Comparator<AttributeValue>() {
			@Override
			public int compare(AttributeValue e1, AttributeValue e2) {
				// Ties return 0, so a stable sort keeps equal occurrences in their prior order.
				int val1 = e1.occurence;
				int val2 = e2.occurence;
				if (val1 == val2) {
					return 0;
				}
				else if (val1 > val2) {
					// Higher occurrence sorts first, e.g. 7 before 3.
					return -1;
				}
				else {
					return 1;
				}
			}
		};
	}
}
