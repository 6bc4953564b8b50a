/*
 * Builds and runs a Swing window for picking a rating algorithm and a stored network, then
 * starting a rating run on that network. showGUI lays out the form, wires the listeners and starts
 * a background fetch that fills the network combo box with WikiGraphInformation items; the disable
 * button is enabled only once that fetch returns. Selecting a network copies its search term, root
 * nodes and node and edge counts into disabled display fields. Start turns the chosen algorithm
 * label and network into a WikiRatingConfiguration and hands it, with the inherited connection, to
 * a WikiRatingWorker, keeping both buttons disabled until the worker completes. The disable button
 * marks the selected network disabled in the database and then drops it from the list.
 */
package com.ga.condor.wiki.wikisearch.gui;

import com.ga.condor.wiki.common.AbstractWikiConfiguration;
import com.ga.condor.wiki.wikisearch.WikiRatingConfiguration;
import com.ga.condor.wiki.wikisearch.WikiRatingConfiguration.RATING_ALGORITHM;
import com.ga.condor.wiki.wikisearch.db.WikiSearchResultWriter;
import com.ga.condor.wiki.wikisearch.gui.worker.GraphProxyFetcher;
import com.ga.condor.wiki.wikisearch.gui.worker.WikiRatingWorker;
import com.ga.condor.wiki.wikisearch.model.WikiGraphInformation;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import org.talberio.studio.webcollector.Console;

public class WikiRatingGUI extends Console {
	private static final long serialVersionUID = 1L;
	/**
	 * Item labels added in showGUI must match the strings compared in extractRatingConfiguration
	 * exactly; a label with no branch there makes Start throw IllegalArgumentException.
	 */
	private final JComboBox cmbAlgorithm = new JComboBox();
	/**
	 * Holds WikiGraphInformation objects filled by GraphProxyFetcher; every listener casts the
	 * selected item to that type.
	 */
	private final JComboBox cmbNetwork = new JComboBox();
	private final JTextField txtSearchTerm = new JTextField();
	private final JTextField txtRootNodes = new JTextField();
	private final JTextField txtNumNodes = new JTextField();
	private final JTextField txtNumEdges = new JTextField();
	/**
	 * Stays disabled until the network list has been fetched, and again while a rating run is in
	 * progress.
	 */
	private final JButton btnRemoveNetwork = new JButton("Disable");
	
	public WikiRatingGUI(){
		super("Wiki Search Options", (byte) 3);
	}
	
