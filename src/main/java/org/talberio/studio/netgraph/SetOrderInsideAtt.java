/*
 * A Swing panel for ordering the values of each selected attribute, then sorting the dataset's
 * nodes by those orders. setupLists must run after selAtts is filled; it builds one list per
 * attribute from curDataset.getAattributesList. The Move up and Move down buttons shift the
 * selected item within whichever list holds a selection, and ToggleSelectionModel clears the other
 * lists when one is selected. action() sorts curDataset.nodeArr by each value's position in these
 * lists, breaks ties by descending getCommFreq, and then refreshes colorForAttP. The constructor
 * stores this panel in netgraph.setorderAttP.
 */
package org.talberio.studio.netgraph;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.talberio.studio.CharNode;
import org.talberio.studio.Node;

/**
 * set the order of items inside each attribute
 */
public class SetOrderInsideAtt extends JPanel implements NetgraphAction, ActionListener
{
    NetgraphMain netgraph;
    /**
     * Attribute names in sort priority order, not assigned in this class; index i here matches
     * list and model i below.
     */
    String[] selAtts;

    JList[] itemsForAttsList;
    /**
     * The element order in each model is the ranking that the comparator in action() reads through
     * indexOf.
     */
    DefaultListModel[] itemsForAttsLM;

    JButton moveUpBut, moveDownBut;

    JPanel listsP;

    /**
     * Stays 0 until setupLists runs, so before that the buttons and the sort see no attributes.
     */
    int attrisLen;
    
    public SetOrderInsideAtt(NetgraphMain ng)
    {
        netgraph = ng;
        netgraph.setorderAttP = this;
        init ();
    }
    
    private void init ()
    {
        setLayout (new BorderLayout ());

        listsP = new JPanel ();
        listsP.setLayout(new BoxLayout (listsP, BoxLayout.X_AXIS));
        add (listsP, BorderLayout.CENTER);

        JPanel butsP = new JPanel ();
        moveUpBut = new JButton ("Move up");
        moveUpBut.addActionListener(this);
        butsP.add(moveUpBut);

        moveDownBut = new JButton ("Move down");
        moveDownBut.addActionListener(this);
        butsP.add(moveDownBut);
        add (butsP, BorderLayout.SOUTH);
    }

    void setupLists ()
    {
        attrisLen = selAtts.length;

        // Clears the panels from an earlier call so repeated setups do not stack.
        listsP.removeAll ();

        itemsForAttsList = new JList [attrisLen];
        itemsForAttsLM = new DefaultListModel [attrisLen];

        for (int attri=0; attri<attrisLen; attri++)
        {
            itemsForAttsLM [attri] = new DefaultListModel ();
            itemsForAttsList [attri] = new JList (itemsForAttsLM [attri]);

            // The model holds the whole list array and its own index, so selecting in this list
            // clears every other list.
            ToggleSelectionModel toggleModel = new ToggleSelectionModel (itemsForAttsList, attri);
            itemsForAttsList [attri].setSelectionModel(toggleModel);  // control the selection between lists
        }

        for (int attri=0; attri<attrisLen; attri++)
        {
            String attri_s = selAtts [attri]; // attribute name
            JPanel attriOrderP = new JPanel (new BorderLayout ());
            attriOrderP.add (new JLabel (" Attribute : "+attri_s), BorderLayout.NORTH);

            // Values start in the order the dataset returns them, which is the default ranking
            // until the user moves them.
            Object[] items = (netgraph.curDataset.getAattributesList (attri_s)).toArray();

            for (int itemi=0; itemi<items.length; itemi++)
                itemsForAttsLM [attri].addElement (items [itemi]);

            itemsForAttsList [attri].setModel (itemsForAttsLM [attri]);
            // Single selection means each button press moves at most one item per list.
            itemsForAttsList [attri].setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
            JScrollPane attriOrderSP = new JScrollPane (itemsForAttsList [attri]);

            attriOrderP.add (attriOrderSP, BorderLayout.CENTER);
            listsP.add (attriOrderP);
            // Adds a 20-pixel gap after each attribute panel, including the last one.
            listsP.add (Box.createHorizontalStrut(20));
        }

        // Re-lays out the panel after its children were replaced.
        listsP.validate ();
    }

