/*
 * Receives each tree image that the panel renders on its background snapshot thread.
 */
package org.talberio.studio.hierarchicalpiechartview.gui;

import java.awt.image.BufferedImage;

public interface RingsPanelObserver
{
	public void treeSnapshotCreated(BufferedImage snapshot);
}
