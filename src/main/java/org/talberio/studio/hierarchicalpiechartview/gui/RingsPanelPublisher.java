/*
 * Registration contract for snapshot observers; the panel's implementation rejects null and
 * ignores duplicate additions.
 */
package org.talberio.studio.hierarchicalpiechartview.gui;

public interface RingsPanelPublisher
{
	public void addRingsPanelObserver(RingsPanelObserver observer);
	public void removeRingsPanelObserver(RingsPanelObserver observer);
}
