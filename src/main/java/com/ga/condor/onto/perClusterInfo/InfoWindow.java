package com.ga.condor.onto.perClusterInfo;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import org.talberio.studio.MyInternalFrame;

public class InfoWindow extends MyInternalFrame{
	
	
	JEditorPane infoBox = new JEditorPane();
	
	public InfoWindow() {
		super("Whole message ");
		
		infoBox.setEditable(false);
		infoBox.setContentType("text/html");
		this.setContentPane(new JScrollPane(infoBox));
		
		this.setSize(200, 200);
		
	}
	
	/**
	 * sets the content of the information box to the given text. 
	 * @param txt1 the window title
	 * @param txt2 the text to show
	 */
	public void setInfo(String txt1, String txt2){
		// txt2 is inserted unescaped into HTML, so any markup in the message is rendered.
		infoBox.setText("<html>"+txt2 + "</html>");
		setTitle(txt1);
		// Size is set only on first show, so a window the user has resized keeps that size later.
		if( !isVisible()){
			pack();
			setSize(400, 450);
			setVisible(true);
		}
		toFront();
	}
}