	public void showGUI(){
		JPanel cp = new JPanel();
		cp.setLayout(new GridBagLayout());
		btnRemoveNetwork.setEnabled(false);
		// One GridBagConstraints object is reused for every add; its fields keep their last
		// values, so each cell only changes what differs from the previous one.
		GridBagConstraints cs = new GridBagConstraints();
		
		cs.fill = GridBagConstraints.BOTH;
		cs.gridx = 0;
		cs.gridy = 0;
		cs.weightx = 1.0;
		cs.weighty = 0;
		cs.gridwidth = 1;
		cs.gridheight = 1;
		cs.insets = new Insets(5, 5, 5, 5); 
		cp.add(new JLabel("Algorithm"), cs);
		
		cs.gridx = 1;
		cmbAlgorithm.addItem("Combined Rating");
		cmbAlgorithm.addItem("Num Link Summed-up Rating");
		cmbAlgorithm.addItem("Num Link Rating");
		cmbAlgorithm.addItem("No Rating");
		cmbAlgorithm.addItem("Co-Author Rating");
		cmbAlgorithm.addItem("Actuality Rating");
		cmbAlgorithm.addItem("Quality Rating");
		cmbAlgorithm.addItem("Importance Rating");
		cmbAlgorithm.addItem("Bidirectional Rating");
		cmbAlgorithm.addItem("Indegree - Counter");
		// Index 1 makes "Num Link Summed-up Rating" the default algorithm.
		cmbAlgorithm.setSelectedIndex(1);
		cp.add(this.cmbAlgorithm, cs);
		
		cs.gridx = 0;
		cs.gridy = 1;
		cp.add(new JLabel("Network"), cs);
		
		cs.gridx = 1;
		cp.add(cmbNetwork, cs);
		
		cs.gridx = 2;
		cp.add(this.btnRemoveNetwork, cs);
		
		cs.gridx = 0;
		cs.gridwidth = 2;
		cs.gridy = 2;
		// The info panel spans two columns and rows 2 to 5 of the outer grid.
		cs.gridheight = 4;		
		JPanel panNetworkInfo = new JPanel();
		panNetworkInfo.setBorder(new TitledBorder("Network information"));
		panNetworkInfo.setLayout(new GridBagLayout());
		
		GridBagConstraints csInner = new GridBagConstraints();
		
		csInner.fill = GridBagConstraints.BOTH;
		csInner.gridx = 0;
		csInner.gridy = 0;
		csInner.weightx = 1.0;
		csInner.weighty = 0;
		csInner.gridwidth = 1;
		csInner.gridheight = 1;
		csInner.insets = new Insets(5, 5, 5, 5); 
		panNetworkInfo.add(new JLabel("Search-Term:"), csInner);
		
		csInner.gridx = 1;
		panNetworkInfo.add(txtSearchTerm, csInner);
		
		csInner.gridx = 0;
		csInner.gridy = 1;
		panNetworkInfo.add(new JLabel("Root-Nodes"), csInner);
		
		csInner.gridx = 1;
		panNetworkInfo.add(txtRootNodes, csInner);
		
		csInner.gridy = 2;
		
		csInner.gridx = 0;
		panNetworkInfo.add(new JLabel("Number of nodes: "), csInner);
		csInner.gridx = 1;
		panNetworkInfo.add(txtNumNodes, csInner);
		
		csInner.gridy = 3;
		
		csInner.gridx = 0;
		panNetworkInfo.add(new JLabel("Number of edges: "), csInner);
		csInner.gridx = 1;
		panNetworkInfo.add(txtNumEdges, csInner);
			
		cp.add(panNetworkInfo, cs);
		
		// gridwidth and gridheight must be reset to 1 here, or the message areas and options panel
		// would inherit the info panel's 2x4 span.
		cs.gridx = 1;
		cs.gridy = 7;
		cs.gridheight = 1;
		cs.gridwidth = 1;
		JPanel panOptions =  new JPanel();
		panOptions.setLayout(new FlowLayout(FlowLayout.RIGHT ));
		
		startBut = new JButton("Start");
		// Start begins disabled; code here re-enables it only after a rating run finishes
		// normally.
		startBut.setEnabled(false);
		panOptions.add(startBut);		
		cp.add(new JScrollPane(this.msgArea), cs);
		
		cs.gridy = 8;
		cp.add(new JScrollPane(this.errorMsgArea), cs);
		cs.gridy = 9;
		cs.fill = GridBagConstraints.HORIZONTAL;
		cp.add(panOptions, cs);
		
		addActionListeners();	
		
		setContentPane(cp);
		
		// These fields only display the selected network's data, so they are disabled for input.
		txtNumEdges.setEnabled(false);
		txtNumNodes.setEnabled(false);
		txtRootNodes.setEnabled(false);
		txtSearchTerm.setEnabled(false);
		
		(getRootPane()).setDefaultButton(startBut);
		setTitle("Wiki search options");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        pack();
        // Applied after pack, so this fixed 650x520 size replaces the packed size.
        setSize(new Dimension(650, 520));
        setLocationRelativeTo(null);
        setVisible(true);
        Console.setMsg("Please connect to a database", false);
        
        // The fetch is waited on in a separate thread so showGUI returns without blocking on it.
        new Thread(new Runnable() {
			
			@Override
			public void run() {
				GraphProxyFetcher worker = new GraphProxyFetcher(cmbNetwork);
				worker.execute();
				try {
					// Waits for the fetch; if it fails or is interrupted, the stack trace is
					// printed and the disable button stays off.
					worker.get();
					// Only when the list could be fetched we enable the button.
					// Otherwise we really don't know which network to disable
					btnRemoveNetwork.setEnabled(true); 
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
		}).start();
        
	}
	
	private void addActionListeners(){
		this.startBut.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				// With an empty network list there is nothing to rate, so the user is told and no
				// worker is created.
				if(cmbNetwork.getSelectedItem() == null){
					JOptionPane.showMessageDialog(WikiRatingGUI.this, "No network selected.");
					return;
				}
				// Both buttons stay disabled for the whole run, so neither a second run nor a
				// disable can start meanwhile.
				startBut.setEnabled(false);
				btnRemoveNetwork.setEnabled(false);
				final WikiRatingWorker worker = new WikiRatingWorker(conn, extractRatingConfiguration());
				worker.execute();
				// Waiting happens on a new thread so this event handler returns at once.
				new Thread(new Runnable() {
					@Override
					public void run(){
						try {
							// Buttons are re-enabled only when the worker completes without an
							// exception; any failure is printed and passed to Console.setErrorMsg,
							// leaving both buttons disabled.
							worker.get();
							startBut.setEnabled(true);
							btnRemoveNetwork.setEnabled(true);
						} catch (InterruptedException e) {
							e.printStackTrace();
							Console.setErrorMsg(e.getMessage(), true);
						} catch (ExecutionException e) {
							e.printStackTrace();
							Console.setErrorMsg(e.getMessage(), true);
						} catch(NullPointerException e){
							e.printStackTrace();
							Console.setErrorMsg(e.getMessage(), true);
						} catch (Exception e) {
							e.printStackTrace();
							Console.setErrorMsg(e.getMessage(), true);
						}						
					}
				}).start();
			}
		});
		
