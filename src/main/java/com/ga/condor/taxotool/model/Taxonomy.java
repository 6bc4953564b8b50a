/*
 * Extends a Swing tree model of TaxNode objects with two lookup indexes: nodes by name, where one
 * name may map to several nodes, and nodes by id, where ids must be unique and nodes still
 * carrying the default new-node id get no entry. The constructor indexes only the root.
 * insertNodeInto updates both indexes for the inserted node, and addSubnodeTree adds a whole
 * subtree and indexes each of its descendants too. Printing and export walk the tree from the root
 * depth first.
 */
package com.ga.condor.taxotool.model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

public final class Taxonomy extends DefaultTreeModel {

	private static final long serialVersionUID = 1L;
	private static final int DEFAULT_TAXONOMY_ID = -1;

	private int taxId;

	/**
	 * Maps the name of a tax-node to the corresponding node-object, which is part of the taxonomy
	 */
	private final Map<String, List<TaxNode>> nodeMap;

	/**
	 * Only nodes whose id differs from TaxNode.DEFAULT_NEW_NODE_ID at indexing time get an entry,
	 * so a node given an id after insertion is not found by getNodeById.
	 */
	private final Map<Integer, TaxNode> nodeIdMap;

	public Taxonomy(String name, TaxNode root) {
		super(root);
		taxId = DEFAULT_TAXONOMY_ID;
		nodeMap = new HashMap<String, List<TaxNode>>();
		nodeIdMap = new HashMap<Integer, TaxNode>();
		// Descendants the root already has when passed in are not added to either index.
		addNodeByIDEntry(root);
		addNodeByNameEntry(root);
	}

	private void addNodeByIDEntry(TaxNode node) {
		if (node.getNodeId() == TaxNode.DEFAULT_NEW_NODE_ID) {
			return;
		}
		// On a duplicate id the node is already in the tree and in the name index, because
		// insertNodeInto does those steps first.
		if (nodeIdMap.containsKey(node.getNodeId())) {
			throw new IllegalStateException("Node ID must be unique!");
		}
		this.nodeIdMap.put(node.getNodeId(), node);
	}

	public void addNodeByNameEntry(TaxNode node) {
		// Nodes with the same name share one list; e.g. two nodes named "x" give the entry x ->
		// [first, second].
		List<TaxNode> taxList = nodeMap.get(node.getName());
		if (taxList == null) {
			taxList = new LinkedList<TaxNode>();
		}
		taxList.add(node);
		nodeMap.put(node.getName(), taxList);
	}

	public List<TaxNode> getAllNodes() {
		List<TaxNode> retList = new LinkedList<TaxNode>();
		// Built from the name index, so the result holds exactly the indexed nodes, grouped by
		// name in HashMap order.
		for (List<TaxNode> list : nodeMap.values()) {
			retList.addAll(list);
		}
		return retList;
	}

	public TaxNode getNodeById(int id) {
		return nodeIdMap.get(id);
	}

	public String getTaxonomyName() {
		return ((TaxNode) root).getName();
	}

	public void printTaxonomy() {
		System.out.println("--------------------");
		System.out.println("TAXONOMY: " + getTaxonomyName());
		System.out.println("--------------------\n");
		Set<TaxNode> rootElements = new HashSet<TaxNode>();
		rootElements.add((TaxNode) root);
		printNodesRecursively(rootElements);

	}

	private void printNodesRecursively(Set<TaxNode> toPrintNodes) {
		for (TaxNode tn : toPrintNodes) {
			// getLevel is the distance from the root, so the root prints with no indent and its
			// children with one tab.
			for (int i = 0; i < tn.getLevel(); i++) {
				System.out.print("\t");
			}
			System.out.println(tn);
			// Children are copied into a HashSet, so siblings print in hash order, not in
			// child-index order.
			printNodesRecursively(new HashSet<TaxNode>(tn.getSubnodes()));
		}
	}

	public String getExportString() {
		Set<TaxNode> rootElements = new HashSet<TaxNode>();
		rootElements.add((TaxNode) root);
		return getExportStringRecursively(rootElements);
	}

	private String getExportStringRecursively(Set<TaxNode> toPrintNodes) {
		String retString = "";
		for (TaxNode tn : toPrintNodes) {
			// E.g. a root "A" with one child "B" yields "<level0>A\n<level1>B\n"; sibling order
			// again follows the HashSet.
			retString += "<level" + tn.getLevel() + ">" + tn.getName() + "\n";
			retString += getExportStringRecursively(new HashSet<TaxNode>(tn.getSubnodes()));
		}
		return retString;
	}

	public void addSubnodeTree(TaxNode parentNode, TaxNode subnodeTree) {
		// The subtree root is indexed by insertNodeInto, its descendants afterwards.
		updateSubtreeLevelsRecursively(subnodeTree, parentNode.getLevel());
		insertNodeInto(subnodeTree, parentNode, parentNode.getChildCount());
		// Descendants are indexed parent before child, depth first; a duplicate id stops the walk
		// with an exception, leaving the subtree inserted and only partly indexed.
		addDescendantEntriesRecursively(subnodeTree);
	}

	private void addDescendantEntriesRecursively(TaxNode node) {
		for (TaxNode child : node.getSubnodes()) {
			addNodeByNameEntry(child);
			addNodeByIDEntry(child);
			addDescendantEntriesRecursively(child);
		}
	}

	private void updateSubtreeLevelsRecursively(final TaxNode parent, int startLevel) {
		// levels are computed from the tree structure, nothing to update
	}

	public void setTaxID(int taxID) {
		this.taxId = taxID;
	}

	public int getTaxID() {
		return taxId;
	}

	/**
	 * Scans the name index, not the tree, so a leaf is any indexed node without children at call
	 * time; leaves sharing a name go into one list.
	 */
	public Map<String, List<TaxNode>> getLeafNodeMap() {
		Map<String, List<TaxNode>> leafMap = new HashMap<String, List<TaxNode>>();
		for (List<TaxNode> listOfNodes : nodeMap.values()) {
			for (TaxNode tn : listOfNodes) {
				if (tn.getSubnodes().isEmpty()) {
					List<TaxNode> taxList = leafMap.get(tn.getName());
					if (taxList == null) {
						taxList = new LinkedList<TaxNode>();
					}
					taxList.add(tn);
					leafMap.put(tn.getName(), taxList);
				}
			}

		}
		return leafMap;
	}

	@Override
	public void insertNodeInto(MutableTreeNode newChild, MutableTreeNode parent, int index) {
		// The structural insert, which also notifies the model's listeners, runs before both index
		// updates.
		super.insertNodeInto(newChild, parent, index);
		addNodeByNameEntry((TaxNode) newChild); // update mappings
		addNodeByIDEntry((TaxNode) newChild);
	}
}
