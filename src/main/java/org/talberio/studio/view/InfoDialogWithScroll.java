/*
 * Modal, nearly full-screen dialog that shows a string in a scrollable label and has a button that
 * saves that string to a user-chosen file. show stores the text in msg before displaying it, and
 * the export listener reads msg, so it saves whatever text was last shown.
 */
package org.talberio.studio.view;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.talberio.studio.Utilities;
import org.talberio.studio.utils.FileUtils;

/*
 * an info-box with scrollbars and a 'save to file'-button
 */

public class InfoDialogWithScroll extends JDialog
{

	String msg = "";
	JButton b_export;
	JLabel txtPane = new JLabel();

	/**
	 * @param parent
	 *            component whose frame owns this dialog
	 */
	public InfoDialogWithScroll(Component parent)
	{
		// The owner is the frame containing parent, and true makes the dialog modal.
		super(JOptionPane.getFrameForComponent(parent), true);
		JScrollPane scroll = new JScrollPane(txtPane);
		b_export = new JButton("Export this text to a file");
		b_export.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// A null result means no file was chosen, so nothing is written.
				File f = Utilities.selExportFile( null);
				if (f == null)
					return;
				Utilities.exportTxt2File(f, new StringBuffer(msg));
			}
		});
		JPanel pane = new JPanel();
		pane.setLayout(new BoxLayout(pane, BoxLayout.PAGE_AXIS));
		pane.add(scroll);
		pane.add(b_export);
		setContentPane(pane);

		// calculate size:
		int margin = 50;// pixels left free around the dialog on each side
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension d = tk.getScreenSize();
		// For example, a 1920x1080 screen gives a 1820x980 dialog.
		int largeur = d.width - (margin * 2);
		int hauteur = d.height - (margin * 2);
		setSize(largeur, hauteur);
	}

	public void show(String visualizeAsHTML)
	{
		// Null or empty text returns without showing anything and keeps the previous msg.
		if (visualizeAsHTML == null || visualizeAsHTML.length() <= 0)
			return;
		// JLabel renders text as HTML when it starts with "<html>".
		txtPane.setText(visualizeAsHTML);
		this.msg = visualizeAsHTML;
		setVisible(true);
	}

	public static void main(String args[])
	{
		String s = FileUtils.readFile(SearchResultsDia.class.getResource("querysyntax.xml").getFile());
		new InfoDialogWithScroll(null).show(s);
	}

}
