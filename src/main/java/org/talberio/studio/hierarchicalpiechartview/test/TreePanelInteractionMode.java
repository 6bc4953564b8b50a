package org.talberio.studio.hierarchicalpiechartview.test;

/**
 * What a mouse action on the tree panel does: select a node, drag the drawing, or zoom.
 */
public enum TreePanelInteractionMode
{
	/**
	 * Setting DRAG also makes a snapshot of the drawing, once a tree is laid out.
	 */
	SELECT, DRAG, ZOOM
}