    public void actionPerformed(ActionEvent ae) 
    {
        // Only the two buttons register this listener, so the source is always a JButton.
        JButton but = (JButton) ae.getSource();
        if (but.equals(moveUpBut))
        {
            for (int i=0; i<attrisLen; i++)
            {
                int item2protemi = itemsForAttsList [i].getSelectedIndex();
                // Skips lists with no selection (-1) and lists whose top item (0) is selected.
                if (item2protemi <= 0)
                    continue;

                Object item2proteinT = itemsForAttsLM [i].elementAt(item2protemi);
                if (item2proteinT != null)
                {
                    // Inserts a copy above, selects it, then removes the original, which now sits
                    // two below. Example: [A,B,C,D] with C at 2 becomes [A,C,B,C,D], selection 1,
                    // then removing 3 gives [A,C,B,D].
                    itemsForAttsLM [i].add(item2protemi-1, item2proteinT);
                    itemsForAttsList [i].setSelectedIndex(item2protemi-1);
                    itemsForAttsLM [i].removeElementAt(item2protemi+1);
                }
            }
        }
        else if (but.equals(moveDownBut))
        {
            for (int i=0; i<attrisLen; i++)
            {
                int item2protemi = itemsForAttsList [i].getSelectedIndex();
                // Skips lists with no selection and lists whose last item is selected, because
                // there is nothing below it.
                if (item2protemi >= (itemsForAttsLM [i].size() - 1) || item2protemi <= -1)
                    continue;

                Object item2proteinT = itemsForAttsLM [i].elementAt(item2protemi);
                if (item2proteinT != null)
                {
                    // Inserts a copy after the next item, then removes the original above it, so
                    // the JList shifts the selection up by one onto the copy. Example: [A,B,C,D]
                    // with B at 1 becomes [A,B,C,B,D], selection 3, then removing 1 gives
                    // [A,C,B,D] with selection 2.
                    itemsForAttsLM [i].add(item2protemi+2, item2proteinT);
                    itemsForAttsList [i].setSelectedIndex(item2protemi+2);
                    itemsForAttsLM [i].removeElementAt(item2protemi);
                }
            }
        }
    }


    public boolean action() throws Exception
    {
        netgraph.information.setText ("sorting actors now. please wait ... ");

        // Sorts nodeArr in place; Arrays.sort on objects is stable, so nodes equal on every key
        // keep their relative order.
        Arrays.sort (netgraph.curDataset.nodeArr, new Comparator<Node> ()
        {
            public int compare(Node node1, Node node2)
            {
                int comRst = 0; // 0 means equal

                // Attribute keys apply only when both nodes are CharNodes; any other pair is
                // ordered by frequency alone.
                if (node1 instanceof CharNode && node2 instanceof CharNode)
                {
                    CharNode a_char = (CharNode) node1;
                    CharNode b_char = (CharNode) node2;

                    // The attributes are compared in selAtts order, and the first one that differs
                    // decides the result.
                    for (int attri=0; attri<attrisLen; attri++)
                    {
                        String attri_s = selAtts [attri];
    
                        Object a_v = a_char.getAttribute(attri_s);
                        Object b_v = b_char.getAttribute(attri_s);
                    
                        // A null value sorts before any other value; two nulls tie, and comparison
                        // goes on with the next attribute.
                        if (a_v != null && b_v != null)
                        {
                            // Equal values tie on this attribute, so the loop moves on to the next
                            // attribute.
                            if (a_v.equals(b_v))
                            {
                                comRst = 0;
                                continue;
                            }
    
                            // A value missing from the list gets -1 and so sorts before every
                            // listed value. Example: list [low, mid, high], with mid at 1 and high
                            // at 2, gives -1.
                            int a_case = itemsForAttsLM [attri].indexOf (a_v);
                            int b_case = itemsForAttsLM [attri].indexOf (b_v);
                            
                            if (a_case < b_case)
                            {
                                comRst = -1;
                                break;
                            }
                            else if (a_case > b_case)
                            {
                                comRst = 1;
                                break;
                            }
                        }
                        else if (a_v != b_v)
                        {
                            comRst = (a_v == null) ? -1 : 1;
                            break;
                        }
                        else
                            comRst = 0;
                    }
                }
                else
                    comRst = 0;
                    
                if (comRst == 0)
                {
                    // Ties fall back to getCommFreq, descending because the result is negated.
                    // Example: frequencies 5 and 3 give compareTo = 1, so the result is -1 and the
                    // node with 5 comes first.
                    comRst = 0 - (new Integer (node1.getCommFreq())).compareTo(new Integer (node2.getCommFreq()));
                }

                return comRst;
            }
        });

        netgraph.information.appendNewLine ("Construct attributes values now. please wait ... ");
        // After sorting, the colour panel runs setupF_TEnties and is revalidated, then its matrixP
        // is repainted.
        netgraph.colorForAttP.setupF_TEnties ();
        netgraph.colorForAttP.validate ();

        netgraph.information.appendNewLine ("Drawing color matrix now. please wait ... ");
        netgraph.colorForAttP.matrixP.repaint ();
        netgraph.colorForAttP.validate ();

        // Returns true on completion; any exception escapes to the caller through the throws
        // clause.
        return true;
    }
}
