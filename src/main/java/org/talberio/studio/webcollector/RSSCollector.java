/*
 * Swing window that takes a list of RSS feed URLs and, on Start, processes them with two
 * background threads. A SwingWorker copies the list into blogsList, starts an RSSFeedParserThread
 * given this window and the once-or-hourly choice, and starts a GetLinksThread that takes items
 * from the shared rssItems vector through the synchronized getItem, then stores each item and its
 * links. The worker polls every second until rssThreadCounter and linkThreadCounter are both zero,
 * then re-enables Start. Stop only raises stopProcess.
 */
package org.talberio.studio.webcollector;

import com.ga.condor.utils.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

import org.talberio.studio.Collector;
import org.talberio.studio.Utilities;

/**
 * blog rss feed crawler. input RSS feed url --> get all the posts ( including all comments) 
 * --> all the links posiing in the posts or comments ( including rss feed)
 *
 */
public class RSSCollector extends Console implements ActionListener 
{			
	/**
	 * Milliseconds in one hour: 60 × 60 × 1000 = 3,600,000.
	 */
	public static final int  ONEHOUR = 60*60*1000;
		
	DefaultListModel feedInputLM;
	JList feedInputList;
	JRadioButton onceRB ;
	JRadioButton allRB;
	
	/**
	 * Running-thread counts; the Start worker keeps waiting while either is above zero.
	 */
	int rssThreadCounter= 0;
	int linkThreadCounter= 0;
	
	/**
	 * Queue of parsed feed items shared between threads; a new vector is made on each Start, and
	 * getItem takes from its end.
	 */
	public Vector<RSSFeedParserThread.RSSItem> rssItems; 
	
	/**
	 * Set true when a run starts; once it is false and no item is left, GetLinksThread exits.
	 */
	boolean rssParserStart = false;
	
	Vector<String> blogsList;
	
	boolean stopProcess = false;
	
	public RSSCollector()
	{
		super( "RSSFeedCollector", (byte) 5);
		
		myinit();
	}
	
