/*
 * Header bar for the vis1 frame: a red "Default Mode" label fills the center and the inherited
 * info label sits on the east, filled by showInformation with edge and node counts.
 */
package org.talberio.studio.vis1;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;

import org.talberio.studio.Collector;
import org.talberio.studio.vis.Top_panel;

public class Top_vis1_panel extends Top_panel {
    JLabel modeTxt = new JLabel();
    BorderLayout bl = new BorderLayout(15,5);
    public Top_vis1_panel(Main_vis1_Frame mainF) {
       super(mainF);
       modeTxt.setFont(Collector.STRESSFONT);
       modeTxt.setForeground(Color.red);
       modeTxt.setText("Default Mode");
       setLayout(bl);
       add(modeTxt,BorderLayout.CENTER);
       add(this.topInfoL,BorderLayout.EAST);

    }

    /**
     * show information at the top.
     */
    void showInformation(int numE,int nodes) {
       // For example, (12, 5) shows "Edges : 12   Nodes : 5".
       this.topInfoL.setText("Edges : "+numE+"   Nodes : "+nodes);
    }
}
