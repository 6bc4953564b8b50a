/*
 * Base Swing frame for the collectors: it builds a Database menu whose items open a login dialog,
 * a help menu, and two text areas for progress and error messages. The message areas are static,
 * so setMsg and setErrorMsg write to whichever console was initialised last, or to standard output
 * before any exists. Opening the login dialog disables the start and batch buttons, and
 * setConnection re-enables them once a connection arrives.
 */
package org.talberio.studio.webcollector;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;

import org.talberio.studio.Collector;
import org.talberio.studio.MyInternalFrame;

public class Console extends JFrame {
	protected static Collector.MyTxtArea  msgArea;
	protected static Collector.MyTxtArea  errorMsgArea;
	protected JButton startBut;
	protected JButton endBut;
	JButton genBatBut;
	protected JSplitPane        txtPane;
	JLabel timelabel;
	
	protected Connection conn;
	
	public Console(String str, byte purpose) {
		super(str);
		init(purpose);
	}
	
	protected void init(byte purpose) {
		JMenuBar menuBar = new JMenuBar();
		
		JMenu menu = new JMenu("Database");
		JMenuItem item = new JMenuItem("New");
		// New passes this console's purpose to the login dialog, while Open always passes 0.
		item.addActionListener(new LoginDBAction(purpose));
		menu.add(item);
		JMenuItem item2 = new JMenuItem("Open");
		item2.addActionListener(new LoginDBAction((byte)0));
		menu.add(item2);
		menuBar.add(menu);	
		
		// The help menu title depends on whether this frame is a WebCollector.
		menuBar.add(Collector.createHelpMenu("2.6.6", this,
				(this instanceof WebCollector ? "Web Collector" : "Data Collector")));
		
		this.setJMenuBar(menuBar);
		
		this.setIconImage(MyInternalFrame.getFDImage().getImage());
		
		msgArea=new Collector.MyTxtArea(6,30);
		
		errorMsgArea=new Collector.MyTxtArea(4,30);
		errorMsgArea.setForeground(Color.RED);
		
		JScrollPane infopane=new JScrollPane(msgArea);
		infopane.setMinimumSize(new Dimension(100,300));
		JScrollPane errorpane=new JScrollPane(errorMsgArea);
		txtPane=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, infopane, errorpane);
		
		//timelabel
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss z");
        Date currentTime = new Date(System.currentTimeMillis());
		String curTime = formatter.format(currentTime);
        timelabel=new JLabel("Started at "+curTime);
        timelabel.setAlignmentX(JLabel.CENTER_ALIGNMENT);
        timelabel.setBorder(new EmptyBorder(10, 100, 10, 100));
	}
	
	public static void setMsg(String str, boolean cumulation){
		if(msgArea!=null){
			// Without cumulation the area is replaced by the text plus a newline; with it, the
			// text is appended on a new line.
			if(!cumulation)   msgArea.setText(str+"\n");
			else  msgArea.appendNewLine(str);
		}
		else System.out.println(str);
	}
	
	public static void setErrorMsg(String str, boolean cumulation){
		if(errorMsgArea!=null){
			if(!cumulation)   errorMsgArea.setText(str+"\n");
			else  errorMsgArea.appendNewLine(str);
		}
		else System.out.println(str);
	}

	/**
	 * Empty here; subclasses in this package can override it to read their inputs once a
	 * connection is set.
	 */
	void getLisstInputs() {
	}

	public void setConnection(Connection connection) {
		conn=connection;
		
		// re-enable buttons when conn. created
		getLisstInputs();
		// startBut and genBatBut are never created in this class, so they stay null unless a
		// subclass assigns them.
		if(startBut!=null) startBut.setEnabled(true);
		if(genBatBut!=null) genBatBut.setEnabled(true);
	}
	
	public static void resetMsgs(){
		msgArea.setText("");
	}
	
	public static void resetErrorMsgs(){
		errorMsgArea.setText("");
	}
	
  /*************  Class Actions  ***************************/	
	protected class LoginDBAction implements ActionListener {
		byte purpose;
		LoginDBAction(byte purpose){
			this.purpose=purpose;
		}
		
		public void actionPerformed(ActionEvent e) { 
			WebCollectorDBlogin loginpanel=new WebCollectorDBlogin(Console.this, purpose);
			// The buttons stay disabled until setConnection is called.
			if(startBut!=null) startBut.setEnabled(false);
			if(genBatBut!=null) genBatBut.setEnabled(false);
			loginpanel.setLocationRelativeTo(Console.this);
			loginpanel.pack();
			loginpanel.setVisible(true);	
		}
	}
}
