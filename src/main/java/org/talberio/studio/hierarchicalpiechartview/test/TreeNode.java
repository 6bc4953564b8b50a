package org.talberio.studio.hierarchicalpiechartview.test;

import com.ga.condor.taxotool.model.TaxNode;

/**
 * A node of the taxonomy tree the hierarchical pie chart view shows: a taxonomy node (name,
 * counter of term occurrences, subnodes) as the view loads it from the taxonomy tables.
 */
public class TreeNode extends TaxNode {

	private static final long serialVersionUID = 1L;

	public TreeNode(String name, int counter) {
		super(name);
		// The given count is added through the inherited counter, as loadTree does for the root.
		increaseNodeCounter(counter);
	}
}
