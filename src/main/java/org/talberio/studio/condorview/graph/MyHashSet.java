package org.talberio.studio.condorview.graph;

import java.util.HashSet;

/**
 * A HashSet whose add2 tells the caller whether the element went in.
 */
public class MyHashSet<E> extends HashSet<E> {

	/**
	 * @return e when it was added, null when an equal element is already present
	 */
	public E add2(E e) {
		// For a null element the result is null whether or not it went in.
		return add(e) ? e : null;
	}
}
