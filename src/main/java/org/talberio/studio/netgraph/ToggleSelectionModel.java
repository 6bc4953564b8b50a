/*
 * A list selection model that deselects an already selected index when a gesture begins on it, and
 * otherwise selects it and clears the selection of every other list in the shared array.
 * gestureStarted makes only the first call of a gesture toggle.
 */
package org.talberio.studio.netgraph;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;

/**
 * selection between lists
 */
class ToggleSelectionModel extends DefaultListSelectionModel
{
    JList[] lists;
    int self = 0;

    boolean gestureStarted = false;

    public ToggleSelectionModel (JList[] lists, int self)
    {
        this.lists = lists;
        this.self = self;
    }

    public ToggleSelectionModel ()
    {
        this.lists = null;
    }

    public void setSelectionInterval(int index0, int index1)
    {
        // A click on a selected index unselects it, but only as the first call of a gesture; later
        // drag calls in the same gesture select normally.
        if (isSelectedIndex(index0) && !gestureStarted)
        {
            super.removeSelectionInterval(index0, index1);
        }
        else
        {
            super.setSelectionInterval (index0, index1);
            if (lists != null)
            {
                for (int i=0; i<lists.length; i++)
                {
                    if (i != self)
                        lists [i].clearSelection();
                }            
            }
        }
        gestureStarted = true;
    }
    public void setValueIsAdjusting(boolean isAdjusting)
    {
        // The end of adjustment resets the flag so that the next click can toggle again.
        if (isAdjusting == false)
            gestureStarted = false;
    }
}
