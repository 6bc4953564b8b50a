package org.talberio.studio;

import java.awt.Color;
import java.util.HashSet;

/**
 * abstraction node.
 */

public class AbstractNode extends Node {
	/**
	 * color for abstraction node
	 */
	public static final Color ABSTRACTNODECOR = Color.red;
	/**
	 * all members of this abstraction, stored using their id.
	 */
	private HashSet<Integer> members;
	/**
	 * whethor the abstraction is expanded
	 */
	private boolean expanded = false;

	/**
	 * construct an abstraction node
	 *
	 * @param  value	 value in abstraction
	 */
	public AbstractNode(Object value) {
		super(value);
	}

	/**
	 * set whether the abstraction is expanded
	 *
	 * @param  expanded new status of expansion
	 */
	public void setExpaned(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * add a new member to the abstraction, if the member has not been added already
	 *
	 * @param  member the new member
	 * @return true if the member has been added else false
	 */
	public boolean addMember(int member) {
		// The member set is created lazily, so getMembers returns null until the first addMember
		// call.
		if (members == null) {
			members = new HashSet<>(5);
		}
		// Adding an id that is already present leaves the set unchanged and returns false.
		return members.add(member);
	}

	/**
	 * @return a hashset of all members
	 */
	public HashSet<Integer> getMembers() {
		return members;
	}

	/**
	 * @param  member the member id to look for
	 * @return true if the given member is in this abstraction
	 */
	public boolean containMember(int member) {
		// With no members yet added, every lookup answers false instead of failing.
		return members == null ? false : members.contains(member);
	}

	/**
	 * @return true if abstraction is expanded
	 */
	public boolean isExpanded() {
		return expanded;
	}
}
