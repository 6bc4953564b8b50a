/*
 * Shows a titled, scrollable list of month checkboxes, three per row. setupMonthsCbox rebuilds the
 * list from an array of MonthClass entries, taking each box's text and selection from its entry.
 * Each box's text color comes from the entry at the same index in the graph panel's monthObsArr,
 * so the two arrays must line up by index.
 */
package org.talberio.studio.vis1;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

public class Month_vis1_panel extends JPanel {
     Graph_vis1_panel gp1;
    JLabel headerL;
    JPanel tempP;
    JCheckBox[] monthCBoxs;
    BoxLayout bl;
    GridLayout gridLayout1 = new GridLayout();

    public Month_vis1_panel(Graph_vis1_panel gp1) {
        this.gp1 = gp1;
        headerL = new JLabel();
        headerL.setText(" Select months for view");
        setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        bl = new BoxLayout(this, BoxLayout.PAGE_AXIS);
        setLayout(bl);
        tempP = new JPanel();
        JScrollPane levelObsJSP = new JScrollPane(tempP);
        headerL.setAlignmentX(LEFT_ALIGNMENT);
        levelObsJSP.setAlignmentX(LEFT_ALIGNMENT);
        add(headerL);
        add(levelObsJSP);
    }

    public void setupMonthsCbox(MonthClass[] mcs) {
        // Clearing first lets repeated calls replace the old boxes instead of adding to them.
        tempP.removeAll();
        monthCBoxs = new JCheckBox[mcs.length];
        for (int i = 0; i < mcs.length; i++) {

            MonthClass sc = mcs[i];

            JCheckBox cb1 = new JCheckBox();
            cb1.setBackground(Color.white);
            cb1.setText(sc.toString());
            cb1.setEnabled(true);
            cb1.setSelected(sc.selected);
            cb1.setForeground(sc.bgCor);
            cb1.setMinimumSize(new Dimension(50,15));

            monthCBoxs[i] = cb1;
        }
        //add up checkboxes
        for(int i = 0 ;i<monthCBoxs.length;i++){
            Color c1 =this.monthCBoxs[i].getForeground();
            // Index i must exist in gp1.monthObsArr, so that array needs at least as many entries
            // as mcs.
            Color bg = gp1.monthObsArr[i].bgCor;
            if(!c1.equals(bg)){ this.monthCBoxs[i].setForeground(bg);}
            tempP.add(monthCBoxs[i]);
        }
        // three checkboxes per row
        int thisRow = (int)Math.ceil(monthCBoxs.length/3.0);
        gridLayout1.setColumns(3);
        gridLayout1.setRows(thisRow);
        tempP.setLayout(gridLayout1);
        this.validate();
    }

}
