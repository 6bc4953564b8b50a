/*
 * Holds an empty, padded info label and, while being constructed, registers itself as the given
 * MainFrame's tp.
 */
package org.talberio.studio.vis;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class Top_panel extends JPanel {

	public MainFrame mainF;

	public JLabel topInfoL;

	public Top_panel(final MainFrame mainF) {
		topInfoL = new JLabel();

		this.mainF = mainF;
		this.mainF.tp = this;

		topInfoL.setText("");
		topInfoL.setBorder(new EmptyBorder(0, 5, 0, 10));
		topInfoL.setBackground(this.getBackground());
	}

}
