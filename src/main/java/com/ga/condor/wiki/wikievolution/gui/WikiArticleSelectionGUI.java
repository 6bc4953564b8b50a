/*
 * Shows a frame with one unchecked checkbox per candidate article; pressing Select records the
 * checked articles, releases a permit on the semaphore passed at construction and closes the
 * frame. getSelectedArticles returns the set as filled at that moment.
 */
package com.ga.condor.wiki.wikievolution.gui;

import com.ga.condor.wiki.common.model.node.WikiArticle;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * GUI-Component for the selection of articles to start searching
 */
public class WikiArticleSelectionGUI extends JFrame{

	private static final long serialVersionUID = 1L;
	/**
	 * Filled only by the Select handler; getSelectedArticles hands out this set itself.
	 */
	private Set<WikiArticle> selectedArticles = new HashSet<WikiArticle>();
	private final Semaphore sem;
	
	public WikiArticleSelectionGUI(final JFrame parent, final Semaphore sem) {
		super();
		this.sem = sem;
	}
	

	public void showSelection(final Set<WikiArticle> articles){
		// Links each checkbox back to its article so the button handler can turn checked boxes
		// into articles.
		final Map<JCheckBox, WikiArticle> checkboxArticleMap = new HashMap<JCheckBox, WikiArticle>();
		
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.add(new JLabel("<html><h2>Please select articles to start with</h2></html>"));
		
		JCheckBox startingArticleCheckbox;
		for(final WikiArticle article : articles){
			startingArticleCheckbox = new JCheckBox(article.getName());
			startingArticleCheckbox.setSelected(false);
			startingArticleCheckbox.setName(article.getUrl());
			checkboxArticleMap.put(startingArticleCheckbox, article);
			
			JPanel tmpPnl = new JPanel();
			tmpPnl.setLayout(new FlowLayout(FlowLayout.LEFT));
			tmpPnl.add(startingArticleCheckbox);
			tmpPnl.setAlignmentX(LEFT_ALIGNMENT);

			mainPanel.add(tmpPnl);
		}
		
		
		JButton acceptBtn = new JButton("Select");
		acceptBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				selectedArticles.clear();
				
				for (JCheckBox cbx : checkboxArticleMap.keySet()){
					if (cbx.isSelected()){
						selectedArticles.add(checkboxArticleMap.get(cbx));
					}
				}

				// The permit is released only after the set is complete, so a thread acquiring it
				// afterwards sees the final selection; checking nothing still releases it, with an
				// empty set.
				sem.release();
				WikiArticleSelectionGUI.this.dispose();
			}
		});
		
		mainPanel.add(acceptBtn);
		
		this.setContentPane(new JScrollPane(mainPanel));
		this.setTitle("Article seleciton to start with");
		// The window's close button does nothing, so Select is the way the frame closes and the
		// permit gets released.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.pack();
		this.setLocationRelativeTo(null);
		this.setAlwaysOnTop(true);
		this.setVisible(true);
	}
	
	public Set<WikiArticle> getSelectedArticles(){
		return this.selectedArticles;
	}
}
