/*
 * Lets the user pick one of several people sharing the queried name, each shown as a radio button
 * labelled with the person's key and the friends listed for it. The constructor only stores its
 * inputs, and showSelection builds, sizes, centres and shows the dialog. Pressing the button
 * records the chosen key in selectedName, releases one permit on the shared semaphore and disposes
 * the dialog. After that, getSelectedName returns the key.
 */
package com.ga.condor.people.gui;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class XingContactSelection extends JDialog {
	private static final long serialVersionUID = 1L;
	private String selectedName;
	private String queryName;
	private Map<String,List<String>> nameList;

	private final Semaphore semaphore;
	
	/**
	 * This dialog presents the user the list of the different people
	 * which match the queried name, each with its friends, and lets the user
	 * pick one of them. The semaphore is released once a choice is taken.
	 * 
	 * @param nameList
	 * @param queryName
	 * @param semaphore
	 */
	public XingContactSelection(Map<String, List<String>> nameList, String queryName, Semaphore semaphore) {
		this.semaphore = semaphore;
		this.queryName = queryName;
		this.nameList = nameList;
	}
	
	public void showSelection() {
		final List<JRadioButton> buttonList = new LinkedList<JRadioButton>();
		
		JPanel panel = new JPanel();
		ButtonGroup group = new ButtonGroup();
		this.setDefaultCloseOperation(XingContactSelection.DO_NOTHING_ON_CLOSE);	
		
		// Zero rows with one column, so the grid grows by one row for each component added.
		panel.setLayout(new GridLayout(0,1,0,0));
	    
	    JLabel label = new JLabel("<html><i>Please chose which '"+queryName+"' you are interested in. (Friends are displeyed)</i></html>");
	    panel.add(label);
	    
	    for (String keyName : nameList.keySet()) {
	    	JRadioButton button = new JRadioButton();
	    	// The button's name carries the raw key, so the listener can read it back without
	    	// parsing the HTML label text.
	    	button.setName(keyName);
	    	StringBuilder sb = new StringBuilder();
	    	sb.append("<html>");
	    	sb.append("<b>"+keyName+":  </b>");
	    	for (String friend : nameList.get(keyName)) 
	    		sb.append(friend+"; ");
	    	sb.append("</html>");

	    	button.setText(sb.toString().trim());
	    	group.add(button);
	    	buttonList.add(button);
	    	panel.add(button);
	    }
	    // Preselecting the first entry means a press yields a name whenever the map is non-empty;
	    // with an empty map selectedName stays null.
	    if (buttonList.size()>0)
	    	buttonList.get(0).setSelected(true);
	    
	    
	    JButton button = new JButton("Take selected one");
	    button.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				for (JRadioButton rbutton : buttonList) 
					if (rbutton.isSelected()) {
						selectedName = rbutton.getName();
						break;
					}
				
				// The release comes after selectedName is set, so a thread that acquires the
				// permit sees the choice.
				semaphore.release();
				XingContactSelection.this.dispose();
			}	    	
	    });
	    panel.add(button);
	    
	    panel.add(new JLabel()); // to place some space under the button
	    
	    // Height grows by 40 pixels per entry over a 100-pixel base, so three people give a 720 by
	    // 220 dialog.
	    setSize(720, 100+buttonList.size()*40);
	    Dimension dsize= getToolkit().getScreenSize();
		Rectangle fsize= this.getBounds();
		
		// Centres the dialog using the size set just above: on a screen 1920 pixels wide, x =
		// (1920 - 720) / 2 = 600.
		this.setLocation(
				(dsize.width-fsize.width)/2, 
				(dsize.height-fsize.height)/2);
		this.setTitle("Chose the right '"+this.queryName+"'");
		
		JScrollPane jsp = new JScrollPane(panel);
		jsp.getVerticalScrollBar().setUnitIncrement(16);
		this.getContentPane().add(jsp);
		
	    this.setVisible(true);
	    this.setAlwaysOnTop(true);
	}
	
	public String getSelectedName() {
		return this.selectedName;
	}
	
}
