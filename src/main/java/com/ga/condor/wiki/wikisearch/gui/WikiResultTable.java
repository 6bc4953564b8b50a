/*
 * Shows the nodes of a rated WikiGraph in a table ordered by rating, highest first, and lets the
 * user store a pruned copy of the graph. showArticles saves the graph, connection and
 * configuration in fields, builds the table rows, and adds the panel built by getDBPanel. That
 * panel's button reads a minimum counter, limits the saved graph with WikiGraphTool and writes it
 * through WikiSearchCondorGraphDBWriter on a background thread. sortByValue and ByValue supply the
 * descending order.
 */
package com.ga.condor.wiki.wikisearch.gui;

import com.ga.condor.wiki.common.model.WikiGraph;
import com.ga.condor.wiki.common.model.node.Article;
import com.ga.condor.wiki.common.model.node.WebArticle;
import com.ga.condor.wiki.common.model.node.WikiArticle;
import com.ga.condor.wiki.wikisearch.WikiRatingConfiguration;
import com.ga.condor.wiki.wikisearch.db.WikiSearchCondorGraphDBWriter;
import com.ga.condor.wiki.wikisearch.model.WikiGraphTool;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

public class WikiResultTable extends JFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * Set by showArticles and read by the store button, which only exists once showArticles has
	 * built the panel.
	 */
	private WikiGraph originalGraph = null;
	private Connection conn;
	private WikiRatingConfiguration config;
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void showArticles( WikiGraph graph, Connection conn, WikiRatingConfiguration config){
		this.originalGraph = graph;
		this.conn = conn;
		this.config = config;
		// Keyed by article, so articles that are equal collapse into one row carrying the rating
		// put last.
		Map map = new HashMap();
		for(Article a: graph.getNodes()){
			map.put(a, a.getRating());
		}
		
		List<Map.Entry> sortedArticles =	sortByValue(map);
		// The Counter column holds each article's rating.
		String[] columnNames = {"Name", "URL", "Counter", "Source"};
		Object[][] values= new Object[sortedArticles.size()][columnNames.length];
		int i = 0;
		for(Map.Entry a: sortedArticles){
			// Falls back to UNKN_SOURCE for articles that are neither WikiArticle nor WebArticle.
			String source = "UNKN_SOURCE";
			if(a.getKey() instanceof WikiArticle)source="Wiki";
			else if(a.getKey() instanceof WebArticle) source="Web";
			values[i][0] = ((Article) a.getKey()).getName();
			values[i][1] = ((Article) a.getKey()).getUrl();
			values[i][2] = a.getValue();
			values[i][3] = source;
			i++;
		}
		
		JTable table = new JTable(values, columnNames);
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(new JLabel("<html><h2>" + graph.getTitle() + "</h2></html>"));
		panel.add(new JScrollPane(table));
		panel.add(getDBPanel());
		
		this.setContentPane(new JScrollPane(panel));
		this.setTitle("Wiki search results");
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        pack();
        
        setLocationRelativeTo(null);
        setVisible(true);
	}
	
	
	private JPanel getDBPanel(){
		final JTextField txtMinValue = new JTextField();
		txtMinValue.setText("0");
		txtMinValue.setMinimumSize(new Dimension(60, 20));
		txtMinValue.setPreferredSize(new Dimension(60, 20));
		final JButton btnStore = new JButton("Store in database");
		JPanel panWest = new JPanel();
		JPanel panEast = new JPanel();
		JPanel panSouth = new JPanel();
		panSouth.setBorder(new TitledBorder("DB Operation"));
		panSouth.setLayout(new BorderLayout());
		panWest.setLayout(new FlowLayout());
		panWest.add(new JLabel("Minimal required counter: "));
		panWest.add(txtMinValue);
		panSouth.add(panWest, BorderLayout.WEST);
		panEast.setLayout(new FlowLayout(FlowLayout.RIGHT));
		
		btnStore.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The limit is parsed and the limited graph built on the event thread before the
				// worker thread starts; text that is not an integer makes parseInt throw
				// NumberFormatException here.
				final  WikiGraph limitedGraph = WikiGraphTool.createLimitedGraph(originalGraph, Integer.parseInt(txtMinValue.getText()));
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Disabled for the duration of the write; the finally block re-enables it
						// after success or any exception.
						btnStore.setEnabled(false);
						try {
							new WikiSearchCondorGraphDBWriter(conn)
									.createGraphWithAllNodes(config, limitedGraph, txtMinValue.getText());
						} catch (SQLException e) {
							e.printStackTrace();
							JOptionPane.showMessageDialog(WikiResultTable.this, e.getMessage());
						} catch (Exception e) {
							e.printStackTrace();
							JOptionPane.showMessageDialog(WikiResultTable.this, e.getMessage());
						}finally{
							btnStore.setEnabled(true);
						}
						
					}
				}).start();
				
			}
		});
		panEast.add(btnStore);
		panSouth.add(panEast, BorderLayout.EAST);
		
		return panSouth;
	}
	
	/**
	 * Copies the entries into a list and sorts it with ByValue; Collections.sort is stable, so
	 * equal ratings keep the map's iteration order. For example, ratings 3, 7, 5 come back as 7,
	 * 5, 3.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static <K,V extends Comparable<V>> List<Map.Entry<K,V>>  
					    sortByValue( Map<K,V> map ){
	    List<Map.Entry<K,V>> list = 
	        new ArrayList<Map.Entry<K,V>>( map.entrySet() );
	    Collections.sort( list, new ByValue() );
	    return list;
	}
	
	// Orders entries by descending value
	private static class ByValue<K,V extends Comparable<V>> implements Comparator<Map.Entry<K, V>>{

		@Override
		public int compare(Map.Entry<K, V> arg0, Map.Entry<K, V> arg1) {
			// Arguments are swapped: for values 3 and 7, compare(3-entry, 7-entry) returns
			// 7.compareTo(3), which is positive, so the 3 entry sorts after the 7 entry.
			return arg1.getValue().compareTo( arg0.getValue() );
		}
		
	}

}
