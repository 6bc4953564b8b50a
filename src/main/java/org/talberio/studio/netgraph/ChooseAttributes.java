/*
 * Swing panel where the user picks attributes for sorting actors. It moves names from a list of
 * every character attribute of the COMMVIEW view into an ordered chosen list, where entries can be
 * reordered and given a line color. The constructor registers the panel on netgraph as chooseAttP.
 * action() checks the choice, passes the chosen names in order to the setorderAttP and
 * colorForAttP panels, and asks setorderAttP to build its lists.
 */
package org.talberio.studio.netgraph;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.talberio.studio.Collector;
import org.talberio.studio.CommType;
import org.talberio.studio.vis.MainFrame;

public class ChooseAttributes extends JPanel implements
  ActionListener, NetgraphAction {
  NetgraphMain netgraph;
  JList allAttsList;
  JList chosenAttsList;
  DefaultListModel chosenAttsLM;
  JButton addBut;
  JButton delBut;
  JButton moveUpBut;
  JButton moveDownBut;
  JButton lineCorBut;

  /**
   * Line colors indexed by position in the chosen list, not by attribute; moving an entry up or
   * down leaves this array unchanged.
   */
  Color[] lineCors;

  public ChooseAttributes(NetgraphMain netgraph) {
    this.netgraph = netgraph;
    netgraph.chooseAttP = this;

    init();
  }

  void init() {
    // Each list is a quarter of netgraph's width wide and 300 pixels shorter than its height.
    int w = netgraph.getBounds().width / 4;
    int h = netgraph.getBounds().height - 300;

    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    add(Box.createHorizontalStrut(20));

    allAttsList = new JList(CommType.getCharAttributes(MainFrame.COMMVIEW));
    allAttsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    allAttsList.setMaximumSize(new Dimension(w, h));
    allAttsList.setPreferredSize(new Dimension(w, h));
    add(new JScrollPane(allAttsList));

    add(Box.createHorizontalStrut(20));

    addBut = new JButton(">>");
    addBut.setAlignmentX(Component.CENTER_ALIGNMENT);
    addBut.addActionListener(this);
    delBut = new JButton("<<");
    delBut.setAlignmentX(Component.CENTER_ALIGNMENT);
    delBut.addActionListener(this);

    JPanel bPan = new JPanel();
    bPan.setLayout(new BoxLayout(bPan, BoxLayout.Y_AXIS));
    bPan.add(addBut);
    bPan.add(Box.createVerticalStrut(20));
    bPan.add(delBut);
    add(bPan);

    add(Box.createHorizontalStrut(20));

    chosenAttsLM = new DefaultListModel();
    chosenAttsList = new JList(chosenAttsLM);
    chosenAttsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    chosenAttsList.setMaximumSize(new Dimension(w, h));
    chosenAttsList.setPreferredSize(new Dimension(w, h));
    add(new JScrollPane(chosenAttsList));

    add(Box.createHorizontalStrut(20));

    moveUpBut = new JButton("Move Up");
    moveUpBut.setAlignmentX(Component.CENTER_ALIGNMENT);
    moveDownBut = new JButton("Move Down");
    moveDownBut.setAlignmentX(Component.CENTER_ALIGNMENT);
    moveUpBut.addActionListener(this);
    moveDownBut.addActionListener(this);

    lineCorBut = new JButton("Line Color");
    lineCorBut.setAlignmentX(Component.CENTER_ALIGNMENT);
    lineCorBut.setBackground(Color.white);
    lineCorBut.setForeground(Color.black);
    lineCorBut.addActionListener(this);

    JPanel bmovePan = new JPanel();
    bmovePan.setLayout(new BoxLayout(bmovePan, BoxLayout.Y_AXIS));
    bmovePan.add(moveUpBut);
    bmovePan.add(Box.createVerticalStrut(20));
    bmovePan.add(moveDownBut);
    bmovePan.add(Box.createVerticalStrut(20));
    bmovePan.add(lineCorBut);
    add(bmovePan);

    add(Box.createHorizontalStrut(20));

    // Clicking a chosen entry shows that position's color on the Line Color button as a preview.
    chosenAttsList.addMouseListener(new MouseAdapter() { 
      public void mousePressed(MouseEvent e) {
        int index = chosenAttsList.locationToIndex(e.getPoint());
        if ((index > -1) && (lineCors != null))
          lineCorBut.setForeground(lineCors[index]);
        else lineCorBut.setForeground(Color.black);
      }
    });

    // Sized to the full attribute count, so any position in the duplicate-free chosen list fits.
    if (lineCors == null) {
      lineCors = new Color[CommType.getCharAttributes(MainFrame.COMMVIEW).length];
      for (int i = 0; i < lineCors.length; i++) lineCors[i] = Color.black;
    }
  } // init

  // event handling
  public void actionPerformed(ActionEvent ae) {
    Object source = ae.getSource();

    if (source.equals(addBut)) {
      Object obj = allAttsList.getSelectedValue();
      // The contains check keeps the chosen list free of duplicates, so its size never exceeds
      // lineCors.length.
      if (obj != null && ! chosenAttsLM.contains(obj)) chosenAttsLM.addElement(obj);
    } else if (source.equals(delBut)) {
      Object obj = chosenAttsList.getSelectedValue();
      if (obj == null) return; // no selection
      // The index is read before removal, because the selection changes once the element is gone.
      int selIndex = chosenAttsList.getSelectedIndex();
      chosenAttsLM.removeElement(obj);
      if (lineCors != null) {
        lineCors[selIndex] = Color.black;
        lineCorBut.setForeground(Color.black);
      }
    } else if (source.equals(moveUpBut)) {
      int selIndex = chosenAttsList.getSelectedIndex();
      if (selIndex > 0) {
        Object obj = chosenAttsLM.elementAt(selIndex);
        if (obj != null) {
          // Inserting first shifts the original to selIndex+1, which is then removed; for example
          // [a,b,c] with c selected becomes [a,c,b,c] and then [a,c,b].
          chosenAttsLM.add(selIndex-1, obj);
          chosenAttsLM.removeElementAt(selIndex+1);
        }
      }
    } else if (source.equals(moveDownBut)) {
      int selIndex = chosenAttsList.getSelectedIndex();
      // Requiring selIndex < size-1 keeps the insert position selIndex+2 no greater than size,
      // which is valid for add.
      if ((selIndex < chosenAttsLM.size()-1) && (selIndex > -1)) {
        Object obj = chosenAttsLM.elementAt(selIndex);
        if (obj != null) {
          // Example: [a,b,c] with a selected becomes [a,b,a,c] after the insert and [b,a,c] after
          // the original at index 0 is removed.
          chosenAttsLM.add(selIndex+2, obj);
          chosenAttsLM.removeElementAt(selIndex);
        }
      }
    } else if (source.equals(lineCorBut)) {
      int selIndex = chosenAttsList.getSelectedIndex();
      if ((chosenAttsLM.size() == 0) || (selIndex < 0)) return;

      // showDialog returns null when the dialog is cancelled, which leaves the color unchanged.
      Color c = JColorChooser.showDialog(this, "Select color", Color.black);
      if (c != null) {
        lineCors[selIndex] = c;
        lineCorBut.setForeground(c);
      }
    }

  } // actionPerformed

  /**
   * Returns false with a message when attributes exist but none is chosen; with no attributes at
   * all it passes on an empty array and returns true.
   */
  public boolean action() throws Exception {
    // check if attributes chosen to sort actors
    int s = 0;
    if (allAttsList.getModel().getSize() > 0) {
      s = chosenAttsLM.size();
      if (s == 0) {
        netgraph.information.setText("choose some attributes for sorting actors");
        return false;
      }
    }
    String selAtts[] = new String[s];
    for (int i = 0; i < s; i++)
      selAtts[i] = (String)chosenAttsLM.elementAt(i);
    // Both panels receive the same array instance, in the chosen list's order.
    netgraph.setorderAttP.selAtts = selAtts;
    netgraph.colorForAttP.selAtts = selAtts;
    netgraph.information.setText("construct attributes list now. please wait ... " +
      Collector.newLine);
    // build the attribute lists for the chosen attributes
    netgraph.setorderAttP.setupLists();
    return true;
  }

} // ChooseAttributes
