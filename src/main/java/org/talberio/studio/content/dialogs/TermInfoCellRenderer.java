/*
 * Renders TermInfo list entries as HTML labels that show the term text followed by its document
 * frequency in gray italics, and gives any other value an empty label.
 */
package org.talberio.studio.content.dialogs;

import java.awt.Component;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

import org.talberio.studio.content.TermInfo;

public class TermInfoCellRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// The label from the default renderer is reused so that selection and focus colours still
		// apply; only its text is replaced.
		JLabel component = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof TermInfo) 
			component.setText(labelize((TermInfo)value));
		else 
			component.setText("");
		return component;
	}
	
	private String labelize(TermInfo ti) {
		String freq = new Double(ti.getDocFreq()).toString();
		// Strings longer than 4 characters are cut to one decimal in plain notation, so "0.12345" becomes "0.1".
		// Strings of 4 characters or fewer stay whole.
		if (freq.length() > 4)
			freq = BigDecimal.valueOf(ti.getDocFreq()).setScale(1, RoundingMode.DOWN).toPlainString();
		// The leading html tag makes JLabel read the rest as HTML, which gives the italic gray
		// frequency.
		return "<html>"+ti.getText()+"   <i><font color=gray>("+freq+")<font></i>";
	}

}