	void myinit()
	{
		Container cp = getContentPane();
		cp.setLayout(new BorderLayout(5,5));	
		
		cp.add(timelabel, BorderLayout.NORTH);
		
		JPanel centerPanel = new JPanel( new GridLayout(1,2 ));
						
		
		feedInputLM = new DefaultListModel();				
		feedInputLM.addElement("http://rss.slashdot.org/Slashdot/slashdot");

		
		feedInputList = new JList(feedInputLM) ;
		feedInputList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		feedInputList.setLayoutOrientation(JList.HORIZONTAL_WRAP);

		Utilities.ListItemAddRemovePanel itemPanel = new Utilities.ListItemAddRemovePanel(	feedInputLM, feedInputList, 200, 150, 30, false, true );
		JButton helpBut = new JButton("?");
		helpBut.setMargin(new Insets(2,2,2,2));
		helpBut.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){				

				String info ="blog's rss feed url ( you can get this by click on 'add RSS feed on this page' in any brower ). "+
												Collector.newLine+"Note: \n1, RSS Feed input should start with 'http' instead of 'feed'."+ 
												Collector.newLine+ "2.Case Sensitive."+
												Collector.newLine + Collector.newLine+
												 "http://rss.slashdot.org/Slashdot/slashdot"+Collector.newLine+
												 "http://billives.typepad.com/portals_and_km/atom.xml"+Collector.newLine+
												 "http://www.nytimes.com/services/xml/rss/nyt/HomePage.xml";

				Collector.MyTxtArea info2 = new Collector.MyTxtArea(5, 20);
				info2.setText( info );
				info2.setBorder( new EmptyBorder(10,10,10,10 ));
				info2.setFont(new Font("", Font.PLAIN, 12 ));
				info2.setBackground(Color.white);
				
				JDialog dialog= new JDialog(RSSCollector.this, true);
				dialog.setContentPane( new JScrollPane(info2) );
				dialog.setLocationRelativeTo( RSSCollector.this );
				dialog.setSize(new Dimension(400, 200));
				dialog.setVisible(true);
				
			}
		});
		
		((JPanel)itemPanel.getComponent(1)).add( helpBut,  1);
		
		itemPanel.setBorder(BorderFactory.createTitledBorder("Blog's RSS Feed"));		
				
		centerPanel.add(itemPanel);
				
		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add( centerPanel, BorderLayout.NORTH);  
		topPanel.add(txtPane, BorderLayout.CENTER); 
				
		cp.add(topPanel, BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 5));
		onceRB= new JRadioButton("Collect once", true);
		allRB= new JRadioButton("Collect per hour ");
		
		ButtonGroup group = new ButtonGroup();
		group.add( onceRB );
		group.add(allRB);
			
		startBut = new JButton("Start");
		startBut.setEnabled(false);
		startBut.addActionListener(this);
		endBut= new JButton("Stop");
		endBut.setEnabled(false);
		endBut.addActionListener(this);
		
		buttonPanel.add(onceRB);
		buttonPanel.add(allRB);
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(startBut);
		buttonPanel.add(endBut);
				
		cp.add( buttonPanel, BorderLayout.SOUTH );
	}
	
	@Override
	void getLisstInputs()
	{
		// Replaces the list with the dataset column of every datasets row; if the query throws,
		// the list keeps whatever rows were added before the failure.
		feedInputLM.clear();
		
		try {
			Statement stmt = conn.createStatement();
			
			ResultSet results = stmt.executeQuery(" select dataset from datasets ");
			
			while(results.next())
			{
				String feed = results .getString(1) ;		
				feedInputLM.addElement(feed);
			}						
			
		} catch (SQLException e) {
		}		
	}
	

	public void actionPerformed(ActionEvent e) {
		if( e.getSource().equals(startBut))
		{
			if(feedInputLM .size()==0)
			{
				setMsg("No input feed urls.", false);
				return;
			}			
			
			// rssItems and stopProcess are reset before the worker starts, so a new run sees no
			// items or stop request from the last one.
			rssItems = new Vector<RSSFeedParserThread.RSSItem>();
			stopProcess = false;
			
			SwingWorker doT = new SwingWorker(){
				public Object construct(){
					startBut.setEnabled(false);
					endBut.setEnabled(true);
					setMsg("",false);
					setErrorMsg("", false);
					
					blogsList= new Vector<String>();
					
					for(int i=0; i< feedInputLM.size();i++){
						String feed = (String)feedInputLM .get(i);						
						
						// blogsList is a separate copy of the model's entries, so later edits to
						// the list do not change it.
						blogsList.add(feed);						
					}								
					
					boolean once= onceRB.isSelected();
					rssParserStart = true;
					rssThreadCounter = 0;
					RSSFeedParserThread rssFeedParserThread =new RSSFeedParserThread(RSSCollector.this, once);
        			rssFeedParserThread.start();
        			
        			linkThreadCounter = 0;
        			GetLinksThread th = new GetLinksThread();
        			th.start();					
										
					try {
						// The first sleep lets the threads raise their counters; GetLinksThread
						// increments its counter only once its run begins, so polling at once
						// could see zero and end the run early.
						Thread.sleep(1000);
						
						// wait until the parser and link threads have finished
						while( (rssThreadCounter>0) || (linkThreadCounter>0)){							
							Thread.sleep(1000);
						}
					} catch (InterruptedException e1) {
					}										
					return null;
				}
				public void finished(){
					startBut.setEnabled(true);
					endBut.setEnabled(false);
					setMsg("Done", true);					
				}
			};
			doT.start();
		}
		else if( e.getSource().equals(endBut))	{
			// Nothing is interrupted; the flag is only seen when GetLinksThread next checks its
			// loop condition.
			stopProcess= true;
		}		
	}		
	
	/**
	 * Synchronized so two callers cannot take the same element; taking from the end makes the
	 * queue last-in, first-out, and null is returned when it is empty.
	 */
	synchronized RSSFeedParserThread.RSSItem getItem(){
		
		if(rssItems.isEmpty())
			return null;

		RSSFeedParserThread.RSSItem item = rssItems.remove(rssItems.size()-1);
		return item;
	}
	
	class GetLinksThread extends Thread {
		public void run(){
			System.out.println("GetLinksThread start ");
			
			linkThreadCounter ++ ;
			
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}

			RSSFeedParserThread.RSSItem item =null;
			while(!stopProcess){
				item = getItem();
				
				if(item != null){
					try {
						// Content and links are processed only when insert2item returns true, and
						// any Throwable from getContent_otherURLs is ignored so insert2links still
						// runs.
						if(item.insert2item()){
							try{
								
								item.getContent_otherURLs();
							}catch(Throwable e){
							}
							
							item.insert2links();
						}
					} catch (SQLException e) {
					}
				}
				else{
					try {
						// Polls every 50 ms while the queue is empty.
						Thread.sleep(50);
					} catch (InterruptedException e) {
					}
				}
				
				// Exits once rssParserStart is false and this pass found no item, so already
				// queued items are drained first unless Stop was pressed.
				if( !rssParserStart && item==null)
					break;   
			}			
				
			linkThreadCounter --;
			System.out.println("GetLinksThread ends ");
		}
	}
	
	public static String formatUrl(String url){
		// Trims whitespace and then removes one trailing slash: " feed/ " becomes "feed", while
		// "feed//" keeps "feed/".
		url = url.trim().replaceAll("/$","");
		
		return url;
		
	}
	
	public static void main(String[] args) 
	{
		RSSCollector c = new RSSCollector();
		c.setSize(new Dimension(900,800));
		c.setVisible(true);
	}

}
