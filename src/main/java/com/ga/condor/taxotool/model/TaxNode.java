package com.ga.condor.taxotool.model;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node whose user object is its name; id stays DEFAULT_NEW_NODE_ID until setId is called.
 */
public class TaxNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;
	public static final int DEFAULT_NEW_NODE_ID = -1;

	private int nodeId;

	private int counter;

	/**
	 * List containing synonyms for the node (e.g. user-names for accounts or representations)
	 */
	private Set<String> nodeSynonyms;

	public TaxNode(String nodeName) {
		super(nodeName);
		nodeId = DEFAULT_NEW_NODE_ID;
		counter = 0;
		nodeSynonyms = new HashSet<String>();
	}

	public String getName() {
		return userObject.toString();
	}

	/**
	 * Returns the live child vector, so changes to it alter the tree; a leaf gets a fresh empty
	 * list instead.
	 */
	public List<TaxNode> getSubnodes() {
		if (children == null) {
			return new LinkedList<TaxNode>();
		}
		return (List<TaxNode>) (List<?>) children;
	}

	public void addSynonym(String synonym) {
		nodeSynonyms.add(synonym);
	}

	public void removeSynonym(String synonym) {
		nodeSynonyms.remove(synonym);
	}

	public Set<String> getSynonyms() {
		// Returns the backing set itself, not a copy; callers that modify it change this node's
		// synonyms.
		return nodeSynonyms;
	}

	public int getNodeId() {
		return nodeId;
	}

	public int getCounter() {
		return counter;
	}

	public void increaseNodeCounter(int delta) {
		counter += delta;
	}

	public void setId(int id) {
		this.nodeId = id;
	}

	/**
	 * This method does a deepcopy of the corresponding subtree with this node as the root node.
	 * Node ids and counters are not copied; synonyms are copied for the subnodes only.
	 */
	public TaxNode deepCopyWithSubTree() {
		// The copy starts with a new id and a zero counter, and the root's own synonyms are not
		// carried over.
		TaxNode tn = new TaxNode(userObject.toString());
		if (children != null) {
			for (TaxNode tnNext : (Vector<TaxNode>) (Vector<?>) children) {
				addSubnodeDeepCopy(tn, tnNext);
			}
		}
		return tn;
	}

	private void addSubnodeDeepCopy(TaxNode copyParent, TaxNode toCopy) {
		TaxNode copy = new TaxNode(toCopy.getName());
		// Appending at the current child count keeps the copied children in their source order.
		copyParent.insert(copy, copyParent.children == null ? 0 : copyParent.children.size()); //children might be null
		for (TaxNode next : toCopy.getSubnodes()) {
			addSubnodeDeepCopy(copy, next);
		}
		// add synonyms to the copy
		for (String synonym : toCopy.getSynonyms()) {
			copy.addSynonym(synonym);
		}
	}

	/**
	 * Builds the path from this node up to the root, e.g. "leaf:mid:root" for a leaf under mid
	 * under root.
	 */
	public String getUniqueIdentifier() {
		StringBuilder builder = new StringBuilder();
		builder.append(getName());
		builder.append(":");
		TaxNode pParent = (TaxNode) getParent();
		while (pParent != null) {
			builder.append(pParent.getName());
			builder.append(":");
			pParent = (TaxNode) pParent.getParent();
		}
		// Drops the trailing ':' left after the last ancestor.
		return builder.toString().substring(0, builder.length() - 1);
	}
}