		this.cmbNetwork.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				WikiGraphInformation info = ((WikiGraphInformation)cmbNetwork.getSelectedItem());
				if(info == null) return;
				txtNumEdges.setText(info.getNumEdges()+ "");
				txtNumNodes.setText(info.getNumNodes()+ "");
				txtSearchTerm.setText(info.getSearchterm());
				String nodeList = "";
				// Appends a separator after every node, e.g. root nodes A and B give "A;B;"; no
				// root nodes give an empty string.
				for(String node: info.getRootNodes()){
					nodeList += node + ";";
				}
				txtRootNodes.setText(nodeList);
				
			}
		});
		
		btnRemoveNetwork.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				WikiGraphInformation info = ((WikiGraphInformation)cmbNetwork.getSelectedItem());
				if(info == null) return;
				int response = JOptionPane.showConfirmDialog(WikiRatingGUI.this, "Are you sure you want to disable the network '" + info.getSearchterm() +"'?", "Removing Network", JOptionPane.YES_NO_OPTION);
				if(response != JOptionPane.YES_OPTION) return;
				try {
					// The item is removed from the list only after the database call returns; an
					// SQLException leaves the list unchanged.
					WikiSearchResultWriter.getInstance().disableNetwork(info.getId());
					cmbNetwork.removeItem(info);
				} catch (SQLException e1) {
					e1.printStackTrace();
				}				
			}
		});
	}
	
	/**
	 * Maps the selected label to a RATING_ALGORITHM by exact string match, then loads the selected
	 * network's full graph by its id. Language and domain are fixed to English and wikipedia.org.
	 * If loading the graph throws SQLException, the trace is printed and the configuration is
	 * returned without a graph set.
	 */
	protected WikiRatingConfiguration extractRatingConfiguration() {
		WikiRatingConfiguration config = new WikiRatingConfiguration(AbstractWikiConfiguration.LANGUAGE.ENGLISH, "wikipedia.org");
		
		if((cmbAlgorithm.getSelectedItem().toString()).equals("Indegree - Counter")){
			config.setRatingAlgorithm(RATING_ALGORITHM.indegree);
		} else if((cmbAlgorithm.getSelectedItem().toString()).equals("Bidirectional Rating")){
			config.setRatingAlgorithm(RATING_ALGORITHM.bidirectional);
		} else if((cmbAlgorithm.getSelectedItem().toString()).equals("Importance Rating")){
			config.setRatingAlgorithm(RATING_ALGORITHM.importance);
		} else if((cmbAlgorithm.getSelectedItem().toString()).equals("Quality Rating")){
			config.setRatingAlgorithm(RATING_ALGORITHM.quality);
		} else if((cmbAlgorithm.getSelectedItem().toString()).equals("Actuality Rating")){
			config.setRatingAlgorithm(RATING_ALGORITHM.actuality);
		} else if((cmbAlgorithm.getSelectedItem().toString()).equals("No Rating")){
			config.setRatingAlgorithm(RATING_ALGORITHM.norating);
		} else if((cmbAlgorithm.getSelectedItem().toString()).equals("Combined Rating")){
			config.setRatingAlgorithm(RATING_ALGORITHM.combined);
		} else if((cmbAlgorithm.getSelectedItem().toString()).equals("Co-Author Rating")){
			config.setRatingAlgorithm(RATING_ALGORITHM.coauthor);
		} else if((cmbAlgorithm.getSelectedItem().toString()).equals("Num Link Rating")){
			config.setRatingAlgorithm(RATING_ALGORITHM.numlink);
		} else if((cmbAlgorithm.getSelectedItem().toString()).equals("Num Link Summed-up Rating")){
			config.setRatingAlgorithm(RATING_ALGORITHM.numlinksummedup);
		} else {
			throw new IllegalArgumentException("Unknown rating-algorithm: " + cmbAlgorithm.getSelectedItem().toString());
		}
		
		// Requires a selected network; the Start listener checks for null before calling this
		// method.
		long id = ((WikiGraphInformation)cmbNetwork.getSelectedItem()).getId();
		try {
			config.setGraph(WikiSearchResultWriter.getInstance().getWikiGraph(id));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return config;
	}

	/**
	 * Entry point: builds the window and shows it.
	 */
	public static void main(String[] args) {	
		WikiRatingGUI gui = new WikiRatingGUI();
		gui.showGUI();
	}
	
}
