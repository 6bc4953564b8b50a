package org.talberio.studio.hierarchicalpiechartview.test;

import java.awt.image.BufferedImage;

import org.talberio.studio.hierarchicalpiechartview.gui.RingsPanelObserver;

/**
 * Receives what happens in a {@link TreePanel}: the tree loaded and laid out, a snapshot of the
 * drawing made, a node selected or the selection cleared.
 */
public interface TreePanelObserver extends RingsPanelObserver
{
	/**
	 * Called once the tree is loaded, before its first layout.
	 */
	public void treeLoaded(TreeNode root);

	/**
	 * Called after every layout, each zoom included.
	 */
	public void treeLayouted(TreeNode root);

	public void treeSnapshotCreated(BufferedImage image);

	public void treeNodeSelected(TreeNode node);

	public void treeNodeDeselected();
}
